/*
 * Shows the posts of one forum section in a pull-to-refresh list. onCreate reads the section
 * number from the launching intent and takes the title from SectionManager. It fills a
 * PostListAdapter first from the local database and then from a network refresh, then wires the
 * list gestures to that adapter. Pulling down forces a batch request and refreshes the adapter.
 * Reaching the last item, while the adapter reports more, starts a load through the pull-from-end
 * path, even though the list normally accepts only pull-down gestures.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.adapters.PostListAdapter;
import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.SectionManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

public class PlateActivity extends BaseActivity {

    /**
     * Section number for this screen; -1 is the unset value, but onCreate sets it from the intent
     * extra, which falls back to 1 when the extra is absent.
     */
    private long plate = -1;//板块号码 1-7
    /**
     * True until the first automatic load-more; after that, load-mores start refreshing without
     * scrolling to the loading view.
     */
    private boolean firstTime = true;
    private PullToRefreshListView mListView;
    private PostListAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_forum);
        //获取所在板块的信息
        setPlate(getIntent().getLongExtra("plate", 1));
        // Only numbers 1 to 7 are looked up for a title; other values leave the title unchanged,
        // while the adapter below is still built for any value other than -1.
        if (getPlate() >= 1 && getPlate() <= 7) {
            Log.e("plateactivity", SectionManager.getsSections()+".."+getPlate());
            Section section = SectionManager.getsSections().get(getPlate());
            setTitle(section.getName());
        }
        setLeftImageButton(R.drawable.icon_top_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        setRightImageButton(R.drawable.topbar_publish2, true,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (getPlate() != -1) {
            // The adapter is scoped to this section and to the current user's group id; the long
            // section number is narrowed to int.
            mAdapter = new PostListAdapter(this, (int) getPlate(), UserInfoManager.getDomain().getGroupId());
            // Cached posts are shown from the database before the network refresh started below.
            mAdapter.loadAllFromDb();
        }
        mListView = (PullToRefreshListView) this.findViewById(R.id.main_refresh_list);
        mListView.setAdapter(mAdapter);
        // The initial refresh passes null because no pull gesture started it; the pull-down
        // listener passes the refreshing view instead.
        mAdapter.refresh(null);
        // getLoadingLayoutProxy(false, true) targets the footer shown when pulling from the end;
        // the (true, false) call below targets the header.
        ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
        endLayout.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
        endLayout.setReleaseLabel(getString(R.string.glb_pull_up_release_label));
        ILoadingLayout startLayout = mListView.getLoadingLayoutProxy(true, false);
        // The header's pull and release labels append the user's group name and a fixed community
        // suffix.
        String pullLabel = getString(R.string.glb_pull_down_label)
                + " " + UserInfoManager.getDomain().getGroupName()
                + " 同事社区";
        String pullReleaseLabel = getString(R.string.glb_pull_down_release_label)
                + " " + UserInfoManager.getDomain().getGroupName()
                + " 同事社区";
        startLayout.setPullLabel(pullLabel);
        startLayout.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
        startLayout.setReleaseLabel(pullReleaseLabel);
        mListView.setPullToRefreshOverScrollEnabled(false);
        // Only pull-down is enabled, so loading more is driven by the last-item listener rather
        // than by the user pulling up.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setShowViewWhileRefreshing(true);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Nothing happens at the end of the list once the adapter reports no more posts.
                if (mAdapter.hasMore()) {
                    // The mode is switched to PULL_FROM_END just for the setRefreshing call, so
                    // the refresh runs as a pull from the end and shows the footer. It is then
                    // restored so the user can still only pull down.
                    PullToRefreshBase.Mode mode =  mListView.getMode();
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    // The argument to setRefreshing chooses whether the list scrolls to reveal the
                    // loading view; it scrolls only on the first automatic load.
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
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // OnRefreshListener2 gives separate callbacks for pull-down and pull-up.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                BatchManager.forceRequest();
                mAdapter.refresh(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up loads a further page only while the adapter reports more.
                if (mAdapter.hasMore()) {
                    mAdapter.loadMore(refreshView);
                }
            }
        });
    }

    public long getPlate() {
        return plate;
    }

    public void setPlate(long plate) {
        this.plate = plate;
    }
}
