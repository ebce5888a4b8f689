/*
 * Gathers device, app and clock helpers that read the application context from ApplicationHolder.
 * Two pieces of static state are kept. The first is the server-minus-device clock offset in
 * seconds, set by updateServerClientTimestampDelta and added back by getTimestampAddServerDelta.
 * The second is a package name cached on first use. getDeviceId and getAppVersion return "unknown"
 * when the context is null, while getPackageName and isAppBackground use the context directly.
 */
package com.cyroria.tongshi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public class SystemUtils {
    static int timestampDelta = 0;
    static String packageName = "";

    public static void updateServerClientTimestampDelta(int serverTs) {
        // For example, a server time of 1000 against a device time of 990 stores 10, so later
        // adjusted timestamps run 10 seconds ahead of the device clock.
        timestampDelta = serverTs - getTimestamp();
    }

    public static String getDeviceId() {
        Context cxt = ApplicationHolder.getApplication();
        if (cxt == null) {
            return "unknown";
        }
        TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "unknown";
        }
        // The platform may return null here when no ID is available, so callers can get null as
        // well as a string.
        return tm.getDeviceId();
    }

    public static int getTimestamp() {
        // Whole seconds since the epoch, narrowed to an int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static int getTimestampAddServerDelta() {
        return getTimestamp() + timestampDelta;
    }

    public static String getAppVersion() {
        Context cxt = ApplicationHolder.getApplication();
        if (cxt == null) {
            return "unknown";
        }
        PackageManager packageManager = cxt.getPackageManager();
        PackageInfo packInfo = null;

        try {
            packInfo = packageManager.getPackageInfo(cxt.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo == null) {
            return "unknown";
        }
        // Reads versionName from this app's own package; the flags value 0 asks for no extra
        // package data.
        return packInfo.versionName;
    }
    public static void goHome(Activity cxt){
        Intent mHomeIntent = new Intent();
        mHomeIntent.setAction(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        cxt.startActivity(mHomeIntent);
    }

    public static String getPackageName() {
        // The empty default marks the name as not yet loaded, so the first non-empty name is
        // fetched once and then reused.
        if (TextUtils.isEmpty(packageName)) {
            Context context = ApplicationHolder.getApplication();
            packageName = context.getPackageName();
        }
        return packageName;

    }

    public static boolean isAppBackground() {
        Context context = ApplicationHolder.getApplication();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Only the entry whose process name equals the package name decides the result. It returns
        // true when that entry's importance is IMPORTANCE_BACKGROUND and false for any other
        // level. If no entry matches, the result is also false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }
}
