/*
 * Shows one board ("plate") of community posts in a pull-to-refresh list inside HomeActivity, and
 * a PostListAdapter does the loading. The plate number is kept in the fragment arguments:
 * newInstance and onDestroyView write it, and onCreateView reads it back, building the adapter
 * only when it is not -1. Pulling down forces a batch request and refreshes the adapter. Reaching
 * the last row makes the list refresh from the end, so the adapter loads more. The activity drives
 * the list from outside through changPlate, refresh, pullFromStart, scrollToTop and the per-post
 * update methods, which touch the list or adapter only once onCreateView has created them.
 */
package com.cyroria.tongshi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.adapters.PostListAdapter;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.views.MyScrollFrameLayout;
import com.milelix.tongshi.R;

/**
 * 帖子列表片段
 */
public class HotTopicListFragment extends BaseFragment {
    // 新帖,热帖
    private static final int NEW_PUBLISH = 1;
    private static final int HOT_POST = 2;
    private static final int LAST_REPLY = 0;
    /**
     * The plate starts as HOT_POST, but onCreateView replaces it with the value stored in the
     * arguments. -1 there means no plate was stored, and no adapter is built.
     */
    private int plate = HOT_POST;

    private PostListAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * Holds the instance most recently made by newInstance. onDestroy clears it only when it still
     * points at the dying instance, so destroying an older fragment never clears a newer one.
     */
    static HotTopicListFragment fragment = null;
    private TextView tvEmpty;
    private HomeActivity activity;
    /**
     * The first automatic load-more when the last row shows calls setRefreshing(true), which
     * scrolls to show the footer. Later ones pass false, so the list does not jump.
     */
    private boolean firstTime = true;

    MyScrollFrameLayout flMyscoll;


    /**
     * The plate is copied into a fresh arguments Bundle so that it survives recreation of the
     * fragment; onCreateView restores it from there.
     */
    public static HotTopicListFragment newInstance(int plate) {
        fragment = new HotTopicListFragment();
        fragment.setPlate(plate);

        //保存数据到 arguments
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
     * The new plate is written to this instance. Before onCreateView the adapter is null, so only
     * the plate is stored. After
     * that, cached posts for the plate are shown from the database first, then a network refresh
     * follows.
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
     * The list is pulled into view at once. The refreshing state and the adapter refresh start 500
     * ms later on the UI thread.
     */
    public void pullFromStart() {
        if (mListView != null) {
            mListView.pullFromStart();
            UIThreadTask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setRefreshing();
                    refresh();
                }
            }, 500L);
        }
    }

    public void refresh() {
        if (mAdapter != null) {
            mAdapter.refresh(null);
        }
    }

    /**
     * Does nothing when the first row is already at the top. Example: with 100 posts and row 150
     * first visible, the list jumps to row 20 and then smooth-scrolls only those 20 rows to 0.
     * With 20 or fewer posts, or when the first visible row is 20 or less, it only smooth-scrolls.
     */
    public void scrollToTop() {
        if (mListView != null && mListView.getRefreshableView().getFirstVisiblePosition() != 0) {
            if (mAdapter != null && mAdapter.getCount() > 20 &&
                    mListView.getRefreshableView().getFirstVisiblePosition() > 20) {
                mListView.getRefreshableView().setSelection(20); //先跳到第20项，再平滑滚动到顶部
            }
            mListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    public void refreshPostById(String id) {
        if (mAdapter != null) mAdapter.refreshPostById(id);
    }

    public void removePostById(String id) {
        if (mAdapter != null) mAdapter.removePostById(id);
    }

    /**
     * 保存数据到 Arguments
     */
    private void saveDataToArguments() {
        // 保存数据到 Arguments
        Bundle arguments = getArguments();
        // Needs an arguments Bundle to be set already, which newInstance does before its first
        // call. The call from onDestroyView keeps a plate set by changPlate for the next
        // onCreateView.
        arguments.putInt("plate", getPlate());
    }



    private void restoreDataFromArguments() {
        setPlate(getArguments().getInt("plate", -1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveDataToArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restoreDataFromArguments();

        activity = (HomeActivity) getActivity();

        // With no stored plate there is no adapter. The layout is still inflated, but the list
        // gets no adapter, labels or listeners.
        if (getPlate() != -1) {
            // Posts are scoped to the group of the current user domain.
            mAdapter = new PostListAdapter(activity, getPlate(), UserInfoManager.getDomain().getGroupId());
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
            LogUtils.e("", "PostListAdapter is null. throw NullPointerException?");
        } else {
            mListView.setAdapter(mAdapter);
            mAdapter.setStrategy(3);
            // The first load passes null instead of a pull view, since no pull gesture started it;
            // the pull-down callback below passes the list view instead.
            mAdapter.refresh(null);
            //底部加载
            ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true); //往上拉时
            endLabels.setPullLabel(getString(R.string.glb_pull_up_label));
            endLabels.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
            endLabels.setReleaseLabel(getString(R.string.glb_pull_up_release_label));
            //顶部刷新
            ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false); //往下拉时
            // The pull-down and release labels add the group name to the string resource, so the
            // header names the community that is being refreshed.
            String pullDownLabel = getString(R.string.glb_pull_down_label) + " " + UserInfoManager.getDomain().getGroupName() + " 同事社区";
            String pullDownReleaseLabel = getString(R.string.glb_pull_down_release_label) + " " + UserInfoManager.getDomain().getGroupName() + " 同事社区";
            startLabels.setPullLabel(pullDownLabel);
            startLabels.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
            startLabels.setReleaseLabel(pullDownReleaseLabel);

            mListView.setPullToRefreshOverScrollEnabled(false);
            // Only pulling from the top is enabled by gesture. Loading more is started by the
            // last-item listener below instead.
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            mListView.setShowViewWhileRefreshing(true);
            mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // The mode is switched to PULL_FROM_END just long enough for setRefreshing to
                    // show the footer and treat the refresh as a pull from the end, which reaches
                    // onPullUpToRefresh and loadMore. The saved mode is then restored so the user
                    // still cannot pull up.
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
                    }
                }
            });
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                }
            });
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    // A manual pull forces a batch request before the adapter refreshes.
                    BatchManager.forceRequest();
                    mAdapter.refresh(listViewPullToRefreshBase);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    // loadMore runs only while the adapter still reports more posts; otherwise the
                    // pull-up does nothing.
                    if (mAdapter.hasMore()) {
                        mAdapter.loadMore(listViewPullToRefreshBase);
                    }

                }
            });

            mAdapter.setrefreshCompleteListener(new PostListAdapter.refreshCompleteListener() {
                @Override
                public void onRefreshComplete(boolean isRefresh) {
                    // Only a full refresh updates the empty label; load-more completions are
                    // ignored.
                    if (isRefresh) {
                        setTvEmptVisibility();
                    }
                }

                @Override
                public void onLoadMoreComlete(boolean bo) {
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

    /**
     * Uses mAdapter without a null check, so it may only be called once the adapter exists, as the
     * refresh listener does. INVISIBLE hides the label but keeps its space in the layout.
     */
    public void setTvEmptVisibility() {
        if (mAdapter.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("加热中…快来留个言吧");
        } else {
            tvEmpty.setVisibility(View.INVISIBLE);
        }
    }

}
