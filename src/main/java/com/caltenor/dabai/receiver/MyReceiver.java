/*
 * Receiver that, on every broadcast, gets the ConnectivityManager system service into a local
 * variable and does nothing else with it.
 */
package com.caltenor.dabai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class MyReceiver  extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

}
