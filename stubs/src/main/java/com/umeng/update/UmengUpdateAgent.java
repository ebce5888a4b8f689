// Stands in for the Umeng update SDK's UmengUpdateAgent: no update service; the calls do nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}
}
