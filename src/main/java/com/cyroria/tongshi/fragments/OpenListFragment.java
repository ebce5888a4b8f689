/*
 * Hosts a ViewPager whose pages are child fragments held by OpenListFragmentAdapter, with a
 * PagerSlidingTabStrip bound to the pager as its tab bar. The plate value is written into the
 * arguments Bundle when the fragment is created and again when its view is destroyed, then read
 * back at the start of onCreateView. The public refresh, scroll and post methods forward to the
 * adapter, and do nothing before onCreateView has built it. A static field points at the newest
 * instance until that instance is destroyed.
 */
package com.cyroria.tongshi.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.adapters.OpenListFragmentAdapter;
import com.cyroria.tongshi.views.MyScrollFrameLayout;
import com.milelix.tongshi.R;

public class OpenListFragment extends BaseFragment {

	private HomeActivity activity;
	private ViewPager mViewPager;
	private RelativeLayout rlLoading;
	MyScrollFrameLayout flMyscoll;
	private int plate = -1;
	private boolean firstTime = true;
	private OpenListFragmentAdapter mOpenListFragmentAdapter;
	private PagerSlidingTabStrip mTabs;
	/**
	 * Set by newInstance to the newest instance; onDestroy clears it only when the instance being
	 * destroyed is still the one held, so a newer instance is never dropped.
	 */
	static OpenListFragment fragment = null;

	private final static int LAST_REPLY = 0;
	private final static int NEW_PUBLISH = 1;
	private final static int HOT_POST = 2;

	private View mLine;

	private LinearLayout mLlLastReply;// 最新回复
	private LinearLayout mLlNewPublish;// 最新发表
	private LinearLayout mLlHotPost;// 热门帖子

	/**
	 * The empty Bundle must be attached before saveDataToArguments runs, because that method
	 * writes straight into getArguments().
	 */
	public static OpenListFragment newInstance(int plate) {
		fragment = new OpenListFragment();
		fragment.setPlate(plate);
		fragment.setArguments(new Bundle());
		fragment.saveDataToArguments();
		return fragment;
	}

	public void refresh() {
		if (mOpenListFragmentAdapter != null) {
			mOpenListFragmentAdapter.refresh();
		}
	}

	public void scrollToTop() {
		if (mOpenListFragmentAdapter != null) {
			mOpenListFragmentAdapter.scrollToTop();
		}
	}

	public void refreshPostById(String id) {
		if (mOpenListFragmentAdapter != null) {
			mOpenListFragmentAdapter.refreshPostById(id);
		}
	}

	public void removePostById(String id) {
		if (mOpenListFragmentAdapter != null) {
			mOpenListFragmentAdapter.removePostById(id);
		}
	}

	/**
	 * Requires arguments to be non-null; newInstance guarantees this for instances it creates.
	 */
	private void saveDataToArguments() {
		Bundle arguments = getArguments();
		arguments.putInt("plate", getPlate());
	}

	private void restoreDataFromArguments() {
		Bundle arguments = getArguments();
		// A missing key yields -1, the same value as the field's initial "no plate" state.
		this.setPlate(arguments.getInt("plate", -1));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Re-saving here lets the next onCreateView restore the current plate, including changes
		// made through setPlate after creation.
		saveDataToArguments();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fragment == this) {
			fragment = null;
		}
	}

	/**
	 * Shows page 0 with animation, then casts it to XuXuFragment; the cast holds only while
	 * XuXuFragment stays the first page added in onCreateView.
	 */
	public void pulltoRefreshwithStart() {

		if (mViewPager != null) {
			mViewPager.setCurrentItem(0, true);
			if (mOpenListFragmentAdapter != null) {
				XuXuFragment fragment00 = (XuXuFragment) mOpenListFragmentAdapter
						.getItem(0);
				fragment00.pullFromStart();
				fragment00.scrollToTop();
			}
		}

	}

	public void pullFromStart() {
		if (mOpenListFragmentAdapter != null) {
			mOpenListFragmentAdapter.pullFromStart();
		}
	}

	/**
	 * Has no null check, unlike the other forwarding methods, so it must only be called after
	 * onCreateView.
	 */
	public void refreshPostList(String postId) {
		mOpenListFragmentAdapter.refreshPostById(postId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// Runs first so the plate reflects the saved arguments before anything else uses it.
		restoreDataFromArguments();
		activity = (HomeActivity) getActivity();
		View view = inflater
				.inflate(R.layout.fragment_openlist, container, false);

		mViewPager = (ViewPager) view.findViewById(R.id.open_list_viewPager);
		// With four pages, a limit of 3 keeps every page alive whichever page is shown, so
		// switching tabs does not recreate page views.
		mViewPager.setOffscreenPageLimit(3);
		// The child fragment manager ties the page fragments to this fragment's lifecycle rather
		// than the activity's.
		mOpenListFragmentAdapter = new OpenListFragmentAdapter(
				getChildFragmentManager());

		// Insertion order sets the tab index; index 0 must remain XuXuFragment for
		// pulltoRefreshwithStart.
		mOpenListFragmentAdapter.addFragment(XuXuFragment.newInstance());
		mOpenListFragmentAdapter
				.addFragment(XuXuLatestListFragment.newInstance(0));
		mOpenListFragmentAdapter.addFragment(XuXuHotTopicListFragment
				.newInstance());
		mOpenListFragmentAdapter.addFragment(XuXuHotCommentListFragment
				.newInstance(activity));
		mViewPager.setAdapter(mOpenListFragmentAdapter);

		mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.open_list_tabs);
		mTabs.setTabPaddingLeftRight(1);
		// Called after setAdapter so the strip can read the pages and build one tab per page.
		mTabs.setViewPager(mViewPager);
		mTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
			}

		});

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Always opens on the first tab when the view is created.
		mViewPager.setCurrentItem(0);
	}

	public int getPlate() {
		return plate;
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}

}
