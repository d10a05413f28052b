/*
 * Walks the order form from a booking intent to a placed order. It picks a coupon on
 * AvailCuptonAct and an address on CarAddressAct; each screen is built from the intent the form
 * started and returns through receiveResult. It then submits and checks the server's orders,
 * vouchers and addresses tables. Part ids are written to the order preferences before the form
 * opens. The reply total rises by one each for the coupon list, the address list and the
 * submission.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.server.ApiServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WriteOrderActTest {

	@Test
	public void couponAndAddressThenTheOrderIsPlaced() throws Exception {
		ApiServer server = Server.get();
		Booking.prepare();
		// Written before the form is built, so the form finds the three part ids when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("order", Context.MODE_PRIVATE).edit()
				.putString("partlist", "[\"101\",\"201\",\"301\"]").commit();
		// begintime and endtime are seconds from the start of the day: 32400/3600 = 9 and
		// 43200/3600 = 12. That is why the label below ends in "9:00-12:00".
		Intent booking = new Intent().putExtra("ordertpye", "2").putExtra("serve_time", "1893427200")
				.putExtra("begintime", "32400").putExtra("endtime", "43200").putExtra("name", "车之家南山店")
				.putExtra("address", "深圳市南山区科技园路1号").putExtra("price", "444.60").putExtra("sprice", "530.00")
				.putExtra("time_limit_id", "11").putExtra("company_id", "1");
		WriteOrderAct form = Robolectric.buildActivity(WriteOrderAct.class, booking).setup().get();
		assertEquals("车之家南山店", ((TextView) form.findViewById(R.id.service_store_name)).getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1893427200000L)) + " 9:00-12:00",
				((TextView) form.findViewById(R.id.server_time)).getText().toString());

		form.findViewById(R.id.select_youhuijuan).performClick();
		Intent pickCoupon = shadowOf(form).peekNextStartedActivityForResult().intent;
		AvailCuptonAct coupons = Robolectric.buildActivity(AvailCuptonAct.class, pickCoupon).setup().get();
		Server.awaitReplies(1);
		ListView couponList = (ListView) coupons.findViewById(R.id.coupon_list);
		// Only one coupon is offered for this order.
		assertEquals(1, couponList.getCount());
		Server.row(couponList, 0).findViewById(R.id.coupon_click_layout).performClick();
		shadowOf(form).receiveResult(pickCoupon, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		// 444.60 with the coupon applied gives 394.60, so the chosen coupon takes off 50.00.
		assertEquals("￥394.60", ((TextView) form.findViewById(R.id.total_price)).getText().toString());

		form.findViewById(R.id.xiadan).performClick();
		// Submitting without an address only raises a toast, and the reply total stays at one.
		assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.select_address).performClick();
		Intent pickAddress = shadowOf(form).peekNextStartedActivityForResult().intent;
		final CarAddressAct addresses = Robolectric.buildActivity(CarAddressAct.class, pickAddress).setup().get();
		Server.awaitReplies(2);
		assertEquals("深圳市南山区海岸城", ((TextView) Server.row((ListView) addresses.findViewById(R.id.address_list), 0)
				.findViewById(R.id.address_item)).getText().toString());
		((EditText) addresses.findViewById(R.id.search_text)).setText("科技");
		final ListView suggestions = (ListView) addresses.findViewById(R.id.maddress_list);
		// Suggestions come back asynchronously, so this waits until the list has an adapter and at
		// least one row.
		Server.await(() -> suggestions.getAdapter() != null && suggestions.getCount() > 0);
		Server.row(suggestions, 0).findViewById(R.id.city_name).performClick();
		shadowOf(form).receiveResult(pickAddress, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
		// The chosen suggestion's text becomes the form's service address.
		assertEquals("深圳市南山区南山科技园", ((TextView) form.findViewById(R.id.select_address)).getText().toString());

		form.findViewById(R.id.xiadan).performClick();
		Server.awaitReplies(3);
		Intent detail = shadowOf(form).getNextStartedActivity();
		// Skips any other screens started on submit and stops at the order detail. If none is
		// found, getNextStartedActivity returns null and the loop fails with a null pointer.
		while (!OldOrderDetailAct.class.getName().equals(detail.getComponent().getClassName())) {
			detail = shadowOf(form).getNextStartedActivity();
		}
		assertTrue(form.isFinishing());
		// The form stores the new order's id in MyApp.orderid, which is used here to find the
		// server row.
		JSONObject order = server.find("orders", "order_id", MyApp.orderid);
		assertEquals("424.60", order.getString("pay_money"));
		assertEquals("深圳市南山区南山科技园", order.getString("serve_address"));
		// The used coupon's status in the vouchers table is now 1.
		assertEquals("1", server.find("vouchers", "vid", "V1001").getString("status"));
		// Exactly one saved address has this text, so placing the order stored it once.
		assertEquals(1, server.rows("addresses", "address", "深圳市南山区南山科技园").size());
	}
}
