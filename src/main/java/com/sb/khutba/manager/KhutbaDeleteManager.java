/*
 * Asks DeviceAppService to delete a khutba described by a KhutbaRequest, then reports the outcome
 * by broadcast. The service calls back onTaskComplete on this manager, which checks the reply's
 * status, stores the reply or the fixed message FAILED_TO_DELETE, and sends a KHUTBA_DELETE
 * intent. Receivers read isRequestSuccessful and the stored reply or message from this same
 * instance.
 */
package com.sb.khutba.manager;

import android.app.Activity;
import android.content.Intent;

import com.sb.khutba.constants.BroadcastMessages;
import com.sb.khutba.model.KhutbaRequest;
import com.sb.khutba.service.AsyncTaskListener;
import com.sb.khutba.service.DeviceAppService;

import org.json.JSONException;
import org.json.JSONObject;

public class KhutbaDeleteManager implements ManagerInterface, AsyncTaskListener {

    private Activity activity;
    private String failureMessage;
    private JSONObject successMessage;
    private boolean isRequestSuccesful;
    private boolean isAnotherActivityNeeded = false;
    private KhutbaRequest model;
    private String activityName;
    private String SHARED_PREF_FILE = "spCommonFile";

    private final String TAG_LOG =  "AuthenticateUser service";

    public KhutbaDeleteManager(Activity context, Object model, String activityName) {
        this.activity = context;
        // The cast throws ClassCastException at construction if the model is not a KhutbaRequest.
        this.model =	(KhutbaRequest)model;
        this.activityName = activityName;
    }

    @Override
    public void sendRequestObjectToService() {
        DeviceAppService deviceAppService = new DeviceAppService(activity, this, true, null);
        deviceAppService.deleteKhutba(model.getRequestObject());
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
     * Only valid after a successful reply; before it successMessage is null and toString throws.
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
        failureMessage = "FAILED_TO_DELETE";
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
        // Fixed action for every outcome, so receivers must check isRequestSuccessful to know
        // whether the delete worked.
        Intent authenticateUserIntent = new Intent("MyCustomIntent");
        authenticateUserIntent.setAction(BroadcastMessages.KHUTBA_DELETE);
        activity.sendBroadcast(authenticateUserIntent);
    }

}
