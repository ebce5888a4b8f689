// Stands in for the Baidu auto-update SDK. No app store is behind it: a check always reports
// "no update" (null, null) on the main thread, so the app falls back to its own version check;
// download and install, reached only with an update, do nothing.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

	public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckUpdateCallback(null, null);
			}
		});
	}

	public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
	}

	public static void cpUpdateInstall(Context context, String apkPath) {
	}
}
