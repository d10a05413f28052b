/*
 * Checks that the order detail screen loads an order seeded in the in-process server and fills in
 * car, owner, time, address, parts and price. For an unpaid order it also checks the pay
 * countdown. The screen takes its order from the static MyApp.orderid, so that field is set before
 * the activity is built. The test also covers the header back arrow and checks that destroying the
 * screen stops the countdown.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.server.ApiServer;
import com.caltenor.dabai.view.HeaderLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OldOrderDetailActTest {

	@Test
	public void showsTheOrderAndCountsDownAnUnpaidOne() throws Exception {
		ApiServer server = Server.get();
		// Seconds since the epoch, the unit the order's time fields use.
		long now = System.currentTimeMillis() / 1000;
		// An unpaid order whose payment expires 600 seconds from now, with part ids 101 and 301,
		// for customer and car ids 1.
		server.table("orders").put(new JSONObject().put("order_id", "900").put("order_sn", "DB100900")
				.put("customer_id", "1").put("customer_auto_id", "1").put("company_id", "1").put("time_limit_id", "11")
				.put("serve_tpye", "1").put("partlist", new JSONArray().put("101").put("301"))
				.put("serve_time", "1893459600").put("serve_address", "深圳市南山区科技园路1号")
				.put("pay_time_fee", "56.00").put("pay_serve_fee", "0.00").put("pay_money", "384.00")
				.put("order_status", "0").put("pay_status", "0").put("pay_expiration_time", String.valueOf(now + 600)));
		MyApp.orderid = "900";
		ActivityController<OldOrderDetailAct> screen = Robolectric.buildActivity(OldOrderDetailAct.class).setup();
		final OldOrderDetailAct detail = screen.get();
		Server.awaitReplies(1);
		// Car and owner are not in the order row, so these values come from other server data for
		// the seeded ids.
		assertEquals("速腾", text(detail, R.id.car_type));
		assertEquals("王先生", text(detail, R.id.own_name));
		assertEquals("13800000001", text(detail, R.id.own_phone));
		// serve_time is in seconds, so it is multiplied by 1000 and formatted in the default zone,
		// the same way the screen shows it.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1893459600000L)), text(detail, R.id.my_time));
		assertEquals("深圳市南山区科技园路1号", text(detail, R.id.my_address));
		// The two part ids fill the layout1 and layout5 slots, while layout2 stays hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout1).getVisibility());
		assertEquals("机油", text(detail, R.id.layout1_name));
		assertEquals("空气滤清器", text(detail, R.id.layout5_name));
		assertEquals(View.GONE, detail.findViewById(R.id.layout2).getVisibility());
		assertEquals("￥384.00", text(detail, R.id.total_price));
		assertEquals("待支付", text(detail, R.id.my_order_tpye));
		assertEquals("去支付", text(detail, R.id.back_button));
		// 600 seconds shows as "10:0", and 599 to 590 show as "9:59" to "9:50". The pattern
		// accepts either, so timing drift in the wait does not matter.
		Server.await(() -> text(detail, R.id.time_text).matches("9:5\\d|10:0"));
		assertTrue(!detail.isFinishing());
		FastServiceAct.fastServiceAct = null;
		((HeaderLayout) detail.findViewById(R.id.datail_header)).mIvLogo.performClick();
		assertTrue(detail.isFinishing());

		// After destroy, the label is read, and then a second and more of main-looper time passes;
		// the text must not change.
		screen.pause().stop().destroy();
		String left = text(detail, R.id.time_text);
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the countdown stops with the screen", left, text(detail, R.id.time_text));
	}

	/**
	 * Reads a TextView's current text by id.
	 */
	private static String text(OldOrderDetailAct detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
