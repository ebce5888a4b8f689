/*
 * Shows a stored screenshot of a post as a list header with the post's comments beneath it, and
 * saves a bitmap of the assembled layout to the gallery. onCreate sets the layout, then init looks
 * up views, loads the post, builds the list, queries comments and wires the save button, in that
 * order, because the adapter and the query both need the post id read from the intent. The
 * screenshot bitmap is read from the static ScreenShotHelper when the header is built, and the
 * helper is cleared in onDestroy.
 */
package com.cyroria.tongshi.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.tongshi.adapters.CommentListAdapter;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.ScreenShotHelper;
import com.cyroria.tongshi.views.CircleImageView;
import com.cyroria.tongshi.views.NoScrollGridView;
import com.cyroria.tongshi.views.NoScrollListView;
import com.milelix.tongshi.R;

import java.util.List;

/**
 * 截屏分享界面
 *
 */
public class ScreenShotActivity extends BaseActivity {

    private LinearLayout mLlButtonContainer;
    private TextView mTvBtnSave;
    private TextView mTvBtnShotFriend;
    private TextView mTvBtnShotWx;
    private TextView mTvBtnCancel;

    private Post mCurrentPost;
    private View mHeadView;
    private LinearLayout mRlPopColleague;
    private LinearLayout mLlNativeHeader;
    private LinearLayout mLlAvatar;
    private CircleImageView mIvPostOwner;
    private LinearLayout mRlAvatartContainer;
    private TextView mTvNickname;
    private TextView mPostListTvTime;
    private TextView mPostListTvContentDesc;
    private RelativeLayout mLlItemPostMainArea;
    private LinearLayout mLlTag;
    private ImageView mIvTag;
    private ImageView mIvTagImg;
    private TextView mTvTitle;
    private TextView mTvContent;
    private NoScrollGridView mNoScrollgridview;
    private ImageView mIvViewNum;
    private TextView mTvViewNum;
    private ImageView mIconComments;
    private TextView mTvCommentsCount;
    private RelativeLayout mRlConcernContainer;
    private ImageView mIconConcern;
    private TextView mTvConcern;
    private RelativeLayout mRlBtnlikeContainer;
    private ImageView mIvLike;
    private TextView mTvLikeNumber;
    private LinearLayout mLlLikeCount;
    private TextView mTvLikeCount;
    private LinearLayout mLlLikeAvater;
    private WebView mWvWebHeader;
    private RelativeLayout mRlShotContainer;
    private CommentListAdapter mAdapter;
    private NoScrollListView mLvShotList;
    /**
     * Root of the area that is drawn into a bitmap when the save button is pressed.
     */
    private LinearLayout mLlImageContainer;
    /**
     * Post id taken from the "key_post_id" intent extra; it feeds PostManager, the comment adapter
     * and the comment query, so initView must set it before initList and initData run.
     */
    private String postid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot);
        init();
    }

    /**
     * Order matters: views must be looked up before the list uses them, and postid must be read
     * before the adapter is built with it and before the comments are queried.
     */
    private void init() {
        initViewByIds();
        initView();
        initList();
        initData();
        initEvent();

    }


    private void initView() {
        postid = getIntent().getStringExtra("key_post_id");
        mCurrentPost = PostManager.getPostById(postid);
        setHomeBackEnable(true);
        setTitle("截图分享");
    }

    private void initViewByIds() {
        mLlButtonContainer = (LinearLayout) findViewById(R.id.ll_button_container);
        mTvBtnSave = (TextView) findViewById(R.id.tv_btn_save);
        mTvBtnShotFriend = (TextView) findViewById(R.id.tv_btn_shot_friend);
        mTvBtnShotWx = (TextView) findViewById(R.id.tv_btn_shot_wx);
        mTvBtnCancel = (TextView) findViewById(R.id.tv_btn_cancel);
        mRlShotContainer = (RelativeLayout) findViewById(R.id.rl_shot_container);
        mLvShotList = (NoScrollListView) findViewById(R.id.lv_shot_list);
        mLlImageContainer = (LinearLayout) findViewById(R.id.ll_image_container);
    }

    private void initList() {
        // The header is inflated with no parent and filled before it is attached to the list, so
        // its views are found through mHeadView rather than through the activity.
        mHeadView = View.inflate(this, R.layout.screen_shot_header, null);
        createHeader();
        mLvShotList.addHeaderView(mHeadView);
        mAdapter = new CommentListAdapter(this, postid, this);
        mLvShotList.setAdapter(mAdapter);
    }

    private void createHeader() {
        setHeaderDate();
    }

    private void initHeaderView() {
        mRlPopColleague = (LinearLayout) findViewById(R.id.rl_pop_colleague);
        mLlNativeHeader = (LinearLayout) findViewById(R.id.ll_native_header);
        mLlAvatar = (LinearLayout) findViewById(R.id.ll_avatar);
        mIvPostOwner = (CircleImageView) findViewById(R.id.iv_post_owner);
        mRlAvatartContainer = (LinearLayout) findViewById(R.id.rl_avatart_container);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mPostListTvTime = (TextView) findViewById(R.id.post_list_tv_time);
        mPostListTvContentDesc = (TextView) findViewById(R.id.postList_tv_content_desc);
        mLlItemPostMainArea = (RelativeLayout) findViewById(R.id.ll_item_post_main_area);
        mLlTag = (LinearLayout) findViewById(R.id.ll_tag);
        mIvTag = (ImageView) findViewById(R.id.iv_tag);
        mIvTagImg = (ImageView) findViewById(R.id.iv_tag_img);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mNoScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        mIvViewNum = (ImageView) findViewById(R.id.iv_view_num);
        mTvViewNum = (TextView) findViewById(R.id.tv_view_num);
        mIconComments = (ImageView) findViewById(R.id.icon_comments);
        mTvCommentsCount = (TextView) findViewById(R.id.tv_comments_count);
        mRlConcernContainer = (RelativeLayout) findViewById(R.id.rl_concern_container);
        mIconConcern = (ImageView) findViewById(R.id.icon_concern);
        mTvConcern = (TextView) findViewById(R.id.tv_concern);
        mRlBtnlikeContainer = (RelativeLayout) findViewById(R.id.rl_btnlike_container);
        mIvLike = (ImageView) findViewById(R.id.iv_like);
        mTvLikeNumber = (TextView) findViewById(R.id.tv_like_number);
        mLlLikeCount = (LinearLayout) findViewById(R.id.ll_like_count);
        mTvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        mLlLikeAvater = (LinearLayout) findViewById(R.id.ll_like_avater);
    }

    /**
     * Puts the screenshot held statically by ScreenShotHelper into the header's image view; it
     * searches mHeadView because the header is not yet part of the content view.
     */
    private void setHeaderDate() {
        ImageView imageView = (ImageView) mHeadView.findViewById(R.id.iv_head_bitmap);
        imageView.setImageBitmap(ScreenShotHelper.getScreenShotImg());
    }

    /**
     * Loads at most 20 comments whose Parentid equals the post id, oldest AddTime first, and hands
     * them to the adapter; with no matching comments the list is empty and only the header shows.
     */
    private void initData() {

        List<Comment> list = DatabaseManager.getCommentDao().queryBuilder().where(
                CommentDao.Properties.Parentid.eq(postid)).orderAsc(CommentDao.Properties.AddTime).limit(20).list();
        LogUtils.d("list.size:" + list.size());
        mAdapter.setData(list);
    }

    private void initEvent() {
        mTvBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap is taken from mLlImageContainer at click time, so it reflects
                // whatever the container shows then, and is passed straight to saveImageToGallery.
                Bitmap bitmap = ScreenShotHelper.snapShotForViewGroup(mLlImageContainer);
                ScreenShotHelper.saveImageToGallery(ScreenShotActivity.this, bitmap);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the helper's data as this screen goes away, pairing with the static read in
        // setHeaderDate.
        ScreenShotHelper.clearDate();
    }
}
