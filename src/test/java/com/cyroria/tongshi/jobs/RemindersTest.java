package com.cyroria.tongshi.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.tongshi.AppTestCase;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.MessageAndFriendReqActivity;
import com.cyroria.tongshi.activities.MinePostListActivity;
import com.cyroria.tongshi.activities.NewRemindActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.ReplyCommentActivity;
import com.cyroria.tongshi.activities.SettingIdAndSystemActivity;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.IntervalTask;
import com.cyroria.tongshi.utils.PreferenceUtils;
import com.cyroria.tongshi.views.BadgeView;
import com.milelix.tongshi.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import galbeza.client.GalbezaCs;
import galbeza.client.Message;

/**
 * What is new for the colleague: the home screen's minute poll and badges, reminders, followed
 * and own posts, the remote config, the update check and push notifications.
 */
public class RemindersTest extends AppTestCase {

	private static final int COMPANY = 1;
	private static final int OPEN_GROUP = 900;
	/** A section of the open group that takes posts. */
	private static final int GOSSIP = 11;

	/**
	 * A minute with nothing new leaves the tabs as they are; after a colleague's new posts
	 * the next minute puts a dot on the home tab and the open group's, and after a new comment on a
	 * followed post one on the settings tab. The dots leave the tabs where they were.
	 */
	@Test
	public void theMinutePollMarksNewPostsAndComments() {
		signedIn("13800000001", "阿明");
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String followed = publish(bo, COMPANY, 1, "周末加班吗", "听说要赶项目");
		follow(followed);
		HomeActivity home = home();
		minutePasses();
		assertTrue(dots(home, R.id.rb_home).isEmpty());
		assertTrue(dots(home, R.id.rb_setting).isEmpty());
		List<Integer> tabs = tabs(home);

		nextSecond();
		publish(bo, COMPANY, 0, "新来的同事", "欢迎小王");
		publish(bo, OPEN_GROUP, GOSSIP, "八卦一下", "楼下新开了咖啡店");
		comment(bo, followed, "不加，周五前能做完");
		minutePasses();
		waitUntil(() -> dots(home, R.id.rb_home).size() == 1 && dots(home, R.id.rb_xuxu).size() == 1
				&& dots(home, R.id.rb_setting).contains(""));
		assertEquals(tabs, tabs(home));
		assertTrue(PreferenceUtils.getBoolean(home, "home_padge_red", false));
		assertEquals(1, DatabaseManager.getMyPostNewCommentDao().count());
	}

	/**
	 * A colleague's comment on my post, reply to my comment and like are reminders; the
	 * settings page counts them, and the reminder list shows them, reports them read and opens
	 * what they are about.
	 */
	@Test
	public void readMyReminders() {
		signedIn("13800000001", "阿明");
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String post = publish(self(), COMPANY, 1, "求推荐午饭", "附近有什么好吃的");
		String mine = comment(self(), post, "我先来：楼下面馆");
		comment(bo, post, "二楼的饺子不错");
		reply(bo, mine, "面馆周一休息");
		send(bo, GalbezaCs.CSCmd.CS_CMD_LIKE_POSTS, GalbezaCs.CSReq.newBuilder()
				.setLikePosts(GalbezaCs.CSLikePostsReq.newBuilder().addPostids(post)));
		HomeActivity home = home();
		click(home, R.id.rb_setting);
		TextView count = (TextView) home.findViewById(R.id.setting_tv_remind_num);
		waitUntil(() -> count.isShown() && "3".equals(count.getText().toString()));

		click(home, R.id.setting_item_rl_remind);
		assertFalse(count.isShown());
		NewRemindActivity reminders = next(home, NewRemindActivity.class);
		shown(reminders, "二楼的饺子不错");
		shown(reminders, "面馆周一休息");
		shown(reminders, "我先来：楼下面馆");
		waitUntil(() -> unreadReminders() == 0);
		shown(reminders, "二楼的饺子不错").performClick();
		assertEquals(post, next(reminders, PostDetailActivity.class).getIntent().getStringExtra("post"));
	}

