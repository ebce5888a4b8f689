/*
 * Shows the current user's own posts in a pull-to-refresh list, loading them from the server in
 * pages of 20 and falling back to the local database. refresh and loadMore run the same fetch task
 * and differ only in offset: 0 replaces the list, while getCount() appends to it. Each successful
 * page goes through updateList to the adapter, and updateDatabase and updateUserDatabase write it
 * to the DAOs on background DatabaseTasks. mHasMore is recomputed from each response, and message
 * 2 is sent to the supplied Handler after every fetch, success or error. MindPostBinder turns each
 * Post into a row and opens the detail screen on tap.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.FetchMinePostListHttpTask;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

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

public class MinePostListAdapter extends BaseDataViewAdapter<Post> {

    /**
     * Context used to build the row binder, the like avatars and the detail Intent; it only
     * launches the detail screen when it is an Activity.
     */
    Context mContext;
    /**
     * Handler told when a fetch ends: it receives empty message 2 on both the error path and the
     * success path.
     */
    Handler mHandler;
    /**
     * Created lazily on the first updateList call and then reused for every later page, so all
     * rows share one binder.
     */
    MindPostBinder mMindPostBinder;
    /**
     * True only when the last non-empty page came back full, meaning as many posts as were
     * requested; any empty or null page sets it to false.
     */
    boolean mHasMore;
    private OnRefreshCompleteListener mListener;


    public MinePostListAdapter(Context context, Handler handler) {
        super(context);
        mContext = context;
        mHandler = handler;
    }


    /**
     * Reloads from the first page: offset 0 makes updateList clear the current rows before adding
     * the new ones. list may be null, in which case only the Handler is notified.
     */
    public void refresh(final IPullToRefresh list) {
        new FetchMinePostListHttpTask() {

            /*
             * 当刷新失败时回调方法
             */
            @Override
            public void onError(FetchMinePostListHttpTask task, int errorCode, String errorDescription) {
                // The pull-to-refresh indicator is stopped even on failure, so the list does not
                // stay in its loading state.
                super.onError(task, errorCode, errorDescription);
                if (list != null) {
                    list.onRefreshComplete();
                }
                mHandler.sendEmptyMessage(2);
            }
            /*
             * 当刷新成功时回调方法
             */
            @Override
            public void onSuccess(FetchMinePostListHttpTask task) {
                // 刷新完成
                if (list != null) {
                    list.onRefreshComplete();
                }
                // 获取请求返回帖子集合
                List<Post> posts = task.getRspPosts();
                // 获取请求返回的帖子对应的图片集合
                HashMap<String, List<Media>> medias = task.getRspMedias();
                // 获取请求返回的帖子对应的点赞用户集合
                HashMap<String, List<Like>> likes = task.getRspLikes();
                // 获取请求返回的帖子对应的回复集合
                HashMap<String, List<Comment>> comments = task.getRspComments();
                // 更新列表和数据库(帖子数据、回复数据、图片数据、点赞数据)
                if (posts != null && !posts.isEmpty()) {
                    // A full page suggests more may follow. For example, 20 returned for a request
                    // of 20 gives true, and 13 returned gives false.
                    mHasMore = posts.size() == task.getReqCount();
                    updateList(task.getReqOffset(), posts);
                    updateDatabase(task.getReqOffset(), posts, comments, medias, likes);
                } else {
                    mHasMore = false;
                }
                // 更新数据库(更新数据库中用户和用户头像信息)
                List<UserInfo> userInfoList = task.getRspSenderUserinfos();
                // Sender profiles are saved even when the post list is empty, so this runs outside
                // the posts check.
                List<Domain> domainList = task.getRspSenderDomains();
                updateUserDatabase(userInfoList, domainList);
                // 修改状态，结束刷新
                mHandler.sendEmptyMessage(2);
            }

        }.setReqCount(20).setReqLastFetchTime(0).setReqOffset(0)
                .setType(1)
                .execute();
    }

    /**
     * Fetches the next page, using the number of rows already held as the offset. If 40 rows are
     * shown, the request asks for 20 posts starting at 40, and updateList appends them rather than
     * clearing.
     */
    public void loadMore(final IPullToRefresh list) {
        new FetchMinePostListHttpTask() {

            /*
             * 当刷新失败时回调方法
             */
            @Override
            public void onError(FetchMinePostListHttpTask task, int errorCode, String errorDescription) {
                super.onError(task, errorCode, errorDescription);
                if (list != null) {
                    list.onRefreshComplete();
                }
                mHandler.sendEmptyMessage(2);
            }

            /*
             * 当刷新成功时回调方法
             */
            @Override
            public void onSuccess(FetchMinePostListHttpTask task) {
                // 刷新完成
                if (list != null) {
                    list.onRefreshComplete();
                }
                // 获取请求返回帖子集合
                List<Post> posts = task.getRspPosts();
                // 获取请求返回的帖子对应的图片集合
                HashMap<String, List<Media>> medias = task.getRspMedias();
                // 获取请求返回的帖子对应的点赞用户集合
                HashMap<String, List<Like>> likes = task.getRspLikes();
                // 获取请求返回的帖子对应的回复集合
                HashMap<String, List<Comment>> comments = task.getRspComments();
                // 更新列表和数据库(帖子数据、回复数据、图片数据、点赞数据)
                if (posts != null && !posts.isEmpty()) {
                    // The same full-page rule as in refresh. A short page ends paging, so
                    // hasMore() returns false until the next refresh.
                    mHasMore = posts.size() == task.getReqCount();
                    updateList(task.getReqOffset(), posts);
                    updateDatabase(task.getReqOffset(), posts, comments, medias, likes);
                } else {
                    mHasMore = false;
                }
                // 更新数据库(更新数据库中用户和用户头像信息)
                List<UserInfo> userInfoList = task.getRspSenderUserinfos();
                List<Domain> domainList = task.getRspSenderDomains();
                updateUserDatabase(userInfoList, domainList);
                // 修改状态，结束刷新
                mHandler.sendEmptyMessage(2);
            }

        }.setReqCount(20).setReqLastFetchTime(0).setReqOffset(getCount())
                .setType(1).execute();
    }

    /**
     * An offset of 0 marks a fresh first page and wipes existing rows. Any other offset appends,
     * so calling this with 0 from a load-more path would drop the earlier pages.
     */
    void updateList(int offset, Iterable<Post> posts) {
        if (offset == 0) {
            clearData();
        }
        if (mMindPostBinder == null) {
            mMindPostBinder = new MindPostBinder(mContext);
        }
        add(posts, mMindPostBinder);
    }


    /**
     * Persists one page off the UI thread. Posts and comments are each written in a single
     * insert-or-replace transaction, so re-fetched rows overwrite stored ones with the same key
     * instead of duplicating them.
     */
    void updateDatabase(final int offset, final List<Post> posts, final HashMap<String, List<Comment>> comments,
                        final HashMap<String, List<Media>> medias, final HashMap<String, List<Like>> likes) {
        new DatabaseTask() {
            @Override
            public void run() {
                PostDao postDao = DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();
                // Null or empty inputs are skipped individually, so a page with posts but no
                // comments still stores its posts.
                if (posts != null && !posts.isEmpty()) {
                    if (postDao != null) {
                        postDao.insertOrReplaceInTx(posts);
                    }
                }
                if (comments != null && !comments.isEmpty()) {
                    // Comments arrive grouped by post id. The groups are flattened into one list
                    // so they go into a single transaction; for example, groups of 3 and 2
                    // comments become one list of 5.
                    List<Comment> commentsCombine = new ArrayList<Comment>();
                    Collection<List<Comment>> values = comments.values();
                    for (Collection<Comment> commentList : values) {
                        commentsCombine.addAll(commentList);
                    }
                    if (!commentsCombine.isEmpty()) {
                        if (commentDao != null) {
                            commentDao.insertOrReplaceInTx(commentsCombine);
                        }
                    }
                }
                if (medias != null && !medias.isEmpty()) {
                    // Media is stored per post id through MediaManager, one call per key in the
                    // map.
                    Set<String> keys = medias.keySet();
                    for (String id : keys) {
                        MediaManager.upDateById(id, medias.get(id));
                    }
                }
                if (likes != null && !likes.isEmpty()) {
                    LikeManager.upDateLikes(likes);
                }
            }
        }.execute();
    }


    /**
     * Stores the page's sender profiles and their Domain records on a background DatabaseTask.
     * Each list is written only if it is non-null and its DAO is available.
     */
    void updateUserDatabase(final List<UserInfo> userInfoList, final List<Domain> domainList) {
        new DatabaseTask() {
            @Override
            public void run() {
                if (userInfoList != null) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    if (userInfoDao != null) {
                        userInfoDao.insertOrReplaceInTx(userInfoList);
                    }
                }

                if (domainList != null) {
                    DomainDao domainDao = DatabaseManager.getDomainDao();
                    if (domainDao != null) {
                        domainDao.insertOrReplaceInTx(domainList);
                    }
                }
            }
        }.execute();
    }

    public boolean hasMore() {
        return mHasMore;
    }


    /**
     * Shows cached posts before any network result arrives. It queries, on the io scheduler, the
     * posts whose sender equals the current uid, newest AddTime first, and hands them to
     * updateList on the main thread.
     */
    public void loadAllFromDb() {
        Observable.create(new Observable.OnSubscribe<List<Post>>() {
            @Override
            public void call(Subscriber<? super List<Post>> subscriber) {
                PostDao postDao = DatabaseManager.getPostDao();
                List<Post> list = new ArrayList<Post>();
                if (postDao != null) {
                    // When the DAO is unavailable, the empty list created above is emitted
                    // instead, and the observer then leaves the adapter untouched.
                    list = postDao.queryBuilder().where(PostDao.Properties.Sender.eq(UserInfoManager.getUid())).orderDesc(PostDao.Properties.AddTime).list();
                }
                subscriber.onNext(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Post>>() {
            @Override
            public void call(List<Post> posts) {
                if (!posts.isEmpty()) {
                    // Offset 0 clears the list first, so the cached posts replace the current rows
                    // rather than being added to them.
                    updateList(0, posts);
                }
            }
        });
    }

    public OnRefreshCompleteListener getmListener() {
        return mListener;
    }

    public void setmListener(OnRefreshCompleteListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callback contract carrying whether more pages are available once a refresh finishes.
     */
    public interface OnRefreshCompleteListener {
        public void onRefreshComplete(boolean hasMore);
    }


    /**
     * Binds a Post to the list_item_mine_post layout, using the view ids listed in getViewIds.
     */
    class MindPostBinder implements ViewDataBinder<Post> {

        Context binderContext;


        public MindPostBinder(Context context) {
            binderContext = context;
        }


        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_mine_post;
        }


        @Override
        public int[] getViewIds() {
            // setViewValue looks up each of these ids in the views array, so an id used there must
            // also appear here.
            return new int[]{R.id.ll_post_item, R.id.ll_tag, R.id.iv_tag, R.id.iv_tag_img, R.id.tv_title, R.id.tv_content, R.id.iv_post_owner, R.id.rl_personal,R.id.post_list_tv_name_group};
        }


        @Override
        public void prepareView(SparseArray<View> views) {

        }


        @Override
        public boolean setViewValue(int position, SparseArray<View> views, final Post data) {
            if (data.getType() == 3) {
                return false;
            }
            View ll_item_post = views.get(R.id.ll_post_item);
            LinearLayout ll_tag = (LinearLayout) views.get(R.id.ll_tag);
            ImageView iv_tag = (ImageView) views.get(R.id.iv_tag);
            ImageView iv_tag_img = (ImageView) views.get(R.id.iv_tag_img);
            TextView tv_title = (TextView) views.get(R.id.tv_title);
            TextView tv_content = (TextView) views.get(R.id.tv_content);
            CircleImageView iv_post_owner = (CircleImageView) views.get(R.id.iv_post_owner);
            TextView tv_name_group = (TextView) views.get(R.id.post_list_tv_name_group);
            RelativeLayout rl_personal = (RelativeLayout) views.get(R.id.rl_personal);

            UserInfo userInfo = data.getSenderInfo();
            if (userInfo == null) {
                // Falls back to a lookup by sender id when the post carries no embedded sender
                // info.
                userInfo = UserInfoManager.getUserInfoById(data.getSender());
            }
            //匿名
            boolean anonymous = (data.getExtraFlag() & 4) == 0
                    || data.isPostAnonymous();
            rl_personal.setVisibility(anonymous ? View.GONE : View.VISIBLE);
            UIUtils.setAvatarImage(userInfo, iv_post_owner);
            UIUtils.setNickNameAndCompany(userInfo, null, tv_name_group);

            // Without a title, the content is shown in the title view instead: up to 4 lines,
            // normal weight, with the separate content view hidden.
            if (data.getTitle().isEmpty()) {
                tv_title.setMaxLines(4);
                tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_content.setVisibility(View.GONE);
                String content = data.getContent();
                if ((data.getExtraFlag() & 1) != 0) {
                    iv_tag.setImageResource(R.drawable.img_hot);
                    ll_tag.setVisibility(View.VISIBLE);
                    iv_tag.setVisibility(View.VISIBLE);

                    // Each visible tag icon adds an ideographic space and two spaces in front of
                    // the text. For example, with bit 1 of extraFlag set and 2 media, the content
                    // gets two such prefixes, one for each icon.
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

                // When neither tag applies, the whole tag row is hidden explicitly. Rows are
                // reused, so a row that earlier showed a tagged post would otherwise keep ll_tag
                // visible.
                if ((data.getExtraFlag() & 1) == 0 && data.getMediaCount() <= 0) {
                    iv_tag_img.setVisibility(View.GONE);
                    iv_tag.setVisibility(View.GONE);
                    ll_tag.setVisibility(View.GONE);
                    content = data.getContent();
                }
                tv_title.setText(content);
            } else {
                // With a title, the title is bold and limited to 2 lines, and the content has its
                // own view below it; the tag prefixes go on the title only.
                tv_content.setVisibility(View.VISIBLE);
                tv_title.setMaxLines(2);
                tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                String title = data.getTitle();
                if ((data.getExtraFlag() & 1) != 0) {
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

                if ((data.getExtraFlag() & 1) == 0 && data.getMediaCount() <= 0) {
                    iv_tag.setVisibility(View.GONE);
                    ll_tag.setVisibility(View.GONE);
                    iv_tag_img.setVisibility(View.GONE);
                    title = data.getTitle();
                }

                tv_title.setText(title);
                tv_content.setText(data.getContent());
            }
            // A new listener is set on each bind so that a reused row opens the post it currently
            // shows.
            ll_item_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enterPostDetail(data);
                }
            });
            return true;
        }


        /**
         * Fills the like summary. When bit 4 of extraFlag is clear, it shows only the count text.
         * Otherwise it shows up to 3 liker avatars, with a count text only when there are more
         * than 3 likes.
         */
        private void loadLikeContainer(Post data, TextView tv_like_num, RelativeLayout rl_like_avatar_container) {
            int likerCount = data.getLikerCount();
            List<Like> likeList = LikeManager.getLikesById(data.getPostId());
            if (likeList != null && !likeList.isEmpty()) {
                int temp = 0;
                if ((data.getExtraFlag() & 4) == 0) {
                    rl_like_avatar_container.setVisibility(View.GONE);
                    tv_like_num.setText(likerCount + "位同事赞了");
                } else {
                    tv_like_num.setVisibility(View.VISIBLE);
                    rl_like_avatar_container.setVisibility(View.VISIBLE);
                    // Four or more likes show 3 avatars and the total likerCount. For example, 7
                    // likes display 3 faces and a text carrying the number 7.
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
                    // Old avatars are removed first, because the container is reused across rows
                    // and would otherwise keep stacking them.
                    rl_like_avatar_container.removeAllViews();
                    for (int i = 0; i < temp; i++) {
                        Like like = likeList.get(i);
                        CircleImageView civ = new CircleImageView(mContext);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(mContext, 27), (int) ScreenUtils.dpToPx(mContext, 27));
                        // Each 27dp avatar is shifted 14dp further right than the previous one, so
                        // neighbours overlap. The 1 is added as pixels after the dp conversion,
                        // not as part of the multiplier.
                        params.setMargins(ScreenUtils.dpToPxInt(mContext, 14) * i + 1, 0, 0, 0);
                        civ.setLayoutParams(params);
                        UserInfo userInfo = UserInfoManager.getUserInfoById(like.getLiker());
                        UIUtils.setAvatarImage(userInfo, civ);
                        // Inserting at index 0 puts each newer avatar before the earlier ones in
                        // drawing order, so the leftmost avatar is drawn on top.
                        rl_like_avatar_container.addView(civ, 0, params);
                    }
                }
            } else {
                rl_like_avatar_container.setVisibility(View.GONE);
                tv_like_num.setVisibility(View.GONE);
            }
        }


        /**
         * Raises the local view count, queues the post id with BatchManager, and opens
         * PostDetailActivity with the post id and request code 8802, but only when the context is
         * an Activity.
         */
        private void enterPostDetail(Post data) {
            data.setViewCount(data.getViewCount() + 1);
            BatchManager.addViewPost(data.getPostId());
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                Intent intent = new Intent(activity, PostDetailActivity.class);
                intent.putExtra("post", data.getPostId());
                activity.startActivityForResult(intent, 8802);
            }
            // The incremented view count is written back through the post DAO even when no
            // Activity could be started.
            DatabaseManager.getPostDao().update(data);
        }
    }
}
