package com.cyroria.tongshi.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose header grows taller when the content is pulled down past its top, by half the
 * finger's travel, and springs back to its own height when let go.
 */
public class PullScrollView extends ScrollView {
	private static final int SPRING_BACK_DURATION = 300;

	private View mHeader;
	private int mHeaderLayoutHeight;
	private int mHeaderHeight;
	private boolean mPulling;
	private float mLastY;
	private float mStartY;
	private ValueAnimator mSpringBack;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The header must sit at the top of the scrolled content.
	 */
	public void setHeader(View header) {
		mHeader = header;
		mHeaderLayoutHeight = header.getLayoutParams().height;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Seen here even when a child (a clickable row) takes the touch.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeader != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				if (!mPulling && getScrollY() == 0 && y > mLastY) {
					startPull(y);
				}
				mLastY = y;
				if (mPulling) {
					if (y > mStartY) {
						setHeaderHeight(mHeaderHeight + (int) ((y - mStartY) / 2));
						return true;
					}
					mPulling = false;
					setHeaderHeight(mHeaderLayoutHeight);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					mPulling = false;
					springBack();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void startPull(float y) {
		if (mSpringBack != null && mSpringBack.isRunning()) {
			// Pulled again while springing back: the natural height is already known.
			mSpringBack.removeAllListeners();
			mSpringBack.cancel();
		} else {
			mHeaderHeight = mHeader.getHeight();
		}
		mPulling = true;
		mStartY = y;
	}

	private void springBack() {
		mSpringBack = ValueAnimator.ofInt(mHeader.getLayoutParams().height, mHeaderHeight);
		mSpringBack.setDuration(SPRING_BACK_DURATION);
		mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mSpringBack.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Back to the height the layout gave it, e.g. wrap_content.
				setHeaderHeight(mHeaderLayoutHeight);
			}
		});
		mSpringBack.start();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}
}
