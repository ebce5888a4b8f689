/*
 * Lists posts from MinePostListAdapter in a pull-to-refresh list. onCreate finds the views, then
 * builds the adapter, then attaches listeners. The adapter is filled from the database first and
 * then refreshed. It reports back through mHandler and a completion listener, and both update the
 * empty-state text. Pulling down forces a request and refreshes. Reaching the last item while the
 * adapter has more starts a refresh from the end, and pulls from the end are handed to loadMore.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.adapters.MinePostListAdapter;
import com.cyroria.tongshi.manager.BatchManager;
import com.milelix.tongshi.R;

public class MinePostListActivity extends BaseActivity{
	private PullToRefreshListView mListView;
	private LayoutInflater mInflater;
	private MinePostListAdapter mAdapter;
	private int mLastVisableItem;
	private View mFootView;
	private boolean firstTime = true;
	private TextView tvEmpty;
	private FrameLayout rlLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_post);
		init();
	}
	
	/**
	 * Order matters: the list view must be found before initDatas attaches the adapter, and the
	 * adapter must exist before initListener registers its completion listener.
	 */
	private void init() {
		setTitle(getResources().getString(R.string.setting_text_mypost));
		setHomeBackEnable(true);
		initViewByIds();
		initDatas();
		initListener();
	}

	private void initListener() {
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setShowViewWhileRefreshing(true);
		
		mAdapter.setmListener(new MinePostListAdapter.OnRefreshCompleteListener() {
			
			@Override
			public void onRefreshComplete(boolean isSuccess) {
				if (isSuccess)
					setTvEmptVisibility();
			}
		});
		
		// While more items exist, the mode is switched to PULL_FROM_END just long enough for
		// setRefreshing to start a refresh from the end, then the previous mode is restored. Only
		// the first such refresh passes true; later ones pass false. With nothing more to load,
		// the list goes back to pull-from-start only.
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				
				if (mAdapter.hasMore()) {
					PullToRefreshBase.Mode currentMode = mListView.getMode();
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					if (firstTime) {
						mListView.setRefreshing(true);
						firstTime = false;
					} else {
						mListView.setRefreshing(false);
					}
					mListView.setMode(currentMode);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				BatchManager.forceRequest();
				mAdapter.refresh(refreshView);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mAdapter.hasMore()) {
					mAdapter.loadMore(refreshView);
				}	
			}
		});
		
	}

	private void initDatas() {
		mAdapter = new MinePostListAdapter(this, mHandler);
		mAdapter.setNotifyOnChange(true);
		
		// Cached posts from the database are shown at once, then refresh(null) asks for new data;
		// null is passed because no pull gesture started this refresh.
		mAdapter.loadAllFromDb();
		mListView.setAdapter(mAdapter);
		mAdapter.refresh(null);
	}

	private void initViewByIds() {
		mListView = (PullToRefreshListView) findViewById(R.id.main_refresh_list);

		tvEmpty = (TextView) findViewById(R.id.tv_empty);

		rlLoading = (FrameLayout) findViewById(R.id.fl_loading);

	}
	
	/**
	 * Created by a field initializer, so it already exists when initDatas hands it to the adapter.
	 * Every message notifies the adapter and updates the empty text. For what 1, the loading
	 * overlay is hidden only when the list has items; for 2 and 3 it is hidden unconditionally.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			mAdapter.notifyDataSetChanged();

			setTvEmptVisibility();
			if (msg.what == 1) {
				if (!mAdapter.isEmpty()) {
					rlLoading.setVisibility(View.GONE);
				}
			}
			if (msg.what == 2) {
				rlLoading.setVisibility(View.GONE);
			}
			if (msg.what == 3) {
				rlLoading.setVisibility(View.GONE);
			}

		}
	};
	
	public void setTvEmptVisibility() {
		if (mAdapter.isEmpty()) {

			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText("亲爱的来了都不打声招呼?");
		} else {

			tvEmpty.setVisibility(View.GONE);
		}
	}

}
