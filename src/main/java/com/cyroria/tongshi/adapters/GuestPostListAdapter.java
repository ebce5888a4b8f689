/*
 * Builds the post feed for one group, mixing posts fetched over HTTP, two virtual posts with ids
 * P000 and P001, and ad carousels into one adapter list. refresh and loadMore each fetch a page of
 * 20 posts. Each page goes through updateList, which clears the list on offset 0, appends the
 * virtual posts for groups other than the open group and then re-inserts the matching ads.
 * updateDatabase writes the same page to the local database on a DatabaseTask. loadAllFromDb
 * rebuilds the list from cached PostFlow and Adv rows. PostBinderNormal draws post rows and
 * handles likes, opening the detail screen, sharing and reporting; AdvBinder draws each ad as a
 * ViewPager.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.loopj.android.http.Base64;
import com.cyroria.tongshi.activities.GuestHomeActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.PersonalDataActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.application.TongshiApplication;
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
import com.cyroria.tongshi.entity.Tag;
import com.cyroria.tongshi.entity.TopPost;
import com.cyroria.tongshi.entity.TopPostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.FetchGroupAdvListHttpTask;
import com.cyroria.tongshi.httptask.FetchPostListHttpTask;
import com.cyroria.tongshi.httptask.FetchPostsInfoHttpTask;
import com.cyroria.tongshi.httptask.FetchShareReportHttpTask;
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
import com.cyroria.tongshi.utils.GuestHelper;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.TsConstant;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.view.AdvView;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.AdvList;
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

/**
 * Ads and top posts sit in the same Post list as ordinary posts and are told apart only with
 * instanceof Adv and instanceof TopPost, so counting, removal and binder choice all depend on
 * those runtime types.
 */
public class GuestPostListAdapter extends BaseDataViewAdapter<Post> {
    /**
     * Compared with TopPost.getTp_state() in getAdvRealPos; only entries in state 1 shift ad
     * positions.
     */
    private static final int TOPPOST_STATE_NORMAL = 1;
    private static final int TOPPOST_STATE_DELETE = 2;
    /**
     * Compared with Adv.getState(). insertAdvList re-inserts only ads in state 1, and
     * loadAllFromDb loads only those. An ad in any other state is removed from the list and stays
     * out.
     */
    private static final int ADV_STATE_NORMAL = 1;
    private static final int ADV_STATE_DELETE = 2;

    int mGroupId;
    int mSectionId;
    PostBinderNormal mPostBinderNormal;
    AdvBinder mAdvBinder;
    /**
     * Static, so every instance of this adapter reads and changes the same ad list. loadAllFromDb
     * replaces the reference with a query result, while updateAdvList and refresh's empty-response
     * branch change its contents in place.
     */
    private static List<Adv> mAdvs = new ArrayList<>();
    /**
     * Read only by getAdvRealPos, where the qualifying entries push each ad further down the list.
     */
    private List<TopPost> mTopPosts = new ArrayList<>();
    /**
     * Starts true. refresh recomputes it from each page size, while loadMore can only turn it off.
     */
    boolean mHasMore;
    Context mContext;
    /**
     * Strategy value sent with post list requests. It defaults to 1; refresh sends it only for the
     * user's own domain group, and loadMore always sends it.
     */
    int mStrategy;
    private refreshCompleteListener mListener;

    public int getStrategy() {
        return mStrategy;
    }

    public void setStrategy(int strategy) {
        this.mStrategy = strategy;
    }

    /**
     * Group ids sent together on the ad request in refresh: the user's domain group first, then
     * the open group.
     */
    List<Integer> mGroupIds = new ArrayList<>();

    /**
     * The plate argument is not stored; the section always starts at 0, which is the value that
     * loadAllFromDb and insertAdvList match against.
     */
    public GuestPostListAdapter(Context context, int plate, int groupId) {
        super(context);
        mContext = context;
        mSectionId = 0;
        mGroupId = groupId;
        //本域的groupId和公开的groupId
        mGroupIds.add(UserInfoManager.getDomain().getGroupId());
        mGroupIds.add(UserInfoManager.getOpenGroupid().intValue());
        mHasMore = true;
        setNotifyOnChange(true);
        mStrategy = 1;
    }


    //判断帖子是否已经在数据库中。如果没有，拉取并更新数据库
    public static void isPostExsit(String postid) {
        // Only when the post is missing locally does this fire a single-id FetchPostsInfoHttpTask.
        // Its callback writes the post, its comments, sender infos, sender domains, media and
        // likes straight to the database. It does not change any adapter list, so a caller sees
        // the post only after reading the database again.
        Post targetPost = PostManager.getPostById(postid);
        if (targetPost == null) {
            new FetchPostsInfoHttpTask() {
                @Override
                public void onSuccess(FetchPostsInfoHttpTask task) {
                    //基本信息
                    List<Post> posts = task.getRspPosts();
                    PostDao postDao = DatabaseManager.getPostDao();
                    CommentDao commentDao = DatabaseManager.getCommentDao();

                    for (Post post : posts) {
                        // insertOrReplace keyed on the post id, so a post already stored is
                        // overwritten with the fetched copy.
                        postDao.insertOrReplace(post);
                    }

                    //回复信息
                    HashMap<String, List<Comment>> commentMap = task.getRspComments();
                    Collection<List<Comment>> commentLists = commentMap.values();
                    for (List<Comment> comments : commentLists) {
                        for (Comment comment : comments) {
                            commentDao.insertOrReplace(comment);
                        }
                    }

                    //用户信息
                    if (task.getRspSenderUserinfos() != null) {
                        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                        // Sender infos are written in one transaction and only when the response
                        // carries them.
                        userInfoDao.insertOrReplaceInTx(task.getRspSenderUserinfos());
                    }

                    //域信息
                    List<Domain> domainList = task.getRspSenderDomains();
                    if (domainList != null && domainList.isEmpty() == false) {
                        DomainDao domainDao = DatabaseManager.getDomainDao();
                        domainDao.insertOrReplaceInTx(domainList);
                    }

                    //多媒体信息
                    MediaDao mediaDao = DatabaseManager.getMediaDao();
                    HashMap<String, List<Media>> mediaMap = task.getRspMedias();
                    Collection<List<Media>> mediaLists = mediaMap.values();
                    for (List<Media> medias : mediaLists) {
                        mediaDao.insertOrReplaceInTx(medias);
                    }

                    //点赞信息
                    HashMap<String, List<Like>> likes = task.getRspLikes();
                    if (likes != null && likes.isEmpty() == false) {
                        // Likes go through LikeManager rather than a DAO, and only when at least
                        // one entry was returned.
                        LikeManager.upDateLikes(likes);
                    }
                }
            }.addReqPostIds(postid).execute();
        }

    }

    /**
     * Adds one page of posts to the list. Callers pass the request offset, so offset 0 means a
     * fresh first page and any other value means a page appended after what is already shown.
     */
    void updateList(int offset, List<Post> posts) {
        // Clearing on offset 0 also drops the earlier virtual posts and ads. insertAdvList below
        // puts the ads back, so a refresh never shows duplicates.
        if (offset == 0) {
            clearData();
        }
        if (mPostBinderNormal == null) {
            mPostBinderNormal = new PostBinderNormal(mContext);
        }
        // The int group id is widened to long for the comparison. The open group gets only the
        // real posts.
        if (mGroupId != UserInfoManager.getOpenGroupid().longValue()) {
            List<Post> virtualList = new ArrayList<>();
            // The two virtual posts are built with sender user ids 0 and 1 and appended after the
            // page. With a 20-post page in a non-open group, the list gains 22 rows, and
            // getPlaceholderCount later subtracts the 2 when loadMore computes its offset.
            Post post = GuestHelper.virtualPost(new Post("P000"), new UserInfo(0L));
            Post post1 = GuestHelper.virtualPost(new Post("P001"), new UserInfo(1L));
            virtualList.add(post);
            virtualList.add(post1);
            // The placeholders go into a copy, so the caller's list, which may later reach
            // updateDatabase, keeps only the fetched posts.
            posts = new ArrayList<>(posts);
            posts.addAll(virtualList);
            LogUtils.d("posts.size:" + posts.size());
        }
        // Posts are added before the ads are inserted, so each ad's target index is measured
        // against a list that already holds this page.
        add(posts, mPostBinderNormal);
        insertAdvList();
    }

