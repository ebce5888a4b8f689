// Stands in for the 360 app store update library's AppInfo: an available update.
package com.qihoo.appstore.updatelib;

public class AppInfo {

	public String updateComment;
}
