package com.caltenor.dabai.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.act.FastServiceAct;
import com.caltenor.dabai.act.MainComment;
import com.caltenor.dabai.act.MainTabActivity;
import com.caltenor.dabai.act.RuzhuActivity;
import com.caltenor.dabai.app.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage2Test {

	@Before
	public void start() throws Exception {
		Server.get();
		MyApp.lat = 22.54;
		MyApp.lng = 113.95;
	}

	private MainTabActivity stores(String city) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("citycarinfo", Context.MODE_PRIVATE).edit()
				.putString("cityid", city).commit();
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		Server.awaitReplies(1);
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		Server.awaitReplies(2);
		return main;
	}

	private static void pull(ListView list, float from, float to) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void listsTheCitysStoresPageByPage() throws Exception {
		MainTabActivity main = stores("440300");
		final ListView list = (ListView) main.findViewById(R.id.store_list);
		assertEquals(2, list.getCount());
		View first = Server.row(list, 0);
		assertEquals("车之家南山店", ((TextView) first.findViewById(R.id.store_name)).getText().toString());
		assertEquals("33.3%", ((TextView) first.findViewById(R.id.store_great)).getText().toString());
		assertEquals("8.5折起", ((TextView) first.findViewById(R.id.store_zhe)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.store_shang).getVisibility());
		assertEquals("7.08km", ((TextView) Server.row(list, 1).findViewById(R.id.distance)).getText().toString());

		pull(list, 10, 400);
		Server.awaitReplies(3);
		assertEquals(2, list.getCount());
		pull(list, 400, 10);
		Server.awaitReplies(4);
		assertEquals(3, list.getCount());
		assertEquals("车之家福田店", ((TextView) Server.row(list, 2).findViewById(R.id.store_name)).getText().toString());
		assertEquals(View.GONE, Server.row(list, 2).findViewById(R.id.store_zhe).getVisibility());

		Server.row(list, 0).findViewById(R.id.my_store).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(MainComment.class.getName(), store.getComponent().getClassName());
		assertEquals("1", store.getStringExtra("id"));
		main.findViewById(R.id.select_order).performClick();
		assertEquals(FastServiceAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.ruzhu_button).performClick();
		assertEquals(RuzhuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCityWithoutStoresSaysSo() throws Exception {
		stores("110100");
		assertEquals("该城市没有可以为用户的车服务的4S店", ShadowToast.getTextOfLatestToast());
	}
}
