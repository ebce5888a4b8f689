package com.cyroria.tongshi.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyroria.tongshi.AppTestCase;
import com.cyroria.tongshi.activities.AdvWebViewActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.PostPublishActivity;
import com.cyroria.tongshi.adapters.CommentListAdapter;
import com.cyroria.tongshi.adapters.HotCommentListAdapter;
import com.cyroria.tongshi.adapters.PostListAdapter;
import com.cyroria.tongshi.entity.Post;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milelix.tongshi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public class FeedTest extends AppTestCase {

	private static final int COMPANY = 1;

	@Test
	public void companyFeedByStrategy() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String older = publish(bo, COMPANY, 1, "周五聚餐去哪", "大家推荐一下");
		publish(bo, COMPANY, 0, "", "新来的咖啡机真好用");
		comment(bo, older, "火锅吧");
		signedIn("13800000001", "阿明");
		HomeActivity home = home();

		final PullToRefreshListView latestReply = feed(home, 1);
		waitForRows(latestReply, 2);
		assertEquals("[周五聚餐去哪, 新来的咖啡机真好用]", titles(latestReply).toString());
		assertEquals("1", text(row(latestReply, "周五聚餐去哪"), R.id.post_list_tv_comment_num));
		PullToRefreshListView latestPublished = feed(home, 2);
		waitForRows(latestPublished, 2);
		assertEquals("[新来的咖啡机真好用, 周五聚餐去哪]", titles(latestPublished).toString());
		PullToRefreshListView hot = feed(home, 3);
		waitForRows(hot, 1);
		assertEquals("[周五聚餐去哪]", titles(hot).toString());
	}

	/** A page is 20 posts: pulling up appends the older ones; a refresh starts again from the newest. */
	@Test
	public void olderPageAppendedAndRefreshKeepsOrder() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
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

		pull(list, PullToRefreshBase.Mode.PULL_FROM_END);
		waitForRows(list, 25);
		List<String> all = titles(list);
		assertEquals(first, all.subList(0, 20));
		assertEquals("[第5条, 第4条, 第3条, 第2条, 第1条]", all.subList(20, 25).toString());
		assertTrue(!((PostListAdapter) adapter(list)).hasMore());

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

	/** A pull at the start or, as scrolling to the last row does, at the end of the list. */
	private void pull(PullToRefreshListView list, PullToRefreshBase.Mode end) {
		PullToRefreshBase.Mode mode = list.getMode();
		list.setMode(end);
		list.setRefreshing();
		list.setMode(mode);
	}

	/** Pinned posts head the company feed, the ad sits at its place; each opens what it names. */
	@Test
	public void openAnAdOrAPinnedPost() {
		publish(server().enroll("13800000002", DOMAIN_ID, "阿博"), COMPANY, 0, "", "咖啡机修好了");
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		final PullToRefreshListView list = feed(home, 1);
		waitForRows(list, 1);
		pull(list, PullToRefreshBase.Mode.PULL_FROM_START);
		final View ad = shown(list, R.id.btn_adv, null);
		assertEquals("食堂本周菜单已更新", text(ad.getRootView(), R.id.tv_complex_adv));
		View pinned = shown(list, R.id.tv_top_post, "来发个帖子介绍一下自己吧");

		pinned.performClick();
		PostPublishActivity publish = next(home, PostPublishActivity.class);
		assertEquals(COMPANY, publish.getIntent().getIntExtra("group_id", -1));
		assertEquals(0, publish.getIntent().getIntExtra("section_id", -1));
		assertEquals("北风新话题", publish.getTitle().toString());

		ad.performClick();
		AdvWebViewActivity web = next(home, AdvWebViewActivity.class);
		assertEquals(server().baseUrl() + "/pages/menu", shadowOf((WebView) web.findViewById(R.id.pb_web_view)).getLastLoadedUrl());
	}

	/** A pinned post's page opens in the app; its link can be copied and the share is reported. */
	@Test
	public void openAWebPage() {
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		final PullToRefreshListView list = feed(home, 1);
		pull(list, PullToRefreshBase.Mode.PULL_FROM_START);
		shown(list, R.id.tv_top_post, "新同事必读：社区公约").performClick();
		AdvWebViewActivity web = next(home, AdvWebViewActivity.class);
		String url = server().baseUrl() + "/pages/rules";
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.pb_web_view)).getLastLoadedUrl());

		click(web, R.id.right_text);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(menu.getMenu().findItem(R.id.action_copy_url).isVisible());
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_copy_url));
		ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clipboard.getText().toString();
		assertTrue(copied, copied.startsWith("【同事APP】") && copied.endsWith(" " + url));
		assertEquals("已复制链接到剪切板", ShadowToast.getTextOfLatestToast());
	}

	/** The company's liked comments, most liked first, each quoting its post, which a tap opens. */
	@Test
	public void browseHotComments() {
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
		View first = hot.getView(0, null, list.getRefreshableView());
		assertEquals("三十起步", text(first, R.id.tv_content));
		assertEquals("2", text(first, R.id.tv_like_number));
		assertEquals("加班餐标准", text(first, R.id.tv_quote));
		assertEquals("至少管饱", text(hot.getView(1, null, list.getRefreshableView()), R.id.tv_content));

		first.findViewById(R.id.tv_quote).performClick();
		PostDetailActivity detail = next(home, PostDetailActivity.class);
		assertEquals(id, detail.getIntent().getStringExtra("post"));
	}

	private void like(String[] who, String commentId) {
		send(who, GalbezaCs.CSCmd.CS_CMD_LIKE_COMMENTS, GalbezaCs.CSReq.newBuilder()
				.setLikeComments(GalbezaCs.CSLikeCommentsReq.newBuilder().addCommentids(commentId)));
	}

	/** A post opens with its title, text and counts, and its comments by floor. */
	@Test
	public void readAPostWithItsComments() {
		String[] bo = server().enroll("13800000002", DOMAIN_ID, "阿博");
		String[] cy = server().enroll("13800000003", DOMAIN_ID, "小慈");
		final String id = publish(bo, COMPANY, 1, "年会节目征集", "报名找行政");
		comment(cy, id, "我报个相声");
		comment(bo, id, "欢迎欢迎");
		signedIn("13800000001", "阿明");
		HomeActivity home = home();
		PullToRefreshListView list = feed(home, 1);
		waitForRows(list, 1);
		row(list, "年会节目征集").findViewById(R.id.ll_post_item).performClick();

		PostDetailActivity detail = next(home, PostDetailActivity.class);
		ListView lines = (ListView) detail.findViewById(R.id.lv_pop_colleague);
		assertEquals("报名找行政", ((TextView) shown(lines, R.id.tv_content, "报名找行政")).getText().toString());
		assertEquals("1", text(shown(lines, R.id.tv_view_num, null), R.id.tv_view_num));
		assertEquals("2", ((TextView) shown(lines, R.id.tv_comments_count, null)).getText().toString());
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
				return postInfo(id).getAttribute().getViewCount() == 1;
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

		shadowOf(home).receiveResult(detail.getIntent(), 9906, result);
		waitForRows(list, 0);
	}

	/** The post as another colleague fetches it now. */
	private CsCommon.Post postInfo(String id) {
		String[] reader = server().enroll("13800000009", DOMAIN_ID, "阿读");
		return send(reader, GalbezaCs.CSCmd.CS_CMD_FETCH_POST_INFO, GalbezaCs.CSReq.newBuilder()
				.setFetchPostsinfo(GalbezaCs.CSFetchPostsInfoReq.newBuilder().addPostids(id)))
				.getFetchPostsinfo().getPosts(0);
	}

	private String comment(String[] who, String postId, String content) {
		return send(who, GalbezaCs.CSCmd.CS_CMD_COMMENT, GalbezaCs.CSReq.newBuilder().setComment(
				GalbezaCs.CSCommentReq.newBuilder().setPostid(postId).setContent(content).setDomainId(DOMAIN_ID)
						.setTargetType(1))).getComment().getCommentid();
	}

	/** The list of the home feed tab with this strategy (1 latest reply, 2 latest published, 3 hot). */
	private PullToRefreshListView feed(HomeActivity home, int strategy) {
		for (PullToRefreshListView list : lists(home.getWindow().getDecorView())) {
			ListAdapter adapter = list.getRefreshableView().getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof PostListAdapter && ((PostListAdapter) adapter).getStrategy() == strategy) {
				return list;
			}
		}
		throw new AssertionError("no feed with strategy " + strategy);
	}

	private static List<PullToRefreshListView> lists(View view) {
		List<PullToRefreshListView> found = new ArrayList<>();
		if (view instanceof PullToRefreshListView) {
			found.add((PullToRefreshListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(lists(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	private static ListAdapter adapter(PullToRefreshListView list) {
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The rows of plain posts, as the list binds them. */
	private static List<View> postRows(PullToRefreshListView list) {
		ListAdapter adapter = adapter(list);
		ListView view = list.getRefreshableView();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item.getClass() == Post.class) {
				rows.add(adapter.getView(i, null, view));
			}
		}
		return rows;
	}

	private static List<String> titles(PullToRefreshListView list) {
		List<String> titles = new ArrayList<>();
		for (View row : postRows(list)) {
			titles.add(text(row, R.id.tv_title));
		}
		return titles;
	}

	private static View row(PullToRefreshListView list, String title) {
		for (View row : postRows(list)) {
			if (text(row, R.id.tv_title).equals(title)) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The view with this id (and text, unless null) in the rows the list shows. */
	private View shown(PullToRefreshListView list, int id, String text) {
		return shown(list.getRefreshableView(), id, text);
	}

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

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void waitForRows(final PullToRefreshListView list, final int count) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return postRows(list).size() == count;
			}
		});
	}
}
