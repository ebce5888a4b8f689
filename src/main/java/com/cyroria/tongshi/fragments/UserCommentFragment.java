/*
 * Shows one user's replies in a pull-to-refresh list fed by UserCommentAdapter, which reports
 * progress back through a Handler created in onCreateView. Plate and uid are stored in the
 * arguments bundle by newInstance and onDestroyView, and read back at the start of onCreateView.
 * The adapter, and with it every list listener, is built only when plate is not -1; it loads from
 * the database first and then refreshes. Pulling down forces a BatchManager request before
 * refreshing, and reaching the last item or pulling up loads more while the adapter reports more
 * data.
 */
package com.cyroria.tongshi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.activities.ActivityConst;
import com.cyroria.tongshi.adapters.UserCommentAdapter;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.milelix.tongshi.R;

public class UserCommentFragment extends BaseFragment implements ActivityConst {
    /**
     * The uid of the user whose replies are listed. It is stored in the arguments so it survives
     * recreation.
     */
    private int mUid;
	private UserCommentAdapter mAdapter;
	private PullToRefreshListView mListView;
	private LayoutInflater mInflater;
	private View mLoadingView;
	private int plate = -1;
	/**
	 * Only the first automatic load at the list end calls setRefreshing(true); later ones call
	 * setRefreshing(false).
	 */
	private boolean firstTime = true;
	TextView tvEmpty;
	FrameLayout rlLoading;
	Handler mHandler;

	/**
	 * Arguments must be attached before saveDataToArguments writes plate and uid into them.
	 */
	public static UserCommentFragment newInstance(int plate, int uid) {
		UserCommentFragment fragment = new UserCommentFragment();
		fragment.setPlate(plate);
		fragment.mUid = uid;
		Bundle args = new Bundle();
		fragment.setArguments(args);
		fragment.saveDataToArguments();
		return fragment;
	}

    public void pullFromStart() {
        if (mListView != null) {
            mListView.pullFromStart();
            // After 500 ms the list is put into its refreshing state and the adapter is refreshed.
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
            // No refresh view is passed here, unlike the pull-down listener, which hands the list
            // to the adapter.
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

    public void scrollToTop() {
        if (mListView != null) {
            // For example, with 50 items and first visible row 40, the list jumps to row 10 and
            // smooth-scrolls only from there. With first visible row 5 it just smooth-scrolls, and
            // at row 0 nothing happens.
            if (mListView.getRefreshableView().getFirstVisiblePosition() != 0) {
                if (mAdapter != null && mAdapter.getCount() > 10 && mListView.getRefreshableView().getFirstVisiblePosition() > 10) {
                	mListView.getRefreshableView().setSelection(10);
                }
                mListView.getRefreshableView().smoothScrollToPosition(0);
            }
        }
    }

    private void saveDataToArguments() {
        Bundle args = getArguments();
        args.putInt("plate", getPlate());
        args.putInt("uid", mUid);
    }

    private void restoreDataFromArguments() {
        setPlate(getArguments().getInt("plate", -1));
        // uid falls back to 0 when the key is missing.
        mUid = getArguments().getInt("uid", 0);
    }

	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saved again so the next onCreateView restores the same plate and uid.
        saveDataToArguments();
    }
	@Override
	public void onResume(){
        super.onResume();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		restoreDataFromArguments();
		 // Every message first redraws the list and updates the empty text. Code 1 hides the
		 // loading overlay only when the adapter has items, while codes 2 and 3 hide it
		 // regardless.
		 mHandler = new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
	                mAdapter.notifyDataSetChanged();
	                setTvEmptVisibility();
	                if (msg.what == 1
	                        && !mAdapter.isEmpty()) {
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
		// The overlay starts hidden, and nothing in this class makes it visible again.
		rlLoading.setVisibility(View.GONE);
		
		if (getPlate() != -1) {
			mAdapter = new UserCommentAdapter(getActivity(),mHandler,mUid);
			// Cached rows come from the database first; the refresh below then asks for fresh
			// data.
			mAdapter.loadAllFromDb();

		}
        mListView = (PullToRefreshListView) view.findViewById(R.id.main_refresh_list);

        if (mAdapter == null) {
            LogUtils.e("", "FriendReqListAdapter is null. throw NullPointerException?");
        } else {
            mListView.setAdapter(mAdapter);
            mAdapter.refresh(null);
            // (false, true) selects the labels of the bottom loading layout, and (true, false)
            // selects those of the top one.
            ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel(getString(R.string.glb_pull_up_label));
            endLabels.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
            endLabels.setReleaseLabel(getString(R.string.glb_pull_up_release_label));
            ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
            String pullUpLabel = getString(R.string.glb_pull_down_label);
            String pullUpRelease = getString(R.string.glb_pull_down_release_label);
            startLabels.setPullLabel(pullUpLabel);
            startLabels.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
            startLabels.setReleaseLabel(pullUpRelease);
            mListView.setPullToRefreshOverScrollEnabled(false);
            // Only pull-down is enabled; loading more is started from the last-item listener.
            mListView.setMode(Mode.PULL_FROM_START);
            mListView.setShowViewWhileRefreshing(true);
            mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {
                    if (mAdapter.hasMore()) {
                        // The mode becomes PULL_FROM_END just long enough for setRefreshing to
                        // start an end refresh, then the earlier mode is restored.
                        Mode rawMode = mListView.getMode();
                        mListView.setMode(Mode.PULL_FROM_END);
                        if (firstTime) {
                            mListView.setRefreshing(true);
                            firstTime = false;
                        } else {
                            mListView.setRefreshing(false);
                        }
                        mListView.setMode(rawMode);
                    }
                }
            });

            mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // BatchManager is forced to request before the adapter refreshes with the list
                    // as its refresh view.
                    BatchManager.forceRequest();
                    mAdapter.refresh(refreshView);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
	 * Requires a non-null adapter; it is called from the handler and from onActivityResult.
	 */
	public void setTvEmptVisibility() {
        if (mAdapter.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("该用户还未发表过回复");
        } else {
            tvEmpty.setVisibility(View.INVISIBLE);
            rlLoading.setVisibility(View.GONE);
        }
    }


	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result only re-evaluates the empty text; request and result codes are
        // ignored.
        setTvEmptVisibility();
    }

	public int getPlate() {
		return plate;
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}
}
