/*
 * Shows one post with its comments and lets the user reply, like, follow, share, report or delete
 * it. onCreate looks the post up locally by the "post" intent extra and builds nothing if it is
 * missing. Otherwise it fills the list header natively or, for HTML posts, with a WebView, then
 * attaches a CommentListAdapter that pages comments and restores the saved scroll position.
 * mCurrentPost is the state most methods read, and mResultData returns the post id, plus a
 * "delete" extra on removal, to the caller. A reply may carry one picture, which is uploaded
 * before the comment is sent.
 */
package com.cyroria.tongshi.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyroria.tongshi.adapters.CommentListAdapter;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.MediaDao;
import com.cyroria.tongshi.entity.MyPost;
import com.cyroria.tongshi.entity.MyPostDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NestCommentEvent;
import com.cyroria.tongshi.event.NotifyRefreshEvent;
import com.cyroria.tongshi.httptask.CommentHttpTask;
import com.cyroria.tongshi.httptask.DeletePostHttpTask;
import com.cyroria.tongshi.httptask.FetchPostsInfoHttpTask;
import com.cyroria.tongshi.httptask.FetchShareReportHttpTask;
import com.cyroria.tongshi.httptask.FetchUserInfoHttpTask;
import com.cyroria.tongshi.httptask.FollowPostsHttpTask;
import com.cyroria.tongshi.httptask.ReportExtHttpTask;
import com.cyroria.tongshi.httptask.UnfollowPostsHttpTask;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.DomainManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.SectionHelper;
import com.cyroria.tongshi.manager.ShareManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.Bimp;
import com.cyroria.tongshi.utils.CheckUrlUtil;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.DptoPxUtils;
import com.cyroria.tongshi.utils.FileUtils;
import com.cyroria.tongshi.utils.ImageLoader;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.InputMethodUtils;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.Res;
import com.cyroria.tongshi.utils.ScreenShotHelper;
import com.cyroria.tongshi.utils.SmallIconUtils;
import com.cyroria.tongshi.utils.TimeChecker;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.utils.UploadImageHelper;
import com.cyroria.tongshi.views.CircleImageView;
import com.cyroria.tongshi.views.NoScrollGridView;
import com.cyroria.tongshi.widget.DiscoveryItemView;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.ImageInfo;
import com.milelix.tongshi.entity.ImageItem;
import com.milelix.tongshi.entity.WebImageInfo;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galbeza.client.CsCommon;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registered with EventManager in onResume and removed in onPause, so NestCommentEvent delivery
 * through onEvent is limited to that window.
 */
public class PostDetailActivity extends BaseActivity implements EventListenerInterface {
    /**
     * Owns the comment data for postid. It is created in initListView after the header views
     * exist, and reports refresh, delete and load-all results back through
     * OnRefreshCompleteListener.
     */
    private CommentListAdapter mAdapter;
    private ListView mListView;
    private TextView mTvContentDesc;
    private LinearLayout mWebLayout;
    private WebView mWebHeader;
    private NoScrollGridView mNgvPhotoContainer;
    private RelativeLayout mRlLikeButton;
    private FrameLayout mPublishflPhoto;
    private FrameLayout flCommentPic;
    private Button mPublishCommentBtn;
    private EditText mPublishCommentContent;
    private CircleImageView mCivAvatar;

    private ImageView mIvLikePic;
    private ImageView mIvCommentsPic;
    private TextView mTvTitle, mTvContent;
    private TextView mTvPostAddTime;
    private TextView mTvConcernInDetailHeader;
    private TextView mTvPhoneBtn;

    private TextView mTvLikeNum;

    private int mSharedFrom;

    private TextView mTvCommentsNum;
    private UMSocialService mController;
    private ImageView mIvConcern;
    /**
     * Native photo list for the post, reloaded from MediaManager in setPostInfo and passed whole
     * to the image pager by imageBrower; it starts empty so imageBrower's size check works before
     * any load.
     */
    private List<Media> mMedias = new ArrayList<Media>();
    /**
     * Raw id from the intent's "post" extra; used as the key for likes, the comment adapter and
     * share reports, while most server calls use mCurrentPost.getPostId().
     */
    private String postid;
    private boolean isLeft = false;
    private ImageView ivCommentPic;
    /**
     * Group of the current post, compared with the open group id to decide whether a section is
     * loaded and how the title is built.
     */
    private int mGroupId;
    /**
     * Loaded only for posts in the open group; null for other groups and when no section is found.
     */
    private Section mCurSection;
    private TextView mTvViewNum;
    /**
     * Holds the id returned by the last successful comment and is passed to the next
     * UploadImageHelper; null until a comment has been sent from this screen.
     */
    private String publishCommentId;
    private LinearLayout mNickNameContainer;
    private TextView mTvNickName;
    private FrameLayout flPbLoading;
    private FrameLayout mFlWebLoading;
    private TextView mTvErrorTip;
    private View flConctolClick;
    /**
     * The single picture chosen for the next reply, taken from Bimp.tempSelectBitmap after the
     * album returns. While non-null it blocks picking another; clearDataList resets it.
     */
    private ImageItem takePhoto;

    private TextView mNicknameOptionText = null;
    private View mNicknameOptionLayout = null;
    private View mNicknameAnonymous = null;
    private View mNicknameOnymous = null;
    private ImageView mNicknameAnonymousChecked = null;
    private ImageView mNicknameOnymousChecked = null;
    private TextView mNicknameOptionOnymousText = null;
    /**
     * Chosen in initNicknameHint from bit 4 of the post's extra flag (bit set means false) and
     * sent as the reply's anonymous flag in sendCommentTask.
     */
    boolean mAnonymous = true;  // 回复是否匿名
    private View mLine;
    /**
     * Must be true together with takePhoto for publishComment to take the upload path; also sent
     * as setReqLackImage.
     */
    boolean hasPicture = false;
    /**
     * Index one past the last visible list row, header and footer included, as of the last
     * onScroll; compared with the adapter count to detect the bottom.
     */
    private int mLastVisableItem = 0;
    /**
     * First visible row from onScroll, saved per post in onPause and read back as mPostScroll on
     * the next visit.
     */
    private int mFirstVisableItem = 0;
    private Post mCurrentPost = null;
    private LayoutInflater mInflater;
    /**
     * Row to restore. While nonzero, onListRefreshComplete keeps loading pages until that row
     * exists; a touch scroll cancels it by zeroing it.
     */
    private int mPostScroll = 0;
    /**
     * Counts idle stops while a title-tap scroll to top has not yet reached row 0; at
     * MAX_SCROLL_TIMES the list jumps there with setSelection.
     */
    private int mTryScrollTime = 0;
    /**
     * Set by a title tap; cleared when row 0 is reached, after the retry limit, or when the user
     * starts dragging.
     */
    private Boolean mScrollToTop = false;
    private static int MAX_SCROLL_TIMES = 5;


    private View mHeadView;
    private View mFootView;
    private View mLikeCountLayout;
    private TextView mTvLikeCount;
    private LinearLayout mLlLikeAvaterPic;
    private LinearLayout mLlNativeHeader;
    private ImageView iv_tag;
    private ImageView iv_tag_img;
    private LinearLayout ll_tag;
    private View mAvatarLayout;
    private RelativeLayout mRlConcernBtn;

    /**
     * Guards against a second send while an upload or comment request is in flight. It is set at
     * upload start or before a text-only send, and cleared in the success and failure callbacks.
     */
    private boolean mPublishing = false;
    private View mWebViewBg;
    private ProgressBar mWebProgressBar;

    /**
     * Built by getImages from the page's img tags; openImage passes it to the image pager. It
     * stays null until the page script has run.
     */
    private List<Media> mWebMedias;
    /**
     * Image src strings in the same order as mWebMedias, so indexOf on a clicked src gives the
     * pager start index, or -1 when the src is not listed.
     */
    private List<String> mMediaUrls;

    /**
     * Result intent reused for every setResult call; initData puts "postId" in it, and the
     * deletion paths add "delete" before finishing.
     */
    Intent mResultData = new Intent();

    /**
     * Author profile used by openPersonalAty. It is read from the local cache and, if absent,
     * filled asynchronously by FetchUserInfoHttpTask, so it may still be null when the author is
     * tapped.
     */
    UserInfo mSenderInfo = null;

    /**
     * Static, so the rate limit spans all instances of this screen. publishComment rejects a reply
     * when check() fails, and sendCommentTask calls update() only after a successful send.
     */
    private final static TimeChecker sLastCommentTimeChecker = new TimeChecker(3, 60000);

