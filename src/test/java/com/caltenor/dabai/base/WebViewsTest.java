/*
 * Tests two web screens that load the page held in static MyApp.myweburl. BaseWebView is checked
 * for how its header follows the title extra. YinlianWebView is checked for what happens when the
 * page starts loading the flow page: it asks the server for the order's pay status, then either
 * toasts and closes or opens the order detail.
 */
package com.caltenor.dabai.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.act.OldOrderDetailAct;
import com.caltenor.dabai.server.ApiServer;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.view.HeaderLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {

	/**
	 * Both web screens use the same header id.
	 */
	private static HeaderLayout header(BaseActivity page) {
		return (HeaderLayout) page.findViewById(R.id.get_coupon_header);
	}

	@Test
	public void theWebViewShowsItsTitleAndLoadsThePage() {
		MyApp.myweburl = "http://api.carservice.example/act/1.html";
		BaseWebView coupon = Robolectric.buildActivity(BaseWebView.class, new Intent().putExtra("title", "")).setup().get();
		// An empty title falls back to the screen's default header text.
		assertEquals("领取优惠劵", header(coupon).headerTitle.getText().toString());
		assertEquals(MyApp.myweburl, shadowOf((WebView) coupon.findViewById(R.id.webView1)).getLastLoadedUrl());
		header(coupon).mIvLogo.performClick();
		assertTrue(coupon.isFinishing());

		// This title value hides the whole header instead of showing it.
		BaseWebView bare = Robolectric.buildActivity(BaseWebView.class, new Intent().putExtra("title", "无")).setup().get();
		assertEquals(View.GONE, header(bare).getVisibility());
		BaseWebView named = Robolectric.buildActivity(BaseWebView.class, new Intent().putExtra("title", "活动")).setup().get();
		assertEquals("活动", header(named).headerTitle.getText().toString());
	}

	@Test
	public void theFlowPageAsksThePayStatusAndAnUnpaidOrderFails() throws Exception {
		ApiServer server = Server.get();
		MyApp.myweburl = "http://api.carwash.example/pay/1.html";
		YinlianWebView pay = Robolectric.buildActivity(YinlianWebView.class, new Intent().putExtra("order_id", "1")).setup().get();
		WebView web = (WebView) pay.findViewById(R.id.webView1);
		assertEquals(MyApp.myweburl, shadowOf(web).getLastLoadedUrl());
		// Calls the registered client's onPageStarted with the flow page url, as if the page had
		// navigated there. That triggers the pay-status request.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://api.carwash.example/weixin/liucheng.html", null);
		Server.awaitReplies(1);
		// Order 1 is unpaid, so the screen toasts a failure and closes.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());

		// Copies order 1 through its JSON text into a separate row with id 93 and pay_status 1,
		// leaving row 1 unchanged.
		server.table("orders").put(new JSONObject(server.find("orders", "order_id", "1").toString()).put("order_id", "93")
				.put("pay_status", "1"));
		YinlianWebView paid = Robolectric.buildActivity(YinlianWebView.class, new Intent().putExtra("order_id", "93")).setup().get();
		web = (WebView) paid.findViewById(R.id.webView1);
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://api.carwash.example/weixin/liucheng.html", null);
		Server.awaitReplies(2);
		// A paid order opens the order detail with iswx set and stores the order id in
		// MyApp.orderid.
		Intent detail = shadowOf(paid).getNextStartedActivity();
		assertEquals(OldOrderDetailAct.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getBooleanExtra("iswx", false));
		assertEquals("93", MyApp.orderid);
	}
}
