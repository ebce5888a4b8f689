package com.cyroria.tongshi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.SectionPostListActivity;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.GroupSection;
import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.entity.SectionDao;
import com.cyroria.tongshi.httptask.FetchSectionHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.SectionHelper;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.widget.DiscoveryItemView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Shows the sections of the domain group and the open group as one item view each, grouped
 * visually by area, with pull-down to reload them.
 */
public class DiscoveryFragment extends BaseFragment {
	/**
	 * Holds the instance most recently made by newInstance; each call overwrites it.
	 */
	static DiscoveryFragment fragment;

	/**
	 * The plate is put into the arguments bundle so that onCreateView can restore it after the
	 * fragment is recreated.
	 */
	public static DiscoveryFragment newInstance(int plate) {
		fragment = new DiscoveryFragment();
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

	private int plate = -1;
	private boolean firstTime = true;

	private void saveDataToArguments() {
		Bundle bundle = getArguments();
		bundle.putInt("plate", getPlate());
	}

	private void restoreDataFromArguments() {
		setPlate(getArguments().getInt("plate", -1));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Writes the current plate back so that the next onCreateView restores this value rather
		// than the one given at creation.
		saveDataToArguments();
	}

	private PullToRefreshScrollView mRefreshLayout;
	private LinearLayout mLayout;
	private TextView mTvEmpty;
	private List<GroupSection> mDatas;
	private HomeActivity activity;
	private int mAreaId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		restoreDataFromArguments();

		activity = (HomeActivity)getActivity();

		View view = inflater.inflate(R.layout.fragment_discovery, container, false);

		// Order matters: init must create mDatas before setEmptyView can read it, and
		// initViewByIds must run before initRefreshView and loadSectionData use the views.
		init();
		initViewByIds(view);
		initRefreshView();
		loadSectionData();

		return view;
	}

	private void init() {
		mDatas = new ArrayList<GroupSection>();
	}

