package app.shared.helpers.listeners;

import org.json.JSONObject;

/**
 * Receives the home tiles reply after sign-in; success is false and result null when the request
 * failed.
 */
public interface TilesDataCallback {

    /**
     * Check success before reading result; on failure result is null.
     */
    void onResult(boolean success, JSONObject result);
}
