/*
 * Records microphone audio in fixed-length chunks and uploads each chunk as soon as it is
 * finished. Record starts a MediaRecorder with a maximum duration; when that limit is reached,
 * infoListener stops and resets it and calls callUploader. callUploader runs UploadStream, which
 * uploads the file at fileUrl, stores a play-list entry and then broadcasts CHECK_UPDATE. The
 * receiver answers by restarting the same recorder on a new file, so chunks follow one another
 * until Pause, Stop or onDestroy releases it. Refresh sends a delete request, and a KHUTBA_DELETE
 * broadcast either reports its error or relaunches this screen.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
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
import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.model.AudioRecordLog;
import com.sb.khutba.database.service.AudioPlayListService;
import com.sb.khutba.manager.KhutbaDeleteManager;
import com.sb.khutba.model.KhutbaRequest;
import com.sb.khutba.service.AudioStreamUploader;
import com.sb.khutba.utils.AppPreferences;
import com.sb.khutba.utils.DateUtils;
import com.sb.khutba.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

public class RecordingActivity extends TemplateActivity {
    private ImageButton btnMenu;
    private Button btnLogOut, btnPlayList, btnRefresh;

    /**
     * Holds the uploader's last result; doInBackground writes it and returns it to onPostExecute.
     */
    private Object object = null;
    private String mosqueId = ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE;
    private static final String AUDIO_RECORDER_FILE_EXT_MP3 = ".mp3";
    private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";
    private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
    private static final String AUDIO_RECORDER_FOLDER = "Khutba/Audio/Recorded";

    private MediaRecorder recorder = null;
    /**
     * Indexes output_formats and file_exts in parallel, so index 0 pairs MPEG_4 with ".mp4" and
     * index 1 pairs THREE_GPP with ".3gp". The format dialog offers only two items, which keeps
     * the value inside output_formats.
     */
    private int currentFormat = 0;
    private int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    private String[] file_exts = {AUDIO_RECORDER_FILE_EXT_MP4, AUDIO_RECORDER_FILE_EXT_3GP, AUDIO_RECORDER_FILE_EXT_MP3};
    private TextView recordTimerTextView;
    /**
     * Length handed to countdownTimer, which only drives the elapsed-time display; the recorder's
     * own chunk limit comes from setMaxDuration in startRecording.
     */
    private long totalTime = 518400000L;
    private long currentTime = 0;
    private boolean isOnPause = false;
    /**
     * Post-incremented for each uploaded chunk, so the entries that share one group id are
     * numbered 0, 1, 2 and so on in recording order.
     */
    private int fileSequence = 0;
    /**
     * fileUniqueNameInitial is the group id shared by every chunk this screen records. fileUrl is
     * the path of the current chunk; getFilename sets it and UploadStream reads it.
     */
    private String fileUniqueNameInitial, fileUrl;
    private ProgressDialog ringDialog;
    private KhutbaDeleteManager khutbaDeleteManager;
    private EditText mosqueEditText;

    /**
     * One receiver serves both actions and dispatches by comparing the action name without regard
     * to case.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("CHECK_UPDATE")) {
                responseReceivedForFileUpload();
            }
            if (intent.getAction().equalsIgnoreCase("KHUTBA_DELETE")) {
                responseReceivedForKhutbaDelete();
            }
        }
    };

    /**
     * Reports recorder errors only as a toast with the raw what and extra codes; recording state
     * and buttons are left unchanged.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            Toast.makeText(RecordingActivity.this, "Error: " + what + ", " + extra, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Ends each chunk: only the max-duration event is handled, and every other info code is
     * ignored.
     */
    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                // Calling stop and then reset returns the instance to its initial state, so
                // startRecording can configure it again with a new output file instead of building
                // a new recorder.
                mr.stop();
                mr.reset();

                recorder = mr;
                // Posting defers the upload to the handler's thread, the main thread on which
                // onCreate built the handler, where AsyncTask.execute must be called.
                handler.post(new Runnable() {
                    public void run() {
                        callUploader(mosqueId);
                    }
                });
            }
        }

    };

    private CountDownTimer countdownTimer;
    public Handler handler;

    private View.OnClickListener btnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnRecord: {
                    Toast.makeText(RecordingActivity.this, "Start Recording", Toast.LENGTH_SHORT).show();
                    enableButtons(true);
                    // Each Record press builds a fresh recorder, because Pause and Stop release
                    // and null the previous one.
                    MediaRecorder mrStart = new MediaRecorder();
                    startRecording(mrStart);
                    // start restarts the countdown from totalTime, so after a pause the elapsed
                    // display counts from zero again.
                    countdownTimer.start();
                    break;
                }
                case R.id.btnPause: {
                    Toast.makeText(RecordingActivity.this, "Pause Recording", Toast.LENGTH_SHORT).show();
                    countdownTimer.cancel();
                    isOnPause = true;
                    enableButtons(false);
                    // Releasing the recorder also ends the chunk loop, because
                    // responseReceivedForFileUpload restarts recording only while recorder is
                    // non-null.
                    stopRecording();
                    break;
                }
                case R.id.btnStop: {
                    Toast.makeText(RecordingActivity.this, "Stop Recording", Toast.LENGTH_SHORT).show();
                    isOnPause = false;
                    enableButtons(false);
                    countdownTimer.cancel();
                    stopRecording();
                    break;
                }
                case R.id.btnFormat: {
                    displayFormatDialog();
                    break;
                }
                default:
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.audio_recording_layout);
        // Registered once, so each broadcast is handled once, also while another screen covers this one.
        registerReceiver(broadcastReceiver, new IntentFilter("CHECK_UPDATE"));
        registerReceiver(broadcastReceiver, new IntentFilter("KHUTBA_DELETE"));

        // for DB connection..
        DatabaseConnectionFactory.getInstance();
        DatabaseConnectionFactory.initialize(getApplicationContext());

        // A new random group id on each creation, so chunks from a relaunched screen form a
        // separate group.
        fileUniqueNameInitial = String.valueOf(UUID.randomUUID());

        recordTimerTextView = (TextView) findViewById(R.id.recordTimeTextView);
        mosqueEditText = (EditText) findViewById(R.id.mosqueEditText);
        mosqueEditText.setText(ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE);
        btnLogOut = (Button) findViewById(R.id.btnLogOut);
        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_REMEMBER_ME, false);
                AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_LOGGED_IN, false);
                AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_REMEMBER_ME_IMAM, false);

                finish();
                startActivity(new Intent(RecordingActivity.this, LoginActivity.class));
            }
        });
        btnPlayList = (Button) findViewById(R.id.btnPlaylistImam);
        btnPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PlayListActivity.class);
                intent.putExtra(ApplicationConstants.INTENT_KEY_USER_TYPE, ApplicationConstants.VALUE_IMAM);
                startActivity(intent);
            }
        });
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDeleteOperation();
            }
        });

        btnMenu = (ImageButton) findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Opens the Context Menu
                registerForContextMenu(btnMenu);
                // The button has to be registered for a context menu before openContextMenu can
                // show the menu built in onCreateContextMenu.
                openContextMenu(btnMenu);
            }
        });

        setButtonHandlers();
        // Initial state: Record and Format are enabled, and Stop and Pause are disabled.
        enableButtons(false);

        setFormatButtonCaption();

        countdownTimer = new CountDownTimer(totalTime, 1000) {
            long milliSecondStart = totalTime;

            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time is the start value minus what remains; with about 3000 ms elapsed,
                // millisUntilFinished is about totalTime - 3000, so currentTime is about 3000.
                currentTime = milliSecondStart - millisUntilFinished;
                recordTimerTextView.setText(DateUtils.getElapsedTime(currentTime));
            }

            @Override
            public void onFinish() {
                recordTimerTextView.setText(DateUtils.getElapsedTime(currentTime));
            }
        };
        // Must exist before the first Record press, since startRecording and infoListener both
        // post to it.
        handler = new Handler();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the CHECK_UPDATE and KHUTBA_DELETE broadcasts from reaching a destroyed screen.
        unregisterReceiver(broadcastReceiver);
        // A screen that finishes while recording lets go of the microphone and stops its timer.
        stopRecording();
        countdownTimer.cancel();

        // ringDialog stays null until the first upload has run onPreExecute.
        if (ringDialog != null) {
            ringDialog.dismiss();
        }
    }

    private void setButtonHandlers() {
        ((Button) findViewById(R.id.btnRecord)).setOnClickListener(btnClick);
        ((Button) findViewById(R.id.btnStop)).setOnClickListener(btnClick);
        ((Button) findViewById(R.id.btnPause)).setOnClickListener(btnClick);
        ((Button) findViewById(R.id.btnFormat)).setOnClickListener(btnClick);
    }

    /**
     * Enables or disables a button and swaps its background to the active or inactive drawable.
     */
    private void enableButton(int id, boolean isEnable) {
        ((Button) findViewById(id)).setEnabled(isEnable);

        // Ids that no case names, such as btnFormat, keep 0 here, and setBackgroundResource(0)
        // removes the background.
        int drawableRId = 0;
        switch (id) {
            case R.id.btnRecord:
                drawableRId = isEnable ? R.drawable.btn_record : R.drawable.btn_record_inactive;
                break;
            case R.id.btnPause:
                drawableRId = isEnable ? R.drawable.btn_pause : R.drawable.btn_pause_inactive;
                break;
            case R.id.btnStop:
                drawableRId = isEnable ? R.drawable.btn_stop : R.drawable.btn_stop_inactive;
                break;
        }

        ((Button) findViewById(id)).setBackgroundResource(drawableRId);
    }

    /**
     * Record and Format exclude Stop and Pause: one pair is enabled only while the other pair is
     * disabled.
     */
    private void enableButtons(boolean isRecording) {
        enableButton(R.id.btnRecord, !isRecording);
        enableButton(R.id.btnFormat, !isRecording);
        enableButton(R.id.btnStop, isRecording);
        enableButton(R.id.btnPause, isRecording);
    }

    private void setFormatButtonCaption() {
        ((Button) findViewById(R.id.btnFormat)).setText(getString(R.string.audio_format)
                + " (" + file_exts[currentFormat] + ")");
    }

    /**
     * Builds a path such as <external storage>/Khutba/Audio/Recorded/<current millis>.mp4,
     * creating the folder first if needed.
     */
    private String getFilename() {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, AUDIO_RECORDER_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Side effect: fileUrl keeps this path so the upload of the finished chunk can find the
        // file.
        fileUrl = file.getAbsolutePath() + "/" + (System.currentTimeMillis() + file_exts[currentFormat]);
        return fileUrl;
    }

    /**
     * Configures the given recorder for one chunk and makes it the current recorder; both a new
     * instance and a reset one are accepted.
     */
    private void startRecording(MediaRecorder mr) {
        recorder = mr;
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(output_formats[currentFormat]);
        // MediaRecorder requires this order: source, then output format, then encoder, then output
        // file, and prepare last.
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        recorder.setOutputFile(getFilename());
        // Caps each chunk at 10000 ms; reaching the cap fires infoListener, which starts the
        // upload.
        recorder.setMaxDuration(10000);
        recorder.setOnErrorListener(errorListener);
        recorder.setOnInfoListener(infoListener);

        try {
            recorder.prepare();

            // start runs after the current event has finished and reads the recorder field at that
            // moment.
            handler.post(new Runnable() {
                public void run() {
                    recorder.start();
                }
            });

        } catch (IllegalStateException e) {
            // When prepare fails, start is never posted, so no audio is recorded for this chunk.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends and frees the current recorder; if no recorder is held, nothing happens.
     */
    private void stopRecording() {
        if (null != recorder) {
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                // Between chunks infoListener has already stopped and reset the recorder
            }
            // Nulling the field after release makes later calls, such as the one in onDestroy, do
            // nothing.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    private void displayFormatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] items = {"MPEG 4", "3GPP"};
        builder.setTitle(getString(R.string.choose_format_title)).setSingleChoiceItems(items,
                currentFormat, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the chosen row, 0 or 1, and the next getFilename and
                        // startRecording use it.
                        currentFormat = which;
                        setFormatButtonCaption();

                        dialog.dismiss();
                    }
                }).show();
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The action passed to the constructor is replaced by setAction, so the broadcast arrives as
     * CHECK_UPDATE and feeds responseReceivedForFileUpload.
     */
    public void broadcastCustomIntent(Activity activity) {
        Intent intent = new Intent("MyCustomIntent");
        intent.setAction("CHECK_UPDATE");
        activity.sendBroadcast(intent);
    }

    /**
     * Sends a delete request for the current mosque and day; the result is handled later in
     * responseReceivedForKhutbaDelete.
     */
    private void startDeleteOperation() {

        KhutbaRequest khutbaRequest = new KhutbaRequest();

        khutbaRequest.setUserId("");
        khutbaRequest.setMosqueId(mosqueId);

        // The day of the year is sent as a decimal string, the same form UploadStream uses for
        // currentDay.
        String currentDay = "" + DateUtils.getCurrentDayOfTheYear();
        khutbaRequest.setDay(currentDay);
        khutbaRequest.setFileType("file");

        // Kept in a field because responseReceivedForKhutbaDelete reads its success flag and error
        // message when KHUTBA_DELETE arrives.
        khutbaDeleteManager = new KhutbaDeleteManager(RecordingActivity.this, khutbaRequest, ActivityNames.RECORDING_ACTIVITY);
        khutbaDeleteManager.sendRequestObjectToService();

    }

    private void responseReceivedForFileUpload() {
        // Reuses the instance that infoListener reset, with a new output file, unless Pause or
        // Stop released it while the chunk was uploading.
        if (recorder != null) {
            startRecording(recorder);
        }
    }

    @SuppressLint("ShowToast")
    private void responseReceivedForKhutbaDelete() {
        // On failure the manager's message is shown. On success a new instance of this screen
        // starts and this one finishes, so onDestroy stops any recording.
        if (!khutbaDeleteManager.isRequestSuccessful()) {
            String reason = khutbaDeleteManager.getErrorMessage();
            Toast.makeText(RecordingActivity.this, reason, Toast.LENGTH_LONG).show();
        } else {
            startActivity(new Intent(getApplicationContext(), RecordingActivity.class));
            Toast.makeText(RecordingActivity.this, "Refreshed", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Decides what to do with the chunk that has just finished: upload it when a network is
     * available, or skip the upload and record the next chunk.
     */
    public void callUploader(String mosqueId) {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            String url = "https://play.google.com/store/apps/details?id=com.example.recorder";
            new UploadStream().execute(url);
        } else {
            Toast.makeText(RecordingActivity.this, "Please check your internet connectivity to upload.", Toast.LENGTH_LONG).show();
            // Offline, recording restarts on the same reset recorder. getFilename then replaces
            // fileUrl, so the finished chunk gets no play-list entry here.
            startRecording(recorder);
        }
    }

    public class UploadStream extends AsyncTask<String, Void, Object> {


        @Override
        protected Object doInBackground(String... params) {
            // Runs off the main thread and builds a log record and a play-list entry for the file
            // at fileUrl. fileUrl stays fixed during the upload because the next chunk only starts
            // after onPostExecute broadcasts.
            AudioRecordLog audioRecordLog = new AudioRecordLog();
            AudioPlayList audioPlayList = new AudioPlayList();
            try {
                audioRecordLog.setFileName(fileUrl);
                audioRecordLog.setFilePath(fileUrl);
                audioPlayList.setFileName(fileUrl);
                audioPlayList.setFileGroupId(fileUniqueNameInitial);
                audioPlayList.setRecordUserType(ApplicationConstants.VALUE_IMAM);

                audioPlayList.setFilePathInSdCard(fileUrl);
                // Post-increment: the first upload stores sequence 0 and leaves fileSequence at 1.
                audioPlayList.setFileSequence(fileSequence++);
                String currentDay = "" + DateUtils.getCurrentDayOfTheYear();
                String currentWaqt = DateUtils.getCurrentWakt();
                AudioStreamUploader audioStreamUploader = new AudioStreamUploader(mosqueId, currentDay, currentWaqt);
                try {
                    // A failed upload is recorded through the status codes, as the server's answer
                    // or the catch block gives them. The loop still continues, because
                    // onPostExecute broadcasts either way.
                    object = audioStreamUploader.uploadFileToExternalService("fileUrl", fileUrl);
                    // Counts as uploaded only when the result is a JSONObject whose status is
                    // "SUCCESS" in any letter case. A null result or one of another type throws
                    // here, and the catch below records the chunk as not uploaded.
                    boolean isUploaded = "SUCCESS".equalsIgnoreCase(((JSONObject) object).optString("status"));
                    audioPlayList.setStatus(isUploaded ? ApplicationConstants.STATUS_UPLOADED_ACTIVE : ApplicationConstants.STATUS_NOT_UPLOADED);
                    audioRecordLog.setUploadStatus(isUploaded ? ApplicationConstants.UPLOAD_STATUS_SUCCESSFUL : ApplicationConstants.UPLOAD_STATUS_FALIED);
                } catch (Exception e) {
                    e.printStackTrace();
                    audioPlayList.setStatus(ApplicationConstants.STATUS_NOT_UPLOADED);
                    audioRecordLog.setUploadStatus(ApplicationConstants.UPLOAD_STATUS_FALIED);
                }
            } catch (Throwable th) {
                th.printStackTrace();
                audioRecordLog.setUploadStatus(ApplicationConstants.UPLOAD_STATUS_FALIED);
            }
            // The chunk and its upload status join the record list
            AudioPlayListService.getInstance().createAudioPlayList(audioPlayList);

            return object;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built for each upload; onPostExecute dismisses it, and onDestroy dismisses it if the
            // screen closes first.
            ringDialog = new ProgressDialog(RecordingActivity.this);
            ringDialog.setIcon(0);
            ringDialog.setTitle("wait...");
            ringDialog.setMessage("Uploading...");
            ringDialog.setCancelable(true);
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            ringDialog.dismiss();

            // Restarts the chunk loop on the main thread by triggering
            // responseReceivedForFileUpload, whether the upload succeeded or not.
            broadcastCustomIntent(RecordingActivity.this);
        }
    }

    /**
     * Menu.FIRST plus 0, 1 and 2 gives three distinct item ids, which onContextItemSelected
     * matches.
     */
    final int CONTEXT_MENU_PLAY_LIST = Menu.FIRST;
    final int CONTEXT_MENU_REFRESH = Menu.FIRST + 1;
    final int CONTEXT_MENU_LOG_OUT = Menu.FIRST + 2;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("Options");
        menu.add(0, CONTEXT_MENU_PLAY_LIST, 0, "Record List");
        menu.add(0, CONTEXT_MENU_REFRESH, 0, "Refresh");
        menu.add(0, CONTEXT_MENU_LOG_OUT, 0, "Log Out");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each item repeats a button action: play list as imam, refresh through
        // startDeleteOperation, or log out by clearing the three login preferences.
        switch (item.getItemId()) {
            case CONTEXT_MENU_PLAY_LIST:
                Intent intent = new Intent(getApplicationContext(), PlayListActivity.class);
                intent.putExtra(ApplicationConstants.INTENT_KEY_USER_TYPE, ApplicationConstants.VALUE_IMAM);

                startActivity(intent);
                break;
            case CONTEXT_MENU_REFRESH:
                startDeleteOperation();
                break;
            case CONTEXT_MENU_LOG_OUT:
                AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_REMEMBER_ME, false);
                AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_LOGGED_IN, false);
                AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_REMEMBER_ME_IMAM, false);
                finish();
                startActivity(new Intent(this, LoginActivity.class));
                break;

        }

        // The returned value comes from the superclass, even for the three items handled above.
        return super.onContextItemSelected(item);
    }
}
