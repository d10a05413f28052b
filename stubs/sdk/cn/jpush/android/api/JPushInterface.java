// Stand-in for the JPush push SDK's JPushInterface: only the members the app calls; it does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
