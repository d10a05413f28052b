/*
 * Holds the app id registered by AppRegister, plus merchant id and API key strings, as public
 * constants.
 */
package com.caltenor.dabai.wxapi;

public class Constants {
	// APP_ID 替换为你的应用从官方网站申请到的合法appID
	public static final String APP_ID = "YOUR_WX_APP_ID";

	public static final String MCH_ID = "YOUR_MCH_ID";

	public static final String API_KEY = "YOUR_API_KEY";// 导入密匙：商户平台微信支付里面的密匙

}
