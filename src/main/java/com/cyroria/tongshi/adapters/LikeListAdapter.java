/*
 * Shows the users who liked one post as a paged list that is filled both from the local database
 * and from the server. loadAllFromDb shows the stored likes newest first. refresh and loadMore
 * send a FetchPostLikesHttpTask for 20 likes, put the result into the list through updateList, and
 * write the returned likes and users back to the database. One LikeListBinder is created on first
 * need and shared by updateList and insert; it turns each Like into a row and hides the liker when
 * an anonymous post's sender liked it. mHasMore records whether the last fetch returned a full
 * page.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.cyroria.tongshi.activities.PersonalDataActivity;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.LikeDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.FetchPostLikesHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

import java.util.HashMap;
import java.util.List;

public class LikeListAdapter extends BaseDataViewAdapter<Like> {

    Context mContext;
    String mPostId;

    /**
     * Starts true so the first loadMore is allowed. A fetch that returns fewer likes than
     * requested, or none, sets it to false.
     */
    boolean mHasMore;
    /**
     * Looked up once, in the constructor. The binder reads this post's sender and its anonymity
     * flag.
     */
    Post mPost;

    LikeListBinder mLikeListBinder;

    public LikeListAdapter(Context context, String postid) {
        super(context);
        mContext = context;
        mPostId = postid;
        mHasMore = true;
        mPost = PostManager.getPostById(mPostId);
        setNotifyOnChange(true);
    }

    public void loadAllFromDb() {
        LikeDao dao = DatabaseManager.getLikeDao();
        // Only likes of this post are selected, sorted by LikeTime descending. Offset 0 makes
        // updateList replace whatever is shown.
        List<Like> likes = dao.queryBuilder().where(LikeDao.Properties.PostId.eq(mPostId)).orderDesc(LikeDao.Properties.LikeTime).list();
        updateList(0, likes);
    }

    /**
     * Asks for the first page (offset 0, count 20) and replaces the list with it. Both callbacks
     * call onRefreshComplete first, so the pull indicator stops even on an error or an empty
     * reply.
     */
    public void refresh(final IPullToRefresh list) {
        new FetchPostLikesHttpTask() {
            @Override
            public void onError(FetchPostLikesHttpTask task, int state, String desc) {
                super.onError(task, state, desc);
                if (list != null) {
                    list.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(FetchPostLikesHttpTask task) {
                if (list != null) {
                    list.onRefreshComplete();
                }
                List<Like> likes = task.getRspLikes();
                List<UserInfo> userInfos = task.getRspUserInfos();

                if (likes != null && !likes.isEmpty()) {
                    // Worked example: 20 requested and 20 returned means more may exist; 13
                    // returned means this was the last page. A null or empty reply also ends
                    // paging but leaves the current rows as they are.
                    if (likes.size() != task.getReqCount()) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }

                    updateList(0, likes);
                    // Stores the fetched users and likes, so a later loadAllFromDb can show them
                    // without a fetch.
                    upDateDatabase(userInfos, likes);
                } else {
                    mHasMore = false;
                }
            }
        }.setReqPostid(mPostId).
                setReqOffset(0).
                setReqCount(20).execute();
    }

    /**
     * The next page starts at getCount(), the number of rows already shown. For example, with 20
     * rows shown the request uses offset 20.
     */
    public void loadMore(final IPullToRefresh list) {
        new FetchPostLikesHttpTask() {
            @Override
            public void onError(FetchPostLikesHttpTask task, int state, String desc) {
                super.onError(task, state, desc);
                if (list != null) {
                    list.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(FetchPostLikesHttpTask task) {
                if (list != null) {
                    list.onRefreshComplete();
                }
                List<Like> likes = task.getRspLikes();
                List<UserInfo> userInfos = task.getRspUserInfos();

                if (likes != null && !likes.isEmpty()) {
                    if (likes.size() != task.getReqCount()) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }

                    // The offset sent with the request is nonzero here, so updateList appends
                    // rather than clearing.
                    updateList(task.getReqOffset(), likes);
                    upDateDatabase(userInfos, likes);
                } else {
                    mHasMore = false;
                }
            }
        }.setReqPostid(mPostId).
                setReqOffset(getCount()).
                setReqCount(20).execute();
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Each non-empty list is written in one transaction, and rows with the same key are replaced.
     * Null or empty lists are skipped. Users are written before likes.
     */
    public void upDateDatabase(List<UserInfo> rspUserInfos, List<Like> rspLikes) {
        if (rspUserInfos != null && rspUserInfos.size() > 0) {
            UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
            assert (userInfoDao != null);

            userInfoDao.insertOrReplaceInTx(rspUserInfos);
        }

        if (rspLikes != null && rspLikes.size() > 0) {
            LikeDao likeDao = DatabaseManager.getLikeDao();
            assert (likeDao != null);

            likeDao.insertOrReplaceInTx(rspLikes);
        }
    }

    /**
     * Offset 0 clears the current data first, so a refresh replaces the rows instead of
     * duplicating them. Any other offset adds to the end.
     */
    void updateList(int offset, Iterable<Like> likes) {
        if (offset == 0) {
            clearData();
        }

        if (mLikeListBinder == null) {
            mLikeListBinder = new LikeListBinder(mContext, mPost);
        }

        add(likes, mLikeListBinder);
    }



    /**
     * Writes only the map's values; the keys are not used. infos must not be null.
     */
    void updateUserDatabase(HashMap<String, UserInfo> infos) {
        UserInfoDao dao = DatabaseManager.getUserInfoDao();
        dao.insertOrReplaceInTx(infos.values());
    }

    /**
     * Puts the like at position 0, the top, which matches the newest-first order of the rest of
     * the list.
     */
    public void insert(Like like) {
        if (mLikeListBinder == null) {
            mLikeListBinder = new LikeListBinder(mContext, mPost);
        }

        super.insert(like, mLikeListBinder, 0);
    }

    /**
     * Binds one Like to the views of list_item_like. The anonymity flag is read from the post
     * once, at construction, so the post passed in must be non-null.
     */
    static class LikeListBinder implements ViewDataBinder<Like> {

        Context mContext;
        Post mPost;
        boolean isPostAnonymous;

        public LikeListBinder(Context context, Post post) {
            mContext = context;
            mPost = post;
            isPostAnonymous = post.isPostAnonymous();
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_like;
        }

        @Override
        public int[] getViewIds() {
            return new int[]{
                    R.id.iv_avatar,
                    R.id.tv_name,
                    R.id.tv_time,
                    R.id.tv_type,
                    R.id.likelist_ll_header_container
            };
        }

        @Override
        public void prepareView(SparseArray<View> views) {
        }

        @Override
        public boolean setViewValue(int position, SparseArray<View> views, final Like like) {

            CircleImageView avatar = (CircleImageView) views.get(R.id.iv_avatar);
            TextView name = (TextView) views.get(R.id.tv_name);
            TextView time = (TextView) views.get(R.id.tv_time);
            TextView type = (TextView) views.get(R.id.tv_type);
            LinearLayout header = (LinearLayout) views.get(R.id.likelist_ll_header_container);
            final UserInfo userInfo = UserInfoManager.getUserInfoById(like.getLiker());

            // True only when the post is anonymous and the liker is the post's sender. In that
            // case the anonymous avatar and name are shown, and a tap on the header does nothing.
            final boolean isKeepAnonymous = (isPostAnonymous && userInfo.getUid().intValue() == mPost.getSender().intValue());

            if (isKeepAnonymous) {
                UIUtils.setAnonymousAvatar(avatar);
            } else {
                UIUtils.setAvatarImage(userInfo, avatar);
            }

            if (isKeepAnonymous) {
                UIUtils.setLordNickName(name);
            } else {
                UIUtils.setNickNameAndCompany(userInfo, null, name);
            }

            UIUtils.setFormatTime(like.getLikeTime(), time);

            // Target type 1 labels a like on the post itself. Type 2 labels a like on a comment:
            // the comment text is quoted after a marker for the post's sender, or after the floor
            // number and "F". For example, floor 3 gives 3F" text". Any other type leaves the
            // label text as it is.
            if (like.getTargetType() == 1) {
                type.setText("主贴");
            } else if (like.getTargetType() == 2) {
                Post mPost = PostManager.getPostById(like.getPostId());

                // The comparison is done on strings; the post's sender number is joined to "" so
                // it matches getCommentSender.
                if (like.getCommentSender().equals(mPost.getSender() + "")) {
                    type.setText("楼主" + "\" " + like.getContent() + "\"");
                } else {
                    type.setText(like.getFloor() + "F" + "\" " + like.getContent() + "\"");
                }
            }
            // A tap opens PersonalDataActivity with the liker's UserInfo and the post id, but only
            // when the liker is not hidden.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isKeepAnonymous) {
                        Intent intent = new Intent(mContext, PersonalDataActivity.class);
                        intent.putExtra("userInfo", userInfo);
                        intent.putExtra("postId", like.getPostId());
                        mContext.startActivity(intent);
                    }
                }
            });

            return true;
        }
    }

}
