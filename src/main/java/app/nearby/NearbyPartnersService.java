/*
 * Fetches partner locations around a position from the server and turns them into Participant
 * objects handed to a callback. fetchNearbyPartners builds the request with buildRequest, posts it
 * through JsonHandler, and in the listener reads the two notification texts from data.meta and
 * then each entry of data.partnerInfo. The two notification fields are instance state: each
 * response that gets as far as its meta overwrites them, and every callback, including failures,
 * reports them as they stand. Results arrive in the listener after fetchNearbyPartners has
 * returned.
 */
package app.nearby;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.global.GlobalController;
import app.model.Participant;
import app.net.json.JsonHandler;

public class NearbyPartnersService {

    public Context context;
    public SharedPreferences preferences;

    /**
     * Start empty, so a failed first call reports empty strings and a failed later call reports
     * the texts from the last response whose meta was read.
     */
    public String singleNotification = "";
    public String multipleNotification = "";

    public NearbyPartnersService(Context context) {
        this.context = context;
        this.preferences = GlobalController.getPrefs(context);
    }

    // Callback
    public interface PartnersCallback {
        /**
         * success is false when the post failed, the response was null or an expected key was
         * missing; list may then be partly filled.
         */
        void onPartners(boolean success, String singleText,
                        String multipleText,
                        ArrayList<Participant> list);
    }

    public void fetchNearbyPartners(Location location, PartnersCallback callback) {

        JsonHandler jsonHandler = new JsonHandler(context);
        // A fresh list per call, captured by the listener, which adds each parsed partner to it
        // before calling back.
        ArrayList<Participant> nearbyarraylist = new ArrayList<>();
        JSONObject jsonObject = buildRequest(location);

        jsonHandler.postJsonWithCredentials(
                jsonObject, false, false,
                new JsonHandler.ResponseListener() {

                    @Override
                    public void onResult(boolean success, final JSONObject response) {

                        // A failed post and a null response both skip parsing and go straight to
                        // the false callback below.
                        if (success && response != null) {

                            try {
                                JSONObject data = response.getJSONObject("data");

                                JSONObject meta = data.getJSONObject("meta");
                                // Set before the partner loop so every Participant built below
                                // carries this response's texts.
                                singleNotification = meta.getString("singleNotification");
                                multipleNotification = meta.getString("multipleNotification");

                                JSONArray array = data.getJSONArray("partnerInfo");

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject json = array.getJSONObject(i);

                                    // Every key read here is required: getString throws
                                    // JSONException if any is missing, which stops the loop and
                                    // reports failure with the partners built so far. The address
                                    // is the five parts joined by single spaces, so "1 Main St",
                                    // "", "Town", "ST", "00000" gives "1 Main St  Town ST 00000"
                                    // with a double space.
                                    Participant p = new Participant(
                                            json.getString("latitude"),
                                            json.getString("longitude"),
                                            json.getString("partnerName"),
                                            json.getString("partnerId"),
                                            json.getString("locationId"),
                                            json.getString("partnerType"),
                                            json.getString("addressOne") + " " +
                                                    json.getString("addressTwo") + " " +
                                                    json.getString("city") + " " +
                                                    json.getString("state") + " " +
                                                    json.getString("ZIP"),
                                            json.getString("partnerImage"),
                                            json.getString("offerTitle"),
                                            json.getString("offerCount"),
                                            json.getString("distance"),
                                            singleNotification, multipleNotification
                                    );

                                    nearbyarraylist.add(p);
                                }

                                Log.e("locationser", "nearby partners infos array with response  " + nearbyarraylist);

                                callback.onPartners(true, singleNotification, multipleNotification, nearbyarraylist);

                            } catch (JSONException e) {
                                Log.e("jsonarray", "exception after service imple " + e);
                                e.printStackTrace();
                                // The partial list and the current notification texts are still
                                // passed on, with success false.
                                callback.onPartners(false, singleNotification, multipleNotification, nearbyarraylist);
                            }
                        }
                        else{
                            callback.onPartners(false, singleNotification, multipleNotification, nearbyarraylist);
                        }
                        }
                });
    }

    public final JSONObject buildRequest(Location location) {

        JSONObject jsonObject = new JSONObject();

        try {
            // OUTER OBJECT
            jsonObject.put("action", "NearByPartners");

            // INSIDE OBJECT (locationInfo)
            JSONObject locationInfo = new JSONObject();

            // Without a location, locationInfo carries only the radius.
            if (location != null) {
                locationInfo.put("latitude", "" + location.getLatitude());
                locationInfo.put("longitude", "" + location.getLongitude());
            }

            // The radius goes as the string "5", while offset and limit below are sent as JSON
            // numbers.
            locationInfo.put("radius", "5");

            jsonObject.put("locationInfo", locationInfo);

            jsonObject.put("offset", 0);

            jsonObject.put("limit", 5000);

            // other fields
            jsonObject.put("platformCode", "04");
            jsonObject.put("programCode", "25");
            jsonObject.put("genId", GlobalController.getGenId(context));
            // Credentials come from shared preferences and default to empty strings when nothing
            // is saved.
            jsonObject.put("username", preferences.getString("username",""));
            jsonObject.put("password", preferences.getString("password", ""));
            jsonObject.put("api_version", "1.01");

        } catch (JSONException e) {
            // A failed put is only printed, and the partly built object is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
