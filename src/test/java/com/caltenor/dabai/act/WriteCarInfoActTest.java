/*
 * Tests the screen where the mileage of the chosen car is entered before the parts plan. Each test
 * starts the in-process server and seeds booking state. The tests then change the app's car under
 * key "item" or the carinfo preferences to reach the normal, empty, no-car and car-switch paths.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.beans.CarInfo;
import com.caltenor.dabai.view.HeaderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WriteCarInfoActTest {

	@Before
	public void prepare() throws Exception {
		Server.get();
		Booking.prepare();
	}

	@Test
	public void mileageLeadsToThePartsPlan() {
		// The order_type extra is expected to pass unchanged to the next screen.
		WriteCarInfoAct mileage = Robolectric.buildActivity(WriteCarInfoAct.class,
				new Intent().putExtra("order_type", "1")).setup().get();
		assertEquals("填写到店信息", ((HeaderLayout) mileage.findViewById(R.id.mile_header)).headerTitle.getText().toString());
		assertEquals("速腾2015款1.4L", ((TextView) mileage.findViewById(R.id.mcar_name)).getText().toString());
		EditText miles = (EditText) mileage.findViewById(R.id.select_miles);
		// The mileage field starts filled from the app's car.
		assertEquals("15000", miles.getText().toString());

		miles.setText("");
		mileage.findViewById(R.id.miles_order_button).performClick();
		// An empty mileage is refused with a toast, and no screen is started.
		assertEquals("请填写公里数", ShadowToast.getTextOfLatestToast());
		miles.setText("20000");
		mileage.findViewById(R.id.miles_order_button).performClick();
		// The next screen gets the order type and the typed mileage. The same mileage is also
		// written onto the app's car.
		Intent plan = shadowOf(mileage).getNextStartedActivity();
		assertEquals(IntellSelcectAct.class.getName(), plan.getComponent().getClassName());
		assertEquals("1", plan.getStringExtra("order_type"));
		assertEquals("20000", plan.getStringExtra("mileage"));
		assertEquals("20000", MyApp.getInstance().getCar("item").getMileage());
	}

	@Test
	public void withoutACarTheScreenStillOpensOrLeavesForTheHome() throws Exception {
		// The car is kept so it can be restored after the empty-car check.
		CarInfo car = MyApp.getInstance().getCar("item");
		MyApp.getInstance().clearCar("item");
		// With no car under "item", the screen still opens and shows an empty name.
		WriteCarInfoAct empty = Robolectric.setupActivity(WriteCarInfoAct.class);
		assertEquals("", ((TextView) empty.findViewById(R.id.mcar_name)).getText().toString());

		MyApp.getInstance().saveCar("item", car);
		// The car has been restored, so the hascar flag alone sends this screen to MainTabActivity
		// and closes it.
		RuntimeEnvironment.getApplication().getSharedPreferences("carinfo", Context.MODE_PRIVATE).edit()
				.putBoolean("hascar", false).commit();
		// Only create() runs, so the redirect and finish happen during onCreate.
		WriteCarInfoAct none = Robolectric.buildActivity(WriteCarInfoAct.class).create().get();
		assertEquals(MainTabActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
		assertTrue(none.isFinishing());
	}

	@Test
	public void anotherOfMyCarsCanBeChosen() throws Exception {
		// The car is renamed so the later "速腾" can only come from the car picked in the list.
		MyApp.getInstance().getCar("item").setAuto_series_name("旧车");
		WriteCarInfoAct mileage = Robolectric.setupActivity(WriteCarInfoAct.class);
		mileage.findViewById(R.id.select_mcar_info).performClick();
		// The request is peeked rather than taken, so receiveResult can match it later.
		Intent choose = shadowOf(mileage).peekNextStartedActivityForResult().intent;
		SelectMyCarAct cars = Robolectric.buildActivity(SelectMyCarAct.class, choose).setup().get();
		Server.awaitReplies(1);
		Server.row((android.widget.ListView) cars.findViewById(R.id.mycar_list), 0).findViewById(R.id.car_info_layout).performClick();
		// The result carries no data, so the screen must get the chosen car from app state, not
		// from the intent.
		shadowOf(mileage).receiveResult(choose, Activity.RESULT_OK, null);
		assertEquals("速腾", ((TextView) mileage.findViewById(R.id.mcar_name)).getText().toString());
	}
}
