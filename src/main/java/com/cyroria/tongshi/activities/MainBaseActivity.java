/*
 * Base activity that builds the shared custom action bar each time a layout is set, reports page
 * and session analytics on pause and resume, and routes push-message payloads to the matching
 * screen. setContentView must run before any of the title-bar setters, because they use the view
 * fields that initActionBar fills. Opening another activity first saves a snapshot of the current
 * content into SwipeBackLayout's static cache and applies the open transition, and finish applies
 * the close transition. Post and comment pushes fetch data over HTTP first, store it through the
 * DAOs, and open the detail screen from the success callback.
 */
package com.cyroria.tongshi.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.tongshi.application.TongshiApplication;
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
import com.cyroria.tongshi.httptask.FetchCommentInfoHttpTask;
import com.cyroria.tongshi.httptask.FetchPostsInfoHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.utils.SystemUtils;
import com.cyroria.tongshi.views.BadgeView;
import com.milelix.tongshi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class MainBaseActivity extends SwipeBackActivity implements ActivityConst {

    /**
     * 动作栏目
     */
    private ImageView mLeftButton;
    private ImageView mRightButton;
    /**
     * Text button that takes the place of mRightButton: setRightText shows this view and hides the
     * image button.
     */
    private TextView mRightTextView;         // 多出一个提交按钮
    protected TextView mLeftTextView;
    private TextView mSingleTextView;        // actionBar文本
    private LinearLayout mLlTitle;

    protected int mActivityOpenEnterAnimation;
    protected int mActivityOpenExitAnimation;
    protected int mActivityCloseEnterAnimation;
    protected int mActivityCloseExitAnimation;
    /**
     * Defaults to the runtime class name, so each subclass reports under its own name. onPause and
     * onResume put "KnownPage" in its place if a subclass empties it.
     */
    protected String mPageName = getClass().getName();

    private ImageView mIvSelect;

    private ImageView mTitleCircleRed;
    /**
     * Attached to whatever setBadgeView returns while initActionBar runs, and placed with
     * setBadgePosition(2).
     */
    private BadgeView mMenuBadgeNum;

    /**
     * The back key does not finish this activity. It hands off to SystemUtils.goHome instead.
     */
    private void showBackDialog() {

        SystemUtils.goHome(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is consumed. Every other key returns false without reaching
        // super.onKeyDown.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            showBackDialog();
            result = true;
        }
        return result;
    }

    @Override
    public void setContentView(int resId) {

        // The layout is set first so the window's action bar exists when initActionBar asks for
        // it. Every call re-inflates the title view and rebinds all the title fields.
        super.setContentView(resId);
        initActionBar();
    }

    protected void initActionBar() {

        ActionBar actionBar = getActionBar();
        // Android does not enforce assert at runtime, so a missing action bar shows up as a
        // NullPointerException on the next line.
        assert actionBar != null;
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.layout_main_title, null), new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        View customView = actionBar.getCustomView();
        // Setting DISPLAY_SHOW_CUSTOM alone clears the title and home flags. The three calls below
        // state the same choice explicitly.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        mLlTitle =(LinearLayout)customView.findViewById(R.id.ll_title);
        mSingleTextView = (TextView) customView.findViewById(R.id.tv_single_title);
        mLeftButton = (ImageView) customView.findViewById(R.id.home_left_btn);
        mRightButton = (ImageView) customView.findViewById(R.id.home_right_btn);
        mIvSelect = (ImageView)customView.findViewById(R.id.iv_select);
        mRightTextView = (TextView) customView.findViewById(R.id.home_right_tv);
        mLeftTextView = (TextView) customView.findViewById(R.id.home_left_tv);
        mTitleCircleRed = (ImageView) customView.findViewById(R.id.title_circle_red);
        // The badge anchor is read once here, after mLeftButton is bound. An override of
        // setBadgeView must return a view that already exists when setContentView runs.
        mMenuBadgeNum = new BadgeView(this, setBadgeView());
        mMenuBadgeNum.setBadgePosition(2);
    }

    public void setRightText(String txt, View.OnClickListener listener) {

        mRightTextView.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.GONE);
        mRightTextView.setText(txt);
        mRightTextView.setOnClickListener(listener);
    }

    public void setLeftText(String txt, View.OnClickListener listener) {

        mLeftTextView.setVisibility(View.VISIBLE);
        mLeftButton.setVisibility(View.GONE);
        mLeftTextView.setText(txt);
        mLeftTextView.setOnClickListener(listener);
    }

    public void setLeftTextView(String txt){

        mLeftTextView.setText(txt);
    }
    public void hideRightTv() {

        mRightTextView.setVisibility(View.GONE);
    }

    /**
     * 子类可重写的方法，以此方法来设置当前需要显示红点的按钮,默认为左侧按钮
     */
    public View setBadgeView(){
        // The default anchor is the left image button. It is non-null only after initActionBar has
        // bound it.
        return mLeftButton;
    }

    public void setTitle(String txt) {

        mSingleTextView.setText(txt);
    }

    public void setTitleClick(View.OnClickListener l){
        mLlTitle.setOnClickListener(l);
    }

    public void hideLeftButton() {
        mLeftTextView.setVisibility(View.GONE);
        mLeftButton.setVisibility(View.GONE);
        // The badge is hidden and its view is also set to GONE, so the left side of the title
        // shows nothing.
        mMenuBadgeNum.hide();
        mMenuBadgeNum.setVisibility(View.GONE);
    }
    public void hideRightButton() {
        mRightButton.setVisibility(View.GONE);
    }

    public void hideMenuNumRed(){
        mMenuBadgeNum.hide();
    }

    public void hideMenuTitleRed(){
        mTitleCircleRed.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Transition resources are set here. A subclass can replace them after super.onCreate,
        // because startActivityForResult and finish read the fields at call time.
        mActivityOpenEnterAnimation = R.anim.app_enter;
        mActivityOpenExitAnimation = R.anim.app_exit;
        mActivityCloseEnterAnimation = R.anim.app_enter2;
        mActivityCloseExitAnimation = R.anim.app_exit2;

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();  // 统计应用启动数据

        // A uid of 0 skips database setup. Otherwise the per-user database is opened by the uid as
        // a string, so uid 42 gives "42".
        if (UserInfoManager.getUid() != 0){
            DatabaseManager.init(UserInfoManager.getUid() + "");
        }
    }


    @Override
    protected void onPause(){
        super.onPause();
        if (TextUtils.isEmpty(mPageName)) {
            mPageName = "KnownPage";
        }
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume(){
        super.onResume();

        if (TextUtils.isEmpty(mPageName)) {
            mPageName = "KnownPage";
        }
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // Runs on every resume, so the application always points at the activity most recently
        // brought to the front.
        TongshiApplication.setCurrentActivity(this);
    }

    /**
     * Passing true hides the left button. Passing false does nothing and does not make the button
     * visible again.
     */
    public void setHomeBackEnable(boolean dofinish) {

        if (dofinish) {
            mLeftButton.setVisibility(View.GONE);
        }
    }

    public void setLeftImageButton(int resId, View.OnClickListener listener) {
        mLeftButton.setVisibility(View.VISIBLE);
        // The button is re-enabled in case a caller disabled it earlier.
        mLeftButton.setEnabled(true);
        mLeftButton.setImageResource(resId);
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightImageButton(int resId, View.OnClickListener listener) {
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setImageResource(resId);
        mRightButton.setOnClickListener(listener);
    }

    public void setSelectPlate(boolean flag){
        if (flag) {
            mIvSelect.setVisibility(View.VISIBLE);
        }else{
            mIvSelect.setVisibility(View.GONE);
        }
    }

    public void setSelectAnim(boolean up){
        // Each call turns the arrow another half turn counter-clockwise about its centre: "up"
        // goes 0 to -180 and "down" goes -180 to -360, which looks the same as 0. fillAfter keeps
        // the final angle after the 300 ms animation ends.
        RotateAnimation animation = null;
        if (up) {
            animation = new RotateAnimation(0, -180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }else{
            animation = new RotateAnimation(-180, -360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(300);
        animation.setFillAfter(true);
        mIvSelect.startAnimation(animation);
    }

    public void showMenuNumRed(){
        // The badge gets a 4.5dp margin on both axes, which is 9px on a density-2 screen, before
        // it is shown.
        mMenuBadgeNum.setBadgeMargin(ScreenUtils.dpToPxInt(this, 4.5f),ScreenUtils.dpToPxInt(this,4.5f));
        mMenuBadgeNum.show();
    }
    public void showMenuTitleRed(){
        mTitleCircleRed.setVisibility(View.VISIBLE);
    }


    /**
     * 开启一个Activity时，保存当前界面的截图到SwipeBack中
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

        // The first child of the decor view holds the whole visible window content, including the
        // action bar area.
        View contentView = ((ViewGroup)getWindow().getDecorView()).getChildAt(0);
        if (contentView != null){
            contentView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            contentView.buildDrawingCache();
            Bitmap cache = contentView.getDrawingCache();
            if (cache != null){
                // The bitmap is copied as RGB_565 (2 bytes per pixel) because the drawing cache is
                // disabled and destroyed just after this. The copy lets the next screen draw this
                // one behind it during a swipe-back.
                SwipeBackLayout.sScreenCache = cache.copy(Bitmap.Config.RGB_565,false);
            }
            contentView.setDrawingCacheEnabled(false);
            contentView.destroyDrawingCache();
        }
        super.startActivityForResult(intent, requestCode, options);
        // The open transition is applied after the start call so that it replaces the default
        // animation for this launch.
        overridePendingTransition(mActivityOpenEnterAnimation, mActivityOpenExitAnimation);
    }

    public void enterPost(final String postId) {
        new FetchPostsInfoHttpTask(){
            @Override
            public void onSuccess(FetchPostsInfoHttpTask task) {

                List<Post> posts = task.getRspPosts();
                // This local shadows the parameter. The loop leaves it holding the id of the last
                // post in the response, and that post is the one opened below.
                String postId = "";
                PostDao postDao = DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();

                // The in-memory post cache is updated before the lookup at the end of this
                // callback. That lookup reads from this cache, not from the DAO.
                PostManager.updatePostMap(posts);

                for (Post post : posts) {
                    postDao.insertOrReplace(post);
                    postId = post.getPostId();
                }

                HashMap<String, List<Comment>> commentMaps = task.getRspComments();
                for (List<Comment> comments : commentMaps.values()) {
                    for (Comment comment : comments) {
                        commentDao.insertOrReplace(comment);
                    }
                }
                // Sender user infos and domains are null-checked. The comment and media maps are
                // iterated directly.
                if (task.getRspSenderUserinfos() != null) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    userInfoDao.insertOrReplaceInTx(task.getRspSenderUserinfos());
                }

                List<Domain> domainList = task.getRspSenderDomains();
                if (domainList != null && domainList.isEmpty() == false) {
                    DomainDao domainDao = DatabaseManager.getDomainDao();
                    domainDao.insertOrReplaceInTx(domainList);
                }

                MediaDao mediaDao = DatabaseManager.getMediaDao();
                HashMap<String, List<Media>> mediasMap = task.getRspMedias();
                for (List<Media> medias : mediasMap.values()) {
                    mediaDao.insertOrReplaceInTx(medias);
                }

                HashMap<String, List<Like>> likeMaps = task.getRspLikes();
                // Likes are merged only when the response carries at least one entry.
                if (likeMaps != null && !likeMaps.isEmpty()) {
                    LikeManager.upDateLikes(likeMaps);
                }

                // 从缓存中取出post，标记为已读后进入详情页
                Post post = PostManager.getPostById(postId);
                // Navigation happens only if the post reached the cache. Otherwise the fetch
                // stores data and nothing opens.
                if (post != null) {
                    UserInfoManager.setPostRead(postId);

                    Intent intent = new Intent(MainBaseActivity.this, PostDetailActivity.class);
                    intent.putExtra("post", postId);
                    // The post detail screen is opened with request code 8802.
                    startActivityForResult(intent, 8802);
                }
            }
        }.addReqPostIds(postId).execute();
    }

    public void enterEmailList(boolean isMessage) {
        Intent emailList = new Intent(this, MessageAndFriendReqActivity.class);
        // The action string tells MessageAndFriendReqActivity.initTitle which page to show.
        emailList.setAction(isMessage ? MessageAndFriendReqActivity.SETTING_ACTIVITY_REQUEST_MESSAGE : MessageAndFriendReqActivity.SETTING_ACTIVITY_REQUEST_MESSAGEREQ);
        startActivity(emailList);
    }

    public void handlePushMessage(Map<String, String> params) {
        // A null or empty payload does nothing. Code "101" with a non-empty postId opens that
        // post, "102" opens messages, "103" opens friend requests, and "104" opens the reply
        // screen for parentId. Anything else, including a missing code or a 101 without a postId,
        // opens HomeActivity.
        if (params != null && !params.isEmpty()) {
            String code = params.get("code");
            String pid = params.get("postId");
            String title = params.get("subject");
            String msg = params.get("message");
            String parentId = params.get("parentId");
            if ("101".equals(code) && pid != null && !TextUtils.isEmpty(pid)) {
                enterPost(pid);
            } else if ("102".equals(code)){ //消息
                enterEmailList(true);
            }else if ("103".equals(code)){  //互加好友申请
                enterEmailList(false);
            } else if("104".equals(code)){                      // 评论回复 code:104
                LogUtils.d("MainbaseAty 104--: http success");
                enterCommnet(parentId);                         // 进入评论回复页面
            }else{
                enterMainActivity();
            }
        }
    }

    public void enterMainActivity(){
        Intent intent = new Intent(this,HomeActivity.class);
        startActivity(intent);
    }

    private void enterCommnet(String parentId) { // 评论回复点这

        new FetchCommentInfoHttpTask() {

            @Override
            public void onSuccess(FetchCommentInfoHttpTask task) {

                CommentDao commentDao = DatabaseManager.getCommentDao();
                Comment comment = task.getComment();
                // The fetched comment is saved locally before the reply screen opens. It is passed
                // whole as an extra, so Comment must be Serializable or Parcelable for putExtra to
                // accept it.
                commentDao.insertOrReplace(comment);

                Intent intent = new Intent(MainBaseActivity.this, ReplyCommentActivity.class);
                intent.putExtra("comment", comment);
                // The reply screen is opened with request code 9922.
                startActivityForResult(intent, 9922);
            }
        }.setCommentId(parentId).execute();
    }

    @Override
    public void finish() {

        super.finish();
        // The close transition must follow super.finish to replace the default exit animation.
        overridePendingTransition(mActivityCloseEnterAnimation, mActivityCloseExitAnimation);
    }
}
