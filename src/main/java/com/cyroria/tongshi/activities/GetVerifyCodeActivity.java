/*
 * Drives the step where a user proves ownership of a work address, either by typing a
 * six-character code sent to it or, when the domain allows it, by mailing a given code to a given
 * address and waiting for review. onCreate reads the domain, address and record id from
 * UserInfoManager, wires the views and starts a countdown that reveals the resend and mail
 * options. Both paths end in submitVerifyCode, whose success goes to handleResult to store the
 * returned domain, users and uid set and to route onward. The "hasSendEmail" preference keeps the
 * mail-pending state across launches; onResume uses it to poll the record, and once state 5
 * arrives, login() signs in again and picks the next screen.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.OpenGroup;
import com.cyroria.tongshi.entity.OpenGroupDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.CancelDomainVerifyHttpTask;
import com.cyroria.tongshi.httptask.GetDomainVerifyDataHttpTask;
import com.cyroria.tongshi.httptask.GetDomainVerifyRecordHttpTask;
import com.cyroria.tongshi.httptask.GetVerifyCodeHttpTask;
import com.cyroria.tongshi.httptask.LoginHttpTask;
import com.cyroria.tongshi.httptask.SubmitDomainVerifyHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.SectionManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.TimeCountUtil;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.DomainVerifyData;
import com.milelix.tongshi.entity.DomainVerifyRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 获取验证码界面
 */
