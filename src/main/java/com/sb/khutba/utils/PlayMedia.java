/*
 * Plays a list of audio files one after another on a shared MediaPlayer. play stores the list and
 * starts the first item, then registers a completion listener that calls playMediaItem again, so
 * each finished track starts the next. The position lives in indexNumber and advances before each
 * track; once it passes the end, playListDone is set and the chain stops. A static overload plays
 * a single URL without touching the list.
 */
package com.sb.khutba.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.model.AudioPlayList;

import java.io.IOException;
import java.util.ArrayList;

public class PlayMedia {

	MediaPlayer mediaPlayer;
	Context context;
	ArrayList<AudioPlayList> playList;
	private int indexNumber = -1;//starts at -1 so the first call to getCurrentItemNumber moves it to 0
	private boolean playListDone;//set this flag when the play list is completed

	public void PlayMedia() {
		this.playListDone = false;
	}
	
	public void PlayMedia(MediaPlayer mediaPlayer, Context context,
			ArrayList<AudioPlayList> playList) {
		this.mediaPlayer = mediaPlayer;
		this.context = context;
		this.playListDone = false;
	}
	
	public void play(MediaPlayer mediaPlayer, Context context,
			ArrayList<AudioPlayList> playList) {

		this.mediaPlayer = mediaPlayer;
		this.context = context;
		this.playList = playList;
		this.playListDone = false;

		playMediaItem(mediaPlayer);

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer currentMedia) {

				playMediaItem(currentMedia);
				
			}
		});
	}
	
	public void play(MediaPlayer mediaPlayer, Context context,
			ArrayList<AudioPlayList> playList,int fromIndex) {

		this.mediaPlayer = mediaPlayer;
		this.context = context;
		this.playList = playList;
		// The index is advanced before playing, so the first track heard is fromIndex + 1;
		// fromIndex 0 starts at the second entry.
		this.indexNumber = fromIndex;
		
		playMediaItem(mediaPlayer);

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer currentMedia) {

				playMediaItem(currentMedia);
				
			}
		});
	}

	public boolean playMediaItem(MediaPlayer mp) {
		boolean retVal = false;
		try {

			// get the file which needs to be played
			int index = getCurrentItemNumber(playList);
			// An index equal to the list size marks the end: a two-item list plays indexes 0 and
			// 1, then index 2 sets playListDone.
			if (index >= 0 && index < playList.size()) {

				Uri uri = Uri.parse(playList.get(index).getFilePathInSdCard());
				// reset must come before setDataSource so the player accepts a new source after
				// the previous track.
				mp.reset();
				mp.setDataSource(this.context, uri);
				mp.prepare();
				mp.start();

				retVal = true;
			} else {
				retVal = false;
				setPlayListDone(true);
				
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * this is to play the Audio from Web server while downloading
	 */
	public static boolean playMediaItem(MediaPlayer mp, Context context, String url) {
		boolean retVal = false;
		try {

			Uri uri = Uri.parse(url);
			mp.reset();
			mp.setDataSource(context, uri);
			mp.prepare();
			mp.start();

			retVal = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	private int getCurrentItemNumber(ArrayList<AudioPlayList> playList) {
		// Steps up to playList.size() at most; a call after that replaces the index with
		// INDEX_EXCEPTION.
		if (indexNumber < playList.size()) {
			indexNumber++;
		}else {
			indexNumber = ApplicationConstants.INDEX_EXCEPTION;
		}

		return indexNumber;
	}
	public static void clearCache(){
	}
	
	public boolean isPlayListDone() {
		return playListDone;
	}

	public void setPlayListDone(boolean playListDone) {
		this.playListDone = playListDone;
	}
}
