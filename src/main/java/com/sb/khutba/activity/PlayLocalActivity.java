/*
 * Plays back a stored group of audio files and shows the time elapsed while it plays. onCreate
 * reads the group id from the launching intent and sets up the database connection and a
 * MediaPlayer. Play loads that group's playlist from AudioPlayListService and hands the shared
 * player to PlayMedia. Pause and Stop drive the same player and a one-second CountDownTimer that
 * feeds the time label. Stop releases the player and sets the field to null, so the next Play
 * creates a new one. onDestroy cancels the timer and releases whatever player is left.
 */
package com.sb.khutba.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sb.khutba.R;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.service.AudioPlayListService;
import com.sb.khutba.utils.DateUtils;
import com.sb.khutba.utils.PlayMedia;

import java.util.ArrayList;

public class PlayLocalActivity extends TemplateActivity implements View.OnClickListener {

	TextView recordTimerTextView;

	ImageButton btnPlay;
	ImageButton btnPause;
	ImageButton btnStop;
	Button btnBack;

	/**
	 * Key that selects the playlist; it comes from the launching intent and is read on each Play.
	 */
	String fileGroupId = "";
	MediaPlayer mediaPlayer;
	CountDownTimer countDownTimer;

	/**
	 * Six days in milliseconds (6 × 86,400,000 = 518,400,000), which still fits in int arithmetic
	 * before widening. It only serves as an upper bound so the timer keeps ticking for as long as
	 * playback could run.
	 */
	private long totalTime = 6 * 24 * 60 * 60 * 1000;
	private long currentTime = 0;
	private int indexNumber = -1;

	boolean isPause = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_media_play_layout);

		// Both calls run before any AudioPlayListService lookup, so the first Play finds the
		// connection ready.
		DatabaseConnectionFactory.getInstance();
		DatabaseConnectionFactory.initialize(getApplicationContext());

		Intent intent = getIntent();
		fileGroupId = intent
				.getStringExtra(ApplicationConstants.INTENT_KEY_FILE_GROUP);

		mediaPlayer = new MediaPlayer();

		initComponent();		
	}

	private void initComponent() {
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		btnPause = (ImageButton) findViewById(R.id.btnPause);
		btnStop = (ImageButton) findViewById(R.id.btnStop);
		btnBack = (Button) findViewById(R.id.btnBackToPlaylist);

		recordTimerTextView = (TextView) findViewById(R.id.recordTimeTextView);

		// Counts down from totalTime in one-second steps and is used only to measure elapsed time.
		countDownTimer = new CountDownTimer(totalTime, 1000) {
			long milliSecondStart = totalTime;

			public void onTick(long millisUntilFinished) {
				// Elapsed time is the full span minus what remains. For example, three ticks in
				// leaves about 518,397,000 ms, giving 3,000 ms.
				currentTime = milliSecondStart - millisUntilFinished;
				recordTimerTextView.setText(DateUtils.getElapsedTime(currentTime));
			}

			public void onFinish() {
				recordTimerTextView.setText(DateUtils.getElapsedTime(currentTime));
			}
		};

		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			// start() always begins again from totalTime, so after Pause and then Play the label
			// counts up from zero again.
			countDownTimer.start();

			ArrayList<AudioPlayList> audioLists = AudioPlayListService
					.getInstance().getPlayList(fileGroupId);				

			// Stop sets the field to null after release, so a player is rebuilt here when needed.
			if (null == mediaPlayer) {
				mediaPlayer = new MediaPlayer();
			}

			PlayMedia playMedia = new PlayMedia();
			playMedia.play(mediaPlayer, getApplicationContext(), audioLists);
			
			isPause = false;
			break;
		case R.id.btnPause:
			countDownTimer.cancel();
			if (mediaPlayer != null)
				mediaPlayer.pause();
			isPause = true;
			break;
		case R.id.btnStop:
			countDownTimer.cancel();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isPause = false;
			break;
		case R.id.btnBackToPlaylist:
			finish();
			break;
		}
		// Runs for every button. The back button matches no case in setButtonState, so the buttons
		// keep their look.
		setButtonState(v);
	}

	/**
	 * Sets each button's activated flag and background for the action just taken. For example,
	 * after Play, only Pause and Stop stay active.
	 */
	private void setButtonState(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			btnStop.setActivated(true);
			btnStop.setBackgroundResource(R.drawable.btn_stop);
			btnPause.setActivated(true);
			btnPause.setBackgroundResource(R.drawable.btn_pause);
			btnPlay.setActivated(false);
			btnPlay.setBackgroundResource(R.drawable.btn_play_inactive);
			break;
		case R.id.btnPause:
			btnStop.setActivated(true);
			btnStop.setBackgroundResource(R.drawable.btn_stop);
			btnPause.setActivated(false);
			btnPause.setBackgroundResource(R.drawable.btn_pause_inactive);
			btnPlay.setActivated(true);
			btnPlay.setBackgroundResource(R.drawable.btn_play);
			break;
		case R.id.btnStop:
			btnStop.setActivated(false);
			btnStop.setBackgroundResource(R.drawable.btn_stop_inactive);
			btnPause.setActivated(false);
			btnPause.setBackgroundResource(R.drawable.btn_pause_inactive);
			btnPlay.setActivated(true);
			btnPlay.setBackgroundResource(R.drawable.btn_play);
			break;
		}
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer and player can outlive the screen, so both are stopped here.
		countDownTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