	private void initRefreshView() {
		ILoadingLayout startLabels = mRefreshLayout.getLoadingLayoutProxy(true, false);
		String pullLabel = getString(R.string.glb_pull_down_label) + " " + UserInfoManager.getOpenGroupName();
		String releaseLabel = getString(R.string.glb_pull_down_release_label) + " " + UserInfoManager.getOpenGroupName();
		startLabels.setPullLabel(pullLabel);
		startLabels.setRefreshingLabel(getString(R.string.glb_pull_down_refreshing_label));
		startLabels.setReleaseLabel(releaseLabel);
		mRefreshLayout.setShowViewWhileRefreshing(true);
		mRefreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadSectionData();
			}
		});
	}

	private void initViewByIds(View view)
	{
		mLayout = (LinearLayout)view.findViewById(R.id.ll_container);
		mTvEmpty = (TextView)view.findViewById(R.id.tv_empty);
		mRefreshLayout = (PullToRefreshScrollView)view.findViewById(R.id.refresh_layout);

	}

	/** 加载section信息 **/
	private void loadSectionData()
	{
		// Sections are requested for two groups, the domain's own group and the open group, with a
		// last-fetch time of 0 on every load.
		Domain domain = UserInfoManager.getDomain();
		int domainId = domain.getDomainId().intValue();
		List<Integer> groupIds = new ArrayList<>();
		final int openGroupId = UserInfoManager.getOpenGroupid();
		groupIds.add(domain.getGroupId());
		groupIds.add(openGroupId);

		new FetchSectionHttpTask(){
			@Override
			public void onError(FetchSectionHttpTask reqTask, int errorCode, String errMsg) {
				super.onError(reqTask, errorCode, errMsg);
				mRefreshLayout.onRefreshComplete();
				setEmptyView();
			}

			@Override
			public void onSuccess(FetchSectionHttpTask reqTask) {
				final List<Section> rspSectionList = reqTask.getRspSectionList();

				final List<GroupSection> groupSectionList = new ArrayList<>();
				// An empty response stops the spinner and leaves any sections already shown in
				// place.
				if(!rspSectionList.isEmpty()) {
					new DatabaseTask(){
						@Override
						public void run() {
							SectionDao sectionDao = DatabaseManager.getSectionDao();
							assert sectionDao!=null;
							GroupSection gSection;
							Section section;
							SectionHelper sectionHelper = SectionHelper.getInstance();
							int order = 0;
							// An existing GroupSection is reused so that its red point and post
							// counts survive a reload. New ones start at zero. Order follows the
							// response, so three sections get 0, 1 and 2.
							for(int i=0, l=rspSectionList.size(); i<l; i++) {
								section = rspSectionList.get(i);
								gSection = sectionHelper.loadGroupSection(section);
								if(gSection == null) {
									gSection = new GroupSection(sectionHelper.generateGSId(section));
									gSection.setGroupId(section.getGroupId());
									gSection.setSectionId(section.getSectionId());
									gSection.setTotalPostCount(0);
									gSection.setCurPostCount(0);
									gSection.setHasRedPoint(false);
									gSection.setLastPostContent("");
								}
								// A stored GroupSection may have a null red-point flag. It is set
								// to false so later reads get a value.
								if(gSection.getHasRedPoint() == null) {
									gSection.setHasRedPoint(false);
								}
								gSection.setSection(section);
								gSection.setOrder(order++);
								groupSectionList.add(gSection);
							}
							// Both tables are written before the UI is rebuilt. The view update is
							// posted back through UIThreadTask.
							sectionHelper.insertOrReplaceInTx(groupSectionList);
							sectionDao.insertOrReplaceInTx(rspSectionList);

							UIThreadTask.post(new Runnable() {
								@Override
								public void run() {
									setData(groupSectionList);
								}
							});
						}
					}.execute();
				} else {
					mRefreshLayout.onRefreshComplete();
					setEmptyView();
				}
			}
		}.setReqLastFetchTime(0).setReqDomainId(domainId).setReqGroupIds(groupIds).execute();
	}

	private void setEmptyView()
	{
		mTvEmpty.setText("获取信息失败,请稍后重试");
		// The failure text is shown only when no sections are displayed. A failed reload over
		// existing items hides it.
		mTvEmpty.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Replaces the shown list and rebuilds one child view per item, in list order. showItemRed
	 * relies on that order to find an item's view.
	 */
	public void setData(List<GroupSection> datas)
	{
		mDatas = datas;
		// -1 makes the first item always start a new area block, as long as no area id is -1.
		mAreaId = -1;
		//do loading view
		Observable.from(mDatas).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
				@Override
				public void call() {
					activity.setDataLoading(true);
					mLayout.removeAllViews();
				}
			})
			.subscribeOn(AndroidSchedulers.mainThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<GroupSection>() {
					@Override
					public void onCompleted() {
						mAreaId = -1;
						mRefreshLayout.onRefreshComplete();
						setEmptyView();
						activity.setDataLoading(false);
					}

					@Override
					public void onError(Throwable e) {
						mAreaId = -1;
						setEmptyView();
						mRefreshLayout.onRefreshComplete();
						LogUtils.e("onError:" + e.toString());
						activity.setDataLoading(false);
					}

					@Override
					public void onNext(GroupSection groupSection) {
						final Section section = groupSection.getSection();
						final DiscoveryItemView itemView = new DiscoveryItemView(getActivity());
						itemView.setTitle(section.getName());
						itemView.setIcon(section.getIconUrl());
						// An area block starts wherever the area id differs from the previous
						// item. Areas are grouped only if the response lists them contiguously.
						// The first item of a block gets a 23 dp top margin and no divider line.
						boolean isFirst = section.getAreaId()!=mAreaId;
						if(isFirst) {
							itemView.setMarginTop((int) ScreenUtils.dpToPxInt(getActivity(), 23));
							itemView.lineEnable(false);
						}else{
							itemView.lineEnable(true);
						}
						mAreaId = section.getAreaId();
						itemView.showRed(groupSection.getHasRedPoint());
						String postContent = groupSection.getLastPostContent();
						// An empty last-post content leaves the item's red text as it was.
						if (!postContent.isEmpty()) {
							itemView.setRedText(postContent);
						}
						itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The red mark is cleared on the view and through SectionHelper
								// before the post list opens.
								itemView.showRed(false);
								itemView.setRedText("");
								SectionHelper.getInstance().clearSectionRed(section, false);

								Intent intent = new Intent(activity, SectionPostListActivity.class);
								intent.putExtra("section_post", section);
								activity.startActivity(intent);
							}
						});
						mLayout.addView(itemView);
					}
				}
			);


	}

	public int getPlate() {
		return plate;
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}

	/**
	 * Loads the open group's sections that have a red point on io, then updates the matching item
	 * views on the main thread.
	 */
	public void refreshItemRed() {
		final int groupId = UserInfoManager.getOpenGroupid();
		Observable.create(new Observable.OnSubscribe<List<GroupSection>>() {
				@Override
				public void call(Subscriber<? super List<GroupSection>> subscriber) {
					List<GroupSection> groupSectionList = SectionHelper.getInstance().getSectionListHasRed(groupId);
					subscriber.onNext(groupSectionList);
					subscriber.onCompleted();
				}
			})
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<List<GroupSection>>() {
				@Override
				public void call(List<GroupSection> groupSections) {
					showItemRed(groupSections);
				}
			});
	}

	private void showItemRed(List<GroupSection> groupSectionList) {
		Observable.from(groupSectionList)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<GroupSection>() {
				@Override
				public void onCompleted() {}

				@Override
				public void onError(Throwable e) {}

				@Override
				public void onNext(GroupSection groupSection) {
					// The index in mDatas is also the child index in mLayout, because setData adds
					// exactly one view per item in order.
					int position = mDatas.indexOf(groupSection);
					DiscoveryItemView item = (DiscoveryItemView)mLayout.getChildAt(position);
					item.showRed(groupSection.getHasRedPoint());
                    String postContent = groupSection.getLastPostContent();
                    if (!postContent.isEmpty()) {
                        item.setRedText(postContent);
                    }
				}
			});
	}

}
