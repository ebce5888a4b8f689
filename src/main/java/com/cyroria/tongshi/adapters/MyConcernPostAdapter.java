/*
 * Builds the list of posts the current user follows, fed by paged server fetches and by the local
 * database, and binds each row through the nested binder. refresh asks for the first 20 posts,
 * keeps those with state 1, then replaces the rows, writes posts, row records and comments in one
 * background task, and writes domains, media, likes and sender info in another. loadMore does the
 * same for later pages, starting after every post seen so far, kept or dropped. loadAllFromDb
 * shows stored rows in position order. Progress goes out as empty messages 2 or 3 on a handler
 * kept in a static field, and to an optional listener.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.cyroria.tongshi.activities.NewRemindActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.MyPost;
import com.cyroria.tongshi.entity.MyPostDao;
import com.cyroria.tongshi.entity.MyPostNewComment;
import com.cyroria.tongshi.entity.MyPostNewCommentDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.FetchMinePostListHttpTask;
import com.cyroria.tongshi.httptask.FollowPostsHttpTask;
import com.cyroria.tongshi.httptask.UnfollowPostsHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

import de.greenrobot.dao.query.DeleteQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Each row is a MyPost record that wraps a Post and keeps its own position and counts; mData, add,
 * remove, clearData and getCount come from BaseDataViewAdapter.
 */
public class MyConcernPostAdapter extends BaseDataViewAdapter<MyPost> {

    /**
     * Starts true and turns false when a page returns fewer posts than requested, when a refresh
     * fails, when a page keeps no posts, or after rows are loaded from the database.
     */
    private boolean mHasMore = true;
    // Posts the server has sent but the list leaves out (state other than 1); the next load-more
    // offset is the shown rows plus these.
    private int mDroppedCount = 0;
    /**
     * Static, so each new adapter replaces it: messages from every instance, and from PostBinder,
     * go to the handler passed to the most recent constructor.
     */
    static Handler handler;
    PostBinder mPostBinder;
    NewRemindActivity mineActivity;
    private OnRefreshCompleteListener mListener;

    public OnRefreshCompleteListener getmListener() {
        return mListener;
    }

    public void setmListener(OnRefreshCompleteListener mListener) {
        this.mListener = mListener;
    }

    public MyConcernPostAdapter(Context context, Handler handler) {
        super(context);
        MyConcernPostAdapter.handler = handler;
        // The context is cast to NewRemindActivity, so passing any other kind of Context throws
        // ClassCastException here.
        mineActivity = (NewRemindActivity) context;
        setNotifyOnChange(true);
    }

    /**
     * Sends an unfollow request for this one post. On success it clears the follow flag, updates
     * the PostManager cache, restyles the label and deletes the Post row from the database.
     */
    static void unFollowPost(final Context mContext, final TextView tv_concern, final Post post) {
        List<String> ids = new ArrayList<>();
        ids.add(post.getPostId());
        new UnfollowPostsHttpTask() {

            @Override
            public void onError(UnfollowPostsHttpTask task, int code, String desc) {
                super.onError(task, code, desc);
                // Only codes outside 1..7 get a confirm dialog with the server's text: code 3
                // shows nothing more than super.onError does, while 0 or 8 shows the dialog.
                if (code > 7 || code <= 0) {
                    DialogUtil dialogUtil = new DialogUtil();
                    dialogUtil.ShowConfirmDialog(mContext, desc);
                }
            }

            @Override
            public void onSuccess(UnfollowPostsHttpTask task) {
                post.setIsFollow(false);
                PostManager.updatePost(post);
                tv_concern.setText("关注");
                tv_concern.setTextColor(mContext.getResources().getColor(R.color.post_first_gray));
                changeConcernIcon(mContext, tv_concern, R.drawable.icon_focus);
                PostDao postDao = DatabaseManager.getPostDao();
                // 取消关注的同时从数据库中删除该帖子
                postDao.delete(post);
                ToastUtil.showToast("已取消关注该贴子");
            }
        }
                .setReqPostids(ids)
                .execute();
    }

