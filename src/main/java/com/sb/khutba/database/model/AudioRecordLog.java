/*
 * Carries one recording's file name, path and upload state in memory. Only those three have
 * setters, so the other fields keep the values they start with.
 */
package com.sb.khutba.database.model;

import java.util.UUID;

/**
 * One row of AUDIO_RECORD_LOG: a recorded file and the state of its upload.
 */
public class AudioRecordLog {

	/**
	 * A random UUID is made for each new object, and there is no setter to replace it.
	 */
	private String uuid = String.valueOf(UUID.randomUUID());
	private String fileName;
	private String sessionId;
	private String userUuid;
	/**
	 * sessionId, userUuid and fileSequence have no setter, so they stay null, null and 0.
	 */
	private int fileSequence;
	private String filePath;
	/**
	 * This stays null until setUploadStatus is called, because no default is given.
	 */
	private String uploadStatus;
	private long lastUpdated = System.currentTimeMillis();
	private String status = "A";

	public AudioRecordLog() {
		
	}

	// Setters
	public void setFileName(String fileName) { this.fileName = fileName; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public void setUploadStatus(String uploadStatus) { this.uploadStatus = uploadStatus; }

	// Getters
	public String getUuid() { return uuid; }
	public String getFileName() { return fileName; }
	public String getSessionId() { return sessionId; }
	public String getUserUuid() { return userUuid; }
	public int getFileSequence() { return fileSequence; }
	public String getFilePath() { return filePath; }
	public String getUploadStatus() { return uploadStatus; }
	public long getLastUpdated() { return lastUpdated; }
	public String getStatus() { return status; }

}
