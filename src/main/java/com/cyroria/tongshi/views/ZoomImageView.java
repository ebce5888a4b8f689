package com.cyroria.tongshi.views;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * Picture page that zooms by pinch and double tap and pans when zoomed (PhotoView does the work).
 */
public class ZoomImageView extends PhotoView {

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
