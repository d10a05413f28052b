package com.caltenor.dabai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltenor.dabai.server.ApiServer;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLog;

/** Test helper: the server replacement, and waiting for its replies on the main looper. */
public class Server {

	public static ApiServer get() throws Exception {
		return ApiServer.start();
	}

	/** Runs the main looper until the app has been handed this many server replies in all. */
	public static void awaitReplies(final int count) throws Exception {
		await(() -> ShadowLog.getLogsForTag("volley-data").stream()
				.filter(log -> log.msg.startsWith("{\"resultcode\"")).count() >= count);
	}

	/** Runs the main looper until the condition holds (network replies arrive on it). */
	public static void await(Callable<Boolean> condition) throws Exception {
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
