/*
 * Hosts two fixed pages, a RemindFragment at index 0 and a ConcernFragment at index 1, in a pager
 * set with setNoScroll(true). The launching intent's action picks the page and title once in
 * onCreate, and the Remind action also refreshes its fragment. initView must run first because it
 * creates the fragments that initEvent uses. The back key and the top-left button both leave
 * through scrollToFinishActivity, and the button also clears the red markers.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cyroria.tongshi.adapters.MainFragmentAdapter;
import com.cyroria.tongshi.fragments.ConcernFragment;
import com.cyroria.tongshi.fragments.RemindFragment;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.views.LazyViewPager;
import com.cyroria.tongshi.views.NoScrollLazyViewPager;
import com.milelix.tongshi.R;

public class NewRemindActivity extends MainBaseActivity {

	public static final String SETTING_ACTIVITY_REQUEST_REMIND = "Remind";
	public static final String SETTING_ACTIVITY_REQUEST_CONCERN = "Concern";
	public static final int PLATE_LEFT = 0;
	public static final int PLATE_RIGHT = 1;

	private int mCurrentPlate = PLATE_LEFT;
	private MainFragmentAdapter mViewPagerAdapter;
	private ConcernFragment mConcernFragment;
	private NoScrollLazyViewPager mainViewPager;
	private RemindFragment mRemindFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		initView();
		initListener();

		initEvent();
	}

	private void initEvent() {
		String action = getIntent().getAction();
		// An action matching neither constant sets no title and selects no page.
		if (TextUtils.equals(action, SETTING_ACTIVITY_REQUEST_REMIND)) {
			setTitle("我的提醒");
			mainViewPager.setCurrentItem(0);
			mRemindFragment.refresh();
		} else if (TextUtils.equals(action, SETTING_ACTIVITY_REQUEST_CONCERN)) {
			setTitle("我的关注");
			mainViewPager.setCurrentItem(1);
		}

	}

	private void initView() {

		mViewPagerAdapter = new MainFragmentAdapter(getFragmentManager());
		mRemindFragment = RemindFragment.newInstance(PLATE_LEFT);
		mConcernFragment = ConcernFragment.newInstance(PLATE_RIGHT);

		mViewPagerAdapter.addFragment(mRemindFragment);
		mViewPagerAdapter.addFragment(mConcernFragment);

		mainViewPager = (NoScrollLazyViewPager) findViewById(R.id.main_viewPager);
		mainViewPager.setNoScroll(true);
		mainViewPager.setAdapter(mViewPagerAdapter);

		mainViewPager
				.setOnPageChangeListener(new LazyViewPager.SimpleOnPageChangeListener() {

					// Only records the selected index; the only page changes made in this class
					// come from setCurrentItem in initEvent.
					public void onPageSelected(final int i) {
						if (mCurrentPlate != i) {
							mCurrentPlate = i;
						}
					}
				});
		setSelectPlate(false);
		hideMenuTitleRed();
		hideRightButton();

	}

	private void initListener() {

		setLeftImageButton(R.drawable.icon_top_left_back, new View.OnClickListener() {

			public void onClick(View paramView) {
				hideMenuTitleRed();
				hideMenuNumRed();
				UserInfoManager.setRedPointVisibility(false, 2);
				scrollToFinishActivity();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and finishes with the same call as the top-left button; every other key
		// returns false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			scrollToFinishActivity();
			return true;
		}
		return false;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
