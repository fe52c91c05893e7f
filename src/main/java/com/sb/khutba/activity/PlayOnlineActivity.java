/*
 * Streams the audio posted for the mosque picked in a spinner, with volume, pause, stop and
 * save-to-device controls. Play resets shared counters in ApplicationConstants, sends a list
 * request keyed "mosque-day" through GetAudioListManager, and starts a fresh StreamPlayThread. The
 * reply arrives as a GET_AUDIO_LIST broadcast. responseReceivedForGetAudioList then builds one URL
 * per listed file and runs PlayMediaUpdatedTask, or it asks again after a short wait. Selection,
 * retry count, play index and day all live in static ApplicationConstants fields that this screen
 * reads and writes. The receiver is registered in onCreate and must stay registered until
 * onDestroy.
 */
package com.sb.khutba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.sb.khutba.R;
import com.sb.khutba.adapter.CustomAdapter;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.constants.BroadcastMessages;
import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.database.model.Mosque;
import com.sb.khutba.manager.GetAudioListManager;
import com.sb.khutba.service.PlayMediaUpdatedTask;
import com.sb.khutba.service.StreamPlayThread;
import com.sb.khutba.utils.AppPreferences;
import com.sb.khutba.utils.DateUtils;
import com.sb.khutba.utils.NetworkUtils;
import com.sb.khutba.utils.PlayMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayOnlineActivity extends TemplateActivity {
	private EditText addressEditText, imamEditText;

	String url1 = "http://stream.quranicaudio.com/quran/mishaari_california/001.mp3";
	String url2 = "http://sound17.mp3slash.net/320/indian/entertainment/[Songs.PK]%2002%20-%20Entertainment%20-%20Tera%20Naam%20Doon.mp3";
	String url3 = ApplicationConstants.GETURL_FOR_FILEPATH_LIST + "1.mp3";
	String url4 = ApplicationConstants.GETURL_FOR_FILEPATH_LIST + "1.mp3";
	String url5 = ApplicationConstants.GETURL_FOR_FILEPATH_LIST + "1.mp3";

	/**
	 * Endpoint for every list request, both the first one and all retries.
	 */
	private String serviceUrl = ApplicationConstants.GETURL_FOR_FILEPATH_LIST;
	/**
	 * Holds the name shown in the spinner, not a numeric id. It forms the first part of each
	 * single-file URL.
	 */
	private String mosqueId;
	private String userId;
	private String currentWaqt;
	
	ImageButton btnMenu;
	ImageButton buttonPlay;
	ImageButton buttonStop;
	ImageButton buttonPause;
	ImageButton btnDownload;
	
	LinearLayout recordingLayout;
	LinearLayout listeningLayout;
	private Spinner mosqueSpinner;
	private GetAudioListManager getAudioListManager;
	private SeekBar volumeSeekbar;

	MediaPlayer mediaPlayer;
	StreamPlayThread streamPlayThread;
	
	private AudioManager audioManager = null;
	/**
	 * Mirrors the save preference written in onCreate; each tap of the download button flips both.
	 */
	private boolean downloadState = true;

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equalsIgnoreCase(BroadcastMessages.GET_AUDIO_LIST)) {
				responseReceivedForGetAudioList();
			}
		}
	};

	/**
	 * Item ids for the options menu, matched in onContextItemSelected.
	 */
	final int CONTEXT_MENU_PLAY_LIST = 1;
	final int CONTEXT_MENU_LOG_OUT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listening_layout);
		// Registered once, so each list reply is handled once, also while another screen covers this one.
		registerReceiver(broadcastReceiver, new IntentFilter(BroadcastMessages.GET_AUDIO_LIST));

		DatabaseConnectionFactory.getInstance();
		DatabaseConnectionFactory.initialize(getApplicationContext());

		// A player and stream thread exist from the start, so Stop, Pause and onDestroy always
		// have a thread to stop.
		mediaPlayer = new MediaPlayer();
		streamPlayThread = new StreamPlayThread(mediaPlayer, getApplicationContext());
		userId = getIntent().getStringExtra(ApplicationConstants.INTENT_KEY_USER_ID);

		recordingLayout = (LinearLayout) findViewById(R.id.recordingLayout);
		recordingLayout.setVisibility(View.GONE);
		addressEditText = (EditText) findViewById(R.id.addressEditText);
		imamEditText = (EditText) findViewById(R.id.imamEditText);
		mosqueSpinner = (Spinner) findViewById(R.id.mosqueSpinner);
		
		btnMenu = (ImageButton) findViewById(R.id.btnMenu);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Saving is switched on at every start, as downloadState says, so the first download tap
		// stores FALSE.
		AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_KEY_AUDIO_SAVE, ApplicationConstants.PREF_VALUE_AUDIO_SAVE_TRUE);
		
		try {
			volumeSeekbar = (SeekBar) findViewById(R.id.volumeControlSeekBar);

			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The seekbar range matches the music stream, so each progress step is one volume
			// step.
			volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// The flag 0 changes the volume without showing the system volume panel.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		setMosqueSpinner(ApplicationConstants.CURRENT_LISTENER_MOSQUE_LIST);

		buttonPlay = (ImageButton) findViewById(R.id.play);
		btnDownload = (ImageButton) findViewById(R.id.download);
		buttonPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each Play starts a new request cycle. It clears the retry count and play index
				// and fixes the day that retries reuse.
				ApplicationConstants.count = 0;
				ApplicationConstants.idx = 0;
				ApplicationConstants.CURRENT_DAY = DateUtils.getCurrentDayOfTheYear();
				ApplicationConstants.STREAM_PLAY_LIST = new ArrayList<>();

				setButtonState(v);
				// For example, a selection named X on day 45 of the year gives "X-45".
				String MosqueAndDay = ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE + "-"
						+ DateUtils.getCurrentDayOfTheYear();
				getAudioListManager = new GetAudioListManager(PlayOnlineActivity.this, null, PlayOnlineActivity.this,
						serviceUrl, MosqueAndDay, null, null);
				getAudioListManager.sendRequestObjectToService();

				// Each Play builds a new player and a new thread. Play may come without Stop, so the
				// previous ones end first.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				streamPlayThread.stopStreamPlayThread();
				mediaPlayer = new MediaPlayer();
				streamPlayThread = new StreamPlayThread(mediaPlayer, getApplicationContext());
				streamPlayThread.startStreamPlayThread();
			}
		});

		buttonStop = (ImageButton) findViewById(R.id.stop);
		buttonStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stop drops the player, the cached media and the thread together.
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			
				PlayMedia.clearCache();
				setButtonState(v);
				streamPlayThread.stopStreamPlayThread();
			}
		});

		buttonPause = (ImageButton) findViewById(R.id.pause);
		// Releases the player just as Stop does, but only pauses the stream thread instead of
		// stopping it.
		buttonPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				PlayMedia.clearCache();
				setButtonState(v);
				streamPlayThread.pauseStreamPlayThread();
			}
		});
		
		
		btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (downloadState) {
					AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_KEY_AUDIO_SAVE, ApplicationConstants.PREF_VALUE_AUDIO_SAVE_FALSE);
					btnDownload.setBackgroundResource(R.drawable.btn_download);
				} else {
					AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_KEY_AUDIO_SAVE, ApplicationConstants.PREF_VALUE_AUDIO_SAVE_TRUE);
					btnDownload.setBackgroundResource(R.drawable.btn_downloading);
				}
				downloadState = !downloadState;
			}
		});

		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registering before each open makes sure the button has a context menu when it is
				// tapped.
				registerForContextMenu(btnMenu);
				openContextMenu(btnMenu);								
			}
		});
		
		// The screen opens in the stopped state, with only Play active.
		setButtonState(buttonStop);
	}

	private void setButtonState(View v) {
		switch(v.getId()) {
			case R.id.play:
				buttonStop.setActivated(true);
				buttonStop.setBackgroundResource(R.drawable.btn_stop);
				buttonPause.setActivated(true);
				buttonPause.setBackgroundResource(R.drawable.btn_pause);
				buttonPlay.setActivated(false);
				buttonPlay.setBackgroundResource(R.drawable.btn_play_inactive);
				break;
				
			case R.id.pause:
				buttonStop.setActivated(true);
				buttonStop.setBackgroundResource(R.drawable.btn_stop);
				buttonPause.setActivated(false);
				buttonPause.setBackgroundResource(R.drawable.btn_pause_inactive);
				buttonPlay.setActivated(true);
				buttonPlay.setBackgroundResource(R.drawable.btn_play);
				break;
				
			case R.id.stop:
				buttonStop.setActivated(false);
				buttonStop.setBackgroundResource(R.drawable.btn_stop_inactive);
				buttonPause.setActivated(false);
				buttonPause.setBackgroundResource(R.drawable.btn_pause_inactive);
				buttonPlay.setActivated(true);
				buttonPlay.setBackgroundResource(R.drawable.btn_play);
				break;
		}
	}
	
	/**
	 * Fills the spinner with the mosque names plus a trailing "Mosque" entry. With two mosques,
	 * positions 0 and 1 are mosques and position 2 is the placeholder. With an empty list,
	 * selection 0 is the placeholder.
	 */
	private void setMosqueSpinner(final ArrayList<Mosque> mosqueList) {
		final List<String> mosqueNameList = new ArrayList<String>();
		for (int i = 0; i < mosqueList.size(); i++) {
			mosqueNameList.add(mosqueList.get(i).getName());
		}
		mosqueNameList.add("Mosque");
		
		CustomAdapter adapter = new CustomAdapter(getApplicationContext(),
				R.layout.spinner_style, mosqueNameList, false);
		mosqueSpinner.setAdapter(adapter);
		mosqueSpinner.setSelection(0);

		mosqueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mosqueId = mosqueNameList.get(position);
				ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE = "";
				ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE = mosqueId;
				// The trailing placeholder stands for no mosque, and so has no address.
				addressEditText.setText(position < mosqueList.size() ? String.valueOf(mosqueList.get(position)
						.getAddress()) : "");
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Handles each list reply. It either starts playback of the listed files or decides whether to
	 * send another request.
	 */
	private void responseReceivedForGetAudioList() {
		// A new list on each reply, so URLs from an earlier reply never carry over.
		soundURLs = new ArrayList<String>();
		JSONArray audioPathList = new JSONArray();

		if (ApplicationConstants.isRequestSuccessfulForList) {

			try {
				JSONObject jsonObject = ApplicationConstants.jsonResult_AudioPath;
				// If "content" is missing, the exception is caught and the list stays empty, which
				// leads to the retry branch below.
				audioPathList = (JSONArray) jsonObject.get("content");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (audioPathList != null && audioPathList.length() > 0) {

				for (int i = 0; i < audioPathList.length(); i++) {
					try {

						// Only the last path segment is kept. For example, "a/b/3.mp3" becomes a
						// URL ending in "mosqueId-day-3.mp3".
						String fileName = new File(audioPathList.get(i).toString()).getName();

						String MosqueAndDayAndFileName = mosqueId + "-" + ApplicationConstants.CURRENT_DAY + "-"
								+ fileName;
						soundURLs.add(ApplicationConstants.GETURL_FOR_SINGLE_AUDIO + MosqueAndDayAndFileName);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			if (soundURLs != null && soundURLs.size() > 0) {
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					// Reads the flag that the download button toggles, so the task knows whether
					// to keep the files.
					boolean isAudioSave = AppPreferences.getBoolean(getApplicationContext(), ApplicationConstants.PREF_KEY_AUDIO_SAVE);
					// Starts at ApplicationConstants.idx, which Play sets to 0, so a new Play
					// begins with the first file.
					PlayMediaUpdatedTask playAudio = new PlayMediaUpdatedTask(getApplicationContext(), this, soundURLs, "url",
							ApplicationConstants.idx, mediaPlayer,isAudioSave);
					playAudio.execute();
				} else {
					Toast.makeText(PlayOnlineActivity.this,
							"Please check your internet connectivity.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				// No audio yet: wait a second and ask again, up to 12 attempts
				ApplicationConstants.count++;
				ApplicationConstants.idx = 0;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Retries use CURRENT_DAY, not the day of the year used in the first
				// request. After a failure, CURRENT_DAY holds RECENT_DAY.
				String MosqueAndDay = ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE + "-" + ApplicationConstants.CURRENT_DAY;
								
				// count has already been increased. Replies 1 to 11 send another request; the 12th
				// empty reply shows the message instead.
				if (ApplicationConstants.count < 12){
	 				getAudioListManager = new GetAudioListManager(PlayOnlineActivity.this, null, PlayOnlineActivity.this, 
						serviceUrl, MosqueAndDay, null, null);
					getAudioListManager.sendRequestObjectToService();
				}
				else{
					Toast.makeText(PlayOnlineActivity.this, "Khutba has not been started yet for this mosque.", Toast.LENGTH_LONG).show();					
				}	
				
			}
		} else {
			// A failure counts toward the same 12 requests, so a server that keeps failing is not
			// asked without end.
			if (!getAudioListManager.isRequestSuccessful() && ApplicationConstants.count++ < 12){
				ApplicationConstants.CURRENT_DAY =  Integer.parseInt(ApplicationConstants.RECENT_DAY);
				String MosqueAndDay = ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE
						+ "-" + ApplicationConstants.CURRENT_DAY;
					getAudioListManager = new GetAudioListManager(PlayOnlineActivity.this, null,
							PlayOnlineActivity.this, serviceUrl, MosqueAndDay, null, null);
					getAudioListManager.sendRequestObjectToService();
			}
		}
	}

	/**
	 * URLs built from the latest reply; the playback task receives this list.
	 */
	List<String> soundURLs;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Options");
		menu.add(0, CONTEXT_MENU_PLAY_LIST, 0, "Downloaded");
		menu.add(0, CONTEXT_MENU_LOG_OUT, 0, "Log Out");		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case CONTEXT_MENU_PLAY_LIST:
				Intent intent = new Intent(getApplicationContext(), PlayListActivity.class);
				intent.putExtra(ApplicationConstants.INTENT_KEY_USER_TYPE, ApplicationConstants.VALUE_LISTENER);
				startActivity(intent);
				break;
			case CONTEXT_MENU_LOG_OUT:				
				// Log Out clears the remembered-login flags and the stored licence key, then swaps
				// this screen for the login screen.
				AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_REMEMBER_ME, false);
				AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_LOGGED_IN, false);
				AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_REMEMBER_ME_LISTENER, false);
				AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_KEY_LISTENER_LOGIN_LICENSE_KEY, "");
				finish();
				startActivity(new Intent(this, LoginActivity.class));
				break;
		}
		// The result of the parent class is returned for every item.
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// This must match the registration in onCreate. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(broadcastReceiver);
		// Releasing here frees the player even if Stop was never pressed.
		if (mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}		
		
		PlayMedia.clearCache();
		// Ends the stream thread so it does not keep running after the screen is gone.
		streamPlayThread.stopStreamPlayThread();
	}
}
