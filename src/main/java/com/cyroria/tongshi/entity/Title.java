/*
 * Holds only a Long title id for a TITLE row; it can be built empty and set later, or built with
 * the id.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "TITLE".
 */
public class Title {

    private Long titleId;

    public Title() {
    }

    public Title(Long titleId) {
        this.titleId = titleId;
    }

    public Long getTitleId() {
        return titleId;
    }

    public void setTitleId(Long titleId) {
        this.titleId = titleId;
    }

}
