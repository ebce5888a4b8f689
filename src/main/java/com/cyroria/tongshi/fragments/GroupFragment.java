/*
 * Shows the group list for the home community page in a pull-to-refresh list that can be pulled
 * from either end. The adapter is created once in onCreate and attached to each new list view in
 * onCreateView, so it outlives view recreation. Both loading views get their own labels and the
 * app logo. Tapping a type 2 group opens a join dialog whose join button starts
 * GroupVerifyActivity. Tapping a type 1 group starts SectionPostListActivity, and other types do
 * nothing.
 */
package com.cyroria.tongshi.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.activities.GroupVerifyActivity;
import com.cyroria.tongshi.activities.SectionPostListActivity;
import com.cyroria.tongshi.adapters.GroupListAdapter;
import com.cyroria.tongshi.entity.Group;
import com.cyroria.tongshi.views.GroupIntroDialog;
import com.milelix.tongshi.R;

/**
 *    描 述 : 首页社区广场界面
 */
public class GroupFragment extends BaseFragment {
	private PullToRefreshListView mListView;
	private GroupListAdapter mAdapter;
	public static GroupFragment newInstance() {
		GroupFragment fragment = new GroupFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);	
		return fragment;
	}

	/*
	 *to perform initialization work for a fragment.	 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView, so the same adapter is reused whenever the
		// view is rebuilt.
		mAdapter = new GroupListAdapter(getActivity());
	}

	/**
	 * it builds the user interface for a fragment. inflate a layout resource and return the root View of fragment_square.xml
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_square, container, false);
		// Refresh List
		mListView = (PullToRefreshListView)view.findViewById(R.id.main_refresh_list);
		mListView.setAdapter(mAdapter);
		
		// LoadingLayout
		Drawable logo = getResources().getDrawable(R.drawable.icon_logo);
		// 底部加载
		ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.glb_pull_up_label));					// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));		// 刷新时
		endLabels.setReleaseLabel(getString(R.string.glb_pull_up_release_label));				// 下来达到一定距离时，显示的提示
		// The same logo drawable serves as the loading image at both ends.
		endLabels.setLoadingDrawable(logo);
		
		// 顶部加载
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.glb_pull_down_label));					// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));		// 刷新时
		startLabels.setReleaseLabel(getString(R.string.glb_pull_down_release_label));				// 下来达到一定距离时，显示的提示
		startLabels.setLoadingDrawable(logo);
		
		// Scene
		mListView.setPullToRefreshOverScrollEnabled(false);
		// BOTH lets the user pull from the top and from the bottom.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setShowViewWhileRefreshing(true);

		// click one item
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			 @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // Positions count the pull-to-refresh header row, so position 1 maps to adapter
				 // item 0.
				 Group group =  (Group) mAdapter.getItem(position-1);
				/**
				 * 1 --普通论坛
				 * 2 --私密小组
				 */
			     if(group.getType()==2)
			     {
			    	 // Only the dialog's join button leads on, to the verify screen; the listener
			    	 // is attached before the dialog is shown.
			    	 final GroupIntroDialog dialog = new GroupIntroDialog(getActivity(),group);
			    	 dialog.setOnClickJoinButtonListener(new View.OnClickListener(){
			     		@Override
			     		public void onClick(View v) {
			     			Intent localIntent = new  Intent(getActivity(),GroupVerifyActivity.class);
			     			getActivity().startActivity(localIntent);
			     		}

			     	});  
			    	dialog.show();
			     }else if(group.getType()==1)
			     {
			    	 // Ordinary groups open their post list directly, with no dialog.
			    	 Intent localIntent = new  Intent(getActivity(),SectionPostListActivity.class);
			    	 getActivity().startActivity(localIntent);
			     }
			}});
		return view;
	}
}
