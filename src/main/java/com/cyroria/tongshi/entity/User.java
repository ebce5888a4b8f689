/*
 * Holds only a Long user id for a USER row, set by the constructor or setUid.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "USER".
 */
public class User {

    private Long uid;

    public User() {
    }

    public User(Long uid) {
        this.uid = uid;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

}
