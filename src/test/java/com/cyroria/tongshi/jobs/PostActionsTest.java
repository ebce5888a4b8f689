/*
 * Drives the app's screens under Robolectric against a live server to check each action a reader
 * can take on a post. Most tests first enroll other colleagues and create posts, comments, replies
 * or likes for them through direct server requests, then sign in, click through the activities,
 * and check both the screen and what the server returns to another reader. Because likes, follows
 * and shares reach the server later than the screen changes, server-side checks poll with
 * waitUntil. The private helpers below locate the detail screen's header and comment adapter, open
 * its popup menu, build posts and likes, and tap list rows.
 */
package com.cyroria.tongshi.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyroria.tongshi.AppTestCase;
import com.cyroria.tongshi.activities.AllAlbumActivity;
import com.cyroria.tongshi.activities.GridviewGalleryActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.LikeListActivity;
import com.cyroria.tongshi.activities.PersonalDataActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.PostPublishActivity;
import com.cyroria.tongshi.activities.ReplyCommentActivity;
import com.cyroria.tongshi.adapters.CommentListAdapter;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milelix.tongshi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import com.umeng.socialize.controller.UMServiceFactory;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

/** Jobs on a post: publish, like, see likes, comment, reply, follow, share, screenshot, report, delete. */
public class PostActionsTest extends AppTestCase {

	/**
	 * Passed as the company argument when picturePost publishes, so every fixture post lands in
	 * the same company.
	 */
	private static final int COMPANY = 1;

	/**
	 * The title button's screen: a category, the text, anonymity and twelve pictures from the device,
	 * the most a post takes (seen again in the picked pictures' gallery); the new post shows in the
	 * feed, and a colleague reads it with each picture once in the picked order, its category and
	 * anonymity.
	 */
	@Test
	public void publishAPostWithPictures() throws IOException {
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		click(home, R.id.home_right_btn);
		final PostPublishActivity publish = next(home, PostPublishActivity.class);
		click(publish, R.id.tv_content_type);
		// The second entry of the category dialog; the final check reads it back from the server
		// as content type 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(publish, R.id.et_publishactivity_comment, "打印机卡纸了，谁会修一下");
		click(publish, R.id.setting_nickname_option_new);
		// The second choice of the anonymity dialog, later checked as bit 0x80 of the post's extra
		// flag.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Twelve pictures; the final check expects these same numbers back as the uploaded images'
		// widths.
		devicePictures(11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22);
		click(publish, R.id.btn_add_picture);
		AllAlbumActivity album = next(publish, AllAlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gv_album);
		// Picks twelve cells from the last one down and never clicks position 0. The picking order
		// is what the server must keep, which is why the widths are expected from 22 down to 11.
		for (int position = 12; position > 0; position--) {
			grid.getAdapter().getView(position, null, grid).findViewById(R.id.fl_chooseLayout).performClick();
		}
		click(album, R.id.right_text);
		// Delivers the album's result to the publish screen so its picture grid fills.
		returnTo(publish, album);
		// The first thumbnail opens the gallery of picked pictures, whose pager must hold all
		// twelve.
		shadowOf((GridView) publish.findViewById(R.id.noScrollgridview)).performItemClick(0);
		final GridviewGalleryActivity picked = next(publish, GridviewGalleryActivity.class);
		assertEquals(12, ((ViewPager) picked.findViewById(R.id.gallery01)).getAdapter().getCount());
		click(picked, R.id.ok_button);
		// The gallery has to be closed before the publish screen's send button is tapped.
		waitUntil(() -> picked.isFinishing());
		click(publish, R.id.right_text);
		waitUntil(() -> publish.isFinishing());
		// Home receives this result code together with the new post's id.
		assertEquals(9910, shadowOf(publish).getResultCode());
		String id = shadowOf(publish).getResultIntent().getStringExtra("postId");
		returnTo(home, publish);

		PullToRefreshListView feed = feed(home, 1);
		waitUntil(() -> titles(feed).contains("打印机卡纸了，谁会修一下"));
		// A colleague enrolled after publishing reads the post, so the checks reflect what others
		// see, not the author's own copy.
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		CsCommon.Post read = postInfo(bo, id);
		List<Integer> widths = new ArrayList<Integer>();
		for (CsCommon.Media media : read.getMediasList()) {
			// Each media id is fetched from the CDN and decoded only to read its width, which
			// identifies which device picture it was.
			widths.add(ImageIO.read(new URL(TongshiApplication.CDN_BASE_URL + media.getMediaId())).getWidth());
		}
		assertEquals(Arrays.asList(22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11), widths);
		assertEquals(2, read.getAttribute().getContentType());
		// Masks a single bit, so other bits of the flag do not affect the check.
		assertEquals(0x80, read.getAttribute().getExtraFlag() & 0x80);
	}

