// Stands in for the Baidu auto-update SDK's AppUpdateInfo: an available update. BDAutoUpdateSDK
// here never finds one.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

	private final String mAppChangeLog;

	AppUpdateInfo(String appChangeLog) {
		mAppChangeLog = appChangeLog;
	}

	public String getAppChangeLog() {
		return mAppChangeLog;
	}
}
