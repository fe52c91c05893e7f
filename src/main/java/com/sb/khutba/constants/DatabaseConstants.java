/*
 * Names and locates the local database file khutba.db in the Khutba/Database folder of external
 * storage, along with its version, open-mode flags and integer status values. Its paths are built
 * from ApplicationConstants, so that class is initialised first.
 */
package com.sb.khutba.constants;

import java.io.File;

public class DatabaseConstants {

    public static final String SQL_FILE_NAME = "khutba.sql";
    public static final String DATABASE_NAME = "khutba.db";
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_FILE_PATH= ApplicationConstants.EXTERNAL_STORAGE_PATH+File.separator+ApplicationConstants.ASSET_ROOT_FOLDER_NAME+File.separator+"Database";
    /**
     * With a storage root of /storage/emulated/0, this gives
     * /storage/emulated/0/Khutba/Database/khutba.db.
     */
    public static final String DATABASE_PATH = DATABASE_FILE_PATH+File.separator+DATABASE_NAME;
    public static final boolean OPEN_READABLE_DATABASE = true;
    public static final boolean OPEN_WRITABLE_DATABASE = false;

    /**
     * Integer status values for database rows, separate from the string codes in
     * ApplicationConstants.
     */
    public static final int STATUS_DELETED = 0;
    public static final int STATUS_ACTIVE = 1;
}
