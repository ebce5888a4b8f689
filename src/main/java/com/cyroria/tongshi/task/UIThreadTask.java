package com.cyroria.tongshi.task;

import android.os.Handler;

import com.cyroria.tongshi.application.TongshiApplication;

/**
 * Runs run() on the main (UI) thread through the application's main-thread Handler, the UI
 * counterpart of DatabaseTask.
 */
public abstract class UIThreadTask implements Runnable{

	public UIThreadTask() {

	}

	public void post() {
		post(this);
	}

	public void postDelayed(long delayMillis) {
		postDelayed(this, delayMillis);
	}

	public static void post(Runnable task) {
		getHandler().post(task);
	}

	public static void postDelayed(Runnable task, long delayMillis) {
		getHandler().postDelayed(task, delayMillis);
	}

	/**
	 * Runs the task at once when called on the main thread, else posts it there.
	 */
	public static void postTask(Runnable task) {
		if (android.os.Process.myTid() == TongshiApplication.getMainThreadId()) {
			task.run();
		} else {
			post(task);
		}
	}

	private static Handler getHandler() {
		return TongshiApplication.getHandler();
	}
}
