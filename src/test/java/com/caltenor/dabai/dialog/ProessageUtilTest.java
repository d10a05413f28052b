/*
 * Checks that two ProessageUtil instances, each on its own activity, keep separate dialogs:
 * dismissing the first leaves the second showing.
 */
package com.caltenor.dabai.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.caltenor.dabai.act.AboutUs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProessageUtilTest {

	@Test
	public void eachScreensSpinnerClosesOnlyItself() {
		ProessageUtil first = new ProessageUtil(Robolectric.setupActivity(AboutUs.class));
		first.showDialog();
		// Read straight after each show, so each handle is the dialog that instance just opened.
		Dialog firstSpinner = ShadowDialog.getLatestDialog();
		ProessageUtil second = new ProessageUtil(Robolectric.setupActivity(AboutUs.class));
		second.showDialog();
		Dialog secondSpinner = ShadowDialog.getLatestDialog();
		first.dissmisDialog();
		assertFalse(firstSpinner.isShowing());
		assertTrue(secondSpinner.isShowing());
	}
}
