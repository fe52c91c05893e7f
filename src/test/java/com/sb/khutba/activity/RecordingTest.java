package com.sb.khutba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sb.khutba.KhutbaTestBase;
import com.sb.khutba.R;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.service.AudioPlayListService;
import com.sb.khutba.service.RecordThread;
import com.sb.khutba.service.UploadFileThread;
import com.sb.khutba.utils.AppPreferences;
import com.sb.khutba.utils.DateUtils;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class RecordingTest extends KhutbaTestBase {

	/**
	 * Set by loggedInImam, or by the test itself before use; the waitFor lambdas read it to find
	 * the mosque's folder on the server.
	 */
	private String mosque;

	private RecordingUpdatedActivity loggedInImam() {
		mosque = uniqueMosque();
		registerOnServer("imam-" + mosque, "secret", mosque, "Road");
		return loginAsImam("imam-" + mosque, "secret", RecordingUpdatedActivity.class);
	}

	/** The microphone of the recording that Record started. */
	private static MediaRecorder microphone(RecordingUpdatedActivity screen) {
		// The recorder is created on the record thread some time after the click, so the wait
		// polls the private field by reflection until it is set.
		RecordThread recordThread = ReflectionHelpers.getField(screen, "recordThread");
		waitFor("the recorder", () -> ReflectionHelpers.getField(recordThread, "recorder") != null);
		return ReflectionHelpers.getField(recordThread, "recorder");
	}

	/** Plays the microphone's part: the chunk's bytes, then the recorder's 30-second signal. */
	private static String endChunk(MediaRecorder microphone, String content) throws Exception {
		// The shadow records nothing, so the test writes the chunk's bytes to the path the
		// recorder was given. It then fires the max-duration event, which makes the app end this
		// chunk and start the next one on a new path. The path returned is the ended one.
		ShadowMediaRecorder shadow = shadowOf(microphone);
		String path = shadow.getOutputPath();
		write(path, content);
		shadow.getInfoListener().onInfo(microphone, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		return path;
	}

	/**
	 * statusOf searches these rows, so a chunk whose row this query does not return reads as null.
	 */
	private static List<AudioPlayList> rows() {
		return AudioPlayListService.getInstance().getAllPlayListByStatus("%");
	}

	private static String statusOf(String path) {
		// Rows are matched by absolute path, and the first row with that path wins.
		for (AudioPlayList row : rows()) {
			if (row.getFilePathInSdCard().equals(path)) {
				return row.getStatus();
			}
		}
		return null;
	}

	@Test
	public void recordedChunksReachTheServerUnderMosqueAndDayAndAreMarkedUploaded() throws Exception {
		RecordingUpdatedActivity screen = loggedInImam();
		screen.findViewById(R.id.btnRecord).performClick();
		MediaRecorder microphone = microphone(screen);
		String first = endChunk(microphone, "first chunk");
		// After the first chunk ends, the same recorder object is recording again, now into a
		// different file under the recorded-audio folder.
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(microphone).getState());
		String second = shadowOf(microphone).getOutputPath();
		assertNotEquals(first, second);
		assertTrue(second.contains("Khutba/Audio/Recorded/"));

		// The list must equal exactly the first chunk's file name: the second chunk is still being
		// recorded, so nothing else may be uploaded yet.
		waitFor("the first chunk on the server", () -> filesOnServer(mosque, TODAY).equals(Arrays.asList(new File(first).getName())));
		waitFor("the first chunk marked uploaded", () -> "UA".equals(statusOf(first)));

		// The second chunk ends by Stop, not by the signal; its bytes are written first so the
		// file exists when the app handles it.
		write(second, "second chunk");
		screen.findViewById(R.id.btnStop).performClick();
		// This is checked right after Stop, with no waiting, so the second chunk is still "PE"
		// while the uploaded first one is "UA".
		assertEquals("PE", statusOf(second));
		// Two chunks were recorded, and the query by imam user type returns one entry.
		assertEquals(1, AudioPlayListService.getInstance().getAllPlayListByUserType(ApplicationConstants.VALUE_IMAM).size());
		assertFalse(screen.findViewById(R.id.btnStop).isEnabled());
		assertTrue(screen.findViewById(R.id.btnRecord).isEnabled());
	}

	@Test
	public void aFailedUploadStaysPendingAndTheNextPassUploadsIt() throws Exception {
		startApp();
		mosque = uniqueMosque();
		ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE = mosque;
		File chunk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1700000000000.mp3");
		// The row is made directly, not by recording. The mosque static set above is what names
		// the server folder checked below.
		AudioPlayList row = new AudioPlayList();
		row.setFileName("1700000000000");
		row.setFileGroupId("group");
		row.setRecordUserType(ApplicationConstants.VALUE_IMAM);
		row.setFilePathInSdCard(chunk.getAbsolutePath());
		row.setStatus("PE");
		AudioPlayListService.getInstance().createAudioPlayList(row);
		UploadFileThread uploader = new UploadFileThread(RuntimeEnvironment.getApplication());

		// The first pass runs before the file exists: its row stays "PE" and nothing reaches the
		// server. Writing the bytes lets the second pass, which again takes the first "PE" row,
		// upload the chunk and set "UA".
		uploader.uploadFile(AudioPlayListService.getInstance().getAllPlayListByStatus("PE").get(0));
		assertEquals("PE", statusOf(chunk.getAbsolutePath()));
		assertTrue(filesOnServer(mosque, TODAY).isEmpty());

		write(chunk.getAbsolutePath(), "chunk");
		uploader.uploadFile(AudioPlayListService.getInstance().getAllPlayListByStatus("PE").get(0));
		assertEquals("UA", statusOf(chunk.getAbsolutePath()));
		assertEquals(Arrays.asList(chunk.getName()), filesOnServer(mosque, TODAY));
	}

	@Test
	public void theOlderScreenUploadsAFinishedChunkAndGoesOnRecording() throws Exception {
		startApp();
		mosque = uniqueMosque();
		ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE = mosque;
		// The older screen is built on its own without a login. Its recorder is a field of the
		// activity itself, and each chunk is capped at 10000 ms.
		RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
		screen.findViewById(R.id.btnRecord).performClick();
		// Idling runs what the click posted to the main thread, so the recorder exists when it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		MediaRecorder microphone = ReflectionHelpers.getField(screen, "recorder");
		assertEquals(10000, shadowOf(microphone).getMaxDuration());
		String first = shadowOf(microphone).getOutputPath();
		write(first, "chunk");
		shadowOf(microphone).getInfoListener().onInfo(microphone, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);

		// The wait watches only the recorder; the server and status checks after it rely on
		// recording restarting once the upload has answered.
		waitFor("the chunk on the server and the next chunk recording", () ->
				shadowOf(microphone).getState() == ShadowMediaRecorder.STATE_RECORDING
						&& !first.equals(shadowOf(microphone).getOutputPath()));
		assertEquals(Arrays.asList(new File(first).getName()), filesOnServer(mosque, TODAY));
		assertEquals("UA", statusOf(first));

		// Stop while a finished chunk uploads: the upload's answer does not start recording again
		String second = shadowOf(microphone).getOutputPath();
		write(second, "second chunk");
		shadowOf(microphone).getInfoListener().onInfo(microphone, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		// Stop comes right after the second chunk ends, while its upload may still be running.
		// Idling the looper and waiting for the background tasks let that upload finish and its
		// answer arrive before the checks.
		screen.findViewById(R.id.btnStop).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForBackgroundTasks();
		assertEquals("UA", statusOf(second));
		assertNull(ReflectionHelpers.getField(screen, "recorder"));
		assertTrue(screen.findViewById(R.id.btnRecord).isEnabled());
	}

	@Test
	public void theRecordingScreensTakeEachBroadcastOnceAfterComingBack() {
		// Each screen is paused and resumed once. One receiver per action shows that resuming does
		// not add a second registration. After the older screen is destroyed, the newer screen's
		// count of one shows that the older screen's receivers are gone.
		ActivityController<RecordingActivity> older = Robolectric.buildActivity(RecordingActivity.class).setup();
		older.pause().resume();
		assertEquals(1, receiversOf("CHECK_UPDATE"));
		assertEquals(1, receiversOf("KHUTBA_DELETE"));
		older.pause().stop().destroy();
		Robolectric.buildActivity(RecordingUpdatedActivity.class).setup().pause().resume();
		assertEquals(1, receiversOf("CHECK_UPDATE"));
		assertEquals(1, receiversOf("KHUTBA_DELETE"));
	}

	@Test
	public void refreshEmptiesTodayOnTheServerAndStartsTheScreenAnew() throws Exception {
		RecordingUpdatedActivity screen = loggedInImam();
		// A chunk is put on the server directly, so Refresh has something to delete.
		uploadToServer(mosque, TODAY, "1.mp3", "chunk");
		assertEquals(1, filesOnServer(mosque, TODAY).size());

		screen.findViewById(R.id.btnRefresh).performClick();
		// Refresh starts a new screen of the same kind and finishes this one; the day's list on
		// the server is then empty.
		waitForNext(screen, RecordingUpdatedActivity.class);
		assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertTrue(filesOnServer(mosque, TODAY).isEmpty());
	}

	@Test
	public void aRefusedRefreshShowsItsError() {
		// There is no login here, and freshApp left the imam mosque static empty: the refresh is
		// refused, its error shows as a toast, and the screen stays.
		RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
		screen.findViewById(R.id.btnRefresh).performClick();
		waitFor("the refusal", () -> "FAILED_TO_DELETE".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
	}

	/**
	 * Fills paths with the two chunk files, the first ended by the recorder's signal and the
	 * second by Stop, and returns the screen with recording stopped.
	 */
	private RecordingUpdatedActivity recordTwoChunks(String[] paths) throws Exception {
		RecordingUpdatedActivity screen = loggedInImam();
		screen.findViewById(R.id.btnRecord).performClick();
		MediaRecorder microphone = microphone(screen);
		paths[0] = endChunk(microphone, "first");
		paths[1] = shadowOf(microphone).getOutputPath();
		write(paths[1], "second");
		screen.findViewById(R.id.btnStop).performClick();
		return screen;
	}

	@Test
	public void theRecordListShowsOneRowPerGroupWithItsRealDate() throws Exception {
		RecordingUpdatedActivity screen = recordTwoChunks(new String[2]);
		screen.findViewById(R.id.btnPlaylistImam).performClick();
		PlayListActivity list = next(screen, PlayListActivity.class);

		ListView rows = list.findViewById(R.id.list);
		// The two chunks make up a single row.
		assertEquals(1, rows.getCount());
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("1. File 1", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
		String today = DateUtils.milliSecondToDateString(System.currentTimeMillis());
		String shown = ((TextView) row.findViewById(R.id.download_date_time)).getText().toString();
		// Both date texts are cut at their last space, so only the part before it must equal
		// today's.
		assertEquals(today.substring(0, today.lastIndexOf(' ')), shown.substring(0, shown.lastIndexOf(' ')));
		assertEquals("0:20", ((TextView) row.findViewById(R.id.duration)).getText().toString());
	}

	@Test
	public void theLocalPlayerPlaysTheGroupInOrderAndGoesBackToTheList() throws Exception {
		String[] paths = new String[2];
		RecordingUpdatedActivity screen = recordTwoChunks(paths);
		screen.findViewById(R.id.btnPlaylistImam).performClick();
		PlayListActivity list = next(screen, PlayListActivity.class);
		ListView rows = list.findViewById(R.id.list);
		// Clicking the single row opens the local player for its group.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		PlayLocalActivity player = next(list, PlayLocalActivity.class);

		// The timer shows the time played, also where the zone is not whole hours off
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			player.findViewById(R.id.btnPlay).performClick();
			assertTrue(player.mediaPlayer.isPlaying());
			assertEquals(paths[0], shadowOf(player.mediaPlayer).getSourceUri().toString());
			// freshApp gives every source a duration of 1000 ms. Advancing 1100 ms therefore ends
			// the first chunk's playback, the timer reads one second, and the player moves on to
			// the second path.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			assertEquals("00:01", ((TextView) player.findViewById(R.id.recordTimeTextView)).getText().toString());
		} finally {
			// The default zone is JVM-wide, so it is restored even when an assertion fails.
			TimeZone.setDefault(zone);
		}
		assertEquals(paths[1], shadowOf(player.mediaPlayer).getSourceUri().toString());
		assertTrue(player.mediaPlayer.isPlaying());

		player.findViewById(R.id.btnPause).performClick();
		assertFalse(player.mediaPlayer.isPlaying());
		player.findViewById(R.id.btnStop).performClick();
		player.findViewById(R.id.btnBackToPlaylist).performClick();
		// Going back to the list finishes the player.
		assertTrue(player.isFinishing());
	}

	@Test
	public void logOutByButtonOrMenuOpensTheImamsLoginScreenWithoutLoggingBackIn() {
		mosque = uniqueMosque();
		registerOnServer("imam-" + mosque, "secret", mosque, "Road");
		LoginActivity first = openLogin(R.id.imamButton);
		((CheckBox) first.findViewById(R.id.rememberMeCheckBox)).setChecked(true);
		RecordingUpdatedActivity screen = waitForNext(logIn(first, "imam-" + mosque, "secret"), RecordingUpdatedActivity.class);

		// Counting dialogs before and after log-out shows that the Login screen opened no dialog
		// on its own.
		int shownDialogs = ShadowDialog.getShownDialogs().size();
		screen.findViewById(R.id.btnLogOut).performClick();
		LoginActivity again = next(screen, LoginActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.userIdEditText).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.passwordEditText).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.regNewButton).getVisibility());
		assertEquals("a login the screen sent by itself", shownDialogs, ShadowDialog.getShownDialogs().size());

		((CheckBox) again.findViewById(R.id.rememberMeCheckBox)).setChecked(true);
		screen = waitForNext(logIn(again, "imam-" + mosque, "secret"), RecordingUpdatedActivity.class);
		assertEquals("secret", AppPreferences.getString(screen, ApplicationConstants.PREF_KEY_IMAM_PASSWORD));
		screen.findViewById(R.id.btnMenu).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clicks the menu's third item with no view passed. The Login screen it opens, the
		// finished screen and the cleared preferences are the checks below.
		menu.getListView().performItemClick(null, 2, 2);

		LoginActivity login = next(screen, LoginActivity.class);
		assertTrue(screen.isFinishing());
		assertFalse(AppPreferences.getBoolean(login, ApplicationConstants.PREF_REMEMBER_ME_IMAM));
		assertEquals("", AppPreferences.getString(login, ApplicationConstants.PREF_KEY_IMAM_PASSWORD));
	}
}
