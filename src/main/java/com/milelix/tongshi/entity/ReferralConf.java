/*
 * Entry name and URL, both defaulting to empty strings, not null.
 */
package com.milelix.tongshi.entity;

public class ReferralConf {
	public String entryName = "";
	public String url = "";
}
