/*
 * Holds a user type's name and UUID. User.userTypeUuid names a type by this UUID.
 */
package com.sb.khutba.database.model;

import java.util.UUID;

/**
 * One row of USER_TYPE: IMAM or LISTENER.
 */
public class UserType {

	private String uuid = String.valueOf(UUID.randomUUID());
	/**
	 * name has a setter but no getter here, so only the uuid can be read back.
	 */
	private String name;
	private long lastUpdated;
	private String status;

	public UserType() {
		
	}

	// Setters
	public void setUuid(String uuid) { this.uuid = uuid; }
	public void setName(String name) { this.name = name; }
	public void setLastUpdated(long lastUpdated) { this.lastUpdated = lastUpdated; }
	public void setStatus(String status) { this.status = status; }

	// Getters
	public String getUuid() { return uuid; }

}
