/*
 * Reacts to connectivity broadcasts by asking the running MainActivity's ad adapter to load once a
 * connected network is active.
 */
package com.jalbevik.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered by MainActivity between resume and pause; when the network comes back, the ads that
 * are neither loaded nor loading are requested again.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	/**
	 * Filter to register this receiver with; it matches only CONNECTIVITY_ACTION broadcasts.
	 */
	public static final IntentFilter Filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null with no network, and a network still connecting is not
		// connected; neither case requests anything.
		if (info != null && info.isConnected()) {
			MainActivity.getInstance().getAdvAdapter().load();
		}
	}
}
