/*
 * Holds two app-wide mutable statics: a count of images to show, set to 12, and a shared list of
 * Activity references.
 */
package com.cyroria.tongshi.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	
	//自定义显示图片的页面数量，也就是最多显示的图片
	public static int num = 12;
	//所有在屏幕上存在的页面
	public static List<Activity> activityList = new ArrayList<Activity>();
}
