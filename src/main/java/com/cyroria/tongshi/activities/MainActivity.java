/*
 * Hosts the app's main screen: a pager of four pages (two post lists, a XuXu page and settings),
 * switched by title clicks, swipes or a bottom radio group. Title-bar buttons open the mine and
 * publish screens for a result, and onActivityResult uses the returned extras to refresh or remove
 * posts, or to wipe local data and restart after logout. Red-point flags kept in UserInfoManager
 * drive the title badges and are set by background HTTP checks that also write new posts and
 * comments to the local database. On creation it checks for updates through the Baidu SDK and,
 * only when that reports nothing, through the app's own version endpoint.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.cyroria.tongshi.adapters.MainFragmentAdapter;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.MyPost;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.fragments.PostListFragment;
import com.cyroria.tongshi.fragments.SettingFragment;
import com.cyroria.tongshi.fragments.XuXuFragment;
import com.cyroria.tongshi.httptask.CheckGroupNewPostHttpTask;
import com.cyroria.tongshi.httptask.CheckUserNewPostHttpTask;
import com.cyroria.tongshi.httptask.CheckVersionHttpTask;
import com.cyroria.tongshi.httptask.FetchUserInfoHttpTask;
import com.cyroria.tongshi.httptask.ReportPushTokenHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.MailManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.task.IntervalTask;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.PrefUtils;
import com.milelix.tongshi.R;
import com.umeng.message.UmengRegistrar;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself with EventManager only between onResume and onPause, so onEvent is delivered
 * only while the screen is in front.
 */
public class MainActivity extends HomeBaseActivity implements EventListenerInterface {

	private ViewPager mainViewPager;

	private MainFragmentAdapter mViewPagerAdapter;

	/**
	 * Plate indexes equal pager positions 0 and 1, the two post lists.
	 */
	public static final int PLATE_LEFT = 0;
	public static final int PLATE_RIGHT = 1;
	/**
	 * Holds whatever page onPageSelected last reported, so it can also be 2 or 3, not only a plate
	 * constant.
	 */
	private int mCurrentPlate = PLATE_LEFT;

	/**
	 * Set at the end of onCreate and cleared by the first onResume, so the interval callback runs
	 * immediately once per creation rather than waiting a full period.
	 */
	private boolean mAfterOnCreate = false;

	//原来的手势
	private GestureDetector mDetector;
	private RadioGroup rgContentGroup;

	/**
	 * Created lazily in onResume and reused afterwards; onPause relies on the lifecycle having
	 * already called onResume, or stop() would hit null.
	 */
	private IntervalTask miniteInterval;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each request code matches a startActivityForResult call: 8801 from the publish button,
		// 8803 from the left menu button.
		switch (requestCode) {
		case 8801: {
			//从PostPublishActivity返回
			if (resultCode == 0) {
				//刷新当前板块并回到顶部
				if(mainViewPager.getCurrentItem() == 0){
					mViewPagerAdapter.refresh(0);
					mViewPagerAdapter.scrollToTop(0);
				}else if(mainViewPager.getCurrentItem() == 1){
					mViewPagerAdapter.refresh(1);
					mViewPagerAdapter.scrollToTop(1);
				}
			}
			break;
		}

		case 8802: {
			// The result carries either a deleted post id or a post id whose comment count
			// changed; the break after a deletion means "postId" is ignored when both are present.
			if (data != null) {

				//帖子删除
				String deletePostId = data.getStringExtra("delete");
				if (TextUtils.isEmpty(deletePostId) == false) {
					mViewPagerAdapter.removePostById(deletePostId);
					break;
				}

				//帖子评论号更新
				String postId = data.getStringExtra("postId");
				if (TextUtils.isEmpty(postId) == false) {
					mViewPagerAdapter.refreshPostById(postId);
					break;
				}
			}
			break;
		}
		case 8803:
			//退出登陆
			if(resultCode ==9901){
				//清楚数据库和配置
				DatabaseManager.clearUp();
				UserInfoManager.clearData();

				//清空所有缓存的数据
				PrefUtils.clear(TongshiApplication.getApplication());

				//重启应用
				Intent pIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				// The launcher intent with CLEAR_TOP plus finish() drops this activity so only the
				// freshly started root remains.
				pIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(pIntent);
				finish();
     			break;
			}

			if(data!=null){
				//处理删除了的收藏
				Serializable deletepostid =  data.getSerializableExtra("delete");
				if(deletepostid!=null&&deletepostid instanceof ArrayList){
					ArrayList<String> dd =   (ArrayList<String>) deletepostid;
					if(dd!=null){
						for(String id : dd){
							mViewPagerAdapter.removePostById(id);
						}
					}
					break;
				}

				//处理评论数更新了的收藏
				Serializable postids =  data.getSerializableExtra("postId");
				if(postids!=null&&postids instanceof ArrayList){
				   ArrayList<String> dd =   (ArrayList<String>) postids;
					if(dd!=null){
						for(String id : dd){
							mViewPagerAdapter.refreshPostById(id);
						}
					}
					break;
				}
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		setSwipeBackEnable(false);

		setLeftImageButton(R.drawable.icon_left_menu_2, new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				//去除所有小红点
				hideMenuTitleRed();
				hideMenuNumRed();
				UserInfoManager.setRedPointVisibility(false, 2);

				//跳转到PostMineActivity
				Intent localIntent = new Intent(MainActivity.this, PostMineActivity.class);
				startActivityForResult(localIntent, 8803);
			}
		});

