// Stands in for Tencent Bugly's CrashReport: crash reports go to no vendor; the calls do nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean debug) {
	}

	public static void setUserId(String userId) {
	}
}
