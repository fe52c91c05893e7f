/*
 * Reads the USER_TYPE table from the SQLite database given by DatabaseConnectionFactory, through
 * one lazily created instance. One method lists every type; the other looks one up by name and is
 * what UserService uses to turn a type name into the UUID it filters USER rows by. Both close the
 * database after reading and swallow exceptions, returning an empty list or an unfilled UserType
 * instead of throwing.
 */
package com.sb.khutba.database.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.database.model.UserType;

import java.util.ArrayList;

public class UserTypeService  {

    private static UserTypeService singleton;

    private UserTypeService() {

    }

    /**
     * Returns the cached instance, creating it on first call; null only if construction throws.
     */
    public static UserTypeService getInstance() {
        if (singleton != null)
            return singleton;

        try {
            singleton = new UserTypeService();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return singleton;
    }


    /**
     * Builds one UserType per row in cursor order; a missing database or an exception leaves the
     * list empty or partly filled, never null.
     */
    public ArrayList<UserType> getAllUserTypeDetails() {
        ArrayList<UserType> userTypeDetails = new ArrayList<UserType>();
        SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();
        if (database != null) {
            String sqlString = "SELECT * FROM USER_TYPE;";
            try {
                Cursor c = database.rawQuery(sqlString, null);

                if (c != null) {

                    c.moveToFirst();


                    for (int i = 0; i < c.getCount(); i++) {
                        UserType userTypeDetail = new UserType();

                        userTypeDetail.setUuid(c.getString(c.getColumnIndex("UUID")));
                        userTypeDetail.setName(c.getString(c.getColumnIndex("NAME")));
                        userTypeDetail.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
                        userTypeDetail.setStatus(c.getString(c.getColumnIndex("STATUS")));
                        // Index i equals the list's current size at this point, so add(i, x)
                        // appends.
                        userTypeDetails.add(i, userTypeDetail);
                        c.moveToNext();
                    }

                }
                c.close();
                DatabaseConnectionFactory.closeDatabase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return userTypeDetails;

    }

    /**
     * Returns a UserType object in every path. The name is trimmed and then matched exactly, so "
     * A " finds the row named "A". With no match, or an exception such as a null name failing on
     * trim inside the try, its fields stay unset; several rows with one name leave the last row's
     * values.
     */
    public UserType getUserTypeByName(String name) {

        SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();
        UserType userTypeDetail = new UserType();
        if(database != null) {
            String sqlString = "SELECT * FROM USER_TYPE WHERE NAME = ?;";
            try {
                Cursor c = database.rawQuery(sqlString, new String[]{name.trim()});

                if (c != null) {

                    c.moveToFirst();


                    for (int i = 0; i < c.getCount(); i++) {

                        userTypeDetail.setUuid(c.getString(c.getColumnIndex("UUID")));
                        userTypeDetail.setName(c.getString(c.getColumnIndex("NAME")));
                        userTypeDetail.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
                        userTypeDetail.setStatus(c.getString(c.getColumnIndex("STATUS")));

                        c.moveToNext();
                    }

                }
                c.close();
                DatabaseConnectionFactory.closeDatabase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return userTypeDetail;

    }
}
