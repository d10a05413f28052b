package com.caltenor.dabai.viewpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.act.MainTabActivity;
import com.caltenor.dabai.fastscroll.ViewFlow;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActTest {

	@Before
	public void start() throws Exception {
		Server.get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Runs the splash's 2 s timer and returns the screen it opens. */
	private Intent afterSplash() throws Exception {
		WelcomeAct welcome = Robolectric.setupActivity(WelcomeAct.class);
		assertFalse(shadowOf((View) welcome.findViewById(R.id.welcome_img)).getAnimations().isEmpty());
		for (int i = 0; i < 100 && shadowOf(welcome).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideThenTheHomeAndStores() throws Exception {
		Location guangzhou = new Location(LocationManager.NETWORK_PROVIDER);
		guangzhou.setLatitude(23.13);
		guangzhou.setLongitude(113.32);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(guangzhou);

		Intent guideIntent = afterSplash();
		assertEquals(Guide.class.getName(), guideIntent.getComponent().getClassName());
		Activity guide = Robolectric.buildActivity(Guide.class, guideIntent).setup().get();
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.startBtn).performClick();
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("isfInfo", Context.MODE_PRIVATE)
				.getBoolean("ismfist", false));
		Intent mainIntent = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), mainIntent.getComponent().getClassName());

		final Activity main = Robolectric.buildActivity(MainTabActivity.class, mainIntent).setup().get();
		final TextView city = (TextView) main.findViewById(R.id.city_name);
		Server.await(() -> "广州".equals(city.getText().toString()));
		assertEquals(2, ((ViewFlow) main.findViewById(R.id.viewflow)).getAdapter().getCount());

		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		Server.await(() -> main.findViewById(R.id.store_list) != null
				&& ((ListView) main.findViewById(R.id.store_list)).getCount() > 0);
		ListView stores = (ListView) main.findViewById(R.id.store_list);
		assertEquals(1, stores.getCount());
	}

	@Test
	public void laterRunsGoStraightHome() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("isfInfo", Context.MODE_PRIVATE).edit()
				.putBoolean("ismfist", true).commit();
		assertEquals(MainTabActivity.class.getName(), afterSplash().getComponent().getClassName());

		ActivityController<WelcomeAct> left = Robolectric.buildActivity(WelcomeAct.class).setup();
		Thread.sleep(200);
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertNull("back during the splash opens nothing", shadowOf(left.get()).peekNextStartedActivity());
	}
}
