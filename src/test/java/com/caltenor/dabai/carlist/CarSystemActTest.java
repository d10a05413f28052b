/*
 * Tests the model list at the end of the car pickers: brand slide, then the series list for make
 * 3, then models for one series. Setup opens the first two screens and uses replies 1 and 2, so a
 * model list is always reply 3. The tests check that picking a model closes all three. Without a
 * logged-in customer, the pick is stored on the device and leads to the mileage screen; with one,
 * it opens the car details.
 */
package com.caltenor.dabai.carlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.act.CardetailInfoAct;
import com.caltenor.dabai.act.WriteCarInfoAct;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.carsystem.MainCarSysActivity;
import com.caltenor.dabai.slide.SlideMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarSystemActTest {
	/**
	 * The two picker screens are kept so the tests can check that choosing a model finishes them
	 * too.
	 */
	private SlideMainActivity slide;
	private MainCarSysActivity series;

	@Before
	public void openPickers() throws Exception {
		Server.get();
		slide = Robolectric.setupActivity(SlideMainActivity.class);
		Server.awaitReplies(1);
		series = Robolectric.buildActivity(MainCarSysActivity.class,
				new Intent().putExtra("id", "3").putExtra("name", "大众")).setup().get();
		Server.awaitReplies(2);
	}

	/**
	 * Opens the models of series 101 and waits for their reply, the third in the test.
	 */
	private CarSystemAct models() throws Exception {
		CarSystemAct models = Robolectric.buildActivity(CarSystemAct.class,
				new Intent().putExtra("id", "101").putExtra("name", "速腾")).setup().get();
		Server.awaitReplies(3);
		return models;
	}

	@Test
	public void aModelWithoutEngineCapacityIsListed() throws Exception {
		// Adds a model whose capacity and unit are empty, to check the label when those parts are
		// missing.
		Server.get().table("models").put(new JSONObject().put("id", "1009").put("series_id", "102").put("year", "2017")
				.put("engine_capacity", "").put("ec_unit", "").put("transmission", "自动"));
		CarSystemAct models = Robolectric.buildActivity(CarSystemAct.class,
				new Intent().putExtra("id", "102").putExtra("name", "迈腾")).setup().get();
		Server.awaitReplies(3);
		ListView list = (ListView) models.findViewById(R.id.carsystem_list);
		// The added model is the last row, and its label is year, the 款 suffix and transmission
		// with nothing after.
		assertEquals("2017款自动", ((TextView) Server.row(list, list.getCount() - 1).findViewById(R.id.car_detail)).getText().toString());
	}

	@Test
	public void withoutLoginTheModelIsKeptOnTheDevice() throws Exception {
		// Static flags are set the way the home tile does without login: the writecar path and
		// order type 2.
		MyApp.mycartype = "writecar";
		MyApp.order_type = "2";
		CarSystemAct models = models();
		ListView list = (ListView) models.findViewById(R.id.carsystem_list);
		assertEquals(2, list.getCount());
		// A full label joins year, 款, transmission, capacity and unit, for example "2016款手动1.6L".
		assertEquals("2016款手动1.6L", ((TextView) Server.row(list, 1).findViewById(R.id.car_detail)).getText().toString());
		Server.row(list, 1).findViewById(R.id.car_item_l).performClick();

		// Without login, the chosen model is kept in carinfo with the hascar flag set.
		SharedPreferences carinfo = RuntimeEnvironment.getApplication().getSharedPreferences("carinfo", Context.MODE_PRIVATE);
		assertTrue(carinfo.getBoolean("hascar", false));
		assertEquals("1002", carinfo.getString("auto_info_id", ""));
		assertEquals("速腾", carinfo.getString("auto_series_name", ""));
		// The model is added at the end of the JSON array kept in the carlist preference.
		JSONArray kept = new JSONArray(RuntimeEnvironment.getApplication()
				.getSharedPreferences("carlist", Context.MODE_PRIVATE).getString("carlist", ""));
		assertEquals("1002", kept.getJSONObject(kept.length() - 1).getString("auto_info_id"));
		assertEquals("1002", MyApp.getInstance().getCar("item").getId());
		assertTrue(slide.isFinishing() && series.isFinishing() && models.isFinishing());
		Intent next = shadowOf(models).getNextStartedActivity();
		assertEquals(WriteCarInfoAct.class.getName(), next.getComponent().getClassName());
		// The mileage screen gets the order type taken from MyApp.order_type.
		assertEquals("2", next.getStringExtra("order_type"));
	}

	@Test
	public void loggedInTheModelOpensTheCarDetails() throws Exception {
		// A customer id in preferences is what counts as logged in here.
		RuntimeEnvironment.getApplication().getSharedPreferences("customer_info", Context.MODE_PRIVATE).edit()
				.putString("customer_id", "1").commit();
		CarSystemAct models = models();
		ListView list = (ListView) models.findViewById(R.id.carsystem_list);
		Server.row(list, 0).findViewById(R.id.car_item_l).performClick();
		Intent next = shadowOf(models).getNextStartedActivity();
		assertEquals(CardetailInfoAct.class.getName(), next.getComponent().getClassName());
		// Car details open with type "1", and the chosen model becomes the app's current car.
		assertEquals("1", next.getStringExtra("type"));
		assertEquals("1001", MyApp.getInstance().getCar("item").getId());
	}
}
