/*
 * Walks a list of audio URLs from a starting index and runs a FileSave for each one, then stores
 * the end position in the shared ApplicationConstants.idx. After the background work finishes,
 * onPostExecute always asks GetAudioListManager for the next list for the current mosque and day,
 * even when the loop had nothing to do or threw.
 */
package com.sb.khutba.service;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.manager.GetAudioListManager;

import java.util.List;
import java.util.UUID;

public class PlayMediaUpdatedTask  extends AsyncTask<Void, Void, Void> {
	private static final String LOG_TAG = PlayMediaUpdatedTask.class.getSimpleName();
	
	MediaPlayer mediaPlayer;
	List<String> soundURLs;
	private Activity activity;
	private Context context;
	String dataSrc;
	private String fileUniqueNameInitial;
	int[] soundIDs;
	private int index;
	private String dataSource;
	
	String url3 = ApplicationConstants.GETURL_FOR_FILEPATH_LIST + "1.mp3";
	String url4 = ApplicationConstants.GETURL_FOR_FILEPATH_LIST + "1.mp3";
	String url5 = ApplicationConstants.GETURL_FOR_FILEPATH_LIST + "1.mp3";
	String url6 = "http://stream.quranicaudio.com/quran/mishaari_california/110.mp3";
	GetAudioListManager getAudioListManager;
	private String serviceUrl = ApplicationConstants.GETURL_FOR_FILEPATH_LIST;
	private String mosqueId = "m1";
	private String title;
	private String message;
	boolean isSaveFile;
	
	
	public PlayMediaUpdatedTask(Context context, Activity activity, MediaPlayer mediaPlayer, int[] soundIDs, String dataSource)
	{
		this.context = context;
		this.activity = activity;
		this.soundIDs = soundIDs;
		this.dataSrc = dataSource;
		// Resets the shared position so that other tasks start from the beginning.
		ApplicationConstants.idx = 0;
	}
	
	public PlayMediaUpdatedTask(Context context, Activity activity, List<String> urlList, String dataSource, int idx, MediaPlayer mediaPlayer, boolean isSaveFile)
	{
		this.context = context;
		this.activity = activity;
		this.soundURLs = urlList;
		this.dataSrc = dataSource;
		this.fileUniqueNameInitial = String.valueOf(UUID.randomUUID());
		this.index = idx;
		this.dataSource = dataSource;
		this.mediaPlayer = mediaPlayer;
		this.isSaveFile = isSaveFile;
	}
	
	public PlayMediaUpdatedTask(MediaPlayer mediaPlayer){
		
	}
	
	/**
	 * For example, with four URLs and index 1, it saves items 1, 2 and 3 and sets idx to 4. The
	 * recursive call then finds 4 not greater than 4 and returns, so the recursion is only one
	 * level deep.
	 */
	public void setNextMediaForMediaPlayer() {
		if(soundURLs !=null && soundURLs.size() !=0 && soundURLs.size() > this.index)
		{
			while(!(index >= soundURLs.size()))
			{
				// All files in one run share fileUniqueNameInitial, so they form one group, and
				// this.index gives each one its position.
				new FileSave(soundURLs.get(index), this.index, fileUniqueNameInitial, ApplicationConstants.VALUE_LISTENER, this.mediaPlayer, this.context, this.isSaveFile).save();
				this.index++;
			}
			ApplicationConstants.idx = this.index;
			setNextMediaForMediaPlayer();
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			setNextMediaForMediaPlayer();
			// Logged only after the whole list has been handled, since the saves run one after
			// another on this thread.
			Log.d(LOG_TAG, "Play Multiple time");
		} catch (Exception e) {
            Log.e(LOG_TAG, "", e);
        }
		return null;

	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		String MosqueAndDay = ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE+"-"+ApplicationConstants.CURRENT_DAY;
		getAudioListManager = new GetAudioListManager(activity, null, context, serviceUrl, MosqueAndDay, title, message);
		getAudioListManager.sendRequestObjectToService();
	}
}
