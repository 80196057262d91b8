package app.nearby;

import android.app.Activity;
import android.util.Log;

import app.net.json.JsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the member's e-mail address with the token of the verification link; the reply
 * carries the "message" to show.
 */
public class VerifyEmailRequest {

    /**
     * The server's reply to the verify call arrives through JsonHandler's listener methods.
     */
    public interface ResponseCallback extends JsonHandler.ResponseListener {
    }

    public Activity activity;

    public VerifyEmailRequest(Activity activity) {
        this.activity = activity;
    }

    public void send(ResponseCallback callback, String token) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", "verifyEmail");
            // A null token leaves the key out of the request.
            data.put("token", token);
        } catch (JSONException e) {
            // put with literal names and string values does not throw here.
            Log.d("error", "caught exception in send in VerifyEmailRequest " + e);
        }
        JsonHandler jsonHandler = new JsonHandler(activity);
        jsonHandler.postJsonWithListener(data, true, callback);
    }
}
