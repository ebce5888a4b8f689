/*
 * Collects a company name and an email and submits them as a new-company request. Both text
 * watchers recompute the shared Email and companyName fields on every edit, and they enable the
 * register button unless both fields are empty. The click handler then checks only the email
 * before running SubmitNewCompanyHttpTask. That task opens RegistrationOkActivity on success and
 * shows the returned description on error.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.tongshi.httptask.SubmitNewCompanyHttpTask;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.ValidationUtils;
import com.milelix.tongshi.R;

public class OpenCompanyActivity extends BaseActivity {
	private TextView etCompanyName;
	private TextView etEmail;
	private Button btnRegistration;
	private ImageView btnBack;

	/**
	 * Trimmed copies of the two inputs, written by both watchers and read by the click handler and
	 * by the success callback.
	 */
	String Email;
	String companyName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_company);
		getActionBar().hide();
		etCompanyName = (TextView) findViewById(R.id.et_company_name);
		etEmail = (TextView) findViewById(R.id.et_email);
		btnRegistration = (Button) findViewById(R.id.btn_registration);

		btnBack = (ImageView) findViewById(R.id.btn_back);

		initData();
	}
	public void initData(){
		etCompanyName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				companyName = etCompanyName.getText().toString().trim();
				Email = etEmail.getText().toString().trim();
				// The button is disabled only when both fields are empty: a name of "A" with an
				// empty email still enables it, and the email is then checked at click time.
				if (TextUtils.isEmpty(companyName) && TextUtils.isEmpty(Email)) {
					setAllowClick(false);
				}else{
					setAllowClick(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				companyName = etCompanyName.getText().toString().trim();
				Email = etEmail.getText().toString().trim();
				if (TextUtils.isEmpty(companyName) && TextUtils.isEmpty(Email)) {
					setAllowClick(false);
				}else{
					setAllowClick(true);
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
		btnRegistration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The company name is not checked here; an empty name with a valid email is sent
				// as is.
				if (!Email.isEmpty() && ValidationUtils.isEmail(Email)) {
					SubmitNewCompanyHttpTask submitNewCompanyHttpTask=new SubmitNewCompanyHttpTask() {
						@Override
						public void onError(SubmitNewCompanyHttpTask task,
								int errorCode, String desc) {
							super.onError(task, errorCode, desc);
							ToastUtil.showToast(desc);
						}

						@Override
						public void onSuccess(SubmitNewCompanyHttpTask task) {
							// Email and companyName are read when the response arrives, so the
							// extras carry whatever the fields held at that moment, not
							// necessarily what was submitted.
							Intent intent = new Intent(OpenCompanyActivity.this,
									RegistrationOkActivity.class);
							intent.putExtra("email",Email);
							intent.putExtra("companyName",companyName);
							startActivity(intent);
						}
					};
					// The email itself is passed as the request's domain value.
					submitNewCompanyHttpTask
							.setReqDomain(Email)
							.setReqCompanyName(companyName);
					submitNewCompanyHttpTask.execute();
				}else {
					ToastUtil.showToast("请输入正确邮箱");
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenCompanyActivity.this.scrollToFinishActivity();
			}
		});
	}

	/**
	 * Keeps clickable, enabled and background in step so the button's look matches whether it
	 * accepts taps.
	 */
	public void setAllowClick(boolean flag) {
		if (flag) {
			btnRegistration.setClickable(true);
			btnRegistration.setEnabled(true);
			btnRegistration
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.selector_button_blue_small));
		} else {
			btnRegistration.setClickable(false);
			btnRegistration.setEnabled(false);
			btnRegistration
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.shape_circular_button_half_blue));
		}
	}
}
