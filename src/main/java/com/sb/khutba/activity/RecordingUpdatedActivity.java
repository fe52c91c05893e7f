/*
 * Drives an imam's audio recording screen: Record starts a RecordThread and, a second later, an
 * UploadFileThread, Pause or Stop halt both, and a CountDownTimer shows the elapsed time.
 * enableButtons keeps Record and Format in the opposite enabled state to Stop and Pause. Refresh,
 * from its button or the context menu, sends a delete request through KhutbaDeleteManager. The
 * result comes back as a KHUTBA_DELETE broadcast to the receiver registered in onCreate, which
 * restarts the activity on success. onDestroy unregisters that receiver, stops any live threads,
 * cancels the timer and releases the recorder.
 */
package com.sb.khutba.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sb.khutba.R;
import com.sb.khutba.constants.ActivityNames;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.manager.KhutbaDeleteManager;
import com.sb.khutba.model.KhutbaRequest;
import com.sb.khutba.service.RecordThread;
import com.sb.khutba.service.UploadFileThread;
import com.sb.khutba.utils.AppPreferences;
import com.sb.khutba.utils.DateUtils;

import java.util.UUID;

/**
 * Activity for Audio Recording
 *
 */
public class RecordingUpdatedActivity extends TemplateActivity {

	// Recorded File name folder
	private static final String AUDIO_RECORDER_FOLDER = "Khutba/Audio/Recorded";
	// File extensions
	private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
	private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";
	private static final String AUDIO_RECORDER_FILE_EXT_MP3 = ".mp3";

	private KhutbaDeleteManager khutbaDeleteManager;

	// RecordingUpdatedActivity Widgets
	private Button btnLogOut;
	private Button btnPlayList;
	private Button btnRefresh;
	private ImageButton btnMenu;
	private EditText mosqueEditText;
	private TextView recordTimerTextView;
	private ProgressDialog ringDialog;
	private CountDownTimer countdownTimer;
	private UploadFileThread uploadFileThread;
	private MediaRecorder mediaRecorder;
	private RecordThread recordThread;
	private String fileUniqueNameInitial;
	private String fileUrl;

	private Object object = null;

	/**
	 * The delete request reads this field, not the text in mosqueEditText, so editing that field
	 * does not change which mosque is sent.
	 */
	private String mosqueId = ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE;

	// List File type extensions
	private String[] file_exts = { AUDIO_RECORDER_FILE_EXT_MP4, AUDIO_RECORDER_FILE_EXT_3GP, AUDIO_RECORDER_FILE_EXT_MP3 };

	/**
	 * Handle actions when the service operation successes
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		/**
		 * This method is called when the BroadcastReceiver is receiving an
		 * Intent broadcast.
		 *
		 * @param context
		 * @param intent
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two actions registered in onCreate reach this receiver, so getAction is
			// non-null here. The action is matched case-insensitively, and each branch is checked
			// on its own.
			if (intent.getAction().equalsIgnoreCase("CHECK_UPDATE")) {
				responseReceivedForFileUpload();
			}

			if (intent.getAction().equalsIgnoreCase("KHUTBA_DELETE")) {
				responseReceivedForKhutbaDelete();
			}

		}

	};

	private MediaRecorder recorder = null;

	/**
	 * Index shared by file_exts and output_formats: 0 means MPEG 4 with ".mp4" and 1 means 3GPP
	 * with ".3gp". Only the format dialog changes it.
	 */
	private int currentFormat = 0;

	private int[] output_formats = { MediaRecorder.OutputFormat.MPEG_4,
			MediaRecorder.OutputFormat.THREE_GPP };

	/**
	 * 3600000 ms is one hour, so 3600000 * 24 * 6 = 518,400,000 ms, six days. This is the longest
	 * span the elapsed-time timer can count before onFinish fires.
	 */
	private long totalTime = 3600000l * 24 * 6;

	private long currentTime = 0;

