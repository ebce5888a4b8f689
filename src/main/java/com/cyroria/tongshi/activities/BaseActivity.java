/*
 * Base screen for the app's activities: it builds a custom action bar header, offers helpers that
 * switch header controls between title, search, image-button and text modes, tracks page analytics
 * across pause and resume, and routes push parameters to screens by their code.
 * setContentView(int) must run before any header helper, because initActionBar is what looks up
 * the header views. Starting an activity snapshots the current screen for swipe-back and plays the
 * open animations, and finish() plays the close animations. Push handling fetches a post or
 * comment over HTTP, stores the response in the local DAOs, and opens the detail screen only after
 * that.
 */
package com.cyroria.tongshi.activities;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.FetchCommentInfoHttpTask;
import com.cyroria.tongshi.httptask.FetchPostsInfoHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.LogUtils;
import com.milelix.tongshi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity implements ActivityConst {

	/**
	 * These header views stay null until setContentView(int) calls initActionBar, and most setters
	 * below use them without a null check.
	 */
	protected TextView mRightTextView;
	protected TextView mLeftTextView;
	protected TextView mTitleTextView;
	protected TextView mSearchKey;
	protected View mTitleDropdownLayout;
	protected View mTitleDropdownView;
	protected ImageView mLeftButton;
	protected ImageView mRightButton;
	protected View mLeftButtonLayout;
	protected View mRightButtonLayout;
	protected View mSearchLayout;

	/**
	 * Defaults to the runtime subclass's full class name, so each screen reports analytics under
	 * its own name; an empty value is replaced by a fallback name in onPause and onResume.
	 */
	protected String mPageName = this.getClass().getName();
	/**
	 * Zero until onCreate assigns the app animations; a subclass can overwrite these after
	 * super.onCreate to change its transitions.
	 */
	protected int mActivityOpenEnterAnimation = 0;
	protected int mActivityOpenExitAnimation = 0;
	protected int mActivityCloseEnterAnimation = 0;
	protected int mActivityCloseExitAnimation = 0;
	
	public static Map<String, String> sPushParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityOpenEnterAnimation = R.anim.app_enter;
		mActivityOpenExitAnimation = R.anim.app_exit;
		mActivityCloseEnterAnimation = R.anim.app_enter2;
		mActivityCloseExitAnimation = R.anim.app_exit2;
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// The per-user database is initialised only for a nonzero uid, keyed by the uid as a
		// string; for example, uid 42 opens database "42".
		if(UserInfoManager.getUid() != 0) {
			DatabaseManager.init(UserInfoManager.getUid() + "");
		}
	}

	private void initActionBar() {
		/** Customize the App Action Bar Start */
		ActionBar mActionBar = getActionBar();
		View base_mActionBar_Layout = getLayoutInflater().inflate(
				R.layout.layout_base_title, null);

		mActionBar.setCustomView(base_mActionBar_Layout,
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, Gravity.CENTER));

		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		// setDisplayOptions(int) replaces the whole flag set, so after this call only the
		// custom-view flag is on, whatever the two calls above set.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);

		View customView = mActionBar.getCustomView();
		mTitleDropdownLayout=customView.findViewById(R.id.ll_title_drowdown);
		mTitleTextView = (TextView) customView.findViewById(R.id.title);
		mTitleDropdownView=(View) customView.findViewById(R.id.title_drowdown);
		mLeftTextView = (TextView) customView.findViewById(R.id.left_text);
		mRightTextView = (TextView) customView.findViewById(R.id.right_text);
		mLeftButton = (ImageView) customView.findViewById(R.id.left_btn);
		mRightButton = (ImageView) customView.findViewById(R.id.right_btn);
		mLeftButtonLayout = customView.findViewById(R.id.left_btn_ly);
		mRightButtonLayout = customView.findViewById(R.id.right_btn_ry);
		mSearchLayout=customView.findViewById(R.id.ll_search);
		mSearchKey=(TextView) customView.findViewById(R.id.search_key);
		// Seeds the header with the activity's current title, so a title set before setContentView
		// still appears.
		mTitleTextView.setText(getTitle());
		/** Customize the App Action Bar End */
	}

	/**
	 * Only this int overload builds the header; layouts set through the other setContentView
	 * overloads get no header views.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initActionBar();
	}

	/**
	 * Back first tries the visible left control, button layout before text. performClick returns
	 * true only if a click listener is attached, so a visible control with no listener still falls
	 * through to the swipe-finish.
	 */
	private void doBack() {
		boolean isClick = false;
		if (mLeftButtonLayout != null
				&& mLeftButtonLayout.getVisibility() == View.VISIBLE) {
			isClick = mLeftButtonLayout.performClick();
		} else if (mLeftTextView != null
				&& mLeftTextView.getVisibility() == View.VISIBLE) {
			isClick = mLeftTextView.performClick();
		}

		if (!isClick) {
				scrollToFinishActivity();
		}
		
	}
	
	/**
	 * Search mode hides the title area and both left controls; turning it off restores the title
	 * area but leaves the left controls hidden.
	 */
	public void setEnableSearch(boolean isSearch){
		if (isSearch) {
			mSearchLayout.setVisibility(View.VISIBLE);
			mTitleDropdownLayout.setVisibility(View.GONE);
			mLeftButton.setVisibility(View.GONE);
			mLeftTextView.setVisibility(View.GONE);
			
		} else{
			mSearchLayout.setVisibility(View.GONE);
			mTitleDropdownLayout.setVisibility(View.VISIBLE);
		}	
	}

	public void setTitleDropdownEnable(boolean flag){
		if (flag) {
			mTitleDropdownView.setVisibility(View.VISIBLE);
		} else{
			mTitleDropdownView.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * The wrapper passes the title TextView, not the clicked layout, to the caller's listener.
	 */
	public void setOnTitleClickListener(final View.OnClickListener listener){
		mTitleDropdownLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(mTitleTextView);				
			}
		});
		

	}
	
	/**
	 * Passing false does nothing, so an already visible back button is not hidden.
	 */
	public void setHomeBackEnable(boolean isEnable) {
		if (isEnable) {
			mLeftButton.setVisibility(View.VISIBLE);
			mLeftTextView.setVisibility(View.GONE);
			mLeftButton.setImageResource(R.drawable.icon_top_left_back);
			mLeftButtonLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					scrollToFinishActivity();
				}
			});
		}
	}

	/**
	 * Same as the one-argument form, but the caller's listener replaces the default swipe-finish.
	 */
	public void setHomeBackEnable(boolean isEnable, View.OnClickListener listener) {
		if (isEnable) {
			mLeftButton.setVisibility(View.VISIBLE);
			mLeftTextView.setVisibility(View.GONE);
			mLeftButton.setImageResource(R.drawable.icon_top_left_back);
			mLeftButtonLayout.setOnClickListener(listener);
		}
	}

	/**
	 * The left image and left text are mutually exclusive; each setter hides the other.
	 */
	public void setLeftImageButton(int imageResId, View.OnClickListener listener) {
		mLeftTextView.setVisibility(View.GONE);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setImageResource(imageResId);
		mLeftButtonLayout.setOnClickListener(listener);
	}

	public void setLeftTextView(int res, View.OnClickListener listener) {
		mLeftButton.setVisibility(View.GONE);
		mLeftTextView.setVisibility(View.VISIBLE);
		mLeftTextView.setText(getResources().getString(res));
		mLeftTextView.setOnClickListener(listener);
	}

	/**
	 * Hides the right text and always sets the image and listener, even when visible is false.
	 */
	public void setRightImageButton(int imageResId, boolean visible,
			View.OnClickListener listener) {
		mRightTextView.setVisibility(View.GONE);
		if (visible) {
			mRightButton.setVisibility(View.VISIBLE);
		} else {
			mRightButton.setVisibility(View.GONE);
		}
		mRightButton.setImageResource(imageResId);
		mRightButton.setOnClickListener(listener);
	}

	/**
	 * Takes a plain String, whereas setRightTextView takes a resource id.
	 */
	public void setAdvRightTextView(String res, boolean visible,
			View.OnClickListener listener) {
		mRightButton.setVisibility(View.GONE);
		if (visible) {
			mRightTextView.setVisibility(View.VISIBLE);
		} else {
			mRightTextView.setVisibility(View.GONE);
		}
		mRightTextView.setText(res);
		mRightTextView.setOnClickListener(listener);
	}

	/**
	 * Unlike setAdvRightTextView, this leaves the right text's visibility unchanged, so it shows
	 * only if it is already visible.
	 */
	public void setRightTextView(int res, View.OnClickListener listener) {
		mRightButton.setVisibility(View.GONE);
		mRightTextView.setText(getResources().getString(res));
		mRightTextView.setOnClickListener(listener);
	}

	/**
	 * When disabled, the text becomes INVISIBLE and keeps its layout space. The right image button
	 * is only disabled, never hidden here.
	 */
	public void setRightButtonOrTextViewEnable(boolean enabled) {
		mRightButton.setEnabled(enabled);
		mRightTextView.setEnabled(enabled);
		if (enabled) {
			mRightTextView.setVisibility(View.VISIBLE);
			mRightTextView.setTextColor(getResources().getColor(R.color.color_main_blue));
		} else {
			mRightTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	

	/**
	 * Setting a title also leaves search mode by hiding the search box and showing the title area.
	 * The null checks allow a call before setContentView has built the header.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
		if(mSearchLayout !=null && mSearchLayout.getVisibility() != View.GONE){
			mSearchLayout.setVisibility(View.GONE);
		}
		if(mTitleDropdownLayout != null && mTitleDropdownLayout.getVisibility() != View.VISIBLE){
			mTitleDropdownLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setTitle(int titleId) {
		// Routes through the CharSequence overload so that search mode is left there too.
		setTitle(getResources().getText(titleId));
	}

	public void showToastLong(String res) {
		Toast mToast=Toast.makeText(this, res, Toast.LENGTH_LONG);
		mToast.show();
	}

	/**
	 * Consumes only the back key. Other keys return false without calling super, so the base key
	 * handling is not run for them here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			isKeyDown = true;
		}
		return isKeyDown;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Start and end are reported under the same name, so the fallback is applied in both
		// callbacks.
		if (TextUtils.isEmpty(mPageName)) {
			mPageName = "KnownPage";
		}
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (TextUtils.isEmpty(mPageName)) {
			mPageName = "KnownPage";
		}
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Records this as the current activity each time it comes to the foreground.
		TongshiApplication.setCurrentActivity(this);
	}

	/**
	 * Before starting the next screen, the first child of the decor view is drawn at low quality
	 * and copied into an immutable RGB_565 bitmap in the static SwipeBackLayout.sScreenCache. The
	 * copy is taken because the drawing cache it comes from is destroyed just after.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
									   Bundle options) {
		View view = ((ViewGroup) getWindow().getDecorView())
				.getChildAt(0);
		// 将上个activity的截屏，缓存起来
		if (view != null) {
			view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
			view.buildDrawingCache();
			Bitmap cache = view.getDrawingCache();
			if (null != cache) {
				SwipeBackLayout.sScreenCache = cache
						.copy(Bitmap.Config.RGB_565, false);
			}
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
		}
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(mActivityOpenEnterAnimation,
				mActivityOpenExitAnimation);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(mActivityCloseEnterAnimation,
				mActivityCloseExitAnimation);
	}
	/**
	 * Fetches the given post and saves the posts, comments, sender user infos, domains, media and
	 * likes from the response. It then opens the detail screen for the id of the last post in the
	 * response, and only once that post can be loaded back from the local database.
	 */
	public void enterPost(String postId){
		new FetchPostsInfoHttpTask() {
			
			@Override
			public void onSuccess(FetchPostsInfoHttpTask httpTask) {
				List<Post> posts = httpTask.getRspPosts();
				String _postId = "";
				PostDao postDao = DatabaseManager.getPostDao();
	            CommentDao commentDao = DatabaseManager.getCommentDao();
				// _postId ends up as the id of the last post iterated, which is the one the detail
				// screen opens.
				for (Post post : posts) {
					if (postDao != null) {
						postDao.insertOrReplace(post);
					}
					_postId = post.getPostId();
				}

	            HashMap<String, List<Comment>> comments = httpTask.getRspComments();
	            // Each map value is a list of comments, and every comment in every list is saved
	            // one at a time.
	            for (List<Comment> comment : comments.values()) {
	            	for(Comment _comment:comment){
	            		commentDao.insertOrReplace(_comment);
	            	}
	            }

	            // update user info
	            List<UserInfo> userInfos = httpTask.getRspSenderUserinfos();
	            if (userInfos != null && !userInfos.isEmpty()) {
	                UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
	                userInfoDao.insertOrReplaceInTx(userInfos);
	            }
	            // update domain info
	            List<Domain> domains = httpTask.getRspSenderDomains();
	            if (domains != null && !domains.isEmpty()) {
	                DomainDao domainDao = DatabaseManager.getDomainDao();
	                domainDao.insertOrReplaceInTx(domains);
	            }

	            // save medias to database
	            MediaDao mediaDao = DatabaseManager.getMediaDao();
	            HashMap<String, List<Media>> medias = httpTask.getRspMedias();
	            // Each list of media is saved in its own transaction.
	            for (List<Media> media : medias.values()) {
	            	mediaDao.insertOrReplaceInTx(media);
	            }
	            // save like info to database
	            HashMap<String, List<Like>> likes = httpTask.getRspLikes();
	            if (likes != null && !likes.isEmpty()) {
	                LikeManager.upDateLikes(likes);
	            }

	            // The detail screen receives only the post id under "post" and is expected to read
	            // the post from the database stored above.
	            Post post = postDao.load(_postId);
	            if (post != null) {
	            	UserInfoManager.setPostRead(_postId);
	                Intent intent = new Intent(BaseActivity.this,PostDetailActivity.class);
	                intent.putExtra("post", _postId);
	                startActivityForResult(intent,0x2262);
				}

			}
		}.addReqPostIds(postId).execute();
	}
	public void enterMainActivity(){
		Intent mainIntent=new Intent(this, HomeActivity.class);
		startActivity(mainIntent);
	}
	/**
	 * The messages page for push code 102 (isLeft), the requests page for 103.
	 */
	public void enterEmailList(boolean isLeft){
		Intent intent2=new Intent(this, MessageAndFriendReqActivity.class);
		intent2.setAction(isLeft ? MessageAndFriendReqActivity.SETTING_ACTIVITY_REQUEST_MESSAGE : MessageAndFriendReqActivity.SETTING_ACTIVITY_REQUEST_MESSAGEREQ);
		startActivity(intent2);
	}

	 /**
     * handle push message
     */
    public void handlePushMessage(Map<String,String> pushParams){
    	// A null or empty map is ignored, and nothing is opened.
    	if(null==pushParams || pushParams.isEmpty()){
    		return;
    	}
    	String code=pushParams.get("code");
    	String topic=pushParams.get("postId");
    	String subject=pushParams.get("subject");
    	String message=pushParams.get("message");
    	String parentId=pushParams.get("parentId");
    	// Code "101" needs a non-empty postId. For example, code "101" with postId "" matches none
    	// of the branches and opens the home screen, as does a missing or unknown code.
    	if("101".equals(code) && null != topic && !TextUtils.isEmpty(topic)){
    		enterPost(topic);

    	} else if ("102".equals(code)) {
			enterEmailList(true);

		}else if ("103".equals(code)) {
			enterEmailList(false);

		}else if ("104".equals(code)) {
			LogUtils.d("baseAty 104--:"+code);
			// Code 104 treats the parentId parameter as the id of the comment to fetch.
			enterCommnet(parentId);

		} else {
			enterMainActivity();

		}

    }

	/**
	 * Fetches one comment, saves it, and opens the reply screen with the whole Comment object as
	 * the "comment" extra rather than an id.
	 */
	private void enterCommnet(String commentId) {

		new FetchCommentInfoHttpTask(){
			@Override
			public void onSuccess(FetchCommentInfoHttpTask httpTask) {
				LogUtils.d("baseAty 104--: http success");

				CommentDao commentDao=DatabaseManager.getCommentDao();
				Comment comment=httpTask.getComment();
				commentDao.insertOrReplace(comment);

				Intent intent = new Intent(BaseActivity.this,ReplyCommentActivity.class);
				intent.putExtra("comment", comment);
				startActivityForResult(intent,0x26c2);
			}
		}.setCommentId(commentId).execute();

	}




	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
    
}