	/** The reminder count adds what came since the last check, and opening the list clears it. */
	@Test
	public void theReminderCountAddsWhatCameSinceTheLastCheck() {
		signedIn("13800000001", "阿明");
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String post = publish(self(), COMPANY, 1, "求推荐午饭", "附近有什么好吃的");
		comment(bo, post, "二楼的饺子不错");
		HomeActivity home = home();
		click(home, R.id.rb_setting);
		TextView count = (TextView) home.findViewById(R.id.setting_tv_remind_num);
		waitUntil(() -> "1".equals(count.getText().toString()));
		minutePasses();
		assertEquals("1", count.getText().toString());
		assertTrue(dots(home, R.id.rb_setting).contains("1"));

		nextSecond();
		comment(bo, post, "三楼的也行");
		minutePasses();
		waitUntil(() -> "2".equals(count.getText().toString()));

		click(home, R.id.setting_item_rl_remind);
		assertFalse(count.isShown());
		next(home, NewRemindActivity.class);
		waitUntil(() -> unreadReminders() == 0);
		minutePasses();
		assertFalse(count.isShown());
	}

	/**
	 * A followed post with a new comment shows in my followed posts with the count of new
	 * comments; opening it reads them.
	 */
	@Test
	public void newCommentsOnFollowedPosts() {
		signedIn("13800000001", "阿明");
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String followed = publish(bo, COMPANY, 1, "周末加班吗", "听说要赶项目");
		follow(followed);
		comment(bo, followed, "不加，周五前能做完");
		HomeActivity home = home();
		click(home, R.id.rb_setting);
		minutePasses();
		View dot = home.findViewById(R.id.iv_red_focuse);
		waitUntil(() -> dot.isShown());

		click(home, R.id.setting_item_rl_concern);
		assertFalse(dot.isShown());
		NewRemindActivity concern = next(home, NewRemindActivity.class);
		shown(concern, "+1 评");
		tap(shown(concern, "周末加班吗"));
		next(concern, PostDetailActivity.class);
		waitUntil(() -> newComments(0) == 0);
	}

	/** A followed post is unfollowed from the swipe menu of my followed posts. */
	@Test
	public void unfollowFromTheSwipeMenu() {
		signedIn("13800000001", "阿明");
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String followed = publish(bo, COMPANY, 1, "周末加班吗", "听说要赶项目");
		follow(followed);
		HomeActivity home = home();
		click(home, R.id.rb_setting);
		click(home, R.id.setting_item_rl_concern);
		NewRemindActivity concern = next(home, NewRemindActivity.class);
		View row = row(shown(concern, "周末加班吗"));
		ListView list = (ListView) concern.findViewById(R.id.listView);
		swipeLeft(list, row);
		shown(concern, "取消关注").performClick();
		waitUntil(() -> onScreen(concern, "周末加班吗") == null);
		assertFalse(send(self(), GalbezaCs.CSCmd.CS_CMD_FETCH_POST_INFO, GalbezaCs.CSReq.newBuilder()
				.setFetchPostsinfo(GalbezaCs.CSFetchPostsInfoReq.newBuilder().addPostids(followed)))
				.getFetchPostsinfo().getPosts(0).getAttribute().getIsFollow());
	}

	/** My own posts, not others', from the settings page; a row opens the post. */
	@Test
	public void seeMyOwnPosts() {
		signedIn("13800000001", "阿明");
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		publish(self(), COMPANY, 1, "我的第一帖", "大家好");
		publish(bo, COMPANY, 1, "别人的帖子", "路过");
		publish(self(), COMPANY, 0, "我的第二帖", "再来");
		HomeActivity home = home();
		click(home, R.id.rb_setting);
		click(home, R.id.setting_itme_mypost);
		MinePostListActivity mine = next(home, MinePostListActivity.class);
		shown(mine, "我的第一帖");
		shown(mine, "我的第二帖");
		assertNull(onScreen(mine, "别人的帖子"));
		row(shown(mine, "我的第二帖")).performClick();
		PostDetailActivity detail = next(mine, PostDetailActivity.class);
		shown(detail, "再来");
	}

