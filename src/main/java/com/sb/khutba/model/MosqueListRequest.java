/*
 * Holds a city id and a country id and packs them into a JSON request body for a mosque list.
 */
package com.sb.khutba.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MosqueListRequest {

	private String cityId;
	private String countryId;
	
	public MosqueListRequest() {
		
	}
	
	/**
	 * Keys are cityId and countryId; a null id leaves its key out, and a JSONException is dropped.
	 */
	public JSONObject getRequestObject() {
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("cityId", this.getCityId());
			jsonRequest.put("countryId", this.getCountryId());
		} catch (JSONException e) {}
		return jsonRequest;		
	}
	
	// Setters
	public void setCityId(String cityId) { this.cityId = cityId; }
	public void setCountryId(String countryId) { this.countryId = countryId; } 
	
	// Getters
	public String getCityId() { return cityId; }
	public String getCountryId() { return countryId; }

}
