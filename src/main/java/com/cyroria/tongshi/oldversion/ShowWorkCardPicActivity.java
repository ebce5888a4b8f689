/*
 * Shows a captured work-card photo stamped with the upload time, group and device text, uploads
 * it, submits it as a domain verification and follows the review result. onCreate takes the
 * picture path from the intent or from the stored work-card path, reads the persisted
 * "hasSubmitPic" flag and fills the labels, then setImageBitmap builds the stamped copy and saves
 * it to upLoadPicPath. Confirm runs upLoadPicture, initHttpUtils and uploadMethod; a good upload
 * stores the file id in mediaId and calls submitData, whose success persists the flag and hands
 * the task to handleResult. onResume polls the stored record through getRecord, logging in on
 * approval and clearing state on rejection. The preference flag and the record id and picture path
 * held by UserInfoManager carry this state across launches.
 */
package com.cyroria.tongshi.oldversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyroria.tongshi.activities.BaseActivity;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.LoginPersonalInfoActivity;
import com.cyroria.tongshi.activities.ChooseCompanyActivity;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.OpenGroup;
import com.cyroria.tongshi.entity.OpenGroupDao;
import com.cyroria.tongshi.entity.UploadImage;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.httptask.CancelDomainVerifyHttpTask;
import com.cyroria.tongshi.httptask.GetDomainVerifyRecordHttpTask;
import com.cyroria.tongshi.httptask.LoginHttpTask;
import com.cyroria.tongshi.httptask.SubmitDomainVerifyHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.SectionManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.Bimp;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.FileUtils;
import com.cyroria.tongshi.utils.FomatTimeUtil;
import com.cyroria.tongshi.utils.JsonUtil;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.utils.SystemUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.httpGlobal;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.DomainVerifyData;
import com.milelix.tongshi.entity.DomainVerifyRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowWorkCardPicActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivPic = null;
	private TextView tvCancel, tvCompany, tvTitle, tvDevice, tvGroup, tvTime, tvClose, tvUploadAgain;
	private Button btnConfirm;
	private View flPbLoading;
	private RelativeLayout rlShowPic, rlBottomBtn;
	/**
	 * mediaId is filled from the upload response and read by submitData. picPath is the source
	 * picture that clearData deletes.
	 */
	String mediaId, picPath;
	/**
	 * Holds the rotated, stamped bitmap; drawTextToBitmap reads and replaces it, so it must be set
	 * before that call.
	 */
	Bitmap cameraBitmap;
	Domain mDomain;
	/**
	 * Stays empty until setImageBitmap saves the stamped copy; upLoadPicture ignores an empty
	 * path, so confirm does nothing without a picture.
	 */
	String upLoadPicPath = "";
	/**
	 * hasSubmitPic mirrors the "hasSubmitPic" preference; fromStartActivity comes from the intent
	 * and switches the screen to its read-only form.
	 */
	boolean hasSubmitPic, fromStartActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_showpic);

		getActionBar().hide();
		mDomain = UserInfoManager.getDomain();

		// Without an extra, the path saved after an earlier successful upload is reused, so a
		// relaunch can show the submitted picture.
		picPath = getIntent().getStringExtra("picPath");
		if (TextUtils.isEmpty(picPath)) {
			picPath = UserInfoManager.getWorkCardPicPath();
		}
		hasSubmitPic = PrefUtils.getBoolean("hasSubmitPic", false, ShowWorkCardPicActivity.this);
		ivPic = (ImageView) findViewById(R.id.iv_showpic);

		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDevice = (TextView) findViewById(R.id.tv_device);
		tvGroup = (TextView) findViewById(R.id.tv_group);
		tvTime = (TextView) findViewById(R.id.tv_uptime);
		tvClose = (TextView) findViewById(R.id.tv_close);
		tvUploadAgain = (TextView) findViewById(R.id.tv_upload_again);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		flPbLoading = findViewById(R.id.fl_pb_loading);
		rlShowPic = (RelativeLayout) findViewById(R.id.rl_show_pic);
		rlBottomBtn = (RelativeLayout) findViewById(R.id.rl_bottom_btn);

		// Submitted state shows the review-pending title and the text-message notice; otherwise
		// the user is asked to confirm the photo before submitting.
		if (hasSubmitPic) {
			tvTitle.setText(mDomain.getGroupName() + " 工卡审核中");
			tvCompany.setText("24小时内审核结果将由短信通知");
		} else {
			tvTitle.setText("请确认已把拇指盖在左上角");
			tvCompany.setText(mDomain.getGroupName() + " 工卡验证");
		}

		// These three labels must be filled before setImageBitmap runs at the end of onCreate,
		// because it reads their text back and stamps it on the photo.
		tvDevice.setText("设备号:" + SystemUtils.getDeviceId());

		tvGroup.setText(mDomain.getGroupName() + "社区 工卡验证");
		// The current time is passed to the formatter in seconds rather than milliseconds.
		tvTime.setText("上传时间:" + FomatTimeUtil.parseTime(System.currentTimeMillis() / 1000));

		fromStartActivity = getIntent().getBooleanExtra("fromStartActivity", false);

		// Opened from the start screen, the confirm and retake buttons are replaced by the close
		// label and swipe-back is turned off.
		if (fromStartActivity) {
			hideBottom();
			setSwipeBackEnable(false);
		}
		setImageBitmap();

		initEvent();
	}

	private void initEvent() {
		tvCancel.setOnClickListener(this);
		tvUploadAgain.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Once a picture may be on the server (opened from the start screen or already submitted),
		// cancelling also withdraws the record; before submission it only asks whether to leave.
		case R.id.tv_cancel:
			if (fromStartActivity) {
				showCancelDialog();
			} else {
				if (hasSubmitPic) {
					showCancelDialog();
				} else {
					showBackDialog();
				}
			}
			break;
		case R.id.tv_upload_again:
			// Retaking only finishes this screen, returning to whatever started it; nothing stored
			// is cleared.
			takePhotoAgain();
			break;
		case R.id.btn_confirm:
			// Uploads the stamped copy, not the original picPath.
			upLoadPicture(upLoadPicPath);
			break;
		default:
			break;
		}
	}

	/**
	 * Leaving from here touches no stored state; only the negative button closes the screen.
	 */
	private void showBackDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("你还未提交工卡\n是否确认取消验证?")
				.setPositiveButton("继续验证", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("取消验证", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						scrollToFinishActivity();
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The negative button withdraws the submitted verification through cancelPhotoCheck.
	 */
	private void showCancelDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("你提交的工卡验证将在24小时内审核\n是否确认取消验证?")
				.setPositiveButton("继续验证", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("取消验证", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelPhotoCheck();
						dialog.dismiss();
					}
				}).show();
	}

	private void cancelPhotoCheck() {
		int recordId = UserInfoManager.getRecordid();
		// A record id of 0 means nothing was recorded, so no server cancel is sent. Clearing and
		// navigation below run either way and do not wait for the request.
		if (recordId != 0) {
			new CancelDomainVerifyHttpTask() {
				@Override
				public void onSuccess(CancelDomainVerifyHttpTask task) {
					ToastUtil.showToast("取消验证成功");
				}
			}.setRecordId(recordId).execute();
		}
		clearData();

		Intent intent = new Intent(this, ChooseCompanyActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Resets the three values that mark a pending submission and deletes the source picture; the
	 * rejection path in getRecord uses it as well.
	 */
	private void clearData() {
		PrefUtils.putBoolean("hasSubmitPic", false, ShowWorkCardPicActivity.this);
		UserInfoManager.setRecordid(0);
		UserInfoManager.setWorkCardPicPath("");
		FileUtils.delFile(picPath);
	}

	private void takePhotoAgain() {
		finish();
	}

	private void hideBottom() {
		rlBottomBtn.setVisibility(View.GONE);
		tvClose.setVisibility(View.VISIBLE);
	}

	// 上传图片
	private void upLoadPicture(String picPath) {
		// With an empty path neither the loading view nor a request starts.
		if (!TextUtils.isEmpty(picPath)) {
			flPbLoading.setVisibility(View.VISIBLE);
			initHttpUtils(picPath);
		}
	}

	// 上传后的到返回值
	public void initHttpUtils(String picPath) {
		RequestParams params = new RequestParams();
		// Sent as a multipart POST: the file plus the openid, size limit and access token read
		// from UserInfoManager.
		params.addBodyParameter("userfile", new File(picPath), "image/png");
		params.addBodyParameter("openid", UserInfoManager.getOpenid());
		params.addBodyParameter("max_file_size", "8388608");
		params.addBodyParameter("access_token", UserInfoManager.getAccessToken());

		uploadMethod(params, TongshiApplication.UPLOAD_CARD_URL);

	}

	public void uploadMethod(RequestParams params, String Host) {
		// When the shared client is null, no request is sent and the loading view is hidden again.
		if (httpGlobal.httpUtils != null) {
			httpGlobal.httpUtils.send(HttpRequest.HttpMethod.POST, Host, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// An error_code of 0 marks a successful upload; any other code only hides the
					// loading view.
					UploadImage imageInfo = JsonUtil.parseJsonToBean(responseInfo.result, UploadImage.class);

					if (imageInfo.getError_code() == 0) {
						mediaId = imageInfo.getFile_id();
						LogUtils.e("fileid", mediaId);
						// Inside this callback picPath is the field, so the source picture path,
						// not the uploaded stamped copy, is stored as the work-card path.
						UserInfoManager.setWorkCardPicPath(picPath);
						// The size string is parsed as a float and truncated for the log, e.g.
						// "123.7" gives 123.
						int size = (int) Float.parseFloat(imageInfo.getFile_size());

						LogUtils.e("imageInfo.size=", size + "kb");
						LogUtils.e("send", "图片发送成功");
						// The loading view stays visible here; submitData's callbacks hide it.
						submitData();
					} else {
						flPbLoading.setVisibility(View.GONE);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					flPbLoading.setVisibility(View.GONE);
					ToastUtil.showToast("连接服务器失败");
				}
			});
		} else {
			flPbLoading.setVisibility(View.GONE);
		}

	}

	private void submitData() {
		DomainVerifyData verifyData = new DomainVerifyData();
		// The verification targets the stored domain, and its only parameter is the uploaded file
		// id as a string.
		verifyData.domainid = mDomain.getDomainId().intValue();
		verifyData.verifymethod = 4;// 工卡验证码为4
		List<String> list = new ArrayList<String>();
		list.add(mediaId + "");
		verifyData.parameters = list;

		new SubmitDomainVerifyHttpTask() {

			@Override
			public void onError(SubmitDomainVerifyHttpTask task, int error, String errorStr) {
				super.onError(task, error, errorStr);
				ToastUtil.showToast(errorStr);
				flPbLoading.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(SubmitDomainVerifyHttpTask task) {
				flPbLoading.setVisibility(View.GONE);
				hideBottom();
				hasSubmitPic = true;
				PrefUtils.putBoolean("hasSubmitPic", true, ShowWorkCardPicActivity.this);
				FileUtils.delFile(upLoadPicPath);
				tvTitle.setText(mDomain.getGroupName() + " 工卡审核中");
				tvCompany.setText("24小时内审核结果将由短信通知");
				handleResult(task, ShowWorkCardPicActivity.this);
			}

		}.setData(verifyData).execute();
	}

	/**
	 * Loads a scaled bitmap, rotates it by the degree Bimp reads when non-zero, copies it into
	 * cameraBitmap, stamps the label text, shows it stretched to the view and saves it under a
	 * millisecond timestamp name as upLoadPicPath.
	 */
	public void setImageBitmap() {
		if (!TextUtils.isEmpty(picPath)) {
			int degree = Bimp.readBitmapDegree(picPath);
			Bitmap bitmap = Bimp.getSmallBitmap(picPath);
			Matrix matrix = new Matrix();
			if (degree != 0) {
				// Bitmap rotate and effect.
				bitmap = Bimp.rotateBitmap(degree, bitmap);
				cameraBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} else {
				cameraBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			// Argument order is time, group, device; drawTextToBitmap draws them from the bottom
			// up in that order.
			cameraBitmap = drawTextToBitmap(tvTime.getText().toString(), tvGroup.getText().toString(), tvDevice.getText().toString());

			ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
			ivPic.setImageBitmap(cameraBitmap);
			upLoadPicPath = FileUtils.saveBmToTongshi(cameraBitmap, System.currentTimeMillis() + "");
		}
	}

	/**
	 * Each line is centred horizontally and placed above the previous one. Example: a 600x800
	 * bitmap and a 200-pixel-wide time text give x = 200 and y = 700; with text 40 pixels high the
	 * next y is (int)(700 - 60.5) = 639, then 578.
	 */
	public Bitmap drawTextToBitmap(String gText, String hText, String iText) {
		Resources resources = getResources();
		float scale = resources.getDisplayMetrics().density;
		// Requires cameraBitmap to be set; a missing config falls back to RGB_565 for the mutable
		// copy.
		android.graphics.Bitmap.Config bitmapConfig = cameraBitmap.getConfig();
		// set default bitmap config if none
		if (bitmapConfig == null) {
			bitmapConfig = android.graphics.Bitmap.Config.RGB_565;
		}

		// resource bitmaps are imutable,
		// so we need to convert it to mutable one
		cameraBitmap = cameraBitmap.copy(bitmapConfig, true);
		Canvas canvas = new Canvas(cameraBitmap);
		// new antialised Paint
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// text color - white
		paint.setColor(Color.WHITE);
		// Text size is converted from 18 dp to pixels so the stamp keeps its size across screen
		// densities.
		paint.setTextSize(ScreenUtils.dpToPx(getApplicationContext(), 18.0f));
		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setShadowLayer(2.0f,1.0f,2.0f,Color.GRAY);
		Rect bounds = new Rect();
		paint.getTextBounds(gText, 0, gText.length(), bounds);
		int x = (cameraBitmap.getWidth() - bounds.width()) / 2;
		int y = cameraBitmap.getHeight() - cameraBitmap.getHeight()/ 8;

		canvas.drawText(gText, x, y, paint);
		
		paint.getTextBounds(hText, 0, hText.length(), bounds);
		x = (cameraBitmap.getWidth() - bounds.width()) / 2;
		y = (int) (y - (bounds.height() * 1.5 + 0.5));
		canvas.drawText(hText, x, y, paint);
		
		paint.getTextBounds(iText, 0, iText.length(), bounds);
		x = (cameraBitmap.getWidth() - bounds.width()) / 2;
		y = (int) (y - (bounds.height() * 1.5 + 0.5));
		canvas.drawText(iText, x, y, paint);

		return cameraBitmap;
	}

	public void handleResult(SubmitDomainVerifyHttpTask task, Activity activity) {
		DomainVerifyRecord record = task.getRecord();
		// The stored domain is replaced only when the response carries a non-zero domain id.
		if (task.getDomain() != null && task.getDomain().getDomainId() != 0) {
			UserInfoManager.setDomain(task.getDomain());
		}
		UserInfo userInfo = task.getUserInfo();
		// The saved record id is what getRecord polls and cancelPhotoCheck withdraws.
		UserInfoManager.setRecordid(record.recordid);
		UserInfoManager.setNicknameLeftModifyTimes(userInfo.getModifyLeftTimes());
		UserInfoManager.setOpenid(userInfo.getOpenId());
		UserInfoManager.setUid(userInfo.getUid().intValue());
		UserInfoManager.setAccessToken(userInfo.getAccessToken());
		// The record state selects the outcome: verified opens home, or the personal-info screen
		// when no nickname is set; pending and failed show dialogs; in-progress shows a toast;
		// other states do nothing.
		if (record.state == 5) {// 已验证状态
			ToastUtil.showToast("验证成功");
			if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) {
				Intent intent = new Intent(activity, HomeActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				Intent intent = new Intent(activity, LoginPersonalInfoActivity.class);
				intent.putExtra("isRegistting", true);
				activity.startActivity(intent);
				activity.finish();
			}
		}
		if (record.state == 3) {// 待审核
			DialogUtil dialogUtil = new DialogUtil();
			dialogUtil.ShowConfirmDialog(ShowWorkCardPicActivity.this, "工卡审核中，审核结果将在24小时内由短信通知");
		}
		if (record.state == 1) {// 验证中
			ToastUtil.showToast("获取了相关参数");
		}
		if (record.state == 6) {// 验证未通过
			DialogUtil dialogUtil = new DialogUtil();
			dialogUtil.ShowConfirmDialog(ShowWorkCardPicActivity.this, record.tips);
		}
	}

	@Override
	protected void onResume() {
		// Re-read on every resume so a submission or a clearData call made since onCreate decides
		// whether to poll.
		hasSubmitPic = PrefUtils.getBoolean("hasSubmitPic", false, ShowWorkCardPicActivity.this);
		if (fromStartActivity || hasSubmitPic) {
			getRecord();
		}
		super.onResume();
	}

	public void getRecord() {
		int RecordId = UserInfoManager.getRecordid();
		// Polls only when a record id is stored. Verified leads to login; failed shows the server
		// tips or a default message, and confirming the dialog clears state and leaves. Other
		// states change nothing.
		if (RecordId != 0) {
			new GetDomainVerifyRecordHttpTask() {
				@Override
				public void onError(GetDomainVerifyRecordHttpTask task, int error, String errorStr) {
					super.onError(task, error, errorStr);
				}

				@Override
				public void onSuccess(GetDomainVerifyRecordHttpTask task) {
					DomainVerifyRecord record = task.getRecord();
					switch (record.state) {
					case 5:
						login();
						break;
					case 6:
						DialogUtil dialogUtil = new DialogUtil();
						if (!TextUtils.isEmpty(record.tips)) {
							dialogUtil.ShowConfirmDialog(ShowWorkCardPicActivity.this, record.tips);
						} else {
							dialogUtil.ShowConfirmDialog(ShowWorkCardPicActivity.this, "验证未通过");
						}
						dialogUtil.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {
							@Override
							public void OnPositiveButtonClicked() {
								clearData();
								// From the start screen the user goes to company selection;
								// otherwise the screen simply closes.
								if (fromStartActivity) {
									Intent intent = new Intent(ShowWorkCardPicActivity.this, ChooseCompanyActivity.class);
									startActivity(intent);
									finish();
								} else {
									scrollToFinishActivity();
								}
							}
						});
					default:
						break;
					}
				}
			}.setRecordid(RecordId).execute();
		}
	}

	/**
	 * Logs in again with a fixed random key and an empty company code to pick up the approved
	 * domain and a new session.
	 */
	private void login() {
		new LoginHttpTask() {
			@Override
			public void onError(LoginHttpTask task, int error, String errorStr) {
				super.onError(task, error, errorStr);
				DialogUtil dialogUtil = new DialogUtil();
				// A dialog appears only for error codes of 0 or below.
				if (error <= 0) {
					dialogUtil.ShowConfirmDialog(ShowWorkCardPicActivity.this, errorStr);
				}
			}

			@Override
			public void onSuccess(LoginHttpTask task) {
				// Without a valid domain in the reply the screen closes and nothing else is
				// stored.
				if (task.getRspDomain() != null && task.getRspDomain().getDomainId() != 0) {
					UserInfoManager.setDomain(task.getRspDomain());
				} else {
					finish();
					return;
				}
				UserInfoManager.setAccessToken(task.getRspAtk());
				UserInfoManager.setUid(task.getRspUid());
				List<OpenGroup> openGroups = task.getRspOpendGroups();
				SectionManager.init();
				if (openGroups != null && !openGroups.isEmpty()) {
					// The first returned group becomes the current open group.
					UserInfoManager.setOpenGroupid(openGroups.get(0).getGroupId());
					UserInfoManager.setOpenGroupName(openGroups.get(0).getGroupName());
					OpenGroupDao openGroupDao = DatabaseManager.getOpenGroupDao();
					// All rows are deleted first so the table holds only the groups in this reply.
					openGroupDao.deleteAll();
					openGroupDao.insertOrReplaceInTx(openGroups);
				}
				UserInfo userInfo = task.getRspUserInfo();
				// With no user info in the reply the session is stored but the screen stays open.
				if (userInfo != null) {
					if (!TextUtils.isEmpty(userInfo.getNickname())) {
						UserInfoManager.setOpenid(userInfo.getOpenId());
						UserInfoManager.setNickname(userInfo.getNickname());
						Intent intent = new Intent(ShowWorkCardPicActivity.this, HomeActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(ShowWorkCardPicActivity.this, LoginPersonalInfoActivity.class);
						intent.putExtra("isRegistting", true);
						startActivity(intent);
						finish();
					}
				}
			}
		}.setReqRandKey("1").setReqCompanyCode("").execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press sends the app to the home screen instead of finishing this one;
		// repeats and other keys return false without calling super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}
		return false;
	}

}
