/*
 * Lists posts for the guest home page in a pull-to-refresh list whose order is chosen by a
 * numbered strategy. onCreateView restores the plate from the arguments and builds a
 * GuestPostListAdapter only when the plate is not -1. It then adds a full-size placeholder footer,
 * selects strategy 1 and refreshes. Pulling down forces a batch request and refreshes, and pulling
 * up loads more while the adapter reports more. Tab clicks restyle the header tabs, mark the
 * hosting GuestHomeActivity as loading and refresh with the matching strategy. A static field
 * holds the newest instance, and onDestroy clears it.
 */
package com.cyroria.tongshi.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.activities.GuestHomeActivity;
import com.cyroria.tongshi.adapters.GuestPostListAdapter;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.views.MyScrollFrameLayout;
import com.milelix.tongshi.R;

/**
 *    描 述 : 个人主页中的看她发帖、看他回帖
 */
public class GuestPostListFragment extends BaseFragment {
	private PullToRefreshListView mListView;
	private GuestPostListAdapter mAdapter;
	private int plate = -1;
	
	private boolean firstTime = true;
	/**
	 * Tab indices used by upSelecteSate. Each click handler sets the adapter strategy to the index
	 * plus one; for example, HOT_POST (2) uses strategy 3.
	 */
	private static final int LAST_REPLY = 0;
	private static final int NEW_PUBLISH = 1;
	private static final int HOT_POST = 2;
	private LinearLayout mLlHotPost;
	private LinearLayout mLlNewPublish;
	private LinearLayout mLlLastReply;
	private TextView mTvHotPost;
	private TextView mTvNewPublish;
	private TextView mTvLastReply;
	private ImageView mIvHotPost;
	private ImageView mIvNewPublish;
	private ImageView mIvLastReply;
	private View mLine;
	/**
	 * Set in onCreateView; the cast requires the host activity to be a GuestHomeActivity.
	 */
	private GuestHomeActivity activity;
	MyScrollFrameLayout flMyscoll;
	private RelativeLayout rlLoading;
	/**
	 * Reassigned by every newInstance call to the newest instance.
	 */
	static GuestPostListFragment fragment;
	/**
	 * The arguments Bundle must exist before saveDataToArguments writes the plate into it.
	 */
	public static GuestPostListFragment newInstance(int plate) {
		fragment = new GuestPostListFragment();
		fragment.setPlate(plate);
		Bundle args = new Bundle();
		fragment.setArguments(args);
		fragment.saveDataToArguments();
		return fragment;
	}
	
	/**
	 * Updates the stored plate. When the adapter exists, it also switches the adapter's plate,
	 * reloads cached rows and forces a refresh, in that order. Before the view exists, only the
	 * field changes.
	 */
	public void changPlate(int plate)
	{
		this.setPlate(plate);
		if (mAdapter != null) {
			mAdapter.changePlate(plate);
			// load from DB
			mAdapter.loadAllFromDb();
			// force refresh
			mAdapter.refresh(null);
		}
	}
	
	public void pullFromStart() {
		if (mListView != null) {
			mListView.pullFromStart();
			// After 500 ms the list enters refreshing state, and the refresh listener set in
			// onCreateView then triggers the adapter.
			UIThreadTask.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setRefreshing();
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
	 * Scroll to Top
	 */
	public void scrollToTop() {
		if ((mListView != null) && (mListView.getRefreshableView().getFirstVisiblePosition() != 0)) {
			// Jumping to row 20 first keeps the smooth scroll short: from row 300 it animates only
			// 20 rows.
			if ((mAdapter != null) && (mAdapter.getCount() > 20 && mListView.getRefreshableView().getFirstVisiblePosition() > 20)) {
				mListView.getRefreshableView().setSelection(20);
			}			
			mListView.getRefreshableView().smoothScrollToPosition(0); 
		}
	}
	
	/**
	 * Ignored until onCreateView has created the adapter.
	 */
	public void refreshPostById(String id) {
		if (mAdapter != null) {
			mAdapter.refreshPostById(id);
		}
	}
	
	public void removePostById(String postId) {
		if (mAdapter != null) {
			mAdapter.removePostById(postId);
		}
	}
	
	/**
	 * Needs the arguments Bundle, which newInstance creates before the first call.
	 */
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
		// Stores the plate again so a rebuilt view restores the same value.
		saveDataToArguments();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so destroying an older
		// instance leaves the newest one in place.
		if (fragment == this) {
			fragment = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		restoreDataFromArguments();
		activity = (GuestHomeActivity) getActivity();
		// PostListAdapter
		if (this.getPlate() != -1) {
			// The plate only decides whether an adapter is created; the adapter itself receives
			// 999 and the group id of the current domain.
			mAdapter = new GuestPostListAdapter(getActivity(), 999, UserInfoManager.getDomain().getGroupId());
		}
		
		View view = inflater.inflate(R.layout.fragment_guest_postlist, container, false);	
		// Refresh List
		mListView = (PullToRefreshListView)view.findViewById(R.id.main_refresh_list);
		flMyscoll = (MyScrollFrameLayout) view
				.findViewById(R.id.fl_myscoll);
		flMyscoll.setScrollUpOrDownListener(new MyScrollFrameLayout.ScrollUpOrDownListener() {
			@Override
			public void onScrollUpOrDown(Boolean isUp) {
			}
		});
		
		if (mAdapter == null) {
			LogUtils.e("", "PostListAdapter is null. throw NullPointerException?");
		} else {
			/** 占位view **/
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			// The footer is added before setAdapter, because ListView before API 19 rejects
			// footers added after an adapter is set. Its MATCH_PARENT layout params let it fill
			// the list's height.
			View footer=View.inflate(TongshiApplication.getContext(), R.layout.guestpostlist_footer, null);
			footer.setLayoutParams(params);
			ListView lv = mListView.getRefreshableView();
			lv.addFooterView(footer);
			mListView.setAdapter(mAdapter);
			// Strategy 1 is the same one the LAST_REPLY tab sets, so the first load uses that
			// tab's strategy.
			mAdapter.setStrategy(1);
			mAdapter.refresh(null);
			
			// LoadingLayout
			ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
			endLabels.setPullLabel(getString(R.string.glb_pull_up_label));					// 刚下拉时，显示的提示
			endLabels.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));		// 刷新时
			endLabels.setReleaseLabel(getString(R.string.glb_pull_up_release_label));				// 下来达到一定距离时，显示的提示
			
			ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
			String pullLabel = getString(R.string.glb_pull_down_label);
			String releaseLabel = getString(R.string.glb_pull_down_release_label);
			
			startLabels.setPullLabel(pullLabel);							// 刚下拉时，显示的提示
			startLabels.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));		// 刷新时
			startLabels.setReleaseLabel(releaseLabel);								// 下来达到一定距离时，显示的提示
			
