package app.core.common.network;

import app.net.json.JsonHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JsonHandler response listener that hands the reply on by its kind: a JSON object, a JSON
 * array, or an error. JsonHandler delivers objects only; a failed request (no reply, or a reply
 * that is not JSON) comes in as an error.
 */
public abstract class ApiResponseListener implements JsonHandler.ResponseListener {

    public abstract void onJsonObjectResponse(JSONObject response);

    public abstract void onJsonArrayResponse(JSONArray response);

    public abstract void onJsonErrorResponse(String response);

    public abstract void onTimeout(int requestID);

    @Override
    public void onResult(boolean success, JSONObject data) {
        // A null reply counts as a failure even when success is true, so onJsonObjectResponse
        // never gets null.
        if (!success || data == null) {
            // Every failure gives the same text, "no response", whatever went wrong.
            onJsonErrorResponse("no response");
            return;
        }
        onJsonObjectResponse(data);
    }
}
