/*
 * Drives the listener's two playback screens against the local server. Chunks uploaded for a
 * mosque and day must be fetched and played in upload order, and a chunk uploaded during play must
 * be picked up. A mosque with no chunks must show its message after the retries, and an empty day
 * must fall back to another day. Receivers must stay single after pause and resume. listenerOf
 * puts a one-mosque list in place, and playing reads a player's file so chunks are told apart by
 * their text.
 */
package com.sb.khutba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.sb.khutba.KhutbaTestBase;
import com.sb.khutba.R;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.constants.BroadcastMessages;
import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.model.Mosque;
import com.sb.khutba.database.service.AudioPlayListService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The listener's licence is refused by the server, so these screens start behind it, with the
 * mosque list set as a successful login sets it.
 */
public class ListeningTest extends KhutbaTestBase {

	/**
	 * This is the mosque the current test uploads to and listens to, set by listenerOf.
	 */
	private String mosque;

	/**
	 * Starts the app, then replaces the listener mosque list with one mosque whose address the
	 * screen is expected to show.
	 */
	private void listenerOf(String mosqueName) {
		startApp();
		mosque = mosqueName;
		Mosque listened = new Mosque();
		listened.setName(mosqueName);
		listened.setAddress("7 Listener Lane");
		ApplicationConstants.CURRENT_LISTENER_MOSQUE_LIST = new ArrayList<>();
		ApplicationConstants.CURRENT_LISTENER_MOSQUE_LIST.add(listened);
	}

