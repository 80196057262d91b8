/*
 * Keeps the device's push token registered. Whenever Firebase refreshes the token, it is saved in
 * the app's shared preferences under "Token" and then posted to the server in a
 * registerApplicationForPush request. The server's reply is only logged, so a failed registration
 * is not retried by this code.
 */
package com.mobile.bnperks;

import android.content.SharedPreferences;
import android.util.Log;

import app.global.GlobalController;
import app.net.json.JsonHandler;
import app.ui.AppUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Log.d("MyRefreshedToken","service has started for token refresh");
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Mode 0 is Context.MODE_PRIVATE. apply writes to disk asynchronously, so the send below
        // does not wait for the save to finish.
        SharedPreferences prefs = getSharedPreferences(GlobalController.prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Token",refreshedToken);
        editor.apply();

        //Registering the token with the server
        sendTokenToServer(refreshedToken);

        Log.d("MyRefreshedToken", "refreshed token");

    }

    public final void sendTokenToServer(String refreshedToken) {
        JSONObject jsonObject_req = new JSONObject();

        jsonObject_req=buildRegistrationPayload(jsonObject_req,refreshedToken);

        JsonHandler jsonHandler=new JsonHandler(this);
        // The response listener only logs the success flag.
        jsonHandler.postJsonWithListener(jsonObject_req, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean isSuc, JSONObject result) {
                Log.e("#count","registrationsucessfully"+isSuc);
            }
        });
    }

    /**
     * Fills the given object in place and returns it: applicationId is the device id from
     * AppUtils, and tokenType is the number 1. A JSONException is logged, and the partly filled
     * object is returned.
     */
    public final JSONObject buildRegistrationPayload(JSONObject json,String token) {

        String deviceId = AppUtils.getDeviceId(this);
        Log.e("#count","registration token id ");

        try {
            json.put("action", "registerApplicationForPush");
            json.put("applicationId", deviceId);
            json.put("tokenId", token);
            json.put("tokenType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
