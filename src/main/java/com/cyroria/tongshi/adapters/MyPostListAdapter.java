/*
 * Shows the signed-in user's own posts as a paged list and keeps a local cache of them in step
 * with the server. refresh and loadMore fetch pages of 10 posts and drop those in state 3.
 * updateList wraps each kept Post in a MyPost with a running position, and updateDatabase writes
 * the same rows on a background task, so loadAllFromDb can rebuild the list later in the same
 * order. PostBinder draws each row from the cached Post: title and content, group label, media
 * icon, resend and delete actions, and like and comment counters. refresh and loadMore share
 * mSkippedCount, so refresh must run first to reset it before loadMore pages on.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.tongshi.activities.PostMineActivity;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.MyPost;
import com.cyroria.tongshi.entity.MyPostDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.DeletePostHttpTask;
import com.cyroria.tongshi.httptask.FetchMinePostListHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.DomainManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.utils.NickNameAndAvatarUtil;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.UploadImageHelper;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import galbeza.client.CsCommon;

public class MyPostListAdapter extends BaseDataViewAdapter<MyPost> {


    /**
     * refresh sets this to whether the page came back full, loadMore can only clear it, and any
     * error clears it; callers read it through hasMore.
     */
    private boolean mHasMore = true;
    /**
     * Counts the state-3 posts dropped since the last refresh and is added to getCount() for the
     * next server offset. Example: a first page of 10 with 2 dropped leaves 8 rows and a count of
     * 2, so loadMore asks from offset 10.
     */
    private int mSkippedCount = 0;
    /**
     * Created on the first update and then reused for every batch added to the adapter.
     */
    PostBinder mPostBinder;
    /**
     * Static, so each constructor call replaces it for all instances. The static PostBinder
     * reaches it this way when a delete is tapped.
     */
    static Handler handler ;
    /**
     * The constructor casts its context to this type, so any other context throws
     * ClassCastException.
     */
    PostMineActivity mineActivity;
    /**
     * Told true after a successful refresh or a non-empty loadMore page, and false on a fetch
     * error; may stay null.
     */
    private OnRefreshCompleteListener mListener ;

    public MyPostListAdapter.OnRefreshCompleteListener getmListener() {
        return mListener;
    }

    public void setmListener(MyPostListAdapter.OnRefreshCompleteListener mListener) {
          this.mListener = mListener;
    }

    public MyPostListAdapter(Context context,Handler handler) {
        super(context);
        this.handler = handler;
        mineActivity = (PostMineActivity) context;
        setNotifyOnChange(true);
    }

    /**
     * setCompoundDrawables draws a drawable using its own bounds, so the icon is first sized to a
     * square as wide as the small base text size before it goes on the right side of the text.
     */
    static void showPicture(Context mContext, TextView tv, int id)
    {
        Drawable drawable = mContext.getResources().getDrawable(id);
        drawable.setBounds(0, 0, (int)mContext.getResources().getDimension(R.dimen.base_textsize_small),(int)mContext.getResources().getDimension(R.dimen.base_textsize_small));
        tv.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * Binds one MyPost row into list_item_mypost. It reads the full Post from PostManager by id,
     * not from the MyPost, and keeps its own context for resources.
     */
    static class PostBinder implements ViewDataBinder<MyPost> {

        Context mContext;

        public PostBinder(Context context) {
            mContext = context;
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_mypost;
        }

        /**
         * setViewValue reads every one of these ids from the views array, so an id dropped here
         * would come back as a null view there.
         */
        @Override
        public int[] getViewIds() {
            return new int[] {
                    R.id.item_list_mypost_layout,
                    R.id.tv_title,
                    R.id.tv_content,
                    R.id.tv_name_group,
                    R.id.tv_delete_post,
                    R.id.item_mypost_favour_layout,
                    R.id.item_mypost_favour_txt,
                    R.id.item_mypost_favour_img,
                    R.id.item_mypost_comment_layout,
                    R.id.item_mypost_comment_txt,
                    R.id.item_mypost_comment_img
            };
        }

        @Override
        public void prepareView(SparseArray<View> views) {

        }

        @Override
        public boolean setViewValue(int index, SparseArray<View> views, final MyPost data) {
            // A post missing from PostManager makes the binder return false before touching any
            // view, so the row keeps whatever it showed before.
            final Post post = PostManager.getPostById(data.getPostId());
            if (post == null)
            {
                return false;
            }
            final TextView tv_title = (TextView) views.get(R.id.tv_title);
            TextView tv_content = (TextView) views.get(R.id.tv_content);
            final TextView tv_name_group = (TextView) views.get(R.id.tv_name_group);
            final TextView tv_delete_post = (TextView) views.get(R.id.tv_delete_post);
            View item_list_mypost_layout = views.get(R.id.item_list_mypost_layout);
            View item_mypost_favour_layout = views.get(R.id.item_mypost_favour_layout);
            View item_mypost_comment_layout = views.get(R.id.item_mypost_comment_layout);

            TextView item_mypost_favour_txt = (TextView) views.get(R.id.item_mypost_favour_txt);
            TextView item_mypost_comment_txt = (TextView) views.get(R.id.item_mypost_comment_txt);
            ImageView  item_mypost_favour_img= (ImageView) views.get(R.id.item_mypost_favour_img);
            ImageView  item_mypost_comment_img = (ImageView) views.get(R.id.item_mypost_comment_img);

            // With no title, the content moves into the title view and the content view is hidden.
            if (TextUtils.isEmpty(post.getTitle()))
            {
                tv_content.setVisibility(View.GONE);
                tv_title.setText(post.getContent());
            }
            else
            {
                tv_content.setVisibility(View.VISIBLE);
                tv_title.setText(post.getTitle());
                tv_content.setText(post.getContent());
            }

            // 显示群名，工作组信息
            if (post.getDispStrategy() == 1) {
                // Under display strategy 1 the label is shown only when bit 0x04 of the extra flag
                // is set; otherwise this branch leaves its text and visibility as they were.
                if ((post.getExtraFlag() & 0x04) != 0) {
                    tv_name_group.setVisibility(View.VISIBLE);
                    String group = NickNameAndAvatarUtil.getGroupAndNickByUid(post.getAuthorId().intValue());

                    tv_name_group.setText(group);
                    // For the user's own posts the icon is chosen from the locally stored media
                    // list, and for others from the server media count. One item gives the single
                    // picture icon and more than one the multi-photo icon.
                    if (post.getSender() == UserInfoManager.getUid())
                    {
                        List<Media> mediaList = MediaManager.getMediasById(data.getPostId());
                        if(mediaList != null)
                        {
                            if(mediaList.size() == 1)
                            {
                              showPicture(mContext,tv_name_group, R.drawable.picx);
                            }
                            else if (mediaList.size() > 1)
                            {
                                showPicture(mContext,tv_name_group, R.drawable.photomx);
                            }
                        }
                    }
                    else
                    {
                        if(post.getMediaCount() == 1)
                        {
                            showPicture(mContext,tv_name_group, R.drawable.picx);
                        }
                        else if (post.getMediaCount() > 1)
                        {
                            showPicture(mContext,tv_name_group, R.drawable.photomx);
                        }

                    }
                }

            }
            else if (post.getDispStrategy() == 2) {
                // Under strategy 2 the label is the open group name plus either the author's group
                // and nickname (bit 0x04 set) or the domain's group name followed by "staff". It
                // is hidden unless the domain is known and the group name is non-empty.
                int domainId = post.getDomainId();
                Domain domain = DomainManager.getDomainById(domainId);
                String groupName = UserInfoManager.getOpenGroupName();

                if (domain != null && !TextUtils.isEmpty(groupName)) {
                    if ((post.getExtraFlag() & 0x04) != 0) {
                        tv_name_group.setText(groupName + " · "+ NickNameAndAvatarUtil.getGroupAndNickByUid(post.getAuthorId().intValue()));
                    } else {
                        tv_name_group.setText(groupName + " · " + domain.getGroupName() + "员工");
                    }

                    tv_name_group.setVisibility(View.VISIBLE);
                } else {
                    tv_name_group.setVisibility(View.GONE);
                }

                // Same icon choice as strategy 1: local media for the user's own posts and the
                // server count for anyone else's.
                if (post.getSender() == UserInfoManager.getUid())
                {


                    List<Media> mediaList = MediaManager.getMediasById(data.getPostId());
                    if(mediaList != null)
                    {

                        if(mediaList.size() == 1)
                        {

                            showPicture(mContext,tv_name_group, R.drawable.picx);
                        }
                        else if (mediaList.size() > 1)
                        {
                            showPicture(mContext,tv_name_group, R.drawable.photomx);
                        }
                    }
                }
                else
                {
                    if(post.getMediaCount() == 1)
                    {
                        showPicture(mContext,tv_name_group, R.drawable.picx);
                    }
                    else if (post.getMediaCount() > 1)
                    {

                        showPicture(mContext,tv_name_group, R.drawable.photomx);
                    }
                }
            }


            // An own post counts as failed when any local, non-URL media has upload state 0. Those
            // media are kept in failMedias for the resend click, and posts by others are never
            // checked.
            boolean isSendSuccess = true ; // 默认是成功的
            final ArrayList<Media> failMedias = new ArrayList<>();
            // 本地图片未上传成功时视为发送失败

                if(post.getSender() == UserInfoManager.getUid()) // 不是自己发送的不应该去本地查找图片
                {
                    List<Media> medias = MediaManager.getMediasById(post.getPostId());
                    if (medias != null && medias.size() > 0) {
                        for (Media media : medias) {
                            if (!media.getIsNetUrl() && media.getUpLoadState() == 000) {
                                isSendSuccess = false;
                                failMedias.add(media);

                            }
                        }

                    }
                }




            // Saves the label's colours the first time this view is bound. The success branch
            // below can then undo the blue failure colour when a recycled row shows a post that
            // was sent.
            if (tv_name_group.getTag(R.id.tv_name_group) == null)
            {
                tv_name_group.setTag(R.id.tv_name_group, tv_name_group.getTextColors());
            }

            // On failure the label becomes a "Send failed, tap to resend" prompt with no icon and
            // blue text, and a blue "Delete" action is shown beside it.
            if (!isSendSuccess )// 图片就是空或者图片全部上传成功  isSendSuccess = true 发送成功
            {
                tv_name_group.setVisibility(View.VISIBLE);
                tv_name_group.setText("发送失败，点击重发");
                tv_name_group.setCompoundDrawables(null, null, null, null);
                tv_name_group.setTextColor(mContext.getResources().getColor(R.color.blue_login));
                tv_name_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The label shows "Sending…" at once. The author's nickname, or an empty
                        // string when the author id is null, is passed to the upload helper.
                        tv_name_group.setText("发送中...");
                        String nickname ;
                        if(post.getAuthorId() != null)
                        {
                            nickname = NickNameAndAvatarUtil.getNicknameByUid(post.getAuthorId().intValue());
                        }
                        else
                        {
                            nickname = "";
                        }

                        if(failMedias != null && failMedias.size() > 0)
                        {

                            // One helper for this post id uploads every failed media in turn.
                            UploadImageHelper  uploadImageHelper = new UploadImageHelper(mContext, post.getPostId(),nickname, CsCommon.CompensateImageTargetType.COMPENSATEIMAGE_TARGET_TYPE_POST);
                            for (Media  media  : failMedias) {
                                // A media without a thumbnail path is skipped, and the later
                                // failed medias are still retried.
                                if (media.getThumbnailPath() == null)
                                {
                                    continue;
                                }
                               // Each time this call returns true, the label is replaced with the
                               // author's nickname, or hidden when the post has no author id, so
                               // the last successful media decides what the label shows.
                               boolean isSend =  uploadImageHelper.initHttpUtils(media.getThumbnailPath(),media);// 发送失败的图片
                                if(isSend && post.getAuthorId() != null)
                                {
                                   tv_name_group.setText(NickNameAndAvatarUtil.getNicknameByUid(post.getAuthorId().intValue()));
                                }
                                else if(isSend && post.getAuthorId() == null)
                                {
                                    tv_name_group.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });

                tv_delete_post.setText("删除");
                tv_delete_post.setVisibility(View.VISIBLE);
                tv_delete_post.setTextColor(mContext.getResources().getColor(R.color.blue_login));
                tv_delete_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the MyPost row and the post's media locally and starts the
                        // server delete, then posts what=1 with this MyPost to the shared handler.
                        // The local removal does not wait for the server reply.
                        MyPostDao myPostDao = DatabaseManager.getMyPostDao();
                        myPostDao.delete(data);
                        MediaManager.clearById(post.getPostId());
                        deletePost(post);
                        Message msg = handler.obtainMessage();
                        msg.obj = data;
                        msg.what=1;
                        handler.sendMessage(msg);

                    }
                });

            }
            else
            {
                // Clears the failure styling a recycled row may still carry: the delete action is
                // hidden, both click handlers are dropped, and the saved label colours are
                // restored.
                tv_delete_post.setVisibility(View.GONE);
                tv_delete_post.setOnClickListener(null);
                tv_name_group.setOnClickListener(null);
                tv_name_group.setTextColor((ColorStateList) tv_name_group.getTag(R.id.tv_name_group));
            }

            int colorBlue = mContext.getResources().getColor(R.color.color_main_blue);
            int colorYellow = mContext.getResources().getColor(R.color.color_main_grey2);
            int colorWhite = mContext.getResources().getColor(R.color.white);
            int colorBackgroundYellow = mContext.getResources().getColor(R.color.white_yellow);
            int colorTitle = mContext.getResources().getColor(R.color.color_font_title);
            int colorSubTitle = mContext.getResources().getColor(R.color.color_font_subtitle);

            // The tip counts are current counts minus the counts stored on the MyPost, which
            // updateList seeds with the current counts when it first creates the MyPost. Example:
            // 7 likes now against 4 stored shows "+3".
            int likeTips = post.getLikeCount() - data.getNewLikeCount();
            int commentTips = post.getCommentCount() - data.getNewCommentCount();

            // 判断点赞和评论的提示数

            if (likeTips > 0 && post.getSender() == UserInfoManager.getUid()) {
                // Like tips show only on the user's own posts; other posts with likes show the
                // plain count with the unlike2 icon. With no likes the layout is made INVISIBLE,
                // so it keeps its space, while the comment layout below uses GONE.
                item_mypost_favour_layout.setVisibility(View.VISIBLE);
                item_mypost_favour_txt.setText("+"+likeTips);
                item_mypost_favour_txt.setTextColor(colorBlue);
                item_mypost_favour_img.setImageResource(R.drawable.like);
            } else if (post.getLikeCount() > 0 ) {
                item_mypost_favour_layout.setVisibility(View.VISIBLE);
                item_mypost_favour_txt.setText(post.getLikeCountText());
                item_mypost_favour_txt.setTextColor(colorSubTitle);
                item_mypost_favour_img.setImageResource(R.drawable.unlike2);
            }
            else
            {
                item_mypost_favour_layout.setVisibility(View.INVISIBLE);
            }

            // Comment tips, unlike like tips, show whatever the sender.
            if (commentTips > 0) {
                item_mypost_comment_layout.setVisibility(View.VISIBLE);
                item_mypost_comment_txt.setText("+"+commentTips);
                item_mypost_comment_txt.setTextColor(colorBlue);
                item_mypost_comment_img.setImageResource(R.drawable.tips_comment2);
            }
            else if(post.getCommentCount() > 0 )
            {
                item_mypost_comment_layout.setVisibility(View.VISIBLE);
                item_mypost_comment_txt.setText(""+post.getCommentCount());
                item_mypost_comment_txt.setTextColor(colorSubTitle);
                item_mypost_comment_img.setImageResource(R.drawable.tips_comment_black);
            }
            else {
                item_mypost_comment_layout.setVisibility(View.GONE);
            }


            // 判断背景颜色
            if (commentTips > 0 ) {
                // The row turns yellow when there are comment tips, or like tips on the user's own
                // post, matching the highlighted counters above.
                item_list_mypost_layout.setBackgroundColor(colorBackgroundYellow);
            }
            else if (likeTips > 0 && post.getSender() == UserInfoManager.getUid()) {
                item_list_mypost_layout.setBackgroundColor(colorBackgroundYellow);
            }
            else {
                item_list_mypost_layout.setBackgroundColor(colorWhite);
            }

            // 判断字颜色
            tv_title.setTextColor(colorSubTitle);
            tv_content.setTextColor(colorSubTitle);
            return true;
        }

    }

    /**
     * Used with MyPost rows that are already built. Offset 0 replaces the list and any other
     * offset appends to it.
     */
    void updateList2(int offset, List<MyPost> posts2) {
        if (offset == 0) {
            clearData();
        }

        if (mPostBinder == null) {
            mPostBinder = new PostBinder(getContext());
        }
        add(posts2, mPostBinder);
    }



    /**
     * Wraps each Post in the cached MyPost from PostManager, or in a new one whose stored counts
     * equal the current counts, so a post seen for the first time shows no tips.
     */
    void updateList(int offset, List<Post> posts)
    {
        if (offset == 0) {
            clearData();
        }

        if (mPostBinder == null) {
            mPostBinder = new PostBinder(getContext());
        }
        // Positions run on from the request offset: offset 10 with three posts gives positions 10,
        // 11 and 12, which loadAllFromDb later sorts on.
        int pos = offset;
        List<MyPost> posts2 = new ArrayList<>(posts.size());
        for (Post post : posts) {
            MyPost post2 = PostManager.getMyPostById(post.getPostId());
            if (post2 == null)
            {
                post2 = new MyPost();
                post2.setMediaCount(post.getMediaCount());
                post2.setNewCommentCount(post.getCommentCount());
                post2.setNewLikeCount(post.getLikeCount());
            }
            post2.setPosition(pos++);
            post2.setPost(post);
            posts2.add(post2);
        }
        add(posts2, mPostBinder);
    }

    /**
     * Rebuilds the whole list from the cached MyPost rows on the calling thread, in saved page
     * order.
     */
    public void loadAllFromDb(){
        MyPostDao postDao  =  DatabaseManager.getMyPostDao();
        List<MyPost> posts2 = postDao.loadAll();
        Collections.sort(posts2, new Comparator<MyPost>() {
            @Override
            public int compare(MyPost lhs, MyPost rhs) {
                // A null position sorts as 0, and equal positions fall back to post id order, so
                // the result is stable.
                int left = lhs.getPosition() == null?0:lhs.getPosition();

                int right = rhs.getPosition() == null?0:rhs.getPosition();

                int diff = left - right;
                if (diff == 0)
                {
                    diff = (lhs.getPostId()).compareTo(rhs.getPostId());
                }
                return diff;
            }
        });
        updateList2(0,posts2);

    }


    /**
     * Writes all user records from the map in one transaction; the keys are ignored.
     */
    void updateUserDatabase(HashMap<String, UserInfo> userInfos) {
        UserInfoDao userDao =  DatabaseManager.getUserInfoDao();
        userDao.insertOrReplaceInTx(userInfos.values());
    }

    /**
     * On a DatabaseTask, rebuilds the MyPost wrappers the same way updateList does, with the same
     * lookup, seeded counts and positions from offset. It then saves them, the posts, and all
     * comments.
     */
    void updateDatabase(int offset, List<Post> posts, HashMap<String, List<Comment>> comments) {
        new DatabaseTask() {
            @Override
            public void run() {
                PostDao postDao =  DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();
                MyPostDao postDao2 = DatabaseManager.getMyPostDao();

                List<MyPost> posts2 = new ArrayList<>(posts.size());

                int pos = offset;

                for (Post post : posts) {
                    MyPost post2 = PostManager.getMyPostById(post.getPostId());
                    if (post2 == null)
                    {
                        post2 = new MyPost();
                        post2.setMediaCount(post.getMediaCount());
                        post2.setNewCommentCount(post.getCommentCount());
                        post2.setNewLikeCount(post.getLikeCount());

                    }
                    post2.setPost(post);
                    post2.setPosition(pos++);
                    posts2.add(post2);
                }

                // The MyPost rows are written even when the list is empty, while the post and
                // comment writes are skipped when there is nothing to store.
                postDao2.insertOrReplaceInTx(posts2);

                if (posts.isEmpty() == false) {
                    postDao.insertOrReplaceInTx(posts);
                }

                // The comment map is flattened into one list so a single transaction covers every
                // post's comments; the map keys are not used.
                List<Comment> commentsEX = new ArrayList<>();
                if (comments != null) {

                    Collection<List<Comment>> commentsRaw = comments.values();
                    for (Iterator<List<Comment>> it = commentsRaw.iterator(); it.hasNext();) {
                        Collection<Comment> commentCombine = it.next();
                        commentsEX.addAll(commentCombine);
                    }

                    if (commentsEX.isEmpty() == false) {
                        commentDao.insertOrReplaceInTx(commentsEX);
                    }
                }
            }

        }.execute();
    }
    /**
     * Reports whether a refresh or load-more request finished without error.
     */
    public interface OnRefreshCompleteListener
    {
        void onRefreshComplete(boolean isSuccess);
    }

    /**
     * Asks for the first 10 posts. Success replaces the list and resets mSkippedCount for later
     * loadMore offsets.
     */
    public void refresh() {
        new FetchMinePostListHttpTask(){
            @Override
            public void onSuccess(FetchMinePostListHttpTask fetchMinePostListHttpTask) {
                // A page shorter than requested marks the end. Example: 7 posts for a request of
                // 10 set mHasMore to false, while exactly 10 keep it true.
                if (fetchMinePostListHttpTask.getRspPosts().size() != fetchMinePostListHttpTask.getReqCount()) {
                    mHasMore = false;
                } else {
                    mHasMore = true;
                }
                List<Post> posts = fetchMinePostListHttpTask.getRspPosts();
                List<Post> posts2 = new ArrayList<>();
                for (Post p : posts)
                {
                    if (p.getState()  != 3)
                    {
                        posts2.add(p);
                    }

                }
                // Assigned rather than added, because offset 0 starts the paging over.
                mSkippedCount = posts.size() - posts2.size();
                // When nothing is left after filtering, the list is cleared and no database or
                // media update happens.
                if(posts2 != null && posts2.size() != 0)
                {
                    // Offset 0 makes updateList clear the old rows first. The database write then
                    // runs in the background, while user records, domains and media are saved on
                    // the callback's thread.
                    updateList(fetchMinePostListHttpTask.getReqOffset(), posts2);
                    updateDatabase(fetchMinePostListHttpTask.getReqOffset(), posts2, fetchMinePostListHttpTask.getRspComments());


                    if (fetchMinePostListHttpTask.getRspSenderUserinfos() != null) {
                        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                        userInfoDao.insertOrReplaceInTx(fetchMinePostListHttpTask.getRspSenderUserinfos());
                    }

                    List<Domain> senderDomains = fetchMinePostListHttpTask.getRspSenderDomains();
                    if (senderDomains != null && !senderDomains.isEmpty()) {

                        DomainDao domainDao = DatabaseManager.getDomainDao();
                        domainDao.insertOrReplaceInTx(senderDomains);
                    }

                    HashMap<String, List<Media>> mediaMap = fetchMinePostListHttpTask.getRspMedias();
                    if (mediaMap != null && !mediaMap.isEmpty()) {
                        // Media lists arrive keyed by post id and are stored in MediaManager one
                        // post at a time.
                        Set<String> postidSet = mediaMap.keySet();
                        for (Iterator<String> it = postidSet.iterator(); it.hasNext ();) {
                            String pid = it.next();
                            MediaManager.upDateById(pid, mediaMap.get(pid));
                        }
                    }
                    if(mListener != null)
                    {
                        mListener.onRefreshComplete(true);
                    }
                }
                else
                {
                    // When no posts remain after filtering, the rows are cleared and success is
                    // still reported, so an empty result is not treated as a failure.
                    clearData();
                    if(mListener != null)
                    {
                        mListener.onRefreshComplete(true);
                    }
                }


            }

            @Override
            public void onError(FetchMinePostListHttpTask fetchMinePostListHttpTask, int code, String desc) {
                    // After the task's own error handling, the listener hears false and paging
                    // stops until the next refresh succeeds.
                    super.onError(fetchMinePostListHttpTask, code, desc);
                if(mListener != null)
                {
                    mListener.onRefreshComplete(false);
                }
                mHasMore =false;
            }
        }.setReqOffset(0).setReqCount(10).execute();
    }

    /**
     * The next page starts after the current rows and the state-3 posts skipped so far, and 10
     * posts are requested per page, the same as refresh.
     */
    public void loadMore() {
        new FetchMinePostListHttpTask(){
            @Override
            public void onSuccess(FetchMinePostListHttpTask fetchMinePostListHttpTask) {
                // Only a short page changes the flag here, so once false it stays false until
                // refresh sets it again.
                if (fetchMinePostListHttpTask.getRspPosts().size() != fetchMinePostListHttpTask.getReqCount()) {
                    mHasMore = false;
                }
                List<Post> posts = fetchMinePostListHttpTask.getRspPosts();
                List<Post> posts2 = new ArrayList<>();
                for (Post p : posts)
                {
                    if (p.getState() != 3)
                    {
                        posts2.add(p);
                    }

                }
                // Adds to the running total so the next loadMore offset also skips past the
                // dropped posts.
                mSkippedCount += posts.size() - posts2.size();
                // A page with nothing left after filtering changes no rows and does not call the
                // listener.
                if(posts2 != null && posts2.size() != 0)
                {
                    updateList(fetchMinePostListHttpTask.getReqOffset(), posts2);
                    updateDatabase(fetchMinePostListHttpTask.getReqOffset(), posts2, fetchMinePostListHttpTask.getRspComments());


                    if (fetchMinePostListHttpTask.getRspSenderUserinfos() != null) {
                        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                        userInfoDao.insertOrReplaceInTx(fetchMinePostListHttpTask.getRspSenderUserinfos());
                    }

                    List<Domain> senderDomains = fetchMinePostListHttpTask.getRspSenderDomains();
                    if (senderDomains != null && !senderDomains.isEmpty()) {

                        DomainDao domainDao = DatabaseManager.getDomainDao();
                        domainDao.insertOrReplaceInTx(senderDomains);
                    }

                    HashMap<String, List<Media>> mediaMap = fetchMinePostListHttpTask.getRspMedias();
                    if (mediaMap != null && !mediaMap.isEmpty()) {
                        Set<String> postidSet = mediaMap.keySet();
                        for (Iterator<String> it = postidSet.iterator(); it.hasNext ();) {
                            String pid = it.next();
                            MediaManager.upDateById(pid, mediaMap.get(pid));
                        }
                    }
                    if(mListener != null)
                    {
                        mListener.onRefreshComplete(true);
                    }



                }


            }

            @Override
            public void onError(FetchMinePostListHttpTask fetchMinePostListHttpTask, int code, String desc) {
                // As with refresh, an error reports false and stops further paging.
                super.onError(fetchMinePostListHttpTask, code, desc);

                if(mListener != null)
                {
                    mListener.onRefreshComplete(false);
                }
                mHasMore = false;

            }
        }.setReqOffset(getCount() + mSkippedCount).setReqCount(10).execute();
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Scans the rows for the first MyPost with this post id and removes it. TextUtils.equals
     * treats two nulls as equal, and an id not found removes nothing.
     */
    public void removePostById(String postId) {

        MyPost result = null;
        for (MyPost p : mData)
        {
            if (TextUtils.equals(p.getPostId(), postId))
            {
                result = p;
                break;
            }
        }
        if (result != null)
        {
          remove(result);
        }
    }

     /**
      * Static so the static PostBinder can call it. It asks the server to delete only this post
      * (delete-all is false), and on success shows "Deleted successfully" and removes the cached
      * Post row.
      */
     static void deletePost(final Post post){

       new DeletePostHttpTask(){
            @Override
            public void onSuccess(DeletePostHttpTask deletePostHttpTask) {

                ToastUtil.showToast("删除成功");
                PostDao postDao = DatabaseManager.getPostDao();
                postDao.delete(post);
            }
        }.setReqPostId(post.getPostId()).setReqDelAll(false).execute();
    }
}