	/** What the player plays: the content of its file. */
	private static String playing(MediaPlayer player) {
		// The source is a local file path here, so reading it gives the text uploadToServer wrote.
		// A URL source would throw IOException and fail the test.
		try {
			return new String(Files.readAllBytes(new File(shadowOf(player).getSourceUri().toString()).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void liveListeningDownloadsAndPlaysTheChunksInOrderAndKeepsAskingForMore() throws Exception {
		listenerOf(uniqueMosque());
		uploadToServer(mosque, TODAY, "1001.mp3", "first");
		uploadToServer(mosque, TODAY, "1002.mp3", "second");
		// Idling the main looper lets the posted work finish before the address field is read.
		PlayOnlineActivity screen = Robolectric.buildActivity(PlayOnlineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7 Listener Lane", ((EditText) screen.findViewById(R.id.addressEditText)).getText().toString());

		screen.findViewById(R.id.play).performClick();
		// freshApp gives every source 1000 ms of media, so idling 1100 ms ends the first chunk and
		// moves the player to the second.
		waitFor("the first chunk playing", () -> screen.mediaPlayer.isPlaying());
		assertEquals("first", playing(screen.mediaPlayer));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		waitFor("the second chunk playing", () -> screen.mediaPlayer.isPlaying() && "second".equals(playing(screen.mediaPlayer)));

		// A chunk uploaded during play must be fetched as the screen keeps asking, which grows the
		// play list to three.
		uploadToServer(mosque, TODAY, "1003.mp3", "third");
		waitFor("the later chunk fetched", () -> ApplicationConstants.STREAM_PLAY_LIST.size() == 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		waitFor("the later chunk playing", () -> screen.mediaPlayer.isPlaying());
		assertEquals("third", playing(screen.mediaPlayer));

		// Stop releases the player and clears the field. With the download switch untouched, every
		// stored row stays "A" and lies under the Downloaded folder.
		screen.findViewById(R.id.stop).performClick();
		assertTrue(screen.mediaPlayer == null);
		for (AudioPlayList row : AudioPlayListService.getInstance().getAllPlayListByStatus("%")) {
			assertEquals("A", row.getStatus());
			assertTrue(row.getFilePathInSdCard().contains("Khutba/Audio/Downloaded/"));
		}
		// The first item of the menu dialog opens the play list, which must show the downloads.
		screen.findViewById(R.id.btnMenu).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		ListView downloaded = next(screen, PlayListActivity.class).findViewById(R.id.list);
		assertTrue(downloaded.getCount() > 0);
	}

	@Test
	public void aMosqueWithNothingToPlayGetsItsMessageAfterTheRetries() {
		listenerOf(uniqueMosque());
		PlayOnlineActivity screen = Robolectric.buildActivity(PlayOnlineActivity.class).setup().get();
		screen.findViewById(R.id.play).performClick();
		waitFor("the message", () -> "Khutba has not been started yet for this mosque.".equals(ShadowToast.getTextOfLatestToast()));
		// The static retry counter must read 12 by the time the message is shown.
		assertEquals(12, ApplicationConstants.count);
		screen.findViewById(R.id.stop).performClick();
	}

	@Test
	public void aDayWithNothingPlaysTheLatestEarlierDayAndTheSwitchOffKeepsNoDownload() throws Exception {
		// For a TODAY of 45 this is 44. On day 1 it is 2, since there is no day 0.
		int earlierDay = TODAY > 1 ? TODAY - 1 : TODAY + 1;
		listenerOf(uniqueMosque());
		uploadToServer(mosque, earlierDay, "2001.mp3", "earlier first");
		uploadToServer(mosque, earlierDay, "2002.mp3", "earlier second");
		PlayOnlineActivity screen = Robolectric.buildActivity(PlayOnlineActivity.class).setup().get();
		// Toggling the download switch marks fetched chunks temporary, so the next start deletes
		// them.
		screen.findViewById(R.id.download).performClick();

		screen.findViewById(R.id.play).performClick();
		// Today has no files, so the screen moves CURRENT_DAY to the day that has them and lists
		// its two chunks.
		waitFor("the earlier day's chunks", () -> ApplicationConstants.STREAM_PLAY_LIST.size() == 2);
		assertEquals(earlierDay, ApplicationConstants.CURRENT_DAY);
		waitFor("the first chunk playing", () -> screen.mediaPlayer.isPlaying());
		assertEquals("earlier first", playing(screen.mediaPlayer));
		screen.findViewById(R.id.stop).performClick();
		// Both the in-memory list and the stored rows must carry the temporary status.
		for (AudioPlayList row : ApplicationConstants.STREAM_PLAY_LIST) {
			assertEquals(ApplicationConstants.STATUS_TMP_FILE, row.getStatus());
		}
		assertEquals(2, AudioPlayListService.getInstance().getAllPlayListByStatus(ApplicationConstants.STATUS_TMP_FILE).size());

		// Play again asks for today first; a Play without Stop ends the player before it
		screen.findViewById(R.id.play).performClick();
		// A new Play resets CURRENT_DAY to today before asking the server again.
		assertEquals(TODAY, ApplicationConstants.CURRENT_DAY);
		MediaPlayer previous = screen.mediaPlayer;
		screen.findViewById(R.id.play).performClick();
		// A second Play with no Stop between must end the first player, so the shadow reports it
		// in state END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
		screen.findViewById(R.id.stop).performClick();
	}

	@Test
	public void theTrailingPlaceholderOfTheMosqueSpinnerHasNoAddress() {
		listenerOf(uniqueMosque());
		// Emptying the list after listenerOf leaves the spinner with only its trailing
		// placeholder, and selecting that must leave the address empty.
		ApplicationConstants.CURRENT_LISTENER_MOSQUE_LIST = new ArrayList<>();
		PlayOnlineActivity screen = Robolectric.buildActivity(PlayOnlineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) screen.findViewById(R.id.addressEditText)).getText().toString());
	}

	@Test
	public void theListeningScreensTakeEachListReplyOnceAfterComingBack() {
		ActivityController<PlayOnlineActivity> online = Robolectric.buildActivity(PlayOnlineActivity.class).setup();
		// Pausing and resuming must leave exactly one GET_AUDIO_LIST receiver, so resume does not
		// register a second one.
		online.pause().resume();
		assertEquals(1, receiversOf(BroadcastMessages.GET_AUDIO_LIST));
		// Destroying the first screen must drop its receiver; otherwise ListeningActivity's own
		// receiver would bring the count to 2.
		online.pause().stop().destroy();
		Robolectric.buildActivity(ListeningActivity.class).setup().pause().resume();
		assertEquals(1, receiversOf(BroadcastMessages.GET_AUDIO_LIST));
	}

	@Test
	public void theListeningScreenStreamsTheListedUrlsAndPlaysTheSdCard() throws Exception {
		listenerOf(uniqueMosque());
		uploadToServer(mosque, TODAY, "3001.mp3", "first");
		uploadToServer(mosque, TODAY, "3002.mp3", "second");
		ListeningActivity screen = Robolectric.buildActivity(ListeningActivity.class).setup().get();

		// This screen streams straight from server URLs, so its data source is a URL and not a
		// local file.
		screen.findViewById(R.id.play).performClick();
		waitFor("the first url playing", () -> ListeningActivity.mPlayer != null && ListeningActivity.mPlayer.isPlaying());
		// For mosque M on day 45, the URL is GETURL_FOR_SINGLE_AUDIO followed by "M-45-" and the
		// chunk name.
		String url = ApplicationConstants.GETURL_FOR_SINGLE_AUDIO + mosque + "-" + TODAY + "-";
		assertEquals(DataSource.toDataSource(url + "3001.mp3"), shadowOf(ListeningActivity.mPlayer).getDataSource());
		// After 1100 ms the first 1000 ms chunk is over, and the player must be on the second URL.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(DataSource.toDataSource(url + "3002.mp3"), shadowOf(ListeningActivity.mPlayer).getDataSource());
		assertTrue(ListeningActivity.mPlayer.isPlaying());

		// Playing from the SD card reads from AudioRecorder under external storage, so a file is
		// written there first.
		File sdCard = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
		sdCard.mkdirs();
		write(new File(sdCard, "saved.mp3").getPath(), "saved");
		MediaPlayer streaming = ListeningActivity.mPlayer;
		// Switching to the saved file must release the streaming player, so it reaches END before
		// the saved file plays.
		screen.findViewById(R.id.btnPlayFromSdCard).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(streaming).getState());
		waitFor("the saved file playing", () -> ListeningActivity.mPlayer.isPlaying());
		assertEquals("saved", playing(ListeningActivity.mPlayer));

		// The play list must open with the listener user type in its intent.
		screen.findViewById(R.id.btnPlayList).performClick();
		assertEquals(ApplicationConstants.VALUE_LISTENER, next(screen, PlayListActivity.class).getIntent()
				.getStringExtra(ApplicationConstants.INTENT_KEY_USER_TYPE));
		// Record opens RecordingActivity and finishes this screen. The screen was built outside
		// next, so next never destroys it, and it stays finishing but alive.
		screen.findViewById(R.id.btnRecord).performClick();
		next(screen, RecordingActivity.class);
		assertFalse(screen.isDestroyed());
		assertTrue(screen.isFinishing());
	}
}
