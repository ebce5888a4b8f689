// Stands in for the 360 app store update library's UpdateManager: no store here; does nothing.
package com.qihoo.appstore.updatelib;

import android.content.Context;

public class UpdateManager {

	public static void doUpdate(Context context, AppInfo info) {
	}
}
