// Stands in for the Umeng push SDK's PushAgent. No push service is behind it: it accepts the
// app's calls and keeps the notification click handler, to which a notification tap is handed.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent sInstance;

	private UmengNotificationClickHandler mClickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return mClickHandler;
	}
}
