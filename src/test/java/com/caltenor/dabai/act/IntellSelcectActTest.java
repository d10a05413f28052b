/*
 * Walks the maintenance-plan screen for order type 1 at 20000 km. After its single reply it shows
 * three recommended parts, one optional part and both totals. The test then ticks and unticks
 * parts, changes the oil through a wheel dialog, and moves on to DaodianAct with the chosen part
 * ids. fours_price is checked after each step, so each change's effect on it can be traced.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.dateview.WheelView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntellSelcectActTest {
	private IntellSelcectAct plan;

	@Before
	public void open() throws Exception {
		Server.get();
		Booking.prepare();
		plan = Robolectric.buildActivity(IntellSelcectAct.class,
				new Intent().putExtra("order_type", "1").putExtra("mileage", "20000")).setup().get();
		Server.awaitReplies(1);
	}

	private String text(int id) {
		return ((TextView) plan.findViewById(id)).getText().toString();
	}

	/** The row of the parts list, recommended ones first. */
	private ViewGroup row(int index) {
		// Indexes past the recommended rows continue into yours_select. With 3 recommended rows,
		// row(3) is child 0 of yours_select.
		LinearLayout recommended = (LinearLayout) plan.findViewById(R.id.recommend_layout);
		return (ViewGroup) (index < recommended.getChildCount() ? recommended.getChildAt(index)
				: ((LinearLayout) plan.findViewById(R.id.yours_select)).getChildAt(index - recommended.getChildCount()));
	}

	@Test
	public void picksPartsAndGoesOnToTheStores() throws Exception {
		assertFalse("the loading spinner is gone", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("为您推荐20000公里的保养方案，有3处需要保养", text(R.id.tuijian_layout));
		assertEquals("还有1项暂时不需要保养，可自主选择", text(R.id.zjyuan_layout));
		assertEquals("￥530.00", text(R.id.fours_price));
		assertEquals("￥444.60", text(R.id.total_money));

		// Ticking the optional row raises fours_price from 530.00 to 750.00, a rise of 220.00.
		row(3).findViewById(103).performClick();
		assertEquals("￥750.00", text(R.id.fours_price));
		// Unticking a recommended row first asks for confirmation. Only after confirm_btn does the
		// price drop by 100.00, to 650.00.
		row(2).findViewById(102).performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		assertEquals("此项目为厂家推荐项目,建议慎重取消", ((TextView) check.findViewById(R.id.massage)).getText().toString());
		check.findViewById(R.id.confirm_btn).performClick();
		assertEquals("￥650.00", text(R.id.fours_price));

		// The view with id 0 in the first row opens a dialog with that row's advice text.
		row(0).findViewById(0).performClick();
		assertEquals("每5000公里更换机油", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.massage)).getText().toString());
		row(0).findViewById(R.id.item_oil_free).performClick();
		Dialog oils = ShadowDialog.getLatestDialog();
		((WheelView) oils.findViewById(R.id.wheelView_day)).setCurrentItem(1);
		oils.findViewById(R.id.confirm_btn).performClick();
		assertEquals("全合成机油", ((TextView) row(0).findViewById(R.id.item_oil_free)).getText().toString());
		assertEquals("￥750.00", text(R.id.fours_price));

		plan.findViewById(R.id.select_button).performClick();
		Intent stores = shadowOf(plan).getNextStartedActivity();
		assertEquals(DaodianAct.class.getName(), stores.getComponent().getClassName());
		// The partlist handed on must hold exactly these three ids, in this order.
		assertEquals(Arrays.asList("102", "201", "401"), stores.getStringArrayListExtra("partlist"));
	}
}
