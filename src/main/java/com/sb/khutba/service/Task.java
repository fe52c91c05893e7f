/*
 * Runs one HTTP request off the UI thread behind a progress dialog and hands the parsed JSON reply
 * to a listener. onPreExecute shows the dialog. doInBackground reads the URL, method and body from
 * its three arguments and sends a POST through Server.excutePost. onPostExecute closes the dialog
 * and parses the reply. The listener is called only when the reply is non-null, and cancelling
 * only closes the dialog.
 */
package com.sb.khutba.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class Task extends AsyncTask<Object, Integer, Object> {

	private ProgressDialog ringDialog;
	private AsyncTaskCancellationListener callbackTimeout;

	private Activity activity;
	private AsyncTaskListener callback;
	private volatile boolean running = true;

	Object object = null;

	String apiUrl;
	String getPostChecker;
	String jsonRequest = "";
	private String customTitle = "";
	private String customMessage = "";

	private final String TAG_LOG = "Gateway communicator";

	HttpStatus httpExceptionStatus = null;

	public Task(Activity act, Object callback, String title, String message) {

		this.activity = act;
		
		// The cast happens here, so a callback that is not an AsyncTaskListener fails at
		// construction rather than when the reply arrives.
		this.callback = (AsyncTaskListener)callback;

		customTitle = title;
		customMessage = message;
	}

	private boolean isAttemptingToRegisterDevice = false;

	public void isAttemptingToRegisterDevice(boolean isAttemptingToRegister) {
		this.isAttemptingToRegisterDevice = isAttemptingToRegister;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ringDialog = new ProgressDialog(activity);
		ringDialog.setIcon(0);

		ringDialog.setTitle(customTitle);

		ringDialog.setMessage(customMessage);
		// Cancelling the dialog only hides it; no cancel listener is set, so the request keeps
		// running and the callback still fires.
		ringDialog.setCancelable(true);
		ringDialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {

		try {

			// Expects at least three String arguments; fewer, or a non-String, throws inside this
			// try and the task returns null, so the listener is never called.
			apiUrl = (String) params[0];
			getPostChecker = (String) params[1];
			jsonRequest = (String) params[2];

			if (getPostChecker.equalsIgnoreCase("post")) {
				try {
					object = Server.excutePost(apiUrl, jsonRequest);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (getPostChecker.equalsIgnoreCase("get")) {
			}
		} catch (Exception ex) {
		}

		return object;
	}

	@Override
	protected void onPostExecute(Object resultObject) {
		super.onPostExecute(resultObject);

		if (ringDialog != null && ringDialog.isShowing()) {
			ringDialog.dismiss();
		}

		if (resultObject != null) {
			callback.onTaskComplete(getContentFromResultObject(resultObject));
		}

	}

	/**
	 * Parses the reply's toString() as JSON; a reply that is not valid JSON yields null, which
	 * onPostExecute still passes to the listener.
	 */
	private JSONObject getContentFromResultObject(Object resultObject) {

		JSONObject jsonContent = null;

		if (resultObject != null) {

			try {
				String responseData = resultObject.toString();

				jsonContent = new JSONObject(responseData);
			} catch (ClassCastException e) {
				
				StringBuilder sb = (StringBuilder) resultObject;

				if (sb == null) {
					return null;
				} else {

					String responseData = sb.toString();

					try {
						jsonContent = new JSONObject(responseData);
					} catch (JSONException e1) {
					}
				}
			} catch (JSONException e) {
			}

		}

		return jsonContent;

	}

	@Override
	protected void onCancelled() {

		if (ringDialog != null && ringDialog.isShowing()) {
			ringDialog.dismiss();
		}
	}
}
