/*
 * Base activity for the home screens, built on the swipe-back activity. Every setContentView call
 * installs a custom top bar with left and right title tabs and image buttons, and the title and
 * button setters act on those views. It also handles shared lifecycle work: push start and
 * per-user database setup in onCreate, analytics page tracking in onResume and onPause, open and
 * close transitions, and a screen snapshot taken before each new activity starts.
 * handlePushMessage routes a push payload by its code to post detail, the message lists, a comment
 * reply or the home screen.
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
import android.widget.ImageView;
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
import com.cyroria.tongshi.utils.SystemUtils;
import com.milelix.tongshi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class HomeBaseActivity extends SwipeBackActivity implements ActivityConst{
	
	/**
	 * Name reported to analytics; it defaults to the runtime class name, so each subclass is
	 * tracked under its own name.
	 */
	protected String mPageName = this.getClass().getName();
	/**
	 * Transition animation resource ids, set in onCreate and applied in startActivityForResult and
	 * finish; a subclass can overwrite them after super.onCreate.
	 */
	protected int mActivityOpenEnterAnimation;
	protected int mActivityOpenExitAnimation;
    protected int mActivityCloseEnterAnimation;
    protected int mActivityCloseExitAnimation;
	
    private TextView mLeftTitleTextView;
    private TextView mRightTitleTextView;
    
	private ImageView mLeftButton;
	private ImageView mRightButton;
	
	/**
     * 回到桌面
     */
    private void showBackDialog() {
    	// Sends the app to the home screen instead of finishing this activity.
    	SystemUtils.goHome(this);
    }

    /**
     * 重写返回点击事件
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the back key is consumed. Every other key returns false without calling
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            result = true;
        }
        return result;
    }
    
    
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The title fields are filled only here, so the setters below need setContentView to have
		// been called first.
		initActionBar();
	}
	
    protected void initActionBar(){
    	ActionBar mActionBar = getActionBar();
    	// The title layout is inflated and installed as the custom view. It is then read back from
    	// the action bar so the lookups below run on the installed view.
    	View view = View.inflate(this, R.layout.layout_home_title, null);
		mActionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    	mActionBar =getActionBar();
		view = mActionBar.getCustomView();	
		// DISPLAY_SHOW_CUSTOM on its own already clears the title and home flags; the next three
		// calls set the same state explicitly.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mLeftTitleTextView = (TextView) view.findViewById(R.id.left_title);
		mRightTitleTextView = (TextView) view.findViewById(R.id.right_title);
		
		mLeftButton = (ImageView) view.findViewById(R.id.left_btn);
		mRightButton = (ImageView) view.findViewById(R.id.right_btn);
    }
 
    /**
     * 顶部导航条标题定位切换的变换
     * @param pos
     */
    public void changeTitle(int pos){
    	// Even positions highlight the left tab and odd ones the right. Example: pos 3 gives 1, so
    	// the right tab gets the highlight shape. A negative odd pos gives -1, which hits default
    	// and changes nothing.
    	switch (pos % 2) {
			case 0:
				mLeftTitleTextView.setBackgroundResource(R.drawable.shape_bg_home_title);
				mRightTitleTextView.setBackgroundResource(R.color.blue_login);
				break;
			case 1:
				mRightTitleTextView.setBackgroundResource(R.drawable.shape_bg_home_title);	
				mLeftTitleTextView.setBackgroundResource(R.color.blue_login);				
				break;
			default:
				break;
		}  	
    }    
    
    
    public void setRightTextView(int id,View.OnClickListener listener){
    	
    }
	
    public void showLeftTitleRed(){
    	
    }
    
    public void showRightTitleRed(){
    	
    }
    

    public void hideLeftTitleRed(){
    	
    }

    
    public void hideRightTitleRed(){
    	
    }
    
    public void hideMenuTitleRed(){
    	
    }
   
    public void hideMenuNumRed(){
    	
    }
    
	/**
	 * 为左侧按钮设置返回（true：滑动关闭当前页）
	 * @param flag
	 */
	public void setHomeBackEnable(boolean flag) {
		// With false, the left button keeps whatever listener it already has.
		if (flag) {
			mLeftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {	
					scrollToFinishActivity();							
				}
			});
		}
	}
 
    /**
     * 顶部导航条左侧图片点击监听
     * @param resId
     * @param listener
     */
	public void setLeftImageButton(int resId, View.OnClickListener listener){
		// Makes the button visible and enabled before wiring it, so it works even if the layout
		// starts it hidden or disabled.
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setEnabled(true);
		mLeftButton.setImageResource(resId);
		mLeftButton.setOnClickListener(listener);
	}
	
    /**
     * 顶部导航条左侧文本点击监听
     * @param listener
     */
	public void setLeftTitleClick(View.OnClickListener listener){
		mLeftTitleTextView.setOnClickListener(listener);
	}
	
    /**
     * 顶部导航条右侧图片点击监听
     * @param resId
     * @param listener
     */
	public void setRightImageButton(int resId, View.OnClickListener listener){
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setImageResource(resId);
		mRightButton.setOnClickListener(listener);		
	}
 
    /**
     * 顶部导航条右侧文本点击监听
     * @param listener
     */
	public  void setRightTitleClick(View.OnClickListener listener){
		mRightTitleTextView.setOnClickListener(listener);
	}
	
	/**
	 * 顶部导航条左侧字体修改
	 * @param title
	 */
	public void setLeftTitle(String title){
		mLeftTitleTextView.setText(title);
		// Setting the left text also moves the highlight to the left tab, the same look as
		// changeTitle(0).
		mLeftTitleTextView.setBackgroundResource(R.drawable.shape_bg_home_title);
		mRightTitleTextView.setBackgroundResource(R.color.blue_login);
	}
	
	public void setRightTitle(String title){
		mRightTitleTextView.setText(title);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityOpenEnterAnimation = R.anim.app_enter;
		mActivityOpenExitAnimation = R.anim.app_exit;
		mActivityCloseEnterAnimation = R.anim.app_enter2;
		mActivityCloseExitAnimation = R.anim.app_exit2;
		// Reports the app start to the push agent each time an activity of this type is created.
		PushAgent.getInstance(this).onAppStart();
		
        // A uid of 0 is treated as no signed-in user. Otherwise the database is opened under the
        // uid as a string, e.g. uid 42 opens "42".
        if (UserInfoManager.getUid() != 0) {
            DatabaseManager.init("" + UserInfoManager.getUid());
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        // Fallback so the analytics page-end call never gets an empty name.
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
		// Pairs with onPageEnd in onPause, so each visible period is recorded once.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Registers this activity with the application as the one currently in front.
		TongshiApplication.setCurrentActivity(this);
	}
    
    
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		// Takes a snapshot of the decor view's first child and stores an RGB_565 copy in
		// SwipeBackLayout.sScreenCache. The copy is made before destroyDrawingCache releases the
		// cache bitmap.
		View decorView = getWindow().getDecorView();
		View v = ((ViewGroup)decorView).getChildAt(0);
		if (v != null) {  
			v.buildDrawingCache();  
			Bitmap bitmap = v.getDrawingCache();  
			if (bitmap != null) {  
				SwipeBackLayout.sScreenCache = bitmap.copy(Bitmap.Config.RGB_565, false);  
			}  
			v.setDrawingCacheEnabled(true);  
			v.destroyDrawingCache();  
		} 
		// Activity.startActivity routes through this method, so plain startActivity calls also
		// take the snapshot and play the open transition.
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(mActivityOpenEnterAnimation, mActivityOpenExitAnimation);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The close transition is set right after finishing, so it replaces the default exit
		// animation.
		overridePendingTransition(mActivityCloseEnterAnimation, mActivityCloseExitAnimation);
	}
	
	public void enterPost(String postId) {
    	// Fetches the post by id, stores the returned posts, comments, sender user infos, domains
    	// and media, and updates likes. It then opens the post detail if PostManager now knows the
    	// post.
    	new FetchPostsInfoHttpTask() {
            @Override
            public void onSuccess(FetchPostsInfoHttpTask aTask) {
                List<Post> postList = aTask.getRspPosts();
                PostDao postDao = DatabaseManager.getPostDao();
                CommentDao commentDao = DatabaseManager.getCommentDao();
                PostManager.updatePostMap(postList);
                // This local shadows the parameter; after the loop it holds the id of the last
                // post in the response.
                String postId = "";
                for (Post post : postList) {
                    postDao.insertOrReplace(post);
                    postId = post.getPostId();
                }
                
                HashMap<String, List<Comment>> commentMap = aTask.getRspComments();
                for (List<Comment> commentList : commentMap.values()) {
                    for (Comment comment : commentList) {
                        commentDao.insertOrReplace(comment);
                    }
                }
                
                if (aTask.getRspSenderUserinfos() != null) {
	                UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
					userInfoDao.insertOrReplaceInTx(aTask.getRspSenderUserinfos());
                }
				List<Domain> domainList = aTask.getRspSenderDomains();
                // Domains are written only when the response has a non-empty list.
                if (domainList != null && !domainList.isEmpty()) {
                    DomainDao domainDao = DatabaseManager.getDomainDao();
                	domainDao.insertOrReplaceInTx(domainList);
                }
                
                MediaDao mediaDao = DatabaseManager.getMediaDao();
                HashMap<String, List<Media>> mediaMap = aTask.getRspMedias();
                for (List<Media> mediaList : mediaMap.values()) {
					mediaDao.insertOrReplaceInTx(mediaList);
				}
                
                HashMap<String, List<Like>> likeMap = aTask.getRspLikes();
                if (likeMap != null && !likeMap.isEmpty()) {
                	LikeManager.upDateLikes(likeMap);
                }
                
                // The detail screen opens only when the post is in PostManager after
                // updatePostMap. It is marked read first and started with request code 8802.
                Post post = PostManager.getPostById(postId);
            	if (post != null) {
            		UserInfoManager.setPostRead(postId);
					Intent intent = new Intent(HomeBaseActivity.this, PostDetailActivity.class);
                    intent.putExtra("post", postId);
                    startActivityForResult(intent, 8802);
            	}
            		
            }
        }
        .addReqPostIds(postId)
        .execute();
    }
	
	public void enterEmailList(boolean showFragmentLeft) {
		Intent intent = new Intent(this, MessageAndFriendReqActivity.class);
		// true opens the message tab action; false opens the message-request action.
		intent.setAction(showFragmentLeft ? MessageAndFriendReqActivity.SETTING_ACTIVITY_REQUEST_MESSAGE : MessageAndFriendReqActivity.SETTING_ACTIVITY_REQUEST_MESSAGEREQ);
		startActivity(intent);
	}
	
	public void handlePushMessage(Map<String, String> map) {
		// A null or empty payload is ignored.
		if (map == null || map.isEmpty()) {
			return;
		}
		
		String code = map.get("code");
		String postId = map.get("postId");
		String subject = map.get("subject");
		String message = map.get("message");
		final String commentId = map.get("parentId");
		
		// Dispatch by code: "101" with a non-empty postId opens the post, "102" and "103" open the
		// message list on its two tabs, and "104" opens the comment named by parentId. Anything
		// else, including "101" without a postId, opens HomeActivity.
		if ("101".equals(code) && postId != null && !TextUtils.isEmpty(postId)) {
			enterPost(postId);
			
		} else if ("102".equals(code)) {
			
			enterEmailList(true);
			
		} else if ("103".equals(code)) {
			
			enterEmailList(false);
		}else if ("104".equals(code)) {	
			   		
			LogUtils.d("HomebaseAty 104--:"+code);
			enterCommnet(commentId); 
		}else{
	        enterMainActivity();	        
 
		}
	}
	
	public void enterMainActivity() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}
	
	private void enterCommnet(final String commentId){
		// Fetches the comment by id, stores it, then opens ReplyCommentActivity with the comment
		// as an extra and request code 9922.
		new FetchCommentInfoHttpTask() {

			@Override
			public void onSuccess(FetchCommentInfoHttpTask task) {
				LogUtils.d("HomebaseAty 104--:"+"http success ");
				
				CommentDao commentDao = DatabaseManager.getCommentDao();
				Comment comment = task.getComment();
				commentDao.insertOrReplace(comment);			
				Intent intent = new Intent(HomeBaseActivity.this, ReplyCommentActivity.class);
				intent.putExtra("comment", comment);
				startActivityForResult(intent, 9922);
			}
			
		}.setCommentId(commentId)
		.execute();
	}
	
}
