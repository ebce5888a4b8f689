package com.cyroria.tongshi.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's base pager: the support ViewPager, which builds pages only as they come within one
 * page of the current one. Its SimpleOnPageChangeListener is the one callers name through this
 * class.
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