    /**
     * Re-applies every shared ad that belongs to this group and section. A rows binder is created
     * lazily, as for posts.
     */
    void insertAdvList() {
        if (mAdvBinder == null) {
            mAdvBinder = new AdvBinder(mContext);
        }
        for (Adv adv : mAdvs) {
            if (mGroupId == adv.getGroupId() && mSectionId == adv.getSection()) {
                // Removing the existing row first keeps repeated calls, one per updateList, from
                // stacking copies of the same ad. An ad whose state is no longer normal is removed
                // and not re-inserted.
                removeAdvById(adv.getAdvId());
                if (adv.getState() == ADV_STATE_NORMAL) {
                    // The stored position is shifted by the count of qualifying top posts. For
                    // example, an ad at position 3 with two qualifying top posts is inserted at
                    // index 5.
                    int realPos = getAdvRealPos(adv.getPosition());
                    insert(adv, mAdvBinder, realPos);
                }
            }
        }
        setNotifyOnChange(true);
    }

    /**
     * Copies the server-side fields of adv2 into adv1 only when both carry the same ad id; with
     * different ids nothing changes. The ad id itself is never copied.
     */
    void updateAdv(Adv adv1, Adv adv2) {
        if (adv1.getAdvId().equals(adv2.getAdvId())) {
            adv1.setState(adv2.getState());
            adv1.setGroupId(adv2.getGroupId());
            adv1.setActionParam1(adv2.getActionParam1());
            adv1.setActionParam2(adv2.getActionParam2());
            adv1.setActionType(adv2.getActionType());
            adv1.setAdvType(adv2.getAdvType());
            adv1.setBtnText(adv2.getBtnText());
            adv1.setDesc(adv2.getDesc());
            adv1.setFlag(adv2.getFlag());
            adv1.setMediaUrl(adv2.getMediaUrl());
            adv1.setPosition(adv2.getPosition());
            adv1.setSection(adv2.getSection());

        }
    }

    /**
     * Replaces the contents of the shared static list in place, so every adapter instance sees the
     * new ads at once.
     */
    void updateAdvList(List<Adv> advs) {
        mAdvs.clear();
        mAdvs.addAll(advs);
    }

    /**
     * Writes all given user infos in one transaction, replacing existing rows with the same key.
     */
    void updateUserDatabase(final List<UserInfo> userInfoList) {
        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
        userInfoDao.insertOrReplaceInTx(userInfoList);
    }

    /**
     * Same single-transaction replace for domains.
     */
    void updateDomainDatabase(final List<Domain> domainList) {
        DomainDao domainDao = DatabaseManager.getDomainDao();
        domainDao.insertOrReplaceInTx(domainList);
    }

    /**
     * Runs on a DatabaseTask so the page is written off the caller's path. For each post it
     * creates a PostFlow row recording where that post sits in this group and section. It then
     * writes the posts, both comment maps, media and likes.
     */
    void updateDatabase(final int offset, final List<Post> posts, final HashMap<String, List<Comment>> comments, final HashMap<String, List<Media>> medias, final HashMap<String, List<Like>> likes, final HashMap<String, List<Comment>> hotComments) {
        new DatabaseTask() {
            @Override
            public void run() {
                PostDao postDao = DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();
                MediaDao mediaDao = DatabaseManager.getMediaDao();
                PostFlowDao postFlowDao = DatabaseManager.getPostFlowDao();
                List<PostFlow> postFlows = new ArrayList<>(posts.size());
                if (posts != null && posts.isEmpty() == false) {
                    int pos = 0;
                    for (Post post : posts) {
                        //为post创建一个postFlow
                        PostFlow postFlow = new PostFlow();
                        // The key combines group, section and absolute position. For example,
                        // group 7, section 0, offset 20 and the third post (pos 2) give "7_0_22".
                        // A later page or refresh at the same positions replaces those rows
                        // instead of adding new ones.
                        postFlow.setPk(mGroupId + "_" + mSectionId + "_" + (offset + pos));
                        postFlow.setGroupid(mGroupId);
                        postFlow.setFlow(mSectionId);
                        postFlow.setPosition(offset + pos);
                        postFlow.setPostId(post.getPostId());
                        postFlows.add(postFlow);
                        pos++;
                    }
                    if (postFlows.isEmpty() == false) {
                        postFlowDao.insertOrReplaceInTx(postFlows);
                    }
                    // Posts are written after their PostFlow rows, and only then is each id
                    // dropped from PostManager's in-memory map.
                    postDao.insertOrReplaceInTx(posts);

                    for (Post post : posts) {
                        PostManager.deleteMapOldPostByid(post.getPostId());
                    }
                }

                // Hot comments from all posts are flattened into one list and stored in the same
                // comment table as normal comments, in one transaction.
                if (hotComments != null && hotComments.isEmpty() == false) {
                    List<Comment> hotCommentsCombine = new ArrayList<Comment>();
                    Collection<List<Comment>> values = hotComments.values();
                    for (List<Comment> comments1 : values) {
                        hotCommentsCombine.addAll(comments1);
                    }
                    if (hotCommentsCombine.isEmpty() == false) {
                        commentDao.insertOrReplaceInTx(hotCommentsCombine);
                    }
                }
                //普通回复
                if (comments != null && comments.isEmpty() == false) {
                    List<Comment> commentsCombine = new ArrayList<Comment>();
                    Collection<List<Comment>> values = comments.values();
                    for (List<Comment> comments1 : values) {
                        commentsCombine.addAll(comments1);
                    }

                    if (commentsCombine.isEmpty() == false) {
                        commentDao.insertOrReplaceInTx(commentsCombine);
                    }
                }

                //多媒体信息
                if (medias != null && medias.isEmpty() == false) {
                    Set<String> keys = medias.keySet();
                    for (String id : keys) {
                        // Media are replaced per post id through MediaManager, one call per key in
                        // the map.
                        MediaManager.upDateById(id, medias.get(id));
                    }
                }

                //点赞信息
                if (likes != null && likes.isEmpty() == false) {
                    // Likes are written to storage and also to LikeManager's in-memory map.
                    LikeManager.upDateLikes(likes);
                    LikeManager.updateLikesMap(likes);
                }


            }
        }.execute();
    }

    /**
     * Resets the section to 0 whatever plate is passed.
     */
    public void changePlate(int plate) {
        mSectionId = 0;
    }

