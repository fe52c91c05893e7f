/*
 * Holds the fields of a login reply through setters and getters, and can pack the user id and
 * credential into a JSON object.
 */
package com.sb.khutba.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateUserResponse {
	private String userId;
	private String credentialInfo;
	private String licenseKey;
	private String status;
	private String statusDesc;
	private String userType;
	
	public AuthenticateUserResponse() {
		
	}
	
	/**
	 * Writes only userId and credentialInfo, reading the fields directly; licenseKey and userType
	 * never go into the object, and a null field leaves its key out.
	 */
	public JSONObject getRequestObject() {
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("userId", this.userId);
			jsonRequest.put("credentialInfo", this.credentialInfo);
		} catch (JSONException e) {}
		return jsonRequest;		
	}
	
	// Setters
	public void setUserId(String userId) { this.userId = userId; }
	public void setCredentialInfo(String credentialInfo) { this.credentialInfo = credentialInfo; }
	public void setLicenseKey(String licenseKey) { this.licenseKey = licenseKey; }
	public void setUserType(String userType) { this.userType = userType; } 
	
	// Getters
	public String getUserId() { return userId; }
	public String getCredentialInfo() { return credentialInfo; }
	public String getLicenseKey() { return licenseKey; }
	public String getUserType() { return userType; }


}
