/*
 * Robolectric tests for the NoticeLoging phone-code login screen, run against the in-process API
 * server returned by Server.get(). Before each test, Booking.prepare() seeds booking state, a
 * known plate is put on the app's car under key "item", and then the screen opens. Helpers type
 * into fields, request a code and read it back from the server's sms rows, and submit a code.
 * Reply waits pass a running total: here the numbers rise 1, 2, 3 across one test, not one per
 * call.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.server.ApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeLogingTest {
	/**
	 * Kept so the helpers and assertions can read the sms, customers and cars tables that the
	 * screen's requests change.
	 */
	private ApiServer server;
	private NoticeLoging screen;

	@Before
	public void open() throws Exception {
		server = Server.get();
		Booking.prepare();
		// The last test compares this plate with the server's cars table, to show that login tied
		// this car to the new customer.
		MyApp.getInstance().getCar("item").setAuto_licence("粤B55555");
		screen = Robolectric.setupActivity(NoticeLoging.class);
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Types the number, taps send and waits for the first reply. It then returns the code from the
	 * newest sms row for that number. If no row exists, the index is -1 and get throws.
	 */
	private String sendCode(String tel) throws Exception {
		type(R.id.register_phone, tel);
		screen.findViewById(R.id.regist_button).performClick();
		Server.awaitReplies(1);
		return server.rows("sms", "tel", tel).get(server.rows("sms", "tel", tel).size() - 1).getString("code");
	}

	/**
	 * Does not wait for a reply, because some checks fail before any request is sent; callers wait
	 * when one is expected.
	 */
	private void logIn(String code) {
		type(R.id.register_nomuber, code);
		screen.findViewById(R.id.regist_order_button).performClick();
	}

	@Test
	public void aSentCodeLogsInANewCustomerWithTheCar() throws Exception {
		type(R.id.register_phone, "1390000");
		screen.findViewById(R.id.regist_button).performClick();
		// The seven-digit number is checked right after the click with no wait, so the format
		// toast comes up before any request.
		assertEquals("电话号码格式不对", ShadowToast.getTextOfLatestToast());
		String code = sendCode("13900000009");
		final TextView send = (TextView) screen.findViewById(R.id.regist_button);
		// Waits for the send button text to take the sent prefix, which means the countdown has
		// started.
		Server.await(() -> send.getText().toString().startsWith("已发送"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.voidce_code).getVisibility());
		// Asking for a voice code is the second reply.
		screen.findViewById(R.id.voidce_code).performClick();
		Server.awaitReplies(2);
		assertEquals("等待接听语音验证码", ShadowToast.getTextOfLatestToast());

		// The code is sent for the same number the code went to, so this login is expected to
		// pass.
		logIn(code);
		Server.awaitReplies(3);
		assertTrue(screen.isFinishing());
		// The latest toast is still the voice-code one, so the successful login raised no toast of
		// its own.
		assertEquals("a login that succeeds reports no error", "等待接听语音验证码", ShadowToast.getTextOfLatestToast());
		JSONObject customer = server.find("customers", "tel", "13900000009");
		Context app = RuntimeEnvironment.getApplication();
		// The customer id saved on the device must match the id the server gave the new customers
		// row.
		assertEquals(customer.getString("customer_id"),
				app.getSharedPreferences("customer_info", Context.MODE_PRIVATE).getString("customer_id", ""));
		assertEquals("13900000009", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("tel", ""));
		assertEquals("13900000009", app.getSharedPreferences("mjpush", Context.MODE_PRIVATE).getString("jpush_alias", ""));
		JSONObject car = server.find("cars", "auto_licence", "粤B55555");
		assertEquals(customer.getString("customer_id"), car.getString("customer_id"));
		// The server's customer_auto_id for the bound car is written back onto the app's car.
		assertEquals(car.getString("customer_auto_id"), MyApp.getInstance().getCar("item").getCustomer_auto_id());
	}

	@Test
	public void wrongExpiredOrMismatchedCodesAndTheAgreementAreChecked() throws Exception {
		String code = sendCode("13800000002");
		// The active network is saved so it can be restored before the login checks that need a
		// reply.
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// A null active network makes the device look offline.
		shadowOf(net).setActiveNetworkInfo(null);
		screen.findViewById(R.id.voidce_code).performClick();
		// Sleeps just over one second, then drains the main looper, so any one-second countdown
		// tick has run and reset the button text.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a lost connection stops the countdown", "发送验证码",
				((TextView) screen.findViewById(R.id.regist_button)).getText().toString());
		shadowOf(net).setActiveNetworkInfo(online);
		// Builds a code that cannot match: if the real code is "000000" it sends "111111",
		// otherwise "000000".
		logIn("000000".equals(code) ? "111111" : "000000");
		Server.awaitReplies(2);
		assertEquals("验证码不存在", ShadowToast.getTextOfLatestToast());

		JSONObject sent = server.rows("sms", "tel", "13800000002").get(server.rows("sms", "tel", "13800000002").size() - 1);
		// Moves the stored send time 600 back, so the real code is past its lifetime on the next
		// try.
		sent.put("time", sent.getLong("time") - 600);
		logIn(code);
		Server.awaitReplies(3);
		assertEquals("验证码已经失效", ShadowToast.getTextOfLatestToast());

		// The number no longer matches the one the code went to; no reply is awaited, so this
		// check happens on the device.
		type(R.id.register_phone, "13800000001");
		logIn(code);
		assertEquals("该手机号码与获取验证码手机号不一致", ShadowToast.getTextOfLatestToast());
		// The test expects one click to leave the agreement unticked, so the next submit is
		// refused.
		screen.findViewById(R.id.regist_agreement).performClick();
		logIn(code);
		assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
		// None of the failed attempts closed the screen.
		assertTrue(!screen.isFinishing());
	}
}
