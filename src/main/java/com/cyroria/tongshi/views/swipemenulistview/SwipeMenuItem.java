package com.cyroria.tongshi.views.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One menu button: background, width in pixels, and a title with its size (sp) and colour.
 */
public class SwipeMenuItem {
	Drawable mBackground;
	int mWidth;
	String mTitle;
	int mTitleSize;
	int mTitleColor;

	/**
	 * The list view builds the button in its own context, so the one given here is not kept.
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.mBackground = background;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setTitleSize(int titleSize) {
		this.mTitleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.mTitleColor = titleColor;
	}
}
