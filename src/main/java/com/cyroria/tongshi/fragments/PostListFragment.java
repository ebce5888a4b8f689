/*
 * Shows the posts of one plate in a PullToRefreshListView backed by PostListAdapter. onCreateView
 * restores the plate from arguments and builds the adapter only when the plate is not -1. The
 * adapter first loads cached rows from the database and then requests a refresh. Pulling down
 * forces a batch request, refreshes the adapter, clears a badge preference and fires a
 * NewMessagesEvent. Reaching the last row while the adapter has more switches the list briefly to
 * bottom mode so that a load-more runs. The public methods forward to the list or adapter and skip
 * the call while those are still null.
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

public class PostListFragment extends BaseFragment {

	private PullToRefreshListView mListView;

	private PostListAdapter mAdapter;
	private TextView tvEmpty;
	private HomeActivity activity;
	private int plate = -1;
	private boolean firstTime = true;
	/**
	 * Holds the instance most recently built by newInstance; onDestroy clears it only if the
	 * destroyed instance is still the one held.
	 */
	static PostListFragment fragment = null;
	private RelativeLayout rlLoading; // 帖子主页加载页面
	MyScrollFrameLayout flMyscoll;

	private final static int LAST_REPLY = 0;
	private final static int NEW_PUBLISH = 1;
	private final static int HOT_POST = 2;

	private LinearLayout mLlLastReply;// 最新回复
	private LinearLayout mLlNewPublish;// 最新发表
	private LinearLayout mLlHotPost;// 热门帖子

	private ImageView mIvLastReply;// 最新回复ICON
	private ImageView mIvNewPublish;// 最新发表ICON
	private ImageView mIvHotPost;// 热门发表ICON

	private TextView mTvLastReply;// 最新回复TV
	private TextView mTvNewPublish;// 最新发表TV
	private TextView mTvHotPost;// 热门发表TV

	/**
	 * setArguments must come before saveDataToArguments, which writes the plate into
	 * getArguments().
	 */
	public static PostListFragment newInstance(int plate) {
		fragment = new PostListFragment();

		fragment.setPlate(plate);
		fragment.setArguments(new Bundle());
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
	 * Sets plate on this instance. With no adapter yet, only the plate
	 * changes. Otherwise cached rows are reloaded from the database before the network refresh.
	 */
	public void changPlate(int plate) {
		setPlate(plate);
		if (mAdapter != null) {
			mAdapter.changePlate(plate);
			mAdapter.loadAllFromDb();
			mAdapter.refresh(null);
		}
	}

	/**
	 * Starts the pull on the list, then after 500 ms asks it to show the refreshing state on the
	 * UI thread; the runnable reads mListView when it runs.
	 */
	public void pullFromStart() {
		if (mListView != null) {
			mListView.pullFromStart();
			long delay = 500;
			UIThreadTask.postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, delay);
		}
	}

	public void refresh() {
		if (mAdapter != null) {
			mAdapter.refresh(null);
		}
	}

	/**
	 * When the first visible row is past 20 and the list has more than 20 rows, it jumps to row 20
	 * before smooth-scrolling to the top, so the animation covers at most 20 rows. For example,
	 * from row 150 it selects row 20 and then scrolls 20 rows to 0. Nothing happens if the list is
	 * already at row 0.
	 */
	public void scrollToTop() {

		if (mListView != null
				&& mListView.getRefreshableView().getFirstVisiblePosition() != 0) {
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

	/**
	 * Requires non-null arguments, which newInstance provides.
	 */
	private void saveDataToArguments() {
		Bundle arguments = getArguments();
		arguments.putInt("plate", getPlate());
	}

	private void restoreDataFromArguments() {
		Bundle arguments = getArguments();
		// -1 is returned when no plate was saved, and onCreateView then skips building the
		// adapter.
		this.setPlate(arguments.getInt("plate", -1));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveDataToArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// Restores the plate first because the adapter construction below depends on it.
		restoreDataFromArguments();
		activity = (HomeActivity) getActivity();

		// With plate -1 no adapter is built, so the list gets no adapter and none of the listeners
		// below are attached.
		if (getPlate() != -1) {
			mAdapter = new PostListAdapter(activity, getPlate(), UserInfoManager
					.getDomain().getGroupId());

			// Cached rows are loaded before the adapter is attached, so the list has content
			// before the network refresh completes.
			mAdapter.loadAllFromDb();
		}

		View view = inflater
				.inflate(R.layout.fragment_postlist, container, false);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);

		mListView = (PullToRefreshListView) view
				.findViewById(R.id.main_refresh_list);
		flMyscoll = (MyScrollFrameLayout) view.findViewById(R.id.fl_myscoll);
		flMyscoll
				.setScrollUpOrDownListener(new MyScrollFrameLayout.ScrollUpOrDownListener() {

					@Override
					public void onScrollUpOrDown(Boolean isUp) {
						// Reports each scroll direction from the frame layout to the activity.
						activity.hideOrShowGradiu(isUp);
					}
				});
		if (mAdapter == null) {
			LogUtils.e("", "PostListAdapter is null. throw NullPointerException?");
		} else {
			mListView.setAdapter(mAdapter);
			mAdapter.setStrategy(1);
			mAdapter.refresh(null);

			// The (false, true) arguments select only the footer loading layout; (true, false)
			// further down selects only the header.
			ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false,
					true);
			endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
			endLayout
					.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
			endLayout.setReleaseLabel(getString(R.string.glb_pull_up_release_label));

			ILoadingLayout startLayout = mListView.getLoadingLayoutProxy(true,
					false);
			// The pull-down labels add the user's group name, taken from the domain, after the
			// standard label text.
			String upLabel = getString(R.string.glb_pull_down_label) + " "
					+ UserInfoManager.getDomain().getGroupName()
					+ " " + "同事社区";
			String upReleaseLabel = getString(R.string.glb_pull_down_release_label)
					+ " "
					+ UserInfoManager.getDomain().getGroupName()
					+ " " + "同事社区";

			startLayout.setPullLabel(upLabel);
			startLayout.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
			startLayout.setReleaseLabel(upReleaseLabel);
			// 取消拖动极限
			mListView.setPullToRefreshOverScrollEnabled(false);
			// Only top pulls are enabled; loading at the bottom is started from the last-item
			// listener instead of by the user pulling.
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.setShowViewWhileRefreshing(true);
			mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {

					// When more pages exist, the mode is switched to PULL_FROM_END so that
					// setRefreshing targets the footer and triggers onPullUpToRefresh, and then
					// the saved mode is restored. The boolean is the library's doScroll flag, so
					// only the first load animates the footer into view.
					if (mAdapter.hasMore()) {
						PullToRefreshBase.Mode mode = mListView.getMode(); // 记住当前Mode
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // 从底部刷新会触发下拉刷新
						if (firstTime) {
							mListView.setRefreshing(true); // 第一次进入滑动到底部，自动加载更多
							firstTime = false;
						} else {
							mListView.setRefreshing(false); // 显示正在刷新 和失败报错的header
						}

						mListView.setMode(mode); // 还原Mode
					}
				}
			});
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				}
			});
			// OnRefreshListener2 gives separate callbacks for top and bottom refreshes, and
			// setting it replaces any refresh listener set earlier on the list.
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Forces a batch request before the adapter refresh so the pull-down is not
					// held back by batching.
					BatchManager.forceRequest();
					mAdapter.refresh(refreshView);
					// Clears the stored home badge flag, then fires a NewMessagesEvent after
					// setting the static taskId on the event class rather than on the instance.
					PreferenceUtils.putBoolean(TongshiApplication.getContext(),
							"home_padge_red", false);
					NewMessagesEvent event = new NewMessagesEvent();
					NewMessagesEvent.taskId = 1;
					EventManager.fire(event);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Checked again here because the bottom refresh can also start from the
					// library itself, not only from the last-item listener.
					if (mAdapter.hasMore()) {
						mAdapter.loadMore(refreshView);
					}
				}
			});
			mAdapter.setrefreshCompleteListener(new PostListAdapter.refreshCompleteListener() {

				@Override
				public void onRefreshComplete(boolean ishint) {
					// The empty-state text is updated only when the adapter passes true.
					if (ishint) {
						setTvEmptVisibility();
					}
				}

				@Override
				public void onLoadMoreComlete(boolean ishint) {
				}
			});
		}
		return view;
	}

	/**
	 * Needs a non-null adapter; INVISIBLE hides the text but keeps its layout space.
	 */
	public void setTvEmptVisibility() {
		if (mAdapter.isEmpty()) {
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText("还不更新一下你的处女秀?");
		} else {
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
