/*
 * Drives a post list for one group and one plate (section), mixing three kinds of rows: pinned top
 * posts, ads and ordinary posts, each drawn by its own ViewDataBinder. refresh and loadMore fetch
 * pages of 20 posts and pass each page to updateList for display and to updateDatabase for
 * storage. updateDatabase also stores the page order as PostFlow rows keyed by group, plate and
 * position, and loadAllFromDb rebuilds the list from that stored order. Top posts and ads are
 * first merged by id into the in-memory lists mTopPosts and mAdvs, then placed among the rows by
 * insertTopPostList and insertAdvList. The binders handle taps themselves: opening web pages,
 * other apps, the publish or detail screens, toggling likes, and sharing or copying a post link.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.loopj.android.http.Base64;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyroria.tongshi.activities.AdvWebViewActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.PersonalDataActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.PostPublishActivity;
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
import com.cyroria.tongshi.entity.TopPost;
import com.cyroria.tongshi.entity.TopPostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.fragments.PostListFragment;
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
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.ReportHelper;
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

public class HotTopicListAdapter extends BaseDataViewAdapter<Post> {

    Context mContext;
    /**
     * Each binder is created the first time its kind of row is added and then reused for every
     * later row of that kind, so one binder instance serves many rows.
     */
    TopPostBinder mTopPostBinder;
    PostBinderNormal mPostBinderNormal;
    AdvBinder mAdvBinder;
    PostListFragment mFragment;
    /**
     * The plate this adapter shows; it is sent with every fetch, filters which top posts and ads
     * are inserted, and forms part of each PostFlow key and query.
     */
    int mSectionId;
    /**
     * The group this adapter shows; like the plate, it scopes fetches, top post and ad filtering,
     * the last-fetch-time preference key and the stored PostFlow rows.
     */
    int mGroupId;
    /*
     * mGroupIds is the groupIds a user joins currently
     * default is his own groupId
     * you could add group into it
     */
    List<Integer> mGroupIds = new ArrayList<Integer>();
    /**
     * Whether another page may exist; refresh can set it either way, loadMore can only clear it,
     * and hasMore exposes it to the caller.
     */
    boolean mHasMore;

    /**
     * State values compared against Adv.getState and TopPost.getTp_state; only the NORMAL value
     * makes a row visible, and the DELETE values are not tested anywhere in this class.
     */
    private static final int ADV_STATE_NORMAL = 1;
    private static final int ADV_STATE_DELETE = 2;
    private static final int TOPPOST_STATE_NORMAL = 1;
    private static final int TOPPOST_STATE_DELETE = 2;
    /**
     * In-memory ads merged by advId through updateAdvList; insertAdvList reads this list to decide
     * which ads become rows.
     */
    private List<Adv> mAdvs = new ArrayList<Adv>();
    /**
     * In-memory top posts merged by tp_id through updateTopPostList; insertTopPostList turns the
     * matching ones into rows and getAdvRealPos counts them.
     */
    private List<TopPost> mTopPosts = new ArrayList<TopPost>();
    /**
     * Being static, this flag is shared by every instance of the adapter, so the last
     * insertTopPostList call on any instance decides its value.
     */
    private static boolean mHasTopPost = false;

    /**
     * Receives whether any top posts are held each time insertTopPostList runs; it stays null
     * until setrefreshCompleteListener is called.
     */
    private refreshCompleteListener mListener;

    /**
     * The plate argument becomes mSectionId and the group becomes both mGroupId and the first
     * entry of mGroupIds; paging starts out assumed to have more data.
     */
    public HotTopicListAdapter(Context context, int plate, int groupId) {
        super(context);
        mContext = context;
        mSectionId = plate;
        mGroupId = groupId;
        mGroupIds.add(mGroupId);
        mHasMore = true;

        setNotifyOnChange(true);
        // Default fetch strategy, sent unchanged as the request strategy by both refresh and
        // loadMore unless setStrategy replaces it first.
        mStrategy = 3;
    }

    int mStrategy;

    public int getStrategy() {
        return mStrategy;
    }

    public void setStrategy(final int i) {
        mStrategy = i;
    }

    /**
     * Makes sure a post referenced by a top post or ad (action type 5) is cached locally before
     * the user opens it: if PostManager has no post with this id, it fetches that single post and
     * stores what comes back. Nothing in the list is redrawn; the effect is only on stored data.
     */
    public static void isPostExsit(final String postid) {

	Post targetPost = PostManager.getPostById(postid);

        // A post already known to PostManager needs no request, so repeated binds of the same row
        // cost no network traffic once the post is stored.
        if (targetPost == null) {

            new FetchPostsInfoHttpTask() {
                public void onSuccess(FetchPostsInfoHttpTask task) {
                    /* store tasks result into db first list refreshment will be later
                     * than the database store */
                    List<Post> posts = task.getRspPosts();
                    PostDao postDao = DatabaseManager.getPostDao();
                    CommentDao commentDao = DatabaseManager.getCommentDao();

                    // Posts are written one at a time with insertOrReplace, so a post that already
                    // has a row is overwritten rather than duplicated.
                    for (Post post : posts) {
                        postDao.insertOrReplace(post);
                    }
                    HashMap<String, List<Comment>> commentMap = task.getRspComments();
                    // The comment map is keyed by post id; every list in it is flattened and each
                    // comment is replaced by its key.
                    for (List<Comment> comments : commentMap.values()) {
                        for (Comment comment : comments) {
                            commentDao.insertOrReplace(comment);
                        }
                    }
                    // Sender user infos and domains are optional in the response, so each is
                    // written only when present, and domains also only when the list is non-empty.
                    if (task.getRspSenderUserinfos() != null) {
                        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                        userInfoDao.insertOrReplaceInTx(task.getRspSenderUserinfos());

                    }
                    List<Domain> domainList = task.getRspSenderDomains();
                    if (domainList != null && !domainList.isEmpty()) {
                        DomainDao domainDao = DatabaseManager.getDomainDao();
                        domainDao.insertOrReplaceInTx(domainList);
                    }
                    MediaDao mediaDao = DatabaseManager.getMediaDao();
                    // HashMap<String,List<Media>> 拉取回来的图片数据
                    HashMap<String, List<Media>> mediaMap = task.getRspMedias();
                    // Media lists are written in one transaction per post entry of the map.
                    for (List<Media> medias : mediaMap.values()) {
                        mediaDao.insertOrReplaceInTx(medias);
                    }
                    HashMap<String, List<Like>> likes = task.getRspLikes();
                    // Likes are handed to LikeManager only when the map exists and has entries.
                    if (likes != null && !likes.isEmpty()) {
                        LikeManager.upDateLikes(likes);
                    }

		}
            }.addReqPostIds(postid).execute();
        }
    }


    /**
     * Adds a page of posts as ordinary post rows; an offset of 0 means a fresh first page, so the
     * current rows are cleared before the page is added, while any other offset appends. Example:
     * refresh passes offset 0 and replaces the list, loadMore passes the current post count and
     * appends.
     */
    void updateList(final int offset, final Iterable<Post> posts) {

        if (offset == 0) {
            clearData();
        }
        if (mPostBinderNormal == null)
            mPostBinderNormal = new PostBinderNormal(mContext);
        add(posts, mPostBinderNormal);
    }

    /**
     * Places the held ads into the rows. Only ads whose group and section match this adapter are
     * touched; each is first removed by advId so that calling this again does not produce
     * duplicates, and it is re-inserted only if its state is NORMAL, which means a deleted ad
     * disappears on the next call.
     */
    void insertAdvList() {
        if (mAdvBinder == null) {
            mAdvBinder =
                    new AdvBinder(mContext);
        }
        for (Adv adv : mAdvs) {
            if (mGroupId == adv.getGroupId() && mSectionId == adv.getSection()) {

                removeAdvById(adv.getAdvId());
                if (adv.getState() == ADV_STATE_NORMAL) {
                    // Ad positions are counted among posts, so they are shifted past the top post
                    // rows; see getAdvRealPos for the arithmetic.
                    int realPos = getAdvRealPos(adv.getPosition());
                    insert(adv, mAdvBinder, realPos);
                }
            }
        }
        setNotifyOnChange(true);
    }

    /**
     * Copies every field except the id from right into left, only when both carry the same advId;
     * left is the instance held in mAdvs, so rows that already show it see the new values on their
     * next bind.
     */
    void updateAdv(Adv left, Adv right) {
        if (left.getAdvId().equals(right.getAdvId())) {
            left.setState(right.getState());
            left.setGroupId(right.getGroupId());
            left.setActionParam1(right.getActionParam1());
            left.setActionParam2(right.getActionParam2());
            left.setActionType(right.getActionType());
            left.setAdvType(right.getAdvType());
            left.setBtnText(right.getBtnText());
            left.setDesc(right.getDesc());
            left.setFlag(right.getFlag());
            left.setMediaUrl(right.getMediaUrl());
            left.setPosition(right.getPosition());
            left.setSection(right.getSection());
        }
    }

    /**
     * Merges incoming ads into mAdvs by advId: a known id updates the held object in place, an
     * unknown id is appended. The inner loop has no break, so every held ad with that id is
     * updated. Changes reach the rows only after insertAdvList runs.
     */
    void updateAdvList(List<Adv> advs) {

        for (Adv adv : advs) {
            boolean bExists = false;
            for (Adv innerAdv : mAdvs) {
                if (adv.getAdvId().equals(innerAdv.getAdvId())) {
                    updateAdv(innerAdv, adv);
                    bExists = true;
                }
            }
            if (!bExists)
                mAdvs.add(adv);
        }
    }

    /**
     * Places the held top posts at the top of the list. The listener is told whether mTopPosts is
     * non-empty before any row changes, counting entries of any group, plate or state. Each top
     * post is then removed by tp_id and, if it matches this group and plate and is NORMAL,
     * inserted at index 0, so later entries end up above earlier ones: mTopPosts [T1, T2] gives T2
     * above T1.
     */
    void insertTopPostList() {

        if (mTopPostBinder == null) {
            mTopPostBinder =
                    new TopPostBinder(mContext, mGroupId, mSectionId);
        }

        if (mTopPosts.isEmpty()) {
            mHasTopPost = false;
        } else {
            mHasTopPost = true;
        }
        if (mListener != null) {
            mListener.onRefreshComplete(mHasTopPost);
        }

        for (TopPost tp : mTopPosts) {
            long tp_id = tp.getTp_id();
            int groupid = tp.getGroupId();
            int plate = tp.getTp_plate();
            int state = tp.getTp_state();
            // remove the old post before inserting it again
            removeTopPostById(tp_id);
            // updateTopPostList sets every incoming plate to 0, so top posts merged that way pass
            // this check only while mSectionId is 0; with a plate of 3 none of them are inserted.
            if (groupid == mGroupId && plate == mSectionId && state == TOPPOST_STATE_NORMAL) {
                insert(tp, mTopPostBinder, 0);
            }
        }
        // 为了跟踪记录update是否正确，加了这段
        List<TopPost> topPosts = DatabaseManager.getTopPostDao().loadAll();
        // The row count read back from the stored top posts is only logged; it does not change
        // what was inserted above.
        if (topPosts != null) {
            LogUtils.d("PostListAdapter db all :" + topPosts.size());
        }
        setNotifyOnChange(true);
    }

    /**
     * Same in-place merge as updateAdv, keyed by tp_id; the id itself is never copied, so the held
     * object keeps its identity for removeTopPostById.
     */
    void updateTopPost(TopPost left, TopPost right) {
        long lTp_id = left.getTp_id();
        long rTp_id = right.getTp_id();
        if (lTp_id == rTp_id) {
            left.setGroupId(right.getGroupId());
            left.setTp_state(right.getTp_state());
            left.setTp_actionParam1(right.getTp_actionParam1());
            left.setTp_actionParam2(right.getTp_actionParam2());
            left.setTp_actionType(right.getTp_actionType());
            left.setTp_desc(right.getTp_desc());
            left.setTp_flag(right.getTp_flag());
            left.setTp_isread(right.getTp_isread());
            left.setTag_url(right.getTag_url());
            left.setTp_plate(right.getTp_plate());
        }
    }

    /**
     * Merges incoming top posts into mTopPosts by tp_id. Before matching, each incoming object is
     * changed in place to this adapter's group, plate 0 and unread (isread 0), so a merge always
     * marks the held top post unread again and resets its plate to 0.
     */
    void updateTopPostList(List<TopPost> tps) {
        for (TopPost tp : tps) {
            boolean bExists = false;
            tp.setGroupId(mGroupId);
            tp.setTp_plate(0);
            tp.setTp_isread(0);

            for (TopPost innerTp : mTopPosts) {
                long tp_id = tp.getTp_id();
                long innerTp_id = innerTp.getTp_id();
                // The break stops at the first held match, unlike updateAdvList, so only one held
                // top post per id is updated.
                if (tp_id == innerTp_id) {
                    updateTopPost(innerTp, tp);
                    bExists = true;
                    break;
                }
            }
            if (!bExists)
                mTopPosts.add(tp);
        }
    }

    /**
     * Writes all sender user infos in one transaction, replacing any rows that share a key; the
     * post binder later loads senders from this table to draw avatars and names.
     */
    void updateUserDatabase(List<UserInfo> userInfoList) {
        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
        userInfoDao.insertOrReplaceInTx(userInfoList);
    }
    void updateDomainDatabase(List<Domain> domainList) {

        DomainDao domainDao = DatabaseManager.getDomainDao();
        domainDao.insertOrReplaceInTx(domainList);
    }

    /**
     * Stores one fetched page inside a DatabaseTask. It writes one PostFlow per post recording its
     * slot in this group and plate, then the posts themselves, then hot and regular comments,
     * media and likes. Because it runs as a task, updateList has already shown the page before
     * these writes are made.
     */
    void updateDatabase(final int offset, final List<Post> posts, final
    HashMap<String, List<Comment>> comments, final HashMap<String,
            List<Media>> medias, final HashMap<String, List<Like>> likes, final
    HashMap<String, List<Comment>> hotComments) {
        new DatabaseTask() {
            public void run() {
                PostDao postDao = DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();
                DatabaseManager.getMediaDao();
                PostFlowDao postFlowDao = DatabaseManager.getPostFlowDao();
                List<PostFlow> postFlows = new
                        ArrayList<PostFlow>(posts.size());
                // A null or empty page skips the post and order writes but still lets the comment,
                // media and like sections below run.
                if (posts != null && !posts.isEmpty()) {
                    int pos = 0;
                    for (Post post : posts) {
                        PostFlow postFlow = new PostFlow();

                        // Key layout is group_plate_position. Example: group 7, plate 3, a page at
                        // offset 20: the first post gets key "7_3_20" and position 20, the next
                        // "7_3_21". A later page covering the same slots replaces those rows
                        // through insertOrReplaceInTx instead of adding new ones.
                        postFlow.setPk(mGroupId + "_" + mSectionId + "_" +
                                (offset + pos));
                        postFlow.setGroupid(mGroupId);
                        postFlow.setFlow(mSectionId);
                        postFlow.setPosition(offset + pos);
                        postFlow.setPostId(post.getPostId());
                        postFlows.add(postFlow);
                        ++pos;
                    }
                    if (!postFlows.isEmpty()) {
                        postFlowDao.insertOrReplaceInTx(postFlows);
                    }
                    // The posts are written before PostManager.deleteMapOldPostByid is called for
                    // each id, so that call runs only after the new rows exist.
                    postDao.insertOrReplaceInTx(posts);
                    for (Post post : posts) {
                        PostManager.deleteMapOldPostByid(post.getPostId());
                    }
                }
                // Hot comments and regular comments are flattened from their per-post maps and
                // written in separate transactions; an empty map or an all-empty map writes
                // nothing.
                if (hotComments != null && !hotComments.isEmpty()) {
                    List<Comment> hotCommentsCombine = new ArrayList<Comment>();
                    Collection<List<Comment>> values = hotComments.values();
                    for (Collection<Comment> comments1 : values) {
                        hotCommentsCombine.addAll(comments1);
                    }
                    if (!hotCommentsCombine.isEmpty()) {
                        commentDao.insertOrReplaceInTx(hotCommentsCombine);
                    }
                }
                if (comments != null && !comments.isEmpty()) {
                    List<Comment> commentsCombine = new ArrayList<Comment>();
                    Collection<List<Comment>> values = comments.values();
                    for (Collection<Comment> comments1 : values) {
                        commentsCombine.addAll(comments1);
                    }

                    if (!commentsCombine.isEmpty()) {
                        commentDao.insertOrReplaceInTx(commentsCombine);
                    }

                }
                // Media is stored per post id through MediaManager, one call per key of the map.
                if (medias != null && !medias.isEmpty()) {
                    Set<String> keys = medias.keySet();
                    for (String id : keys) {
                        MediaManager.upDateById(id, medias.get(id));
                    }
                }
                // Likes go through both LikeManager.upDateLikes and LikeManager.updateLikesMap;
                // isPostExsit calls only the first of the two.
                if (likes != null && !likes.isEmpty()) {
                    LikeManager.upDateLikes(likes);
                    LikeManager.updateLikesMap(likes);
                }
            }

        }
                .execute();
    }

    /**
     * Only switches the plate used by later fetches, loads and filters; the rows already shown
     * stay until the next refresh or loadAllFromDb.
     */
    public void changePlate(int plate) {

        mSectionId = plate;
    }

    /**
     * Rebuilds the list from storage for the current group and plate. PostFlow rows are read in
     * position order, their post ids are loaded through PostManager, and each loaded post is put
     * back at the index of its flow row. Example: flows A, B, C at indexes 0, 1, 2 with B missing
     * from storage gives A at 0 and C at 2, and the list becomes [A, C].
     */
    public void loadAllFromDb() {
        PostFlowDao postFlowDao = DatabaseManager.getPostFlowDao();
        // With no PostFlow table available, nothing is loaded and the rows are left as they are.
        if (postFlowDao != null) {
            QueryBuilder<PostFlow> qb = postFlowDao.queryBuilder();
            qb.where(PostFlowDao.Properties.Groupid.eq(mGroupId));
            qb.where(PostFlowDao.Properties.Flow.eq(mSectionId));
            qb.orderAsc(PostFlowDao.Properties.Position);
            List<PostFlow> postFlows = qb.list();
            List<String> postIds = new ArrayList<String>(postFlows.size());
            int position = 0;
            // If two flow rows name the same post id, the later index overwrites the earlier one
            // here, so that post appears once, at the later slot.
            HashMap<String, Integer> positionMap = new
                    HashMap<String, Integer>(postFlows.size());
            for (PostFlow postFlow : postFlows) {
                postIds.add(postFlow.getPostId());
                positionMap.put(postFlow.getPostId(), position++);
            }
            List<Post> posts = PostManager.getPostByIds(postIds);
            // The SparseArray is keyed by the flow index and keeps its keys sorted, so reading it
            // with valueAt in index order restores the stored order whatever order PostManager
            // returns the posts in.
            SparseArray<Post> postsMap = new SparseArray<Post>(posts.size());
            for (Post post : posts) {
                Integer pos = positionMap.get(post.getPostId());
                if (pos != null) {
                    postsMap.put(pos, post);
                }
            }
            ArrayList<Post> postsOrder = new
                    ArrayList<Post>(postsMap.size());
            for (int i = 0; i < postsMap.size(); ++i) {
                postsOrder.add(postsMap.valueAt(i));
            }
            // Offset 0 makes updateList clear the current rows, so the stored page replaces the
            // list instead of being appended.
            updateList(0, postsOrder);
        }
    }

    /**
     * Stores ads inside a DatabaseTask. Each ad first deletes all stored rows with the same group,
     * section and advId, then is inserted, so a stored ad is replaced even if its primary key
     * differs. An empty list writes nothing.
     */
    public void updateAdvDb(final List<Adv> advs) {
        new DatabaseTask() {
            public void run() {

                AdvDao advDao = DatabaseManager.getAdvDao();
                List<Adv> existList;
                if (!advs.isEmpty()) {
                    for (Adv adv : advs) {

                        // to find out if there are same advs in db
                        // if there are the same ones, delete the older one.
                        // then insert the newest one.
                        QueryBuilder<Adv> AdvQb = advDao.queryBuilder();
                        AdvQb.where(AdvDao.Properties.GroupId.eq(adv.getGroupId()));
                        AdvQb.where(AdvDao.Properties.Section.eq(adv.getSection()));
                        AdvQb.where(AdvDao.Properties.AdvId.eq(adv.getAdvId()));
                        existList = AdvQb.list();
                        if (existList != null && existList.size() > 0) {
                            advDao.deleteInTx(existList);
                        }

                        advDao.insertOrReplace(adv);
                    }


                }
            }
        }
                .execute();
    }

    /**
     * Stores top posts inside a DatabaseTask. Each passed object is changed in place to the given
     * group, plate 0 and unread, matching what updateTopPostList does to the in-memory copies.
     */
    public void updateTopPostDB(final List<TopPost> topPosts, final int groupid) {

        new DatabaseTask() {

            public void run() {

                TopPostDao topPostDao = DatabaseManager.getTopPostDao();
                List<TopPost> updateList = new ArrayList<TopPost>();
                List<TopPost> existList;


                // Because the passed objects are changed in place, a caller that also keeps these
                // TopPost instances sees the new group, plate and read values.
                for (TopPost tp : topPosts) {
                    tp.setGroupId(groupid);
                    tp.setTp_plate(0);
                    tp.setTp_isread(0);
                    updateList.add(tp);
                }


                if (!updateList.isEmpty()) {
                    // to find out if there are same top posts in db
                    // if there are the same ones, delete the older one.
                    // then insert the newest one.
                    for (TopPost topPost : updateList) {
                        QueryBuilder<TopPost> TopPostQb = topPostDao.queryBuilder();
                        TopPostQb.where(TopPostDao.Properties.GroupId.eq(topPost.getGroupId()));
                        TopPostQb.where(TopPostDao.Properties.Tp_plate.eq(topPost.getTp_plate()));
                        // Old rows are matched on group, plate 0 and tp_id and deleted before the
                        // new one is written.
                        TopPostQb.where(TopPostDao.Properties.Tp_id.eq(topPost.getTp_id()));
                        existList = TopPostQb.list();
                        if (existList != null && existList.size() > 0) {
                            topPostDao.deleteInTx(existList);
                        }
                        // A top post whose state is not NORMAL is therefore only deleted, never
                        // re-inserted, which is how a deletion reaches storage.
                        if (topPost.getTp_state() == TOPPOST_STATE_NORMAL) {
                            topPostDao.insertOrReplace(topPost);
                        }
                    }

                    UIThreadTask.postTask(new Runnable() {
                        public void run() {
                        }
                    });
                }

            }
        }
                .execute();
    }

    /**
     * Fetches the first page (offset 0, 20 posts) for this group and plate with the current
     * strategy, sending the last stored fetch time for the group. The pull-to-refresh view is
     * stopped on both error and success, when one is given.
     */
    public void refresh(final IPullToRefresh list) {

        // The stored fetch time is kept per group under a key with the group id appended; a group
        // never fetched before sends 0.
        int postListLastFetchTime = PrefUtils.getInt("postFetchTimeleft" +
                mGroupId, 0, TongshiApplication.getApplication());
        FetchPostListHttpTask task = new FetchPostListHttpTask() {
            public void onError(FetchPostListHttpTask task, int code, String desc) {
                super.onError(task, code, desc);
                if (list != null)
                    list.onRefreshComplete();
            }

            public void onSuccess(FetchPostListHttpTask task) {
                /* store tasks result into db first list refreshment will be later
                 * than the database store */
                PrefUtils.putInt("postFetchTimeleft" + mGroupId, task
                        .getRspTimestamp(), TongshiApplication.getApplication());
                // The response timestamp has just been stored for this group, so the next refresh
                // sends it even when this response carries no posts.
                if (list != null)
                    list.onRefreshComplete();
                List<Post> posts = task.getRspPosts();
                HashMap<String, List<Comment>> comments = task.getRspComments();
                HashMap<String, List<Media>> medias = task.getRspMedias();
                HashMap<String, List<Like>> likes = task.getRspLikes();
                HashMap<String, List<Comment>> hotComments = task.getRspHotComments();
                if (posts != null && !posts.isEmpty()) {
                    // A page shorter than requested means the server has no more: asking for 20
                    // and receiving 13 clears mHasMore, receiving exactly 20 sets it.
                    if (posts.size() != task.getReqCount()) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;

                    }
                    updatePostReadState(posts);
                    // The request offset is 0 here, so the shown list is replaced and the stored
                    // PostFlow positions start again from 0.
                    updateList(task.getReqOffset(), posts);
                    updateDatabase(task.getReqOffset(), posts, comments, medias, likes, hotComments);
                } else {
                    mHasMore = false;

                }

                // Sender user infos and domains are stored whether or not the page had posts, but
                // only when present and non-empty.
                List<UserInfo> userInfoList = task.getRspSenderUserinfos();
                if (userInfoList != null && !userInfoList.isEmpty()) {
                    updateUserDatabase(userInfoList);
                }
                List<Domain> domainList = task.getRspSenderDomains();
                if (domainList != null && !domainList.isEmpty()) {
                    updateDomainDatabase(domainList);
                }
                // The same response timestamp is also handed to UserInfoManager as the group's
                // new-post check time.
                UserInfoManager.setGroupNewPostCheckTime(task.getRspTimestamp());

            }
        };
        task.setReqStrategy(mStrategy);
        // The request is built by chaining setters on the task and sent by execute; offset is
        // fixed at 0 and count at 20, matching the page size loadMore uses.
        task.setReqGroupId(mGroupId).setReqPlate(mSectionId).setReqOffset
                (0).setReqCount(20).setReqLastFetchTime
                (postListLastFetchTime).execute();

    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * After a successful page, mHasMore is cleared when the page is empty or shorter than
     * requested but is never set back to true here; only refresh can set it again.
     */
    public void loadMore(final IPullToRefresh list) {
        // Requests the next 20 posts at offset getPostCount(), with plate mSectionId, as refresh
        // does. Top post and ad rows are excluded from the offset, so they do not skew the
        // server paging.
        new FetchPostListHttpTask() {

            public void onError(FetchPostListHttpTask task, int code, String desc) {
                super.onError(task, code, desc);
                if (list != null)
                    list.onRefreshComplete();
            }

            public void onSuccess(FetchPostListHttpTask task) {
                /* store tasks result into db first list refreshment will be later
                 * than the database store
                 *
                 *  */
                if (list != null)
                    list.onRefreshComplete();
                // The stored order continues from the request offset, so a second page at offset
                // 20 writes PostFlow positions 20 to 39.
                List<Post> posts = task.getRspPosts();
                HashMap<String, List<Comment>> comments = task.getRspComments();
                HashMap<String, List<Media>> medias = task.getRspMedias();
                HashMap<String, List<Like>> likes = task.getRspLikes();
                HashMap<String, List<Comment>> hotComments = task.getRspHotComments();
                if (posts != null && !posts.isEmpty()) {

                    updatePostReadState(posts);
                    updateList(task.getReqOffset(), posts);
                    updateDatabase(task.getReqOffset(), posts, comments, medias, likes, hotComments);
                    if (posts.size() != task.getReqCount()) {
                        mHasMore = false;
                    }
                } else {
                    mHasMore = false;

                }

                List<UserInfo> userInfoList = task.getRspSenderUserinfos();
                if (userInfoList != null && !userInfoList.isEmpty()) {
                    updateUserDatabase(userInfoList);

                }
                List<Domain> domainList = task.getRspSenderDomains();
                if (domainList != null && !domainList.isEmpty()) {
                    updateDomainDatabase(domainList);
                }

            }
        }.setReqGroupId(mGroupId).setReqPlate(mSectionId).setReqOffset(getPostCount()).setReqCount(20).setReqStrategy(mStrategy).execute();

    }

    void updatePostReadState(List<Post> posts) {

        PostDao postDao = DatabaseManager.getPostDao();
        if (postDao != null) {
            // only the ids are collected, the read state is not applied here
            ArrayList<String> ids = new ArrayList<String>(posts.size());

            for (Post post : posts) {
                ids.add(post.getPostId());
            }
        }
    }

    /**
     * Replaces the shown post with this id by a fresh copy loaded from the post table, at the same
     * index. Only the first row whose post id matches is replaced, and nothing changes if no row
     * has that id.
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
            // The index is taken before removal so the reloaded post lands in the same slot; mData
            // is edited directly, which is why notifyDataSetChanged is called explicitly
            // afterwards.
            int i = mData.indexOf(result);
            mData.remove(result);
            mData.add(i, post);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first row whose post id equals id; Adv and TopPost rows are Posts too, so they
     * match here as well when their post id equals id.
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
     * Removes the first ad row with this advId and skips every row that is not an Adv; it is what
     * lets insertAdvList re-add an ad without duplicating it.
     */
    public void removeAdvById(String id) {
        Post result = null;
        for (Post post : mData) {
            if (!(post instanceof Adv)) {
                continue;
            }
            Adv adv = (Adv) post;
            if (adv.getAdvId().equals(id)) {
                result = post;
                break;
            }
        }

        if (result != null) {
            remove(result);
        }
    }

    /**
     * Removes the first top post row with this tp_id, skipping every non-TopPost row;
     * insertTopPostList relies on it to avoid duplicates.
     */
    public void removeTopPostById(long id) {
        Post result = null;
        for (Post post : mData) {
            if (!(post instanceof TopPost)) {
                continue;
            }
            TopPost tp = (TopPost) post;
            long lTp_id = tp.getTp_id();
            if (lTp_id == id) {
                result = post;
                break;
            }
        }

        if (result != null) {
            remove(result);
        }
    }

    /**
     * Counts only ordinary post rows, so ads and top posts do not affect paging. Example: 2 top
     * posts, 1 ad and 20 posts give 20, and loadMore asks for the next page at offset 20.
     */
    public int getPostCount() {
        int count = 0;
        for (Post post : mData) {

            if (!(post instanceof Adv) && !(post instanceof TopPost))
                ++count;
        }
        return count;
    }

    /**
     * Converts an ad's configured position into a row index by adding the number of NORMAL top
     * posts held in mTopPosts, of any group or plate. Example: two NORMAL top posts and one
     * deleted one with an ad at position 1 give row 3.
     */
    public int getAdvRealPos(int advPos) {
        int tp_count = 0;
        for (TopPost tp : mTopPosts) {
            if (tp.getTp_state() == TOPPOST_STATE_NORMAL) {
                tp_count++;
            }
        }
        return advPos + tp_count;
    }

    /**
     * Sets the ad image height from the screen width and a fixed ratio, truncated to int: a 1080
     * pixel wide screen gives 1080 / 3.06566, about 352.3, so 352. The image view's layout params
     * must be RelativeLayout.LayoutParams, or the cast fails.
     */
    public static void setAdvHeight(ImageView iv_image_adv, Context mContext) {

        WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = mWm.getDefaultDisplay().getWidth();
        int height = (int) (width / 3.06566);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_image_adv.getLayoutParams();
        params.height = height;
        iv_image_adv.setLayoutParams(params);
    }

    /**
     * Shows a four-item dialog of reasons for reporting a user; the chosen index maps to a reason
     * code sent with the target id and type through ReportExtHttpTask, and a toast appears only
     * when the request succeeds.
     */
    static void reportUser(final String id, final int reportTargetType, Context context) {
        new AlertDialog.Builder(context).setItems(new String[]{"该用户冒充我", "该用户冒充我的朋友", "该用户发表不当言论",
                        "该用户滥用APP功能"},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
                            default:
                                break;
                        }
                        // An index outside the four items leaves type at -1, so no report is sent.
                        if (type >= 0) {
                            new ReportExtHttpTask() {
                                public void onSuccess(ReportExtHttpTask task) {
                                    ToastUtil.showToast("举报成功");
                                }
                            }.setReqTargetId(id).setReqTargetType(reportTargetType)
                                    .setReqReason(type).execute();
                        }
                    }
                }).show();
    }

    /**
     * Draws a top post row: its description text, an optional tag image and a read or unread
     * colour, and handles taps on the text by reporting the click, marking the top post read and
     * carrying out its action.
     */
    static class TopPostBinder implements ViewDataBinder<Post> {

        Context mContext;
        int topPostPlate;
        int topPostGroupid;

        /**
         * The argument order is group first, then plate; insertTopPostList passes mGroupId then
         * mSectionId to match.
         */
        public TopPostBinder(Context context, int groupid, int plate) {
            mContext = context;
            topPostPlate = plate;
            topPostGroupid = groupid;
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_top_post;
        }

        @Override
        public int[] getViewIds() {
            // Ids of the views the row layout must provide; setViewValue looks them up in the
            // SparseArray by these ids.
            int[] viewIds = new int[]{
                    R.id.ll_top_post_item, R.id.tv_top_post, R.id.iv_toplist_img};
            return viewIds;
        }

        @Override
        public void prepareView(SparseArray<View> views) {
            View view = views.get(R.id.ll_top_post_item);

        }

        @Override
        public boolean setViewValue(int index, final SparseArray<View> views, Post data) {
            final TopPost topPostData = (TopPost) data;
            UserInfoManager.getDomain();
            final List<PackageInfo> lists = mContext.getPackageManager().getInstalledPackages(0);
            final List<String> packageNames = new ArrayList<String>();
            for (PackageInfo info : lists) {
                packageNames.add(info.packageName);
            }
            final TextView tv = (TextView) views.get(R.id.tv_top_post);
            tv.setText(topPostData.getTp_desc());

            final ImageView ivTopListImg = (ImageView) views.get(R.id.iv_toplist_img);
            String url = ((TopPost) data).getTag_url();
            // An empty tag url hides the image at once; a non-empty one shows it and hides it
            // again only if loading fails, so a broken url leaves no blank space.
            if (!TextUtils.isEmpty(url)) {
                ivTopListImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, ivTopListImg, ImageLoaderCfg.options3, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        LogUtils.d("图片加载失败了." + url);
                        ivTopListImg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            } else {
                ivTopListImg.setVisibility(View.GONE);
            }
            int color_normal = mContext.getResources().getColor(R.color.color_font_title);
            int color_grey = mContext.getResources().getColor(R.color.color_font_subtitle);
            // Only a stored read flag of exactly 0 gets the normal title colour; null or any other
            // value is shown grey as already read.
            Integer oIsRead = topPostData.getTp_isread();
            if (oIsRead != null && oIsRead == 0) {
                tv.setTextColor(color_normal);
            } else {
                tv.setTextColor(color_grey);
            }
            tv.invalidate();

            // Action type 5 opens a post, so the target post is prefetched here through
            // isPostExsit while the row is on screen.
            if (topPostData.getTp_actionType() == 5) {
                isPostExsit(topPostData.getTp_actionParam1());
            }

            // The tap handler closes over this top post and the package list taken at bind time,
            // so it acts on whatever this row showed when it was bound.
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // report the top post click here
                    // when the user press the top post title

                    ReportHelper.reportTopPostClick(topPostData.getTp_id().intValue(), topPostGroupid,
                            topPostPlate);

                    // The read flag is saved to the top post table at once and the text turns grey
                    // without rebinding; a later updateTopPostList or updateTopPostDB sets it back
                    // to unread.
                    topPostData.setTp_isread(1);
                    DatabaseManager.getTopPostDao().update(topPostData);
                    TextView tv = (TextView) v;
                    int color_grey = mContext.getResources().getColor(R.color.color_font_subtitle);
                    tv.setTextColor(color_grey);
                    v.invalidate();


                    switch (topPostData.getTp_actionType()) {
                        // Type 1 opens the in-app web screen with param1 as url, plus the flag and
                        // the top post id as a string.
                        case 1:
                            Intent appBrowserIntent = new Intent(mContext, AdvWebViewActivity.class);
                            appBrowserIntent.putExtra("url", topPostData.getTp_actionParam1());
                            appBrowserIntent.putExtra("flag", topPostData.getTp_flag());
                            appBrowserIntent.putExtra("dataId", "" + topPostData.getTp_id());
                            mContext.startActivity(appBrowserIntent);
                            break;
                        // Type 2 hands param1 as a URI to the system VIEW action, so whichever app
                        // handles that URI opens it.
                        case 2:
                            Intent sysBrowserIntent = new Intent();
                            sysBrowserIntent.putExtra("flag", topPostData.getTp_flag());
                            sysBrowserIntent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(topPostData.getTp_actionParam1());
                            sysBrowserIntent.setData(content_url);
                            mContext.startActivity(sysBrowserIntent);
                            break;
                        case 3:
                            // When the package named by param1 is not installed and param2 is set,
                            // param2 is opened as a download link; when it is installed it is
                            // launched; when neither holds, the tap does nothing.
                            if (!packageNames.contains(topPostData.getTp_actionParam1()) && !TextUtils.isEmpty(topPostData.getTp_actionParam2())) {
                                Intent thirdIntent = new Intent();
                                thirdIntent.setAction("android.intent.action.VIEW");
                                Uri appDownUrl = Uri.parse(topPostData.getTp_actionParam2());
                                thirdIntent.setData(appDownUrl);
                                mContext.startActivity(thirdIntent);
                            } else if (packageNames.contains(topPostData.getTp_actionParam1())) {
                                Intent intent = mContext
                                        .getPackageManager()
                                        .getLaunchIntentForPackage(topPostData.getTp_actionParam1());
                                if (intent != null) {
                                    mContext.startActivity(intent);
                                }
                            }
                            break;

                        // Type 4 opens the publish screen preset to this binder's plate.
                        case 4:

                            Intent sendPostIntent = new Intent(mContext, PostPublishActivity.class);
                            sendPostIntent.putExtra("plate", topPostPlate);
                            mContext.startActivity(sendPostIntent);
                            break;

                        // Type 5 opens the post detail screen for the post id in param1, the same
                        // id prefetched during bind.
                        case 5:
                            Intent gotoPostIntent = new Intent(mContext, PostDetailActivity.class);
                            gotoPostIntent.putExtra("post",
                                    topPostData.getTp_actionParam1());
                            mContext.startActivity(gotoPostIntent);
                            break;

                        default:
                            break;
                    }
                }
            });

            return true;
        }
    }

    /**
     * Draws an ad row in one of two forms: type 1 shows a text block with a button, type 2 shows
     * only an image. Both forms report the click and then perform the same five actions the top
     * post rows use.
     */
    static class AdvBinder implements ViewDataBinder<Post> {

        Context mContext;

        public AdvBinder(Context context) {
            mContext = context;
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_adv;
        }

        @Override
        public void prepareView(SparseArray<View> views) {

        }

        @Override
        public int[] getViewIds() {
            int[] viewIds = new int[]{R.id.rl_adv_item,
                    R.id.ll_complex_adv, R.id.tv_complex_adv,
                    R.id.btn_adv, R.id.iv_image_adv
            };
            return viewIds;
        }

        @Override
        public boolean setViewValue(int index, SparseArray<View> views,
                                    Post dataSrc) {
            final Adv data = (Adv) dataSrc;
            LinearLayout ll_complex_adv = (LinearLayout) views.get(R.id
                    .ll_complex_adv);
            TextView tv_complex_adv = (TextView) views.get(R.id.tv_complex_adv);
            Button btn_adv = (Button) views.get(R.id.btn_adv);
            ImageView iv_image_adv = (ImageView) views.get(R.id.iv_image_adv);

            setAdvHeight(iv_image_adv, mContext);
            final List<PackageInfo> lists = mContext.getPackageManager().getInstalledPackages(0);
            final List<String> packageNames = new ArrayList<String>();
            for (PackageInfo info : lists) {
                packageNames.add(info.packageName);
            }
            // Text-and-button form: the image is hidden and both the text block and the button
            // share one tap listener.
            if (data.getAdvType() == 1) {

                ll_complex_adv.setVisibility(View.VISIBLE);
                iv_image_adv.setVisibility(View.GONE);

                // As with top posts, an ad that opens a post prefetches that post through
                // isPostExsit.
                if (data.getActionType() == 5) {
                    isPostExsit(data.getActionParam1());
                }

                tv_complex_adv.setText(data.getDesc());
                btn_adv.setText(data.getBtnText());
                //动作的定义为点击tv或者button都是同等的效果
                final Runnable runable = new Runnable() {

                    // Reports the click and then runs the action chosen by the ad's action type;
                    // the cases mirror TopPostBinder, except that type 4 uses the ad's own section
                    // as the plate.
                    public void run() {
                        // report the adv click here
                        // when the user press the adv title
                        ReportHelper.reportAdvClick(data.getAdvId());
                        switch (data.getActionType()) {
                            case 1:
                                Intent appBrowserIntent = new
                                        Intent(mContext,
                                        AdvWebViewActivity.class);
                                appBrowserIntent.putExtra("url", data.getActionParam1());
                                appBrowserIntent.putExtra("dataId", data.getAdvId());
                                appBrowserIntent.putExtra("flag", data.getFlag());

                                mContext.startActivity(appBrowserIntent);
                                break;
                            case 2:
                                Intent sysBrowserIntent = new Intent();
                                sysBrowserIntent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(data.getActionParam1());
                                sysBrowserIntent.putExtra("flag", data.getFlag());
                                sysBrowserIntent.setData(content_url);
                                mContext.startActivity(sysBrowserIntent);
                                break;
                            case 3:

                                // Same rule as for top posts: download through param2 if the
                                // package in param1 is missing and param2 is set, otherwise launch
                                // the package if it is installed.
                                if (!packageNames.contains(data.getActionParam1())
                                        && !TextUtils.isEmpty(data.getActionParam2())) {
                                    Intent thirdIntent = new Intent();
                                    thirdIntent.setAction("android.intent.action.VIEW");
                                    Uri appDownUrl = Uri.parse(data.getActionParam2());
                                    thirdIntent.setData(appDownUrl);
                                    mContext.startActivity(thirdIntent);
                                } else if (packageNames.contains(data.getActionParam1())) {
                                    Intent intent = mContext
                                            .getPackageManager()
                                            .getLaunchIntentForPackage(data.getActionParam1());
                                    if (intent != null) {
                                        mContext.startActivity(intent);
                                    }
                                }
                                break;
                            case 4:
                                Intent sendPostIntent = new Intent(mContext, PostPublishActivity.class);
                                sendPostIntent.putExtra("plate", data.getSection());
                                mContext.startActivity(sendPostIntent);
                                break;

                            case 5:
                                Intent gotoPostIntent = new Intent(mContext, PostDetailActivity.class);
                                gotoPostIntent.putExtra("post",
                                        data.getActionParam1());
                                mContext.startActivity(gotoPostIntent);
                                break;
                            default:
                                break;
                        }
                    }
                };

                // Taps are not acted on directly: each tap cancels any pending run and schedules a
                // new one 100 ms later, so several taps within 100 ms of each other lead to one
                // report and one action.
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.removeCallbacks(runable);
                        v.postDelayed(runable, 100);
                    }
                };
                ll_complex_adv
                        .setOnClickListener(listener);
                btn_adv.setOnClickListener(listener);

            }

            // Image form: the text block is hidden, the image comes from the media url, and taps
            // act immediately without the 100 ms delay used by the text form.
            if (data.getAdvType() == 2) {
                ll_complex_adv.setVisibility(View.GONE);
                iv_image_adv.setVisibility(View.VISIBLE);

	    // Image loading goes through the same shared loader options (ImageLoaderCfg.options3) as
	    // the top post tag images.
	    ImageLoader.getInstance().displayImage(data.getMediaUrl(),
                        iv_image_adv, ImageLoaderCfg.options3);
                iv_image_adv.setAdjustViewBounds(true);
                if (data.getActionType() == 5) {
                    isPostExsit(data.getActionParam1());
                }
                iv_image_adv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // report the adv click here
                        // when the user press the adv image
                        ReportHelper.reportAdvClick(data.getAdvId());
                        switch (data.getActionType()) {
                            case 1:
                                Intent appBrowserIntent = new Intent(mContext,
                                        AdvWebViewActivity.class);
                                appBrowserIntent.putExtra("url", data.getActionParam1());
                                appBrowserIntent.putExtra("dataId", data.getAdvId());
                                appBrowserIntent.putExtra("flag", data.getFlag());
                                mContext.startActivity(appBrowserIntent);
                                break;
                            case 2:
                                Intent sysBrowserIntent = new Intent();
                                sysBrowserIntent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(data.getActionParam1());
                                sysBrowserIntent.putExtra("flag", data.getFlag());
                                sysBrowserIntent.setData(content_url);
                                mContext.startActivity(sysBrowserIntent);
                                break;
                            case 3:

                                if (!packageNames.contains(data.getActionParam1())
                                        && !TextUtils.isEmpty(data.getActionParam2())) {
                                    Intent thirdIntent = new Intent();
                                    thirdIntent.setAction("android.intent.action.VIEW");
                                    Uri appDownUrl = Uri.parse(data.getActionParam2());
                                    thirdIntent.setData(appDownUrl);
                                    mContext.startActivity(thirdIntent);
                                } else if (packageNames.contains(data.getActionParam1())) {
                                    Intent intent = mContext
                                            .getPackageManager()
                                            .getLaunchIntentForPackage(data.getActionParam1());
                                    if (intent != null) {
                                        mContext.startActivity(intent);
                                    }
                                }
                                break;
                            case 4:
                                Intent sendPostIntent = new Intent(mContext, PostPublishActivity.class);
                                sendPostIntent.putExtra("plate", data.getSection());
                                mContext.startActivity(sendPostIntent);
                                break;

                            case 5:
                                Intent gotoPostIntent = new Intent(
                                        mContext,
                                        PostDetailActivity.class);
                                gotoPostIntent.putExtra("post",
                                        data.getActionParam1());
                                mContext.startActivity(gotoPostIntent);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            return true;
        }
    }

    /**
     * Draws an ordinary post row: counts, time, like toggle, sender avatar and name line, title
     * and content with tag icons, and read styling. It also holds the share, copy-link and report
     * helpers, which act on mCurrentPost.
     */
    static class PostBinderNormal implements ViewDataBinder<Post> {

        Context mContext;
        /**
         * Time of the last accepted like tap; it is a binder field, so the 500 ms guard covers
         * taps across all rows drawn by this binder, not one row at a time.
         */
        private long mLasttime = 0;
        /**
         * The post that the share, copy-link and report helpers act on; each helper reads it at
         * call time.
         */
        Post mCurrentPost;
        /**
         * Social share service from UMServiceFactory; showSharePlate registers custom platforms on
         * its config and shareToFriends unregisters its listener on it.
         */
        UMSocialService mController;

        public PostBinderNormal(Context context) {
            mContext = context;
            mController = UMServiceFactory.getUMSocialService(
                    "com.umeng.share");

        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_post_153;
        }

        @Override
        public int[] getViewIds() {
            // Ids of the views the row layout must provide; every view setViewValue casts and uses
            // has to appear here.
            int[] viewIds = new int[]{
                    R.id.ll_post_item, R.id.iv_like,
                    R.id.tv_like_number, R.id.tv_comments_count,
                    R.id.tv_title, R.id.tv_content, R.id.iv_tag,
                    R.id.post_list_tv_name_group, R.id.iv_post_owner,
                    R.id.ll_name_group, R.id.rl_personal, R.id.post_list_tv_time,
                    R.id.post_list_like_num, R.id.post_list_tv_comment_num,
                    R.id.post_list_tv_share_num, R.id.postList_tv_content_desc,
                    R.id.like_avater_rl_container, R.id.post_list_tv_like,
                    R.id.post_list_iv_like, R.id.post_list_rl_like,
                    R.id.post_list_tv_commentview_num, R.id.ll_stat_container,
                    R.id.iv_tag_img,R.id.ll_tag
            };
            return viewIds;
        }

        @Override
        public void prepareView(SparseArray<View> views) {

        }

        /**
         * Binds one post row. Posts of type 3 are refused by returning false before any view is
         * touched; every other post returns true after all views are set.
         */
        @Override
        public boolean setViewValue(int index, final SparseArray<View> views,
                                    final Post data) {

            if (data.getType() == 3) {
                return false;
            }
            TextView view = (TextView) views.get(R.id.tv_like_number);
            TextView tv_title = (TextView) views.get(R.id.tv_title);
            ImageView iv_tag = (ImageView) views.get(R.id.iv_tag);
            ImageView iv_tag_img = (ImageView) views.get(R.id.iv_tag_img);
            LinearLayout ll_tag = (LinearLayout) views.get(R.id.ll_tag);
            TextView tv_content = (TextView) views.get(R.id.tv_content);
            TextView tv_content_desc = (TextView) views.get(R.id.postList_tv_content_desc);
            final TextView tv_name_group = (TextView) views.get(R.id.post_list_tv_name_group);
            CircleImageView iv_post_owner = (CircleImageView) views.get(R.id.iv_post_owner);
            View ll_name_group = views.get(R.id.ll_name_group);
            View ll_item_post = views.get(R.id.ll_post_item);
            View rl_personal = views.get(R.id.rl_personal);
            TextView tv_time = (TextView) views.get(R.id.post_list_tv_time);
            TextView view1 = (TextView) views.get(R.id.post_list_like_num);
		TextView tv_comment_num = (TextView) views.get(R.id.post_list_tv_comment_num);
            TextView tv_views = (TextView) views.get(R.id.post_list_tv_commentview_num);
            RelativeLayout layout = (RelativeLayout) views.get(R.id.like_avater_rl_container);
            final TextView tv_like_text = (TextView) views.get(R.id.post_list_tv_like);
            final ImageView iv_like_icon = (ImageView) views.get(R.id.post_list_iv_like);
		LinearLayout rl_like_container = (LinearLayout) views.get(R.id.post_list_rl_like);

            LinearLayout ll_stat_container = (LinearLayout) views.get(R.id.ll_stat_container);
            tv_views.setText(data.getViewCountText());
            // A comment count of 0 or less shows an empty label rather than "0".
            if (data.getCommentCount() > 0) {
                tv_comment_num.setText(data.getCommentCount() + "");
            } else {
                tv_comment_num.setText("");
            }
            UIUtils.setFormatTime(data.getLastCommentTime(), tv_time);

            // 就是设置点赞图标管理的逻辑，根据返回动态的点赞信息来做的
            Boolean isLike = data.getIsLike();
            // getIsLike returns a Boolean, so a null value would fail on unboxing here and in the
            // tap handler below.
            iv_like_icon.setImageResource(isLike ? R.drawable.icon_home_zan_s : R.drawable.icon_home_zan);
            tv_like_text.setText(data.getLikeCountText());

            // Like toggle with a 500 ms guard. Example: taps at 1000 ms and 1300 ms: the second is
            // ignored; a tap at 1600 ms is accepted. An accepted tap flips the like, adjusts the
            // count by one, records or removes the like in LikeManager and BatchManager, saves the
            // post and refreshes the count text.
            rl_like_container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // ignore clicks within 500 ms of the previous one
                    if (System.currentTimeMillis() - mLasttime >= 500) {
                        mLasttime = System.currentTimeMillis();
                        Boolean isLike = data.getIsLike();
                        iv_like_icon.setImageResource(isLike ? R
                                .drawable.icon_home_zan : R.drawable.icon_home_zan_s);
                        if (isLike) {
                            data.setIsLike(false);
                            data.setLikeCount(data
                                    .getLikeCount() - 1);
                            iv_like_icon.setImageResource(R
                                    .drawable.icon_home_zan);
                            // Unliking removes the like by post id and the current user's uid, and
                            // drops the post from BatchManager's liked set.
                            LikeManager.deleteLike(data.getPostId(),
                                    UserInfoManager
                                            .getUid(), data
                                            .getPostId());
                            BatchManager.removeLikePost(data
                                    .getPostId());

                        } else {
                            iv_like_icon.setImageResource(R
                                    .drawable.icon_home_zan_s);
                            data.setIsLike(true);
                            data.setLikeCount(data
                                    .getLikeCount() + 1);
                            // Liking builds a Like with target type 1, the current uid and the
                            // current time, stores it under the post id and adds the post to
                            // BatchManager's liked set.
                            Like like = new Like();
                            like.setTargetId(data
                                    .getPostId());
                            like.setTargetType(1);
                            like.setLiker(UserInfoManager
                                    .getUid());
                            like.setPostId(data
                                    .getPostId());
                            like.setLikeTime(System
                                    .currentTimeMillis());

                            LikeManager.upDateLike(data
                                    .getPostId(), like);
                            BatchManager.addLikePost(data
                                    .getPostId());
                        }
                        // Saving the post row keeps the new like flag and count when the row is
                        // later rebuilt from storage, for example by refreshPostById.
                        PostDao postDao = DatabaseManager
                                .getPostDao();
                        postDao.update(data);
                        tv_like_text.setText(data.getLikeCountText());
                    }
                }
            });

            int sender = data.getSender();
            UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
            // The sender is looked up in the user table filled by updateUserDatabase; it may be
            // null, which later branches check before use.
            final UserInfo userInfo = userInfoDao.load((long) sender);

            UIUtils.setAvatarImage(userInfo, iv_post_owner);
            UIUtils.setPostDesc(data, tv_content_desc);
            // Tapping the sender area opens the personal data screen with the loaded user info and
            // this post's id.
            rl_personal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PersonalDataActivity.class);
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
            // With an empty title, the content is shown in the title view (up to 4 lines, normal
            // weight) and the content view is hidden; with a title, the title is bold over 2 lines
            // and the content view shows the body.
            if (data.getTitle().isEmpty()) {
                tv_title.setMaxLines(4);
                tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_content.setVisibility(View.GONE);
                String content = data.getContent();
                iv_tag.setVisibility(View.GONE);
                iv_tag_img.setVisibility(View.GONE);
                // Bit 1 of the extra flag shows the hot icon and image posts show the image icon.
                // Each visible icon prepends an ideographic space and two spaces so the text
                // starts after the icons: a hot post with media starts with two such runs.
                if ((data.getExtraFlag() & 1) != 0) {
                    iv_tag.setImageResource(R.drawable.img_hot);
                    ll_tag.setVisibility(View.VISIBLE);
                    iv_tag.setVisibility(View.VISIBLE);
                    content = "\u3000  " + content;
                }
                if (data.getMediaCount() > 0) {
                    iv_tag_img.setImageResource(R.drawable.img_image);
                    ll_tag.setVisibility(View.VISIBLE);
                    iv_tag_img.setVisibility(View.VISIBLE);
                    content = "\u3000  " + content;
                }
                // With neither icon the tag container is hidden and the plain text is used
                // unchanged.
                if ((data.getExtraFlag() & 1) == 0 && data.getMediaCount() <= 0) {
                    iv_tag_img.setVisibility(View.GONE);
                    iv_tag.setVisibility(View.GONE);
                    ll_tag.setVisibility(View.GONE);
                    content = data.getContent();
                }
                tv_title.setText(content);
            } else {
                // Same icon and prefix rules as above, applied to the title instead of the
                // content.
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
                    title = "\u3000  "  +title;

                }
                if (data.getMediaCount() > 0) {
                    iv_tag_img.setImageResource(R.drawable.img_image);
                    ll_tag.setVisibility(View.VISIBLE);
                    iv_tag_img.setVisibility(View.VISIBLE);
                    title = "\u3000  "+title;
                }
                if ((data.getExtraFlag() & 1) == 0 && data.getMediaCount() <= 0) {
                    iv_tag.setVisibility(View.GONE);
                    ll_tag.setVisibility(View.GONE);
                    iv_tag_img.setVisibility(View.GONE);
                    title = data.getTitle();
                }
                tv_title.setText(title);
                tv_content.setText(data.getContent());
            }


            if ((data.getExtraFlag() & 1) == 0 && (data.getExtraFlag() & 8) == 0) {
                if ((data.getExtraFlag() & 4) != 0) {
                    ll_name_group.setVisibility(View.VISIBLE);
                } else if ((data.getExtraFlag() & 2) != 0) {
                }
            }

            // The read state comes from UserInfoManager, which enterPostDetail updates when the
            // detail screen is opened.
            boolean read = UserInfoManager.getPostRead(data.getPostId());
            int color_title = mContext.getResources().getColor(R.color.color_font_title);
            mContext.getResources().getColor(R.color.color_font_title2);

            int color_subtitle = mContext.getResources().getColor(R.color.v150_app_point_textcolor_small_gary);
            LogUtils.d("strategy", data.getDispStrategy() + ".." + data.getExtraFlag());

            ll_stat_container.setVisibility(View.VISIBLE);
            iv_post_owner.setVisibility(View.VISIBLE);
            // Display strategy 2 builds the name line from the domain: without bit 4 of the extra
            // flag the stats and avatar are hidden and the line is the domain's group name plus a
            // fixed suffix; with bit 4 it shows avatar, nickname, title and group.
            if (data.getDispStrategy() == 2) {
                int domainId = data.getDomainId();
                Domain domain = DomainManager.getDomainById((long) domainId);

                SpannableStringBuilder builder = new SpannableStringBuilder();

                int start = builder.length();

                // When the domain is not found, nothing is appended, so the name line is empty but
                // still set.
                if ((data.getExtraFlag() & 4) == 0) {
                    ll_stat_container.setVisibility(View.GONE);
                    iv_post_owner.setVisibility(View.GONE);

                    if (domain != null) {
                        builder.append(domain.getGroupName());
                        builder.append("员工");
                    }

                } else {
                    ll_stat_container.setVisibility(View.VISIBLE);
                    iv_post_owner.setVisibility(View.VISIBLE);

                    UIUtils.setAvatarImage(userInfo, iv_post_owner);
                    // With bit 4 set, a missing domain or sender hides the name line entirely.
                    if (domain == null || userInfo == null) {
                        tv_name_group.setVisibility(View.GONE);
                    } else {
                        builder.append(userInfo.getNicknameText());

			// The separator after the nickname is left out when the nickname equals that fixed
			// text, so the line starts with the title name instead.
			if (! "同事APP用户".equals(userInfo.getNicknameText())) {
                            builder.append(" · ");
                        }

                        builder.append(userInfo.getTitleName());
                        builder.append(" · ");
                        builder.append(userInfo.getGroupName());
                        tv_name_group.setVisibility(View.VISIBLE);
                    }

                }
                int end = builder.length();
                int color = mContext.getResources().getColor(R.color.color_font_subtitle);
                if (read) {
                    color = color_subtitle;
                }
                // The span covers the whole built text and takes the subtitle colour, or a lighter
                // grey once the post is read; inside the span this overrides the text colour set
                // on the view below.
                builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_name_group.setText(builder);

            } else if ((data.getExtraFlag() & 4) != 0 && userInfo != null) {
                // Outside strategy 2, a sender is shown as nickname and title only when bit 4 is
                // set and the user info was found; otherwise the name line is hidden.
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
                builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_name_group.setText(builder);
            } else {
                ll_name_group.setVisibility(View.GONE);
                tv_name_group.setVisibility(View.GONE);
            }




            // Title, content and name line are first reset to the normal title colour, because
            // rows are reused; setPostReadStyle then adjusts each view for the read state.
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
         * Fills the likers area. No stored likes hides both the text and the avatars. Without bit
         * 4 the avatars stay hidden and only the liker count text is set. With bit 4, up to three
         * liker avatars are drawn, with a count text when there are more than three.
         */
        private void loadLikeContainer(Post data, TextView tv_like_num,
                                       RelativeLayout rl_like_avatar_container) {
            int likerCount = data.getLikerCount();
            List<Like> likeList = LikeManager.getLikesById(data.getPostId());
            if (likeList == null || likeList.isEmpty()) {
                rl_like_avatar_container.setVisibility(View.GONE);
                tv_like_num.setVisibility(View.GONE);
            } else {
                LogUtils.d(data.getPostId() + ":--" + likeList.size());
                if ((data.getExtraFlag() & 4) == 0) {
                    rl_like_avatar_container.setVisibility(View.GONE);
                    tv_like_num.setText(likerCount + "位同事赞了");
                } else {
                    tv_like_num.setVisibility(View.VISIBLE);
                    rl_like_avatar_container.setVisibility(View.VISIBLE);
                    int temp;
                    // Example: five stored likes show three avatars and the count text built from
                    // likerCount, while two likes show two avatars and the short text.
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
                    // Old avatars are removed first because the container is reused between rows.
                    rl_like_avatar_container.removeAllViews();
                    for (int i = 0; i < temp; i++) {
                        Like like = likeList.get(i);
                        CircleImageView civ = new CircleImageView(mContext);
                        RelativeLayout.LayoutParams params = new RelativeLayout
                                .LayoutParams((int) ScreenUtils.dpToPx(mContext, 27),
                                (int) ScreenUtils.dpToPx(mContext, 27));
                        // Each 27 dp avatar starts 14 dp further right than the previous one, plus
                        // 1 px, so neighbours overlap by about 13 dp.
                        params.setMargins(ScreenUtils.dpToPxInt(mContext, 14) * i + 1, 0, 0, 0);
                        civ.setLayoutParams(params);
                        UserInfo userInfo = UserInfoManager
                                .getUserInfoById(like.getLiker());
                        UIUtils.setAvatarImage(userInfo, civ);

                        // Adding at index 0 puts each new avatar first in drawing order, so
                        // earlier avatars are drawn above later ones and the leftmost avatar sits
                        // on top.
                        rl_like_avatar_container.addView(civ, 0, params);
                    }
                }
            }
        }

        /**
         * Counts a view locally and in BatchManager, marks the post read and opens its detail
         * screen for a result with request code 8802, then saves the new view count. The read mark
         * and the screen start happen only when the context is an Activity; the view count is
         * saved either way.
         */
        private void enterPostDetail(Post data) {
            data.setViewCount(data.getViewCount() + 1);
            BatchManager.addViewPost(data.getPostId());
            if ((mContext instanceof Activity)) {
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
         * Builds the share menu for a post: delete and report are hidden, icons are forced visible
         * through reflection on the menu class, and share entries appear according to the user's
         * share flag bits. Each visible share entry also registers a custom platform with the
         * share service on every call.
         */
        void showRightButtonPopup(View anchor, Post post) {
            PopupMenu popup = new PopupMenu(mContext, anchor);
            popup.inflate(R.menu.menu_post_mine);

            // 当前动态详情里面不需要删除选项
            popup.getMenu().findItem(R.id.action_delete).setVisible(false);

            // 不需要举报选项
            popup.getMenu().findItem(R.id.action_report).setVisible(false);

            // The icon method is reached through reflection; if the class or method cannot be
            // found, the stack trace is printed and the menu shows without icons.
            try {
                Class<?> clazz = Class
                        .forName("com.android.internal.view.menu.MenuBuilder");
                Method m = clazz.getDeclaredMethod(
                        "setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(popup.getMenu(), true);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 当前用户的分享标志
            int flag = UserInfoManager.getShareFlag();

            // 根据目前获取的标志设置具体显示分享的控件
            if ((flag & 1) != 0) {
                // Flag bits 1, 2, 4 and 16 enable the four share targets and bit 32 enables
                // copying the link; a flag of 0 leaves every share entry as the menu resource
                // defines it.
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
            if ((flag & 16) != 0) {
                popup.getMenu().findItem(R.id.action_sina_weibo).setVisible(true);
                showSharePlate("sina", "微博", R.drawable.icon_share_sina);
            }
            if ((flag & 32) != 0) {
                popup.getMenu().findItem(R.id.action_copy_url).setVisible(true);
            }

            // Share entries go to shareToFriends with the matching SHARE_MEDIA, copy goes to
            // copyShareLink, and report goes to reportPost with target type 1, all using
            // mCurrentPost; any other item returns false, leaving the click unhandled.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_wechat_friend:

                            shareToFriends(SHARE_MEDIA.WEIXIN);
                            break;
                        case R.id.action_wechat_moment:
                            shareToFriends(SHARE_MEDIA.WEIXIN_CIRCLE);
                            break;
                        case R.id.action_qq_friend:
                            shareToFriends(SHARE_MEDIA.QQ);
                            break;
                        case R.id.action_sina_weibo:
                            shareToFriends(SHARE_MEDIA.SINA);
                            break;
                        case R.id.action_copy_url:
                            copyShareLink(mCurrentPost);
                            break;

                        case R.id.action_report:

                            reportPost(mCurrentPost.getPostId(), 1);

                            break;
                        case R.id.action_delete:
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
         * Shows a four-item dialog of post report reasons; the chosen index maps to a reason code
         * sent with the target id and type through ReportExtHttpTask, and an index outside the
         * items sends nothing.
         */
        void reportPost(final String targetId, final int reportTargetType) {
            new AlertDialog.Builder(mContext).setItems(new String[]{"恶意攻击", "虚假广告", "违法", "其他"},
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
                                default:
                                    break;
                            }
                            if (type >= 0) {
                                new ReportExtHttpTask() {
                                    public void onSuccess(ReportExtHttpTask task) {
                                        ToastUtil.showToast("举报成功");
                                    }
                                }.setReqTargetId(targetId).setReqTargetType(reportTargetType)
                                        .setReqReason(type).execute();
                            }
                        }
                    }).show();
        }

        /**
         * Registers a custom share platform with the given key, label and icon on the share
         * service config; tapping it only sends an analytics event.
         */
        void showSharePlate(String media, String text, int id) {
            CustomPlatform customPlatform = new CustomPlatform(media, text, id);
            customPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {
                @Override
                public void onClick(Context context, SocializeEntity socializeEntity, SocializeListeners.SnsPostListener snsPostListener) {

                    SocializeUtils.sendAnalytic(mContext, "com.umeng.custopm.copy_likn", "分享内容", null, "copy_link");
                }
            };
            mController.getConfig().addCustomPlatform(customPlatform);
        }

        /**
         * Copies a share text and link for the post to the clipboard, shows a toast and reports a
         * link share. The link carries a Base64 code of the post id followed by the last four
         * digits of the post's add time.
         */
        void copyShareLink(Post post) {

            String time = "" + post.getAddTime();
            // Takes up to the last four characters of the add time and left-pads with zeros to
            // four. Example: 1234567 gives "4567" and 12 gives "0012".
            String time4 = "";
            for (int i = time.length() - 1; i >= 0 && i >= time.length() - 4; i--)
                time4 = time.charAt(i) + time4;

            while (time4.length() < 4) {
                time4 = "0" + time4;
            }
            // Example: post id "abc" with add time 1234567 is encoded from "abc4567".
            String postId_timestamp4 = post.getPostId() + time4;
            String postfix = Base64.encodeToString(postId_timestamp4.getBytes(), Base64.DEFAULT);
            String UrlLink = "https://open.colleague.example/share/post?shareid=" + postfix;

            ClipboardManager copy1 = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            String text;
            // A title under 20 characters is followed by the content, cut to its first 19
            // characters when the content has 20 or more; a longer title is cut to 19 characters
            // and followed by "...". Example: a 2-character title and 50-character content give
            // the title plus 19 content characters.
            if (post.getTitle().length() < 20) {

                // 标题少于20字时拼上正文，正文不少于20字时只取前19个字
                if (post.getContent().length() < 20) {

                    text = "【同事APP】" + post.getTitle() + post.getContent();
                } else {

                    text = "【同事APP】" + post.getTitle() + TextUtils.substring(post.getContent(), 0, 19);
                }
            } else {
                text = "【同事APP】" + TextUtils.substring(post.getTitle(), 0, 19) + "...";
            }
            // The share text and link are joined by a single space, so the clipboard holds one
            // line of text followed by the link.
            copy1.setText(text + " " + UrlLink);
            ToastUtil.showToast("已复制链接到剪切板");
            ShareReportRsq(CsCommon.ShareType.SHARETYPE_LINK);
        }

        /**
         * Shares mCurrentPost through ShareManager with its title, content, comment count and the
         * same id-plus-four-digit code as copyShareLink. The context must be a HomeActivity, since
         * it is cast to one.
         */
        void shareToFriends(SHARE_MEDIA share_media) {


            SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
                    // Only a completion code of 200 sends a share report, and only for the four
                    // known targets; any other target or code sends none.
                    if (eCode == 200) {
                        if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                            ShareReportRsq(CsCommon.ShareType.SHARETYPE_WECHAT_SESSION);
                        } else if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                            ShareReportRsq(CsCommon.ShareType.SHARETYPE_WECHAT_TIMELINE);
                        } else if (share_media.equals(SHARE_MEDIA.QQ)) {
                            ShareReportRsq(CsCommon.ShareType.SHARETYPE_QQ);
                        } else if (share_media.equals(SHARE_MEDIA.SINA)) {
                            ShareReportRsq(CsCommon.ShareType.SHARETYPE_WEIBO);
                        }
                    }
                    // The listener unregisters itself after every completion, successful or not,
                    // so each share registers and removes exactly one listener.
                    mController.unregisterListener(this);
                }

            };

            // Same last-four-digits rule as copyShareLink: an add time of 12 becomes "0012".
            String time = "" + mCurrentPost.getAddTime();
            String time4 = "";
            for (int i = time.length() - 1; i >= 0 && i >= time.length() - 4; i--)
                time4 = time.charAt(i) + time4;

            while (time4.length() < 4) {
                time4 = "0" + time4;
            }
            ShareManager.shareToFriends(((HomeActivity) mContext), share_media, mCurrentPost.getTitle(),
                    mCurrentPost.getContent(), mCurrentPost.getCommentCount(), mCurrentPost.getPostId() + time4, listener);
        }

        /*
         * 发送分享行为上报 @param type 分享的主类型 方法体只发送一次上报请求， 除复制链接外 需要通过回调函数完成细分类型
         * 复制链接外的分享成功后，回调函数自动发出，所以不需要在 调用层显示调用此方法
         */
        public void ShareReportRsq(CsCommon.ShareType type) {
            // Each call sends one share report for mCurrentPost with the given type, the post
            // target and "0" as the entry parameter; both locals are fresh on every call, so the
            // check below always passes.
            boolean mSharedOnce = false;
            int mSharedFrom = 0;
            if (!mSharedOnce) {
                FetchShareReportHttpTask task = new FetchShareReportHttpTask() {

                    public void onError(FetchShareReportHttpTask task, int code, String desc) {
                        super.onError(task, code, desc);

                    }

                    public void onSuccess(FetchShareReportHttpTask task) {

                    }

                };

                task.setReqType(type).setReqTarget(CsCommon.ShareTarget.SHARE_TARGET_POST)
                        .setReqPostid(mCurrentPost.getPostId())//具体的postID
                        .setReqParameter1("" + mSharedFrom)//添加目前入口位置
                        .execute();
            }
        }

        /**
         * Puts the given drawable on the right side of the text view, sized to the small text
         * size; setBounds is needed because setCompoundDrawables draws with the drawable's current
         * bounds.
         */
        private void showPicture(TextView tv, int id) {
            Drawable drawable = mContext.getResources().getDrawable(id);
            drawable.setBounds(0, 0, (int) mContext.getResources()
                    .getDimension(R.dimen.base_textsize_small), (int) mContext
                    .getResources().getDimension(R.dimen.base_textsize_small));
            tv.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Callback for insertTopPostList; hasTopPost is true when mTopPosts holds any entry, whatever
     * its group, plate or state.
     */
    public interface refreshCompleteListener {
        public void onRefreshComplete(boolean hasTopPost);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setrefreshCompleteListener(
            refreshCompleteListener l) {
        mListener = l;
    }
}
