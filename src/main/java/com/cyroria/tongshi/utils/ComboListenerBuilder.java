package com.cyroria.tongshi.utils;

import android.view.View;

/**
 * Counts the taps on a view that follow each other within maxInterval ms and reports their number
 * once the taps stop, e.g. 1 for a tap and 2 for a double tap.
 */
public class ComboListenerBuilder {

	private int mMaxInterval;
	private View mView;
	private OnComboListener mListener;
	private int mCount = 0;

	public interface OnComboListener {
		void onCombo(View v, int count);
	}

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			int count = mCount;
			mCount = 0;
			if (mListener != null) {
				mListener.onCombo(mView, count);
			}
		}
	};

	public ComboListenerBuilder setMaxInterval(int maxInterval) {
		mMaxInterval = maxInterval;
		return this;
	}

	public ComboListenerBuilder observeOn(View view) {
		mView = view;
		return this;
	}

	public ComboListenerBuilder setOnComboListener(OnComboListener listener) {
		mListener = listener;
		return this;
	}

	public void startListen() {
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCount++;
				v.removeCallbacks(mReport);
				v.postDelayed(mReport, mMaxInterval);
			}
		});
	}
}
