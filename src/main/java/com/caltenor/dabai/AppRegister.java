/*
 * Broadcast receiver that, on each broadcast it receives, creates an IWXAPI handle from the
 * receiving context and registers Constants.APP_ID with it.
 */
package com.caltenor.dabai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltenor.dabai.wxapi.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) { 
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null); 
		msgApi.registerApp(Constants.APP_ID);
	} 
}
