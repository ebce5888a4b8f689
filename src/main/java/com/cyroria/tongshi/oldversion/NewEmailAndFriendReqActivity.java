package com.cyroria.tongshi.oldversion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cyroria.tongshi.activities.ChooseFriendActivity;
import com.cyroria.tongshi.activities.HomeBaseActivity;
import com.cyroria.tongshi.adapters.MainFragmentAdapter;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewMessageEvents;
import com.cyroria.tongshi.fragments.EmailListFragment;
import com.cyroria.tongshi.fragments.FriendReqListFragment;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.MailManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PrefUtils;
import com.milelix.tongshi.R;

/**
 * Two-page screen: page 0 is the email list and page 1 is the friend-request list. PLATE_LEFT and
 * PLATE_RIGHT serve both as page indices and as red-point keys, so they must stay 0 and 1.
 */
public class NewEmailAndFriendReqActivity extends HomeBaseActivity implements EventListenerInterface {
    public static final int PLATE_LEFT = 0;
    public static final int PLATE_RIGHT = 1;
    private int mCurrentPlate = 0;
    private MainFragmentAdapter mViewPagerAdapter;
    private ViewPager mainViewPager;//主页面的布局
    private EmailListFragment mEmailListFragment;
    private FriendReqListFragment mFriendReqListFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8012 is the request code used when the create button starts ChooseFriendActivity. Page 0
        // is refreshed whatever the resultCode.
        switch (requestCode) {
            case 8012:
                mViewPagerAdapter.refresh(0);
                break;
            case 8011:
                // Both branches refresh the email list. Only a resultCode other than 9903 also
                // calls notifyData.
                if (resultCode == 9903) {
                    LogUtils.d("11111");
                    mEmailListFragment.refresh();
                } else {
                    LogUtils.d("22222");
                    mEmailListFragment.refresh();
                    mEmailListFragment.notifyData();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Defaults to true, so an intent without this extra opens on the email page.
        final boolean ShowLeftFragment = getIntent().getBooleanExtra("ShowLeftFragment", true);

        setLeftImageButton(R.drawable.icon_top_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideMenuTitleRed();
                hideMenuNumRed();
                // Clears red-point slot 2, which is separate from the two page slots 0 and 1.
                UserInfoManager.setRedPointVisibility(false, 2);
                scrollToFinishActivity();
            }
        });
        setRightTextView(R.string.topbar_right_create, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ChooseFriendActivity.class);
                startActivityForResult(intent, 8012);
            }
        });
        setLeftTitle("\u6211\u7684\u79c1\u4fe1");
        setRightTitle("\u79c1\u4fe1\u7533\u8bf7");
        mViewPagerAdapter = new MainFragmentAdapter(getFragmentManager());
        mEmailListFragment = EmailListFragment.newInstance(0);
        mFriendReqListFragment = FriendReqListFragment.newInstance(1);
        mViewPagerAdapter.addFragment(mEmailListFragment);
        mViewPagerAdapter.addFragment(mFriendReqListFragment);
        mainViewPager = (ViewPager) findViewById(R.id.main_viewPager);
        mainViewPager.setAdapter(mViewPagerAdapter);


        // The page listener is attached after this, so setCurrentItem here does not reach it. That
        // is why changeTitle is called directly.
        if (ShowLeftFragment == true) {
            mainViewPager.setCurrentItem(0);
            changeTitle(PLATE_LEFT);
        } else {
            mainViewPager.setCurrentItem(1);
            changeTitle(PLATE_RIGHT);
        }
        mainViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reselecting the page already recorded does not redraw the title.
                if (mCurrentPlate != position) {
                    changeTitle(position);
                    mCurrentPlate = position;
                }
            }
        });
        setLeftTitleClick(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clicking the title of the page already shown does not switch pages. It only
                // clears that title's red marker.
                if (mainViewPager.getCurrentItem() != 0) {
                    // 如果该项有未读，重置信息
                    if (UserInfoManager.isRedPointVisible(PLATE_LEFT)) {
                        UserInfoManager.setRedPointVisibility(false, PLATE_LEFT);
                        mEmailListFragment.refresh();
                        mViewPagerAdapter.scrollToTop(PLATE_LEFT);
                    }
                    mainViewPager.setCurrentItem(0);
                }
                hideLeftTitleRed();
            }
        });
        setRightTitleClick(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mainViewPager.getCurrentItem() != 1) {
                    // 如果该项有未读，重置信息
                    if (UserInfoManager.isRedPointVisible(PLATE_RIGHT)) {
                        UserInfoManager.setRedPointVisibility(false, PLATE_RIGHT);
                        mFriendReqListFragment.refresh();
                        mViewPagerAdapter.scrollToTop(PLATE_RIGHT);
                    }
                    mainViewPager.setCurrentItem(1);
                }
                hideRightTitleRed();
            }
        });
        MailManager.refreshFriend();
    }

    /**
     * A friend request takes precedence. When both flags are set, the other-message branch is
     * skipped.
     */
    public void onEvent(NewMessageEvents event) {
        if (event.isHasFriendReq()) {
            // On the email page, the marker goes on the right title and is stored in the right
            // slot, so it remains after leaving this page.
            if (mainViewPager.getCurrentItem() == PLATE_LEFT) {
                showRightTitleRed();
                mViewPagerAdapter.refresh(0);
                UserInfoManager.setRedPointVisibility(true, PLATE_RIGHT);
            } else {
                mViewPagerAdapter.refresh(1);
            }

        }
        else if (event.isHasOtherNewMessage()) {
            if (mainViewPager.getCurrentItem() == PLATE_LEFT) {
                mViewPagerAdapter.refresh(0);
            } else {
                // On the request page the email list is not refreshed here. It waits until the
                // left title is clicked, which sees this stored flag.
                showLeftTitleRed();
                UserInfoManager.setRedPointVisibility(true, PLATE_LEFT);
            }

        }
    }

    /**
     * changeTitle is called directly because, when page 0 is already current, the pager fires no
     * page change and the title would stay unchanged.
     */
    public void refreshEmailList() {
        mainViewPager.setCurrentItem(PLATE_LEFT);
        changeTitle(PLATE_LEFT);
        mViewPagerAdapter.refresh(PLATE_LEFT);
    }

    public void refreshFriendReqList() {
        mainViewPager.setCurrentItem(PLATE_RIGHT);
        changeTitle(PLATE_RIGHT);
        mViewPagerAdapter.refresh(PLATE_RIGHT);
    }

    /**
     * Back is consumed and routed to the scroll-out close. Other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                scrollToFinishActivity();
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events arrive only between onResume and onPause. Anything posted while paused is not
        // delivered to onEvent.
        EventManager.removeListener(this);
        // The unread counters are zeroed both on entering and on leaving, so messages seen while
        // this screen is in front are not counted later.
        PrefUtils.putInt("NewMessageCount", 0, this);
        PrefUtils.putInt("sNewFriendRequestCount", 0, this);
        PrefUtils.putInt("sNewOtherMessageCount", 0, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventManager.addListener(this);
        PrefUtils.putInt("NewMessageCount", 0, this);
        PrefUtils.putInt("sNewFriendRequestCount", 0, this);
        PrefUtils.putInt("sNewOtherMessageCount", 0, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is empty.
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
