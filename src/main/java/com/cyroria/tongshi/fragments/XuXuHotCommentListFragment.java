/*
 * Lists hot comments for the open group in a pull-to-refresh list backed by HotCommentListAdapter.
 * It follows the same pattern as the post feed: pull down to refresh, and load more when the last
 * item shows. The plate value makes a round trip through the arguments Bundle. newInstance and
 * onDestroyView write it, and onCreateView reads it back before deciding whether to build the
 * adapter. A static field keeps the newest instance until it is destroyed, and the public helpers
 * do nothing until onCreateView has set the list and adapter.
 */
package com.cyroria.tongshi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.adapters.HotCommentListAdapter;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.views.MyScrollFrameLayout;
import com.milelix.tongshi.R;

public class XuXuHotCommentListFragment extends BaseFragment {

    private static final int LAST_REPLY = 0;
    private static final int HOT_COMMENT = 1;
    private static final int HOT_POST = 2;
	static XuXuHotCommentListFragment fragment;
	private HotCommentListAdapter mAdapter;
	private PullToRefreshListView mListView;
	MyScrollFrameLayout flMyscoll;
	private HomeActivity activity;
	/**
	 * Starts at 1 and is copied into the arguments by newInstance, so a fresh fragment builds its
	 * adapter. A plate of -1 means no adapter is built.
	 */
	private int plate = 1;
	private boolean firstTime = true;

	private LinearLayout mLlNewPublish;
	private ImageView mIvNewPublish;
	private TextView mTvNewPublish;
	
	private LinearLayout mLlHotPost;
	private ImageView mIvHotPost;
	private TextView mTvHotPost;
	
	private LinearLayout mLlLastReply;
	private ImageView mIvLastReply;
	private TextView mTvLastReply;
	
	private RelativeLayout rlLoading;
	private View mLine ;

	public XuXuHotCommentListFragment() {
	}

	public static XuXuHotCommentListFragment newInstance ( Context context) {
		fragment = new XuXuHotCommentListFragment ( ) ;
		
		// The arguments must exist before saveDataToArguments runs, because it writes into them
		// without a null check.
		fragment.setArguments(new Bundle()) ;
		fragment.saveDataToArguments();
		return fragment ;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the instance the static field still points at clears it, so a newer fragment stays
		// reachable.
		if (fragment == this) {
			fragment = null;
		}
	}

	public void pullFromStart() {
		if (mListView != null) {
			mListView.pullFromStart();
			UIThreadTask.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setRefreshing();
					// After the delay, this sets the refreshing state and also asks the adapter to
					// reload with no refresh view.
					refresh();
				}
			}, 500);
		}
	}
	
	public void refresh() {
		if (mAdapter != null) {
			mAdapter.refresh(null);
		}
	}

	
	public void scrollToTop() {
		if (mListView != null) {
			if (mListView.getRefreshableView().getFirstVisiblePosition() != 0) {
				// When the list is past row 20 and holds more than 20 rows, it jumps to row 20
				// first so the smooth scroll covers at most 20 rows. For example, from row 80 it
				// jumps to 20 and animates to 0.
				if (mAdapter != null
						&& mAdapter.getCount() > 20
						&& mListView.getRefreshableView()
								.getFirstVisiblePosition() > 20)
					mListView.getRefreshableView().setSelection(20);
				mListView.getRefreshableView().smoothScrollToPosition(0);
			}
		}
	}

	
	public void refreshPostById(String id) {
		if (mAdapter != null) {
		}
	}

	
	public void removePostById(String id) {
		if (mAdapter != null) {
		}
	}
	
	private void saveDataToArguments(){
		Bundle bundle = this.getArguments();
		bundle.putInt("plate", this.getPlate());
	}
	
	private void restoreDataFromArguments() {
		Bundle args = getArguments();
		// A missing "plate" key yields -1, which onCreateView treats as no plate, so no adapter is
		// built.
		this.setPlate( args.getInt("plate", -1) );
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Writes the current plate back so the next onCreateView on this instance restores the
		// same value.
		this.saveDataToArguments();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before the plate check below, since it overwrites plate with the value from the
		// arguments.
		this.restoreDataFromArguments();
		activity = (HomeActivity) getActivity();
		// The adapter is built from the activity and the group id. plate only decides whether it
		// is built at all.
		if(this.getPlate() != -1)
			mAdapter = new HotCommentListAdapter(activity, activity,
			UserInfoManager.getOpenGroupid());
		
		View view = inflater.inflate(R.layout.fragment_postlist,
				container, false);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.main_refresh_list);
		flMyscoll = (MyScrollFrameLayout) view.findViewById(R.id.fl_myscoll);
		flMyscoll.setScrollUpOrDownListener(new MyScrollFrameLayout.ScrollUpOrDownListener() {

			@Override
			public void onScrollUpOrDown(Boolean isUp) {
				activity.hideOrShowGradiu(isUp);
			}
		});

		// With no adapter, the list gets no adapter, labels or listeners, and the inflated view is
		// returned as is.
		if (mAdapter == null) {
			LogUtils.e("",
					"PostListAdapter is null. throw NullPointerException?");
		} else {
			mListView.setAdapter(mAdapter);
			mAdapter.refresh(null);

			ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
			endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
			endLayout.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
			endLayout.setReleaseLabel(getString(R.string.glb_pull_up_release_label));
			
			ILoadingLayout startLayout = mListView.getLoadingLayoutProxy(true, false);
			// The header labels add the domain's group name and a fixed suffix to the shared
			// pull-down strings.
			String pullLabel = getString(R.string.glb_pull_down_label)+" "+UserInfoManager.getDomain().getGroupName()+" 同事社区";
			String pullReleaseLabel = getString(R.string.glb_pull_down_release_label)+" "+UserInfoManager.getDomain().getGroupName()+" 同事社区";
			startLayout.setPullLabel(pullLabel);
			startLayout.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
			startLayout.setReleaseLabel(pullReleaseLabel);
			
			mListView.setPullToRefreshOverScrollEnabled(false);
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.setShowViewWhileRefreshing(true);

            mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					if(mAdapter.hasMore()){
						PullToRefreshBase.Mode mode = mListView.getMode();
						// Switching to PULL_FROM_END around setRefreshing makes the refresh start
						// from the footer. The previous mode is restored right after.
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					    
						if(firstTime){
							// Only the first automatic load scrolls to reveal the footer.
							mListView.setRefreshing(true);
					        firstTime = false;
						}else{
							mListView.setRefreshing(false);
						}
						mListView.setMode(mode);
					}else{
						// Without more data, only pull-down remains enabled. Unlike the post feed,
						// no toast is shown.
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
            });
            
            
			mListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
							
						}
					});

			// This OnRefreshListener2 handles pull-down by reloading the adapter and pull-up by
			// loading more while hasMore is true.
			mListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							mAdapter.refresh(refreshView);
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (mAdapter.hasMore()) {
								mAdapter.loadMore(refreshView);
							}
						}
					});
		}
		return view;

	}

	public int getPlate() {
		return plate;
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}
}
