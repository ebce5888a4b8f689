/*
 * Lets the user request a call back for a post by entering a name, choosing a form of address and
 * giving a phone number, then sends them with BookCallBackHttpTask. The post id and description
 * arrive as intent extras, and views and listeners are wired only when at least one extra is
 * present. A submit flag blocks repeated requests until the task reports success, which closes the
 * page, or an error, which allows a retry.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroria.tongshi.httptask.BookCallBackHttpTask;
import com.milelix.tongshi.R;

/**
 * 回电预约页
 */
public class BookCallBackActivity extends BaseActivity {
	private String mReRelatedPostid;// 绑定的id
	private String mDesc;

	private TextView mTvDesc;
	private EditText mEtBookName;
	private TextView mTvSex;
	private EditText mEtBookNumber;
	private Button mBtnRegist;

	/**
	 * -1 means no choice yet; otherwise it holds the index picked in the dialog, 0 or 1.
	 */
	private int mGender = -1;
	private String mName;
	private String mPhoneNumber;

	/**
	 * Set before the request starts and cleared in both task callbacks, so a second tap in between
	 * only shows a wait toast.
	 */
	private boolean mSubmitting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_call_back);
		init();
	}

	private void init() {
		mReRelatedPostid = getIntent().getStringExtra("key_post_id");
		mDesc = getIntent().getStringExtra("key_book_desc");

		setHomeBackEnable(true);
		setTitle("预约咨询");

		// With both extras null the fields stay null and no listener is set, so the form is shown
		// but does nothing.
		if (mReRelatedPostid != null || mDesc != null) {
			initViewByIds();
			initEvent();
		}
	}

	private void initViewByIds() {
		mEtBookName = (EditText) findViewById(R.id.et_book_name);
		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mTvDesc = (TextView) findViewById(R.id.tv_desc);
		mEtBookNumber = (EditText) findViewById(R.id.et_book_number);
		mBtnRegist = (Button) findViewById(R.id.btn_regist);
	}

	private void initEvent() {
		mTvDesc.setText(mDesc);
		mTvSex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showChooseDialog();
			}
		});

		mBtnRegist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitBook();
			}
		});
	}

	private void showChooseDialog() {
		final String[] items = { "女士", "先生" };
		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The stored gender is the list index, so the value sent follows the order of
				// items.
				mGender = which;
				mTvSex.setText(items[which]);
			}
		});

		mDialog.show();
	}

	private void submitBook() {
		if (mSubmitting) {
			showToastLong("提交中,请稍候...");
		} else {
			// Inputs are trimmed, so a name of only spaces counts as empty.
			mName = mEtBookName.getText().toString().trim();
			mPhoneNumber = mEtBookNumber.getText().toString().trim();
			if (!mName.isEmpty() && !mPhoneNumber.isEmpty() && mGender != -1) {
				mSubmitting = true;
				new BookCallBackHttpTask() {

					@Override
					public void onError(BookCallBackHttpTask task, int httpCode, String err) {
						super.onError(task, httpCode, err);
						mSubmitting = false;
						showToastLong("提交失败,请稍候再试.");
					}

					@Override
					public void onSuccess(BookCallBackHttpTask task) {
						mSubmitting = false;
						showToastLong("您的预约已收到，我们的顾问会尽快联系您!");
						finish();
					}
				}.setReqGender(mGender).setReqName(mName).setReqPhoneNumber(mPhoneNumber)
						.setReqRelatedPostid(mReRelatedPostid).execute();
			} else { // 各项参数的合法性校验
				// The checks are independent so every missing field is reported at once; e.g. with
				// a name and gender but an empty phone, only the phone error is set.
				if (mName.isEmpty()) {
					mEtBookName.setError("请输入姓名");
				}
				if (mGender == -1) {
					showToastLong("请选择称呼");
					showChooseDialog();
				}
				if (mPhoneNumber.isEmpty()) {
					mEtBookNumber.setError("请输入联系电话");
				}
			}
		}
	}

}
