package com.cyroria.tongshi.views;

import android.view.View;

/**
 * Click listener that passes on a click only when at least 800 ms have gone by since the last one
 * it passed on, so a quick second tap does not send the same request twice.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
	private static final int MIN_CLICK_DELAY_TIME = 800;

	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);
}
