/*
 * Hosts a category's partner list as a child fragment and keeps the device location feeding it.
 * createView inflates the layout and builds a GPSControllerDetailed, then setUpPage reads the
 * arguments, wires the action bar and search-filter button, and adds a CategorizedPartnerFragment
 * with or without a sub-category. It then asks for location settings when no coordinates or city
 * are known. The host activity must be both a FragmentActionListener and a
 * LocationServiceCallback, and it supplies the Google API client and the current fix. Each new fix
 * is written to GlobalController and triggers a refresh of the child list, while listening runs
 * from onResume to onPause.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import app.controllers.RootLayoutHelper;
import app.global.GlobalController;
import com.google.android.gms.common.api.GoogleApiClient;
import com.perks.core.listeners.LocationServiceCallback;
import app.common.core.listeners.FragmentActionListener;
import com.perks.core.listeners.GpsSettingsProvider;

import com.google.android.gms.location.LocationRequest;
import com.mobile.bnperks.GPSHandler.GPSControllerDetailed;
import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.PersistentFragment;
import com.mobile.bnperks.layout.LocalPartnerActionBar;
import com.mobile.mymercperks.R;

public class CategorizedLocalRestaurantsFragment extends PersistentFragment implements GPSControllerDetailed.LocationStateListener{
    public LocalPartnerActionBar actionBar;
    public View rootView;
    public Button searchFilterButton;
    /**
     * Both ids come from the argument bundle in readArguments; subCategoryId stays 0 unless the
     * "subCategory" key is present.
     */
    public int categoryId,subCategoryId;
    public String categoryName;
    /**
     * Cached map screen: it is created on the first map-button press and reused by openNearbyMap
     * afterwards, so later presses show the same instance.
     */
    public NearbyPartnerMapFragment mapFragment =null;
    /**
     * Set by readArguments when the bundle has a sub-category key, then consumed and reset to
     * false by setUpPage once the matching child is added.
     */
    public boolean hasSubCategory =false;
    public FragmentActionListener actionListener =null;
    /**
     * Handed in by GPSControllerDetailed through setPermissionListener; onRequestPermissionsResult
     * forwards permission results to it and drops them while it is null.
     */
    public GPSControllerDetailed.PermissionResponseListener permissionListener;
    public GPSControllerDetailed gpsController;
    /**
     * Last fix passed to updateLocation; it is null until the first update arrives.
     */
    public Location location;
    public CategorizedPartnerFragment partnerFragment;
    /**
     * Assigned in onAttach by casting the host context, which runs before any lifecycle callback
     * below reads it; every location call in this class goes through it.
     */
    public LocationServiceCallback activityCallback;

    /**
     * Builds a new fragment carrying the category id and name under "categoryId" and
     * "categoryName"; the receiver instance itself is left unchanged. With no "subCategory" key
     * the new fragment shows the whole category.
     */
    public CategorizedLocalRestaurantsFragment withCategory(int categoryId,String categoryName){
        CategorizedLocalRestaurantsFragment fragment = new CategorizedLocalRestaurantsFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId",categoryId);
        args.putString("categoryName",categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as withCategory but also stores "subCategory", whose presence rather than its value
     * makes readArguments set hasSubCategory, so a sub-category id of 0 still takes the
     * sub-category path.
     */
    public CategorizedLocalRestaurantsFragment withSubCategory(int categoryId,String categoryName,int subCategoryId){
        CategorizedLocalRestaurantsFragment fragment = new CategorizedLocalRestaurantsFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId",categoryId);
        args.putString("categoryName",categoryName);
        args.putInt("subCategory",subCategoryId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
       View rootView = inflater.inflate(R.layout.categorized_local_restaurants_fragment,container,false);
        this.rootView = rootView;
        new RootLayoutHelper(getActivity(),rootView.findViewById(R.id.rootParent));

        Log.d("range","insideParentFragment");
        // The controller gets this fragment as its LocationStateListener, so its fix and
        // permission events come back to onLocationUpdated and setPermissionListener below. It
        // must exist before setUpPage, since ensureLocation may call requestLocationSettings on
        // it.
        gpsController = new GPSControllerDetailed(getActivity(),this);
        setUpPage();
        return rootView;
    }

    public void ensureLocation(){
        // Settings are requested only when both coordinates are exactly 0 and no city is stored; a
        // saved city or any non-zero coordinate counts as a known location, e.g. latitude 0 with
        // longitude 12.5 skips the request.
        if((GlobalController.getLatitude()==0 && GlobalController.getLongitude()==0) && (GlobalController.hasCity() == false)) {
            requestLocationSettings();
        }
    }


    /**
     * Gives the controller an anonymous GpsSettingsProvider that forwards the client, availability
     * and location request to the host activity and adds the fixed prompt text shown when location
     * is off.
     */
    public void requestLocationSettings(){
        gpsController.requestLocationSettings(new GpsSettingsProvider() {
            @Override
            public GoogleApiClient getGoogleApiClient() {
                return activityCallback.getGoogleApiClient();
            }

            @Override
            public boolean isLocationAvailable() {
                return activityCallback.isLocationAvailable();
            }

            @Override
            public String getSettingsMessage() {
                return "Please turn on your Location Services to get nearby restaurants.";
            }

            @Override
            public LocationRequest getLocationRequest() {
                return activityCallback.getLocationRequest();
            }

        },getActivity());
    }



    @Override
    public boolean onBackPressed() {
        // The host performs the back navigation, and returning true reports the press as handled.
        actionListener.navigateBack();
        return true;
    }


    /**
     * Replaces frame_container with a new ZipRangeControllerFragment on the back stack, so back
     * returns here; the menu id is then set to -1 and the pending fragment cleared, as in the
     * other navigation methods.
     */
    public void openZipRange(){
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, new ZipRangeControllerFragment())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;
    }



    /**
     * Only the first call creates the map fragment from the given category; later calls reuse the
     * cached instance even if categoryId or categoryName differ.
     */
    public void openNearbyMap(int categoryId,String categoryName){
        //checks for cache
        if(mapFragment==null) {
            mapFragment = NearbyPartnerMapFragment.newInstance(categoryId,categoryName);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, mapFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack(null)
                    .commit();
        }else {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, mapFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack(null)
                    .commit();

        }
        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;
    }

    /**
     * The order matters: readArguments fills categoryName and the ids that setupActionBar and the
     * child fragment use. The child is added before ensureLocation so a later fix finds
     * partnerFragment already set.
     */
    public final void setUpPage(){
        // The status bar colour can only be set from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.theme_color));
        }
        readArguments();
        setupActionBar();
        if(hasSubCategory){
            // Reset so that a later setUpPage on the same instance falls back to the category
            // child unless readArguments finds the key again.
            hasSubCategory =false;
            addSubCategoryPartnerFragment();
        }else {
            addCategoryPartnerFragment();
        }
        ensureLocation();
    }

    public final void setupActionBar(){
        // Needs rootView, so this can only run after createView has inflated the layout.
        actionBar = (LocalPartnerActionBar)rootView.findViewById(R.id.action_barr);
        actionBar.setTitle(categoryName);
        actionBar.actionBarListener = new ActionBarListener();
    }

    public final void readArguments(){
        Bundle args = getArguments();
        // Without arguments the method returns before wiring the search-filter button, leaving
        // categoryId at 0 and categoryName null.
        if(args == null){
            return;
        }
        categoryId = args.getInt("categoryId",0);
        categoryName = args.getString("categoryName","");
        if(args.containsKey("subCategory")){
            hasSubCategory = true;
            subCategoryId = args.getInt("subCategory",0);
        }
        searchFilterButton = (Button)rootView.findViewById(R.id.searchFilter);
        searchFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openZipRange();
            }
        });
    }

    /**
     * The child is added through getChildFragmentManager, so it lives inside this fragment's
     * categorized_partner_container; it is kept in partnerFragment for refresh and sort calls.
     */
    public final void addCategoryPartnerFragment(){
        FragmentTransaction fragmentTransaction =  getChildFragmentManager().beginTransaction();
        partnerFragment = CategorizedPartnerFragment.newInstance(categoryId,categoryName);
        fragmentTransaction.add(R.id.categorized_partner_container, partnerFragment);
        fragmentTransaction.commit();

    }

    public final void addSubCategoryPartnerFragment(){
        FragmentTransaction fragmentTransaction =  getChildFragmentManager().beginTransaction();
        partnerFragment = CategorizedPartnerFragment.newInstanceWithSubCategory(categoryId,categoryName,subCategoryId);
        fragmentTransaction.add(R.id.categorized_partner_container, partnerFragment);
        fragmentTransaction.commit();
    }

    /**
     * Ready and unavailable events need no action here; only onLocationUpdated reacts.
     */
    @Override
    public void onLocationReady() {

    }

    @Override
    public void onLocationUnavailable() {

    }

    @Override
    public void onLocationUpdated() {
        // The GPS controller has just taken a fix: it becomes this screen's location. A non-null
        // location also requires partnerFragment, which setUpPage always assigns.
        updateLocation(activityCallback.getCurrentLocation());
        if(location!=null) {
            // Writing to GlobalController makes the coordinates non-zero, which lets refreshData
            // in the child pass its guard and send its requests.
            GlobalController.setLatitude(location.getLatitude());
            GlobalController.setLongitude(location.getLongitude());
            Log.d("ranger","Latitude Longitude are set in Global Controller");
            partnerFragment.refreshData();

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement FragmentActionListener or attaching fails. The
        // LocationServiceCallback cast below has no check, so a host lacking that interface also
        // fails here with a ClassCastException.
        if(context instanceof FragmentActionListener){
            actionListener = (FragmentActionListener)context;
        }else {
            throw new ClassCastException(context.toString()+" must implemenet FragmentActionListener");
        }

        activityCallback = (LocationServiceCallback)context;
    }

    @Override
    public void setPermissionListener(GPSControllerDetailed.PermissionResponseListener permissionListener) {
        this.permissionListener = permissionListener;
        Log.d("location","setOnPermissionResponseListener");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("location","Activity Response  => onRequestPermissionsResult");
        if(permissionListener==null)
        {
            Log.d("location","permissionListener is null");
            return;
        }
        Log.d("location","responsed");
        permissionListener.onRequestPermissionsResult(requestCode,permissions,grantResults);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host the fragment is visible before location listening starts.
        activityCallback.onFragmentResumed();
        // Listening starts at each resume and stops at onPause. The started flag keeps a resume
        // without a pause from registering twice.
        if(gpsController.started==false){
            Log.d("#robinCategLocRest","called from 2");
            gpsController.startListening();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops updates whenever the fragment leaves the foreground; onResume starts them again.
        gpsController.stopListening();
    }

    @Override
    public void onStart() {
        super.onStart();
          // Connects the host's Google API client if there is one and it is not yet connected, so
          // connecting begins before onResume starts listening.
          if (activityCallback.getGoogleApiClient()!=null && !activityCallback.getGoogleApiClient().isConnected()) {
            activityCallback.getGoogleApiClient().connect();
        }
    }

    /**
     * Stores the fix for onLocationUpdated to read. Nothing is pushed to the child list here.
     */
    public void updateLocation(Location location){
        this.location = location;
        // The host is notified only after the field holds the new fix.
        activityCallback.onLocationUpdated();
    }


    /**
     * Routes the action bar's events: the map button opens the cached map for this category, and a
     * sort change reaches the child list only once the child exists.
     */
    public class ActionBarListener implements LocalPartnerActionBar.ActionBarListener {

        @Override
        public void onMapButtonClick() {
            openNearbyMap(categoryId,categoryName);
        }

        @Override
        public void onSortChanged(int sortOrder) {
            if(partnerFragment!=null){
                partnerFragment.onSortChanged(sortOrder);
            }
        }
    }

}
