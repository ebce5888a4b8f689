// Stands in for the pull-to-refresh library's PullToRefreshBase: a container around one
// scrollable view; pulling past its start (or end) opens a loading layout there and, released far
// enough, starts a refresh that lasts until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh {

	/** The ends that can be pulled. */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Tells a refresh from the start (pull down) from one from the end (pull up). */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** A pull moves the loading layout half as far as the finger. */
	private static final float FRICTION = 2f;

	final T mRefreshableView;
	final LoadingLayout mHeaderLayout;
	final LoadingLayout mFooterLayout;

	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mShowViewWhileRefreshing = true;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	/** The layout of the end being refreshed, null while no refresh runs. */
	private LoadingLayout mRefreshingLayout;
	/** The layout of the end being pulled by hand, null while none is. */
	private LoadingLayout mPullingLayout;
	private final int mTouchSlop;
	private float mInitialX;
	private float mInitialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context);
		addViewInternal(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context);

	/** Brings the start (or the end) of the refreshable view into sight. */
	protected abstract void scrollToEdge(boolean start);

	/** Children from a layout file go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return new LoadingLayoutProxy(includeStart ? mHeaderLayout : null, includeEnd ? mFooterLayout : null);
	}

	public final Mode getMode() {
		return mMode;
	}

	/** A refresh already running keeps its loading layout open until onRefreshComplete(). */
	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setShowViewWhileRefreshing(boolean showView) {
		mShowViewWhileRefreshing = showView;
	}

	/** Pulls here come from touch drags only, never from over-scrolling, so there is nothing to turn off. */
	public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
	}

	/** Replaces any listener set before, of either kind. */
	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	/** Replaces any listener set before, of either kind. */
	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Starts a refresh at the end the mode names now (the start unless the mode is
	 * PULL_FROM_END) and tells the listener at once. Ignored while a refresh runs.
	 *
	 * @param doScroll whether to scroll that end into sight first
	 */
	public final void setRefreshing(boolean doScroll) {
		if (mRefreshingLayout != null) {
			return;
		}
		boolean fromStart = mMode != Mode.PULL_FROM_END;
		if (doScroll) {
			scrollToEdge(fromStart);
		}
		startRefreshing(fromStart ? mHeaderLayout : mFooterLayout);
	}

	/**
	 * Scrolls to the start and opens its loading layout fully, as a pull by hand would; a
	 * setRefreshing() is expected to follow. Ignored while a refresh runs.
	 */
	public final void pullFromStart() {
		if (mRefreshingLayout == null) {
			scrollToEdge(true);
			mHeaderLayout.pullTo(mHeaderLayout.mContentHeight);
		}
	}

	@Override
	public final void onRefreshComplete() {
		mRefreshingLayout = null;
		if (mPullingLayout != mHeaderLayout) {
			mHeaderLayout.reset();
		}
		if (mPullingLayout != mFooterLayout) {
			mFooterLayout.reset();
		}
	}

	private void startRefreshing(LoadingLayout layout) {
		mRefreshingLayout = layout;
		if (mShowViewWhileRefreshing) {
			layout.refreshing();
		} else {
			layout.reset();
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (layout == mHeaderLayout) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return mPullingLayout != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}

	/** Follows one gesture: starts a pull at an end that can be pulled, moves it, and releases it. */
	private void track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mPullingLayout = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			if (mPullingLayout == null && mRefreshingLayout == null && Math.abs(dy) > mTouchSlop
					&& Math.abs(dy) > Math.abs(ev.getX() - mInitialX)) {
				if (dy > 0 && mMode != Mode.PULL_FROM_END && !mRefreshableView.canScrollVertically(-1)) {
					mPullingLayout = mHeaderLayout;
				} else if (dy < 0 && mMode != Mode.PULL_FROM_START && !mRefreshableView.canScrollVertically(1)) {
					mPullingLayout = mFooterLayout;
				}
				mInitialY = ev.getY();
				dy = 0;
			}
			if (mPullingLayout != null) {
				float distance = mPullingLayout == mHeaderLayout ? dy : -dy;
				mPullingLayout.pullTo((int) (Math.max(0, distance) / FRICTION));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			LoadingLayout layout = mPullingLayout;
			mPullingLayout = null;
			if (layout != null) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && layout.isReadyToRelease()) {
					startRefreshing(layout);
				} else {
					layout.reset();
				}
			}
			break;
		}
	}

	/** Passes each setting to the loading layouts it was asked for. */
	private static class LoadingLayoutProxy implements ILoadingLayout {

		private final LoadingLayout mStart;
		private final LoadingLayout mEnd;

		LoadingLayoutProxy(LoadingLayout start, LoadingLayout end) {
			mStart = start;
			mEnd = end;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			if (mStart != null) mStart.setTextTypeface(tf);
			if (mEnd != null) mEnd.setTextTypeface(tf);
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			if (mStart != null) mStart.setLoadingDrawable(imageDrawable);
			if (mEnd != null) mEnd.setLoadingDrawable(imageDrawable);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			if (mStart != null) mStart.setLastUpdatedLabel(label);
			if (mEnd != null) mEnd.setLastUpdatedLabel(label);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			if (mStart != null) mStart.setPullLabel(pullLabel);
			if (mEnd != null) mEnd.setPullLabel(pullLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			if (mStart != null) mStart.setReleaseLabel(releaseLabel);
			if (mEnd != null) mEnd.setReleaseLabel(releaseLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			if (mStart != null) mStart.setRefreshingLabel(refreshingLabel);
			if (mEnd != null) mEnd.setRefreshingLabel(refreshingLabel);
		}
	}
}
