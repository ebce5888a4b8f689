/*
 * Named group of ImageItems; count starts at 0 and imageList stays null.
 */
package com.milelix.tongshi.entity;

import java.util.List;

public class ImageBucket
{
    public String           bucketName;
    public int              count = 0;
    public List<ImageItem> imageList;
}
