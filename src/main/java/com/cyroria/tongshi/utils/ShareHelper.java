/*
 * Holds the app id and app secret strings for the WX and QQ share channels as mutable static
 * fields.
 */
package com.cyroria.tongshi.utils;

public class ShareHelper {
    public static String WX_APPID = "YOUR_WX_APPID";
    public static String WX_APPSECRET = "YOUR_WX_APPSECRET";
    public static String QQ_APPID = "YOUR_QQ_APPID";
    public static String QQ_APPSECRET = "YOUR_QQ_APPSECRET";
}