public class GetVerifyCodeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Passed to submitVerifyCode to pick the request: 1 submits the typed code with verify method
	 * 1, and 2 submits the fetched record id with verify method 2.
	 */
	public static final int GET_VERIFY_CODE_TYPE = 1;
	public static final int SEND_EMAIL_TYPE = 2;

	/** 后退按钮 */
	private ImageView btnBack;
	/** 验证码输入框 */
	private EditText etVerify;
	/** 右上角取消按钮 */
	private TextView tvCancel;
	/** 团队名 */
	private TextView tvGroup;
	/** 剩余时间 */
	private TextView tvLeftTime;
	/** 未收到验证码 */
	private TextView tvGetNocode;
	/** 登录邮箱 */
	private TextView tvCompany;
	/** 重新发送 */
	private TextView tvSendVerifyAgain;
	/** 倒计时时间 */
	private TextView tvTimer;
	/** 动态验证码内容 */
	private TextView tvCode;
	/** 配置邮箱内容 */
	private TextView tvEmail;
	/** 点击确定后提示内容 */
	private TextView tvRemaind;
	/** 确定 */
	private Button btnConfirm;
	/** 已发送验证邮件 */
	private Button btnHassend;
	/** 下部布局 */
	private LinearLayout llBottom;
	/** 定时器布局 */
	private LinearLayout llTimer;
	/** 父布局 */
	private LinearLayout llParent;
	/** 重新发验证 */
	private LinearLayout llSendAgain;
	/** 邮箱 */
	String mMail;
	/** 当前域名 */
	Domain mDomain;
	/** 记录ID */
	int mRecordId;
	/** 是否支持配置 */
	boolean sendEmailValiable;
	/** 是否从startActivity过来 */
	boolean fromStartActivity;
	/** 记录 */
	private DomainVerifyRecord mRecord;
	/** 配置邮箱的数据 */
	private DomainVerifyData mData;
	/** 是否发送了邮件 */
	boolean hasSendEmail = false;

	/**
	 * The fields must be filled before initData runs, because it reads mDomain, fromStartActivity
	 * and hasSendEmail. initViews must come before initEvent so the listeners attach to views that
	 * already exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_verify_code);
		getActionBar().hide();
		
		// initData calls methods on mDomain without a null check, so the domain must already be
		// stored in UserInfoManager when this screen opens.
		mDomain = UserInfoManager.getDomain();
		mMail = UserInfoManager.getLoginEmail();
		mRecordId = UserInfoManager.getRecordid();
		fromStartActivity = getIntent().getBooleanExtra("fromStartActivity",
				false);
		// Read from preferences so that a mail submission made in an earlier run reopens this
		// screen in its waiting state.
		hasSendEmail = PrefUtils.getBoolean("hasSendEmail", false,
				this);

		initViews();
		initEvent();
		initData();
	}

	private void initViews() {
		btnBack = (ImageView) findViewById(R.id.aty_get_verify_btn_back);
		etVerify = (EditText) findViewById(R.id.et_verify);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvGroup = (TextView) findViewById(R.id.tv_group);
		tvLeftTime = (TextView) findViewById(R.id.tv_left_time);
		tvGetNocode = (TextView) findViewById(R.id.tv_get_nocode);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		tvSendVerifyAgain = (TextView) findViewById(R.id.tv_send_verify_again);
		tvTimer = (TextView) findViewById(R.id.tv_timer);
		tvCode = (TextView) findViewById(R.id.tv_code);
		tvEmail = (TextView) findViewById(R.id.tv_email);
		tvRemaind = (TextView) findViewById(R.id.tv_remaind);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnHassend = (Button) findViewById(R.id.btn_hassend);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		llTimer = (LinearLayout) findViewById(R.id.ll_timer);
		llParent = (LinearLayout) findViewById(R.id.ll_parent);
		llSendAgain = (LinearLayout) findViewById(R.id.ll_send_again);
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
		tvSendVerifyAgain.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		llParent.setOnClickListener(this);
		btnHassend.setOnClickListener(this);
		tvCode.setOnClickListener(this);
		tvEmail.setOnClickListener(this);
		tvCancel.setOnClickListener(this);

	}

	private void initData() {
		// Bit 2 of the verify method marks mail verification. For example, a value of 3 (binary
		// 11) enables it and 1 does not. The flag controls the bottom mail panel and the config
		// fetch.
		if ((mDomain.getVerifyMethod() & 2) != 0) {
			sendEmailValiable = true;
		} else {
			sendEmailValiable = false;
		}
		// Only when reopened from the start flow with a mail already submitted: the countdown row
		// is skipped, the resend and mail panels show at once, swipe-back is disabled, and the
		// layout switches to waiting.
		if (fromStartActivity && hasSendEmail) {
			setSwipeBackEnable(false);
			llTimer.setVisibility(View.GONE);
			llSendAgain.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.VISIBLE);
			sendHasVerify();
		}
		tvCompany.setText(mMail);

		// Called now in case mData is already present. It is called again when the config request
		// returns.
		settvExplainText();

		// 设置当焦点失去时，收起键盘
		etVerify.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							etVerify.getWindowToken(), 0);
				}

			}
		});
		// 当验证码为6位时，改变确定按钮的颜色
		etVerify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Confirm is enabled only while the text is exactly six characters long. Typing a
				// seventh character or deleting one disables it again.
				if (s.length() == 6) {
					btnConfirm.setClickable(true);
					btnConfirm.setEnabled(true);
					btnConfirm
							.setBackgroundResource(R.drawable.selector_button_blue_small);
				} else {
					btnConfirm.setClickable(false);
					btnConfirm.setEnabled(false);
					btnConfirm
							.setBackgroundResource(R.drawable.shape_circular_button_half_blue);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 秒计时
		TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000, 60,
				tvTimer, 2);
		timeCountUtil.start();
		// When the countdown ends, the timer row gives way to the resend link. The mail panel
		// appears only if the domain supports mail verification.
		timeCountUtil.setTimeFinishListener(new TimeCountUtil.OnTimeFinished() {

			@Override
			public void OnTimeFinished() {
				llTimer.setVisibility(View.GONE);
				llSendAgain.setVisibility(View.VISIBLE);
				if (sendEmailValiable) {
					llBottom.setVisibility(View.VISIBLE);
				} else {
					llBottom.setVisibility(View.GONE);
				}
			}
		});
		// Fetches the code and target address for mail verification (method 2). The returned
		// record is what submitVerifyCode type 2 needs; until it arrives, that path does nothing.
		if (sendEmailValiable) {

			// 获取配置邮箱到数据
			new GetDomainVerifyDataHttpTask() {

				@Override
				public void onSuccess(GetDomainVerifyDataHttpTask task) {
					mRecord = task.getRecord();
					mData = task.getData();
					settvExplainText();
				}
			}.setReqDomainid(mDomain.getDomainId().intValue())
					.setReqVerifyMethod(2).execute();
		}
	}

	/**
	 * Fills the two copyable fields from the fetched parameters, index 0 as the code and index 1
	 * as the address. Before the fetch returns, mData is null and nothing changes.
	 */
	public void settvExplainText() {
		if (mData != null) {
			tvCode.setText(mData.parameters.get(0));
			tvEmail.setText(mData.parameters.get(1));
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_confirm:
			submitVerifyCode(GET_VERIFY_CODE_TYPE);
			break;
		case R.id.aty_get_verify_btn_back:
			// Outside the start flow, leaving asks for confirmation because the code would have to
			// be sent again. From the start flow, it opens company selection without finishing
			// this screen.
			if (!fromStartActivity) {
				DialogUtil dialogUtil = new DialogUtil();
				dialogUtil.ShowChooseDialog(this, "返回后将需要重发验证码");
				dialogUtil
						.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {

							@Override
							public void OnPositiveButtonClicked() {
								scrollToFinishActivity();
							}
						});
			} else {
				Intent intent = new Intent(this, ChooseCompanyActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_cancel:
			showCancelDialog();
			break;
		case R.id.tv_send_verify_again:
			sendVerifyAgain();
			break;
		case R.id.tv_code:
			// Tapping the code or the address copies its shown text so the user can paste it into
			// a mail.
			ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(tvCode.getText().toString());
			ToastUtil.showToast("已复制到剪切板");
			break;
		case R.id.tv_email:
			ClipboardManager copy1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			copy1.setText(tvEmail.getText().toString());
			ToastUtil.showToast("已复制到剪切板");
			break;
		// Submits the mail path, which only proceeds once mRecord has been fetched.
		case R.id.btn_hassend:
			submitVerifyCode(SEND_EMAIL_TYPE);
		default:
			break;
		}
	}

	/**
	 * Continuing just closes the dialog. Cancelling calls cancelSendEmailCheck, which leaves this
	 * screen.
	 */
	private void showCancelDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("你提交的邮件验证将在2-20分钟内审核\n是否确认取消验证?")
				.setPositiveButton("继续验证",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消验证",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								cancelSendEmailCheck();
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 取消邮箱验证
	 */
	private void cancelSendEmailCheck() {
		// A zero record id means there is nothing to cancel, so no request is sent. The local id
		// is still reset and the user is sent to company selection either way.
		int recordid = UserInfoManager.getRecordid();
		if (recordid != 0) {
			new CancelDomainVerifyHttpTask() {

				@Override
				public void onSuccess(CancelDomainVerifyHttpTask task) {
					ToastUtil.showToast("取消验证成功");
					// The preference is cleared only when the server confirms, so a failed cancel
					// leaves hasSendEmail set for the next launch.
					PrefUtils.putBoolean("hasSendEmail", false,
							GetVerifyCodeActivity.this);
				}
			}.setRecordId(recordid).execute();
		}
		// The reset happens right away, without waiting for the cancel response, and before
		// finishing so the next screen sees no pending record.
		UserInfoManager.setRecordid(0);

		Intent intent = new Intent(this, ChooseCompanyActivity.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Restarts a countdown on the resend link itself and requests a new code. The link becomes
	 * clickable again, in the blue colour, only when that countdown ends.
	 */
	private void sendVerifyAgain() {
		tvGetNocode.setText("收到验证码大约需要");
		TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000, 60,
				tvSendVerifyAgain, 2);
		timeCountUtil.start();
		timeCountUtil.setTimeFinishListener(new TimeCountUtil.OnTimeFinished() {
			@Override
			public void OnTimeFinished() {
				tvGetNocode.setText("没有收到验证码？试试");
				tvSendVerifyAgain.setText("重新发送");
				tvSendVerifyAgain.setClickable(true);
				tvSendVerifyAgain.setEnabled(true);
				tvSendVerifyAgain.setTextColor(getResources().getColor(
						R.color.blue_login));
			}
		});

		// 获取验证码重发
		new GetVerifyCodeHttpTask() {

			@Override
			public void onError(GetVerifyCodeHttpTask task, int code,
					String desc) {
				DialogUtil dialogUtil = new DialogUtil();
				dialogUtil.ShowConfirmDialog(GetVerifyCodeActivity.this, desc);
			}

			@Override
			public void onSuccess(GetVerifyCodeHttpTask task) {
				ToastUtil.showToast("验证码已发送");
				// The new record id replaces the one read from UserInfoManager, so the next code
				// submission refers to the latest request. UserInfoManager itself is not updated
				// here.
				mRecordId = task.getRecordid();
			}
		}.setMail(mMail).execute();
	}

	/**
	 * 输入验证码后提交审核
	 * 
	 * @param type
	 *            验证方式（1：验证码，2：邮箱）
	 */
	private void submitVerifyCode(final int type) {
		// Builds the submit payload. For type 1 the parameters are record id, address and typed
		// code in that order, e.g. ["42", mMail, "123456"]. For type 2 the only parameter is the
		// record id from the config fetch.
		DomainVerifyData data = new DomainVerifyData();
		List<String> parameters = new ArrayList<String>();
		data.domainid = mDomain.getDomainId().intValue();
		if (type == GET_VERIFY_CODE_TYPE) {
			data.verifymethod = 1;
			String verifyCode = etVerify.getText().toString();
			parameters.add(mRecordId + "");
			parameters.add(mMail);
			parameters.add(verifyCode);
		} else if (type == SEND_EMAIL_TYPE) {
			// Without the record from GetDomainVerifyDataHttpTask there is nothing to submit, so
			// the tap is silently ignored.
			if (mRecord == null) {
				return;
			}
			data.verifymethod = 2;
			parameters.add(mRecord.recordid + "");
		}
		data.parameters = parameters;
		new SubmitDomainVerifyHttpTask() {

			@Override
			public void onError(SubmitDomainVerifyHttpTask task, int code,
					String desc) {
				super.onError(task, code, desc);
				ToastUtil.showToast(desc);
			}

			@Override
			public void onSuccess(SubmitDomainVerifyHttpTask task) {
				// After a successful mail submission the screen enters its waiting layout. The
				// flag is saved so that onResume and later launches poll the record.
				if (type == SEND_EMAIL_TYPE) {
					sendHasVerify();
					hasSendEmail = true;
					PrefUtils.putBoolean("hasSendEmail", true,
							GetVerifyCodeActivity.this);
				}
				GetVerifyCodeActivity.this.handleResult(task, GetVerifyCodeActivity.this);
			}
		}.setData(data).execute();
	}

	/**
	 * Switches to the waiting layout: the cancel text replaces the back arrow, and the review
	 * notice replaces the submit-mail button.
	 */
	private void sendHasVerify() {
		btnBack.setVisibility(View.GONE);
		tvCancel.setVisibility(View.VISIBLE);
		btnHassend.setVisibility(View.GONE);
		tvRemaind.setVisibility(View.VISIBLE);
	}
	/**
	 * Stores what the submit response returns and routes on the record state. The domain is saved
	 * only if it is present with a non-zero id. The user and the first associated account are
	 * written through the DAO when it exists. The response must carry a record, since its id and
	 * state are read directly.
	 */
	public void handleResult(final SubmitDomainVerifyHttpTask task,
			Activity activity) {
		DomainVerifyRecord record = task.getRecord();
		if (task.getDomain() != null && task.getDomain().getDomainId() != 0) {
			// 保存域名
			UserInfoManager.setDomain(task.getDomain());
		}
		UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
		UserInfo userInfo = task.getUserInfo();
		if (userInfoDao != null && userInfo != null) {
			// 保存用户信息
			userInfoDao.insertOrReplace(userInfo);
		}

		UserInfoManager.setRecordid(record.recordid);
		if (userInfo != null) {
			UserInfoManager.setNicknameLeftModifyTimes(userInfo
					.getModifyLeftTimes());
			UserInfoManager.setOpenid(userInfo.getOpenId());
			UserInfoManager.setUid(userInfo.getUid().intValue());
			UserInfoManager.setAccessToken(userInfo.getAccessToken());
		}
		// uid 集合
		ArrayList<UserInfo> rspAssAccounts = task.getRspAssAccounts();
		// The set holds at most two uids as strings: the user's and the first associated
		// account's. Any further associated accounts are not added.
		Set<String> uidSet = new HashSet<String>();
		if (userInfo != null) {
			uidSet.add(userInfo.getUid() + "");
		}
		if (rspAssAccounts != null && !rspAssAccounts.isEmpty()) {
			UserInfo userInfo2 = rspAssAccounts.get(0);
			uidSet.add(userInfo2.getUid() + "");
			if (userInfoDao != null) {
				userInfoDao.insertOrReplace(userInfo2);
			}
		}
		UserInfoManager.setsUidSet(uidSet);

		// On state 5 the next screen depends on the profile: home when a nickname exists, the
		// personal-info form (flagged as registering) when only a job title exists, otherwise
		// station selection. State 6 only shows a failure toast. Other states leave the user here.
		if (record.state == 5) {
			ToastUtil.showToast("验证成功");
			if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) {
				Intent intent = new Intent(activity, HomeActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (userInfo != null && !TextUtils.isEmpty(userInfo.getJobTitle())) {
				Intent intent = new Intent(activity,
						LoginPersonalInfoActivity.class);
				intent.putExtra("isRegistting", true);
				activity.startActivity(intent);
				activity.finish();
			} else {
				Intent intent = new Intent(activity, ChooseStationActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}

		}
		if (record.state == 3) {
		}

		if (record.state == 1) {
		}
		if (record.state == 6) {
			ToastUtil.showToast("验证不通过");
		}
	}

	/**
	 * Re-reads the flag because it may have changed while paused, e.g. after a cancellation. From
	 * the start flow, or with a mail pending, it polls the record so a review that finished in the
	 * background is noticed on return.
	 */
	@Override
	protected void onResume() {
		hasSendEmail = PrefUtils.getBoolean("hasSendEmail", false,
				this);
		if (fromStartActivity || hasSendEmail) {
			// 如果已经发送了邮件，重新请求记录
			getRecord();
		}
		showInputMethod();
		super.onResume();
	}

	@Override
	protected void onPause() {
		hideInputMethod();
		super.onPause();
	}

	/**
	 * Polls the stored record. State 5 triggers login(); state 6 shows the server's tips or a
	 * default message; other states do nothing. A zero id skips the request.
	 */
	public void getRecord() {
		final int recordId = UserInfoManager.getRecordid();
		if (recordId != 0) {
			new GetDomainVerifyRecordHttpTask() {

				@Override
				public void onError(GetDomainVerifyRecordHttpTask task,
						int code, String desc) {
					super.onError(task, code, desc);
				}

				@Override
				public void onSuccess(GetDomainVerifyRecordHttpTask task) {
					DomainVerifyRecord record = task.getRecord();
					switch (record.state) {
					case 5:

						// 邮箱验证通过
						login();
						break;
					case 6:
						// 邮箱验证失败
						DialogUtil dialogUtil = new DialogUtil();
						if (!TextUtils.isEmpty(record.tips)) {
							dialogUtil.ShowConfirmDialog(
									GetVerifyCodeActivity.this, record.tips);
						} else {
							dialogUtil.ShowConfirmDialog(
									GetVerifyCodeActivity.this, "验证未通过");
						}

						break;
					default:
						break;
					}
				}
			}.setRecordid(recordId).execute();
		}
	}

	/**
	 * 登录，用在邮箱验证后跳转
	 */
	private void login() {
		// Signs in again after mail verification passes. An error shows a dialog only for codes of
		// zero or below. On success, a missing domain or a zero domain id just finishes this
		// screen; otherwise the domain, token and uid are saved before the groups and the profile
		// are handled.
		new LoginHttpTask() {

			@Override
			public void onError(LoginHttpTask task, int code, String desc) {
				super.onError(task, code, desc);

				DialogUtil dialogUtil = new DialogUtil();
				if (code <= 0) {
					dialogUtil.ShowConfirmDialog(GetVerifyCodeActivity.this,
							desc);
				}
			}

			@Override
			public void onSuccess(LoginHttpTask task) {
				if (task.getRspDomain() == null
						|| task.getRspDomain().getDomainId() == 0) {
					GetVerifyCodeActivity.this.finish();
					return;
				}
				UserInfoManager.setDomain(task.getRspDomain());
				UserInfoManager.setAccessToken(task.getRspAtk());
				UserInfoManager.setUid(task.getRspUid());

				/*
				 * 保存人脉分组
				 */
				List<OpenGroup> openGroups = task.getRspOpendGroups();
				SectionManager.init();
				if (openGroups != null) {
					if (!openGroups.isEmpty()) {
						UserInfoManager.setOpenGroupid(openGroups.get(0)
								.getGroupId());
						UserInfoManager.setOpenGroupName(openGroups.get(0)
								.getGroupName());
					}
					// Stored groups are cleared and then replaced in one transaction, so no group
					// from an earlier login remains. A null list leaves them untouched, while a
					// non-empty one also sets its first group as the current one.
					OpenGroupDao openGroupDao = DatabaseManager
							.getOpenGroupDao();
					openGroupDao.deleteAll();
					openGroupDao.insertOrReplaceInTx(openGroups);
				}

				/*
				 * 保存个人信息，主要是nickname和openid
				 */
				UserInfo userInfo = task.getRspUserInfo();
				// Routing follows the same nickname, job title, station order as handleResult.
				// Without user info no navigation happens and the screen stays open.
				if (userInfo != null) {
					if (!TextUtils.isEmpty(userInfo.getNickname())) {
						// 进入主页面
						UserInfoManager.setOpenid(userInfo.getOpenId());
						UserInfoManager.setNickname(userInfo.getNickname());

						Intent intent = new Intent(GetVerifyCodeActivity.this,
								HomeActivity.class);
						startActivity(intent);
						GetVerifyCodeActivity.this.finish();
					} else if (!TextUtils.isEmpty(userInfo.getJobTitle())) {
						// 进入登录完善个人信息
						Intent intent = new Intent(GetVerifyCodeActivity.this,
								LoginPersonalInfoActivity.class);
						intent.putExtra("isRegistting", true);
						startActivity(intent);
						GetVerifyCodeActivity.this.finish();
					} else {
						// 跳转到 岗位（教育经历、工作经历）完善页面
						Intent intent = new Intent(GetVerifyCodeActivity.this,
								ChooseStationActivity.class);
						startActivity(intent);
						GetVerifyCodeActivity.this.finish();
					}
				}

			}
		}.setReqRandKey("1").setReqCompanyCode("").execute();

	}

	/**
	 * 显示软键盘输入
	 */
	private void showInputMethod() {
		// Focus comes first so the keyboard targets the code field. This is paired with
		// hideInputMethod in onPause.
		etVerify.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etVerify, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 关闭软键盘
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etVerify.getWindowToken(), 0);
	}

	/**
	 * Back is consumed (returns true) in every branch. With a mail pending it offers cancellation;
	 * otherwise it mirrors the back arrow. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hasSendEmail) {
				showCancelDialog();
			} else {
				if (!fromStartActivity) {
					DialogUtil dialogUtil = new DialogUtil();
					dialogUtil.ShowChooseDialog(this, "返回后将需要重发验证码");
					dialogUtil
							.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {

								@Override
								public void OnPositiveButtonClicked() {
									scrollToFinishActivity();
								}
							});
				} else {
					Intent intent = new Intent(this, ChooseCompanyActivity.class);
					startActivity(intent);
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
