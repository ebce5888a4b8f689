/*
 * Drives the post list of one group and one section (called plate here). Plain posts, pinned top
 * posts and ad carousels all sit in the base adapter's single Post-typed data list, each paired
 * with a binder that supplies its row layout and fills it. loadAllFromDb shows the cached feed
 * from the local database, while refresh and loadMore call HTTP tasks, update the in-memory lists
 * and write the replies back through background DatabaseTask jobs. updateList is the shared merge
 * step: page 0 clears the list, posts are appended, top posts are put back at the head and ads are
 * re-placed at positions shifted by the top-post count. mTopPosts and mAdvs hold what the last
 * fetch or cache read delivered, and rows only change when updateList or one of the insert methods
 * runs.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyroria.tongshi.activities.AdvWebViewActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.PostPublishActivity;
import com.cyroria.tongshi.activities.SectionPostListActivity;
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
import com.cyroria.tongshi.httptask.FetchGroupAdvListHttpTask;
import com.cyroria.tongshi.httptask.FetchPostListHttpTask;
import com.cyroria.tongshi.httptask.FetchPostsInfoHttpTask;
import com.cyroria.tongshi.httptask.FetchTopPostHttpTask;
import com.cyroria.tongshi.httptask.ReportExtHttpTask;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.DomainManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.SectionHelper;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.ReportHelper;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.TsConstant;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.view.AdvView;
import com.cyroria.tongshi.views.CircleImageView;
import com.cyroria.tongshi.views.MultiImageView;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.AdvList;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Every row is a Post; Adv and TopPost rows are Post subtypes, told apart by instanceof wherever
 * plain posts must be counted or a special row found.
 */
public class PostListAdapter extends BaseDataViewAdapter<Post> {

    /**
     * Only ads whose state equals ADV_STATE_NORMAL are placed in the list or read from the cache;
     * an ad with any other state is only taken out of the list by insertAdvList.
     */
    private static final int ADV_STATE_DELETE = 2;
    private static final int ADV_STATE_NORMAL = 1;
    /**
     * Same rule for top posts: TOPPOST_STATE_NORMAL is the only state inserted, counted for the ad
     * offset or read back from the cache.
     */
    private static final int TOPPOST_STATE_DELETE = 2;
    private static final int TOPPOST_STATE_NORMAL = 1;
    /**
     * Binders are created lazily on first use and then shared by every row of their kind, so one
     * instance serves all rows of that type.
     */
    PostBinderNormal mPostBinderNormal;
    AdvBinder mAdvBinder;
    TopPostBinder mTopPostBinder;

    Context mContext;
    PostListFragment mFragment;

    /**
     * mGroupId and mSectionId pick the feed: they filter cached and fetched top posts and ads,
     * select the post flow rows and form part of each PostFlow key.
     */
    int mGroupId;
    int mSectionId;
    /**
     * Starts true and is reset after every post fetch: true only when the server returned exactly
     * as many posts as were asked for.
     */
    boolean mHasMore;
    /**
     * Sent as the request strategy and stored in each PostFlow row; values 1 and 2 also let
     * refresh fetch ads and top posts for groups other than the open group, and 2 makes
     * PostBinderNormal show images.
     */
    int mStrategy;

    /**
     * Ads from the last fetch or cache read; insertAdvList re-places every matching one each time
     * it runs, so this list outlives the rows built from it.
     */
    private List<Adv> mAdvs = new ArrayList<>();
    /**
     * Top posts for this group and plate only, as filtered by updateTopPostList; inserted at the
     * head on page-0 updates and counted by getAdvRealPos.
     */
    private List<TopPost> mTopPosts = new ArrayList<>();
    /**
     * Two group ids sent with every ad and top-post request, whatever group this adapter shows.
     */
    List<Integer> mGroupIds = new ArrayList<Integer>();

    /**
     * At most one listener; told the outcome of each refresh and load-more request.
     */
    private refreshCompleteListener mListener;

    /**
     * plate becomes the section id. The user's domain and the open group id are read from
     * UserInfoManager here, so both must be available before the adapter is built; mHasMore starts
     * true so a first load-more is allowed, and the strategy defaults to 1.
     */
    public PostListAdapter(
            Context context,
            int plate,
            int groupId) {

        super(context);
        this.mContext = context;
        mSectionId = plate;
        mGroupId = groupId;
        // 加入本公司，公开圈
        mGroupIds.add(UserInfoManager.getDomain().getGroupId());
        mGroupIds.add(UserInfoManager.getOpenGroupid().intValue());
        mHasMore = true;
        setNotifyOnChange(true);
        mStrategy = 1;
    }

    public int getStrategy() {
        return mStrategy;
    }

    /**
     * Affects later requests, cache keys and queries only; a PostBinderNormal that already exists
     * keeps the strategy it was built with, since updateList creates that binder once.
     */
    public void setStrategy(int strategy) {
        mStrategy = strategy;
    }

    /**
     * Static helper that makes sure a post exists locally: if PostManager has no post with this
     * id, it asks the server for it and stores the post with its comments, sender user infos,
     * sender domains, media and likes. Nothing is returned and no row is refreshed; the data only
     * lands in the database for later reads. A post already stored is not fetched again here.
     */
    public static void isPostExsit(final String postid) {

        Post targetPost = PostManager.getPostById(postid);

        if (targetPost == null) {
            new FetchPostsInfoHttpTask() {
                @Override
                public void onSuccess(FetchPostsInfoHttpTask task) {
                    // Each post and each comment of every post is written with insertOrReplace, so
                    // stored rows with the same key are overwritten.
                    List<Post> posts =task.getRspPosts();
                    PostDao postDao = DatabaseManager.getPostDao();
                    CommentDao commentDao = DatabaseManager.getCommentDao();
                    for(Post post:posts){
                        postDao.insertOrReplace(post);
                    }
                    HashMap<String, List<Comment>> commentMap = task.getRspComments();
                    for(List<Comment> comments:commentMap.values()){
                        for(Comment comment:comments) {
                            commentDao.insertOrReplace(comment);
                        }
                    }
                    //更新post创建者信息
                    if(task.getRspSenderUserinfos()!=null) {
                        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                        userInfoDao.insertOrReplaceInTx(task.getRspSenderUserinfos());
                    }

                    List<Domain> domainList = task.getRspSenderDomains();
                    if (domainList!=null && !domainList.isEmpty()) {
                        DomainDao domainDao = DatabaseManager.getDomainDao();
                        domainDao.insertOrReplaceInTx(domainList);
                    }

                    //更新media
                    MediaDao mediaDao = DatabaseManager.getMediaDao();
                    HashMap<String, List<Media>> mediaMap = task.getRspMedias();
                    // Each media list is written in its own transaction, one per post id key.
                    for(List<Media> medias:mediaMap.values()){
                        mediaDao.insertOrReplaceInTx(medias);
                    }

                    //更新like
                    HashMap<String, List<Like>> likes = task.getRspLikes();
                    // Likes go through LikeManager rather than a dao, and only when the reply
                    // holds any.
                    if (likes!=null && !likes.isEmpty()) {
                        LikeManager.upDateLikes(likes);
                    }
                }
            }.addReqPostIds(postid).execute();
        }
    }

