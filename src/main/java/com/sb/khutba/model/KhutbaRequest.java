/*
 * Holds four text fields and turns them into a JSON object keyed userId, mosqueId, day and
 * fileType.
 */
package com.sb.khutba.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names one mosque's khutba files of one day on the server, for the folder delete service.
 */
public class KhutbaRequest {

	private String userId;
	private String mosqueId;
	private String day;
	private String fileType;

	public KhutbaRequest() {
		
	}
	
	/**
	 * Builds a new object on each call. Putting a null value in org.json removes that key, so an
	 * unset field is left out of the JSON rather than sent as null.
	 */
	public JSONObject getRequestObject() {
		JSONObject jsonRequest = new JSONObject();
		// The JSONException is swallowed, so if a put fails the caller gets the object with only
		// the keys put before it.
		try {
			jsonRequest.put("userId", this.userId);
			jsonRequest.put("mosqueId", this.mosqueId);
			jsonRequest.put("day", this.day);
			jsonRequest.put("fileType", this.fileType);
		} catch (JSONException e) {}
		return jsonRequest;		
	}

	// Setters
	public void setUserId(String userId) { this.userId = userId; }
	public void setMosqueId(String mosqueId) { this.mosqueId = mosqueId; }
	public void setDay(String day) { this.day = day; }
	public void setFileType(String fileType) { this.fileType = fileType; }

}
