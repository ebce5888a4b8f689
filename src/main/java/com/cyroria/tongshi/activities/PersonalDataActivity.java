/*
 * Shows another user's profile from the UserInfo passed in the intent and lets the viewer message
 * or report them. onCreate reads the extras, finds the views, fills avatar, name, background and
 * verification info, then wires the buttons, so initUserInfo must run before initData. Sending a
 * message checks the local friends table to choose between a friend request and a direct message.
 * Reporting picks a reason from a dialog and sends it with ReportExtHttpTask.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Friends;
import com.cyroria.tongshi.entity.FriendsDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.httptask.ReportExtHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

/**
 * @class PersonalDataActivity.java
 * @description 用户信息
 */
public class PersonalDataActivity extends BaseActivity {

	private ImageView ivUserHeadBg;
	private ImageView btnBack;
	private CircleImageView ivAvatar;
	private TextView tvNickName;
	private TextView tvReport;
	private TextView tvSendMessage;
	private LinearLayout llVerifyLayout;
	private TextView tvVerifyInfo;
	private long mTargetUid;
	private TextView tvUserPost;
	private TextView tvUserComment;
	private UserInfo mCurrentUserInfo;
	/**
	 * Optional post id from the intent; it may be null and is passed on unchanged to the
	 * add-friend screen.
	 */
	private String mPostId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_porfile);
		getActionBar().hide();
		initUserInfo();
		initViewByIds();
		initData();
		initEvent();
	}

	private void initUserInfo() {
		setHomeBackEnable(true);
		mCurrentUserInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		if (mCurrentUserInfo != null) {
			mTargetUid = mCurrentUserInfo.getUid();
			mPostId = getIntent().getStringExtra("postId");
			if (mPostId == null) {
			}
		}
	}

	private void initViewByIds() {
		ivUserHeadBg = (ImageView) findViewById(R.id.iv_user_head_bg);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
		tvNickName = (TextView) findViewById(R.id.tv_nick_name);
		tvUserPost = (TextView) findViewById(R.id.tv_user_post);
		tvUserComment = (TextView) findViewById(R.id.tv_user_comment);
		tvSendMessage = (TextView) findViewById(R.id.tv_send_message);
		tvReport = (TextView) findViewById(R.id.tv_report);

		llVerifyLayout = (LinearLayout) findViewById(R.id.ll_verify_layout);
		tvVerifyInfo = (TextView) findViewById(R.id.tv_verify_info);
	}

	private void initData() {
		UIUtils.setAvatarImage(mCurrentUserInfo, ivAvatar);
		UIUtils.setNickNameAndCompany(mCurrentUserInfo, null, tvNickName);
		UIUtils.setAvatarBackGroundImage(mCurrentUserInfo, ivUserHeadBg);

		// Verified users get the verification line; for others the whole block is removed from
		// layout.
		if (mCurrentUserInfo.getVerified()) {
			llVerifyLayout.setVisibility(View.VISIBLE);
			tvVerifyInfo.setText(mCurrentUserInfo.getVerifyInfo());
		} else {
			llVerifyLayout.setVisibility(View.GONE);

		}

	}

	private void initEvent() {
		// Both entries are hidden, though their listeners are still attached below. Each would
		// open the same screen, told apart only by the action Post or Comment.
		tvUserPost.setVisibility(View.GONE);
		tvUserComment.setVisibility(View.GONE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalDataActivity.this.finish();
			}
		});
		tvUserPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalDataActivity.this, UserPostAndCommentActivity.class);
				intent.putExtra("userInfo", PersonalDataActivity.this.mCurrentUserInfo);
				intent.setAction("Post");
				PersonalDataActivity.this.startActivity(intent);
			}
		});

		tvUserComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalDataActivity.this, UserPostAndCommentActivity.class);
				intent.putExtra("userInfo", PersonalDataActivity.this.mCurrentUserInfo);
				intent.setAction("Comment");
				PersonalDataActivity.this.startActivity(intent);
			}
		});

		// The uid is narrowed to int before it is compared with the logged-in uid. On one's own
		// profile the button becomes INVISIBLE, which, unlike GONE, keeps its space in the layout.
		if (mCurrentUserInfo.getUid().intValue() == UserInfoManager.getUid()) {
			tvSendMessage.setVisibility(View.INVISIBLE);
		} else {
			tvSendMessage.setVisibility(View.VISIBLE);
		}

		tvSendMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PersonalDataActivity.this.mCurrentUserInfo != null) {
					FriendsDao friendsDao = DatabaseManager.getFriendsDao();
					Friends friend = friendsDao.load(mCurrentUserInfo.getUid());

					// No row, or a row with isFriend 0, leads to the add-friend screen with the
					// user and post id; any other value opens SendEmailActivity with just the uid.
					if (friend == null || friend.getIsFriend() == 0) {
						Intent intent = new Intent(PersonalDataActivity.this, AddFriendActivity.class);
						intent.putExtra("targetUserInfo", PersonalDataActivity.this.mCurrentUserInfo);
						intent.putExtra("key_post_id", PersonalDataActivity.this.mPostId);
						startActivity(intent);
					} else {
						Intent intent = new Intent(PersonalDataActivity.this, SendEmailActivity.class);
						intent.putExtra("targetUid", friend.getUid().intValue());
						startActivity(intent);
					}
				}
			}
		});

		tvReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// target type 2: the reported target is a user
				reportUser("" + mCurrentUserInfo.getUid(), 2);

			}
		});
	}

	/**
	 * Shows four reasons and, when one is picked, sends id, target type and reason in one request.
	 * A success toast is shown, while failures get only the task's default handling.
	 */
	void reportUser(final String id, final int reportTargetType) {
		new AlertDialog.Builder(this).setItems(new String[] { "该用户冒充我", "该用户冒充我的朋友", "该用户发表不当言论", "该用户滥用APP功能"  },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// map the chosen item to its report reason code
						int type = -1;
						// For example, the second item (which 1) sends reason 106; type stays -1
						// only for an index outside 0 to 3, and then nothing is sent.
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
							}.setReqTargetId(id).setReqTargetType(reportTargetType).setReqReason(type).execute();
						}
					}
				}).show();
	}

}
