/*
 * Feedback screen that checks an e-mail address and a message typed by the user, then posts them
 * through SuggestHttpTask. The send text in the title bar reads both fields and passes them to
 * publishFeedback, which shows a toast for the first check that fails. A static TimeChecker gates
 * sending across every instance of the screen.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.cyroria.tongshi.httptask.SuggestHttpTask;
import com.cyroria.tongshi.utils.TimeChecker;
import com.cyroria.tongshi.utils.ValidationUtils;
import com.milelix.tongshi.R;

public class SettingFeedbackActivity extends BaseActivity {
	EditText ed_feedback_title;
	EditText ed_feedback_content;
	/**
	 * Static, so the send limit carries over when the screen is closed and reopened. check() runs
	 * before each send, and update() runs only in onSuccess, so failed requests are not counted
	 * against the limit.
	 */
	static TimeChecker sTimeChecker = new TimeChecker(1,60 * 1000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		setHomeBackEnable(true);
		setTitle("联系我们");
		ed_feedback_title = (EditText) findViewById(R.id.ed_feedback_title);
		ed_feedback_content = (EditText) findViewById(R.id.ed_feedback_content);
		setRightTextView(R.string.send, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				publishFeedback(ed_feedback_title.getText().toString(), ed_feedback_content.getText().toString());
			}
		});
	}

	// The title field holds the sender's e-mail address.
	private void publishFeedback(String title, String content) {
		// Checks run in a fixed order: empty address, malformed address, empty content, then the
		// send limit. Only the first failure is reported, and a request is built only when all
		// four checks pass.
		if (TextUtils.isEmpty(title)) {
			String text = getResources().getString(R.string.login_email_empty);
			showToastLong(text);
		} else if (!ValidationUtils.isEmail(title)) {
			String text = getResources().getString(R.string.login_email_error);
			showToastLong(text);
		} else if (TextUtils.isEmpty(content)) {
			showToastLong("请填写反馈内容");
		} else if (!sTimeChecker.check()) {
			showToastLong("反馈太多了，休息一下吧");
		} else {
			new SuggestHttpTask() {

				@Override
				public void onSuccess(SuggestHttpTask task) {
					sTimeChecker.update();
					showToastLong("反馈成功");
					// The screen closes only on success. On an error the typed text stays, so the
					// user can send again.
					finish();
				}
			}.setReqMail(title).setReqContent(content).execute();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown for this screen.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
