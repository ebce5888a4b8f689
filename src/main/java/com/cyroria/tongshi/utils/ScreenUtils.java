package com.cyroria.tongshi.utils;

import android.content.Context;

/**
 * dp to pixel conversion and screen size, from the display metrics of the given context.
 */
public class ScreenUtils {

	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Rounded to the nearest pixel.
	 */
	public static int dpToPxInt(Context context, float dp) {
		return (int) (dpToPx(context, dp) + 0.5f);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
