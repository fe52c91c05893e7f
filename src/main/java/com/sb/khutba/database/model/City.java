/*
 * Holds one city with its name and the UUID of its country. lastUpdated and status have no
 * default, so they start at 0 and null.
 */
package com.sb.khutba.database.model;

import java.util.UUID;

/**
 * One row of CITY; each city lies in a country.
 */
public class City {

	private String uuid = String.valueOf(UUID.randomUUID());
	private String name;
	/**
	 * Holds a Country uuid, and cities are fetched per country by this value through
	 * getByCountryUuid.
	 */
	private String countryUuid;
	private long lastUpdated;
	private String status;

	public City() {
		
	}

	// Setters
	public void setUuid(String uuid) { this.uuid = uuid; }
	public void setName(String name) { this.name = name; }
	public void setCountryUuid(String countryUuid) { this.countryUuid = countryUuid; }
	public void setLastUpdated(long lastUpdated) { this.lastUpdated = lastUpdated; }
	public void setStatus(String status) { this.status = status; }

	// Getters
	public String getUuid() { return uuid; }
	public String getName() { return name; }

}