			// Scene
			mListView.setPullToRefreshOverScrollEnabled(false);
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.setShowViewWhileRefreshing(true);
			
			// The OnRefreshListener2 set next replaces this listener, so pull gestures reach only
			// that one.
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {}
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
					// Pull-up does nothing when the adapter reports no more items.
					if(mAdapter.hasMore()) {
						
						mAdapter.loadMore(refreshView);
					}
				}
			});
		}
		
		return view;
	}

	
	
	/**
	 * Needs initHeaderTabView and onCreateView to have run first, because every handler uses the
	 * tab views, the activity and the adapter.
	 */
	private void initListnener() {
		mLlHotPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.d("mLlHotPost");
				// Every tab click follows the same order: restyle the tabs, mark the activity as
				// loading, set the strategy, then refresh so the new strategy applies.
				upSelecteSate(HOT_POST);
				activity.setDataLoading(true);
				mAdapter.setStrategy(3);
				mAdapter.refresh(null);
			}
		});

		mLlNewPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.d("mLlNewPublish");
				upSelecteSate(NEW_PUBLISH);
				activity.setDataLoading(true);
				mAdapter.setStrategy(2);
				mAdapter.refresh(null);
			}
		});
		
		mLlLastReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.d("mLlLastReply");
				upSelecteSate(LAST_REPLY);
				activity.setDataLoading(true);
				mAdapter.setStrategy(1);
				mAdapter.refresh(null);
			}
		});
	}
	
	private void upSelecteSate(int pos) {
		// All three tabs are reset first so that only the chosen one stays highlighted; a pos
		// outside 0 to 2 leaves every tab reset.
		restoreStyle();
		switch (pos) {
		case 0:
			mTvLastReply.setTextColor(getResources().getColor(R.color.blue_login));
			mIvLastReply.setVisibility(View.VISIBLE);
			break;
			
		case 1:
			mTvNewPublish.setTextColor(getResources().getColor(R.color.blue_login));
			mIvNewPublish.setVisibility(View.VISIBLE);
			break;
			
		case 2:
			mTvHotPost.setTextColor(getResources().getColor(R.color.blue_login));
			mIvHotPost.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	private void restoreStyle() {
		// Default style: one fixed text color and hidden indicator icons for all three tabs.
		mTvHotPost.setTextColor(Color.parseColor("#999999"));
		mTvNewPublish.setTextColor(Color.parseColor("#999999"));
		mTvLastReply.setTextColor(Color.parseColor("#999999"));
		mIvHotPost.setVisibility(View.INVISIBLE);
		mIvNewPublish.setVisibility(View.INVISIBLE);
		mIvLastReply.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Looks up the tab views in the given header. upSelecteSate, restoreStyle and the click
	 * handlers need these fields set first.
	 */
	private void initHeaderTabView(View header) {
		mLlHotPost = (LinearLayout) header.findViewById(R.id.fragment_postlist_hotpost);
		mLlNewPublish = (LinearLayout) header.findViewById(R.id.fragment_postlist_newpost);;
		mLlLastReply = (LinearLayout) header.findViewById(R.id.fragment_postlist_newreply);
		
		mTvHotPost = (TextView) header.findViewById(R.id.fragment_postlist_hotpost_tv);
		mTvNewPublish = (TextView) header.findViewById(R.id.fragment_postlist_newpost_tv);
		mTvLastReply = (TextView) header.findViewById(R.id.fragment_postlist_newreply_tv);
		
		mIvHotPost = (ImageView) header.findViewById(R.id.fragment_postlist_hotpost_iv);
		mIvNewPublish = (ImageView) header.findViewById(R.id.fragment_postlist_newpost_iv);
		mIvLastReply = (ImageView) header.findViewById(R.id.fragment_postlist_newreply_iv);
		
		mLine = header.findViewById(R.id.view_line);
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
	
	public void showOrHideLine(boolean isShow) {
		// mLine stays null until initHeaderTabView runs, so calls made before then are ignored.
		if (mLine == null) {
			return;
		}
		if (isShow) {
			mLine.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the line's space from the layout, not just its drawing.
			mLine.setVisibility(View.GONE);
		}
	}
}
