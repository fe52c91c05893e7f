/*
 * Reads and writes string and boolean settings in one private SharedPreferences file. The file is
 * looked up by name from the given Context on every call, so any Context of the app reaches the
 * same values.
 */
package com.sb.khutba.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. An unset string reads as "" and an unset flag as false.
 */
public class AppPreferences {

	/**
	 * Every method uses this single file name, so all keys share one namespace.
	 */
	private static final String PREFERENCES_FILE = "KhutbaPreferences";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void saveAppPreferences(Context context, String key, String value) {
		// apply() updates memory at once and writes to disk in the background. A read right after
		// sees the value, but a failed disk write is not reported.
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static void saveAppPreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}
}
