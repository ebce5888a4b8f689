/*
 * Shows one user's posts as rows bound by PostBinder, paging them from the server and caching them
 * in the local database. refresh requests offset 0 and replaces both the shown rows and this
 * sender's stored posts, loadMore appends the next page, and loadAllFromDb fills the list from the
 * cache alone. Each fetched page drops posts whose state is 3 and keeps a tally of them in
 * mFilteredCount, so that the next offset matches the server's count. It then writes posts,
 * comments, likes and media to the database on a DatabaseTask. Results reach the owning activity
 * as messages on its handler and, for pages that still hold posts, through the optional
 * OnRefreshCompleteListener.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.cyroria.tongshi.activities.ImagePagerActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.UserPostAndCommentActivity;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.FetchUserPostHttpTask;
import com.cyroria.tongshi.httptask.FollowPostsHttpTask;
import com.cyroria.tongshi.httptask.UnfollowPostsHttpTask;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.NickNameAndAvatarUtil;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.cyroria.tongshi.views.MultiImageView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class UserPostAdapter extends BaseDataViewAdapter<Post> {

    /**
     * Optional; refresh and loadMore call it with true only after a page that still has posts once
     * the state-3 ones are removed.
     */
    private OnRefreshCompleteListener mListener;

    public OnRefreshCompleteListener getmListener() {
        return mListener;
    }

    public void setmListener(OnRefreshCompleteListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Sender id whose posts are fetched, queried and deleted; it is set once, in the constructor.
     */
    private int mUid;

    /**
     * Cleared on any fetch error, or when a page returns fewer posts than the 20 requested (for
     * example 13 of 20); only refresh sets it back to true.
     */
    private boolean mHasMore = true;

    /**
     * Number of state-3 posts dropped since the list was last cleared; loadMore adds it to
     * getCount() so its offset counts them too. Example: a page of 20 with 2 dropped leaves 18
     * rows, and the next offset is 18 + 2 = 20.
     */
    private int mFilteredCount = 0;

    UserPostAndCommentActivity mineActivity;

    /**
     * The owning activity's handler, which gets message 1 after a fetch error and message 2 after
     * every successful fetch.
     */
    Handler      handler;


    /**
     * The context must be a UserPostAndCommentActivity, or the cast throws ClassCastException. Each
     * adapter sends its messages to its own handler.
     */
    public UserPostAdapter(Context context,
                         Handler mineActivityHandler, int uid) {
        super(context);
        this.mUid = uid;
        this.handler = mineActivityHandler;
        this.mineActivity = (UserPostAndCommentActivity) context;
        setNotifyOnChange(true);
    }

    /**
     * Unfollows one post on the server. On success it marks the post unfollowed, saves it, and
     * resets the label to 关注 in gray with the unfocused icon before showing a toast. Errors with
     * codes 1 to 7 get only the default handling; any other code also shows desc in a confirm
     * dialog.
     */
    static void unFollowPost(final Context mContext, final TextView tv_concern, final Post post) {
        List<String> ids = new ArrayList<String>();
        ids.add(post.getPostId());
        new UnfollowPostsHttpTask() {
            @Override
            public void onError(UnfollowPostsHttpTask task, int code, String desc) {
                super.onError(task, code, desc);
                if ((code > 7 || code <= 0)) {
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
                ToastUtil.showToast("已取消关注该贴子");
            }
        }.setReqPostids(ids).execute();


    }

    /**
     * Puts the drawable at the left of the text. Its bounds are first set to its minimum size,
     * because setCompoundDrawables draws a drawable only within its own bounds.
     */
    static void changeConcernIcon(Context context, TextView view, int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Mirror of unFollowPost: on success it marks the post followed, saves it and shows 已关注 in
     * blue with the selected icon. Errors get only the task's default handling.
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
        }.setReqPostid(post.getPostId()).execute();
    }

    /**
     * Offset 0 means a fresh first page, so the shown rows and the filtered tally are reset before
     * adding. The binder is created on first use and then shared by every later add.
     */
    void updateList(int offset, List<Post> posts) {
        if (offset == 0) {
            clearData();
            mFilteredCount = 0;
        }
        if (mPostBinder == null) {
            mPostBinder = new PostBinder(getContext());
        }
        add(posts, mPostBinder);
    }

    /**
     * Fills the list from the cache alone, newest AddTime first; passing offset 0 replaces
     * whatever rows were shown.
     */
    public void loadAllFromDb() {
        PostDao postDao = DatabaseManager.getPostDao();

        List<Post> postList = postDao.queryBuilder().
                where(PostDao.Properties.Sender.eq(mUid))
                .orderDesc(PostDao.Properties.AddTime)
                .list();
        updateList(0, postList);
    }

    PostBinder mPostBinder;

    /**
     * Writes every UserInfo in the map in one transaction, replacing rows that have the same key.
     */
    void updateUserDatabase(HashMap<String, UserInfo> userInfoHashMap) {

        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();

        userInfoDao.insertOrReplaceInTx(userInfoHashMap.values());

    }

    /**
     * Runs on a DatabaseTask. A non-empty first page (offset 0) first deletes every stored post of
     * this sender and then inserts the page; later pages are added to the stored ones.
     */
    void updateDatabase(final int offset,
                        final List<Post> posts,
                        final HashMap<String, List<Comment>> comments,
                        final HashMap<String, List<Like>> likes,
                        final HashMap<String, List<Media>> medias) {
        new DatabaseTask() {
            @Override
            public void run() {
                PostDao postDao = DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();

                if (!posts.isEmpty() && posts != null) {
                    if (offset == 0) clearUserPostForDb();
                    postDao.insertOrReplaceInTx(posts);
                }

                // Comments arrive grouped per post; they are flattened into one list so that a
                // single transaction stores them.
                List<Comment> commentsCombine = new ArrayList<Comment>();

                if (comments != null && !comments.isEmpty()) {
                    Collection<List<Comment>> values = comments.values();
                    for (Collection<Comment> comments1 : values) {
                        commentsCombine.addAll(comments1);
                    }
                    if (!commentsCombine.isEmpty()) {
                        commentDao.insertOrReplaceInTx(commentsCombine);
                    }
                }

                if (medias != null && !medias.isEmpty()) {
                    Set<String> keys = medias.keySet();
                    // Media are stored per post id through MediaManager, with one call per key.
                    for (String id : keys) {
                        MediaManager.upDateById(id, medias.get(id));
                    }

                }

                // Likes are passed on whole, still grouped by post id.
                if (likes != null && !likes.isEmpty()) {
                    LikeManager.upDateLikes(likes);
                }
            }
        }.execute();
    }

    /**
     * Always asks for offset 0 and 20 posts. A success therefore replaces the shown rows, and
     * updateDatabase deletes this sender's cached posts before storing a non-empty page.
     */
    public void refresh(final IPullToRefresh list) {
        new FetchUserPostHttpTask() {
            @Override
            public void onError(FetchUserPostHttpTask task, int code, String desc) {
                super.onError(task, code, desc);
                if (list != null) {
                    list.onRefreshComplete();
                }
                    // Any error stops further paging until the next successful refresh.
                    mHasMore = false;
                    handler.sendEmptyMessage(1);

            }

            @Override
            public void onSuccess(FetchUserPostHttpTask task) {
                if (list != null) {
                    list.onRefreshComplete();
                }
                mHasMore = true;
                // A short page, such as 13 posts for a request of 20, is taken as the end of the
                // user's posts.
                if (task.getRspPosts().size() != task.getReqCount()) {
                    mHasMore = false;
                }
                //过滤掉状态是3的帖子
                List<Post> list = task.getRspPosts();
                List<Post> normalList = new ArrayList<Post>();
                for (Post post : list) {
                    if (post.getState() != 3)
                        normalList.add(post);
                }

                updateList(task.getReqOffset(), normalList);
                // The dropped count comes from the raw response size. It must be added after
                // updateList, which resets the tally to 0 on offset 0.
                mFilteredCount += task.getRspPosts().size() - normalList.size();
                updateDatabase(task.getReqOffset(), normalList, task.getRspComments(), task.getRspLikes(), task.getRspMedias());

                if (normalList == null || normalList.size() == 0) {
                    // With nothing left to show after filtering, this sender's cached posts are
                    // deleted here as well, and the listener is not called.
                    clearUserPostForDb();
                    handler.sendEmptyMessage(2);
                } else {
                	if(mListener!=null)
                		mListener.onRefreshComplete(true);
                    handler.sendEmptyMessage(2);
                }

            }
        }.setReqOffset(0)
                .setReqCount(20)
                .setReqTargetUid(mUid).execute();
    }

    /**
     * Requests the next 20 posts, starting at getCount() plus the state-3 posts filtered out since
     * the list was last replaced, which is the server's count so far. Its
     * offset is not 0, so updateList appends instead of clearing.
     */
    public void loadMore(final IPullToRefresh list) {
        new FetchUserPostHttpTask() {
            @Override
            public void onError(FetchUserPostHttpTask task, int code, String desc) {
                super.onError(task, code, desc);
                if (list != null) {
                    list.onRefreshComplete();
                }
                    mHasMore = false;
                    handler.sendEmptyMessage(1);

            }

            @Override
            public void onSuccess(FetchUserPostHttpTask task) {
                if (list != null) {
                    list.onRefreshComplete();
                }
                // Unlike refresh, a full page leaves mHasMore as it was, so once it is false,
                // loadMore cannot turn it back on.
                if (task.getRspPosts().size() != task.getReqCount()) {
                    mHasMore = false;
                }
                //过滤掉状态是3的帖子
                List<Post> list = task.getRspPosts();
                List<Post> normalList = new ArrayList<Post>();
                for (Post post : list) {
                    if (post.getState() != 3)
                        normalList.add(post);
                }

                // The offset here is getCount() plus the tally. If nothing is shown and nothing
                // was dropped, it is 0, and updateList clears instead of appending.
                updateList(task.getReqOffset(), normalList);
                mFilteredCount += task.getRspPosts().size() - normalList.size();
                updateDatabase(task.getReqOffset(), normalList, task.getRspComments(), task.getRspLikes(), task.getRspMedias());

                if (normalList == null || normalList.size() == 0) {
                    handler.sendEmptyMessage(2);
                } else {
                	if(mListener!=null)
                	  mListener.onRefreshComplete(true);
                    handler.sendEmptyMessage(2);
                }

            }
        }.setReqOffset(getCount() + mFilteredCount)
                .setReqCount(20)
                .setReqTargetUid(mUid).execute();
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Deletes every cached post whose sender is mUid, in one transaction.
     */
    public void clearUserPostForDb() {
        PostDao postDao = DatabaseManager.getPostDao();
        List<Post> list = postDao.queryBuilder().where(PostDao.Properties.Sender.eq(mUid)).list();
        postDao.deleteInTx(list);
    }

    public interface OnRefreshCompleteListener {
        void onRefreshComplete(boolean status);
    }

    /**
     * Binds one Post to a list_item_mine_post row. Every view is filled in a single setViewValue
     * call, which reads the database for the sender's UserInfo, the likes and the media.
     */
    static class PostBinder implements ViewDataBinder<Post> {

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_mine_post;
        }

        @Override
        public int[] getViewIds() {
            return new int[]{
                    R.id.ll_post_item,
                    R.id.iv_like,
                    R.id.tv_like_number,
                    R.id.tv_comments_count,
                    R.id.tv_title,
                    R.id.tv_content,
                    R.id.iv_tag,
                    R.id.post_list_tv_name_group,
                    R.id.iv_post_owner,
                    R.id.ll_name_group,
                    R.id.rl_personal,
                    R.id.post_list_tv_time,
                    R.id.post_list_like_num,
                    R.id.post_list_tv_comment_num,
                    R.id.post_list_tv_share_num,
                    R.id.postList_tv_content_desc,
                    R.id.post_list_multiImagView,
                    R.id.post_list_civ_comment_avatar,
                    R.id.post_list_tv_comment_nick_name,
                    R.id.post_list_etv_comment_content,
                    R.id.post_list_ll_comment_container,
                    R.id.like_avater_rl_container,
                    R.id.post_list_tv_like,
                    R.id.post_list_iv_like,
                    R.id.post_list_tv_comment_text,
                    R.id.post_list_iv_comment_icon,
                    R.id.post_list_tv_share_text
            };
        }

        Context mContext;

        public PostBinder(Context context) {
            this.mContext = context;
        }

        @Override
        public void prepareView(SparseArray<View> views) {
            //do nothing
        }

        @Override
        public boolean setViewValue(int viewId, SparseArray<View> views, Post data) {
            // Posts of type 3 are not bound and return false. All others return true after every
            // view is set, whatever viewId was passed.
            if (data.getType() == 3) return false;
          
	            final Post post = data;
	            final TextView tv_like_number = (TextView) views.get(R.id.tv_like_number);
	            final TextView tv_title = (TextView) views.get(R.id.tv_title);
	            final ImageView iv_tag = (ImageView) views.get(R.id.iv_tag);
	            final TextView tv_content = (TextView) views.get(R.id.tv_content);
	            final TextView tv_content_desc = (TextView) views.get(R.id.postList_tv_content_desc);
	            final TextView tv_name_group = (TextView) views.get(R.id.post_list_tv_name_group);
	            final CircleImageView iv_post_owner = (CircleImageView) views.get(R.id.iv_post_owner);
	            final View ll_name_group = views.get(R.id.ll_name_group);
	            final View ll_item_post=views.get(R.id.ll_post_item);
	            final View rl_personal = views.get(R.id.rl_personal);
	            final MultiImageView multiImagView = (MultiImageView) views.get(R.id.post_list_multiImagView);
	            final TextView tv_time = (TextView) views.get(R.id.post_list_tv_time);
	            final TextView tv_like_num = (TextView) views.get(R.id.post_list_like_num);
	            final TextView tv_comment_num = (TextView) views.get(R.id.post_list_tv_comment_num);
	            final TextView tv_share_num = (TextView) views.get(R.id.post_list_tv_share_num);
	            final RelativeLayout rl_like_avatar_container = (RelativeLayout)views.get(R.id.like_avater_rl_container);

	            //赞
	            final TextView tv_like = (TextView)views.get(R.id.post_list_tv_like);
	            final ImageView iv_like = (ImageView)views.get(R.id.post_list_iv_like);
	            final TextView tv_comment_text = (TextView) views.get(R.id.post_list_tv_comment_text);
	            final ImageView iv_comment_icon = (ImageView)views.get(R.id.post_list_iv_comment_icon);
	            final TextView tv_share_text = (TextView) views.get(R.id.post_list_tv_share_text);

	            UIUtils.setFormatTime(post.getAddTime(), tv_time);
	          
	            loadLikeContainer(data, tv_like_num, rl_like_avatar_container);

	            int sender = post.getSender();

	            UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
	            // The sender's profile comes from the local UserInfo table by uid; the nickname
	            // below is looked up separately from the same uid.
	            UserInfo userInfo = userInfoDao.load((long) sender);
	            
	            
	            UIUtils.setAvatarImage(userInfo, iv_post_owner);
	            
	           
	            tv_name_group.setText(NickNameAndAvatarUtil.getNicknameByUid(sender));

	            UIUtils.setPostDesc(post, tv_content_desc);

	            // Tapping the row opens the post detail. The listener is replaced on every bind,
	            // so a reused row opens its current post.
	            ll_item_post.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	enterPostDetail(data);
	                }
	            });
	            
	            
	            // tag stays empty, so the title text is just the title or, when the title is
	            // empty, the content, in which case tv_content is hidden.
	            String tag = "";
	            if (post.getTitle().isEmpty()) {

	                tv_content.setVisibility(View.GONE);
	                // Bit 1 of extraFlag picks the hot icon and wins over the image icon. Whenever
	                // iv_tag is shown, an ideographic space and two spaces are put before the
	                // text.
	                if ((post.getExtraFlag() & 1) != 0) {
	                    iv_tag.setImageResource(R.drawable.img_hot);
	                    iv_tag.setVisibility(View.VISIBLE);
	                    tv_title.setText("" + "\u3000" + "  " + tag + post.getContent());
	                } else if (post.getMediaCount() > 0) {
	                    iv_tag.setImageResource(R.drawable.img_image);
	                    iv_tag.setVisibility(View.VISIBLE);
	                    tv_title.setText("" + "\u3000" + "  " + tag + post.getContent());
	                } else {
	                    iv_tag.setVisibility(View.GONE);
	                    tv_title.setText("" + tag + post.getContent());
	                }

	            } else {
	                tv_content.setVisibility(View.VISIBLE);
	                if ((post.getExtraFlag() & 1) != 0) {
	                    iv_tag.setImageResource(R.drawable.img_hot);
	                    iv_tag.setVisibility(View.VISIBLE);
	                    tv_title.setText("" + "\u3000" + "  " + tag + post.getTitle());
	                } else if (post.getMediaCount() > 0) {
	                    iv_tag.setImageResource(R.drawable.img_image);
	                    iv_tag.setVisibility(View.VISIBLE);
	                    tv_title.setText("" + "\u3000" + "  " + tag + post.getTitle());
	                } else {
	                    iv_tag.setVisibility(View.GONE);
	                    tv_title.setText("" + tag + post.getTitle());
	                }

	                tv_content.setText(post.getContent());

	            }

	            final List<Media> medias = MediaManager.getMediasById(post.getPostId());

	            if (medias != null && medias.size() > 0) {

	                List<String> imgs = new ArrayList<>();
	                for (Media media : medias) {
	                    String url = media.getIsNetUrl() ? (TongshiApplication.CDN_BASE_URL + media.getMediaId().replace("_150x150", "")) : ("file://" + media.getMediaId());
	                    imgs.add(url);
	                }
	                multiImagView.setVisibility(View.VISIBLE);
	                if (imgs != null && imgs.size() > 0) {
	                    multiImagView.setList(imgs);
	                } else {
	                    multiImagView.setVisibility(View.GONE);
	                }

	                // Tapping an image opens ImagePagerActivity at that position, passing the post
	                // id and the media array.
	                multiImagView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
	                    @Override
	                    public void onItemClick(View view, int position) {
	                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
	                        intent.putExtra("src", "postdetailactivity");
	                        intent.putExtra("postid", post.getPostId());
	                        if (medias.size() > 0) {
	                            intent.putExtra("mMedias", medias.toArray());
	                        }
	                        intent.putExtra("image_index", position);
	                        mContext.startActivity(intent);
	                    }
	                });
	            } else {
	                multiImagView.setVisibility(View.GONE);
	            }

	            //评论
	            if(post.getCommentCount()>0){
	                // Shown only for a positive count, so 5 becomes 5条评论; the share count below
	                // follows the same rule with 个分享.
	                tv_comment_num.setVisibility(View.VISIBLE);
	                tv_comment_num.setText(post.getCommentCount()+"条评论");
	            }else{
	                tv_comment_num.setVisibility(View.GONE);
	            }

	            //分享
	            if(post.getShareCount()>0){
	                tv_share_num.setVisibility(View.VISIBLE);
	                tv_share_num.setText(post.getShareCount()+"个分享");
	            }else{
	            	tv_share_num.setVisibility(View.GONE);
	            }
	            
	                
	            // Bit 4 of extraFlag shows ll_name_group; the same bit decides in
	            // loadLikeContainer whether liker avatars are drawn.
	            if ((post.getExtraFlag() & 4)==0) {
	                ll_name_group.setVisibility(View.GONE);
	            } else {
	                ll_name_group.setVisibility(View.VISIBLE);
	            }


	            return true;
        }   
        

        /**
         * Shows who liked the post. Nothing is shown when the stored likes are empty or the post's
         * like count is 0. Only a count text is shown when bit 4 is clear; otherwise up to three
         * avatars appear with the text.
         */
        private void loadLikeContainer(Post data, TextView tv_like_num, RelativeLayout rl_like_avatar_container) {
            List<Like> likeList = LikeManager.getLikesById(data.getPostId());
            // Avatars added by an earlier bind carry this tag. They are removed back to front so
            // that each removal leaves the indexes still to visit unchanged, and untagged children
            // stay.
            for (int i = rl_like_avatar_container.getChildCount() - 1; i >= 0; i--) {
                if (rl_like_avatar_container.getChildAt(i).getTag(R.id.like_avater_rl_container) != null) {
                    rl_like_avatar_container.removeViewAt(i);
                }
            }
            if (likeList == null || likeList.isEmpty() || data.getLikeCount() == 0) {
                rl_like_avatar_container.setVisibility(View.GONE);
                tv_like_num.setVisibility(View.GONE);
            } else {
                tv_like_num.setVisibility(View.VISIBLE);
                if ((data.getExtraFlag() & 4) == 0) {
                    rl_like_avatar_container.setVisibility(View.GONE);
                    tv_like_num.setText(likeList.size() + "位同事赞了");
                } else {
                    rl_like_avatar_container.setVisibility(View.VISIBLE);
                    int temp = 0;
                    // More than three likes show three avatars and the total, so 7 gives 等7位同事赞了;
                    // one to three likes show all of them with 赞了.
                    if (likeList.size() > 3) {
                        temp = 3;
                        tv_like_num.setText("等" + likeList.size() + "位同事赞了");
                    } else if (likeList.size() <= 3 && likeList.size() > 0) {
                        temp = likeList.size();
                        tv_like_num.setText("赞了");
                    } else {
                        tv_like_num.setVisibility(View.GONE);
                        rl_like_avatar_container.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < temp; i++) {
                        Like like = likeList.get(i);
                        CircleImageView civ = new CircleImageView(mContext);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(mContext, 27), (int) ScreenUtils.dpToPx(mContext, 27));
                        // Each avatar is 27dp square and shifted right by 14dp per index plus 1px,
                        // so i = 2 sits at 28dp + 1px and the avatars overlap.
                        params.setMargins(ScreenUtils.dpToPxInt(mContext, 14) * i + 1, 0, 0, 0);
                        civ.setLayoutParams(params);
                        civ.setTag(R.id.like_avater_rl_container, Boolean.TRUE);
                    
                        UserInfo userInfo = UserInfoManager.getUserInfoById(like.getLiker());
                        UIUtils.setAvatarImage(userInfo, civ);
                        // Inserting at index 0 puts each later avatar first in child order, so the
                        // first liker is drawn last and on top.
                        rl_like_avatar_container.addView(civ, 0, params);
                    }
                }
            }
        }
        
        /**
         * Counts the view locally and queues the id with BatchManager. It opens PostDetailActivity
         * for result 8802 only when the context is an Activity, and saves the new view count in
         * either case.
         */
        private void enterPostDetail(final Post data){
            data.setViewCount(data.getViewCount() + 1);
            BatchManager.addViewPost(data.getPostId());
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                Intent localIntent = new Intent(activity, PostDetailActivity.class);
                localIntent.putExtra("post", data.getPostId());
                activity.startActivityForResult(localIntent, 8802);
            }
            
            DatabaseManager.getPostDao().update(data);
        }
        



    }
}
