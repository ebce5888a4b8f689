/*
 * Shows the likes on one post in a pull-to-refresh list backed by LikeListAdapter. The adapter is
 * first filled from the local database, then refreshed. Pulling down refreshes the list; reaching
 * the last row loads more while the adapter reports that more exist. Tapping a row ends the
 * activity with a result code that tells the caller whether to go to the post or to a comment.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.adapters.LikeListAdapter;
import com.cyroria.tongshi.entity.Like;
import com.milelix.tongshi.R;

/**
 * Lists who liked the post "postid". The liker opens PersonalDataActivity (LikeListAdapter); the
 * rest of a row goes back to the liked post (9914) or comment (9915 with "like_commentId").
 */
public class LikeListActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private LikeListAdapter mAdapter;
	private boolean firstTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_like_list);
		init();
	}

	private void init() {
		setTitle("赞过的人");
		setHomeBackEnable(true);
		mListView = (PullToRefreshListView) findViewById(R.id.main_refresh_list);
		initDatas();
		initListener();
	}

	private void initDatas() {
		mAdapter = new LikeListAdapter(this, getIntent().getStringExtra("postid"));
		// Cached rows are shown before the refresh, so the list is not blank while it loads;
		// refresh(null) passes no pull view, because no pull started this refresh.
		mAdapter.loadAllFromDb();
		mListView.setAdapter(mAdapter);
		mAdapter.refresh(null);
	}

	private void initListener() {
		ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
		endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
		endLayout.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
		endLayout.setReleaseLabel(getString(R.string.glb_pull_up_release_label));
		ILoadingLayout startLayout = mListView.getLoadingLayoutProxy(true, false);
		startLayout.setPullLabel(getString(R.string.glb_pull_down_label));
		startLayout.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
		startLayout.setReleaseLabel(getString(R.string.glb_pull_down_release_label));
		mListView.setPullToRefreshOverScrollEnabled(false);
		// Only pulling down is enabled; loading more is started by the last-item listener below.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setShowViewWhileRefreshing(true);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (mAdapter.hasMore()) {
					PullToRefreshBase.Mode mode = mListView.getMode();
					// The mode is switched to PULL_FROM_END just long enough for setRefreshing to
					// show the footer loader and run onPullUpToRefresh, then restored so the user
					// still cannot pull from the bottom. The first time, true is passed, which
					// scrolls the loader into view; later calls pass false.
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					if (firstTime) {
						mListView.setRefreshing(true);
						firstTime = false;
					} else {
						mListView.setRefreshing(false);
					}
					mListView.setMode(mode);
				}
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mAdapter.refresh(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// hasMore is checked again because a pull-up can still arrive after the last page
				// has loaded.
				if (mAdapter.hasMore()) {
					mAdapter.loadMore(refreshView);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Like like = (Like) parent.getItemAtPosition(position);
				// Target type 2 is a like on a comment; the post detail scrolls to it.
				if (like.getTargetType() == 2) {
					Intent data = new Intent();
					data.putExtra("like_commentId", like.getTargetId());
					// Only a comment like sends data, the comment id; any other target type
					// returns GOTO_POST with no intent.
					setResult(GOTO_COMMENT, data);
				} else {
					setResult(GOTO_POST);
				}
				finish();
			}
		});
	}
}
