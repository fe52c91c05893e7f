/*
 * Background loop that polls the shared ApplicationConstants.STREAM_PLAY_LIST every five seconds.
 * When the list has grown, it copies the list and hands the copy to PlayMedia. It passes on a
 * larger list only after PlayMedia reports the previous batch done, using isNewList and
 * LAST_UPDATED_SIZE between loop passes. continueThread is set by the stop, pause and start
 * methods to end or resume the loop.
 */
package com.sb.khutba.service;

import android.content.Context;
import android.media.MediaPlayer;

import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.utils.PlayMedia;

import java.util.ArrayList;

public class StreamPlayThread extends Thread implements Runnable {

    MediaPlayer mediaPlayer;
    Context context;
    boolean continueThread = true;
    /**
     * Size of the list at the last hand-off to PlayMedia; growth beyond it signals new entries.
     */
    int LAST_UPDATED_SIZE=0;
    ArrayList<AudioPlayList> currentPlayList = new ArrayList<AudioPlayList>();

    /**
     * Starts true so that the first non-empty list is played at once.
     */
    boolean isNewList;

    public StreamPlayThread(MediaPlayer mediaPlayer, Context context){
        this.mediaPlayer = mediaPlayer;
        this.context = context;
        this.isNewList=true;
    }
    @Override
    public void run() {
        PlayMedia playMedia = new PlayMedia();
        while(continueThread){

            if(ApplicationConstants.STREAM_PLAY_LIST.size()>0 &&
                    ApplicationConstants.STREAM_PLAY_LIST.size()>LAST_UPDATED_SIZE && isNewList){

                isNewList=false;
                // A fresh copy is taken so that later changes to the shared list do not alter the
                // batch being played.
                currentPlayList = new ArrayList<AudioPlayList>();
                for(AudioPlayList audioPlayList : ApplicationConstants.STREAM_PLAY_LIST){
                    currentPlayList.add(audioPlayList);
                }
                // The index passed is the previous size minus one: -1 on the first batch, or 2
                // when the list grows from 3 to 5 entries.
                playMedia.play(mediaPlayer,context,currentPlayList,LAST_UPDATED_SIZE-1);
                LAST_UPDATED_SIZE = currentPlayList.size();
            }
            // Reopens the gate only when playback is finished and the shared list has grown past
            // the last hand-off.
            if(playMedia.isPlayListDone() && LAST_UPDATED_SIZE<ApplicationConstants.STREAM_PLAY_LIST.size()){
                isNewList=true;
            }
            try {
                // An interrupt from stop or pause wakes this sleep early, so the loop sees
                // continueThread false without waiting the full five seconds.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(!continueThread){
        }
    }

    public void stopStreamPlayThread(){
        continueThread = false;
        if(this.isAlive()){
            this.interrupt();
        }
    }
    /**
     * Does the same as stopStreamPlayThread; the position is kept only in LAST_UPDATED_SIZE, which
     * a later start continues from.
     */
    public void pauseStreamPlayThread(){
        continueThread = false;
        if(this.isAlive()) {
            this.interrupt();
        }

    }
    public void startStreamPlayThread(){
        continueThread = true;
        // A terminated Thread cannot start again, so its loop runs again on a new thread.
        if(this.getState()==State.NEW){
            this.start();
        }
        else if(this.getState()==State.TERMINATED){
            new Thread(this).start();
        }
    }
}
