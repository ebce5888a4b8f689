/*
 * Turns one AdvList entry into a list row and wires its tap to the action the entry describes.
 * initView inflates the row and holds its views in fields, so it must run before initEvent, which
 * reads those fields. initEvent sizes the image, takes a snapshot of the installed packages, then
 * picks a layout from the ad type: 1 is a text block with a button and 2 is a full-width image.
 * Each tap reports the click, then switches on the action type (1 to 5). For action 5, isPostExsit
 * loads the target post into the local database ahead of the tap if it is not already stored.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.FetchPostsInfoHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.ReportHelper;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.AdvList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Meant for one ad row per instance: the view fields stay null until initView runs, and initEvent
 * fills and wires them.
 */
public class AdvView {
    private Context mContext;

    ImageView iv_image_adv;

    TextView tv_complex_adv;

    Button btn_adv;

    LinearLayout ll_complex_adv;
    /**
     * The ad most recently bound by initEvent; the click handlers read it when they run, not when
     * they are set.
     */
    private AdvList mData;

    public AdvView(Context context) {
        this.mContext = context;
    }

    /**
     * Inflates without a parent, so the caller must attach the returned view; the bound fields are
     * reused by every later initEvent call.
     */
    public View initView() {

        View view = View.inflate(mContext, R.layout.list_item_adv, null);
        ll_complex_adv = (LinearLayout) view.findViewById(R.id.ll_complex_adv);
        tv_complex_adv = (TextView) view.findViewById(R.id.tv_complex_adv);
        btn_adv = (Button) view.findViewById(R.id.btn_adv);
        iv_image_adv = (ImageView) view.findViewById(R.id.iv_image_adv);
        return view;
    }

