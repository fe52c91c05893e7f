/*
 * Runs the single-file audio download as an AsyncTask: doInBackground fetches the URL into
 * Khutba/Audio/Downloaded, then records the file through AudioPlayListService and appends it to
 * ApplicationConstants.STREAM_PLAY_LIST. Errors are printed only, and the task yields no result,
 * so callers learn nothing of success from it.
 */
package com.sb.khutba.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.service.AudioPlayListService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Void for params, progress and result: everything comes from the constructor and nothing is
 * handed back.
 */
public class FileSaveAsyncTask extends AsyncTask<Void, Void, Void> {

	private String urlAddress = "";
	private int fileSequence = 0;
	private String fileUniqueNameInitial = "";
	private String userType = "";
	private MediaPlayer mediaPlayer = null;
	private Context context;
	private boolean isSaveFile = false;

	
	/**
	 * This constructor leaves isSaveFile false, so its downloads are recorded as temporary.
	 */
	FileSaveAsyncTask(String URLString, int sequence, String fileUniqueNameInitial, String userType) {
		this.urlAddress = URLString;
		this.fileSequence = sequence;
		this.fileUniqueNameInitial = fileUniqueNameInitial;
		this.userType = userType;
		
	}
	
	FileSaveAsyncTask(String URLString, int sequence, String fileUniqueNameInitial, String userType, MediaPlayer mediaPlayer, Context context) {
		this.urlAddress = URLString;
		this.fileSequence = sequence;
		this.fileUniqueNameInitial = fileUniqueNameInitial;
		this.userType = userType;
		this.mediaPlayer = mediaPlayer;
		this.context = context;
		
	}
	
	FileSaveAsyncTask(String URLString, int sequence, String fileUniqueNameInitial, String userType, MediaPlayer mediaPlayer, Context context, boolean isSave) {
		this.urlAddress = URLString;
		this.fileSequence = sequence;
		this.fileUniqueNameInitial = fileUniqueNameInitial;
		this.userType = userType;
		this.mediaPlayer = mediaPlayer;
		this.context = context;
		this.isSaveFile = isSave;
	}

	/**
	 * Runs on an AsyncTask worker thread, so the network read stays off the main thread.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		AudioPlayList audioPlayList = new AudioPlayList();
		try {
			File cache = new File(Environment.getExternalStorageDirectory(), "Khutba/Audio/Downloaded");
			if (!cache.exists()) {
				cache.mkdirs();
			}
			// Example: initial g1 and sequence 0 give record name g1___0.mp3, while the disk file
			// is g1g1___0.mp3 since the prefix is prepended again.
			String fileName = fileUniqueNameInitial + "___" + fileSequence + ".mp3"; 
			File image = new File(cache,fileUniqueNameInitial + fileName);
			URL url=null;
			url = new URL(urlAddress);
			
			audioPlayList.setFileName(fileName);
			audioPlayList.setFileGroupId(fileUniqueNameInitial);
			audioPlayList.setRecordUserType(userType);
			audioPlayList.setFilePathInSdCard(image.getAbsolutePath());			
			audioPlayList.setFileSequence(fileSequence);
			audioPlayList.setLastUpdated(System.currentTimeMillis());

			// isSaveFile true skips this, leaving the AudioPlayList default status.
			if(!isSaveFile) {
				audioPlayList.setStatus(ApplicationConstants.STATUS_TMP_FILE);
			}
																	
		    InputStream is = new BufferedInputStream(url.openStream());

		    OutputStream os = new FileOutputStream(image);

		    byte[] b = new byte[1024];
		    int length;
		    long i = 0;
		    // Each loop moves up to 1024 bytes and logs a running chunk count.
		    while ((length = is.read(b)) != -1) {
		    	i++;
		        Log.e("while", "A"+i);
		        os.write(b, 0, length);
		    }	
		    os.flush();
			os.close();
			is.close();
            // Insertion and the list append follow the full copy, so a failed download records
            // nothing.
            AudioPlayListService.getInstance().createAudioPlayList(audioPlayList);
            /*
             * STREAM_PLAY_LIST is AudioPlayList which is list of all files to be played in streaming media player
             * 
             * */
            ApplicationConstants.STREAM_PLAY_LIST.add(audioPlayList);
			
		}catch(Exception aException) {
			// Exceptions are printed and the method still returns null, so onPostExecute runs
			// either way.
			aException.printStackTrace();
		}
		return null;
	}

	/**
	 * Called on the main thread once doInBackground returns.
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(null != mediaPlayer && null != context) {
			
		}
	}
	
}
