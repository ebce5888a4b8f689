/*
 * Shows a pull-to-refresh list of posts for the plate given to newInstance, through a
 * PostListAdapter built in onCreateView. The plate travels through the argument Bundle:
 * newInstance stores it, onCreateView reads it back before building the adapter, and onDestroyView
 * stores it again. Pulling down forces a BatchManager request, refreshes the adapter, clears a
 * preference and fires a NewMessagesEvent. Reaching the last row, or pulling up, loads more while
 * the adapter reports more. A static field tracks the newest instance and is cleared when that
 * instance is destroyed.
 */
package com.cyroria.tongshi.fragments;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.cyroria.tongshi.views.MyScrollFrameLayout;
import com.cyroria.tongshi.views.MyScrollFrameLayout.ScrollUpOrDownListener;
import com.milelix.tongshi.R;

public class XuXuLatestListFragment extends BaseFragment {
	
	/**
	 * -1 means no plate, and in that case onCreateView creates no adapter.
	 */
	private int plate = -1;//帖子类型，哪个版面 
	private static final int LAST_REPLY = 0;// 最后回复
	private static final int NEW_PUBLISH = 1;// 最新发表
	private static final int HOT_POST = 2;// 热帖
	
	private PullToRefreshListView mListView;
	private PostListAdapter mAdapter;
	/**
	 * Points at the instance most recently made by newInstance. onDestroy clears it only when it
	 * still refers to the instance being destroyed.
	 */
	static XuXuLatestListFragment fragment;
	
	private HomeActivity activity;
	/**
	 * One-shot flag: only the first automatic load at the list end asks the list to scroll to the
	 * footer.
	 */
	private boolean firstTime = true;
	
	private LinearLayout mLlLastReply;//最后回复
    private TextView     mTvLastReply;//最后回复
    private ImageView    mIvLastReply;//最后回复
    private LinearLayout mLlNewPublish;//最后新贴
    private TextView     mTvNewPublish;//最后新贴
    private ImageView    mIvNewPublish;//最后新贴
    private LinearLayout mLlHotPost;//  热门贴子
    private TextView     mTvHotPost;//  热门贴
    private ImageView    mIvHotPost;//  热门贴
    private RelativeLayout rlLoading;
    
    MyScrollFrameLayout flMyscoll;
    