    /**
     * Merges a page of posts into the rows. Offset 0 means a fresh first page: the list is
     * cleared, the posts appended, then top posts re-inserted at the head; other offsets only
     * append. Ads are re-placed on every call, so a cleared list gets them back with recomputed
     * indices.
     */
    void updateList(int offset, Iterable<Post> posts) {
        if (offset == 0) {
            clearData();
        }

        // Created once, with the strategy current at that moment.
        if (mPostBinderNormal == null) {
            mPostBinderNormal = new PostBinderNormal(mContext, mStrategy);
        }

        add(posts, mPostBinderNormal);
        // Top posts go in after the posts so that inserting at index 0 puts them above; on later
        // pages they are already in the list and stay.
        if (offset == 0) {
            insertTopPostList();
        }

        // Runs after the top posts so getAdvRealPos can add their count to each ad's position.
        insertAdvList();
    }

    /**
     * 将mData中已存在的adv删除，重新插入mData
     */
    void insertAdvList() {

        // Ads whose group or section differ are skipped and never touch the list; removal by id
        // before insertion keeps one row per ad however often this runs.
        if (mAdvBinder == null) {
            mAdvBinder = new AdvBinder(mContext);
        }

        LogUtils.d("insertAdvList start mAdvs.size():" + mAdvs.size());
        for (Adv adv : mAdvs) {
            if (mGroupId == adv.getGroupId()
                    && mSectionId == adv.getSection()) {
                removeAdvById(adv.getAdvId());
                // An ad whose state is not normal stays removed, which is how a deleted ad leaves
                // the list.
                if (adv.getState() == ADV_STATE_NORMAL) {
                    // Example: an ad with position 3 while two normal top posts for this feed are
                    // in mTopPosts goes to index 5, below the two pinned rows and three other
                    // rows.
                    int realPos = getAdvRealPos(adv.getPosition());
                    insert(adv, mAdvBinder, realPos);
                    LogUtils.d("insertAdvList " + "insert mAdvs.id():" + adv.getAdvId() + ",advPostId: " + adv.getAdvPostId() + " ,pos:" + adv.getAdvPostId() + " ,pos:" + adv.getPosition());
                }
            }
        }
        setNotifyOnChange(true);
    }

