/*
 * Shows friend requests in a pull-to-refresh list for one plate value, which is kept in the
 * fragment arguments so it survives view recreation. onCreateView restores the plate and builds a
 * FriendReqListAdapter only when the plate is not -1. It then loads cached rows from the database
 * and asks the adapter to refresh. Pulling down forces a batch request and refreshes. Reaching the
 * last row while the adapter has more briefly switches the list to end mode so that more rows
 * load. The public refresh, load and scroll methods do nothing until the view and adapter exist.
 */
package com.cyroria.tongshi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.adapters.FriendReqListAdapter;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.milelix.tongshi.R;

public class FriendReqListFragment extends BaseFragment {
	private PullToRefreshListView mListView;
	private FriendReqListAdapter mAdapter;
	/**
	 * -1 means no plate was set; onCreateView then creates no adapter, and the list stays empty
	 * behind the loading overlay.
	 */
	private int plate = -1;
	/**
	 * Only the first end-of-list trigger scrolls the list to the loading view; later triggers
	 * enter refreshing state without scrolling.
	 */
	private boolean firstTime = true;
	FrameLayout rlLoading;
	TextView tvEmpty;
	
	/**
	 * The arguments Bundle must be set before saveDataToArguments writes the plate into it, so
	 * that restoreDataFromArguments can read it back in onCreateView.
	 */
	public static FriendReqListFragment newInstance(int plate) {
		FriendReqListFragment fragment = new FriendReqListFragment();
		fragment.setPlate(plate);
		Bundle args = new Bundle();
		fragment.setArguments(args);
		fragment.saveDataToArguments();
		LogUtils.d("FriendReqListFragment newInstance");
		return fragment;
	}
	
	public void pullFromStart() {
		if (mListView != null) {
			mListView.pullFromStart();
			
			// After 500 ms the list is put into refreshing state and the adapter refreshes, which
			// gives the pull animation time to start.
			UIThreadTask.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setRefreshing();
					refresh();
				}
			}, 500);
		}
	}
	
	/**
	 * force refresh
	 */
	public void refresh() {
		if (mAdapter != null) {
			mAdapter.refresh(null);
		}
	}
	
	/**
	 * Load from DB only
	 */
	public void loadFromDb() {
		if (mAdapter != null) {
			mAdapter.loadAllFromDb();
		}
	}
	
	/**
	 * Scroll to Top
	 */
	public void scrollToTop() {
		// Example: with 200 rows and the first visible row at 150, the list jumps to row 20 and
		// then smooth-scrolls only 20 rows to the top. At row 10 it smooth-scrolls directly, and
		// at row 0 nothing happens.
		if ((mListView != null) && (mListView.getRefreshableView().getFirstVisiblePosition() != 0)) {
			if ((mAdapter != null) && (mAdapter.getCount() > 20 && mListView.getRefreshableView().getFirstVisiblePosition() > 20)) {
				mListView.getRefreshableView().setSelection(20);
			}			
			mListView.getRefreshableView().smoothScrollToPosition(0); 
		}
	}
	
	private void saveDataToArguments() {
		Bundle args = this.getArguments();
		args.putInt("plate", this.getPlate());
	}

	private void restoreDataFromArguments() {
		Bundle args = this.getArguments();
		this.setPlate(args.getInt("plate", -1));
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saves the plate again so the next onCreateView, after the view is rebuilt, restores the
		// same value.
		saveDataToArguments();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before the plate is read below; a missing key yields -1.
		restoreDataFromArguments();
		View view = inflater.inflate(R.layout.fragment_forum, container, false);	
		 tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		 rlLoading = (FrameLayout) view.findViewById(R.id.fl_loading);
		// The loading overlay stays visible until setTvEmptVisibility hides it.
		rlLoading.setVisibility(View.VISIBLE);
		// FriendReqListAdapter
		if (this.getPlate() != -1) {
			mAdapter = new FriendReqListAdapter(getActivity(), this.getPlate(), this);
			// Cached rows are loaded first so the list has content while refresh(null) below
			// fetches new data.
			mAdapter.loadAllFromDb();
		}
		
		// Refresh List
		mListView = (PullToRefreshListView)view.findViewById(R.id.main_refresh_list);
		
		if (mAdapter == null) {
			LogUtils.e("", "FriendReqListAdapter is null. throw NullPointerException?");
		} else {
			mListView.setAdapter(mAdapter);
			mAdapter.refresh(null);
			
			// LoadingLayout
			ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
			String pullLabel = getString(R.string.glb_pull_down_label) + " 私信申请";
			String releaseLabel = getString(R.string.glb_pull_down_release_label) + " 私信申请";
			
			startLabels.setPullLabel(pullLabel);							// 刚下拉时，显示的提示
			startLabels.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));		// 刷新时
			startLabels.setReleaseLabel(releaseLabel);								// 下来达到一定距离时，显示的提示
			
			// Scene
			mListView.setPullToRefreshOverScrollEnabled(false);
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.setShowViewWhileRefreshing(true);
			mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					// The mode is PULL_FROM_END only during the setRefreshing call, so the end
					// loading view is used and the refresh listener takes its pull-up branch to
					// load more. The original mode is restored right after, so the user can still
					// pull only from the start.
					if(mAdapter.hasMore()) {
						PullToRefreshBase.Mode currentMode = mListView.getMode();
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						if(firstTime){
							mListView.setRefreshing(true);
							firstTime = false;
						}else{
							mListView.setRefreshing(false);
						}
						mListView.setMode(currentMode);
					}
				}
			});
			
			// Drop down to start refreshing
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull-down forces a BatchManager request before the adapter refreshes with
					// this refresh view.
					BatchManager.forceRequest();
					mAdapter.refresh(refreshView);
				}
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if(mAdapter.hasMore()) {
						mAdapter.loadMore(refreshView);
					}
				}
			});
		}
		
		return view;
	}

	/**
	 *设置tv 是否可见
	 */
	public void setTvEmptVisibility(){
		// Needs onCreateView to have run and an adapter to exist. The overlay is shown and then
		// hidden in the same call, so it ends up gone. The hint text appears only when the adapter
		// has no rows.
		rlLoading.setVisibility(View.VISIBLE);
		if(mAdapter.isEmpty())
		{
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText("有事找TA私聊?先要申请好友哦!");
		}else{
			tvEmpty.setVisibility(View.INVISIBLE);
		}
		rlLoading.setVisibility(View.GONE);
	}



	/**
	 * @return the plate
	 */
	public int getPlate() {
		return plate;
	}

	/**
	 * @param plate the plate to set
	 */
	public void setPlate(int plate) {
		this.plate = plate;
	}
}
