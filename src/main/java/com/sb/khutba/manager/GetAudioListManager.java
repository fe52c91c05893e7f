/*
 * Fetches the audio list for a mosque through GetAudioListTask and publishes the outcome both on
 * this instance and in static fields of ApplicationConstants. When the task calls onTaskComplete,
 * the reply's status sets isRequestSuccessfulForList, a successful reply becomes
 * jsonResult_AudioPath, and a failed one may update RECENT_DAY. A GET_AUDIO_LIST broadcast then
 * tells receivers to read those values. Because the fields are static, a later request overwrites
 * what an earlier one stored.
 */
package com.sb.khutba.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.constants.BroadcastMessages;
import com.sb.khutba.service.AsyncTaskListener;
import com.sb.khutba.service.GetAudioListTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAudioListManager implements ManagerInterface, AsyncTaskListener {

    private Activity activity;
    private String failureMessage;
    private JSONObject successMessage;
    private boolean isRequestSuccesful;
    private boolean isAnotherActivityNeeded = false;
    private ArrayList<String> fileUploadInfo;
    private String title;
    private String message;
    private String serviceUrl;
    private String mosqueId;
    private String SHARED_PREF_FILE = "spCommonFile";
    private Context context;

    private final String TAG_LOG =  "NewAccount service";

    /**
     * Both the Context and the Activity are handed to GetAudioListTask; the Activity also sends
     * the broadcast.
     */
    public GetAudioListManager(Activity context, Object model, Context ctx, String url, String mosqueId, String title, String message) {
        fileUploadInfo = new ArrayList<String>();
        this.activity = context;
        this.context = ctx;
        this.serviceUrl = url;
        this.mosqueId = mosqueId;
        this.title = title;
        this.message = message;
    }

    @Override
    public void sendRequestObjectToService() {
        // Errors while creating or starting the task are only printed; then no reply arrives and
        // no broadcast follows.
        try{
            GetAudioListTask task = new GetAudioListTask(context, activity, this, serviceUrl, mosqueId, title, message);
            task.execute();
        }
        catch(Exception e){
            e.printStackTrace();
        }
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

    @Override
    public String getSuccessMessage() {
        return successMessage.toString();
    }

    @Override
    public JSONObject getJsonResult() {
        return successMessage;
    }

    /**
     * This handler does not set the success flag; onTaskComplete has already set it before calling
     * here.
     */
    @Override
    public void processServiceResponseWhenSuccessful(JSONObject result) {
        successMessage = result;
        // Stored globally so a screen receiving the broadcast can read the list without a
        // reference to this manager.
        ApplicationConstants.jsonResult_AudioPath = successMessage;
    }

    @Override
    public void processServiceResponseWhenFailed(Object failureType) {
        failureMessage = "failed";
    }

    @Override
    public void onTaskComplete(JSONObject result) {
        // Starts empty rather than null, so the failure handler gets an empty status when none is
        // present.
        String finalResult="";
        // No JSON reply (e.g. the server is unreachable) is a failure without a recentDay.
        result = result != null ? result : new JSONObject();
        try {
            finalResult = result.getString("status");
            isRequestSuccesful = "SUCCESS".equalsIgnoreCase(finalResult);
            // Mirrored into a static flag, overwritten by every reply that carries a status.
            ApplicationConstants.isRequestSuccessfulForList = isRequestSuccesful;
        } catch (JSONException e) {
        }
        if(isRequestSuccessful()){
            processServiceResponseWhenSuccessful(result);
        } else{
            processServiceResponseWhenFailed(finalResult);
            // A failed reply may still carry recentDay; when it does, it replaces the global
            // RECENT_DAY, otherwise the previous value stays.
            try {
                String recentDay = result.getString("recentDay");
                ApplicationConstants.RECENT_DAY = recentDay;
            } catch (JSONException e) {
            }
        }
        broadcastCustomIntent();
    }

    @Override
    public void broadcastCustomIntent() {
        // Sent after every completed reply, success or not; receivers tell the outcome apart by
        // the static success flag.
        Intent getAudioListIntent = new Intent("MyCustomIntent");
        getAudioListIntent.setAction(BroadcastMessages.GET_AUDIO_LIST);
        activity.sendBroadcast(getAudioListIntent);
    }

}
