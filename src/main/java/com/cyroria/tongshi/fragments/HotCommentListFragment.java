/*
 * Shows a list of hot comments for the user's domain group in a pull-to-refresh list, showing a
 * prompt when the list is empty. The plate value goes into the fragment arguments when it is
 * created and when its view is torn down. onCreateView reads it back and builds a new adapter only
 * if it is not -1. Reaching the last row starts a load-more while the adapter has more data. The
 * adapter's completion callback triggers the empty-text check, and scroll direction changes are
 * forwarded to the host HomeActivity.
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

public class HotCommentListFragment extends BaseFragment {

	private static final int LAST_REPLY = 0;
	private static final int HOT_COMMENT = 1;
	private static final int HOT_POST = 2;

	/**
	 * The adapter is given the host activity from getActivity(). The default plate of 1 is written
	 * into the arguments here so onCreateView can read it back.
	 */
	public static HotCommentListFragment newInstance(Context context) {
        fragment = new HotCommentListFragment();
        fragment.setArguments(new Bundle());
        // setArguments must come first, because saveDataToArguments writes into getArguments().
        fragment.saveDataToArguments();
        
        return fragment;
    }

    static HotCommentListFragment fragment;
    private PullToRefreshListView mListView;
    private HotCommentListAdapter mAdapter;

    /**
     * Any value other than -1 lets onCreateView create the adapter.
     */
    private int plate = 1;
    MyScrollFrameLayout flMyscoll;
    
    private boolean firstTime = true;

	private LinearLayout mLlLastReply;
	private ImageView mIvLastReply;
	private TextView mTvLastReply;
	private LinearLayout mLlHotPost;
	private ImageView mIvHotPost;
	private TextView mTvHotPost;
	private LinearLayout mLlNewPublish;
	private ImageView mIvNewPublish;
	private TextView mTvNewPublish;
	private HomeActivity activity;
	private TextView tvEmpty;
	private View mLine;
    private RelativeLayout rlLoading;
	private int mGroupId;

    public void pullFromStart() {
        if (mListView != null) {
            mListView.pullFromStart();
            // Unlike the guest feed, the delayed step also calls refresh() directly after showing
            // the refreshing state.
            UIThreadTask.postDelayed(new Runnable() {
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
        // Same two-step scroll as the guest feed: past row 20 with more than 20 items, it jumps to
        // row 20 before smooth-scrolling to 0.
        if (mListView != null && mListView.getRefreshableView().getFirstVisiblePosition() != 0) {
            if (mAdapter != null && mAdapter.getCount() > 20 && mListView.getRefreshableView().getFirstVisiblePosition() > 20) {
                mListView.getRefreshableView().setSelection(20);
            }
            mListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    public void refreshPostById(String postId) {
        if (mAdapter != null) {
        }
    }

    public void removePostById(String postId) {
        if (mAdapter != null) {
        }
    }

    private void saveDataToArguments() {
        // Assumes arguments were already set; newInstance guarantees this.
        Bundle args = getArguments();
        args.putInt("plate", getPlate());
    }

    private void restoreDataFromArguments() {
        Bundle args = getArguments();
        // Returns -1 when no plate was stored, which stops onCreateView from creating an adapter.
        setPlate(args.getInt("plate", -1));
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving here lets a rebuilt view, for example after returning from the back stack,
        // restore the same plate.
        saveDataToArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        restoreDataFromArguments();
        // The host must be a HomeActivity, since the scroll listener calls its hideOrShowGradiu.
        activity = (HomeActivity) getActivity();
        if(getPlate() != -1) {
            // The adapter is bound to the group id of the current domain at view creation time.
            mGroupId = UserInfoManager.getDomain().getGroupId();
			mAdapter = new HotCommentListAdapter(activity,(HomeActivity) activity,mGroupId);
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
        // Without an adapter, the list gets no adapter, labels or listeners; only the scroll
        // listener is active.
        if(mAdapter == null) {
            LogUtils.e("", "PostListAdapter is null. throw NullPointerException?");
        } else {
            mListView.setAdapter(mAdapter);
            mAdapter.refresh(null);
            ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
            endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
            endLayout.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
            endLayout.setReleaseLabel(getString(R.string.glb_pull_up_release_label));
            ILoadingLayout startLayout = mListView.getLoadingLayoutProxy(true, false);
            String actionLabel = getString(R.string.glb_pull_down_label)+ " " + UserInfoManager.getDomain().getGroupName() + " 同事社区";
            String releaseLabel = getString(R.string.glb_pull_down_release_label)+ " " + UserInfoManager.getDomain().getGroupName() + " 同事社区";
            startLayout.setPullLabel(actionLabel);
            startLayout.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
            startLayout.setReleaseLabel(releaseLabel);

            mListView.setPullToRefreshOverScrollEnabled(false);
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mListView.setShowViewWhileRefreshing(true);
            mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                public void onLastItemVisible() {
                    // Same temporary PULL_FROM_END switch as the guest feed, but an exhausted list
                    // only resets the mode and shows no toast.
                    if (mAdapter.hasMore()) {
                        PullToRefreshBase.Mode mode = mListView.getMode();
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        if (firstTime) {
                            mListView.setRefreshing(true);
                            firstTime = false;
                        } else {
                            mListView.setRefreshing(false);
                        }

                        mListView.setMode(mode);
                    } else {
                    	mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    	
                    }
                }
            });
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					
				}
            });
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                // Pull-down refreshes the adapter with the pulling view; pull-up loads more only
                // while the adapter reports more data.
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    mAdapter.refresh(refreshView);
                }

                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (mAdapter.hasMore()) {
                        mAdapter.loadMore(refreshView);
                    }
                }
            });
            mAdapter.setmListener(new HotCommentListAdapter.OnRefreshCompleteListener() {
            	
				 
				@Override
				public void onRefreshComplete(boolean flag) {
					// The empty-text state is recomputed only when the adapter reports true.
					if (flag) {
						setTvEmptVisibility();
					}
				}
			});
        }
        return view;
    }



	public int getPlate() {
		return plate;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still names this instance, so a newer fragment is
		// kept.
		if (fragment == this) {
			fragment = null;
		}
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}


	public void setTvEmptVisibility() {

		// Needs both the adapter and tvEmpty from onCreateView. The empty state shows
		// "快去给神一样的评论点赞吧!" (go like godlike comments). Otherwise the text is made INVISIBLE and
		// keeps its layout space.
		if (mAdapter.isEmpty()) {
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText("快去给神一样的评论点赞吧!");
		} else {
			tvEmpty.setVisibility(View.INVISIBLE);
		}

	}
}
