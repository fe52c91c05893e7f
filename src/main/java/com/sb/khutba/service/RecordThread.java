/*
 * Records the microphone in back-to-back segments of fixed length under the Khutba/Audio/Recorded
 * folder on external storage, each file named after the current time in milliseconds. When the
 * maximum duration is reached, the info listener logs the finished segment to the database as a
 * pending upload and starts a new file on the same recorder. stopRecording logs the last segment
 * and releases the recorder. The segments of one instance share a random group id and an
 * increasing sequence number, which together order them for later processing.
 */
package com.sb.khutba.service;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.Toast;

import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.service.AudioPlayListService;
import com.sb.khutba.utils.ToastCustom;

import java.io.File;
import java.util.UUID;

public class RecordThread extends Thread implements Runnable {
	
	private Context context;
	private MediaRecorder recorder;
	private boolean continueThread;
	
	/**
	 * Index into file_exts, used to pick the extension of every file path.
	 */
	private int currentFormat = 0; 
	/**
	 * Counts retries over the lifetime of the object and is never refilled, so only five failures
	 * in all are retried, not five per segment.
	 */
	private int exceptionCounter = 5; 
	private int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP}; 
	/**
	 * Picked by currentFormat, which stays 0 here, so files end in ".mp4" for the MPEG-4 container.
	 */
	private String[] file_exts = {AUDIO_RECORDER_FILE_EXT_MP4, AUDIO_RECORDER_FILE_EXT_3GP, AUDIO_RECORDER_FILE_EXT_MP3};


	private final int MAX_RECURSIVE_CALL_NUMBER = 5;
	private int RECURSIVE_CALL_COUNTER = 0;
	private String  fileUniqueNameInitial = "";
	int fileSequence = 0;
	private String fileName = "";

    private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
    private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";
    private static final String AUDIO_RECORDER_FILE_EXT_MP3 = ".mp3";
    private static final String AUDIO_RECORDER_FOLDER = "Khutba/Audio/Recorded";
	
	private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
        	Toast.makeText(context, "Error: " + what + ", " + extra, Toast.LENGTH_SHORT).show();
        }
    };
    
	/**
     * OnInfoListener to catch maxduration.
     */
    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            	// Fires on the recorder's callback thread and rolls over into the next segment
            	// without stopping the thread.
            	stopAndContinueRecording(mr);
            }
        }
    };
	
	public RecordThread(){}
	
	public RecordThread(Context context){
		this.context = context;
		this.fileUniqueNameInitial = String.valueOf(UUID.randomUUID());
		this.fileSequence = 0;
		this.continueThread = true;
	}
	
	/**
	 * The setters keep the order MediaRecorder requires: source, then format, then encoder and
	 * output file, and prepare comes afterwards. The output path comes from the current fileName,
	 * so setFileName must run first.
	 */
	private void initRecorder() { 
	    if (recorder == null) { 
	        recorder = new MediaRecorder(); 
	    } 
	    try { 
	        recorder.setAudioSource(MediaRecorder.AudioSource.MIC); 
	        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); 
	        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); 
	        recorder.setOutputFile(getFilePath()); 
	        // RECORD_DURATION is 30,000 ms, so 30 seconds per file.
	        recorder.setMaxDuration(ApplicationConstants.RECORD_DURATION); 
	        recorder.setOnErrorListener(errorListener); 
	        recorder.setOnInfoListener(infoListener);
	    } catch (Exception e) { 
	        e.printStackTrace(); 
	        // A null recorder makes the retry build a new MediaRecorder. When the retries are used
	        // up, the recorder stays null, and startRecording's call to prepare throws, which its
	        // catch turns into a toast.
	        recorder = null; 
	        if (exceptionCounter > 0) { 
	        	exceptionCounter--; 
	            ToastCustom.showMessage(context, "Interruption during record!", ToastCustom.LENGTH_SHORT); 
	            initRecorder(); 
	        }else {
	            ToastCustom.showMessage(context, "Exception occured during record!"); 
	        } 
	    } 
	}
	
	/**
	 * A finished Thread cannot be started again, so in the TERMINATED state run is called directly
	 * on the caller's thread. A thread that is still running is left alone.
	 */
	public void startRecordThread()
	{
		this.continueThread = true;
		if(this.getState() == Thread.State.NEW)
		{	
			this.start();
		}else if (this.getState() == Thread.State.TERMINATED){
			this.run();
		}
	}
	
	@Override
	public void run() {
		if(continueThread) startRecording(); 
	}
	
	public void startRecording() {
		// The new millisecond name is set before initRecorder, which builds the output path from
		// it.
		setFileName(String.valueOf(System.currentTimeMillis()));
		initRecorder();
		try {
			recorder.prepare();
			recorder.start(); //throws IllegalStateException if it is called before prepare()
		} catch (Exception e) {
			e.printStackTrace();
			ToastCustom.showMessage(context, "Please Restart! The Recorder has stopped recording!");
		}
	}

	public void stopRecording(){
		// Logged before release while fileName still names the file just recorded, since the
		// entry's path is built from it.
		saveRecordLogInDB();
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		this.continueThread = false;
		if(isAlive())
		{
			interrupt();
		}
	}
	
	private void stopAndContinueRecording(MediaRecorder mediaRecorder){
		// This must come before startRecording, which replaces fileName. Otherwise the entry would
		// point to the new file. After stop the recorder is back in its initial state, so
		// initRecorder can configure it again.
		saveRecordLogInDB();
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			recorder = mediaRecorder;
			startRecording();
		}
	}
	
	/**
	 * Creates the folder if it is missing. For example, with fileName "12345" and currentFormat 0,
	 * the path ends in "Khutba/Audio/Recorded/12345.mp4".
	 */
	private String getFilePath() {
		
		String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, AUDIO_RECORDER_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileUrl = file.getAbsolutePath() + "/" + getFileName() + file_exts[currentFormat];
        return (fileUrl);
    }
	
	private boolean saveRecordLogInDB()
	{
		boolean retVal = false;
		
		String fileUrl = getFilePath();
		AudioPlayList audioPlayList = new AudioPlayList();
		audioPlayList.setFileName(getFileName());
		audioPlayList.setFileGroupId(fileUniqueNameInitial);
		audioPlayList.setRecordUserType(ApplicationConstants.VALUE_IMAM);
		audioPlayList.setFilePathInSdCard(fileUrl);
		audioPlayList.setFileSequence(fileSequence);
		audioPlayList.setStatus(ApplicationConstants.UPLOAD_STATUS_PENDING);
		// The sequence advances only on a successful insert, so a failed insert lets the next
		// segment reuse the same number.
		if(AudioPlayListService.getInstance().createAudioPlayList(audioPlayList)){
			retVal = true;
			fileSequence++;
		}
		
		return retVal;
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
