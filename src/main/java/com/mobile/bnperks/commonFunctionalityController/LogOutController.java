/*
 * Logs a user out. logout() can show a host loader, then sendLogoutRequest() posts an
 * invalidatePush action with the device id through JsonHandler, which calls back onFetched().
 * onFetched() clears the local session first: it wipes chosen keys from three SharedPreferences
 * files, resets the global id, ends the chat session and restarts at GuestActivity in a fresh
 * task. Only after that does it check the server's success flag and notify loaderCallback. The
 * prefs and prefsEditor fields are scratch state that each clear method overwrites.
 */
package com.mobile.bnperks.commonFunctionalityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import app.global.GlobalController;
import app.common.core.listeners.FragmentActionListener;
import app.net.json.JsonHandler;
import app.ui.AppUtils;

import com.mobile.bnperks.GuestActivity;
import com.zopim.android.sdk.api.ZopimChat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the host Activity and acts as the FetchListener that JsonHandler calls when the logout
 * response arrives.
 */
public class LogOutController extends FragmentActivity implements JsonHandler.FetchListener {

	public JsonHandler logoutRequest;
	public Context context;
	public Activity activity;

	public SharedPreferences prefs = null;
	public SharedPreferences.Editor prefsEditor = null;
	/**
	 * Defaults to true and is passed to postJsonWithSpinner, so JsonHandler decides from it
	 * whether to show its spinner.
	 */
	public boolean showSpinner = true;
	public boolean showCustomLoader = false;
	/**
	 * Stays null with the one-argument constructor; logout() uses it only when showCustomLoader is
	 * true.
	 */
	public FragmentActionListener loaderCallback = null;

	public LogOutController(Context context) {
		Log.d("#logout", " LogOutController cons 1 called");
		this.context = context;
		// The context must be an Activity or this cast throws ClassCastException; every preference
		// and navigation step below goes through this activity.
		this.activity = (Activity) this.context;
	}

	public LogOutController(Context context, boolean showSpinner,
			boolean showCustomLoader, FragmentActionListener loaderCallback) {
		Log.d("#logout", " LogOutController cons 2 called");
		this.context = context;
		this.activity = (Activity) this.context;
		this.showSpinner = showSpinner;
		this.showCustomLoader = showCustomLoader;
		this.loaderCallback = loaderCallback;

		Log.d("#logout", " showSpinner is : " + this.showSpinner);
		Log.d("#logout", " showCustomLoader is : " + showCustomLoader);

	}

	public final void clearUserPrefs() {

		this.prefs = this.activity.getSharedPreferences(
				GlobalController.prefsName, Context.MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();
		this.prefsEditor.remove("genId");
		this.prefsEditor.remove("username");
		this.prefsEditor.remove("password");
		// apply() updates the in-memory preferences at once and writes them to disk in the
		// background without blocking.
		this.prefsEditor.apply();

	}

	public final void clearPackageObject() {

		this.prefs = this.activity.getSharedPreferences(
				GlobalController.prefsName, Context.MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();
		this.prefsEditor.remove("packageObject");
		this.prefsEditor.apply();
		Log.e("#logindata","package object removed from sharedPreferences");

	}

	public final void clearPromoToken() {

		this.prefs = this.activity.getSharedPreferences("check_promo",
				Context.MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();
		this.prefsEditor.remove("promo_token");
		this.prefsEditor.apply();

	}
	public final void clearSavings(){
		
		this.prefs=  this.activity.getSharedPreferences(GlobalController.prefsName, Context.MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();
		this.prefsEditor.remove("savings");
		this.prefsEditor.apply();
	}
	
	public final void clearVersionUpdate(){
		this.prefs = this.activity.getSharedPreferences("VERSION_UPDATE", Context.MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();
		this.prefsEditor.remove("update_time");
		this.prefsEditor.apply();
	}
	
	/**
	 * Mutates and returns the same object; if a put throws JSONException the error is only
	 * printed, so the request may go out with fewer fields.
	 */
	public final JSONObject addLogoutParams(JSONObject params) {

		try {
			params.put("action", "invalidatePush");
			params.put("applicationId",AppUtils.getDeviceId(activity));

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return params;
	}

	public final void sendLogoutRequest() {

		JSONObject params = new JSONObject();
		// A new handler is made on each call with this controller as listener, so onFetched()
		// receives the reply.
		logoutRequest = new JsonHandler(this, this.context, this.activity);
		addLogoutParams(params);
		logoutRequest.postJsonWithSpinner(params,this.showSpinner);

	}

	public void logout() {

		Log.e("#search", " LogOutController logout() is called");
		// Only the custom-loader path touches loaderCallback here; the spinner path is left to
		// JsonHandler through showSpinner.
		if (showCustomLoader) {
			loaderCallback.showLoader();
			Log.e("#search", "logout() frameProBar is set visible");
		}
		sendLogoutRequest();
	}

	/**
	 * Runs all clears before startActivity and finish(), while the host activity is still there to
	 * open the preference files.
	 */
	public final void logOutAndClearPrefs() {
		Log.d("LOGOUT", "logOutAndClearPref: called");

		clearUserPrefs();
		// Resets the in-memory id to match the genId key removed from preferences.
		GlobalController.setGenId("");
		clearPackageObject();
		clearPromoToken();
		clearSavings();
		clearVersionUpdate();
		ZopimChat.resume(this).endChat();
		ZopimChat.clearPushToken();
		Intent intent = new Intent(this.context, GuestActivity.class);
		// CLEAR_TASK together with NEW_TASK drops every activity in the current task, so Back
		// cannot return to signed-in screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();

	}

	@Override
    public void onFetched(JSONObject response) {
		// The local logout runs before the response is read, so the user is signed out even when
		// success is false or missing.
		logOutAndClearPrefs();
		JSONObject jobject = response;
		try {

			// A missing "success" key makes getBoolean throw; any exception in this block is only
			// printed.
			if (jobject.getBoolean("success")) {
				loaderCallback.onLogoutSuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

}
