/*
 * Callback that receives a background task's JSON result when it completes.
 */
package com.sb.khutba.service;

import org.json.JSONObject;

public interface AsyncTaskListener {
	public void onTaskComplete(JSONObject result);
}
