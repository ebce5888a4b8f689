package com.cyroria.tongshi.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of activity_main. Screens sharing that layout see it as a ViewPager, a
 * NoScrollViewPager or this class, so it is all three.
 */
public class NoScrollLazyViewPager extends NoScrollViewPager {

	public NoScrollLazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
