/*
 * Formats milliseconds as a yyyy-MM-dd day in the default time zone, with a new formatter per
 * call.
 */
package com.caltenor.dabai.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * 毫秒转 yyyy-MM-dd
	 */
	public static String getDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}
}
