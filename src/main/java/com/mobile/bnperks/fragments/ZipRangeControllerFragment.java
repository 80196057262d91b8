/*
 * Lets the user pick a search location and a radius using a map with a centre crosshair, a text
 * field that shows or takes an address or ZIP, seven radius buttons and a Done button. Views are
 * built only once the map has loaded asynchronously (onCreateView → initializeMapFragment →
 * onMapReady → setupScreen → initViews), so most view fields stay null until then. When a touch on
 * the map ends, the camera centre is reverse geocoded into the text field. Pressing Done on the
 * keyboard forward geocodes the typed text and moves the camera there. Device location comes
 * through the GPS controller and the host activity's callbacks, and the Done button writes the
 * radius and camera centre into GlobalController before popping the back stack.
 */
package com.mobile.bnperks.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.global.GlobalController;
import app.controllers.GeoCodingProcessor;
import app.controllers.RootLayoutHelper;
import app.common.core.listeners.FragmentActionListener;
import com.perks.core.listeners.GpsSettingsProvider;
import com.perks.core.listeners.LocationServiceCallback;
import app.core.main.listeners.ResultCallback;
import app.core.main.listeners.SearchFragmentListener;
import app.core.main.location.LocationFetcher;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import app.core.main.validation.FieldValidator;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.mobile.bnperks.GPSHandler.GPSControllerDetailed;
import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.layout.LoaderImageView;
import com.mobile.bnperks.layout.TouchableFrameLayout;
import com.mobile.bnperks.models.standardModel.LocationModel;
import com.mobile.mymercperks.R;

public class ZipRangeControllerFragment extends BaseFragment implements SearchFragmentListener, GPSControllerDetailed.LocationUpdateListener {
    /**
     * Static, so every instance shares it; when it is set, the next onResume clears it and
     * requests the device location again.
     */
    public static boolean gpsPending;
    public FieldValidator dataHelper;
    public TextView radiusText;
    public EditText zipField;
    public ResultCallback resultCallback;
    public JsonHandler helper;
    public Button doneButton;
    public Button[] rangeButtons;
    /**
     * Starts from GlobalController.locationRadius and is written back there only when the Done
     * button is pressed; radius taps change only this field.
     */
    public int selectedRange;
    /**
     * Index into rangeButtons for selectedRange, with positions ordered 1, 5, 10, 15, 25, 50, 100.
     */
    public int selectedIndex;
    public LoaderImageView crosshair;
    public PlaceSearchTask pendingLookupTask;
    public LocationLookupTask locationTask;
    public RelativeLayout currentLocationButton;
    /**
     * Set by KeyboardLayoutListener when the visible window frame shrinks enough to look like a
     * soft keyboard.
     */
    public Boolean keyboardVisible;
    public View rootParentView;
    public View rootView;
    public FragmentManager fragmentManager;
    public FragmentActionListener fragmentActionListener = null;
    public LocationServiceCallback activityCallbacks;
    public GoogleMap googleMap;
    public TouchableMapFragment mapFragment;
    public Location currentLocation;
    public LocationModel locationModel;
    public KeyboardLayoutListener keyboardLayoutListener;
    public GeoCodingProcessor geocoder;
    public RelativeLayout clearTextButton;
    public GPSControllerDetailed gpsController;
    public GPSControllerDetailed.PermissionResponseListener permissionListener;

    /**
     * Text the user committed in the zip field; cleared whenever a reverse geocode starts, and
     * restored into the field by initViews while still set.
     */
    public String searchText;


    public ZipRangeControllerFragment() {
        Log.d("zipRangeController", "ZipRangeControllerFragment: empty constructor called");
        // A radius that matches no button keeps its value here while rangeToIndex maps it to index
        // 0; for example, 30 gives selectedRange 30 and selectedIndex 0.
        this.selectedRange = GlobalController.locationRadius;
        this.selectedIndex = rangeToIndex(selectedRange);
        this.locationModel = new LocationModel();
        this.keyboardVisible = false;
    }

    public final void initGeocoder() {
        Log.d("zipRangeController", "Getgeoprocessor: invoked");
        // Needs an attached activity, so it is called from onCreateView rather than from the
        // constructor.
        geocoder = new GeoCodingProcessor(getActivity());
    }


