/*
 * Checks the maintenance manual screen for the current car. Its one reply fills the next service
 * mileage, parts and price, five further rows and a savings line. The booking button's dialog
 * leads to WriteCarInfoAct with order_type 1. Picking another car goes through SelectMyCarAct by
 * activity result, after which the screen shows the new plate and sends another request. A car id
 * the server does not know yields the empty-data toast.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.app.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainteManualActTest {

	@Before
	public void prepare() throws Exception {
		Server.get();
		Booking.prepare();
	}

	@Test
	public void showsTheServicesAheadAndBooksOne() throws Exception {
		MainteManualAct manual = Robolectric.setupActivity(MainteManualAct.class);
		Server.awaitReplies(1);
		assertEquals("5000", ((TextView) manual.findViewById(R.id.item_miles1)).getText().toString());
		assertEquals("机油、机油滤清器", ((TextView) manual.findViewById(R.id.item_introduce1)).getText().toString());
		assertEquals("￥430.00", ((TextView) manual.findViewById(R.id.price0)).getText().toString());
		LinearLayout rows = (LinearLayout) manual.findViewById(R.id.miles_ltem_lay);
		assertEquals(5, rows.getChildCount());
		assertEquals("机油、机油滤清器、空气滤清器", ((TextView) rows.getChildAt(0).findViewById(R.id.item_introduce)).getText().toString());
		assertEquals("未来6次保养将至少为您节省", ((TextView) manual.findViewById(R.id.my_info)).getText().toString());

		manual.findViewById(R.id.baoyang_button).performClick();
		// The booking button first opens a dialog, and only its confirm button starts
		// WriteCarInfoAct.
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.confirm_btn).performClick();
		Intent booking = shadowOf(manual).getNextStartedActivity();
		assertEquals(WriteCarInfoAct.class.getName(), booking.getComponent().getClassName());
		assertEquals("1", booking.getStringExtra("order_type"));
		manual.findViewById(R.id.mycar_selectlay).performClick();
		// The car picker is started for a result, so it is read with
		// peekNextStartedActivityForResult. Its intent is reused below to deliver the result.
		Intent pick = shadowOf(manual).peekNextStartedActivityForResult().intent;
		assertEquals(SelectMyCarAct.class.getName(), pick.getComponent().getClassName());
		// The picker's list needs a second reply before row 0 can be clicked.
		SelectMyCarAct cars = Robolectric.buildActivity(SelectMyCarAct.class, pick).setup().get();
		Server.awaitReplies(2);
		Server.row((ListView) cars.findViewById(R.id.mycar_list), 0).findViewById(R.id.car_info_layout).performClick();
		// The result carries null data, so the plate shown afterwards cannot come from the result
		// intent.
		shadowOf(manual).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("粤B12345", ((TextView) manual.findViewById(R.id.car_card)).getText().toString());
		// The changed car sends a third request.
		Server.awaitReplies(3);
	}

	@Test
	public void anUnknownCarHasNoManual() throws Exception {
		// Setting id 999 on the car MyApp returns for "item" gives the manual request an id the
		// server has no data for.
		MyApp.getInstance().getCar("item").setId("999");
		Robolectric.setupActivity(MainteManualAct.class);
		Server.awaitReplies(1);
		assertEquals("数据为空", ShadowToast.getTextOfLatestToast());
	}
}
