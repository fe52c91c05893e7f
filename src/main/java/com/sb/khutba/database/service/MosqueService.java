package com.sb.khutba.database.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.database.model.Mosque;

import java.util.ArrayList;

public class MosqueService {

	private static MosqueService singleton;

	private MosqueService() {

	}

	public static MosqueService getInstance() {

		MosqueService returnSingleton = null;
		if (singleton != null) {
			returnSingleton = singleton;
		} else {
			try {
				singleton = new MosqueService();
				returnSingleton = singleton;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		return returnSingleton;
	}

	/**
	 * Get all mosque details for mosque Uuid.
	 * 
	 * @param mosqueUuid the uuid of mosque
	 * @return
	 */
	public Mosque getByUuid(String mosqueUuid) {

		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();

		Mosque mosque = new Mosque();
		
		if (database != null) {

			// Get mosque details for the mosque ID passed from the database.
			String sqlString = "SELECT * FROM MOSQUE WHERE UUID =?;";
			String[] selectionArgs = new String[] { mosqueUuid.trim() };
			try {
				Cursor c = database.rawQuery(sqlString, selectionArgs);
				if (c != null) {
					c.moveToFirst();
					for (int i = 0; i < c.getCount(); i++) {
						mosque.setUuid(c.getString(c.getColumnIndex("UUID")));
						mosque.setName(c.getString(c.getColumnIndex("NAME")));
						mosque.setCountryUuid(c.getString(c.getColumnIndex("COUNTRY_UUID")));
						mosque.setCityUuid(c.getString(c.getColumnIndex("CITY_UUID")));
						mosque.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						mosque.setStatus(c.getString(c.getColumnIndex("STATUS")));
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

		return mosque;
	}

	/**
	 * Get mosque by Name.
	 * 
	 * @param mosqueName the name of mosque
	 * @return
	 */
	public Mosque getByName(String mosqueName) {

		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();

		Mosque mosque = new Mosque();
		
		if (database != null) {

			// Get mosque details for the mosque name passed from the database.
			String sqlString = "SELECT * FROM MOSQUE WHERE NAME =?;";
			String[] selectionArgs = new String[] { mosqueName.trim() };
			try {
				Cursor c = database.rawQuery(sqlString, selectionArgs);
				if (c != null) {
					c.moveToFirst();
					for (int i = 0; i < c.getCount(); i++) {
						mosque.setUuid(c.getString(c.getColumnIndex("UUID")));
						mosque.setName(c.getString(c.getColumnIndex("NAME")));
						mosque.setCountryUuid(c.getString(c.getColumnIndex("COUNTRY_UUID")));
						mosque.setCityUuid(c.getString(c.getColumnIndex("CITY_UUID")));
						mosque.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						mosque.setStatus(c.getString(c.getColumnIndex("STATUS")));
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

		return mosque;
	}

	/**
	 * Get all mosque details for all mosques.
	 * 
	 * @return
	 */
	public ArrayList<Mosque> getAllMosqueDetails() {

		ArrayList<Mosque> mosqueList = new ArrayList<Mosque>();

		// Get the database from Database Connection Factory
		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();

		if (database != null) {

			// Get all mosque details from the database.
			String sqlString = "SELECT * FROM MOSQUE;";
			try {
				Cursor c = database.rawQuery(sqlString, null);
				Mosque mosque;
				if (c != null) {
					c.moveToFirst();
					for (int i = 0; i < c.getCount(); i++) {
						mosque = new Mosque();
						mosque.setUuid(c.getString(c.getColumnIndex("UUID")));
						mosque.setName(c.getString(c.getColumnIndex("NAME")));
						mosque.setCountryUuid(c.getString(c.getColumnIndex("COUNTRY_UUID")));
						mosque.setCityUuid(c.getString(c.getColumnIndex("CITY_UUID")));
						mosque.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						mosque.setStatus(c.getString(c.getColumnIndex("STATUS")));
						mosqueList.add(i, mosque);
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

		return mosqueList;
	}
	
	/**
	 * Get all mosque details for all mosques by city Uuid.
	 * 
	 * @return
	 */
	public ArrayList<Mosque> getAllMosqueByCityUuid(String cityUuid) {

		ArrayList<Mosque> mosqueList = new ArrayList<Mosque>();

		// Get the database from Database Connection Factory
		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();

		if (database != null) {

			// Get mosque details for the city UUID passed from the database.
			String sqlString = "SELECT * FROM MOSQUE WHERE CITY_UUID =?;";
			String[] selectionArgs = new String[] { cityUuid.trim() };
			try {
				Cursor c = database.rawQuery(sqlString, selectionArgs);
				Mosque mosque;
				if (c != null) {
					c.moveToFirst();
					for (int i = 0; i < c.getCount(); i++) {
						mosque = new Mosque();
						mosque.setUuid(c.getString(c.getColumnIndex("UUID")));
						mosque.setName(c.getString(c.getColumnIndex("NAME")));
						mosque.setCountryUuid(c.getString(c.getColumnIndex("COUNTRY_UUID")));
						mosque.setCityUuid(c.getString(c.getColumnIndex("CITY_UUID")));
						mosque.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						mosque.setStatus(c.getString(c.getColumnIndex("STATUS")));
						mosqueList.add(i, mosque);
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

		return mosqueList;
	}
	
	/**
	 * Get all mosque details; the user Id is not used for filtering.
	 * 
	 * @return
	 */
	public ArrayList<Mosque> getAllMosqueByUserId(String userId) {

		ArrayList<Mosque> mosqueList = new ArrayList<Mosque>();

		// Get the database from Database Connection Factory
		SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();

		if (database != null) {

			// Get all mosque details from the database.
			String sqlString = "SELECT * FROM MOSQUE;";
			try {
				Cursor c = database.rawQuery(sqlString, null);
				Mosque mosque;
				if (c != null) {
					c.moveToFirst();
					for (int i = 0; i < c.getCount(); i++) {
						mosque = new Mosque();
						mosque.setUuid(c.getString(c.getColumnIndex("UUID")));
						mosque.setName(c.getString(c.getColumnIndex("NAME")));
						mosque.setCountryUuid(c.getString(c.getColumnIndex("COUNTRY_UUID")));
						mosque.setCityUuid(c.getString(c.getColumnIndex("CITY_UUID")));
						mosque.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
						mosque.setStatus(c.getString(c.getColumnIndex("STATUS")));
						mosqueList.add(i, mosque);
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

		return mosqueList;
	}

}
