/*
 * Wraps ScreenUtils for turning dp into whole pixels.
 */
package com.cyroria.tongshi.utils;

import android.content.Context;

/**
 * Same conversion as ScreenUtils.dpToPxInt.
 */
public class DptoPxUtils {

	public static int diptopx(Context context, float dp) {
		// Rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
		return ScreenUtils.dpToPxInt(context, dp);
	}
}
