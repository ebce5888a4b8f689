package com.cyroria.tongshi.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.tongshi.AppTestCase;
import com.cyroria.tongshi.activities.AddFriendActivity;
import com.cyroria.tongshi.activities.ChooseFriendActivity;
import com.cyroria.tongshi.activities.EmailDetailActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.MessageAndFriendReqActivity;
import com.cyroria.tongshi.activities.PersonalDataActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.SendEmailActivity;
import com.cyroria.tongshi.activities.SessionSettingActivity;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.milelix.tongshi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import galbeza.client.CsCommon;
import galbeza.client.Friend;
import galbeza.client.GalbezaCs;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.Message;

/** Greetings, friends and private mail between the app's colleague and another one on the stand-in. */
public class MessagesTest extends AppTestCase {

	/** A post's author, from its detail: their profile, reported, and greeted from there with the post. */
	@Test
	public void greetingThePostsAuthorFromTheirProfile() {
		signedIn("13800000001", "阿明");
		final String[] lin = server().enroll("13800000002", DOMAIN_ID, "小林");
		String post = publish(lin, 1, 0, "周五聚餐去哪", "大家推荐一下");
		HomeActivity home = home();
		// The home feed row is found by the post's title, and the tap goes to its inner item view.
		row(shown(home, "周五聚餐去哪"), R.id.ll_post_item).performClick();
		PostDetailActivity detail = next(home, PostDetailActivity.class);
		click(detail, R.id.iv_post_owner);
		PersonalDataActivity profile = next(detail, PersonalDataActivity.class);
		shown(profile, "小林 · 技术 · " + companyOf(lin));
		click(profile, R.id.tv_report);
		// Item 2 of the report dialog is chosen as the reason; success shows as a toast once the
		// server answers.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "举报成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		click(profile, R.id.tv_send_message);
		AddFriendActivity greeting = next(profile, AddFriendActivity.class);
		type(greeting, R.id.et_friend_req, "你好，想请教聚餐的事");
		click(greeting, R.id.right_text);
		finished(greeting);
		assertEquals("私信请求发送成功！", ShadowToast.getTextOfLatestToast());
		// The greeting reached the author with the post's id in parameter1 and its title in
		// parameter3.
		CsCommon.UserMessage got = greetingsOf(lin).getMessages(0);
		assertEquals("你好，想请教聚餐的事", got.getMessage());
		assertEquals(post, got.getParameter1());
		assertEquals("周五聚餐去哪", got.getParameter3());
	}

