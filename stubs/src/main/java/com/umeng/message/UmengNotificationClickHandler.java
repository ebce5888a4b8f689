// Stands in for the Umeng push SDK's UmengNotificationClickHandler: told when the user taps a
// push notification. The app's subclass does the work.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void handleMessage(Context context, UMessage msg) {
	}
}
