/*
 * Reads and writes rows of the USER table on the SQLite database obtained from
 * DatabaseConnectionFactory, through one lazily created instance. The insert, update and delete
 * methods each open the writable database, bind User fields into a compiled statement, execute it
 * and close the database again, reporting any exception only as a false result. The two lookups
 * first turn a user type name into its UUID through UserTypeService, then query USER and copy the
 * matching row into a single User. A failed or empty lookup yields null, so callers must check the
 * result before use.
 */
package com.sb.khutba.database.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.database.model.User;

public class UserService  {

    /**
     * Cached instance handed out by getInstance; null until the first call.
     */
    private static UserService singleton;

    private UserService() {

    }

    /**
     * Creates the instance on first use and returns that same object afterwards; null comes back
     * only if the private constructor throws.
     */
    public static UserService getInstance() {
        if (singleton != null)
            return singleton;

        try {
            singleton = new UserService();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return singleton;
    }

    /**
     * Returns true once the statement runs without throwing. OR IGNORE makes SQLite skip a row
     * that breaks a uniqueness constraint without raising an error, so such a duplicate still
     * returns true. A null String field makes bindString throw IllegalArgumentException, which the
     * catch turns into false.
     */
    public boolean createNewUser(User userInfo){
        boolean retVal = false;
        SQLiteDatabase database = DatabaseConnectionFactory.getWritableDatabase();
        User user = userInfo;
        if(database != null){
            // No column list is given, so the fourteen placeholders must follow the USER table's
            // column order exactly; slots 11 and 12 take the creation and last-update times as
            // longs.
            String sqlString = "INSERT OR IGNORE INTO USER VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            try{

                SQLiteStatement stmt = database.compileStatement(sqlString);
                stmt.bindString(1, user.getUuid());
                stmt.bindString(2, user.getName());
                stmt.bindString(3, user.getEmail());
                stmt.bindString(4, user.getUserId());
                stmt.bindString(5, user.getPassword());
                stmt.bindString(6, user.getUserTypeUuid());
                stmt.bindString(7, user.getAddress());
                stmt.bindString(8, user.getCountryUuid());
                stmt.bindString(9, user.getCityUuid());
                stmt.bindString(10, user.getMosqueUuid());
                stmt.bindLong(11, user.getDateCreated());
                stmt.bindLong(12, user.getLastUpdated());
                stmt.bindString(13, user.getRegistrationStatus());
                stmt.bindString(14, user.getStatus());
                stmt.execute();
                retVal = true;
            }catch(Exception ex){
            }
            // Closing sits after the try, so the connection is released whether the insert
            // succeeded or threw.
            DatabaseConnectionFactory.closeDatabase();
        }
        return retVal;
    }



    /**
     * Changes only LAST_UPDATED, taken from the User, and REGISTRATION_STATUS, taken from the
     * separate argument, on the row with the User's UUID. execute does not report how many rows
     * changed, so an unknown UUID still returns true.
     */
    public boolean updateRegStatusOfUser(User userInfo, String regstatus){
        boolean retVal = false;
        SQLiteDatabase database = DatabaseConnectionFactory.getWritableDatabase();
        User user = userInfo;
        if(database != null){
              String sqlString = "UPDATE USER SET LAST_UPDATED = ?, REGISTRATION_STATUS = ? WHERE UUID = ?";
              try{

                SQLiteStatement stmt = database.compileStatement(sqlString);
                stmt.bindLong(1, user.getLastUpdated());
                stmt.bindString(2,regstatus);
                stmt.bindString(3, user.getUuid());
              
                stmt.execute();
                retVal = true;
              }catch(Exception ex){
            }
            DatabaseConnectionFactory.closeDatabase();
        }
        return retVal;
      }

          /**
           * Removes the row whose UUID matches the User; as with the update, a UUID with no row
           * still returns true, since only an exception produces false.
           */
          public boolean deleteUserInfo(User userInfo){
        boolean retVal = false;
        SQLiteDatabase database = DatabaseConnectionFactory.getWritableDatabase();
        User user = userInfo;

        if(database != null){
            String sqlString = "DELETE FROM USER WHERE UUID = ?";
            try{
                SQLiteStatement stmt = database.compileStatement(sqlString);
                stmt.bindString(1, user.getUuid());
              
                stmt.execute();
                retVal = true;
            }catch(Exception ex){
            }
            DatabaseConnectionFactory.closeDatabase();
        }
        return retVal;
    }

