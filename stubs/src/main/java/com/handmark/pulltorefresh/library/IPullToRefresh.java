// Stands in for the pull-to-refresh library's IPullToRefresh: what the adapters call on a list
// they refresh.
package com.handmark.pulltorefresh.library;

public interface IPullToRefresh {

	/**
	 * Ends a refresh: the loading layout closes. Does nothing when no refresh runs.
	 */
	void onRefreshComplete();
}
