package com.sb.khutba.database.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.database.model.Country;

import java.util.ArrayList;

public class CountryService {

	private static CountryService singleton;
	
	private CountryService() {
		
	}
	
	public static CountryService getInstance() {
		
		CountryService returnSingleton = null;
		if(singleton != null) {
			returnSingleton = singleton;
		} else {
			try {
				singleton = new CountryService();
				returnSingleton = singleton;
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		}

		return returnSingleton;
	}
	
	/**
	 * Get all country details.
	 * 
	 * @return
	 */
	public ArrayList<Country> getAllCountryDetails() {

		ArrayList<Country> countryDetails = new ArrayList<Country>();

		// Get the database from Database Connection Factory
		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();

		if(database != null) {
			
			// Get all country details from the database.
			String sqlString = "SELECT * FROM COUNTRY;";
			try {
				Cursor c = database.rawQuery(sqlString, null);
				Country countryDetail;
				if(c != null) {
					c.moveToFirst();
					for(int i=0; i < c.getCount(); i++) {
						countryDetail = new Country();
						countryDetail.setUuid(c.getString(c.getColumnIndex("UUID")));
						countryDetail.setName(c.getString(c.getColumnIndex("NAME")));
						countryDetail.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						countryDetail.setStatus(c.getString(c.getColumnIndex("STATUS")));
						countryDetails.add(i, countryDetail);
						c.moveToNext();
					}
				}
				
				// close database connections
				c.close();
				DatabaseConnectionFactory.closeDatabase();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return countryDetails;
	}
	
	/**
	 * Get all country details details for a given country ID.
	 * 
	 * @param countryId the country UUID for which all details to be retrieved. 
	 * @return
	 */
	public Country getByUuid(String countryId) {

		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();
		Country countryDetail = new Country();
		
		if(database != null) {
			
			// Get country details for the Country ID passed from the database.
			String sqlString = "SELECT * FROM COUNTRY WHERE UUID =?;";
			String[] selectionArgs = new String[] { countryId.trim() };
			try {
				Cursor c = database.rawQuery(sqlString, selectionArgs);
				if(c != null) {
					c.moveToFirst();
					for(int i = 0; i < c.getCount(); i++) {
						countryDetail.setUuid(c.getString(c.getColumnIndex("UUID")));
						countryDetail.setName(c.getString(c.getColumnIndex("NAME")));
						countryDetail.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						countryDetail.setStatus(c.getString(c.getColumnIndex("STATUS")));
						c.moveToNext();
					}
				}
				
				// close database connections
				c.close();
				DatabaseConnectionFactory.closeDatabase();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return countryDetail;
	}

	/**
	 * Get all country details details for a given country name.
	 * 
	 * @param countryName the country name for which all details to be retrieved. 
	 * @return
	 */
	public Country getByName(String countryName) {

		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();
		Country countryDetail = new Country();
		
		if(database != null) {
			
			// Get country details for the Country name passed from the database.
			String sqlString = "SELECT * FROM COUNTRY WHERE NAME =?;";
			String[] selectionArgs = new String[] { countryName.trim() };
			try {
				Cursor c = database.rawQuery(sqlString, selectionArgs);
				if(c != null) {
					c.moveToFirst();
					for(int i = 0; i < c.getCount(); i++) {
						countryDetail.setUuid(c.getString(c.getColumnIndex("UUID")));
						countryDetail.setName(c.getString(c.getColumnIndex("NAME")));
						countryDetail.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						countryDetail.setStatus(c.getString(c.getColumnIndex("STATUS")));
						c.moveToNext();
					}
				}
				
				// close database connections
				c.close();
				DatabaseConnectionFactory.closeDatabase();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return countryDetail;
	}

}
