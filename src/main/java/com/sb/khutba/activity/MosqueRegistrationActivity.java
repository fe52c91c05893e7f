/*
 * Shows a mosque registration form whose country, city and mosque spinners are filled from local
 * database services. Each list gets a hint string appended as its last item and is positioned
 * there at first. Choosing a real country reloads the cities for that country's uuid, and choosing
 * a real city reloads the mosques for that city's uuid. When the saved imam license state is
 * pending, the PIN layout replaces the form. The register button starts a background task whose
 * result goes into isRegSuccess.
 */
package com.sb.khutba.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sb.khutba.R;
import com.sb.khutba.adapter.CustomAdapter;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.model.City;
import com.sb.khutba.database.model.Country;
import com.sb.khutba.database.model.Mosque;
import com.sb.khutba.database.model.User;
import com.sb.khutba.database.service.CityService;
import com.sb.khutba.database.service.CountryService;
import com.sb.khutba.database.service.MosqueService;
import com.sb.khutba.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class MosqueRegistrationActivity extends TemplateActivity implements
		View.OnClickListener {

	LinearLayout registrationFormLayout, pinSubmitLayout;
	EditText nameEditText, addressEditText;
	Spinner mosqueSpinner, countrySpinner, citySpinner;
	Button registrationButton, pinSubmitButton;
	User user;
	String pinEditTextValue, userType;
	/**
	 * Written by the background task in doInBackground and read on the UI thread.
	 */
	boolean isRegSuccess = false, isPinRequestSuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mosque_registration_layout);

		userType = getIntent().getStringExtra(
				ApplicationConstants.INTENT_KEY_USER_TYPE);

		initContent();
	}

	private void initContent() {

		registrationFormLayout = (LinearLayout) findViewById(R.id.registrationLayout);
		pinSubmitLayout = (LinearLayout) findViewById(R.id.pinSubmitLayout);

		nameEditText = (EditText) findViewById(R.id.nameEditText);
		addressEditText = (EditText) findViewById(R.id.addressEditText);
		countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
		citySpinner = (Spinner) findViewById(R.id.citySpinner);
		mosqueSpinner = (Spinner) findViewById(R.id.mosqueSpinner);
		registrationButton = (Button) findViewById(R.id.regButton);
		pinSubmitButton = (Button) findViewById(R.id.pinSubmitButton);

		registrationButton.setOnClickListener(this);
		pinSubmitButton.setOnClickListener(this);

		// Only the exact pending value, compared ignoring case, switches to the PIN layout; any
		// other stored state shows the registration form.
		if (AppPreferences.getString(getApplicationContext(),
				ApplicationConstants.PREF_LICENSE_STATE_IMAM).equalsIgnoreCase(
				ApplicationConstants.PREF_VALUE_LICENSE_STATE_IMAM_PENDING)) {

			registrationFormLayout.setVisibility(LinearLayout.GONE);
			pinSubmitLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			registrationFormLayout.setVisibility(LinearLayout.VISIBLE);
			pinSubmitLayout.setVisibility(LinearLayout.GONE);
		}

		// Before any selection, the three spinners list all countries, all cities and all mosques.
		setCountrySpinner();
		
		ArrayList<City> cityList = CityService.getInstance().getAllCityDetails();
		setCitySpinner(cityList);

		ArrayList<Mosque> mosqueList = MosqueService.getInstance().getAllMosqueDetails();
		setMosqueSpinner(mosqueList);
	}

	// SETTING COUNTRY SPINNER
	private void setCountrySpinner() {
		ArrayList<Country> countryList = CountryService.getInstance().getAllCountryDetails();
		List<String> countryNameList = new ArrayList<String>();

		for (int i = 0; i < countryList.size(); i++) {
			countryNameList.add(countryList.get(i).getName());
		}

		// Add country hint to list
		countryNameList.add(getResources().getString(R.string.country));

		CustomAdapter adapterCountry = new CustomAdapter(
				getApplicationContext(), R.layout.spinner_style,
				countryNameList, true);
		countrySpinner.setAdapter(adapterCountry);

		// The starting position comes from the adapter's own count rather than the list size.
		countrySpinner.setSelection(adapterCountry.getCount());
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Picking the hint does nothing. Otherwise the country is found again by its
				// displayed name, so that name must resolve through getByName to supply the uuid.
				if (!countrySpinner
						.getSelectedItem()
						.toString()
						.equalsIgnoreCase(
								getApplicationContext().getResources()
										.getString(R.string.country))) {
					ArrayList<City> cityList = CityService.getInstance().getByCountryUuid(
							CountryService.getInstance()
									.getByName(
											countrySpinner.getSelectedItem()
													.toString()).getUuid());
					setCitySpinner(cityList);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	// SETTING CITY SPINNER
	private void setCitySpinner(ArrayList<City> cityList) {
		List<String> cityNameList = new ArrayList<String>();

		for (int i = 0; i < cityList.size(); i++) {
			cityNameList.add(cityList.get(i).getName());
		}

		// Add city hint to list
		cityNameList.add(getResources().getString(R.string.city));

		CustomAdapter adapterCity = new CustomAdapter(getApplicationContext(),
				R.layout.spinner_style, cityNameList, true);
		citySpinner.setAdapter(adapterCity);

		citySpinner.setSelection(adapterCity.getCount());
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// This has the same hint rule as the country spinner; a real city name is looked
				// up by name, and its uuid narrows the mosque list.
				if (!citySpinner
						.getSelectedItem()
						.toString()
						.equalsIgnoreCase(
								getApplicationContext().getResources()
										.getString(R.string.city))) {
					ArrayList<Mosque> mosqueList = MosqueService.getInstance().getAllMosqueByCityUuid(
							CityService.getInstance()
									.getByName(
											citySpinner.getSelectedItem()
													.toString()).getUuid());
					setMosqueSpinner(mosqueList);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}


	// SETTING MOSQUE SPINNER
	private void setMosqueSpinner(ArrayList<Mosque> mosqueList) {
		// The mosque spinner gets no selection listener, so choosing a mosque triggers nothing
		// here.
		List<String> mosqueNameList = new ArrayList<String>();

		for (int i = 0; i < mosqueList.size(); i++) {
			mosqueNameList.add(mosqueList.get(i).getName());
		}

		// Add mosque hint to list
		mosqueNameList.add(getResources().getString(R.string.mosque));

		CustomAdapter adapter = new CustomAdapter(getApplicationContext(),
				R.layout.spinner_style, mosqueNameList, true);
		mosqueSpinner.setAdapter(adapter);

		mosqueSpinner.setSelection(adapter.getCount());
	}


	// CLICK FOR ALL BUTTONS
	@Override
	public void onClick(View v) {
		// The registration button starts the server task; any other clicked id reaches the default
		// case and does nothing.
		switch (v.getId()) {

		case R.id.regButton:
			new RegistrationOnServerTask().execute();
			break;

		default:
			break;
		}
	}

	private boolean performRegistrationOperation() {
		return false;

	}

	private Mosque setMosqueRegInfo(Mosque mosque) {
		return mosque;
	}


	/**
	 * doInBackground runs off the UI thread and stores its boolean result in the shared
	 * isRegSuccess field; onPostExecute runs afterwards on the UI thread.
	 */
	private class RegistrationOnServerTask extends AsyncTask<Void, String, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			isRegSuccess = performRegistrationOperation();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			super.onPostExecute(result);

		}
	}
}
