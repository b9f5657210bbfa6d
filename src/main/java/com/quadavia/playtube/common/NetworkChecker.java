/*
 * Reports whether the active network is connected. initialize must run first to store the
 * ConnectivityManager, and isConnected reads that stored manager, not its context argument.
 */
package com.quadavia.playtube.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
	private static ConnectivityManager manager;

	public static void initialize(Context context) {
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
