package app.login.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.global.GlobalController;
import com.mobile.bnperks.GuestActivity;
import com.mobile.bnperks.IndexMenuController;

/**
 * The member's stored sign-in: the credentials kept in the account preferences, and the screen
 * the app opens with.
 */
public class LoginSession {

    public Context context;
    public SharedPreferences prefs;

    public LoginSession(Context context) {
        this.context = context;
        // All reads and writes of this session go to the preferences GlobalController returns.
        this.prefs = GlobalController.getPrefs(context);
    }

    /**
     * The main screen when a member is signed in (a genId is stored), else the guest screen with
     * the sign-in form. A token launch link signs in on the guest screen.
     */
    public Intent buildLoginIntent(boolean tokenFound) {
        String genId = prefs.getString("genId", "");
        // A token link wins over a stored sign-in: the guest screen opens so the token can sign
        // in. An empty genId means no member is signed in.
        if (!tokenFound && !genId.equals("")) {
            // Hands the stored genId to GlobalController before the main screen opens.
            GlobalController.setGenId(genId);
            return new Intent(context, IndexMenuController.class);
        }
        Intent intent = new Intent(context, GuestActivity.class);
        if (tokenFound) {
            intent.putExtra("isUrlscheme", true);
            intent.putExtra("separateTask", false);
        }
        return intent;
    }

    /** "1" once the app has signed a member in on this install, else "". */
    public String getFirstTimeFlag() {
        return prefs.getString("isInstalledFirstTime", "");
    }

    public void saveCredentials(String genId, String username, String password) {
        // Writes genId, username and password together and sets the first-time flag to "1"; apply
        // writes in the background, but reads through prefs see the new values at once.
        prefs.edit()
                .putString("genId", genId)
                .putString("username", username)
                .putString("password", password)
                .putString("isInstalledFirstTime", "1")
                .apply();
    }

    /** Keeps the signed-in member's genId and password with the programme's links. */
    public void setLoginCredentials(String mercPerksUrl, String affiliateId, String genId, String password,
                                     org.json.JSONObject memberData, org.json.JSONObject pointData, boolean liveCreds) {
        // Only these keys are written, so any stored username stays as it was.
        prefs.edit()
                .putString("genId", genId)
                .putString("password", password)
                .putString("mercPerksUrl", mercPerksUrl)
                .putString("affiliateId", affiliateId)
                .putString("isInstalledFirstTime", "1")
                .apply();
    }
}
