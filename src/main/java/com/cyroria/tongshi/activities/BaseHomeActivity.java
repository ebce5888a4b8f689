/*
 * Base activity for the home screens that replaces the action bar with a custom header holding two
 * titles, a left and a right button, and red badges. The header views are looked up only when
 * setContentView(int) runs initActionBar, so subclasses must set their layout before calling any
 * setter, badge or changeTitle method. Lifecycle hooks start the push agent, open the database for
 * a non-zero uid and report page start and end to Umeng analytics. Back presses send the app home
 * instead of closing the page. Launches through startActivityForResult and calls to finish play
 * the animations held in the four transition fields.
 */
package com.cyroria.tongshi.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.utils.SystemUtils;
import com.cyroria.tongshi.views.BadgeView;
import com.milelix.tongshi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class BaseHomeActivity extends Activity implements ActivityConst {

	private ImageView mLeftButton,mRightButton;
	private TextView mLeftTextView,mRightTextView,mLeftTitleTextView,mRightTitleTextView;
	private View mLeftButtonLayout,mRightButtonLayout,mLeftTitleLayot,mLeftTitleUnderline,mRightTitleUnderline,mRightTitleLayout;
	/**
	 * Four badges drawn over header views: a dot on each title area, plus a dot and a numbered
	 * badge that share the left button area and are shown alternately by the menu badge methods.
	 */
	private BadgeView mLeftTitleBadge,mRightTitleBadge,mMenuBadge,mMenuBadgeNum;
	
	/**
	 * Page name passed to the analytics calls; it defaults to the concrete subclass's class name
	 * because getClass() runs on the actual instance.
	 */
	protected String mPageName = this.getClass().getName();
	/**
	 * Animation resource ids: the open pair is used by startActivityForResult and the close pair
	 * by finish; they are assigned in onCreate, so a subclass can replace them after calling
	 * super.onCreate.
	 */
	protected int mActivityOpenEnterAnimation;
	protected int mActivityOpenExitAnimation;
	protected int mActivityCloseEnterAnimation;
	protected int mActivityCloseExitAnimation;
	
	
	
	private void showBackDialog(){
		SystemUtils.goHome(BaseHomeActivity.this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and never reaches the default finish; any other key returns false
		// without calling super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			showBackDialog();
			return true;
		}
		return false;
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// The custom header is built right after the layout, so every header field stays null
		// until a subclass calls this overload.
		super.setContentView(layoutResID);
		initActionBar();
	}
	
	protected void initActionBar(){
		ActionBar actionbar = this.getActionBar();
		final LayoutInflater inflater = getLayoutInflater();
		actionbar.setCustomView(inflater.inflate(R.layout.layout_home_title,null), 
				new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,Gravity.CENTER));
		View v = actionbar.getCustomView();
		// setDisplayOptions replaces all flags with the custom one alone, which removes the
		// default title, home icon and up button.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowHomeEnabled(false);
		mLeftTitleTextView=(TextView) v.findViewById(R.id.left_title);
		mRightTitleTextView=(TextView) v.findViewById(R.id.right_title);
		mLeftTextView=(TextView) v.findViewById(R.id.home_left_text);
		mRightTextView=(TextView) v.findViewById(R.id.home_right_text);
		mLeftTitleUnderline=v.findViewById(R.id.left_title_underline);
		mRightTitleUnderline=v.findViewById(R.id.right_title_underline);
		mLeftTitleLayot=v.findViewById(R.id.left_title_ly);
		mRightTitleLayout=v.findViewById(R.id.right_title_ly);
		mLeftButtonLayout=v.findViewById(R.id.home_left_btn_ly);
		mRightButtonLayout=v.findViewById(R.id.home_right_btn_ly);
		mLeftButton=(ImageView) v.findViewById(R.id.home_left_btn);
		mRightButton=(ImageView) v.findViewById(R.id.home_right_btn);
		
		// Each badge is attached to a layout found above, so these lines must follow the
		// findViewById calls; sizes go through dpToPxInt so the 8 dp dot scales with screen
		// density.
		mLeftTitleBadge = new BadgeView(this, mLeftTitleLayot);
		mLeftTitleBadge.setWidth(ScreenUtils.dpToPxInt(this, 8f));
		mLeftTitleBadge.setHeight(ScreenUtils.dpToPxInt(this, 8f));
		mLeftTitleBadge.setBadgeMargin(ScreenUtils.dpToPxInt(this, 5f), ScreenUtils.dpToPxInt(this, 15f));
		mLeftTitleBadge.setBadgePosition(2);
		
		mRightTitleBadge = new BadgeView(this, mRightTitleLayout);
		mRightTitleBadge.setWidth(ScreenUtils.dpToPxInt(this, 8f));
		mRightTitleBadge.setHeight(ScreenUtils.dpToPxInt(this, 8f));
		mRightTitleBadge.setBadgeMargin(ScreenUtils.dpToPxInt(this, 5f), ScreenUtils.dpToPxInt(this, 15f));
		mRightTitleBadge.setBadgePosition(2);
		
		mMenuBadge = new BadgeView(this,mLeftButtonLayout);
		mMenuBadge.setWidth(ScreenUtils.dpToPxInt(this, 8f));
		mMenuBadge.setHeight(ScreenUtils.dpToPxInt(this, 8f));
		mMenuBadge.setBadgeMargin(ScreenUtils.dpToPxInt(this, 15f), ScreenUtils.dpToPxInt(this, 15f));
		mMenuBadge.setBadgePosition(2);
		
		// The numbered badge gets no fixed size, only a 5 dp text size, so it fits its text; its
		// margin is set in showMenuNumRed.
		mMenuBadgeNum = new BadgeView(this,mLeftButtonLayout);
		mMenuBadgeNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPxInt(this, 5f));
		mMenuBadgeNum.setBadgePosition(2);
		
	}
	
	/**
	 * 切换标题下划线显示
	 */
	public void changeTitle(int isFan){
		// Only the parity of isFan matters: even values select the left title and odd values the
		// right, e.g. 3 selects right. A negative odd value gives -1 and matches no case, so
		// nothing changes.
		int duration=200;
		int c=this.getResources().getColor(R.color.color_main_blue);
		int h=this.getResources().getColor(R.color.color_main_grey);
		switch(isFan%2){
		case 0:
			// The left underline slides in from one width to its right while the right underline
			// slides out to the left and is hidden when its 200 ms animation ends. Widths are read
			// at call time, so before layout they are 0 and the switch happens without motion.
			TranslateAnimation iniAnim1=new TranslateAnimation(mLeftTitleUnderline.getWidth(),0, 0, 0);
			iniAnim1.setDuration(duration);
			TranslateAnimation endAnim=new TranslateAnimation(0,-mRightTitleUnderline.getWidth(), 0, 0);
			endAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					mRightTitleUnderline.setVisibility(View.INVISIBLE);
				}
			});
			endAnim.setDuration(duration);
			mLeftTitleTextView.setTextColor(c);
			mRightTitleTextView.setTextColor(h);
			mLeftTitleUnderline.setVisibility(View.VISIBLE);
			mLeftTitleUnderline.startAnimation(iniAnim1);
			mRightTitleUnderline.startAnimation(endAnim);
			break;
		case 1:
			// Mirror of case 0: the left underline slides right and is hidden on end, while the
			// right underline enters from the left. The selected title gets the blue color and the
			// other the grey one.
			TranslateAnimation iniAnim2=new TranslateAnimation(0, mLeftTitleUnderline.getWidth(), 0, 0);
			iniAnim2.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					mLeftTitleUnderline.setVisibility(View.INVISIBLE);
				}
			});
			iniAnim2.setDuration(duration);
			TranslateAnimation endAnim2=new TranslateAnimation(-mRightTitleUnderline.getWidth(),0, 0, 0);
			endAnim2.setDuration(duration);
			mLeftTitleTextView.setTextColor(h);
			mRightTitleTextView.setTextColor(c);
			mRightTitleUnderline.setVisibility(View.VISIBLE);
			mLeftTitleUnderline.startAnimation(iniAnim2);
			mRightTitleUnderline.startAnimation(endAnim2);
			break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default transition pairs; startActivityForResult and finish read these fields later, so
		// changes made after this point take effect.
		mActivityOpenEnterAnimation = R.anim.app_enter;
		mActivityOpenExitAnimation = R.anim.app_exit;
        mActivityCloseEnterAnimation = R.anim.app_enter2;
        mActivityCloseExitAnimation = R.anim.app_exit2;
        PushAgent.getInstance(this).onAppStart();
        // The database is initialised only for a non-zero uid, keyed by its decimal string: uid 42
        // gives "42".
        if (UserInfoManager.getUid()!=0)
        {
        	DatabaseManager.init(UserInfoManager.getUid()+"");
        }
	}
	
	protected void onPause() {
		super.onPause();
		// Falls back to a fixed name if a subclass cleared mPageName, so onPageEnd always gets a
		// non-empty name that matches the fallback in onResume.
		if(TextUtils.isEmpty(mPageName)){
			mPageName = "KnownPage";
		}
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		if(TextUtils.isEmpty(mPageName)){
			mPageName = "KnownPage";
		}
		// onPageStart here and onPageEnd in onPause bracket each visible period of the page under
		// the same name.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	
	/**
	 * 调用这个方法后,HomeActivity相当于退出该activity,继而展现出下层的activity
	 */
	public void setHomeBackEnable(boolean enable){
		// Only true has an effect: the left image is hidden and the left text becomes a back label
		// that finishes this activity. False leaves the header unchanged.
		if(enable){
			mLeftButton.setVisibility(View.GONE);
			mLeftTextView.setVisibility(View.VISIBLE);
			mLeftTextView.setText(getResources().getString(R.string.glb_back));
			mLeftTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	public void setLeftImageButton(int resource,OnClickListener listener){
		mLeftTextView.setVisibility(View.GONE);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setImageResource(resource);
		// The listener is set on both the surrounding layout and the image, so a tap on either
		// part of the button area triggers it.
		mLeftButtonLayout.setOnClickListener(listener);
		mLeftButton.setOnClickListener(listener);
	}
	
	/**
	 * Text variant of the left slot: it hides the image and attaches the listener to the text view
	 * only.
	 */
	public void setLeftTextView(int resId,OnClickListener listener){
		mLeftButton.setVisibility(View.GONE);
		mLeftTextView.setVisibility(View.VISIBLE);
		mLeftTextView.setText(getResources().getString(resId));
		mLeftTextView.setOnClickListener(listener);
	}
	
	public void setLeftTitleClick(OnClickListener listener){
		mLeftTitleLayot.setOnClickListener(listener);
	}
	
	public void setRightImageButton(int resource,OnClickListener listener){
		mRightTextView.setVisibility(View.GONE);
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setImageResource(resource);
		mRightButtonLayout.setOnClickListener(listener);
		mRightButton.setOnClickListener(listener);
	}
	
	public void setRightTextView(int resId,OnClickListener listener){
		mRightButton.setVisibility(View.GONE);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText(getResources().getString(resId));
		mRightTextView.setOnClickListener(listener);
	}
	
	public void setRightTitleClick(OnClickListener listener){
		mRightTitleLayout.setOnClickListener(listener);
	}
	

	public void setLeftTitle(CharSequence leftTitle){
		// Also sets the activity title. setRightTitle does the same, so whichever of the two runs
		// last decides the activity's own title.
		super.setTitle(leftTitle);
		mLeftTitleTextView.setText(leftTitle);
	}
	
	public void setRightTitle(CharSequence rightTitle){
		super.setTitle(rightTitle);
		mRightTitleTextView.setText(rightTitle);
	}
	
	public void hideLeftTitleRed(){
		mLeftTitleBadge.hide();
	}
	
	public void showLeftTitleRed(){
	}
	
	public void hideRightTitleRed(){
		mRightTitleBadge.hide();
	}
	
	public void showRightTitleRed(){
		mRightTitleBadge.show();
	}
	
	public void showMenuTitleRed(){
		// The dot is not shown while the numbered badge is visible, since both sit on the left
		// button area.
		if(!mMenuBadgeNum.isShown())
		mMenuBadge.show();
	}
	
	public void hideMenuTitleRed(){
		mMenuBadge.hide();
	}
	
	public void showMenuNumRed(int num){
		String n;
		// Formats the count: 5 shows "5" with a 7 dp margin, 42 shows "42", and 100 or more shows
		// "99+". The dot is hidden before the number is shown.
		if(num<10){
			n = Integer.toString(num);
			mMenuBadgeNum.setBadgeMargin(ScreenUtils.dpToPxInt(this, 7f),ScreenUtils.dpToPxInt(this, 7f));
		}
		else if(num>=10&&num<100){
			n = Integer.toString(num);
		}
		else{
			n = "99+";
		}
			mMenuBadge.hide();
			mMenuBadgeNum.setText(n);
			mMenuBadgeNum.show();
	}
	
	public void hideMenuNumRed(){
		mMenuBadgeNum.hide();
	}
	
	public void showToastLong(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	public void showToastShort(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		//Get a screenshot while launching the activity
        View mView = ((ViewGroup)this.getWindow().getDecorView()).getChildAt(0);
        if(mView != null){
            mView.buildDrawingCache();
            Bitmap bitmap = mView.getDrawingCache();
            // The RGB_565 copy goes into the static SwipeBackLayout.sScreenCache and replaces any
            // earlier capture. The drawing cache is then destroyed, so only the copy remains;
            // RGB_565 uses half the memory of ARGB_8888.
            SwipeBackLayout.sScreenCache=bitmap.copy(Bitmap.Config.RGB_565, false);
            mView.setDrawingCacheEnabled(true);
            mView.destroyDrawingCache();
        }
		super.startActivityForResult(intent, requestCode, options);
		// The transition override comes after super so it applies to the launch just started.
		overridePendingTransition(mActivityOpenEnterAnimation,
                mActivityOpenExitAnimation);
	}
	
	public void finish() {
		super.finish();
		// Called after super.finish so the close pair replaces the default exit transition.
		overridePendingTransition(mActivityCloseEnterAnimation,
                mActivityCloseExitAnimation);
    }


	
	
}
