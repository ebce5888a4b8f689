/*
 * Shows the posts of one plate for the user's domain group in a pull-to-refresh list with sort
 * strategy 2, and shows a prompt when a successful refresh leaves the list empty. The plate goes
 * through newInstance into the arguments, is restored in onCreateView and saved again when the
 * view is destroyed. The adapter is built only when the plate is not -1; without it the list gets
 * no adapter, labels or listeners. Pulling down forces a batch request, reloads the posts, clears
 * the "home_padge_red" preference and fires a NewMessagesEvent with taskId 1. Reaching the last
 * item or pulling up loads more while the adapter reports more.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.adapters.PostListAdapter;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PreferenceUtils;
import com.cyroria.tongshi.views.MyScrollFrameLayout;
import com.milelix.tongshi.R;

public class LatestListFragment extends BaseFragment {
	private HomeActivity activity;


	private PullToRefreshListView mListView;
	private PostListAdapter mAdapter;

	private RelativeLayout rlLoading;
	private TextView tvEmpty;

	//排序方式切换
	private static final int LAST_REPLY = 0;
	private static final int NEW_PUBLISH = 1;
	private static final int HOT_POST = 2;

	private TextView mTvLastReply;
	private TextView mTvNewPublish;
	private TextView mTvHotPost;
	private ImageView mIvLastReply;
	private ImageView mIvNewPublish;
	private ImageView mIvHotPost;
	private LinearLayout mLlLastReply;
	private LinearLayout mLlNewPublish;
	private LinearLayout mLlHotPost;

	/**
	 * Holds only the instance most recently built by newInstance, until that instance is destroyed.
	 */
	static LatestListFragment fragment;

	/**
	 * Its scroll-direction callback is forwarded to the host activity.
	 */
	MyScrollFrameLayout flMyscoll;
	//标识参数，话题板块的id，默认是-1
	private int plate = -1;
	//第一次使用标识符
	private boolean firstTime = true;

	//同事，最新tab
	@SuppressWarnings("rawtypes")
	public static LatestListFragment newInstance(int plate){
		fragment = new LatestListFragment();
		fragment.setPlate(plate);
		fragment.setArguments(new Bundle());
		fragment.saveDataToArguments();
		return fragment;
	}

	public void pullFromStart() {
		if (mListView != null) {
			// setRefreshing runs 500 ms after pullFromStart, and the runnable reads mListView only
			// when it runs.
			mListView.pullFromStart();

			// Call onRefresh
			UIThreadTask.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, 500L);
		}
	}
	/**refresh postListAdapter
	 * 更新adapter的数据
	 * Refer the adapter to do the job.
	 */
	public void refresh() {
		if (mAdapter != null) {
			// A null refresh view means there is no pull indicator to complete.
			mAdapter.refresh(null);
		}
	}

	/**
	 * ListView滚动到最上面
	 */
	public void scrollToTop() {
		// Does nothing at row 0. Beyond row 20 it first jumps to row 20 and then smooth-scrolls,
		// so a list at row 150 jumps to 20 and then scrolls to 0.
		if (mListView != null && mListView.getRefreshableView().getFirstVisiblePosition() != 0) {
			final int max_previous = 20;
			// Speed up the smooth scroll if back to top
			if (mAdapter != null && mAdapter.getCount() > max_previous
					&& mListView.getRefreshableView().getFirstVisiblePosition() > max_previous) {
				mListView.getRefreshableView().setSelection(max_previous);
			}
			mListView.getRefreshableView().smoothScrollToPosition(0);
		}
	}

	/**
	 * 只更新数据
	 * Refer the adapter to do the job.
	 */
	public void refreshPostById(String postId) {
		// These calls do nothing until onCreateView has built an adapter with a plate other than
		// -1.
		if (mAdapter != null) {
			mAdapter.refreshPostById(postId);
		}
	}
	public void removePostById(String postId) {
		if (mAdapter != null) {
			mAdapter.removePostById(postId);
		}
	}

	private void saveDataToArguments() {
		// Precondition: arguments were set, as newInstance does; otherwise putInt throws on a null
		// bundle.
		Bundle savedInstanceState = this.getArguments();
		savedInstanceState.putInt("plate", getPlate());
	}

	private void restoreDataFromArguments() {
		Bundle savedInstanceState = this.getArguments();
		// Uses -1 when the key is absent, which later stops the adapter from being built.
		int plate = savedInstanceState.getInt("plate", -1);
		setPlate(plate);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveDataToArguments();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only while it still points here, so destroying an older
		// instance leaves a newer one in place.
		if (fragment == this) {
			fragment = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
		restoreDataFromArguments();
		activity = (HomeActivity) getActivity();
		if (getPlate() != -1) {
			// Unlike JiangHuFragment, posts are loaded for the domain's group id.
			mAdapter = new PostListAdapter(activity,getPlate(),UserInfoManager.getDomain().getGroupId());
		}
		View view = inflater.inflate(R.layout.fragment_postlist, container, false);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		mListView = (PullToRefreshListView) view.findViewById(R.id.main_refresh_list);
		flMyscoll = (MyScrollFrameLayout) view.findViewById(R.id.fl_myscoll);
		flMyscoll.setScrollUpOrDownListener(new MyScrollFrameLayout.ScrollUpOrDownListener() {
			@Override
			public void onScrollUpOrDown(Boolean isUp) {
				activity.hideOrShowGradiu(isUp);
			}
		});
		if (mAdapter == null) {
			// Only logs the problem; the list is left without an adapter or listeners, and the
			// empty prompt is never updated.
			LogUtils.e("", "PostListAdapter is null. throw NullPointerException?");
		} else {
			mListView.setAdapter(mAdapter);
			//设置排序的方式(最后最） 最热
			mAdapter.setStrategy(2);
			mAdapter.refresh(null);

			ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
			endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
			endLayout.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
			endLayout.setReleaseLabel(getString(R.string.glb_pull_up_release_label));

			ILoadingLayout startLayout = mListView.getLoadingLayoutProxy(true, false);
			// The top labels append the domain group name followed by " 同事社区".
			String labelPullDown = getString(R.string.glb_pull_down_label) + " "
					+ UserInfoManager.getDomain().getGroupName() + " 同事社区";
			String labelRelease = getString(R.string.glb_pull_down_release_label) + " "
					+UserInfoManager.getDomain().getGroupName() + " 同事社区";

			startLayout.setPullLabel(labelPullDown);
			startLayout.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
			startLayout.setReleaseLabel(labelRelease);

			mListView.setPullToRefreshOverScrollEnabled(false);

			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);


			// 刷新的时候是否显示刷新获取的布局，默认是false
			mListView.setShowViewWhileRefreshing(true);

			//滑动监听
			mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					// Switches to PULL_FROM_END only around setRefreshing, so the refresh starts
					// from the bottom loader, then restores the earlier mode; true is passed only
					// on the first call.
					if (mAdapter.hasMore()) {
						PullToRefreshBase.Mode mode = mListView.getMode();
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						if(firstTime){
							mListView.setRefreshing(true);
							firstTime = false;
						}else{
							mListView.setRefreshing(false);
						}

						mListView.setMode(mode);
					}
				}
			});


			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				}
			});

			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					BatchManager.forceRequest();
					mAdapter.refresh(refreshView);
					//去掉同事的红点
					PreferenceUtils.putBoolean(TongshiApplication.getContext(), "home_padge_red", false);

					NewMessagesEvent event = new NewMessagesEvent();
					// taskId is static, so this sets it for the class; this tab uses 1, and
					// JiangHuFragment uses 3.
					NewMessagesEvent.taskId = 1;
					EventManager.fire(event);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Nothing is requested when the adapter reports no more pages.
					if (mAdapter.hasMore()) {
						mAdapter.loadMore(refreshView);
					}
				}
			});
			// The empty prompt is updated only after a successful refresh; completing a load-more
			// changes nothing here.
			mAdapter.setrefreshCompleteListener(new PostListAdapter.refreshCompleteListener() {
				@Override
				public void onRefreshComplete(boolean success) {
					//  获取数据完成
					if(success){
						setTvEmptVisibility();
					}
				}

				@Override
				public void onLoadMoreComlete(boolean success) {
				}
			});
		}

		return view;
	}

	/**
	 * 同事社区获取数据为空 时显示
	 * 
	 */
	public void setTvEmptVisibility() {
		// Needs mAdapter and tvEmpty, so it should run only after onCreateView with a plate other
		// than -1. INVISIBLE keeps the text's layout space, whereas GONE would not.
		if(mAdapter.isEmpty()){
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText("今天有神马新鲜事儿，快来分享一下吧！");
		}else{
			tvEmpty.setVisibility(View.INVISIBLE);
		}
	}

	public int getPlate() {
		return plate;
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}
}
