package com.sb.khutba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sb.khutba.KhutbaTestBase;
import com.sb.khutba.R;
import com.sb.khutba.constants.ApplicationConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends KhutbaTestBase {

	@Test
	public void homeOpensTheLoginScreenOfEachUserType() {
		HomeActivity home = startApp();
		home.findViewById(R.id.imamButton).performClick();
		// The same Home is clicked twice, and next drains every intent started so far, so the
		// second call sees only the listener's Login screen.
		LoginActivity imamLogin = next(home, LoginActivity.class);
		// The user type travels as an intent extra: the imam's layout offers registration and
		// hides the licence key field, and the listener's layout does the reverse.
		assertEquals(ApplicationConstants.VALUE_IMAM, imamLogin.getIntent().getStringExtra(ApplicationConstants.INTENT_KEY_USER_TYPE));
		assertEquals(View.VISIBLE, imamLogin.findViewById(R.id.regNewButton).getVisibility());
		assertEquals(View.GONE, imamLogin.findViewById(R.id.licenseKeyEditText).getVisibility());

		home.findViewById(R.id.listenerButton).performClick();
		LoginActivity listenerLogin = next(home, LoginActivity.class);
		assertEquals(View.VISIBLE, listenerLogin.findViewById(R.id.licenseKeyEditText).getVisibility());
		assertEquals(View.GONE, listenerLogin.findViewById(R.id.regNewButton).getVisibility());
	}

	@Test
	public void imamLoginShowsTheMosqueAndAWrongPasswordFails() {
		String mosque = uniqueMosque();
		// A password beyond ASCII reaches the server as typed
		registerOnServer("imam-" + mosque, "sabr-\u0635\u0628\u0631", mosque, "12 Mosque Road");

		LoginActivity login = logIn(openLogin(R.id.imamButton), "imam-" + mosque, "wrong");
		// waitFor pumps the main looper until the refusal toast shows; the check after it proves
		// the refusal started no screen.
		waitFor("the refusal", () -> "login failed".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());

		RecordingUpdatedActivity recording = loginAsImam("imam-" + mosque, "sabr-\u0635\u0628\u0631", RecordingUpdatedActivity.class);
		assertEquals(mosque, ((EditText) recording.findViewById(R.id.mosqueEditText)).getText().toString());
		assertEquals("12 Mosque Road", ApplicationConstants.CURRENT_IMAM_MOSQUE_ADDRESS);
	}

	@Test
	public void rememberMeLogsTheImamInOnTheNextLoginScreen() {
		String mosque = uniqueMosque();
		registerOnServer("imam-" + mosque, "secret", mosque, "Road");
		LoginActivity login = openLogin(R.id.imamButton);
		((CheckBox) login.findViewById(R.id.rememberMeCheckBox)).setChecked(true);
		waitForNext(logIn(login, "imam-" + mosque, "secret"), RecordingUpdatedActivity.class);
		// Clearing the static that the first login filled means the mosque checked below must come
		// from the second login.
		ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE = "";

		// Nothing is typed on this Login screen: with remember me set, it logs in and starts the
		// recording screen by itself.
		RecordingUpdatedActivity recording = waitForNext(openLogin(R.id.imamButton), RecordingUpdatedActivity.class);
		assertEquals(mosque, ((EditText) recording.findViewById(R.id.mosqueEditText)).getText().toString());
	}

	@Test
	public void theListenersLicenceKeyIsRefused() {
		LoginActivity login = openLogin(R.id.listenerButton);
		type(login, R.id.licenseKeyEditText, "ANY-LICENCE-KEY");
		login.findViewById(R.id.logInButton).performClick();
		waitFor("the refusal", () -> "login failed".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
