package com.cyroria.tongshi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row view a message item keeps a reference to; a horizontal LinearLayout.
 */
public class SlideView extends LinearLayout {

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
