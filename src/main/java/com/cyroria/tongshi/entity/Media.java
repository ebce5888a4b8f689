/*
 * Holds one Serializable media item attached to a target by targetId: its type, pixel size, byte
 * size, times, upload state, position and an optional source media id and thumbnail path. Every
 * field is boxed or a String, so each may be null, and the class stores values exactly as given.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "MEDIA".
 */
public class Media implements java.io.Serializable {

    private String mediaId;
    /**
     * targetId ties this media to the item it belongs to; there is no relation object here, so
     * resolving it is up to the caller.
     */
    private String targetId;
    private Integer mediaType;
    /**
     * Width and height are stored separately as given, with no aspect-ratio or non-negative check.
     */
    private Integer mediaWidth;
    private Integer mediaHeight;
    /**
     * mediaSize is an Integer, so a value above Integer.MAX_VALUE cannot be stored here.
     */
    private Integer mediaSize;
    /**
     * addTime and lastModifyTime are Integers; any time stored here must fit in 32 bits.
     */
    private Integer addTime;
    private Integer lastModifyTime;
    /**
     * isNetUrl is a boxed Boolean, so unboxing it in an if statement throws NullPointerException
     * when it was never set.
     */
    private Boolean isNetUrl;
    /**
     * upLoadState is stored as given; this class has no state transitions or checks.
     */
    private Integer upLoadState;
    /**
     * position is stored as given; nothing here keeps positions unique or contiguous among media
     * of one target.
     */
    private Integer position;
    /**
     * srcMediaId holds another media id as a String; this class does not load or check that media.
     */
    private String srcMediaId;
    private String thumbnailPath;

    public Media() {
    }

    /**
     * Sets only mediaId; every other field stays null.
     */
    public Media(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Thirteen values are assigned in field order, with many adjacent Integers, so a swapped
     * argument is not caught at compile time.
     */
    public Media(String mediaId, String targetId, Integer mediaType, Integer mediaWidth, Integer mediaHeight, Integer mediaSize, Integer addTime, Integer lastModifyTime, Boolean isNetUrl, Integer upLoadState, Integer position, String srcMediaId, String thumbnailPath) {
        this.mediaId = mediaId;
        this.targetId = targetId;
        this.mediaType = mediaType;
        this.mediaWidth = mediaWidth;
        this.mediaHeight = mediaHeight;
        this.mediaSize = mediaSize;
        this.addTime = addTime;
        this.lastModifyTime = lastModifyTime;
        this.isNetUrl = isNetUrl;
        this.upLoadState = upLoadState;
        this.position = position;
        this.srcMediaId = srcMediaId;
        this.thumbnailPath = thumbnailPath;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Integer getMediaType() {
        return mediaType;
    }

    public void setMediaType(Integer mediaType) {
        this.mediaType = mediaType;
    }

    public Integer getMediaWidth() {
        return mediaWidth;
    }

    public void setMediaWidth(Integer mediaWidth) {
        this.mediaWidth = mediaWidth;
    }

    public Integer getMediaHeight() {
        return mediaHeight;
    }

    public void setMediaHeight(Integer mediaHeight) {
        this.mediaHeight = mediaHeight;
    }

    public Integer getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(Integer mediaSize) {
        this.mediaSize = mediaSize;
    }

    public Integer getAddTime() {
        return addTime;
    }

    public void setAddTime(Integer addTime) {
        this.addTime = addTime;
    }

    public Integer getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Integer lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public Boolean getIsNetUrl() {
        return isNetUrl;
    }

    public void setIsNetUrl(Boolean isNetUrl) {
        this.isNetUrl = isNetUrl;
    }

    public Integer getUpLoadState() {
        return upLoadState;
    }

    public void setUpLoadState(Integer upLoadState) {
        this.upLoadState = upLoadState;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getSrcMediaId() {
        return srcMediaId;
    }

    public void setSrcMediaId(String srcMediaId) {
        this.srcMediaId = srcMediaId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

}
