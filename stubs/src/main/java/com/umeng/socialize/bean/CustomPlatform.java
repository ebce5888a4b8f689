// Stands in for the Umeng share SDK's CustomPlatform: an extra entry for the SDK's share board,
// which this stand-in never shows.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {

	public SocializeListeners.OnSnsPlatformClickListener mClickListener;

	public CustomPlatform(String keyword, String showWord, int icon) {
	}
}
