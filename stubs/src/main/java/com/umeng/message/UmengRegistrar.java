// Stands in for the Umeng push SDK's UmengRegistrar: with no push service the device has no
// registration id, given as "" (the app sends it in a message field that takes no null).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
