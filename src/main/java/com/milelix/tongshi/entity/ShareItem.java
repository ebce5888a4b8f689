/*
 * Share entry pairing tv_name text with an int iv_icon.
 */
package com.milelix.tongshi.entity;

public class ShareItem {

	public String tv_name;
	public int iv_icon;
	

}
