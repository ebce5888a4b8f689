package com.cyroria.tongshi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network.
 */
public class CheckNetWorkUtils {

	private static final int NETWORK_NONE = 0;
	private static final int NETWORK_WIFI = 1;
	private static final int NETWORK_MOBILE = 2;

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) ApplicationHolder.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * NETWORK_WIFI (1), NETWORK_MOBILE (2) for any other connected network, NETWORK_NONE (0).
	 */
	public static int getNetworkType() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	public static boolean isNetworkConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}
}
