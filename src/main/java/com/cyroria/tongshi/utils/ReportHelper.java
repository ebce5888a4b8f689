/*
 * Sends one-shot HTTP reports for ad clicks, top-post clicks, push-notification clicks and message
 * reads. Each method builds an anonymous task subclass whose onSuccess does nothing, sets the
 * request fields through chained setters, and calls execute. Callers therefore get no result, and
 * the response is dropped.
 */
package com.cyroria.tongshi.utils;

import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.httptask.ReportAdvClickHttpTask;
import com.cyroria.tongshi.httptask.ReportMessageReadHttpTask;
import com.cyroria.tongshi.httptask.ReportPushNotificationClickHttpTask;
import com.cyroria.tongshi.httptask.ReportTopPostClickHttpTask;
import com.cyroria.tongshi.manager.UserInfoManager;

public class ReportHelper {
    public static void reportAdvClick(String advId) {
        new ReportAdvClickHttpTask() {
            @Override
            public void onSuccess(ReportAdvClickHttpTask httpTask) {

            }
        }.setAdvId(advId).execute();
    }

    public static void reportTopPostClick(int topPostId, int groupId,int plate) {
        new ReportTopPostClickHttpTask() {
            @Override
            public void onSuccess(ReportTopPostClickHttpTask httpTask) {

            }
        }.setTopPostId(topPostId).setGroupId(groupId).setPlate(plate).execute();
    }

    public static void reportNotificationClick(String postId, String text) {
        new ReportPushNotificationClickHttpTask() {
            @Override
            public void onSuccess(ReportPushNotificationClickHttpTask httpTask) {

            }
        }.setPostid(postId).setText(text).execute();
    }

    public static void reportMessageRead(Message msg) {
        ReportMessageReadHttpTask task = new ReportMessageReadHttpTask() {
            @Override
            public void onSuccess(ReportMessageReadHttpTask httpTask) {

            }
        };
        // Reports the other party in the conversation. If someone else sent the message, the
        // sender is reported; if the current user sent it, the receiver is. For example, when uid
        // 5 is logged in, a message from 9 to 5 reports 9, and a message from 5 to 9 also reports
        // 9.
        if(msg.getSender() != UserInfoManager.getUid()) {
            task.setReqSender(msg.getSender()).execute();
        }
        else {
            task.setReqSender(msg.getReceiver()).execute();
        }
    }
    /**
     * Use this variant when the other party's id is already known; the id is sent as given.
     */
    public static void reportMessageRead(int senderId) {
        ReportMessageReadHttpTask task = new ReportMessageReadHttpTask() {
            @Override
            public void onSuccess(ReportMessageReadHttpTask httpTask) {

            }
        };
        task.setReqSender(senderId).execute();
    }
}
