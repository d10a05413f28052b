package com.caltenor.dabai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.caltenor.dabai.server.ApiServer;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLog;

/** Test helper: the server replacement, waiting for its replies on the main looper, and list rows. */
public class Server {

	public static ApiServer get() throws Exception {
		return ApiServer.start();
	}

	/** How many server replies the app has been handed so far. */
	public static long replies() {
		// The count covers every reply since the test started, not only replies since the last
		// call.
		return ShadowLog.getLogsForTag("volley-data").stream().filter(log -> log.msg.startsWith("{\"resultcode\"")).count();
	}

	/** Runs the main looper until the app has been handed this many server replies in all. */
	public static void awaitReplies(final long count) throws Exception {
		// count is a running total. After one reply has arrived, wait for 2 to see the next one.
		await(() -> replies() >= count);
	}

	/** The row a list shows at that position, as its adapter builds it. */
	public static View row(AdapterView<?> list, int position) {
		// A new row is built with a null convertView, so it shows the adapter's current data, and
		// clicks reach the listeners set in getView.
		return list.getAdapter().getView(position, null, list);
	}

	/** Runs the main looper until the condition holds (network replies arrive on it). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The helper gives up after 15 seconds. Every 20 ms it lets the main looper run, which is
		// where Volley delivers replies.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
