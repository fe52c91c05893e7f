/*
 * Holds one play-list entry in memory as plain fields with a setter and getter each. A caller
 * fills a new object through the setters before a service stores it, and reads a stored entry back
 * through the getters.
 */
package com.sb.khutba.database.model;

import java.util.UUID;

/**
 * One row of AUDIO_PLAY_LIST. A new entry has its own UUID and the time it was made, and is active
 * ("A") until a caller sets its status.
 */
public class AudioPlayList {

	/**
	 * Each new object gets a fresh random UUID as text, and setUuid can overwrite it.
	 */
	private String uuid = String.valueOf(UUID.randomUUID());
	private String fileName;
	private String fileGroupId;
	private String recordUserType;
	private int fileSequence;
	private String filePathInSdCard;
	/**
	 * This is the creation time in milliseconds since the epoch, so a new entry is stamped without
	 * any setter call.
	 */
	private long lastUpdated = System.currentTimeMillis();
	/**
	 * StartTest expects "A" for a kept download and "D" for a dropped one; setStatus replaces this
	 * default.
	 */
	private String status = "A";

	public AudioPlayList() {
		
	}

	// Setters
	public void setUuid(String uuid) { this.uuid = uuid; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public void setFileGroupId(String fileGroupId) { this.fileGroupId = fileGroupId; }
	public void setRecordUserType(String recordUserType) { this.recordUserType = recordUserType; }
	public void setFileSequence(int fileSequence) { this.fileSequence = fileSequence; }
	public void setFilePathInSdCard(String filePathInSdCard) { this.filePathInSdCard = filePathInSdCard; }
	public void setLastUpdated(long lastUpdated) { this.lastUpdated = lastUpdated; }
	public void setStatus(String status) { this.status = status; }

	// Getters
	public String getUuid() { return uuid; }
	public String getFileName() { return fileName; }
	public String getFileGroupId() { return fileGroupId; }
	public String getRecordUserType() { return recordUserType; }
	public int getFileSequence() { return fileSequence; }
	public String getFilePathInSdCard() { return filePathInSdCard; }
	public long getLastUpdated() { return lastUpdated; }
	public String getStatus() { return status; }

}
