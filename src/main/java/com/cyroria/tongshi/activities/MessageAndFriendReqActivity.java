/*
 * Shows private messages and friend requests as two pages of a pager with swiping disabled: page 0
 * and page 1. The starting page is chosen from the intent action that
 * MainBaseActivity.enterEmailList sets. initView must run before initTitle, because initTitle uses
 * the pager, adapter and fragments it creates. While resumed, the activity listens for
 * NewMessageEvents through EventManager and either refreshes the visible page or raises a red
 * point for the other one. The stored unread counters are set to zero on both resume and pause.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cyroria.tongshi.adapters.MainFragmentAdapter;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewMessageEvents;
import com.cyroria.tongshi.fragments.EmailListFragment;
import com.cyroria.tongshi.fragments.FriendReqListFragment;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.MailManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.views.LazyViewPager;
import com.cyroria.tongshi.views.NoScrollLazyViewPager;
import com.milelix.tongshi.R;

public class MessageAndFriendReqActivity extends MainBaseActivity implements EventListenerInterface {
    public static final String SETTING_ACTIVITY_REQUEST_MESSAGEREQ = "friendreq";
    public static final String SETTING_ACTIVITY_REQUEST_MESSAGE = "message";

    public static final int PLATE_LEFT = 0;          // 我的私信页卡
    public static final int PLATE_RIGHT = 1;         // 私信申请页卡
    /**
     * Holds the page the title was last set for, so onPageSelected changes the title only when the
     * page actually changes.
     */
    private int mCurrentPlate = PLATE_LEFT;
    private EmailListFragment mEmailListFragment;
    private FriendReqListFragment mFriendReqListFragment;
    private NoScrollLazyViewPager mainViewPager;
    private MainFragmentAdapter mViewPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base setContentView builds the title bar here, so the title setters used by
        // initTitle and initListener work after this line.
        setContentView(R.layout.activity_new_main);
        initView();
        initTitle();
        initListener();
        MailManager.refreshFriend();
    }
    private  void initView(){
        mViewPagerAdapter = new MainFragmentAdapter(getFragmentManager());
        // The fragments are added in index order, so adapter position 0 is messages and position 1
        // is friend requests. These positions match PLATE_LEFT and PLATE_RIGHT.
        mEmailListFragment = EmailListFragment.newInstance(0);
        mFriendReqListFragment = FriendReqListFragment.newInstance(1);
        mViewPagerAdapter.addFragment(mEmailListFragment);
        mViewPagerAdapter.addFragment(mFriendReqListFragment);
        mainViewPager = (NoScrollLazyViewPager) findViewById(R.id.main_viewPager);
        // With swiping off, pages change only through setCurrentItem.
        mainViewPager.setNoScroll(true);
        mainViewPager.setAdapter(mViewPagerAdapter);

    }
    private void changeTitle(int plate){
        // Any value other than PLATE_LEFT shows the friend-request title.
        if (plate == PLATE_LEFT) {
            setTitle("我的私信");
        } else {
            setTitle("私信申请");
        }
    }
    /**
     * 为头部控件等添加事件监听
     */
    private void initListener(){
        mainViewPager.setOnPageChangeListener(new LazyViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                if (mCurrentPlate != position) {
                    changeTitle(position);
                    mCurrentPlate = position;
                }
            }
        });
        setLeftImageButton(R.drawable.icon_top_left_back, new View.OnClickListener() {
            public void onClick(View paramView) {
                // Clears the title red point and the badge, and records the red-point state,
                // before the swipe-back finish.
                hideMenuTitleRed();
                hideMenuNumRed();
                UserInfoManager.setRedPointVisibility(false,2);
                scrollToFinishActivity();
            }
        });
    }


    private void initTitle() {
        String stringExtra_action = getIntent().getAction();
        // An action that matches neither constant, or no action at all, skips both branches. In
        // that case the title stays unset and the pager stays on its default page.
        if (TextUtils.equals(stringExtra_action,SETTING_ACTIVITY_REQUEST_MESSAGE)) {
            setTitle("我的私信");
            mainViewPager.setCurrentItem(0);
            mViewPagerAdapter.refresh(0);
            mEmailListFragment.refresh();
            setRightText("新建", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chooser starts 50 ms after the tap, with request code 8012.
                    // onActivityResult refreshes page 0 when that code comes back.
                    UIThreadTask.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getApplicationContext(),ChooseFriendActivity.class);
                            startActivityForResult(intent,8012);
                        }
                    },50);
                }
            });
            hideRightButton();
        } else if(TextUtils.equals(stringExtra_action,SETTING_ACTIVITY_REQUEST_MESSAGEREQ)){
            setTitle("私信申请");
            mainViewPager.setCurrentItem(1);
            mViewPagerAdapter.refresh(1);
            mFriendReqListFragment.refresh();
            hideRightButton();
            hideRightTv();
        }
        setSelectPlate(false);
        hideMenuTitleRed();
    }

     public void onEvent(NewMessageEvents event) {
        // Friend requests take priority over other messages. The visible page is refreshed when
        // the news belongs to it, and otherwise a red point is raised: argument 1 for friend
        // requests seen from page 0, argument 0 for other messages seen from page 1.
        if (event.isHasFriendReq()) { // 有好友申请
            if (mainViewPager.getCurrentItem() == PLATE_LEFT) {
                mViewPagerAdapter.refresh(0);
                UserInfoManager.setRedPointVisibility(true,1);
            } else {
                mViewPagerAdapter.refresh(1);
            }
        } else if (event.isHasOtherNewMessage()) { // 其他消息
            if (mainViewPager.getCurrentItem() == PLATE_LEFT) {
                mViewPagerAdapter.refresh(0);
            } else {
                UserInfoManager.setRedPointVisibility(true,0);
            }
        }
    }
    public void refreshEmailList() {
        // Switches the pager, sets the matching title and refreshes that page.
        // refreshFriendReqList does the same for page 1.
        mainViewPager.setCurrentItem(0);
        changeTitle(PLATE_LEFT);
        mViewPagerAdapter.refresh(0);
    }

    public void refreshFriendReqList() {
        mainViewPager.setCurrentItem(1);
        changeTitle(PLATE_RIGHT);
        mViewPagerAdapter.refresh(1);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Overrides the base behaviour, which goes home: here the back key finishes the activity
        // with a swipe-out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            scrollToFinishActivity();
            return true;
        }
        return false;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed on pause, so events that arrive while the activity is paused do
        // not reach onEvent.
        EventManager.removeListener(this);
        // All three stored unread counters are set to zero, so the red-point number disappears.
        PrefUtils.putInt("NewMessageCount",0,this);                      // 移除了那个红点数字
        PrefUtils.putInt("sNewFriendRequestCount",0,this);             // 将之改为0
        PrefUtils.putInt("sNewOtherMessageCount",0,this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        EventManager.addListener(this);
        PrefUtils.putInt("NewMessageCount",0,this);// 移除了那个红点数字
        PrefUtils.putInt("sNewFriendRequestCount",0,this);
        PrefUtils.putInt("sNewOtherMessageCount",0,this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 8012, from the friend chooser, refreshes page 0. For 8011, the email list is
        // always refreshed and notifyData also runs, except when the result code is 9903.
        switch (requestCode){
            case 8012:
                mViewPagerAdapter.refresh(0);
                break;
            case 8011:
                if (resultCode == 9903){
                    mEmailListFragment.refresh();
                    break;
                }
                mEmailListFragment.refresh();
                mEmailListFragment.notifyData();
                break;
            default:
                break;
        }
    }
}
