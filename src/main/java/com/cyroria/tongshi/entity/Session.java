/*
 * Holds one SESSION row: a user id, that user's nickname, a message and an Integer time in
 * seconds, which getTimeText turns into a short text for display.
 */
package com.cyroria.tongshi.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Entity mapped to table "SESSION".
 */
public class Session {

    private Long uid;
    private String nickname;
    private String message;
    private Integer time;

    public Session() {
    }

    public Session(Long uid) {
        this.uid = uid;
    }

    public Session(Long uid, String nickname, String message, Integer time) {
        this.uid = uid;
        this.nickname = nickname;
        this.message = message;
        this.time = time;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    /** The time of the last message (seconds), as month-day hour:minute; empty while unset. */
    public String getTimeText() {
        if (time == null) {
            return "";
        }
        // Multiplying by 1000L keeps the product in long arithmetic; in int, any time above
        // 2,147,483 seconds would overflow. A fresh SimpleDateFormat per call avoids sharing that
        // non-thread-safe class, and it formats in the default time zone.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time * 1000L));
    }
}
