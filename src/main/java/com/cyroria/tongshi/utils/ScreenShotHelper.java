package com.cyroria.tongshi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screenshots of a screen or of a view group. The last screen shot is kept for the share screen
 * until clearDate().
 */
public class ScreenShotHelper {

	private static Bitmap sScreenShot;

	/**
	 * The activity's window without the status bar.
	 */
	public static Bitmap snapShotWithoutStatusBar(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Rect frame = new Rect();
		decor.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		Bitmap full = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(full));
		sScreenShot = Bitmap.createBitmap(full, 0, statusBarHeight, full.getWidth(), full.getHeight() - statusBarHeight);
		return sScreenShot;
	}

	/**
	 * The whole content of the group, as tall as its children together, on a white background.
	 */
	public static Bitmap snapShotForViewGroup(ViewGroup viewGroup) {
		int height = 0;
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			height += viewGroup.getChildAt(i).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(viewGroup.getWidth(), Math.max(height, viewGroup.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		viewGroup.draw(canvas);
		return bitmap;
	}

	public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
		return FileUtils.saveImageToGallery(context, bitmap);
	}

	public static Bitmap getScreenShotImg() {
		return sScreenShot;
	}

	public static void clearDate() {
		sScreenShot = null;
	}
}
