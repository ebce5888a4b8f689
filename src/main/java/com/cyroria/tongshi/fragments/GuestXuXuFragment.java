/*
 * Shows a guest's post feed for the open group in a pull-to-refresh list, with a header row of
 * topic chips above the posts. onCreateView creates the adapter, loads it from the database and
 * starts a refresh. It then adds the header, sets the loading labels and registers the listeners.
 * Each time the adapter reports a finished refresh, it hands over a tag list, and initHeadView
 * rebuilds the chip row from it. Reaching the last row starts a load-more while more posts exist,
 * and shows a toast once none remain. The public helpers do nothing until onCreateView has created
 * the list and adapter.
 */
package com.cyroria.tongshi.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.activities.GuestHomeActivity;
import com.cyroria.tongshi.activities.SectionPostListActivity;
import com.cyroria.tongshi.activities.TagListActivity;
import com.cyroria.tongshi.adapters.GuestPostListAdapter;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Tag;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PreferenceUtils;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.views.MyScrollFrameLayout;
import com.milelix.tongshi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuestXuXuFragment extends BaseFragment {

    public static GuestXuXuFragment newInstance() {
        // The static field always points at the most recently created instance, and its arguments
        // bundle stays empty.
        mFragment = new GuestXuXuFragment();
        mFragment.setArguments(new Bundle());
        return mFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the static reference if it still points at this instance, so destroying an
        // older fragment does not drop a newer one.
        if (mFragment == this) {
            mFragment = null;
        }
    }

    static GuestXuXuFragment mFragment;
    private PullToRefreshListView mListView;
    private GuestPostListAdapter mAdapter;
 
    /**
     * Passed unchanged to the adapter constructor; nothing in this class changes it.
     */
    private int plate = 0;
    MyScrollFrameLayout flMyscoll;

    /**
     * Only the first automatic load-more calls setRefreshing(true); later ones call
     * setRefreshing(false).
     */
    private boolean firstTime = true;
    ILoadingLayout endLayout;
    
	private LinearLayout mLl_tags_container;
	private GuestHomeActivity activity;

	/**
	 * Moves the list to its start first, then shows the start-side refreshing state 500 ms later
	 * on the UI thread.
	 */
	public void pullFromStart() {
        if (mListView != null) {
            mListView.pullFromStart();
            UIThreadTask.postDelayed(new Runnable() {
                public void run() {
                    mListView.setRefreshing();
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
        // Example: with 150 rows and row 120 visible, it jumps to row 20 and smooth-scrolls only
        // the last 20 rows to the top. From row 15 it smooth-scrolls directly.
        if (mListView != null && mListView.getRefreshableView().getFirstVisiblePosition() != 0) {
            if (mAdapter != null && mAdapter.getCount() > 20 && mListView.getRefreshableView().getFirstVisiblePosition() > 20) {
                mListView.getRefreshableView().setSelection(20);
            }
            mListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    public void refreshPostById(String postId) {
        if (mAdapter != null) {
            mAdapter.refreshPostById(postId);
        }
    }

    public void removePostById(String postId) {
        if (mAdapter != null) {
            mAdapter.removePostById(postId);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	// The host must be a GuestHomeActivity, or this cast throws ClassCastException.
    	activity = (GuestHomeActivity) getActivity();
        mAdapter = new GuestPostListAdapter(getActivity(),plate, UserInfoManager.getOpenGroupid().intValue());
        mAdapter.loadAllFromDb();

        View view = inflater.inflate(R.layout.fragment_xuxu, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.main_refresh_list);
        flMyscoll = (MyScrollFrameLayout) view.findViewById(R.id.fl_myscoll);
        // The listener body is empty, so scroll direction changes have no effect in this fragment.
        flMyscoll.setScrollUpOrDownListener(new MyScrollFrameLayout.ScrollUpOrDownListener() {
			@Override
			public void onScrollUpOrDown(Boolean isUp) {
			}
		});
        if(mAdapter == null) {
            LogUtils.e("", "PostListAdapter is null. throw NullPointerException?");
        } else {
        	   // The header is added before setAdapter because older platform ListViews reject
        	   // addHeaderView once an adapter is set.
        	   AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                       ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
               View header = View.inflate(TongshiApplication.getContext(), R.layout.guestlist_header, null);
               header.setLayoutParams(layoutParams);
               ListView lv = mListView.getRefreshableView();
               lv.addHeaderView(header);
               
            mListView.setAdapter(mAdapter);
            mAdapter.refresh(null);
            // The tag list from each completed refresh rebuilds the chip header, and the activity
            // serves as the context for the chips and their intents.
            mAdapter.setrefreshCompleteListener(new GuestPostListAdapter.refreshCompleteListener() {
				@Override
				public void onRefreshComplete(List<Tag> tagsList) {
					 initHeadView(header,tagsList,activity);
				}
			});
            endLayout = mListView.getLoadingLayoutProxy(false, true);
            endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
            endLayout.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
            endLayout.setReleaseLabel(getString(R.string.glb_pull_up_release_label));
            ILoadingLayout startLayout = mListView.getLoadingLayoutProxy(true, false);
            // Pull-down labels append the open group's name and "社区", so they change with the
            // group shown.
            String actionLabel = getString(R.string.glb_pull_down_label)+ " " + UserInfoManager.getOpenGroupName() + " 社区";
            String releaseLabel = getString(R.string.glb_pull_down_release_label)+ " " + UserInfoManager.getOpenGroupName() + " 社区";
            startLayout.setPullLabel(actionLabel);
            startLayout.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
            startLayout.setReleaseLabel(releaseLabel);

            // Users can only pull down. Loading more is driven by the last-item listener below
            // rather than by a pull-up gesture.
            mListView.setPullToRefreshOverScrollEnabled(false);
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mListView.setShowViewWhileRefreshing(true);
            mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                public void onLastItemVisible() {
                    // While more posts exist, the mode is switched to PULL_FROM_END just long
                    // enough for setRefreshing to start the footer refresh, then the previous mode
                    // is restored.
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
                    	// With nothing left to load, the list is pinned to pull-down mode and a
                    	// toast asks the user to verify their identity to see more topics.
                    	mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    	ToastUtil.showToast("验证身份后查看更多话题");
                    	
                    }
                }
            });
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull-down forces a batch request, refreshes the adapter with the pulling
                    // view and clears the "jianghu_padge_red" preference. It then fires a
                    // NewMessagesEvent.
                    BatchManager.forceRequest();
                    mAdapter.refresh(refreshView);
                    PreferenceUtils.putBoolean(TongshiApplication.getContext(), "jianghu_padge_red", false);
                    NewMessagesEvent event = new NewMessagesEvent();
                    // taskId is a static field assigned through the class, so the value 3 is
                    // shared by every NewMessagesEvent, not only this one.
                    NewMessagesEvent.taskId = 3;
                    EventManager.fire(event);
                }

                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-up loads the next page only when the adapter reports more data.
                    if (mAdapter.hasMore()) {
                        mAdapter.loadMore(refreshView);
                    }
                }
            });
        }
        return view;
    }

    
    /**
     * 初始化话题分类头视图
     */
	private void initHeadView(View headerView, final List<Tag> tags,final Context context) {
		// Looked up once and cached, since the same header view is passed on every refresh.
		if (mLl_tags_container == null) {
			mLl_tags_container = (LinearLayout) headerView.findViewById(R.id.ll_tags_container);
		}
		List<Tag> tags2 = new ArrayList<Tag>();
		// Keeps at most the first five tags, then adds a "更多" (More) entry. Eight tags give six
		// chips, three tags give four, and an empty list hides the container.
		tags2 = new ArrayList<Tag>(tags.subList(0, Math.min(5, tags.size())));
		Tag tag = new Tag();
		// The -1 tag id marks the synthetic More chip; the click handler checks it to choose the
		// target screen.
		tag.setTagId(-1l);
		tag.setTargetId(-1l);
		tag.setDescription("更多");		
		tags2.add(tag);
		if (!tags.isEmpty()) {
			// Existing chips are removed first so repeated refreshes do not append duplicates.
			mLl_tags_container.removeAllViews();
			for(int i = 0; i<tags2.size();i++){
				TextView tv_tag = new TextView(context);
				final Tag tag1 = tags2.get(i);			
				tv_tag.setText(tag1.getDescription());
				tv_tag.setTextColor(getResources().getColor(R.color.v150_app_point_textcolor));

				// ttb is 5 dp in pixels, giving 10 dp horizontal and 5 dp vertical padding.
				int ttb = ScreenUtils.dpToPxInt(context, 5);
				tv_tag.setPadding(ttb * 2, ttb, 2 * ttb, ttb);
				LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lpView.rightMargin = ScreenUtils.dpToPxInt(
						context, 10);
				// Only the first chip gets a 9 dp left margin; every chip has a 10 dp right
				// margin.
				if(i == 0){					
					lpView.leftMargin = ScreenUtils.dpToPxInt(
							context, 9);
				}
				tv_tag.setLayoutParams(lpView);

				// 设置背景和点击选中背景
				GradientDrawable gradientDrawableUnpressed = new GradientDrawable();
				// The corner radius is in pixels rather than dp, so the rounding varies with
				// screen density.
				gradientDrawableUnpressed.setCornerRadius(30);
				gradientDrawableUnpressed.setStroke(
						ScreenUtils.dpToPxInt(context, 0.5f),
						Color.parseColor("#55acacac"));
				gradientDrawableUnpressed.setColor(Color.parseColor("#00000000"));

				GradientDrawable gradientDrawablePressed = new GradientDrawable();
				gradientDrawablePressed.setColor(Color.GRAY);
				gradientDrawablePressed.setCornerRadius(30);
				StateListDrawable stateListDrawable = new StateListDrawable();
				// The pressed state is added before the empty state set, because StateListDrawable
				// uses the first match and the empty set matches every state.
				stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
						gradientDrawablePressed);
				stateListDrawable.addState(new int[] {}, gradientDrawableUnpressed);

				tv_tag.setBackgroundDrawable(stateListDrawable);
				tv_tag.setClickable(true);
				mLl_tags_container.addView(tv_tag);
				tv_tag.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent;
						// More opens TagListActivity with the full, untrimmed tag list. Any other
						// chip opens SectionPostListActivity with its own tag.
						if(-1l == tag1.getTagId()){
							intent = new Intent(context, TagListActivity.class);
							// The cast requires the list passed in by the adapter to be
							// Serializable, or the click throws ClassCastException.
							intent.putExtra("tag_list", (Serializable)tags);
						}else{
							intent = new Intent(context, SectionPostListActivity.class);
							intent.putExtra("tag_post", tag1);
						}
						context.startActivity(intent);
					}
				});
			}
			
			
		} else {
			mLl_tags_container.setVisibility(View.GONE);
		}

	}

}
