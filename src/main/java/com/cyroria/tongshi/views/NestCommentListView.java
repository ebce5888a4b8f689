package com.cyroria.tongshi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyroria.tongshi.adapters.CustomNestCommentAdapter;

/**
 * Vertical list of nested replies under a comment, filled row by row by its adapter (no
 * recycling, no scrolling of its own). Rows report taps through the listener set here.
 */
public class NestCommentListView extends LinearLayout {
	private OnItemClickListener mOnItemClickListener;

	public NestCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Binds the adapter to this view; the adapter's notifyDataSetChanged then builds the rows.
	 */
	public void setAdapter(CustomNestCommentAdapter adapter) {
		adapter.bindListView(this);
	}

	public void setOnItemClick(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
