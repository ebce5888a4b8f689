/*
 * Holds only a Long record id for a VERIFY_RECORD row, set by the one-argument constructor or
 * setRecordId; the empty constructor leaves it null.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "VERIFY_RECORD".
 */
public class VerifyRecord {

    private Long recordId;

    public VerifyRecord() {
    }

    public VerifyRecord(Long recordId) {
        this.recordId = recordId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

}
