/*
 * Lists reminder messages in a PullToRefreshListView backed by MyRemaindAdapter, with a loading
 * overlay shown until data arrives. onCreateView creates a Handler and passes it to the adapter;
 * each message it receives redraws the list, updates the empty text and may hide the overlay.
 * Tapping an unread row reports the read state to the server for the other party in the
 * conversation. Every tapped row, read or unread, is then stored locally with state 2. The plate
 * value is kept in the arguments Bundle in the same way as in the other list fragments, and it
 * controls whether an adapter is built.
 */
package com.cyroria.tongshi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.activities.ActivityConst;
import com.cyroria.tongshi.adapters.MyRemaindAdapter;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.httptask.ReportMessageReadHttpTask;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.milelix.tongshi.R;

public class RemindFragment extends BaseFragment implements ActivityConst {

	private PullToRefreshListView mListView;

	private MyRemaindAdapter mAdapter;
	private int plate = -1;
	private boolean firstTime = true;
	TextView tvEmpty;
	FrameLayout rlLoading;
	private LayoutInflater mInflater;

	/**
	 * Unlike the other list fragments, no static reference to the new instance is kept.
	 */
	public static RemindFragment newInstance(int plate) {
		RemindFragment fragment = new RemindFragment();
		fragment.setPlate(plate);
		fragment.setArguments(new Bundle());
		fragment.saveDataToArguments();
		LogUtils.d("RemindFragment newInstance");
		return fragment;
	}

	Handler mHandler;

	/**
	 * After the 500 ms delay it both shows the refreshing state and calls refresh(), so the
	 * adapter reload is started from here as well.
	 */
	public void pullFromStart() {
		if (mListView != null) {
			mListView.pullFromStart();
			long delay = 500;
			UIThreadTask.postDelayed(new Runnable() {

				@Override
				public void run() {

					mListView.setRefreshing();
					refresh();
				}
			}, delay);

		}
	}

	public void refresh() {
		if (mAdapter != null) {
			mAdapter.refresh(null);
		}
	}

	public void loadFromDb() {
		if (mAdapter != null) {
			mAdapter.loadAllFromDb();
		}
	}

	public void notifyData() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same approach as the post list but with a threshold of 10: from row 80 it selects row 10,
	 * then smooth-scrolls to 0.
	 */
	public void scrollToTop() {
		if (mListView != null
				&& mListView.getRefreshableView().getFirstVisiblePosition() != 0) {
			if (mAdapter != null && mAdapter.getCount() > 10
					&& mListView.getRefreshableView().getFirstVisiblePosition() > 10) {
				mListView.getRefreshableView().setSelection(10);
			}
			mListView.getRefreshableView().smoothScrollToPosition(0);
		}
	}

	private void saveDataToArguments() {
		Bundle arguments = getArguments();
		arguments.putInt("plate", getPlate());
	}

	private void restoreDataFromArguments() {
		Bundle arguments = getArguments();
		this.setPlate(arguments.getInt("plate", -1));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveDataToArguments();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		restoreDataFromArguments();

		// Created before the adapter because the adapter's constructor takes it. Every message
		// redraws the list and updates the empty text. what 1 hides the overlay only when the
		// adapter has rows, while what 2 and what 3 hide it unconditionally. Built without an
		// explicit Looper, it uses the looper of the thread running onCreateView.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mAdapter.notifyDataSetChanged();
				setTvEmptVisibility();
				// 隐藏加载画面
				if (msg.what == 1 && !mAdapter.isEmpty()) {
					rlLoading.setVisibility(View.GONE);
				}
				if (msg.what == 2) {
					rlLoading.setVisibility(View.GONE);
				}
				if (msg.what == 3) {
					rlLoading.setVisibility(View.GONE);
				}
			}
		};
		mInflater = inflater;
		View view = inflater.inflate(R.layout.fragment_forum, container, false);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		rlLoading = (FrameLayout) view.findViewById(R.id.fl_loading);

		// The overlay stays up until a handler message or setTvEmptVisibility hides it.
		rlLoading.setVisibility(View.VISIBLE);
		// With plate -1 there is no adapter, and none of the list setup below runs.
		if (getPlate() != -1) {
			mAdapter = new MyRemaindAdapter(getActivity(), mHandler);
			mAdapter.loadAllFromDb();
		}

		mListView = (PullToRefreshListView) view
				.findViewById(R.id.main_refresh_list);

		if (mAdapter == null) {
			LogUtils.e("",
					"FriendReqListAdapter is null. throw NullPointerException?");
		} else {

			mListView.setAdapter(mAdapter);
			mAdapter.refresh(null);

			ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false,
					true);
			endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
			endLayout
					.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
			endLayout
					.setReleaseLabel(getString(R.string.glb_pull_up_release_label));

			String upLabel = getString(R.string.glb_pull_down_label) + " 提醒";
			String upReleaseLabel = getString(R.string.glb_pull_down_release_label)
					+ " 提醒";
			ILoadingLayout startLayout = mListView
					.getLoadingLayoutProxy(true, false);
			startLayout.setPullLabel(upLabel);
			startLayout
					.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
			startLayout.setReleaseLabel(upReleaseLabel);

			// 取消拖动极限
			mListView.setPullToRefreshOverScrollEnabled(false);
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.setShowViewWhileRefreshing(true);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Subtracts 1 because the pull-to-refresh list puts its header view at
					// position 0 of the inner ListView.
					com.cyroria.tongshi.entity.Message msg = (com.cyroria.tongshi.entity.Message) mAdapter
							.getItem(position - 1);
					// 只有当未阅读的时候去更改服务器的
					if (msg.getState() != 2) {
						// The success callback is left empty; the local state change below does
						// not wait for the server result.
						ReportMessageReadHttpTask task = new ReportMessageReadHttpTask() {

							@Override
							public void onSuccess(ReportMessageReadHttpTask task) {
							}
						};
						// The read report names the other party: the sender, unless the sender is
						// the current user, in which case the receiver.
						if (msg.getSender() != UserInfoManager.getUid()) {
							task.setReqSender(msg.getSender()).execute();
						} else {
							task.setReqSender(msg.getReceiver()).execute();
						}

					}
					// Runs for every tap, read or unread, and insertOrReplace overwrites the
					// stored row for this message with state 2.
					msg.setState(2);
					MessageDao messageDao = DatabaseManager.getMessageDao();
					messageDao.insertOrReplace(msg);

				}
			});

			mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {

					// Same footer trick as the post list: switch to PULL_FROM_END, call
					// setRefreshing (with scrolling only the first time) to trigger
					// onPullUpToRefresh, then restore the previous mode.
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

			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Forces a batch request before the adapter refresh on every pull-down.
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

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Needs a non-null adapter. A non-empty list also hides the loading overlay, while an empty
	 * list leaves the overlay as it is.
	 */
	public void setTvEmptVisibility() {
		if (mAdapter.isEmpty()) {
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText("在这里,你不会错过任何一个动态!");
		} else {
			tvEmpty.setVisibility(View.INVISIBLE);
			rlLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Recomputes the empty-state view when a started activity returns, whatever the request or
		// result codes are.
		setTvEmptVisibility();
	}

	public int getPlate() {
		return plate;
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}

}
