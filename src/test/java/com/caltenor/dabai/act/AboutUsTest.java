/*
 * Checks the about screen's header title and version text, then that a tap on the header's mIvLogo
 * finishes the screen.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.view.HeaderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Test
	public void showsTheVersionAndGoesBack() {
		AboutUs about = Robolectric.setupActivity(AboutUs.class);
		HeaderLayout header = (HeaderLayout) about.findViewById(R.id.about_header);
		assertEquals("关于我们", header.headerTitle.getText().toString());
		assertEquals("示例应用V1.0", ((TextView) about.findViewById(R.id.dbout_code)).getText().toString());
		// isFinishing turns true once finish has been called, which this click is expected to do.
		header.mIvLogo.performClick();
		assertTrue(about.isFinishing());
	}
}
