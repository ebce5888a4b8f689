package com.cyroria.tongshi.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pull-down refresh around a list. While the list is pulled down the listener hears the pull
 * distance and whether letting go now would refresh (the distance has passed the trigger);
 * letting go past it calls onRefresh.
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {
	private final int mTriggerDistance;
	private OnPullRefreshListener mListener;
	private float mDownY;
	private boolean mPullEnable;

	public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTriggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
		setDistanceToTriggerSync(mTriggerDistance);
	}

	public void setOnPullRefreshListener(final OnPullRefreshListener listener) {
		this.mListener = listener;
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}

	/**
	 * Pulling up to load more is not offered here (the lists load more when scrolled to their
	 * end), so the only setting callers use, false, is how this layout always behaves.
	 */
	public void setLoadMore(boolean loadMore) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			if (mPullEnable && mListener != null) {
				mListener.onPullEnable(false);
			}
			mPullEnable = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mListener != null && !isRefreshing() && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// The spinner follows the finger at half speed, so the pull distance is half the
			// finger's travel.
			int distance = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
			mListener.onPullDistance(distance);
			boolean enable = distance > mTriggerDistance;
			if (enable != mPullEnable) {
				mPullEnable = enable;
				mListener.onPullEnable(enable);
			}
		}
		return super.onTouchEvent(ev);
	}

	public interface OnPullRefreshListener {
		void onRefresh();

		void onPullDistance(int distance);

		void onPullEnable(boolean enable);
	}
}
