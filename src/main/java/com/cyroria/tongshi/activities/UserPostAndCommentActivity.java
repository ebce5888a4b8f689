/*
 * Shows one user's topics or replies in a two-page pager that cannot be swiped. The user comes
 * from the "userInfo" extra of the intent and the page from its action. onCreate reads the user
 * first, initView builds both fragments from that user's uid, and initEvent then selects the page,
 * sets the title and refreshes that fragment. The back key and the left title button both close
 * the screen through scrollToFinishActivity.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cyroria.tongshi.adapters.MainFragmentAdapter;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.fragments.UserCommentFragment;
import com.cyroria.tongshi.fragments.UserPostListFragment;
import com.cyroria.tongshi.views.NoScrollViewPager;
import com.milelix.tongshi.R;

public class UserPostAndCommentActivity extends MainBaseActivity {

    /**
     * Intent actions compared in initEvent; any other action leaves the pager on its first page
     * with no refresh and no title set.
     */
    public static final String SETTING_ACTIVITY_REQUEST_USER_POST = "Post";
    public static final String SETTING_ACTIVITY_REQUEST_USER_COMMENT = "Comment";

    /**
     * Page indices, also passed to each fragment's newInstance.
     */
    public static final int PLATE_LEFT = 0;
    public static final int PLATE_RIGHT = 1;

    private NoScrollViewPager mainViewPager;
    private MainFragmentAdapter mViewPagerAdapter;

    private int mCurrentPlate = PLATE_LEFT;

    private UserPostListFragment mUserPostListFragment;
    private UserCommentFragment mUserCommentFragment;

    private UserInfo mCurrentUserInfo;

    public UserInfo getCurrentUserInfo() {
        return mCurrentUserInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be set before initView, which reads its uid; an intent without this extra makes
        // initView throw a NullPointerException.
        mCurrentUserInfo = (UserInfo)getIntent().getSerializableExtra("userInfo");

        initView();
        initListener();
        initEvent();
    }

    private void initEvent() {
        final String action = getIntent().getAction();
        if(TextUtils.equals(action, SETTING_ACTIVITY_REQUEST_USER_POST)) {
            // The title is the nickname followed by a fixed suffix for that page.
            setTitle(mCurrentUserInfo.getNickname() + "的话题");
            mainViewPager.setCurrentItem(0);
            mUserPostListFragment.refresh();
        }else if(TextUtils.equals(action,SETTING_ACTIVITY_REQUEST_USER_COMMENT)) {
            setTitle(mCurrentUserInfo.getNickname() + "的回复");
            mainViewPager.setCurrentItem(1);
            mUserCommentFragment.refresh();
        }
    }

    private void initView(){

        mViewPagerAdapter = new MainFragmentAdapter(getFragmentManager());
        // The uid is narrowed to int with intValue() before it is handed to the fragments.
        mUserPostListFragment = UserPostListFragment.newInstance(PLATE_LEFT, mCurrentUserInfo.getUid().intValue());
        mUserCommentFragment = UserCommentFragment.newInstance(PLATE_RIGHT, mCurrentUserInfo.getUid().intValue());
        // Adding order fixes the page indices: posts at 0 and comments at 1, the values initEvent
        // passes to setCurrentItem.
        mViewPagerAdapter.addFragment(mUserPostListFragment);
        mViewPagerAdapter.addFragment(mUserCommentFragment);
        mainViewPager = (NoScrollViewPager) findViewById(R.id.main_viewPager);
        // Swiping is turned off, so pages change only through setCurrentItem.
        mainViewPager.setNoScroll(true);
        mainViewPager.setAdapter(mViewPagerAdapter);
        mainViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mCurrentPlate != position) {
                    mCurrentPlate = position;
                }
            }
        });

        setSelectPlate(false);
        hideMenuTitleRed();
        hideRightButton();
    }

    private void initListener() {
        setLeftImageButton(R.drawable.icon_top_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after closing; any other key returns false and is not passed to
        // super.onKeyDown.
        boolean intercept = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            scrollToFinishActivity();
            intercept = true;
        }
        return intercept;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no items are added.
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
