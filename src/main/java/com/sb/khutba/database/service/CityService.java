package com.sb.khutba.database.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.database.model.City;

import java.util.ArrayList;

public class CityService {

	private static CityService singleton;
	
	private CityService() {
		
	}
	
	public static CityService getInstance() {
		
		CityService returnSingleton = null;
		if(singleton != null) {
			returnSingleton = singleton;
		} else {
			try {
				singleton = new CityService();
				returnSingleton = singleton;
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		}

		return returnSingleton;
	}
	
	/**
	 * Get all city details details for all cities.
	 * 
	 * @return
	 */
	public ArrayList<City> getAllCityDetails() {

		ArrayList<City> cityDetails = new ArrayList<City>();
		
		// Get the database from Database Connection Factory
		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();

		if(database != null) {
			
			// Get all city details from the database.
			String sqlString = "SELECT * FROM CITY;";
			try {
				Cursor c = database.rawQuery(sqlString, null);
				City cityDetail;
				if(c != null) {
					c.moveToFirst();
					for(int i=0; i < c.getCount(); i++) {
						cityDetail = new City();
						cityDetail.setUuid(c.getString(c.getColumnIndex("UUID")));
						cityDetail.setName(c.getString(c.getColumnIndex("NAME")));
						cityDetail.setCountryUuid(c.getString(c.getColumnIndex("COUNTRY_UUID")));
						cityDetail.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						cityDetail.setStatus(c.getString(c.getColumnIndex("STATUS")));
						cityDetails.add(i, cityDetail);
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
		
		return cityDetails;
	}
	
	/**
	 * Get all city details for the cities of a given country.
	 * 
	 * @param countryId the country UUID whose cities are to be retrieved.
	 * @return
	 */
	public ArrayList<City> getAllCityDetailsByCountry(String countryId) {

		ArrayList<City> cityDetails = new ArrayList<City>();
		
		// Get the database from Database Connection Factory
		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();

		if(database != null) {
			
			// Get city details for the Country ID passed from the database.
			String sqlString = "SELECT * FROM CITY WHERE COUNTRY_UUID =?;";
			String[] selectionArgs = new String[] { countryId.trim() };
			try {
				Cursor c = database.rawQuery(sqlString, selectionArgs);
				City cityDetail;
				if(c != null) {
					c.moveToFirst();
					for(int i=0; i < c.getCount(); i++) {
						cityDetail = new City();
						cityDetail.setUuid(c.getString(c.getColumnIndex("UUID")));
						cityDetail.setName(c.getString(c.getColumnIndex("NAME")));
						cityDetail.setCountryUuid(c.getString(c.getColumnIndex("COUNTRY_UUID")));
						cityDetail.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						cityDetail.setStatus(c.getString(c.getColumnIndex("STATUS")));
						cityDetails.add(i, cityDetail);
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
		
		return cityDetails;
	}

	
	/**
	 * Get all city details details for a given city ID.
	 * 
	 * @param cityId the city UUID for which all details to be retrieved. 
	 * @return
	 */
	public ArrayList<City> getByUuid(String cityId) {

		ArrayList<City> cityDetails = new ArrayList<City>();
		
		// Get the database from Database Connection Factory
		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();

		if(database != null) {
			
			// Get city details for the City ID passed from the database.
			String sqlString = "SELECT * FROM CITY WHERE UUID =?;";
			String[] selectionArgs = new String[] { cityId.trim() };
			try {
				Cursor c = database.rawQuery(sqlString, selectionArgs);
				City cityDetail;
				if(c != null) {
					c.moveToFirst();
					for(int i=0; i < c.getCount(); i++) {
						cityDetail = new City();
						cityDetail.setUuid(c.getString(c.getColumnIndex("UUID")));
						cityDetail.setName(c.getString(c.getColumnIndex("NAME")));
						cityDetail.setCountryUuid(c.getString(c.getColumnIndex("COUNTRY_UUID")));
						cityDetail.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						cityDetail.setStatus(c.getString(c.getColumnIndex("STATUS")));
						cityDetails.add(i, cityDetail);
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
		
		return cityDetails;
	}

	/**
	 * Get all city details details for a given city Name.
	 * 
	 * @param cityName the city Name for which all details to be retrieved. 
	 * @return
	 */
	public City getByName(String cityName) {

		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();

		City cityDetail = new City();
		
		if(database != null) {
			
			// Get city details for the City Name passed from the database.
			String sqlString = "SELECT * FROM CITY WHERE NAME =?;";
			String[] selectionArgs = new String[] { cityName.trim() };
			try {
				Cursor c = database.rawQuery(sqlString, selectionArgs);
				
				if(c != null) {
					c.moveToFirst();
					for(int i=0; i < c.getCount(); i++) {
						cityDetail.setUuid(c.getString(c.getColumnIndex("UUID")));
						cityDetail.setName(c.getString(c.getColumnIndex("NAME")));
						cityDetail.setCountryUuid(c.getString(c.getColumnIndex("COUNTRY_UUID")));
						cityDetail.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						cityDetail.setStatus(c.getString(c.getColumnIndex("STATUS")));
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
		
		return cityDetail;
	}

	
	public ArrayList<City> getByCountryUuid(String countryUuid) {

		ArrayList<City> cityDetails = new ArrayList<City>();

		// Get the database from Database Connection Factory
		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();

		if (database != null) {

			// Get city details for the Country UUID passed from the database.
			String sqlString = "SELECT * FROM CITY WHERE COUNTRY_UUID =?;";
			String[] selectionArgs = new String[] { countryUuid.trim() };
			try {
				Cursor c = database.rawQuery(sqlString, selectionArgs);
				City cityDetail;
				if (c != null) {
					c.moveToFirst();
					for (int i = 0; i < c.getCount(); i++) {
						cityDetail = new City();
						cityDetail.setUuid(c.getString(c.getColumnIndex("UUID")));
						cityDetail.setName(c.getString(c.getColumnIndex("NAME")));
						cityDetail.setCountryUuid(c.getString(c.getColumnIndex("COUNTRY_UUID")));
						cityDetail.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						cityDetail.setStatus(c.getString(c.getColumnIndex("STATUS")));
						cityDetails.add(i, cityDetail);
						c.moveToNext();
					}
				}

				// close database connections
				c.close();
				DatabaseConnectionFactory.closeDatabase();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return cityDetails;
	}
}
