/*
 * Tests the home tab of MainTabActivity: choosing a city from the list or by location, the banner
 * carousel, the tiles that route by login state, and the traffic screen. Each test starts the
 * in-process server and grants coarse location. home() opens a new main tab and waits for one
 * reply more than the current total, so a test can call it more than once. Choices made on other
 * screens come back through receiveResult, and stored values are read back from preferences.
 */
package com.caltenor.dabai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.act.MainTabActivity;
import com.caltenor.dabai.act.MainteManualAct;
import com.caltenor.dabai.act.OpenCityAct;
import com.caltenor.dabai.act.TrafficAct;
import com.caltenor.dabai.act.WriteCarInfoAct;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.fastscroll.ViewFlow;
import com.caltenor.dabai.slide.SlideMainActivity;
import com.caltenor.dabai.view.HeaderLayout;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage1Test {
	/**
	 * The application context, used for preferences and the location service.
	 */
	private Context app;

	@Before
	public void start() throws Exception {
		Server.get();
		app = RuntimeEnvironment.getApplication();
		// Granted before any screen opens, so the home tab can ask for location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Pushes a network-provider fix through Robolectric's location manager shadow to the listeners
	 * the screen registered.
	 */
	private void locateAt(double lat, double lng) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** The home tab once userindex has answered. */
	private MainTabActivity home() throws Exception {
		// The current total is read first, so the wait is relative to earlier replies in the same
		// test.
		long before = Server.replies();
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		Server.awaitReplies(before + 1);
		return main;
	}

	/**
	 * Clicks a view and returns the intent it started, or null if it started none.
	 */
	private Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void choosingACityShowsAndStoresIt() throws Exception {
		MainTabActivity main = home();
		main.findViewById(R.id.select_city_lay).performClick();
		Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(OpenCityAct.class.getName(), pick.getComponent().getClassName());

		OpenCityAct cities = Robolectric.buildActivity(OpenCityAct.class, pick).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.city_listview);
		// Three open cities are listed; position 2 chooses 东莞.
		assertEquals(3, list.getCount());
		list.performItemClick(null, 2, 2);
		assertTrue(cities.isFinishing());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());

		assertEquals("东莞", ((TextView) main.findViewById(R.id.city_name)).getText().toString());
		// The chosen city's name, id and full name are all saved to citycarinfo.
		assertEquals("东莞", prefs("citycarinfo").getString("cityname", ""));
		assertEquals("441900", prefs("citycarinfo").getString("cityid", ""));
		assertEquals("东莞市", prefs("citycarinfo").getString("ercity", ""));
	}

	@Test
	public void locationPicksAnOpenCityOrDefaultsToShenzhen() throws Exception {
		// With this fix, the screen is expected to settle on 东莞, id 441900, without a dialog.
		locateAt(23.03, 113.76);
		final MainTabActivity inOpenCity = home();
		Server.await(() -> "东莞".equals(((TextView) inOpenCity.findViewById(R.id.city_name)).getText().toString()));
		assertEquals("441900", prefs("citycarinfo").getString("cityid", ""));

		// A fix outside every open city brings up a dialog and sets the default 深圳, id 440300.
		locateAt(25.04, 102.71);
		final MainTabActivity outside = home();
		// The dialog appears only after location is handled, so this waits until one is showing.
		Server.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("定位信息", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("您所处的地方暂未开通，已默认设为深圳", ((TextView) dialog.findViewById(R.id.massage)).getText().toString());
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertEquals("深圳", ((TextView) outside.findViewById(R.id.city_name)).getText().toString());
		assertEquals("440300", prefs("citycarinfo").getString("cityid", ""));
		assertEquals("深圳市", prefs("citycarinfo").getString("ercity", ""));

		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The listener count is taken before a further home screen opens and compared after it is
		// destroyed; equal counts mean it removed what it added.
		int listening = shadowOf(locations).getLocationUpdateListeners().size();
		long before = Server.replies();
		ActivityController<MainTabActivity> closed = Robolectric.buildActivity(MainTabActivity.class).setup();
		Server.awaitReplies(before + 1);
		closed.pause().stop().destroy();
		assertEquals("a closed home screen stops listening", listening, shadowOf(locations).getLocationUpdateListeners().size());
	}

	@Test
	public void bannerShowsTheCarouselsAndMovesOn() throws Exception {
		MainTabActivity main = home();
		// The banner list from the reply is cached as JSON in customer_info under "pic".
		JSONArray kept = new JSONArray(prefs("customer_info").getString("pic", ""));
		assertEquals("http://api.carservice.example/img/banner1.png", kept.getJSONObject(0).getString("pic"));
		final ViewFlow flow = (ViewFlow) main.findViewById(R.id.viewflow);
		assertEquals(2, flow.getAdapter().getCount());
		// Images load asynchronously, so the timing check starts only once the selected banner has
		// a drawable.
		Server.await(() -> ((ImageView) flow.getSelectedView()).getDrawable() != null);
		int first = flow.getSelectedItemPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Two seconds moves on one banner, wrapping with two items: from 1, (1 + 1) % 2 gives 0.
		assertEquals((first + 1) % 2, flow.getSelectedItemPosition());

		flow.setSelection(0);
		// Tapping the first banner opens its link with a view intent.
		flow.getSelectedView().performClick();
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://api.carservice.example/act/1.html", link.getDataString());
	}

	@Test
	public void tilesOpenTheCarPickerWithoutACarAndTheBookingWithOne() throws Exception {
		MainTabActivity main = home();
		// Without login, the fast tile opens the car picker and sets the static flags that
		// CarSystemAct later reads.
		assertEquals(SlideMainActivity.class.getName(), tap(main, R.id.fast_service).getComponent().getClassName());
		assertEquals("writecar", MyApp.mycartype);
		assertEquals("2", MyApp.order_type);
		// Only the order type set by this tile is checked here.
		tap(main, R.id.your_self_select);
		assertEquals("1", MyApp.order_type);
		assertEquals(SlideMainActivity.class.getName(), tap(main, R.id.my_maintenance).getComponent().getClassName());
		assertEquals("mainmanual", MyApp.mycartype);

		// A new home screen is opened so the tiles run with the customer id now saved.
		prefs("customer_info").edit().putString("customer_id", "1").commit();
		main = home();
		Intent fast = tap(main, R.id.fast_service);
		assertEquals(WriteCarInfoAct.class.getName(), fast.getComponent().getClassName());
		assertEquals("2", fast.getStringExtra("order_type"));
		assertEquals("1", tap(main, R.id.your_self_select).getStringExtra("order_type"));
		assertEquals(MainteManualAct.class.getName(), tap(main, R.id.my_maintenance).getComponent().getClassName());
		// The traffic tile is checked only when logged in.
		assertEquals(TrafficAct.class.getName(), tap(main, R.id.trafic_lay).getComponent().getClassName());
	}

	@Test
	public void trafficShowsTheCurrentCar() throws Exception {
		prefs("customer_info").edit().putString("customer_id", "1").commit();
		// The traffic screen opens after home() has had its reply, and shows customer 1's plate,
		// engine number, frame number and area.
		home();
		TrafficAct traffic = Robolectric.setupActivity(TrafficAct.class);
		assertEquals("粤B12345", ((TextView) traffic.findViewById(R.id.car_card_nmuber)).getText().toString());
		assertEquals("EN123456", ((TextView) traffic.findViewById(R.id.engine_numbers)).getText().toString());
		assertEquals("LFV1234567890", ((TextView) traffic.findViewById(R.id.frame_number)).getText().toString());
		assertEquals("深圳市", ((TextView) traffic.findViewById(R.id.traffic_area)).getText().toString());
		((HeaderLayout) traffic.findViewById(R.id.gongju_header)).mIvLogo.performClick();
		assertTrue(traffic.isFinishing());
	}
}