	/**
	 * The home screen takes the server addresses, share flags, content types and referral
	 * entry from the remote config, and the own profile.
	 */
	@Test
	public void theHomeScreenTakesTheRemoteConfig() {
		int uid = signedIn("13800000001", "阿明");
		PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "key_cdn_base_url", "http://cdn.old.example/");
		HomeActivity home = home();
		waitUntil(() -> (server().baseUrl() + "/cdn/").equals(PreferenceUtils.getString(home, "key_cdn_base_url", "")));
		assertEquals(server().baseUrl() + "/upload", PreferenceUtils.getString(home, "key_upload_url", ""));
		assertEquals("http://127.0.0.1", PreferenceUtils.getString(home, "key_service_url", ""));
		assertEquals(server().port(), PreferenceUtils.getInt(home, "key_service_port", 0));
		assertEquals("内推", PreferenceUtils.getString(home, "referral_conf_name", ""));
		assertEquals(127, UserInfoManager.getShareFlag());
		waitUntil(() -> DatabaseManager.getContentTypeInfoDao().count() > 0);
		waitUntil(() -> DatabaseManager.getUserInfoDao().load((long) uid) != null);
		assertEquals("阿明", UserInfoManager.getNickname());
	}

	/**
	 * With a newer version out, the home screen offers it on start, and accepting opens the
	 * download address in the browser.
	 */
	@Test
	public void aNewerVersionIsOfferedOnStart() {
		signedIn("13800000001", "阿明");
		server().release("1.1");
		HomeActivity home = home();
		accept(dialogSaying("有新版本可用"));
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(server().baseUrl() + "/download", browser.getDataString());
	}

	/** From the settings: up to date it says so; with a newer version out it offers it. */
	@Test
	public void checkForAnUpdateFromTheSettings() {
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		click(home, R.id.rb_setting);
		click(home, R.id.setting_system);
		SettingIdAndSystemActivity system = next(home, SettingIdAndSystemActivity.class);
		click(system, R.id.tv_check_version);
		accept(dialogSaying("当前已经是最新版本"));
		assertNull(shadowOf(system).getNextStartedActivity());

		server().release("1.1");
		pause();
		click(system, R.id.tv_check_version);
		accept(dialogSaying("有新版本可用"));
		assertEquals(server().baseUrl() + "/download", shadowOf(system).getNextStartedActivity().getDataString());
	}

	/**
	 * A notification of a post tapped while the app is not running starts the home screen,
	 * which opens the post.
	 */
	@Test
	public void aPostsNotificationStartsTheAppOnThePost() {
		signedIn("13800000001", "阿明");
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String post = publish(bo, COMPANY, 1, "周末加班吗", "听说要赶项目");
		home();
		// The user left the app: none of its screens is up.
		TongshiApplication.setCurrentActivity(null);
		tap(push("101", "postId", post));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
		PostDetailActivity detail = next(home, PostDetailActivity.class);
		assertEquals(post, detail.getIntent().getStringExtra("post"));
		shown(detail, "听说要赶项目");
	}

	/** With the app open: notifications of mail, of a request and of a reply open their screens. */
	@Test
	public void notificationsOpenMailRequestsAndAReply() {
		signedIn("13800000001", "阿明");
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String post = publish(self(), COMPANY, 1, "求推荐午饭", "附近有什么好吃的");
		String mine = comment(self(), post, "我先来：楼下面馆");
		HomeActivity home = home();
		tap(push("102"));
		MessageAndFriendReqActivity mail = next(home, MessageAndFriendReqActivity.class);
		shown(mail, "我的私信");
		tap(push("103"));
		MessageAndFriendReqActivity requests = next(mail, MessageAndFriendReqActivity.class);
		shown(requests, "私信申请");

		reply(bo, mine, "面馆周一休息");
		tap(push("104", "parentId", mine));
		ReplyCommentActivity thread = next(requests, ReplyCommentActivity.class);
		assertEquals(mine, ((Comment) thread.getIntent().getSerializableExtra("comment")).getCommentId());
		ListView replies = (ListView) thread.findViewById(R.id.lv_secondary_comment);
		waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
		assertEquals("阿博: 面馆周一休息", ((TextView) replies.getAdapter().getView(0, null, replies)
				.findViewById(R.id.tv_comment)).getText().toString());
	}

	/** Waits for a dialog with this message. */
	private AlertDialog dialogSaying(String message) {
		waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
				&& message.equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()));
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void accept(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- the device

	/** A push notification as the push service delivers it: code and extra pairs. */
	private static UMessage push(String code, String... extra) {
		UMessage message = new UMessage();
		message.text = "同事有新动态";
		message.extra.put("code", code);
		for (int i = 0; i < extra.length; i += 2) {
			message.extra.put(extra[i], extra[i + 1]);
		}
		return message;
	}

	/** The user taps the notification: the push service hands it to the app's click handler. */
	private void tap(UMessage message) {
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
				.handleMessage(RuntimeEnvironment.getApplication(), message);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A minute of the home screen's poll passes. Its timer ticks every second on a thread of its
	 * own; the tick count is moved to the end of the minute, and the next ticks (the minute's, and
	 * one after it) are waited for, with what they asked the server delivered.
	 */
	private void minutePasses() {
		try {
			Field ticks = IntervalTask.class.getDeclaredField("sCount");
			ticks.setAccessible(true);
			int now = ticks.getInt(null);
			int minute = now - now % 60 + 60;
			ticks.setInt(null, minute - 1);
			waitUntil(() -> ticks.getInt(null) > minute);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the server's clock (seconds) to move on, so that what comes next is after the last check. */
	private static void nextSecond() {
		long second = System.currentTimeMillis() / 1000;
		while (System.currentTimeMillis() / 1000 == second) {
			SystemClock.sleep(20);
		}
	}

	// ---- the app's screens

	/** The visible badges on a tab (they frame it): a dot is "", a count its number. */
	private static List<String> dots(Activity home, int tab) {
		List<String> shown = new ArrayList<>();
		ViewGroup group = (ViewGroup) home.findViewById(tab).getParent();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof BadgeView && group.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown.add(((TextView) group.getChildAt(i)).getText().toString());
			}
		}
		return shown;
	}

	/** The three tabs' places on the laid-out screen: left, top, width and height of each. */
	private static List<Integer> tabs(Activity home) {
		View root = home.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
		List<Integer> bounds = new ArrayList<>();
		for (int id : new int[] {R.id.rb_home, R.id.rb_xuxu, R.id.rb_setting}) {
			View tab = home.findViewById(id);
			int[] place = new int[2];
			tab.getLocationOnScreen(place);
			Collections.addAll(bounds, place[0], place[1], tab.getWidth(), tab.getHeight());
		}
		return bounds;
	}

	/** A tap on the list row a view is in. */
	private static void tap(View view) {
		View row = row(view);
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list row a view is in. */
	private static View row(View view) {
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** A finger drags the row to the left, uncovering its menu. */
	private static void swipeLeft(ListView list, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 10;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	// ---- the colleagues, over the protocol

	private void follow(String post) {
		send(self(), GalbezaCs.CSCmd.CS_CMD_FOLLOW_POST, GalbezaCs.CSReq.newBuilder()
				.setFollowPost(GalbezaCs.CSFollowPostReq.newBuilder().setPostid(post)));
	}

	private int unreadReminders() {
		return send(self(), GalbezaCs.CSCmd.CS_CMD_CHECK_USER_MESSAGE, GalbezaCs.CSReq.newBuilder()
				.setCheckUserMessage(Message.CSCheckUserMessageReq.newBuilder().setLastFetchTime(0)))
				.getCheckUserMessage().getNotifyMessageCount();
	}

	/** The followed posts with comments the app's colleague has not read, since that time. */
	private int newComments(int since) {
		return send(self(), GalbezaCs.CSCmd.CS_CMD_CHECK_USER_NEW_POST, GalbezaCs.CSReq.newBuilder()
				.setCheckUsernewpost(GalbezaCs.CSCheckUserNewPostReq.newBuilder().setLastFetchTime(since)))
				.getCheckUsernewpost().getListsCount();
	}
}