	private View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each Record press builds new RecordThread and UploadFileThread objects, replacing
			// the ones created in onCreate or by an earlier press.
			case R.id.btnRecord: {
				Toast.makeText(RecordingUpdatedActivity.this, "Start Recording",
						Toast.LENGTH_SHORT).show();

				enableButtons(true);
				recordThread = new RecordThread(getApplicationContext());
				recordThread.startRecordThread();
				try {
					// This sleep runs on the UI thread. It delays the upload thread's start until
					// the recording thread has run for one second.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				uploadFileThread = new UploadFileThread(getApplicationContext());
				uploadFileThread.startUploadFileThread();

				// start() restarts the count from totalTime, so after Pause and Record the
				// displayed time begins again at zero.
				countdownTimer.start();

				break;
			}
			// Pause stops the timer and both threads just as Stop does. It differs only in setting
			// isOnPause to true.
			case R.id.btnPause: {
				Toast.makeText(RecordingUpdatedActivity.this, "Pause Recording",
						Toast.LENGTH_SHORT).show();

				countdownTimer.cancel();

				isOnPause = true;

				enableButtons(false);

				recordThread.stopRecording();

				uploadFileThread.stopUploadThread();

				break;
			}
			case R.id.btnStop: {
				Toast.makeText(RecordingUpdatedActivity.this, "Stop Recording",
						Toast.LENGTH_SHORT).show();

				isOnPause = false;

				/**
				 * Disable the buttons
				 */
				enableButtons(false);

				countdownTimer.cancel();

				recordThread.stopRecording();
				uploadFileThread.stopUploadThread();

				break;
			}
			case R.id.btnFormat:
				displayFormatDialog();
				break;
			}
		}
	};

	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_recording_layout);

		/**
		 * Set a listener to check any change, once. Both actions go to the same receiver, so the
		 * single unregisterReceiver in onDestroy removes both registrations.
		 */
		registerReceiver(broadcastReceiver, new IntentFilter("CHECK_UPDATE"));
		registerReceiver(broadcastReceiver, new IntentFilter("KHUTBA_DELETE"));

		/**
		 * Initialize the database connection
		 */
		DatabaseConnectionFactory.getInstance();
		DatabaseConnectionFactory.initialize(getApplicationContext());

		/**
		 * Generate a unique id
		 */
		fileUniqueNameInitial = String.valueOf(UUID.randomUUID());

		/**
		 * Initialize Widgets
		 */
		recordTimerTextView = (TextView) findViewById(R.id.recordTimeTextView);
		mosqueEditText = (EditText) findViewById(R.id.mosqueEditText);
		mosqueEditText.setText(ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE);

		mediaRecorder = new MediaRecorder();

		// Creating both threads here means onDestroy's isAlive checks always have objects to test,
		// even if Record was never pressed.
		recordThread = new RecordThread(getApplicationContext());
		uploadFileThread = new UploadFileThread(getApplicationContext());

		/**
		 * Initialize different buttons
		 */
		btnLogOut = (Button) findViewById(R.id.btnLogOut);
		btnLogOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppPreferences.saveAppPreferences(getApplicationContext(),
						ApplicationConstants.PREF_REMEMBER_ME, false);
				AppPreferences.saveAppPreferences(getApplicationContext(),
						ApplicationConstants.PREF_LOGGED_IN, false);
				AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_REMEMBER_ME_IMAM, false);
				finish();
				startActivity(new Intent(RecordingUpdatedActivity.this, LoginActivity.class));
			}
		});

		btnPlayList = (Button) findViewById(R.id.btnPlaylistImam);

		/**
		 * Button Click Listener
		 */
		btnPlayList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), PlayListActivity.class);
				intent.putExtra(ApplicationConstants.INTENT_KEY_USER_TYPE, ApplicationConstants.VALUE_IMAM);
				startActivity(intent);
			}

		});

		/**
		 * Refresh button
		 */
		btnRefresh = (Button) findViewById(R.id.btnRefresh);

		/**
		 * Button Click Listener
		 */
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDeleteOperation();
			}

		});

		/**
		 * Menu options
		 */
		btnMenu = (ImageButton) findViewById(R.id.btnMenu);

		/**
		 * Button Click Listener
		 */
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu button is registered on each click, then opened at once. This brings up
				// the menu built in onCreateContextMenu.
				registerForContextMenu(btnMenu);
				openContextMenu(btnMenu);
			}

		});

		setButtonHandlers();
		// The screen opens idle: Record and Format are enabled, and Stop and Pause are disabled
		// with their inactive backgrounds.
		enableButtons(false);

		setFormatButtonCaption();

		/**
		 * Timer showing the elapsed recording time
		 */
		countdownTimer = new CountDownTimer(totalTime, 1000) {

			// Captured once, when the timer is created, so every tick measures against the full
			// six-day start value.
			long milliSecondStart = totalTime;

			@Override
			public void onTick(long millisUntilFinished) {

				// Elapsed time is the start value minus the time remaining. For example, 5 seconds
				// in, millisUntilFinished is about totalTime - 5000, so currentTime is about 5000.
				currentTime = milliSecondStart - millisUntilFinished;

				recordTimerTextView.setText(DateUtils.getElapsedTime(currentTime));

			}

			@Override
			public void onFinish() {

				// Reached only after the full six days. It shows the last elapsed value stored by
				// onTick.
				recordTimerTextView.setText(DateUtils.getElapsedTime(currentTime));

			}
		};

	}

	/**
	 * On Destroy method is overriden to unregister the BroadCastReceiver and
	 * closing the ProgressDialog
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		if (ringDialog != null)
			ringDialog.dismiss();

		// Only threads that are still running are told to stop and then interrupted. The upload
		// thread below follows the same pattern.
		if (recordThread.isAlive()) {
			recordThread.stopRecording();
			recordThread.interrupt();
		}

		if (uploadFileThread.isAlive()) {
			uploadFileThread.stopUploadThread();
			uploadFileThread.interrupt();
		}

		/**
		 * Stop timer if it's running
		 */
		countdownTimer.cancel();
		// Releases the recorder created in onCreate.
		mediaRecorder.release();

	}

	/**
	 * Set button handlers
	 */
	private void setButtonHandlers() {
		((Button) findViewById(R.id.btnRecord)).setOnClickListener(btnClick);
		((Button) findViewById(R.id.btnStop)).setOnClickListener(btnClick);
		((Button) findViewById(R.id.btnPause)).setOnClickListener(btnClick);
		((Button) findViewById(R.id.btnFormat)).setOnClickListener(btnClick);
	}

	/**
	 * Enable or disable a button and set its matching background
	 */
	private void enableButton(int id,boolean isEnable) {
		((Button) findViewById(id)).setEnabled(isEnable);
		
		// Stays 0 for any id without a case, such as btnFormat. Passing 0 to setBackgroundResource
		// removes that button's background.
		int drawableRId=0;
		switch (id) {
		case R.id.btnPause: {
			drawableRId=R.drawable.btn_pause;
			if(!isEnable)
			{
				drawableRId = R.drawable.btn_pause_inactive;
			}
			break;
		}
		case R.id.btnRecord: {
			drawableRId=R.drawable.btn_record;
			if(!isEnable){
				drawableRId = R.drawable.btn_record_inactive;
			}
			break;
		}
		case R.id.btnStop: {
			drawableRId=R.drawable.btn_stop;
			if(!isEnable){
				drawableRId = R.drawable.btn_stop_inactive;
			}
			break;
		}
		default:
			break;
		}
		
		((Button) findViewById(id)).setBackgroundResource(drawableRId);
	}
	

	/**
	 * Enabling different buttons based on the 'isRecording' property. if
	 * 'isRecording' is true then the Stop and Pause buttons will be enabled, if
	 * 'isRecording' is false then the Record and Format buttons will be enabled
	 * and the Stop and Pause buttons will be disabled.
	 *
	 * @param isRecording
	 */
	private void enableButtons(boolean isRecording) {
		
		// Record and Format always take the opposite state to Stop and Pause. With isRecording
		// true, only Stop and Pause are usable.
		enableButton(R.id.btnRecord, !isRecording);
		enableButton(R.id.btnFormat, !isRecording);
		enableButton(R.id.btnStop, isRecording);
		enableButton(R.id.btnPause, isRecording);
	}

	/**
	 * Setting up the button format with file extension
	 */
	private void setFormatButtonCaption() {
		((Button) findViewById(R.id.btnFormat)).setText(
				getString(R.string.audio_format) + " ("
						+ file_exts[currentFormat] + ")");
	}

	/**
	 * Display File Format Dialog
	 */
	private void displayFormatDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog lists only two items, so which is 0 or 1. This picks MPEG 4 or 3GPP,
				// and file_exts[2] is never shown in the caption.
				currentFormat = which;
				setFormatButtonCaption();

				dialog.dismiss();
			}
		};

		// The order must match output_formats and the first two entries of file_exts, because the
		// chosen index is shared by all three.
		String[] formats = new String[] { "MPEG 4", "3GPP" };

		builder.setTitle(getString(R.string.choose_format_title))
				.setSingleChoiceItems(formats, currentFormat, ocl).show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		super.onDestroy();
		finish();
	}


	/**
	 * Broadcast a custom message
	 *
	 * @param activity
	 */
	public void broadcastCustomIntent(Activity activity) {
		Intent intent = new Intent("MyCustomIntent");
		// setAction replaces the "MyCustomIntent" action given to the constructor. The broadcast
		// therefore arrives as CHECK_UPDATE and reaches this activity's receiver.
		intent.setAction("CHECK_UPDATE");
		activity.sendBroadcast(intent);
	}

	/**
	 * Start delete service
	 */
	private void startDeleteOperation() {

		KhutbaRequest request = new KhutbaRequest();

		request.setUserId("");
		request.setMosqueId(mosqueId);

		// The day of the year is sent as text. For example, day 45 becomes "45".
		String day = DateUtils.getCurrentDayOfTheYear() + "";
		request.setDay(day);

		request.setFileType("file");

		// The manager is kept in a field because the KHUTBA_DELETE handler reads its result later,
		// when the broadcast arrives.
		khutbaDeleteManager = new KhutbaDeleteManager(RecordingUpdatedActivity.this, request,
				ActivityNames.RECORDING_ACTIVITY);
		khutbaDeleteManager.sendRequestObjectToService();
	}

	/**
	 * Take action based on response
	 */

	private void responseReceivedForFileUpload() {

	}

	/**
	 * Show the result of the delete request; on success the activity is
	 * restarted
	 */
	@SuppressLint("ShowToast")
	private void responseReceivedForKhutbaDelete() {

		// Relies on startDeleteOperation having set khutbaDeleteManager before any KHUTBA_DELETE
		// broadcast reaches this receiver.
		if (!khutbaDeleteManager.isRequestSuccessful()) {
			String reason = khutbaDeleteManager.getErrorMessage();
			Toast.makeText(RecordingUpdatedActivity.this, reason, Toast.LENGTH_LONG)
					.show();
		} else {

			// On success a fresh instance of this activity is started and this one finished. The
			// new screen gets a new unique file name and new threads, with its timer at zero.
			startActivity(new Intent(getApplicationContext(), RecordingUpdatedActivity.class));

			Toast.makeText(RecordingUpdatedActivity.this, "Refreshed", Toast.LENGTH_LONG)
					.show();

			finish();

		}

	}

	/**
	 * Item ids for the options menu. They are matched in onContextItemSelected.
	 */
	final int CONTEXT_MENU_PLAY_LIST = 1;
	final int CONTEXT_MENU_REFRESH = 2;
	final int CONTEXT_MENU_LOG_OUT = 3;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Options");
		menu.add(0, CONTEXT_MENU_PLAY_LIST, 0, "Record List");
		menu.add(0, CONTEXT_MENU_REFRESH, 0, "Refresh");
		menu.add(0, CONTEXT_MENU_LOG_OUT, 0, "Log Out");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Opens the playlist as an imam and, unlike the playlist button in onCreate, finishes this
		// activity.
		case CONTEXT_MENU_PLAY_LIST:
			Intent intent = new Intent(getApplicationContext(), PlayListActivity.class);
			intent.putExtra(ApplicationConstants.INTENT_KEY_USER_TYPE,
					ApplicationConstants.VALUE_IMAM);

			startActivity(intent);
			finish();
			break;
		case CONTEXT_MENU_REFRESH:
			startDeleteOperation();
			break;
		// This logout also clears the saved imam login and password, which the btnLogOut handler
		// leaves in place.
		case CONTEXT_MENU_LOG_OUT:
			AppPreferences.saveAppPreferences(getApplicationContext(),
					ApplicationConstants.PREF_REMEMBER_ME, false);
			AppPreferences.saveAppPreferences(getApplicationContext(),
					ApplicationConstants.PREF_LOGGED_IN, false);
			AppPreferences.saveAppPreferences(getApplicationContext(),
					ApplicationConstants.PREF_REMEMBER_ME_IMAM, false);
			AppPreferences.saveAppPreferences(getApplicationContext(),
					ApplicationConstants.PREF_KEY_IMAM_LOGIN_ID, "");
			AppPreferences.saveAppPreferences(getApplicationContext(),
					ApplicationConstants.PREF_KEY_IMAM_PASSWORD, "");
			finish();
			startActivity(new Intent(RecordingUpdatedActivity.this, LoginActivity.class));
			break;
		}

		// Every handled item falls through to the superclass result rather than returning true.
		return super.onContextItemSelected(item);

	}

	/**
	 * Set to true by Pause and to false by Stop.
	 */
	private boolean isOnPause = false;

	private int fileSequence = 0;
}
