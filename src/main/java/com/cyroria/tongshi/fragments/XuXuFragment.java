/*
 * Shows the group's post feed in a pull-to-refresh list backed by PostListAdapter. The adapter is
 * created in onCreateView with the current plate and group id, filled from the database, then
 * refreshed. Pulling down forces a batch request, reloads the adapter, clears a badge flag in
 * preferences and fires a NewMessagesEvent. Reaching the last item starts a pull-up load as long
 * as the adapter reports more posts. The newest instance is kept in a static field that onDestroy
 * clears, and the public helpers do nothing until onCreateView has set the list or adapter.
 */
package com.cyroria.tongshi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.views.MyScrollFrameLayout;
import com.milelix.tongshi.R;

public class XuXuFragment extends BaseFragment {
	
	/**
	 * Set by newInstance to the most recently created instance.
	 */
	static XuXuFragment mFragment;
	
	private PostListAdapter mAdapter ;
	
	private PullToRefreshListView mListView;
	MyScrollFrameLayout flMyscoll;
	private HomeActivity activity;
	private int plate = 0;
	ILoadingLayout endLayout;
	private boolean firstTime = true;

	public XuXuFragment(){}
	
	public static XuXuFragment newInstance ( ) {
		mFragment = new XuXuFragment ( ) ;
		mFragment.setArguments(new Bundle ( )) ;
		
		return mFragment ;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared only when it still points at this instance, so destroying an older fragment does
		// not drop a newer one.
		if (mFragment == this) {
			mFragment = null;
		}
	}

	public void pullFromStart(){
		if(mListView != null){
			mListView.pullFromStart();
			// Half a second after pullFromStart, the list is put into the refreshing state. The
			// field is read when the Runnable runs, not when it is posted.
			UIThreadTask.postDelayed(new Runnable(){
				@Override
				public void run(){
					mListView.setRefreshing();
				}
			}, 500);
		}
	}
	
	public void refresh(){
		if(mAdapter != null){
			mAdapter.refresh(null);
		}
	}
	
	public void scrollToTop(){
		if(mListView != null){
			if(mListView.getRefreshableView().getFirstVisiblePosition() != 0){
				// With more than 20 rows and the list already past row 20, it first jumps to row
				// 20 so the smooth scroll covers at most 20 rows. For example, from row 150 it
				// jumps to 20, then animates to 0.
				if(mAdapter != null&&
					mAdapter.getCount() > 20 &&
					mListView.getRefreshableView().getFirstVisiblePosition() > 20)
					mListView.getRefreshableView().setSelection(20);
				mListView.getRefreshableView().smoothScrollToPosition(0);
			}
		}
	}
	
	public void refreshPostById(String id){
		if(mAdapter != null){
			mAdapter.refreshPostById(id);
		}
	}
	
	public void removePostById(String id){
		if(mAdapter != null){
			mAdapter.removePostById(id);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (HomeActivity)getActivity();

		// plate is read only here, so calling setPlate after the view exists does not change the
		// running adapter.
		mAdapter = new PostListAdapter(getActivity(),plate,UserInfoManager.getOpenGroupid());
		// Loads stored posts into the adapter before it is attached to the list and refreshed
		// below.
		mAdapter.loadAllFromDb() ;
		View view = inflater.inflate(R.layout.fragment_xuxu, container, false);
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
			mAdapter.refresh(null) ;
			
			// The arguments (false, true) select only the footer layout and (true, false) only the
			// header, so each gets its own labels.
			endLayout = mListView.getLoadingLayoutProxy(false, true);
			endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
			endLayout.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
			endLayout.setReleaseLabel(getString(R.string.glb_pull_up_release_label));
			
			ILoadingLayout startLayout = mListView.getLoadingLayoutProxy(true, false);
			// The header labels append the open group's name and a fixed suffix to the shared
			// pull-down strings.
			String pullLabel = getString(R.string.glb_pull_down_label)+" "+UserInfoManager.getOpenGroupName()+" 社区";
			String pullReleaseLabel = getString(R.string.glb_pull_down_release_label)+" "+UserInfoManager.getOpenGroupName()+" 社区";
			startLayout.setPullLabel(pullLabel);
			startLayout.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
			startLayout.setReleaseLabel(pullReleaseLabel);
			
			mListView.setPullToRefreshOverScrollEnabled(false);
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.setShowViewWhileRefreshing(true);
			
            mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					if(mAdapter.hasMore()){
						PullToRefreshBase.Mode mode = mListView.getMode();
						// The mode is switched to PULL_FROM_END only around the setRefreshing
						// call, so the refresh starts from the footer. The saved mode is restored
						// right afterwards.
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					    
						if(firstTime){
							// Only the first automatic load passes true, which scrolls to reveal
							// the footer. Later loads start refreshing without that scroll.
							mListView.setRefreshing(true);
					        firstTime = false;
						}else{
							mListView.setRefreshing(false);
						}
						mListView.setMode(mode);
					}else{
						// With nothing more to load, only pull-down stays enabled, and a toast
						// appears each time the last item becomes visible.
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						ToastUtil.showToast("没有更多帖子了");
					}
				}
            });
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					BatchManager.forceRequest();
					mAdapter.refresh(refreshView);
					// Clears the "jianghu_padge_red" preference flag once the feed has been pulled
					// down.
					PreferenceUtils.putBoolean(TongshiApplication.getContext(), "jianghu_padge_red", false);
					NewMessagesEvent newMessagesEvent = new NewMessagesEvent();
					// taskId is static, so this sets it on the class for every NewMessagesEvent,
					// not just this instance, before the event is fired.
					NewMessagesEvent.taskId = 3;
					EventManager.fire(newMessagesEvent);
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull-up loads the next page only while the adapter reports more.
					if (mAdapter.hasMore()) {
						mAdapter.loadMore(refreshView);
					}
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
}
