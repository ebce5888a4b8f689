/*
 * Hosts the app's main screen: a non-swipeable three-page pager (feed, discovery, settings) under
 * a bottom tab bar whose icons, text colors, red dots and numeric badge follow flags and counters
 * kept in preferences. onCreate wires views, badges and fragments, starts the config, user-info
 * and version requests, and registers for bus events. onResume starts a repeating interval that
 * polls for new group posts and new comments on the user's posts and reports the push token;
 * onPause stops it. Results from child screens arrive in onActivityResult, which refreshes or
 * removes posts, or wipes local data on sign-out result codes.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo.appstore.updatelib.AppInfo;
import com.qihoo.appstore.updatelib.UpdateManager;
import com.cyroria.tongshi.adapters.MainFragmentAdapter;
import com.cyroria.tongshi.adapters.MyPopAdapter;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.ContentTypeInfo;
import com.cyroria.tongshi.entity.ContentTypeInfoDao;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.MyPost;
import com.cyroria.tongshi.entity.MyPostNewComment;
import com.cyroria.tongshi.entity.MyPostNewCommentDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.event.AutoMenuEvent;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewMessageEvents;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.fragments.DiscoveryFragment;
import com.cyroria.tongshi.fragments.SettingFragment;
import com.cyroria.tongshi.fragments.TrendsListFragment;
import com.cyroria.tongshi.httptask.CheckGroupNewPostHttpTask;
import com.cyroria.tongshi.httptask.CheckUserNewPostHttpTask;
import com.cyroria.tongshi.httptask.CheckVersionHttpTask;
import com.cyroria.tongshi.httptask.FetchPostsInfoHttpTask;
import com.cyroria.tongshi.httptask.FetchUserInfoHttpTask;
import com.cyroria.tongshi.httptask.GetConfigDataHttpTask;
import com.cyroria.tongshi.httptask.ReportPushTokenHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.MailManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.task.IntervalTask;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.ComboListenerBuilder;
import com.cyroria.tongshi.utils.DptoPxUtils;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.PreferenceUtils;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.views.BadgeView;
import com.cyroria.tongshi.views.NoScrollViewPager;
import com.cyroria.tongshi.widget.XuxuDialog;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.IconConf;
import com.milelix.tongshi.entity.ReferralConf;
import com.milelix.tongshi.entity.ServerConf;
import com.umeng.message.UmengRegistrar;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Receives bus events through the onEvent overloads, registered at the end of onCreate and removed
 * in onDestroy, and tab clicks through onClick.
 */
public class HomeActivity extends MainBaseActivity implements EventListenerInterface, OnClickListener
{
    /**
     * Popup-dismiss types checked by hidePopWindow; only CLICK_HOME_TITLE also resets the title
     * selection animation.
     */
    public static final int CLICK_HOME_TITLE = 0;
    public static final int CLICK_RIGHT_IMG = 1;
    /**
     * GROUP_HOME is passed to TrendsListFragment.newInstance and, being 0, also stands in for the
     * feed page index when checkGroupNewPost calls checkTitleRed.
     */
    public static final int GROUP_HOME = 0;
    public static final int GROUP_XUXU = 1;

    /**
     * PLATE_NO_TITLE gives section_id 0 to a new post and is passed to
     * DiscoveryFragment.newInstance; any other plate value gives section_id 1.
     */
    public static final int PLATE_NO_TITLE = 0;
    public static final int PLATE_HAS_TITLE = 1;


    /**
     * Pager indices; they must match the order in which initFragments adds the fragments, because
     * every getItem call casts the result by position.
     */
    private static final int HOME_PAGE = 0;

    private static final int XUXU_PAGE = 1;

    private static final int SETTING_PAGE = 2;

    /* 当前查看的板块 */
    private int mCurrentPlate = PLATE_NO_TITLE;

    /**
     * Index of the page on screen, set by onPageSelected and initHomeActionBar; 0 and 1 gate the
     * title-dot logic and whether a new post gets a group_id extra.
     */
    private int mCurrentGroup = 0;

    /**
     * Set at the end of onCreate so the first onResume runs the polling work immediately; onResume
     * clears it, so later resumes only restart the timer.
     */
    private boolean mAfterOnCreate = false;

    /**
     * Summed in updateDatabase into the mail count shown on the settings page; mNewMyPostCount
     * takes the latest comment delta computed for the user's own posts.
     */
    private int mNewMessageCount = 0;
    private int mNewMyPostCount = 0;

    /**
     * UI
     **/
    private MainFragmentAdapter mViewPagerAdapter;

    /**
     * Full-screen loading overlay, toggled by setDataLoading and by GetPostInfoTask around a post
     * fetch.
     */
    private FrameLayout flPbLoading;

    private ImageView ivHome, ivXuxu, ivSetting;
    private TextView tvHome, tvXuxu, tvSetting;

    /**
     * Tab containers: rbHome and rbXuxu get combo tap listeners, rbSetting the plain onClick, and
     * showBottom shows or hides all three with the bar.
     */
    private RelativeLayout rbHome, rbXuxu, rbSetting;
    private LinearLayout rgContentGroup;
    /**
     * Small red dot on the settings tab, shown only when new comments are the only unread items;
     * mBottomSettingBadge carries the numeric count otherwise.
     */
    private BadgeView mBSNumBadge;

    /**
     * Swiping is disabled on this pager, so pages change only through tabs, intents and code.
     */
    private NoScrollViewPager mainViewPager;

    private BadgeView mBottomHomeBadge;

    private BadgeView mBottomXuXuBadge;

    private BadgeView mBottomSettingBadge;

    /**
     * Bottom filler whose visibility follows the auto-hide preference in setMenuAutoHide.
     */
    private Space mBottomSpace;

    /**
     * Dismissed and cleared by hidePopWindow.
     */
    private PopupWindow popupWindow;

    private String mHomeName;

    private int mCurUid;
    /**
     * Server-supplied tab icons keyed 1 (feed), 2 (discovery) and 3 (settings); empty until the
     * config request succeeds, so the tab buttons fall back to bundled drawables until then.
     */
    HashMap<Integer, IconConf> mBottomIcon = new HashMap<Integer, IconConf>();

    private MyPopAdapter mPopAdapter;
    private AlertDialog dialog;


    /**
     * Time & count
     **/
    private IntervalTask miniteInterval;

