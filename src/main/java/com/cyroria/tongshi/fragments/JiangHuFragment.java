/*
 * Shows a pull-to-refresh list of posts under a header grid of sections, which are fetched from
 * the server for the user's domain group and open group. onCreateView restores the plate from the
 * arguments, then lets preferences override the plate, the sort strategy and the header title
 * before it builds the header, the list and the scroll listener. Fetched sections are merged with
 * stored GroupSection rows in a database task, saved, and then given to the grid on the UI thread.
 * Pulling down reloads both posts and sections, and reaching the bottom loads further pages while
 * the adapter reports more.
 */
package com.cyroria.tongshi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.SectionPostListActivity;
import com.cyroria.tongshi.adapters.PostListAdapter;
import com.cyroria.tongshi.adapters.SectionAdapter;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.GroupSection;
import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.entity.SectionDao;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.httptask.FetchSectionHttpTask;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.SectionHelper;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.ButtonClickUtil;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PreferenceUtils;
import com.cyroria.tongshi.views.MyScrollFrameLayout;
import com.cyroria.tongshi.views.NoScrollGridView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class JiangHuFragment extends BaseFragment {

	private HomeActivity activity;

	private PullToRefreshListView mListView;
	private PostListAdapter mListAdapter;

	private SectionAdapter mGridAdapter;
	/**
	 * Holds the instance most recently built by newInstance, until that instance is destroyed.
	 */
	static JiangHuFragment fragment;

	private MyScrollFrameLayout mScrollLayout;
	//标识参数，话题板块的id，默认是-1
	private int plate = -1;

	//第一次使用标识符
	private boolean firstTime = true;
	/**
	 * Sort strategy given to the adapter; init reads it from the "jh_strategy" preference,
	 * defaulting to 3.
	 */
	private int mStrategy = 3;

	private String mTitle;
	private TextView mJhTitle;

	@SuppressWarnings("rawtypes")
	public static JiangHuFragment newInstance(int plate){
		// setArguments must run before saveDataToArguments, because that method writes into the
		// bundle returned by getArguments.
		fragment = new JiangHuFragment();
		fragment.setPlate(plate);
		fragment.setArguments(new Bundle());
		fragment.saveDataToArguments();
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only while it still points here, so destroying an older
		// instance leaves a newer one in place.
		if (fragment == this) {
			fragment = null;
		}
	}
	private void saveDataToArguments() {
		// Precondition: arguments were set, as newInstance does; otherwise getArguments returns
		// null and putInt throws.
		Bundle savedInstanceState = this.getArguments();
		savedInstanceState.putInt("plate", getPlate());
	}

	private void restoreDataFromArguments() {
		Bundle savedInstanceState = this.getArguments();
		int plate = savedInstanceState.getInt("plate", -1);
		setPlate(plate);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Writes the plate back so that onCreateView can restore it when the view is built again.
		saveDataToArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
		// Order matters: init overrides the restored plate, and the views must be found before
		// initList and initEvent use mListView and mScrollLayout.
		restoreDataFromArguments();
		activity = (HomeActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_jianghu, container, false);

		init();
		initViewByIds(view);
		initList();
		initEvent();
		return view;
	}
	private void init() {
		// The restored plate is only the fallback, so a stored "jh_section_id" wins; for example,
		// arguments plate 5 and stored 12 give plate 12.
		int serverPlant = PreferenceUtils.getInt(TongshiApplication.getContext(), "jh_section_id", getPlate());
		setPlate(serverPlant);

		mStrategy = PreferenceUtils.getInt(TongshiApplication.getContext(), "jh_strategy", 3);
		mTitle = PreferenceUtils.getString(TongshiApplication.getContext(), "jh_title", "");
	}


	/**
	 * 获取相应的布局id
	 * @param view
	 */
	private void initViewByIds(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.main_refresh_list);
		mScrollLayout = (MyScrollFrameLayout) view.findViewById(R.id.fl_myscoll);

	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		// The header is added to the inner ListView before setAdapter, which older ListView
		// versions require.
		createSectionHeader();
		// Posts are loaded for the open group id, not for the domain's group id.
		mListAdapter = new PostListAdapter(getActivity(), getPlate(), UserInfoManager.getOpenGroupid().intValue());
		//设置排序的方式(最后最） 最热
		mListAdapter.setStrategy(mStrategy);

		mListView.setAdapter(mListAdapter);
		// A null refresh view means there is no pull indicator to complete for this first load.
		mListAdapter.refresh(null);

		initLoadingLayout();
		mListView.setPullToRefreshOverScrollEnabled(false);


		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 刷新的时候是否显示刷新获取的布局，默认是false
		mListView.setShowViewWhileRefreshing(true);

		//滑动监听
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (mListAdapter.hasMore()) {
					// Switches to PULL_FROM_END only around setRefreshing, so the refresh starts
					// from the bottom loader, and then restores the earlier mode. The argument is
					// true only on the first call.
					PullToRefreshBase.Mode mode = mListView.getMode();
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					if(firstTime){
						mListView.setRefreshing(true);
						firstTime = false;
					}else{
						mListView.setRefreshing(false);
					}

					mListView.setMode(mode);
				}else{
					// With no further pages, only pulling from the top stays enabled.
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				BatchManager.forceRequest();
				// Passing refreshView lets the adapter end the pull indicator, and the section
				// grid is reloaded along with the posts.
				mListAdapter.refresh(refreshView);
				loadSectionData();
				//去掉板块的红点
				PreferenceUtils.putBoolean(TongshiApplication.getContext(), "jianghu_padge_red", false);

				NewMessagesEvent event = new NewMessagesEvent();
				// taskId is static, so it is set on the class rather than on this one event; this
				// tab uses 3, while LatestListFragment uses 1.
				NewMessagesEvent.taskId = 3;
				EventManager.fire(event);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Nothing is requested when the adapter reports no more pages.
				if (mListAdapter.hasMore()) {
					mListAdapter.loadMore(refreshView);
				}
			}
		});
	}

	private void createSectionHeader() {
		// Inflated with no parent, because it becomes a list header rather than part of the
		// fragment layout.
		View view = View.inflate(getActivity(), R.layout.fragment_jianghu_header, null);
		NoScrollGridView gridView =  (NoScrollGridView) view.findViewById(R.id.section_grid);
		mJhTitle = (TextView) view.findViewById(R.id.tv_section_title);

		mGridAdapter = new SectionAdapter();
		gridView.setAdapter(mGridAdapter);

		//展示后台传递的数据
		loadSectionData();
		//点击跳转到帖子列表中(去掉板块的红点提示)
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Repeated fast taps are ignored, so one section does not open several activities.
				boolean isFastClick = ButtonClickUtil.isFastClick();
				if(!isFastClick) {
					GroupSection item = mGridAdapter.getItem(position);
					final Section section = item.getSection();
					// Updates the section's current post count first, then defers both the grid
					// badge refresh and the navigation to a later pass of the UI loop.
					SectionHelper.getInstance().updateCurPostCount(section);
					view.post(new Runnable() {
						@Override
						public void run() {
							refreshPostCount();

							Intent intent = new Intent(activity, SectionPostListActivity.class);
							// Because the section is passed as an extra, Section has to be
							// Serializable or Parcelable.
							intent.putExtra("section_post", section);
							activity.startActivity(intent);
						}
					});
				}
			}});

		ListView listView = mListView.getRefreshableView();
		listView.addHeaderView(view);
	}

	private void initLoadingLayout() {
		// (false, true) selects the bottom loading layout, and (true, false) selects the top one.
		ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
		endLayout.setPullLabel(getString(R.string.glb_pull_up_label));
		endLayout.setRefreshingLabel(getString(R.string.glb_pull_up_refreshing_label));
		endLayout.setReleaseLabel(getString(R.string.glb_pull_up_release_label));

		ILoadingLayout startLayout = mListView.getLoadingLayoutProxy(true, false);
		// The top labels append the open group name, for example "label + ' ' + name + ' 社区'".
		String labelPullDown = getString(R.string.glb_pull_down_label) + " "
				+ UserInfoManager.getOpenGroupName() + " 社区";
		String labelRelease = getString(R.string.glb_pull_down_release_label) + " "
				+UserInfoManager.getOpenGroupName() + " 社区";

		startLayout.setPullLabel(labelPullDown);
		startLayout.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
		startLayout.setReleaseLabel(labelRelease);
	}

	/**
	 * 加载数据
	 */
	private void loadSectionData() {
		// The request asks for the domain's group and then the open group, with the last fetch
		// time set to 0. The domain must not be null.
		Domain domain = UserInfoManager.getDomain();
		int reqDomainId = domain.getDomainId().intValue();
		final List<Integer> reqGroupIds = new ArrayList<Integer>();
		int openGroupid = UserInfoManager.getOpenGroupid().intValue();
		reqGroupIds.add(domain.getGroupId());
		reqGroupIds.add(openGroupid);
		new FetchSectionHttpTask() {
			@Override
			public void onSuccess(FetchSectionHttpTask task) {
				final List<Section> rspSectionList = task.getRspSectionList();
				final List<GroupSection> groupSectionList = new ArrayList<>();
				// An empty response hides the title and leaves the grid's previous data as it is.
				if(!rspSectionList.isEmpty()) {
					new DatabaseTask() {
						@Override
						public void run() {
							// 插入section数据库
							SectionDao sectionDao = DatabaseManager.getSectionDao();
							assert sectionDao != null;
							SectionHelper sectionHelper = SectionHelper.getInstance();
							int order = 0;
							for(Section section : rspSectionList) {
								// Reuses a stored GroupSection so that its post counts are kept; a
								// section not seen before starts with both counts at 0.
								GroupSection gSection = sectionHelper.loadGroupSection(section);
								if(gSection == null){
									gSection = new GroupSection(sectionHelper.generateGSId(section));
									gSection.setGroupId(section.getGroupId());
									gSection.setSectionId(section.getSectionId());
									gSection.setTotalPostCount(0);
									gSection.setCurPostCount(0);

									gSection.setSection(section);
								}
								// Order follows the response position, so the first section gets 0
								// and the next gets 1.
								gSection.setOrder(order);
								order++;

								LogUtils.d("gSection:" + gSection.getGroupSectionId() +
										", total post count: " + gSection.getTotalPostCount() + 
										",cur count:" + gSection.getCurPostCount());

								groupSectionList.add(gSection);
							}

							// Both tables are written after the loop, each in one transaction,
							// before the UI update is posted.
							sectionHelper.insertOrReplaceInTx(groupSectionList);
							sectionDao.insertOrReplaceInTx(rspSectionList);

							// 更新表格UI
							UIThreadTask.post(new Runnable() {
								@Override
								public void run() {
									// 将获得的数据更新到UI中去
									mGridAdapter.setData(groupSectionList);
									//活动状态的文本
									mJhTitle.setVisibility(View.VISIBLE);
									// mTitle comes from the "jh_title" preference and is empty by
									// default.
									mJhTitle.setText(mTitle);
								}
							});

						}
					}.execute();
				}else{
					//没有返回内容时隐藏标题
					mJhTitle.setVisibility(View.GONE);
				}
			}
		}.setReqLastFetchTime(0).setReqDomainId(reqDomainId).setReqGroupIds(reqGroupIds).execute();
	}


	private void initEvent() {
		mScrollLayout.setScrollUpOrDownListener(new MyScrollFrameLayout.ScrollUpOrDownListener() {

			@Override
			public void onScrollUpOrDown(Boolean isUp) {
				// Forwards the scroll direction to the host activity.
				activity.hideOrShowGradiu(isUp);
			}

		});
	}

	public int getPlate() {
		return plate;
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}
	/**
	 * Reads the sections that have red badges for the open group on the io scheduler, then
	 * replaces the grid data on the main thread with that list.
	 */
	public void refreshPostCount() {

		final int groupId = UserInfoManager.getOpenGroupid().intValue();
		Observable.create(new Observable.OnSubscribe<List<GroupSection>>() {
			@Override
			public void call(Subscriber<? super List<GroupSection>> subscriber) {
				List<GroupSection> sections = SectionHelper.getInstance().getSectionListHasRed(groupId);
				subscriber.onNext(sections);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<List<GroupSection>>() {
			@Override
			public void call(List<GroupSection> sections) {
				mGridAdapter.setData(sections);
			}
		});
	}
	/**
	 * page的下拉刷新
	 */
	public void pulltoRefreshwithStart() {
		// Starts a refresh from the top and also scrolls the list back to the first row.
		pullFromStart();
		scrollToTop();
	}
	/**
	 * 模仿下拉刷新的功能
	 */
	private void pullFromStart() {
		if (mListView != null) {
			// setRefreshing runs 500 ms after pullFromStart, and the runnable reads mListView only
			// when it runs.
			mListView.pullFromStart();

			// Call onRefresh
			UIThreadTask.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, 500L);
		}
	}


	/**
	 * ListView滚动到最上面
	 */
	public void scrollToTop() {
		// Does nothing when the list is already at row 0. Beyond row 20 it first jumps to row 20,
		// so the smooth scroll covers at most 20 rows; for example, from row 150 it jumps to 20
		// and then scrolls to 0.
		if (mListView != null && mListView.getRefreshableView().getFirstVisiblePosition() != 0) {
			final int max_previous = 20;
			// Speed up the smooth scroll if back to top
			if (mListAdapter != null && mListAdapter.getCount() > max_previous
					&& mListView.getRefreshableView().getFirstVisiblePosition() > max_previous) {
				mListView.getRefreshableView().setSelection(max_previous);
			}
			mListView.getRefreshableView().smoothScrollToPosition(0);
		}
	}

	/**
	 * 只更新数据
	 * Refer the adapter to do the job.
	 */
	public void refreshPostById(String postId) {
		// The adapter exists only after onCreateView, so calls made earlier do nothing.
		if (mListAdapter != null) {
			mListAdapter.refreshPostById(postId);
		}
	}
	public void removePostById(String postId) {
		if (mListAdapter != null) {
			mListAdapter.removePostById(postId);
		}
	}


}
