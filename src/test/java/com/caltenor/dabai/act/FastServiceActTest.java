/*
 * Opens the home-visit entry screen with id set to true and a null company_id. It checks that the
 * screen publishes itself through the static FastServiceAct.fastServiceAct and shows the
 * home-visit header, and that its order button moves on to IntellSelcectAct with order_type "2".
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.view.HeaderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastServiceActTest {

	@Test
	public void runsTheHomeVisitBooking() throws Exception {
		Server.get();
		Booking.prepare();
		FastServiceAct fast = Robolectric.buildActivity(FastServiceAct.class,
				new Intent().putExtra("id", true).putExtra("company_id", (String) null)).setup().get();
		// assertSame requires the static field to hold this very instance, not an equal or earlier
		// one.
		assertSame(fast, FastServiceAct.fastServiceAct);
		assertEquals("填写上门信息", ((HeaderLayout) fast.findViewById(R.id.mile_header)).headerTitle.getText().toString());
		fast.findViewById(R.id.miles_order_button).performClick();
		Intent plan = shadowOf(fast).getNextStartedActivity();
		assertEquals(IntellSelcectAct.class.getName(), plan.getComponent().getClassName());
		assertEquals("2", plan.getStringExtra("order_type"));
	}
}
