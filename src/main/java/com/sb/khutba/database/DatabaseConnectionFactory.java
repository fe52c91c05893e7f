/*
 * Keeps one process-wide factory and one SQLite helper over DATABASE_PATH for the service classes
 * to share. The static methods delegate to the instance, so getInstance or recreateDatabase must
 * run before any of them, and initialize or createDatabase must run before the get*Database
 * methods, which otherwise dereference a null helper. createDatabase builds the schema from the
 * khutba.sql asset through the nested helper. refreshDatabase drops both the instance and the
 * helper so that the next setup builds new ones.
 */
package com.sb.khutba.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sb.khutba.constants.DatabaseConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Creates and load the database
 *
 */
public class DatabaseConnectionFactory {

	public static final String LOG_TAG = "eAgroCore-Android DatabaseConnectionFactory";

	/**
	 * Static and shared by every instance. Its type is the nested DataBaseHelper, which hides the
	 * top-level class of the same name in this package.
	 */
	public static DataBaseHelper myDatabaseHelper;
	private static DatabaseConnectionFactory instance;
	/**
	 * Last handle obtained from the helper; kept so each open method can return it.
	 */
	private SQLiteDatabase database;

	/**
	 * Singleton method
	 */
	public static DatabaseConnectionFactory getInstance() {
		if (instance == null) {
			instance = new DatabaseConnectionFactory();
		}
		return instance;
	}

	/**
	 * Creates the database and loads it from the SQL script
	 */
	public static SQLiteDatabase createDatabase(Context context) {
		// Throws NullPointerException if getInstance or recreateDatabase has not run yet.
		return instance.createAndLoadDatabase(context);
	}

	public static SQLiteDatabase getReadableDatabase() {
		return instance.openReadableDatabase();
	}

	/**
	 * The context is ignored; this behaves like the no-argument version.
	 */
	public static SQLiteDatabase getReadableDatabase(Context context) {
		return instance.openReadableDatabase();
	}

	public static SQLiteDatabase getWritableDatabase() {
		return instance.openWritableDatabase();
	}

	public static void closeDatabase() {
		if (instance != null) {
			instance.close();
		}
	}

	/**
	 * Only drops the references; an open helper is not closed here.
	 */
	public static void refreshDatabase() {
		instance = null;
		myDatabaseHelper = null;
	}

	/**
	 * Unlike refreshDatabase it leaves myDatabaseHelper untouched, and unlike getInstance it
	 * returns nothing.
	 */
	public static void recreateDatabase() {
		if (instance == null) {
			instance = new DatabaseConnectionFactory();
		}
	}

	public static void initialize(Context context) {
		instance.initializeDatabaseHelper(context);
	}


	// Helper Method's

	private void initializeDatabaseHelper(Context context) {
		// Guarded, so repeated calls keep the first helper and its context.
		if (myDatabaseHelper == null) {
			myDatabaseHelper = new DataBaseHelper(context, DatabaseConstants.DATABASE_PATH);
		}
	}

	/**
	 * Open the database in read mode
	 */
	private SQLiteDatabase openReadableDatabase() {
		myDatabaseHelper.openDataBase(true);
		// mDataBase is private in the nested class but can be read here because that class is a
		// member of this one.
		database = myDatabaseHelper.mDataBase;
		return database;
	}

	/**
	 * Open the database in write mode
	 */
	private SQLiteDatabase openWritableDatabase() {
		myDatabaseHelper.openDataBase(false);
		database = myDatabaseHelper.mDataBase;
		return database;
	}

	/**
	 * Close the database
	 */
	private void close() {
		if (myDatabaseHelper != null) {
			// SQLiteOpenHelper.close closes the database handle the helper holds open.
			myDatabaseHelper.close();
		}
	}

	/**
	 * Create the database
	 */
	private SQLiteDatabase createAndLoadDatabase(Context context) {
		// Creates the directory at DATABASE_FILE_PATH, and any missing parents, if it is absent;
		// the result of mkdirs is not checked.
		File file = new File(DatabaseConstants.DATABASE_FILE_PATH);
		if (!file.exists())
			file.mkdirs();

		initializeDatabaseHelper(context);

		myDatabaseHelper.createDatabase();
		// executeSqlStatements has already closed this handle, so the database returned here is
		// closed; later queries go through the get*Database methods, which fetch a handle from the
		// helper again.
		database = myDatabaseHelper.mDataBase;
		return database;
	}

	/**
	 * Database Helper
	 */
	private class DataBaseHelper extends SQLiteOpenHelper {

		/**
		 * Used for opening the khutba.sql asset.
		 */
		private final Context mContext;
		/**
		 * Set by createDatabase and openDataBase, and read directly by the outer class after each
		 * call.
		 */
		private SQLiteDatabase mDataBase;

		public DataBaseHelper(Context context, String dbName) {
			super(context, dbName, null, 1);
			mContext = context;
		}

		/**
		 * Same steps as the top-level helper: open a writable handle, then run khutba.sql through
		 * it.
		 */
		public void createDatabase() {
			try {
				mDataBase = this.getWritableDatabase();
				InputStream sqlFileStream = mContext.getAssets().open("khutba.sql");
				executeSqlStatements(sqlFileStream);
			} catch (IOException mIOException) {
				throw new Error("Error copying database");
			}
		}

		public void openDataBase(boolean isReadable) throws SQLException {
			if (isReadable) {
				mDataBase = this.getReadableDatabase();
			} else {
				mDataBase = this.getWritableDatabase();

			}
		}


		/**
		 * Returns true in every case. Each kept line is appended after a space, and the buffer is
		 * executed once a line contains ';'; comment lines starting with '--' and exactly empty
		 * lines are dropped.
		 */
		public boolean executeSqlStatements(InputStream sqlFileStream) {
			BufferedReader inputStream = null;
			try {
				inputStream = new BufferedReader(new InputStreamReader(sqlFileStream));
				String strLine, sqlStatement;
				StringBuffer stringStatement;
				boolean valid;
				valid = false;
				int i = 0;
				sqlStatement = "";
				stringStatement = new StringBuffer();

				while (inputStream.ready()) {
					i++;
					strLine = new String(inputStream.readLine());
					Log.i("DatabaseConnection", ">>>> Line No: " + i);
					if (strLine.startsWith("--")) {
						continue;
					}

					if (strLine.equals("")) {
						continue;
					}

					if (valid) {
						stringStatement.append(" " + strLine);
					} else {
						stringStatement = new StringBuffer();
						valid = true;
						stringStatement.append(" " + strLine);
					}

					// Break and exec statement
					if (strLine.contains(";")) {
						valid = false;
						sqlStatement = stringStatement.toString();
						mDataBase.execSQL(sqlStatement);
					}
				}

				return true;

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					 /* stream and database are closed after success/exception */
					sqlFileStream.close();
					// Closing here leaves mDataBase closed once createDatabase returns.
					mDataBase.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return true;
		}

		/**
		 * Empty: no schema is created here; it comes from the script.
		 */
		@Override
		public void onCreate(SQLiteDatabase database) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		}
	}
}