	@Test
	public void acceptingAGreetingMakesFriends() {
		// signedIn gives the app's colleague's uid, which the other colleagues address.
		int me = signedIn("13800000001", "阿明");
		final String[] lin = server().enroll("13800000002", DOMAIN_ID, "小林");
		final String[] wang = server().enroll("13800000003", DOMAIN_ID, "老王");
		// One greeting names a post and one names none; a request row shows the post it came from.
		greet(lin, me, "你好，我是小林", publish(lin, 1, 0, "", "新来的咖啡机真好用"));
		greet(wang, me, "老王来打个招呼", "");
		MessageAndFriendReqActivity requests = open(home(), R.id.setting_rl_message_req);
		// The untitled post's text stands for it in the request row.
		assertEquals("新来的咖啡机真好用", ((TextView) row(shown(requests, "你好，我是小林"), R.id.ll_item_friend_req)
				.findViewById(R.id.tv_source_post)).getText().toString());
		final TextView accept = (TextView) row(shown(requests, "老王来打个招呼"), R.id.ll_item_friend_req)
				.findViewById(R.id.btn_req_confirm);
		accept.performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Accepting turns the button into 发私信 and stores the new friend locally; both must
				// hold before checking the rest.
				return "发私信".equals(accept.getText().toString())
						&& DatabaseManager.getFriendsDao().load(uid(wang)) != null;
			}
		});
		// The greeting not accepted adds no friend.
		assertNull(DatabaseManager.getFriendsDao().load(uid(lin)));
		// Now friends, the accepted colleague can write and gets code 0.
		assertEquals(0, write(wang, me, "在吗", "周五一起吃饭？"));
	}

	@Test
	public void readingAndReplyingToMail() {
		final int me = signedIn("13800000001", "阿明");
		final String[] lin = server().enroll("13800000002", DOMAIN_ID, "小林");
		befriend(lin, me);
		assertEquals(0, write(lin, me, "聚餐", "周五一起吃饭？"));
		HomeActivity home = home();
		final TextView badge = (TextView) home.findViewById(R.id.setting_tv_message_num);
		// The badge shows the unread count once the settings tab is open.
		click(home, R.id.rb_setting);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString());
			}
		});
		MessageAndFriendReqActivity mail = open(home, R.id.setting_rl_private_message);
		View row = row(shown(mail, "聚餐"), R.id.msg_item_container);
		// The sender has no stored record yet; the conversation still opens.
		DatabaseManager.getUserInfoDao().deleteByKey(Long.parseLong(lin[0]));
		row.performClick();
		final EmailDetailActivity thread = next(mail, EmailDetailActivity.class);
		shown(thread, "周五一起吃饭？");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Opening the conversation marks the mail read on the server, so the unread count
				// drops to 0.
				return unreadMail(self()) == 0;
			}
		});

		shown(thread, "回复").performClick();
		SendEmailActivity reply = next(thread, SendEmailActivity.class);
		// The reply's subject is the subject read, prefixed with 回复：.
		assertEquals("回复：聚餐", ((TextView) reply.findViewById(R.id.et_email_subject)).getText().toString());
		type(reply, R.id.et_email_content, "好的，几点？");
		click(reply, R.id.right_text);
		finished(reply);
		// The reply screen's result is handed to the conversation, which then shows the new
		// message.
		shadowOf(thread).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		shown(thread, "好的，几点？");
		CsCommon.UserMessage got = mailOf(lin, me).getMessages(0);
		assertEquals("好的，几点？", got.getMessage());
		assertEquals(1, got.getState());
	}

	@Test
	public void writingToAFriend() {
		final int me = signedIn("13800000001", "阿明");
		final String[] lin = server().enroll("13800000002", DOMAIN_ID, "小林");
		befriend(lin, me);
		HomeActivity home = home();
		// The chooser lists friends from the local store, so this waits until the friend is stored
		// there.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DatabaseManager.getFriendsDao().load(uid(lin)) != null;
			}
		});
		MessageAndFriendReqActivity mail = open(home, R.id.setting_rl_private_message);
		click(mail, R.id.home_right_tv);
		ChooseFriendActivity choose = next(mail, ChooseFriendActivity.class);
		ListView friends = (ListView) choose.findViewById(R.id.lv_choose_friend);
		// The first and only friend is chosen.
		friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
		SendEmailActivity send = next(choose, SendEmailActivity.class);
		shown(send, "收件人：小林 · " + companyOf(lin));
		type(send, R.id.et_email_subject, "周报");
		type(send, R.id.et_email_content, "周报发你邮箱了");
		click(send, R.id.right_text);
		finished(send);
		// The send screen closes with 9904, and the message is stored locally once.
		assertEquals(9904, shadowOf(send).getResultCode());
		assertEquals(1, DatabaseManager.getMessageDao().queryBuilder()
				.where(MessageDao.Properties.Message.eq("周报发你邮箱了")).count());
		// The other side's first mail from the app's colleague has the subject and sender just
		// sent.
		CsCommon.UserMessage got = mailOf(lin, me).getMessages(0);
		assertEquals("周报", got.getSubject());
		assertEquals(me, got.getSender());
		assertEquals(1, got.getState());
	}

	@Test
	public void conversationSettingsMuteAndDelete() {
		final int me = signedIn("13800000001", "阿明");
		final String[] lin = server().enroll("13800000002", DOMAIN_ID, "小林");
		befriend(lin, me);
		assertEquals(0, write(lin, me, "聚餐", "周五一起吃饭？"));
		EmailDetailActivity thread = conversation(home(), "聚餐");
		click(thread, R.id.right_text);
		final SessionSettingActivity settings = next(thread, SessionSettingActivity.class);

		click(settings, R.id.switch_message_push);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Switching push off is saved on the server, where the friend's push state reads
				// 0.
				return friendList(self()).getFriends(0).getMessagePushState() == 0;
			}
		});

		shown(settings, "删除好友").performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		finished(settings);
		// The settings close with 9903; the friend and their stored messages are gone locally and
		// from the server's list.
		assertEquals(9903, shadowOf(settings).getResultCode());
		assertNull(DatabaseManager.getFriendsDao().load(uid(lin)));
		assertEquals(0, DatabaseManager.getMessageDao().queryBuilder()
				.where(MessageDao.Properties.Sender.eq(uid(lin))).count());
		assertEquals(0, friendList(self()).getFriendsCount());
		// The former friend's new letter is refused with code -5040.
		assertEquals(-5040, write(lin, me, "还在吗", "？"));
	}

	@Test
	public void replyToADeletedFriendClosesTheConversation() {
		final int me = signedIn("13800000001", "阿明");
		final String[] lin = server().enroll("13800000002", DOMAIN_ID, "小林");
		befriend(lin, me);
		assertEquals(0, write(lin, me, "聚餐", "周五一起吃饭？"));
		final EmailDetailActivity thread = conversation(home(), "聚餐");
		// The other side deletes the friendship and its messages over the protocol while the
		// conversation is open.
		assertEquals(0, request(lin, CSCmd.CS_CMD_DEL_FRIEND, GalbezaCs.CSReq.newBuilder().setDelFriend(
				Friend.CSDelFriendReq.newBuilder().setFriendUid(me).setDelMessage(true))).getRspHeader().getErrorCode());
		shown(thread, "回复").performClick();
		SendEmailActivity reply = next(thread, SendEmailActivity.class);
		type(reply, R.id.et_email_content, "好的");
		click(reply, R.id.right_text);
		finished(reply);
		assertEquals("你们还不是好友，不能发私信", ShadowToast.getTextOfLatestToast());
		// The reply screen's result goes back with a null intent, after which the conversation
		// itself closes with 9903.
		shadowOf(thread).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), null);
		finished(thread);
		assertEquals(9903, shadowOf(thread).getResultCode());
	}

	// ---- the app's screens

	/** From the home screen's settings page, one of its message rows. */
	private MessageAndFriendReqActivity open(HomeActivity home, int row) {
		// The settings tab is opened first so the message rows on it can be clicked.
		click(home, R.id.rb_setting);
		click(home, row);
		return next(home, MessageAndFriendReqActivity.class);
	}

	/** The conversation whose latest subject is this, opened from the mail list. */
	private EmailDetailActivity conversation(HomeActivity home, String subject) {
		MessageAndFriendReqActivity mail = open(home, R.id.setting_rl_private_message);
		row(shown(mail, subject), R.id.msg_item_container).performClick();
		return next(mail, EmailDetailActivity.class);
	}

	/** The list row a view is in. */
	private static View row(View view, int rowId) {
		// Walks up the parent chain, the view itself counting if it already has the id.
		while (view.getId() != rowId) {
			view = (View) view.getParent();
		}
		return view;
	}


	/**
	 * Polls until the screen is finishing, which happens after the server's answer.
	 */
	private void finished(final Activity activity) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	// ---- the other colleague, over the protocol

	private static long uid(String[] who) {
		// The first element of an enrolled colleague holds the uid as text.
		return Long.parseLong(who[0]);
	}

	/** A greeting sent from a post (its id, or ""). */
	private void greet(String[] from, int to, String text, String post) {
		// An empty post id sends a greeting not tied to any post; a non-zero code fails the test.
		GalbezaCs.CSRsp rsp = request(from, CSCmd.CS_CMD_ADD_FRIEND, GalbezaCs.CSReq.newBuilder().setAddFriend(
				Friend.CSAddFriendReq.newBuilder().setUid(to).setMessage(text).setPostid(post)));
		assertEquals(0, rsp.getRspHeader().getErrorCode());
	}

	/** The colleague greets the app's one, who accepts over the protocol. */
	private void befriend(String[] from, int to) {
		// Takes the first greeting the app's colleague received and accepts it as that colleague
		// over the protocol, without any screen.
		greet(from, to, "你好", "");
		String id = greetingsOf(self()).getMessages(0).getMessageId();
		assertEquals(0, request(self(), CSCmd.CS_CMD_ACCEPT_FRIEND_REQUEST, GalbezaCs.CSReq.newBuilder()
				.setAcceptFriendrequest(Friend.CSAcceptFriendRequestReq.newBuilder().setMessageId(id)))
				.getRspHeader().getErrorCode());
	}

	/** Returns the answer's code. */
	private int write(String[] from, int to, String subject, String text) {
		// Returns the answer's code rather than asserting, so callers can expect a refusal as well
		// as 0.
		return request(from, CSCmd.CS_CMD_SEND_MESSAGE, GalbezaCs.CSReq.newBuilder().setSendMessage(
				Message.CSSendMessageReq.newBuilder().setUid(to).setSubject(subject).setMessage(text)))
				.getRspHeader().getErrorCode();
	}

	/** The greetings a colleague received. */
	private Message.CSFetchUserMessageRsp greetingsOf(String[] who) {
		// Type 2 asks for greetings: the first 20 from offset 0, with a last fetch time of 0.
		return request(who, CSCmd.CS_CMD_FETCH_USER_MESSAGE, GalbezaCs.CSReq.newBuilder().setFetchUsermessage(
				Message.CSFetchUserMessageReq.newBuilder().setType(2).setOffset(0).setCount(20).setLastFetchTime(0)))
				.getFetchUsermessage();
	}

	private Message.CSFetchUserMessageRsp mailOf(String[] who, int with) {
		// Type 1 asks for mail with one colleague, the first 20 from offset 0.
		return request(who, CSCmd.CS_CMD_FETCH_USER_MESSAGE, GalbezaCs.CSReq.newBuilder().setFetchUsermessage(
				Message.CSFetchUserMessageReq.newBuilder().setType(1).setTargetUid(with).setOffset(0).setCount(20)
						.setLastFetchTime(0))).getFetchUsermessage();
	}

	private int unreadMail(String[] who) {
		// The number of unread chat messages that colleague has.
		return request(who, CSCmd.CS_CMD_CHECK_USER_MESSAGE, GalbezaCs.CSReq.newBuilder().setCheckUserMessage(
				Message.CSCheckUserMessageReq.newBuilder().setLastFetchTime(0))).getCheckUserMessage().getChatMessageCount();
	}

	private Friend.CSFetchFriendListRsp friendList(String[] who) {
		// Up to 100 friends from the start of the list.
		return request(who, CSCmd.CS_CMD_FETCH_FRIEND_LIST, GalbezaCs.CSReq.newBuilder().setFetchFriendlist(
				Friend.CSFetchFriendListReq.newBuilder().setOffset(0).setCount(100))).getFetchFriendlist();
	}

	/**
	 * The colleague's own group name, shown after their name on profile and recipient lines.
	 */
	private String companyOf(String[] who) {
		return request(who, CSCmd.CS_CMD_FETCH_USER_INFO, GalbezaCs.CSReq.newBuilder().setFetchUserinfo(
				Friend.CSFetchUserInfoReq.newBuilder())).getFetchUserinfo().getInfo().getGroupName();
	}
}