    /**
     * setCompoundDrawables draws a drawable only at bounds already set on it, so the bounds are
     * set to the drawable's minimum size first; the icon goes on the left and the other three
     * sides are cleared.
     */
    static void changeConcernIcon(Context context, TextView view, int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Only success is handled. On success the cached Post is marked followed and the label turns
     * blue with the selected icon.
     */
    static void followPost(final Context mContext, final TextView tv_concern, final Post post) {
        new FollowPostsHttpTask() {

            @Override
            public void onSuccess(FollowPostsHttpTask task) {
                post.setIsFollow(true);
                PostManager.updatePost(post);
                tv_concern.setText("已关注");
                changeConcernIcon(mContext, tv_concern, R.drawable.icon_focus_s);
                tv_concern.setTextColor(mContext.getResources().getColor(R.color.blue_login));
            }

        }
                .setReqPostid(post.getPostId())
                .execute();
    }

    /**
     * Offset 0 empties the rows first, so a refresh replaces them while any other offset appends.
     * The binder is created on first use and the same one is passed to every later add.
     */
    void updateList2(int offset, List<MyPost> posts) {
        if (offset == 0) {
            clearData();
        }

        if (mPostBinder == null) {
            mPostBinder = new PostBinder(getContext());
        }

        add(posts, mPostBinder);
    }

    /**
     * Reuses the MyPost cached for each post id, so its stored counts are kept. A new one is
     * seeded with the post's media, comment and like counts. Positions count up from offset:
     * offset 20 with three posts gives 20, 21 and 22. The post map is updated before the rows are
     * added, so the binder can look each post up by id.
     */
    void updateList(int offset, List<Post> posts) {
        int pos = offset;
        List<MyPost> myPostList = new ArrayList<>();
        for (Post post : posts) {
            MyPost myPost = PostManager.getMyPostById(post.getPostId());
            if (myPost == null) {
                myPost = new MyPost();
                myPost.setPostId(post.getPostId());

                myPost.setMediaCount(post.getMediaCount());
                myPost.setNewCommentCount(post.getCommentCount());
                myPost.setNewLikeCount(post.getLikeCount());
            }

            myPost.setPosition(pos++);
            myPost.setPost(post);
            myPostList.add(myPost);
        }
        PostManager.updatePostMap(posts);
        updateList2(offset, myPostList);
    }

    /**
     * Runs the query on an io thread for rows whose target uid is the current user, in ascending
     * position. Rows with no Post are skipped but kept in the database. Rows whose post the user
     * sent, or no longer follows, are deleted. The rest are delivered on the main thread.
     */
    public void loadAllFromDb() {
        Observable.create(new Observable.OnSubscribe<List<MyPost>>() {
            @Override
            public void call(Subscriber<? super List<MyPost>> subscriber) {
                MyPostDao myPostDao = DatabaseManager.getMyPostDao();
                assert myPostDao != null;
                List<MyPost> myPostList = myPostDao.queryBuilder()
                        .where(MyPostDao.Properties.TargetUid.eq(UserInfoManager.getUid()))
                        .orderAsc(MyPostDao.Properties.Position)
                        .list();
                List<MyPost> tempList = new ArrayList<MyPost>();
                if (!myPostList.isEmpty()) {
                    for (MyPost myPost : myPostList) {
                        Post post = myPost.getPost();
                        if (post == null)
                            continue;
                        if (post.getSender() == UserInfoManager.getUid() || !post.getIsFollow()) {
                            //更新数据库,删除自己的和已取消关注的帖子
                            myPostDao.delete(myPost);
                        } else {
                            tempList.add(myPost);
                        }
                    }
                    // Null positions count as 0. Rows with equal positions are ordered by post id,
                    // so a row with null position and one with position 0 come out in post-id
                    // order.
                    Collections.sort(tempList, new Comparator<MyPost>() {
                        @Override
                        public int compare(MyPost lhs, MyPost rhs) {
                            int lp = (lhs.getPosition() == null ? 0 : lhs.getPosition());
                            int result = lp - (rhs.getPosition() == null ? 0 : rhs.getPosition());
                            if (result == 0)
                                result = lhs.getPostId().compareTo(rhs.getPostId());
                            return result;
                        }
                    });
                }
                subscriber.onNext(tempList);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MyPost>>() {
                    @Override
                    public void call(List<MyPost> myPosts) {
                        // An empty result leaves the shown rows and mHasMore as they are. A
                        // non-empty one replaces the rows and turns load-more off.
                        if (!myPosts.isEmpty()) {
                            mHasMore = false;
                            updateList2(0, myPosts);
                        }
                    }
                });
    }

    /**
     * Writes every value of the map in one transaction on the calling thread; the keys are not
     * used.
     */
    void updateUserDatabase(HashMap<String, UserInfo> userInfoHashMap) {

        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
        userInfoDao.insertOrReplaceInTx(userInfoHashMap.values());
    }

    /**
     * Runs on a DatabaseTask. It mirrors updateList, but also sets the current uid on each row so
     * that loadAllFromDb finds it later.
     */
    void updateDatabase(final int offset, final List<Post> posts, final HashMap<String, List<Comment>> comments) {

        new DatabaseTask() {

            @Override
            public void run() {
                PostDao postDao = DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();

                MyPostDao myPostDao = DatabaseManager.getMyPostDao();
                assert myPostDao != null;

                assert commentDao != null;

                List<MyPost> myPosts = new ArrayList<>(posts.size());
                int pos = offset;

                //刷新时新传过来的list为空,清空数据库
                if (offset == 0 && posts.isEmpty()) {
                    // Only a refresh that keeps no posts clears the user's stored rows. A refresh
                    // with posts overwrites rows by key and does not delete the others.
                    DeleteQuery<MyPost> delete =
                            myPostDao.queryBuilder().where(
                                    MyPostDao.Properties.TargetUid.eq(UserInfoManager.getUid()))
                                    .buildDelete();
                    delete.executeDeleteWithoutDetachingEntities();
                }
                for (Post post : posts) {
                    // PostManager.getMyPostById returns the same cached record updateList may
                    // already have edited, so both paths set the same position and post on it.
                    MyPost myPost = PostManager.getMyPostById(post.getPostId());
                    if (myPost == null) {
                        myPost = new MyPost();

                        myPost.setMediaCount(post.getMediaCount());
                        myPost.setNewCommentCount(post.getCommentCount());
                        myPost.setNewLikeCount(post.getLikeCount());
                    }

                    myPost.setPost(post);
                    myPost.setPosition(pos++);
                    myPost.setTargetUid(UserInfoManager.getUid());
                    myPosts.add(myPost);

                }
                // Rows are written before the posts they wrap. An empty list makes this
                // transaction empty.
                myPostDao.insertOrReplaceInTx(myPosts);

                if (!posts.isEmpty()) {
                    assert postDao != null;
                    postDao.insertOrReplaceInTx(posts);
                    PostManager.updatePostMap(posts);
                }


                // The comments of every post are merged into one list and saved in a single
                // transaction. A null map or an all-empty map writes nothing.
                List<Comment> commentsCombine = new ArrayList<>();
                if (comments != null) {
                    Collection<List<Comment>> values = comments.values();
                    for (Collection<Comment> comments : values) {
                        commentsCombine.addAll(comments);
                    }
                    if (!commentsCombine.isEmpty()) {
                        commentDao.insertOrReplaceInTx(commentsCombine);
                    }
                }

            }

        }.execute();
    }

    /**
     * Each kind of data is skipped when null or empty. Media are stored per map key through
     * MediaManager, and likes go to LikeManager as a whole map, all inside one background task.
     */
    private void updateExtraData(final List<Domain> domainList,
                                 final HashMap<String, List<Media>> medias,
                                 final HashMap<String, List<Like>> likes,
                                 final List<UserInfo> rspSenderUserinfos) {
        new DatabaseTask() {

            @Override
            public void run() {
                if (domainList != null && !domainList.isEmpty()) {
                    DomainDao domainDao = DatabaseManager.getDomainDao();
                    if (domainDao != null) {
                        domainDao.insertOrReplaceInTx(domainList);
                    }
                }

                if (medias != null && !medias.isEmpty()) {
                    Set<String> keys = medias.keySet();
                    for (String id : keys) {
                        MediaManager.upDateById(id, medias.get(id));
                    }
                }
                if (likes != null && !likes.isEmpty()) {
                    LikeManager.upDateLikes(likes);
                }
                if (rspSenderUserinfos != null && !rspSenderUserinfos.isEmpty()) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    userInfoDao.insertOrReplaceInTx(rspSenderUserinfos);
                }
            }

        }.execute();
    }

    /**
     * Asks for offset 0, count 20, type 2 and last fetch time 0. Success or failure, the
     * pull-to-refresh indicator is stopped first.
     */
    public void refresh(final IPullToRefresh list) {
        new FetchMinePostListHttpTask() {

            @Override
            public void onError(FetchMinePostListHttpTask task, int code, String desc) {
                // A failed refresh turns load-more off and still sends message 2. The listener is
                // not called.
                super.onError(task, code, desc);
                if (list != null) {
                    list.onRefreshComplete();
                }
                mHasMore = false;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess(final FetchMinePostListHttpTask task) {

                if (list != null) {
                    list.onRefreshComplete();
                }

                // Worked out from the raw page before filtering: 20 posts back for 20 requested
                // gives true, even if some are dropped later.
                mHasMore = (task.getRspPosts().size() == task.getReqCount());

                final List<Post> list1 = task.getRspPosts();
                // The state filter runs on an io thread, and the result is handled on the main
                // thread, where the rows can be changed.
                Observable.create(new Observable.OnSubscribe<List<Post>>() {
                    @Override
                    public void call(Subscriber<? super List<Post>> subscriber) {
                        List<Post> normalList = new ArrayList<>();
                        for (Post post : list1) {
                            if (post.getState() == 1) {
                                normalList.add(post);
                            }
                        }
                        subscriber.onNext(normalList);
                        subscriber.onCompleted();
                    }

                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Post>>() {
                            @Override
                            public void call(List<Post> posts) {
                                // Set, not added to, because a refresh starts the count again. For
                                // example, 20 received and 18 kept gives 2.
                                mDroppedCount = list1.size() - posts.size();
                                updateList(0, posts);
                                // The rows are replaced on the main thread before the database
                                // write is queued. Then message 2 is sent, the extra data is
                                // queued and the listener is told the refresh worked.
                                updateDatabase(0, posts, task.getRspComments());
                                handler.sendEmptyMessage(2);

                                List<UserInfo> rspSenderUserinfos = task.getRspSenderUserinfos();
                                List<Domain> domainList = task.getRspSenderDomains();
                                HashMap<String, List<Media>> medias = task.getRspMedias();
                                HashMap<String, List<Like>> likes = task.getRspLikes();
                                updateExtraData(domainList, medias, likes,
                                        rspSenderUserinfos);
                                if (mListener != null)
                                    mListener.onRefreshComplete(true);
                            }
                        });
            }
        }
                .setReqOffset(0)
                .setReqCount(20)
                .setReqLastFetchTime(0)
                .setType(2)
                .execute();
    }

    /**
     * The request offset is fixed when the request is built, from the rows shown at that moment
     * plus mDroppedCount. Unlike refresh, the filtering here runs on the thread that delivers
     * onSuccess.
     */
    public void loadMore() {
        new FetchMinePostListHttpTask() {

            @Override
            public void onError(FetchMinePostListHttpTask task, int code, String desc) {
                super.onError(task, code, desc);
                // A failed load-more sends message 3 and leaves mHasMore as it was.
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onSuccess(FetchMinePostListHttpTask task) {
                // The request offset counts every post the server sent, kept or dropped: after a
                // page of 20 with 2 dropped, the next request starts at 20.
                mHasMore = (task.getRspPosts().size() == task.getReqCount());
                List<Post> list = task.getRspPosts();
                List<Post> normalList = new ArrayList<>();
                for (Post post : list) {
                    if (post.getState() == 1) {
                        normalList.add(post);
                    }
                }
                mDroppedCount += list.size() - normalList.size();
                // A page where every post has another state turns load-more off even if the page
                // was full, for example 20 posts with none in state 1.
                if (normalList.isEmpty()) {

                    mHasMore = false;
                    handler.sendEmptyMessage(3);
                } else {

                    // The request offset is used both as the first position and as the updateList2
                    // offset. With no rows shown and nothing dropped it is 0, so the rows are
                    // replaced instead of appended, while updateDatabase clears nothing because
                    // the list is not empty.
                    updateList(task.getReqOffset(), normalList);
                    updateDatabase(task.getReqOffset(), normalList, task.getRspComments());
                    List<UserInfo> rspSenderUserinfos = task.getRspSenderUserinfos();
                    List<Domain> domainList = task.getRspSenderDomains();
                    HashMap<String, List<Media>> medias = task.getRspMedias();
                    HashMap<String, List<Like>> likes = task.getRspLikes();
                    updateExtraData(domainList, medias, likes,
                            rspSenderUserinfos);
                    if (mListener != null)
                        mListener.onRefreshComplete(true);
                    handler.sendEmptyMessage(3);
                }
            }
        }
                .setReqOffset(getCount() + mDroppedCount)
                .setReqCount(20)
                .setReqLastFetchTime(0)
                .setType(2)
                .execute();
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Scans the rows in order and removes the first whose post id matches. TextUtils.equals treats
     * two nulls as equal, and an id with no match changes nothing.
     */
    public void removePostById(String id) {
        MyPost result = null;
        for (MyPost post : mData) {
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
     * Within this class it is only called with true, after a refresh or load-more that produced
     * rows.
     */
    public interface OnRefreshCompleteListener {
        void onRefreshComplete(boolean isSuc);
    }

    /**
     * Binds a MyPost onto list_item_my_concern_post. The ids from getViewIds are the keys of the
     * SparseArray that setViewValue reads the row's views from.
     */
    static class PostBinder implements ViewDataBinder<MyPost> {

        Context mContext;

        public PostBinder(Context context) {
            mContext = context;
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_my_concern_post;
        }

        @Override
        public int[] getViewIds() {
            return new int[]{
                    R.id.ll_tag,
                    R.id.iv_tag,
                    R.id.iv_tag_img,
                    R.id.tv_title,
                    R.id.tv_content,
                    R.id.iv_avatar,
                    R.id.tv_name,
                    R.id.tv_concern
            };
        }

        @Override
        public void prepareView(SparseArray<View> views) {
        }

        @Override
        public boolean setViewValue(int position, SparseArray<View> views, MyPost data) {

            // The Post comes from the PostManager cache by id, not from data.getPost(). If it is
            // missing, the method logs and returns false without touching the views.
            Post post = PostManager.getPostById(data.getPostId());
            if (post == null) {
                LogUtils.d("postId:" + data.getPostId() + " load for db is null");
                return false;
            }

            TextView tv_title = (TextView) views.get(R.id.tv_title);
            TextView tv_content = (TextView) views.get(R.id.tv_content);

            CircleImageView civ_avatar = (CircleImageView) views.get(R.id.iv_avatar);
            TextView tv_name = (TextView) views.get(R.id.tv_name);
            TextView tv_concern = (TextView) views.get(R.id.tv_concern);

            LinearLayout ll_tag = (LinearLayout) views.get(R.id.ll_tag);
            ImageView iv_tag = (ImageView) views.get(R.id.iv_tag);
            ImageView iv_tag_img = (ImageView) views.get(R.id.iv_tag_img);

            UserInfo userInfo = post.getSenderInfo();
            // Anonymous posts get the anonymous avatar and name whatever sender info is attached.
            // Otherwise the sender's avatar and nickname are used.
            boolean isPostAnonymous = post.isPostAnonymous();
            {
                if (isPostAnonymous) {
                    UIUtils.setAnonymousAvatar(civ_avatar);
                    UIUtils.setAnonymousNickName(tv_name);
                } else {
                    UIUtils.setAvatarImage(userInfo, civ_avatar);
                    UIUtils.setNickName(userInfo, tv_name);
                }
            }

            // Loading the new-comment list can throw; the error is logged and the row is treated
            // as having no new comments.
            List<MyPostNewComment> list;
            try {
                list = post.getMyPostNewCommentList();
            } catch (Exception e) {
                LogUtils.e("postId: " + data.getPostId() + " load NewCommentList \ncontent:" + post.getContent() + "\n error:" + e);
                list = new ArrayList<>();
            }
            // The label shows the new-comment count, as "+3 评" for three, and is hidden when there
            // are none. The flag check below can hide it again.
            tv_concern.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
            tv_concern.setText("+" + list.size() + " 评");

            // When the bit worth 4 in the extra flag is clear, the avatar, name and label are
            // hidden. When it is set, only the avatar and name are shown again, so the label keeps
            // the visibility set above.
            if ((post.getExtraFlag() & 4) == 0) {
                civ_avatar.setVisibility(View.GONE);
                tv_name.setVisibility(View.GONE);
                tv_concern.setVisibility(View.GONE);
            } else {
                civ_avatar.setVisibility(View.VISIBLE);
                tv_name.setVisibility(View.VISIBLE);
            }
            // With no title, the content goes into the title view in normal weight on up to 4
            // lines, and the content view is hidden.
            if (post.getTitle().isEmpty()) {
                tv_title.setMaxLines(4);
                tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tv_content.setVisibility(View.GONE);

                String content = post.getContent();

                // Each shown tag icon adds one padding prefix to the text so the icon does not
                // cover it: a hot post with media gets two. ll_tag is shown only by these
                // branches.
                if ((post.getExtraFlag() & 1) != 0) {
                    iv_tag.setImageResource(R.drawable.img_hot);
                    ll_tag.setVisibility(View.VISIBLE);
                    iv_tag.setVisibility(View.VISIBLE);
                    content = "\u3000  " + content;
                } else {
                    iv_tag.setVisibility(View.GONE);
                }
                if (data.getMediaCount() > 0) {
                    iv_tag_img.setImageResource(R.drawable.img_image);
                    ll_tag.setVisibility(View.VISIBLE);
                    iv_tag_img.setVisibility(View.VISIBLE);
                    content = "\u3000  " + content;
                } else {
                    iv_tag_img.setVisibility(View.GONE);
                }
                // With neither tag, all tag views are hidden, which also undoes any visibility
                // left on a recycled row, and the plain content is used.
                if ((post.getExtraFlag() & 1) == 0 && data.getMediaCount() <= 0) {
                    iv_tag_img.setVisibility(View.GONE);
                    iv_tag.setVisibility(View.GONE);
                    ll_tag.setVisibility(View.GONE);
                    content = post.getContent();
                }
                tv_title.setText(content);
            } else {
                // With a title, the title is bold on up to 2 lines and the content is shown below
                // it. The same tag and prefix rules apply to the title.
                tv_content.setVisibility(View.VISIBLE);
                tv_title.setMaxLines(2);
                tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                String title = post.getTitle();

                if ((post.getExtraFlag() & 1) != 0) {
                    iv_tag.setImageResource(R.drawable.img_hot);
                    ll_tag.setVisibility(View.VISIBLE);
                    iv_tag.setVisibility(View.VISIBLE);
                    title = "\u3000  " + title;
                } else {
                    iv_tag.setVisibility(View.GONE);
                }
                if (data.getMediaCount() > 0) {
                    iv_tag_img.setImageResource(R.drawable.img_image);
                    ll_tag.setVisibility(View.VISIBLE);
                    iv_tag_img.setVisibility(View.VISIBLE);
                    title = "\u3000  " + title;
                } else {
                    iv_tag_img.setVisibility(View.GONE);
                }
                if ((post.getExtraFlag() & 1) == 0 && data.getMediaCount() <= 0) {
                    iv_tag.setVisibility(View.GONE);
                    ll_tag.setVisibility(View.GONE);
                    iv_tag_img.setVisibility(View.GONE);
                    title = post.getTitle();
                }
                tv_title.setText(title);
                tv_content.setText(post.getContent());

            }
            // A row with no new comments gets the read style on both text views; any new comment
            // gives the unread style.
            boolean isReadd = list.isEmpty();
            UIUtils.setPostReadStyle(tv_content, isReadd);
            UIUtils.setPostReadStyle(tv_title, isReadd);

            return true;
        }

        /**
         * Opens the detail screen with the post id under "post". If the list has entries, they are
         * deleted from the database in one transaction, cleared in place so the caller's copy is
         * emptied too, and message 2 is sent. A null or empty list only starts the activity.
         */
        private void enterPostDetail(MyPost myPost, final List<MyPostNewComment> list) {
            Intent intent = new Intent(mContext, PostDetailActivity.class);
            intent.putExtra("post", myPost.getPostId());
            mContext.startActivity(intent);

            MyPostNewCommentDao myPostNewCommentDao = DatabaseManager.getMyPostNewCommentDao();
            if (list != null && !list.isEmpty()) {
                myPostNewCommentDao.deleteInTx(list);
                list.clear();
                handler.sendEmptyMessage(2);
            }
        }
    }
}
