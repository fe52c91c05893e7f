/*
 * Shows toasts whose text passes through Utils.safeString, so a null message displays as an empty
 * string. Overloads take a String or a string resource id, plus a duration and a gravity; without
 * a gravity argument the toast is centred.
 */
package com.sb.khutba.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastCustom {

	public static int LENGTH_SHORT = 0;
	public static int LENGTH_LONG = 1;

	private static int errorMsg = 0;

	public static void showMessage(Context context, String error_message) {
		Toast toast = Toast.makeText(context, Utils.safeString(error_message),
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER , 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showMessage(Context context,String error_message, int duration) {
		Toast toast = Toast.makeText(context, Utils.safeString(error_message),
				duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * The int parameter named Gravity hides the android Gravity class here, so setGravity receives
	 * the caller's value.
	 */
	public static void showMessage(Context context,String error_message, int duration, int Gravity) {
		Toast toast = Toast.makeText(context, Utils.safeString(error_message),
				duration);
		toast.setGravity(Gravity, 0, 0);
		toast.show();
	}

	/**
	 * The resource is looked up with context.getText, so an unknown id throws before any toast is
	 * made.
	 */
	public static void showMessage(Context context,int error_message_id) {
		Toast toast = Toast.makeText(context, 
				Utils.safeString(context.getText(error_message_id).toString()),
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showMessage(Context context,int error_message_id, int duration) {
		Toast toast = Toast.makeText(context, 
				Utils.safeString(context.getText(error_message_id).toString()),
				duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showMessage(Context context,int error_message_id, int duration, int Gravity) {
		Toast toast = Toast.makeText(context, 
				Utils.safeString(context.getText(error_message_id).toString()),
				duration);
		toast.setGravity(Gravity, 0, 0);
		toast.show();
	}
}
