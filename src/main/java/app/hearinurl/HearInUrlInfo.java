package app.hearinurl;

import org.json.JSONObject;

/**
 * The two pages of the hearing partner: the page shown inside its screen (defaultUrl) and the
 * sign-up page opened from "get started" (hearInUrl).
 */
public class HearInUrlInfo {

    public String defaultUrl;

    public String hearInUrl;

    /**
     * Reads the "hearInUrlInfo" object of the URL configuration; null or missing keys give "".
     */
    public HearInUrlInfo(JSONObject json) {
        // A missing configuration object still yields two empty URLs instead of a null pointer.
        if (json == null) {
            json = new JSONObject();
        }
        defaultUrl = json.optString("defaultUrl", "");
        hearInUrl = json.optString("hearInUrl", "");
    }
}
