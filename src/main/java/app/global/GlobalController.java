/*
 * Keeps app-wide state in static fields that every caller in the process shares: app labels,
 * session and auth values, coordinates, flags and paging settings. The bank id and gen id are
 * cached in memory and loaded lazily from the private "MyAccount" SharedPreferences the first time
 * a Context is passed in. Latitude and longitude go through logging getters and setters, and
 * fetchLocation packs them with the search radius into a LocationModel. One DataManager is created
 * on the first getDataManager call and reused after that.
 */
package app.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mobile.bnperks.models.standardModel.LocationModel;

import java.util.Calendar;

import common.DataManager;

public class GlobalController {
    public static String appTitle = "ExampleRewards™";
    public static String appVersion = "2.48";
    public static String appName = "ExampleRewards™";
    public static String city;
    public static String state;
    public static String sessionId;

    public static String phoneNumber = " 000000000000";

    /**
     * Created by getDataManager on first use and then reused.
     */
    public static DataManager dataManager;
    public static boolean debugMode = false;
    public static boolean isElite = false;

    public static String authToken;
    /**
     * The preferences file name used by getBankId, getGenId and getPrefs.
     */
    public static String prefsName = "MyAccount";

    public static String genId;
    public static String deviceId;
    public static double latitude;
    public static double longitude;
    public static boolean locationServiceActive;
    public static boolean networkAvailable;
    public static boolean locationEnabled = false;
    public static boolean permissionGranted = false;
    public static int pageSize = 50;  // Number of elements expected
    public static int locationRadius = 15; //Number of radius to fetch store near location
    /**
     * Starts as "", which getBankId treats as not loaded yet.
     */
    public static String bankId = "";

    public static String accountNumber;

    /**
     * Latitude and longitude are 0.0 until the setters run, because double fields default to zero;
     * the empty strings and true are passed as they are.
     */
    public static LocationModel fetchLocation(){
        Log.d("#locGlobalCntrlr", "GlobalController.fetchLocation");

        LocationModel locationModel = new LocationModel(
                getLatitude(),
                getLongitude(),
                "",
                "",
                locationRadius,
                true
        );
        return locationModel;
    }

    public static void setBankId(final String id){
        GlobalController.bankId = id;
    }
    /**
     * bankId starts as "" and setBankId stores whatever is given; preferences are read while
     * bankId is null or empty.
     */
    public static String getBankId(final Context context) {
        if(bankId != null && !bankId.isEmpty()) {
            return bankId;
        }
        SharedPreferences prefs = context.getSharedPreferences(GlobalController.prefsName, context.MODE_PRIVATE);
        // When the key is absent, bankId stays as it was, so a fresh install returns "". The
        // preferences are only read here, never written.
        if (prefs.contains("bankId")) {
            bankId = prefs.getString("bankId", "");
        }
        return bankId;
    }

    public static String getCity(){
        return GlobalController.city;
    }

    public static void setCity(String city){

    }

    /** Keeps the state of the search location the member chose. */
    public static void resetState(String state){
        GlobalController.state = state;
    }

    public static String getSessionId(){
        return GlobalController.sessionId;
    }

    /**
     * Calendar.getInstance uses the device's default time zone and locale.
     */
    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        return year;
    }

    /**
     * Calling this can load genId from preferences as a side effect, through getGenId.
     */
    public static Boolean hasGenId(final Context context) {
        String generateId = getGenId(context);
        if(generateId != null && !generateId.equals("")) {
            return true;
        }
        return false;
    }

    public static void setGenId(final String genId) {
        GlobalController.genId = genId;
    }

    /**
     * Unlike getBankId, any non-null cached value is returned, even "". Preferences are read again
     * on later calls only while genId is still null, for example when the key was missing.
     */
    public static String getGenId(final Context context) {
        if(genId != null){
            return genId;
        }
        SharedPreferences prefs = context.getSharedPreferences(GlobalController.prefsName, context.MODE_PRIVATE);
        if (prefs.contains("genId")) {
            genId = prefs.getString("genId", "");
        }
        return genId;
    }

    /**
     * Only the Context from the first call is used; later contexts are ignored once the instance
     * exists.
     */
    public static DataManager getDataManager(final Context context) {
        if (dataManager == null) {
            dataManager = new DataManager(context);
        }
        return dataManager;
    }

    public static boolean hasCity(){
        final String city = GlobalController.getCity();
        if(city != null && !city.equals("")) {
            return true;
        }
        return false;
    }

    public static double getLatitude(){
        Log.d("#locGlobalCntrlr","getLatitude() is called and returning : "+ GlobalController.latitude);
        return GlobalController.latitude;
    }

    public static void setLatitude(double latitude){
            Log.d("#locGlobalCntrlr","setLatitude() is called for latitude : "+ latitude);
        GlobalController.latitude = latitude;
    }


    public static double getLongitude(){
        Log.d("#locGlobalCntrlr","getLongitude() is called and returning : "+ GlobalController.longitude);
            return GlobalController.longitude;
    }

    public static void setLongitude(double longitude){
        Log.d("#locGlobalCntrlr","setLongitude() is called for logitude : "+ longitude);
        GlobalController.longitude = longitude;
    }

    /**
     * Whenever the key exists, this reloads genId from preferences and overwrites the cached
     * value, even one already set.
     */
    public static SharedPreferences getPrefs(final Context context) {
        if(context == null){
            return null;
        }

        SharedPreferences prefs = context.getSharedPreferences(GlobalController.prefsName, context.MODE_PRIVATE);
        if (prefs.contains("genId")) {
            genId = prefs.getString("genId", "");
        }
        return prefs;
    }
}