    /**
     * Created on the main thread while the activity is built, so it handles messages on the main
     * looper. Only what == 1 does anything: obj must be an AppInfo whose updateComment fills a
     * dialog that the back key cannot cancel, and confirming passes the info to
     * UpdateManager.doUpdate.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                final AppInfo info = (AppInfo) msg.obj;
                new AlertDialog.Builder(HomeActivity.this).setCancelable(false).setTitle("版本升级").setMessage(info.updateComment).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                        .setPositiveButton("确认", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                UpdateManager.doUpdate(HomeActivity.this, info);
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    };


    /**
     * Because super is not called and nothing is written to outState, the framework records no
     * view or fragment state, and a recreated activity rebuilds everything from onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // instance state is deliberately not saved
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Window features must be requested before super.onCreate and setContentView add content,
        // since the framework rejects requestFeature once content exists.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);


        // Order matters here: views are looked up before the badges attach to them and before
        // setMenuAutoHide reads mBottomSpace, and the fragments exist before initHomeActionBar
        // asks the adapter for the feed fragment.
        setContentView(R.layout.activity_home);
        initViewIds();

        setMenuAutoHide();

        hideMenuNumRed();
        initBottomHomeBadge();
        initBottomXuXuBadge();
        initBottomSettingBadge();
        setSwipeBackEnable(false);
        // mCurUid is seeded from UserInfoManager here and later replaced by the uid in
        // refreshMyUserInfo's response.
        UserInfoManager.setRecordid(0);
        PrefUtils.putBoolean("hasRegistSuccess", true, this);
        mCurUid = UserInfoManager.getUid();

        // The config response arrives later; tab icons drawn before it use bundled drawables until
        // the next setCurrentPlate call reads the new icon map.
        checkConfig();

        initFragments();


        // The loading overlay is shown; the home label is the company group name plus a fixed
        // suffix, and that same text decides the tab's left margin in setRbHomeLocation.
        setDataLoading(true);
        mHomeName = UserInfoManager.getDomain().getGroupName() + "同事";
        tvHome.setText(mHomeName);
        setRbHomeLocation(mHomeName);
        tvXuxu.setText(UserInfoManager.getOpenGroupName());

        /*Double-click to Refresh*/
        new ComboListenerBuilder().setMaxInterval(300).observeOn(rbHome).setOnComboListener(new ComboListenerBuilder.OnComboListener()
        {
            @Override
            public void onCombo(View v, int count)
            {

                // count is the number of taps spaced at most 300 ms apart: one tap jumps to the
                // feed without animation, two make the feed pull from its start and scroll to the
                // top, and any other count does nothing.
                switch (count)
                {
                    case 1:
                        mainViewPager.setCurrentItem(HOME_PAGE, false);
                        break;
                    case 2:
                        if (mViewPagerAdapter != null)
                        {
                            TrendsListFragment fragment = (TrendsListFragment) mViewPagerAdapter.getItem(HOME_PAGE);
                            fragment.pullFromStart();
                            fragment.scrollToTop();
                        }

                        break;

                    default:
                        break;
                }
            }
        }).startListen();


        new ComboListenerBuilder().setMaxInterval(300).observeOn(rbXuxu).setOnComboListener(new ComboListenerBuilder.OnComboListener()
        {

            @Override
            public void onCombo(View v, int count)
            {
                // Same 300 ms tap grouping on the discovery tab; a single tap switches to that
                // page without animation, and no other count changes the page.
                switch (count)
                {
                    case 1:
                        mainViewPager.setCurrentItem(XUXU_PAGE, false);
                        break;
                    case 2:
                        if (mViewPagerAdapter != null)
                        {
                        }
                        break;

                    default:
                        break;
                }
            }
        }).startListen();


        // onCreate registers this activity's onClick only on rbSetting; the other two tabs rely on
        // their combo listeners.
        rbSetting.setOnClickListener(this);

        // Set before onResume runs, which reads and clears it.
        mAfterOnCreate = true;

        MailManager.init();

        // Each of these starts its own request; their callbacks update user data, the version
        // dialogs and the settings badge independently of one another.
        refreshMyUserInfo();
        MyTongshiCheckVersion();
        showOrHideSettingBadge();

