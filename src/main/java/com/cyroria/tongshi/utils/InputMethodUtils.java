package com.cyroria.tongshi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class InputMethodUtils {

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Focuses the view and opens the keyboard for it.
	 */
	public static void showSoftInput(Context context, View view) {
		view.requestFocus();
		imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInput(Context context, View view) {
		imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * True when something (the keyboard) covers more than a quarter of the activity's window
	 * from below.
	 */
	public static boolean isShowSoftInput(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Rect visible = new Rect();
		decor.getWindowVisibleDisplayFrame(visible);
		int height = decor.getRootView().getHeight();
		return height - visible.bottom > height / 4;
	}
}
