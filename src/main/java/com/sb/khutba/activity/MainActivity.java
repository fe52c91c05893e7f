/*
 * Acts as a startup screen with no layout. It creates the database, and when the country table is
 * empty it copies the bundled "Khutba" asset folder to external storage and creates the database
 * again. It then deletes playlist entries that have the temporary-file status and hands off to
 * HomeActivity.
 */
package com.sb.khutba.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.model.Country;
import com.sb.khutba.database.service.AudioPlayListService;
import com.sb.khutba.database.service.CountryService;
import com.sb.khutba.utils.CopyAssetContents;
import com.sb.khutba.utils.FileDelete;

import java.util.ArrayList;

public class MainActivity extends TemplateActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Create Database 
		DatabaseConnectionFactory.createDatabase(getApplicationContext());
		
		CountryService countryService = CountryService.getInstance();
		ArrayList<Country> countryList = countryService.getAllCountryDetails();

		// If no country is stored, copy the asset contents
		if(countryList.size() <= 0) {
			
			try {
				// FETCH FILES FROM ASSETS AND COPY INTO EXTERNAL STORAGE
				CopyAssetContents.copyAssetFolder(getAssets(),"Khutba",ApplicationConstants.EXTERNAL_STORAGE_PATH);
		        
		        // Create Database again
				DatabaseConnectionFactory.createDatabase(getApplicationContext());

			} catch (Exception e) {
				// A failed copy is only logged, so startup still continues to the home screen.
				e.printStackTrace();
			}
		}
		
		// DELETE PLAYLIST
        AudioPlayListService playListService = AudioPlayListService.getInstance();
        ArrayList<AudioPlayList> playList = playListService.getAllPlayListByStatus(ApplicationConstants.STATUS_TMP_FILE);
        FileDelete.deletePlayList(playList);
		
		startActivity(new Intent(MainActivity.this, HomeActivity.class)) ;
		// Finishing keeps back navigation from returning to this empty startup screen.
		finish();
	}
}
