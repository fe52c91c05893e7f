package com.sb.khutba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.sb.khutba.activity.HomeActivity;
import com.sb.khutba.activity.LoginActivity;
import com.sb.khutba.activity.MainActivity;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.constants.DatabaseConstants;
import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.database.model.Mosque;
import com.sb.khutba.database.model.User;
import com.sb.khutba.database.service.LoginRegService;
import com.sb.khutba.service.AudioStreamUploader;
import com.sb.khutba.service.Server;
import com.sb.khutba.utils.DateUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the app as its launcher starts it, in Robolectric, against the server stand-in. The app
 * keeps its state in static fields and one database file, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KhutbaTestBase {

	protected static final int TODAY = DateUtils.getCurrentDayOfTheYear();

	/** The screens a device keeps, oldest first: only the last is in front, a finished one goes. */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Before
	public void freshApp() throws Exception {
		ServerStandIn.start();
		screens.clear();
		DatabaseConnectionFactory.refreshDatabase();
		new File(DatabaseConstants.DATABASE_PATH).delete();
		ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE = "";
		ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE = "";
		ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_MOSQUE_LIST = new ArrayList<>();
		ApplicationConstants.CURRENT_LISTENER_MOSQUE_LIST = new ArrayList<>();
		ApplicationConstants.STREAM_PLAY_LIST = new ArrayList<>();
		ApplicationConstants.CURRENT_DAY = TODAY;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A call in the wrong state fails as on a device, instead of being let through
		ShadowMediaPlayer.setCreateListener((player, shadow) ->
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	/** Starts the launcher activity as the program starts and returns the screen it leads to. */
	protected static HomeActivity startApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return next(show(Robolectric.buildActivity(MainActivity.class, launch)), HomeActivity.class);
	}

	/** Opens each screen started since, as a device does; the last must be of the given type. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		List<Intent> started = new ArrayList<>();
		for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
			started.add(intent);
		}
		assertFalse("no screen started after " + from.getClass().getSimpleName(), started.isEmpty());
		assertEquals(type.getName(), started.get(started.size() - 1).getComponent().getClassName());
		Activity shown = null;
		for (Intent intent : started) {
			try {
				shown = show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		return type.cast(shown);
	}

	/** Brings a screen to the front: the one it covers pauses and stops, finished ones are destroyed. */
	private static Activity show(ActivityController<? extends Activity> screen) {
		ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		if (below != null) {
			below.pause();
		}
		screens.add(screen.setup());
		if (below != null) {
			below.stop();
		}
		for (ActivityController<? extends Activity> kept : new ArrayList<>(screens)) {
			if (kept != screen && kept.get().isFinishing()) {
				kept.destroy();
				screens.remove(kept);
			}
		}
		return screen.get();
	}

	/** The kinds of the screens a device keeps, oldest first. */
	protected static List<Class<?>> keptScreens() {
		List<Class<?>> kinds = new ArrayList<>();
		for (ActivityController<? extends Activity> kept : screens) {
			kinds.add(kept.get().getClass());
		}
		return kinds;
	}

	/** Waits for a started screen; replies from the server arrive on the main thread. */
	protected static <T extends Activity> T waitForNext(Activity from, Class<T> type) {
		waitFor("a screen after " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, type);
	}

	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the background tasks started so far have run and their answers reached the main thread. */
	protected static void waitForBackgroundTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How many receivers a broadcast of the action reaches. */
	protected static int receiversOf(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String uniqueMosque() {
		return "Test-Mosque-" + UUID.randomUUID().toString().substring(0, 8);
	}

	/** Registers an imam of a new mosque on the server, as the registration screen does. */
	protected static void registerOnServer(String userId, String password, String mosqueName, String address) {
		User user = new User();
		user.setName("Imam " + userId);
		user.setUserId(userId);
		user.setPassword(password);
		Mosque mosque = new Mosque();
		mosque.setName(mosqueName);
		mosque.setAddress(address);
		if (!LoginRegService.getInstance().performRegOnServer(RuntimeEnvironment.getApplication(), user, mosque)) {
			fail("registration on the server stand-in failed");
		}
	}

	/** Starts the app and opens the Login screen with the Home button of a user type. */
	protected static LoginActivity openLogin(int userTypeButton) {
		HomeActivity home = startApp();
		home.findViewById(userTypeButton).performClick();
		return next(home, LoginActivity.class);
	}

	protected static LoginActivity logIn(LoginActivity login, String userId, String password) {
		type(login, R.id.userIdEditText, userId);
		type(login, R.id.passwordEditText, password);
		login.findViewById(R.id.logInButton).performClick();
		return login;
	}

	/** Logs the imam in through Home and the Login screen; returns the recording screen. */
	protected static <T extends Activity> T loginAsImam(String userId, String password, Class<T> expected) {
		return waitForNext(logIn(openLogin(R.id.imamButton), userId, password), expected);
	}

	/** Uploads a chunk to the server, as the imam's upload thread does. */
	protected static void uploadToServer(String mosque, int day, String fileName, String content) throws Exception {
		File chunk = new File(RuntimeEnvironment.getApplication().getCacheDir(), fileName);
		Files.write(chunk.toPath(), content.getBytes(StandardCharsets.UTF_8));
		JSONObject answer = new AudioStreamUploader(mosque, String.valueOf(day), "fajr")
				.uploadFileToExternalService("fileUrl", chunk.getAbsolutePath());
		assertEquals("SUCCESS", answer.getString("status"));
	}

	/** The server's answer for a mosque's files of one day. */
	protected static JSONObject listOnServer(String mosque, int day) {
		try {
			return new JSONObject(Server.excuteGet(ApplicationConstants.GETURL_FOR_FILEPATH_LIST + mosque + "-" + day).toString());
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The names of a mosque's files of one day on the server, in upload order. */
	protected static List<String> filesOnServer(String mosque, int day) {
		List<String> names = new ArrayList<>();
		JSONArray content = listOnServer(mosque, day).optJSONArray("content");
		for (int i = 0; content != null && i < content.length(); i++) {
			names.add(new File(content.optString(i)).getName());
		}
		return names;
	}

	protected static void write(String path, String content) throws IOException {
		Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
