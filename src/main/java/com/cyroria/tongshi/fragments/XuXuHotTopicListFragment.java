/*
 * Shows a pull-to-refresh list of posts through a PostListAdapter that onCreateView builds and
 * wires up, and that the host HomeActivity drives through the public methods. The plate value
 * lives in the argument Bundle: newInstance writes it, onCreateView reads it back, and
 * onDestroyView writes it again. Pulling down forces a BatchManager request and refreshes the
 * adapter. Reaching the last row, or pulling up, loads more rows while the adapter reports that
 * more exist.
 */
package com.cyroria.tongshi.fragments;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.adapters.PostListAdapter;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.views.MyScrollFrameLayout;
import com.cyroria.tongshi.views.MyScrollFrameLayout.ScrollUpOrDownListener;
import com.milelix.tongshi.R;

public class XuXuHotTopicListFragment extends BaseFragment {
	private static final int LAST_REPLY = 0;// 最新回复
	private static final int NEW_PUBLISH = 1;// 最新发布
	private static final int HOT_POST = 2;// 热门帖子
	/**
	 * Defaults to HOT_POST (2), and newInstance stores that in the arguments, so onCreateView
	 * normally reads a value other than -1 and creates the adapter.
	 */
	private int plate = HOT_POST;
	private PullToRefreshListView mListView;
	private PostListAdapter mAdapter;
	/**
	 * Set by newInstance to the newest instance. onDestroy clears it only if it still points at
	 * the instance being destroyed, so destroying an older instance leaves a newer one reachable.
	 */
	static XuXuHotTopicListFragment fragment;

	private HomeActivity activity;
	/**
	 * One-shot flag: only the first automatic load at the list end asks the list to scroll to the
	 * footer.
	 */
	private boolean firstTime = true;
	private View mLine;

	private LinearLayout mLlLastReply;// 最新回复
	private TextView mTvLastReply;// 最新回复
	private ImageView mIvLastReply;// 最新回复
	private LinearLayout mLlNewPublish;// 最新发布
	private TextView mTvNewPublish;// 最新发布
	private ImageView mIvNewPublish;// 最新发布
	private LinearLayout mLlHotPost;// 热门帖子
	private TextView mTvHotPost;// 热门帖子
	private ImageView mIvHotPost;// 热门帖子
	private RelativeLayout rlLoading;// 加载中
	MyScrollFrameLayout flMyscoll;

	public static XuXuHotTopicListFragment newInstance() {
		fragment = new XuXuHotTopicListFragment();
		fragment.setArguments(new Bundle());
		// This call must follow setArguments, because saveDataToArguments writes into
		// getArguments() and would throw on a null Bundle.
		fragment.saveDataToArguments();
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fragment == this) {
			fragment = null;
		}
	}
	
	/**
	 * The plate is set on this instance.
	 * It reaches the arguments only in onDestroyView. Before the view exists there is no adapter,
	 * and only the plate changes.
	 */
	public void changPlate(int plate) {
		setPlate(plate);
		if (mAdapter != null) {
			mAdapter.changePlate(plate);
			mAdapter.loadAllFromDb();
			mAdapter.refresh(null);
		}
	}

	public void pullFromStart() {
		if (mListView != null) {
			mListView.pullFromStart();
			// Runs 500 ms after pullFromStart. mListView is read when the task runs, not when it
			// is posted.
			UIThreadTask.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setRefreshing();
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
		if (mListView != null
				&& mListView.getRefreshableView().getFirstVisiblePosition() != 0) {
			// When the first visible row is past 20 in a list of more than 20 rows, the list first
			// jumps to row 20 so the smooth scroll covers at most 20 rows. From row 150, for
			// example, it jumps to 20 and then glides to 0.
			if (mAdapter != null && mAdapter.getCount() > 20
					&& mListView.getRefreshableView().getFirstVisiblePosition() > 20) {
				mListView.getRefreshableView().setSelection(20);
			}
			mListView.getRefreshableView().smoothScrollToPosition(0);
		}
	}

	public void refreshPostById(String id) {
		if (mAdapter != null) {
			mAdapter.refreshPostById(id);
		}
	}

	public void removePostById(String id) {
		if (mAdapter != null) {
			mAdapter.removePostById(id);
		}
	}

	private void saveDataToArguments() {
		Bundle bundle = getArguments();
		bundle.putInt("plate", getPlate());
	}

	private void restoreDataFromArguments() {
		Bundle bundle = getArguments();
		// A missing key yields -1, and onCreateView then builds no adapter.
		setPlate(bundle.getInt("plate", -1));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveDataToArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		restoreDataFromArguments();
		activity = (HomeActivity) getActivity();

		if (getPlate() != -1) {
			// The adapter gets the fixed value 999, not the stored plate. The stored plate only
			// decides whether an adapter is made at all.
			mAdapter = new PostListAdapter(activity, 999,
							UserInfoManager.getOpenGroupid());
		}

		View view = inflater.inflate(R.layout.fragment_postlist, container,
				false);

		mListView = (PullToRefreshListView) view
				.findViewById(R.id.main_refresh_list);
		flMyscoll=(MyScrollFrameLayout) view.findViewById(R.id.fl_myscoll);
		
		flMyscoll.setScrollUpOrDownListener(new ScrollUpOrDownListener() {

			@Override
			public void onScrollUpOrDown(Boolean murl) {
				activity.hideOrShowGradiu(murl);
			}
		});
		
		// Without an adapter the error is only logged, and the view is returned with no adapter,
		// labels or listeners.
		if (mAdapter == null) {
			LogUtils.e("", "PostListAdapter is null. throw NullPointerException?");
		} else {
			
			mListView.setAdapter(mAdapter);
			mAdapter.setStrategy(3);
			mAdapter.refresh(null);

			ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
			endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
			endLayout.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
			endLayout.setReleaseLabel(getString(R.string.glb_pull_up_release_label));

			ILoadingLayout startLayout = mListView.getLoadingLayoutProxy(true, false);
			// The pull and release labels end with the current group name and a fixed suffix. The
			// refreshing label is the plain string resource.
			String pullLabel = getString(R.string.glb_pull_down_label) + " "	+ UserInfoManager.getDomain().getGroupName() + " 同事社区";

			String releaseLabel = getString(R.string.glb_pull_down_release_label) + " "	+ UserInfoManager.getDomain().getGroupName() + " 同事社区";
			startLayout.setPullLabel(pullLabel);
			startLayout.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
			startLayout.setReleaseLabel(releaseLabel);

			mListView.setPullToRefreshOverScrollEnabled(false);
			// Only pulling from the top is enabled. Loading at the end is started by the last-item
			// listener below.
			mListView.setMode(Mode.PULL_FROM_START);
			mListView.setShowViewWhileRefreshing(true);

			mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					if (mAdapter.hasMore()) {
						// The mode is switched to PULL_FROM_END just long enough for setRefreshing
						// to act on the footer, then restored. The boolean argument chooses
						// whether the list scrolls to show the footer, and it is true only the
						// first time.
						Mode currentMode = mListView.getMode();
						mListView.setMode(Mode.PULL_FROM_END);
						if(firstTime){
							mListView.setRefreshing(true);
							firstTime=false;
						}else{
							mListView.setRefreshing(false);
						}
						mListView.setMode(currentMode);
					}
				}
			});

			mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				}
			});

			mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// A forced BatchManager request comes first. The adapter refresh here gets
						// the refreshing view instead of the null used elsewhere.
						BatchManager.forceRequest();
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