    /**
     * activity创建时执行的方法
     *
     * @see BaseActivity#onCreate(Bundle)
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Res.init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later a WebView otherwise draws only its visible part. This must be
            // called before the first WebView is created, which happens in createWebHeader.
            WebView.enableSlowWholeDocumentDraw();// 允许绘制整个网页文档
        }
        setContentView(R.layout.activity_post_detail);
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // True means the post id from the intent is not in the local cache. Nothing is then bound
        // and the screen stays an empty layout; onPause and finish check mCurrentPost for null
        // because of this case.
        boolean isEnd = initPostInfo();
        if (!isEnd) {
            setTitle();
            // Order matters: initViewIds inflates mHeadView and binds the views that all the
            // following calls read.
            initViewIds();
            initView();
            initData();
            initListView();
            View rootView = findViewById(R.id.ll_post_detail);
            // Runs after all views exist, so every view in the tree except EditTexts and the send
            // button gets the keyboard-hiding touch listener.
            setupEditTextHideTracker(rootView);
            actionShowInput();
        }

    }

    /**
     * Builds the comment adapter, loads cached comments and asks for a refresh; refresh results
     * arrive in onListRefreshComplete, which also restores the saved position.
     */
    private void initListView() {
        mAdapter = new CommentListAdapter(this, postid, this);
        mAdapter.loadAllFromDb();
        mAdapter.setmListener(new CommentListAdapter.OnRefreshCompleteListener() {

            @Override
            public void onRefreshComplete(boolean result) {
                onListRefreshComplete(result);
            }

            @Override
            public void onDeleteCommentComplete() {
                // A deleted comment changes the post's counts, so the post is refetched and the
                // header updated.
                updatePostInfo(mCurrentPost.getPostId());
            }

            @Override
            public void onAllRefreshComplete() {
                mAdapter.notifyDataSetChanged();
                mAdapter.notifyDataSetInvalidated();
                mListView.removeFooterView(mFootView);
                mListView.setSelection(mAdapter.getCommentCount() - 1);
            }
        });
        mAdapter.refresh();
        // The header must be added before setAdapter, because on older platforms ListView rejects
        // addHeaderView once an adapter is set.
        mListView.addHeaderView(mHeadView);
        // Attaches the load-more footer only if the adapter reports more pages; it is re-evaluated
        // after each successful refresh.
        setFootView();

        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: rows 3 to 9 visible gives 3 + 7 = 10, which equals the adapter count
                // when row 9 is the last one.
                mLastVisableItem = firstVisibleItem + visibleItemCount;
                mFirstVisableItem = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // With headers or footers, ListView wraps the adapter, so this count includes them
                // and matches the positions counted in onScroll.
                int adapterCount = mListView.getAdapter().getCount();
                // Loads the next page only when scrolling settles with the last row visible and
                // the adapter has more.
                if ((mLastVisableItem == adapterCount)
                        && mAdapter.hasMore()
                        && (scrollState == SCROLL_STATE_IDLE)) {
                    mAdapter.loadMore();
                }
                // Each idle stop that is still above row 0 retries the smooth scroll and counts
                // once; on the fifth (MAX_SCROLL_TIMES) the list jumps with setSelection(0).
                // Reaching row 0, or the jump, ends the sequence.
                if (scrollState == SCROLL_STATE_IDLE && mScrollToTop) {
                    int firstPos = mListView.getFirstVisiblePosition();
                    if (firstPos > 0) {
                        mListView.smoothScrollToPosition(0);
                        if (++mTryScrollTime >= MAX_SCROLL_TIMES) {
                            mListView.setSelection(0);
                            mTryScrollTime = 0;
                            mScrollToTop = false;
                        }
                    } else {
                        mTryScrollTime = 0;
                        mScrollToTop = false;
                    }

                }
                // A user drag cancels both the pending scroll to top and any saved-position
                // restore.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    mTryScrollTime = 0;
                    mPostScroll = 0;
                    mScrollToTop = false;
                }
            }
        });
        // Restored from the value saved in onPause; onListRefreshComplete scrolls to it once
        // enough comments are loaded.
        mPostScroll = UserInfoManager.getPostScrollPosition(mCurrentPost.getPostId());


        // Tapping the adapter's empty-list prompt focuses the reply box and forces the soft
        // keyboard open.
        mAdapter.setOnPublishFirstCommentViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPublishCommentContent.requestFocus();

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mPublishCommentContent, InputMethodManager.SHOW_FORCED);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });


        // Empty-list text comes from the section when initPostInfo loaded one, otherwise from the
        // built-in default.
        String s = (mCurSection == null ? "沙发再不抢就没有了..." : mCurSection.getNoCommentTip());
        mAdapter.setEmptyCommentText(s);
    }

    /**
     * Opens the keyboard on the reply box when the activity was started with the
     * "postdetail_show_input" action.
     */
    private void actionShowInput() {
        String action = getIntent().getAction();
        if (TextUtils.equals(action, "postdetail_show_input")) {
            // Runs 500 ms later on the UI thread, after onCreate has returned.
            UIThreadTask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPublishCommentContent.requestFocus();
                    InputMethodUtils.showSoftInput(PostDetailActivity.this, mPublishCommentContent);
                }
            }, 500);
        }
    }

    /**
     * Sets a result right away, so the caller receives the post id even when the user simply backs
     * out.
     */
    private void initData() {
        mResultData.putExtra("postId", mCurrentPost.getPostId());
        setResult(1, mResultData);
        // Starts the author lookup before the header is filled; a network result may arrive later.
        getSenderInfo();
        setPostInfo(mCurrentPost);
    }

    private void getSenderInfo() {
        mSenderInfo = UserInfoManager.getUserInfoById(mCurrentPost.getSender());
        if (mSenderInfo == null) {
            new FetchUserInfoHttpTask() {
                @Override
                public void onSuccess(FetchUserInfoHttpTask task) {
                    mSenderInfo = task.getRspUserInfo();
                }

            }.setReqTargetUid(mCurrentPost.getSender())
                    .execute();
        }
    }

    private void initView() {
        setHomeBackEnable(true);
        setLeftButton();
        setRightButton();
        initNicknameHint();
    }

    private void setLeftButton() {
        setLeftImageButton(R.drawable.icon_top_left_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the keyboard, then leaves through BaseActivity's scrollToFinishActivity.
                hideSoftKeyboard();
                scrollToFinishActivity();
            }
        });
    }

    private void setRightButton() {
        setRightImageButton(R.drawable.post_wihte_more, true, new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                showRightButtonPopup(paramView);
            }
        });
    }

    /**
     * Returns true when the post cannot be found locally, which makes onCreate skip all setup. A
     * section is loaded only for posts in the open group; for others mCurSection stays null.
     */
    @SuppressWarnings("deprecation")
    private boolean initPostInfo() {
        boolean isEnd = false;

        postid = getIntent().getStringExtra("post");
        mCurrentPost = PostManager.getPostById(postid);
        if (mCurrentPost == null) {
            isEnd = true;
        } else {
            mGroupId = mCurrentPost.getGroupId();
            if (mGroupId == UserInfoManager.getOpenGroupid()) {
                mCurSection = (SectionHelper.getInstance()).loadSection(mCurrentPost);
            }
        }
        return isEnd;
    }

    /**
     * For open-group posts the title is the section name, or the open group's name when no section
     * loaded. Other posts use their domain's group name and keep the default title if the domain
     * is unknown.
     */
    private void setTitle() {
        if (mGroupId == UserInfoManager.getOpenGroupid()) {
            if (mCurSection == null) {
                setTitle(UserInfoManager.getOpenGroupName()
                        + " · 同事APP");
            } else {
                setTitle(mCurSection.getName()
                        + " · 同事APP");
            }
        } else {
            int domainId = mCurrentPost.getDomainId();
            Domain domain = DomainManager.getDomainById(domainId);
            if (domain != null) {
                setTitle(domain.getGroupName() + " · 同事APP");
            }

        }


        // Tapping the title starts a smooth scroll to the top and arms the retry logic in
        // onScrollStateChanged.
        setOnTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListView.smoothScrollToPosition(0);
                mScrollToTop = true;
            }
        });
    }

    // 定义“回复”的默认内容
    void initNicknameHint() {
        // Every branch sets the same hint; what differs is whether input is blocked and the value
        // of mAnonymous. With display strategy 1 and a post from another group, the flConctolClick
        // overlay covers the input and the send button is disabled. mAnonymous is false exactly
        // when bit 4 of the extra flag is set; for example, flag 0x104 gives false and 0x100 gives
        // true.
        String nickNameHint = "回复:";

        if (mCurrentPost.getDispStrategy() == 1) {
            // 帖子不属于当前用户所在的公司时，遮住输入框不让输入
            if(mCurrentPost.getGroupId() != UserInfoManager.getDomain().getGroupId()){
                flConctolClick.setVisibility(View.VISIBLE);
                mPublishCommentContent.setFocusable(false);
                mPublishCommentBtn.setEnabled(false);
            }else{
                flConctolClick.setVisibility(View.GONE);
                mPublishCommentContent.setFocusable(true);
                mPublishCommentBtn.setEnabled(true);
            }
            // 如果post为实名帖
            if ((mCurrentPost.getExtraFlag() & 4) != 0) {
                mPublishCommentContent.setHint(nickNameHint);
                mAnonymous = false;
            } else {

                mPublishCommentContent.setHint(nickNameHint);
                mAnonymous = true;
            }
        } else {

            flConctolClick.setVisibility(View.GONE);
            mPublishCommentContent.setFocusable(true);
            mPublishCommentBtn.setEnabled(true);

            if ((0 == (mCurrentPost.getExtraFlag() & 4))) {
                // 匿名帖
                mPublishCommentContent.setHint(nickNameHint);
                mAnonymous = true;
            } else {
                mPublishCommentContent.setHint(nickNameHint);
                mAnonymous = false;
            }
        }
    }

    /**
     * Binds the reply bar views from the activity layout and inflates mHeadView, whose children
     * are then looked up from the header rather than from the activity.
     */
    public void initViewIds() {
        mPublishCommentContent = (EditText) findViewById(R.id.et_pop_colleague_comment);
        mPublishCommentBtn = (Button) findViewById(R.id.btn_pop_colleague_commit);
        mPublishflPhoto = (FrameLayout) findViewById(R.id.fl_photo);
        flPbLoading = (FrameLayout) findViewById(R.id.fl_pb_loading);
        mListView = (ListView) findViewById(R.id.lv_pop_colleague);
        mLine = findViewById(R.id.line);
        ivCommentPic = (ImageView) findViewById(R.id.iv_comment_pic);
        flCommentPic = (FrameLayout) findViewById(R.id.fl_comment_pic);
        flConctolClick = (View) findViewById(R.id.fl_conctol_click);

        mTvPhoneBtn = (TextView) findViewById(R.id.iv_phone_btn);

        mInflater = LayoutInflater.from(this);
        // Inflated with no parent because it is attached later as a ListView header in
        // initListView.
        mHeadView = mInflater.inflate(R.layout.list_item_post_detail, null);
        // Both helpers read from mHeadView, so they must follow the inflation above.
        createWebHeader();
        createNativeHeadr();


        mRlConcernBtn = (RelativeLayout) mHeadView
                .findViewById(R.id.rl_concern_container);
        mIvConcern = (ImageView) mHeadView.findViewById(R.id.icon_concern);
        mTvConcernInDetailHeader = (TextView) mHeadView.findViewById(R.id.tv_concern);
        mRlLikeButton = (RelativeLayout) mHeadView.findViewById(R.id.rl_btnlike_container);
        mIvLikePic = (ImageView) mHeadView.findViewById(R.id.iv_like);

        mTvLikeNum = (TextView) mHeadView.findViewById(R.id.tv_like_number);
        mTvViewNum = (TextView) mHeadView.findViewById(R.id.tv_view_num);
        mIvCommentsPic = (ImageView) mHeadView.findViewById(R.id.icon_comments);
        mTvCommentsNum = (TextView) mHeadView.findViewById(R.id.tv_comments_count);

        mLikeCountLayout = mHeadView.findViewById(R.id.ll_like_count);
        mTvLikeCount = (TextView) mHeadView.findViewById(R.id.tv_like_count);
        mLlLikeAvaterPic = (LinearLayout) mHeadView.findViewById(R.id.ll_like_avater);


    }

    /**
     * The WebView is created in code and added to the header's web_layout, while its loading
     * overlay and error text are looked up in the activity layout, not in the header.
     */
    private void createWebHeader() {
        mWebLayout = (LinearLayout) mHeadView.findViewById(R.id.web_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Built with the application context rather than the activity; onDestroy detaches and
        // destroys it explicitly.
        mWebHeader = new WebView(getApplicationContext());
        mWebHeader.setLayoutParams(params);
        mWebLayout.addView(mWebHeader);
        mFlWebLoading = (FrameLayout) findViewById(R.id.fl_web_loading);
        mWebViewBg = findViewById(R.id.pb_web_loading_bg);
        mWebProgressBar = (ProgressBar)findViewById(R.id.pb_web_loading);
        mTvErrorTip = (TextView) findViewById(R.id.tv_web_error_tip);

    }

    /**
     * Binds the native header views, which setPostInfo hides for HTML posts.
     */
    private void createNativeHeadr() {
        mLlNativeHeader = (LinearLayout) mHeadView.findViewById(R.id.ll_native_header);
        mNickNameContainer = (LinearLayout) mHeadView.findViewById(R.id.rl_avatart_container);
        mAvatarLayout = mHeadView.findViewById(R.id.ll_avatar);
        mCivAvatar = (CircleImageView) mHeadView.findViewById(R.id.iv_post_owner);
        mTvNickName = (TextView) mHeadView.findViewById(R.id.tv_nickname);
        mTvTitle = (TextView) mHeadView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mHeadView.findViewById(R.id.tv_content);
        iv_tag = (ImageView)  mHeadView.findViewById(R.id.iv_tag);
        iv_tag_img = (ImageView)  mHeadView.findViewById(R.id.iv_tag_img);
        ll_tag = (LinearLayout)  mHeadView.findViewById(R.id.ll_tag);
        mTvPostAddTime = (TextView) mHeadView.findViewById(R.id.post_list_tv_time);
        mTvContentDesc = (TextView) mHeadView.findViewById(R.id.postList_tv_content_desc);
        mNgvPhotoContainer = (NoScrollGridView) mHeadView.findViewById(R.id.noScrollgridview);
    }


    /**
     * Wires clicks for the reply bar and header. It is called from setPostInfo, so every header
     * refresh replaces these listeners with new ones.
     */
    private void initHeaderEvent() {

        // Empty handler, so the visible overlay swallows taps meant for the disabled reply input.
        flConctolClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                return;
            }
        });
        // 评论图片按钮点击
        flCommentPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 8017 is handled in onActivityResult, which clears the picture when
                // the shared selection comes back empty or null.
                Intent intent = new Intent();
                intent.setClass(PostDetailActivity.this, GridviewGalleryActivity.class);
                startActivityForResult(intent, 8017);
            }
        });

        mPublishflPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One picture per reply: once takePhoto is set, the album is not opened.
                if (takePhoto == null) {
                    hideSoftKeyboard();

                    Intent intent = new Intent(PostDetailActivity.this,
                            AllAlbumActivity.class);
                    intent.putExtra("isfrompost", false);
                    // Result 8015 copies the first selected bitmap into takePhoto.
                    startActivityForResult(intent, 8015);
                } else {
                    ToastUtil.showToast("评论只能添加1张配图");
                }
            }
        });

        mPublishCommentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                publishComment(mPublishCommentContent.getText().toString());
            }
        });


        // The call button shows only for open-group posts whose section offers at least one of the
        // two contact options.
        if (mCurrentPost.getGroupId().intValue() == UserInfoManager.getOpenGroupid().intValue()
                && mCurSection != null
                && (mCurSection.dispCallUs() || mCurSection.dispCallBack())) {
            mTvPhoneBtn.setVisibility(View.VISIBLE);
            mTvPhoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConsultDialog();
                }
            });
        } else {
            mTvPhoneBtn.setVisibility(View.GONE);
        }

        // Tapping the error text reloads the page and shows the loading background again;
        // onPageStarted then clears loadFail.
        mTvErrorTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                mWebHeader.reload();
                mWebViewBg.setVisibility(View.VISIBLE);
                mWebProgressBar.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Builds a vertical list of one or two entries from the section's flags; when neither flag is
     * set the dialog opens with no entries.
     */
    private void showConsultDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        boolean callUs = mCurSection.dispCallUs();
        boolean callBack = mCurSection.dispCallBack();
        String[] items = new String[]{};
        int[] icons = new int[]{};
        if (callUs && callBack) {
            items = new String[]{"联系我们", "预约回电"};
            icons = new int[]{R.drawable.icon_call_us, R.drawable.icon_call_back};
        } else if (!callUs && callBack) {
            items = new String[]{"预约回电"};
            icons = new int[]{R.drawable.icon_call_back};
        } else if (callUs) {
            items = new String[]{"联系我们"};
            icons = new int[]{R.drawable.icon_call_us};
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.removeAllViews();
        dialog.setTitle("咨询");
        for (int i = 0; i < items.length; i++) {
            DiscoveryItemView itemView = new DiscoveryItemView(this);
            itemView.setTitle(items[i]);
            itemView.setIcon(icons[i]);
            final int finalI = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 means contact-us when callUs is true and booking a call-back
                    // otherwise; index 1 only exists when both are shown, and it is the call-back
                    // entry. Example: callUs false and callBack true gives one entry at index 0,
                    // which calls callBack().
                    if (finalI == 0) {
                        if (callUs) {
                            callPhone(mCurSection.getPhoneNumber());
                        } else {
                            callBack();
                        }
                    } else {
                        callBack();
                    }
                    dialog.dismiss();
                }
            });
            layout.addView(itemView);
        }
        dialog.setView(layout);

        dialog.show();
    }

    private void callPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * With an empty booking page URL, the native booking screen opens with the post id and the
     * section's tip; otherwise the URL opens in AdvWebViewActivity with the "isNotShare" extra
     * set.
     */
    public void callBack() {
        String url = mCurSection.getBookPageUrl();
        if (url.isEmpty()) {
            Intent intent = new Intent(this, BookCallBackActivity.class);
            intent.putExtra("key_post_id", mCurrentPost.getPostId());
            intent.putExtra("key_book_desc", mCurSection.getBookPageTip());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AdvWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isNotShare", true);
            startActivity(intent);
        }
    }


    /**
     * Rebuilds the liker avatar strip from LikeManager. It is hidden when there are no likes, when
     * the like count is 0, or when bit 4 of the post's extra flag is clear.
     */
    private void loadLikesContainer() {

        mLlLikeAvaterPic.removeAllViews();

        mLlLikeAvaterPic.setOrientation(LinearLayout.HORIZONTAL);

        List<Like> likes = LikeManager.getLikesById(mCurrentPost.getPostId());
        if (likes == null || likes.size() == 0 || mCurrentPost.getLikeCount() == 0
                || (mCurrentPost.getExtraFlag() & 4) == 0) {
            hideLikeContainer();
        } else {
            mLikeCountLayout.setVisibility(View.VISIBLE);
            mLlLikeAvaterPic.setVisibility(View.VISIBLE);
            mTvLikeCount.setText(String.format(getString(R.string.post_detail_zan_num), mCurrentPost.getLikeCount()));

            boolean isPostAnonymous = mCurrentPost.isPostAnonymous();

            for (Like like : likes) {
                CircleImageView circleImageView = new CircleImageView(this);
                // Each avatar gets the post icon size from dimension resources, with equal left
                // and right margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.post_icon_width), (int) getResources().getDimension(R.dimen.post_icon_height));
                params.setMargins((int) getResources().getDimension(R.dimen.likes_margin), 0, (int) getResources().getDimension(R.dimen.likes_margin), 0);
                circleImageView.setLayoutParams(params);

                UserInfo userInfo = UserInfoManager.getUserInfoById(like.getLiker());
                assert userInfo != null;

                boolean isSender = like.getLiker().equals(mCurrentPost.getSender());
                // On anonymous posts, the author's own like shows the anonymous avatar.
                if (isPostAnonymous && isSender) {
                    UIUtils.setAnonymousAvatar(circleImageView);
                } else {
                    UIUtils.setAvatarImage(userInfo, circleImageView);
                }
                mLlLikeAvaterPic.addView(circleImageView);
            }

            // Caps the strip at 10 avatars by removing from the end; for example, 13 likes add 13
            // views and then 3 are removed.
            while (mLlLikeAvaterPic.getChildCount() > 10) {
                mLlLikeAvaterPic.removeViewAt(mLlLikeAvaterPic.getChildCount() - 1);
            }
        }

        // The whole strip opens the liker list, whose result returns as request 9916.
        mLlLikeAvaterPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(PostDetailActivity.this, LikeListActivity.class);
                intent.putExtra("postid", mCurrentPost.getPostId());
                startActivityForResult(intent, 9916);
            }
        });
    }

    /**
     * Dispatches on request code; resultCode is checked only for 9913 and 9916.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8015:
                // Only the first entry of the shared selection is used, matching the one-picture
                // limit.
                if (Bimp.tempSelectBitmap != null && !Bimp.tempSelectBitmap.isEmpty()) {
                    takePhoto = Bimp.tempSelectBitmap.get(0);
                    if (takePhoto != null) {
                        hasPicture = true;
                        flCommentPic.setVisibility(View.VISIBLE);
                        mLine.setVisibility(View.VISIBLE);
                        ivCommentPic
                                .setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ivCommentPic.setImageBitmap(takePhoto.getBitmap());
                    }
                }
                break;
            case 9913:
                if (resultCode == RESULT_OK) {
                    mAdapter.refreshNestAdapter();
                }
                break;
            // After the picture gallery returns, an emptied or null shared selection clears the
            // preview and takePhoto.
            case 8017:
                if (Bimp.tempSelectBitmap != null) {
                    if (Bimp.tempSelectBitmap.isEmpty()) {
                        clearDataList();
                    }
                } else {
                    clearDataList();
                }
                break;
            case 9916:
                // Result 9914 returns to the top; 9915 carries a comment id to jump to.
                if (resultCode == 9914) {
                    mListView.setSelection(0);
                    mAdapter.notifyDataSetChanged();
                } else if (resultCode == 9915) {
                    String commentId = data.getExtras().getString("like_commentId");
                    ArrayList<Comment> comments = mAdapter.getData();
                    if (comments != null) {
                        for (int i = 0; i < comments.size(); ++i) {
                            if (TextUtils.equals(comments.get(i).getCommentId(), commentId)) {
                                // Position i + 1 because the post header occupies list position 0.
                                mListView.setSelection(i + 1);
                                mAdapter.notifyDataSetInvalidated();
                            }
                        }
                    } else {
                        mListView.setSelection(0);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Shows four user-report reasons and sends the chosen one as reason codes 105 to 108 in list
     * order; dismissing the list without choosing sends nothing.
     */
    void reportUser(final String id, final int reportTargetType) {

        (new AlertDialog.Builder(this)).setItems(new String[]{"该用户冒充我", "该用户冒充我的朋友", "该用户发表不当言论", "该用户滥用APP功能"}, new DialogInterface.OnClickListener() {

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
     * Follows by id and, on success, recolours the header label and stores the followed state
     * through PostManager.
     */
    public void concernPost(String postid) {
        new FollowPostsHttpTask() {
            @Override
            public void onSuccess(FollowPostsHttpTask task) {
                mTvConcernInDetailHeader.setTextColor(getResources().getColor(R.color.blue_login));
                mCurrentPost.setIsFollow(true);
                PostManager.updatePost(mCurrentPost);
            }
        }.setReqPostid(postid)
                .execute();
    }

    /**
     * Fills the header from post and installs its listeners. It runs from initData and again from
     * updatePostInfo when a post that is not content HTML is refreshed, so each call has to set
     * every visibility and text itself.
     */
    @SuppressLint("JavascriptInterface")
    public void setPostInfo(final Post post) {
        if (post.isHtml()) {
            mLlNativeHeader.setVisibility(View.GONE);
            mWebLayout.setVisibility(View.VISIBLE);
            mFlWebLoading.setVisibility(View.VISIBLE);
            // The content is Base64-encoded so that loadData with the "base64" encoding passes
            // characters such as '#' and '%' through unchanged.
            String html = Base64.encodeToString(post.getContentUrl().getBytes(), Base64.DEFAULT);
            // isHtml selects the web header, and isContentHtml then decides whether getContentUrl
            // holds markup to render or a URL to load.
            if(post.isContentHtml()) {
                mWebHeader.loadData(html,"text/html; charset=UTF-8", "base64");
            }else{
                mWebHeader.loadUrl(post.getContentUrl());
            }
            initWebHeader();
        } else {
            mLlNativeHeader.setVisibility(View.VISIBLE);
            mWebLayout.setVisibility(View.GONE);
        }

        mTvViewNum.setText(post.getViewCountText());
        LogUtils.d("post.getCommentCount:" + post.getCommentCount());
        // A zero count hides the number but keeps its space with INVISIBLE.
        if (post.getCommentCount() > 0) {
            mTvCommentsNum.setVisibility(View.VISIBLE);
            mTvCommentsNum.setText("" + post.getCommentCount());
        } else {
            mTvCommentsNum.setVisibility(View.INVISIBLE);
        }

        //点击评论图片 使软键盘出来
        mIvCommentsPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.showSoftInput(PostDetailActivity.this, mPublishCommentContent);
            }
        });

        mTvCommentsNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvCommentsPic.performClick();
            }
        });

        // For posts where isJhPost is true, the section decides whether the time is shown; other
        // posts keep the layout's visibility.
        if (mCurrentPost.isJhPost()) {
            mTvPostAddTime.setVisibility(mCurSection.dispPostTime() ? View.VISIBLE : View.GONE);
        }

        UIUtils.setFormatTime(post.getAddTime(), mTvPostAddTime);
        UIUtils.setPostDesc(post, mTvContentDesc);

        initHeaderEvent();

        loadLikesContainer();
        final UserInfo userInfo = post.getUserInfo();

        // The user's own post shows no follow control.
        if (post.getSender() == UserInfoManager.getUid()) {
            mTvConcernInDetailHeader.setVisibility(View.GONE);
            mIvConcern.setVisibility(View.GONE);
        } else {
            mTvConcernInDetailHeader.setVisibility(View.VISIBLE);
            mIvConcern.setVisibility(View.VISIBLE);
            Boolean isFollow = post.getIsFollow();
            changeConcernIcon(isFollow);
        }

        // 设定关注按钮点击事件
        mRlConcernBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads post.getIsFollow() at click time, so the button toggles based on whatever
                // state the last follow or unfollow success stored.
                if (post.getIsFollow()) {
                    unFollowPost(PostDetailActivity.this, mTvConcernInDetailHeader, post);
                } else {
                    followPost(PostDetailActivity.this, mTvConcernInDetailHeader, post);
                }
            }
        });
        // 设定个人资料点击监听
        mCivAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openPersonalAty();

            }
        });

        mNickNameContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openPersonalAty();
            }
        });

        // Bit 4 of the extra flag clear hides the author and the follow button, and bit 0x100 set
        // then also hides the like strip. Otherwise the avatar shows, with company naming for
        // 0x100 posts.
        boolean isPostAnonymous = post.isPostAnonymous();
        boolean isJHPost = (post.getExtraFlag() & 0x100) != 0;
        boolean isOldAnonymous = (post.getExtraFlag() & 4) == 0;

        if (userInfo == null || isOldAnonymous) {
            if (isOldAnonymous && isJHPost) {
                mAvatarLayout.setVisibility(View.GONE);
                hideLikeContainer();
                mRlConcernBtn.setVisibility(View.GONE);
            } else {
                mRlConcernBtn.setVisibility(View.GONE);
                mAvatarLayout.setVisibility(View.GONE);
            }
        } else {
            mAvatarLayout.setVisibility(View.VISIBLE);
            if (isJHPost) {
                int domainId = post.getDomainId();
                final Domain domain = DomainManager.getDomainById(domainId);
                assert domain != null;
                // The company name is shown only with a known domain and a section that allows it;
                // an anonymous post then reads as the group name plus the employee suffix instead
                // of the anonymous label.
                boolean dispCompanyName = domain != null && mCurSection.dispCompanyName();
                if (isPostAnonymous) {
                    UIUtils.setAnonymousAvatar(mCivAvatar);
                    mTvNickName.setText(dispCompanyName ? domain.getGroupName() + "员工" : "匿名用户");
                } else {
                    if (dispCompanyName) {
                        UIUtils.setNickNameAndCompany(userInfo, domain, mTvNickName);
                    } else {
                        UIUtils.setNickName(userInfo, mTvNickName);
                    }
                    UIUtils.setAvatarImage(userInfo, mCivAvatar);
                }
            } else {
                if (isPostAnonymous) {
                    UIUtils.setAnonymousAvatar(mCivAvatar);
                    UIUtils.setAnonymousNickName(mTvNickName);
                } else {
                    UIUtils.setAvatarImage(userInfo, mCivAvatar);
                    UIUtils.setNickName(userInfo, mTvNickName);
                }
            }
        }

        // Without a title, the content goes into the title view and the content view is hidden.
        // With a title, the title is bold and the content is shown below it; checkUrl fills each
        // view.
        if (TextUtils.isEmpty(post.getTitle())) {
            mTvContent.setVisibility(View.GONE);
            String content = post.getContent();
            CheckUrlUtil.checkUrl(mTvTitle, content, this);
        } else {
            String title = post.getTitle();
            mTvContent.setVisibility(View.VISIBLE);
            CheckUrlUtil.checkUrl(mTvTitle, title, this);
            mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            CheckUrlUtil.checkUrl(mTvContent, post.getContent(), this);
        }
        // Medias are reloaded on every call, so a refresh through updatePostInfo picks up new
        // photos.
        mMedias = MediaManager.getMediasById(post.getPostId());

        if (mMedias != null && mMedias.size() > 0) {
            mNgvPhotoContainer.setVisibility(View.VISIBLE);
            mNgvPhotoContainer.setAdapter(new PhotoAdapter(mMedias));
        } else {
            mNgvPhotoContainer.setVisibility(View.GONE);
        }
        mNgvPhotoContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imageBrower(position);
            }
        });

        mTvLikeNum.setText(post.getLikeCountText());
        // 赞按钮
        SmallIconUtils.setLikeState(mIvLikePic, post.getIsLike(), new SmallIconUtils.OnStateChangeListener() {
            @Override
            public void onClick(View v, int state) {
                // The state passed in is the new icon; the selected icon means the user has just
                // liked. Counts change locally at once and the change is recorded with
                // BatchManager instead of a request here.
                if (state == R.drawable.icon_home_zan_s) {
                    post.setIsLike(true);
                    post.setLikeCount(post.getLikeCount() + 1);
                    post.setLikerCount(post.getLikerCount() + 1);

                    // A local Like row for this user lets loadLikesContainer show the new avatar
                    // without a server round trip.
                    Like like = new Like();
                    like.setTargetId(postid);
                    like.setTargetType(1);
                    like.setLiker(UserInfoManager.getUid());
                    like.setPostId(postid);
                    like.setLikeTime(System.currentTimeMillis());


                    LikeManager.upDateLike(postid, like);

                    BatchManager.addLikePost(post.getPostId());

                } else {
                    post.setIsLike(false);
                    post.setLikeCount(post.getLikeCount() - 1);
                    post.setLikerCount(post.getLikerCount() - 1);
                    LikeManager.deleteLike(postid, UserInfoManager.getUid(), postid);

                    BatchManager.removeLikePost(post.getPostId());

                }
                // Shows the raw count rather than getLikeCountText, unlike the initial fill.
                mTvLikeNum.setText("" + post.getLikeCount());

                // Persists the changed counts and flag, then rebuilds the avatar strip from the
                // updated likes.
                PostDao postDao = DatabaseManager.getPostDao();
                postDao.update(post);
                loadLikesContainer();
            }
        });

        mRlLikeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The larger container forwards taps to the like icon, so both share one handler.
                mIvLikePic.performClick();
            }
        });
    }

    /**
     * Configures the web header after loading has started: JavaScript on, wide viewport with
     * overview, single-column layout, cache before network, and the ImageEvent bridge used by
     * addImageClickListner.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebHeader() {
        mWebHeader.getSettings().setSupportZoom(true);
        mWebHeader.getSettings().setUseWideViewPort(true);
        mWebHeader.getSettings().setLoadWithOverviewMode(true);
        mWebHeader.getSettings().setBlockNetworkImage(false);
        mWebHeader.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebHeader.getSettings().setJavaScriptEnabled(true);
        mWebHeader.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebHeader.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebHeader.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Uses a cached copy whenever one exists, expired or not, and goes to the network only
        // otherwise.
        mWebHeader.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebHeader.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebHeader.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

        mWebHeader.setWebViewClient(new MyWebViewClient());
        mWebHeader.setWebChromeClient(new WebChromeClient());
        // The name "ImageEvent" must match the object that the injected scripts call.
        mWebHeader.addJavascriptInterface(new JsInterface(this), "ImageEvent");
    }

    /**
     * Keeps navigation inside the header only for the first request, and routes later links out of
     * it by scheme.
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * Set by onReceivedError and reset at each page start. While it is true, onPageFinished
         * leaves the loading overlay visible, so the error text stays shown.
         */
        boolean loadFail = false;
        boolean isFirst = true;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean toReturn = false;
            // The first intercepted URL is loaded in this view; after that, no link navigates the
            // header itself.
            if(isFirst){
                view.loadUrl(url);
                isFirst = false;
                return toReturn;
            }
            // Links starting with "tongshi" go to whatever activity handles them via ACTION_VIEW.
            if (url.startsWith("tongshi")) {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                toReturn = true;
            } else if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")){
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                toReturn = true;


            } else {
                Intent intent = new Intent(PostDetailActivity.this, AdvWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("isNotShare", true);
                startActivity(intent);
                toReturn = true;
            }
            return toReturn;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            LogUtils.d("onPageFinished: " + url + ",loadFail:" +loadFail);
            super.onPageFinished(view, url);
            // Runs the image scripts on every finished page, so the image list and click handlers
            // match the loaded document.
            addImageClickListner();
            if(!loadFail){
                mFlWebLoading.setVisibility(View.GONE);
                loadFail = false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Also clears isFirst, so once any page has started, shouldOverrideUrlLoading sends
            // every link out of the header.
            if(isFirst){
                isFirst = false;
            }
            view.getSettings().setJavaScriptEnabled(true);
            loadFail = false;
            LogUtils.d("onPageStarted:"+ url + ",loadFail:" +loadFail);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.d("onReceivedError:" + failingUrl);
            LogUtils.d("errorCode:" + errorCode + ",description:" + description);
            loadFail = true;
            mWebViewBg.setVisibility(View.GONE);
            mWebProgressBar.setVisibility(View.GONE);
            mTvErrorTip.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Bridge exposed to page JavaScript as ImageEvent; WebView calls its methods on its own
     * background thread, not the UI thread.
     */
    public class JsInterface {
        private Context context;

        public JsInterface(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void openImage(String imgSrc) {
            // Index of the clicked src in the list built by getImages.
            int position = mMediaUrls.indexOf(imgSrc);
            Intent intent = new Intent(PostDetailActivity.this, ImagePagerActivity.class);
            intent.putExtra("src", "postdetailactivity");
            intent.putExtra("postid", mCurrentPost.getPostId());
            if (mWebMedias.size() > 0) {
                intent.putExtra("mMedias", mWebMedias.toArray());
            }
            intent.putExtra("image_index", position);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_pic_in, 0);
        }

        /**
         * Replaces both lists from a JSON array of {src, width, height}; each image becomes a
         * network Media with type -1 whose id is the full src.
         */
        @JavascriptInterface
        public void getImages(String json) {
            mWebMedias = new ArrayList<>();
            // Gson with a TypeToken keeps the element type, so entries deserialize as WebImageInfo
            // rather than as maps.
            List<WebImageInfo> list = new Gson().fromJson(json, new TypeToken<List<WebImageInfo>>(){}.getType());
            mMediaUrls = new ArrayList<>();
            for(WebImageInfo info : list) {
                Media media = new Media();
                media.setMediaId(info.src);
                media.setMediaWidth(info.width);
                media.setMediaHeight(info.height);
                media.setIsNetUrl(true);
                media.setMediaType(-1);
                mMediaUrls.add(info.src);
                mWebMedias.add(media);
            }
        }
    }

    /**
     * Runs two scripts: the first reports every img's src and size to getImages, and the second
     * makes each img call openImage with its src on click. Images the page adds afterwards get
     * neither.
     */
    private void addImageClickListner() {
        if (mWebHeader != null) {
            mWebHeader.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName('img'); var obj = [];" +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{var dom = objs[i];" +
                    "var o = {src :dom.src, width:dom.width, height:dom.height};" +
                    "obj.push(o);" +
                    "}" +
                    "var json = JSON.stringify(obj);ImageEvent.getImages(json);" +
                    "})()");

            mWebHeader.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName('img'); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{    var j  = i;" +
                    "    objs[i].onclick=function()      " +
                    "{          " +
                    "ImageEvent.openImage(this.src);     " +
                    "}  " +
                    "}" +
                    "})()");
        }
    }

    /**
     * Opens the author profile only when the profile has been fetched and the post is not
     * anonymous; otherwise taps do nothing.
     */
    private void openPersonalAty() {
        if (mSenderInfo != null && !mCurrentPost.isPostAnonymous()) {
            final Intent intent = new Intent(this, PersonalDataActivity.class);
            intent.putExtra("userInfo", mSenderInfo);
            intent.putExtra("postId", mCurrentPost.getPostId());
            startActivity(intent);
        }
    }



    /**
     * Text, colour and icon switch together between the followed and not-followed looks.
     */
    private void changeConcernIcon(Boolean isFollow) {
        if (isFollow) {
            mTvConcernInDetailHeader.setText("已关注");
            mTvConcernInDetailHeader.setTextColor(getResources().getColor(R.color.blue_login));
            mIvConcern.setImageResource(R.drawable.icon_focus_s);
        } else {
            mTvConcernInDetailHeader.setText("关注");
            mTvConcernInDetailHeader.setTextColor(getResources().getColor(R.color.post_second_gray));
            mIvConcern.setImageResource(R.drawable.icon_focus);
        }
    }

    private void hideLikeContainer() {
        mLikeCountLayout.setVisibility(View.GONE);
        mLlLikeAvaterPic.setVisibility(View.GONE);
        return;
    }

    /**
     * Grid adapter for native post photos: a single photo is shown in one column sized from its
     * own dimensions, and several photos in four square columns.
     */
    class PhotoAdapter extends BaseAdapter {

        List<Media> medias;

        private PhotoAdapter(List<Media> medias) {
            this.medias = medias;
        }

        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public Object getItem(int position) {
            return medias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public ImageView image;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles rows through the ViewHolder tag, so findViewById runs once per inflated
            // row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_published_grida, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url;
            Media media = medias.get(position);
            // Single photo: the grid's column count and mPicWidth/mPicHeight are set as a side
            // effect of getView, then read by setItemWidth.
            if (medias.size() == 1) {
                mNgvPhotoContainer.setNumColumns(1);

                mPicWidth = media.getMediaWidth();
                mPicHeight = media.getMediaHeight();

                if (media.getIsNetUrl()) {
                    String newUrl = media.getMediaId().replace("_150x150", "_640x960");
                    url = TongshiApplication.CDN_BASE_URL + newUrl;
                } else {
                    url = "file://" + media.getMediaId();
                }
                setItemWidth(mNgvPhotoContainer, holder.image, PostDetailActivity.this, 1);
            } else {
                mNgvPhotoContainer.setNumColumns(4);

                if (media.getIsNetUrl()) {
                    url = TongshiApplication.CDN_BASE_URL + media.getMediaId();
                } else {
                    url = "file://" + media.getMediaId();
                }

                setItemWidth(mNgvPhotoContainer, holder.image, PostDetailActivity.this, 4);
            }

            // Local files go through the project's ImageLoader in LIFO order; network images go
            // through Universal Image Loader with the shared options.
            if (!media.getIsNetUrl())
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, holder.image);
            else
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, holder.image, ImageLoaderCfg.options);
            return convertView;
        }
    }

    /**
     * Size of the single photo, written by PhotoAdapter.getView before setItemWidth reads it.
     */
    private int mPicWidth;
    private int mPicHeight;

    /**
     * Opens the pager at the tapped grid position with all native medias; for web images,
     * JsInterface.openImage does the same with mWebMedias.
     */
    protected void imageBrower(int position) {
        Intent intent = new Intent(PostDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("src", "postdetailactivity");
        intent.putExtra("postid", mCurrentPost.getPostId());
        if (mMedias.size() > 0) {
            intent.putExtra("mMedias", mMedias.toArray());
        }
        intent.putExtra("image_index", position);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_pic_in, 0);
    }


    /**
     * 给输入框以外的控件设置触摸监听，触摸时隐藏软键盘
     *
     * @param view 根控件
     */
    public void setupEditTextHideTracker(View view) {
        // Walks the whole view tree recursively, giving each view other than an EditText and the
        // send button a touch listener that hides the keyboard.
        if (view != null) {
            if (!(view instanceof EditText) && view != mPublishCommentBtn) {
                view.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard();
                        // Also hides the nickname option panel when a touch lands outside its own
                        // views; this is skipped while that panel is unbound.
                        if (mNicknameOptionLayout != null
                                && ((v != mNicknameOptionLayout) && (v != mNicknameAnonymous)
                                && (v != mNicknameOnymous) && (v != mNicknameAnonymousChecked)
                                && (v != mNicknameOnymousChecked)
                                && (v != mNicknameOptionOnymousText) && (v != mNicknameOptionText))) {
                            mNicknameOptionLayout.setVisibility(View.GONE);
                        }
                        // Returns false so the touch still reaches the view's own handlers.
                        return false;
                    }
                });
            }

            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    setupEditTextHideTracker(innerView);
                }
            }
        }
    }

    /**
     * Uses the reply box's window token, so it works whichever view has focus.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPublishCommentContent.getWindowToken(), 0);
    }

    @Override
    public void finish() {
        // Without a post, onCreate bound no views and clearDataList would touch null views.
        if (mCurrentPost != null) {
            clearDataList();
        }
        super.finish();
    }

    /**
     * Resets the picture state both here and in the shared Bimp selection, so the next album visit
     * starts empty.
     */
    public void clearDataList() {
        flCommentPic.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        takePhoto = null;
        hasPicture = false;
    }

    protected void onPause() {
        super.onPause();
        if (mCurrentPost != null) {
            // Saves the first visible row per post, which initListView reads back as mPostScroll
            // on the next visit.
            UserInfoManager.setPostScrollPosition(mCurrentPost.getPostId(), mFirstVisableItem);
        }
        EventManager.removeListener(this);
    }

    /**
     * 发布评论
     *
     * @param content
     */
    void publishComment(final String content) {

        // Checks run in order: empty text, whitespace-only text, the static rate limit, then an
        // in-flight send. Each failure shows a toast and sends nothing.
        if(TextUtils.isEmpty(content)){
            ToastUtil.showToast("回复内容不能为空");
            return;
        }

        if(TextUtils.isEmpty(content.trim())){
            ToastUtil.showToast("回复内容不能为空");
            return;
        }

        if (!sLastCommentTimeChecker.check()) {
            ToastUtil.showToast("回复过于频繁，休息一下吧");
            return;
        }

        if(mPublishing){
            ToastUtil.showToast("正在回复中，请稍后");
            return;
        }

        // With a picture, the image is saved and uploaded first, and the comment is sent only from
        // onUploadSuccess; without one, the comment goes out directly.
        if (null != takePhoto && hasPicture) {

            String nickname = "";
            // A nickname goes with the upload only for named replies, and it is blanked when the
            // replier is the author of an anonymous post.
            if (!mAnonymous) {
                nickname = UserInfoManager.getNickname();
            }

            boolean postIsAnonymous = mCurrentPost.isPostAnonymous();
            if (postIsAnonymous && UserInfoManager.getUid() == mCurrentPost.getSender()) {
                postIsAnonymous = true;
            } else {
                postIsAnonymous = false;
            }
            if(postIsAnonymous){
                nickname = "";
            }
            ArrayList<ImageItem> datalist = new ArrayList<ImageItem>();
            Bitmap bm = takePhoto.getBitmap();

            // The bitmap is written to FileUtils.SDPATH under a millisecond timestamp name with a
            // .JPEG suffix, and that path is stored on takePhoto for the upload.
            String fileName = String.valueOf(System.currentTimeMillis());
            FileUtils.saveBitmap(bm, fileName);
            takePhoto.setBitmapPath(FileUtils.SDPATH + fileName + ".JPEG");
            datalist.add(takePhoto);

            final UploadImageHelper helper = new UploadImageHelper(this, datalist, publishCommentId, 1, nickname, CsCommon.CompensateImageTargetType.COMPENSATEIMAGE_TARGET_TYPE_COMMENT);
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在上传图片,请稍候...");
            dialog.setCancelable(false);
            // 设置进度条的形式为水平进度条
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            helper.setOnUploadImageListener(new UploadImageHelper.onUploadImageListener() {
                @Override
                public void onUploadStart() {
                    dialog.show();
                    // Blocks further sends once the upload has actually started.
                    mPublishing = true;
                }

                @Override
                public void onUploadSuccess(ArrayList<ImageInfo> imageInfos) {
                    dialog.dismiss();
                    flPbLoading.setVisibility(View.VISIBLE);
                    // Upload results are passed into the comment request, and the picture state is
                    // cleared at once, before the comment request finishes.
                    sendCommentTask(content, imageInfos);
                    clearDataList();
                }

                @Override
                public void onUploadFail(String error_desc, int error_code) {
                    dialog.dismiss();
                    ToastUtil.showToast("图片上传失败,请稍候重试");
                    clearDataList();
                    mPublishing = false;
                }

                // A per-item failure reports only once: the first call dismisses the dialog, and
                // later calls find it closed and stay silent.
                @Override
                public void onUploadMethodFail(String error_desc, int error_code, int index) {
                    if(dialog.isShowing()){
                        dialog.dismiss();
                        ToastUtil.showToast("图片上传失败,请稍候重试");
                        mPublishing = false;
                    }
                }

                @Override
                public void onUploadProgress(int hasSendCountSuccess, int sendMediaCount) {
                    // Progress counts uploaded items against the total, here at most 1 of 1.
                    dialog.setProgress(hasSendCountSuccess);
                    dialog.setMax(sendMediaCount);
                }
            });
            helper.upLoadImages();
        } else {
            // The text-only path marks the send as in flight and shows the loading overlay until
            // sendCommentTask's callbacks hide it.
            mPublishing = true;
            flPbLoading.setVisibility(View.VISIBLE);
            sendCommentTask(content, null);
        }
    }

    /**
     * Sends the reply for mCurrentPost with the domain id, the anonymity flag and any image infos;
     * success reloads comments and refetches the post.
     */
    private void sendCommentTask(String content, ArrayList<ImageInfo> imageInfos) {
        CommentHttpTask task = new CommentHttpTask() {
            @Override
            public void onError(CommentHttpTask task, int code, String desc) {
                DialogUtil dialogUtil = new DialogUtil();
                // Error codes from 1 to 7 show no dialog; other codes show the server's
                // description.
                if(code > 7 || code <= 0){
                    dialogUtil.ShowConfirmDialog(PostDetailActivity.this, desc);
                }
                mPublishing = false;
                flPbLoading.setVisibility(View.GONE);
                // Error -5027 removes the cached post, puts the "delete" extra in the result and
                // finishes at once.
                if (code == -5027) {
                    PostDao postDao = DatabaseManager.getPostDao();
                    postDao.delete(mCurrentPost);

                    dialogUtil.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {
                        @Override
                        public void OnPositiveButtonClicked() {
                            PostDetailActivity.this.finish();
                        }
                    });

                    mResultData.putExtra("delete", mCurrentPost.getPostId());
                    setResult(1, mResultData);
                    PostDetailActivity.this.finish();
                }
            }

            @Override
            public void onSuccess(CommentHttpTask task) {
                mPublishing = false;
                // The rate-limit window advances only for replies the server accepted.
                sLastCommentTimeChecker.update();
                ToastUtil.showToast("回复成功");
                flPbLoading.setVisibility(View.GONE);

                publishCommentId = task.getRspCommentId();
                mPublishCommentContent.setText("");
                // The first comment on an empty list does a full refresh. Otherwise, fewer than
                // 200 comments missing loads the next page and more loads all of them; for
                // example, 350 on the post with 100 loaded leaves 250, so loadMoreAll runs.
                if (mAdapter.getCommentCount() == 0) {
                    mAdapter.refresh();
                } else {
                    if ((mCurrentPost.getCommentCount() - mAdapter.getCommentCount()) < 200) {
                        LogUtils.i("拉取单量的.!!!");
                        mAdapter.loadMore();
                    } else {
                        LogUtils.i("拉取全量的.!!!");
                        mAdapter.loadMoreAll();
                    }
                }
                // Uses the post id from the request, so the header counts match the server after
                // the new comment.
                updatePostInfo(task.getReqPostId());
            }
        };

        // Image infos are attached only when the upload returned at least one; setReqLackImage
        // still reflects hasPicture.
        if (imageInfos != null && !imageInfos.isEmpty()) {
            task.setReqImageInfos(imageInfos);
        }

        task.setReqPostId(mCurrentPost.getPostId())
                .setReqContent(content)
                .setReqLackImage(hasPicture)
                .setReqDomainId(UserInfoManager.getDomain().getDomainId().intValue())
                .setReqAnonymous(mAnonymous)
                .setReqTargetType(1)
                .execute();
    }

    /**
     * Fetches the post by id and writes everything returned to the database: posts, a MyPost copy
     * with the new counts, comments, sender profiles, domains, media and likes. The header then
     * uses the last post in the response.
     */
    void updatePostInfo(String id) {
        new FetchPostsInfoHttpTask() {

            @Override
            public void onSuccess(FetchPostsInfoHttpTask task) {
                List<Post> posts = task.getRspPosts();
                PostDao postDao = DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();
                MyPostDao myPostDao = DatabaseManager.getMyPostDao();

                Post last = null;
                for (Post post : posts) {
                    last = post;
                    postDao.update(post);
                    MyPost myPost = PostManager.getMyPostById(post.getPostId());
                    // Creates a MyPost entry when none exists, so insertOrReplace both adds and
                    // updates.
                    if (myPost == null) {
                        myPost = new MyPost();
                    }
                    myPost.setMediaCount(post.getMediaCount());
                    myPost.setNewCommentCount(post.getCommentCount());
                    myPost.setNewLikeCount(post.getLikeCount());
                    myPost.setPost(post);
                    myPostDao.insertOrReplace(myPost);

                }
                PostManager.updatePostMap(posts);
                HashMap<String, List<Comment>> commentMap = task.getRspComments();
                // Comments are updated, not inserted, so only rows already stored change.
                for (List<Comment> comments : commentMap.values()) {
                    for (Comment comment : comments) {
                        commentDao.update(comment);
                    }
                }

                List<UserInfo> userInfoList = task.getRspSenderUserinfos();
                if (userInfoList != null && !userInfoList.isEmpty()) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    userInfoDao.insertOrReplaceInTx(userInfoList);
                }

                List<Domain> domainList = task.getRspSenderDomains();
                if (domainList != null && !domainList.isEmpty()) {
                    DomainDao domainDao = DatabaseManager.getDomainDao();
                    domainDao.insertOrReplaceInTx(domainList);
                }

                MediaDao mediaDao = DatabaseManager.getMediaDao();
                HashMap<String, List<Media>> mediaMap = task.getRspMedias();
                for (List<Media> medias : mediaMap.values()) {
                    mediaDao.insertOrReplaceInTx(medias);
                }

                HashMap<String, List<Like>> likes = task.getRspLikes();
                if (likes != null && !likes.isEmpty()) {
                    LikeManager.upDateLikes(likes);
                }

                if (last != null) {
                    // For content-HTML posts only the counts are refreshed, leaving the WebView as
                    // loaded; other posts run setPostInfo again, which rebuilds the whole header.
                    if (last.isContentHtml()) {
                        mTvViewNum.setText(last.getViewCountText());
                        if (last.getCommentCount() > 0) {
                            mTvCommentsNum.setVisibility(View.VISIBLE);
                            mTvCommentsNum.setText("" + last.getCommentCount());
                        } else {
                            mTvCommentsNum.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        setPostInfo(last);
                    }
                }

                // After 200 ms the list jumps to its last adapter row.
                UIThreadTask.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(mAdapter.getCount() - 1);
                    }
                }, 200);
            }
        }
                .addReqPostIds(id).execute();
    }

    /**
     * Creates the footer once and keeps it attached exactly while the adapter has more pages;
     * repeated calls never add a second copy.
     */
    void setFootView() {
        if (mFootView == null) {
            mFootView = mInflater.inflate(R.layout.list_item_loadmore, null);
        }
        if (mAdapter.hasMore()) {
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mFootView);
            }
        } else if (mListView.getFooterViewsCount() != 0) {
            mListView.removeFooterView(mFootView);
        }
    }


    /**
     * Returning false means no options menu is shown; the popup from the right title button serves
     * instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * 动态设置gridview中item及图片的长宽
     *
     * @param mPhotoGridView 自定义gridview
     * @param iv_image       gridview中设置的imageview
     * @param mContext       自定义gridview所在的上下文
     * @param x              表示横向的item数量
     */
    public void setItemWidth(NoScrollGridView mPhotoGridView, ImageView iv_image, Context mContext, int x) {

        // Single column: images up to 640x960 keep their size, larger ones are scaled down by the
        // larger ratio, and the grid is narrowed to the image. Example: 1280x960 gives ratios 2
        // and 1, so 640x480; 800x1920 gives 1.25 and 2, so 400x960. Several columns: the screen
        // width minus 0x2d dp, divided by x, gives square cells.
        WindowManager mWm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        LinearLayout.LayoutParams ownPhotoParams = (LinearLayout.LayoutParams) iv_image
                .getLayoutParams();
        int width;
        if (x == 1) {
            double ratio1 = mPicWidth / 640.0;
            double ratio2 = mPicHeight / 960.0;
            if (ratio1 < 1 && ratio2 < 1) {
                ownPhotoParams.width = mPicWidth;
                ownPhotoParams.height = mPicHeight;
            } else if (ratio1 >= ratio2) {
                ownPhotoParams.width = 640;
                ownPhotoParams.height = (int) (mPicHeight / ratio1);
            } else if (ratio2 > ratio1) {
                ownPhotoParams.width = (int) (mPicWidth / ratio2);
                ownPhotoParams.height = 960;
            }
            LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) mPhotoGridView.getLayoutParams();
            parentParams.width = ownPhotoParams.width;
            mPhotoGridView.setLayoutParams(parentParams);

        } else {
            int layoutWidth = mWm.getDefaultDisplay().getWidth()
                    - DptoPxUtils.diptopx(this, 0x2d);
            width = layoutWidth / x;
            ownPhotoParams.width = width;
            ownPhotoParams.height = width;
        }
        iv_image.setLayoutParams(ownPhotoParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeListener in onPause.
        EventManager.addListener(this);
    }

    /**
     * Unfollows by id. Success stores the new state, updates the icon and fires a
     * NotifyRefreshEvent with refreshFllow set.
     */
    private void unFollowPost(final Context mContext, final TextView tv_concern,
                              final Post post) {
        List<String> ids = new ArrayList<String>();
        ids.add(post.getPostId());
        new UnfollowPostsHttpTask() {
            @Override
            public void onError(UnfollowPostsHttpTask task, int code, String desc) {
                super.onError(task, code, desc);
                // Same rule as for comments: codes from 1 to 7 show no dialog.
                if (code > 7 || code <= 0) {
                    DialogUtil dialogUtil = new DialogUtil();
                    dialogUtil.ShowConfirmDialog(mContext, desc);
                }
            }

            @Override
            public void onSuccess(UnfollowPostsHttpTask task) {
                post.setIsFollow(false);
                PostManager.updatePost(post);
                changeConcernIcon(false);
                NotifyRefreshEvent event = new NotifyRefreshEvent();
                event.refreshFllow = true;
                EventManager.fire(event);
                ToastUtil.showToast("已取消关注该贴子");
            }
        }
                .setReqPostids(ids)
                .execute();

    }

    /**
     * Unlike unFollowPost, success fires no refresh event and errors use the task's default
     * handling.
     */
    private void followPost(final Context mContext, final TextView tv_concern,
                            final Post post) {
        new FollowPostsHttpTask() {

            @Override
            public void onSuccess(FollowPostsHttpTask task) {
                post.setIsFollow(true);
                PostManager.updatePost(post);
                changeConcernIcon(true);

            }
        }
                .setReqPostid(post.getPostId()).execute();
    }

    /**
     * Scales the view to 1.5 times while fading alpha from 0.25 to 1, all together over 500 ms;
     * the scale is not reset afterwards.
     */
    private void doFollowAnim(View myView) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(myView, "scaleX", 1f, 1.5f),
                ObjectAnimator.ofFloat(myView, "scaleY", 1f, 1.5f),
                ObjectAnimator.ofFloat(myView, "alpha", 0.25f, 1));
        set.setDuration(500).start();
    }


    /**
     * A command value of 1 also reloads the top-level comments; nested lists are refreshed for any
     * event.
     */
    public void onEvent(NestCommentEvent event) {
        if (event.getCmd_refresh() == 1) {
            mAdapter.refresh();
        }
        mAdapter.refreshNestAdapter();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Builds the menu: delete for the user's own post, report for others, then one entry per share
     * bit of the user's share flag.
     */
    void showRightButtonPopup(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.inflate(R.menu.menu_post_mine);
        if (mCurrentPost.getSender() == UserInfoManager.getUid()) {
            popup.getMenu().findItem(R.id.action_delete).setVisible(true);
            popup.getMenu().findItem(R.id.action_report).setVisible(false);
        } else {
            popup.getMenu().findItem(R.id.action_delete).setVisible(false);
            popup.getMenu().findItem(R.id.action_report).setVisible(true);
        }
        // MenuBuilder's hidden setOptionalIconsVisible is called through reflection so the popup
        // shows item icons; any failure only prints the stack trace, and the menu still opens
        // without icons.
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

        // Bit 0x40 enables the screenshot entry, bits 1, 2, 4 and 0x10 the four share targets, and
        // 0x20 copy link. Each set share bit also registers a custom platform with the share
        // controller, and this repeats every time the menu opens.
        int flag = (int) UserInfoManager.getShareFlag();
        if ((flag & 0x40) != 0) {
            popup.getMenu().findItem(R.id.action_screen_shot).setVisible(true);
            showSharePlate("screenshot", "截图分享", R.drawable.icon_share_cut);
        }

        if ((flag & 1) != 0) {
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

        if ((flag & 0x10) != 0) {
            popup.getMenu().findItem(R.id.action_sina_weibo).setVisible(true);
            showSharePlate("sina", "微博", R.drawable.icon_share_sina);
        }

        if ((flag & 0x20) != 0) {
            popup.getMenu().findItem(R.id.action_copy_url).setVisible(true);
        }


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
                        copyShareLink();
                        break;
                    case R.id.action_report:
                        reportPost(mCurrentPost.getPostId(), 1);
                        break;
                    case R.id.action_screen_shot:
                        screenShot();
                        break;
                    case R.id.action_delete:
                        showDelDialog();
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
     * Captures and saves the screen on an io thread, then reports on the main thread; a successful
     * save is reported to the server as a screenshot share.
     */
    private void screenShot() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Bitmap bitmap = ScreenShotHelper.snapShotWithoutStatusBar(PostDetailActivity.this);
                boolean success = ScreenShotHelper.saveImageToGallery(PostDetailActivity.this, bitmap);
                subscriber.onNext(success);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success) {
                            showToastLong("图片已保存相册");
                            ShareReportRsq(CsCommon.ShareType.SHARETYPE_SCREENSHOT);
                        } else {
                            showToastLong("图片保存失败");
                        }
                        // Helper state is cleared whether or not the save worked.
                        ScreenShotHelper.clearDate();
                    }
                });
    }

    /**
     * Delete sits on the negative button and cancel on the positive one; the dialog cannot be
     * dismissed with back or an outside tap.
     */
    private void showDelDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("确认删除你的帖子吗？")
                .setNegativeButton("确认删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePost();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Adds a named custom platform with an icon to the share controller's config; its click
     * handler does nothing.
     */
    void showSharePlate(String media, String text, int id) {
        CustomPlatform customPlatform = new CustomPlatform(media, text, id);
        customPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {
            @Override
            public void onClick(Context paramContext, SocializeEntity entity, SocializeListeners.SnsPostListener listener) {


            }
        };
        mController.getConfig().addCustomPlatform(customPlatform);
    }


    /**
     * Builds a share link from the post id plus the last four digits of its add time,
     * Base64-encoded, and copies a short text with that link to the clipboard.
     */
    void copyShareLink() {

        String time = "" + mCurrentPost.getAddTime();
        String time4 = "";

        // Takes the last four characters: for example, add time 123456789 gives "6789", and 12
        // gives "12", which is padded to "0012".
        for (int i = time.length() - 1; i >= 0 && i >= time.length() - 4; i--) {
            time4 = time.charAt(i) + time4;
        }
        while (time4.length() < 4) {
            time4 = "0" + time4;
        }

        String postId_timestamp4 = mCurrentPost.getPostId() + time4;
        String postfix = com.loopj.android.http.Base64.encodeToString(postId_timestamp4.getBytes(), Base64.DEFAULT);
        String UrlLink = "https://open.tongshi.example/share/post?shareid=" + postfix;

        ClipboardManager copy1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        String title = mCurrentPost.getTitle();
        String text;
        String content = mCurrentPost.getContent();
        // A title, or the content when there is no title, shorter than 20 chars is used whole; a
        // longer one keeps its first 19 chars plus "...".
        if (!TextUtils.isEmpty(title)) {
            if (title.length() < 20) {
                text = "【同事APP】" + title;
            } else {
                text = "【同事APP】" + android.text.TextUtils.substring(title, 0, 19) + "...";
            }
        } else {
            if (content.length() < 20) {
                text = "【同事APP】" + content;
            } else {
                text = "【同事APP】" + android.text.TextUtils.substring(content, 0, 19) + "...";
            }
        }
        // Copying reports a link share to the server right away.
        copy1.setText(text + " " + UrlLink);
        ToastUtil.showToast("已复制链接到剪切板");
        ShareReportRsq(CsCommon.ShareType.SHARETYPE_LINK);
    }

    /**
     * Shares through ShareManager with the same id-plus-four-digit key as copyShareLink; a
     * completed share with code 200 is reported by platform.
     */
    void shareToFriends(SHARE_MEDIA share_media) {

        SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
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
                // The listener unregisters itself after any completion, successful or not.
                mController.unregisterListener(this);
            }
        };

        String time = "" + mCurrentPost.getAddTime();
        String time4 = "";
        for (int i = time.length() - 1; i >= 0 && i >= time.length() - 4; i--) {
            time4 = time.charAt(i) + time4;
        }
        while (time4.length() < 4) {
            time4 = "0" + time4;
        }

        ShareManager.shareToFriends(this, share_media,
                mCurrentPost.getTitle(), mCurrentPost.getContent(), mCurrentPost.getCommentCount(),
                mCurrentPost.getPostId() + time4, listener);
    }

    /**
     * Reports a share of this post; both callbacks keep the task's default behaviour.
     */
    public void ShareReportRsq(CsCommon.ShareType type) {
        FetchShareReportHttpTask task = new FetchShareReportHttpTask() {
            @Override
            public void onError(FetchShareReportHttpTask task, int code, String desc) {
                super.onError(task, code, desc);
            }

            @Override
            public void onSuccess(FetchShareReportHttpTask task) {

            }

        };
        task.setReqType(type)
                .setReqTarget(CsCommon.ShareTarget.SHARE_TARGET_POST)
                .setReqPostid(postid)
                .setReqParameter1("" + mSharedFrom)
                .execute();
    }

    /**
     * On success, refreshes the footer and handles a pending saved row; for example, saved row 45
     * with only 30 rows loaded and more available triggers loadMore instead of scrolling.
     */
    void onListRefreshComplete(boolean result) {
        if (result) {
            setFootView();
            if (mPostScroll != 0) {

                // When no more pages exist, it stops loading even if the list is shorter than the
                // saved row, selects that row and clears the pending value.
                if (mAdapter.getCount() <= mPostScroll && mAdapter.hasMore()) {
                    mAdapter.loadMore();
                } else {
                    mListView.setSelection(mPostScroll);
                    mPostScroll = 0;
                }
            }
        } else {
            // A failed refresh only hides the footer view; the footer stays attached to the list.
            if (mFootView != null) {
                mFootView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Same flow as reportUser, with post reasons mapped to codes 101 to 104 in list order.
     */
    void reportPost(final String targetId, final int reportTargetType) {

        (new AlertDialog.Builder(this)).setItems(new String[]{"恶意攻击", "虚假广告", "违法", "其他"}, new DialogInterface.OnClickListener() {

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
                        }
                        if (type >= 0) {
                            new ReportExtHttpTask() {
                                @Override
                                public void onSuccess(ReportExtHttpTask task) {
                                    showToastLong("举报成功");
                                }
                            }.setReqTargetId(targetId)
                                    .setReqTargetType(reportTargetType)
                                    .setReqReason(type)
                                    .execute();
                        }

                    }
                }).show();
    }

    /**
     * Deletes on the server with setReqDelAll(false). On success it removes the MyPost and Post
     * rows, returns the "delete" extra and finishes.
     */
    void deletePost() {
        new DeletePostHttpTask() {

            @Override
            public void onSuccess(DeletePostHttpTask task) {
                showToastLong("删除成功");

                MyPostDao myPostDao = DatabaseManager.getMyPostDao();
                myPostDao.deleteByKey(mCurrentPost.getPostId());

                PostDao postDao = DatabaseManager.getPostDao();
                postDao.delete(mCurrentPost);
                mResultData.putExtra("delete", mCurrentPost.getPostId());
                setResult(1, mResultData);
                PostDetailActivity.this.finish();
            }
        }
                .setReqPostId(mCurrentPost.getPostId())
                .setReqDelAll(false)
                .execute();
    }

    /**
     * Loads an empty page, clears history, detaches the WebView from its parent and destroys it
     * before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        // Null-checked because onCreate creates the WebView only when the post exists.
        if (mWebHeader != null) {
            mWebHeader.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebHeader.clearHistory();
            ((ViewGroup) mWebHeader.getParent()).removeView(mWebHeader);
            mWebHeader.destroy();
            mWebHeader = null;
        }
        super.onDestroy();
    }
}
