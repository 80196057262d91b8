/*
 * Completes a sign-in through two chained network replies. onResult checks the package reply,
 * keeps it in IndexMenuController and in preferences, sets the elite flag and asks LoginFragment
 * for the tiles. onTilesResult then stores the tiles if they came, saves the credentials and
 * genId, and replaces the login activity with IndexMenuController. A failed package reply stops
 * the chain with an alert; a failed tiles reply does not.
 */
package com.mobile.bnperks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

import app.global.GlobalController;
import app.login.session.LoginSession;
import app.shared.helpers.listeners.PackageDataCallback;
import app.shared.helpers.listeners.TilesDataCallback;
import app.shared.helpers.models.packages.PackageDataModel;
import app.ui.AppUtils;
import com.mobile.bnperks.IndexMenuController;

/**
 * Finishes a sign-in once the member's package has come: keeps the package, fetches the home
 * tiles, stores the credentials and opens the main screen.
 */
public class LoginPackageCallback implements PackageDataCallback {

    /**
     * The fragment supplies the activity, the spinner, the password field, the genId and the tiles
     * fetch. Each step checks its activity first, because the fragment may have been detached
     * while the request ran.
     */
    public LoginFragment loginFragment;
    public String username;

    public LoginPackageCallback(LoginFragment loginFragment, String username) {
        this.loginFragment = loginFragment;
        this.username = username;
    }

    /** The package reply: keep it, then ask for the tiles. */
    @Override
    public void onResult(boolean success, JSONObject result) {
        Activity activity = loginFragment.getActivity();
        if (activity == null) {
            return;
        }
        // A failed transport, a missing reply and a false success flag from the server all count
        // as failure; the alert falls back to a fixed message when there is no reply.
        if (!success || result == null || !result.optBoolean("success")) {
            loginFragment.progressBar.setVisibility(View.GONE);
            AppUtils.showAlert(activity, result != null ? result.optString("message", "Unable to sign in.") : "Unable to sign in.", false);
            return;
        }
        IndexMenuController.packageDataModel = new PackageDataModel(result);
        JSONObject data = result.optJSONObject("data");
        // isElite is false when data is missing.
        GlobalController.isElite = data != null && data.optBoolean("isElite");
        GlobalController.getPrefs(activity).edit().putString("packageObject", result.toString()).apply();
        loginFragment.fetchTilesData(new TilesDataCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                onTilesResult(success, result);
            }
        }, loginFragment.genId);
    }

    /** The tiles reply: keep it, store the credentials and open the main screen. */
    public void onTilesResult(boolean success, JSONObject result) {
        Activity activity = loginFragment.getActivity();
        if (activity == null) {
            return;
        }
        // The spinner is hidden whether or not the tiles came. Sign-in goes on either way, and the
        // tiles are stored only on a confirmed reply.
        loginFragment.progressBar.setVisibility(View.GONE);
        if (success && result != null && result.optBoolean("success")) {
            GlobalController.getPrefs(activity).edit().putString("tilesObject", result.toString()).apply();
        }
        new LoginSession(activity.getApplicationContext())
                .saveCredentials(loginFragment.genId, username, loginFragment.passwordField.getText().toString());
        GlobalController.setGenId(loginFragment.genId);
        activity.startActivity(new Intent(activity, IndexMenuController.class));
        // Finishing the login activity removes it from the back stack, so Back on the main screen
        // does not return to it.
        activity.finish();
    }
}
