/*
 * Shows a pull-to-refresh list of private messages for one partition number, backed by an
 * EmailListAdapter that loads from the local database and refreshes from elsewhere. The partition
 * number is kept in the arguments Bundle: it is written at creation and again when the view is
 * destroyed, then read back at the start of onCreateView, so a recreated view gets the same value.
 * The adapter is handed a Handler whose messages redraw the list and swap the loading overlay for
 * the empty-state text. Tapping a row marks it read, locally and if needed on the server, then
 * opens the detail screen; pulling down forces a fresh request and pulling up pages in more.
 */
package com.cyroria.tongshi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.activities.ActivityConst;
import com.cyroria.tongshi.activities.EmailDetailActivity;
import com.cyroria.tongshi.adapters.EmailListAdapter;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.httptask.ReportMessageReadHttpTask;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.milelix.tongshi.R;

public class EmailListFragment extends BaseFragment implements ActivityConst{

	private PullToRefreshListView mListView;
	private LayoutInflater mInflater;
	TextView tvEmpty;
	FrameLayout rlLoading;
	private View mLoadingView;
	Handler mHandler;
	private EmailListAdapter mAdapter;

	/**
	 * A value of -1 means no partition was set, and then onCreateView builds no adapter.
	 */
	private int plate = -1;/** 分区 **/

	/**
	 * Only the first time the last row becomes visible is true passed to setRefreshing; later
	 * calls pass false.
	 */
	private boolean firstTime = true;

	/**
	 * The empty Bundle must be attached before saveDataToArguments, which writes into
	 * getArguments() and would fail on a null Bundle.
	 */
	public static EmailListFragment newInstance(int plate)
	{
		EmailListFragment fragment = new EmailListFragment();

		fragment.setPlate(plate);
		fragment.setArguments(new Bundle());
		fragment.saveDataToArguments();
		LogUtils.d("EmailListFragment newInstance");
		return fragment;
	}

