package com.sb.khutba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sb.khutba.KhutbaTestBase;
import com.sb.khutba.R;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.model.User;
import com.sb.khutba.database.service.UserService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class RegistrationTest extends KhutbaTestBase {

	/** Picks as a user does: the screen's next frame lays the pick out, and calls its listener again, before the next step. */
	private static void pick(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNewImamRegistersANewMosqueConfirmsThePinRecordsAndLogsInAgainAfterLogOut() throws Exception {
		LoginActivity login = openLogin(R.id.imamButton);
		// Only Home and Login are kept: the launcher's MainActivity finished when it started Home,
		// so show destroyed it.
		assertEquals(Arrays.asList(HomeActivity.class, LoginActivity.class), keptScreens());
		login.findViewById(R.id.regNewButton).performClick();
		RegistrationActivity registration = next(login, RegistrationActivity.class);
		assertEquals(View.VISIBLE, registration.findViewById(R.id.registrationMosqueLayout).getVisibility());

		Spinner country = registration.findViewById(R.id.countrySpinner);
		Spinner city = registration.findViewById(R.id.citySpinner);
		Spinner mosque = registration.findViewById(R.id.mosqueSpinner);
		pick(country, 1);
		waitFor("the cities of Malaysia", () -> "Kuala Lumpur".equals(String.valueOf(city.getItemAtPosition(0))));
		assertEquals(1, city.getCount());
		pick(city, 0);
		waitFor("the mosques of Kuala Lumpur", () -> "Masjid-Negara".equals(String.valueOf(mosque.getItemAtPosition(0))));
		// After the city is picked, the mosque spinner holds exactly two entries, with
		// ADD_NEW_MOSQUE selected.
		assertEquals(ApplicationConstants.ADD_NEW_MOSQUE, String.valueOf(mosque.getSelectedItem()));
		assertEquals("Mosque", String.valueOf(mosque.getItemAtPosition(1)));
		assertEquals(2, mosque.getCount());

		// The id is new on every run, so no earlier registration on the server matches it.
		String userId = "new-imam-" + uniqueMosque();
		type(registration, R.id.nameEditText, "New Imam");
		type(registration, R.id.emailEditText, "imam@example.org");
		type(registration, R.id.userIdEditText, userId);
		type(registration, R.id.passwordEditText, "secret");
		type(registration, R.id.reTypePasswordEditText, "secret");
		type(registration, R.id.addressEditText, "1 Imam Street");
		type(registration, R.id.mosqueNameEditText, "Masjid-Jamek");
		type(registration, R.id.mosqueAddressEditText, "Jalan Tun Perak");

		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(console, true));
		try {
			registration.findViewById(R.id.regButton).performClick();
			waitFor("the PIN form", () -> registration.findViewById(R.id.pinSubmitLayout).getVisibility() == View.VISIBLE);
		} finally {
			System.setOut(out);
		}
		assertEquals(View.GONE, registration.findViewById(R.id.registrationLayout).getVisibility());
		// For example, with userId new-imam-Test-Mosque-1a2b3c4d and a console line "PIN for
		// new-imam-Test-Mosque-1a2b3c4d: 4821", group 1 is 4821. quote keeps the id's characters
		// literal.
		Matcher pin = Pattern.compile("PIN for " + Pattern.quote(userId) + ": (\\d+)").matcher(console.toString());
		assertTrue("the server's PIN mail", pin.find());

		// A wrong PIN is refused and the PIN form stays
		type(registration, R.id.pinSubmitEditText, pin.group(1).equals("0000") ? "0001" : "0000");
		registration.findViewById(R.id.pinSubmitButton).performClick();
		// Waiting for the background tasks lets the PIN check answer before the test checks that
		// no screen started.
		waitForBackgroundTasks();
		assertNull(shadowOf(registration).peekNextStartedActivity());

		// The form opened again shows the PIN form for the user who registered, and takes the PIN
		registration.finish();
		login.findViewById(R.id.regNewButton).performClick();
		// The form is reopened from the Login screen still kept below it.
		RegistrationActivity reopened = next(login, RegistrationActivity.class);
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.pinSubmitLayout).getVisibility());
		type(reopened, R.id.pinSubmitEditText, pin.group(1));
		reopened.findViewById(R.id.pinSubmitButton).performClick();
		// The right PIN opens the older recording screen and stores the imam locally with the
		// registered id and active status.
		RecordingActivity recording = waitForNext(reopened, RecordingActivity.class);
		User user = UserService.getInstance().getUserByUserType(ApplicationConstants.VALUE_IMAM);
		assertEquals(userId, user.getUserId());
		assertEquals(ApplicationConstants.REG_STATUS_ACTIVE, user.getRegistrationStatus());

		// The first Login screen is still kept below and must not take this login's answer
		recording.findViewById(R.id.btnLogOut).performClick();
		// The static is cleared so that the mosque shown after the next login comes from that
		// login.
		ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE = "";
		RecordingUpdatedActivity again = waitForNext(logIn(next(recording, LoginActivity.class), userId, "secret"),
				RecordingUpdatedActivity.class);
		assertEquals("Masjid-Jamek", ((EditText) again.findViewById(R.id.mosqueEditText)).getText().toString());
	}
}
