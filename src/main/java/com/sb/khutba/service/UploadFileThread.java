package com.sb.khutba.service;

import android.content.Context;

import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.service.AudioPlayListService;
import com.sb.khutba.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Background loop that uploads every playlist entry with status "PE". A failed upload leaves the
 * entry "PE", so the next pass retries it.
 */
public class UploadFileThread extends Thread implements Runnable{
	//this class is to synchronise the Audio File upload to web server
	//in case of failure re-try 
	private Context context;
	boolean continueThread = true;
	private String mosqueId = ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE;
	private Object object = null;
	
	public UploadFileThread(Context context){
		this.context = context ;
	}
	
	/**
	 * start the thread to upload the file
	 */
	public void startUploadFileThread(){
		// The flag is reset first so that a start after stopUploadThread keeps looping.
		continueThread = true;
		// A Thread can be started only once. Once TERMINATED, its loop runs again on a new thread.
		if(this.getState() == java.lang.Thread.State.NEW){
			this.start();
		} else if (this.getState() == State.TERMINATED) {
			new Thread(this).start();
		}
	}
	
	@Override
	public void run() {
		//get all the file which is not synced and upload to server
		while(continueThread ==true){
			ArrayList<AudioPlayList> pendingUploadList = AudioPlayListService
					.getInstance().getAllPlayListByStatus(ApplicationConstants.UPLOAD_STATUS_PENDING);
			
			if (pendingUploadList.size() > 0) {
				//we have some file need to be uploaded
				for (AudioPlayList audioPlayList : pendingUploadList) {
					try {
						//need to sleep to ensure that the file write to SDCard is completed
						Thread.sleep(3000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					uploadFile(audioPlayList);
				}
			}
			
			try {
				// A one-second pause between scans keeps an empty queue from spinning.
				Thread.sleep(1000L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		//uploading is STOPPED
		if (continueThread == false) {
		}
	}
	
	
	
	/**
	 * Marks the entry "UA" on success or "PE" on failure, then always writes the status back.
	 */
	public void uploadFile(AudioPlayList audioPlayList) {
		try {
			// Day and waqt are taken when the upload runs, not when the file was recorded.
			String currentDay = "" +DateUtils.getCurrentDayOfTheYear();
			String currentWaqt = DateUtils.getCurrentWakt();
			AudioStreamUploader uploaderUtil = new AudioStreamUploader(mosqueId,currentDay,currentWaqt);
			
			try{
				JSONObject result = uploaderUtil.uploadFileToExternalService("fileUrl", audioPlayList.getFilePathInSdCard());
				object = result;
				if ("SUCCESS".equalsIgnoreCase(result.optString("status"))) {
					audioPlayList.setStatus(ApplicationConstants.STATUS_UPLOADED_ACTIVE);
					audioPlayList.setLastUpdated(System.currentTimeMillis());
				} else {
					audioPlayList.setStatus(ApplicationConstants.UPLOAD_STATUS_PENDING);
				}
			} catch(Exception e){
				e.printStackTrace();
				audioPlayList.setStatus(ApplicationConstants.UPLOAD_STATUS_PENDING);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		//update status
		AudioPlayListService.getInstance().updateStatus(audioPlayList);
	}
	
	
	
	/**
	 * Interrupting wakes a sleep sooner, but the flag is checked only at the top of the loop, so
	 * files left in the current pass are still uploaded.
	 */
	public void stopUploadThread(){
		continueThread = false;
		if (this.isAlive() == true) {
			this.interrupt();
		}
	}
}
