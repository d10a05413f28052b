package com.caltenor.dabai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README), not a test: it does the host's part. It starts the server
 * replacement, grants the manifest's permissions as an install would, starts the launcher activity,
 * runs the main looper, follows each activity that is started and prints the screen that shows and
 * its texts (and a dialog's). -Dtap=id,id... taps those views in turn when they show, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Server.get();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
				.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
		// Splitting an empty property gives [""], which is dropped on the next line so that no tap
		// is attempted.
		List<String> taps = new ArrayList<String>(Arrays.asList(System.getProperty("tap", "").split(",")));
		taps.remove("");
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity screen = null;
		String shown = "";
		// The loop follows the app for 20 seconds. Each started activity is built through create,
		// start and resume, beginning with the launcher intent.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			if (intent != null) {
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().get();
			}
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			String texts = screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView());
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				texts += " | dialog:" + texts(dialog.getWindow().getDecorView());
			}
			// The screen is printed only when its texts or its dialog's texts change.
			if (!texts.equals(shown)) {
				System.out.println("[screen] " + texts);
				shown = texts;
			}
			// Reading the next intent consumes it. A tap is tried only when no activity is
			// pending.
			intent = shadowOf(screen).getNextStartedActivity();
			// A tap that fails, because the view is missing or has no click handler, stays queued
			// and is tried again on the next pass.
			if (intent == null && !taps.isEmpty() && tap(screen, taps.get(0))) {
				taps.remove(0);
			}
		}
	}

	private static String texts(View view) {
		// Hidden views and everything under them are skipped. EditText and Button count as
		// TextViews.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}

	/** Taps the view of that id name, paging a pager on to find it. */
	private static boolean tap(Activity screen, String idName) {
		int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
		View pager = screen.findViewById(R.id.viewPager);
		// When the view is not found on a paged screen, the pager moves on one page for each
		// attempt.
		if (screen.findViewById(id) == null && pager instanceof ViewPager) {
			((ViewPager) pager).setCurrentItem(((ViewPager) pager).getCurrentItem() + 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog is searched instead of the screen.
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : screen.findViewById(id);
		return view != null && view.performClick();
	}
}
