// Stands in for the Umeng share SDK's SocializeUtils: share statistics go to no vendor here.
package com.umeng.socialize.utils;

import android.content.Context;

public class SocializeUtils {

	public static void sendAnalytic(Context context, String descriptor, String content, Object extra, String tag) {
	}
}
