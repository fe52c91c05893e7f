/*
 * Requests the mosque list and reports the outcome by broadcast. sendRequestObjectToService passes
 * the request object to DeviceAppService with this manager as listener; onTaskComplete reads the
 * reply's status, keeps the JSON reply on success or a fixed failure message otherwise, and then
 * broadcasts. Receivers read the outcome from this instance after the broadcast.
 */
package com.sb.khutba.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sb.khutba.constants.ActivityNames;
import com.sb.khutba.constants.BroadcastMessages;
import com.sb.khutba.model.MosqueListRequest;
import com.sb.khutba.service.AsyncTaskListener;
import com.sb.khutba.service.DeviceAppService;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMosqueListManager implements ManagerInterface, AsyncTaskListener {

    private Activity activity;
    private String failureMessage;
    private JSONObject successMessage;
    private boolean isRequestSuccesful;
    private boolean isAnotherActivityNeeded = false;
    private MosqueListRequest model;
    private String activityName;
    private String SHARED_PREF_FILE = "spCommonFile";

    private final String TAG_LOG =  "Mosque List service";

    public GetMosqueListManager(Activity context, Object model, String activityName) {
        this.activity = context;
        this.model =	(MosqueListRequest)model;
        this.activityName = activityName;
    }

    @Override
    public void sendRequestObjectToService() {
        SharedPreferences spData = activity.getSharedPreferences(SHARED_PREF_FILE, 0);
        String publicKey = spData.getString("publicKeySP","NO");
        String secretKey = spData.getString("mobileNo","NO") +":"+ spData.getString("secretKeySP","NO");

        DeviceAppService deviceAppService = new DeviceAppService(activity, this, true, null);
        // The mosque-list request object goes through DeviceAppService.authenticateUser; the reply
        // returns to onTaskComplete because this manager is the listener.
        deviceAppService.authenticateUser(model.getRequestObject());
    }

    @Override
    public boolean isRequestSuccessful() {
        return isRequestSuccesful;
    }

    @Override
    public boolean isAnotherActivityNeeded() {
        return isAnotherActivityNeeded;
    }

    @Override
    public String getErrorMessage() {
        return failureMessage;
    }

    /**
     * Only valid after a successful reply; otherwise successMessage is null and toString throws.
     */
    @Override
    public String getSuccessMessage() {
        return successMessage.toString();
    }

    @Override
    public JSONObject getJsonResult() {
        return successMessage;
    }

    @Override
    public void processServiceResponseWhenSuccessful(JSONObject result) {
        isRequestSuccesful = true;
        successMessage = result;
    }

    @Override
    public void processServiceResponseWhenFailed(Object failureType) {
        failureMessage = "failed";
    }

    @Override
    public void onTaskComplete(JSONObject result) {
        String finalResult = null;
        try {
            finalResult = result.getString("status");
            isRequestSuccesful = "SUCCESS".equalsIgnoreCase(finalResult);
        } catch (JSONException e) {
        }
        if(isRequestSuccessful()){
            processServiceResponseWhenSuccessful(result);
        } else{
            processServiceResponseWhenFailed(finalResult);
        }
        broadcastCustomIntent();
    }

    @Override
    public void broadcastCustomIntent() {
        // setAction replaces the action given to the constructor. Only the imam login screen maps
        // to GET_MOSQUE_LIST; any other activity name, compared ignoring case, becomes the action
        // itself.
        Intent mosqueListIntent = new Intent("MyCustomIntent");
        if (this.activityName.equalsIgnoreCase(ActivityNames.LOGIN_IMAM)) {
            mosqueListIntent.setAction(BroadcastMessages.GET_MOSQUE_LIST);
        }
        else {
            mosqueListIntent.setAction(this.activityName);
        }
        activity.sendBroadcast(mosqueListIntent);
    }

}