    /**
     * Both layouts are configured on the same inflated view; only the branch matching the ad type
     * changes visibility and listeners, so an ad type other than 1 or 2 leaves the inflated
     * visibility and sets no click handler.
     */
    public void initEvent(final AdvList advList) {
        mData = advList;
        // Sized even when the image ends up hidden, so switching this row to an image ad later
        // needs no extra resize.
        setAdvHeight(iv_image_adv, mContext);

        // The installed-package list is read once per bind; an app installed after this call is
        // not seen by action 3 until initEvent runs again.
        final PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> lists = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        for (PackageInfo info : lists) {
            packageNames.add(info.packageName);
        }

        // Type 1 shows the description-and-button block and hides the image.
        if (mData.getAdvType() == 1) {
            ll_complex_adv.setVisibility(View.VISIBLE);
            iv_image_adv.setVisibility(View.GONE);


            // For "open post" ads, action parameter 1 is a post id; fetching it now means the
            // detail screen can find the post locally when tapped.
            if (mData.getActionType() == 5) {
                isPostExsit(mData.getActionParam1());
            }

            tv_complex_adv.setText(mData.getDesc());
            btn_adv.setText(mData.getBtnText());
            // Holds the action dispatch shared by the text block and the button, so both targets
            // behave the same.
            final Runnable runable = new Runnable() {

                @Override
                public void run() {
                    ReportHelper.reportAdvClick(mData.getAdvId());
                    // Action 1 opens the ad URL in the in-app web activity and passes the ad id
                    // and flag along with it.
                    switch (mData.getActionType()) {
                        case 1: {
                            Intent appBrowserIntent = new Intent(mContext, AdvWebViewActivity.class);
                            appBrowserIntent.putExtra("url", mData.getActionParam1());
                            appBrowserIntent.putExtra("dataId", mData.getAdvId());
                            appBrowserIntent.putExtra("flag", mData.getFlag());
                            mContext.startActivity(appBrowserIntent);
                        }
                        break;
                        // Action 2 hands parameter 1 to whatever app handles a VIEW intent for
                        // that URI, usually the system browser.
                        case 2: {
                            Intent sysBrowserIntent = new Intent();
                            sysBrowserIntent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(mData.getActionParam1());
                            sysBrowserIntent.putExtra("flag", mData.getFlag());
                            sysBrowserIntent.setData(content_url);
                            mContext.startActivity(sysBrowserIntent);
                        }
                        break;
                        // Action 3 treats parameter 1 as a package name: if it is not installed
                        // and parameter 2 is non-empty, parameter 2 is opened as a URI (a download
                        // page); if it is installed, its launcher intent is started, and nothing
                        // happens when the package has no launcher entry.
                        case 3: {
                            if (!packageNames.contains(mData.getActionParam1())) {
                                if (!TextUtils.isEmpty(mData.getActionParam2())) {
                                    Intent thirdIntent = new Intent();
                                    thirdIntent.setAction("android.intent.action.VIEW");
                                    Uri appDownUrl = Uri.parse(mData.getActionParam2());
                                    thirdIntent.setData(appDownUrl);
                                    mContext.startActivity(thirdIntent);
                                }

                            } else if (packageNames.contains(mData.getActionParam1())) {
                                // The else-if test is the negation of the first test, so any
                                // package not handled above reaches this branch.
                                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mData.getActionParam1());
                                if (intent != null) {
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                        break;
                        case 4: {
                            Intent sendPostIntent = new Intent(mContext, PostPublishActivity.class);
                            // Passes the ad's own group and section, unlike the top post view, which
                            // passes its constructor values.
                            sendPostIntent.putExtra("section_id", mData.getSection());
                            sendPostIntent.putExtra("group_id", mData.getGroupId());
                            mContext.startActivity(sendPostIntent);
                        }
                        break;
                        // Action 5 passes the post id string as the "post" extra; isPostExsit was
                        // called at bind time to store that post locally.
                        case 5: {
                            Intent gotoPostIntent = new Intent(mContext, PostDetailActivity.class);
                            gotoPostIntent.putExtra("post", mData.getActionParam1());
                            mContext.startActivity(gotoPostIntent);
                        }
                        break;
                        // Unknown action types still get reported above but open nothing.
                        default: {
                        }
                        break;
                    }
                }
            };
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelling a pending run before queueing a new one collapses rapid taps: two
                    // taps 50 ms apart produce one run, 100 ms after the second tap, so the click
                    // is reported once.
                    v.removeCallbacks(runable);
                    v.postDelayed(runable, 100);
                }
            };
            // The container and the button share one listener and therefore one runnable.
            ll_complex_adv.setOnClickListener(listener);
            btn_adv.setOnClickListener(listener);
        }
        // Type 2 hides the text block and shows only the image.
        if (mData.getAdvType() == 2) {
            ll_complex_adv.setVisibility(View.GONE);
            iv_image_adv.setVisibility(View.VISIBLE);
            // loadImage does not bind to a view, so the bitmap is set by hand in the callback; if
            // loading fails, the image view keeps whatever it showed before.
            ImageLoader.getInstance().loadImage(mData.getMediaUrl(), ImageLoaderCfg.options4, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // FIT_XY stretches the bitmap to the fixed size set by setAdvHeight instead of
                    // keeping its own ratio.
                    iv_image_adv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv_image_adv.setImageBitmap(loadedImage);
                }
            });

            if (mData.getActionType() == 5) {
                isPostExsit(mData.getActionParam1());
            }