    /*
* 加载本地缓存的帖子列表和广告*/
    public void loadAllFromDb() {
        // Rebuilds the list from the local cache. PostFlow rows for this group and section give
        // the order, the posts are loaded by id, and the matching normal-state ads are then
        // inserted. If the PostFlow DAO is unavailable, nothing changes.
        PostFlowDao postFlowDao = DatabaseManager.getPostFlowDao();
        if (postFlowDao != null) {
            QueryBuilder<PostFlow> qb = postFlowDao.queryBuilder();
            qb.where(PostFlowDao.Properties.Groupid.eq(mGroupId));
            qb.where(PostFlowDao.Properties.Flow.eq(mSectionId));
            qb.orderAsc(PostFlowDao.Properties.Position);

            List<PostFlow> postFlows = qb.list();
            List<String> postIds = new ArrayList<>(postFlows.size());

            // Maps each post id to its rank in the ascending Position order. If the same id
            // appears twice, the later rank wins because put overwrites.
            HashMap<String, Integer> positionMap = new HashMap<>(postFlows.size());
            int position = 0;
            for (PostFlow postFlow : postFlows) {
                postIds.add(postFlow.getPostId());
                positionMap.put(postFlow.getPostId(), position++);
            }

            List<Post> posts = PostManager.getPostByIds(postIds);
            // SparseArray keeps its keys sorted, so iterating valueAt from 0 returns posts in flow
            // order. Ids that no longer load from the post table leave gaps and are skipped. For
            // example, ranks 0, 1 and 3 found give a 3-item list in that order.
            SparseArray<Post> postsMap = new SparseArray<>(posts.size());
            for (Post post : posts) {
                Integer pos = positionMap.get(post.getPostId());
                if (pos != null) {
                    postsMap.put(pos, post);
                }
            }
            ArrayList<Post> postsOrder = new ArrayList<>(postsMap.size());
            for (int i = 0; i < postsMap.size(); i++) {
                postsOrder.add(postsMap.valueAt(i));
            }
            // Offset 0 clears the current list before the cached posts and virtual posts are
            // added.
            updateList(0, postsOrder);

            // Ads are queried for section 0 and state normal directly in the database, independent
            // of mSectionId.
            QueryBuilder<Adv> advQb = DatabaseManager.getAdvDao().queryBuilder();
            advQb.where(AdvDao.Properties.GroupId.eq(mGroupId));
            advQb.where(AdvDao.Properties.Section.eq(0));
            advQb.where(AdvDao.Properties.State.eq(ADV_STATE_NORMAL));
            // Replaces the shared static list reference, so other adapter instances also see this
            // group's cached ads.
            mAdvs = advQb.list();
            insertAdvList();
        }
    }

    /*
* 将网络拉取到的广告列表导入到数据库*/

