package com.cyroria.tongshi.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyroria.tongshi.AppTestCase;
import com.cyroria.tongshi.activities.AdvWebViewActivity;
import com.cyroria.tongshi.activities.BookCallBackActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.ImagePagerActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.PostPublishActivity;
import com.cyroria.tongshi.activities.SectionPostListActivity;
import com.cyroria.tongshi.adapters.CommentListAdapter;
import com.cyroria.tongshi.adapters.HotCommentListAdapter;
import com.cyroria.tongshi.adapters.PostListAdapter;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.PostFlowDao;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.widget.DiscoveryItemView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milelix.tongshi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;



import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

/**
 * Each test builds its own world on the server, so the order of the tests does not matter; the
 * helpers below turn the list and dialog views into titles, rows and items to assert on.
 */
public class FeedTest extends AppTestCase {

	/**
	 * Group id used for the company feed's posts; the publish screen opened from a pinned post
	 * carries it back as its group_id extra.
	 */
	private static final int COMPANY = 1;
	/**
	 * Group id of the open community; its posts land in a section by publish's next argument: 91
	 * shows under the section titled 职场, 93 under 劳动法咨询, 11 under neither of those.
	 */
	private static final int OPEN = 900;

	@Test
	public void companyFeedByStrategy() {
		// The older post gets the only comment, so tab 1 lists it first although tab 2, newest
		// first, lists it second, and tab 3 shows it alone.
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String older = publish(bo, COMPANY, 1, "周五聚餐去哪", "大家推荐一下");
		publish(bo, COMPANY, 0, "", "新来的咖啡机真好用");
		comment(bo, older, "火锅吧");
		signedIn("13800000001", "阿明");
		HomeActivity home = home();

		final PullToRefreshListView latestReply = feed(home, 1);
		waitForRows(latestReply, 2);
		assertEquals("[周五聚餐去哪, 新来的咖啡机真好用]", titles(latestReply).toString());
		// The comment count column of the older post's row counts the single comment added above.
		assertEquals("1", text(row(latestReply, "周五聚餐去哪"), R.id.post_list_tv_comment_num));
		PullToRefreshListView latestPublished = feed(home, 2);
		waitForRows(latestPublished, 2);
		assertEquals("[新来的咖啡机真好用, 周五聚餐去哪]", titles(latestPublished).toString());
		PullToRefreshListView hot = feed(home, 3);
		waitForRows(hot, 1);
		assertEquals("[周五聚餐去哪]", titles(hot).toString());
		// Each feed is kept for the next start: its posts in their order.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Storing the feed runs apart from showing its rows, so this polls until both rows
				// under strategy 2 (the same number as the latest-published tab here) are written
				// before their order by Position is read; index 1 is the older post.
				return DatabaseManager.getPostFlowDao().queryBuilder()
						.where(PostFlowDao.Properties.Strategy.eq(2)).orderAsc(PostFlowDao.Properties.Position)
						.list().size() == 2;
			}
		});
		assertEquals(older, DatabaseManager.getPostFlowDao().queryBuilder()
				.where(PostFlowDao.Properties.Strategy.eq(2)).orderAsc(PostFlowDao.Properties.Position)
				.list().get(1).getPostId());
	}

	/** A page is 20 posts: pulling up appends the older ones; a refresh starts again from the newest. */
	@Test
	public void olderPageAppendedAndRefreshKeepsOrder() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		// 25 posts are one full page of 20 plus 5: the first page runs from 第25条 down to 第6条, and
		// the adapter still reports more.
		for (int i = 1; i <= 25; i++) {
			publish(bo, COMPANY, 0, "", "第" + i + "条");
		}
		signedIn("13800000001", "阿明");
		final PullToRefreshListView list = feed(home(), 2);
		waitForRows(list, 20);
		List<String> first = titles(list);
		assertEquals("第25条", first.get(0));
		assertEquals("第6条", first.get(19));
		assertTrue(((PostListAdapter) adapter(list)).hasMore());

		// Pulling from the end asks for the next page; the 5 older posts are appended after the
		// unchanged first 20 and the adapter then reports no more.
		pull(list, PullToRefreshBase.Mode.PULL_FROM_END);
		waitForRows(list, 25);
		List<String> all = titles(list);
		assertEquals(first, all.subList(0, 20));
		assertEquals("[第5条, 第4条, 第3条, 第2条, 第1条]", all.subList(20, 25).toString());
		assertTrue(!((PostListAdapter) adapter(list)).hasMore());

		// After a new post a refresh puts it at the head, so the old rows 0..18 now sit at 1..19.
		publish(bo, COMPANY, 0, "", "第26条");
		pull(list, PullToRefreshBase.Mode.PULL_FROM_START);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(list).get(0).equals("第26条");
			}
		});
		assertEquals(all.subList(0, 19), titles(list).subList(1, 20));
	}

	/**
	 * Pinned posts go to the head of the rows at the next refresh after they arrive (they come in
	 * their own request, beside the first page's).
	 */
	private void refreshWithPinnedPosts(PullToRefreshListView list) {
		// Waits until at least one pinned post is stored, then refreshes; refreshing before that
		// would leave the rows without them.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DatabaseManager.getTopPostDao().count() > 0;
			}
		});
		pull(list, PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/** A pull at the start or, as scrolling to the last row does, at the end of the list. */
	private void pull(PullToRefreshListView list, PullToRefreshBase.Mode end) {
		// The chosen mode is set only for the setRefreshing call, so the pull starts at that end,
		// and the list's own mode comes back at once for any later pull.
		PullToRefreshBase.Mode mode = list.getMode();
		list.setMode(end);
		list.setRefreshing();
		list.setMode(mode);
	}

	/** Pinned posts head the company feed, the ad sits at its place; each opens what it names. */
	@Test
	public void openAnAdOrAPinnedPost() {
		// One post so the feed has rows; the refresh that follows adds the pinned posts and the
		// ad.
		publish(server().enroll("13800000002", DOMAIN_ID, "阿博"), COMPANY, 0, "", "咖啡机修好了");
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		final PullToRefreshListView list = feed(home, 1);
		waitForRows(list, 1);
		refreshWithPinnedPosts(list);
		// The ad row is found by its button; its text is read from the root of the button's view
		// tree, where the ad's text view also is.
		assertEquals("食堂本周菜单已更新", text(shown(list, R.id.btn_adv, null).getRootView(), R.id.tv_complex_adv));
		View pinned = shown(list, R.id.tv_top_post, "来发个帖子介绍一下自己吧");

		// A tap on this pinned post opens the publish screen for the company group, section 0,
		// titled 北风新话题.
		pinned.performClick();
		PostPublishActivity publish = next(home, PostPublishActivity.class);
		assertEquals(COMPANY, publish.getIntent().getIntExtra("group_id", -1));
		assertEquals(0, publish.getIntent().getIntExtra("section_id", -1));
		assertEquals("北风新话题", publish.getTitle().toString());

		// The ad opens its page a moment after the tap, from the row the list shows then.
		shown(list, R.id.btn_adv, null).performClick();
		AdvWebViewActivity web = next(home, AdvWebViewActivity.class);
		assertEquals(server().baseUrl() + "/pages/menu", shadowOf((WebView) web.findViewById(R.id.pb_web_view)).getLastLoadedUrl());
	}

	/** A pinned post's page opens in the app; its link can be copied and the share is reported. */
	@Test
	public void openAWebPage() {
		// Nothing is published: after the refresh the pinned posts alone are searched for the one
		// to open.
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		final PullToRefreshListView list = feed(home, 1);
		refreshWithPinnedPosts(list);
		shown(list, R.id.tv_top_post, "新同事必读：社区公约").performClick();
		AdvWebViewActivity web = next(home, AdvWebViewActivity.class);
		String url = server().baseUrl() + "/pages/rules";
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.pb_web_view)).getLastLoadedUrl());

		// The right-hand button opens a popup menu; its copy item must be visible to be chosen.
		click(web, R.id.right_text);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(menu.getMenu().findItem(R.id.action_copy_url).isVisible());
		// The copy item's click is sent straight to the menu's registered listener.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_copy_url));
		ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clipboard.getText().toString();
		// The copied text must start with the app's prefix and end with a space and the page URL;
		// the assertion prints the text if not.
		assertTrue(copied, copied.startsWith("【同事APP】") && copied.endsWith(" " + url));
		assertEquals("已复制链接到剪切板", ShadowToast.getTextOfLatestToast());
	}

	/** The company's liked comments, most liked first, each quoting its post, which a tap opens. */
	@Test
	public void browseHotComments() {
		// Likes give the comment most 2 and liked 1, and the third comment none; the hot list then
		// holds 2 comments, most liked first.
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String[] cy = server().enroll("13800000003", DOMAIN_ID, "小慈");
		String id = publish(bo, COMPANY, 1, "加班餐标准", "大家觉得多少合适");
		String liked = comment(cy, id, "至少管饱");
		String most = comment(bo, id, "三十起步");
		comment(cy, id, "没人点赞的评论");
		like(bo, liked);
		like(bo, most);
		like(cy, most);
		signedIn("13800000001", "阿明");
		HomeActivity home = home();

		PullToRefreshListView list = null;
		// The home screen holds several pull lists; the hot comments one is picked by its
		// adapter's type, the last match winning.
		for (PullToRefreshListView each : lists(home.getWindow().getDecorView())) {
			if (adapter(each) instanceof HotCommentListAdapter) {
				list = each;
			}
		}
		final HotCommentListAdapter hot = (HotCommentListAdapter) adapter(list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hot.getCommentCount() == 2;
			}
		});
		// Rows are built straight from the adapter, so their content is checked without laying out
		// the list.
		View first = hot.getView(0, null, list.getRefreshableView());
		assertEquals("三十起步", text(first, R.id.tv_content));
		assertEquals("2", text(first, R.id.tv_like_number));
		assertEquals("加班餐标准", text(first, R.id.tv_quote));
		assertEquals("至少管饱", text(hot.getView(1, null, list.getRefreshableView()), R.id.tv_content));

		// A tap on the quoted post opens its detail, the post id passed as the "post" extra.
		first.findViewById(R.id.tv_quote).performClick();
		PostDetailActivity detail = next(home, PostDetailActivity.class);
		assertEquals(id, detail.getIntent().getStringExtra("post"));
	}

	/** The open community's sections, in their areas; the first of an area has no line above. */
	@Test
	public void browseSections() {
		signedIn("13800000001", "阿明");
		List<DiscoveryItemView> sections = sections(home());
		List<String> titles = new ArrayList<>();
		for (DiscoveryItemView item : sections) {
			titles.add(text(item, R.id.item_disc_title));
		}
		assertEquals("[八卦, 劳动法咨询, 吃喝, 职场]", titles.toString());
		// The line above an item is hidden only where an area starts: items 0 and 2 begin areas,
		// item 1 follows in the first one.
		assertEquals(View.INVISIBLE, sections.get(0).findViewById(R.id.item_disc_line).getVisibility());
		assertEquals(View.VISIBLE, sections.get(1).findViewById(R.id.item_disc_line).getVisibility());
		assertEquals(View.INVISIBLE, sections.get(2).findViewById(R.id.item_disc_line).getVisibility());
	}

	/**
	 * A section's feed: its name, its intro with the counts, its posts, and the publish button;
	 * its ad opens the publish screen of that section.
	 */
	@Test
	public void browseASectionsFeed() {
		// Two posts in section 91 and one in 11, with a comment on the first: the 职场 feed shows
		// just the two, counted as 2 posts and 1 comment.
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String first = publish(bo, OPEN, 91, "", "年终奖发了吗");
		publish(bo, OPEN, 91, "", "试用期能请年假吗");
		publish(bo, OPEN, 11, "", "别的版块的帖子");
		comment(bo, first, "还没有");
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		section(sections(home), "职场").performClick();

		SectionPostListActivity feed = next(home, SectionPostListActivity.class);
		assertEquals("职场", feed.getTitle().toString());
		assertEquals(View.VISIBLE, feed.findViewById(R.id.right_btn).getVisibility());
		PullToRefreshListView list = (PullToRefreshListView) feed.findViewById(R.id.main_refresh_list);
		waitForRows(list, 2);
		assertEquals("[年终奖发了吗, 试用期能请年假吗]", titles(list).toString());
		assertEquals("跨公司交流", text(feed.getWindow().getDecorView(), R.id.tv_section_desc));
		// shown waits for the count view with exactly this text, so the assert then only reads the
		// same view again.
		assertEquals("2个帖子  1条评论", text(shown(list, R.id.tv_section_count, "2个帖子  1条评论"), R.id.tv_section_count));

		// The section's ad opens the publish screen of that section, titled with its name.
		shown(list, R.id.btn_adv, null).performClick();
		PostPublishActivity publish = next(feed, PostPublishActivity.class);
		assertEquals("职场新话题", publish.getTitle().toString());
	}

	/** A post of a consulting section offers a call or a call back, booked with name and number. */
	@Test
	public void callOrBookAConsultation() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		publish(bo, OPEN, 93, "", "被辞退有补偿吗");
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		section(sections(home), "劳动法咨询").performClick();
		SectionPostListActivity feed = next(home, SectionPostListActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) feed.findViewById(R.id.main_refresh_list);
		waitForRows(list, 1);
		// The tap goes to the row's inner item view, which carries the click listener the feed
		// uses.
		row(list, "被辞退有补偿吗").findViewById(R.id.ll_post_item).performClick();
		PostDetailActivity detail = next(feed, PostDetailActivity.class);

		// The phone button opens a dialog whose items are found by their titles, as sections are.
		click(detail, R.id.iv_phone_btn);
		section(items(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()), "联系我们").performClick();
		// The dial intent is read from the detail's started activities, since it opens no app
		// screen to pick up with next.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		click(detail, R.id.iv_phone_btn);
		section(items(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()), "预约回电").performClick();
		final BookCallBackActivity book = next(detail, BookCallBackActivity.class);
		assertEquals("留下称呼和电话，律师会在一个工作日内回电。", text(book.getWindow().getDecorView(), R.id.tv_desc));
		// The form is filled as a user would: name, sex from the dialog's item 1, number, then
		// submit.
		type(book, R.id.et_book_name, "王");
		click(book, R.id.tv_sex);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(book, R.id.et_book_number, "13900000000");
		click(book, R.id.btn_regist);
		// The booking is answered asynchronously; the screen finishes only then, and the toast
		// shown with it is checked after.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return book.isFinishing();
			}
		});
		assertEquals("您的预约已收到，我们的顾问会尽快联系您!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Polls until the container holds section items, then collects them again, so the returned
	 * list is taken from the filled container.
	 */
	private List<DiscoveryItemView> sections(final HomeActivity home) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !items(home.findViewById(R.id.ll_container)).isEmpty();
			}
		});
		return items(home.findViewById(R.id.ll_container));
	}

	/**
	 * A post's picture opens full screen at its middle size; the original loads on request; a long
	 * press saves it to the gallery or reports it.
	 */
	@Test
	public void viewSaveAndReportAnImage() throws Exception {
		// The image is declared 1280x1920 with size 2048, which the pager shows as 2M on its
		// original-size button.
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String image = upload(bo);
		publish(bo, COMPANY, 1, "工位新绿植", "看图", CsCommon.ImageInfo.newBuilder()
				.setImageId(image).setWidth(1280).setHeight(1920).setSize(2048).build());
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		PostDetailActivity detail = open(home, "工位新绿植");
		// The picture grid is one row of the detail list, found once the list is laid out.
		GridView photos = (GridView) shown((ListView) detail.findViewById(R.id.lv_pop_colleague), R.id.noScrollgridview, null);
		assertEquals(1, photos.getAdapter().getCount());
		// performItemClick needs a view for the item, so one is built from the grid's own adapter.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);

		ImagePagerActivity pager = next(detail, ImagePagerActivity.class);
		final TextView original = (TextView) pager.findViewById(R.id.bt_photo_size);
		// The original-size button appears only after the middle-size picture is shown.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return original.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("查看原图(2M)", original.getText().toString());
		// Loading the original hides the button; the stored media for the post then points at the
		// CDN base plus the image id without its _150x150 part.
		original.performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return original.getVisibility() == View.GONE;
			}
		});
		assertEquals(TongshiApplication.CDN_BASE_URL + image.replace("_150x150", ""),
				MediaManager.getMediasById(detail.getIntent().getStringExtra("post")).get(0).getSrcMediaId());

		// A long press offers a dialog: item 0 saves to the gallery, item 1 reports the picture.
		longPress(pager.findViewById(R.id.image));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TongShiApp");
		// The saved picture is the one file in the app's gallery folder.
		assertEquals(1, gallery.listFiles().length);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		longPress(pager.findViewById(R.id.image));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "举报成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Down at now, then the main looper is advanced past the long-press timeout so the view's
	 * pending long-press check fires, then up at the current time with the same down time, as one
	 * gesture needs.
	 */
	private void longPress(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/**
	 * Depth first in layout order: an item is collected without searching inside it, any other
	 * group is searched child by child.
	 */
	private static List<DiscoveryItemView> items(View view) {
		List<DiscoveryItemView> found = new ArrayList<>();
		if (view instanceof DiscoveryItemView) {
			found.add((DiscoveryItemView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(items(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	/**
	 * First item whose title text matches exactly; none matching fails with the title in the
	 * message.
	 */
	private static DiscoveryItemView section(List<DiscoveryItemView> items, String title) {
		for (DiscoveryItemView item : items) {
			if (text(item, R.id.item_disc_title).equals(title)) {
				return item;
			}
		}
		throw new AssertionError("no item " + title);
	}

	/**
	 * Likes the comment as that colleague over the protocol, not through the app.
	 */
	private void like(String[] who, String commentId) {
		send(who, GalbezaCs.CSCmd.CS_CMD_LIKE_COMMENTS, GalbezaCs.CSReq.newBuilder()
				.setLikeComments(GalbezaCs.CSLikeCommentsReq.newBuilder().addCommentids(commentId)));
	}

	/** A post opens with its title, text and counts, and its comments by floor. */
	@Test
	public void readAPostWithItsComments() {
		// The non-author comments first, so floor 1 is labelled 1楼 and the author's comment 楼主.
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String[] cy = server().enroll("13800000003", DOMAIN_ID, "小慈");
		final String id = publish(bo, COMPANY, 1, "年会节目征集", "报名找行政");
		comment(cy, id, "我报个相声");
		comment(bo, id, "欢迎欢迎");
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		PostDetailActivity detail = open(home, "年会节目征集");
		ListView lines = (ListView) detail.findViewById(R.id.lv_pop_colleague);
		assertEquals("报名找行政", ((TextView) shown(lines, R.id.tv_content, "报名找行政")).getText().toString());
		// The view count reads 1, the app's own colleague having opened the post.
		assertEquals("1", text(shown(lines, R.id.tv_view_num, null), R.id.tv_view_num));
		assertEquals("2", ((TextView) shown(lines, R.id.tv_comments_count, null)).getText().toString());
		// The detail list wraps its comment adapter with header rows; the wrapped adapter is
		// reached to count and build comment rows.
		final CommentListAdapter comments = (CommentListAdapter) ((HeaderViewListAdapter) lines.getAdapter()).getWrappedAdapter();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return comments.getCommentCount() == 2;
			}
		});
		View first = comments.getView(0, null, lines);
		assertEquals("我报个相声", text(first, R.id.tv_content));
		assertEquals("1楼", text(first, R.id.tv_floor));
		assertEquals("小慈", text(first, R.id.tv_nickname));
		assertEquals("楼主", text(comments.getView(1, null, lines), R.id.tv_floor));

		// The view is reported in the next batch and counted on the server.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Asked as another colleague, so the number is the server's own count.
				return postInfo(cy, id).getAttribute().getViewCount() == 1;
			}
		});
	}

	/** A post deleted by its author meanwhile closes its screen, and the feed drops it. */
	@Test
	public void aPostThatIsGoneLeavesTheDetailScreen() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String id = publish(bo, COMPANY, 1, "这条要删", "手滑发错了");
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		final PullToRefreshListView list = feed(home, 1);
		waitForRows(list, 1);
		// The author deletes the post after the feed shows it, so the row is still there to tap
		// while the server has the post no more.
		send(bo, GalbezaCs.CSCmd.CS_CMD_DELETE_POST, GalbezaCs.CSReq.newBuilder()
				.setDeletePost(GalbezaCs.CSDeletePostReq.newBuilder().setPostid(id)));
		row(list, "这条要删").findViewById(R.id.ll_post_item).performClick();

		final PostDetailActivity detail = next(home, PostDetailActivity.class);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("该帖子已被删除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Before the dialog is dismissed the detail already holds result code 9906 and the post id
		// under "delete".
		assertEquals(9906, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		assertEquals(id, result.getStringExtra("delete"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		});

		// The detail's result is handed to the home screen, which then drops the row, leaving no
		// post rows.
		shadowOf(home).receiveResult(detail.getIntent(), 9906, result);
		waitForRows(list, 0);
	}

	/** The view with this id (and text, unless null) in the rows the list shows. */
	private View shown(PullToRefreshListView list, int id, String text) {
		return shown(list.getRefreshableView(), id, text);
	}

	/**
	 * Each poll measures and lays the list out at 480x1600 so its rows exist as children; only
	 * those children are searched. A null text matches any view with the id; a given text requires
	 * the view to be a TextView. The one-element array lets the callable hand back the view it
	 * found.
	 */
	private View shown(final ListView rows, final int id, final String text) {
		final View[] found = new View[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
				rows.layout(0, 0, 480, 1600);
				for (int i = 0; i < rows.getChildCount() && found[0] == null; i++) {
					View view = rows.getChildAt(i).findViewById(id);
					if (view != null && (text == null || ((TextView) view).getText().toString().equals(text))) {
						found[0] = view;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * Polls for the exact count, so 0 waits until the list has no post rows.
	 */
	private void waitForRows(final PullToRefreshListView list, final int count) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return postRows(list).size() == count;
			}
		});
	}
}
