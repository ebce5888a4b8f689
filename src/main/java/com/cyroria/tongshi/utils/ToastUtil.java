package com.cyroria.tongshi.utils;

import android.widget.Toast;

import com.cyroria.tongshi.task.UIThreadTask;

/**
 * Shows a short toast with the application context. Callable from any thread: the toast is shown
 * on the main thread.
 */
public class ToastUtil {

	public static void showToast(final String msg) {
		UIThreadTask.postTask(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ApplicationHolder.getApplication(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
