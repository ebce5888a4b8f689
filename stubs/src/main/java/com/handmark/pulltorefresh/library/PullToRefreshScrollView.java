// Stands in for the pull-to-refresh library's PullToRefreshScrollView: a ScrollView (holding the
// child given in the layout file) with the loading layouts above and below it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addViewInternal(mHeaderLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addViewInternal(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected void scrollToEdge(boolean start) {
		mRefreshableView.fullScroll(start ? View.FOCUS_UP : View.FOCUS_DOWN);
	}
}
