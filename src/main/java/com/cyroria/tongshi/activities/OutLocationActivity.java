/*
 * Tells the user their location is outside their group's office area and offers to report that
 * spot. The coordinates come from the intent and the domain from UserInfoManager. Trying again or
 * going back just finishes the screen. Reporting sends the domain id, the coordinates and the
 * company name. On success it shows a dialog that cannot be cancelled and closes the screen when
 * confirmed.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.httptask.SubmitCompanyAdressHttpTask;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

public class OutLocationActivity extends BaseActivity {
	private Domain mDomain;
	private double latitude;
	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_location);
		getActionBar().hide();
		mDomain = UserInfoManager.getDomain();
		// Missing extras default to 0, so the report would then carry 0,0.
		latitude=getIntent().getDoubleExtra("latitude",0);
		longitude=getIntent().getDoubleExtra("longitude",0);

		TextView tvGroup = (TextView) findViewById(R.id.tv_group);
		tvGroup.setText("位置超出" + mDomain.getGroupName() + "办公区域");

		Button btnTryAgain = (Button) findViewById(R.id.btn_try_again);
		Button btnReport = (Button) findViewById(R.id.btn_report);

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OutLocationActivity.this.scrollToFinishActivity();
			}
		});
		btnTryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OutLocationActivity.this.scrollToFinishActivity();
			}
		});
		btnReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitCompanyAdressHttpTask submitCompanyAdressHttpTask = new SubmitCompanyAdressHttpTask() {
					@Override
					public void onError(SubmitCompanyAdressHttpTask task, int errorCode, String desc) {
						super.onError(task, errorCode, desc);
					}

					@Override
					public void onSuccess(SubmitCompanyAdressHttpTask task) {
						new AlertDialog.Builder(OutLocationActivity.this).setCancelable(false).setTitle("上报成功！").setMessage("我们会对你上报的地点进行审核。你可以选择其他验证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								OutLocationActivity.this.scrollToFinishActivity();
								dialog.dismiss();
							}
						}).show();
					}
				};
				// The coordinates are narrowed to float: near 116 degrees a float moves in steps
				// of about 0.0000076, so the reported point can differ slightly from the double
				// read above.
				submitCompanyAdressHttpTask.setReqDomainId(mDomain.getDomainId().intValue()).setReqlatitude((float) latitude).setReqlongitude((float) longitude).setReqdescription(mDomain.getCompanyName());
				submitCompanyAdressHttpTask.execute();
			}
		});
	}

}
