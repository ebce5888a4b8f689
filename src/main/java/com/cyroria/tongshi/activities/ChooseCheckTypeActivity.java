/*
 * Collects a work email for verifying membership of the current domain. The user types the local
 * part and picks a suffix from the domains that share the stored domain's group id. verifyCheck
 * joins the two parts, validates the address and requests a verification code. On success it saves
 * the returned mail and record id and opens GetVerifyCodeActivity. cardCheck and locationCheck
 * open the photo or building-map screens instead. The soft keyboard is forced open on resume and
 * hidden on pause.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.httptask.GetVerifyCodeHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.ButtonClickUtil;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.ValidationUtils;
import com.milelix.tongshi.R;

import java.util.List;

public class ChooseCheckTypeActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ChooseCheckTypeActivity";
	private ImageView btnBack;
	/**
	 * Rebuilt on every showEmailDialog; the item listener indexes into it.
	 */
	String[] emails;
	private EditText etEmailName;
	private LinearLayout llEmailLastName;
	private Button btnGetverify;
	private LinearLayout llEmailType;
	private TextView tvGroup;
	private ImageView ivSel;
	private TextView tvEmailLastName;
	/**
	 * Loaded in initData; its size decides whether the suffix selector is active.
	 */
	private List<Domain> mList;
	private String mEmail;
	Domain mDomain;
	private PopupWindow mPopupWindow;
	/**
	 * Values of mCheckType; type 3 offers both card and location.
	 */
	public static final int CARD_CHECK = 1;
	public static final int LOCATION_CHECK = 2;
	public static final int CARD_LOCATION_CHECK = 3;
	/**
	 * With 0, no case in showChooseDialog fills an item.
	 */
	private int mCheckType = 0;
	/**
	 * Length of the array that showChooseDialog builds; type 3 writes index 1, so it needs at
	 * least 2 there.
	 */
	private int mArrLength = 0;
	private String[] mDialogArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_checktype);
		getActionBar().hide();
		// Must be read before initData, which uses its domain and group id.
		mDomain = UserInfoManager.getDomain();
		initViews();
		initEvent();
		initData();
	}

	private void initViews() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		etEmailName = (EditText) findViewById(R.id.email_name);
		tvGroup = (TextView) findViewById(R.id.tv_group);
		tvEmailLastName = (TextView) findViewById(R.id.email_last_name);
		btnGetverify = (Button) findViewById(R.id.btn_getverify);
		llEmailType = (LinearLayout) findViewById(R.id.ll_email_type);
		llEmailLastName = (LinearLayout) findViewById(R.id.ll_email_last_name);
		ivSel = (ImageView) findViewById(R.id.iv_sel);

		// 对邮箱输入的内容监听
		etEmailName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty local part enables the button, and clearing the field disables it
				// again.
				if (s.toString().length() > 0) {
					btnGetverify.setClickable(true);
					btnGetverify.setEnabled(true);
					btnGetverify
							.setBackgroundResource(R.drawable.selector_button_blue_small);

				} else {
					btnGetverify.setClickable(false);
					btnGetverify.setEnabled(false);
					btnGetverify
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
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
		tvEmailLastName.setOnClickListener(this);
		ivSel.setOnClickListener(this);
		btnGetverify.setOnClickListener(this);
	}

	private void initData() {
		// With exactly one domain in the group the suffix is fixed; with zero or several the
		// selector stays clickable, but onClick opens the dialog only for more than one.
		tvEmailLastName.setText("@" + mDomain.getDomain());
		DomainDao domainDao = DatabaseManager.getDomainDao();
		mList = domainDao.queryBuilder()
				.where(DomainDao.Properties.GroupId.eq(mDomain.getGroupId()))
				.list();
		if (mList.size() == 1) {
			tvEmailLastName.setClickable(false);
			ivSel.setVisibility(View.GONE);
		} else {
			tvEmailLastName.setClickable(true);
			ivSel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			scrollToFinishActivity();
			break;
		case R.id.email_last_name:
			if (mList != null && mList.size() > 1) {
				this.showEmailDialog();
			}
			break;
		case R.id.btn_getverify:
			// Debounces repeated taps so a quick double tap sends one request.
			if(!ButtonClickUtil.isFastClick()){
				verifyCheck();
			}
			break;
		case R.id.ll_email_last_name:
			if (mList != null && mList.size() > 1) {
				this.showEmailDialog();
			}
			break;
		case R.id.iv_sel:
			if (mList != null && mList.size() > 1) {
				this.showEmailDialog();
			}
			break;
		default:
			break;
		}

	}

	protected void showEmailDialog() {
		// Lists each domain of the group; picking the second of [a.com, b.com] sets the suffix to
		// "@b.com".
		emails = new String[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			emails[i] = mList.get(i).getDomain();
		}
		new AlertDialog.Builder(this)
				.setItems(emails,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								tvEmailLastName.setText("@" + emails[which]);
							}
						}).show();
	}

	protected void showChooseDialog() {
		mDialogArr = new String[mArrLength];
		switch (mCheckType) {
		case 1:
			mDialogArr[0] = "工卡验证";
			break;
		case 2:
			mDialogArr[0] = "地理位置验证";
			break;
		case 3:
			mDialogArr[0] = "工卡验证";
			mDialogArr[1] = "地理位置验证";
			break;
		default:
			break;
		}
		new AlertDialog.Builder(this)
				.setItems(mDialogArr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// which is the position in mDialogArr: for type 3, 0 is card and 1 is
						// location; for types 1 and 2, the single item maps to card or location.
						switch (which) {
						case 0:
							if (mCheckType == CARD_CHECK || mCheckType == CARD_LOCATION_CHECK) {
								cardCheck();
							} else if (mCheckType == LOCATION_CHECK) {
								locationCheck();
							}
							break;
						case 1:
							locationCheck();
							break;
						default:
							break;
						}
					}
				}).show();
	}

	private void verifyCheck() {
		mEmail = etEmailName.getText().toString()
				+ tvEmailLastName.getText().toString();
		if (TextUtils.isEmpty(mEmail)) {
			String text = getResources().getString(R.string.login_email_empty);
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(text)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else if (!ValidationUtils.isEmail(mEmail)) {
			String text = getResources().getString(R.string.login_email_error);
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(text)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			
		} else {
			new GetVerifyCodeHttpTask() {

				@Override
				public void onError(GetVerifyCodeHttpTask task, int errorcode,
						String errmsg) {
					DialogUtil dialogUtil = new DialogUtil();
					dialogUtil.ShowConfirmDialog(ChooseCheckTypeActivity.this, errmsg);
					// For -5009 the confirm button also stores the typed address and opens the
					// code screen; other errors only show the message.
					if (errorcode == -5009) {
						dialogUtil.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {
							
							@Override
							public void OnPositiveButtonClicked() {
								UserInfoManager.setLoginEmail(mEmail);
								Intent localIntent = new Intent(ChooseCheckTypeActivity.this,
										GetVerifyCodeActivity.class);
								startActivity(localIntent);
							}
						});
					}
				}

				@Override
				public void onSuccess(GetVerifyCodeHttpTask task) {

					// The server's mail, not the typed one, is saved with the record id before the
					// code screen opens.
					String mail = task.getMail();
					int recordid = task.getRecordid();
					UserInfoManager.setLoginEmail(mail);
					UserInfoManager.setRecordid(recordid);

					Intent localIntent = new Intent(
							ChooseCheckTypeActivity.this,
							GetVerifyCodeActivity.class);
					startActivity(localIntent);
				}

			}.setMail(mEmail).execute();

		}
	}

	public void showWarnDialog(String text) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void cardCheck() {
		Intent intent = new Intent(this, TakePhotoActivity.class);
		startActivity(intent);
	}

	private void locationCheck() {
		Intent intent = new Intent(this, ChooseBuildingActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		// Hides the keyboard before the screen leaves the foreground.
		hideInputMethod();
		super.onPause();
	}

	private void initDefaultVerifyMethod(int defaultVerifyMethod) {
		Log.d(TAG,"initDefaultVerifyMethod: "+defaultVerifyMethod);
		switch (defaultVerifyMethod) {
		// 4 maps to card check and 8 to location check; other values stay on this screen.
		case 4:
			cardCheck();
			break;
		case 8:
			locationCheck();
			break;
		default:
			break;
		}
	}
	
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etEmailName.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		showInputMethod();
		super.onResume();
	}

	private void showInputMethod() {
		// Focus comes first so the keyboard targets the field; the forced show and toggle then
		// open it on every resume.
		etEmailName.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);                                           
	    imm.showSoftInput(etEmailName, InputMethodManager.SHOW_FORCED);   
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
	                       InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
