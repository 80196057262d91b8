/*
 * Asks the server which of a set of nearby partner locations pass a filter, and hands the
 * resulting location ids back through a callback. fetchFilteredLocations turns the Participant
 * list and the current position into a request with buildRequest, posts it through JsonHandler,
 * and in the response listener reads data.filteredLocationList into a list of strings. The
 * callback runs from the listener, so results arrive after fetchFilteredLocations has returned.
 * Login values come from the shared preferences fetched once in the constructor.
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

public class NearbyLocationFilter {

    public Context context;
    /**
     * Fixed at construction and read by each buildRequest for the saved username and password.
     */
    public SharedPreferences preferences ;

    public NearbyLocationFilter(Context context) {
        this.context = context;
        this.preferences = GlobalController.getPrefs(context);
    }

    public interface FilterCallback {
        /**
         * success is true only when the response parsed fully; on false, locationIds holds
         * whatever ids were added before the failure, possibly none.
         */
        void onFiltered(boolean success, ArrayList<String> locationIds);
    }

    public void fetchFilteredLocations(
            Location location,
            ArrayList<Participant> nearbylocationarray,
            FilterCallback callback
    ){
        JsonHandler jsonHandler = new JsonHandler(context);
        Log.e("arraylist", "fetched nearbyarrayfrombback "+nearbylocationarray);
        JSONObject jsonObject = buildRequest(nearbylocationarray,location);
        // A new list per call, captured by the listener; both callback outcomes receive this same
        // instance.
        final ArrayList<String> filteredlocations = new ArrayList<>();

        jsonHandler.postJsonWithCredentials(
                jsonObject,
                false,
                false, new JsonHandler.ResponseListener() {
                    @Override
                    public void onResult(boolean success, JSONObject response) {
                        Log.e("filtered","response service "+response );

                        try {
                            // A missing data object or filteredLocationList key throws
                            // JSONException and ends in the false callback below.
                            JSONObject dataObject = response.getJSONObject("data");
                            JSONArray responsearrayjsonarray = dataObject.getJSONArray("filteredLocationList");
                            Log.e("arraylistfetch","response of filtered parteners "+response);
                            Log.e("arraylistfetch","response of filtered array "+responsearrayjsonarray);

                            // adds each location id of the filtered response list to filteredlocations

                            for (int j = 0; j < responsearrayjsonarray.length(); j++) {
                                // getString also turns numeric entries into text, so ids come back
                                // as strings even though they were sent as integers.
                                String location = responsearrayjsonarray.getString(j);
                                filteredlocations.add(location);
                                Log.e("arraylistfetch" , "locationlist "+filteredlocations);
                            }

                            callback.onFiltered(true, filteredlocations);

                        } catch (JSONException e) {
                            // Ids already collected before the bad entry are still passed on,
                            // together with success false.
                            callback.onFiltered(false, filteredlocations);
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    // buildRequest() collects the location ids of the nearby partners into "locationIdList"
    // and adds the current latitude and longitude when a location is known

    public final JSONObject buildRequest(ArrayList<Participant> nearbylocationarray, Location location){

        ArrayList<Integer> nearbylocationid = new ArrayList<>();
        Log.e("arraylist", "fetched nearbyarray "+nearbylocationarray);

        for (Participant l : nearbylocationarray) {
            // Ids are sent as integers: a non-numeric id makes Integer.parseInt throw
            // NumberFormatException out of buildRequest, and an empty list gives an empty
            // locationIdList.
            nearbylocationid.add(Integer.parseInt(l.getLocationId()));
        }

        Log.e("arraylist", "fetched nearbylocationid "+nearbylocationid);

        JSONObject jsonObject = new JSONObject();
        JSONArray arr = new JSONArray(nearbylocationid);

        try {
            jsonObject.put("action", "partner_notification_log");

            jsonObject.put("platformCode", "04");
            jsonObject.put("programCode", "25");
            jsonObject.put("genId", GlobalController.getGenId(context));
            jsonObject.put("username", preferences.getString("username",""));
            jsonObject.put("password", preferences.getString("password", ""));
            jsonObject.put("api_version", "1.01");
            if (location != null) {
                // Coordinates are sent as strings, so a latitude of 40.5 goes out as "40.5".
                jsonObject.put("latitude",""+ location.getLatitude());
                jsonObject.put("longitude",""+ location.getLongitude());
            }

            jsonObject.put("locationIdList",arr);

        } catch (JSONException exc) {
            // A failed put is only printed; the object is returned with whichever keys were added
            // before it.
            exc.printStackTrace();
        }

        return jsonObject;
    }

}
