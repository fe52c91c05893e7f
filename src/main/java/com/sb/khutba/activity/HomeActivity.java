/*
 * Lets the user pick the imam or listener role with two buttons and sends them to the next screen.
 * Each click passes a role string to performLogin. performLogin reads the stored user type and the
 * logged-in and remember-me flags to choose the recording, listening, login or registration
 * activity. It then saves the chosen role as the current user type and starts that activity. The
 * database connection is closed when this activity is destroyed.
 */
package com.sb.khutba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sb.khutba.R;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.utils.AppPreferences;
import com.sb.khutba.utils.Utils;

public class HomeActivity extends TemplateActivity implements View.OnClickListener {

	Button imamButton;
	Button listenerButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);

		imamButton = (Button) findViewById(R.id.imamButton);
		listenerButton = (Button) findViewById(R.id.listenerButton);

		imamButton.setOnClickListener(this);
		listenerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imamButton:
			performLogin(ApplicationConstants.PREF_VALUE_CURRENT_USER_IMAM);
			break;

		case R.id.listenerButton:
			performLogin(ApplicationConstants.PREF_VALUE_CURRENT_USER_LISTENER);
			break;
		}
	}

	private void performLogin(String userType) {
		Intent intent = new Intent();
		intent.putExtra(ApplicationConstants.INTENT_KEY_USER_TYPE, userType);
		intent.setClass(getApplicationContext(), LoginActivity.class);

		if (isRegistered()) {
			// isRegistered has just stored the listener type if none was saved, so this read has a
			// stored value to compare against.
			String currentUser = AppPreferences.getString(getApplicationContext(),ApplicationConstants.PREF_CURRENT_USER_TYPE);
			
			// Going straight to the role's main screen needs the stored type to match the tapped
			// role and both flags set; for example, with listener stored and the imam button
			// tapped, the target stays LoginActivity.
			if(currentUser.equalsIgnoreCase(userType)){
				boolean isLoggedIn = AppPreferences.getBoolean(getApplicationContext(), ApplicationConstants.PREF_LOGGED_IN);
				boolean rememberMe = AppPreferences.getBoolean(getApplicationContext(),ApplicationConstants.PREF_REMEMBER_ME);
				if(isLoggedIn && rememberMe){
					if(userType.equalsIgnoreCase(ApplicationConstants.PREF_VALUE_CURRENT_USER_IMAM)){
						intent.setClass(getApplicationContext(), RecordingActivity.class);
					}else{
						intent.setClass(getApplicationContext(), ListeningActivity.class);
					}
				}else{
					intent.setClass(getApplicationContext(), LoginActivity.class);
				}
			}else{
				intent.setClass(getApplicationContext(), LoginActivity.class);
			}

		} else {
			intent.setClass(getApplicationContext(), RegistrationActivity.class);
		}
		// This is saved only after the target is chosen, so the check above compares against the
		// previous role and the next tap sees this one.
		AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_CURRENT_USER_TYPE, userType);
		startActivity(intent);
	}

	@SuppressWarnings("unused")
	private boolean isRegistered() {
		boolean retVAl = true;
		String currentUserType = Utils.safeString(AppPreferences.getString(
				getApplicationContext(), ApplicationConstants.PREF_CURRENT_USER_TYPE));
		// Default to listener when no user type is stored yet
		if (currentUserType.equalsIgnoreCase("")) {
			 AppPreferences.saveAppPreferences(getApplicationContext(), 
					 ApplicationConstants.PREF_CURRENT_USER_TYPE,ApplicationConstants.PREF_VALUE_CURRENT_USER_LISTENER);
		}
		return retVAl;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database connection through DatabaseConnectionFactory when this screen is
		// torn down.
		DatabaseConnectionFactory.closeDatabase(); 
	}
}
