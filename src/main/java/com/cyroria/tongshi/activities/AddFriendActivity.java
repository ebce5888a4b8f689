/*
 * Lets the user send a greeting request to another user. The target user, post id and a left-group
 * flag come from the intent, and the group name comes from UserInfoManager. onCreate checks these
 * inputs, then ties the top-bar send text to an AddFriendHttpTask. A TextWatcher keeps that send
 * text enabled only while the message field has text. The trimmed message is held in friendReq:
 * the watcher updates it and the send click reads it. On success a toast is shown and the screen
 * closes; some errors show a dialog that closes the screen when confirmed.
 */
package com.cyroria.tongshi.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.httptask.AddFriendHttpTask;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.InputMethodUtils;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.views.NoDoubleClickListener;
import com.milelix.tongshi.R;

public class AddFriendActivity extends BaseActivity implements EventListenerInterface{


	UserInfo mTargetUserInfo;
	String mPostid;
	String mCompanyName;
	/**
	 * Read from the intent with a default of false; decides whether the notice that the target
	 * left the group is shown.
	 */
	Boolean isLeft;
	EditText mFriendReq;
	TextView tvLeftGroup;
	/**
	 * Trimmed message sent with the request; it is refreshed only while the field is non-empty, so
	 * clearing the field keeps the last non-empty value.
	 */
	String friendReq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		mTargetUserInfo = (UserInfo) getIntent().getSerializableExtra("targetUserInfo");
		mPostid = getIntent().getStringExtra("key_post_id");
		isLeft = getIntent().getBooleanExtra("isLeft", false);
		mCompanyName = UserInfoManager.getDomain().getGroupName();
		setHomeBackEnable(true);
		// If any required input is missing, this logs which one and returns before views are
		// looked up or listeners attached, so the screen has no working send action.
		if (mPostid == null || mTargetUserInfo == null || mCompanyName == null) {
			if (mPostid == null) {
				LogUtils.d("mpostid is null");
			}
			if (mTargetUserInfo == null) {
				LogUtils.d("userinfo is null");
			}
			if (mCompanyName == null) {
				LogUtils.d("mcompanyName is null");
			}
			return;
		}
		mFriendReq = (EditText)findViewById(R.id.et_friend_req);
		tvLeftGroup = (TextView)findViewById(R.id.tv_left_group);
		  // Sets the starting enabled state of the send text from any text already in the field.
		  friendReq=mFriendReq.getText().toString().trim();
		if (TextUtils.isEmpty(friendReq)) {
		
			setRightButtonOrTextViewEnable(false);
		}else {
			setRightButtonOrTextViewEnable(true);
		}
	
		setRightTextView(R.string.topbar_right_send, new NoDoubleClickListener(){
			@Override
			public void onNoDoubleClick(View v) {
				// The request is sent only when getIsFriend returns 0; any other value makes the
				// click do nothing.
				if (mTargetUserInfo.getIsFriend() == 0) {
					//我不是他的好友
					new AddFriendHttpTask(){

						@Override
						public void onError(AddFriendHttpTask task, int errorCode, String errorDesc) {
							super.onError(task, errorCode, errorDesc);
							// A dialog appears only for codes outside 1 to 7 (for example 0, -1 or
							// 8); codes 1 to 7 get only the base onError handling.
							if(errorCode>7||errorCode<=0){
								DialogUtil dialogUtil = new DialogUtil();
								dialogUtil.ShowConfirmDialog(AddFriendActivity.this, errorDesc);
								dialogUtil.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {
									
									@Override
									public void OnPositiveButtonClicked() {
										AddFriendActivity.this.finish();
									}
								});
							}
							
						}

						@Override
						public void onSuccess(AddFriendHttpTask task) {
							Toast.makeText(AddFriendActivity.this, "私信请求发送成功！", Toast.LENGTH_LONG).show();
							AddFriendActivity.this.finish();
						}
						
					}.setReqPostId(mPostid).setReqMessage(friendReq).setReqTargetUid(mTargetUserInfo.getUid().intValue()).execute();
				}
			}

		});
		
		mFriendReq.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The enable check uses the untrimmed length, so a field of only spaces enables
				// sending, while friendReq is stored trimmed.
				if (s.toString().length() > 0) {
					setRightButtonOrTextViewEnable(true);
					  friendReq=mFriendReq.getText().toString().trim();
					  mRightTextView.setTextColor(getResources().getColor(R.color.white));
				} else {
					
					setRightButtonOrTextViewEnable(false);
				}
			}
		});
		
		TextView tvRemaind  = (TextView)findViewById(R.id.tv_remaind);
		String targetNickname = mTargetUserInfo.getNickname();
		// The prompt text, the left-group notice and the keyboard popup all depend on a non-empty
		// nickname; otherwise tvLeftGroup keeps its layout visibility.
		if (!TextUtils.isEmpty(targetNickname)) {
			if (!TextUtils.isEmpty(mTargetUserInfo.getGroupName())) {
				tvRemaind.setText("向" + mTargetUserInfo.getGroupName() + "的 " +targetNickname+" 打个招呼吧\r\n"+"对方回应后你可以发起私信");
			}else {
				tvRemaind.setText("向" + targetNickname + " 打个招呼吧\r\n"+"对方回应后你可以发起私信");
			}

			if (!isLeft) {
				tvLeftGroup.setVisibility(View.GONE);
			}else {
				tvLeftGroup.setText("[对方已从"+mCompanyName+"离职，但仍可以收到你的招呼]");
				tvLeftGroup.setVisibility(View.VISIBLE);
			}
			
			// Waits 500 ms before showing the keyboard on the message field, asking both
			// InputMethodUtils and InputMethodManager directly.
			UIThreadTask.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					InputMethodUtils.showSoftInput(AddFriendActivity.this, mFriendReq);
					InputMethodManager inputManager =
                         (InputMethodManager)mFriendReq.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.showSoftInput(mFriendReq, 0);
				}
			}, 500);
		}
	
	}

	@Override
	public void setLeftImageButton(int image, View.OnClickListener onClickListener) {
		super.setLeftImageButton(image, onClickListener);
		// After the base class sets up the left button, hides the soft keyboard using the message
		// field's window token.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mFriendReq.getWindowToken(), 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action_settings item is consumed by returning true; every other item goes to the
		// base handler.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	
}
