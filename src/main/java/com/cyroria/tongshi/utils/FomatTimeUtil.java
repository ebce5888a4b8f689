package com.cyroria.tongshi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date-time text of a Unix time.
 */
public class FomatTimeUtil {

	/**
	 * Seconds since 1970 as local "yyyy-MM-dd HH:mm:ss".
	 */
	public static String parseTime(long unixSeconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(unixSeconds * 1000));
	}
}
