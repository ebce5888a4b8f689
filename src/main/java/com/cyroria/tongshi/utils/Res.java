package com.cyroria.tongshi.utils;

import android.content.Context;

/**
 * Looks resources up by name.
 */
public class Res {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	/**
	 * Id of the drawable with this name, 0 when there is none.
	 */
	public static int getDrawableID(String name) {
		return sContext.getResources().getIdentifier(name, "drawable", sContext.getPackageName());
	}
}
