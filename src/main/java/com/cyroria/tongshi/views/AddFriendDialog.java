/*
 * Shows a centred popup for one user that either sends a friend request with an optional message
 * or shows a greyed waiting state, and lets the viewer report that user from a popup menu.
 * onCreate binds the views, picks the state from the user's isFriend flag and the hasAdd flag
 * passed in, and wires the HTTP tasks to the button and menu. A global layout listener re-sizes
 * the window through calculateSize whenever the visible frame changes, such as when the keyboard
 * opens. A successful request stores a per-uid preference flag and dismisses the dialog.
 */
package com.cyroria.tongshi.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.httptask.AddFriendHttpTask;
import com.cyroria.tongshi.httptask.ReportUserHttpTask;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;

public class AddFriendDialog extends Dialog{
	
	int mWidth = 0, mHeight = 0;
	String mPostId;
	UserInfo mUserInfo;
	/**
	 * Only used to build the preference key written after a successful request; for uid 42 the key
	 * is "42hasAdd".
	 */
	Long mUid;
	Activity mActivity;
	/**
	 * True when a request was already sent; together with isFriend it chooses between the add
	 * state and the waiting state in onCreate.
	 */
	boolean mHasAdd;
	TextView mNickname, mJob;
	EditText mContent;
	Button mConfirm;
	TextView mReport;
	public AddFriendDialog(Activity ctx, UserInfo userInfo, String postId, boolean hasAdd, Long uid) {
		super(ctx, R.style.mypopup_dialog);
		mUserInfo = userInfo;
		mPostId = postId;
		mActivity = ctx;
		mHasAdd = hasAdd;
		mUid = uid;
	}
	
	/**
	 * mConfirm is bound in onCreate, so a call before the dialog is first shown does nothing,
	 * while a call afterwards replaces the add-friend listener that onCreate set.
	 */
	public void setOnConfirmClickListener(View.OnClickListener listener){
		if(null != mConfirm)
		mConfirm.setOnClickListener(listener);
	}
	
	/**
	 * Returns the typed request message, or an empty string before the views are bound.
	 */
	public String getContentText(){
		return (mContent == null ? "" : mContent.getText().toString());
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);        
 		// Resize mode lets the window shrink when the keyboard appears, which the layout listener
 		// set up below then picks up.
 		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.dialog_add_friend);
		mNickname = (TextView)findViewById(R.id.tv_title);
		mJob = (TextView)findViewById(R.id.tv_job);
		mContent = (EditText)findViewById(R.id.et_content);
		mConfirm = (Button)findViewById(R.id.btn_confirm);
		mReport = (TextView)findViewById(R.id.tv_report);
		mReport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 PopupMenu popupMenu = new PopupMenu(mActivity, v);  
		            //将R.menu.menu_report菜单资源加载到popup菜单中  
		            popupMenu.inflate(R.menu.menu_report);  
		            //为popup菜单的菜单项单击事件绑定事件监听器  
		            popupMenu.setOnMenuItemClickListener(  
		                    new PopupMenu.OnMenuItemClickListener() {  
		                        @Override  
		                        public boolean onMenuItemClick(MenuItem item) {
		                        	// Stays -1 for any menu item other than the four report
		                        	// entries, so no report is sent and returning false leaves the
		                        	// click unconsumed.
		                        	int reason = -1;
		                            switch (item.getItemId()) {  
		                            case R.id.report_0: 
		                            	reason = 0;
		                                break;  
		                            case R.id.report_1:
		                            	reason = 1;
		                                break;  
		                            case R.id.report_2:
		                            	reason = 2;
		                                break;  
		                            case R.id.report_3:
		                            	reason = 3;
		                                break;  
		                            }
		                            if(reason>=0) {
		                            	new ReportUserHttpTask(){
		                        			@Override
		                        			public void onSuccess(ReportUserHttpTask task) {
		                        				ToastUtil.showToast("举报成功！");
		                        			}
		                        		}.setReqTargetUid(mUserInfo.getUid().intValue()).setReqReason(reason).execute();	
		                        		return true;
		                            }
		                            return false;  
		                        }  
		                    });  
		            popupMenu.show();   
			}
		});
		mNickname.setText(mUserInfo.getNickname());

		//如果未加入好友，且没有添加过，则显示加好友界面
		if(mUserInfo.getIsFriend() == 0 && !mHasAdd) {
			mConfirm.setText("+ 加为好友");
			mConfirm.setClickable(true);
			mContent.setVisibility(View.VISIBLE);
			mConfirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Re-checked at click time; the request carries the post id, the typed message
					// and the target uid.
					if(mUserInfo.getIsFriend()==0) {
						new AddFriendHttpTask(){

							@Override
							public void onSuccess(AddFriendHttpTask task) {
								Toast.makeText(mActivity,
										"好友请求发送成功！", Toast.LENGTH_LONG).show();
								PrefUtils.putBoolean(mUid+"hasAdd", true, mActivity);
								dismiss();
							}
						}.setReqPostId(mPostId).setReqMessage(getContentText()).setReqTargetUid(mUserInfo.getUid().intValue()).execute();	
					}
				}
			});
		}
		
		//未加好友但是已发送过请求则显示等待对方接受
		if(mUserInfo.getIsFriend() == 0 && mHasAdd) {
			mConfirm.setText("等待对方接受");
			mConfirm.setClickable(false);
			mConfirm.setBackgroundColor(Color.GRAY);
		}
		
		View rootView = findViewById(R.id.fl_add_friend_dialog);
	    rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Size once from the current visible frame, then again on every layout pass so the dialog
		// follows the keyboard.
		final View parent = rootView.getRootView();
		Rect r = new Rect();
		parent.getWindowVisibleDisplayFrame(r);
		calculateSize(r.height());
		parent.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				parent.getWindowVisibleDisplayFrame(r);
				calculateSize(r.height());
			}
		});
	
		final View content = findViewById(R.id.ll_add_friend_dialog_content);
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拦截点击，避免触发外层的关闭
			}
		});

	}
	
	/**
	 * Width is the display's shorter side and height its longer side, unless the visible frame
	 * height h is non-zero, which replaces the height. On a 1080x1920 display with the keyboard
	 * leaving a 1100-pixel frame, the window becomes 1080x1100.
	 */
	private void calculateSize(int h) {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		int width = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		int height = dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels; 
		if (h != 0) height = h;
		// setLayout causes another layout pass that re-enters this method through the listener, so
		// an unchanged size returns early instead of laying out again.
		if(mWidth == width && mHeight == height) return;
		mWidth = width;
		mHeight = height;
		getWindow().setLayout(width, height);
	}
}
