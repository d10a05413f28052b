// Stand-in for Tencent's WeChat SDK: there is no WeChat here; registering an app id is accepted and kept.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** The app id last registered, as WeChat would keep it. */
	public static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}
		};
	}
}
