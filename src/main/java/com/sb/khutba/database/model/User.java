/*
 * Holds one user's account, profile and placement fields as plain values with a setter and getter
 * each. A caller fills an object and hands it on; registerOnServer, for instance, sets only name,
 * user id and password before passing it to performRegOnServer, so the other fields keep their
 * initial values.
 */
package com.sb.khutba.database.model;

import java.util.UUID;

/**
 * One row of USER, in the column order of createNewUser's binds.
 */
public class User {

	/**
	 * A new user gets a random UUID as text, and setUuid overwrites it.
	 */
	private String uuid = String.valueOf(UUID.randomUUID());
	private String name;
	private String email;
	/**
	 * This is the login id typed on the Login screen. It is kept apart from uuid and email.
	 */
	private String userId;
	private String password;
	/**
	 * Refers to a UserType by its uuid, not by its name.
	 */
	private String userTypeUuid;
	private String address;
	/**
	 * countryUuid, cityUuid and mosqueUuid hold the UUIDs of a Country, a City and a Mosque.
	 */
	private String countryUuid;
	private String cityUuid;
	private String mosqueUuid;
	/**
	 * dateCreated and lastUpdated start at 0, not at the current time, so a caller must set them.
	 */
	private long dateCreated;
	private long lastUpdated;
	/**
	 * registrationStatus is kept apart from status, and both start null.
	 */
	private String registrationStatus;
	private String status;

	public User() {
		
	}

	// Setters
	public void setUuid(String uuid) { this.uuid = uuid; }
	public void setName(String name) { this.name = name; }
	public void setEmail(String email) { this.email = email; }
	public void setUserId(String userId) { this.userId = userId; }
	public void setPassword(String password) { this.password = password; }
	public void setUserTypeUuid(String userTypeUuid) { this.userTypeUuid = userTypeUuid; }
	public void setAddress(String address) { this.address = address; }
	public void setCountryUuid(String countryUuid) { this.countryUuid = countryUuid; }
	public void setCityUuid(String cityUuid) { this.cityUuid = cityUuid; }
	public void setMosqueUuid(String mosqueUuid) { this.mosqueUuid = mosqueUuid; }
	public void setDateCreated(long dateCreated) { this.dateCreated = dateCreated; }
	public void setLastUpdated(long lastUpdated) { this.lastUpdated = lastUpdated; }
	public void setRegistrationStatus(String registrationStatus) { this.registrationStatus = registrationStatus; }
	public void setStatus(String status) { this.status = status; }

	// Getters
	public String getUuid() { return uuid; }
	public String getName() { return name; }
	public String getEmail() { return email; }
	public String getUserId() { return userId; }
	public String getPassword() { return password; }
	public String getUserTypeUuid() { return userTypeUuid; }
	public String getAddress() { return address; }
	public String getCountryUuid() { return countryUuid; }
	public String getCityUuid() { return cityUuid; }
	public String getMosqueUuid() { return mosqueUuid; }
	public long getDateCreated() { return dateCreated; }
	public long getLastUpdated() { return lastUpdated; }
	public String getRegistrationStatus() { return registrationStatus; }
	public String getStatus() { return status; }

}
