/*
 * Fetches a JSON payload for one mosque on a worker thread and hands the parsed object to a
 * listener on the UI thread. doInBackground calls Server.excuteGet, and onPostExecute dismisses
 * the dialog if it is showing and then parses the result; a failed request leaves the result null
 * and the listener is not called.
 */
package com.sb.khutba.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAudioListTask extends AsyncTask<String, Void, Object>{

	private Context context;
	private Activity activity;
	private String serviceUrl;
	private String mosqueId;
	private AsyncTaskListener callback;
	private ProgressDialog ringDialog;
	private Object object = null;
	private String title;
	private String message;
	
	
	
	/**
	 * @param callback, Used to be notified about the success of the asyncoperations
	 *  */
	public GetAudioListTask(Context context,Activity activity, Object callback,String serviceUrl, String mosqueId, String title, String message) {
		this.context= context;
		this.activity = activity;
		this.serviceUrl = serviceUrl;
		this.mosqueId = mosqueId;
		// The cast happens here, so a callback that does not implement AsyncTaskListener fails
		// with ClassCastException when the task is built, not when it finishes.
		this.callback = (AsyncTaskListener) callback;
		this.title = title;
		this.message = message;
	}

	
	
	@Override
	protected Object doInBackground(String... strings) {
		try {
			// The id is appended with no separator, so serviceUrl must already end where the id
			// belongs.
			String apiUrl = serviceUrl+mosqueId;
			object = Server.excuteGet(apiUrl);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return object;
	}
	
	
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ringDialog = new ProgressDialog(context);
		ringDialog.setIcon(0);
		ringDialog.setTitle(title);
		ringDialog.setMessage(message);
		ringDialog.setCancelable(true);
	}
	
	
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(ringDialog !=null && ringDialog.isShowing() )
		{
			ringDialog.dismiss();
		}
		if(result !=null)
		{
			callback.onTaskComplete(getContentFromResultObject(result));
		}
	}



	/**
	 * Parses the result's string form. Malformed JSON is only logged and null is returned, so the
	 * listener can still get null for a non-null response.
	 */
	private JSONObject getContentFromResultObject(Object resultObject) {
		String jsonString = resultObject.toString();
		
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}
	
	
	
}
