package com.sb.khutba.database.model;

import java.util.UUID;

/**
 * A mosque: a row of MOSQUE (each in a city), or one named by the server with its address.
 */
public class Mosque {

	private String uuid = String.valueOf(UUID.randomUUID());
	private String name;
	private String address;
	private String countryUuid;
	private String cityUuid;
	private long lastUpdated;
	private String status;

	public Mosque() {
		
	}

	// Setters
	public void setUuid(String uuid) { this.uuid = uuid; }
	public void setName(String name) { this.name = name; }
	public void setAddress(String address) { this.address = address; }
	public void setCountryUuid(String countryUuid) { this.countryUuid = countryUuid; }
	public void setCityUuid(String cityUuid) { this.cityUuid = cityUuid; }
	public void setLastUpdated(long lastUpdated) { this.lastUpdated = lastUpdated; }
	public void setStatus(String status) { this.status = status; }

	// Getters
	public String getUuid() { return uuid; }
	public String getName() { return name; }
	public String getAddress() { return address; }

}
