/*
 * List row data: icon resource, title, message, time text and a SlideView.
 */
package com.milelix.tongshi.entity;

import com.cyroria.tongshi.views.SlideView;

public class MessageItem {
    public int iconRes;
    public String title;
    public String msg;
    public String time;
    public SlideView slideView;
}
