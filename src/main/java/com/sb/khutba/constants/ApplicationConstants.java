/*
 * Holds server endpoints, status codes, SharedPreferences keys, intent keys and mutable app-wide
 * state. Every URL string is built once from BASE_URL when the class is initialised. The storage
 * path, current day and CURRENT_WAQT are also computed at that moment and are never refreshed. The
 * non-final static fields act as process-wide variables that any class can read and overwrite,
 * such as the stream play list and its index.
 */
package com.sb.khutba.constants;

import android.os.Environment;

import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.model.Mosque;
import com.sb.khutba.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ApplicationConstants {

    /**
     * Read once at class load. Storage paths elsewhere, such as those in DatabaseConstants, are
     * built from it.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String ASSET_ROOT_FOLDER_NAME = "Khutba";


    //------------------------------------------------------------------------------------------
    //-------------------------------- [B A S E   U R L] ---------------------------------------
    //------------------------------------------------------------------------------------------
    public static final String BASE_URL = System.getProperty("khutba.baseUrl", "http://203.0.113.10/khutbav4/");



    //------------------------------------------------------------------------------------------
    //----------------------------------[U R L  --  1]---------------------------------------
    //------------------------------------------------------------------------------------------
    public static final String POSTURL_FOR_VALIDATE_LISTENER  = BASE_URL+"auth/userAuthentication?";
    /**
     * These full URLs join BASE_URL at class initialisation, and BASE_URL may come from the
     * khutba.baseUrl system property. Setting that property after the class has loaded does not
     * change them. URLs ending in "?" take query parameters appended; those ending in "/" take a
     * further path segment.
     */
    public static final String GETURL_FOR_SINGLE_AUDIO = BASE_URL+"api/get/file/";
    public static final String GETURL_FOR_FILEPATH_LIST = BASE_URL+"api/get/file/list/";
    public static final String POSTURL_FOR_UPLOAD = BASE_URL+"api/file/upload";
    public static final String POSTURL_FOR_REG = BASE_URL+"registration/registerUserOnServer?";
    public static final String POSTURL_FOR_PIN_SUBMIT = BASE_URL+"registration/confirmRegistration?";
    /**
     * These service paths are relative and do not include BASE_URL, so callers must add a base
     * themselves.
     */
    public static final String SERVICE_URL_FOR_LISTENER_LOGIN = "api/android/auth/check/license";
    public static final String SERVICE_URL_FOR_IMAM_LOGIN = "api/android/auth/check/cred";
    public static final String SERVICE_URL_FOR_KHUTBA_DELETE = "api/utility/folder/delete";

    /**
     * Short codes compared as strings. Some values repeat across groups, for example "PE" is both
     * UPLOAD_STATUS_PENDING and REG_STATUS_PENDING, so a value only means something together with
     * the field it is checked against.
     */
    public static final String STATUS_VALID = "V";
    public static final String STATUS_INVALID = "IV";
    public static final String GET = "get";
    public static final String POST = "post";
    public static final String ADD_NEW_MOSQUE = "ADD_NEW_MOSQUE";
    public static final String STATUS_SUCCESS = "SU";
    public static final String STATUS_FAILURE = "F";
    public static final String STATUS_TMP_FILE = "TF";
    public static final String STATUS_UPLOADED_ACTIVE = "UA";
    public static final String UPLOAD_STATUS_FALIED = "FA";
    public static final String UPLOAD_STATUS_PENDING = "PE";
    public static final String UPLOAD_STATUS_SUCCESSFUL = "SF";
    public static final String SAVE_TYPE_LIVE = "LS";

    //for registration api's
    public static final String REG_STATUS_PENDING = "PE";
    public static final String REG_STATUS_BLOCK = "BK";
    public static final String REG_STATUS_ACTIVE = "AC";


    public static final int INDEX_EXCEPTION = -99999;
    public static final int RECORD_DURATION = 30000;



    /**
     * String status codes. DatabaseConstants defines separate integer STATUS_ACTIVE and
     * STATUS_DELETED, so the two sets cannot be used in place of each other.
     */
    public static final String STATUS_ACTIVE = "A";
    public static final String STATUS_INAC = "I";
    public static final String STATUS_DELETED = "D";
    public static final String STATUS_RESET = "R";
    public static final String STATUS_ALL = "AL";
    public static final String STATUS_NOT_UPLOADED = "NU";



    //------------------------------------------------------------------------------------------
    //-------------------------------- [S H A R E D   P R E F ] --------------------------------
    //------------------------------------------------------------------------------------------
    public static String PREF_REMEMBER_ME = "REMEMBER_ME";
    /**
     * These are key names only. The stored values are the PREF_VALUE_ constants below, or
     * booleans.
     */
    public static String PREF_LOGGED_IN = "LOGIN_STATUS";
    public static String PREF_IS_REGISTERED = "REGISTRATION_STATUS";
    public static String PREF_CURRENT_USER_TYPE = "REGISTRATION_STATUS";
    public static String PREF_LICENSE_STATE_IMAM = "LICENSE_STATE_IMAM";
    public static String PREF_KEY_AUDIO_SAVE = "FILE_SAVE_LISTENER";
    /**
     * Plain true and false, kept as named values for the audio-save preference.
     */
    public static boolean PREF_VALUE_AUDIO_SAVE_TRUE = true;
    public static boolean PREF_VALUE_AUDIO_SAVE_FALSE = false;



    public static String PREF_KEY_IMAM_LOGIN_ID = "IMAM_LOGIN_ID";
    public static String PREF_KEY_IMAM_PASSWORD = "IMAM_LOGIN_PASSWORD";
    public static String PREF_KEY_LISTENER_LOGIN_LICENSE_KEY = "LISTENER_LICENSE_KEY";
    public static String PREF_KEY_LISTENER_LOGIN_ID = "LISTENER_LOGIN_ID";
    public static String PREF_KEY_LISTENER_LOGIN_PASS = "LISTENER_LOGIN_PASSWORD";



    public static String PREF_REMEMBER_ME_IMAM = "REMEMBER_ME_IMAM";
    public static String PREF_REMEMBER_ME_LISTENER = "REMEMBER_ME_LISTENER";
    public static String PREF_VALUE_CURRENT_USER_IMAM = "IMAM";
    public static String PREF_VALUE_CURRENT_USER_LISTENER = "LISTENER";
    public static String PREF_VALUE_LICENSE_STATE_IMAM_NEW_REG = "NEW_REG";
    public static String PREF_VALUE_LICENSE_STATE_IMAM_PENDING = "PENDING";
    public static String PREF_VALUE_LICENSE_STATE_IMAM_ACTIVE = "ACTIVE";
    /**
     * These start empty and are assigned at runtime, so they hold shared session state rather than
     * constants.
     */
    public static String PREF_VALUE_CURRENT_IMAM_MOSQUE = "";
    public static String CURRENT_IMAM_MOSQUE_ADDRESS = "";
    public static String PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE = "";
    /**
     * Mutable lists that live as long as the process; anything one class adds or removes is seen
     * by every other reader.
     */
    public static ArrayList<String> PREF_VALUE_CURRENT_LISTENER_MOSQUE_LIST = new ArrayList<>();
    public static ArrayList<Mosque> CURRENT_LISTENER_MOSQUE_LIST = new ArrayList<>();
    public static ArrayList<String> PREF_VALUE_CURRENT_IMAM_MOSQUE_LIST = new ArrayList<>();
    /**
     * Computed once when the class loads. If the process keeps running into a new day, these keep
     * their load-time values.
     */
    public static int CURRENT_DAY = DateUtils.getCurrentDayOfTheYear();
    public static String CURRENT_WAQT = DateUtils.getCurrentWakt();
    public static String RECENT_DAY = "0";



    //------------------------------------------------------------------------------------------
    //-------------------------------- [INTENT CONSTANTS] ---------------------------------------
    //------------------------------------------------------------------------------------------
    public static String INTENT_KEY_USER_TYPE = "USER_TYPE";
    public static String INTENT_KEY_FILE_GROUP = "FILE_GROUP";
    public static String INTENT_KEY_USER_ID = "USER_ID";
    public static String VALUE_IMAM = "IMAM";
    public static String VALUE_LISTENER = "LISTENER";
    /**
     * Playback bookkeeping shared between classes through static fields. This class has no code
     * that resets them, so a new list has to reset them explicitly.
     */
    public static boolean PLAY_LIST_DONE = false;
    public static int PLALIST_INDEX = 0;
    public static int idx = 0;
    public static int count=0;
    public static boolean isRequestSuccessfulForList = false;
    /**
     * Null until a response is stored, so readers must check for null.
     */
    public static JSONObject jsonResult_AudioPath = null;




    //------------------------------------------------------------------------------------------
    //-------------------------------- [STREAM PLAY LIST] ---------------------------------------
    //------------------------------------------------------------------------------------------
    public static ArrayList<AudioPlayList> STREAM_PLAY_LIST = new ArrayList<>();
    /**
     * Index into STREAM_PLAY_LIST. Keeping it between 0 and size-1 is up to whatever code changes
     * either field.
     */
    public static int STREAM_PLAY_INDEX = 0;





}
