/*
 * Shows a two-page ViewPager, with a RemindFragment at PLATE_LEFT and a ConcernFragment at
 * PLATE_RIGHT, switched by swiping or by tapping the left or right title. Tapping the title of the
 * other page clears that page's red-point flag in UserInfoManager, refreshes its fragment and
 * scrolls it to top, but only when the flag was set, and then switches pages. mCurrentPlate
 * remembers the last selected page so the page listener retitles only on a real change. The back
 * key and the top-left button both leave through scrollToFinishActivity.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cyroria.tongshi.adapters.MainFragmentAdapter;
import com.cyroria.tongshi.fragments.ConcernFragment;
import com.cyroria.tongshi.fragments.RemindFragment;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

public class RemaindActivity extends HomeBaseActivity {
	public static final int PLATE_LEFT = 0;
	public static final int PLATE_RIGHT = (PLATE_LEFT + 1);
	/**
	 * Last page index reported by the page listener; it starts at PLATE_LEFT to match the pager's
	 * first item.
	 */
	private int mCurrentPlate = PLATE_LEFT;
	private ViewPager mainViewPager;
	private MainFragmentAdapter mViewPagerAdapter;

	private RemindFragment mRemaindFragment;
	private ConcernFragment mConcernFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setLeftImageButton(R.drawable.icon_top_left_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideMenuTitleRed();
				hideMenuNumRed();
				UserInfoManager.setRedPointVisibility(false, 2);
				RemaindActivity.this.scrollToFinishActivity();
			}
		});
		setLeftTitle("提醒");
		setRightTitle("关注");
		mViewPagerAdapter = new MainFragmentAdapter(getFragmentManager());
		mRemaindFragment = RemindFragment.newInstance(PLATE_LEFT);
		mConcernFragment = ConcernFragment.newInstance(PLATE_RIGHT);

		// Adding order fixes page positions: the remind fragment must go first to sit at
		// PLATE_LEFT (0), and the concern fragment second at PLATE_RIGHT (1).
		mViewPagerAdapter.addFragment(mRemaindFragment);
		mViewPagerAdapter.addFragment(mConcernFragment);
		mainViewPager = (ViewPager) findViewById(R.id.main_viewPager);
		mainViewPager.setAdapter(mViewPagerAdapter);
		mainViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (mCurrentPlate == position) {
					return;
				}
				// The title changes before mCurrentPlate is updated; a swipe from 0 to 1 calls
				// changeTitle(1) and then stores 1.
				changeTitle(position);
				mCurrentPlate = position;
			}
		});

		setLeftTitleClick(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When the left page is already showing, the tap only hides the title's red mark.
				if (mainViewPager.getCurrentItem() != PLATE_LEFT) {
					if (UserInfoManager.isRedPointVisible(PLATE_LEFT)) {
						UserInfoManager.setRedPointVisibility(false, PLATE_LEFT);
						mRemaindFragment.refresh();
						mViewPagerAdapter.scrollToTop(PLATE_LEFT);
					}
					mainViewPager.setCurrentItem(PLATE_LEFT);
				}
				hideLeftTitleRed();
			}
		});

		setRightTitleClick(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mainViewPager.getCurrentItem() != PLATE_RIGHT) {
					if (UserInfoManager.isRedPointVisible(PLATE_RIGHT)) {
						UserInfoManager.setRedPointVisibility(false, PLATE_RIGHT);
						mConcernFragment.refresh();
						mViewPagerAdapter.scrollToTop(PLATE_RIGHT);
					}
					mainViewPager.setCurrentItem(PLATE_RIGHT);
				}
				hideRightTitleRed();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Only the back key is consumed; every other key returns false without reaching the
		// superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			res = true;
			scrollToFinishActivity();
		}
		return res;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
