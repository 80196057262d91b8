/*
 * Converts between addresses and coordinates by calling the Google Geocoding web service through
 * JsonHandler.loadUrl and passing the outcome to a callback the caller supplies. Forward lookups
 * send an address and yield a LatLng. Reverse lookups send a "lat,lng" string and yield a
 * formatted address. Each answer goes through a static notify method to the matching parse method,
 * which reads only the first entry of "results". Any failure is reported as false with null.
 */
package app.controllers;

import android.app.Activity;
import android.util.Log;

import app.net.json.JsonHandler;

import com.google.android.gms.maps.model.LatLng;
import com.mobile.mymercperks.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoCodingProcessor {

    public Activity activity;

    public GeoCodingProcessor(Activity activity) {
        Log.d("#locGeoCodProc","GeoCodingProcessor constructor call ");
        this.activity = activity;
    }

    /**
     * status is true only together with a non-null LatLng; every failure path passes false and
     * null.
     */
    public interface ForwardGeocodeCallback {

        abstract void onResult(Boolean status, LatLng locationObject);
    }


    /**
     * status is true only with the first result's formatted_address; every failure path passes
     * false and null.
     */
    public interface ReverseGeocodeCallback {

        abstract void onResult(Boolean status, String locationString);
    }

    public void forwardGeocode(String locationString, ForwardGeocodeCallback callback) {

        Log.d("#locGeoCodProc", "forwardGeoCodeLocation() is called with String : " + locationString);

        forwardGoogleGeocode(locationString, callback);
    }

    public final void forwardGoogleGeocode(String locationString, final ForwardGeocodeCallback callback) {

        Log.d("#locGeoCodProc", "forwardGoogleGeoCodeLocation() is called for address : " + locationString);

        JsonHandler request = new JsonHandler(activity);
        Map<String, String> params = new HashMap<>();
        params.put("address", locationString);
        // The key is read from a string resource on every call.
        params.put("key", activity.getString(R.string.geocode_key));

        request.loadUrl("https://maps.googleapis.com/maps/api/geocode/json", params, new JsonHandler.ResponseListener() {

            @Override
            public void onResult(boolean success, JSONObject responseData) {

                Log.e("#locGeoCodProc", "@@@@@@@@@@ success is @@@@@@@@ : " + success);
                Log.e("#locGeoCodProc", "@@@@@@@@@@ response is @@@@@@@@ : " + responseData);
                notifyForwardResult(GeoCodingProcessor.this, success, responseData, callback);
            }
        });
    }

    /**
     * Static bridge that the anonymous listener uses to reach the parser of the processor that
     * created it.
     */
    public static void notifyForwardResult(GeoCodingProcessor processor, boolean success, JSONObject response, final ForwardGeocodeCallback callback) {

        processor.parseForwardLocation(success, response, callback);
    }

    /**
     * Walks results[0].geometry.location one level at a time and calls back exactly once on every
     * path. It reports false with null if the request failed, the body is null, results is missing
     * or empty, or any nested object is missing.
     */
    public final void parseForwardLocation(boolean success, JSONObject response, ForwardGeocodeCallback callback) {

        Log.d("#locGeoCodProc", "parseForwardLocation() is called");

        Boolean status = false;

        LatLng firstPair = null;

        if (!success) {
            Log.e("#locGeoCodProc", "1st callback with " + status + " and " + firstPair);
            callback.onResult(status, firstPair);
            return;
        }

        if (response == null) {
            Log.e("#locGeoCodProc", "2nd callback with " + status + " and " + firstPair);
            callback.onResult(status, firstPair);
            return;
        }

        JSONArray infos = response.optJSONArray("results");
        Log.d("#locGeoCodProc","@@@@@@ infos array is @@@@@@@ : "+infos);

        if (infos == null || infos.length() == 0) {
            Log.e("#locGeoCodProc", "3rd callback with " + status + " and " + firstPair);
            callback.onResult(status, firstPair);
            return;
        }
        JSONObject info = infos.optJSONObject(0);
        Log.d("#locGeoCodProc","@@@@@@ infos is @@@@@@@ : "+info);

        if (info == null) {

            Log.e("#locGeoCodProc", "4th callback with " + status + " and " + firstPair);
            callback.onResult(status, firstPair);
        }

        else
        {
            JSONObject geometryInfo = info.optJSONObject("geometry");

            Log.d("#locGeoCodProc","@@@@@@ geometryInfo is @@@@@@@ : "+geometryInfo);

            if (geometryInfo == null) {

                Log.e("#locGeoCodProc", "5th callback with " + status + " and " + firstPair);
                callback.onResult(status, firstPair);
            }

            else
            {

                JSONObject locationInfo = geometryInfo.optJSONObject("location");

                Log.d("#locGeoCodProc","@@@@@@ locationInfo is @@@@@@@ : "+locationInfo);

                if(locationInfo == null) {

                    Log.e("#locGeoCodProc", "6th callback with " + status + " and " + firstPair);
                    callback.onResult(status,firstPair);
                }

                else
                {
                    // optDouble gives NaN for a missing or non-numeric value, and such a value
                    // still goes into the LatLng with status true.
                    Double lat = locationInfo.optDouble("lat");
                    Double lng = locationInfo.optDouble("lng");
                    firstPair = new LatLng(lat,lng);
                    Log.d("#locGeoCodProc", "7th callback for true for lat value : " + lat+ " and lng value : "+lng);
                    Log.e("ranger","location fetchedc is "+firstPair);
                    status = true;
                    callback.onResult(status,firstPair);
                }
            }
        }
    }


    /**
     * location must be non-null, because its fields are read for the log line before the request
     * is built.
     */
    public void reverseGeocode(LatLng location, ReverseGeocodeCallback callback) {
        Log.d("#locGeoCodProc","reverseGeoCodeLocation called with longitude="+location.longitude+" and latitude="+location.latitude);
        reverseGoogleGeocode(location, callback);

    }

    public final void reverseGoogleGeocode(LatLng location, final ReverseGeocodeCallback callback) {

        JsonHandler request = new JsonHandler(activity);
        // %f prints six decimals, so latitude 40.5 and longitude -73.25 give
        // "40.500000,-73.250000".
        String formatEntry = "%f,%f";
        // Locale.US keeps the decimal point, so the comma only separates the pair.
        String latlng = String.format(Locale.US, formatEntry, location.latitude, location.longitude); // Note that first coordinate is latitude but second is longitude
        Log.d("mapDrag","location string to be sent is = "+latlng);
        Map<String, String> params = new HashMap<>();
        params.put("latlng", latlng);
        params.put("key",activity.getString(R.string.geocode_key));
        Log.d("mapDrag","Map<String, String> params = "+params);

        request.loadUrl("https://maps.googleapis.com/maps/api/geocode/json", params, new JsonHandler.ResponseListener() {

            @Override
            public void onResult(boolean success, JSONObject responseData) {

                notifyReverseResult(GeoCodingProcessor.this, success,responseData, callback);
            }
        });
    }



    public static void notifyReverseResult(GeoCodingProcessor processor, boolean success, JSONObject response,final ReverseGeocodeCallback callback) {

        processor.parseReverseLocation(success, response, callback);
    }

    /**
     * Applies the same failure checks as parseForwardLocation up to the first result, but does not
     * look at geometry.
     */
    public final void parseReverseLocation(boolean success, JSONObject response, ReverseGeocodeCallback callback) {

        if (!success)
        {
            callback.onResult(false, null);
            Log.d("mapDrag","inside parseReverseLocation success ="+success);
            return;
        }

        if (response == null)
        {
            callback.onResult(false, null);
            Log.d("mapDrag","inside parseReverseLocation responseData ="+response);
            return;
        }

        JSONArray infos = response.optJSONArray("results");
        Log.d("mapDrag","inside parseReverseLocation JSONArray infos = "+infos);

        if (infos == null || infos.length() == 0) {

            callback.onResult(false, null);
            return;
        }

        JSONObject info = infos.optJSONObject(0);

        if (info == null) {

            callback.onResult(false, null);
            return;
        }

        // optString gives an empty string when formatted_address is absent, and that result is
        // still reported as true.
        String address = info.optString("formatted_address");
        Log.e("#locGeoCodProc","last address"+address);
        callback.onResult(true,address);
    }

}