	public static XuXuLatestListFragment newInstance(int plate) {
		fragment = new XuXuLatestListFragment();
		// setPlate must come before saveDataToArguments so that the given plate, not -1, is
		// written. setArguments must also come first, because the save writes into getArguments().
		fragment.setPlate(plate);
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
	
	public void pullFromStart() {
	    if(mListView != null){
    		mListView.pullFromStart();
    		// After 500 ms only the refreshing state is set, and no call to refresh() follows
    		// here.
    		UIThreadTask.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				mListView.setRefreshing();
    			}
    		}, 500);
	    }
	}

	public void refresh(){
		if(mAdapter!=null){
		    mAdapter.refresh(null);
		}
    }
	public void scrollToTop(){
	    if (mListView != null && mListView.getRefreshableView().getFirstVisiblePosition() != 0) {
            // From row 60 in a 100-row list, the view jumps to row 20 and then scrolls smoothly to
            // 0. From row 15 it scrolls smoothly the whole way.
            if(mAdapter != null && mAdapter.getCount() > 20 && mListView.getRefreshableView().getFirstVisiblePosition() > 20){
                mListView.getRefreshableView().setSelection(20);
            }
            mListView.getRefreshableView().smoothScrollToPosition(0);
        }
	}
	public void refreshPostById(String id) {
		if(mAdapter!=null){
			mAdapter.refreshPostById(id);
		}
	}
	
	public void removePostById(String id) {
		if(mAdapter!=null){
			mAdapter.removePostById(id);
		}
	}
	
	private void saveDataToArguments() {
		Bundle bundle = getArguments(); 
		bundle.putInt("plate", getPlate());
	}

	private void restoreDataFromArguments() {
		Bundle bundle = getArguments(); 
		// A missing key yields -1, the same value as "no plate".
		setPlate(bundle.getInt("plate", -1));
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Writing the plate back here means the next onCreateView rebuilds the adapter for the
		// same plate, because the arguments persist after the view is gone.
		saveDataToArguments();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		restoreDataFromArguments();

		// The cast requires a HomeActivity host, and any other activity throws ClassCastException
		// here.
		activity = (HomeActivity) getActivity();

		if(getPlate()!= -1 ){
			// The adapter is built for the stored plate and the open group id.
			mAdapter = new PostListAdapter(activity, getPlate(), UserInfoManager.getOpenGroupid());
		}

		View view = inflater.inflate(R.layout.fragment_postlist, container, false);
		mListView = (PullToRefreshListView) view.findViewById(R.id.main_refresh_list);
		flMyscoll=(MyScrollFrameLayout) view.findViewById(R.id.fl_myscoll);
		
		flMyscoll.setScrollUpOrDownListener(new ScrollUpOrDownListener() {
			
			@Override
			public void onScrollUpOrDown(Boolean murl) {
				activity.hideOrShowGradiu(murl);
				
			}
		});
		

		// Without an adapter the error is only logged, and the list gets no adapter, labels or
		// listeners.
		if(mAdapter == null){
			LogUtils.e("", "PostListAdapter is null. throw NullPointerException?");
		}else{
			
			mListView.setAdapter(mAdapter);
			// Strategy 2 here, while the hot-topic list uses 3.
			mAdapter.setStrategy(2);
			mAdapter.refresh(null);
			
			ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
			endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
			endLayout.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
			endLayout.setReleaseLabel(getString(R.string.glb_pull_up_release_label));
        
			ILoadingLayout startLayout = mListView.getLoadingLayoutProxy(true, false);
			// Both labels append the current group name and a fixed suffix to the string resource.
			String  pullLabel = getString(R.string.glb_pull_down_label) + " " + UserInfoManager.getDomain().getGroupName() + " 同事社区";
			String  releaseLabel = getString(R.string.glb_pull_down_release_label) + " " + UserInfoManager.getDomain().getGroupName() + " 同事社区";
			startLayout.setPullLabel(pullLabel);
			startLayout.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
			startLayout.setReleaseLabel(releaseLabel);
        
			mListView.setPullToRefreshOverScrollEnabled(false);
			mListView.setMode(Mode.PULL_FROM_START);
			mListView.setShowViewWhileRefreshing(true);
        
			mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener(){
				@Override
				public void onLastItemVisible() {
					if(mAdapter.hasMore()){
						Mode currentMode = mListView.getMode();
						// The mode is flipped to PULL_FROM_END so that setRefreshing acts on the
						// footer, then restored. The list scrolls to show the footer only on the
						// first call.
						mListView.setMode(Mode.PULL_FROM_END);
						
						if(firstTime){
							mListView.setRefreshing(true);
							firstTime=false;
						}else{
							mListView.setRefreshing(false);
						}
						mListView.setMode(currentMode);
					}
					
				}
	        });
        
			mListView.setOnRefreshListener(new OnRefreshListener<ListView>(){
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				}
			});
        
			mListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// The forced BatchManager request precedes the adapter refresh, which
						// receives the refreshing view.
						BatchManager.forceRequest();
						mAdapter.refresh(refreshView);
						
						// Clearing the home_padge_red preference happens only on a user pull-down,
						// not on the automatic refreshes.
						PreferenceUtils.putBoolean(TongshiApplication.getContext(), "home_padge_red", false);
						 //刷新后   指定消失
						NewMessagesEvent event = new NewMessagesEvent();
				    	// taskId is static, so the value 1 is set on the class for every reader,
				    	// not on this event object alone.
				    	NewMessagesEvent.taskId = 1;
				    	EventManager.fire(event);
				}
            
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// The next page is requested only while the adapter reports more.
					if(mAdapter.hasMore()){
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
