package com.cyroria.tongshi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings that outlive a logout: server addresses, badge flags, menu and section choices. Kept in
 * the default preferences file, apart from PrefUtils, whose clear() leaves them alone.
 */
public class PreferenceUtils {

	private static SharedPreferences getPrefs(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static int getInt(Context ctx, String key, int defValue) {
		return getPrefs(ctx).getInt(key, defValue);
	}

	public static void putInt(Context ctx, String key, int value) {
		getPrefs(ctx).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return getPrefs(ctx).getBoolean(key, defValue);
	}

	public static void putBoolean(Context ctx, String key, boolean value) {
		getPrefs(ctx).edit().putBoolean(key, value).apply();
	}

	public static String getString(Context ctx, String key, String defValue) {
		return getPrefs(ctx).getString(key, defValue);
	}

	public static void putString(Context ctx, String key, String value) {
		getPrefs(ctx).edit().putString(key, value).apply();
	}
}
