/*
 * Opens the merchant sign-up screen, checks its header title, and checks that the header's back
 * arrow finishes it.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltenor.dabai.R;
import com.caltenor.dabai.view.HeaderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuzhuActivityTest {

	@Test
	public void showsTheSignUpPageAndGoesBack() {
		RuzhuActivity ruzhu = Robolectric.setupActivity(RuzhuActivity.class);
		HeaderLayout header = (HeaderLayout) ruzhu.findViewById(R.id.ruzhu_header);
		assertEquals("商家入驻", header.headerTitle.getText().toString());
		header.mIvLogo.performClick();
		assertTrue(ruzhu.isFinishing());
	}
}
