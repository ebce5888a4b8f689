package com.cyroria.tongshi.views;

import android.content.Context;
import android.util.AttributeSet;

import com.cyroria.tongshi.zoom.ViewPagerFixed;

/**
 * The picture pager under the name the image pager screen uses; the fix lives in ViewPagerFixed.
 */
public class HackyViewPager extends ViewPagerFixed {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