    /**
     * Restyles a button that is losing the selection with a drawable background and theme-coloured
     * text; setBackgroundDrawable is used below API 16 because setBackground exists only from API
     * 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final Boolean setRangeButtonHighlight(int index) {
        if (Build.VERSION.SDK_INT < 16) {
            rangeButtons[index].setBackgroundDrawable(getResources().getDrawable(R.drawable.segment_button_pressed));
        } else {
            rangeButtons[index].setBackground(getResources().getDrawable(R.drawable.segment_button_normal));
        }
        rangeButtons[index].setTextColor(getResources().getColor(R.color.theme_color));
        return true;
    }

    /**
     * Both the keyboard Done action and the Done button stop early when this is false, that is,
     * when FieldValidator reports the zip field empty.
     */
    public final Boolean isZipValid() {
        if (!dataHelper.isNotEmpty(zipField)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called from onMapReady; initViews must run first because it assigns rootParentView, zipField
     * and crosshair, which RootLayoutHelper and showMapForLocation then use.
     */
    public final void setupScreen() {
        helper = new JsonHandler(getActivity());

        initViews();

        new RootLayoutHelper(getActivity(), rootParentView);

        showMapForLocation();
    }

    /**
     * Cancelling an AsyncTask means its onPostExecute is not run, so a stale lookup cannot apply
     * its result later; null tasks are skipped.
     */
    public final void cancelPendingTasks() {

        if (pendingLookupTask != null) {

            pendingLookupTask.cancel(true);
        }

        if (locationTask != null) {

            locationTask.cancel(true);
        }

    }

    /**
     * Centres the map on currentLocation and reverse geocodes it, then cancels outstanding
     * JsonHandler requests.
     */
    @Override
    public void onLocationFetched() {
        updateLocationInfo();
        helper.cancelRequests();
    }

    /**
     * After popping this fragment, clears IndexMenuController's current menu id and pending
     * fragment.
     */
    public final void popBackStackAndReset(boolean resetIconState) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;

    }


    /**
     * Looks up every view, wires the listeners, highlights the stored radius and restores any
     * committed search text.
     */
    public final void initViews() {

        onBeforeViewInit();
        Log.d("city", "city name is " + GlobalController.getSessionId());



        // Range Selection Buttons

        radiusText = (TextView) rootView.findViewById(R.id.radius);


        // Array positions must match rangeToIndex and selectRangeForValue: index 0 is the 1
        // button, up to index 6 for the 100 button.
        rangeButtons = new Button[7];
        rangeButtons[0] = (Button) rootView.findViewById(R.id.rangeButton1);
        rangeButtons[1] = (Button) rootView.findViewById(R.id.rangeButton5);
        rangeButtons[2] = (Button) rootView.findViewById(R.id.rangeButton10);
        rangeButtons[3] = (Button) rootView.findViewById(R.id.rangeButton15);
        rangeButtons[4] = (Button) rootView.findViewById(R.id.rangeButton25);
        rangeButtons[5] = (Button) rootView.findViewById(R.id.rangeButton50);
        rangeButtons[6] = (Button) rootView.findViewById(R.id.rangeButton100);

        // Each listener stores its own index, so a click knows which button was pressed without
        // comparing views.
        for (int x = 0; x <= 6; x++)
            rangeButtons[x].setOnClickListener(new RangeButtonClickListener(x));


        // Highlighting selected range button
        applyRangeSelection(selectedIndex);

        // Current Location button
        currentLocationButton = (RelativeLayout) rootView.findViewById(R.id.currentLocationAction);
        currentLocationButton.setOnClickListener(new CurrentLocationClickListener());

        // Zip field
        zipField = (EditText) rootView.findViewById(R.id.ZIPField);
        zipField.setOnEditorActionListener(new ZipEditorActionListener());
        zipField.addTextChangedListener(new ZipTextWatcher());

        // Done button
        doneButton = (Button) rootView.findViewById(R.id.done);
        doneButton.setOnClickListener(new DoneClickListener());

        dataHelper = new FieldValidator(getActivity());

        //Root Layout ViewtreeObserver
        rootParentView = rootView.findViewById(R.id.rootParentZip);

        keyboardLayoutListener = new KeyboardLayoutListener();
        // Also re-added in onStart and removed in onStop; this first registration covers the
        // layouts that follow the map becoming ready.
        rootParentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        crosshair = (LoaderImageView) rootView.findViewById(R.id.crosshair);


        clearTextButton = (RelativeLayout) rootView.findViewById(R.id.clear_text_button);
        clearTextButton.setOnClickListener(new ClearTextClickListener());

        // Highlights the button that matches the global radius; nothing is highlighted here when
        // that radius is not one of the seven values.
        selectRangeForValue(GlobalController.locationRadius);
        if (searchText != null)
            zipField.setText(searchText);


    }

    public final void onBeforeViewInit() {

    }

    /**
     * Passes GlobalController's stored location to resultCallback; with a null callback this does
     * nothing.
     */
    public final void deliverResult() {

        if (resultCallback == null) {

            return;
        }

        resultCallback.onResult(GlobalController.fetchLocation());
    }

    /**
     * Any running lookup is cancelled first, so only one LocationLookupTask is active. The
     * progress dialog shown here is dismissed in onPostExecute, and while it is up
     * KeyboardLayoutListener ignores layout changes.
     */
    public final void fetchLocationInBackground(Boolean fetchFlag) {

        cancelPendingTasks();

        AppUtils.showProgressDialog(getActivity(), "Fetching location.");

        locationTask = new LocationLookupTask();
        locationTask.execute(fetchFlag);
    }

    /**
     * Creates the controller only when absent, so repeated calls reuse one instance.
     */
    public final void ensureGpsController() {
        Log.d("#ranger", "generateGPSInstance() called");
        if (gpsController == null)
            gpsController = new GPSControllerDetailed(getActivity(), this);
    }

    /**
     * Returns the index of the button the given range corresponds to.
     *
     * @param range The range which index is requested.
     * @return The index of the button the given range corresponds to.
     */
    public int rangeToIndex(int range) {
        // Maps a radius to its button position, for example 25 → 4; any other value falls through
        // to 0.
        switch (range) {
            case 1:
                return 0;
            case 5:
                return 1;
            case 10:
                return 2;
            case 15:
                return 3;
            case 25:
                return 4;
            case 50:
                return 5;
            case 100:
                return 6;
        }
        return 0;
    }

    /**
     * Button labels must be plain integers or Integer.parseInt throws NumberFormatException; for
     * example, the label "15" at index 3 gives 15.
     */
    public final int parseRangeButtonText(int rangeButtonIndex) {
        return Integer.parseInt(rangeButtons[rangeButtonIndex].getText().toString());
    }

    public final void startLocationLookup(Boolean forceLocationLookup) {

        // Coordinates of exactly 0.0 on both axes count as no stored location. For example, 0.0,
        // 12.5 is still used, while 0.0, 0.0 or a forced lookup goes to the device GPS.
        if (!forceLocationLookup && (GlobalController.getLatitude() != 0.0 || GlobalController.getLongitude() != 0.0)) {
            // Use stored location
            fetchLocationInBackground(false);

        } else {


            ensureGpsController();
            requestDeviceLocation();
        }
    }

    /**
     * Hides the soft keyboard; no dialog is touched here.
     */
    public final void hideLoadingDialog() {


        AppUtils.hideKeyboard(getActivity());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1, RESULT_OK requests the device location again, and RESULT_CANCELED
        // sets the controller's locationDenied flag to false.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        requestDeviceLocation();
                        Log.e("#ranger", "result ok");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.d("#ranger", "resultCode for GPS -ve" + resultCode);
                        gpsController.locationDenied = false;
                        Log.d("#ranger", "denied");
                        break;
                    default:
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.d("zipRangeController", "onAttach: invoked");

        // The host activity must implement FragmentActionListener and also
        // LocationServiceCallback, because the second cast is unchecked; otherwise a
        // ClassCastException is thrown.
        if (context instanceof FragmentActionListener) {
            fragmentActionListener = (FragmentActionListener) context;
            activityCallbacks=(LocationServiceCallback)context;
        } else {
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");

        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only the inflated layout exists after this; the remaining views are looked up later in
        // initViews.
        rootView = inflater.inflate(R.layout.filter_controller, container, false);

        new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.rootParentZip));

        Log.d("zipRangeController", "onCreateView: invoked");

        initializeMapFragment();
        initGeocoder();
        // Created eagerly here, so ensureGpsController normally finds an existing instance.
        gpsController = new GPSControllerDetailed(getActivity(), this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppUtils.dismissProgressDialog();
        // gpsController is created in onCreateView, so it is set by the time the view is
        // destroyed.
        gpsController.stopListening();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("#local", "permissionResponseListener(ZipRange) is calling onRequestPermissionResult of Service ");
        // Permission results reach the GPS controller only after it registers through
        // setPermissionListener; before that they are dropped.
        if (permissionListener == null)
            return;
        permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFilterClear() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reconnects the activity's Google API client, when one exists, each time the fragment
        // resumes.
        if(activityCallbacks.getGoogleApiClient()!=null)
            activityCallbacks.getGoogleApiClient().connect();
        activityCallbacks.onFragmentResumed();
        // A pending GPS request takes priority; otherwise a crosshair still animating from an
        // earlier lookup is stopped.
        if(gpsPending) {
            gpsPending=false;
            requestDeviceLocation();
        }else if(crosshair!=null){ if(crosshair.getAnimation()!=null) crosshair.stopAnimation(); }

    }

    @Override
    public void onStart() {
        super.onStart();
        // rootParentView is null until the map has been ready once; in that case initViews makes
        // the first registration.
        if (rootParentView != null)
            rootParentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Before API 16 only the deprecated removal method exists. rootParentView stays null
        // until initViews runs after the map is ready.
        if (rootParentView == null)
            return;
        if (Build.VERSION.SDK_INT >= 16)
            rootParentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        else
            rootParentView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
    }

    // Interface Implementations
    @Override
    public void onDataReset() {

    }


    @Override
    public void onSearchReset() {

    }


    /**
     * Copies only zip and city into the fragment's own model, passes the state to
     * GlobalController, and shows the zip in the field.
     */
    public Boolean applyLocationModel(LocationModel model) {

        this.locationModel.setZip(model.getZip());
        this.locationModel.setCity(model.getCity());

        GlobalController.resetState(model.getState());
        Log.d("city","city = "+model.getCity());
        Log.d("cityset","city name set to "+model.getCity());
        AppUtils.setEditTextSafe(zipField, model.getZip());

        return true;
    }

    //Range Selection
    public final void selectRangeForValue(int value) {
        // Values other than the seven button radii select nothing.
        switch (value) {
            case 1:
                applyRangeSelection(0);
                break;

            case 5:
                applyRangeSelection(1);
                break;
            case 10:
                applyRangeSelection(2);
                break;
            case 15:
                applyRangeSelection(3);
                break;
            case 25:
                applyRangeSelection(4);
                break;
            case 50:
                applyRangeSelection(5);
                break;
            case 100:
                applyRangeSelection(6);
                break;
        }
    }

    /**
     * The radius text shows selectedRange, not a value derived from id, so callers must set
     * selectedRange first. The id must be 0 to 6, and the previously selected button is not
     * restyled here.
     */
    public final Boolean applyRangeSelection(int id) {
        rangeButtons[id].setTextColor(getResources().getColor(R.color.theme_text_color_white));
        rangeButtons[id].setBackgroundColor(getResources().getColor(R.color.theme_color));
        radiusText.setText(Integer.toString(selectedRange));
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Navigation is left to the host; the progress dialog is dismissed and pending JSON
        // requests are cancelled.
        fragmentActionListener.navigateBack();
        AppUtils.dismissProgressDialog();
        // helper is made with the views, once the map is ready.
        if (helper != null)
            helper.cancelRequests();
        return true;
    }


//location related methods


    public void updateLocationInfo() {

        // Does nothing when currentLocation is null; otherwise reverse geocodes the point into the
        // zip field and moves the camera there.
        LatLng location = null;
        Log.d("zipRangeController", "setlocationinfo: invoked");
        if (currentLocation != null)
        {
            Log.d("zipRangeController", "setlocationinfo: currentlocation!=null & currentlocation is=>" + currentLocation);
            location = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
        }

        if (location != null){
            Log.d("zipRangeController", "setlocationinfo: locationInfos!=null");
            searchAddressForLocation(location);
            showLocationOnMap(location);

        }

    }

    /**
     * A non-null location is also stored in GlobalController, where startLocationLookup and
     * showMapForLocation later read it.
     */
    public void setCurrentLocation(Location location) {
        currentLocation = location;
        Log.e("#ranger","zipfrag is setr with loc" + currentLocation);
        if(currentLocation!=null) {
            GlobalController.setLatitude(currentLocation.getLatitude());
            GlobalController.setLongitude(currentLocation.getLongitude());

        }

        updateLocationInfo();
    }

    public final void initializeMapFragment() {
        Log.d("zipRangeController", "initializeFragment: invoked");
        fragmentManager = getFragmentManager();
        // Any map fragment already in the container is discarded and replaced by a new
        // TouchableMapFragment, so each onCreateView gets a fresh map.
        mapFragment = (TouchableMapFragment) fragmentManager.findFragmentById(R.id.mapZipSearch);

        if(mapFragment != null) {
            mapFragment = null;
        }

        mapFragment = new TouchableMapFragment();

            Log.d("#ranger"," touchableInitialized ");
           fragmentManager.beginTransaction().replace(R.id.mapZipSearch, mapFragment).commit();




        Log.d("#ranger"," touchableSet ");
        String prob=mapFragment==null?"nullTouchable":"nonnullTouchable";
        Log.d("#ranger",prob);





        // All view setup waits for this callback; the interaction listener is attached first, so
        // the end of each touch on the map leads to a reverse geocode of the new centre.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {


                    Log.d("zipRangeController", "onMapReady: invoked");
                    mapFragment.setInteractionListener(new MapInteractionListener());
                    ZipRangeControllerFragment.this.googleMap = googleMap;
                    setupScreen();



            }
        });

    }

    public final void searchAddressForZip(String addressZip) {
        Log.d("#ranger", "searchAndShowAddress() is called");
        // The crosshair animates for the whole forward geocode and stops on success and failure
        // alike; on failure the camera stays where it is.
        crosshair.startAnimation();
        Log.d("#ranger", "crosshair animation has started");
        geocoder.forwardGeocode(addressZip, new GeoCodingProcessor.ForwardGeocodeCallback() {
            @Override
            public void onResult(Boolean success, LatLng latlng) {
                Log.d("#ranger", "geoCodingProcessor.forwardGeoCodeLocation has " + success + " response" + latlng);
                crosshair.stopAnimation();
                Log.e("#ranger", "crosshair animation has stopped");
                if (!success) {
                    Log.e("#ranger", "geoCodingProcessor.forwardGeoCodeLocation has " + success + " response so returning");
                    return;
                }
                Log.d("#ranger", "latitude value : " + latlng.latitude + " and longitude value : " + latlng.longitude);
                showLocationOnMap(latlng);
            }
        });
    }

    //map moving
    public final void searchAddressForLocation(LatLng location) {
        // Clearing searchText marks the text about to be written as coming from the map rather
        // than from the user's typing.
        searchText = null;
        Log.d("zipRangeController", "searchAndShowLocation: invoked");
        crosshair.startAnimation();
        Log.d("zipRangeController", "crosshairAnimation started, searchText = " + searchText);
        geocoder.reverseGeocode(location, new GeoCodingProcessor.ReverseGeocodeCallback() {
            @Override
            public void onResult(Boolean success, String address) {
                crosshair.stopAnimation();
                Log.d("zipRangeController", "crosshairAnimation stopped, searchText = " + searchText);
                if (!success) {
                    Log.d("zipRangeController", "success = " + success);
                    return;
                }
                // A successful lookup with no address empties the field instead of leaving stale
                // text.
                if (address==null){
                    Log.d("zipRangeController", "address = " + address);
                    address = "";
                }

                Log.d("zipRangeController", "address = " + address);
                zipField.setText(address);
            }
        });
    }

    public final void searchCurrentLocation() {
        // The camera centre, which the crosshair marks, is the point looked up.
        searchAddressForLocation(googleMap.getCameraPosition().target);
    }


    public final void showLocationOnMap(LatLng loc) {
        Log.e("#ranger", "showLocationOnMap() is called");
        // Jumps without animation to a fixed zoom of 17, whatever the current zoom is.
        CameraUpdate updateValue = CameraUpdateFactory.newLatLngZoom(loc, 17);
        googleMap.moveCamera(updateValue);
        Log.e("#ranger", "location shown" + updateValue);
    }

    public final void requestDeviceLocation() {
        Log.d("zipRangeController", "GPSLocationAction: invoked");
        // This animation is stopped in getSettingsMessage, or by onResume when no GPS request is
        // pending.
        crosshair.startAnimation();
        // The provider only relays the activity's API client, location availability and location
        // request; the GPS controller decides when to use them.
        gpsController.requestLocationSettings(new GpsSettingsProvider() {
            @Override
            public GoogleApiClient getGoogleApiClient() {

                Log.d("zipRangeController", "googleclient: invoked");
                return activityCallbacks.getGoogleApiClient();
            }

            @Override
            public boolean isLocationAvailable() {

                Log.d("zipRangeController", "locationchange: invoked");
                return activityCallbacks.isLocationAvailable();
            }

            @Override
            public String getSettingsMessage() {
                crosshair.stopAnimation();
                return "Please turn on your Location Services to get nearby restaurants.";
            }

            @Override
            public LocationRequest getLocationRequest() {
                Log.d("zipRangeController", "locationrequests: invoked");
                return activityCallbacks.getLocationRequest();
            }
        }, getActivity());

    }

    public final void showMapForLocation() {

        LatLng currentLatLng = new LatLng(GlobalController.getLatitude(), GlobalController.getLongitude());
        zipField.setText(" ");
        // Reverse geocoding runs only when there is no committed search text, so typed text is not
        // replaced by a looked-up address.
        if (searchText == null) {
            Log.d("showMapLocation", "showMapLocation: Search text is null & user location is :- Lat & Long=> " + currentLatLng.latitude + " , " + currentLatLng.longitude);
            searchAddressForLocation(currentLatLng);
        }
        showLocationOnMap(currentLatLng);
    }
    // Listeners

    @Override
    public void setPermissionListener(GPSControllerDetailed.PermissionResponseListener permissionListener) {
        this.permissionListener = permissionListener;
    }


    public class PlaceSearchTask extends AsyncTask<String, Void, LocationModel> {

        @Override
        public LocationModel doInBackground(String... params) {
            return null;
        }
    }

    public class LocationLookupTask extends AsyncTask<Boolean, Void, LocationModel> {


        public LocationLookupTask() {
        }

        @Override
        public LocationModel doInBackground(Boolean... params) {
        // Carries the forceLocationLookup value from startLocationLookup, which is false for a
        // fetch based on stored coordinates.
        Boolean isFetchCurrentLocationPressed = params[0];

            Log.d("check","value came for isFetchCurrentLocationPressed is "+isFetchCurrentLocationPressed);

            return (new LocationFetcher(getActivity().getApplicationContext())).fetch(isFetchCurrentLocationPressed);

        }

        @Override
        public void onPostExecute(LocationModel model) {

            // Runs on the main thread, so it can update zipField directly.
            ZipRangeControllerFragment.this.applyLocationModel(model);
            AppUtils.dismissProgressDialog();


        }
    }

    public class ZipTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The clear button shows only while the field has text; clearing through
            // ClearTextClickListener hides it again here.
            if (zipField.getText().toString().equals("")) {
                clearTextButton.setVisibility(View.INVISIBLE);
            } else {
                clearTextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public class ZipEditorActionListener implements TextView.OnEditorActionListener {


        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
            // The validity check runs for every editor action, not only Done.
            if (!isZipValid()) {

                return false;
            }

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                keyboardVisible = false;
                searchText = (zipField.getText().toString());
                searchAddressForZip(searchText);
                Log.d("#ranger", "onEditorAction");
            }

            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still happens.
            return false;
        }
    }

    public class CurrentLocationClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {

            // Goes straight to the device location, skipping the stored-coordinate check in
            // startLocationLookup.
            requestDeviceLocation();

        }
    }

    public class RangeButtonClickListener implements View.OnClickListener {

        public int rangeButtonIndex;

        public RangeButtonClickListener(int rangeButtonIndex) {
            this.rangeButtonIndex = rangeButtonIndex;
        }


        @Override
        public void onClick(View v) {

            Log.d("check", "selected range Button " + rangeButtonIndex);

            // Restyles the outgoing button before the index moves. The new radius is then read
            // from the pressed button's label, so selectedRange is current when
            // applyRangeSelection writes the radius text.
            setRangeButtonHighlight(selectedIndex);

            selectedIndex = rangeButtonIndex;
            selectedRange = parseRangeButtonText(selectedIndex);
            applyRangeSelection(selectedIndex);

        }
    }

    public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Layout changes while a progress dialog is showing are not treated as keyboard events.
         */
        public final Boolean ignoreOtherScreenChanges() {
            Log.d("#ranger", "ignoreOtherScreenChanges() is called");
            if (AppUtils.isProgressDialogShowing()) {
                Log.d("#ranger", "progress dialog is visible so returning true");
                return true;
            } else {
                Log.d("#ranger", "progress dialog is not visible so returning false");
                return false;
            }
        }

        @Override
        public void onGlobalLayout() {
            Log.e("#ranger", "onGlobalLayout() is  invoked...");
            Log.e("#ranger", "isKayboardVisible is : " + keyboardVisible);
            if (ignoreOtherScreenChanges()) {
                Log.e("#ranger", "not executing further");
                return;
            }

            Rect r = new Rect();
            rootParentView.getWindowVisibleDisplayFrame(r);

            int heightFrame = rootParentView.getRootView().getHeight();
            Log.d("#ranger", "window height is : " + heightFrame);
            Log.d("#ranger", "r.bottom is :  " + r.bottom);
            Log.d("#ranger", "r.top is :  " + r.top);
            int sizeDifference = (r.bottom - r.top);
            Log.d("#ranger", "(r.bottom - r.top) is :  " + sizeDifference);
            // Height lost to the keyboard. For example, a 1920 root with a visible frame from top
            // 75 to bottom 1120 gives 1045, so the difference is 875, above 1920/6 = 320 and above
            // 100. An unobstructed frame from 75 to 1920 gives a difference of 75, below both
            // limits.
            int heightDiff = heightFrame - sizeDifference;
            Log.d("#ranger", "heightDifference is : " + heightDiff);
            // Each layout pass after a keyboard was seen saves the field text into searchText and
            // clears the flag. The check below sets the flag again if the keyboard is still up, so
            // the latest text is saved by the time it closes.
            if (keyboardVisible) {
                Log.d("#ranger", "keyboard hidden action");
                keyboardVisible = false;
                searchText = zipField.getText().toString();
            }
            heightDiff = Math.abs(heightDiff);
            if (heightDiff > heightFrame / 6 && heightDiff > 100) {
                keyboardVisible = true;
                Log.d("#ranger", "yes its a keyboad so setting isKeyboard as : " + keyboardVisible);
            }

        }

    }

    public class DoneClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.currentLocationAction:
                    startLocationLookup(true);
                    break;
                case R.id.done:

                    hideLoadingDialog();
                    // An empty field stops here, leaving the radius and location unchanged.
                    if (!isZipValid()) {

                        return;
                    }
                    // The saved location is the camera centre under the crosshair, not the
                    // geocoded address.
                    LatLng searchLocation = googleMap.getCameraPosition().target;

                    // The radius becomes global only here; earlier button taps change
                    // selectedRange alone.
                    GlobalController.locationRadius = selectedRange;
                    GlobalController.setLatitude(searchLocation.latitude);
                    GlobalController.setLongitude(searchLocation.longitude);

                    // Set before the result is delivered and the fragment is popped.
                    LocalParticipants.zipChanged = true;

                    deliverResult();

                    popBackStackAndReset(true);


                    break;
            }


        }
    }

    public class MapInteractionListener implements TouchableFrameLayout.InteractionListener {

        //Interaction Listener Interface
        @Override
        public void onInteractionEnd() {
            Log.d("zipRangeController", "onInteractionEnd: invoked");
            // Reverse geocodes the new centre once the touch ends, writing its address into the
            // zip field.
            searchCurrentLocation();
        }
    }

    public class ClearTextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Empties the field; the text watcher then hides this button.
            zipField.setText("");
        }
    }

}
