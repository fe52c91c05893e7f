/*
 * Wraps SQLiteOpenHelper so the schema and data come from the khutba.sql asset rather than from
 * onCreate, which only logs. createDatabase opens a writable handle, then executeSqlStatements
 * reads the script line by line, joins the lines into statements and runs each one, closing both
 * the stream and the database at the end. openDataBase hands out a readable or writable handle,
 * and the last handle obtained is kept in helperDataBase for getHelperDataBase.
 */
package com.sb.khutba.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sb.khutba.constants.DatabaseConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DataBaseHelper extends SQLiteOpenHelper {

    private final Context mContext;
    /**
     * Last handle from createDatabase or openDataBase; null until one of them runs, and closed
     * again once executeSqlStatements finishes.
     */
    private SQLiteDatabase helperDataBase;

    /**
     * Opens DATABASE_PATH at schema version 1.
     */
    public DataBaseHelper(Context context) {
        super(context, DatabaseConstants.DATABASE_PATH, null, 1);
        mContext = context;
    }

    public DataBaseHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, null, dbVersion);
        mContext = context;
    }

    public SQLiteDatabase getHelperDataBase() {
        return helperDataBase;
    }


    public void createDatabase() {
        try {
            // Must come before the script runs, because executeSqlStatements sends every statement
            // through helperDataBase. An IOException from opening the asset is rethrown as an
            // Error, so callers that catch Exception will not see it.
            helperDataBase = this.getWritableDatabase();
            InputStream sqlFileStream = mContext.getAssets().open("khutba.sql");
            executeSqlStatements(sqlFileStream);
        } catch (IOException mIOException) {
            throw new Error("Error copying database");
        }
    }

    public SQLiteDatabase openDataBase(boolean isReadable) throws SQLException {
        System.out.println("KHUTBA_DB : opening DB.....");
        if (isReadable) {
            helperDataBase = this.getReadableDatabase();
        } else {
            helperDataBase = this.getWritableDatabase();

        }
        return helperDataBase;
    }


    /**
     * Returns true both on success and after an IOException. Example: the lines 'CREATE TABLE T ('
     * and 'A TEXT);' become ' CREATE TABLE T ( A TEXT);' and run as one execSQL call; text after
     * the last ';' in the script is never run.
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
                // Only lines starting with '--' and lines that are exactly empty are skipped; a
                // line of spaces is kept.
                if (strLine.startsWith("--")) {
                    continue;
                }

                if (strLine.equals("")) {
                    continue;
                }

                // valid is true while a statement is being collected; the first kept line after a
                // ';' starts a new buffer.
                if (valid) {
                    stringStatement.append(" " + strLine);
                } else {
                    stringStatement = new StringBuffer();
                    valid = true;
                    stringStatement.append(" " + strLine);
                }

                // Break and exec statement
                if (strLine.contains(";")) {
                    // A ';' anywhere in the line ends the statement, so everything collected,
                    // including any text after the ';' on that line, goes to execSQL.
                    valid = false;
                    sqlStatement = stringStatement.toString();
                    helperDataBase.execSQL(sqlStatement);
                }
            }

            return true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                 /* stream and database are closed after success/exception */
                sqlFileStream.close();
                helperDataBase.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Creates nothing; the tables come only from the script run by createDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        System.out.println("DB_CHK : OnCreate()");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        System.out
                .println("DB_CHK : OnUpgrade()");

    }
}
