package com.cyroria.tongshi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-account counters and switches, kept in their own file so that clear() at logout or account
 * switch erases them without touching the server settings held by PreferenceUtils.
 */
public class PrefUtils {

	private static final String PREF_NAME = "config";

	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int defValue, Context ctx) {
		return getPrefs(ctx).getInt(key, defValue);
	}

	public static void putInt(String key, int value, Context ctx) {
		getPrefs(ctx).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue, Context ctx) {
		return getPrefs(ctx).getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value, Context ctx) {
		getPrefs(ctx).edit().putBoolean(key, value).apply();
	}

	/**
	 * Written at once (commit), as callers restart or end the process right after.
	 */
	public static void clear(Context ctx) {
		getPrefs(ctx).edit().clear().commit();
	}
}
