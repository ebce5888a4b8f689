package com.cyroria.tongshi.views.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left to uncover the buttons the menu creator puts into each row's menu.
 * A row dragged past half its menu width stays open, otherwise it slides back; a touch anywhere
 * but on the open menu closes it. A button tap reports the row's position in the caller's adapter,
 * the menu and the button index, then closes the row. Header and footer rows do not slide.
 */
public class SwipeMenuListView extends ListView {
	private static final int STATE_NONE = 0;
	private static final int STATE_SWIPE = 1;
	private static final int STATE_SCROLL = 2;
	private static final int ANIMATION_DURATION = 200;

	private final int mTouchSlop;
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private float mDownX;
	private float mDownY;
	private int mTouchState;
	/** The current gesture only closes the open row and does nothing else. */
	private boolean mClosingTouch;
	private MenuRow mTouchRow;
	private MenuRow mOpenRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = STATE_NONE;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			View child = getChildAt(position - getFirstVisiblePosition());
			mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
			mClosingTouch = mOpenRow != null && !(mTouchRow == mOpenRow && mOpenRow.isOnMenu(mDownX));
			if (mClosingTouch) {
				mOpenRow.close(true);
				mOpenRow = null;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startsSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (mClosingTouch) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mClosingTouch = false;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE) {
			startsSwipe(ev);
		}
		if (mTouchState != STATE_SWIPE) {
			return super.onTouchEvent(ev);
		}
		float start = mTouchRow == mOpenRow ? -mTouchRow.mMenuWidth : 0;
		if (action == MotionEvent.ACTION_MOVE) {
			mTouchRow.moveTo(start + ev.getX() - mDownX);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouchState = STATE_NONE;
			if (mTouchRow.settle()) {
				mOpenRow = mTouchRow;
			} else if (mOpenRow == mTouchRow) {
				mOpenRow = null;
			}
		}
		return true;
	}

	/**
	 * Decides once per gesture between sliding a row and scrolling the list. A row slides on a
	 * mostly horizontal move past the touch slop: leftward to open it, or either way when it is
	 * the open row.
	 */
	private boolean startsSwipe(MotionEvent ev) {
		if (mTouchState == STATE_NONE) {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && mTouchRow != null
					&& mTouchRow.mMenuWidth > 0 && (dx < 0 || mTouchRow == mOpenRow)) {
				mTouchState = STATE_SWIPE;
				getParent().requestDisallowInterceptTouchEvent(true);
				// The list drops its own handling of this gesture (pressed row, long press).
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			} else if (Math.abs(dy) > mTouchSlop) {
				mTouchState = STATE_SCROLL;
			}
		}
		return mTouchState == STATE_SWIPE;
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * A row: the caller's row view across the full width with the menu buttons laid out just
	 * past its right edge. Sliding moves both by the same offset, from 0 (closed) to minus the
	 * menu width (open).
	 */
	private class MenuRow extends ViewGroup {
		private final SwipeMenu mMenu;
		private final LinearLayout mMenuView;
		private View mContent;
		private float mOffset;
		int mMenuWidth;
		int mPosition;

		MenuRow(Context context, View content, SwipeMenu menu) {
			super(context);
			mMenu = menu;
			mMenuView = new LinearLayout(context);
			for (int i = 0; i < menu.mItems.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.mItems.get(i);
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				button.setBackgroundDrawable(item.mBackground);
				button.setText(item.mTitle);
				button.setTextSize(item.mTitleSize);
				button.setTextColor(item.mTitleColor);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
						}
						close(true);
						if (mOpenRow == MenuRow.this) {
							mOpenRow = null;
						}
					}
				});
				mMenuView.addView(button, new LinearLayout.LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
				mMenuWidth += item.mWidth;
			}
			addView(mMenuView);
			setContent(content);
		}

		void setContent(View content) {
			if (mContent != null) {
				removeView(mContent);
			}
			mContent = content;
			addView(content, 0);
			content.setTranslationX(mOffset);
		}

		boolean isOnMenu(float x) {
			return x - getLeft() >= getWidth() - mMenuWidth;
		}

		void moveTo(float offset) {
			mOffset = Math.max(-mMenuWidth, Math.min(0, offset));
			mContent.animate().cancel();
			mMenuView.animate().cancel();
			mContent.setTranslationX(mOffset);
			mMenuView.setTranslationX(mOffset);
		}

		/**
		 * Slides open when dragged past half the menu width, closed otherwise; returns whether
		 * it opens.
		 */
		boolean settle() {
			boolean open = -mOffset > mMenuWidth / 2f;
			slideTo(open ? -mMenuWidth : 0, true);
			return open;
		}

		void close(boolean animate) {
			slideTo(0, animate);
		}

		private void slideTo(float offset, boolean animate) {
			if (animate) {
				mOffset = offset;
				mContent.animate().translationX(offset).setDuration(ANIMATION_DURATION);
				mMenuView.animate().translationX(offset).setDuration(ANIMATION_DURATION);
			} else {
				moveTo(offset);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = mContent.getLayoutParams();
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int height = mContent.getMeasuredHeight();
			mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			mContent.layout(0, 0, width, height);
			mMenuView.layout(width, 0, width + mMenuWidth, height);
		}
	}

	/**
	 * Wraps the caller's adapter: each row view is put into a MenuRow whose menu the creator
	 * fills once, when the row is first built. A reused row comes back closed.
	 */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			this.mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = (MenuRow) convertView;
			View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
			if (row == null) {
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(getContext(), content, menu);
			} else {
				if (row == mOpenRow) {
					mOpenRow = null;
				}
				row.close(false);
				if (content != row.mContent) {
					row.setContent(content);
				}
			}
			row.mPosition = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
