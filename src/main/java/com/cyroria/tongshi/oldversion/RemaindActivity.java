/*
 * Two-page screen that puts a reminders fragment and a follows fragment in a ViewPager, with the
 * left and right bar titles acting as tabs. mCurrentPlate tracks the shown page, so changeTitle
 * runs only on a real page change. Tapping the title of the other page clears that page's
 * red-point flag in UserInfoManager (0 for the left page, 1 for the right). If that flag was set,
 * the tap also refreshes the page and scrolls it to the top before switching. The back arrow and
 * back key both close the screen with the slide-out.
 */
package com.cyroria.tongshi.oldversion;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cyroria.tongshi.activities.HomeBaseActivity;
import com.cyroria.tongshi.adapters.MainFragmentAdapter;
import com.cyroria.tongshi.fragments.ConcernFragment;
import com.cyroria.tongshi.fragments.RemindFragment;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

public class RemaindActivity extends HomeBaseActivity {

    /**
     * Page indexes; they must match the order in which fragments are added to the adapter below.
     */
    public static final int PLATE_LEFT = 0; // 提醒板块
    public static final int PLATE_RIGHT = 1; // 关注板块

    /**
     * ViewPager
     */
    private ViewPager mainViewPager;
    private MainFragmentAdapter mViewPagerAdapter;

    /**
     * Fragment
     */
    private RemindFragment mRemaindFragment;
    private ConcernFragment mConcernFragment;

    /**
     * 当前处于的板块
     */
    private int mCurrentPlate = PLATE_LEFT;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setLeftImageButton(R.drawable.icon_top_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both red-mark styles and red-point flag 2 before the slide-out finish.
                hideMenuTitleRed();
                hideMenuNumRed();
                UserInfoManager.setRedPointVisibility(false, 2);
                scrollToFinishActivity();
            }
        });

        setLeftTitle("提醒");
        setRightTitle("关注");

        // The addFragment order fixes the positions: the remind fragment is 0 and the concern
        // fragment is 1, matching PLATE_LEFT and PLATE_RIGHT.
        mViewPagerAdapter = new MainFragmentAdapter(getFragmentManager());
        mRemaindFragment = RemindFragment.newInstance(PLATE_LEFT);
        mConcernFragment = ConcernFragment.newInstance(PLATE_RIGHT);
        mViewPagerAdapter.addFragment(mRemaindFragment);
        mViewPagerAdapter.addFragment(mConcernFragment);

        mainViewPager = (ViewPager) findViewById(R.id.main_viewPager);
        mainViewPager.setAdapter(mViewPagerAdapter);
        mainViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips reselection of the current page, so the title is only redrawn on an actual
                // change.
                if (mCurrentPlate != position) {
                    changeTitle(position);
                    mCurrentPlate = position;
                }
            }
        });

        setLeftTitleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title of the page already shown only hides its red mark.
                if (mainViewPager.getCurrentItem() != PLATE_LEFT) {
                    // Refresh and scroll-to-top happen only when flag 0 was set, so a plain tab
                    // switch keeps the page's existing content and scroll position.
                    if (UserInfoManager.isRedPointVisible(0)) {
                        UserInfoManager.setRedPointVisibility(false, 0);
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
            public void onClick(View v) {
                if (mainViewPager.getCurrentItem() != PLATE_RIGHT) {
                    // Same as the left title, but with flag 1 and the concern page.
                    if (UserInfoManager.isRedPointVisible(1)) {
                        UserInfoManager.setRedPointVisibility(false, 1);
                        mConcernFragment.refresh();
                        mViewPagerAdapter.scrollToTop(PLATE_RIGHT);
                    }
                    mainViewPager.setCurrentItem(PLATE_RIGHT);
                }
                hideRightTitleRed();
            }
        });
    }

    /**
     * The back key finishes with the slide animation and is consumed. Every other key returns
     * false without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // 滑动关闭
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            scrollToFinishActivity();
            isHandled = true;
        }

        return isHandled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; other items go to the superclass.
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