    public User getUserByUserType(String userType){
        // This type lookup sits outside the try, so any exception raised here reaches the caller
        // instead of turning into null.
        String userTypeUuid = UserTypeService.getInstance().getUserTypeByName(userType).getUuid();
        SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();
        // If the factory gives no database, this unfilled User is returned as is, not null.
        User user = new User();
        if(database != null){
            String sqlString = "SELECT * FROM USER WHERE USER_TYPE_UUID = ?;";
            try{
                Cursor c = database.rawQuery(sqlString, new String[]{String.valueOf(userTypeUuid)});
                if(c != null){

                    c.moveToFirst();

                    // Every matching row is written into the same User, so when several users
                    // share the type the last row read wins; rows A then B yield B's values.
                    for(int i = 0; i < c.getCount(); i++)
                    {
                        user.setUuid(c.getString(c.getColumnIndex("UUID")));
                        user.setName(c.getString(c.getColumnIndex("NAME")));
                        user.setEmail(c.getString(c.getColumnIndex("EMAIL")));
                        user.setUserId(c.getString(c.getColumnIndex("USER_ID")));
                        user.setPassword(c.getString(c.getColumnIndex("PASSWORD")));
                        user.setUserTypeUuid(c.getString(c.getColumnIndex("USER_TYPE_UUID")));
                        user.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
                        user.setCountryUuid(c.getString(c.getColumnIndex("COUNTRY_UUID")));
                        user.setCityUuid(c.getString(c.getColumnIndex("CITY_UUID")));
                        user.setRegistrationStatus(c.getString(c.getColumnIndex("REGISTRATION_STATUS")));
                        user.setMosqueUuid(c.getString(c.getColumnIndex("MOSQUE_UUID")));
                        user.setDateCreated(c.getLong(c.getColumnIndex("DATE_CREATED")));
                        user.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
                        user.setStatus(c.getString(c.getColumnIndex("STATUS")));
                        c.moveToNext();
                    }

                }
                // Zero matching rows leave the User unfilled, so it is replaced by null to signal
                // no match.
                if(c.getCount()<=0){
                    user=null;
                }
                c.close();
                DatabaseConnectionFactory.closeDatabase();
            }catch(Exception ex){
                ex.printStackTrace();
                // Any failure while querying or reading columns also yields null.
                user = null;
            }
        }
        return user;
    }


    /**
     * Finds a user by type name, user id and password, each compared by exact equality in SQL
     * against the stored columns.
     */
    public User getUserByUserTypeUserIdAndPassword(String userType, String userId, String password){
        String userTypeUuid = UserTypeService.getInstance().getUserTypeByName(userType).getUuid();
        SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();
        User user = new User();
        if(database != null){
            String sqlString = "SELECT * FROM USER WHERE USER_TYPE_UUID = ? AND USER_ID = ? AND PASSWORD = ?;";
            try{
                Cursor c = database.rawQuery(sqlString, new String[]{String.valueOf(userTypeUuid),
                        String.valueOf(userId), String.valueOf(password)});

                if(c != null){

                    c.moveToFirst();

                    // Same filling as getUserByUserType: the last matching row wins, and no match
                    // leads to null below.
                    for(int i = 0; i < c.getCount(); i++)
                    {
                        user.setUuid(c.getString(c.getColumnIndex("UUID")));
                        user.setName(c.getString(c.getColumnIndex("NAME")));
                        user.setEmail(c.getString(c.getColumnIndex("EMAIL")));
                        user.setUserId(c.getString(c.getColumnIndex("USER_ID")));
                        user.setPassword(c.getString(c.getColumnIndex("PASSWORD")));
                        user.setUserTypeUuid(c.getString(c.getColumnIndex("USER_TYPE_UUID")));
                        user.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
                        user.setCountryUuid(c.getString(c.getColumnIndex("COUNTRY_UUID")));
                        user.setCityUuid(c.getString(c.getColumnIndex("CITY_UUID")));
                        user.setRegistrationStatus(c.getString(c.getColumnIndex("REGISTRATION_STATUS")));
                        user.setMosqueUuid(c.getString(c.getColumnIndex("MOSQUE_UUID")));
                        user.setDateCreated(c.getLong(c.getColumnIndex("DATE_CREATED")));
                        user.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
                        user.setStatus(c.getString(c.getColumnIndex("STATUS")));
                        c.moveToNext();
                    }

                    // The empty check sits inside the cursor null test here, with the same effect
                    // for a returned cursor.
                    if(c.getCount()<=0){
                        user=null;
                    }
                }
                c.close();
                DatabaseConnectionFactory.closeDatabase();
            }catch(Exception ex){
                ex.printStackTrace();
                user = null;
            }
        }
        return user;
    }

}
