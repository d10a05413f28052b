package com.caltenor.dabai.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.caltenor.dabai.AppRegister;
import com.caltenor.dabai.wxapi.Constants;
import com.caltenor.dabai.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@Test
	public void weChatsRefreshRegistersTheAppAndConnectivityChangesAreReceived() {
		Context app = RuntimeEnvironment.getApplication();
		WXAPIFactory.registeredAppId = null;
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constants.APP_ID, WXAPIFactory.registeredAppId);
		assertEquals(AppRegister.class.getName(), app.getPackageManager().queryBroadcastReceivers(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName()), 0)
				.get(0).activityInfo.name);
		Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName());
		assertEquals(MyReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(connectivity, 0)
				.get(0).activityInfo.name);
		app.sendBroadcast(connectivity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theWeChatEntryIsExportedAndCloses() throws Exception {
		ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
				new android.content.ComponentName("com.caltenor.dabai", "com.caltenor.dabai.wxapi.WXEntryActivity"),
				PackageManager.GET_META_DATA);
		assertTrue(entry.exported);
		assertTrue(Robolectric.setupActivity(WXEntryActivity.class).isFinishing());
	}
}
