/*
 * Reports whether the device has a connected network by asking the system ConnectivityManager for
 * its active network.
 */
package com.calteto.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnectionDetector {

	/**
	 * Returns true when the active network is connected.
	 */
	public static boolean isInternetConnectionAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		// A null active network means there is none, so the check returns false instead of
		// throwing.
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
