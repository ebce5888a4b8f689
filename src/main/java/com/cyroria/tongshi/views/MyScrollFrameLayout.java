/*
 * A LinearLayout that watches vertical finger movement in its intercept hook and reports the
 * direction to an optional listener, without taking touch events away from its children.
 */
package com.cyroria.tongshi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyScrollFrameLayout extends LinearLayout {
	private Context context;
	float y1 ;// 手指放下时的Y轴坐标
	
	public MyScrollFrameLayout(Context context) {
		super(context);
		this.context = context;
	}
	
	public MyScrollFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y1 = event.getY();	// 记录按下时的Y轴坐标
			break;
			
		// y1 is only updated on press, so dy is the total offset since the finger went down; a
		// finger 30 pixels above its start reports true on every later move, and zero offset
		// reports nothing.
		case MotionEvent.ACTION_MOVE:
			float y2 = event.getY();	// 记录移动过程中Y轴的坐标
			float dy = y2-y1;			// 计算Y轴移动的距离
			if(dy > 0) {
				if(null != mListener)
					mListener.onScrollUpOrDown(false);
			}
			else if(dy < 0) {
				if(null != mListener)
					mListener.onScrollUpOrDown(true);
			}
			break;
		}
		// Returning the parent's result leaves touch dispatch to children unchanged.
		return super.onInterceptTouchEvent(event);
	}
	
	private ScrollUpOrDownListener mListener;
	public void setScrollUpOrDownListener(ScrollUpOrDownListener listener) {
		this.mListener = listener;
	}
	
	public interface ScrollUpOrDownListener {
		void onScrollUpOrDown(Boolean isUp);
	}
	
}
