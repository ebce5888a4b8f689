// Stands in for the Umeng share SDK's configuration: the app adds share-board entries to it,
// and there is no share board here.
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void addCustomPlatform(CustomPlatform platform) {
	}
}
