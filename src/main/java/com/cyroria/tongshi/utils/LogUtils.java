/*
 * Sends debug, info and error messages to the Android log, under a shared tag or the caller's,
 * only while a static switch is on.
 */
package com.cyroria.tongshi.utils;

import android.util.Log;

/**
 * Log wrapper that writes only after init(true). Until init is called nothing is logged.
 */
public final class LogUtils {

	private static final String TAG = "tongshi";

	private static boolean sEnable = false;

	private LogUtils() {
	}

	public static void init(boolean enable) {
		sEnable = enable;
	}

	/**
	 * The one-argument forms log under the shared tag.
	 */
	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// Checked on each call, so a later init(false) silences logging at once.
		if (sEnable) {
			Log.d(tag, msg);
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (sEnable) {
			Log.i(tag, msg);
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (sEnable) {
			Log.e(tag, msg);
		}
	}
}
