/*
 * Shows the name of the user's current company group and lets the user leave it. The button opens
 * a confirm dialog naming the group; confirming runs ChangeCompanyHttpTask, and on success the
 * activity sets result code 9909 and finishes so its caller can react.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cyroria.tongshi.httptask.ChangeCompanyHttpTask;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

public class ChangeCompanyActivity extends BaseActivity {
	TextView tvGroup;
	Button btnChangeCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_company);
		setTitle("切换公司");

		initViews();
		initEvent();
		initData();
	}

	private void initViews() {
		tvGroup=(TextView) findViewById(R.id.tv_group);
		btnChangeCompany=(Button) findViewById(R.id.btn_change_company);
	}

	private void initEvent() {
		setHomeBackEnable(true);
		btnChangeCompany.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg="退出" + UserInfoManager.getDomain().getGroupName()
						+ "后，你将需要重新验证身份才能进入公司。退出后，昵称、私信等个人信息仍将保留";

				// setCancelable(false) makes the user pick one of the two buttons to close the
				// dialog.
				new AlertDialog.Builder(ChangeCompanyActivity.this)
						.setCancelable(false)
						.setTitle("确认退出" + UserInfoManager.getDomain().getGroupName() + "？")
						.setMessage(msg)
						.setNegativeButton("取消", new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton("确认", new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 退出当前公司
								new ChangeCompanyHttpTask() {

									@Override
									public void onSuccess(ChangeCompanyHttpTask task) {
										setResult(9909);
										finish();
									}
								}.execute();

								dialog.dismiss();
							}
						})
						.show();
			}
		});
	}

	private void initData() {
		// The group name comes from the current domain, the same source the dialog text reads.
		tvGroup.setText(UserInfoManager.getDomain().getGroupName());
	}
}
