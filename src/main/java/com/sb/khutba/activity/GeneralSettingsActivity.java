/*
 * Displays the general settings layout when the activity is created; any click routed to it falls
 * through to a default branch that takes no action.
 */
package com.sb.khutba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sb.khutba.R;

public class GeneralSettingsActivity extends TemplateActivity implements View.OnClickListener{

	TextView volumeControl;
	TextView savedFile;
	TextView cacheFile;
	TextView languageSettings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_settings);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}
}
