/*
 * Drives the my-cars screens against the server replacement as customer 2. It checks that the list
 * matches the server's rows, that a long press and confirm deletes a car, and that the add button
 * opens SlideMainActivity in carmanage mode. It also checks that tapping a row in SelectMyCarAct
 * makes that car current and returns RESULT_OK.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.server.ApiServer;
import com.caltenor.dabai.slide.SlideMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarManageActTest {
	private ApiServer server;

	/**
	 * Each test gets its server through Server.get and logs in by writing customer_id into
	 * customer_info.
	 */
	@Before
	public void login() throws Exception {
		server = Server.get();
		RuntimeEnvironment.getApplication().getSharedPreferences("customer_info", Context.MODE_PRIVATE).edit()
				.putString("customer_id", "2").commit();
	}

	@Test
	public void listsDeletesAndAddsCars() throws Exception {
		CarManageAct cars = Robolectric.setupActivity(CarManageAct.class);
		// The reply count covers the whole test, so 1 means the first list load has arrived.
		Server.awaitReplies(1);
		final ListView list = (ListView) cars.findViewById(R.id.mycar_list);
		int before = list.getCount();
		assertEquals(server.rows("cars", "customer_id", "2").size(), before);
		assertEquals("迈腾", ((TextView) Server.row(list, 0).findViewById(R.id.car_detail_n)).getText().toString());
		assertEquals("行驶里程30000公里", ((TextView) Server.row(list, 0).findViewById(R.id.car_miles)).getText().toString());

		// Server.row builds a fresh row from the adapter, so the long press reaches the listener
		// that getView set on it.
		Server.row(list, 0).findViewById(R.id.car_info_layout).performLongClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("你确定要删除该辆车吗？", ((TextView) ask.findViewById(R.id.massage)).getText().toString());
		ask.findViewById(R.id.confirm_btn).performClick();
		// Two more replies, 3 in all, must arrive before the toast and the shorter list can be
		// checked.
		Server.awaitReplies(3);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before - 1, list.getCount());
		assertEquals(null, server.find("cars", "auto_licence", "粤B22222"));

		cars.findViewById(R.id.add_car_button).performClick();
		assertEquals(SlideMainActivity.class.getName(), shadowOf(cars).getNextStartedActivity().getComponent().getClassName());
		// mycartype is a static field on MyApp, so the mode set here can carry over to later code
		// in the same process.
		assertEquals("carmanage", MyApp.mycartype);
	}

	@Test
	public void selectingACarMakesItCurrent() throws Exception {
		SelectMyCarAct select = Robolectric.setupActivity(SelectMyCarAct.class);
		Server.awaitReplies(1);
		// Row 1 is the second car. Its model should become MyApp's item car.
		Server.row((ListView) select.findViewById(R.id.mycar_list), 1).findViewById(R.id.car_info_layout).performClick();
		assertEquals("奥迪A4L", MyApp.getInstance().getCar("item").getAuto_series_name());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertTrue(select.isFinishing());
	}
}
