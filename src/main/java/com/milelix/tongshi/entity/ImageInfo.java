/*
 * Image width, height, size and id; imageid starts as null.
 */
package com.milelix.tongshi.entity;

public class ImageInfo {
	public int width = 0;
	public int height = 0;
	public int size;
	public String imageid = null;
}
