/*
 * Contract shared by request managers: send a request, record the reply as success or failure,
 * expose the result and announce completion by broadcast.
 */
package com.sb.khutba.manager;

import org.json.JSONObject;

public interface ManagerInterface {

	void sendRequestObjectToService();

	boolean isRequestSuccessful();

	boolean isAnotherActivityNeeded();

	String getErrorMessage();

	Object getSuccessMessage();

	JSONObject getJsonResult();

	void processServiceResponseWhenSuccessful(JSONObject object);

	void processServiceResponseWhenFailed(Object object);

	void broadcastCustomIntent();
}
