/*
 * Sends a text message or a throwable's full stack trace to the Android log, with the priority
 * picked from an integer level.
 */
package com.caltenor.dabai.util;

import android.util.Log;

/**
 * 日志输出：level 0 调试，1 信息，2 错误
 */
public class LogManager {

	public static void writeLog(int level, String tag, String msg) {
		// A null message is logged as the text null.
		Log.println(priority(level), tag, String.valueOf(msg));
	}

	public static void writeLog(int level, String tag, Throwable t) {
		Log.println(priority(level), tag, Log.getStackTraceString(t));
	}

	private static int priority(int level) {
		if (level >= 2) {
			return Log.ERROR;
		}
		// Any level other than 1, and below 2, logs at DEBUG, negatives included.
		return level == 1 ? Log.INFO : Log.DEBUG;
	}
}