    public void updateAdvDb(final List<Adv> advs) {
        // Replaces the whole ad table, for all groups, with the given list on a DatabaseTask. An
        // empty list leaves the table as it was.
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
     * Same replace-all pattern for top posts: delete every row, then insert the new list, with
     * counts logged before and after. An empty list leaves the table untouched.
     */
    public void updateTopPostDB(final List<TopPost> topPosts, int groupid) {
        new DatabaseTask() {
            @Override
            public void run() {
                TopPostDao topPostDao = DatabaseManager.getTopPostDao();
                if (!topPosts.isEmpty()) {
                    if (topPostDao != null) {
                        topPostDao.deleteAll();
                        List<TopPost> postList1 = topPostDao.loadAll();
                        LogUtils.d("清除以后的 topPost size:" + postList1.size());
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
     * Starts two independent requests: the ad list for both group ids, and the first page of 20
     * posts for this group. Their callbacks may arrive in either order. Both insertAdvList paths
     * re-insert ads without duplicates, so the ads end up in the list whichever callback comes
     * first.
     */
    public void refresh(final IPullToRefresh list) {
        // Each last-fetch time defaults to 0 when never stored and is sent so the server can
        // compare against it.
        int advLastFetchTime = PrefUtils.getInt("AdvLastFetchTime", 0, TongshiApplication.getApplication());
        int topPostLastFetchTime = PrefUtils.getInt("topPostFetchTimeleft", 0, TongshiApplication.getApplication());
        int postListLastFetchTime = PrefUtils.getInt("postFetchTimeleft" + mGroupId, 0, TongshiApplication.getApplication());
        //加载分组广告
        new FetchGroupAdvListHttpTask() {

            @Override
            public void onError(FetchGroupAdvListHttpTask task, int errorCode, String errorDesc) {
                super.onError(task, errorCode, errorDesc);
            }

            @Override
            public void onSuccess(FetchGroupAdvListHttpTask task) {
                List<Adv> advs = task.getRspAdvList();
                // A missing group ad list is treated as empty so the loop and updateAdvList below
                // never see null.
                List<Adv> groupAdvList = task.getRspGroupAdvList() != null ? task.getRspGroupAdvList() : new ArrayList<Adv>();
                LogUtils.d("group size:" + groupAdvList.size());
                for (Adv adv : groupAdvList) {
                    if (!adv.getSubAdvs().isEmpty()) {
                        LogUtils.d("subAdv size :" + adv.getSubAdvs().size());
                    } else {
                        LogUtils.d("subAdv is null");
                    }

                }
                // In memory the adapter keeps the group ad list, whose entries carry sub-ads for
                // the carousel. The database gets the plain ad list, and the fetch time is stored
                // only on this non-empty path.
                if (advs != null && !advs.isEmpty()) {
                    updateAdvList(groupAdvList);
                    updateAdvDb(advs);
                    insertAdvList();
                    PrefUtils.putInt("AdvLastFetchTime", task.getRspTimestamp(), TongshiApplication.getApplication());
                    LogUtils.d("advs.size()" + advs.size());
                } else {
                    // An empty or missing response clears both the shared in-memory ads and the
                    // whole ad table. Rows already in the adapter stay until the next
                    // insertAdvList or clear.
                    mAdvs.clear();
                    AdvDao advDao = DatabaseManager.getAdvDao();
                    if (advDao != null) {
                        advDao.deleteAll();
                    }
                }
            }
        }.setReqGroupIds(mGroupIds).setReqLastFetchTime(advLastFetchTime).execute();
        //加载帖子

        FetchPostListHttpTask task = new FetchPostListHttpTask() {
            // On failure the pull-to-refresh view is released, the guest screen's loading flag is
            // reset, and the listener still gets an empty tag list, so a waiting UI is never left
            // pending.
            @Override
            public void onError(FetchPostListHttpTask task, int errorCode, String errorDesc) {
                super.onError(task, errorCode, errorDesc);
                if (list != null) {
                    list.onRefreshComplete();
                }
                if (mContext instanceof GuestHomeActivity) {
                    ((GuestHomeActivity) mContext).setDataLoading(false);
                }
                if (mListener != null) {
                    mListener.onRefreshComplete(new ArrayList<Tag>());
                }
            }

            @Override
            public void onSuccess(FetchPostListHttpTask task) {
                // The fetch time is stored per group. For group 7 the key is "postFetchTimeleft7",
                // which is the key refresh reads on the next call.
                PrefUtils.putInt("postFetchTimeleft" + mGroupId, task.getRspTimestamp(), TongshiApplication.getApplication());
                if (list != null) {
                    list.onRefreshComplete();
                }
                List<Post> posts = task.getRspPosts();
                HashMap<String, List<Comment>> comments = task.getRspComments();
                HashMap<String, List<Media>> medias = task.getRspMedias();
                HashMap<String, List<Like>> likes = task.getRspLikes();
                HashMap<String, List<Comment>> hotComments = task.getRspHotComments();
                if (posts != null && posts.isEmpty() == false) {
                    //如果一页的长度不一样证明已经到尾部了
                    if (posts.size() != task.getReqCount()) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                    //在这里面会加广告
                    updatePostReadState(posts);
                    // updateList adds the placeholders to a copy, so updateDatabase gets only the
                    // fetched posts. The offset is always 0 here, so the list is cleared first.
                    updateList(task.getReqOffset(), posts);
                    updateDatabase(task.getReqOffset(), posts, comments, medias, likes, hotComments);
                } else {
                    // An empty or missing first page leaves the current rows in place and stops
                    // further loadMore calls.
                    mHasMore = false;
                }
                List<UserInfo> userInfoList = task.getRspSenderUserinfos();
                if (userInfoList != null && userInfoList.isEmpty() == false) {
                    updateUserDatabase(userInfoList);
                }

                List<Domain> domainList = task.getRspSenderDomains();
                if (domainList != null && domainList.isEmpty() == false) {
                    updateDomainDatabase(domainList);
                }

                List<Tag> rspTags = task.getRspTags();
                // The response timestamp is also recorded as the group's new-post check time, on
                // every successful refresh.
                UserInfoManager.setGroupNewPostCheckTime(task.getRspTimestamp());
                // The listener always receives a non-null list: the response tags, or an empty
                // list when none came back.
                if (mListener != null) {
                    if (rspTags != null) {
                        mListener.onRefreshComplete(rspTags);
                    } else
                        mListener.onRefreshComplete(new ArrayList<Tag>());
                }
            }
        };
        // The strategy is sent only when viewing the user's own domain group; for other groups the
        // request is built without it.
        if (mGroupId == UserInfoManager.getDomain().getGroupId()) {
            task.setReqStrategy(mStrategy);
        }
        task.setReqGroupId(mGroupId)
                .setReqPlate(TsConstant.HOME_SECTION_ID)
                .setReqOffset(0).setReqCount(20)
                .setReqLastFetchTime(postListLastFetchTime).execute();

    }

    /**
     * False once a page came back short or empty; callers use it to decide whether to call
     * loadMore.
     */
    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Fetches the next page of 20. The offset is the number of rows that are neither Adv nor
     * TopPost, minus the virtual posts. For example, 20 real posts, 2 virtual posts and 1 ad give
     * 22 minus 2 = 20. After a second page in a non-open group, 40 real and 4 virtual rows again
     * give 40.
     */
    public void loadMore(final IPullToRefresh list) {
        new FetchPostListHttpTask() {
            @Override
            public void onError(FetchPostListHttpTask task, int errorCode, String errorDesc) {
                super.onError(task, errorCode, errorDesc);
                if (list != null) {
                    list.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(FetchPostListHttpTask task) {
                if (list != null) {
                    list.onRefreshComplete();
                }

                List<Post> posts = task.getRspPosts();
                HashMap<String, List<Comment>> comments = task.getRspComments();
                HashMap<String, List<Media>> medias = task.getRspMedias();
                HashMap<String, List<Like>> likes = task.getRspLikes();
                HashMap<String, List<Comment>> hotComments = task.getRspHotComments();

                if (posts != null && posts.isEmpty() == false) {
                    //在这里面会加广告
                    updatePostReadState(posts);
                    updateList(task.getReqOffset(), posts);
                    updateDatabase(task.getReqOffset(), posts, comments, medias, likes, hotComments);
                    // A short page turns mHasMore off; a full page leaves it unchanged, and
                    // loadMore never sets it back to true.
                    if (posts.size() != task.getReqCount()) {
                        mHasMore = false;
                    }
                } else {
                    mHasMore = false;
                }

                List<UserInfo> userInfoList = task.getRspSenderUserinfos();
                if (userInfoList != null && userInfoList.isEmpty() == false) {
                    updateUserDatabase(userInfoList);
                }

                List<Domain> domainList = task.getRspSenderDomains();
                if (domainList != null && domainList.isEmpty() == false) {
                    updateDomainDatabase(domainList);
                }
            }
        }.setReqGroupId(mGroupId)
                .setReqPlate(TsConstant.HOME_SECTION_ID)
                .setReqOffset(getPostCount() - getPlaceholderCount()).setReqCount(20)
                .setReqStrategy(mStrategy)
                .execute();
    }

    void updatePostReadState(List<Post> posts) {
        PostDao postDao = DatabaseManager.getPostDao();
        if (postDao != null) {
            ArrayList<String> ids = new ArrayList<>(posts.size());
            for (Post post : posts) {
                ids.add(post.getPostId());
            }
        }
    }


    /**
     * Swaps the first row with this post id for a fresh copy loaded from the database, at the same
     * index, and redraws. Rows are changed directly in mData, bypassing the base adapter's add and
     * remove helpers.
     */
    public void refreshPostById(String id) {
        Post result = null;
        for (Post post : mData) {
            if (TextUtils.equals(post.getPostId(), id)) {
                result = post;
                break;
            }
        }
        if (result != null) {
            PostDao postDao = DatabaseManager.getPostDao();
            assert postDao != null;
            Post post = postDao.load(id);
            int i = mData.indexOf(result);
            mData.remove(result);
            mData.add(i, post);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first row whose post id matches; ads and top posts match too if their post
     * id equals the id.
     */
    public void removePostById(String id) {
        Post result = null;
        for (Post post : mData) {
            if (TextUtils.equals(post.getPostId(), id)) {
                result = post;
                break;
            }
        }
        if (result != null) {
            remove(result);
        }
    }

    /**
     * Looks only at Adv rows and compares ad ids, so a post with the same string as its post id is
     * never removed here.
     */
    public void removeAdvById(String id) {
        Post result = null;
        for (Post post : mData) {
            if (post instanceof Adv) {
                Adv adv = (Adv) post;
                if (adv.getAdvId().equals(id)) {
                    result = post;
                    break;
                }
            }
        }
        if (result != null) {
            remove(result);
        }
    }

    /**
     * Matches TopPost rows by their numeric tp_id and removes the first hit.
     */
    public void removeTopPostById(long id) {
        Post result = null;
        for (Post post : mData) {
            if (post instanceof TopPost) {
                TopPost tp = (TopPost) post;
                long lTp_id = tp.getTp_id();
                if (lTp_id == id) {
                    result = post;
                    break;
                }
            }
        }
        if (result != null) {
            remove(result);
        }
    }


    /**
     * Counts every row that is neither an ad nor a top post, including the virtual posts P000 and
     * P001.
     */
    public int getPostCount() {
        int count = 0;
        for (Post post : mData) {
            if ((!(post instanceof Adv)) && (!(post instanceof TopPost))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts rows whose post id is P000 or P001. Each updateList in a non-open group adds one of
     * each.
     */
    private int getPlaceholderCount() {
        int count = 0;
        for (Post post : mData) {
            if (TextUtils.equals("P000", post.getPostId()) || TextUtils.equals("P001", post.getPostId())) {
                count++;
            }
        }
        return count;
    }

    //获取广告实际位置
    public int getAdvRealPos(int advPos) {
        // Counts top posts that are in normal state, belong to this group and have plate 0, and
        // adds that count to the requested position.
        int tp_count = 0;
        for (TopPost tp : mTopPosts) {
            if (tp.getTp_state() == TOPPOST_STATE_NORMAL && tp.getGroupId() == mGroupId && tp.getTp_plate() == 0) {
                tp_count++;
            }

        }
        advPos = advPos + tp_count;
        return advPos;
    }

    /**
     * Stretches the ad image to the full display width and sets its height to width divided by
     * 3.06566, truncated. For example, a 1080 px wide display gives 352 px. The view must sit in a
     * RelativeLayout or the layout params cast fails.
     */
    public static void setAdvHeight(ImageView iv_image_adv, Context mContext) {
        WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = mWm.getDefaultDisplay().getWidth();
        int height = (int) (width / 3.06566);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_image_adv
            .getLayoutParams();
        params.height = height;
        params.width = width;
        iv_image_adv.setLayoutParams(params);
    }


    /**
     * Shows four fixed reasons. Tapping item 0 to 3 sends a report with reason 105 to 108 for the
     * given target id and type; only success is acknowledged with a toast.
     */
    static void reportUser(final String id, final int reportTargetType, Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setItems(new String[]{"该用户冒充我", "该用户冒充我的朋友", "该用户发表不当言论", "该用户滥用APP功能"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The type stays -1 only if the tapped index is outside 0 to 3, and then no
                    // request is sent.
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
                            public void onSuccess(ReportExtHttpTask task) {
                                ToastUtil.showToast("举报成功");
                            }
                        }.setReqTargetId(id).setReqTargetType(reportTargetType).setReqReason(type).execute();
                    }
                }
            }).show();
    }

    /**
     * Binds one post row. A single instance is shared by every post row of an adapter, so its
     * fields, such as the like debounce time and the share service, are shared across rows.
     */
    static class PostBinderNormal implements ViewDataBinder<Post> {
        Context mContext;
        UMSocialService mController;
        Post mCurrentPost;
        /**
         * Time of the last accepted like tap. Because the binder is shared, it spans all rows of
         * the list.
         */
        private long mLasttime = 0;

        public PostBinderNormal(Context context) {
            mContext = context;
            // Share service looked up under a fixed descriptor. showSharePlate adds custom
            // platforms to its config, and shareToFriends registers listeners on it.
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_post_153;
        }

        @Override
        public int[] getViewIds() {
            // Every id listed here is looked up into the views array that setViewValue reads; a
            // view used there but missing from this list would come back null.
            int[] ids = {R.id.ll_post_item, R.id.iv_like, R.id.tv_like_number, R.id.tv_comments_count
                , R.id.tv_title, R.id.tv_content, R.id.iv_tag, R.id.post_list_tv_name_group, R.id.iv_post_owner
                , R.id.ll_name_group, R.id.rl_personal
                , R.id.post_list_tv_time, R.id.post_list_like_num, R.id.post_list_tv_comment_num, R.id.post_list_tv_share_num
                , R.id.postList_tv_content_desc, R.id.like_avater_rl_container, R.id.post_list_tv_like, R.id.post_list_iv_like
                , R.id.post_list_rl_like, R.id.iv_commentview_pic, R.id.post_list_tv_commentview_num, R.id.ll_stat_container
                , R.id.iv_tag_img, R.id.ll_tag,R.id.iv_content_img};
            return ids;
        }

        @Override
        public void prepareView(SparseArray<View> views) {

        }

        @Override
        public boolean setViewValue(int position, SparseArray<View> views, Post data) {
            // Posts of type 3 are not bound and the method returns false; every other post is
            // bound and returns true.
            if (((Post) data).getType() != 3) {
                TextView view = (TextView) views.get(R.id.tv_like_number);
                TextView tv_title = (TextView) views.get(R.id.tv_title);
                ImageView iv_tag = (ImageView) views.get(R.id.iv_tag);
                ImageView iv_tag_img = (ImageView) views.get(R.id.iv_tag_img);
                LinearLayout ll_tag = (LinearLayout) views.get(R.id.ll_tag);
                TextView tv_content = (TextView) views.get(R.id.tv_content);
                TextView tv_content_desc = (TextView) views.get(R.id.postList_tv_content_desc);
                TextView tv_name_group = (TextView) views.get(R.id.post_list_tv_name_group);
                CircleImageView iv_post_owner = (CircleImageView) views.get(R.id.iv_post_owner);
                View ll_name_group = (View) views.get(R.id.ll_name_group);
                View ll_item_post = (View) views.get(R.id.ll_post_item);
                View rl_personal = (View) views.get(R.id.rl_personal);
                TextView tv_time = (TextView) views.get(R.id.post_list_tv_time);
                TextView tv_like_num = (TextView) views.get(R.id.post_list_like_num);
                TextView tv_comment_num = (TextView) views.get(R.id.post_list_tv_comment_num);
                TextView tv_forward_num = (TextView) views.get(R.id.post_list_tv_share_num);
                RelativeLayout rl_like_avatar_container = (RelativeLayout) views.get(R.id.like_avater_rl_container);
                TextView tv_like_text = (TextView) views.get(R.id.post_list_tv_like);
                TextView tv_veiws = (TextView) views.get(R.id.post_list_tv_commentview_num);
                ImageView iv_like_icon = (ImageView) views.get(R.id.post_list_iv_like);
                LinearLayout rl_like_container = (LinearLayout) views.get(R.id.post_list_rl_like);
                ImageView iv_content_img = (ImageView) views.get(R.id.iv_content_img);
                LinearLayout ll_stat_container = (LinearLayout) views.get(R.id.ll_stat_container);
                // The virtual posts get only time, sender nickname, comment count, description and
                // view count. The content image is shown, title and content are hidden, and no
                // click handlers are set in this branch.
                if (TextUtils.equals("P000",((Post) data).getPostId()) || TextUtils.equals("P001",((Post) data).getPostId())) {
                    UIUtils.setFormatTime(((Post) data).getLastCommentTime(), tv_time);
                    tv_name_group.setText(((Post)data).getSenderInfo().getNickname());
                    tv_comment_num.setText(((Post) data).getCommentCount()+"");
                    UIUtils.setPostDesc((Post) data, tv_content_desc);
                    tv_veiws.setText(((Post) data).getViewCountText());
                    iv_content_img.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);
                    tv_content.setVisibility(View.GONE);
                } else {
                    // Row views are recycled, so this branch restores what the virtual-post branch
                    // changed: the content image is hidden again and the title shown.
                    iv_content_img.setVisibility(View.GONE);
                    tv_title.setVisibility(View.VISIBLE);
                    tv_veiws.setText(((Post) data).getViewCountText());
                    // A zero or negative comment count shows an empty label instead of 0.
                    if (((Post) data).getCommentCount() > 0) {
                        tv_comment_num.setText(((Post) data).getCommentCount() + "");
                    } else {
                        tv_comment_num.setText("");
                    }
                    UIUtils.setFormatTime(((Post) data).getLastCommentTime(), tv_time);
                    Boolean isLike = ((Post) data).getIsLike();
                    // The icon reflects the stored like state at bind time; the click handler
                    // below flips both the icon and the state.
                    iv_like_icon.setImageResource(isLike ? R.drawable.icon_home_zan_s : R.drawable.icon_home_zan);
                    tv_like_text.setText(((Post) data).getLikeCountText());
                    rl_like_container.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Taps within 500 ms of the last accepted tap are ignored. For
                            // example, taps at 1000 ms and 1300 ms produce one toggle.
                            if (System.currentTimeMillis() - mLasttime < 500) {
                                //快速点击
                            } else {
                                mLasttime = System.currentTimeMillis();
                                Boolean isLike = ((Post) data).getIsLike();
                                iv_like_icon.setImageResource(isLike ? R.drawable.icon_home_zan : R.drawable.icon_home_zan_s);
                                Like like;
                                // Unliking decrements the count and removes the like locally and
                                // from the batch. Liking builds a Like with target type 1, the
                                // current user as liker and the current time, stores it, and
                                // queues the post in the batch.
                                if (isLike) {
                                    ((Post) data).setIsLike(false);
                                    ((Post) data).setLikeCount(((Post) data).getLikeCount() - 1);
                                    iv_like_icon.setImageResource(R.drawable.icon_home_zan);
                                    LikeManager.deleteLike(data.getPostId(), UserInfoManager.getUid(), data.getPostId());
                                    BatchManager.removeLikePost(data.getPostId());
                                } else {
                                    iv_like_icon.setImageResource(R.drawable.icon_home_zan_s);
                                    ((Post) data).setIsLike(true);
                                    ((Post) data).setLikeCount(((Post) data).getLikeCount() + 1);
                                    like = new Like();
                                    like.setTargetId(((Post) data).getPostId());
                                    like.setTargetType(1);
                                    like.setLiker(UserInfoManager.getUid());
                                    like.setPostId(data.getPostId());
                                    like.setLikeTime(System.currentTimeMillis());
                                    LikeManager.upDateLike(data.getPostId(), like);
                                    BatchManager.addLikePost(data.getPostId());
                                }
                                // The changed like flag and count are written back to the post
                                // row, so a later refreshPostById or loadAllFromDb shows the same
                                // state.
                                PostDao postDao = DatabaseManager.getPostDao();
                                postDao.update(data);
                                tv_like_text.setText(((Post) data).getLikeCountText());
                            }
                        }
                    });
                    // A sender of -1 means the post carries its own sender info. Otherwise the
                    // sender is loaded from the user table and can be null if that user is not
                    // cached.
                    int sender = (int) ((Post) data).getSender();
                    UserInfo userInfo;
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    if (sender == -1) {
                        userInfo = ((Post) data).getSenderInfo();
                    } else {
                        assert userInfoDao != null;
                        userInfo = userInfoDao.load((long) sender);
                    }
                    UIUtils.setAvatarImage(userInfo, iv_post_owner);
                    UIUtils.setPostDesc((Post) data, tv_content_desc);
                    final UserInfo info = userInfo;
                    rl_personal.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PersonalDataActivity.class);
                            intent.putExtra("userInfo", info);
                            intent.putExtra("postId", data.getPostId());
                            mContext.startActivity(intent);
                        }
                    });
                    // Tapping anywhere on the row opens the detail screen through enterPostDetail,
                    // which also counts the view.
                    ll_item_post.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            enterPostDetail(data);
                        }
                    });
                    // With no title, the content is shown in the title view up to 4 lines at
                    // normal weight, and the separate content view is hidden.
                    if (data.getTitle().isEmpty()) {
                        tv_title.setMaxLines(4);
                        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tv_content.setVisibility(View.GONE);
                        String content = ((Post) data).getContent();

                        iv_tag.setVisibility(View.GONE);
                        iv_tag_img.setVisibility(View.GONE);
                        if ((((Post) data).getExtraFlag() & 1) != 0) {
                            iv_tag.setImageResource(R.drawable.img_hot);
                            ll_tag.setVisibility(View.VISIBLE);
                            iv_tag.setVisibility(View.VISIBLE);
                            // Each visible tag icon adds a fixed run of leading spaces so the text
                            // starts after the icons. A hot post with media gets two runs.
                            content = "　  " + content;

                        }
                        if (((Post) data).getMediaCount() > 0) {
                            iv_tag_img.setImageResource(R.drawable.img_image);
                            ll_tag.setVisibility(View.VISIBLE);
                            iv_tag_img.setVisibility(View.VISIBLE);
                            content = "　  " + content;

                        }
                        // Only when neither tag applies is the tag container hidden. The content
                        // is read again here, so no leading spaces are added.
                        if ((((Post) data).getExtraFlag() & 1) == 0 && ((Post) data).getMediaCount() <= 0) {
                            iv_tag_img.setVisibility(View.GONE);
                            iv_tag.setVisibility(View.GONE);
                            ll_tag.setVisibility(View.GONE);
                            content = ((Post) data).getContent();
                        }
                        tv_title.setText(content);
                    } else {
                        // With a title, the title is bold and limited to 2 lines, and the content
                        // goes in its own view. The tag icons and spacing follow the same rules as
                        // above.
                        tv_content.setVisibility(View.VISIBLE);
                        tv_title.setMaxLines(2);
                        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        String title = ((Post) data).getTitle();
                        iv_tag.setVisibility(View.GONE);
                        iv_tag_img.setVisibility(View.GONE);
                        if ((((Post) data).getExtraFlag() & 1) != 0) {
                            iv_tag.setImageResource(R.drawable.img_hot);
                            ll_tag.setVisibility(View.VISIBLE);
                            iv_tag.setVisibility(View.VISIBLE);
                            title = "　  " + title;
                        }
                        if (((Post) data).getMediaCount() > 0) {
                            iv_tag_img.setImageResource(R.drawable.img_image);
                            ll_tag.setVisibility(View.VISIBLE);
                            iv_tag_img.setVisibility(View.VISIBLE);
                            title = "　  " + title;
                        }
                        if ((((Post) data).getExtraFlag() & 1) == 0 && ((Post) data).getMediaCount() <= 0) {
                            iv_tag.setVisibility(View.GONE);
                            ll_tag.setVisibility(View.GONE);
                            iv_tag_img.setVisibility(View.GONE);
                            title = ((Post) data).getTitle();
                        }
                        tv_title.setText(title);
                        tv_content.setText(((Post) data).getContent());
                    }
                    // Only when bits 1 and 8 of the extra flag are both clear does bit 4 make the
                    // name row visible here; bit 2 changes nothing.
                    if ((((Post) data).getExtraFlag() & 1) == 0 && (((Post) data).getExtraFlag() & 8) == 0) {
                        if ((((Post) data).getExtraFlag() & 4) != 0) {
                            ll_name_group.setVisibility(View.VISIBLE);
                        } else if ((((Post) data).getExtraFlag() & 2) != 0) {
                        }
                    }
                    // Read state drives both the name span color below and the read style applied
                    // to text and icons at the end.
                    boolean read = UserInfoManager.getPostRead(data.getPostId());
                    int color_title = mContext.getResources().getColor(R.color.color_font_title);
                    int color_title2 = mContext.getResources().getColor(R.color.color_font_title2);
                    int color_subtitle = mContext.getResources().getColor(R.color.v150_app_point_textcolor_small_gary);
                    LogUtils.d("strategy", ((Post) data).getDispStrategy() + ".." + ((Post) data).getExtraFlag());
                    // Display strategy 2 builds the name line from the sender's domain. Without
                    // flag bit 4 it shows the domain group name plus a fixed suffix and hides the
                    // avatar and stats. With bit 4 it shows the avatar and stats and a nickname,
                    // title and group line.
                    if (((Post) data).getDispStrategy() == 2) {
                        int domainId = (int) ((Post) data).getDomainId();
                        Domain domain = DomainManager.getDomainById((long) domainId);
                        int start;
                        int end;
                        int color;
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        start = builder.length();
                        if ((((Post) data).getExtraFlag() & 4) == 0) {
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
                                // When the nickname equals that fixed default text, no separator
                                // is added after it, so the title follows the nickname directly.
                                if (!"同事APP用户".equals(userInfo.getNicknameText())) {
                                    builder.append(" · ");
                                }
                                builder.append(userInfo.getTitleName());
                                builder.append(" · ");
                                builder.append(userInfo.getGroupName());
                                tv_name_group.setVisibility(View.VISIBLE);
                            }
                        }
                        end = builder.length();
                        color = mContext.getResources().getColor(R.color.color_font_subtitle);
                        if (read) {
                            color = color_subtitle;
                        }
                        // The span covers the whole built text. A span color takes precedence over
                        // the setTextColor call further down, so read rows keep the gray subtitle
                        // color on this text.
                        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_name_group.setText(builder);
                    } else {
                        ll_stat_container.setVisibility(View.VISIBLE);
                        iv_post_owner.setVisibility(View.VISIBLE);
                        // For other strategies the name row is shown only with flag bit 4 and a
                        // known sender, as nickname and title; otherwise both the row and the
                        // label are hidden.
                        if ((((Post) data).getExtraFlag() & 4) != 0 && userInfo != null) {
                            ll_name_group.setVisibility(View.VISIBLE);
                            tv_name_group.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            int start = builder.length();
                            builder.append(userInfo.getNicknameText());
                            builder.append(" · ");
                            builder.append(userInfo.getTitleName());
                            int end = builder.length();
                            int color = mContext.getResources().getColor(R.color.color_font_subtitle);
                            if (read) {
                                color = color_subtitle;
                            }
                            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_name_group.setText(builder);
                        } else {
                            ll_name_group.setVisibility(View.GONE);
                            tv_name_group.setVisibility(View.GONE);
                        }
                    }
                    // Base colors are reset on every bind because row views are recycled.
                    // setPostReadStyle then adjusts each view for read posts.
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
                }


                return true;
            }
            return false;
        }

        /**
         * Fills the liker area. It is hidden when there is no local like list or the liker count
         * is 0. Without flag bit 4 only a count line is shown. With bit 4, up to three overlapping
         * avatars are shown, plus a count line when there are more than three likes.
         */
        private void loadLikeContainer(Post data, TextView tv_like_num, RelativeLayout rl_like_avatar_container) {
            int likerCount = data.getLikerCount();
            List<Like> likeList = LikeManager.getLikesById((String) data.getPostId());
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

                    // Number of avatars to draw: 3 when there are more than three likes, otherwise
                    // the list size. The last branch cannot be reached after the empty check above
                    // and leaves temp at 0.
                    int temp = 0;
                    if (likeList.size() > 3) {
                        temp = 3;
                        tv_like_num.setText("等" + likerCount + "位同事赞了");
                    } else if (likeList.size() <= 3 && likeList.size() > 0) {
                        temp = likeList.size();
                        tv_like_num.setText("赞了");
                    } else {
                        tv_like_num.setVisibility(View.GONE);
                        rl_like_avatar_container.setVisibility(View.GONE);
                    }
                    rl_like_avatar_container.removeAllViews();
                    for (int i = 0; i < temp; i++) {
                        Like like = likeList.get(i);
                        CircleImageView civ = new CircleImageView(mContext);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            (int) ScreenUtils.dpToPx(mContext, 27),
                            (int) ScreenUtils.dpToPx(mContext, 27));
                        // The margin is 14 dp times i, plus 1 px. At a density of 2 this gives 1,
                        // 29 and 57 px, so 27 dp avatars overlap.
                        params.setMargins(ScreenUtils.dpToPxInt(mContext, 14) * i + 1,
                            0, 0, 0);
                        civ.setLayoutParams(params);
                        UserInfo userInfo = UserInfoManager.getUserInfoById(like.getLiker());
                        UIUtils.setAvatarImage(userInfo, civ);
                        // Each avatar is inserted at index 0, so the first like's avatar ends up
                        // as the last child and is drawn on top of the others.
                        rl_like_avatar_container.addView(civ, 0, params);
                    }
                }
            }
        }

        /**
         * Counts a view: it bumps the view count, queues the post for the batch and, when the
         * context is an Activity, marks the post read and opens the detail screen for a result
         * with request code 8802. The post row is updated in every case.
         */
        private void enterPostDetail(Post data) {
            data.setViewCount(data.getViewCount() + 1);
            BatchManager.addViewPost(data.getPostId());
            if (mContext instanceof Activity) {
                UserInfoManager.setPostRead(data.getPostId());
                Activity mappingActivity = (Activity) mContext;
                Intent localIntent = new Intent(mappingActivity, PostDetailActivity.class);
                localIntent.putExtra("post", (String) data.getPostId());
                mappingActivity.startActivityForResult(localIntent, 8802);
            }
            DatabaseManager.getPostDao().update(data);
        }


        /**
         * Builds the share menu. Delete and report are hidden, and each share target is shown only
         * when its bit is set in the user's share flag: 1, 2, 4, 0x10 or 0x20 for copying the
         * link. Each shown social target is also added as a custom platform on the share service.
         */
        void showRightButtonPopup(View anchor, final Post post) {
            PopupMenu popup = new PopupMenu(mContext, anchor);
            popup.inflate(R.menu.menu_post_mine);
            popup.getMenu().findItem(R.id.action_delete).setVisible(false);
            popup.getMenu().findItem(R.id.action_report).setVisible(false);
            // Makes menu icons visible through a hidden framework method found by reflection. If
            // it is missing or blocked, the exception is printed and the menu shows without icons.
            try {
                Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");
                Method m = clazz.getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(popup.getMenu(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int flag = UserInfoManager.getShareFlag();
            if ((flag & 1) != 0) {
                popup.getMenu().findItem(R.id.action_wechat_friend).setVisible(true);
                showSharePlate("weichat", "微信", R.drawable.icon_share_wechat);
            }
            if ((flag & 2) != 0) {
                popup.getMenu().findItem(R.id.action_wechat_moment).setVisible(true);
                showSharePlate("weichatcircle", "朋友圈", R.drawable.icon_share_wechat);
            }
            if ((flag & 4) != 0) {
                popup.getMenu().findItem(R.id.action_qq_friend).setVisible(true);
                showSharePlate("qq", "QQ", R.drawable.icon_share_qq);

            }
            if ((flag & 0x10) != 0) {
                popup.getMenu().findItem(R.id.action_sina_weibo).setVisible(true);
                showSharePlate("sina", "微博", R.drawable.icon_share_sina);
            }
            if ((flag & 0x20) != 0) {
                popup.getMenu().findItem(R.id.action_copy_url).setVisible(true);
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Social items go to shareToFriends with the matching platform, copy goes to
                    // copyShareLink, and report goes to reportPost with target type 1. Delete is
                    // consumed without action, and unknown items return false.
                    switch (item.getItemId()) {
                        case R.id.action_wechat_friend:
                            shareToFriends(SHARE_MEDIA.WEIXIN);
                            break;
                        case R.id.action_wechat_moment:
                            shareToFriends(SHARE_MEDIA.WEIXIN_CIRCLE);
                            break;
                        case R.id.action_sina_weibo:
                            shareToFriends(SHARE_MEDIA.SINA);
                            break;
                        case R.id.action_qq_friend:
                            shareToFriends(SHARE_MEDIA.QQ);
                            break;
                        case R.id.action_copy_url:
                            copyShareLink(mCurrentPost);
                            break;
                        case R.id.action_delete:
                            break;
                        case R.id.action_report:
                            reportPost(mCurrentPost.getPostId(), 1);
                            break;
                        default:
                            return false;
                    }
                    return true;
                }

            });
            popup.show();
        }

        /**
         * Same dialog pattern as reportUser, with four post reasons mapped from items 0 to 3 to
         * codes 101 to 104. Only success shows a toast.
         */
        void reportPost(final String targetId, final int reportTargetType) {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setItems(new String[]{"恶意攻击", "虚假广告", "违法", "其他"}, new DialogInterface.OnClickListener() {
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
                            }.setReqTargetId(targetId).setReqTargetType(reportTargetType).setReqReason(type).execute();
                        }
                    }
                }).show();
        }

        /**
         * Registers one custom share platform whose click only sends an analytics event through
         * the share library. Each call adds another platform to the shared config.
         */
        void showSharePlate(String media, String text, int id) {
            CustomPlatform customPlatform = new CustomPlatform(media, text, id);
            customPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {
                @Override
                public void onClick(Context context, final SocializeEntity se, final SocializeListeners.SnsPostListener sl) {
                    SocializeUtils.sendAnalytic(mContext, "com.umeng.custopm.copy_likn", "分享内容", null, "copy_link");
                }
            };
            mController.getConfig().addCustomPlatform(customPlatform);
        }

        /**
         * Builds a share id from the post id plus the last four digits of its add time,
         * zero-padded. It Base64-encodes that id into the share URL, copies a short text preview
         * with the URL to the clipboard, and reports a link share.
         */
        void copyShareLink(Post post) {
            String time = "" + post.getAddTime();
            // 获取时间戳的后4位，不足4位前面补0
            String time4 = "";
            // Walks from the last character backwards and stops after four. For example, 1234567
            // gives "4567", and 42 gives "42", which the loop below pads to "0042".
            for (int i = time.length() - 1; i >= 0; i--) {
                if (i < time.length() - 4) {
                    break;
                }
                time4 = time.charAt(i) + time4;
            }
            while (time4.length() < 4) {
                time4 = "0" + time4;
            }
            String postId_timestamp4 = post.getPostId() + time4;
            String postfix = Base64.encodeToString(postId_timestamp4.getBytes(), Base64.DEFAULT);
            String shareUrl = "https://open.app.example/share/post?shareid=" + postfix;
            ClipboardManager copy = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
            String text = "";
            // A title under 20 characters is followed by the content, cut to its first 19
            // characters when the content has 20 or more. A longer title is cut to 19 characters
            // plus an ellipsis and the content is left out. For example, a 5-character title with
            // 30 characters of content keeps the title and 19 content characters.
            if(post.getTitle().length() < 20){
                if(post.getContent().length() < 20){
                    text = "【同事APP】" + (post.getTitle()) + (post.getContent());
                }else{
                    text = "【同事APP】" + (post.getTitle()) + (TextUtils.substring(post.getContent(), 0 , 19));
                }

            }else{
                text = "【同事APP】" + (TextUtils.substring(post.getTitle(), 0, 19)) + "...";
            }
            copy.setText(text + " " + shareUrl);
            ToastUtil.showToast("已复制链接到剪切板");
            ShareReportRsq(CsCommon.ShareType.SHARETYPE_LINK);
        }

        /**
         * Shares the current post to one platform. It uses the same four-digit add-time suffix as
         * copyShareLink for the share id and reports the share only after the platform confirms
         * it.
         */
        void shareToFriends(SHARE_MEDIA share_media) {
            SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                    // Only status 200 counts as a completed share; each of the four platforms maps
                    // to its own share type for the report.
                    if (stCode == 200) {
                        if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                            ShareReportRsq(CsCommon.ShareType.SHARETYPE_WECHAT_SESSION);
                        } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                            ShareReportRsq(CsCommon.ShareType.SHARETYPE_WECHAT_TIMELINE);
                        } else if (platform.equals(SHARE_MEDIA.QQ)) {
                            ShareReportRsq(CsCommon.ShareType.SHARETYPE_QQ);
                        } else if (platform.equals(SHARE_MEDIA.SINA)) {
                            ShareReportRsq(CsCommon.ShareType.SHARETYPE_WEIBO);
                        }
                    }
                    // The listener unregisters itself after any result, so a later share does not
                    // report again through an old listener.
                    mController.unregisterListener(this);
                }
            };

            String time = "" + mCurrentPost.getAddTime();
            // 获取时间戳的后4位，不足4位前面补0
            String time4 = "";
            for (int i = time.length() - 1; i >= 0; i--) {
                if (i < time.length() - 4) {
                    break;
                }
                time4 = time.charAt(i) + time4;
            }
            while (time4.length() < 4) {
                time4 = "0" + time4;
            }

            // The context must be a HomeActivity here, or this cast throws ClassCastException.
            ShareManager.shareToFriends((HomeActivity) mContext, share_media, mCurrentPost.getTitle(), mCurrentPost.getContent(), mCurrentPost.getCommentCount(), mCurrentPost.getPostId() + time4, mSnsPostListener);
        }


        /**
         * mSharedFrom is a local 0, so the report is sent on every call, with parameter "0", the
         * post target type and the current post's id. The results are ignored.
         */
        public void ShareReportRsq(CsCommon.ShareType type) {
            int mSharedFrom = 0;
            if (mSharedFrom == 0) {
                FetchShareReportHttpTask task = new FetchShareReportHttpTask() {
                    @Override
                    public void onError(FetchShareReportHttpTask task, int errorCode, String errorDesc) {
                        super.onError(task, errorCode, errorDesc);
                    }

                    @Override
                    public void onSuccess(FetchShareReportHttpTask task) {
                        //do nothing
                    }


                };
                task.setReqType(type)
                    .setReqTarget(CsCommon.ShareTarget.SHARE_TARGET_POST)
                    .setReqPostid(mCurrentPost.getPostId())
                    .setReqParameter1("" + mSharedFrom)
                    .execute();
            }
        }

        /**
         * Puts the drawable on the right side of the text, sized to a square whose side is the
         * small base text size.
         */
        private void showPicture(TextView tv, int id) {
            Drawable drawable = mContext.getResources().getDrawable(id);
            drawable.setBounds(0,
                0,
                (int) mContext.getResources().getDimension(R.dimen.base_textsize_small),
                (int) mContext.getResources().getDimension(R.dimen.base_textsize_small));
            tv.setCompoundDrawables(null, null, drawable, null);

        }

    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and null stops the
     * callbacks.
     */
    public void setrefreshCompleteListener(refreshCompleteListener l) {
        mListener = l;
    }

    /**
     * Called once per refresh, on both success and error, always with a non-null tag list.
     */
    public interface refreshCompleteListener {
        void onRefreshComplete(List<Tag> tags);
    }


    /**
     * Binds an Adv row as a horizontally paged carousel of its sub-ads. It has no state beyond the
     * context, so one instance can serve every ad row.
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
        public void prepareView(SparseArray<View> views) {

        }

        @Override
        public int[] getViewIds() {
            int ids[] = {R.id.adv_viewPager};
            return ids;
        }

        @Override
        public boolean setViewValue(int position, SparseArray<View> views, Post dataSrc) {
            // Any non-Adv row is refused with false, so this binder only ever renders ads.
            if (!(dataSrc instanceof Adv)) {
                LogUtils.d("setViewValue : data is not adv");
                return false;
            }
            final Adv data = (Adv) dataSrc;
            final List<AdvList> subAdvs = data.getSubAdvs();
            ViewPager viewPager = (ViewPager) views.get(R.id.adv_viewPager);
            if (subAdvs == null) {
                LogUtils.d("advId:" + data.getAdvId());
                LogUtils.d("advUrl:" + data.getMediaUrl());
                LogUtils.d("setViewValue :subAdvs is null");
            } else {
                LogUtils.d("setViewValue :subAdvs is not null");
            }
            // A new pager adapter is created on each bind, so a recycled row always pages through
            // the sub-ads of the ad now being shown.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    // A null sub-ad list gives an empty pager, so instantiateItem is never called
                    // with it.
                    return (subAdvs != null) ? subAdvs.size() : 0;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Identity comparison works because instantiateItem returns the page view
                    // itself as its key object.
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Each page builds a fresh AdvView, initialises it for its sub-ad, and adds
                    // its view to the pager before returning it.
                    assert subAdvs != null;
                    AdvList data = subAdvs.get(position);
                    AdvView advView = new AdvView(mContext);
                    View view = advView.initView();
                    advView.initEvent(data);
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes the same view instantiateItem added, keeping the pager's children in
                    // step with the pages it keeps.
                    container.removeView((View) object);
                }
            });
            return true;
        }


    }
}
