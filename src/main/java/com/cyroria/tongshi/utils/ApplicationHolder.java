/*
 * Keeps one process-wide Application in a static field so code without a Context can reach it; it
 * is null until a setter runs.
 */
package com.cyroria.tongshi.utils;

import android.app.Application;
import android.content.Context;

/**
 * Application持有者, 方便获取Context。
 */
public class ApplicationHolder {
    static Application sApplication = null;
    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static void setsApplication(Context context) {
        if (context != null) {
            sApplication = (Application) context.getApplicationContext();
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

}
