/*
 * Lets the signed-in user switch three kinds of push notice on or off, stored as bits of one
 * integer push flag on their user record: 0x1 comments, 0x2 private messages, 0x4 daily hot posts.
 * onCreate masks the stored flag into three fields, sets each switch from its field, and then each
 * init method registers a listener. That listener rebuilds the whole flag by OR-ing the three
 * fields and sends it with ModifyUserInfoHttpTask. Switching on sends at once, while switching off
 * first asks for confirmation in a dialog. When a request succeeds, the returned user record is
 * written back to the local database.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.httptask.ModifyUserInfoHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;
import com.zcw.togglebutton.ToggleButton;

public class SettingPushNoticeActivity extends BaseActivity {
    ToggleButton mTbCommentPush, mTbEmailPush, mTbHotPush;
    TextView mTvCommentPush, mTvEmailPush, mTvHotPush;
	/**
	 * Each field keeps its bit in its own position rather than shifting it down: mCommentFlag is 0
	 * or 1, mMessageFlag is 0 or 2, and mHotFlag is 0 or 4. OR-ing the three therefore gives the
	 * push flag directly.
	 */
	int mCommentFlag, mMessageFlag, mHotFlag;
	/**
	 * Holds the flag last composed for sending, and is rebuilt from the three fields before every
	 * request.
	 */
	int mSendFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_push_notice);

		setTitle("新消息通知");
		setHomeBackEnable(true);

		mTvCommentPush = (TextView) findViewById(R.id.tv_comment_push);
		mTbCommentPush = (ToggleButton) findViewById(R.id.tb_comment_push);

		mTvEmailPush = (TextView) findViewById(R.id.tv_email_push);
		mTbEmailPush = (ToggleButton) findViewById(R.id.tb_email_push);

		mTvHotPush = (TextView) findViewById(R.id.tv_hot_push);
		mTbHotPush = (ToggleButton) findViewById(R.id.tb_hot_push);
		UserInfo mUserInfo = UserInfoManager.getUserInfoById(UserInfoManager.getUid());
		// Example: a stored flag of 5 (binary 101) gives comment 1, message 0 and hot 4, so the
		// comment and hot switches start on.
		mCommentFlag = mUserInfo.getPushFlag() & 0x1;
		mMessageFlag = mUserInfo.getPushFlag() & 0x2;
		mHotFlag = mUserInfo.getPushFlag() & 0x4;

		// Each init method sets its switch before registering the change listener, so setting the
		// starting state cannot send a request.
		initCommentToggleOff();
		initEmailToggleOff();
		initHotToggleOff();
		initEvent();
	}

	private void initEvent() {
		//左上角返回键
		setLeftImageButton(R.drawable.icon_top_left_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingPushNoticeActivity.this.finish();
			}
		});
	}


	/**
	 * Shows mCommentFlag on the comment switch, then handles its changes as described for the
	 * whole screen.
	 */
	public void initCommentToggleOff(){
		if(mCommentFlag != 0){
			mTbCommentPush.setToggleOn();
		}
		else{
			mTbCommentPush.setToggleOff();
		}
		mTbCommentPush.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// A new task is built for every change. Its onSuccess stores the returned user
				// record and skips a null one, so the local copy follows what the server accepted.
				ModifyUserInfoHttpTask task = new ModifyUserInfoHttpTask() {
					@Override
					public void onSuccess (ModifyUserInfoHttpTask task) {
						if(task.getRspUserInfo()!=null) {
							DatabaseManager.getUserInfoDao().insertOrReplace(task.getRspUserInfo());
						}
					}
				};

				if (on) {
					mCommentFlag = 1;
					// Example: with message and hot on (2 and 4), switching comments on sends
					// 1|2|4 = 7.
					mSendFlag = mCommentFlag | mMessageFlag | mHotFlag;
					task.setReqPushFlag(mSendFlag).execute();

				} else {
					String msg = "关闭评论通知后，你将不会收到回复、点赞的提醒，很可能错过与其他用户的互动，不建议你关闭本提醒。";
					// The dialog cannot be cancelled, so the user must press a button. Cancel only
					// turns the switch back on and leaves mCommentFlag as it was, while confirm
					// clears the bit and sends.
					new AlertDialog.Builder(SettingPushNoticeActivity.this).setCancelable(false)
							.setTitle("重要提示").setMessage(msg)
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mTbCommentPush.setToggleOn();
									dialog.dismiss();
								}
							}).setPositiveButton("确认关闭", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mCommentFlag = 0;
									// Example: from 7, confirming gives 0|2|4 = 6.
									mSendFlag = mCommentFlag | mMessageFlag | mHotFlag;
									task.setReqPushFlag(mSendFlag).execute();
									dialog.dismiss();
								}
							}).show();
				}
			}
		});
	}

	/**
	 * Same flow as the comment switch, but for the 0x2 private-message bit.
	 */
	public void initEmailToggleOff(){
		if(mMessageFlag != 0){
			mTbEmailPush.setToggleOn();
		}
		else{
			mTbEmailPush.setToggleOff();
		}
		mTbEmailPush.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				ModifyUserInfoHttpTask task = new ModifyUserInfoHttpTask() {
					@Override
					public void onSuccess (ModifyUserInfoHttpTask task) {
						if(task.getRspUserInfo()!=null) {
							DatabaseManager.getUserInfoDao().insertOrReplace(task.getRspUserInfo());
						}
					}
				};

				if (on) {
					// This must be 2, not 1, so the bit stays in its own position when the flags
					// are OR-ed.
					mMessageFlag = 2;
					mSendFlag = mCommentFlag | mMessageFlag | mHotFlag;
					task.setReqPushFlag(mSendFlag).execute();

				} else {
					String msg = "关闭私信通知后，你将不会收到新的私信请求、新的信笺通知，不建议你关闭本提醒。";
					new AlertDialog.Builder(SettingPushNoticeActivity.this).setCancelable(false)
							.setTitle("重要提示").setMessage(msg)
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mTbEmailPush.setToggleOn();
									dialog.dismiss();
								}
							}).setPositiveButton("确认关闭", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mMessageFlag = 0;
									mSendFlag = mCommentFlag | mMessageFlag | mHotFlag;
									task.setReqPushFlag(mSendFlag).execute();
									dialog.dismiss();
								}
							}).show();
				}
			}
		});
	}

	/**
	 * Same flow as the comment switch, but for the 0x4 daily-hot bit.
	 */
	public void initHotToggleOff(){
		if(mHotFlag != 0){
			mTbHotPush.setToggleOn();
		}
		else{
			mTbHotPush.setToggleOff();
		}
		mTbHotPush.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				ModifyUserInfoHttpTask task = new ModifyUserInfoHttpTask() {
					@Override
					public void onSuccess (ModifyUserInfoHttpTask task) {
						if(task.getRspUserInfo()!=null) {
							DatabaseManager.getUserInfoDao().insertOrReplace(task.getRspUserInfo());
						}
					}
				};

				if (on) {
					// This must be 4 so the OR sets the third bit. For example, 1|0|4 = 5.
					mHotFlag = 4;
					mSendFlag = mCommentFlag | mMessageFlag | mHotFlag;
					task.setReqPushFlag(mSendFlag).execute();

				} else {
					String msg = "关闭每日热点通知后，你将不会收到热帖通知。";
					new AlertDialog.Builder(SettingPushNoticeActivity.this).setCancelable(false)
							.setTitle("重要提示").setMessage(msg)
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mTbHotPush.setToggleOn();
									dialog.dismiss();
								}
							}).setPositiveButton("确认关闭", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mHotFlag = 0;
									mSendFlag = mCommentFlag | mMessageFlag | mHotFlag;
									task.setReqPushFlag(mSendFlag).execute();
									dialog.dismiss();
								}
							}).show();
				}
			}
		});
	}
}
