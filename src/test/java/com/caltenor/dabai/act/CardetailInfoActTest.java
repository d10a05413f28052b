/*
 * Runs the car details form end to end against the server replacement. The first test follows the
 * add path from brands through models to CardetailInfoAct, with a city chosen through CityListAct.
 * It checks each validation toast in order (mileage, purchase time, frame number), then the saved
 * server row and the booking screen opened next. The second test edits a car from CarManageAct and
 * checks which fields are saved, including that an older purchase time is kept.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.carlist.CarSystemAct;
import com.caltenor.dabai.carsystem.MainCarSysActivity;
import com.caltenor.dabai.server.ApiServer;
import com.caltenor.dabai.slide.SlideMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardetailInfoActTest {
	private ApiServer server;
	private Context app;

	@Before
	public void login() throws Exception {
		server = Server.get();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("customer_info", Context.MODE_PRIVATE).edit().putString("customer_id", "1").commit();
		// A one-entry city list, so row 0 in CityListAct is 广州市.
		app.getSharedPreferences("citycarinfo", Context.MODE_PRIVATE).edit()
				.putString("citylist", "[{\"city_id\":\"440100\",\"city_name\":\"广州市\"}]").commit();
	}

	private void text(CardetailInfoAct screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void addsThePickedModelAsTheCustomersCar() throws Exception {
		// Set before the flow begins. The final asserts show the flow then ends in
		// WriteCarInfoAct.
		MyApp.mycartype = "writecar";
		Robolectric.setupActivity(SlideMainActivity.class);
		// Reply counts add up across screens, one list load each: 1, then 2, then 3.
		Server.awaitReplies(1);
		Robolectric.buildActivity(MainCarSysActivity.class, new Intent().putExtra("id", "1")).setup();
		Server.awaitReplies(2);
		CarSystemAct models = Robolectric.buildActivity(CarSystemAct.class, new Intent().putExtra("id", "201")).setup().get();
		Server.awaitReplies(3);
		Server.row((ListView) models.findViewById(R.id.carsystem_list), 0).findViewById(R.id.car_item_l).performClick();
		// The details screen is built from the intent the model click started. A controller is
		// used so the test can pause and resume it around the city picker.
		ActivityController<CardetailInfoAct> controller = Robolectric.buildActivity(CardetailInfoAct.class,
				shadowOf(models).getNextStartedActivity()).setup();
		CardetailInfoAct details = controller.get();
		assertEquals("奥迪A4L", ((TextView) details.findViewById(R.id.car_detail_name)).getText().toString());

		details.findViewById(R.id.car_detai_order).performClick();
		// With every field empty, the first check to fail is mileage.
		assertEquals("请填写行驶里程", ShadowToast.getTextOfLatestToast());

		text(details, R.id.car_run_mile, "5000");
		details.findViewById(R.id.mselect_time).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		details.findViewById(R.id.mselect_time).performClick();
		// After a positive answer, reopening the dialog and answering negative leaves no purchase
		// time, as the next toast shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		details.findViewById(R.id.car_detai_order).performClick();
		assertEquals("请填写购买时间", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.mselect_time).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		details.findViewById(R.id.mselect_time).performClick();
		// A back press after a positive answer likewise leaves the time unset.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		details.findViewById(R.id.car_detai_order).performClick();
		assertEquals("请填写购买时间", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.mselect_time).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		details.findViewById(R.id.car_city_select).performClick();
		// Pausing before the city list and resuming after it follows the activity stack. The
		// picked city is checked only after resume.
		controller.pause();
		CityListAct cities = Robolectric.buildActivity(CityListAct.class, shadowOf(details).getNextStartedActivity()).setup().get();
		((ListView) cities.findViewById(R.id.city_listview)).performItemClick(null, 0, 0);
		assertTrue(cities.isFinishing());
		controller.resume();
		assertEquals("广州市", ((TextView) details.findViewById(R.id.car_detail_select_city)).getText().toString());
		text(details, R.id.car_detal_card, "A88888");
		text(details, R.id.engine_numbers, "EN8888");
		details.findViewById(R.id.car_detai_order).performClick();
		// With the licence and engine number filled but no frame number, saving stops at the
		// frame-number check.
		assertEquals("车架号不能为空", ShadowToast.getTextOfLatestToast());
		text(details, R.id.frame_number, "LFV8888");
		details.findViewById(R.id.car_detai_order).performClick();
		// The fourth reply is the add request.
		Server.awaitReplies(4);

		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The row is found by 粤B followed by the typed A88888.
		JSONObject car = server.find("cars", "auto_licence", "粤BA88888");
		assertNotNull(car);
		assertEquals("1", car.getString("customer_id"));
		assertEquals("2001", car.getString("auto_info_id"));
		assertEquals("5000", car.getString("mileage"));
		assertEquals("440100", car.getString("city_code"));
		// The test does not fix the picked time, so only buy_year's length is checked.
		assertEquals(10, car.getString("buy_year").length());
		// The new car becomes MyApp's item car, matched by the customer_auto_id the server
		// assigned.
		assertEquals(car.getString("customer_auto_id"), MyApp.getInstance().getCar("item").getCustomer_auto_id());
		// Saving opens WriteCarInfoAct, which shows the entered mileage.
		WriteCarInfoAct booking = Robolectric.buildActivity(WriteCarInfoAct.class, shadowOf(details).getNextStartedActivity()).setup().get();
		assertEquals("5000", ((EditText) booking.findViewById(R.id.select_miles)).getText().toString());
	}

	@Test
	public void updatesACarFromMyCars() throws Exception {
		// Gives this test a current city in the city preferences.
		app.getSharedPreferences("city", Context.MODE_PRIVATE).edit().putString("city_code", "440300")
				.putString("city_name", "深圳市").commit();
		CarManageAct cars = Robolectric.setupActivity(CarManageAct.class);
		Server.awaitReplies(1);
		Server.row((ListView) cars.findViewById(R.id.mycar_list), 0).findViewById(R.id.car_info_layout).performClick();
		Intent edit = shadowOf(cars).getNextStartedActivity();
		// Type 2 marks the started intent as an edit of an existing car.
		assertEquals("2", edit.getStringExtra("type"));
		CardetailInfoAct details = Robolectric.buildActivity(CardetailInfoAct.class, edit).setup().get();
		// The prefix shown is the first two characters of the stored licence 粤B12345.
		assertEquals("粤B", ((TextView) details.findViewById(R.id.car_card)).getText().toString());
		assertEquals("2015年01月01日", ((EditText) details.findViewById(R.id.car_buy_time)).getText().toString());
		text(details, R.id.car_run_mile, "16000");
		details.findViewById(R.id.car_detai_order).performClick();
		// The second reply is the update.
		Server.awaitReplies(2);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(details.isFinishing());
		JSONObject car = server.find("cars", "customer_auto_id", "1");
		assertEquals("16000", car.getString("mileage"));
		// The licence and buy_year go back unchanged while the mileage changes.
		assertEquals("粤B12345", car.getString("auto_licence"));
		assertEquals("1420070400", car.getString("buy_year"));

		// The server row object is given an older buy_year before the list is loaded again. The
		// assert below expects the value to survive an unchanged save.
		car.put("buy_year", "946684800");
		cars = Robolectric.setupActivity(CarManageAct.class);
		Server.awaitReplies(3);
		Server.row((ListView) cars.findViewById(R.id.mycar_list), 0).findViewById(R.id.car_info_layout).performClick();
		details = Robolectric.buildActivity(CardetailInfoAct.class, shadowOf(cars).getNextStartedActivity()).setup().get();
		details.findViewById(R.id.car_detai_order).performClick();
		Server.awaitReplies(4);
		assertEquals("a car bought before 2001 keeps its date", "946684800", server.find("cars", "customer_auto_id", "1").getString("buy_year"));
		// Puts the earlier buy_year back on the row object.
		car.put("buy_year", "1420070400");
	}
}
