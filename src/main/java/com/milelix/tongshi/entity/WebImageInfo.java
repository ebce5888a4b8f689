/*
 * Image source string with integer width and height, both 0 by default.
 */
package com.milelix.tongshi.entity;

public class WebImageInfo {
	public int width;
	public int height;
	public String src;
}