    /**
     * Copies the server-side fields from right onto left in place, but only when both carry the
     * same ad id; with different ids left is untouched.
     */
    void updateAdv(Adv left, Adv right) {
        String lAdvId = left.getAdvId();
        String rAdvId = right.getAdvId();
        if (lAdvId.equals(rAdvId)) {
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
     * Replaces the stored ads and re-places them right away, unlike updateTopPostList, which waits
     * for the next page-0 update.
     */
    void updateAdvList(List<Adv> advs) {
        mAdvs.clear();
        mAdvs.addAll(advs);
        insertAdvList();
    }

    /**
     * 将mData中已存的topPost去掉，然后重新插入到列表顶部
     */
    public void insertTopPostList() {
        // Every top post in mTopPosts is first removed by id; only those matching this group and
        // plate with normal state go back in. Each goes to index 0, so the last one in mTopPosts
        // ends up topmost. Example: stored [A, B] shows as B, A, then the posts.
        if (mTopPostBinder == null) {
            mTopPostBinder = new TopPostBinder(mContext, mGroupId, mSectionId);
        }

        if (!mTopPosts.isEmpty()) {
            for (TopPost tp : mTopPosts) {
                long tp_id = tp.getTp_id();
                int groupid = tp.getGroupId();
                int plate = tp.getTp_plate();
                int state = tp.getTp_state();
                removeTopPostById(tp_id);
                if (groupid == mGroupId && plate == mSectionId && state == TOPPOST_STATE_NORMAL) {
                    insert(tp, mTopPostBinder, 0);
                }
            }
        }
        setNotifyOnChange(true);
    }

    /**
     * Copies top-post fields from right onto left in place when both have the same id; the id
     * itself and fields not listed are kept.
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
     * 过滤掉非当前groupid和板块的topPost
     */
    public void updateTopPostList(List<TopPost> tps) {
        // Only refreshes the stored set; the rows shown change on the next updateList with offset
        // 0 or an explicit insertTopPostList. An empty input clears the set.
        mTopPosts.clear();
        for (TopPost tp : tps) {
            if (tp.getTp_plate()==mSectionId &&
                    tp.getGroupId()==mGroupId) {
                mTopPosts.add(tp);
            }
        }

    }

    /**
     * Writes sender user infos in one transaction on a DatabaseTask; nothing is written when the
     * dao is null.
     */
    void updateUserDatabase(final List<UserInfo> userInfoList) {
        new DatabaseTask() {
            @Override
            public void run() {
                UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                if(userInfoDao!=null) {
                    userInfoDao.insertOrReplaceInTx(userInfoList);
                }
            }
        }.execute();
    }

    void updateDomainDatabase(final List<Domain> domainList) {
        new DatabaseTask() {
            @Override
            public void run() {
                // The domains are handed to DomainManager.putDomains first, then written to the
                // database in one transaction.
                DomainManager.putDomains(domainList);
                DomainDao domainDao = DatabaseManager.getDomainDao();
                domainDao.insertOrReplaceInTx(domainList);
            }
        }.execute();
    }
    /**
     * 更新数据库
     *
     * @param posts
     * @param comments
     * @param medias
     * @param likes
     */
    void updateDatabase(final int offset, final List<Post> posts, final HashMap<String, List<Comment>> comments, final HashMap<String, List<Media>> medias, final HashMap<String, List<Like>> likes, final HashMap<String, List<Comment>> hotComments) {
        // Persists one page of a post fetch on a DatabaseTask: a PostFlow row per post recording
        // its place in this feed, the posts, then hot comments, comments, media and likes. The
        // PostFlow rows are what loadAllFromDb reads back to rebuild the list order offline.
        // mGroupId, mSectionId and mStrategy are read when the task runs, not when it is queued.
        new DatabaseTask() {
            @Override
            public void run() {

                PostDao postDao = DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();
                PostFlowDao postFlowDao = DatabaseManager.getPostFlowDao();

                List<PostFlow> postFlows = new ArrayList<>(posts.size());
                if (!posts.isEmpty()) {
                    int pos = 0;
                    for (Post post : posts) {
                        PostFlow postFlow = new PostFlow();

                        // Key format is group_section_strategy_position. Example: group 7, section
                        // 3, strategy 1, offset 20, second post gives 7_3_1_21, so refetching the
                        // same slot replaces its row; rows for positions beyond the new page are
                        // not deleted here.
                        postFlow.setPk(mGroupId + "_" + mSectionId + "_" + mStrategy + "_" + (offset + pos));
                        postFlow.setGroupid(mGroupId);
                        postFlow.setFlow(mSectionId);
                        postFlow.setPosition(offset + pos);
                        postFlow.setPostId(post.getPostId());
                        postFlow.setStrategy(mStrategy);

                        postFlows.add(postFlow);
                        pos++;
                    }
                    if (!postFlows.isEmpty()) {
                        postFlowDao.insertOrReplaceInTx(postFlows);
                    }

                    // Posts are stored in one transaction, after which
                    // PostManager.deleteMapOldPostByid runs once per stored post id.
                    postDao.insertOrReplaceInTx(posts);
                    //删除旧的合约公司post映射
                    for (Post post : posts) {
                        PostManager.deleteMapOldPostByid(post.getPostId());
                    }
                }

                if (hotComments != null && !hotComments.isEmpty()) {
                    // All hot comments of every post are flattened into one list so they are
                    // written in a single transaction; ordinary comments below get the same
                    // treatment.
                    List<Comment> hotCommentsCombine = new ArrayList<>();
                    Collection<List<Comment>> values = hotComments.values();

                    for (Collection<Comment> comments : values) {
                        hotCommentsCombine.addAll(comments);
                    }
                    if (!hotCommentsCombine.isEmpty()) {
                        commentDao.insertOrReplaceInTx(hotCommentsCombine);
                    }
                }
                if (comments != null && !comments.isEmpty()) {
                    List<Comment> commentsCombine = new ArrayList<>();
                    Collection<List<Comment>> values = comments.values();
                    for (Collection<Comment> comments : values) {
                        commentsCombine.addAll(comments);
                    }
                    if (!commentsCombine.isEmpty()) {
                        commentDao.insertOrReplaceInTx(commentsCombine);
                    }
                }

                if (medias != null && !medias.isEmpty()) {
                    Set<String> keys = medias.keySet();
                    // Media are handed to MediaManager per post id key rather than written through
                    // the dao directly.
                    for (String id : keys) {
                        MediaManager.upDateById(id, medias.get(id));
                    }
                }

                if (likes != null && !likes.isEmpty()) {
                    // Likes go both to LikeManager.upDateLikes and to LikeManager.updateLikesMap.
                    LikeManager.upDateLikes(likes);
                    LikeManager.updateLikesMap(likes);
                }
            }
        }.execute();
    }

    public void changePlate(int plate) {

    }


    // 从本地缓存读取帖子流、置顶和广告
    public void loadAllFromDb() {
        // Three independent queries, each run on the IO scheduler and delivered on the main
        // thread: top posts, ads and the ordered post flow. Each result is applied when it
        // arrives, so updateList at the end only places the top posts and ads already stored at
        // that moment.
        Observable.create(new Observable.OnSubscribe<List<TopPost>>() {
            @Override
            public void call(Subscriber<? super List<TopPost>> subscriber) {
               /*
               刷新topPost
                */
                //查询数据体
                TopPostDao topPostDao = DatabaseManager.getTopPostDao();
                QueryBuilder<TopPost> TopPostQb = topPostDao.queryBuilder();
                // Only normal-state top posts for this group and plate come back;
                // updateTopPostList then filters again on group and plate.
                TopPostQb.where(TopPostDao.Properties.GroupId.eq(mGroupId));
                TopPostQb.where(TopPostDao.Properties.Tp_plate.eq(mSectionId));
                TopPostQb.where(TopPostDao.Properties.Tp_state.eq(TOPPOST_STATE_NORMAL));
                /*
                获取结果集
                 */
                subscriber.onNext(TopPostQb.list());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TopPost>>() {
                    @Override
                    public void call(List<TopPost> topPosts) {
                        // An empty cache keeps whatever top posts are already stored instead of
                        // clearing them.
                        if (!topPosts.isEmpty()) {
                            updateTopPostList(topPosts);
                        }
                    }
                });
        Observable.create(new Observable.OnSubscribe<List<Adv>>() {
            @Override
            public void call(Subscriber<? super List<Adv>> subscriber) {
    	/*
    	刷新ADV
    	 */
                //查询数据体
                AdvDao advDao = DatabaseManager.getAdvDao();
                QueryBuilder<Adv> advQb = advDao.queryBuilder();
                advQb.where(AdvDao.Properties.GroupId.eq(mGroupId));
                advQb.where(AdvDao.Properties.Section.eq(mSectionId));
                advQb.where(AdvDao.Properties.State.eq(ADV_STATE_NORMAL));
                List<Adv> list = advQb.list();
                // The rows pass through PostManager.groupByAdvList first, so mAdvs holds its
                // result, not the raw rows.
                List<Adv> advs = PostManager.groupByAdvList(list);
                subscriber.onNext(advs);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Adv>>() {
                    @Override
                    public void call(List<Adv> advs) {
                        // As with top posts, ads are only stored here and an empty result keeps
                        // the previous ones; they reach the list on the next insertAdvList.
                        if (!advs.isEmpty()) {
                            mAdvs.clear();
                            mAdvs.addAll(advs);
                        }
                    }
                });
        Observable.create(new Observable.OnSubscribe<List<Post>>() {
            @Override
            public void call(Subscriber<? super List<Post>> subscriber) {
                // When the dao is null nothing is emitted and the list stays as it is.
                PostFlowDao postFlowDao = DatabaseManager.getPostFlowDao();
                if(postFlowDao!=null) {
                    QueryBuilder<PostFlow> qb = postFlowDao.queryBuilder();
                    qb.where(PostFlowDao.Properties.Groupid.eq(mGroupId));
                    qb.where(PostFlowDao.Properties.Flow.eq(mSectionId));
                    qb.where(PostFlowDao.Properties.Strategy.eq(mStrategy));
                    // Flow rows are sorted by position, so their index in this list is the feed
                    // order.
                    qb.orderAsc(PostFlowDao.Properties.Position);
                    List<PostFlow> postFlows =  qb.list();

                    List<String> postIds = new ArrayList<>(postFlows.size());
                    // Maps each post id to its rank in the flow; a post id that occurs twice keeps
                    // its later rank.
                    HashMap<String,Integer> positionMap = new HashMap<>(postFlows.size());
                    int position=0;
                    for(PostFlow postFlow:postFlows){
                        postIds.add(postFlow.getPostId());
                        positionMap.put(postFlow.getPostId(),position++);
                    }

                    // Posts come back from PostManager in no stated order, so they are re-sorted
                    // by rank: the SparseArray keeps keys ascending and valueAt walks them in that
                    // order. Example: flow a, b, c gives ranks 0, 1, 2; if only c and a are found,
                    // the map holds 0 to a and 2 to c and the result is a, c, with the missing
                    // post dropped.
                    List<Post> posts = PostManager.getPostByIds(postIds);
                    SparseArray<Post> postsMap = new SparseArray<>(posts.size());
                    for(Post post:posts){
                        Integer pos = positionMap.get(post.getPostId());
                        if(pos!=null){
                            postsMap.put(pos,post);
                        }
                    }

                    ArrayList<Post> postsOrder = new ArrayList<>(postsMap.size());
                    for (int i=0;i<postsMap.size();i++){
                        postsOrder.add(postsMap.valueAt(i));
                    }

                    subscriber.onNext(postsOrder);
                    subscriber.onCompleted();
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Post>>() {
                    @Override
                    public void call(List<Post> postsOrder) {
                        // Applied as page 0, which clears the rows first; an empty result leaves
                        // the rows untouched.
                        if (!postsOrder.isEmpty()) {
                            updateList(0, postsOrder);
                        }
                    }
                });
    }

    /**
     * Replaces the cached ads of this group and section: all stored rows for the pair are deleted,
     * then the given list is inserted in one transaction. The delete leaves already-loaded entity
     * objects attached, and the list is written as given, without filtering by group or section.
     */
    public void updateAdvDb(final List<Adv> advs) {
        new DatabaseTask() {
            @Override
            public void run() {
                AdvDao advDao = DatabaseManager.getAdvDao();
                assert advDao != null;
                advDao.queryBuilder()
                        .where(AdvDao.Properties.GroupId.eq(mGroupId),
                                AdvDao.Properties.Section.eq(mSectionId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();

                for (Adv adv : advs) {
                    LogUtils.d("updateAdv to Db" + " advId:" + adv.getAdvPostId() + ",adv pos: " + adv.getPosition());
                }
                if (!advs.isEmpty()) {
                    advDao.insertOrReplaceInTx(advs);
                }

            }
        }.execute();
    }

    /**
     * Same replace pattern for the top posts of this group and plate: delete every stored row for
     * the pair, then insert the new list; an empty list leaves the pair with no cached top posts.
     */
    public void updateTopPostDB(final List<TopPost> topPosts) {

        new DatabaseTask() {
            @Override
            public void run() {
                TopPostDao dao = DatabaseManager.getTopPostDao();
                assert dao != null;
                dao.queryBuilder()
                        .where(TopPostDao.Properties.GroupId.eq(mGroupId),
                                TopPostDao.Properties.Tp_plate.eq(mSectionId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
                if (!topPosts.isEmpty()) {
                    dao.insertOrReplaceInTx(topPosts);
                }
            }
        }.execute();
    }

    /**
     * Starts up to three requests at once: ads, top posts and the first 20 posts of the feed, each
     * asking only for changes since its saved fetch time. The replies arrive independently, so a
     * post reply that lands before the top-post reply is merged with the top posts stored earlier.
     * The pull-to-refresh view and the listener are completed only by the post request.
     */
    public void refresh(final IPullToRefresh list) {

        // Saved fetch times default to 0 when none is stored. The ad and top-post keys are shared
        // by all groups, while the post key carries the group id, so each group keeps its own post
        // time.
        int advLastFetchTime = PrefUtils.getInt("AdvLastFetchTime", 0, TongshiApplication.getApplication());
        int topListLastFetchTime = PrefUtils.getInt("topPostFetchTimeleft", 0, TongshiApplication.getApplication());
        int postListLastFetchTime = PrefUtils.getInt("postFetchTimeleft" + mGroupId, 0, TongshiApplication.getApplication());
        // adv接口
        FetchGroupAdvListHttpTask advTask = new FetchGroupAdvListHttpTask() {
            @Override
            public void onSuccess(FetchGroupAdvListHttpTask task) {
                List<Adv> advs = task.getRspAdvList();
                List<Adv> groupAdvList = task.getRspGroupAdvList();
                // A reply with no ads leaves both lists unset; the ads shown stay as they are.
                if (advs == null) {
                    return;
                }

                // The group-level list is what gets shown, while the plain list is what gets
                // cached; the fetch time is saved only after both calls.
                updateAdvList(groupAdvList);
                updateAdvDb(advs);
                LogUtils.d("fetch advPost size:" + advs.size());
                PrefUtils.putInt("AdvLastFetchTime", task.getRspTimestamp(), TongshiApplication.getApplication());
            }

            @Override
            public void onError(FetchGroupAdvListHttpTask task, int errorCode, String errorInfo) {
                super.onError(task, errorCode, errorInfo);
            }
        };
        // Ads are requested for both the user's own company group and the open group, not for
        // mGroupId alone; insertAdvList later picks out this feed's ads.
        advTask.setReqGroupIds(mGroupIds).setReqLastFetchTime(advLastFetchTime);
        // Ads are fetched for the open group always, and for other groups only when the strategy
        // is 1 or 2; with another strategy nothing is requested and the stored ads stay.
        if (mGroupId == UserInfoManager.getOpenGroupid()) {
            advTask.execute();
        } else if (mStrategy == 1 || mStrategy == 2) {
            advTask.execute();
        }
        FetchTopPostHttpTask topTask = new FetchTopPostHttpTask() {
            @Override
            public void onSuccess(FetchTopPostHttpTask task) {
                List<TopPost> rspTopPostList = task.getRspTopPostList();
                // The cache gets the whole reply, while mTopPosts keeps only this feed's entries;
                // neither is inserted into the rows here, they appear on the next page-0
                // updateList.
                updateTopPostList(rspTopPostList);
                updateTopPostDB(rspTopPostList);
                PrefUtils.putInt("topPostFetchTimeleft", task.getRspTimestamp(), TongshiApplication.getApplication());

            }

            @Override
            public void onError(FetchTopPostHttpTask task, int errorCode, String errorInfo) {
                super.onError(task, errorCode, errorInfo);
            }
        };
        topTask.setReqLastFetchTime(topListLastFetchTime).setReqGroupIds(mGroupIds);
        if (mGroupId == UserInfoManager.getOpenGroupid()) {
            topTask.execute();
        } else if (mStrategy == 1 || mStrategy == 2) {
            topTask.execute();
        }
        FetchPostListHttpTask postTask = new FetchPostListHttpTask() {
            @Override
            public void onSuccess(FetchPostListHttpTask task) {
                //setDataLoading
                if (mContext instanceof HomeActivity) {
                    ((HomeActivity) mContext).setDataLoading(false);
                } else if (mContext instanceof SectionPostListActivity) {
                    ((SectionPostListActivity) mContext).setLoading(false);
                }
                // The post fetch time is saved before the reply is examined, so even an empty
                // reply updates it.
                PrefUtils.putInt("postFetchTimeleft" + mGroupId, task.getRspTimestamp(), TongshiApplication.getApplication());
                if (list != null) {
                    list.onRefreshComplete();
                }


                List<Post> posts = task.getRspPosts();
                HashMap<String, List<Comment>> comments = task.getRspComments();
                HashMap<String, List<Media>> medias = task.getRspMedias();
                HashMap<String, List<Like>> likes = task.getRspLikes();
                HashMap<String, List<Comment>> hotComments = task.getRspHotComments();
                List<UserInfo> userInfoList = task.getRspSenderUserinfos();
                List<Domain> domainList = task.getRspSenderDomains();
                if ((userInfoList != null && !userInfoList.isEmpty())) {
                    updateUserDatabase(userInfoList);
                }
                if ((domainList != null && !domainList.isEmpty())) {
                    updateDomainDatabase(domainList);
                }
                if (posts != null) {
                    // Example: 20 asked and 20 returned sets mHasMore true; 13 returned sets it
                    // false, as does a missing post list.
                    mHasMore = (posts.size() == task.getReqCount());
                    // The request offset is 0 here, so this rebuilds the rows: cleared, new posts,
                    // top posts at the head, ads re-placed.
                    updateList(task.getReqOffset(), posts);
                    updateDatabase(task.getReqOffset(), posts, comments, medias, likes, hotComments);
                } else {
                    mHasMore = false;
                }
                // Records the reply time as the group's new-post check time whether or not posts
                // came back.
                UserInfoManager.setGroupNewPostCheckTime(task.getRspTimestamp());
                if (mListener != null) {
                    mListener.onRefreshComplete(true);
                }
            }

            @Override
            public void onError(FetchPostListHttpTask task, int errorCode, String errorInfo) {
                // On failure the pull view and loading flags are still reset and the listener gets
                // false; nothing else changes, so the old rows remain.
                super.onError(task, errorCode, errorInfo);
                if (list != null) {
                    list.onRefreshComplete();
                }
                if (mContext instanceof HomeActivity) {
                    ((HomeActivity) mContext).setDataLoading(false);
                } else if (mContext instanceof SectionPostListActivity) {
                    ((SectionPostListActivity) mContext).setLoading(false);
                }
                if (mListener != null) {
                    mListener.onRefreshComplete(false);
                }
            }
        };
        // For the user's own company group the request always uses the home plate instead of
        // mSectionId. The local PostFlow key still uses mSectionId.
        if (mGroupId == UserInfoManager.getDomain().getGroupId()) {
            postTask.setReqPlate(TsConstant.HOME_SECTION_ID);
        } else {
            postTask.setReqPlate(mSectionId);
        }
        // Always page 0 with 20 posts; loadMore asks for the same count, so mHasMore means the
        // same thing for both.
        postTask.setReqGroupId(mGroupId).setReqStrategy(mStrategy).setReqOffset(0).setReqCount(20).setReqLastFetchTime(postListLastFetchTime).execute();
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * 加载更多只获取postlist
     */

    public void loadMore(final IPullToRefresh list) {
        // Fetches the next 20 posts after those already shown. Only posts, comments, media, likes,
        // hot comments, user infos and domains are handled; ads and top posts are not requested,
        // but updateList still re-places the stored ads.
        FetchPostListHttpTask task = new FetchPostListHttpTask() {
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

                // An empty or missing page sets mHasMore false and changes no rows.
                if (posts != null && !posts.isEmpty()) {
                    updatePostReadState(posts);
                    // A non-zero offset appends without clearing or touching the top posts.
                    updateList(task.getReqOffset(), posts);
                    updateDatabase(task.getReqOffset(), posts, comments, medias, likes, hotComments);
                    mHasMore = posts.size() == task.getReqCount();
                } else {
                    mHasMore = false;
                }
                List<UserInfo> userInfoList = task.getRspSenderUserinfos();
                if ((userInfoList != null && !userInfoList.isEmpty())) {
                    updateUserDatabase(userInfoList);
                }

                List<Domain> domainList = task.getRspSenderDomains();
                if ((domainList != null && !domainList.isEmpty())) {
                    updateDomainDatabase(domainList);
                }
                if (mListener != null) {
                    mListener.onLoadMoreComlete(true);
                }
            }

            @Override
            public void onError(FetchPostListHttpTask task, int errorCode, String errorInfo) {
                super.onError(task, errorCode, errorInfo);
                if (list != null) {
                    list.onRefreshComplete();
                }
                if (mListener != null) {
                    mListener.onLoadMoreComlete(false);
                }
            }
        };
        if (mGroupId == UserInfoManager.getDomain().getGroupId()) {
            task.setReqPlate(TsConstant.HOME_SECTION_ID);
        } else {
            task.setReqPlate(mSectionId);
        }
        // The offset counts only plain posts, never ad or top-post rows, so it matches the
        // server's post sequence. No fetch time is sent, unlike refresh.
        task.setReqGroupId(mGroupId)
                .setReqOffset(getPostCount())
                .setReqCount(20)
                .setReqStrategy(mStrategy)
                .execute();
    }

    void updatePostReadState(List<Post> posts) {
        final PostDao postDao = DatabaseManager.getPostDao();
        if (postDao != null) {
            final ArrayList<String> ids = new ArrayList<>(posts.size());
            for (Post post : posts) {
                ids.add(post.getPostId());
            }
        }
    }


    /**
     * Replaces the first row whose post id matches with a fresh copy loaded from the post dao,
     * keeping its index, then redraws. Rows of any type are matched by post id only; with no match
     * nothing happens.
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
            mData.add(i,post);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first row whose post id equals id; TextUtils.equals also treats two nulls
     * as equal.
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
     * Looks only at Adv rows and removes the first whose ad id equals id; at most one row goes per
     * call.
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
     * Looks only at TopPost rows and compares the numeric top-post id; at most one row is removed
     * per call.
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

    //post count
    public int getPostCount() {
        // Example: two top-post rows, one ad row and 20 posts give 20. This is the offset loadMore
        // sends.
        int count = 0;
        for (Post post : mData) {
            if (post instanceof Adv || post instanceof TopPost) {
                continue;
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * Shifts a server ad position past the pinned rows by counting normal top posts for this feed
     * in mTopPosts. It counts the stored list, not the rows shown, so both must hold the same top
     * posts for the index to land below them.
     */
    public int getAdvRealPos(int advPos) {
        int tp_count = 0;
        for (TopPost tp : mTopPosts) {
            if (tp.getTp_state() == TOPPOST_STATE_NORMAL && tp.getGroupId() == mGroupId && tp.getTp_plate() == mSectionId) {
                tp_count++;
            }
        }
        return advPos + tp_count;
    }


    /**
     * Sizes an ad image to the full default-display width and a height of that width divided by
     * 3.06566, truncated. Example: width 1080 gives about 352.29, so height 352. The view's layout
     * params must already be RelativeLayout.LayoutParams, or the cast fails.
     */
    public static void setAdvHeight(ImageView iv_image_adv, Context mContext) {
        WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = mWm.getDefaultDisplay().getWidth();
        int height = (int) (width / 3.06566);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_image_adv.getLayoutParams();
        params.height = height;
        params.width = width;
        iv_image_adv.setLayoutParams(params);
    }

    /**
     * Shows a four-item reason dialog and, on a choice, sends one report for the given target id
     * and type, with a toast on success.
     */
    static void reportUser(final String id,
                           final int reportTargetType,
                           final Context context) {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"该用户冒充我", "该用户冒充我的朋友", "该用户发表不当言论", "该用户滥用APP功能"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int type = -1;
                        // Items 0 to 3 map to reason codes 105 to 108 in order; type stays -1 only
                        // for an index outside that range, and then nothing is sent.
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
                            }.setReqTargetId(id)
                                    .setReqTargetType(reportTargetType)
                                    .setReqReason(type)
                                    .execute();
                        }
                    }
                }).show();
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setrefreshCompleteListener(refreshCompleteListener l) {
        mListener = l;
    }

    /**
     * flag is true when the request succeeded and false on an error; onLoadMoreComlete is only
     * called from loadMore.
     */
    public interface refreshCompleteListener {
        void onRefreshComplete(boolean flag);

        void onLoadMoreComlete(boolean flag);
    }

    /**
     * Binds an Adv row to a ViewPager with one page per sub-ad.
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
            int[] ids = {R.id.adv_viewPager};
            return ids;
        }

        @Override
        public boolean setViewValue(int index, SparseArray<View> views, Post dataSrc) {

            // Returns false for any row that is not an Adv.
            if (!(dataSrc instanceof Adv)) {
                LogUtils.d("setViewValue : data is not adv");
                return false;
            }
            final Adv data = (Adv) dataSrc;
            final List<AdvList> subAdvs = data.getSubAdvs();
            ViewPager viewPager = (ViewPager) views.get(R.id.adv_viewPager);

            // A fresh PagerAdapter is set on every bind, so a recycled row does not keep the pages
            // of the ad it showed before.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    // No sub-ads gives an empty pager rather than a failure.
                    return subAdvs != null ? subAdvs.size() : 0;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // instantiateItem returns the page view itself as its key, so identity is the
                    // match test.
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    assert subAdvs != null;
                    AdvList data = subAdvs.get(position);
                    // Each page builds its own AdvView, adds its view to the pager and lets
                    // initEvent attach the sub-ad's data.
                    AdvView advView = new AdvView(mContext);
                    View view = advView.initView();
                    advView.initEvent(data);
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            return true;
        }
    }

    /**
     * Binds a TopPost row: a read-styled text line, an optional tag image, and a click that
     * reports the click, marks it read and runs the action chosen by its action type, using the
     * group and plate given at construction.
     */
    static class TopPostBinder implements ViewDataBinder<Post> {
        Context mContext;
        int topPostPlate;
        int topPostGroupid;

        public TopPostBinder(Context context, int groupid, int plate) {
            mContext = context;
            this.topPostPlate = plate;
            topPostGroupid =groupid;
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_top_post;
        }


        @Override
        public int[] getViewIds() {
            int[] ids = {
                    R.id.ll_top_post_item,
                    R.id.tv_top_post,
                    R.id.iv_toplist_img,};
            return ids;
        }

        @Override
        public void prepareView(SparseArray<View> views) {
            View view = views.get(R.id.ll_top_post_item);

        }

        @Override
        public boolean setViewValue(int index, SparseArray<View> views, final Post data) {
            // Every row bound here must be a TopPost; the cast fails for any other Post.
            final TopPost topPostData = (TopPost) data;
            final LinearLayout item = (LinearLayout) views.get(R.id.ll_top_post_item);
            final Domain domain = UserInfoManager.getDomain();

            // Reads the names of all installed packages on every bind; action type 3 checks this
            // list on click.
            final List<String> packageNames = new ArrayList<String>();
            final PackageManager pm = mContext.getPackageManager();
            List<PackageInfo> lists = pm.getInstalledPackages(0);
            for (PackageInfo info : lists) {
                packageNames.add(info.packageName);
            }
            final TextView tv = (TextView) views.get(R.id.tv_top_post);
            // Read state is keyed by getTopPostId, the same key the click handler marks.
            boolean isRead = UserInfoManager.getPostRead(topPostData.getTopPostId());
            UIUtils.setPostReadStyle(tv, isRead);
            tv.setText(topPostData.getTp_desc());

            final ImageView ivTopListImg = (ImageView) views.get(R.id.iv_toplist_img);

            final String url = ((TopPost) data).getTag_url();
            // A tag image is shown only when a URL is present; if loading fails the view is hidden
            // again.
            if (!TextUtils.isEmpty(url)) {
                ivTopListImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, ivTopListImg, ImageLoaderCfg.options3, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        LogUtils.e("topPost--图片加载失败了:" + url);
                        ivTopListImg.setVisibility(View.GONE);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                ivTopListImg.setVisibility(View.GONE);
            }

            int color_font_title = mContext.getResources().getColor(R.color.color_font_title);
            int color_font_subtitle = mContext.getResources().getColor(R.color.color_font_subtitle);
            // For action type 5 the target post is fetched into the database now if missing, so it
            // is stored before the user opens it.
            if (topPostData.getTp_actionType() == 5) {
                isPostExsit(topPostData.getTp_actionParam1());
            }

            // Clicks on the whole row are forwarded to the text view, so both run one handler.
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tv.performClick();
                }
            });
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 上报置顶广告点击行为数据
                    ReportHelper.reportTopPostClick(topPostData.getTp_id().intValue(), topPostGroupid, topPostPlate);
                    // The top post is marked read and the text greyed at once, before the action
                    // runs.
                    UserInfoManager.setPostRead(topPostData.getTopPostId());

                    TextView tv = (TextView) v;
                    int color_grey = mContext.getResources().getColor(R.color.v150_app_point_textcolor_small_gary);
                    tv.setTextColor(color_grey);
                    v.invalidate();
                    switch (topPostData.getTp_actionType()) {
                        // Action 1 opens the in-app web view with param1 as the URL, plus the flag
                        // and the top-post id as a string.
                        case 1:
                            Intent appBrowserIntent = new Intent(mContext, AdvWebViewActivity.class);
                            appBrowserIntent.putExtra("url", topPostData.getTp_actionParam1());
                            appBrowserIntent.putExtra("flag", topPostData.getTp_flag());
                            appBrowserIntent.putExtra("dataId", topPostData.getTp_id() + "");
                            mContext.startActivity(appBrowserIntent);
                            break;
                        // Action 2 hands param1 to the system as a VIEW URI.
                        case 2:
                            Intent sysBrowserIntent = new Intent();
                            sysBrowserIntent.putExtra("flag", topPostData.getTp_flag());
                            sysBrowserIntent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(topPostData.getTp_actionParam1());
                            sysBrowserIntent.setData(content_url);
                            mContext.startActivity(sysBrowserIntent);

                            break;
                        // Action 3 treats param1 as a package name and param2 as a fallback URI:
                        // not installed and param2 set opens param2; installed launches the app if
                        // it has a launch intent; otherwise nothing happens.
                        case 3:
                            if (!packageNames.contains(topPostData.getTp_actionParam1()) && !TextUtils.isEmpty(topPostData.getTp_actionParam2())) {
                                Intent thirdIntent = new Intent();
                                thirdIntent.setAction(Intent.ACTION_VIEW);
                                Uri appDownUrl = Uri.parse(topPostData.getTp_actionParam2());
                                thirdIntent.setData(appDownUrl);
                                mContext.startActivity(thirdIntent);
                            } else if (packageNames.contains(topPostData.getTp_actionParam1())) {

                                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(topPostData.getTp_actionParam1());
                                if (intent != null) {
                                    mContext.startActivity(intent);
                                }

                            }
                            break;
                        case 4:
                            // Action 4 opens the publish screen for the binder's section and
                            // group.
                            Intent sendPostIntent = new Intent(mContext, PostPublishActivity.class);
                            sendPostIntent.putExtra("section_id", topPostPlate);
                            sendPostIntent.putExtra("group_id", topPostGroupid);
                            mContext.startActivity(sendPostIntent);
                            break;
                        case 5:
                            // Action 5 opens post detail with param1 as the post id.
                            Intent gotoPostIntent = new Intent(mContext, PostDetailActivity.class);
                            gotoPostIntent.putExtra("post", topPostData.getTp_actionParam1());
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
     * Binds a plain post row: title or content with hot and image tags, counts, a like toggle, the
     * author area with anonymity rules, an image grid, and a click that opens the detail screen.
     */
    static class PostBinderNormal implements ViewDataBinder<Post> {
        Context mContext;
        UMSocialService mController;
        int strategy;
        /**
         * Last accepted like click; shared by every row this binder fills, so a like on any row
         * within 500 ms of the previous accepted one is ignored.
         */
        private long mLasttime = 0;
        public PostBinderNormal(Context context, int strategy) {
            this.strategy = strategy;
            mContext = context;
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_post_153;
        }

        @Override
        public int[] getViewIds() {
            int[] ids = {
                    R.id.ll_post_item,
                    R.id.ll_tag,
                    R.id.iv_tag,
                    R.id.iv_tag_img,
                    R.id.tv_title,
                    R.id.tv_content,
                    R.id.post_list_multiImagView,
                    R.id.iv_post_owner,
                    R.id.post_list_tv_name_group,
                    R.id.post_list_rl_like,
                    R.id.post_list_tv_like,
                    R.id.post_list_iv_like,
                    R.id.post_list_tv_comment_num,
                    R.id.post_list_tv_commentview_num,
                    R.id.rl_personal
            };
            return ids;
        }

        @Override
        public void prepareView(SparseArray<View> views) {

        }

        @Override
        public boolean setViewValue(int index, SparseArray<View> views, final Post data) {

            // Posts of type 3 are not bound here and the method returns false.
            if (data.getType() == 3) {
                return false;
            }
            View ll_item_post = views.get(R.id.ll_post_item);
            LinearLayout ll_tag = (LinearLayout) views.get(R.id.ll_tag);
            ImageView iv_tag = (ImageView) views.get(R.id.iv_tag);
            ImageView iv_tag_img = (ImageView) views.get(R.id.iv_tag_img);
            TextView tv_title = (TextView) views.get(R.id.tv_title);
            TextView tv_content = (TextView) views.get(R.id.tv_content);
            MultiImageView multiImagView = (MultiImageView) views.get(R.id.post_list_multiImagView);
            CircleImageView iv_post_owner = (CircleImageView) views.get(R.id.iv_post_owner);
            TextView tv_name_group = (TextView) views.get(R.id.post_list_tv_name_group);
            LinearLayout rl_like_container = (LinearLayout) views.get(R.id.post_list_rl_like);
            final TextView tv_like_text = (TextView) views.get(R.id.post_list_tv_like);
            final ImageView iv_like_icon = (ImageView) views.get(R.id.post_list_iv_like);
            TextView tv_comment_num = (TextView) views.get(R.id.post_list_tv_comment_num);
            TextView tv_view_count = (TextView) views.get(R.id.post_list_tv_commentview_num);
            RelativeLayout layout = (RelativeLayout) views.get(R.id.rl_personal);


            // Images show in the open group when the post's section allows them, in any other
            // group only with strategy 2, and never otherwise.
            boolean showImage;
            //公开圈按板块设置决定是否显示图片
            if (data.getGroupId().intValue() == UserInfoManager.getOpenGroupid().longValue()) {
                showImage = SectionHelper.getInstance().loadSection(data).dispImg();
            } else if (strategy == 2) {
                //强制显示图
                showImage = true;
            } else {
                showImage = false;
            }

            //判断是否有标题
            if (data.getTitle().isEmpty()) {
                // Without a title, the content takes the title view with up to four plain lines
                // and the content view is hidden.
                tv_title.setMaxLines(4);
                tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_content.setVisibility(View.GONE);
                String content = data.getContent();

                // Bit 1 of the extra flag marks a hot post.
                boolean isHot = (data.getExtraFlag() & 1) != 0;
                //判断是否加热门标签
                if (isHot) {
                    iv_tag.setImageResource(R.drawable.img_hot);
                    ll_tag.setVisibility(View.VISIBLE);
                    iv_tag.setVisibility(View.VISIBLE);
                    // Each visible tag icon adds one spacing prefix in front of the text; a hot
                    // post with hidden images gets two.
                    content = "\u3000  " + content;
                } else {
                    iv_tag.setVisibility(View.GONE);
                }
                //不能显示图片 同时带有图片,显示图片标签
                if ((data.getMediaCount() > 0) && !showImage) {
                    iv_tag_img.setImageResource(R.drawable.img_image);
                    ll_tag.setVisibility(View.VISIBLE);
                    iv_tag_img.setVisibility(View.VISIBLE);
                    content = "\u3000  " + content;
                } else {
                    iv_tag_img.setVisibility(View.GONE);
                }
                // Neither hot nor any media: all tags are hidden and the text is reset to the
                // plain content without prefixes.
                if (!isHot && (data.getMediaCount() <= 0)) {
                    iv_tag_img.setVisibility(View.GONE);
                    iv_tag.setVisibility(View.GONE);
                    ll_tag.setVisibility(View.GONE);
                    content = data.getContent();
                }
                tv_title.setText(content);
            } else {
                tv_content.setVisibility(View.VISIBLE);
                // With a title, it shows in up to two bold lines and the content gets its own
                // view; the same tag and prefix rules apply to the title.
                tv_title.setMaxLines(2);
                tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                String title = data.getTitle();
                boolean isHot = (data.getExtraFlag() & 1) != 0;
                //判断是否加热门标签
                if (isHot) {
                    iv_tag.setImageResource(R.drawable.img_hot);
                    ll_tag.setVisibility(View.VISIBLE);
                    iv_tag.setVisibility(View.VISIBLE);
                    title = "\u3000  " + title;
                } else {
                    iv_tag.setVisibility(View.GONE);
                }
                //不能显示图片并且带图片
                if ((data.getMediaCount() > 0) && !showImage) {
                    iv_tag_img.setImageResource(R.drawable.img_image);
                    ll_tag.setVisibility(View.VISIBLE);
                    iv_tag_img.setVisibility(View.VISIBLE);
                    title = "\u3000  " + title;
                } else {
                    iv_tag_img.setVisibility(View.GONE);
                }

                if (!isHot && (data.getMediaCount() <= 0)) {
                    iv_tag.setVisibility(View.GONE);
                    ll_tag.setVisibility(View.GONE);
                    iv_tag_img.setVisibility(View.GONE);
                    title = data.getTitle();
                }
                tv_title.setText(title);
                tv_content.setText(data.getContent());
            }
            tv_view_count.setText(data.getViewCountText());
            tv_comment_num.setText(data.getCommentCountText());

            //1.点赞
            final Boolean isLike = data.getIsLike();
            // The icon and count show the like state stored on the post when bound.
            tv_like_text.setText(data.getLikeCountText());
            iv_like_icon.setImageResource(isLike ? R.drawable.icon_home_zan_s : R.drawable.icon_home_zan);
            rl_like_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler re-reads getIsLike at click time rather than using the value
                    // captured at bind, so each accepted click flips the current state.
                    if (System.currentTimeMillis() - mLasttime < 500)
                        return;
                    mLasttime = System.currentTimeMillis();
                    Boolean isLike = data.getIsLike();
                    iv_like_icon.setImageResource(isLike ? R.drawable.icon_home_zan : R.drawable.icon_home_zan_s);

                    if (isLike) {
                        //删除赞
                        data.setIsLike(false);
                        // Unliking decrements the count and removes the like from LikeManager and
                        // from the batch queue.
                        data.setLikeCount(data.getLikeCount() - 1);
                        iv_like_icon.setImageResource(R.drawable.icon_home_zan);
                        LikeManager.deleteLike(data.getPostId(), UserInfoManager.getUid(), data.getPostId());
                        BatchManager.removeLikePost(data.getPostId());
                    } else {
                        iv_like_icon.setImageResource(R.drawable.icon_home_zan_s);
                        data.setIsLike(true);
                        data.setLikeCount(data.getLikeCount() + 1);
                        //保存点赞
                        Like like = new Like();
                        like.setTargetId(data.getPostId());
                        // Target type 1 is used for a post like; target id and post id are both
                        // the post id.
                        like.setTargetType(1);
                        like.setLiker(UserInfoManager.getUid());
                        like.setPostId(data.getPostId());
                        like.setLikeTime(System.currentTimeMillis());
                        LikeManager.upDateLike(data.getPostId(), like);
                        BatchManager.addLikePost(data.getPostId());
                    }
                    // The changed post is written back through the dao on the click thread, then
                    // the count text is refreshed.
                    PostDao postDao = DatabaseManager.getPostDao();
                    postDao.update(data);
                    tv_like_text.setText(data.getLikeCountText());

                }
            });

            final int sender = data.getSender();
            final UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
            // The sender's UserInfo comes from the local dao and may be absent.
            UserInfo userInfo = userInfoDao.load((long) sender);

            //匿名判断
            boolean oldAnonymous = ((data.getExtraFlag() & 4) == 0);
            // The post is treated as anonymous when bit 4 of the extra flag is clear or
            // isPostAnonymous is true. Example: extra flag 5 has bit 4 set, so only
            // isPostAnonymous decides; flag 1 makes it anonymous.
            boolean isPostAnonymous = data.isPostAnonymous();
            boolean isJhPost = data.isJhPost();
            iv_post_owner.setVisibility((oldAnonymous || isPostAnonymous) ? View.GONE : View.VISIBLE);
            if (isJhPost) {
                //合约公司的帖
                Domain domain = DomainManager.getDomainById(data.getDomainId());
                // The group name comes from the domain when DomainManager knows it, with a fixed
                // suffix appended, else from the sender's user info, else an empty string.
                String groupName;
                if (domain == null) {
                    groupName = userInfo != null ? userInfo.getGroupName() : "";
                } else {
                    groupName = domain.getGroupName() + "员工";
                }
                // The section setting decides whether company information is shown: for anonymous
                // posts it shows or hides the group name, for named posts it picks nickname with
                // company or nickname only.
                boolean dispCompanyName = SectionHelper.getInstance().loadSection(data).dispCompanyName();
                if (oldAnonymous || isPostAnonymous) {
                    //帖子匿名
                    iv_post_owner.setVisibility(View.GONE);
                    if (dispCompanyName) {
                        tv_name_group.setVisibility(View.VISIBLE);
                        tv_name_group.setText(groupName);
                    } else {
                        tv_name_group.setVisibility(View.GONE);
                    }
                } else {
                    //帖子非匿名
                    iv_post_owner.setVisibility(View.VISIBLE);
                    tv_name_group.setVisibility(View.VISIBLE);
                    if (dispCompanyName) {
                        UIUtils.setAvatarImage(userInfo, iv_post_owner);
                        UIUtils.setNickNameAndCompany(userInfo, domain, tv_name_group);
                    } else {
                        UIUtils.setAvatarImage(userInfo, iv_post_owner);
                        UIUtils.setNickName(userInfo, tv_name_group);
                    }
                }
            } else {
                //是圈子的帖
                if (oldAnonymous || isPostAnonymous) {
                    //帖子匿名
                    iv_post_owner.setVisibility(View.GONE);
                    tv_name_group.setVisibility(View.GONE);
                } else {
                    //帖子非匿名
                    tv_name_group.setVisibility(View.VISIBLE);
                    iv_post_owner.setVisibility(View.VISIBLE);
                    UIUtils.setAvatarImage(userInfo, iv_post_owner);
                    UIUtils.setNickName(userInfo, tv_name_group);
                }
            }


            // Images only appear when showImage holds and the post has media; every other path
            // hides the grid.
            if (showImage) {
                if (data.getMediaCount() > 0) {
                    iv_tag_img.setVisibility(View.GONE);

                    List<Media> medias = data.getMediaList();
                    // Media attached to the post are used first, falling back to MediaManager by
                    // post id.
                    if (medias == null) {
                        medias = MediaManager.getMediasById(data.getPostId());
                    }


                    if (medias != null && medias.size() > 0) {
                        List<String> imgs = new ArrayList<>();
                        boolean isHightImg = false;

                        for (Media media : medias) {
                            // The flag is overwritten for each media, so the last image alone
                            // decides; a height at least equal to the width counts as tall.
                            if ((media.getMediaHeight() - media.getMediaWidth()) >= 0) {
                                isHightImg = true;
                            } else {
                                isHightImg = false;
                            }
                            String url;
                            if (media.getIsNetUrl()) {
                                // Network media are prefixed with the CDN base URL; a single image
                                // swaps the MIN suffix for the MID suffix, several keep the id as
                                // is. Local media become file URLs.
                                if (medias.size() == 1) {
                                    url = TongshiApplication.CDN_BASE_URL + media.getMediaId().replace(TsConstant.ONE_IMG_SUFFIX_MIN, TsConstant.ONE_IMG_SUFFIX_MID);
                                } else {
                                    url = TongshiApplication.CDN_BASE_URL + media.getMediaId();
                                }
                            } else {
                                url = "file://" + media.getMediaId();
                            }
                            imgs.add(url);
                        }

                        if (imgs.size() > 0) {
                            multiImagView.setVisibility(View.VISIBLE);
                            // A tall last image never goes full screen; otherwise full screen
                            // follows isJhPost.
                            if (isHightImg) {
                                multiImagView.setFullScreen(false);
                            } else {
                                multiImagView.setFullScreen(data.isJhPost());
                            }
                            multiImagView.setList(imgs);
                        } else {
                            multiImagView.setVisibility(View.GONE);
                        }
                    } else {
                        multiImagView.setVisibility(View.GONE);
                    }
                } else {
                    multiImagView.setVisibility(View.GONE);
                }
            } else {
                multiImagView.setVisibility(View.GONE);
            }


            // The whole item opens the detail screen through enterPostDetail.
            ll_item_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterPostDetail(data);
                }
            });

            // Read styling is applied last so it covers the title and content set above.
            boolean read = UserInfoManager.getPostRead(data.getPostId());
            UIUtils.setPostReadStyle(tv_title, read);
            UIUtils.setPostReadStyle(tv_content, read);
            return true;
        }

        /**
         * Counts a view locally and queues it with BatchManager, opens the detail screen with
         * request code 8802 when the context is an Activity, and saves the post. With a
         * non-Activity context the view is still counted and saved but nothing opens.
         */
        private void enterPostDetail(final Post data) {
            data.setViewCount(data.getViewCount() + 1);
            //浏览量提交
            BatchManager.addViewPost(data.getPostId());

            if (mContext instanceof Activity) {
                // Marked read only when the detail screen actually opens.
                UserInfoManager.setPostRead(data.getPostId());
                Activity activity = (Activity) mContext;
                Intent localIntent = new Intent(mContext, PostDetailActivity.class);
                localIntent.putExtra("post", data.getPostId());
                activity.startActivityForResult(localIntent, 8802);
            }

            PostDao postDao = DatabaseManager.getPostDao();
            postDao.update(data);
        }
    }
}
