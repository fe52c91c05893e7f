/*
 * Registers a user whose type comes from the launching intent, then runs the PIN step that
 * activates the account. On startup the stored imam license state decides whether the form or the
 * PIN panel is shown, and the country, city and mosque spinners are filled from local services.
 * Picking a country reloads the cities, and picking a city reloads the mosques. The register
 * button runs a background task that saves the user locally and registers it on the server, which
 * moves the license state to pending. The PIN button submits the PIN for the same user field; on
 * success the user is marked active and the next screen opens.
 */
package com.sb.khutba.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.sb.khutba.R;
import com.sb.khutba.adapter.CustomAdapter;
import com.sb.khutba.constants.ActivityNames;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.model.City;
import com.sb.khutba.database.model.Country;
import com.sb.khutba.database.model.Mosque;
import com.sb.khutba.database.model.User;
import com.sb.khutba.database.service.CityService;
import com.sb.khutba.database.service.CountryService;
import com.sb.khutba.database.service.LoginRegService;
import com.sb.khutba.database.service.MosqueService;
import com.sb.khutba.database.service.UserService;
import com.sb.khutba.database.service.UserTypeService;
import com.sb.khutba.manager.GetMosqueListManager;
import com.sb.khutba.model.MosqueListRequest;
import com.sb.khutba.utils.AppPreferences;
import com.sb.khutba.utils.ToastCustom;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends TemplateActivity implements View.OnClickListener {
	EditText nameEditText;
	EditText emailEditText;
	EditText userIdEditText;
	EditText passwordEditText;
	EditText reTypePasswordEditText;
	EditText addressEditText;
	EditText pinSubmitEditText;
	EditText mosqueNameEditText;
	EditText mosqueAddressEditText;

	Spinner countrySpinner;
	Spinner citySpinner;
	Spinner mosqueSpinner;

	Button registrationButton;
	Button pinSubmitButton;

	LinearLayout registrationFormLayout;
	LinearLayout registrationMosqueLayout;
	LinearLayout pinSubmitLayout;

	/**
	 * Shared by both background tasks. It is set in initContent when a PIN is pending, or in
	 * performRegistrationOperation, and the PIN task sends whatever it holds, so one of those must
	 * have run first.
	 */
	User user;
	/**
	 * Assigned only when the add-new-mosque entry is selected at registration. Otherwise it keeps
	 * its previous value, which is null until a new mosque has been entered, and that value is
	 * passed to the server registration call.
	 */
	Mosque mosque;
	/**
	 * Written by doInBackground and read afterwards by onPostExecute on the UI thread, which is
	 * how each task passes its result.
	 */
	boolean isRegSuccess = false;
	boolean isPinRequestSuccess = false;
	/**
	 * Captured on the UI thread in onClick before the PIN task starts, because the background
	 * thread reads this field rather than the view.
	 */
	String pinEditTextValue;
    /**
     * Compared with the imam constant in several branches through equalsIgnoreCase, so it must be
     * non-null.
     */
    String userType;

	GetMosqueListManager getMosqueListManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_layout);
        // Read before initContent, because initContent uses it to look up the stored user when a
        // PIN is pending.
        userType = getIntent().getStringExtra(ApplicationConstants.INTENT_KEY_USER_TYPE);
		initContent();
	}

	private void initContent() {
		registrationFormLayout = (LinearLayout) findViewById(R.id.registrationLayout);
		registrationMosqueLayout = (LinearLayout) findViewById(R.id.registrationMosqueLayout);
		pinSubmitLayout = (LinearLayout) findViewById(R.id.pinSubmitLayout);

		nameEditText = (EditText) findViewById(R.id.nameEditText);
		emailEditText = (EditText) findViewById(R.id.emailEditText);
		userIdEditText = (EditText) findViewById(R.id.userIdEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		reTypePasswordEditText = (EditText) findViewById(R.id.reTypePasswordEditText);
		addressEditText = (EditText) findViewById(R.id.addressEditText);
		pinSubmitEditText = (EditText) findViewById(R.id.pinSubmitEditText);
		mosqueNameEditText = (EditText) findViewById(R.id.mosqueNameEditText);
		mosqueAddressEditText = (EditText) findViewById(R.id.mosqueAddressEditText);

		countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
		citySpinner = (Spinner) findViewById(R.id.citySpinner);
		mosqueSpinner = (Spinner) findViewById(R.id.mosqueSpinner);

		registrationButton = (Button) findViewById(R.id.regButton);
		pinSubmitButton = (Button) findViewById(R.id.pinSubmitButton);
		registrationButton.setOnClickListener(this);
		pinSubmitButton.setOnClickListener(this);


		// Only the pending state shows the PIN panel; any other stored value, including
		// new-registration, shows the form again.
		if (AppPreferences.getString(this.getApplicationContext(), ApplicationConstants.PREF_LICENSE_STATE_IMAM).equalsIgnoreCase(ApplicationConstants.PREF_VALUE_LICENSE_STATE_IMAM_PENDING)) {
			registrationFormLayout.setVisibility(View.GONE);
			pinSubmitLayout.setVisibility(View.VISIBLE);
			// The PIN is for the user that registered before, whom the PIN submit sends
			user = UserService.getInstance().getUserByUserType(userType);
		}else{
			registrationFormLayout.setVisibility(View.VISIBLE);
			pinSubmitLayout.setVisibility(View.GONE);
		}

		setCountrySpinner();

		// Before any country is chosen, the city and mosque spinners list every stored entry.
		ArrayList<City> cityList = CityService.getInstance().getAllCityDetails();
		setCitySpinner(cityList);

		ArrayList<Mosque> mosqueList = MosqueService.getInstance().getAllMosqueDetails();
		setMosqueSpinner(mosqueList);

		// The mosque spinner never gets a selection listener, so the new-mosque fields are shown
		// or hidden only here, from the initial selection.
		if (String.valueOf(mosqueSpinner.getSelectedItem()).equalsIgnoreCase(ApplicationConstants.ADD_NEW_MOSQUE)) {
			registrationMosqueLayout.setVisibility(View.VISIBLE);
		} else {
			registrationMosqueLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the names in the order the service returns them and appends the hint string last. The
	 * selection index is taken from the adapter's count, so which entry starts selected depends on
	 * how CustomAdapter counts that hint.
	 */
	private void setCountrySpinner() {
		ArrayList<Country> countryList = CountryService.getInstance().getAllCountryDetails();
		List<String> countryNameList = new ArrayList<String>();
		for (int i = 0; i < countryList.size(); i++) {
			countryNameList.add(countryList.get(i).getName());
		}
		countryNameList.add(getResources().getString(R.string.country));

		CustomAdapter adapter = new CustomAdapter(
				getApplicationContext(),
				R.layout.spinner_style,
				countryNameList, true);

		countrySpinner.setAdapter(adapter);
		countrySpinner.setSelection(adapter.getCount());
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The hint entry is ignored. Any other entry is resolved back to a country by its
				// displayed name, and its uuid selects the cities, so displayed country names must
				// match stored names.
				if (!countrySpinner.getSelectedItem().toString().equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.country))) {
					ArrayList<City> cityList = CityService.getInstance().getByCountryUuid(CountryService.getInstance().getByName(countrySpinner.getSelectedItem().toString()).getUuid());
					// This replaces the city adapter and its listener, which can then cascade into
					// reloading the mosques.
					setCitySpinner(cityList);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void setCitySpinner(ArrayList<City> cityList) {
		List<String> cityNameList = new ArrayList<String>();
		for (int i = 0; i < cityList.size(); i++) {
			cityNameList.add(cityList.get(i).getName());
		}
		cityNameList.add(getResources().getString(R.string.city));
		CustomAdapter adapter = new CustomAdapter(
				getApplicationContext(),
				R.layout.spinner_style,
				cityNameList, true);

		citySpinner.setAdapter(adapter);
		citySpinner.setSelection(adapter.getCount());
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!citySpinner.getSelectedItem().toString().equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.city))) {
					// Resolves the city by its displayed name and reloads the mosques. Through
					// setMosqueSpinner, this also sends a new mosque-list request.
					ArrayList<Mosque> mosqueList = MosqueService.getInstance().getAllMosqueByCityUuid(CityService.getInstance().getByName(citySpinner.getSelectedItem().toString()).getUuid());
					setMosqueSpinner(mosqueList);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

    @SuppressLint("ShowToast")
    private void responseReceivedForMosqueList(String userType){

        ArrayList<String> mosqueNameList = new ArrayList<String>();
        ArrayList<Mosque> mosqueList = new ArrayList<Mosque>();
        Intent listeningIntent;
        new JSONArray();
        if(!getMosqueListManager.isRequestSuccessful()) {
            String reason = getMosqueListManager.getErrorMessage();
            Toast.makeText(RegistrationActivity.this, reason, Toast.LENGTH_LONG).show();
        }else{
            // In both branches the next activity is started after the try block, so navigation
            // happens whether or not parsing succeeded.
            if(userType.equalsIgnoreCase(ApplicationConstants.PREF_VALUE_CURRENT_USER_IMAM)){
                try {
                    JSONObject dataObj = new JSONObject(getMosqueListManager.getSuccessMessage());
                    // Here the value under "mosqueForImam" is a string that is parsed again as a
                    // JSON object.
                    String mosqueString = dataObj.getString("mosqueForImam");

                    JSONObject mosqueJson = new JSONObject(mosqueString);

                    String mosqueName = mosqueJson.getString("name");

                    // These are static fields on ApplicationConstants, so the values are visible
                    // to the screen opened next.
                    ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE = "";
                    ApplicationConstants.PREF_VALUE_CURRENT_IMAM_MOSQUE = mosqueName;
                    ApplicationConstants.CURRENT_IMAM_MOSQUE_ADDRESS = mosqueJson.getString("address");
                } catch (JSONException e) {

                }

                Intent recordingIntent = new Intent(getApplicationContext(), RecordingUpdatedActivity.class);
                startActivity(recordingIntent);
                finish();
            }else{
                try {
                    JSONObject dataObj = new JSONObject(getMosqueListManager.getSuccessMessage());
                    dataObj.getString("mosqueForListener");
                    JSONArray mosqueListJsonArray = (JSONArray) dataObj.get("mosqueForListener");
                    // If one entry fails to parse, the inner catch skips it and the loop
                    // continues. A name may already have been added before the address read fails.
                    if(mosqueListJsonArray != null && mosqueListJsonArray.length()>0){
                        for (int i = 0; i < mosqueListJsonArray.length(); i++) {
                            try {
                                Mosque m = new Mosque();
                                JSONObject mosqueObj = (JSONObject) mosqueListJsonArray.get(i);
                                mosqueNameList.add(mosqueObj.getString("name"));
                                m.setName(mosqueObj.getString("name"));
                                m.setAddress(mosqueObj.getString("address"));
                                mosqueList.add(m);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Both static lists are replaced together for the listener screens.
                    ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_MOSQUE_LIST = null;
                    ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_MOSQUE_LIST = mosqueNameList;
                    ApplicationConstants.CURRENT_LISTENER_MOSQUE_LIST = mosqueList;
                } catch (JSONException e) {
                }

                listeningIntent = new Intent(getApplicationContext(), PlayOnlineActivity.class);
                startActivity(listeningIntent);
                finish();
            }
        }

    }

	/**
	 * Each call starts a new mosque-list request and stores its manager in the field read by
	 * responseReceivedForMosqueList. It then rebuilds the spinner from the given mosques, plus the
	 * hint and the add-new entry as the last two items.
	 */
	private void setMosqueSpinner(ArrayList<Mosque> mosqueList) {
        MosqueListRequest mosqueListRequest = new MosqueListRequest();
        mosqueListRequest.setCityId("city");
        mosqueListRequest.setCountryId("country");
        getMosqueListManager = new GetMosqueListManager(this, mosqueListRequest, ActivityNames.REGISTRATION);
        getMosqueListManager.sendRequestObjectToService();

		List<String> mosqueNameList = new ArrayList<String>();
		for (int i = 0; i < mosqueList.size(); i++) {
			mosqueNameList.add(mosqueList.get(i).getName());
		}
		mosqueNameList.add(getResources().getString(R.string.mosque));
		// This entry is the text that initContent and performRegistrationOperation compare against
		// to detect a new mosque.
		mosqueNameList.add(ApplicationConstants.ADD_NEW_MOSQUE);
		CustomAdapter adapter = new CustomAdapter(
				getApplicationContext(),
				R.layout.spinner_style,
				mosqueNameList, true);

		mosqueSpinner.setAdapter(adapter);
		mosqueSpinner.setSelection(adapter.getCount());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.regButton:
				RegistrationOnServerTask regTask = new RegistrationOnServerTask();
				regTask.execute();
				break;
			case R.id.pinSubmitButton:
				// Read here on the UI thread, before the task starts.
				pinEditTextValue = String.valueOf(pinSubmitEditText.getText());
				RegistrationWithPinOnServerTask pinSubmitTask = new RegistrationWithPinOnServerTask();
				pinSubmitTask.execute();
				break;
		}
	}

	/**
	 * Runs on the background thread. An imam's stored record is deleted first, but the same object
	 * is refilled with a new uuid and saved again; other types reuse the stored object. The method
	 * returns true only if both the local save and the server registration succeed. For example,
	 * if the local save works but the server call fails, the state stays at new-registration, the
	 * method returns false and the form stays visible.
	 */
	private boolean performRegistrationOperation() {
		boolean retVal = false;
		user = UserService.getInstance().getUserByUserType(userType);
		if (String.valueOf(mosqueSpinner.getSelectedItem()).equalsIgnoreCase(ApplicationConstants.ADD_NEW_MOSQUE)) {
			mosque = new Mosque();
			mosque.setName(String.valueOf(mosqueNameEditText.getText()));
			mosque.setAddress(String.valueOf(mosqueAddressEditText.getText()));
		}
		if (user != null) {
			if(userType.equalsIgnoreCase(ApplicationConstants.PREF_VALUE_CURRENT_USER_IMAM)){
				UserService.getInstance().deleteUserInfo(user);
			}
		}
		// No stored user of this type yet: start from a fresh one
		if (user == null) {
			user = new User();
		}
		user = setUserRegInfo(user);
		if(UserService.getInstance().createNewUser(user)){
			// Written before the server call, so a failed server registration still leaves the
			// new-registration state stored.
			AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_LICENSE_STATE_IMAM, ApplicationConstants.PREF_VALUE_LICENSE_STATE_IMAM_NEW_REG);

			if(LoginRegService.getInstance().performRegOnServer(getApplicationContext(), user, mosque)){
				// Pending is the state that both onPostExecute and the next onCreate check to
				// switch to the PIN panel.
				AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_LICENSE_STATE_IMAM, ApplicationConstants.PREF_VALUE_LICENSE_STATE_IMAM_PENDING);
				retVal = true;
			}else{
				ToastCustom.showMessage(this, "Reg on server unsuccessful");
			}
		}else{
			ToastCustom.showMessage(this, "Cannot save user Info");
		}

		return retVal;
	}

	/**
	 * Overwrites every registration field on the given object and gives it a fresh random uuid on
	 * each call. The country, city and mosque uuids are looked up by the text currently shown in
	 * each spinner.
	 */
	private User setUserRegInfo(User user) {
		user.setUuid(String.valueOf(UUID.randomUUID()));
		user.setName(String.valueOf(nameEditText.getText()));
		user.setEmail(String.valueOf(emailEditText.getText()));
		user.setUserId(String.valueOf(userIdEditText.getText()));
		user.setPassword(String.valueOf(passwordEditText.getText()));
		user.setUserTypeUuid(UserTypeService.getInstance().getUserTypeByName(userType).getUuid());
		user.setAddress(String.valueOf(addressEditText.getText()));
		user.setCountryUuid(CountryService.getInstance().getByName(String.valueOf(countrySpinner.getSelectedItem())).getUuid());
		user.setCityUuid(CityService.getInstance().getByName(String.valueOf(citySpinner.getSelectedItem())).getUuid());
		user.setRegistrationStatus(ApplicationConstants.REG_STATUS_PENDING);
		user.setMosqueUuid(MosqueService.getInstance().getByName(String.valueOf(mosqueSpinner.getSelectedItem())).getUuid());
		// The created and updated times come from two separate Date calls, so they can differ by a
		// few milliseconds.
		user.setDateCreated(new Date().getTime());
		user.setLastUpdated(new Date().getTime());
		user.setStatus(ApplicationConstants.STATUS_ACTIVE);
		return user;
	}

	/**
	 * Moves registration off the UI thread. onPostExecute switches panels only when the task
	 * succeeded and the stored state is pending; performRegistrationOperation sets both together.
	 */
	private class RegistrationOnServerTask extends AsyncTask<Void, String, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			isRegSuccess = performRegistrationOperation();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			super.onPostExecute(result);
			if (isRegSuccess) {
				if(AppPreferences.getString(getApplicationContext(), ApplicationConstants.PREF_LICENSE_STATE_IMAM).equalsIgnoreCase(ApplicationConstants.PREF_VALUE_LICENSE_STATE_IMAM_PENDING)){
					registrationFormLayout.setVisibility(View.GONE);
					pinSubmitLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Sends the stored user and the captured PIN to the server. On success it marks the user's
	 * registration active locally, stores the active license state and opens the screen for the
	 * user type.
	 */
	private class RegistrationWithPinOnServerTask extends AsyncTask<Void, String, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			isPinRequestSuccess = LoginRegService.getInstance().pinSubmitToServer(getApplicationContext(), user, pinEditTextValue);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			super.onPostExecute(result);

			if (isPinRequestSuccess) {
				UserService.getInstance().updateRegStatusOfUser(user, ApplicationConstants.REG_STATUS_ACTIVE);
				AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_LICENSE_STATE_IMAM, ApplicationConstants.PREF_VALUE_LICENSE_STATE_IMAM_ACTIVE );
				// Only the non-imam branch calls finish, so for an imam this screen stays on the
				// back stack under the recording screen.
				if(userType.equalsIgnoreCase(ApplicationConstants.PREF_VALUE_CURRENT_USER_IMAM)){
					startActivity(new Intent(RegistrationActivity.this, RecordingActivity.class));
				}else{
					startActivity(new Intent(RegistrationActivity.this, ListeningActivity.class));
					finish();
				}
			}
		}
	}
}