	/**
	 * A like counts once the batch goes out, for every reader; a second tap, after a comment has
	 * refreshed the post, takes it back.
	 */
	@Test
	public void likeAndUnlikeAPost() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		final String id = picturePost(bo, "工位新绿植");
		signedIn("13800000001", "阿明");
		final PostDetailActivity detail = open(home(), "工位新绿植");
		View header = header(detail);
		header.findViewById(R.id.rl_btnlike_container).performClick();
		// The screen counts the like at once; the server only sees it later, hence the polling
		// wait that follows.
		assertEquals("1", text(header, R.id.tv_like_number));
		waitUntil(() -> postInfo(bo, id).getAttribute().getLikeCount() == 1);
		// isLike is per reader: true for the liker, and false for the author, who has not liked.
		assertTrue(postInfo(self(), id).getAttribute().getIsLike());
		assertTrue(!postInfo(bo, id).getAttribute().getIsLike());

		// A comment makes the post refresh; the second tap happens after that refresh and must
		// still take the like back.
		type(detail, R.id.et_pop_colleague_comment, "好看");
		click(detail, R.id.btn_pop_colleague_commit);
		waitUntil(() -> "1".equals(text(header, R.id.tv_comments_count)));
		header.findViewById(R.id.rl_btnlike_container).performClick();
		assertEquals("0", text(header, R.id.tv_like_number));
		waitUntil(() -> postInfo(bo, id).getAttribute().getLikeCount() == 0);
	}

	/** A post liked in the feed opens liked: a second like can't be given, and the server counts one. */
	@Test
	public void likingTwiceIsOneLike() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		final String id = picturePost(bo, "周五团建");
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		PullToRefreshListView feed = feed(home, 1);
		waitUntil(() -> titles(feed).contains("周五团建"));
		// Likes from the feed row and then opens the same post, so the detail header must show one
		// like rather than two.
		row(feed, "周五团建").findViewById(R.id.post_list_rl_like).performClick();
		row(feed, "周五团建").findViewById(R.id.ll_post_item).performClick();
		PostDetailActivity detail = next(home, PostDetailActivity.class);
		assertEquals("1", text(header(detail), R.id.tv_like_number));
		waitUntil(() -> postInfo(bo, id).getAttribute().getLikeCount() == 1);
		assertTrue(postInfo(self(), id).getAttribute().getIsLike());
	}

	/**
	 * The likers' avatars open the list of likes on the post and its comments, newest first: the
	 * liker opens the profile, the rest of a comment's row goes back to that comment (9915).
	 */
	@Test
	public void seeWhoLikedAPost() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String[] cy = server().enroll("13800000003", DOMAIN_ID, "小慈");
		String id = picturePost(bo, "加班餐投票");
		String comment = comment(bo, id, "我选面");
		// One colleague likes the post, then the author likes their own comment, so the comment
		// like is the newer of the two.
		like(cy, GalbezaCs.CSCmd.CS_CMD_LIKE_POSTS, id);
		like(bo, GalbezaCs.CSCmd.CS_CMD_LIKE_COMMENTS, comment);
		signedIn("13800000001", "阿明");
		PostDetailActivity detail = open(home(), "加班餐投票");
		View header = header(detail);
		// The header counts only likers of the post itself, so the comment like does not raise it.
		assertEquals("1人赞过", text(header, R.id.tv_like_count));
		header.findViewById(R.id.ll_like_avater).performClick();

		LikeListActivity likes = next(detail, LikeListActivity.class);
		final ListView list = ((PullToRefreshListView) likes.findViewById(R.id.main_refresh_list)).getRefreshableView();
		waitUntil(() -> list.getAdapter().getCount() == 3);
		// Rows 1 and 2 hold the two likes, newest first: the comment like, then the post like.
		View commentLike = list.getAdapter().getView(1, null, list);
		assertTrue(text(commentLike, R.id.tv_name).startsWith("阿博"));
		assertEquals("楼主\" 我选面\"", text(commentLike, R.id.tv_type));
		View postLike = list.getAdapter().getView(2, null, list);
		assertEquals("主贴", text(postLike, R.id.tv_type));
		postLike.findViewById(R.id.likelist_ll_header_container).performClick();
		PersonalDataActivity profile = next(likes, PersonalDataActivity.class);
		// The profile gets the liker's uid, which the test compares as a string with the first
		// element returned by enroll.
		assertEquals(cy[0], "" + ((UserInfo) profile.getIntent().getSerializableExtra("userInfo")).getUid());

		// Measuring and laying out the list creates positioned children, so that getChildAt and
		// the touch coordinates in tap work; without this the list has no children to hit.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Sends a real touch to the list at the type text rather than calling performClick, so the
		// row's own handling runs as it would for a finger.
		tap(list, list.getChildAt(1).findViewById(R.id.tv_type));
		// The like list finishes with this code and the comment's id, which the detail screen uses
		// to go back to that comment.
		assertEquals(9915, shadowOf(likes).getResultCode());
		assertEquals(comment, shadowOf(likes).getResultIntent().getStringExtra("like_commentId"));
		returnTo(detail, likes);
	}

	/** Text and one picture from the device; the comment shows with its picture for every reader. */
	@Test
	public void commentWithAPicture() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String id = picturePost(bo, "楼下新开的面馆");
		signedIn("13800000001", "阿明");
		final PostDetailActivity detail = open(home(), "楼下新开的面馆");
		pickPicture(detail, R.id.fl_photo);
		type(detail, R.id.et_pop_colleague_comment, "牛肉面不错");
		click(detail, R.id.btn_pop_colleague_commit);
		final CommentListAdapter comments = comments(detail);
		waitUntil(() -> comments.getCommentCount() == 1);
		// A null convertView makes the adapter build a fresh row from its current data.
		View row = comments.getView(0, null, (ListView) detail.findViewById(R.id.lv_pop_colleague));
		assertEquals("牛肉面不错", text(row, R.id.tv_content));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_comment_pic).getVisibility());
		// Checks the picture reached the server as one media item of the stored comment, not just
		// the local row.
		CsCommon.Comment stored = fetchComments(bo, id, 1).get(0);
		assertEquals(1, stored.getMediasCount());
		assertEquals(1, postInfo(bo, id).getAttribute().getCommentCount());
	}

	/** A reply to someone's reply in a comment's thread names whom it answers. */
	@Test
	public void replyInACommentThread() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String[] cy = server().enroll("13800000003", DOMAIN_ID, "小慈");
		String id = picturePost(bo, "年假怎么休");
		String comment = comment(cy, id, "连着国庆休");
		reply(bo, comment, "好主意");
		signedIn("13800000001", "阿明");
		PostDetailActivity detail = open(home(), "年假怎么休");
		final CommentListAdapter comments = comments(detail);
		waitUntil(() -> comments.getCommentCount() == 1);
		View row = comments.getView(0, null, (ListView) detail.findViewById(R.id.lv_pop_colleague));
		// Tapping a reply inside the nested list opens the thread aimed at that reply's author, as
		// the hint then shows.
		viewWithText(row.findViewById(R.id.lv_nest_comment), "好主意").performClick();

		final ReplyCommentActivity thread = next(detail, ReplyCommentActivity.class);
		assertEquals("回复 阿博: ", ((TextView) thread.findViewById(R.id.et_pop_colleague_comment)).getHint().toString());
		final ListView replies = (ListView) thread.findViewById(R.id.lv_secondary_comment);
		// the thread as the server has it, before one replies
		waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
		type(thread, R.id.et_pop_colleague_comment, "我也这么想");
		click(thread, R.id.btn_pop_colleague_commit);
		waitUntil(() -> replies.getAdapter().getCount() == 2);
		assertEquals("阿明 回复 阿博: 我也这么想",
				text(replies.getAdapter().getView(1, null, replies), R.id.tv_comment));
		assertEquals(Activity.RESULT_OK, shadowOf(thread).getResultCode());
		// Three: the comment, the earlier reply and the new one, so the post's comment count
		// includes replies.
		assertEquals(3, postInfo(bo, id).getAttribute().getCommentCount());
	}

	/** A reply to a comment deleted meanwhile is refused (-5038) and the thread closes. */
	@Test
	public void aReplyToADeletedCommentIsRefused() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String id = picturePost(bo, "失物招领");
		String comment = comment(bo, id, "谁的钥匙");
		signedIn("13800000001", "阿明");
		PostDetailActivity detail = open(home(), "失物招领");
		final CommentListAdapter comments = comments(detail);
		waitUntil(() -> comments.getCommentCount() == 1);
		comments.getView(0, null, (ListView) detail.findViewById(R.id.lv_pop_colleague))
				.findViewById(R.id.iv_nest_comment).performClick();
		final ReplyCommentActivity thread = next(detail, ReplyCommentActivity.class);
		// The author deletes the comment on the server after the thread screen has opened, so the
		// screen still holds the stale comment.
		send(bo, GalbezaCs.CSCmd.CS_CMD_DELETE_COMMENT, GalbezaCs.CSReq.newBuilder()
				.setDeleteComment(GalbezaCs.CSDeleteCommentReq.newBuilder().setCommentid(comment)));
		type(thread, R.id.et_pop_colleague_comment, "是我的");
		click(thread, R.id.btn_pop_colleague_commit);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("该评论已被删除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> thread.isFinishing());
		// The refused reply must not have been counted.
		assertEquals(0, postInfo(bo, id).getAttribute().getCommentCount());
	}

	/** A comment's like counts for every reader once the batch goes out; a second tap takes it back. */
	@Test
	public void likeAndUnlikeAComment() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		final String id = picturePost(bo, "空调太冷");
		comment(bo, id, "调到26度");
		signedIn("13800000001", "阿明");
		PostDetailActivity detail = open(home(), "空调太冷");
		final CommentListAdapter comments = comments(detail);
		waitUntil(() -> comments.getCommentCount() == 1);
		View row = comments.getView(0, null, (ListView) detail.findViewById(R.id.lv_pop_colleague));
		row.findViewById(R.id.iv_like).performClick();
		assertEquals("1", text(row, R.id.tv_like_number));
		waitUntil(() -> fetchComments(bo, id, 1).get(0).getAttribute().getLikeCount() == 1);
		assertTrue(fetchComments(self(), id, 1).get(0).getAttribute().getIsLike());
		// Reuses the row built earlier; the second tap on its like icon must undo the like on the
		// server.
		row.findViewById(R.id.iv_like).performClick();
		waitUntil(() -> fetchComments(bo, id, 1).get(0).getAttribute().getLikeCount() == 0);
	}

	/** My comment's menu deletes it: gone from the screen and for every reader. */
	@Test
	public void deleteMyComment() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		final String id = picturePost(bo, "电梯又坏了");
		signedIn("13800000001", "阿明");
		// The comment is created as the signed-in user before the detail opens, so its menu offers
		// delete.
		comment(self(), id, "走楼梯吧");
		PostDetailActivity detail = open(home(), "电梯又坏了");
		final CommentListAdapter comments = comments(detail);
		waitUntil(() -> comments.getCommentCount() == 1);
		comments.getView(0, null, (ListView) detail.findViewById(R.id.lv_pop_colleague))
				.findViewById(R.id.tv_content).performClick();
		// For one's own comment the first menu item deletes, and the positive button confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> comments.getCommentCount() == 0);
		assertEquals("删除评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, fetchComments(bo, id, 1).size());
		assertEquals(0, postInfo(bo, id).getAttribute().getCommentCount());
	}

	/** Following a post is kept for its reader; a second tap unfollows. */
	@Test
	public void followAndUnfollowAPost() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		final String id = picturePost(bo, "下周搬工位");
		signedIn("13800000001", "阿明");
		PostDetailActivity detail = open(home(), "下周搬工位");
		final View header = header(detail);
		assertEquals("关注", text(header, R.id.tv_concern));
		header.findViewById(R.id.rl_concern_container).performClick();
		waitUntil(() -> "已关注".equals(text(header, R.id.tv_concern)));
		assertTrue(postInfo(self(), id).getAttribute().getIsFollow());
		// The follow count is read as the author, so it is the server's total rather than the
		// follower's own flag.
		assertEquals(1, postInfo(bo, id).getAttribute().getFollowCount());

		header.findViewById(R.id.rl_concern_container).performClick();
		waitUntil(() -> "关注".equals(text(header, R.id.tv_concern)));
		assertEquals("已取消关注该贴子", ShadowToast.getTextOfLatestToast());
		assertEquals(0, postInfo(bo, id).getAttribute().getFollowCount());
	}

	/**
	 * A share goes to the share service with the post's link, and so does a copied link; each is
	 * reported and counted on the post.
	 */
	@Test
	public void shareAPostOrCopyItsLink() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		final String id = picturePost(bo, "公司年会抽奖名单");
		signedIn("13800000001", "阿明");
		PostDetailActivity detail = open(home(), "公司年会抽奖名单");
		menu(detail, R.id.action_wechat_friend);
		String shared = UMServiceFactory.getUMSocialService("com.umeng.share").getShareContent();
		// The share link is built from the post id followed by the add time's last four digits,
		// zero-padded, then Base64 in the default charset. For example, a time of 1234567 gives
		// "4567" and a time of 42 gives "0042".
		int time = postInfo(bo, id).getContent().getAddTime();
		String link = TongshiApplication.SHARE_URL + Base64.getEncoder().encodeToString(
				(id + String.format("%04d", time % 10000)).getBytes());
		assertEquals("【同事APP】公司年会抽奖名单 " + link, shared);
		waitUntil(() -> postInfo(bo, id).getAttribute().getShareCount() == 1);

		// Copying the link counts as a second share of the same post.
		menu(detail, R.id.action_copy_url);
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the prefix is checked; the rest is the link already checked above.
		assertTrue(clipboard.getText().toString().startsWith("【同事APP】公司年会抽奖名单 "));
		assertEquals("已复制链接到剪切板", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> postInfo(bo, id).getAttribute().getShareCount() == 2);
	}

	/** The screen is saved to the gallery, and the screenshot counts as a share. */
	@Test
	public void saveAPostScreenshot() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		final String id = picturePost(bo, "今日菜单");
		signedIn("13800000001", "阿明");
		PostDetailActivity detail = open(home(), "今日菜单");
		menu(detail, R.id.action_screen_shot);
		waitUntil(() -> "图片已保存相册".equals(ShadowToast.getTextOfLatestToast()));
		File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TongShiApp");
		// Exactly one file is expected, so the folder must hold no earlier screenshots.
		assertEquals(1, gallery.listFiles().length);
		waitUntil(() -> postInfo(bo, id).getAttribute().getShareCount() == 1);
	}

	/** A post from its menu, a comment from its menu, a colleague from the profile: each with a reason. */
	@Test
	public void reportAPostACommentAndAUser() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String id = picturePost(bo, "推荐个理财产品");
		comment(bo, id, "稳赚不赔");
		signedIn("13800000001", "阿明");
		PostDetailActivity detail = open(home(), "推荐个理财产品");
		menu(detail, R.id.action_report);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

		// Clears the last toast; otherwise the next wait would match the success toast from the
		// post report at once.
		ShadowToast.reset();
		final CommentListAdapter comments = comments(detail);
		waitUntil(() -> comments.getCommentCount() == 1);
		comments.getView(0, null, (ListView) detail.findViewById(R.id.lv_pop_colleague))
				.findViewById(R.id.tv_content).performClick();
		// The first dialog opens the report choice for the comment, and the second picks a reason.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		// The post owner's avatar in the header opens that colleague's profile, where the user
		// report is made.
		header(detail).findViewById(R.id.iv_post_owner).performClick();
		PersonalDataActivity profile = next(detail, PersonalDataActivity.class);
		click(profile, R.id.tv_report);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** My post's menu deletes it: the detail screen closes, the feed drops it, readers find it gone. */
	@Test
	public void deleteMyPost() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		signedIn("13800000001", "阿明");
		// The post is created as the signed-in user, so the detail menu shows delete.
		final String id = picturePost(self(), "发错群了");
		HomeActivity home = home();
		final PostDetailActivity detail = open(home, "发错群了");
		menu(detail, R.id.action_delete);
		// This confirmation dialog deletes on its negative button, unlike the comment dialog,
		// which uses the positive one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> detail.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The deleted id travels back to home in the "delete" extra, so the feed can drop it.
		assertEquals(id, shadowOf(detail).getResultIntent().getStringExtra("delete"));
		returnTo(home, detail);
		final PullToRefreshListView feed = feed(home, 1);
		// The feed ends up empty because this post was the only one.
		waitUntil(() -> titles(feed).isEmpty());
		// Another reader fetching the deleted post's comments gets error -5027 from the server.
		assertEquals(-5027, request(bo, GalbezaCs.CSCmd.CS_CMD_FETCH_COMMENT_LIST, GalbezaCs.CSReq.newBuilder()
				.setFetchCommentList(GalbezaCs.CSFetchCommentReq.newBuilder().setPostid(id).setTargetType(1)))
				.getRspHeader().getErrorCode());
	}

	/** Someone else's post offers a report but no delete, and the server refuses to delete it. */
	@Test
	public void deletingSomeoneElsesPostIsRefused() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String id = picturePost(bo, "别删我的帖");
		signedIn("13800000001", "阿明");
		PostDetailActivity detail = open(home(), "别删我的帖");
		click(detail, R.id.right_btn);
		Menu items = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		assertTrue(!items.findItem(R.id.action_delete).isVisible());
		assertTrue(items.findItem(R.id.action_report).isVisible());
		// Bypasses the hidden menu item and asks the server directly; it answers -5003.
		assertEquals(-5003, request(self(), GalbezaCs.CSCmd.CS_CMD_DELETE_POST, GalbezaCs.CSReq.newBuilder()
				.setDeletePost(GalbezaCs.CSDeletePostReq.newBuilder().setPostid(id))).getRspHeader().getErrorCode());
		// The title is still readable, so the refused delete changed nothing.
		assertEquals("别删我的帖", postInfo(bo, id).getContent().getTitle());
	}

	/** The detail screen's header: the post with its like, follow and comment counts. */
	private static View header(PostDetailActivity detail) {
		// Row 0 of the detail list is its header view, because the list's adapter puts headers
		// ahead of the comments.
		ListView lines = (ListView) detail.findViewById(R.id.lv_pop_colleague);
		return lines.getAdapter().getView(0, null, lines);
	}

	private static CommentListAdapter comments(PostDetailActivity detail) {
		ListView lines = (ListView) detail.findViewById(R.id.lv_pop_colleague);
		// The list's adapter wraps the comment adapter in a HeaderViewListAdapter; the cast fails
		// if the list has no header.
		return (CommentListAdapter) ((HeaderViewListAdapter) lines.getAdapter()).getWrappedAdapter();
	}

	/** Taps an item of the detail screen's menu (the title bar's right button). */
	private void menu(PostDetailActivity detail, int item) {
		click(detail, R.id.right_btn);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Fails early if the item is hidden, instead of clicking an item a reader could not reach.
		assertTrue(menu.getMenu().findItem(item).isVisible());
		// Calls the menu's listener directly, since the shadow popup has no real item to tap.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		// Runs the work the listener posted to the main thread before the caller checks toasts or
		// dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A post in the company's plate 1 with one picture, uploaded as the app uploads one. */
	private String picturePost(String[] author, String title) {
		// The body is the title plus a suffix; the picture is an uploaded image whose metadata
		// states 64 by 96 pixels and size 1.
		return publish(author, COMPANY, 1, title, title + "，大家看看", CsCommon.ImageInfo.newBuilder()
				.setImageId(upload(author)).setWidth(64).setHeight(96).setSize(1).build());
	}

	private void like(String[] who, GalbezaCs.CSCmd cmd, String id) {
		GalbezaCs.CSReq.Builder req = GalbezaCs.CSReq.newBuilder();
		// Any command other than liking posts is sent as a comment like.
		if (cmd == GalbezaCs.CSCmd.CS_CMD_LIKE_POSTS) {
			req.setLikePosts(GalbezaCs.CSLikePostsReq.newBuilder().addPostids(id));
		} else {
			req.setLikeComments(GalbezaCs.CSLikeCommentsReq.newBuilder().addCommentids(id));
		}
		send(who, cmd, req);
	}

	/** The comments on a post (target type 1) or the replies to a comment (2), as this colleague reads them. */
	private List<CsCommon.Comment> fetchComments(String[] reader, String id, int targetType) {
		// Takes the list straight from the response; with target type 2 the id is a comment id
		// rather than a post id.
		return send(reader, GalbezaCs.CSCmd.CS_CMD_FETCH_COMMENT_LIST, GalbezaCs.CSReq.newBuilder()
				.setFetchCommentList(GalbezaCs.CSFetchCommentReq.newBuilder().setPostid(id).setTargetType(targetType)))
				.getFetchCommentList().getListsList();
	}

	/** A finger's tap on a view in a row of the list. */
	private static void tap(ListView list, View view) {
		// Starts from the view's centre in its own coordinates.
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		// Adds each ancestor's left and top up to the list, giving the centre in list coordinates.
		// The view must sit inside the list, or the walk runs past it. For example, a 100 by 40
		// view at left 20 in a row whose top is 60 gives x = 50 + 20 = 70 and y = 20 + 60 = 80.
		for (View each = view; each != list; each = (View) each.getParent()) {
			x += each.getLeft();
			y += each.getTop();
		}
		long now = SystemClock.uptimeMillis();
		// Sends down and up at the same point 50 ms apart, short enough to count as a tap, not a
		// long press.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advances the main looper past the tap timeout, so the click the list schedules after a
		// tap has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 50));
	}

	/** The view under this one that shows this text. */
	private static View viewWithText(View view, String text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches text that contains the given text, ignoring case, so the
		// first match is returned.
		view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(text, !found.isEmpty());
		return found.get(0);
	}
}