	/**
	 * After a 500 ms delay the list is put into its refreshing state and the adapter reloads;
	 * mListView is checked only when the task is posted, not when it runs.
	 */
	public void pullFromStart(){
		if(mListView!=null){
			mListView.pullFromStart();

			UIThreadTask.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setRefreshing();
					refresh();
				}
			},500);
		}
	}

	/**
	 * Passing null gives the adapter no refresh view to finish when loading completes.
	 */
	public void refresh(){
		if(mAdapter!=null){
			mAdapter.refresh(null);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void loadFromDb(){
		if(mAdapter!=null){
			mAdapter.loadAllFromDb();
			mAdapter.notifyDataSetChanged();
		}
	}

	public void notifyData(){
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * For a long jump, for example first visible row 150 of 200, the list first snaps to row 20
	 * and then animates the last 20 rows, keeping the smooth scroll short.
	 */
	public void scrollToTop(){
		if(mListView!=null&&mListView.getRefreshableView().getFirstVisiblePosition()!=0){
			if(mAdapter!=null&&mAdapter.getCount()>20&&mListView.getRefreshableView().getFirstVisiblePosition()>20){
				mListView.getRefreshableView().setSelection(20);
			}
			mListView.getRefreshableView().smoothScrollToPosition(0);
		}
	}
	
	private void saveDataToArguments(){
		Bundle bundle = getArguments();
		bundle.putInt("plate",getPlate());
	}
	
	/**
	 * A missing key falls back to -1, the no-partition value.
	 */
	private void restoreDataFromArguments(){
		setPlate(getArguments().getInt("plate",-1));
	}
	
	/**
	 * Stores the partition again so that the next onCreateView restores it.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveDataToArguments();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		restoreDataFromArguments();		
		// Whatever msg.what is, each message redraws the list, updates the empty text and leaves
		// the loading overlay hidden.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				mAdapter.notifyDataSetChanged();
				setTvEmptVisibility();
				rlLoading.setVisibility(View.GONE);
				if(msg.what==1&&!mAdapter.isEmpty()){
					rlLoading.setVisibility(View.GONE);
				}
				if(msg.what==2){
					rlLoading.setVisibility(View.GONE);
				}
				if(msg.what==3){
					rlLoading.setVisibility(View.GONE);
				}
			}
		};
		mInflater = inflater;
		View view = inflater.inflate(R.layout.fragment_forum, container, false);
		tvEmpty = (TextView)view.findViewById(R.id.tv_empty);
		rlLoading = (FrameLayout)view.findViewById(R.id.fl_loading);
		// The overlay stays visible until a Handler message arrives or setTvEmptVisibility runs.
		rlLoading.setVisibility(View.VISIBLE);
		if(getPlate()!=-1){
			mAdapter = new EmailListAdapter(getActivity(),getPlate(),this,mHandler);
			mAdapter.setNotifyOnChange(true);
			mAdapter.loadAllFromDb();
		}

		mListView = (PullToRefreshListView) view.findViewById(R.id.main_refresh_list);
		// With no partition there is no adapter, so the list gets no adapter, labels or listeners.
		if(mAdapter == null)
		{
			LogUtils.e("","FriendReqListAdapter is null. throw NullPointerException?");
		}
		else
		{
			mListView.setAdapter(mAdapter);
			mAdapter.refresh(null);

			ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
			endLabels.setPullLabel(getString(R.string.glb_pull_up_label) + " 我的私信");
			endLabels.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
			endLabels.setReleaseLabel(getString(R.string.glb_pull_up_release_label) + " 我的私信");

			ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
			String pullLabel = getString(R.string.glb_pull_down_label) + " 我的私信";
			String releaseLabel = getString(R.string.glb_pull_down_release_label) + " 我的私信";
			startLabels.setPullLabel(pullLabel);
			startLabels.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
			startLabels.setReleaseLabel(releaseLabel);

			mListView.setPullToRefreshOverScrollEnabled(false);

			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.setShowViewWhileRefreshing(true);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The pull-to-refresh header takes position 0, so row positions are shifted
					// down by one.
					com.cyroria.tongshi.entity.Message msg = (com.cyroria.tongshi.entity.Message) mAdapter.getItem(position - 1);

					// State 2 marks a read message; the report names the other party, which is the
					// receiver when the current user sent it.
					if (msg.getState() != 2) {
						new ReportMessageReadHttpTask() {
							@Override
							public void onSuccess(ReportMessageReadHttpTask task) {
							}
						}.setReqSender(msg.getSender() != UserInfoManager.getUid() ? msg.getSender() : msg.getReceiver()).execute();


					}
					// The read state is saved locally whether or not the server report was sent.
					msg.setState(2);
					MessageDao dao = DatabaseManager.getMessageDao();
					dao.insertOrReplace(msg);

					Intent intent = new Intent(getActivity(),EmailDetailActivity.class);
					if(msg != null)
					{
						intent.putExtra("msg",msg);	
					}
					// Started through the host activity with request code 8011.
					getActivity().startActivityForResult(intent,8011);
				}
			});
			mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					if(mAdapter.hasMore()) {
						// The mode is briefly switched to PULL_FROM_END so that the refresh starts
						// from the footer, the load-more path, and is then restored.
						final PullToRefreshBase.Mode m = mListView.getMode();
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						if (firstTime) {
							mListView.setRefreshing(true);
							firstTime = false;
						}else{
							mListView.setRefreshing(false);
						}
						mListView.setMode(m);
					}
				}
			});
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Forces the next batch request before the adapter reloads from the top.
					BatchManager.forceRequest();
					mAdapter.refresh(refreshView);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Loads another page only while the adapter reports more data.
					if(mAdapter.hasMore()){
						mAdapter.loadMore(refreshView);
					}
				}
			});
		}
		return view;
	}
	/**
	 * Also hides the loading overlay, so any call ends the loading state.
	 */
	public void setTvEmptVisibility(){
		if(mAdapter.isEmpty()){
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText("和心仪的男神/女神说说悄悄话?");
		}else{
			tvEmpty.setVisibility(View.GONE);
		}
		rlLoading.setVisibility(View.GONE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		setTvEmptVisibility();
	}

	public int getPlate() {
		return plate;
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}
}
