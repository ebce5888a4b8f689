/*
 * Server endpoint URLs for the service, CDN and uploads, empty by default.
 */
package com.milelix.tongshi.entity;

public class ServerConf {
	public String serviceUrl = "";
	public String cdnBaseUrl = "";
	public String uploadUrl = "";
	public String uploadCardUrl = "";
	public String uploadAvatarUrl = "";
}
