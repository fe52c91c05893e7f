/*
 * Writes rows of the AUDIO_RECORD_LOG table through a writable handle from
 * DatabaseConnectionFactory, which must already be set up and initialized. Inserting a log entry
 * is static and needs no instance, while updating its upload status goes through the lazily
 * created singleton. Both report success as a boolean and turn any exception into false.
 */
package com.sb.khutba.database.service;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sb.khutba.database.DatabaseConnectionFactory;
import com.sb.khutba.database.model.AudioRecordLog;

/**
 * Service class for audio record log table
 *
 */
public class AudioRecordLogService {
    private static AudioRecordLogService singleton;

    private AudioRecordLogService() {
        super();
    }

    /**
     * Returns null only if the constructor throws.
     */
    public static AudioRecordLogService getInstance() {

        if (AudioRecordLogService.singleton != null){
            return singleton;
        } else {

            try {
                AudioRecordLogService.singleton = new AudioRecordLogService();
                return singleton;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Nine positional values, so the binds must follow the table's column order. OR IGNORE skips a
     * row that breaks a constraint and still returns true, while a null string field makes
     * bindString throw and gives false.
     */
    public static boolean createAudioRecordLog(AudioRecordLog audioRecordLog) {
        boolean retVal = false;
        SQLiteStatement stmt = null;
        SQLiteDatabase database = DatabaseConnectionFactory.getWritableDatabase();
        if (database != null) {
            String sqlString = "INSERT OR IGNORE INTO AUDIO_RECORD_LOG VALUES(?,?,?,?,?,?,?,?,?)";
            try {
                stmt = database.compileStatement(sqlString);
                stmt.bindString(1, audioRecordLog.getUuid());
                stmt.bindString(2, audioRecordLog.getFileName());
                stmt.bindString(3, audioRecordLog.getSessionId());
                stmt.bindString(4, audioRecordLog.getUserUuid());
                stmt.bindLong(5, audioRecordLog.getFileSequence());
                stmt.bindString(6, audioRecordLog.getFilePath());
                stmt.bindString(7, audioRecordLog.getUploadStatus());
                stmt.bindLong(8, audioRecordLog.getLastUpdated());
                stmt.bindString(9, audioRecordLog.getStatus());
                stmt.execute();

                retVal = true;
            } catch (Exception e) {
            }

            // Closed after the catch, so the statement is released whether or not the insert
            // succeeded.
            if (stmt != null) {
                stmt.close();
            }
        }
        return retVal;
    }

    /**
     * The new upload status comes from the argument, not the model; only LAST_UPDATED and UUID are
     * read from audioRecordLog. Returns true even if no row matches the UUID.
     */
    public boolean updateUploadStatusOfUser(AudioRecordLog audioRecordLog, String uploadStatus) {
        boolean retVal = false;
        SQLiteStatement stmt = null;
        SQLiteDatabase database = DatabaseConnectionFactory.getWritableDatabase();
        if (database != null) {
            String sqlString = "UPDATE AUDIO_RECORD_LOG SET LAST_UPDATED = ?, UPLOAD_STATUS = ? WHERE UUID = ?";

            try {
                stmt = database.compileStatement(sqlString);
                stmt.bindLong(1, audioRecordLog.getLastUpdated());
                stmt.bindString(2, uploadStatus);
                stmt.bindString(3, audioRecordLog.getUuid());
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
}
