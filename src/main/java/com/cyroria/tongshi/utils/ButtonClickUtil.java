/*
 * Debounces clicks using one timestamp shared by all callers.
 */
package com.cyroria.tongshi.utils;

/**
 * 只用于点击按钮时用
 */
public class ButtonClickUtil {

	public static final int MIN_CLICK_DELAY_TIME = 800;

	private static long lastClickTime;

	/**
	 * 判断两次点击的间隔，如果小于800毫秒，则认为是多次无效点击
	 */
	public static synchronized boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
			return true;
		}
		// Rejected taps do not move the time, so taps at 0, 500 and 1000 ms give accepted,
		// rejected, accepted.
		lastClickTime = currentTime;
		return false;
	}

}
