package app.common.core.models.data.config.urls;

import android.content.Context;
import android.content.SharedPreferences;

import app.hearinurl.HearInUrlInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page addresses the server configures for the app, as last synced at start-up and kept in
 * the preferences, so that screens can read them without waiting for the network.
 */
public class ConfigUrlInfo {

    public static final String PREFS_NAME = "ConfigUrlInfo";
    public static final String KEY_CONFIG = "configUrls";

    public HearInUrlInfo hearInUrlInfo;

    /**
     * Reads the configuration object as synced; a null object gives empty addresses.
     */
    public ConfigUrlInfo(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // HearInUrlInfo is handed null when the key is missing or not an object.
        hearInUrlInfo = new HearInUrlInfo(json.optJSONObject("hearInUrlInfo"));
    }

    /**
     * The configuration stored by the last sync, or empty addresses when none was stored yet.
     */
    public static ConfigUrlInfo getConfigInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The null fallback tells "never saved" apart from a stored value.
        String stored = prefs.getString(KEY_CONFIG, null);
        JSONObject json = null;
        if (stored != null) {
            try {
                json = new JSONObject(stored);
            } catch (JSONException e) {
                // Text that doesn't parse counts as nothing stored. It stays stored and is parsed
                // again on each call until the next save.
                json = null;
            }
        }
        return new ConfigUrlInfo(json);
    }

    /**
     * Keeps a synced configuration object for the next getConfigInfo.
     */
    public static void save(Context context, JSONObject json) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // json must not be null. The whole stored configuration is replaced. apply writes in the
        // background, but a getConfigInfo right after in the same process already sees the new
        // value.
        prefs.edit().putString(KEY_CONFIG, json.toString()).apply();
    }
}
