// Stands in for the Baidu auto-update SDK's AppUpdateInfoForInstall: an update already
// downloaded. BDAutoUpdateSDK here never has one.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {

	private final String mInstallPath;

	AppUpdateInfoForInstall(String installPath) {
		mInstallPath = installPath;
	}

	public String getInstallPath() {
		return mInstallPath;
	}
}
