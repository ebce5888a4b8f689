package com.cyroria.tongshi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Dialog showing the given content view in the given theme. A width or height above 0 sets that
 * window size in pixels; 0 keeps the size the theme and content give.
 */
public class XuxuDialog extends Dialog {

	public XuxuDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		setContentView(layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (width > 0) {
			params.width = width;
		}
		if (height > 0) {
			params.height = height;
		}
		getWindow().setAttributes(params);
	}
}
