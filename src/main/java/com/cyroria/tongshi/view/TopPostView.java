/*
 * Builds the list row for one pinned ("top") post and wires its tap to the action the TopPost
 * entry describes. The constructor keeps a group id and a plate, which are sent with every click
 * report and used as the target when the action is "publish a post". initView must run before
 * initEvent, which sets the title, shows the tag image only when it has a URL and it loads, and
 * attaches the click dispatch. Action types 1 to 5 follow the same scheme as ads. For action 5,
 * isPostExsit loads the target post into the local database if it is missing.
 */
package com.cyroria.tongshi.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyroria.tongshi.activities.AdvWebViewActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.PostPublishActivity;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.MediaDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.TopPost;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.FetchPostsInfoHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.ReportHelper;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopPostView {
    private LinearLayout mItem;
    private TextView mTv_title;
    private ImageView mIv_img;
    Context mContext;
    /**
     * Group and plate from the constructor; they identify the list this row sits in, not the top
     * post itself.
     */
    int topPostGroupid;
    int topPostPlate;

    /**
     * groupId and topPostPlate are stored unchanged and read only inside the click handler.
     */
    public TopPostView(Context context, int groupId, int topPostPlate) {
        this.mContext = context;
        this.topPostGroupid = groupId;
        this.topPostPlate = topPostPlate;
    }

    public View initView() {

        View topPostView = View.inflate(mContext, R.layout.list_item_top_post, null);
        mTv_title = (TextView) topPostView.findViewById(R.id.tv_top_post);
        mIv_img = (ImageView) topPostView.findViewById(R.id.iv_toplist_img);
        mItem = (LinearLayout) topPostView.findViewById(R.id.ll_top_post_item);
        return topPostView;
    }

    /**
     * Takes a snapshot of the installed packages at bind time, so action 3 uses the package state
     * of that moment.
     */
    public void initEvent(final TopPost topPostData) {
        UserInfoManager.getDomain();
        final PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> lists = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        for (PackageInfo info : lists) {
            packageNames.add(info.packageName);
        }

        // The title comes from the top post's description field.
        mTv_title.setText(topPostData.getTp_desc());

        final String url = topPostData.getTag_url();
        // A null or empty tag URL hides the image at once, with no load attempt.
        if (!TextUtils.isEmpty(url)) {
            mIv_img.setVisibility(View.VISIBLE);
            // displayImage binds straight to the view; only the failure callback matters here, so
            // the row falls back to text only when the image cannot load.
            ImageLoader.getInstance().displayImage(url, mIv_img, ImageLoaderCfg.options3, new ImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    LogUtils.d("图片加载失败了." + url);

                    // Hiding the image on failure keeps the title row from showing a broken or
                    // empty image slot.
                    mIv_img.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

            });

        } else {
            mIv_img.setVisibility(View.GONE);
        }

        // For "open post" entries, parameter 1 is a post id, fetched now so the detail screen can
        // find it when tapped.
        if (topPostData.getTp_actionType() == 5) {

            isPostExsit(topPostData.getTp_actionParam1());
        }

        mItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // intValue requires a non-null id; the report carries the row's own id with the
                // list's group and plate.
                ReportHelper.reportTopPostClick(topPostData.getTp_id().intValue(), topPostGroupid, topPostPlate);

                // Runs as soon as the row is tapped, with no delay or tap collapsing, so each tap
                // is reported.
                switch (topPostData.getTp_actionType()) {

                    case 1: {
                        Intent appBrowserIntent = new Intent(mContext, AdvWebViewActivity.class);
                        appBrowserIntent.putExtra("url", topPostData.getTp_actionParam1());
                        appBrowserIntent.putExtra("flag", topPostData.getTp_flag());
                        // The id is sent as a String built by concatenation, not as a number.
                        appBrowserIntent.putExtra("dataId", topPostData.getTp_id() + "");
                        mContext.startActivity(appBrowserIntent);
                    }
                    break;
                    case 2: {
                        Intent sysBrowserIntent = new Intent();
                        // Action 2 opens parameter 1 with whatever app handles a VIEW intent, and
                        // the flag rides along as an extra.
                        sysBrowserIntent.putExtra("flag", topPostData.getTp_flag());
                        sysBrowserIntent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(topPostData.getTp_actionParam1());
                        sysBrowserIntent.setData(content_url);
                        mContext.startActivity(sysBrowserIntent);

                    }
                    break;
                    case 3: {
                        // Action 3 treats parameter 1 as a package name: if it is not installed,
                        // parameter 2 is opened as a download URI when present; if it is
                        // installed, its launcher intent is started when one exists.
                        if (!packageNames.contains(topPostData.getTp_actionParam1())) {
                            if (!TextUtils.isEmpty(topPostData.getTp_actionParam2())) {
                                Intent thirdIntent = new Intent();
                                thirdIntent.setAction("android.intent.action.VIEW");
                                Uri appDownUrl = Uri.parse(topPostData.getTp_actionParam2());
                                thirdIntent.setData(appDownUrl);
                                mContext.startActivity(thirdIntent);
                            }

                        } else if (packageNames.contains(topPostData.getTp_actionParam1())) {
                            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(topPostData.getTp_actionParam1());
                            if (intent != null) {
                                mContext.startActivity(intent);
                            }
                        }

                    }
                    break;
                    case 4: {
                        Intent sendPostIntent = new Intent(mContext, PostPublishActivity.class);
                        // Uses the plate and group given to the constructor, not values from the
                        // top post data.
                        sendPostIntent.putExtra("section_id", topPostPlate);
                        sendPostIntent.putExtra("group_id", topPostGroupid);
                        mContext.startActivity(sendPostIntent);

                    }
                    break;
                    case 5: {
                        // Action 5 opens the detail screen with the post id string that
                        // isPostExsit tried to store at bind time.
                        Intent gotoPostIntent = new Intent(mContext, PostDetailActivity.class);
                        gotoPostIntent.putExtra("post", topPostData.getTp_actionParam1());
                        mContext.startActivity(gotoPostIntent);

                    }
                    break;
                    // Other action types are reported but open nothing.
                    default: {
                    }
                    break;
                }
            }
        });

    }

    /**
     * Returns at once if the post is already stored; otherwise it requests this one id and writes
     * everything in the response to the local database.
     */
    public static void isPostExsit(String postid) {

        Post targetPost = PostManager.getPostById(postid);

        if (targetPost == null) {

            // The database writes all happen in onSuccess, in order: posts, comments, user info,
            // domains, media, then likes.
            new FetchPostsInfoHttpTask() {
                @Override
                public void onSuccess(FetchPostsInfoHttpTask rsltTask) {
                    // 先更新帖子的数据
                    List<Post> posts = rsltTask.getRspPosts();
                    PostDao postDao = DatabaseManager.getPostDao();
                    CommentDao commentDao = DatabaseManager.getCommentDao();
                    // insertOrReplace overwrites rows with the same key, so fetching a post that
                    // arrives again updates it instead of adding a copy.
                    for (Post post : posts) {
                        postDao.insertOrReplace(post);
                    }

                    // 更新评论数据
                    HashMap<String, List<Comment>> commentMap = rsltTask.getRspComments();
                    for (List<Comment> comments : commentMap.values()) {
                        for (Comment comment : comments) {
                            commentDao.insertOrReplace(comment);
                        }
                    }

                    // 更新用户个人信息
                    if (rsltTask.getRspSenderUserinfos() != null) {
                        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                        // Written in one transaction, and only when the response includes user
                        // info.
                        userInfoDao.insertOrReplaceInTx(rsltTask.getRspSenderUserinfos());
                    }

                    // 更新用户的领域信息
                    List<Domain> domainList = rsltTask.getRspSenderDomains();
                    // Domains are written only when the list is present and non-empty.
                    if (domainList != null && !domainList.isEmpty()) {
                        DomainDao domainDao = DatabaseManager.getDomainDao();
                        domainDao.insertOrReplaceInTx(domainList);
                    }

                    // 更新帖子媒体信息
                    MediaDao mediaDao = DatabaseManager.getMediaDao();
                    HashMap<String, List<Media>> mediaMap = rsltTask.getRspMedias();
                    for (List<Media> medias : mediaMap.values()) {
                        // Each post's media list is written in its own transaction.
                        mediaDao.insertOrReplaceInTx(medias);
                    }

                    HashMap<String, List<Like>> likes = rsltTask.getRspLikes();
                    // Likes are handed to LikeManager only when the map is present and non-empty.
                    if (likes != null && !likes.isEmpty()) {
                        LikeManager.upDateLikes(likes);
                    }
                }
            }.addReqPostIds(postid).execute();
        }
    }
}
