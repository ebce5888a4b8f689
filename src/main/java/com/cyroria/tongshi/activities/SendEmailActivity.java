package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Friends;
import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.httptask.SendMessageHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.views.NoDoubleClickListener;
import com.milelix.tongshi.R;

/**
 * Writes a private message to a friend. The recipient comes from the int extra "targetUid", or,
 * for a reply, from the Message in "TargetData": the other party of that message, whose id goes
 * out as the reference. A sent message is stored and returned as result 9904 with the extra "msg";
 * result 9903 means the friendship is gone.
 */
public class SendEmailActivity extends BaseActivity {

	/** The server's answer when the recipient is no longer a friend. */
	private static final int ERROR_NOT_FRIEND = -5040;

	private int mTargetUid;
	private Message mTargetData;
	private EditText mSubject;
	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_email);
		setHomeBackEnable(true);

		mTargetData = (Message) getIntent().getSerializableExtra("TargetData");
		mSubject = (EditText) findViewById(R.id.et_email_subject);
		mContent = (EditText) findViewById(R.id.et_email_content);
		// A reply goes to the other party of the message, by the same rule as EmailDetailActivity.
		if (mTargetData != null) {
			setTitle("回复私信");
			if (UserInfoManager.getUid() == mTargetData.getSender()) {
				mTargetUid = mTargetData.getReceiver();
			} else {
				mTargetUid = mTargetData.getSender();
			}
			String subject = mTargetData.getSubject();
			if (!TextUtils.isEmpty(subject)) {
				mSubject.setText(subject.startsWith("回复：") ? subject : "回复：" + subject);
			}
		} else {
			setTitle("写私信");
			mTargetUid = getIntent().getIntExtra("targetUid", 0);
		}

		TextView tvReceiver = (TextView) findViewById(R.id.tv_email_receiver);
		tvReceiver.setText("收件人：" + getTargetName());

		setRightTextView(R.string.send, new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				String content = mContent.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					sendMessage(mSubject.getText().toString().trim(), content);
				}
			}
		});
		setRightButtonOrTextViewEnable(false);
		mContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setRightButtonOrTextViewEnable(s.toString().trim().length() > 0);
			}
		});
	}

	/**
	 * "nickname · group" from the local user table, else the nickname from the friend list, else
	 * "".
	 */
	private String getTargetName() {
		UserInfo userInfo = DatabaseManager.getUserInfoDao().load((long) mTargetUid);
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.getGroupName())) {
				return userInfo.getNickname() + " · " + userInfo.getGroupName();
			}
			return userInfo.getNickname();
		}
		Friends friend = DatabaseManager.getFriendsDao().load((long) mTargetUid);
		return friend != null ? friend.getNickname() : "";
	}

	private void sendMessage(String subject, String content) {
		SendMessageHttpTask task = new SendMessageHttpTask() {

			@Override
			public void onSuccess(SendMessageHttpTask task) {
				// Stored like a fetched message, tagged with the current user, so the thread
				// shows it when it loads from the database.
				Message msg = task.getRspMessage();
				msg.setUserId(UserInfoManager.getUid());
				MessageDao messageDao = DatabaseManager.getMessageDao();
				if (messageDao != null) {
					messageDao.insertOrReplace(msg);
				}
				ToastUtil.showToast("发送成功");
				Intent data = new Intent();
				data.putExtra("msg", msg);
				setResult(9904, data);
				finish();
			}

			@Override
			public void onError(SendMessageHttpTask task, int errorCode, String errorDesc) {
				super.onError(task, errorCode, errorDesc);
				if (errorCode == ERROR_NOT_FRIEND) {
					ToastUtil.showToast(errorDesc);
					setResult(9903);
					finish();
				} else if (errorCode > 7 || errorCode <= 0) {
					DialogUtil dialogUtil = new DialogUtil();
					dialogUtil.ShowConfirmDialog(SendEmailActivity.this, errorDesc);
				}
			}
		};
		task.setReqTargetUid(mTargetUid).setReqSubject(subject).setReqMessage(content);
		if (mTargetData != null) {
			task.setReqRefMessageid(mTargetData.getMessageId());
		}
		task.execute();
	}
}
