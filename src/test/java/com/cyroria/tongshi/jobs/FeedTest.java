package com.cyroria.tongshi.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.tongshi.AppTestCase;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.adapters.PostListAdapter;
import com.cyroria.tongshi.entity.Post;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milelix.tongshi.R;

import org.junit.Test;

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
