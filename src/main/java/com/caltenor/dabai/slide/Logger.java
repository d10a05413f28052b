/*
 * Writes debug messages to logcat and, once initLog has set a file, also appends each as a line to
 * log.txt in the cache directory.
 */
package com.caltenor.dabai.slide;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 调试日志，initLog 之后同时写入缓存目录下的 log.txt
 */
public class Logger {
	private static File logFile;

	public static void initLog(Context context) {
		logFile = new File(context.getCacheDir(), "log.txt");
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		if (logFile != null) {
			try {
				// Opened in append mode and closed on every call.
				FileWriter writer = new FileWriter(logFile, true);
				writer.write(tag + ": " + msg + "\n");
				writer.close();
			} catch (IOException e) {
				Log.e(tag, "write log failed", e);
			}
		}
	}
}
