/*
 * Sets a new password using a token from the launching intent's extras and sends it as a
 * "setNewPassword" request. PasswordFragment gathers the credentials and calls onSubmit here. The
 * reply is shown in a ConfirmDialog, and a success message logs the user out once answered.
 */
package com.mobile.bnperks;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import app.shared.core.listener.KeyboardListener;
import app.shared.core.model.data.Credentials;
import app.net.json.JsonHandler;
import app.controllers.ConfirmDialog;
import app.shared.core.ui.KeyboardHelper;
import app.ui.AppUtils;

import com.mobile.bnperks.commonFunctionalityController.LogOutController;
import com.mobile.bnperks.fragments.PasswordFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPassword extends AppCompatActivity implements KeyboardListener {
    String token;
    PasswordFragment passwordFragment;

    private void setupViews() {
        // The title here is fixed, so setupActionBar does not depend on readIntentExtras running
        // first.
        setupActionBar();
        readIntentExtras();
        passwordFragment = (PasswordFragment) getFragmentManager().findFragmentById(R.id.password_fragment);
        passwordFragment.listener = new PasswordListener();

        View reliantView = findViewById(R.id.rootParent);
        KeyboardHelper keyboard = new KeyboardHelper(this, reliantView, this);

    }


    private void setupActionBar() {
        AppUtils.setupActionBarTitle(this, R.layout.actionbar_plain, "Set Password");
    }

    private void readIntentExtras() {
        // make sure extras exist
        Bundle extras = getIntent().getExtras();
        // With no extras, token stays null, and JSONObject.put with a null value leaves "token"
        // out of the request; a missing key gives an empty string instead.
        if (null == extras) {
            return;
        }
        // read values from extras
        token = extras.getString("token", "");
    }

    /**
     * JSON errors are swallowed, so the request may be sent partly filled.
     */
    private JSONObject buildRequest(Credentials credentials) {

        JSONObject postData = new JSONObject();
        try {
            postData.put("action", "setNewPassword");
            postData.put("password", credentials.getPassword());
            postData.put("username", credentials.getUsername());
            postData.put("token", token);

        } catch (JSONException e) {

        }
        return postData;
    }

    private class PasswordListener implements PasswordFragment.PasswordChangeListener {

        /**
         * The fragment calls this with the entered credentials when the user submits.
         */
        @Override
        public void onSubmit(Credentials credentials) {
            submitPassword(credentials);
        }
    }

    private void submitPassword(Credentials credentials) {
        JSONObject postData = buildRequest(credentials);
        new JsonHandler(this).postJsonWithCredentials(postData, Boolean.TRUE, Boolean.FALSE, new JsonHandler.ResponseListener() {

            @Override
            public void onResult(boolean connected, JSONObject response) {
                // No connection means no dialog and no feedback.
                if (!connected) {
                    return;
                }

                // Missing keys default to false and "", so an incomplete reply counts as a
                // failure.
                Boolean success = response.optBoolean("success", false);
                String message = response.optString("message", "");

                Log.d("alertTest", "successValue ==> " + success);


                if (success) {
                    ConfirmDialog alertHelper = new ConfirmDialog(SetPassword.this);
                    // Logout happens only after a successful change, once the user answers the
                    // dialog.
                    ConfirmDialog.BooleanCallback logoutCallback = new ConfirmDialog.BooleanCallback() {
                        @Override
                        public void onResult(Boolean status) {
                            Log.d("alertTest", "logout ==> ");
                            LogOutController logOutController = new LogOutController(SetPassword.this);
                            logOutController.logout();
                        }
                    };
                    alertHelper.showConfirm(message, Boolean.FALSE, logoutCallback);

                } else {
                    // No callback is passed, so answering the failure message leaves the user on
                    // this screen.
                    ConfirmDialog alertHelper = new ConfirmDialog(SetPassword.this);
                    alertHelper.showConfirm(message, Boolean.FALSE, null);
                }
            }
        });
    }

    @Override
    public void onKeyboardChange() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        setupViews();
    }
}
