/*
 * Fills a feed list with the posts of one group and one section, with ad rows mixed in, and keeps
 * a local copy so the same feed can be rebuilt without the network. refresh fetches the first page
 * of 20 posts and loadMore fetches the next page. Each page passes through updateList, which puts
 * the rows on screen. It also passes through updateDatabase, which stores the posts on a
 * background DatabaseTask together with PostFlow rows that record each post's group, section and
 * position. loadAllFromDb reads those PostFlow rows back in position order and then reloads the
 * ads. After every list update, insertAdvList places the ads again at their stored positions,
 * shifted by the number of top posts. PostBinderNormal draws each post row and handles like taps,
 * opening the author and the post, and sharing or reporting. AdvBinder draws the ad rows.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.loopj.android.http.Base64;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.PersonalDataActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.entity.Adv;
import com.cyroria.tongshi.entity.AdvDao;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.MediaDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.PostFlow;
import com.cyroria.tongshi.entity.PostFlowDao;
import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.entity.Tag;
import com.cyroria.tongshi.entity.TopPost;
import com.cyroria.tongshi.entity.TopPostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.FetchPostsInfoHttpTask;
import com.cyroria.tongshi.httptask.FetchShareReportHttpTask;
import com.cyroria.tongshi.httptask.FetchTagPostHttpTask;
import com.cyroria.tongshi.httptask.ReportExtHttpTask;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.DomainManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.ShareManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.SocializeUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import galbeza.client.CsCommon;

public class TagPostListAdapter extends BaseDataViewAdapter<Post> {

	/**
	 * State codes compared with Adv.getState(); insertAdvList puts back into the list only ads in
	 * the normal state.
	 */
	private static final int ADV_STATE_NORMAL = 1;
	private static final int ADV_STATE_DELETE = 2;
	/**
	 * State codes compared with TopPost.getTp_state(); getAdvRealPos counts only top posts in the
	 * normal state.
	 */
	private static final int TOPPOST_STATE_NORMAL = 1;
	private static final int TOPPOST_STATE_DELETE = 2;
	Context mContext;
	/**
	 * The section's id is sent as the tag id in every fetch request and is cached as mSectionId
	 * for the database keys.
	 */
	private final Section mCurSection;
	/**
	 * Ads this adapter knows about. updateAdvList or the query in loadAllFromDb replace them, and
	 * insertAdvList reads them.
	 */
	private List<Adv> mAdvs = new ArrayList<Adv>();
	/**
	 * Top posts whose count shifts every ad position in getAdvRealPos.
	 */
	private List<TopPost> mTopPosts = new ArrayList<TopPost>();
	/**
	 * Cleared when a fetch returns no posts or fewer posts than were requested; callers read it
	 * through hasMore().
	 */
	boolean mHasMore;
	List<Integer> mGroupIds = new ArrayList<Integer>();
	int mGroupId;
	/**
	 * Passed as the request strategy in refresh and loadMore; the constructor starts it at 1.
	 */
	int mStrategy;
	int mSectionId;
	/**
	 * Handler given by the owner; refresh sends it message code 2 when the request ends, on
	 * success and on error.
	 */
	private final Handler mHandler;
	private refreshCompleteListener mListener;

	/**
	 * Binders are created on first use and then reused for every row of their kind. State kept in
	 * a binder, such as the like tap time, is therefore shared by all rows.
	 */
	AdvBinder mAdvBinder;
	PostBinderNormal mPostBinderNormal;

	public int getStrategy() {
		return mStrategy;
	}

	public void setStrategy(int strategy) {
		this.mStrategy = strategy;
	}

	/**
	 * 查询当前postid的文章是否存在，如果不存在则获取数据
	 * 
	 * @param postid
	 */
	public static void isPostExsit(String postid) {
		// The post is looked up locally first, and the network task is started only when no local
		// post has this id. The method returns nothing, so callers see the fetched data only
		// through the database afterwards.
		Post targetPost = PostManager.getPostById(postid);
		if (targetPost == null) {
			new FetchPostsInfoHttpTask() {

				@Override
				public void onSuccess(FetchPostsInfoHttpTask task) {
					final List<Post> posts = task.getRspPosts();

					// Save posts to database
					PostDao postDao = DatabaseManager.getPostDao();
					CommentDao commentDao = DatabaseManager.getCommentDao();

					for (Post post : posts) {
						// insertOrReplace means a post that is already stored with the same id is
						// overwritten, not duplicated.
						postDao.insertOrReplace(post);
					}

					// Save comments to database
					HashMap<String, List<Comment>> commentMap = task
							.getRspComments();
					// Comments arrive grouped per post; each group is flattened and written one
					// row at a time.
					for (List<Comment> comments : commentMap.values()) {
						for (Comment comment : comments) {
							commentDao.insertOrReplace(comment);
						}
					}

					// Save user informations to database
					if (task.getRspSenderUserinfos() != null) {
						UserInfoDao userInfoDao = DatabaseManager
								.getUserInfoDao();
						userInfoDao.insertOrReplaceInTx(task
								.getRspSenderUserinfos());
					}

					// Save domains information to database
					List<Domain> domainList = task.getRspSenderDomains();
					if (domainList != null && !domainList.isEmpty()) {
						DomainDao domainDao = DatabaseManager.getDomainDao();
						domainDao.insertOrReplaceInTx(domainList);
					}

					// Save medias to database
					MediaDao mediaDao = DatabaseManager.getMediaDao();
					HashMap<String, List<Media>> mediaMap = task.getRspMedias();
					// Media lists are keyed per post, and each list is written in its own
					// transaction.
					for (List<Media> medias : mediaMap.values()) {
						mediaDao.insertOrReplaceInTx(medias);
					}

					// Save likes to database
					HashMap<String, List<Like>> likes = task.getRspLikes();
					if (likes != null && !likes.isEmpty()) {
						LikeManager.upDateLikes(likes);
					}
				}
			}.addReqPostIds(postid).execute();
		}
	}

	/**
	 * The section must be non-null and must have a section id, because its intValue is read here.
	 * mHasMore starts true so that the first loadMore is allowed.
	 */
	public TagPostListAdapter(Context context, Section section, int groupId,
			Handler handler) {
		super(context);
		mContext = context;
		mCurSection = section;
		mGroupId = groupId;
		mSectionId = section.getSectionId().intValue();
		mHasMore = true;
		setNotifyOnChange(true);
		mStrategy = 1;
		this.mHandler = handler;
	}

	/**
	 * An offset of 0 marks a first page: every existing row, ads included, is dropped before the
	 * new posts are appended. Any other offset appends. For example, refresh with 20 posts leaves
	 * 20 post rows and then the ads.
	 */
	void updateList(int offset, Iterable<Post> posts) {
		if (offset == 0) {
			clearData();
		}
		if (mPostBinderNormal == null) {
			mPostBinderNormal = new PostBinderNormal(mContext);
		}

		add(posts, mPostBinderNormal);
		// Ads must be placed after the posts are added, because their positions are indexes into
		// the combined list.
		insertAdvList();
	}

	/**
	 * Each ad that matches this group and section is first removed from the list by id, so calling
	 * this repeatedly never duplicates it. The ad is then inserted again only if its state is
	 * normal. For example, an ad with position 3, when two normal plate-0 top posts of this group
	 * exist, goes to index 5.
	 */
	void insertAdvList() {
		if (mAdvBinder == null) {
			mAdvBinder = new AdvBinder(mContext);
		}

		for (Adv adv : mAdvs) {
			if (mGroupId == adv.getGroupId() && mSectionId == adv.getSection()) {
				removeAdvById(adv.getAdvId());
				if (adv.getState() == ADV_STATE_NORMAL) {
					int realPos = getAdvRealPos(adv.getPosition());
					insert(adv, mAdvBinder, realPos);
				}
			}
		}

		setNotifyOnChange(true);
	}

	/**
	 * Copies the listed fields of newAdv into oldAdv in place, and only when both ads have the
	 * same id; with different ids nothing changes.
	 */
	void updateAdv(Adv oldAdv, Adv newAdv) {
		if (oldAdv.getAdvId().equals(newAdv.getAdvId())) {
			oldAdv.setState(newAdv.getState());
			oldAdv.setGroupId(newAdv.getGroupId());
			oldAdv.setActionParam1(newAdv.getActionParam1());
			oldAdv.setActionParam2(newAdv.getActionParam2());
			oldAdv.setActionType(newAdv.getActionType());
			oldAdv.setAdvType(newAdv.getAdvType());
			oldAdv.setBtnText(newAdv.getBtnText());
			oldAdv.setDesc(newAdv.getDesc());
			oldAdv.setFlag(newAdv.getFlag());
			oldAdv.setMediaUrl(newAdv.getMediaUrl());
			oldAdv.setPosition(newAdv.getPosition());
			oldAdv.setSection(newAdv.getSection());
		}
	}

	/**
	 * Replaces only the held ad list; the rows on screen change at the next insertAdvList call.
	 */
	void updateAdvList(List<Adv> advsList) {
		mAdvs.clear();
		mAdvs.addAll(advsList);
	}
	/**
	 * Writes every sender in one transaction on the calling thread; nothing is written when no DAO
	 * is available.
	 */
	void updateUserDatabase(HashMap<String, UserInfo> userInfoList) {
		UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
		if (userInfoDao != null) {
			userInfoDao.insertOrReplaceInTx(userInfoList.values());
		}
	}

	void updateDomainDatabase(List<Domain> domainList) {
		DomainDao domainDao = DatabaseManager.getDomainDao();
		domainDao.insertOrReplaceInTx(domainList);
	}

	/**
	 * Runs on a DatabaseTask so that the database writes stay off the caller's thread. Each post
	 * gets a PostFlow key of the form group_section_position, where the position is offset plus
	 * the post's index in the page. For example, group 7, section 12, offset 20 gives the third
	 * post the key "7_12_22". Because rows are replaced by key, a newer page overwrites the older
	 * mapping at the same positions.
	 */
	void updateDatabase(final int offset, final List<Post> posts,
			final HashMap<String, List<Comment>> comments,
			final HashMap<String, List<Media>> medias,
			final HashMap<String, List<Like>> likes) {
		new DatabaseTask() {

			@Override
			public void run() {
				// Save posts to database
				PostDao postDao = DatabaseManager.getPostDao();
				CommentDao commentDao = DatabaseManager.getCommentDao();
				DatabaseManager.getMediaDao();
				PostFlowDao postFlowDao = DatabaseManager.getPostFlowDao();
				List<PostFlow> postFlows = new ArrayList<PostFlow>(posts.size());
				if (posts != null && !posts.isEmpty()) {
					int pos = 0;
					for (Post post : posts) {
						PostFlow postFlow = new PostFlow();

						postFlow.setPk(mGroupId + "_" + mSectionId + "_"
								+ (offset + pos));
						postFlow.setGroupid(mGroupId);
						postFlow.setFlow(mSectionId);
						postFlow.setPosition(offset + pos);
						postFlow.setPostId(post.getPostId());
						postFlows.add(postFlow);
						pos++;
					}
					if (!postFlows.isEmpty()) {
						postFlowDao.insertOrReplaceInTx(postFlows);
					}

					// Save posts to database
					postDao.insertOrReplaceInTx(posts);
					// Each stored post id is also passed to PostManager.deleteMapOldPostByid after
					// the transaction.
					for (Post post : posts) {
						PostManager.deleteMapOldPostByid(post.getPostId());
					}
				}

				// Save comments to database
				if (comments != null && !comments.isEmpty()) {
					// All comment lists are merged so they are written in a single transaction.
					List<Comment> commentsCombine = new ArrayList<Comment>();
					Collection<List<Comment>> values = comments.values();
					for (Collection<Comment> commentList : values) {
						commentsCombine.addAll(commentList);
					}
					if (!commentsCombine.isEmpty()) {
						commentDao.insertOrReplaceInTx(commentsCombine);
					}
				}

				// Save medias to medias database
				if (medias != null && !medias.isEmpty()) {
					Set<String> keys = medias.keySet();
					for (String id : keys) {
						// Media are written per post id through MediaManager rather than straight
						// through the DAO.
						MediaManager.upDateById(id, medias.get(id));
					}
				}

				// Save likes to database
				if (likes != null && !likes.isEmpty()) {
					// Likes go through both LikeManager calls: upDateLikes and updateLikesMap.
					LikeManager.upDateLikes(likes);
					LikeManager.updateLikesMap(likes);
				}
			}
		}.execute();
	}

	/**
	 * Rebuilds the feed from stored PostFlow rows for this group and section, sorted by position.
	 * Each post id gets its rank in that sorted order, not its stored position, so gaps in the
	 * stored positions do not leave holes. Afterwards the adapter reloads the normal-state ads
	 * stored for this group with section 0.
	 */
	public void loadAllFromDb() {
		PostFlowDao postFlowDao = DatabaseManager.getPostFlowDao();
		if (postFlowDao != null) {
			// load post objects
			QueryBuilder<PostFlow> qb = postFlowDao.queryBuilder();
			qb.where(PostFlowDao.Properties.Groupid.eq(mGroupId));
			qb.where(PostFlowDao.Properties.Flow.eq(mSectionId));
			qb.orderAsc(PostFlowDao.Properties.Position);
			List<PostFlow> postFlows = qb.list();

			List<String> postIds = new ArrayList<String>(postFlows.size());
			HashMap<String, Integer> positionMap = new HashMap<String, Integer>(
					postFlows.size());
			int position = 0;
			for (PostFlow postFlow : postFlows) {
				postIds.add(postFlow.getPostId());
				positionMap.put(postFlow.getPostId(), position++);
			}
			// getPostByIds may return the posts in any order and may leave some out; the rank map
			// below restores the feed order.
			List<Post> posts = PostManager.getPostByIds(postIds);
			// SparseArray keeps its keys sorted, so valueAt(i) walks the posts in rank order. For
			// example, flows A, B, C with ranks 0, 1, 2 and a result of C, A give the list A, C.
			// Ids that were not found simply drop out.
			SparseArray<Post> postsMap = new SparseArray<Post>(posts.size());
			for (Post post : posts) {
				Integer pos = positionMap.get(post.getPostId());
				if (pos != null) {
					postsMap.put(pos, post);
				}
			}
			List<Post> postsOrder = new ArrayList<Post>(postsMap.size());
			for (int i = 0; i < postsMap.size(); i++) {
				postsOrder.add(postsMap.valueAt(i));
			}

			// Offset 0 clears the list first, so this replaces everything on screen.
			updateList(0, postsOrder);

			// load adv objects
			QueryBuilder<Adv> advQb = DatabaseManager.getAdvDao()
					.queryBuilder();
			advQb.where(AdvDao.Properties.GroupId.eq(mGroupId));
			advQb.where(AdvDao.Properties.Section.eq(0));
			advQb.where(AdvDao.Properties.State.eq(1));
			// The ad list is replaced after updateList has already run, so insertAdvList is called
			// again to place the freshly loaded ads.
			mAdvs = advQb.list();

			insertAdvList();
		}
	}

	/**
	 * On a background task, a non-empty list clears the whole Adv table and writes the new ads. An
	 * empty list leaves the stored ads as they are.
	 */
	public void updateAdvDb(final List<Adv> advs) {
		new DatabaseTask() {

			@Override
			public void run() {
				AdvDao advDao = DatabaseManager.getAdvDao();
				if (!advs.isEmpty() && advDao != null) {
					advDao.deleteAll();
					advDao.insertOrReplaceInTx(advs);
				}
			}
		}.execute();
	}

	/**
	 * Same replace-all pattern for top posts. The log lines record the row count after the clear,
	 * the size of the incoming list, and the row count after the insert.
	 */
	public void updateTopPostDB(final List<TopPost> topPosts, final int groupid) {
		new DatabaseTask() {

			@Override
			public void run() {
				TopPostDao topPostDao = DatabaseManager.getTopPostDao();
				if (!topPosts.isEmpty()) {
					if (topPostDao != null) {
						topPostDao.deleteAll();
						List<TopPost> postListAfterClear = topPostDao
								.loadAll();
						LogUtils.d("清除以后的 topPost size:"
								+ postListAfterClear.size());
						topPostDao.insertOrReplaceInTx(topPosts);

					}
					LogUtils.d("拉取数据后 插入数据库的 topPost size:" + topPosts.size());
					List<TopPost> postList = topPostDao.loadAll();
					LogUtils.d("插入数据库以后的的 topPost size:" + postList.size());
				}
			}
		}.execute();
	}

	/**
	 * Callback type for refresh completion with a tag list; setrefreshCompleteListener stores it.
	 */
	public interface refreshCompleteListener {
		void onRefreshComplete(List<Tag> tags);
	}

	public void setrefreshCompleteListener(refreshCompleteListener l) {
		mListener = l;
	}

	/**
	 * Requests the first page: offset 0, count 20, this group, the section id as the tag id, and
	 * the current strategy. The optional pull-to-refresh view is stopped on either outcome.
	 */
	public void refresh(final IPullToRefresh list) {
		FetchTagPostHttpTask task = new FetchTagPostHttpTask() {

			@Override
			public void onError(FetchTagPostHttpTask task, int errCode,
					String errInfo) {
				super.onError(task, errCode, errInfo);
				if (list != null) {
					list.onRefreshComplete();
				}
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onSuccess(FetchTagPostHttpTask task) {
				if (list != null) {
					list.onRefreshComplete();
				}
				List<Post> posts = task.getRspPosts();
				HashMap<String, List<Comment>> comments = task.getRspComments();
				HashMap<String, List<Media>> medias = task.getRspMedias();
				HashMap<String, List<Like>> likes = task.getRspLikes();

				if (posts == null || posts.isEmpty()) {
					mHasMore = false;
				} else {
					// A full page means more may follow. For example, 20 posts returned for a
					// count of 20 sets mHasMore true, and 13 posts set it false. An empty response
					// leaves the rows on screen untouched.
					if (posts.size() != task.getReqCount()) {
						mHasMore = false;
					} else {
						mHasMore = true;
					}
					updateList(task.getReqOffset(), posts);
					updateDatabase(task.getReqOffset(), posts, comments,
							medias, likes);
				}
				// Sender profiles and domains are saved even when the page held no posts.
				HashMap<String, UserInfo> rspSenderUserinfos = task
						.getRspSenderUserinfos();
				if (!rspSenderUserinfos.isEmpty()) {
					updateUserDatabase(rspSenderUserinfos);
				}
				List<Domain> domainList = task.getRspSenderDomains();
				if (domainList != null && !domainList.isEmpty()) {
					updateDomainDatabase(domainList);
				}
				mHandler.sendEmptyMessage(2);
			}
		};
		task.setReqGroupId(mGroupId)
				.setReqTagId(mCurSection.getSectionId().intValue())
				.setReqOffset(0).setReqCount(20).setReqStrategy(mStrategy)
				.execute();
	}

	public boolean hasMore() {
		return mHasMore;
	}

	/**
	 * The offset is the number of plain posts already shown, so ad and top-post rows do not shift
	 * the paging. For example, 38 posts plus 2 ads request offset 38. Unlike refresh, this only
	 * ever clears mHasMore, and it sends no handler message.
	 */
	public void loadMore(final IPullToRefresh list) {
		new FetchTagPostHttpTask() {

			@Override
			public void onError(FetchTagPostHttpTask task, int errCode,
					String errInfo) {
				super.onError(task, errCode, errInfo);
				if (list != null) {
					list.onRefreshComplete();
				}
			}

			@Override
			public void onSuccess(FetchTagPostHttpTask task) {
				if (list != null) {
					list.onRefreshComplete();
				}
				List<Post> posts = task.getRspPosts();
				HashMap<String, List<Comment>> comments = task.getRspComments();
				HashMap<String, List<Media>> medias = task.getRspMedias();
				HashMap<String, List<Like>> likes = task.getRspLikes();

				if (posts == null || posts.isEmpty()) {
					mHasMore = false;
				} else {
					// A non-zero offset makes updateList append, and the page is stored at
					// positions starting at that offset.
					updateList(task.getReqOffset(), posts);
					updateDatabase(task.getReqOffset(), posts, comments,
							medias, likes);
					if (posts.size() != task.getReqCount()) {
						mHasMore = false;
					}
				}
				HashMap<String, UserInfo> rspSenderUserinfos = task
						.getRspSenderUserinfos();
				if (!rspSenderUserinfos.isEmpty()) {
					updateUserDatabase(rspSenderUserinfos);
				}
				List<Domain> domainList = task.getRspSenderDomains();
				if (domainList != null && !domainList.isEmpty()) {
					updateDomainDatabase(domainList);
				}
			}
		}.setReqGroupId(mGroupId).setReqTagId(mCurSection.getSectionId().intValue())
				.setReqOffset(getPostCount()).setReqCount(20)
				.setReqStrategy(mStrategy).execute();
	}

	void updatePostReadState(List<Post> posts) {
		PostDao postDao = DatabaseManager.getPostDao();
		if (postDao != null) {
			ArrayList<String> ids = new ArrayList<String>(posts.size());
			for (Post post : posts) {
				ids.add(post.getPostId());
			}
		}
	}

	/**
	 * Replaces the first row whose post id matches with a fresh copy loaded from the database, at
	 * the same index, then redraws. When no row matches, nothing is read.
	 */
	public void refreshPostById(String postId) {
		Post oldPost = null;
		for (Post post : mData) {
			if (TextUtils.equals(post.getPostId(), postId)) {
				oldPost = post;
				break;
			}
		}
		if (oldPost != null) {
			PostDao postDao = DatabaseManager.getPostDao();
			assert postDao != null;
			Post newPost = postDao.load(postId);
			int index = mData.indexOf(oldPost);
			mData.remove(oldPost);
			mData.add(index, newPost);
			notifyDataSetChanged();
		}
	}

	/**
	 * Draws a post row from list_item_post_153. The share and report actions work on mCurrentPost.
	 * mLasttime holds the time of the last accepted like tap.
	 */
	static class PostBinderNormal implements ViewDataBinder<Post> {
		Context mContext;
		UMSocialService mController;
		Post mCurrentPost;
		private long mLasttime = 0;

		public PostBinderNormal(Context context) {
			mContext = context;
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		}

		@Override
		public int getViewLayoutId() {
			return R.layout.list_item_post_153;
		}

		/**
		 * setViewValue looks up each of its views in the holder by one of these ids, so any new
		 * view it reads must be added here.
		 */
		@Override
		public int[] getViewIds() {
			return new int[] { R.id.ll_post_item, R.id.iv_like,
					R.id.tv_like_number, R.id.tv_comments_count, R.id.tv_title,
					R.id.tv_content, R.id.iv_tag,
					R.id.post_list_tv_name_group, R.id.iv_post_owner,
					R.id.ll_name_group, R.id.rl_personal,
					R.id.post_list_tv_time, R.id.post_list_like_num,
					R.id.post_list_tv_comment_num, R.id.post_list_tv_share_num, R.id.postList_tv_content_desc,
					R.id.like_avater_rl_container, R.id.post_list_tv_like,
					R.id.post_list_iv_like,
					R.id.post_list_rl_like, R.id.iv_commentview_pic,
					R.id.post_list_tv_commentview_num, R.id.ll_stat_container,
					R.id.iv_tag_img, R.id.ll_tag };
		}

		@Override
		public void prepareView(SparseArray<View> views) {
		}

		/**
		 * Posts of type 3 get false back and nothing is bound. Every other post is fully rebound,
		 * including its click listeners, because rows are reused for different posts.
		 */
		@Override
		public boolean setViewValue(int viewId, SparseArray<View> holder,
				final Post data) {
			if (data.getType() == 3) {
				return false;
			}
			TextView tv_like_number = (TextView) holder.get(R.id.tv_like_number);
			TextView tv_title = (TextView) holder.get(R.id.tv_title);
			ImageView iv_tag = (ImageView) holder.get(R.id.iv_tag);
			ImageView iv_tag_img = (ImageView) holder.get(R.id.iv_tag_img);
			LinearLayout ll_tag = (LinearLayout)holder.get(R.id.ll_tag);
			TextView tv_content = (TextView) holder.get(R.id.tv_content);
			TextView tv_content_desc = (TextView) holder.get(R.id.postList_tv_content_desc);
			TextView tv_name_group = (TextView) holder
					.get(R.id.post_list_tv_name_group);
			final CircleImageView iv_post_owner = (CircleImageView) holder
					.get(R.id.iv_post_owner);
			final View ll_name_group = holder.get(R.id.ll_name_group);
			final View ll_item_post = holder.get(R.id.ll_post_item);
			View rl_personal = holder.get(R.id.rl_personal);
			final TextView tv_time = (TextView) holder.get(R.id.post_list_tv_time);
			final TextView tv_like_num = (TextView) holder.get(R.id.post_list_like_num);
			TextView tv_comment_num = (TextView) holder.get(R.id.post_list_tv_comment_num);
			TextView tv_share_num = (TextView) holder.get(R.id.post_list_tv_share_num);
			RelativeLayout rl_like_avatar_container = (RelativeLayout) holder.get(R.id.like_avater_rl_container);
			final TextView tv_like_text = (TextView) holder.get(R.id.post_list_tv_like);
			TextView tv_veiws = (TextView) holder.get(R.id.post_list_tv_commentview_num);
			final ImageView iv_like_icon = (ImageView) holder.get(R.id.post_list_iv_like);
			LinearLayout rl_like_container = (LinearLayout) holder.get(R.id.post_list_rl_like);
			LinearLayout ll_stat_container = (LinearLayout) holder.get(R.id.ll_stat_container);
			tv_veiws.setText(data.getViewCountText());
			// A comment count of zero shows empty text instead of "0".
			if (data.getCommentCount() > 0) {
				tv_comment_num.setText("" + data.getCommentCount());
			} else {
				tv_comment_num.setText("");
			}
			UIUtils.setFormatTime(data.getLastCommentTime(), tv_time);
			Boolean isLike = data.getIsLike();
			iv_like_icon.setImageResource(isLike ? R.drawable.icon_home_zan_s
					: R.drawable.icon_home_zan);
			tv_like_text.setText(data.getLikeCountText());
			// A like tap flips the like state and moves the count by one. For example, a liked
			// post with 5 likes becomes unliked with 4. The tap also updates the local like store
			// and the BatchManager like set.
			rl_like_container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ignore taps within 500 ms of the previous one
					if(System.currentTimeMillis()-mLasttime>=500){
						mLasttime = System.currentTimeMillis();
					Boolean isLike = data.getIsLike();
					iv_like_icon.setImageResource(isLike ? R.drawable.icon_home_zan
							: R.drawable.icon_home_zan_s);
					if (isLike) {
						data.setIsLike(false);
						data.setLikeCount(data.getLikeCount() - 1);
						iv_like_icon
								.setImageResource(R.drawable.icon_home_zan);
						LikeManager.deleteLike(data.getPostId(),
								UserInfoManager.getUid(), data.getPostId());
						BatchManager
								.removeLikePost(data.getPostId());
					} else {
						iv_like_icon
								.setImageResource(R.drawable.icon_home_zan_s);
						data.setIsLike(true);
						data.setLikeCount(data.getLikeCount() + 1);
						// A new like targets the post with target type 1, uses the current user as
						// the liker, and is stamped with the current time.
						Like like = new Like();
						like.setTargetId(data.getPostId());
						like.setTargetType(1);
						like.setLiker(UserInfoManager.getUid());
						like.setPostId(data.getPostId());
						like.setLikeTime(System.currentTimeMillis());
						LikeManager.upDateLike(
								data.getPostId(), like);
						BatchManager
								.addLikePost(data.getPostId());
					}

					// The changed post is written back so that the like state survives when the
					// row is bound again.
					PostDao postDao = DatabaseManager
							.getPostDao();
					postDao.update(data);
					tv_like_text.setText(data.getLikeCountText());
				}
			}});
			

			
			int sender = data.getSender();
		
			UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
		
			// The sender id is widened to long for the DAO key. When the sender is not stored,
			// userInfo is null and is passed on as is.
			final UserInfo userInfo = userInfoDao.load((long) sender);
			UIUtils.setAvatarImage(userInfo, iv_post_owner);
			UIUtils.setPostDesc(data, tv_content_desc);
			rl_personal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							PersonalDataActivity.class);
					intent.putExtra("userInfo", userInfo);
					intent.putExtra("postId", data.getPostId());
					mContext.startActivity(intent);
				}
			});

			ll_item_post.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					enterPostDetail(data);
				}
			});
			// When the title is empty, the content moves into the title view: up to 4 lines,
			// normal weight, and the content view is hidden. With a title, the title is bold,
			// limited to 2 lines, and the content shows below it.
			if (data.getTitle().isEmpty()) {
				tv_title.setMaxLines(4);
				tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tv_content.setVisibility(View.GONE);
				String content = data.getContent();
				iv_tag.setVisibility(View.GONE);
				iv_tag_img.setVisibility(View.GONE);
				
				if ((data.getExtraFlag() & 1) != 0) {
					iv_tag.setImageResource(R.drawable.img_hot);
					ll_tag.setVisibility(View.VISIBLE);
					iv_tag.setVisibility(View.VISIBLE);
					// Each tag icon shown adds one prefix, a full-width space followed by two
					// spaces, in front of the text. For example, bit 1 set and one media item give
					// two prefixes.
					content  ="　  " + content;
				} 
				if (data.getMediaCount() > 0) {
					iv_tag_img.setImageResource(R.drawable.img_image);
					ll_tag.setVisibility(View.VISIBLE);
					iv_tag_img.setVisibility(View.VISIBLE);
					content  ="　  " + content;
				}
				// With no tag icon shown, the tag container is hidden and the unprefixed text is
				// restored.
				if(((data.getExtraFlag() & 1) == 0)&&(data.getMediaCount() <= 0)){
					iv_tag_img.setVisibility(View.GONE);
					iv_tag.setVisibility(View.GONE);
					ll_tag.setVisibility(View.GONE);
					content = data.getContent();
				}
				tv_title.setText(content);
			} else {
				tv_content.setVisibility(View.VISIBLE);
				tv_title.setMaxLines(2);
				tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				String title = data.getTitle();
				iv_tag.setVisibility(View.GONE);
				iv_tag_img.setVisibility(View.GONE);
				if ((data.getExtraFlag() & 1) != 0) {
					iv_tag.setImageResource(R.drawable.img_hot);
					ll_tag.setVisibility(View.VISIBLE);
					iv_tag.setVisibility(View.VISIBLE);
					title = "　  " + title;
				} 
				if (data.getMediaCount() > 0) {
					iv_tag_img.setImageResource(R.drawable.img_image);
					ll_tag.setVisibility(View.VISIBLE);
					iv_tag_img.setVisibility(View.VISIBLE);
					title  ="　  " + title;
				}
				if(((data.getExtraFlag() & 1) == 0)&&(data.getMediaCount() <= 0)){
					iv_tag.setVisibility(View.GONE);
					ll_tag.setVisibility(View.GONE);
					iv_tag_img.setVisibility(View.GONE);
					title = data.getTitle();
				}
				tv_title.setText(title);
				tv_content.setText(data.getContent());
			}

			// Only the middle branch acts: the name row is shown when bit 4 is set and bits 1 and
			// 8 are clear.
			if ((data.getExtraFlag() & 1) != 0
					|| (data.getExtraFlag() & 8) != 0) {

			} else if ((data.getExtraFlag() & 4) != 0) {
				ll_name_group.setVisibility(View.VISIBLE);
			} else if ((data.getExtraFlag() & 2) != 0) {
			}
			
			
			// The read state chooses between the normal and the grey span colour below, and drives
			// the setPostReadStyle calls at the end.
			boolean read = UserInfoManager.getPostRead(data.getPostId());
			int color_title = mContext.getResources().getColor(R.color.color_font_title);
			int color_subtitle = mContext.getResources().getColor(R.color.color_font_title2);
			int color_subsubtitle = mContext.getResources().getColor(R.color.v150_app_point_textcolor_small_gary);
			LogUtils.d("strategy",data.getDispStrategy()+".."+data.getExtraFlag());
			// Display strategy 2 with bit 4 clear shows "<group name>员工" from the post's domain
			// and hides the avatar and the stats row. With bit 4 set it builds "nickname · title ·
			// group". That needs both the domain and the user; if either is missing, the name view
			// is hidden.
			if (data.getDispStrategy() == 2) {
				int domainId = data.getDomainId();
				Domain domain = DomainManager.getDomainById(domainId);
				SpannableStringBuilder builder = new SpannableStringBuilder();

				int start = builder.length();
				if ((data.getExtraFlag() & 4) == 0) {
					if (domain != null) {
						builder.append(domain.getGroupName());
						builder.append("员工");
					}
					ll_stat_container.setVisibility(View.GONE);
					iv_post_owner.setVisibility(View.GONE);
				} else {
					ll_stat_container.setVisibility(View.VISIBLE);
					iv_post_owner.setVisibility(View.VISIBLE);
					UIUtils.setAvatarImage(userInfo, iv_post_owner);
					if (domain == null || userInfo == null) {
						tv_name_group.setVisibility(View.GONE);
					} else {
						builder.append(userInfo.getNicknameText());
						// The separator after the nickname is left out when the nickname equals
						// the literal "同事APP用户".
						if(!"同事APP用户".equals(userInfo.getNicknameText())){
							builder.append(" · ");
						}
						
						builder.append(userInfo.getTitleName());
						builder.append(" · ");
						builder.append(userInfo.getGroupName());
						tv_name_group.setVisibility(View.VISIBLE);
					}
				}
				int end = builder.length();
				int color1 = mContext.getResources().getColor(
						R.color.color_font_subtitle);
				color1 = read ? color_subsubtitle:color1;
				
				builder.setSpan(new ForegroundColorSpan(color1), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				tv_name_group.setText(builder);
			} else {
				ll_stat_container.setVisibility(View.VISIBLE);
				iv_post_owner.setVisibility(View.VISIBLE);
				if ((data.getExtraFlag() & 4) != 0
						&& userInfo != null) {
					ll_name_group.setVisibility(View.VISIBLE);
					tv_name_group.setVisibility(View.VISIBLE);
					SpannableStringBuilder builder = new SpannableStringBuilder();
					int start = builder.length();
					builder.append(userInfo.getNicknameText());
					builder.append(" · ");
					builder.append(userInfo.getTitleName());

					int end = builder.length();
					int color1 = mContext.getResources().getColor(
							R.color.color_font_subtitle);
					color1 = read ? color_subsubtitle:color1;
					builder.setSpan(new ForegroundColorSpan(color1), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_name_group.setText(builder);
				} else {
					ll_name_group.setVisibility(View.GONE);
					tv_name_group.setVisibility(View.GONE);
				}
			}
			
			// Base colours are set first and setPostReadStyle runs afterwards, so whatever it
			// changes wins. The ForegroundColorSpan on the name text keeps its own colour over
			// setTextColor.
			tv_title.setTextColor(color_title);
			tv_content.setTextColor(color_title);
			tv_name_group.setTextColor(color_title);
			UIUtils.setPostReadStyle(tv_title, read);
			UIUtils.setPostReadStyle(tv_content, read);
			UIUtils.setPostReadStyle(tv_name_group, read);
			UIUtils.setPostReadStyle(iv_post_owner, read);
			UIUtils.setPostReadStyle(iv_tag, read);
			UIUtils.setPostReadStyle(iv_tag_img, read);
			UIUtils.setPostReadStyle(iv_like_icon, read);

			return true;
		}

		/**
		 * Hides both like views when no likes are stored or the liker count is 0. With bit 4
		 * clear, only "<n>位同事赞了" is shown. With bit 4 set, at most three liker avatars are drawn:
		 * more than three stored likes read "等<n>位同事赞了", and one to three read "赞了".
		 */
		private void loadLikeContainer(final Post data,
				final TextView tv_like_num,
				RelativeLayout rl_like_avatar_container) {
			final int likerCount = data.getLikerCount();
			List<Like> likeList = LikeManager.getLikesById(data.getPostId());
			if (likeList == null || likeList.isEmpty() || likerCount == 0) {
				rl_like_avatar_container.setVisibility(View.GONE);
				tv_like_num.setVisibility(View.GONE);
			} else {
				LogUtils.d(data.getPostId() + ":--" + likeList.size());
				if ((data.getExtraFlag() & 4) == 0) {
					rl_like_avatar_container.setVisibility(View.GONE);
					tv_like_num.setVisibility(View.VISIBLE);
					tv_like_num.setText(likerCount + "位同事赞了");
				} else {
					tv_like_num.setVisibility(View.VISIBLE);
					rl_like_avatar_container.setVisibility(View.VISIBLE);
					int temp;
					if (likeList.size() > 3) {
						temp = 3;
						tv_like_num.setText("等" + likerCount + "位同事赞了");
					} else if (likeList.size() <= 3 && likeList.size() > 0) {
						temp = likeList.size();
						tv_like_num.setText("赞了");
					} else {
						temp = 0;
						tv_like_num.setVisibility(View.GONE);
						rl_like_avatar_container.setVisibility(View.GONE);
					}
					rl_like_avatar_container.removeAllViews();

					for (int i = 0; i < temp; i++) {
						Like like = likeList.get(i);
						CircleImageView civ = new CircleImageView(mContext);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								(int) ScreenUtils
										.dpToPx(this.mContext, 27), (int) ScreenUtils
										.dpToPx(this.mContext, 27));
						// The left margin is 14dp times i plus 1px, so the 27dp circles overlap:
						// 1px, 14dp+1, 28dp+1. Each avatar is added at index 0, so earlier likers
						// are drawn on top.
						params.setMargins(ScreenUtils.dpToPxInt(
								this.mContext, 14)
								* i + 1, 0, 0, 0);
						civ.setLayoutParams(params);
						UserInfo userInfo = UserInfoManager.getUserInfoById(like
								.getLiker());
						UIUtils.setAvatarImage(userInfo, civ);
						rl_like_avatar_container.addView(civ, 0,
								params);
					}
				}
			}
		}

		/**
		 * The view count goes up by one and is queued through BatchManager. Only an Activity
		 * context also marks the post read and opens the detail screen, with the id under "post"
		 * and request code 8802. The post is saved in every case.
		 */
		private void enterPostDetail(Post data) {
			data.setViewCount(data.getViewCount()+1);
			BatchManager.addViewPost(data.getPostId());
			if (mContext instanceof Activity) {
				UserInfoManager.setPostRead(data.getPostId());
				Activity activity = (Activity) mContext;
				Intent localIntent = new Intent(activity,
						PostDetailActivity.class);
				localIntent.putExtra("post", data.getPostId());
				activity.startActivityForResult(localIntent, 8802);
			}
			DatabaseManager.getPostDao().update(data);

		}

		/**
		 * Builds a popup with delete and report hidden. Each share target is shown by its own bit
		 * of the user's share flag: bit 0, 1, 2, 4 or 5, while bit 3 is not checked. Every shown
		 * social target also registers a custom platform with the share controller, each time the
		 * popup opens.
		 */
		void showRightButtonPopup(View view, final Post post) {
			PopupMenu popup = new PopupMenu(mContext, view);
			popup.inflate(R.menu.menu_post_mine);
			popup.getMenu().findItem(R.id.action_delete).setVisible(false);

			popup.getMenu().findItem(R.id.action_report).setVisible(false);

			// force the popup to show item icons
			try {
				// Reflection calls MenuBuilder.setOptionalIconsVisible so the menu shows its
				// icons. If the call fails, the stack trace is printed and the popup still opens
				// without icons.
				Class<?> clazz = Class
						.forName("com.android.internal.view.menu.MenuBuilder");
				Method m = clazz.getDeclaredMethod("setOptionalIconsVisible",
						boolean.class);
				m.setAccessible(true);
				m.invoke(popup.getMenu(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int flag = UserInfoManager.getShareFlag();

			if ((flag & (1 << 0)) != 0) {
				popup.getMenu().findItem(R.id.action_wechat_friend)
						.setVisible(true);
				showSharePlate("weichat", "微信",
						R.drawable.icon_share_wechat);
			}
			if ((flag & (1 << 1)) != 0) {
				popup.getMenu().findItem(R.id.action_wechat_moment)
						.setVisible(true);
				showSharePlate("weichatcircle", "朋友圈",
						R.drawable.icon_share_wechat);
			}

			if ((flag & (1 << 2)) != 0) {
				popup.getMenu().findItem(R.id.action_qq_friend)
						.setVisible(true);
				showSharePlate("qq", "QQ",
						R.drawable.icon_share_qq);
			}

			if ((flag & (1 << 4)) != 0) {
				popup.getMenu().findItem(R.id.action_sina_weibo)
						.setVisible(true);
				showSharePlate("sina", "微博",
						R.drawable.icon_share_sina);
			}

			if ((flag & (1 << 5)) != 0) {
				popup.getMenu().findItem(R.id.action_copy_url)
						.setVisible(true);
			}

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
					case R.id.action_wechat_friend:
						shareToFriends(SHARE_MEDIA.WEIXIN);
						return true;

					case R.id.action_wechat_moment:
						shareToFriends(SHARE_MEDIA.WEIXIN_CIRCLE);
						return true;

					case R.id.action_qq_friend:
						shareToFriends(SHARE_MEDIA.QQ);
						return true;

					case R.id.action_sina_weibo:
						shareToFriends(SHARE_MEDIA.SINA);
						return true;

					case R.id.action_copy_url:
						copyShareLink(mCurrentPost);
						return true;

					case R.id.action_report:
						reportPost(mCurrentPost.getPostId(), 1);
						return true;

					case R.id.action_delete:
						return true;
					}
					return false;
				}
			});

			popup.show();
		}

		/**
		 * Menu choices 0 to 3 map to reason codes 101 to 104. Any other index keeps type -1, so no
		 * report is sent. The success toast is the only feedback.
		 */
		void reportPost(final String targetId, final int reportTargetType) {
			new AlertDialog.Builder(mContext).setItems(
					new String[] { "恶意攻击", "虚假广告", "违法", "其他" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							int type = -1;
							switch (which) {
							case 0:
								type = 101;
								break;
							case 1:
								type = 102;
								break;
							case 2:
								type = 103;
								break;
							case 3:
								type = 104;
								break;
							}
							if (type >= 0) {
								new ReportExtHttpTask() {
									@Override
									public void onSuccess(ReportExtHttpTask task) {
										ToastUtil.showToast("举报成功");
									}
								}.setReqTargetId(targetId)
										.setReqTargetType(reportTargetType)
										.setReqReason(type).execute();
							}
						}
					}).show();
		}

		/**
		 * Registers a custom platform with the given key, label and icon. Its click handler only
		 * sends an analytics event tagged copy_link.
		 */
		void showSharePlate(String media, String header, int res) {
			CustomPlatform customPlatform = new CustomPlatform(media, header,
					res);
			customPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {

				@Override
				public void onClick(Context context, SocializeEntity share,
						SocializeListeners.SnsPostListener snsPostListener) {

					SocializeUtils.sendAnalytic(mContext,
							"com.umeng.custopm.copy_likn", "分享内容", null,
							"copy_link");

				}

			};
			mController.getConfig().addCustomPlatform(customPlatform);
		}

		void copyShareLink(final Post post) {
			// share id is the post id followed by the last four digits of its add time, zero-padded
			String time = "" + post.getAddTime();
			String time4 = "";
			// The loop walks back at most four characters from the end of the time string. For
			// example, 1234567 gives "4567", and an add time of 42 gives "42", which the padding
			// turns into "0042".
			for (int i = time.length() - 1; i >= 0 && i >= time.length() - 4; i--) {
				time4 = time.charAt(i) + time4;
			}
			while (time4.length() < 4) {
				time4 = "0" + time4;
			}
			String postId_timestamp4 = post.getPostId() + time4;
			// The post id with those four digits appended, for example "abc4567", is
			// Base64-encoded and used as the shareid query value.
			String postfix = Base64.encodeToString(postId_timestamp4.getBytes(),
					Base64.DEFAULT);
			String UrlLink = "https://" + "open.sharehost.example" + "/share/post"
					+ "?shareid=" + postfix;
			ClipboardManager copy1 = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			String text;
			// Copied text: a title under 20 characters is followed by the content, with the
			// content cut to its first 19 characters when it has 20 or more. A longer title is cut
			// to 19 characters plus "..." and the content is left out.
			if(post.getTitle().length()<20){
				if(post.getContent().length()<20){
					text = "【同事APP】"+post.getTitle()+post.getContent();
				}else{
					text = "【同事APP】"+post.getTitle()+TextUtils.substring(post.getContent(), 0, 19);
				}
			}else{
				text = "【同事APP】"+TextUtils.substring(post.getTitle(), 0, 19)+"...";
			}
			copy1.setText(text + " " + UrlLink);
			ToastUtil.showToast("已复制链接到剪切板");
			ShareReportRsq(CsCommon.ShareType.SHARETYPE_LINK);
		}

		/**
		 * The listener reports the share type only when the result code is 200 and the platform is
		 * one of the four handled. It unregisters itself after any result. The context must be a
		 * HomeActivity, because it is cast for ShareManager.
		 */
		void shareToFriends(SHARE_MEDIA platform) {
			SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onComplete(SHARE_MEDIA sharedMedia, int eCode, SocializeEntity entity) {
					if (eCode == 200) {
						if (sharedMedia.equals(SHARE_MEDIA.WEIXIN)) {
							ShareReportRsq(CsCommon.ShareType.SHARETYPE_WECHAT_SESSION);
						} else if (sharedMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
							ShareReportRsq(CsCommon.ShareType.SHARETYPE_WECHAT_TIMELINE);
						} else if (sharedMedia.equals(SHARE_MEDIA.QQ)) {
							ShareReportRsq(CsCommon.ShareType.SHARETYPE_QQ);
						} else if (sharedMedia.equals(SHARE_MEDIA.SINA)) {
							ShareReportRsq(CsCommon.ShareType.SHARETYPE_WEIBO);
						}

					}
					mController.unregisterListener(this);
				}

			};
			String time = "" + mCurrentPost.getAddTime();
			String time4 = "";
			// Same four-digit add-time suffix as in copyShareLink, appended to the post id that
			// ShareManager receives.
			for (int i = time.length() - 1; i >= 0 && i >= time.length() - 4; i--) {
				time4 = time.charAt(i) + time4;
			}
			while (time4.length() < 4) {
				time4 = "0" + time4;
			}
			ShareManager.shareToFriends((HomeActivity) mContext, platform,
					mCurrentPost.getTitle(), mCurrentPost.getContent(),
					mCurrentPost.getCommentCount(), mCurrentPost.getPostId()
							+ time4, snsPostListener);
		}

		/**
		 * Because mSharedFrom is a local zero, every call sends the report: the given type, a post
		 * target, the current post's id, and parameter1 "0".
		 */
		public void ShareReportRsq(CsCommon.ShareType type) {
			int mSharedFrom = 0;
			if (mSharedFrom == 0) {
				FetchShareReportHttpTask task = new FetchShareReportHttpTask() {
					@Override
					public void onError(FetchShareReportHttpTask task,
							int errCode, String errInfo) {
						super.onError(task, errCode, errInfo);

					}

					@Override
					public void onSuccess(FetchShareReportHttpTask task) {

					}
				};
				task.setReqType(type)
						.setReqTarget(CsCommon.ShareTarget.SHARE_TARGET_POST)
						.setReqPostid(mCurrentPost.getPostId())
						.setReqParameter1("" + mSharedFrom).execute();
			}

		}
		/**
		 * setCompoundDrawables needs explicit bounds, so the drawable is sized to a square whose
		 * side is the small text size. It is then placed on the right of the text.
		 */
		private void showPicture(TextView tv,int id)
		{
			Drawable drawable = mContext.getResources()
					.getDrawable(id);
			drawable.setBounds(0, 0, (int)mContext.getResources().getDimension(R.dimen.base_textsize_small), (int)mContext.getResources().getDimension(R.dimen.base_textsize_small));
			 tv.setCompoundDrawables(null, null, drawable, null);
		}
	}

	/**
	 * Draws ad rows from list_item_advs. The rows are Adv objects held in the Post list and are
	 * cast back before use.
	 */
	static class AdvBinder implements ViewDataBinder<Post> {

		Context mContext;

		public AdvBinder(Context context) {
			mContext = context;
		}

		@Override
		public int getViewLayoutId() {
			return R.layout.list_item_advs;
		}

		@Override
		public void prepareView(SparseArray<View> holder) {
		}

		@Override
		public int[] getViewIds() {
			return new int[] { R.id.adv_viewPager };
		}

		@Override
		public boolean setViewValue(int position, SparseArray<View> holder,
				Post data) {
			Adv advData = (Adv) data;
			ViewPager viewPager = (ViewPager) holder.get(R.id.adv_viewPager);
			// The pager adapter reports zero pages, so the pager is left showing nothing.
			viewPager.setAdapter(new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return false;
				}

				@Override
				public int getCount() {
					return 0;
				}
			});

			return true;
		}

	}

	/**
	 * Sizes the ad image to the full display width with a height of width divided by 3.06566. For
	 * example, 1080 gives 352. The image must already carry RelativeLayout.LayoutParams, because
	 * they are cast and changed in place.
	 */
	public static void setAdvHeight(ImageView iv_image_adv, Context mContext) {
		WindowManager mWm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = mWm.getDefaultDisplay().getWidth();
		int height = (int) (width / 3.06566);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_image_adv
				.getLayoutParams();
		params.height = height;
		params.width = width;
		iv_image_adv.setLayoutParams(params);
	}

	/**
	 * Static counterpart of reportPost for users: the four choices map to reason codes 105 to 108,
	 * and any other index sends nothing.
	 */
	static void reportUser(final String id, final int reportTargetType,
			Context context) {
		new AlertDialog.Builder(context)
				.setItems(
						new String[] { "该用户冒充我", "该用户冒充我的朋友", "该用户发表不当言论",
								"该用户滥用APP功能" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								int type = -1;
								switch (which) {
								case 0:
									type = 105;
									break;
								case 1:
									type = 106;
									break;
								case 2:
									type = 107;
									break;
								case 3:
									type = 108;
									break;
								}
								if (type >= 0) {
									new ReportExtHttpTask() {
										@Override
										public void onSuccess(
												ReportExtHttpTask task) {
											ToastUtil.showToast("举报成功");
										}
									}.setReqTargetId(id)
											.setReqTargetType(reportTargetType)
											.setReqReason(type).execute();
								}
							}
						}).show();
	}

	/**
	 * Removes only the first row whose post id matches; an unknown id does nothing.
	 */
	public void removePostById(String postId) {
		Post delPost = null;
		for (Post post : mData) {
			if (TextUtils.equals(post.getPostId(), postId)) {
				delPost = post;
				break;
			}
		}
		if (delPost != null) {
			remove(delPost);
		}
	}

	/**
	 * Checks only Adv rows and compares ad ids, so every Adv in the list needs a non-null id.
	 * insertAdvList relies on this to drop an ad before placing it again.
	 */
	public void removeAdvById(String advId) {
		Post delAdv = null;
		for (Post post : mData) {
			if (!(post instanceof Adv)) {
				continue;
			}
			Adv tmpAdv = (Adv) post;
			if (tmpAdv.getAdvId().equals(advId)) {
				delAdv = post;
				break;
			}
		}
		if (delAdv != null) {
			remove(delAdv);
		}
	}

	/**
	 * Checks only TopPost rows and removes the first row whose tp_id matches.
	 */
	public void removeTopPostById(long tp_id) {
		Post delTopPost = null;
		for (Post post : mData) {
			if (!(post instanceof TopPost)) {
				continue;
			}
			TopPost mTopPost = (TopPost) post;
			long lTp_id = mTopPost.getTp_id();
			if (lTp_id == tp_id) {
				delTopPost = post;
				break;
			}
		}
		if (delTopPost != null) {
			remove(delTopPost);
		}
	}

	/**
	 * Counts rows that are neither ads nor top posts; loadMore uses this as the request offset.
	 */
	public int getPostCount() {
		int count = 0;
		for (Post post : mData) {
			if (!(post instanceof Adv) && !(post instanceof TopPost)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Adds the number of normal-state top posts of this group with plate 0 to the ad's stored
	 * position. For example, position 3 with two such top posts gives 5.
	 */
	public int getAdvRealPos(int postion) {
		int tp_count = 0;
		for (TopPost tp : mTopPosts) {
			if (tp.getTp_state() == TOPPOST_STATE_NORMAL
					&& tp.getGroupId() == mGroupId
					&& tp.getTp_plate() == 0) {
				tp_count++;
			}
		}
		return postion + tp_count;
	}
}
