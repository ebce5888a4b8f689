package com.cyroria.tongshi.utils;

import com.lidroid.xutils.HttpUtils;

/**
 * The one HTTP client the picture uploads share; set when the application starts.
 */
public class httpGlobal {

	public static HttpUtils httpUtils;
}