            // Unlike the type 1 path, the image tap runs the action at once, with no delay or tap
            // collapsing, so every tap is reported.
            iv_image_adv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReportHelper.reportAdvClick(mData.getAdvId());
                    // Same action-type dispatch as the type 1 runnable, reading the same mData
                    // fields.
                    switch (mData.getActionType()) {
                        case 1: {
                            Intent appBrowserIntent = new Intent(mContext, AdvWebViewActivity.class);
                            appBrowserIntent.putExtra("url", mData.getActionParam1());
                            appBrowserIntent.putExtra("dataId", mData.getAdvId());
                            appBrowserIntent.putExtra("flag", mData.getFlag());
                            mContext.startActivity(appBrowserIntent);
                        }
                        break;
                        case 2: {
                            Intent sysBrowserIntent = new Intent();
                            sysBrowserIntent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(mData.getActionParam1());
                            sysBrowserIntent.putExtra("flag", mData.getFlag());
                            sysBrowserIntent.setData(content_url);
                            mContext.startActivity(sysBrowserIntent);
                        }
                        break;
                        case 3: {
                            if (!packageNames.contains(mData.getActionParam1())) {
                                if (!TextUtils.isEmpty(mData.getActionParam2())) {
                                    Intent thirdIntent = new Intent();
                                    thirdIntent.setAction("android.intent.action.VIEW");
                                    Uri appDownUrl = Uri.parse(mData.getActionParam2());
                                    thirdIntent.setData(appDownUrl);
                                    mContext.startActivity(thirdIntent);
                                }

                            } else if (packageNames.contains(mData.getActionParam1())) {

                                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mData.getActionParam1());
                                mContext.startActivity(intent);
                            }
                        }
                        break;
                        case 4: {
                            Intent sendPostIntent = new Intent(mContext, PostPublishActivity.class);
                            sendPostIntent.putExtra("section_id", mData.getSection());
                            sendPostIntent.putExtra("group_id", mData.getGroupId());
                            mContext.startActivity(sendPostIntent);
                        }
                        break;
                        case 5: {
                            Intent gotoPostIntent = new Intent(mContext, PostDetailActivity.class);
                            gotoPostIntent.putExtra("post", mData.getActionParam1());
                            mContext.startActivity(gotoPostIntent);
                        }
                        break;
                        default: {
                        }
                        break;
                    }
                }
            });

        }

    }


    /**
     * 调整广告大小
     *
     * @param iv_image_adv
     * @param mContext
     */
    public static void setAdvHeight(ImageView iv_image_adv, Context mContext) {

        // Uses the full display width, so the image spans the screen whatever its parent's
        // padding.
        WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // Height is the width divided by 3.06566 and truncated by the int cast: a 1080 px wide
        // screen gives 1080 / 3.06566 ≈ 352.3, so 352 px.
        int width = mWm.getDefaultDisplay().getWidth();
        // 按广告图的宽高比计算高度
        int height = (int) (width / 3.06566);

        // The cast requires the image's parent to be a RelativeLayout with layout params already
        // set; any other parent type throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_image_adv.getLayoutParams();

        params.height = height;
        params.width = width;
        // Setting the params again is what makes the view request a new layout with the changed
        // size.
        iv_image_adv.setLayoutParams(params);
    }


    /**
     * Does nothing if the post is already stored locally; otherwise it requests just this one id
     * from the server and writes the response into the database.
     */
    public static void isPostExsit(String postid) {
        Post targetPost = PostManager.getPostById(postid);

        if (targetPost == null) {
            // All database writes happen in onSuccess; this method returns no result.
            new FetchPostsInfoHttpTask() {
                @Override
                public void onSuccess(FetchPostsInfoHttpTask rsltTask) {
                    // 先更新帖子的数据
                    List<Post> posts = rsltTask.getRspPosts();
                    PostDao postDao = DatabaseManager.getPostDao();
                    CommentDao commentDao = DatabaseManager.getCommentDao();
                    // insertOrReplace overwrites a stored row with the same key, so posts and
                    // comments that arrive again replace the old copies instead of duplicating
                    // them.
                    for (Post post : posts) {
                        postDao.insertOrReplace(post);
                    }

                    // 更新评论数据
                    HashMap<String, List<Comment>> commentMap = rsltTask.getRspComments();
                    // Comments arrive grouped in lists; the map keys are not needed, only every
                    // list is written.
                    for (List<Comment> comments : commentMap.values()) {
                        for (Comment comment : comments) {
                            commentDao.insertOrReplace(comment);
                        }
                    }

                    // 更新用户个人信息
                    if (rsltTask.getRspSenderUserinfos() != null) {
                        // User info is written in one transaction, and only when the response
                        // includes it.
                        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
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
                    // Each media list is written in its own transaction.
                    for (List<Media> medias : mediaMap.values()) {
                        mediaDao.insertOrReplaceInTx(medias);
                    }

                    HashMap<String, List<Like>> likes = rsltTask.getRspLikes();
                    // Likes go through LikeManager instead of a DAO, and only when some were
                    // returned.
                    if (likes != null && !likes.isEmpty()) {
                        LikeManager.upDateLikes(likes);
                    }
                }
            }.addReqPostIds(postid).execute();
        }
    }
}
