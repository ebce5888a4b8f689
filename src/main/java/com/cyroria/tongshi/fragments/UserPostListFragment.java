/*
 * Shows one user's posts in a pull-to-refresh list fed by UserPostAdapter, which reports progress
 * through a Handler created in onCreateView. The loading overlay starts visible and is hidden once
 * handler messages or empty-state checks run. The adapter also reports finished refreshes through
 * an OnRefreshCompleteListener, which re-checks the empty state when a refresh really happened.
 * Plate and uid live in the arguments bundle and are restored at the start of onCreateView; the
 * adapter and every list listener exist only when plate is not -1.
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
import com.cyroria.tongshi.adapters.UserPostAdapter;
import com.cyroria.tongshi.adapters.UserPostAdapter.OnRefreshCompleteListener;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.milelix.tongshi.R;

public class UserPostListFragment extends BaseFragment implements ActivityConst {
    /**
     * The uid of the user whose posts this instance lists.
     * It is saved in the arguments.
     */
    int mUid;
	private UserPostAdapter mAdapter;
	private PullToRefreshListView mListView;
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
	public static UserPostListFragment newInstance(int plate, int uid) {
		UserPostListFragment fragment = new UserPostListFragment();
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
            // After 500 ms the list enters its refreshing state and the adapter refreshes without
            // a refresh view.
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
            if (mListView.getRefreshableView().getFirstVisiblePosition() != 0) {
                // For example, with 60 items and first visible row 45, the list jumps to row 20
                // and then smooth-scrolls. Rows 1 to 20 smooth-scroll directly, since both the
                // count and the position must exceed 20 for the jump.
                if (mAdapter != null && mAdapter.getCount() > 20 && mListView.getRefreshableView().getFirstVisiblePosition() > 20) {
                	mListView.getRefreshableView().setSelection(20);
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
        // When the key is missing, the current field value is kept rather than replaced by a
        // default.
        mUid = getArguments().getInt("uid", mUid);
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
		// Every message redraws the list and updates the empty text. Code 1 hides the overlay when
		// the adapter has items, while codes 2 and 3 hide it regardless.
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
		View view = inflater.inflate(R.layout.fragment_forum, container, false);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		rlLoading = (FrameLayout) view.findViewById(R.id.fl_loading);
		// Shown until the handler or setTvEmptVisibility hides it.
		rlLoading.setVisibility(View.VISIBLE);
		if (getPlate() != -1) {
			mAdapter = new UserPostAdapter(getActivity(),mHandler,mUid);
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

            // Only the top layout gets custom labels here; the bottom layout keeps the library's
            // own labels.
            ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
            String pullUpLabel = getString(R.string.glb_pull_down_label);
            String pullUpRelease = getString(R.string.glb_pull_down_release_label);
            startLabels.setPullLabel(pullUpLabel);
            startLabels.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
            startLabels.setReleaseLabel(pullUpRelease);
            mListView.setPullToRefreshOverScrollEnabled(false);
            mListView.setMode(Mode.PULL_FROM_START);
            mListView.setShowViewWhileRefreshing(true);
            mAdapter.setmListener(new OnRefreshCompleteListener() {
                @Override
                public void onRefreshComplete(boolean isRefreshed) {
                    // A false flag leaves the empty text and the overlay as they are.
                    if (isRefreshed) {
                        setTvEmptVisibility();
                    }
                }
            });
            mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {
                    if (mAdapter.hasMore()) {
                        Mode rawMode = mListView.getMode();
                        // The mode becomes PULL_FROM_END just long enough for setRefreshing to
                        // start an end refresh, then the earlier mode is restored.
                        mListView.setMode(Mode.PULL_FROM_END);
                        if (firstTime) {
                            mListView.setRefreshing(true);
                            firstTime = false;
                        } else {
                            mListView.setRefreshing(false);
                        }
                        mListView.setMode(rawMode);
                    }else {
                    	// With nothing more to load, the list is put back into pull-down-only
                    	// mode.
                    	mListView.setMode(Mode.PULL_FROM_START);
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


	/**
	 * Both branches hide the overlay, so any call ends the loading state. Requires a non-null
	 * adapter.
	 */
	public void setTvEmptVisibility() {
        if (mAdapter.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            rlLoading.setVisibility(View.GONE);
            tvEmpty.setText("该用户还未发表过话题");
        } else {
            tvEmpty.setVisibility(View.INVISIBLE);
            rlLoading.setVisibility(View.GONE);
        }
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning result only re-evaluates the empty state; request and result codes are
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
