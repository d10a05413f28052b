/*
 * Covers the order-management tabs for customer 2. Tab 0 lists every order and tabs 1 to 4 filter
 * by order_status, and each count is checked against the server's own orders table. Tests add or
 * copy rows in that table, press row buttons (cancel, confirm, pay, evaluate) and compare both the
 * server state and the reloaded lists. Server.replies() is read before an action, so awaitReplies
 * can wait for an exact number of further replies. Other tests rebind rows into views used for
 * other orders, and follow an evaluation through EvaluateAct into the comments table.
 */
package com.caltenor.dabai.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.Server;
import com.caltenor.dabai.beans.OrderInfo;
import com.caltenor.dabai.server.ApiServer;
import com.caltenor.dabai.view.HeaderLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityManageTest {
	private ApiServer server;
	private MainActivityManage manager;

	@Before
	public void open() throws Exception {
		server = Server.get();
		RuntimeEnvironment.getApplication().getSharedPreferences("customer_info", Context.MODE_PRIVATE).edit()
				.putString("customer_id", "2").commit();
		// Opening loads tab 0 with one request, so every test starts after reply 1.
		manager = Robolectric.setupActivity(MainActivityManage.class);
		Server.awaitReplies(1);
	}

	/** The list of the order tab, once it has loaded. */
	private ListView tab(int index) throws Exception {
		// Tab 0 is already loaded by open(). Any other tab loads when clicked, adding one reply.
		if (index > 0) {
			long before = Server.replies();
			((ViewGroup) manager.findViewById(android.R.id.tabs)).getChildAt(index).performClick();
			Server.awaitReplies(before + 1);
		}
		// The tab's list is the first child of the visible child of realtabcontent. If no child is
		// visible, the loop runs past the last one, getChildAt returns null, and a
		// NullPointerException ends the test.
		ViewGroup content = (ViewGroup) manager.findViewById(R.id.realtabcontent);
		for (int i = 0;; i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (ListView) ((ViewGroup) content.getChildAt(i)).getChildAt(0);
			}
		}
	}

	/** The row of the order with that number. */
	private static View order(ListView list, String sn) {
		// Matches on the displayed order number: sn DB100001 needs the text "订单号:DB100001". If no
		// row matches, the test fails with an AssertionError.
		for (int i = 0; i < list.getCount(); i++) {
			View row = Server.row(list, i);
			if (((TextView) row.findViewById(R.id.first_ordernum)).getText().toString().equals("订单号:" + sn)) {
				return row;
			}
		}
		throw new AssertionError("no order " + sn);
	}

	/**
	 * statuses is a regular expression that must match the whole order_status, so "[23]" counts
	 * "2" and "3" but not "23".
	 */
	private int orders(String statuses) throws Exception {
		int count = 0;
		for (JSONObject order : server.rows("orders", "customer_id", "2")) {
			count += order.getString("order_status").matches(statuses) ? 1 : 0;
		}
		return count;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void eachTabListsItsKindOfOrders() throws Exception {
		ListView all = tab(0);
		assertEquals(orders(".*"), all.getCount());
		View unpaid = order(all, "DB100001");
		assertEquals("未付款", text(unpaid, R.id.comment_txet));
		assertTrue(text(unpaid, R.id.order_money).contains("410.00"));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.order_play).getVisibility());
		// Tab i is compared with kinds[i - 1]: tab 1 with status 0, tab 2 with 1, tab 3 with 2 or
		// 3, and tab 4 with 5.
		String[] kinds = { "0", "1", "[23]", "5" };
		for (int i = 1; i <= 4; i++) {
			assertEquals(orders(kinds[i - 1]), tab(i).getCount());
		}
	}

	@Test
	public void cancellingAnOrderReloadsItCancelled() throws Exception {
		ListView all = tab(0);
		order(all, "DB100002").findViewById(R.id.order_cancel).performClick();
		// Three replies: the opening load, the cancel post and the reload that follows it.
		Server.awaitReplies(3);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("4", server.find("orders", "order_id", "2").getString("order_status"));
		assertEquals("已取消", text(order(tab(0), "DB100002"), R.id.order_cancel));
	}

	@Test
	public void aPaidOrderWaitingForServiceOffersOnlyCancelAndLeavesTheListWhenCancelled() throws Exception {
		// A copy of order 2 with id 92 and status 1 gives tab 2 a paid order to cancel. Copying
		// through toString builds a separate JSONObject, so order 2 itself keeps its values.
		server.table("orders").put(new JSONObject(server.find("orders", "order_id", "2").toString()).put("order_id", "92")
				.put("order_sn", "DB100092").put("order_status", "1"));
		ListView waiting = tab(2);
		View paid = order(waiting, "DB100092");
		assertEquals(View.GONE, paid.findViewById(R.id.order_play).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.order_comm).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.order_recomm).getVisibility());
		long before = Server.replies();
		paid.findViewById(R.id.order_cancel).performClick();
		// Cancelling from tab 2 costs two replies, the post and the tab's reload, and the reloaded
		// list must no longer hold DB100092.
		Server.awaitReplies(before + 2);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(orders("1"), waiting.getCount());
		for (int i = 0; i < waiting.getCount(); i++) {
			assertTrue(!text(Server.row(waiting, i), R.id.first_ordernum).endsWith("DB100092"));
		}
	}

	@Test
	public void cancellingFromTheUnpaidTabReloadsItWithoutTheOrder() throws Exception {
		// Order 91 copies order 1 including its status, so it shows in tab 1 just as order 1 does.
		server.table("orders").put(new JSONObject(server.find("orders", "order_id", "1").toString()).put("order_id", "91")
				.put("order_sn", "DB100091"));
		ListView unpaid = tab(1);
		long before = Server.replies();
		order(unpaid, "DB100091").findViewById(R.id.order_cancel).performClick();
		Server.awaitReplies(before + 2);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(orders("0"), unpaid.getCount());
	}

	/** Binds the order at one position into the view the list last used for another, as scrolling does. */
	private static View reuse(ListView list, int from, int to) {
		// Calling getView with a convertView taken from another position rebinds that view, the
		// same path ListView takes when it recycles rows while scrolling.
		return list.getAdapter().getView(to, Server.row(list, from), list);
	}

	private static OrderInfo item(ListView list, int position) {
		return (OrderInfo) list.getAdapter().getItem(position);
	}

	@Test
	public void aRowReusedWhileScrollingShowsOnlyItsOwnOrder() throws Exception {
		// Adds ten orders for customer 8, one per status and serve type; status 2 with type 1, for
		// example, gives order_id 821 and sn DB821. Every tab therefore holds at least one store
		// order and one home-visit order.
		for (String status : new String[] { "0", "1", "2", "4", "5" }) {
			for (String type : new String[] { "1", "2" }) {
				server.table("orders").put(new JSONObject(server.find("orders", "order_id", "1").toString())
						.put("order_id", "8" + status + type).put("order_sn", "DB8" + status + type).put("customer_id", "8")
						.put("order_status", status).put("serve_tpye", type));
			}
		}
		// Switching customer_id to 8 and opening a new manager keeps the other orders out of these
		// lists.
		RuntimeEnvironment.getApplication().getSharedPreferences("customer_info", Context.MODE_PRIVATE).edit()
				.putString("customer_id", "8").commit();
		long before = Server.replies();
		manager = Robolectric.setupActivity(MainActivityManage.class);
		Server.awaitReplies(before + 1);
		ListView all = tab(0);
		for (int i = 0; i <= 4; i++) {
			ListView list = i == 0 ? all : tab(i);
			// The last store position and the last home-visit position are kept, and the
			// home-visit order is then bound into the store order's view.
			int store = -1, visit = -1;
			for (int p = 0; p < list.getCount(); p++) {
				if ("2".equals(item(list, p).getServe_tpye())) {
					visit = p;
				} else {
					store = p;
				}
			}
			View row = reuse(list, store, visit);
			// A home-visit order must show yourself_oredrnem and order_sname and hide
			// first_ordernum, whatever the reused view showed before.
			assertEquals(View.VISIBLE, row.findViewById(R.id.yourself_oredrnem).getVisibility());
			assertEquals(View.VISIBLE, row.findViewById(R.id.order_sname).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.first_ordernum).getVisibility());
		}

		// Finds tab-0 positions of orders with status 1, 4 and 5. The status-1 row's cancel button
		// has a listener, which must not survive rebinding into the other two.
		int cancellable = -1, cancelled = -1, finished = -1;
		for (int p = 0; p < all.getCount(); p++) {
			String status = item(all, p).getOrder_status();
			cancellable = "1".equals(status) ? p : cancellable;
			cancelled = "4".equals(status) ? p : cancelled;
			finished = "5".equals(status) ? p : finished;
		}
		View done = reuse(all, cancellable, finished);
		assertEquals("已完成", text(done, R.id.order_cancel));
		assertTrue(!done.findViewById(R.id.order_cancel).hasOnClickListeners());
		assertTrue(!reuse(all, cancellable, cancelled).findViewById(R.id.order_cancel).hasOnClickListeners());
	}

	@Test
	public void confirmingFinishesTheOrderAndTheUnpaidOneCanBePaid() throws Exception {
		// On order DB100003 the order_cancel button confirms: one post brings the count to 2, and
		// the server then stores status 5.
		order(tab(0), "DB100003").findViewById(R.id.order_cancel).performClick();
		Server.awaitReplies(2);
		assertEquals("5", server.find("orders", "order_id", "3").getString("order_status"));

		// Paying the first unpaid order makes the in-page my_play_lay panel visible.
		Server.row(tab(1), 0).findViewById(R.id.order_play).performClick();
		assertEquals(View.VISIBLE, manager.findViewById(R.id.my_play_lay).getVisibility());
	}

	@Test
	public void evaluatingAFinishedOrderStoresTheComment() throws Exception {
		View finished = Server.row(tab(4), 0);
		finished.findViewById(R.id.order_comm).performClick();
		Intent open = shadowOf(manager).getNextStartedActivity();
		assertEquals(EvaluateAct.class.getName(), open.getComponent().getClassName());
		String orderId = open.getStringExtra("order_id");
		EvaluateAct evaluate = Robolectric.buildActivity(EvaluateAct.class, open).setup().get();
		HeaderLayout header = (HeaderLayout) evaluate.findViewById(R.id.evaluate_header);
		header.headerRight.performClick();
		assertEquals("请完成星级评价", ShadowToast.getTextOfLatestToast());
		// The views tagged 4, 104 and 2004 each get a DOWN touch at (1, 1). After that, the first
		// check passes and the content check refuses instead.
		for (int row : new int[] { 4, 104, 2004 }) {
			View star = evaluate.getWindow().getDecorView().findViewWithTag(row);
			star.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		}
		header.headerRight.performClick();
		assertEquals("请填写完整评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) evaluate.findViewById(R.id.feedback_detail)).setText("很满意");
		header.headerRight.performClick();
		// Three replies: the opening load, tab 4's load and the comment post.
		Server.awaitReplies(3);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertTrue(evaluate.isFinishing());
		JSONObject comment = server.find("comments", "order_id", orderId);
		assertEquals("很满意", comment.getString("content"));
		assertEquals("5.0", comment.getString("stars"));
		assertEquals("张女士", comment.getString("customer_name"));
	}
}
