package com.cyroria.tongshi.views.pulltorefresh;

import android.view.View;

/**
 * Implemented by wrapped adapter views so callers can choose which setEmptyView runs: the
 * container's own or the wrapped view's.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls PullToRefreshBase's real setEmptyView method, rather than the one
     * overriden in AdapterView
     * 
     * @param emptyView
     *            - View to set as Empty View
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * Calls the Empty View method on the Wrapped View
     * 
     * @param emptyView
     *            - View to set as Empty View
     * @see AdapterView#setEmptyView(View emptyView)
     */
    public void setEmptyView(View emptyView);
}
