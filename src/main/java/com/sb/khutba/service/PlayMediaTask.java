/*
 * Plays a sequence of tracks on one MediaPlayer, from URL or URI strings or from raw resource ids,
 * with the position kept in the static ApplicationConstants.idx that all instances share. A
 * constructor loads and prepares the track at that position and installs a completion listener.
 * Each time a track ends, the listener advances idx and loads the next track. When a URL or URI
 * list is used up, it asks GetAudioListManager for a fresh list keyed by mosque and day.
 * doInBackground only calls start, so it must run after one of the loading constructors.
 */
package com.sb.khutba.service;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.manager.GetAudioListManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayMediaTask  extends AsyncTask<Void, Void, Void> {
	private static final String LOG_TAG = PlayMediaTask.class.getSimpleName();
	
	private MediaPlayer mediaPlayer;
	List<String> soundURLs;
	private Activity activity;
	private Context context;
	String dataSrc;
	private String fileUniqueNameInitial;
	int[] soundIDs;


	String url3 = ApplicationConstants.GETURL_FOR_FILEPATH_LIST + "1.mp3";
	String url4 = ApplicationConstants.GETURL_FOR_FILEPATH_LIST + "1.mp3";
	String url5 = ApplicationConstants.GETURL_FOR_FILEPATH_LIST + "1.mp3";
	String url6 = "http://stream.quranicaudio.com/quran/mishaari_california/110.mp3";
	GetAudioListManager getAudioListManager;
	private String serviceUrl = ApplicationConstants.GETURL_FOR_FILEPATH_LIST;
	private String mosqueId = "m1";
	private String title;
	private String message;
	
	
	public PlayMediaTask(Context context, Activity activity, MediaPlayer mediaPlayer, List<String> urlList, String dataSource, int idx)
	{
		this.mediaPlayer = mediaPlayer;
		this.context = context;
		this.activity = activity;
		this.soundURLs = urlList;
		this.dataSrc = dataSource;
		this.fileUniqueNameInitial = String.valueOf(UUID.randomUUID());
		// The shared index is overwritten here, so creating a second task moves the position of
		// any task that is already playing.
		ApplicationConstants.idx = idx;
		// For example, with three URLs and idx 3 the guard fails, and the player is left untouched
		// with no completion listener.
		if(soundURLs !=null && soundURLs.size() !=0 && soundURLs.size() > ApplicationConstants.idx)
		{
			Uri myUri;
			// reset returns the player to the idle state, which setDataSource needs even if the
			// player was playing or had already finished.
			this.mediaPlayer.reset();
			try {
				this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} catch (IllegalStateException e) {
			}
		    try {
		    	// Any dataSource other than "uri" or "url" sets no source, so prepare then throws
		    	// IllegalStateException, which is silently caught.
		    	if("uri".equalsIgnoreCase(dataSource))
		    	{
		    		myUri = Uri.parse(soundURLs.get(ApplicationConstants.idx));
		    		this.mediaPlayer.setDataSource(context, myUri);
		    	}else if("url".equalsIgnoreCase(dataSource))
		    	{
		    		this.mediaPlayer.setDataSource(soundURLs.get(ApplicationConstants.idx));
		    	}
		    	// The first track is prepared here, as the completion listener prepares the later ones.
		    	this.mediaPlayer.prepare();
		    } catch (IllegalArgumentException e) {
		    } catch (SecurityException e) {
		    } catch (IllegalStateException e) {
		    } catch (IOException e) {
				e.printStackTrace();
			}
			setNextMediaForMediaPlayer(this.mediaPlayer);
		}
	}
	
	public PlayMediaTask(Context context, Activity activity, MediaPlayer mediaPlayer, int[] soundIDs, String dataSource)
	{
		this.mediaPlayer = mediaPlayer;
		this.context = context;
		this.activity = activity;
		this.soundIDs = soundIDs;
		this.dataSrc = dataSource;
		// The caller's player is released, and the new one exists only in this task's field, so
		// the caller must not use its old reference.
		this.mediaPlayer.release();
		// idx is used as it stands, not reset, so it must be a valid position in soundIDs or this
		// throws ArrayIndexOutOfBoundsException.
		this.mediaPlayer = MediaPlayer.create(context, soundIDs[ApplicationConstants.idx]);
		setNextMediaForMediaPlayer(this.mediaPlayer);
	}
	
	/**
	 * Only stores the player, for running the task to start a player that is already prepared.
	 */
	public PlayMediaTask(MediaPlayer mediaPlayer){
		this.mediaPlayer = mediaPlayer;
	}
	
	/**
	 * Installs the listener that moves playback forward. It has to be installed again on every new
	 * player object, which is why each branch calls this method again.
	 */
	public void setNextMediaForMediaPlayer(MediaPlayer mp) {
		mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Increments before checking, so the index names the track that is about to play.
				ApplicationConstants.idx++;
				if("raw".equalsIgnoreCase(dataSrc))
				{
					if(soundIDs.length > ApplicationConstants.idx){
						// Reassigning mp changes only the listener's parameter; the task's
						// mediaPlayer field still points to the released player.
						mp.release();
						// create() returns an already prepared player
						mp = MediaPlayer.create(context, soundIDs[ApplicationConstants.idx]);
						setNextMediaForMediaPlayer(mp);
						mp.start();
					}
				}else if("url".equalsIgnoreCase(dataSrc) || "uri".equalsIgnoreCase(dataSrc)){
					// The same bounds check as the constructor: idx must be a valid list position
					// to load another track.
					if(soundURLs !=null && soundURLs.size() !=0 && soundURLs.size() > ApplicationConstants.idx)
					{
						Uri myUri;
						mp.reset();
						try {
							mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
						} catch (IllegalStateException e) {
						}
					    try {
					    	if("uri".equalsIgnoreCase(dataSrc))
					    	{
					    		myUri = Uri.parse(soundURLs.get(ApplicationConstants.idx));
					    		mp.setDataSource(context, myUri);
					    	}else if("url".equalsIgnoreCase(dataSrc))
					    	{
					    		mp.setDataSource(soundURLs.get(ApplicationConstants.idx));
					    	}
					       mp.setDataSource(soundURLs.get(ApplicationConstants.idx));
					    } catch (IllegalArgumentException e) {
					    } catch (SecurityException e) {
					    } catch (IllegalStateException e) {
					    } catch (IOException e) {
							e.printStackTrace();
						}
					    try {
							// This runs on the main thread: the next track is prepared in the
							// background and starts once it is ready.
							mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									mp.start();
								}
							});
							mp.prepareAsync();
					    }catch (IllegalStateException e) {
						}
						setNextMediaForMediaPlayer(mp);
					}else if(soundURLs.size() !=0 && soundURLs.size() == ApplicationConstants.idx)
					{
						// The key has the form "<mosque>-<day>" and is read from the static
						// ApplicationConstants values at the moment the track ends.
						String MosqueAndDay = ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE+"-"+ApplicationConstants.CURRENT_DAY;
						getAudioListManager = new GetAudioListManager(activity, null, context, serviceUrl, MosqueAndDay, title, message);
						getAudioListManager.sendRequestObjectToService();
					}
				}
			}
		});
	}
	

	/**
	 * Collects plain files, skipping subfolders, from AudioRecorder on external storage. listFiles
	 * gives null when that folder is absent, and the list is then empty.
	 */
	public List<String> getAudiolistFromSdCard(){
		List<String> results = new ArrayList<String>();
		String m_path = Environment.getExternalStorageDirectory().getPath();
		String m_catalogueName = "/AudioRecorder";
		String targetPath = m_path + m_catalogueName;
		File targetDirector = new File(targetPath) ;
		File[] files = targetDirector.listFiles();
		for (File file : files == null ? new File[0] : files){
		   if(file.isFile())
		   {
		     // Paths are built from targetPath and the file name, in list order as listFiles
		     // returns them, with no sorting.
		     results.add(targetPath+"/"+file.getName());
		   }
		}
		return results;
	}

	
	
	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			// Starts the player from the worker thread. The URL and URI tracks that come later are
			// started in onPrepared instead.
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
            if (mediaPlayer != null) {
                // Only this task's field is cleared. A caller that holds the same player still has
                // a reference to the released object.
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Log.e(LOG_TAG, "", e);
        } catch (SecurityException e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Log.e(LOG_TAG, "", e);
        }catch (IllegalStateException e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Log.e(LOG_TAG, "", e);
        }
		
		return null;

	}
}
