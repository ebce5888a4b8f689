/*
 * Serializable holder of a user's session ID, company code and name, domain, email and device
 * token, each with a plain getter and setter and each null until set.
 */
package com.milelix.tongshi.entity;

import java.io.Serializable;

public class UserInfoBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after class changes that Java
	 * serialization treats as compatible; changing it makes earlier serialized data fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String sessionID;
	private String companyCode;
	private String domain;
	private String email;
	private String deviceToken;
	private String companyName;

	public String getCompanyCode() {
		return companyCode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public String getDomain() {
		return domain;
	}

	public String getEmail() {
		return email;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

}
