/*
 * Lists the stored playlist entries for the user type passed in the launching intent. Tapping an
 * entry opens PlayLocalActivity for that entry's file group id. Pressing back finishes this screen
 * and opens LoginActivity again for an imam or a listener.
 */
package com.sb.khutba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sb.khutba.R;
import com.sb.khutba.adapter.PlayListAdapter;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.service.AudioPlayListService;

import java.util.ArrayList;

public class PlayListActivity extends TemplateActivity implements View.OnClickListener {

	private ListView lv;

	PlayListAdapter adapter;
	String userType = "";
	
	ArrayList<AudioPlayList> playList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_list_layout);

		Intent intent = getIntent();
		userType = intent.getStringExtra(ApplicationConstants.INTENT_KEY_USER_TYPE);
		
		// Builds the list once when the screen is created.
		performSearch("");
	}

	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	private void performSearch(String str) {

		lv = (ListView) findViewById(R.id.list);

		// Entries are filtered by the user type from the intent, and the same list backs both the
		// adapter and the click handler.
		playList = AudioPlayListService.getInstance().getAllPlayListByUserType(userType);
		adapter = new PlayListAdapter(this, R.id.list, playList);
		lv.setAdapter(adapter);

		lv.setTextFilterEnabled(true);
		lv.setFastScrollEnabled(true);

		lv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// pos indexes playList directly, which holds because the adapter was built from this same
		// list in the same order.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				Intent audioPlayIntent = new Intent(getApplicationContext(),
						PlayLocalActivity.class);
				audioPlayIntent.putExtra(
						ApplicationConstants.INTENT_KEY_FILE_GROUP,
						playList.get(pos).getFileGroupId());
				
				startActivity(audioPlayIntent);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The default back action finishes this activity first; a new LoginActivity is then
		// started with the matching user type as its extra.
		super.onBackPressed();
		
		Intent intent = new Intent();
		
		if(userType.equalsIgnoreCase(ApplicationConstants.VALUE_IMAM)) {
			intent.putExtra(ApplicationConstants.INTENT_KEY_USER_TYPE, ApplicationConstants.VALUE_IMAM);
			intent.setClass(getApplicationContext(), LoginActivity.class);
		}
		if(userType.equalsIgnoreCase(ApplicationConstants.VALUE_LISTENER)) {
			intent.putExtra(ApplicationConstants.INTENT_KEY_USER_TYPE, ApplicationConstants.VALUE_LISTENER);
			intent.setClass(getApplicationContext(), LoginActivity.class);
		}
		
		
		startActivity(intent);
		
	}
	
}
