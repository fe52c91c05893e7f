/*
 * Collects login details through setters and packs them into a login request body; its
 * credentialType key is what DeviceAppService.authenticateUser reads to pick the imam or listener
 * URL.
 */
package com.sb.khutba.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateUserRequest {

	private String userId;
	private String credentialInfo;
	private String licenseKey;
	private String userType;

	public AuthenticateUserRequest() {
		
	}
	
	/**
	 * Builds a fresh object per call; a null field leaves its key out, and a JSONException is
	 * dropped, returning what was filled so far.
	 */
	public JSONObject getRequestObject() {
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("userId", this.getUserId());
			jsonRequest.put("credentialInfo", this.getCredentialInfo());
			jsonRequest.put("licenseKey", this.getLicenseKey());
			jsonRequest.put("credentialType", this.getUserType());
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
