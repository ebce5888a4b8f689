/*
 * Runs the home screen for a user whose employment is not yet verified. A pager holds three pages:
 * the company post list, the open-group feed and settings. A bottom tab bar switches between them,
 * and its icons can come from server config. onCreate builds the views, badges and fragments,
 * starts the config, user-info and version checks, and opens on the open-group page.
 * setCurrentPlate keeps the tabs, action bar and title in step with the pager. While the screen is
 * resumed, a minute timer polls for new group posts and for new posts and comments on the user's
 * own posts, and reports the push token; these set red-dot flags in preferences that
 * checkBottomRed, checkTitleRed and showOrHideSettingBadge read back.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyroria.tongshi.adapters.GuestMainFragmentAdapter;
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
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewMessageEvents;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.fragments.GuestPostListFragment;
import com.cyroria.tongshi.fragments.GuestXuXuFragment;
import com.cyroria.tongshi.fragments.SettingFragment;
import com.cyroria.tongshi.fragments.TrendsListFragment;
import com.cyroria.tongshi.fragments.XuXuFragment;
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
import com.cyroria.tongshi.utils.DptoPxUtils;
import com.cyroria.tongshi.utils.GuestHelper;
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
import com.milelix.tongshi.entity.ServerConf;
import com.umeng.message.UmengRegistrar;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuestHomeActivity extends MainBaseActivity implements
		EventListenerInterface, OnClickListener {
	/**
	 * Pager indices of the three pages. initFragments adds the fragments in this same order, so
	 * items 0, 1 and 2 are the post list, the open-group feed and settings.
	 */
	private static final int HOME_PAGE = 0;
	private static final int XUXU_PAGE = 1;
	private static final int SETTING_PAGE = 2;
	public static final int CLICK_HOME_TITLE = 0;
	public static final int CLICK_RIGHT_IMG = 1;
	public static final int PLATE_NO_TITLE = 0;
	public static final int PLATE_HAS_TITLE = 1;
	public static final int GROUP_HOME = 0;
	public static final int GROUP_XUXU = 1;
	private FrameLayout flPbLoading;
	private ImageView ivHome;
	private ImageView ivSetting;
	private ImageView ivXuxu;
	private String mHomeName;
	private FrameLayout mflHint;
	/**
	 * Minute timer, created on the first onResume and then reused. onPause stops it and onResume
	 * restarts it, so polling runs only while this screen is in front.
	 */
	private IntervalTask miniteInterval;
	private TextView mtvHint;
	private RelativeLayout rbHome;
	private RelativeLayout rbSetting;
	private RelativeLayout rbXuxu;
	private LinearLayout rgContentGroup;
	private TextView tvHome;
	private TextView tvSetting;
	private TextView tvXuxu;
	private int mCurrentPlate = HOME_PAGE;
	/**
	 * Index of the page the pager shows, updated in onPageSelected. checkTitleRed clears a title
	 * dot only when its page number matches this value.
	 */
	private int mCurrentGroup = HOME_PAGE;
	private BadgeView mBottomHomeBadge;
	private BadgeView mBottomXuXuBadge;
	private BadgeView mBottomSettingBadge;
	/**
	 * Set at the end of onCreate and cleared by the first onResume, which then runs the minute
	 * checks at once instead of waiting for the timer.
	 */
	private boolean mAfterOnCreate = false;
	private NoScrollViewPager mainViewPager;
	private GuestMainFragmentAdapter mViewPagerAdapter;
	/**
	 * Added to mNewMyPostCount when updateDatabase sets the mail count. No method in this class
	 * changes it, so it stays 0.
	 */
	private int mNewMessageCount = 0;
	private int mNewMyPostCount = 0;
	/**
	 * Uid used to key the newFocuseCount preference. It is read from UserInfoManager in onCreate
	 * and replaced by the uid that refreshMyUserInfo returns.
	 */
	private int mCurUid;
	/**
	 * Server-supplied tab icons keyed by tab position: 1 home, 2 open group, 3 settings. The map
	 * is empty until checkConfig succeeds, so the tabs show bundled drawables at first. A new map
	 * only shows up the next time a tab's selected state is set.
	 */
	HashMap<Integer, IconConf> mBottomIcon = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because window features can only be
		// requested before content is added. The overlay lets the action bar sit over the pager.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guset_home);
		// Views are looked up first because the badges wrap rbHome, rbXuxu and rbSetting, and
		// initFragments needs the pager.
		initViewIds();
		hideMenuNumRed();
		initBottomHomeBadge();
		initBottomXuXuBadge();
		initBottomSettingBadge();
		setSwipeBackEnable(false);
		mCurUid = UserInfoManager.getUid();
		// The config, user-info and version checks are asynchronous HTTP tasks. Their callbacks
		// update preferences and the database later, not before the rest of onCreate runs.
		checkConfig();
		initFragments();
		setDataLoading(true);
		mHomeName = "我的同事圈";
		tvHome.setText(mHomeName);
		// Runs while the views are still unmeasured, so ivHome's measured width is 0 at this
		// point; see setRbHomeLocation.
		setRbHomeLocation(mHomeName);
		tvXuxu.setText(UserInfoManager.getOpenGroupName());

		// A single tap selects page 0 without animation. A second tap within 200 ms instead asks
		// the list fragment to pull-refresh and jump to the top.
		registerDoubleClickListener(rbHome, new OnDoubleClickListener() {

			@Override
			public void OnSingleClick(View v) {
				mainViewPager.setCurrentItem(0, false);
			}

			@Override
			public void OnDoubleClick(View v) {
				if (mViewPagerAdapter != null) {
					GuestPostListFragment fragment = (GuestPostListFragment) mViewPagerAdapter.getItem(0);
					fragment.pullFromStart();
					fragment.scrollToTop();
				}
			}
		});

		registerDoubleClickListener(rbXuxu, new OnDoubleClickListener() {
			@Override
			public void OnSingleClick(View v) {
				mainViewPager.setCurrentItem(1, false);
			}

			@Override
			public void OnDoubleClick(View v) {
				if (mViewPagerAdapter != null) {
					GuestXuXuFragment fragment = (GuestXuXuFragment) mViewPagerAdapter.getItem(1);
					fragment.pullFromStart();
					fragment.scrollToTop();
				}
			}
		});
		// Only the settings tab uses this activity's onClick; the other two tabs have double-click
		// listeners.
		rbSetting.setOnClickListener(this);
		mAfterOnCreate = true;

		MailManager.init();

		refreshMyUserInfo();
		MyTongshiCheckVersion();
		showOrHideSettingBadge();
		initHomeActionBar();

		// Paired with removeListener in onDestroy; onEvent receives NewMessagesEvent only while
		// registered.
		EventManager.addListener(this);
	}

	/**
	 * Starts on the open-group page. setCurrentPlate sets the tabs and title for page 1, then the
	 * pager is moved there so mCurrentGroup reads 1.
	 */
	private void initHomeActionBar() {
		setCurrentPlate(XUXU_PAGE);
		mainViewPager.setCurrentItem(1);
		mCurrentGroup = mainViewPager.getCurrentItem();
	}

	private void initFragments() {
		mViewPagerAdapter = new GuestMainFragmentAdapter(getFragmentManager());

		// 首页
		mViewPagerAdapter.addFragment(GuestPostListFragment.newInstance(0));

		mViewPagerAdapter.addFragment(GuestXuXuFragment.newInstance());
		// 设置
		mViewPagerAdapter.addFragment(SettingFragment.newInstance());

		// Swiping is turned off, so pages change only through the tabs. An offscreen limit of 2
		// keeps all three fragments alive when switching.
		mainViewPager.setNoScroll(true);
		mainViewPager.setOffscreenPageLimit(2);
		mainViewPager.setAdapter(mViewPagerAdapter);

		mainViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Every page change flows through here, which keeps mCurrentGroup, the tab
						// icons and the title in step with the pager.
						mCurrentGroup = position;
						setCurrentPlate(position);
						if (position == 0) {
							// On the company page, a banner says the user's employee identity for
							// the domain group is not verified and the content is preview only.
							// Every other page hides the banner.
							mflHint.setVisibility(View.VISIBLE);
							mtvHint.setText("还未验证 "
									+ UserInfoManager.getDomain()
											.getGroupName() + " 员工身份\n 只能预览");
						} else {
							mflHint.setVisibility(View.GONE);
						}
					}
				});
	}

	private void initViewIds() {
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
		mflHint = (FrameLayout) findViewById(R.id.fl_reg_hint);
		mtvHint = (TextView) findViewById(R.id.tv_reg_hint);
	}

	/**
	 * Opens the post named by the launching intent's postid extra, provided the strategy extra is
	 * present and the groupId extra matches the open group or the user's domain group. A post
	 * already in the local store opens PostDetailActivity directly; otherwise GetPostInfoTask
	 * fetches it first. A non-numeric groupId makes Integer.parseInt throw NumberFormatException.
	 */
	private void openPost() {
		Intent getIntent = getIntent();
		String postid = getIntent.getStringExtra("postid");
		String strategy = getIntent.getStringExtra("strategy");
		String groupId = getIntent.getStringExtra("groupId");
		int int_groupId = UserInfoManager.getDomain().getGroupId();
		int openGroupid = UserInfoManager.getOpenGroupid();
		Post postById = PostManager.getPostById(postid);
		// A missing postid or strategy means no post is opened. A missing or unmatched groupId
		// also falls through with nothing done.
		if (TextUtils.isEmpty(postid) || TextUtils.isEmpty(strategy)) {
			// 取消打开指定帖子的打开方式
		} else if (!TextUtils.isEmpty(groupId)
				&& openGroupid == Integer.parseInt(groupId)) {
			if (postById == null) {
				new GetPostInfoTask(postid).execute();
			} else {
				Intent startIntent = new Intent(GuestHomeActivity.this,
						PostDetailActivity.class);
				startIntent.putExtra("post", postid);
				startActivity(startIntent);
			}
		} else if (!TextUtils.isEmpty(groupId)
				&& int_groupId == Integer.parseInt(groupId)) {
			if (postById == null) {
				new GetPostInfoTask(postid).execute();
			} else {
				Intent startIntent = new Intent(GuestHomeActivity.this,
						PostDetailActivity.class);
				startIntent.putExtra("post", postid);
				startActivity(startIntent);
			}
		}

	}

	/**
	 * The home badge is hidden whatever home_padge_red holds. The open-group badge follows
	 * jianghu_padge_red, which checkGroupNewPost sets.
	 */
	public void checkBottomRed() {
		if (PreferenceUtils.getBoolean(this, "home_padge_red", false)) {
			mBottomHomeBadge.hide();
		} else {
			mBottomHomeBadge.hide();
		}
		if (PreferenceUtils.getBoolean(this, "jianghu_padge_red", false)) {
			mBottomXuXuBadge.show();
		} else {
			mBottomXuXuBadge.hide();
		}
	}

	/**
	 * Whatever the stored flag, the title dot is hidden when Page matches the page now shown. Any
	 * other Page value, or a page not in front, leaves the dot as it is.
	 */
	public void checkTitleRed(int Page) {
		switch (Page) {
		case 0:
			if (PreferenceUtils.getBoolean(this, "home_padge_red", false)
					&& mCurrentGroup == 0) {
				hideMenuTitleRed();
			} else if (!PreferenceUtils.getBoolean(this, "home_padge_red", false)
					&& mCurrentGroup == 0) {
				hideMenuTitleRed();
			}
			break;
		case 1:
			if (PreferenceUtils.getBoolean(this, "jianghu_padge_red", false)
					&& mCurrentGroup == 1) {
				hideMenuTitleRed();
			} else if (!PreferenceUtils.getBoolean(this, "jianghu_padge_red",
					false) && mCurrentGroup == 1) {
				hideMenuTitleRed();
			}
			break;
		}
	}

	/**
	 * Fetches server config and applies it on success: tab icons, share flag, service endpoints in
	 * preferences and content types in the database. On error only the base handler runs, so
	 * earlier preference values stay in use.
	 */
	private void checkConfig() {
		final GetConfigDataHttpTask task = new GetConfigDataHttpTask() {
			@Override
			public void onSuccess(GetConfigDataHttpTask task) {
				mBottomIcon = task.getIconConfs();
				UserInfoManager.setShareFlag(task.getRspShareFlag());
				ServerConf serverConf = task.getRspServerConf();
				if (serverConf != null) {
					Uri uri = Uri.parse(serverConf.serviceUrl);

					String server = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
					int port = uri.getPort();
					PreferenceUtils.putInt(GuestHomeActivity.this,
							"key_service_port", port);
					PreferenceUtils.putString(GuestHomeActivity.this,
							"key_service_url", server);
					PreferenceUtils.putString(GuestHomeActivity.this,
							"key_cdn_base_url", serverConf.cdnBaseUrl);
					PreferenceUtils.putString(GuestHomeActivity.this,
							"key_upload_url", serverConf.uploadUrl);
					PreferenceUtils.putString(GuestHomeActivity.this,
							"key_upload_card_url", serverConf.uploadCardUrl);
					PreferenceUtils.putString(GuestHomeActivity.this,
							"key_upload_avatar_url",
							serverConf.uploadAvatarUrl);
				}

				List<ContentTypeInfo> contentTypeInfos = task
						.getContentTypeInfos();
				// A null or empty list leaves the stored content types untouched. Otherwise all of
				// them are inserted, or replace rows with the same key, in one transaction.
				if (contentTypeInfos != null && !contentTypeInfos.isEmpty()) {
					ContentTypeInfoDao contentTypeInfoDao = DatabaseManager
							.getContentTypeInfoDao();
					if (contentTypeInfoDao != null) {

						contentTypeInfoDao.insertOrReplaceInTx(contentTypeInfos);
					}
				}

			}

			@Override
			public void onError(GetConfigDataHttpTask task, int errorCode,
					String desc) {
				super.onError(task, errorCode, desc);
			}
		};
		task.execute();
	}

	/**
	 * Each tab gets a red dot 7.5 dp square, hidden until show() is called. The three badge init
	 * methods differ only in the tab they wrap.
	 */
	private void initBottomHomeBadge() {
		mBottomHomeBadge = new BadgeView(this, rbHome);
		mBottomHomeBadge.setWidth(ScreenUtils.dpToPxInt(this, 7.5f));
		mBottomHomeBadge.setHeight(ScreenUtils.dpToPxInt(this, 7.5f));
		mBottomHomeBadge.setBadgeBackgroundColor(Color.RED);
		mBottomHomeBadge.setBadgePosition(2);
	}

	private void initBottomXuXuBadge() {
		mBottomXuXuBadge = new BadgeView(this, rbXuxu);
		mBottomXuXuBadge.setWidth(ScreenUtils.dpToPxInt(this, 7.5f));
		mBottomXuXuBadge.setHeight(ScreenUtils.dpToPxInt(this, 7.5f));
		mBottomXuXuBadge.setBadgeBackgroundColor(Color.RED);
		mBottomXuXuBadge.setBadgePosition(2);
	}

	private void initBottomSettingBadge() {
		mBottomSettingBadge = new BadgeView(this, rbSetting);
		mBottomSettingBadge.setWidth(ScreenUtils.dpToPxInt(this, 7.5f));
		mBottomSettingBadge.setHeight(ScreenUtils.dpToPxInt(this, 7.5f));
		mBottomSettingBadge.setBadgeBackgroundColor(Color.RED);
		mBottomSettingBadge.setBadgePosition(2);
	}

	/**
	 * A selected tab gets the config's select image and blue text; an unselected one gets the
	 * normal image and gray text. With no config entry, or an empty URL, the bundled tabbar
	 * drawables are used instead.
	 */
	private void setHomeButton(boolean isSelected) {
		IconConf iconConf = mBottomIcon.get(1);
		if (isSelected) {
			if (iconConf != null
					&& !TextUtils.isEmpty(iconConf.img_3x_selectUrl)) {
				ImageLoader.getInstance().displayImage(
						iconConf.img_3x_selectUrl, ivHome,
						ImageLoaderCfg.options1);
			} else {
				ivHome.setImageResource(R.drawable.tabbar01l);
			}
			tvHome.setTextColor(getResources().getColor(R.color.blue_login));
		} else {
			if (iconConf != null
					&& !TextUtils.isEmpty(iconConf.img_3x_normalUrl)) {
				ImageLoader.getInstance().displayImage(
						iconConf.img_3x_normalUrl, ivHome,
						ImageLoaderCfg.options1);
			} else {
				ivHome.setImageResource(R.drawable.tabbar01);
			}
			tvHome.setTextColor(getResources().getColor(R.color.gray_login));
		}
	}

	/**
	 * 设置底部第二个按钮的选中状态
	 * 
	 * @param isSelected
	 */
	private void setXuxuButton(boolean isSelected) {
		IconConf iconConf = mBottomIcon.get(2);
		if (isSelected) {
			if (iconConf != null
					&& !TextUtils.isEmpty(iconConf.img_3x_selectUrl)) {
				ImageLoader.getInstance().displayImage(
						iconConf.img_3x_selectUrl, ivXuxu,
						ImageLoaderCfg.options1);
			} else {
				ivXuxu.setImageResource(R.drawable.tabbar02l);
			}
			tvXuxu.setTextColor(getResources().getColor(R.color.blue_login));
		} else {
			if (iconConf != null
					&& !TextUtils.isEmpty(iconConf.img_3x_normalUrl)) {
				ImageLoader.getInstance().displayImage(
						iconConf.img_3x_normalUrl, ivXuxu,
						ImageLoaderCfg.options1);
			} else {
				ivXuxu.setImageResource(R.drawable.tabbar02);
			}
			tvXuxu.setTextColor(getResources().getColor(R.color.gray_login));

		}
	}

	private void setSettingButton(boolean isSelected) {
		IconConf iconConf = mBottomIcon.get(3);
		if (isSelected) {
			if (iconConf != null
					&& !TextUtils.isEmpty(iconConf.img_3x_selectUrl)) {
				ImageLoader.getInstance().displayImage(
						iconConf.img_3x_selectUrl, ivSetting,
						ImageLoaderCfg.options1);
			} else {
				ivSetting.setImageResource(R.drawable.tabbar03l);
			}
			tvSetting.setTextColor(getResources().getColor(R.color.blue_login));
		} else {
			if (iconConf != null
					&& !TextUtils.isEmpty(iconConf.img_3x_normalUrl)) {
				ImageLoader.getInstance().displayImage(
						iconConf.img_3x_normalUrl, ivSetting,
						ImageLoaderCfg.options1);
			} else {
				ivSetting.setImageResource(R.drawable.tabbar03);
			}
			tvSetting.setTextColor(getResources().getColor(R.color.gray_login));
		}
	}

	/**
	 * 发帖子
	 */
	public void showLeftAndRightImageButton(boolean show) {
		// In guest mode the right action-bar button does not open a post editor; it hands off to
		// GuestHelper.regist.
		if (show) {
			setRightImageButton(R.drawable.icon_home_post,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							GuestHelper.regist(GuestHomeActivity.this);
						}
					});
		} else {
			hideRightButton();
		}
	}

	/**
	 * 切换模块
	 * 
	 * @param pos
	 */
	public void setCurrentPlate(int pos) {

		// Sets the action bar, tab icons, title and title-click action for page pos; values other
		// than 0, 1 and 2 do nothing. Called from onPageSelected and initHomeActionBar.
		switch (pos) {
		case HOME_PAGE:
			getActionBar().show();
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#ff00aff0")));
			getActionBar().getCustomView().setVisibility(View.VISIBLE);
			setSelectPlate(false);
			setHomeButton(true);
			setXuxuButton(false);
			setSettingButton(false);
			showLeftAndRightImageButton(true);
			setTitle("我的同事圈");
			hideLeftButton();
			checkTitleRed(0);
			checkBottomRed();
			setTitleClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TrendsListFragment fragment = (TrendsListFragment) mViewPagerAdapter
							.getItem(0);
					fragment.pulltoRefreshwithStart();
				}
			});
			break;
		case XUXU_PAGE:
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#ff00aff0")));
			getActionBar().getCustomView().setVisibility(View.VISIBLE);
			getActionBar().show();
			setSelectPlate(false);
			setHomeButton(false);
			setXuxuButton(true);
			setSettingButton(false);
			showLeftAndRightImageButton(true);
			hideLeftButton();
			checkTitleRed(1);
			checkBottomRed();
			// The first-entry dialog appears once, because showSetPassDialog clears the flag
			// before showing it.
			if (UserInfoManager.getFirstEnterXuxu()) {
				showSetPassDialog();
			}
			setTitle(UserInfoManager.getOpenGroupName());
			mainViewPager.setCurrentItem(1);
			setTitleClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					XuXuFragment fragment = (XuXuFragment) mViewPagerAdapter
							.getItem(1);
					fragment.pullFromStart();
					fragment.scrollToTop();

				}
			});

			break;
		case SETTING_PAGE:
			setSelectPlate(false);
			setHomeButton(false);
			setXuxuButton(false);
			setSettingButton(true);
			showLeftAndRightImageButton(false);
			setTitle("设置");
			// Settings has no action bar. The bottom bar is forced visible here because
			// hideOrShowGradiu may have slid it away on another page.
			getActionBar().hide();
			hideLeftButton();
			showBottom(true);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_home:
			mainViewPager.setCurrentItem(HOME_PAGE, false);
			break;
		case R.id.rb_xuxu:
			mainViewPager.setCurrentItem(XUXU_PAGE, false);
			break;
		case R.id.rb_setting:
			mainViewPager.setCurrentItem(SETTING_PAGE, false);
			break;
		}
	}

	/**
	 * Sums four per-user counters from preferences, each keyed by its name plus the uid; missing
	 * keys count as 0. For example, 2 friend requests and 0 chats give 2, and any total above 0
	 * shows the settings dot.
	 */
	public void showOrHideSettingBadge() {
		int uid = UserInfoManager.getUid();
		int reqNum = PreferenceUtils.getInt(TongshiApplication.getApplication(),
				"sNewFriendRequestCount" + uid, 0);
		int remindNum = PreferenceUtils.getInt(
				TongshiApplication.getApplication(), "sNewNotifyMessageCount"
						+ uid, 0);
		int chatNum = PreferenceUtils.getInt(TongshiApplication.getApplication(),
				"sNewChatMessageCount" + uid, 0);
		int comNum = PreferenceUtils.getInt(TongshiApplication.getApplication(),
				"newFocuseCount" + uid, 0);
		int num = reqNum + remindNum + chatNum + comNum;
		if (num > 0) {
			mBottomSettingBadge.show();
		} else {
			mBottomSettingBadge.hide();
		}
	}

	/**
	 * Reads the event's static taskId: 1 refreshes the company-page dots, 3 the open-group dots, 2
	 * the settings badge on the UI thread, and 4 the settings fragment. Any other value is
	 * ignored.
	 */
	public void onEvent(NewMessagesEvent event) {
		int taskId = NewMessagesEvent.taskId;
		switch (taskId) {
		case 1:
			checkBottomRed();
			checkTitleRed(0);
			break;
		case 2:
			new UIThreadTask() {

				@Override
				public void run() {
					showOrHideSettingBadge();
				}
			}.post();
			break;

		case 3:
			checkBottomRed();
			checkTitleRed(1);
			break;
		case 4:
			mViewPagerAdapter.refreshSettingUi();
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		miniteInterval.stop();

	}

	@Override
	protected void onDestroy() {
		EventManager.removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Created once and kept across pause and resume, so each resume only restarts the same
		// timer.
		if (miniteInterval == null) {
			miniteInterval = new IntervalTask.Minite() {
				@Override
				public void onInterval() {
					checkGroupNewPost();
					checkUserNewPost();
					reportPushToken();
				}
			};
		}

		miniteInterval.start();
		// The first resume after onCreate runs the checks at once; later ones wait for the timer.
		if (mAfterOnCreate) {
			mAfterOnCreate = false;
			miniteInterval.onInterval();
		}

	}

	/**
	 * Sends the current push registration id from UmengRegistrar each minute. Success needs no
	 * action, and errors use the task's default handler.
	 */
	private void reportPushToken() {
		String deviceToken = UmengRegistrar.getRegistrationId(this);
		new ReportPushTokenHttpTask() {
			@Override
			public void onSuccess(ReportPushTokenHttpTask task) {
			}
		}.setPushToken(deviceToken).execute();
	}

	/**
	 * Asks for new posts since the stored check time and saves the returned timestamp as the next
	 * check time before reading the data. Posts, comments and likes are written, and the comment
	 * count passed on, only when at least one post comes back. Comments in a reply with no posts
	 * are logged but not stored.
	 */
	private void checkUserNewPost() {
		new CheckUserNewPostHttpTask() {
			@Override
			public void onError(CheckUserNewPostHttpTask task, int code,
					String desc) {
				super.onError(task, code, desc);
				LogUtils.e("NewPost", "error");
			}
			@Override
			public void onSuccess(CheckUserNewPostHttpTask task) {
				UserInfoManager.setUserNewPostCheckTime(task.getRspTimestamp());
				List<Post> rspPostList = task.getRspPostList();
				LogUtils.d("NewPost", "success" + rspPostList.size());

				LogUtils.d("newpostcommentlist", "" + task.getRspPostCommentList().size());
				if (!rspPostList.isEmpty()) {
					updateDatabase(task.getRspPostList(), task.getRspPostCommentList(), task.getRspLikes());
					changeCommentRedPoint(task.getRspPostCommentList().size());
				}
			}
		}.setReqLastCheckTime(UserInfoManager.getUserNewPostCheckTime())
				.execute();
	}

	/**
	 * Stores the number of new comments under newFocuseCount plus uid, one of the counters
	 * showOrHideSettingBadge sums. It then refreshes that badge on the UI thread and fires
	 * NewMessageEvents with hasNewComment set. A zero or negative size changes nothing.
	 */
	private void changeCommentRedPoint(int size) {
		if (size > 0) {
			PreferenceUtils.putInt(TongshiApplication.getApplication(), "newFocuseCount" + mCurUid, size);
			new UIThreadTask() {
				@Override
				public void run() {
					showOrHideSettingBadge();
					NewMessageEvents events = new NewMessageEvents();
					events.setHasNewComment(true);
					EventManager.fire(events);
				}
			}.post();
		}
	}

	/**
	 * Inside a DatabaseTask, writes a new-post reply to the local database: posts, new comments
	 * and their links to posts, then likes. It also works out how many new comments landed on the
	 * user's own posts.
	 */
	private void updateDatabase(final List<Post> posts,
			final HashMap<String, List<Comment>> comments,
			final HashMap<String, List<Like>> likes) {

		new DatabaseTask() {

			@Override
			public void run() {
				PostDao postDao = DatabaseManager.getPostDao();
				CommentDao commentDao = DatabaseManager.getCommentDao();
				int myPostNewCommentCount = 0;
				// Both maps are read before the loop, so deleteMapOldPostByid inside the loop does
				// not change what the lookups find.
				HashMap<String, MyPost> oldMyPosts = PostManager
						.getMyPostMapByIds(PostManager.getPostIds(posts));
				HashMap<String, Post> oldPosts = PostManager
						.getPostMapByIds(PostManager.getPostIds(posts));
				for (Post post : posts) {
					PostManager.deleteMapOldPostByid(post.getPostId());
					MyPost oldMyPost = oldMyPosts.get(post.getPostId());
					Post oldPost = oldPosts.get(post.getPostId());
					// Counts only posts already known as both MyPost and Post and sent by the
					// current uid. For example, a post with commentCount 7 whose stored
					// newCommentCount is 5 adds 2.
					if (oldMyPost != null && null != oldPost
							&& post.getSender().intValue() == UserInfoManager
									.getUid()) {

						int count = post.getCommentCount().intValue()
								- oldMyPost.getNewCommentCount().intValue();
						myPostNewCommentCount += count;
					}

				}
				if (!posts.isEmpty()) {
					postDao.insertOrReplaceInTx(posts);
				}
				MyPostNewCommentDao myPostNewCommentDao = DatabaseManager.getMyPostNewCommentDao();
				// The whole comment map goes to PostManager as the current set of new comments
				// before anything is stored.
				PostManager.setsNewComments(comments);
				List<MyPostNewComment> myPostNewComments = new ArrayList<>();
				List<Comment> commentsCombine = new ArrayList<>();
				// myPostNewComments keeps growing across map entries, so each insert writes the
				// earlier rows again; insertOrReplace makes the repeat overwrite them instead of
				// duplicating them.
				for (List<Comment> comments1 : comments.values()) {
					commentsCombine.addAll(comments1);
					for (Comment comment : comments1) {
						myPostNewComments.add(new MyPostNewComment(comment.getCommentId(), comment.getParentid()));
						LogUtils.d("size:" + myPostNewComments.size());
						LogUtils.d("getCommentId:" + comment.getCommentId());
						LogUtils.d("commentContent:" + comment.getContent());
						LogUtils.d("getParentid:" + comment.getParentid());
					}
					if (!myPostNewComments.isEmpty()) {
						myPostNewCommentDao.insertOrReplaceInTx(myPostNewComments);
					}
				}

				if (!commentsCombine.isEmpty()) {
					commentDao.insertOrReplaceInTx(commentsCombine);
				}

				if (myPostNewCommentCount > 0) {
					// The pager index is read when the count is computed. The mail count is set
					// only if the settings page, index 2, was in front at that moment.
					final int currentItem = mainViewPager.getCurrentItem();
					mNewMyPostCount = myPostNewCommentCount;
					final int postNum = mNewMyPostCount + mNewMessageCount;
					new UIThreadTask() {
						@Override
						public void run() {
							if (currentItem == 2) {
								UserInfoManager.setMailNewMessageCount(postNum);
							}
						}
					}.post();
				}
				// Likes are applied only when the reply holds some; a null map is accepted.
				if (likes != null && !likes.isEmpty()) {
					LikeManager.upDateLikes(likes);
				}
			}
		}.execute();

	}

	/**
	 * Asks whether the domain group or the open group has posts newer than the stored check time,
	 * then saves the returned timestamp for the next poll. For each group reported, its flag is
	 * stored in preferences and its bottom and title dots are updated. When the time sent was 0,
	 * as before any successful check, the timestamp is saved but no dot is raised, so a first
	 * check does not mark everything new. Group ids matching neither group are only logged.
	 */
	private void checkGroupNewPost() {
		ArrayList<Integer> groupIds = new ArrayList<Integer>();
		groupIds.add(Integer.valueOf(UserInfoManager.getDomain().getGroupId()));
		groupIds.add(Integer.valueOf(UserInfoManager.getOpenGroupid()));

		final int groupNewPostCheckTime = UserInfoManager
				.getGroupNewPostCheckTime();
		new CheckGroupNewPostHttpTask() {
			@Override
			public void onSuccess(CheckGroupNewPostHttpTask task) {
				UserInfoManager.setGroupNewPostCheckTime(task.getRspTimestamp());
				List<Pair<Integer, Integer>> groupInfos = task.getRspGroupInfos();
				int groupId = UserInfoManager.getDomain().getGroupId();
				int openGroupid = UserInfoManager.getOpenGroupid();
				for (Pair<Integer, Integer> info : groupInfos) {
					LogUtils.d("group has new Its : " + String.valueOf(info.first));
					if (info.first.intValue() == groupId) {
						if (groupNewPostCheckTime != 0) {
							PreferenceUtils.putBoolean(TongshiApplication.getApplication(), "home_padge_red", true);
							mBottomHomeBadge.show();
							checkTitleRed(0);
						}
					} else if (info.first.intValue() == openGroupid) {
						if (groupNewPostCheckTime != 0) {
							PreferenceUtils.putBoolean(TongshiApplication.getApplication(), "jianghu_padge_red", true);
							mBottomXuXuBadge.show();
							checkTitleRed(1);
						}
					}
				}

			}
		}.setReqGroupIds(groupIds).setReqLastCheckTime(groupNewPostCheckTime)
				.execute();
	}

	/**
	 * Fetches the current user's profile and copies the open id, nickname, job title, nickname
	 * change allowance and avatar into UserInfoManager. It also keeps the uid for later preference
	 * keys and upserts the record.
	 */
	public void refreshMyUserInfo() {
		new FetchUserInfoHttpTask() {
			@Override
			public void onSuccess(FetchUserInfoHttpTask task) {
				UserInfo userInfo = task.getRspUserInfo();

				UserInfoManager.setOpenid(userInfo.getOpenId());
				UserInfoManager.setNickname(userInfo.getNickname());
				UserInfoManager.setJobtitleName(userInfo.getTitleName());
				UserInfoManager.setNicknameLeftModifyTimes(task
						.getRspModifyNicknameTimes());
				UserInfoManager.setAvatar(userInfo.getAvatar());
				mCurUid = userInfo.getUid().intValue();
				DatabaseManager.getUserInfoDao().insertOrReplace(userInfo);
			}

		}.setReqTargetUid(UserInfoManager.getUid()).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		showOrHideSettingBadge();
		switch (requestCode) {
		case 8801:
			if (resultCode == 9910) {
				if (mainViewPager.getCurrentItem() == HOME_PAGE) {
					TrendsListFragment item = (TrendsListFragment) mViewPagerAdapter
							.getItem(HOME_PAGE);
					item.pulltoRefreshwithStart();
				} else if (mainViewPager.getCurrentItem() == XUXU_PAGE) {
					mViewPagerAdapter.refreshXuXuList();

				}
			}
			break;
		case 8802:
			// A delete extra removes the post from the adapter and from the page-0 fragment; a
			// result without one changes nothing.
			if (resultCode != Activity.RESULT_CANCELED && data != null) {
				String deletePostId = data
						.getStringExtra("delete");
				if (!TextUtils.isEmpty(deletePostId)) {
					mViewPagerAdapter.removePostById(deletePostId);
					TrendsListFragment item = (TrendsListFragment) mViewPagerAdapter
							.getItem(HOME_PAGE);
					item.removePostById(deletePostId);
				} else {
					String postId = data
							.getStringExtra("postId");
					if (!TextUtils.isEmpty(postId)) {
					}
				}
			}
			break;
		case 8803:
			// A delete extra holding a list of post ids removes each of them; failing that, a
			// postId list refreshes each instead. A single result never takes both paths.
			if (data != null) {
				Serializable serializable = data
						.getSerializableExtra("delete");
				if (serializable != null
						&& serializable instanceof ArrayList<?>) {
					ArrayList<String> postIds = (ArrayList<String>) serializable;
					if (postIds != null) {
						for (String postId : postIds) {
							mViewPagerAdapter.removePostById(postId);

						}
					}
				} else {
					serializable = data
							.getSerializableExtra("postId");
					if (serializable != null
							&& serializable instanceof ArrayList<?>) {
						ArrayList<String> postIds = (ArrayList<String>) serializable;
						if (postIds != null) {
							for (String postId : postIds) {
								mViewPagerAdapter.refreshPostById(postId);
							}
						}

					}
				}
			}
			break;
		case 8804:
			if (resultCode == 9901) {
				// Result 9901 clears the database, user data and preferences, then relaunches the
				// app's launch activity with CLEAR_TOP and finishes this one.
				DatabaseManager.clearUp();
				UserInfoManager.clearData();
				PrefUtils.clear(TongshiApplication.getApplication());
				Intent intent = getPackageManager().getLaunchIntentForPackage(
						getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			break;
		case 9925:
			if (resultCode == Activity.RESULT_OK) {
				mViewPagerAdapter.refreshSettingUi();
			}
			if (resultCode == 9909) {
				// Result 9909 clears the database and preferences, but not UserInfoManager data,
				// then sends the user to choose a company again.
				DatabaseManager.clearUp();
				PrefUtils.clear(TongshiApplication.getApplication());
				Intent intent = new Intent(this, ChooseCompanyActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			break;
		case 8008:
			if (resultCode != Activity.RESULT_CANCELED && data != null) {
				mViewPagerAdapter.refreshSettingFragment(1);
			}
			break;
		case 8018:
			if (resultCode != Activity.RESULT_CANCELED) {
				mViewPagerAdapter
						.refreshSettingFragment(2);
			}
			break;
		}
	}

	/**
	 * 第一次进入时弹出提示对话框
	 */
	private void showSetPassDialog() {
		// Cleared before the dialog is built, so it appears only once even if the user leaves
		// without pressing the button.
		UserInfoManager.setFirstEnterXuxu(false);
		View view = View.inflate(this, R.layout.dialog_xuxu, null);
		Button btnOK = (Button) view.findViewById(R.id.btn_enter);
		btnOK.setText("进入" + UserInfoManager.getOpenGroupName());
		final XuxuDialog builder = new XuxuDialog(this, 0, 0, view,
				R.style.dialog);
		builder.show();

		// 按钮的监听
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	}

	/**
	 * Asks the server for version info. Update type 0 defers to channelCheckVersion, 1 offers an
	 * optional update and 2 forces one; other values and errors show nothing.
	 */
	public void MyTongshiCheckVersion() {
		CheckVersionHttpTask task = new CheckVersionHttpTask() {
			@Override
			public void onError(CheckVersionHttpTask task, int errorCode,
					String desc) {
				super.onError(task, errorCode, desc);

			}

			@Override
			public void onSuccess(CheckVersionHttpTask task) {
				final String url = task.getRspDownloadUrl();
				String message = task.getRspMessage();
				int channelUpdate = task.getRspChannelUpdate();
				switch (task.getRspUpdateType()) {
				case 0:
					channelCheckVersion(channelUpdate);
					break;
				case 1:
					optionalDialog(message, url);
					break;
				case 2:
					forceDialog(message, url);
					break;
				}
			}
		};
		task.execute();
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent, so whichever app handles the link, usually a
	 * browser, fetches the update. A URL that no app can handle makes startActivity throw
	 * ActivityNotFoundException.
	 */
	public void openSystemBrowser(String url) {
		Intent sysBrowserIntent = new Intent();
		sysBrowserIntent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		sysBrowserIntent.setData(content_url);
		startActivity(sysBrowserIntent);
	}

	private void forceDialog(String message, final String url) {
		// The dialog is not cancelable, and its button leaves it on screen, so the user cannot get
		// past the forced update.
		new AlertDialog.Builder(GuestHomeActivity.this).setTitle("版本升级")
				.setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						openSystemBrowser(url);
						try {
							// Marks the dialog as not showing through Dialog's private mShowing
							// field. The dismiss that follows a button click then finds it not
							// showing and does nothing, which keeps it on screen. The field is
							// looked up on the superclass of the dialog's runtime class, and any
							// reflection failure is only printed.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为false，表示对话框已关闭
							field.set(dialog, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
	}

	/**
	 * Either button closes the dialog; confirming also opens the download URL.
	 */
	private void optionalDialog(String message, final String url) {
		new AlertDialog.Builder(GuestHomeActivity.this)
				.setTitle("版本升级")
				.setMessage(message)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						openSystemBrowser(url);
						dialog.dismiss();
					}
				}).show();
	}

	public void channelCheckVersion(int channelUpdate) {
		switch (channelUpdate & 0x1) {
		case 0:
			break;
		case 1:
			break;
		}
	}

	/**
	 * Callback for the BDAutoUpdateSDK check. When update info is present, it shows the change log
	 * with <br> turned into newlines. Confirming installs an already downloaded package if an
	 * install path exists; otherwise it starts a download that installs on completion.
	 */
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

		@Override
		public void onCheckUpdateCallback(final AppUpdateInfo info,
				final AppUpdateInfoForInstall infoForInstall) {

			if (info != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(GuestHomeActivity.this);
				builder.setTitle("版本升级")
						.setMessage(info.getAppChangeLog().replace("<br>", "\n"))
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (infoForInstall != null
												&& !TextUtils
														.isEmpty(infoForInstall
																.getInstallPath())) {
											BDAutoUpdateSDK
													.cpUpdateInstall(
															getApplicationContext(),
															infoForInstall
																	.getInstallPath());
										} else if (info != null) {
											BDAutoUpdateSDK.cpUpdateDownload(
													GuestHomeActivity.this, info,
													new UpdateDownloadCallback());
										}
									}
								});

				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
		}
	}

	/**
	 * Only completion is acted on, by installing the downloaded file; progress, failure and stop
	 * are ignored.
	 */
	private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

		@Override
		public void onDownloadComplete(String apkPath) {
			BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), apkPath);
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onPercent(int percent, long rcvLen, long fileSize) {

		}

		@Override
		public void onFail(Throwable error, String content) {

		}

		@Override
		public void onStop() {

		}

	}

	/**
	 * Slides the bottom bar by its own height over 250 ms, keeping the end position afterwards.
	 * With isUp the bar moves down out of view and is hidden at the end; otherwise it is made
	 * visible at the start and slides back up. Each direction runs only when visibility would
	 * change, so repeated calls in the same direction do nothing.
	 */
	public void hideOrShowGradiu(boolean isUp) {
		TranslateAnimation animation;
		if (isUp) {
			animation = new TranslateAnimation(0, 0, 0,
					rgContentGroup.getHeight());
			animation.setDuration(250);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					showBottom(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

			if (rgContentGroup.getVisibility() == View.VISIBLE) {
				rgContentGroup.startAnimation(animation);
			}
		} else {
			animation = new TranslateAnimation(0, 0,
					rgContentGroup.getHeight(), 0);
			animation.setDuration(250);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					showBottom(true);
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

			if (rgContentGroup.getVisibility() != View.VISIBLE) {
				rgContentGroup.startAnimation(animation);
			}
		}
	}

	/**
	 * Hiding sets the container and each tab to GONE so the pager can use the space, and also
	 * turns off clicks on the container.
	 */
	private void showBottom(boolean show) {
		if (show) {
			rgContentGroup.setVisibility(View.VISIBLE);
			rbHome.setVisibility(View.VISIBLE);
			rbXuxu.setVisibility(View.VISIBLE);
			rbSetting.setVisibility(View.VISIBLE);
			rgContentGroup.setClickable(true);
		} else {
			rgContentGroup.setVisibility(View.GONE);
			rbHome.setVisibility(View.GONE);
			rbXuxu.setVisibility(View.GONE);
			rbSetting.setVisibility(View.GONE);
			rgContentGroup.setClickable(false);
		}
	}

	/**
	 * Shows or hides the loading overlay; a call before initViewIds finds no view and does
	 * nothing.
	 */
	public void setDataLoading(boolean isLoading) {
		if (flPbLoading != null) {
			if (isLoading) {
				flPbLoading.setVisibility(View.VISIBLE);
			} else {
				flPbLoading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Measures text width in pixels with a fresh Paint at its default text size, not with tvHome's
	 * own size, so it is only a rough width for setRbHomeLocation.
	 */
	public int getHomeTextDpLength(String text) {
		Paint paint = new Paint();
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.width();
	}

	/**
	 * Sets the home tab's left margin so that a label wider than its icon stays inside the bar.
	 * The base margin is R.dimen.tabbar_margin turned into dp and back into pixels; x subtracts a
	 * quarter of the text width minus half the icon width. For example, base 30 px, text 60 px and
	 * icon 24 px give 15 > 12 and x = 30 - 3 = 27, so the margin is 27. If the quarter width is
	 * not larger or x is not positive, the base margin is used.
	 */
	private void setRbHomeLocation(String name) {
		float scale = this.getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rbHome
				.getLayoutParams();
		int textWidth = getHomeTextDpLength(name);
		int imgWidth = ivHome.getMeasuredWidth();
		int x = DptoPxUtils.diptopx(this, getResources().getDimension(R.dimen.tabbar_margin)/scale) - (textWidth / 4 - imgWidth / 2);
		int leftMargins;
		if (textWidth / 4 > imgWidth / 2 && x > 0) {

			leftMargins = x;
		} else {
			leftMargins = DptoPxUtils.diptopx(this, getResources().getDimension(R.dimen.tabbar_margin)/scale);
		}
		params.setMargins(leftMargins, 0, 0, 0);
		rbHome.setLayoutParams(params);
		FrameLayout.LayoutParams xuXuParams = (FrameLayout.LayoutParams) rbXuxu
				.getLayoutParams();
		// The open-group tab sits with no margins; only the outer tabs are inset.
		xuXuParams.setMargins(0, 0, 0, 0);
		rbXuxu.setLayoutParams(xuXuParams);
		// The third tab's badge frames it (BadgeView), so the right margin goes on that frame and
		// the badge keeps to the tab's corner.
		FrameLayout.LayoutParams vglps = (FrameLayout.LayoutParams) ((View) rbSetting
				.getParent()).getLayoutParams();
		vglps.setMargins(0, 0, DptoPxUtils.diptopx(this, getResources().getDimension(R.dimen.tabbar_margin_right)/scale), 0);
		((View) rbSetting.getParent()).setLayoutParams(vglps);
	}

	/**
	 * Turns plain clicks on a view into single or double clicks. The first click starts a 200 ms
	 * wait on a background thread. If no second click arrives, the thread resets the flag and
	 * posts the view to a Handler, which calls OnSingleClick on the registering thread. A second
	 * click within the wait calls OnDoubleClick at once and resets the flag, so the waiting thread
	 * sends nothing. Clicks at 0 and 150 ms give one double click; clicks at 0 and 300 ms give two
	 * single clicks. A null listener leaves the view as it was.
	 */
	public static void registerDoubleClickListener(View view,
			final OnDoubleClickListener listener) {
		if (listener != null) {
			view.setOnClickListener(new OnClickListener() {
				private boolean waitDouble = true;
				private static final int DOUBLE_CLICK_TIME = 200;

				// Created when registerDoubleClickListener runs, so it binds to the caller's
				// looper. The method must therefore be called on a thread with a looper, here the
				// main thread in onCreate.
				private Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						listener.OnSingleClick((View) msg.obj);
					};
				};

				@Override
				public void onClick(final View v) {
					if (waitDouble) {
						waitDouble = false;
						new Thread() {
							public void run() {
								try {
									Thread.sleep(DOUBLE_CLICK_TIME);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (!waitDouble) {
									waitDouble = true;
									Message msg = handler
											.obtainMessage();
									msg.obj = v;
									handler.sendMessage(msg);
								}
							};
						}.start();
					} else {
						waitDouble = true;
						listener.OnDoubleClick(v);
					}
				}
			});
		}
	}

	// 双击监听类
	public interface OnDoubleClickListener {
		public void OnSingleClick(View v);

		public void OnDoubleClick(View v);
	}

	/**
	 * Loads one post by id from the server, showing the loading overlay meanwhile. It then opens
	 * the post's detail screen if the post is in the local store by the time onPostExecute runs.
	 */
	private class GetPostInfoTask extends AsyncTask<Void, Void, Void> {
		private String id;

		public GetPostInfoTask(String postId) {
			id = postId;
		}

		@Override
		protected void onPreExecute() {
			flPbLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			FetchPostsInfoHttpTask task = new FetchPostsInfoHttpTask() {
				@Override
				public void onSuccess(FetchPostsInfoHttpTask task) {
					List<Post> rspPosts = task.getRspPosts();
					PostDao postDao = DatabaseManager.getPostDao();
					if (postDao != null && !rspPosts.isEmpty()) {
						// Only the first returned post is stored; an unknown post gives none.
						postDao.insertOrReplace(rspPosts.get(0));
					}
				}
			};
			// The HTTP task is started from the background thread, and its callback stores the
			// post; this method itself returns nothing.
			task.addReqPostIds(id).execute();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			flPbLoading.setVisibility(View.GONE);
			// If the post is not found locally, only the overlay is hidden and nothing opens.
			if (PostManager.getPostById(id) != null) {
				Intent startIntent = new Intent(GuestHomeActivity.this,
						PostDetailActivity.class);
				startIntent.putExtra("post", id);
				startActivity(startIntent);
				super.onPostExecute(aVoid);
			}

		}
	}
}