		setRightImageButton(R.drawable.topbar_publish2, new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Intent localIntent = new Intent(MainActivity.this, PostPublishActivity.class);
				// Pages 2 and 3 also send 1, e.g. publishing from settings (mCurrentPlate 3)
				// targets plate 1.
				localIntent.putExtra("plate", mCurrentPlate == PLATE_LEFT ? 0 : 1);
				startActivityForResult(localIntent, 8801);
			}
		});

		//ViewPager 和四个页面

		mViewPagerAdapter = new MainFragmentAdapter(getFragmentManager());
		mViewPagerAdapter.addFragment(PostListFragment.newInstance(0));
		mViewPagerAdapter.addFragment(PostListFragment.newInstance(1));
		mViewPagerAdapter.addFragment(XuXuFragment.newInstance());
        mViewPagerAdapter.addFragment(SettingFragment.newInstance());

		mainViewPager = (ViewPager)findViewById(R.id.main_viewPager);
		rgContentGroup = (RadioGroup)findViewById(R.id.rg_content_group);

		mainViewPager.setAdapter(mViewPagerAdapter);
		//设置显示第几页
		mainViewPager.setCurrentItem(0);
		mainViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mCurrentPlate != position) {
					changeTitle(position);
					mCurrentPlate = position;
				}
			}
		});

		rgContentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The radio group has no button for page 1; that page is reached only by swiping
				// or the right title.
				switch (checkedId) {
				case R.id.rb_home:
					mainViewPager.setCurrentItem(0, false);
					break;
				case  R.id.rb_xuxu:
					mainViewPager.setCurrentItem(2,false);
					break;
				case R.id.rb_setting:
					mainViewPager.setCurrentItem(3, false);
					break;
				default:
					break;
				}
			}
		});


		setLeftTitleClick(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Already on page 0: a set red point triggers a pull-from-start reload, and the
				// list always scrolls to top. From another page it reloads and scrolls only when
				// the red point is set, then switches to page 0.
				if (mainViewPager.getCurrentItem() == 0) {
					if (UserInfoManager.isRedPointVisible(0)) {
						UserInfoManager.setRedPointVisibility(false, 0);
						mViewPagerAdapter.pullFromStart(0);
					}
					mViewPagerAdapter.scrollToTop(0);
				} else {
					if (UserInfoManager.isRedPointVisible(0)) {
						UserInfoManager.setRedPointVisibility(false, 0);
						mViewPagerAdapter.pullFromStart(0);
						mViewPagerAdapter.scrollToTop(0);
					}
					mainViewPager.setCurrentItem(0);
				}
				hideLeftTitleRed();
			}
		});

		setRightTitleClick(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Mirrors the left title handler for plate 1 and its red-point index 1.
				if (mainViewPager.getCurrentItem() == 1) {
					if (UserInfoManager.isRedPointVisible(1)) {
						UserInfoManager.setRedPointVisibility(false, 1);
						mViewPagerAdapter.pullFromStart(1);
					}
					mViewPagerAdapter.scrollToTop(1);
				} else {
					if (UserInfoManager.isRedPointVisible(1)) {
						UserInfoManager.setRedPointVisibility(false, 1);
						mViewPagerAdapter.pullFromStart(1);
						mViewPagerAdapter.scrollToTop(1);
					}
					mainViewPager.setCurrentItem(1);
				}
				hideRightTitleRed();
			}
		});

		// Restores badges from the persisted red-point flags, because they may have been set
		// before this activity existed.
		if (UserInfoManager.isRedPointVisible(0)) {
			showLeftTitleRed();
		}
		if (UserInfoManager.isRedPointVisible(1)) {
			showRightTitleRed();
		}
		if (UserInfoManager.isRedPointVisible(2));

		mAfterOnCreate = true;

        MailManager.init();
        refreshMyUserInfo();

		// Baidu's check runs first; its callback falls back to MyTongshiCheckVersion when it finds
		// no update.
		BDAutoUpdateSDK.cpUpdateCheck(getBaseContext(), new MyCPCheckUpdateCallback());

	}

	//检查好友新消息
	private int mNewMessageCount = 0;
	/**
	 * Stores the message count and combines it with mNewMyPostCount, the other half of the unread
	 * total, e.g. 2 messages plus 3 comments gives 5.
	 */
	public void onEvent(NewMessagesEvent event) {
		mNewMessageCount = event.getNewMessageCount();
		if (mNewMyPostCount + mNewMessageCount > 0) {
			final int totalNewCount = mNewMyPostCount + mNewMessageCount;
			new UIThreadTask() {
				@Override
				public void run() {
				}
			}.post();
		}
		return;
	}


	/**
	 * Stop and unregister here pair with start and register in onResume so no timer or event runs
	 * while paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		miniteInterval.stop();
		EventManager.removeListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();

		if (miniteInterval == null) {
			miniteInterval = new IntervalTask.Minite() {
				@Override
				public void onInterval() {
				}
			};
		}
		miniteInterval.start();

		//通过标识控制是否立即执行一次
		if (mAfterOnCreate == true) {
			mAfterOnCreate = false;
			miniteInterval.onInterval();
		}

		EventManager.addListener(this);
	}

	private void reportPushToken() {
		// Sends the Umeng registration id of this device to the server through an HTTP task.
		String deviceToken = UmengRegistrar.getRegistrationId(this);
		new ReportPushTokenHttpTask() {
			@Override
			public void onSuccess(ReportPushTokenHttpTask task) {
			}
		}
				.setPushToken(deviceToken)
				.execute();
	}

	private void checkUserNewPost() {
		new CheckUserNewPostHttpTask() {
			@Override
			public void onSuccess(CheckUserNewPostHttpTask task) {

				//更新最后时间戳
				UserInfoManager.setUserNewPostCheckTime(task.getRspTimestamp());

				List<Post> postList = task.getRspPostList();
				// Any new post sets red point 2, the flag the left menu button clears.
				if (!postList.isEmpty()) {
					UserInfoManager.setRedPointVisibility(true, 2);

					//更新本地数据
					updateDatabase(task.getRspPostList(),
							task.getRspPostCommentList());
				}
			}
		}
				.setReqLastCheckTime(UserInfoManager.getUserNewPostCheckTime())
				.execute();
	}

	private int mNewMyPostCount = 0;
	/**
	 * Runs on a DatabaseTask; old posts and favourites are read before insertOrReplaceInTx
	 * overwrites them, because the loop needs their earlier values to count new comments.
	 */
	private void updateDatabase(final List<Post> postList, final HashMap<String, List<Comment>> commentList) {
		new DatabaseTask() {
			@Override
			public void run() {
				PostDao postDao = DatabaseManager.getPostDao();
				CommentDao commentDao = DatabaseManager.getCommentDao();


				int myPostNewCommentCount = 0;


				HashMap<String, MyPost> oldMyPosts = PostManager.getMyPostMapByIds(PostManager.getPostIds(postList));
				HashMap<String, Post> oldPosts = PostManager.getPostMapByIds(PostManager.getPostIds(postList));

				for(Post post:postList){
					PostManager.deleteMapOldPostByid(post.getPostId());


					//更新收藏的新评论
					MyPost oldMyPost = oldMyPosts.get(post.getPostId());
					Post oldPost = oldPosts.get(post.getPostId());



					//1.如果不在old帖子列表中，old收藏帖子列表中
					if (oldMyPost == null || oldPost == null) {
						continue;
					}

					//2.如果不是我发的帖子
					if (post.getSender() != UserInfoManager.getUid()) {
						continue;
					}

					// New comments are the current count minus the stored count, e.g. 7 now and 4
					// stored adds 3 to the total.
					int newCommentRealCount = post.getCommentCount() - oldMyPost.getNewCommentCount();
					myPostNewCommentCount += newCommentRealCount;

				}





				if (!postList.isEmpty()) {
					postDao.insertOrReplaceInTx(postList);
				}

				//合并评论列表
				List<Comment> commentsCombine = new ArrayList<Comment>();
				Collection<List<Comment>> comments1 = commentList.values();
				for(Collection<Comment> comment :comments1){
					commentsCombine.addAll(comment);
				}

				if (!commentsCombine.isEmpty()) {
					commentDao.insertOrReplaceInTx(commentsCombine);
				}



				//更新事件
				if (myPostNewCommentCount > 0) {
					mNewMyPostCount = myPostNewCommentCount;
					final int totalNewCount = mNewMyPostCount + mNewMessageCount;
					new UIThreadTask() {
						@Override
						public void run() {
						}
					}.post();
				}
			}
		}.execute();
	}

	private void checkGroupNewPost() {
		//所属分组的帖子更新时间
		ArrayList<Integer> groupIds = new ArrayList<Integer>();
		groupIds.add(UserInfoManager.getDomain().getGroupId());


		// Captured before the request because onSuccess overwrites the stored time; a value of 0
		// marks the first check ever.
		final int groupNewPostCheckTime = UserInfoManager.getGroupNewPostCheckTime();
		//检查更新
		new CheckGroupNewPostHttpTask() {
			@Override
			public void onSuccess(CheckGroupNewPostHttpTask task) {

				//更新最后时间戳
				UserInfoManager.setGroupNewPostCheckTime(task.getRspTimestamp());

				//更新界面
				List<Pair<Integer, Integer> > groupInfos = task.getRspGroupInfos();

				int groupId = UserInfoManager.getDomain().getGroupId();
				for (Pair<Integer, Integer> info : groupInfos) {
					// Each pair is (group id, plate); plate 0 lights the left title, plate 1 the
					// right.
					if (info.first != groupId) {
						continue;
					}
					if (info.second == 0) {
						// On the very first check nothing counts as new for plate 0, so the left
						// badge is not lit.
						if (groupNewPostCheckTime != 0) {
							UserInfoManager.setRedPointVisibility(true, 0);
							showLeftTitleRed();
						}
					} else if (info.second == 1) {
						UserInfoManager.setRedPointVisibility(true, 1);
						showRightTitleRed();
					}
				}
			}
		}
				.setReqGroupIds(groupIds)
				.setReqLastCheckTime(groupNewPostCheckTime)
				.execute();


	}



	/**
	 * Fetches the current user's profile by uid and stores openid, nickname, job title and
	 * remaining nickname changes in UserInfoManager.
	 */
	public void refreshMyUserInfo() {
		new FetchUserInfoHttpTask() {
			@Override
			public void onSuccess(FetchUserInfoHttpTask task) {
				UserInfo userInfo = task.getRspUserInfo();

				UserInfoManager.setOpenid(userInfo.getOpenId());
				UserInfoManager.setNickname(userInfo.getNickname());
				UserInfoManager.setJobtitleName(userInfo.getTitleName());
				UserInfoManager.setNicknameLeftModifyTimes(task.getRspModifyNicknameTimes());
			}
		}
				.setReqTargetUid(UserInfoManager.getUid())
				.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//tonshi版本更新
public void MyTongshiCheckVersion(){
	CheckVersionHttpTask task = new CheckVersionHttpTask() {
		@Override
		public void onError(CheckVersionHttpTask task, int errCode, String errStr) {
			super.onError(task, errCode, errStr);
		}

		@Override
		public void onSuccess(CheckVersionHttpTask task) {

			final String url = task.getRspDownloadUrl();
			final  String message =task.getRspMessage();
			int  updateType = task.getRspUpdateType();

			switch (updateType){
				//可选更新
				case 1:{
					// Cancel only closes the dialog; confirm opens the download URL in a browser.
					new AlertDialog.Builder(MainActivity.this).setTitle("版本升级").setMessage(message).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openSystemBrowser(url);
							dialog.dismiss();
						}
					}).show();
					break;
				}
				//强制更新
				case 2:{
					// The forced dialog has no cancel button, so confirming is the only way past
					// it.
					new AlertDialog.Builder(MainActivity.this).setTitle("版本升级").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openSystemBrowser(url);

							try {
								// Setting the base Dialog's private mShowing flag to false makes
								// the dismissal that follows a button click act as if the dialog
								// were already closed, so it stays on screen and the update cannot
								// be skipped; if the field is not found the exception is only
								// printed.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								//   将mShowing变量设为false，表示对话框已关闭
								field.set(dialog, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).show();
					break;
				}
				//do nothing
				default:
					break;
			}



		}
	};
	task.execute();
}


	/**
	 * Opens the given URL with ACTION_VIEW, letting the system pick a browser.
	 */
	public void openSystemBrowser(String url) {
		Intent sysBrowserIntent = new Intent();
		sysBrowserIntent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		sysBrowserIntent.setData(content_url);
		startActivity(sysBrowserIntent);
	}

