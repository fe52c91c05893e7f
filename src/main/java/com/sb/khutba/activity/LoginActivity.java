/*
 * Runs the login screen for an imam or a listener, with the user type taken from the launching
 * intent or, if that extra is absent, from the saved current-user-type preference. Typed
 * credentials, or saved ones when the remember-me preference for that type is on, are put into an
 * AuthenticateUserRequest and sent through a fresh AuthenticateUserManager. The result arrives as
 * a broadcast, which the activity listens for only between onResume and onPause. On success it
 * parses the manager's JSON success message into static fields of ApplicationConstants, then opens
 * the recording screen for imams or the online-play screen for listeners and finishes itself.
 */
package com.sb.khutba.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.sb.khutba.R;
import com.sb.khutba.constants.ActivityNames;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.constants.BroadcastMessages;
import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.database.model.Mosque;
import com.sb.khutba.manager.AuthenticateUserManager;
import com.sb.khutba.model.AuthenticateUserRequest;
import com.sb.khutba.utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends TemplateActivity {

	/**
	 * Replaced by each startLoginOperation call; responseReceivedForAuthenticateUser reads its
	 * success flag and messages, so a request must have been started before a login broadcast is
	 * handled.
	 */
	AuthenticateUserManager authenticateUserManager;

	EditText userIdEditText;
	EditText passwordEditText;
	EditText licenseKeyEditText;

	Button login, regNewButton;

	Switch viewSwitch;
	CheckBox rememberMe;

	/**
	 * Compared case-insensitively against the imam and listener constants everywhere, so it
	 * decides which fields are shown, which preferences are read and written, and which activity
	 * name the request carries.
	 */
	String userType = "";

	/**
	 * These values are copied from the form on a Log In click, or loaded from preferences for
	 * auto-login; startLoginOperation sends all three whatever the user type.
	 */
	boolean rememberMeValue;
	String userIdValue = "";
	String passwordValue = "";
	String licenseValue = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		// Database access is prepared with the application context before any view setup or login
		// request.
		DatabaseConnectionFactory.getInstance();
		DatabaseConnectionFactory.initialize(getApplicationContext());

		userType = getIntent().getStringExtra(
				ApplicationConstants.INTENT_KEY_USER_TYPE);

		// The saved preference is only a fallback, so an explicit intent extra always wins over
		// the last stored user type.
		if (userType == null) {
			userType = AppPreferences.getString(
					getApplicationContext(),
					ApplicationConstants.PREF_CURRENT_USER_TYPE);
		}
		// Runs after userType is resolved because the visible fields and button text depend on it.
		initContent();

		// REMEMBER ME
		if (userType
				.equalsIgnoreCase(ApplicationConstants.VALUE_IMAM)) {
			
			// Auto-login for an imam: when the remember flag was saved, the stored id and password
			// are sent at once without a click, and licenseValue stays empty.
			if(AppPreferences.getBoolean(getApplicationContext(),
					ApplicationConstants.PREF_REMEMBER_ME_IMAM)) {
				
				userIdValue = AppPreferences
						.getString(getApplicationContext(),
								ApplicationConstants.PREF_KEY_IMAM_LOGIN_ID);
				passwordValue = AppPreferences
						.getString(getApplicationContext(),
								ApplicationConstants.PREF_KEY_IMAM_PASSWORD);
				
				startLoginOperation();
			}
		}
		if (userType
				.equalsIgnoreCase(ApplicationConstants.VALUE_LISTENER)) {
			
			// Auto-login for a listener loads only the license key, so userIdValue and
			// passwordValue go out as empty strings.
			if(AppPreferences.getBoolean(getApplicationContext(),
					ApplicationConstants.PREF_REMEMBER_ME_LISTENER)) {
				
				licenseValue = AppPreferences
						.getString(getApplicationContext(),
								ApplicationConstants.PREF_KEY_LISTENER_LOGIN_LICENSE_KEY);
				
				startLoginOperation();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// One receiver is registered under two actions, and the single unregisterReceiver call in
		// onPause removes it for both.
		this.registerReceiver(broadcastReceiver, new IntentFilter(
				BroadcastMessages.LOGIN_AUTH_IMAM));
		this.registerReceiver(broadcastReceiver, new IntentFilter(
				BroadcastMessages.LOGIN_AUTH_LISTENER));
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}

	// BROADCAST RECEIVER
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		String bb = "";
		String cc = "null";

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println(bb);
			// The broadcast action, not the activity's userType field, decides whether the
			// response is parsed as an imam or a listener result.
			if (intent.getAction().equalsIgnoreCase(
					BroadcastMessages.LOGIN_AUTH_IMAM)) {
				responseReceivedForAuthenticateUser(ApplicationConstants.PREF_VALUE_CURRENT_USER_IMAM);
				
			} else if (intent.getAction().equalsIgnoreCase(
					BroadcastMessages.LOGIN_AUTH_LISTENER)) {
				responseReceivedForAuthenticateUser(ApplicationConstants.PREF_VALUE_CURRENT_USER_LISTENER);
			}
		}
	};

	/**
	 * Binds the views and their listeners, then shapes the form: the imam value shows id and
	 * password with the register button, while any other type shows only the license key field.
	 */
	private void initContent() {
		userIdEditText = (EditText) findViewById(R.id.userIdEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		licenseKeyEditText = (EditText) findViewById(R.id.licenseKeyEditText);
		viewSwitch = (Switch) findViewById(R.id.switchView);

		login = (Button) findViewById(R.id.logInButton);
		login.setText("Log In");
		regNewButton = (Button) findViewById(R.id.regNewButton);
		regNewButton.setText("Register as New Imam");

		rememberMe = (CheckBox) findViewById(R.id.rememberMeCheckBox);

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// All three fields are read whether visible or not; a hidden field adds whatever
				// text it holds, normally empty.
				rememberMeValue = rememberMe.isChecked();
				userIdValue = String.valueOf(userIdEditText.getText());
				passwordValue = String.valueOf(passwordEditText.getText());
				licenseValue = String.valueOf(licenseKeyEditText.getText());

				// Preferences are written before the request goes out, so the remember-me choice
				// is stored even if the login then fails.
				saveLoginDetails(userType, rememberMeValue);

				startLoginOperation();
			}
		});

		regNewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The registration screen gets the same user type this screen was opened with.
				Intent regNewImamIntent = new Intent(LoginActivity.this,
						RegistrationActivity.class);
				regNewImamIntent.putExtra(
						ApplicationConstants.INTENT_KEY_USER_TYPE, userType);
				startActivity(regNewImamIntent);
			}
		});

		if (userType
				.equalsIgnoreCase(ApplicationConstants.PREF_VALUE_CURRENT_USER_IMAM)) {
			viewSwitch.setVisibility(Button.GONE);
			licenseKeyEditText.setVisibility(Button.GONE);
		} else {
			regNewButton.setVisibility(Button.GONE);
			viewSwitch.setText("License Key");
			userIdEditText.setVisibility(Button.GONE);
			passwordEditText.setVisibility(Button.GONE);
			licenseKeyEditText.setVisibility(Button.VISIBLE);

		}
		// Checked is set before the listener is attached, so this initial state does not fire
		// onCheckedChanged; checked means license-key mode, unchecked means id and password.
		viewSwitch.setChecked(true);
		viewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					viewSwitch.setText("License Key");
					userIdEditText.setVisibility(Button.GONE);
					passwordEditText.setVisibility(Button.GONE);
					licenseKeyEditText.setVisibility(Button.VISIBLE);
				} else {
					viewSwitch.setText("User Credential");
					userIdEditText.setVisibility(Button.VISIBLE);
					passwordEditText.setVisibility(Button.VISIBLE);
					licenseKeyEditText.setVisibility(Button.GONE);
				}
			}
		});
	}

	/**
	 * For an imam, remember-me stores the id and password, and clearing it blanks both. For a
	 * listener, only the license key is kept. In both cases the remember flag is saved so that the
	 * next onCreate can auto-login.
	 */
	private void saveLoginDetails(String userType, boolean isRememberMe) {

		if (userType.equalsIgnoreCase(ApplicationConstants.VALUE_IMAM)) {

			if (isRememberMe) {
				AppPreferences
						.saveAppPreferences(
								getApplicationContext(),
								ApplicationConstants.PREF_KEY_IMAM_LOGIN_ID,
								userIdValue);
				AppPreferences
						.saveAppPreferences(
								getApplicationContext(),
								ApplicationConstants.PREF_KEY_IMAM_PASSWORD,
								passwordValue);

			} else {

				AppPreferences.saveAppPreferences(getApplicationContext(),
						ApplicationConstants.PREF_KEY_IMAM_LOGIN_ID, "");
				AppPreferences.saveAppPreferences(getApplicationContext(),
						ApplicationConstants.PREF_KEY_IMAM_PASSWORD, "");
			}
			
			// This will help next time to auto-login
			AppPreferences.saveAppPreferences(
					getApplicationContext(),
					ApplicationConstants.PREF_REMEMBER_ME_IMAM, isRememberMe);
		}

		if (userType
				.equalsIgnoreCase(ApplicationConstants.VALUE_LISTENER)) {

			// Both branches store the current license key; only the remember flag saved below
			// decides whether the next launch logs in automatically.
			if (isRememberMe) {
				AppPreferences
						.saveAppPreferences(
								getApplicationContext(),
								ApplicationConstants.PREF_KEY_LISTENER_LOGIN_LICENSE_KEY,
								licenseValue);

			} else {

				AppPreferences
						.saveAppPreferences(
								getApplicationContext(),
								ApplicationConstants.PREF_KEY_LISTENER_LOGIN_LICENSE_KEY,
								licenseValue);
			}
			
			// This will help next time to auto-login
			AppPreferences.saveAppPreferences(
					getApplicationContext(),
					ApplicationConstants.PREF_REMEMBER_ME_LISTENER, isRememberMe);
		}
	}

	// RESPONSE FROM SERVER
	@SuppressLint("ShowToast")
	private void responseReceivedForAuthenticateUser(String userType) {

		String reason = "";
		ArrayList<String> mosqueNameList = new ArrayList<String>();
		ArrayList<Mosque> mosqueList = new ArrayList<Mosque>();
		JSONArray mosqueListJsonArray = new JSONArray();

		// On failure the manager's error message is shown as a long toast and the user stays on
		// this screen.
		if (!authenticateUserManager.isRequestSuccessful()) {
			reason = authenticateUserManager.getErrorMessage();
			Toast.makeText(LoginActivity.this, reason, Toast.LENGTH_LONG).show();

		} else {

			// IMAM LOGIN FORM
			if (userType
					.equalsIgnoreCase(ApplicationConstants.PREF_VALUE_CURRENT_USER_IMAM)) {

				// The success message must be a JSON object whose "mosqueForImam" value is parsed
				// again as an object with "name" and "address". Any JSONException is swallowed and
				// navigation still happens.
				try {
					JSONObject result = new JSONObject(
							authenticateUserManager.getSuccessMessage());
					String mosqueString = result.getString("mosqueForImam");

					// Store current mosque name
					JSONObject mosqueJson = new JSONObject(mosqueString);
					String mosqueName = mosqueJson.getString("name");
					ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE = "";
					ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE = mosqueName;
					// If "address" is missing, the name stored above is already the new one while
					// the address keeps whatever value it had before.
					ApplicationConstants.CURRENT_IMAM_MOSQUE_ADDRESS = mosqueJson
							.getString("address");
				} catch (JSONException e) {
				}
				Intent recordUpdateActivity = new Intent(
						getApplicationContext(), RecordingUpdatedActivity.class);
				startActivity(recordUpdateActivity);
				// Finishing removes the login screen from the back stack.
				finish();

				// LISTENER LOGIN FORM
			} else {

				// For a listener, "mosqueForListener" is read as an array of objects, each giving
				// a "name" for the spinner list and a "name" and "address" for a Mosque.
				try {
					JSONObject result = new JSONObject(
							authenticateUserManager.getSuccessMessage());
					String mosqueString = result.getString("mosqueForListener");

					// Read the listener's mosque list
					mosqueListJsonArray = (JSONArray) result
							.get("mosqueForListener");

					if (mosqueListJsonArray != null) {
						int len = mosqueListJsonArray.length();
						if (len > 0) {
							for (int i = 0; i < mosqueListJsonArray.length(); i++) {
								// A bad entry is logged and skipped while the others are kept. For
								// example, with two entries where the second lacks "address", its
								// name is already added to mosqueNameList but no Mosque is added,
								// so the lists end with lengths 2 and 1.
								try {
									// MOSQUE TABLE VALUES
									Mosque mosque = new Mosque();
									JSONObject mosqueJson = (JSONObject) mosqueListJsonArray
											.get(i);
									
									// For Spinner List
									mosqueNameList.add(mosqueJson
											.getString("name"));

									// For mosque list
									mosque.setName(mosqueJson.getString("name"));
									mosque.setAddress(mosqueJson
											.getString("address"));
									mosqueList.add(mosque);
									

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					// Store listener mosque lists
					ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_MOSQUE_LIST = null;
					// Both static lists are replaced only when parsing reaches this point; an
					// earlier JSONException leaves the previous values in place.
					ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_MOSQUE_LIST = mosqueNameList;
					ApplicationConstants.CURRENT_LISTENER_MOSQUE_LIST = mosqueList;
				} catch (JSONException e) {
				}

				// The listener is sent on to PlayOnlineActivity even if the mosque data could not
				// be parsed.
				Intent listeningIntent = new Intent(getApplicationContext(),
						PlayOnlineActivity.class);
				startActivity(listeningIntent);
				finish();
			}
		}
	}

	/**
	 * Packs the current id, password, license key and type into a new request. The imam value
	 * selects LOGIN_IMAM and every other type selects LOGIN_LISTENER. The outcome is read later by
	 * responseReceivedForAuthenticateUser when the receiver gets the matching broadcast.
	 */
	private void startLoginOperation() {

		AuthenticateUserRequest authenticateUserCredential = new AuthenticateUserRequest();
		authenticateUserCredential.setUserId(userIdValue);
		authenticateUserCredential.setCredentialInfo(passwordValue);
		authenticateUserCredential.setLicenseKey(licenseValue);
		authenticateUserCredential.setUserType(userType);
		
		if (userType
				.equalsIgnoreCase(ApplicationConstants.PREF_VALUE_CURRENT_USER_IMAM)) {
			authenticateUserManager = new AuthenticateUserManager(this,
					authenticateUserCredential, ActivityNames.LOGIN_IMAM);
		} else {
			authenticateUserManager = new AuthenticateUserManager(this,
					authenticateUserCredential, ActivityNames.LOGIN_LISTENER);
		}
		authenticateUserManager.sendRequestObjectToService();

	}
}
