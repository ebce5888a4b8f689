/*
 * Icon id plus 2x and 3x normal and selected image URLs, empty by default.
 */
package com.milelix.tongshi.entity;

public class IconConf {
	public int iconId = 0;
	public String img_2x_normalUrl = "";
	public String img_3x_normalUrl = "";
	public String img_2x_selectUrl = "";
	public String img_3x_selectUrl = "";
}