/**
 * Values match the update types handled in MyTongshiCheckVersion.
 */
public final static int UPDATE_TYPE_NONE	= 0;
public final static int UPDATE_TYPE_OPTIONAL = 1;
public final static int UPDATE_TYPE_FORCE = 2;


	/**
	 * Only the completion callback acts: it installs the downloaded APK from the path the SDK
	 * reports.
	 */
	private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

		@Override
		public void onDownloadComplete(String apkPath) {
			BDAutoUpdateSDK.cpUpdateInstall(MainActivity.this.getApplicationContext(), apkPath);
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

	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

		@Override
		public void onCheckUpdateCallback(final AppUpdateInfo info, final AppUpdateInfoForInstall infoForInstall) {
			if (info != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				// The SDK changelog uses "<br>" separators; they become newlines for the
				// plain-text dialog.
				builder.setTitle("版本升级").setMessage(info.getAppChangeLog().replace("<br>", "\n"))
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// An already downloaded package with a non-empty install path is
								// installed directly; otherwise the SDK downloads it and
								// UpdateDownloadCallback installs it when done.
								if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
									BDAutoUpdateSDK.cpUpdateInstall(MainActivity.this.getApplicationContext(),
											infoForInstall.getInstallPath());
								} else {
									if (info != null) {
										BDAutoUpdateSDK.cpUpdateDownload(MainActivity.this, info,
												new UpdateDownloadCallback());
									}
								}
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			} else {
				// A null info means the Baidu check found no update, so the app's own server is
				// asked.
				MyTongshiCheckVersion();
			}
		}
	}

	/**
	 * Shows or hides the bottom radio group; GONE also removes its layout space, unlike INVISIBLE.
	 */
	public void hideOrShowGradiu(boolean flag){
        if(flag){
            rgContentGroup.setVisibility(View.VISIBLE);
        }else{
            rgContentGroup.setVisibility(View.GONE);
        }
    }

}