        initHomeActionBar();
        // handleIntent runs after initHomeActionBar so a path extra can override the default feed
        // page; event listening starts last, once every view and badge the handlers touch exists.
        handleIntent();
        EventManager.addListener(this);
    }
    
    /**
     * Applies the feed plate styling directly instead of waiting for the page listener, then reads
     * mCurrentGroup back from the pager.
     */
    private void initHomeActionBar()
    {
        setCurrentPlate(HOME_PAGE);
        mainViewPager.setCurrentItem(HOME_PAGE);
        mCurrentGroup = mainViewPager.getCurrentItem();
    }

    /**
     * Fragments are added in HOME_PAGE, XUXU_PAGE, SETTING_PAGE order, which the casts of getItem
     * rely on. An offscreen limit of 2 keeps all three pages alive at once, so getItem can be used
     * on any of them.
     */
    private void initFragments()
    {
        mViewPagerAdapter = new MainFragmentAdapter(getFragmentManager());

        TrendsListFragment trendsListFragment = TrendsListFragment.newInstance(GROUP_HOME);
        DiscoveryFragment discoveryFragment = DiscoveryFragment.newInstance(PLATE_NO_TITLE);
        SettingFragment settingFragment = SettingFragment.newInstance();

        mViewPagerAdapter.addFragment(trendsListFragment);
        mViewPagerAdapter.addFragment(discoveryFragment);
        mViewPagerAdapter.addFragment(settingFragment);

        mainViewPager.setNoScroll(true);
        mainViewPager.setOffscreenPageLimit(2);
        mainViewPager.setAdapter(mViewPagerAdapter);
        // Every page change, by tab, intent or code, restyles the bars through setCurrentPlate
        // with the page index used as the plate.
        mainViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                mCurrentGroup = position;
                setCurrentPlate(position);
            }
        });
    }

    /**
     * Must run right after setContentView; badges, listeners and layout tweaks later in onCreate
     * use these references.
     */
    private void initViewIds()
    {
        rgContentGroup = (LinearLayout) findViewById(R.id.rg_content_group);
        flPbLoading = (FrameLayout) findViewById(R.id.fl_pb_loading);

        rbHome = (RelativeLayout) findViewById(R.id.rb_home);
        tvHome = (TextView) findViewById(R.id.tv_home);
        ivHome = (ImageView) findViewById(R.id.iv_home);

        ivXuxu = (ImageView) findViewById(R.id.iv_xuxu);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);

        rbXuxu = (RelativeLayout) findViewById(R.id.rb_xuxu);
        tvXuxu = (TextView) findViewById(R.id.tv_xuxu);
        tvSetting = (TextView) findViewById(R.id.tv_setting);
        rbSetting = (RelativeLayout) findViewById(R.id.rb_setting);

        mainViewPager = (NoScrollViewPager) findViewById(R.id.home_viewPager);
        
        mBottomSpace = (Space) findViewById(R.id.bottom_space);
        
    }

    /**
     * The path extra picks the start: post opens one post, setting, jianghu and feed select a
     * page, and any other value leaves the page unchanged.
     */
    private void handleIntent()
    {
        Intent getIntent = getIntent();
        if (getIntent != null)
        {
            String path = getIntent.getStringExtra("path");
            if (path != null && !TextUtils.isEmpty(path))
            {
                LogUtils.i("handleIntent: path--" + path);
                switch (path)
                {
                    case "post":
                        openPost();
                        break;
                    case "setting":
                        mainViewPager.setCurrentItem(SETTING_PAGE);
                        break;
                    case "jianghu":
                        mainViewPager.setCurrentItem(XUXU_PAGE);
                        break;
                    case "feed":
                        mainViewPager.setCurrentItem(HOME_PAGE);
                        break;
                }
            }
        }
        // A push tapped while no screen was up started this one; its extras wait here.
        handlePushMessage(TongshiApplication.sPushParams);
        // Cleared after being handed over so the same stored extras are not processed again by a
        // later handleIntent call, such as from onNewIntent.
        TongshiApplication.sPushParams = null;
    }

    /**
     * Opens a post only when postid and strategy are both present and groupId matches the open
     * group or the company group; a post found locally opens at once, otherwise GetPostInfoTask
     * fetches it first. A groupId that is not a decimal integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void openPost()
    {
        Intent getIntent = getIntent();
        String postid = getIntent.getStringExtra("postid");
        String strategy = getIntent.getStringExtra("strategy");
        String groupId = getIntent.getStringExtra("groupId");

        int int_groupId = UserInfoManager.getDomain().getGroupId();
        int openGroupid = UserInfoManager.getOpenGroupid().intValue();

        // The local lookup happens before the extras are checked, so it also runs when postid is
        // missing.
        Post postById = PostManager.getPostById(postid);

        if (TextUtils.isEmpty(postid) || TextUtils.isEmpty(strategy))
        {
            //什麼也不帶
        } else if (!TextUtils.isEmpty(groupId) && openGroupid == Integer.parseInt(groupId))
        {
            if (postById == null)
                new GetPostInfoTask(postid).execute();
            else
            {
                Intent startIntent = new Intent(this, PostDetailActivity.class);
                startIntent.putExtra("post", postid);
                startActivity(startIntent);
            }
        } else if (!TextUtils.isEmpty(groupId) && int_groupId == Integer.parseInt(groupId))
        {
            if (postById == null)
                new GetPostInfoTask(postid).execute();
            else
            {
                Intent startIntent = new Intent(this, PostDetailActivity.class);
                startIntent.putExtra("post", postid);
                startActivity(startIntent);
            }
        }
    }

    /**
     * Mirrors the two preference flags onto the feed and discovery tab dots; checkGroupNewPost
     * sets the flags and setCurrentPlate clears the discovery flag when that page is shown.
     */
    public void checkBottomRed()
    {
        boolean home_red = PreferenceUtils.getBoolean(this, "home_padge_red", false);
        if (home_red)
        {
            mBottomHomeBadge.show();
        } else
        {
            mBottomHomeBadge.hide();
        }
        boolean jianghu_red = PreferenceUtils.getBoolean(this, "jianghu_padge_red", false);
        if (jianghu_red)
        {
            mBottomXuXuBadge.show();
        } else
        {
            mBottomXuXuBadge.hide();
        }
    }

    /**
     * Acts only when the given page is also mCurrentGroup: on the feed the title dot follows
     * home_padge_red, on discovery the title dot is hidden whichever value the flag has. Any other
     * combination leaves the title dot as it was.
     */
    public void checkTitleRed(int Page)
    {
        switch (Page)
        {
            case HOME_PAGE:
                if (PreferenceUtils.getBoolean(this, "home_padge_red", false) && mCurrentGroup == 0)
                {
                    showMenuTitleRed();
                } else if (!PreferenceUtils.getBoolean(this, "home_padge_red", false) && mCurrentGroup == 0)
                {
                    hideMenuTitleRed();
                }
                break;


            case HomeActivity.XUXU_PAGE:
                if (PreferenceUtils.getBoolean(this, "jianghu_padge_red", false) && mCurrentGroup == 1)
                {
                    hideMenuTitleRed();
                } else if (!PreferenceUtils.getBoolean(this, "jianghu_padge_red", false) && mCurrentGroup == 1)
                {
                    hideMenuTitleRed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads server configuration in the background; on success it stores tab icons, the share
     * flag, service endpoints, content types and the referral entry. Errors only pass to the base
     * handler, so previous preference values stay in use.
     */
    private void checkConfig()
    {
        new GetConfigDataHttpTask()
        {
            @Override
            public void onError(GetConfigDataHttpTask task, int errcode, String errmsg)
            {
                super.onError(task, errcode, errmsg);
            }

            @Override
            public void onSuccess(GetConfigDataHttpTask task)
            {
                // Replaced as a whole; the set*Button methods read it on their next call, so icons
                // already on screen keep their images until setCurrentPlate runs again.
                mBottomIcon = task.getIconConfs();

                UserInfoManager.setShareFlag(task.getRspShareFlag());

                ServerConf rspServerConf = task.getRspServerConf();

                if (rspServerConf != null)
                {
                    // The service URL is split: scheme, host and path are stored together under
                    // key_service_url and the port on its own; Uri.getPort returns -1 when no port
                    // is given, and that -1 is stored as it is.
                    Uri uri = Uri.parse(rspServerConf.serviceUrl);
                    String host = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
                    int port = uri.getPort();
                    PreferenceUtils.putInt(HomeActivity.this, "key_service_port", port);
                    PreferenceUtils.putString(HomeActivity.this, "key_service_url", host);
                    PreferenceUtils.putString(HomeActivity.this, "key_cdn_base_url", rspServerConf.cdnBaseUrl);
                    PreferenceUtils.putString(HomeActivity.this, "key_upload_url", rspServerConf.uploadUrl);
                    PreferenceUtils.putString(HomeActivity.this, "key_upload_card_url", rspServerConf.uploadCardUrl);
                    PreferenceUtils.putString(HomeActivity.this, "key_upload_avatar_url", rspServerConf.uploadAvatarUrl);
                }

                List<ContentTypeInfo> contentTypeInfos = task.getContentTypeInfos();
                // Content types are written only for a non-empty list and when the DAO exists;
                // insertOrReplaceInTx writes them in one transaction, replacing rows with the same
                // key.
                if (contentTypeInfos != null && !contentTypeInfos.isEmpty())
                {
                    ContentTypeInfoDao dao = DatabaseManager.getContentTypeInfoDao();
                    if (dao != null)
                    {
                        dao.insertOrReplaceInTx(contentTypeInfos);
                    }
                }

                


                ReferralConf rspReferralConf = task.getRspReferralConf();

                PreferenceUtils.putString(HomeActivity.this, "referral_conf_name", rspReferralConf.entryName);
                PreferenceUtils.putString(HomeActivity.this, "referral_conf_url", rspReferralConf.url);

            }
        }.execute();
    }


    /**
     * A 7.5 dp red dot with no text attached to rbHome, placed by setBadgePosition(2) and margins
     * of 5 dp and 1 dp; it starts hidden until checkBottomRed or checkGroupNewPost shows it.
     */
    private void initBottomHomeBadge()
    {
        mBottomHomeBadge = new BadgeView(this, rbHome);
        mBottomHomeBadge.setWidth(ScreenUtils.dpToPxInt(this, 7.5f));
        mBottomHomeBadge.setHeight(ScreenUtils.dpToPxInt(this, 7.5f));
        mBottomHomeBadge.setBadgeBackgroundColor(Color.RED);
        mBottomHomeBadge.setBadgePosition(2);
        mBottomHomeBadge.setBadgeMargin(ScreenUtils.dpToPxInt(this, 5), ScreenUtils.dpToPxInt(this, 1));
    }

    /**
     * Same dot for the discovery tab, with the single-value margin form set to 1 dp.
     */
    private void initBottomXuXuBadge()
    {
        mBottomXuXuBadge = new BadgeView(this, rbXuxu);
        mBottomXuXuBadge.setWidth(ScreenUtils.dpToPxInt(this, 7.5f));
        mBottomXuXuBadge.setHeight(ScreenUtils.dpToPxInt(this, 7.5f));
        mBottomXuXuBadge.setBadgeBackgroundColor(Color.RED);
        mBottomXuXuBadge.setBadgePosition(2);
        mBottomXuXuBadge.setBadgeMargin(ScreenUtils.dpToPxInt(this, 1));
    }

    /**
     * The settings tab carries two badges on the same view: a numeric one with size-9 white text,
     * sized later in showOrHideSettingBadge, and a 7.5 dp dot whose 9 dp margin sets it 3 dp
     * further in than the number. showOrHideSettingBadge keeps at most one of them visible.
     */
    private void initBottomSettingBadge()
    {
        mBottomSettingBadge = new BadgeView(this, rbSetting);
        mBottomSettingBadge.setTextSize(9f);
        mBottomSettingBadge.setTextColor(Color.WHITE);
        mBottomSettingBadge.setBadgeBackgroundColor(Color.RED);
        mBottomSettingBadge.setBadgePosition(2);
        mBottomSettingBadge.setBadgeMargin(ScreenUtils.dpToPxInt(this, 6), ScreenUtils.dpToPxInt(this, 1));

        mBSNumBadge = new BadgeView(this, rbSetting);
        mBSNumBadge.setWidth(ScreenUtils.dpToPxInt(this, 7.5f));
        mBSNumBadge.setHeight(ScreenUtils.dpToPxInt(this, 7.5f));
        mBSNumBadge.setBadgeBackgroundColor(Color.RED);
        mBSNumBadge.setBadgePosition(2);
        mBSNumBadge.setBadgeMargin(ScreenUtils.dpToPxInt(this, 9), ScreenUtils.dpToPxInt(this, 1));
    }

    /**
     * Selected uses the server's selected icon URL from key 1 and blue text; unselected uses the
     * normal URL and gray text. A missing entry or empty URL falls back to the bundled drawable
     * for that state.
     */
    private void setHomeButton(boolean isSelect)
    {
        IconConf conf = mBottomIcon.get(1);

        if (isSelect)
        {
            if (conf != null && !TextUtils.isEmpty(conf.img_3x_selectUrl))
            {
                ImageLoader.getInstance().displayImage(conf.img_3x_selectUrl, ivHome, ImageLoaderCfg.options1);
            } else
            {
                ivHome.setImageResource(R.drawable.tabbar01l);
            }
            tvHome.setTextColor(getResources().getColor(R.color.blue_login));
        } else
        {
            if (conf != null && !TextUtils.isEmpty(conf.img_3x_normalUrl))
            {
                ImageLoader.getInstance().displayImage(conf.img_3x_normalUrl, ivHome, ImageLoaderCfg.options1);
            } else
            {
                ivHome.setImageResource(R.drawable.tabbar01);
            }
            tvHome.setTextColor(getResources().getColor(R.color.gray_login));
        }
    }

    /**
     * Same scheme as setHomeButton for the discovery tab, reading icon key 2.
     */
    private void setXuxuButton(boolean isSelect)
    {
        IconConf conf = mBottomIcon.get(2);

        if (isSelect)
        {
            if (conf != null && !TextUtils.isEmpty(conf.img_3x_selectUrl))
            {
                ImageLoader.getInstance().displayImage(conf.img_3x_selectUrl, ivXuxu, ImageLoaderCfg.options1);
            } else
            {
                ivXuxu.setImageResource(R.drawable.tabbar02l);
            }
            tvXuxu.setTextColor(getResources().getColor(R.color.blue_login));
        } else
        {
            if (conf != null && !TextUtils.isEmpty(conf.img_3x_normalUrl))
            {
                ImageLoader.getInstance().displayImage(conf.img_3x_normalUrl, ivXuxu, ImageLoaderCfg.options1);
            } else
            {
                ivXuxu.setImageResource(R.drawable.tabbar02);
            }
            tvXuxu.setTextColor(getResources().getColor(R.color.gray_login));
        }
    }

    /**
     * Same scheme for the settings tab, reading icon key 3.
     */
    private void setSettingButton(boolean isSelect)
    {
        IconConf conf = mBottomIcon.get(3);

        if (isSelect)
        {
            if (conf != null && !TextUtils.isEmpty(conf.img_3x_selectUrl))
            {
                ImageLoader.getInstance().displayImage(conf.img_3x_selectUrl, ivSetting, ImageLoaderCfg.options1);
            } else
            {
                ivSetting.setImageResource(R.drawable.tabbar03l);
            }
            tvSetting.setTextColor(getResources().getColor(R.color.blue_login));
        } else
        {
            if (conf != null && !TextUtils.isEmpty(conf.img_3x_normalUrl))
            {
                ImageLoader.getInstance().displayImage(conf.img_3x_normalUrl, ivSetting, ImageLoaderCfg.options1);
            } else
            {
                ivSetting.setImageResource(R.drawable.tabbar03);
            }
            tvSetting.setTextColor(getResources().getColor(R.color.gray_login));
        }
    }


    /**
     * With true, the left text shows the feed fragment's current page title and opens the strategy
     * chooser, and the right image starts post publishing with request code 8801, handled in
     * onActivityResult. With false both buttons are hidden.
     */
    public void showLeftAndRightImageButton(boolean b)
    {
        if (b)
        {
            TrendsListFragment fragment = (TrendsListFragment) mViewPagerAdapter.getItem(HOME_PAGE);
            CharSequence pageTitle = fragment.getPageTitle();
            setLeftText(pageTitle.toString(), new OnClickListener()
            {
                @Override
                public void onClick(View paramView)
                {
                    showStrategyDialog();
                }
            });

            setRightImageButton(R.drawable.icon_home_post, new OnClickListener()
            {
                @Override
                public void onClick(View paramView)
                {
                    Intent localIntent = new Intent(HomeActivity.this, PostPublishActivity.class);
                    // Section and group extras are added only while the feed is current; from the
                    // other pages the publish screen gets neither.
                    if (mCurrentGroup == 0)
                    {
                        localIntent.putExtra("section_id", mCurrentPlate == PLATE_NO_TITLE ? 0 : 1);
                        localIntent.putExtra("group_id", UserInfoManager.getDomain().getGroupId());
                    }
                    startActivityForResult(localIntent, 8801);
                }
            });

        } else
        {
            hideLeftButton();
            hideRightButton();
        }
    }

    /**
     * Lists the feed fragment's page titles; the tapped index goes straight to choosePage, so
     * titles and pages must share the same indexing inside the fragment.
     */
    private void showStrategyDialog()
    {
        final TrendsListFragment fragment = (TrendsListFragment) mViewPagerAdapter.getItem(HOME_PAGE);
        String[] strategyNames = fragment.getPageTitles();

        new AlertDialog.Builder(this).setItems(strategyNames, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                fragment.choosePage(which);
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * Restyles the chrome for a page index: 0 feed, 1 discovery, 2 settings, anything else does
     * nothing. Each case selects its own tab button, deselects the other two, and decides whether
     * the action bar and its left and right buttons show.
     */
    public void setCurrentPlate(int plate)
    {
        switch (plate)
        {
            case 0:
                getActionBar().show();
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff00aff0")));
                getActionBar().getCustomView().setVisibility(View.VISIBLE);
                setSelectPlate(false);
                setHomeButton(true);
                setXuxuButton(false);
                setSettingButton(false);
                showLeftAndRightImageButton(true);
                setTitle(UserInfoManager.getDomain().getGroupName() + "同事");
                checkTitleRed(HOME_PAGE);
                checkBottomRed();


                // On the feed, tapping the title refreshes the list from its start.
                setTitleClick(new OnClickListener()
                {
                    @Override
                    public void onClick(View paramView)
                    {
                        TrendsListFragment fragment = (TrendsListFragment) mViewPagerAdapter.getItem(HOME_PAGE);
                        fragment.pulltoRefreshwithStart();
                    }

                });
                break;

            case 1:
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff00aff0")));
                getActionBar().getCustomView().setVisibility(View.VISIBLE);
                getActionBar().show();

                setSelectPlate(false);
                setHomeButton(false);
                setXuxuButton(true);
                setSettingButton(false);
                showLeftAndRightImageButton(false);
                hideLeftButton();
                checkTitleRed(1);
                // The discovery flag is cleared before checkBottomRed, so its tab dot disappears
                // in this same call once the page is visible.
                if (PreferenceUtils.getBoolean(this, "jianghu_padge_red", false))
                    PreferenceUtils.putBoolean(this, "jianghu_padge_red", false);
                checkBottomRed();

                if (UserInfoManager.getFirstEnterXuxu())
                {

                }
                setTitle(UserInfoManager.getOpenGroupName());

                setTitleClick(new OnClickListener()
                {
                    @Override
                    public void onClick(View paramView)
                    {

                    }
                });
                break;
            // Settings hides the action bar and forces the bottom bar visible, undoing any
            // auto-hide slide that had removed it.
            case 2:
                setSelectPlate(false);
                setHomeButton(false);
                setXuxuButton(false);
                setSettingButton(true);
                showLeftAndRightImageButton(false);
                setTitle("我的");
                getActionBar().hide();
                hideLeftButton();
                showBottom(true);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v)
    {
        // Ids map directly to pager indices 0, 1 and 2; the switch is made without animation.
        switch (v.getId())
        {
            case R.id.rb_home:
                mainViewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_xuxu:
                mainViewPager.setCurrentItem(1, false);

                break;
            case R.id.rb_setting:
                mainViewPager.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a number on the settings tab for friend requests, notifications and chats, or only a
     * dot when new comments are the sole unread items. Example: 3 requests, 5 notifications, 4
     * chats and 2 comments total 14; the non-comment sum 12 appears as the number and the dot
     * hides. With only 2 comments that sum is 0, so the number hides and the dot shows.
     */
    public void showOrHideSettingBadge()
    {
        int uid = UserInfoManager.getUid();
        // Every key is the counter name followed by the current uid, so each account reads its own
        // counters; all default to 0.
        int sNewFriendCount = PreferenceUtils.getInt(TongshiApplication.getApplication(), "sNewFriendRequestCount" + uid, 0);
        int sNewRemindCount = PreferenceUtils.getInt(TongshiApplication.getApplication(), "sNewNotifyMessageCount" + uid, 0);
        int sNewChatCount = PreferenceUtils.getInt(TongshiApplication.getApplication(), "sNewChatMessageCount" + uid, 0);
        int sNewcommentCount = PreferenceUtils.getInt(TongshiApplication.getApplication(), "newFocuseCount" + uid, 0);
        int newFocuseCount = sNewFriendCount + sNewRemindCount + sNewChatCount + sNewcommentCount;

        if (newFocuseCount > 0)
        {
            mBottomSettingBadge.hide();

            int mNewPost = sNewFriendCount + sNewRemindCount + sNewChatCount;
            if (mNewPost <= 0)
            {
                if (sNewcommentCount > 0)
                {
                    mBSNumBadge.show();
                } else
                {
                    mBSNumBadge.hide();
                }
            } else
            {
                // Counts above 99 display as 99. Below 10 the badge is set to a 14 dp square with
                // centered text; counts of 10 to 99 keep whatever size was set before.
                if (mNewPost > 99)
                {
                    mNewPost = 99;
                }
                if (mNewPost < 10)
                {
                    mBottomSettingBadge.setWidth(ScreenUtils.dpToPxInt(this, 14));
                    mBottomSettingBadge.setHeight(ScreenUtils.dpToPxInt(this, 14));
                    mBottomSettingBadge.setText(mNewPost + "");
                    mBottomSettingBadge.setGravity(Gravity.CENTER);
                    mBottomSettingBadge.show();
                } else
                {
                    mBottomSettingBadge.setText(mNewPost + "");
                    mBottomSettingBadge.show();
                }


                if (mBSNumBadge.isShown())
                {
                    mBSNumBadge.hide();
                }
            }
        } else
        {
            mBottomSettingBadge.hide();
            mBSNumBadge.hide();
        }

    }

    /**
     * Dispatches on the static NewMessagesEvent.taskId, not on the event object, so it acts on
     * whatever id the class holds at delivery. 1 and 3 refresh the dots for feed and discovery, 2
     * recomputes the settings badge, 4 asks the adapter to refresh the settings page.
     */
    @SuppressWarnings("unused")
    public void onEvent(final NewMessagesEvent event)
    {
        switch (NewMessagesEvent.taskId)
        {
            case 1:
                checkBottomRed();
                checkTitleRed(HOME_PAGE);
                break;

            case 2:
                LogUtils.d("任务二,刷新setting");
                // Only this case posts its view changes through UIThreadTask; cases 1 and 3 touch
                // the badges on the thread that delivers the event.
                new UIThreadTask()
                {
                    @Override
                    public void run()
                    {
                        showOrHideSettingBadge();

                    }
                }.post();

                break;

            case 3:
                checkBottomRed();
                checkTitleRed(XUXU_PAGE);
                break;

            case 4:
                //setting event
                mViewPagerAdapter.refreshSettingUi();

                break;
            default:
                break;
        }
    }


    /**
     * Rereads the auto-hide preference whenever this event arrives.
     */
    @SuppressWarnings("unused")
    public void onEvent(final AutoMenuEvent event)
    {
        setMenuAutoHide();
    }

    /**
     * Auto-hide defaults to on; the space takes room at the bottom only when the bar stays fixed.
     */
    private void setMenuAutoHide()
    {
        boolean isAutoHide = PreferenceUtils.getBoolean(this, "auto_hide_menu", true);
        mBottomSpace.setVisibility(isAutoHide ? View.GONE : View.VISIBLE);
        LogUtils.i("Menu auto hide state : " + isAutoHide);
    }

    /**
     * Stops polling while the screen is not in front; onResume always runs before onPause, so the
     * interval exists by then.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        miniteInterval.stop();
    }


    /**
     * Unregisters before super so no further events reach this activity once it is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        EventManager.removeListener(this);
        super.onDestroy();
    }

    /**
     * The interval is built once and restarted on each resume. The first resume after onCreate
     * also runs the callback at once instead of waiting for the first tick, and every resume
     * slides the bottom bar back in if auto-hide had removed it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (miniteInterval == null)
        {
            miniteInterval = new IntervalTask.Minite()
            {
                @Override
                public void onInterval()
                {
                    checkGroupNewPost();
                    checkUserNewPost();
                    reportPushToken();
                }
            };
        }
        miniteInterval.start();
        if (mAfterOnCreate)
        {
            mAfterOnCreate = false;
            miniteInterval.onInterval();
        }
        hideOrShowGradiu(false);
    }


    /**
     * Sends the current push registration id from UmengRegistrar on every interval tick; the
     * success callback does nothing further.
     */
    private void reportPushToken()
    {
        final String deviceToken = UmengRegistrar.getRegistrationId(this);

        new ReportPushTokenHttpTask()
        {
            @Override
            public void onSuccess(ReportPushTokenHttpTask task)
            {
            }
        }.setPushToken(deviceToken).execute();
    }

    /**
     * Asks the server for the user's posts changed since the stored check time, and on success
     * stores the server timestamp as the next check time before processing the lists. Only a
     * non-empty post list leads to a database update and a comment count.
     */
    private void checkUserNewPost()
    {
        new CheckUserNewPostHttpTask()
        {
            @Override
            public void onError(CheckUserNewPostHttpTask task, int errcode, String errmsg)
            {
                super.onError(task, errcode, errmsg);
                LogUtils.e("NewPost", "error");
            }

            @Override
            public void onSuccess(CheckUserNewPostHttpTask task)
            {
                int timestamp = task.getRspTimestamp();
                UserInfoManager.setUserNewPostCheckTime(timestamp);
                List<Post> postList = task.getRspPostList();
                HashMap<String, List<Comment>> postCommentList = task.getRspPostCommentList();
                LogUtils.d("NewPost", "success" + postList.size());
                LogUtils.d("newpostcommentlist", "" + postCommentList.size());
                if (!postList.isEmpty())
                {
                    updateDatabase(task.getRspPostList(), task.getRspPostCommentList(), task.getRspLikes());
                    // The count is the number of posts in the comment map, not of comments: three
                    // comments on one post and one on another give 2.
                    changeCommentRedPoint(task.getRspPostCommentList().size());
                }
            }
        }.setReqLastCheckTime(UserInfoManager.getUserNewPostCheckTime()).execute();
    }

    /**
     * Stores the count under newFocuseCount plus mCurUid, replacing any earlier value instead of
     * adding to it, then redraws the settings badge and fires NewMessageEvents with the
     * new-comment flag on the UI thread. Zero or less changes nothing; mCurUid must equal
     * UserInfoManager.getUid() for showOrHideSettingBadge to read the same key.
     */
    private void changeCommentRedPoint(int size)
    {
        if (size > 0)
        {
            PreferenceUtils.putInt(TongshiApplication.getApplication(), "newFocuseCount" + mCurUid, size);

            new UIThreadTask()
            {
                @Override
                public void run()
                {
                    showOrHideSettingBadge();

                    NewMessageEvents events = new NewMessageEvents();
                    events.setHasNewComment(true);
                    EventManager.fire(events);
                }
            }.post();
        }
    }

    /**
     * Runs on a DatabaseTask: writes fetched posts and comments, records new-comment ids, counts
     * new comments on the user's own posts and updates likes. Both maps of stored posts are read
     * before any per-post removal below, so they still hold the earlier state.
     */
    private void updateDatabase(final List<Post> rspList, final HashMap<String, List<Comment>> rspCommentList, final HashMap<String, List<Like>> likeList)
    {
        new DatabaseTask()
        {
            @Override
            public void run()
            {
                PostDao dao = DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();


                HashMap<String, MyPost> mMyPostMap = PostManager.getMyPostMapByIds(PostManager.getPostIds(rspList));
                HashMap<String, Post> mPostMap = PostManager.getPostMapByIds(PostManager.getPostIds(rspList));
                int sMyPostNewCommentCount = 0;
                for (final Post net : rspList)
                {

                    // Removes this id through PostManager.deleteMapOldPostByid; its earlier stored
                    // state is already held in mMyPostMap and mPostMap.
                    PostManager.deleteMapOldPostByid(net.getPostId());

                    MyPost oldMypost = mMyPostMap.get(net.getPostId());
                    Post oldPost = mPostMap.get(net.getPostId());

                    // Only the user's own posts known both as MyPost and as Post count. Example: 7
                    // comments now against 4 recorded on the MyPost adds 3; a negative difference
                    // is added too and lowers the total.
                    if (oldMypost != null && oldPost != null && net.getSender() == UserInfoManager.getUid())
                    {
                        int newPost = net.getCommentCount() - oldMypost.getNewCommentCount();
                        sMyPostNewCommentCount += newPost;
                    }

                }
                // All fetched posts are written in one transaction, replacing stored copies with
                // the same key.
                if (!rspList.isEmpty())
                {
                    dao.insertOrReplaceInTx(rspList); //更新对应的帖子
                }


                MyPostNewCommentDao myPostNewCommentDao = DatabaseManager.getMyPostNewCommentDao();//更新myPost的评论

                PostManager.setsNewComments(rspCommentList);


                List<MyPostNewComment> myPostNewComments = new ArrayList<>();

                List<Comment> comments = new ArrayList<>();
                Collection<List<Comment>> values = rspCommentList.values();

                // myPostNewComments is not cleared between posts, so each batch written also
                // contains the rows of the posts handled before it.
                for (Collection<Comment> value : values)
                {
                    comments.addAll(value);
                    for (Comment val : value)
                    {

                        myPostNewComments.add(new MyPostNewComment(val.getCommentId(), val.getParentid()));

                        LogUtils.d("size:" + myPostNewComments.size());
                        LogUtils.d("getCommentId:" + val.getCommentId());
                        LogUtils.d("commentContent:" + val.getContent());
                        LogUtils.d("getParentid:" + val.getParentid());
                    }
                    if (!myPostNewComments.isEmpty())
                        myPostNewCommentDao.insertOrReplaceInTx(myPostNewComments);
                }


                if (!comments.isEmpty())
                {
                    commentDao.insertOrReplaceInTx(comments);  //更新所有帖子下的新评论
                }

                // Only a positive total updates the counters; the mail count is then set on the UI
                // thread, and only if the settings page was current when its index was read here.
                if (sMyPostNewCommentCount > 0)
                {
                    final int index = mainViewPager.getCurrentItem();
                    mNewMyPostCount = sMyPostNewCommentCount;
                    final int postNum = mNewMyPostCount + mNewMessageCount;
                    new UIThreadTask()
                    {
                        @Override
                        public void run()
                        {
                            if (index == SETTING_PAGE)
                                UserInfoManager.setMailNewMessageCount(postNum);

                        }
                    }.post();
                }


                // Likes go to LikeManager only when the server sent a non-empty map.
                if (likeList != null && !likeList.isEmpty())
                {
                    LikeManager.upDateLikes(likeList);
                }
            }

        }.execute();
    }

    /**
     * Asks whether the company group or the open group has new posts since the stored time,
     * sending both ids, and stores the response timestamp as the next check time. A stored time of
     * 0, as before any check, sets no flags, so the first check only establishes the baseline.
     */
    private void checkGroupNewPost()
    {
        ArrayList<Integer> groupIds = new ArrayList<Integer>();
        groupIds.add(UserInfoManager.getDomain().getGroupId()); //添加当前公司组id
        groupIds.add(UserInfoManager.getOpenGroupid().intValue());         //添加当前旭旭组id
        final int checkTimestamp = UserInfoManager.getGroupNewPostCheckTime();
        new CheckGroupNewPostHttpTask()
        {
            @Override
            public void onSuccess(CheckGroupNewPostHttpTask task)
            {
                task.getCreateNew();
                int timestamp = task.getRspTimestamp();
                UserInfoManager.setGroupNewPostCheckTime(timestamp);
                final List<Pair<Integer, Integer>> groupInfos = task.getRspGroupInfos();
                int mCompanyGroupId = UserInfoManager.getDomain().getGroupId();
                int mOpenGroupId = UserInfoManager.getOpenGroupid();
                // Each pair holds a group id first and a plate second; only the id is compared,
                // and ids matching neither group are ignored.
                for (Pair<Integer, Integer> groupInfo : groupInfos)
                {
                    LogUtils.i("GroupId:" + groupInfo.first + " ,Plant : " + groupInfo.second + " has new Post");
                    if (groupInfo.first == mCompanyGroupId)
                    {
                        if (checkTimestamp != 0)
                        {

                            PreferenceUtils.putBoolean(TongshiApplication.getApplication(), "home_padge_red", true);
                            mBottomHomeBadge.show();
                            // GROUP_HOME equals HOME_PAGE, so this refreshes the feed title dot.
                            checkTitleRed(HomeActivity.GROUP_HOME);
                        }
                    } else if (groupInfo.first == mOpenGroupId)
                    {
                        if (checkTimestamp != 0)
                        {
                            // While discovery is on screen no flag is set, so its tab dot does not
                            // appear on the page being viewed; the fragment's own item dots are
                            // refreshed either way.
                            if (mainViewPager.getCurrentItem() == 1)
                            {
                            } else
                            {
                                PreferenceUtils.putBoolean(TongshiApplication.getApplication(), "jianghu_padge_red", true);
                            }
                            checkBottomRed();
                            checkTitleRed(XUXU_PAGE);

                            DiscoveryFragment fragment = (DiscoveryFragment) mViewPagerAdapter.getItem(XUXU_PAGE);
                            fragment.refreshItemRed();


                        }
                    }
                }
            }
        }.setReqGroupIds(groupIds).setReqLastCheckTime(checkTimestamp).execute();
    }

    /**
     * Fetches the current user's profile, copies open id, nickname, job title, remaining nickname
     * changes and avatar into UserInfoManager, stores the row locally and adopts the returned uid
     * for the comment counter key.
     */
    public void refreshMyUserInfo()
    {
        new FetchUserInfoHttpTask()
        {
            @Override
            public void onSuccess(FetchUserInfoHttpTask task)
            {
                UserInfo rspUserInfo = task.getRspUserInfo();
                UserInfoManager.setOpenid(rspUserInfo.getOpenId());
                UserInfoManager.setNickname(rspUserInfo.getNickname());
                UserInfoManager.setJobtitleName(rspUserInfo.getTitleName());
                UserInfoManager.setNicknameLeftModifyTimes(task.getRspModifyNicknameTimes());
                UserInfoManager.setAvatar(rspUserInfo.getAvatar());

                mCurUid = rspUserInfo.getUid().intValue();

                DatabaseManager.getUserInfoDao().insertOrReplace(rspUserInfo);
            }
        }.setReqTargetUid(UserInfoManager.getUid()).execute();
    }

    /**
     * The settings badge is recomputed on every result, whatever the request; requests are matched
     * by the codes used when the child screens were started, 8801 being the publish button in this
     * class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        showOrHideSettingBadge();

        switch (requestCode)
        {
            /* 注册登录 */
            case 8018:
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    mViewPagerAdapter.refreshSettingFragment(SETTING_PAGE);
                }
                break;

            case 9925:
                if (resultCode == RESULT_OK)
                {
                    mViewPagerAdapter.refreshSettingUi();
                }
                // Result 9909 wipes the local database and preferences, opens
                // ChooseCompanyActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
                if (resultCode == 9909)
                {
                    DatabaseManager.clearUp();
                    PrefUtils.clear(TongshiApplication.getApplication());

                    Intent intent = new Intent(HomeActivity.this, ChooseCompanyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;

            /* 添加网页 */
            case 8008:
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    if (data != null)
                    {
                        mViewPagerAdapter.refreshSettingFragment(1);
                    }
                }
                break;

            case 8801: //发帖
                // Result 9910 refreshes the feed from its start only while the feed is the current
                // page.
                if (resultCode == 9910)
                {
                    if (mainViewPager.getCurrentItem() == HOME_PAGE)
                    {
                        TrendsListFragment fragment = (TrendsListFragment) mViewPagerAdapter.getItem(HOME_PAGE);
                        fragment.pulltoRefreshwithStart();
                    }
                    else if(mainViewPager.getCurrentItem() == XUXU_PAGE)
                    {
                    }

                }
                break;

            case 8802://删除帖子
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    // A delete extra removes that post through the adapter and also from the feed
                    // fragment when it is current; without it, a postId extra refreshes that post
                    // in the feed, again only while the feed is current.
                    if (data != null)
                    {
                        String delete = data.getStringExtra("delete");//删除帖子
                        if (!TextUtils.isEmpty(delete))
                        {
                            mViewPagerAdapter.removePostById(delete);
                            final int index = mainViewPager.getCurrentItem();
                            if (index == HOME_PAGE)
                            {
                                TrendsListFragment feedFragment = (TrendsListFragment) mViewPagerAdapter.getItem(HOME_PAGE);
                                feedFragment.removePostById(delete);
                            }
                        } else
                        {
                            String refresh = data.getStringExtra("postId");//刷新指定帖子
                            if (!TextUtils.isEmpty(refresh))
                            {
                                final int index = mainViewPager.getCurrentItem();
                                if (index == HOME_PAGE)
                                {
                                    TrendsListFragment feedFragment = (TrendsListFragment) mViewPagerAdapter.getItem(HOME_PAGE);
                                    feedFragment.refreshPostById(refresh);
                                }
                            }
                        }
                    }
                }
                break;
            case 8803:


                // This request is handled whatever the result code, as long as data is present: a
                // list under delete removes each id through the adapter, otherwise a list under
                // postId refreshes each id.
                if (data != null)
                {
                    Serializable data2 = data.getSerializableExtra("delete");
                    if (data2 != null && data2 instanceof ArrayList)
                    {
                        @SuppressWarnings("unchecked")
                        ArrayList<String> delete = (ArrayList<String>) data2;
                        if (delete != null)
                        {
                            for (String id : delete)
                            {
                                mViewPagerAdapter.removePostById(id);
                            }
                        }

                    } else
                    {
                        Serializable data1 = data.getSerializableExtra("postId");
                        if (data1 != null && data1 instanceof ArrayList)
                        {
                            @SuppressWarnings("unchecked")
                            ArrayList<String> refresh = (ArrayList<String>) data1;
                            if (refresh != null)
                            {
                                for (String id : refresh)
                                {
                                    mViewPagerAdapter.refreshPostById(id);
                                }
                            }
                        }
                    }
                }
                break;
            case 8804:
                // Result 9901 clears the database, user data and preferences, then starts the
                // package's launch intent with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
                if (resultCode == 9901)
                {
                    DatabaseManager.clearUp();
                    UserInfoManager.clearData();
                    PrefUtils.clear(TongshiApplication.getApplication());

                    Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Marks the first visit to the open group as done, then shows a custom dialog whose single
     * button, labelled with the open group name, closes it.
     */
    private void showSetPassDialog()
    {
        UserInfoManager.setFirstEnterXuxu(false);

        View dialogContentView = View.inflate(this, R.layout.dialog_xuxu, null);

        Button btnOK = (Button) dialogContentView.findViewById(R.id.btn_enter);
        btnOK.setText("进入" + UserInfoManager.getOpenGroupName());
        // 显示自定义对话框
        final XuxuDialog builder = new XuxuDialog(this, 0, 0, dialogContentView, R.style.dialog);
        builder.show();
        btnOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                builder.dismiss();
            }
        });
    }


    /*
     * 请求网络获取最新设备信息校验版本信息
     */
    public void MyTongshiCheckVersion()
    {
        CheckVersionHttpTask task = new CheckVersionHttpTask()
        {
            @Override
            public void onError(CheckVersionHttpTask task, int errcode, String errmsg)
            {
                super.onError(task, errcode, errmsg);
            }

            @Override
            public void onSuccess(CheckVersionHttpTask task)
            {
                String rspDownloadUrl = task.getRspDownloadUrl();
                String rspMessage = task.getRspMessage();
                int channelUpdate = task.getRspChannelUpdate();

                // Update type 0 passes the channel flag to channelCheckVersion, 1 offers an
                // optional update, 2 forces one; other values do nothing.
                switch (task.getRspUpdateType())
                {
                    case 0:
                        channelCheckVersion(channelUpdate);
                        break;

                    case 1:
                        optionalDialog(rspMessage, rspDownloadUrl);
                        break;

                    case 2:
                        forceDialog(rspMessage, rspDownloadUrl);

                        break;
                }
            }
        };
        task.execute();
    }

    /**
     * Hands the download URL to whichever app handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException when none does.
     */
    public void openSystemBrowser(String rspDownloadUrl)
    {
        Intent sysBrowserIntent = new Intent();
        sysBrowserIntent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(rspDownloadUrl);
        sysBrowserIntent.setData(content_url);
        startActivity(sysBrowserIntent);
    }

    /**
     * Shows a dialog with only a confirm button that the back key cannot cancel; confirming opens
     * the download URL.
     */
    private void forceDialog(String rspMessage, final String rspDownloadUrl)
    {
        new AlertDialog.Builder(this).setTitle("版本升级").setMessage(rspMessage).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                openSystemBrowser(rspDownloadUrl);
                // Dialog.dismiss returns without closing while mShowing is false, so clearing that
                // field on the Dialog superclass keeps the dialog on screen after the button's
                // automatic dismiss. If reflection fails the error is only printed and the dialog
                // closes normally.
                try
                {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, false);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
        }).show();
    }

    //弹出可选的对话框
    private void optionalDialog(String rspMessage, final String rspDownloadUrl)
    {
        // Either button closes the dialog; confirming also opens the download URL in the browser.
        new AlertDialog.Builder(this).setTitle("版本升级").setMessage(rspMessage).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        openSystemBrowser(rspDownloadUrl);
                        dialog.dismiss();
                    }
                }).show();
    }

    public void channelCheckVersion(int channelUpdate)
    {
        switch (channelUpdate & 1)
        {
            default:
                break;
        }
    }

    /**
     * When an update is reported, shows its change log with <br> tags turned into line breaks.
     * Confirming installs an already downloaded package when an install path is present, otherwise
     * starts a download that UpdateDownloadCallback installs on completion; a null info shows
     * nothing.
     */
    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback
    {
        @Override
        public void onCheckUpdateCallback(final AppUpdateInfo info, final AppUpdateInfoForInstall infoForInstall)
        {
            if (info != null)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle("版本升级").setMessage(info.getAppChangeLog().replace("<br>", "\n")).setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath()))
                        {

                            BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), infoForInstall.getInstallPath());

                        } else if (info != null)
                        {

                            BDAutoUpdateSDK.cpUpdateDownload(HomeActivity.this, info, new UpdateDownloadCallback());
                        }
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
        }
    }

    /**
     * Only download completion acts, installing the package at apkPath; start, progress, failure
     * and stop are ignored.
     */
    private class UpdateDownloadCallback implements CPUpdateDownloadCallback
    {
        @Override
        public void onStart()
        {

        }

        @Override
        public void onDownloadComplete(String apkPath)
        {
            BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), apkPath);
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize)
        {

        }

        @Override
        public void onFail(Throwable error, String content)
        {

        }

        @Override
        public void onStop()
        {

        }
    }

    /**
     * Slides the bottom bar out (isUp true) or back in over 250 ms, only when auto-hide is on.
     * Out: the bar moves down by its height and becomes GONE when the animation ends. In: it
     * becomes VISIBLE as the animation starts and rises from one height below. The visibility
     * checks stop a hidden bar from sliding out again and a visible one from sliding in.
     */
    public void hideOrShowGradiu(final boolean isUp)
    {

        boolean isAutoHide = PreferenceUtils.getBoolean(HomeActivity.this, "auto_hide_menu", true);
        if (!isAutoHide)
        {
            return;
        }

        if (isUp)
        {
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, rgContentGroup.getHeight());  //去
            anim.setDuration(250);
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    showBottom(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });


            if (rgContentGroup.getVisibility() == View.VISIBLE)
                rgContentGroup.startAnimation(anim);
        } else
        {
            TranslateAnimation anim = new TranslateAnimation(0, 0, rgContentGroup.getHeight(), 0);  //来
            anim.setDuration(250);
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    showBottom(true);
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });


            if (rgContentGroup.getVisibility() != View.VISIBLE)
                rgContentGroup.startAnimation(anim);

        }
    }


    /**
     * The bar and each tab change visibility together, and the bar's clickability goes off with it
     * so it takes no taps while hidden.
     */
    private void showBottom(boolean show)
    {
        if (show)
        {
            rgContentGroup.setVisibility(View.VISIBLE);
            rbHome.setVisibility(View.VISIBLE);
            rbXuxu.setVisibility(View.VISIBLE);
            rbSetting.setVisibility(View.VISIBLE);
            rgContentGroup.setClickable(true);
        } else
        {
            rgContentGroup.setVisibility(View.GONE);
            rbHome.setVisibility(View.GONE);
            rbXuxu.setVisibility(View.GONE);
            rbSetting.setVisibility(View.GONE);
            rgContentGroup.setClickable(false);
        }
    }

    /**
     * Does nothing if called before initViewIds has found the overlay.
     */
    public void setDataLoading(boolean isLoading)
    {
        if (flPbLoading != null)
        {
            if (isLoading)
            {
                flPbLoading.setVisibility(View.VISIBLE);
            } else
            {
                flPbLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Measures str with a new Paint at its default text size, not the tab label's size, and
     * returns the pixel width of the text's bounding box; an empty string gives 0.
     */
    public int getHomeTextDpLength(String str)
    {
        Paint textPaint = new Paint();
        Rect bounds = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }


    /**
     * Moves the feed tab so a long label stays clear of the edge, clears the discovery tab's
     * margins and gives the settings tab's frame a right margin.
     */
    private void setRbHomeLocation(String str)
    {
        float scaledDensity = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams vglpsZombie =
                (FrameLayout.LayoutParams) rbHome.getLayoutParams();
        int rbHome_left_margins = 0;
        int left_margins = getHomeTextDpLength(str);
        // An icon not yet measured reports 0, which makes the first test below hold for any text
        // at least 4 px wide.
        int img_width = ivHome.getMeasuredWidth();
        // tabbar_margin is read in pixels, divided by density to get dp, and passed to
        // DptoPxUtils.diptopx; setMargins takes the result as pixels.
        int rbHome_margin = DptoPxUtils.diptopx(this, getResources().getDimension(R.dimen.tabbar_margin) / scaledDensity);
        // Example: base margin 20 px, icon 40 px, text 120 px gives 30 against 20, real_margin =
        // 20 - (30 - 20) = 10 > 0, so the tab sits at 10 px. Text 60 px gives 15, not above 20, so
        // the base margin stays. Each quarter and half truncates by integer division.
        int real_margin = rbHome_margin - (left_margins / 4 - img_width / 2);
        if (left_margins / 4 > img_width / 2 && real_margin > 0)
        {
            rbHome_left_margins = real_margin;
        } else
        {
            rbHome_left_margins = DptoPxUtils.diptopx(this, getResources().getDimension(R.dimen.tabbar_margin) / scaledDensity);
        }

        vglpsZombie.setMargins(rbHome_left_margins, 0, 0, 0);
        rbHome.setLayoutParams(vglpsZombie);

        /**
         * 设置江湖与设置图标的位置
         */
        FrameLayout.LayoutParams vglpsParent =
                (FrameLayout.LayoutParams) rbXuxu.getLayoutParams();
        vglpsParent.setMargins(0, 0, 0, 0);
        rbXuxu.setLayoutParams(vglpsParent);
        // The third tab's badges frame it (BadgeView), so the right margin goes on that frame and
        // the badges keep to the tab's corner.
        FrameLayout.LayoutParams vglpsModern =
                (FrameLayout.LayoutParams) ((View) rbSetting.getParent()).getLayoutParams();
        vglpsModern.setMargins(0, 0, DptoPxUtils.diptopx(this, getResources().getDimension(R.dimen.tabbar_margin_right) / scaledDensity), 0);
        ((View) rbSetting.getParent()).setLayoutParams(vglpsModern);
    }

    /**
     * The popup, if showing, is dismissed and set to null, so the next one has to be built anew.
     */
    private void hidePopWindow(int type)
    {
        if (type == CLICK_HOME_TITLE)
        {
            setSelectAnim(false);
        }
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Shows the loading overlay, requests the post in doInBackground, and in onPostExecute hides
     * the overlay and opens PostDetailActivity if the post is then found locally; if it is not,
     * nothing opens.
     */
    private class GetPostInfoTask extends AsyncTask<Void, Void, Void>
    {
        private String id;

        public GetPostInfoTask(String postId)
        {
            id = postId;
        }

        @Override
        protected void onPreExecute()
        {
            flPbLoading.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Only the first post of the response is written to the local store, from the
            // request's success callback.
            new FetchPostsInfoHttpTask()
            {
                @Override
                public void onSuccess(FetchPostsInfoHttpTask task)
                {
                    List<Post> rspPosts = task.getRspPosts();
                    PostDao dao = DatabaseManager.getPostDao();
                    if (!rspPosts.isEmpty())
                    {
                        dao.insertOrReplace(rspPosts.get(0));
                    }

                }
            }.addReqPostIds(id).execute();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            flPbLoading.setVisibility(View.GONE);
            Post postById = PostManager.getPostById(id);
            if (postById != null)
            {
                Intent startIntent = new Intent(HomeActivity.this, PostDetailActivity.class);
                startIntent.putExtra("post", id);
                HomeActivity.this.startActivity(startIntent);
                super.onPostExecute(aVoid);
            }
        }
    }

    /**
     * setIntent must come before handleIntent, whose path and openPost read getIntent; without it
     * the extras of the original launch intent would be read again.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

}
