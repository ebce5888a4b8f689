package com.cyroria.tongshi.adapters;

import static org.junit.Assert.assertEquals;

import com.cyroria.tongshi.AppTestCase;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostFlowDao;
import com.cyroria.tongshi.httptask.FetchPostListHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

/**
 * The feed's local cache: pages decoded by the feed's own task, stored and read back by
 * PostListAdapter the way a refresh, a "load more" and the next start do.
 */
public class FeedStorageTest extends AppTestCase {

	private static final int GROUP = 12;
	private static final int SECTION = 3;

	/** A page of the feed as the server sends it, decoded by FetchPostListHttpTask. */
	static class Page extends FetchPostListHttpTask {

		Page(String... postIds) {
			GalbezaCs.CSFetchPostRsp.Builder page = GalbezaCs.CSFetchPostRsp.newBuilder();
			for (String id : postIds) {
				page.addLists(CsCommon.Post.newBuilder().setPostid(id)
						.setContent(CsCommon.Content.newBuilder().setTitle("帖子" + id))
						.setAttribute(CsCommon.PostAttribute.newBuilder().setGroupId(GROUP).setPlate(SECTION)));
			}
			decodeResponseBody(GalbezaCs.CSCmd.CS_CMD_FETCH_POST_LIST,
					GalbezaCs.CSRsp.newBuilder().setFetchPostList(page).build());
		}

		@Override
		public void onSuccess(FetchPostListHttpTask task) {
		}
	}

	@Before
	public void openDatabase() {
		Domain domain = new Domain();
		domain.setDomainId((long) DOMAIN_ID);
		domain.setGroupId(GROUP);
		UserInfoManager.setDomain(domain);
		DatabaseManager.init("1");
	}

	private PostListAdapter feed() {
		return new PostListAdapter(RuntimeEnvironment.getApplication(), SECTION, GROUP);
	}

	/** Stores a page as the feed's onSuccess does and waits until its posts are written. */
	private void store(int offset, Page page, final long postsAfter) {
		feed().updateDatabase(offset, page.getRspPosts(), page.getRspComments(), page.getRspMedias(),
				page.getRspLikes(), page.getRspHotComments());
		waitUntil(() -> DatabaseManager.getPostDao().count() == postsAfter);
	}

	@Test
	public void storedPagesReadBackInFeedOrderWithoutMissingPosts() {
		store(0, new Page("p3", "p1", "p2"), 3);
		store(3, new Page("p5", "p4"), 5);
		// a refresh: a new post on top, the first page's slots written again
		store(0, new Page("p6", "p3", "p1"), 6);
		assertEquals(5, DatabaseManager.getPostFlowDao().queryBuilder()
				.where(PostFlowDao.Properties.Groupid.eq(GROUP)).count());
		// a post gone from the local store leaves no hole
		DatabaseManager.getPostDao().deleteByKey("p1");

		final PostListAdapter shown = feed();
		shown.loadAllFromDb();
		waitUntil(() -> shown.getCount() > 0);
		List<String> ids = new ArrayList<>();
		for (Post post : shown.getData()) {
			ids.add(post.getPostId());
		}
		assertEquals(Arrays.asList("p6", "p3", "p5", "p4"), ids);
	}
}
