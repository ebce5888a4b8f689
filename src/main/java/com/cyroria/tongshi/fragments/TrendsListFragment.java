/*
 * Hosts four child list pages in a view pager with a tab strip, and passes list operations
 * (refresh, pull, scroll to top, refresh or remove a post by id) on to the pager adapter. Each of
 * these does nothing until the adapter exists. The plate value travels through the arguments
 * bundle: newInstance and onDestroyView write it, and onCreateView reads it back before building
 * the view. Selecting a page shows that page's title in the host activity's left text view, and a
 * static field keeps the newest instance until it is destroyed.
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
import com.cyroria.tongshi.adapters.TrendsFragmentAdapter;
import com.cyroria.tongshi.views.MyScrollFrameLayout;
import com.cyroria.tongshi.views.NoScrollViewPager;
import com.milelix.tongshi.R;

public class TrendsListFragment extends BaseFragment {
  private PagerSlidingTabStrip mTabs;
  private NoScrollViewPager mViewPager;
  private TrendsFragmentAdapter mTrendsFragmentAdapter;
  private HomeActivity activity;
  /**
   * -1 marks no plate, and restoreDataFromArguments falls back to it when the key is absent.
   */
  private int plate = -1;
  private boolean firstTime = true;
  MyScrollFrameLayout flMyscoll;
  private RelativeLayout rlLoading;
  private static final int LAST_REPLY = 0;

  private static final int NEW_PUBLISH = 1;

  private static final int HOT_POST = 2;
  private LinearLayout mLlLastReply;
  private LinearLayout mLlNewPublish;
  private LinearLayout mLlHotPost;

  private View mLine;
  /**
   * Holds the instance most recently returned by newInstance.
   */
  static TrendsListFragment fragment;

  /**
   * The bundle must be attached before saveDataToArguments, which writes into getArguments().
   */
  public static TrendsListFragment newInstance(int plate) {
    fragment = new TrendsListFragment();
    fragment.setPlate(plate);
    Bundle args = new Bundle();
    fragment.setArguments(args);
    fragment.saveDataToArguments();
    return fragment;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A later newInstance call may already have replaced the field, so it is cleared only while it
    // still refers to this instance.
    if (fragment == this) {
      fragment = null;
    }
  }

  public void refresh() {
    if (mTrendsFragmentAdapter != null) {
      mTrendsFragmentAdapter.refresh();
    }
  }

  public void pullFromStart() {
    if (mTrendsFragmentAdapter != null) {
      mTrendsFragmentAdapter.pullFromStart();
    }
  }

  public void scrollToTop() {
    if (mTrendsFragmentAdapter != null) {
      mTrendsFragmentAdapter.scrollToTop();
    }
  }

  public void refreshPostById(String id) {
    if (mTrendsFragmentAdapter != null) {
      mTrendsFragmentAdapter.refreshPostById(id);
    }
  }

  public void removePostById(String id) {
    if (mTrendsFragmentAdapter != null) {
      mTrendsFragmentAdapter.removePostById(id);
    }
  }

  private void saveDataToArguments() {
    Bundle args = getArguments();
    args.putInt("plate", getPlate());
  }

  private void restoreDataFromArguments() {
    setPlate(getArguments().getInt("plate", -1));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    saveDataToArguments();
  }

  /**
   * Jumps with animation to page 0 and has that child pull from start and scroll to top. The cast
   * relies on PostListFragment being the first page added in onCreateView.
   */
  public void pulltoRefreshwithStart() {
    if (mViewPager != null) {
      mViewPager.setCurrentItem(0, true);
      if (mTrendsFragmentAdapter != null) {
        PostListFragment postlistfragment =
            (PostListFragment) mTrendsFragmentAdapter.getItem(0);
        postlistfragment.pullFromStart();
        postlistfragment.scrollToTop();
      }
    }
  }

  public void refreshPostList(String postId) {

    // Unlike refreshPostById, this uses the adapter directly, so it may only be called after
    // onCreateView.
    mTrendsFragmentAdapter.refreshPostById(postId);
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Plate must be restored before the view is built.
    restoreDataFromArguments();
    activity = (HomeActivity) getActivity();
    View view = inflater.inflate(R.layout.fragment_trends, container, false);

    mViewPager = (NoScrollViewPager) view.findViewById(R.id.trends_viewPager);

    mViewPager.setNoScroll(true);

    // With four pages, a limit of 3 on each side keeps every page alive: from page 0, the farthest
    // page, index 3, is exactly 3 away.
    mViewPager.setOffscreenPageLimit(3);
    mTrendsFragmentAdapter = new TrendsFragmentAdapter(getChildFragmentManager());
    // The add order fixes the page indices 0 to 3 used by choosePage, getCurPage,
    // pulltoRefreshwithStart and the title lookups.
    mTrendsFragmentAdapter.addFragment(PostListFragment.newInstance(0));
    mTrendsFragmentAdapter.addFragment(LatestListFragment.newInstance(0));
    mTrendsFragmentAdapter.addFragment(HotTopicListFragment.newInstance(0));
    mTrendsFragmentAdapter.addFragment(HotCommentListFragment.newInstance(activity));
    mViewPager.setAdapter(mTrendsFragmentAdapter);

    mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.trends_tabs);
    mTabs.setTabPaddingLeftRight(1);
    mTabs.setViewPager(mViewPager);
    // The selected position indexes the adapter's title array, so titles and pages must stay in
    // the same order.
    mTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        ((HomeActivity) getActivity()).setLeftTextView(
            mTrendsFragmentAdapter.getPageTitles()[position]);
      }
    });
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mViewPager.setCurrentItem(0);
  }

  public int getPlate() {
    return plate;
  }

  public void setPlate(int plate) {
    this.plate = plate;
  }

  public void choosePage(int pageNum) {
    mViewPager.setCurrentItem(pageNum);
  }

  public int getCurPage(){
      return mViewPager.getCurrentItem();
  }

  public String[] getPageTitles(){
    return mTrendsFragmentAdapter.getPageTitles();
  }
  /**
   * Before onCreateView there is no adapter, so a fixed default title is returned.
   */
  public CharSequence getPageTitle(){
    if (mTrendsFragmentAdapter != null){
        return mTrendsFragmentAdapter.getPageTitle(getCurPage());
    }
    else{
        return "最新回复";
    }
  }
}
