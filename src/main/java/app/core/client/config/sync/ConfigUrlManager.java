package app.core.client.config.sync;

import android.content.Context;
import android.util.Log;

import app.common.core.models.data.config.urls.ConfigUrlInfo;
import app.net.json.JsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the page addresses the server configures for the app and stores them, so that
 * ConfigUrlInfo.getConfigInfo gives them to the screens later. A failed fetch keeps what the
 * last sync stored.
 */
public class ConfigUrlManager {

    public Context context;

    public ConfigUrlManager(Context context) {
        this.context = context;
    }

    public void sync() {
        JSONObject req = new JSONObject();
        try {
            req.put("action", "fetchConfigUrls");
        } catch (JSONException e) {
            Log.d("error", "caught exception in sync in ConfigUrlManager " + e);
        }
        JsonHandler jsonHandler = new JsonHandler(context);
        jsonHandler.postJsonWithListener(req, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                Log.d("#config", "ConfigUrlManager response ==> " + response);
                // Either failure returns before save, so a failed or refused fetch leaves the
                // stored addresses as they were.
                if (!success || !response.optBoolean("success", false)) return;
                JSONObject data = response.optJSONObject("data");
                // A successful reply without a "data" object saves nothing either.
                if (data == null) return;
                ConfigUrlInfo.save(context, data);
            }
        });
    }
}
