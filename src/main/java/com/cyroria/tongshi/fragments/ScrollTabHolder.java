/*
 * Declares callbacks for keeping a tab header's scroll position in step with the scrolling of the
 * list pages under it.
 */
package com.cyroria.tongshi.fragments;

import android.widget.AbsListView;

public interface ScrollTabHolder {

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
	public void adjustScroll(int scrollHeight);
	public void onHeaderScroll(boolean canChange,int scrollHight, int position);
}
