/*
 * Drives the store-picking screens under Robolectric against Server: the in-store screen with its
 * day columns, per-store time slots and booking hand-off; a city with no stores; and the
 * home-visit store list for a customer who is not logged in. prepare() calls Server.get() and
 * Booking.prepare() before each test. Each test then waits on Server.awaitReplies before reading
 * views that the replies fill. The same parts() intent feeds both activities, and only order_type
 * differs between them.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DaodianActTest {

	@Before
	public void prepare() throws Exception {
		Server.get();
		Booking.prepare();
	}

	/**
	 * Builds the launch intent that both screens read. order_type is "1" for the in-store test and
	 * "2" for the home-visit test, and partlist carries the three part ids 101, 201 and 301.
	 */
	private Intent parts(String orderType) {
		return new Intent().putExtra("order_type", orderType)
				.putStringArrayListExtra("partlist", new ArrayList<String>(Arrays.asList("101", "201", "301")));
	}

	@Test
	public void inStoreShowsDaysAndSlotsAndBooksOne() throws Exception {
		DaodianAct stores = Robolectric.buildActivity(DaodianAct.class, parts("1")).setup().get();
		// Opening sends one request, and the day strip is only filled once its reply has come
		// back.
		Server.awaitReplies(1);
		HorizontalListView days = (HorizontalListView) stores.findViewById(R.id.horizon_listview);
		assertEquals(7, days.getAdapter().getCount());
		assertEquals("￥444.60", ((TextView) days.getChildAt(0).findViewById(R.id.text_list_item)).getText().toString());
		View day = days.getChildAt(1);
		// A real down/up pair at x = left edge of the second column + 5 goes through the strip's
		// own touch handling, and then performItemClick fires the selection itself.
		days.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, day.getLeft() + 5, 5, 0));
		days.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, day.getLeft() + 5, 5, 0));
		days.performItemClick(day, 1, 1);
		// Choosing the day costs a second reply, after which the store list is read.
		Server.awaitReplies(2);

		ListView list = (ListView) stores.findViewById(R.id.mystore_item);
		assertEquals(3, list.getCount());
		View first = Server.row(list, 0);
		assertEquals("车之家南山店", ((TextView) first.findViewById(R.id.shang_store_name)).getText().toString());
		assertEquals(2, ((android.view.ViewGroup) first.findViewById(R.id.time_line)).getChildCount());
		final View slot = ((android.view.ViewGroup) first.findViewById(R.id.time_line)).getChildAt(0);
		assertEquals("9:00-12:00", ((TextView) slot.findViewById(R.id.item_time)).getText().toString());
		assertEquals("13:30-18:00", ((TextView) ((android.view.ViewGroup) first.findViewById(R.id.time_line)).getChildAt(1)
				.findViewById(R.id.item_time)).getText().toString());
		// The check on the third row waits until the loading dialog has closed, so rows bound
		// after the first ones must still get a booking listener.
		Server.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		View last = ((android.view.ViewGroup) Server.row(list, 2).findViewById(R.id.time_line)).getChildAt(0);
		assertTrue("a row bound later can be booked too", ((android.view.ViewGroup) last).getChildAt(2).hasOnClickListeners());
		final View book = ((android.view.ViewGroup) slot).getChildAt(2);
		// Child 2 of a slot is the booking control. Clicking it starts WriteOrderAct with the slot
		// id, store id and both prices.
		book.performClick();
		Intent order = shadowOf(stores).getNextStartedActivity();
		assertEquals(WriteOrderAct.class.getName(), order.getComponent().getClassName());
		assertEquals("11", order.getStringExtra("time_limit_id"));
		assertEquals("1", order.getStringExtra("company_id"));
		assertEquals("444.60", order.getStringExtra("price"));
		assertEquals("530.00", order.getStringExtra("sprice"));
		// serve_time is in seconds. Multiplied by 1000 it becomes milliseconds, and formatted as
		// yyyy-MM-dd in the default time zone it must equal the date label of the column picked
		// above.
		assertEquals(((TextView) day.findViewById(R.id.text_list_time)).getText().toString(),
				new java.text.SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(order.getStringExtra("serve_time")) * 1000));
	}

	@Test
	public void aCityWithoutStoresClosesTheSpinner() throws Exception {
		// With city 110000 the only check is that the loading dialog is dismissed after the single
		// reply.
		RuntimeEnvironment.getApplication().getSharedPreferences("citycarinfo", Context.MODE_PRIVATE).edit()
				.putString("cityid", "110000").commit();
		Robolectric.buildActivity(DaodianAct.class, parts("1")).setup();
		Server.awaitReplies(1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void homeVisitListsVisitingStoresAndAsksToLogIn() throws Exception {
		// With an empty customer_id, booking from the home-visit list opens NoticeLoging instead
		// of an order.
		RuntimeEnvironment.getApplication().getSharedPreferences("customer_info", Context.MODE_PRIVATE).edit()
				.putString("customer_id", "").commit();
		SelectStoreAct stores = Robolectric.buildActivity(SelectStoreAct.class, parts("2")).setup().get();
		Server.awaitReplies(1);
		ListView list = (ListView) stores.findViewById(R.id.mystore_item);
		assertEquals(2, list.getCount());
		View first = Server.row(list, 0);
		assertEquals("(含上门服务费30.00元)", ((TextView) first.findViewById(R.id.pice_service_num)).getText().toString());
		first.findViewById(R.id.book_order_button).performClick();
		assertEquals(NoticeLoging.class.getName(), shadowOf(stores).getNextStartedActivity().getComponent().getClassName());
	}
}
