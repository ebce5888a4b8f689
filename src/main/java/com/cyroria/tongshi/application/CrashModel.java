package com.cyroria.tongshi.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.utils.PrefUtils;

/**
 * Called as the app dies of an uncaught exception. Records the crash; a second crash within a
 * minute of the one before is taken for a crash loop, and the cached data (database and PrefUtils
 * counters, not the login) is cleared so the next start fetches it again.
 */
public class CrashModel {

	private static final String PREF_NAME = "crash";
	private static final String KEY_LAST_CRASH_TIME = "lastCrashTime";
	private static final long CRASH_LOOP_INTERVAL = 60 * 1000;

	public void checkAndClearData() {
		try {
			Context context = TongshiApplication.getApplication();
			SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			long now = System.currentTimeMillis();
			long lastCrashTime = sp.getLong(KEY_LAST_CRASH_TIME, 0);
			if (now - lastCrashTime < CRASH_LOOP_INTERVAL) {
				DatabaseManager.clearUp();
				PrefUtils.clear(context);
				now = 0;
			}
			// commit, not apply: the process is killed right after this call.
			sp.edit().putLong(KEY_LAST_CRASH_TIME, now).commit();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
