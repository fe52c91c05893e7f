/*
 * Reads and writes rows of the AUDIO_PLAY_LIST table through handles taken from
 * DatabaseConnectionFactory, so the factory must already be set up and initialized. Writes compile
 * a statement, bind values by position and report success as a boolean; any exception is swallowed
 * and yields false. Removal is a soft delete that sets STATUS to 'D'. The queries by group and by
 * user type skip those rows, while getAllPlayListByStatus does not. Each query maps every cursor
 * row into an AudioPlayList and returns an empty list when there is no database, no match or an
 * error.
 */
package com.sb.khutba.database.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.database.model.AudioPlayList;

import java.util.ArrayList;

/**
 * Service class for audio play list table
 *
 */
public class AudioPlayListService {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AudioPlayListService singleton;

    private AudioPlayListService() {
        super();
    }

    /**
     * Returns null only if the constructor throws.
     */
    public static AudioPlayListService getInstance() {

        if (AudioPlayListService.singleton != null){
            return singleton;
        } else {
            try {
                AudioPlayListService.singleton = new AudioPlayListService();
                return singleton;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public boolean createAudioPlayList(AudioPlayList audioPlayList) {
        boolean retVal = false;
        SQLiteStatement stmt = null;
        SQLiteDatabase database = DatabaseConnectionFactory.getWritableDatabase();
        if (database != null) {
            // Values are positional, so the eight binds below must follow the table's column
            // order. OR IGNORE silently skips a row that violates a constraint, such as a
            // duplicate key, and the method still returns true.
            String sqlString = "INSERT OR IGNORE INTO AUDIO_PLAY_LIST VALUES(?,?,?,?,?,?,?,?)";
            try {
                stmt = database.compileStatement(sqlString);
                // bindString throws IllegalArgumentException on a null value, so a model with any
                // null string field is not stored and the method returns false.
                stmt.bindString(1, audioPlayList.getUuid());
                stmt.bindString(2, audioPlayList.getFileName());
                stmt.bindString(3, audioPlayList.getFileGroupId());
                stmt.bindString(4, audioPlayList.getRecordUserType());
                stmt.bindLong(5, audioPlayList.getFileSequence());
                stmt.bindString(6, audioPlayList.getFilePathInSdCard());
                stmt.bindLong(7, audioPlayList.getLastUpdated());
                stmt.bindString(8, audioPlayList.getStatus());
                stmt.execute();

                retVal = true;
            } catch (Exception e) {
            }

            // Closed after the catch, so the statement is released on both success and failure.
            if (stmt != null) {
                stmt.close();
            }
        }
        return retVal;
    }

    /**
     * Soft delete: keeps the row but sets STATUS to 'D' and LAST_UPDATED from the model, so
     * getPlayList and getAllPlayListByUserType stop returning it. Returns true even when no row
     * has that UUID.
     */
    public boolean deleteStatus(AudioPlayList audioPlayList) {
        boolean retVal = false;
        SQLiteStatement stmt = null;
        SQLiteDatabase database = DatabaseConnectionFactory.getWritableDatabase();
        if (database != null) {
            String sqlString = "UPDATE AUDIO_PLAY_LIST SET LAST_UPDATED = ?, STATUS = ? WHERE UUID = ?";

            try {
                stmt = database.compileStatement(sqlString);
                stmt.bindLong(1, audioPlayList.getLastUpdated());
                stmt.bindString(2, "D");
                stmt.bindString(3, audioPlayList.getUuid());
                stmt.execute();

                retVal = true;
            } catch (Exception e) {
            }

            if (stmt != null) {
                stmt.close();
            }
        }
        return retVal;
    }

    /**
     * Same UPDATE as deleteStatus, but STATUS comes from the model; setting it to anything other
     * than 'D' makes the row visible to the filtered queries again.
     */
    public boolean updateStatus(AudioPlayList audioPlayList) {
        boolean retVal = false;
        SQLiteStatement stmt = null;
        SQLiteDatabase database = DatabaseConnectionFactory.getWritableDatabase();
        if (database != null) {
            String sqlString = "UPDATE AUDIO_PLAY_LIST SET LAST_UPDATED = ?, STATUS = ? WHERE UUID = ?";

            try {
                stmt = database.compileStatement(sqlString);
                stmt.bindLong(1, audioPlayList.getLastUpdated());
                stmt.bindString(2, audioPlayList.getStatus());
                stmt.bindString(3, audioPlayList.getUuid());
                stmt.execute();

                retVal = true;
            } catch (Exception e) {
            }

            if (stmt != null) {
                stmt.close();
            }
        }
        return retVal;
    }

    /**
     * Returns every entry of one group that is not marked 'D', in the order SQLite yields them;
     * there is no ORDER BY, so FILE_SEQUENCE does not set the order.
     */
    public ArrayList<AudioPlayList> getPlayList(String groupId) {
        ArrayList<AudioPlayList> audioPlayListAll = new ArrayList<AudioPlayList>();

        SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();
        if (database != null) {
            String sqlString = "SELECT * FROM AUDIO_PLAY_LIST WHERE FILE_GROUP_ID = ? AND STATUS != 'D';";
            Cursor c = null;
            try {
                c = database.rawQuery(sqlString, new String[]{groupId});
                if (c != null) {
                    // On an empty result moveToFirst returns false and getCount is 0, so the loop
                    // never runs and the list stays empty.
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        AudioPlayList audioPlayList = null;
                        audioPlayList = new AudioPlayList();
                        audioPlayList.setUuid(c.getString(c.getColumnIndex("UUID")));
                        audioPlayList.setFileName(c.getString(c.getColumnIndex("FILE_NAME")));
                        audioPlayList.setFileGroupId(c.getString(c.getColumnIndex("FILE_GROUP_ID")));
                        audioPlayList.setRecordUserType(c.getString(c.getColumnIndex("RECORD_USER_TYPE")));
                        audioPlayList.setFileSequence(c.getInt(c.getColumnIndex("FILE_SEQUENCE")));
                        audioPlayList.setFilePathInSdCard(c.getString(c.getColumnIndex("FILE_PATH_IN_SD")));
                        audioPlayList.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
                        audioPlayList.setStatus(c.getString(c.getColumnIndex("STATUS")));

                        // i always equals the current list size here, so add(i, ...) appends.
                        audioPlayListAll.add(i, audioPlayList);
                        c.moveToNext();
                    }
                }
            } catch (Exception ex) {
                // An exception part way through keeps the entries already added, and the cursor is
                // still closed below.
                ex.printStackTrace();
            }

            if (c != null) {
                c.close();
            }
        }
        return audioPlayListAll;
    }

    public ArrayList<AudioPlayList> getAllPlayListByUserType(String userType) {
        ArrayList<AudioPlayList> audioPlayListAll = new ArrayList<AudioPlayList>();

        SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();
        if (database != null) {
            // LIKE makes '%' and '_' in userType act as wildcards, and SQLite's LIKE ignores ASCII
            // case by default. GROUP BY FILE_GROUP_ID yields one row per group, with the other
            // columns taken from one row of that group. Example: two groups of three files each
            // give a list of two entries.
            String sqlString = "SELECT * FROM AUDIO_PLAY_LIST WHERE RECORD_USER_TYPE LIKE ?"+" AND STATUS != 'D' " +
                    "GROUP BY FILE_GROUP_ID;";

            Cursor c = null;
            try {
                c = database.rawQuery(sqlString, new String[]{userType});
                if (c != null) {
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        AudioPlayList audioPlayList = null;
                        audioPlayList = new AudioPlayList();
                        audioPlayList.setUuid(c.getString(c.getColumnIndex("UUID")));
                        audioPlayList.setFileName(c.getString(c.getColumnIndex("FILE_NAME")));
                        audioPlayList.setFileGroupId(c.getString(c.getColumnIndex("FILE_GROUP_ID")));
                        audioPlayList.setRecordUserType(c.getString(c.getColumnIndex("RECORD_USER_TYPE")));
                        audioPlayList.setFileSequence(c.getInt(c.getColumnIndex("FILE_SEQUENCE")));
                        audioPlayList.setFilePathInSdCard(c.getString(c.getColumnIndex("FILE_PATH_IN_SD")));
                        audioPlayList.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
                        audioPlayList.setStatus(c.getString(c.getColumnIndex("STATUS")));

                        audioPlayListAll.add(i, audioPlayList);
                        c.moveToNext();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (c != null) {
                c.close();
            }
        }
        return audioPlayListAll;
    }

    public ArrayList<AudioPlayList> getAllPlayListByStatus(String status) {
        ArrayList<AudioPlayList> audioPlayListAll = new ArrayList<AudioPlayList>();

        SQLiteDatabase database = DatabaseConnectionFactory.getReadableDatabase();
        if (database != null) {
            // Unlike the other queries this one does not exclude 'D', so passing 'D' lists the
            // soft-deleted entries, and a pattern of '%' returns every row.
            String sqlString = "SELECT * FROM AUDIO_PLAY_LIST WHERE STATUS LIKE ?;";

            Cursor c = null;
            try {
                c = database.rawQuery(sqlString, new String[]{status});
                if (c != null) {
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        AudioPlayList audioPlayList = null;
                        audioPlayList = new AudioPlayList();
                        audioPlayList.setUuid(c.getString(c.getColumnIndex("UUID")));
                        audioPlayList.setFileName(c.getString(c.getColumnIndex("FILE_NAME")));
                        audioPlayList.setFileGroupId(c.getString(c.getColumnIndex("FILE_GROUP_ID")));
                        audioPlayList.setRecordUserType(c.getString(c.getColumnIndex("RECORD_USER_TYPE")));
                        audioPlayList.setFileSequence(c.getInt(c.getColumnIndex("FILE_SEQUENCE")));
                        audioPlayList.setFilePathInSdCard(c.getString(c.getColumnIndex("FILE_PATH_IN_SD")));
                        audioPlayList.setLastUpdated(c.getLong(c.getColumnIndex("LAST_UPDATED")));
                        audioPlayList.setStatus(c.getString(c.getColumnIndex("STATUS")));

                        audioPlayListAll.add(i, audioPlayList);
                        c.moveToNext();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (c != null) {
                c.close();
            }
        }
        return audioPlayListAll;
    }
}
