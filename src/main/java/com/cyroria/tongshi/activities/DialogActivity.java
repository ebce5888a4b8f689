/*
 * A plain Activity, not a BaseActivity, showing a single-button notice; the button only finishes
 * the activity, and no result is set.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.milelix.tongshi.R;

/**
 * Tells that some pictures were not sent; 知道了 closes it.
 */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
