// Stand-in for Umeng's update SDK: an update check always reports "no update" to the listener.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/** The status an update check reports: there is no newer version. */
	public static final int NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void update(Context context) {
		if (updateListener != null) {
			updateListener.onUpdateReturned(NO_UPDATE, null);
		}
	}
}
