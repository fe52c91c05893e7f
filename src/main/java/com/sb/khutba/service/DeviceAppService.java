/*
 * Sends JSON requests for login and khutba deletion by starting a Task with the target URL, the
 * method post and the request text, passing along the activity, callback and message strings. Each
 * call also posts a watchdog to a Handler that cancels the Task if it has not finished after
 * durationTimeOut milliseconds.
 */
package com.sb.khutba.service;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.sb.khutba.constants.ApplicationConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAppService {

	SharedPreferences spData ;
	
	private Activity activity;
	private Object callback;
	private String strWait = "";
	private String strProcessing = "";
	/**
	 * Watchdog delay for both requests: 60000 ms, so a request still running after 60 seconds is
	 * cancelled.
	 */
	int durationTimeOut = 60000;
	int shortDurationTimeOut = 10000;
	int longDurationTimeOut = 80000;
	
	/**
	 * backgroundTaskMsg becomes strProcessing; strWait stays the empty string.
	 */
	public DeviceAppService(Activity activity, Object callback, boolean isCancellable, String backgroundTaskMsg) {
		this.activity = activity;
		this.callback = callback;
		this.strProcessing = backgroundTaskMsg;
	}

	
	public void authenticateUser(JSONObject jsonRequest) {
		final Task temp;
		String baseUrl = ApplicationConstants.BASE_URL;
		String loginServiceUrl = "";
		try {
			// credentialType is matched case-insensitively against imam and listener; any other
			// value leaves the URL empty, and a missing key makes getString throw, which is
			// printed and likewise leaves it empty.
			if("imam".equalsIgnoreCase(jsonRequest.getString("credentialType"))) {
				loginServiceUrl = baseUrl + ApplicationConstants.SERVICE_URL_FOR_IMAM_LOGIN;
			}
			else if("listener".equalsIgnoreCase(jsonRequest.getString("credentialType"))) {
				loginServiceUrl = baseUrl + ApplicationConstants.SERVICE_URL_FOR_LISTENER_LOGIN;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		temp = new Task(activity, callback, strWait, strProcessing);
		temp.execute(loginServiceUrl, "post", jsonRequest.toString());
		// new Handler() binds to the calling thread's Looper, so the caller's thread must have
		// one.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(temp.getStatus() == AsyncTask.Status.FINISHED) {
				}
				else {
					temp.cancel(true);
				}
			}
		}, durationTimeOut);
	}
	
	/**
	 * Same start-and-watchdog pattern with the fixed delete URL; no field of the request is
	 * inspected.
	 */
	public void deleteKhutba(JSONObject jsonRequest) {
		final Task temp;
		String baseUrl = ApplicationConstants.BASE_URL;
		String khutbaDeleteServiceUrl = baseUrl + ApplicationConstants.SERVICE_URL_FOR_KHUTBA_DELETE; 
		temp = new Task(activity, callback, strWait, strProcessing);
		temp.execute(khutbaDeleteServiceUrl, "post", jsonRequest.toString());
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(temp.getStatus() == AsyncTask.Status.FINISHED) {
				}
				else {
					temp.cancel(true);
				}
			}
		}, durationTimeOut);
	}
	
	/**
	 * Returns null when the string is not valid JSON.
	 */
	private JSONObject JSONStringToJSONObject(String strJSONToJSONObj){
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(strJSONToJSONObj);
		} catch (JSONException e) { }
		return jsonObj;
	}
	
	@SuppressWarnings("unused")
	private JSONObject getBodyContent(String strEncryptedResponse){
		JSONObject jsonRequest = new JSONObject();
		try { jsonRequest.put("content", strEncryptedResponse); } catch (JSONException e) {}
		return jsonRequest;
	}
}
