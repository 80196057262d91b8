/*
 * Lists nearby participant categories with offer and partner counts, and opens a category's offers
 * when it is tapped. createView inflates the layout and runs setupCategories, which wires the
 * views, shows one placeholder category and calls loadParticipants. That call either sends a
 * partnerCategories request for the stored location or first asks GPSControllerDetailed for a fix,
 * whose onLocationFetched callback then sends the request. onFetched rebuilds participants and
 * updateCategoryList maps them into the adapter in the same order. The host activity supplies
 * location services as a LocationServiceCallback, and the static zipChanged flag makes onResume
 * query again.
 */
package com.mobile.bnperks.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import app.global.GlobalController;
import app.adapters.LocalParticipantsAdapter;
import app.common.core.listeners.FragmentActionListener;
import com.perks.core.listeners.GpsSettingsProvider;
import com.perks.core.listeners.LocationServiceCallback;
import com.perks.core.models.data.ParticipantCategory;
import app.net.json.JsonHandler;

import com.google.android.gms.location.LocationRequest;
import com.mobile.bnperks.GPSHandler.GPSControllerDetailed;
import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.PersistentFragment;
import com.mobile.bnperks.models.standardModel.LocalParticipantsModel;
import com.mobile.bnperks.models.standardModel.LocationModel;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalParticipants extends PersistentFragment implements JsonHandler.FetchListener , GPSControllerDetailed.GpsCallbacks
{
	
	public View rootView;
	public String logTag="localParticipants";
    public Location currentLocation;
	public LocalParticipantsAdapter adapter;
	public ListView listView;
	/**
	 * Filled only in onFetched, in response order; ItemClickListener indexes it by list position.
	 */
	public ArrayList<LocalParticipantsModel> participants = new ArrayList<>();
	public LocationServiceCallback mainCallback;
    public GPSControllerDetailed gpsController;
	public FragmentActionListener listener = null;
    public GPSControllerDetailed.PermissionResponseListener permissionListener;
     /**
      * Public and static, so it outlives any one instance; handleZipChanged resets it to false
      * before querying again, so each true value triggers exactly one request.
      */
     public static Boolean zipChanged = false;
	public Activity activity;
	
    // constructor must be empty for fragment
    public LocalParticipants()
    {
        Log.d(logTag, "LocalParticipants: empty constructor invoked");
    }

    public void setupCategories()
    {
        Log.d(logTag, " inside execution() ");
        // Must run before loadParticipants, because the GPS path uses the gpsController and
        // mainCallback set there.
        initGlobalViews();
        String[] labels = getResources().getStringArray(R.array.local_participants_categories);
        TypedArray icons = getResources().obtainTypedArray(R.array.local_participants_icons);
        ArrayList<ParticipantCategory> initialList = new ArrayList<ParticipantCategory>();
        // The placeholder row uses the first label and icon with zero counts; participants is
        // still empty at this point, so ItemClickListener ignores taps on it.
        initialList.add(new ParticipantCategory(labels[0], icons.getResourceId(0, 0), 0, 0));
        // A TypedArray has to be recycled once the needed resource id has been read.
        icons.recycle();

        adapter = new LocalParticipantsAdapter(getActivity().getApplicationContext(), initialList);
        listView.setAdapter(adapter);

        loadParticipants();
    }

    public final void initGlobalViews()
    {
        Log.d(logTag, " inside globalInitialization() ");
        listView = (ListView)rootView.findViewById(R.id.localParticipantsListView);
        listView.setOnItemClickListener(new ItemClickListener());
        // filter case clicked
        TextView SearchLocationTextView = (TextView) rootView.findViewById(R.id.tvSearchLocation);
        SearchLocationTextView.setOnClickListener(new FilterClickListener());
		
		
        gpsController = new GPSControllerDetailed(getActivity(), this);
        
        // The cast throws ClassCastException if the host activity does not implement
        // LocationServiceCallback; onResume and onStart call into mainCallback.
        mainCallback = (LocationServiceCallback)getActivity();
    }


    public final void handleZipChanged()
    {
        Log.d(logTag, "handleChangedZIPFromZIPRangeController: invoked");
        // The refreshed location is sent to the server first, and the host is then told through
        // onZipChanged.
        if (zipChanged)
        {
            zipChanged = false;
            sendParticipantsRequest(GlobalController.fetchLocation());
            mainCallback.onZipChanged();
        }
    }

    public final void loadParticipants()
    {
        Log.d(logTag, "handleLocalParticipantsJSONRequest: invoked");
	    // A position of exactly 0,0 together with a null city counts as having no location yet:
	    // for example, 0.0, 0.0 and a null city ask for a GPS fix, while a stored latitude of 40.7
	    // goes straight to the request.
	    if (GlobalController.getLatitude() == 0.00 && GlobalController.getLongitude() == 0.00 && GlobalController.getCity() == null)
	    {
		    requestGpsLocation();
	    }
        else
        {
        sendParticipantsRequest(GlobalController.fetchLocation());
         }
    }

    public Boolean sendParticipantsRequest(LocationModel location)
    {
        Log.d(logTag, "sendJsonRequest: invoked");
        // The body takes the form {action: partnerCategories, locationInfo: {latitude, longitude,
        // zip, radius}}; this fragment is passed as the FetchListener, whose onFetched method
        // parses the reply.
        JsonHandler handler = new JsonHandler(this, getActivity(), getActivity());
        JSONObject request = new JSONObject();
        try
        {
            request.put("action", "partnerCategories");
            JSONObject locationObject = new JSONObject();
            locationObject.put("latitude", location.getLatitude());
            locationObject.put("longitude", location.getLongitude());
            locationObject.put("zip", location.getZip());
            locationObject.put("radius", location.getRadius());
            request.put("locationInfo", locationObject);
            // Returns true once the request is posted, not when the reply arrives; only an error
            // while building the JSON returns false, after showing a toast.
            handler.postJsonWithSpinner(request, true);
	
            return true;
        }
        catch (JSONException e)
        {
            Toast.makeText(getActivity(), "error catched", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        }
    }

	public void requestGpsLocation()
	{
        Log.d(logTag, "showGps() is called");
        // The provider gives GPSControllerDetailed the host's GoogleApiClient, availability check
        // and LocationRequest, plus the message to show when location services are off.
        gpsController.requestLocationSettings(new GpsSettingsProvider()
				{
					@Override
					public GoogleApiClient getGoogleApiClient()
					{
                        Log.d(logTag, "googleclient: of showGps invoked invoked");
                        return mainCallback.getGoogleApiClient();
					}
					
					@Override
					public boolean isLocationAvailable()
					{
                        if (mainCallback.isLocationAvailable() == true)
                        {
                            Log.d(logTag, "locationchange: of showGps returned true");
                            return true;
                        }
                        else
                        {
                            Log.d(logTag, "locationchange: of showGps returned false");
                            return false;
                        }
					}
					
					@Override
					public String getSettingsMessage()
					{
                        Log.d(logTag, "getLocationEnableErrorMessage: of showGps invoked");
						return "Please turn on your Location Services to get nearby offers.";
					}
					
					@Override
					public LocationRequest getLocationRequest()
					{
                        Log.d(logTag, "locationrequests: of showGps invoked invoked");
                        return mainCallback.getLocationRequest();
					}
				},getActivity());
	}

    /**
     * Builds one category per participant in the same order, so adapter position i matches
     * participants.get(i). An icon index outside the icons array gives resource id 0: with 5
     * icons, index 2 uses the third icon, while index 7 or -1 yields 0.
     */
    public final Boolean updateCategoryList(ArrayList<LocalParticipantsModel> participants)
    {
        Log.d("#local", " updating Category List");
        TypedArray icons = getResources().obtainTypedArray(R.array.local_participants_icons);
        ArrayList<ParticipantCategory> categories = new ArrayList<>();

        int size = participants.size();
        for (int i = 0; i < size; i++)
        {
            int iconIndex = participants.get(i).getIconIndex();
            int iconId = (iconIndex >= 0 && iconIndex < icons.length()) ? icons.getResourceId(iconIndex, 0) : 0;
            categories.add(new ParticipantCategory(participants.get(i).getCategoryName(), iconId, participants.get(i).getOfferCount(), participants.get(i).getPartnerCount()));
        }
        icons.recycle();
        adapter.setItems(categories);

        adapter.notifyDataSetChanged();

        return true;
    }

    @Override
    public void onLocationFetched()
    {
        // If the host has no current location, the stored GlobalController values stay as they are
        // and the request is still sent with them.
        if(mainCallback.getCurrentLocation() != null)
		{
            Log.d(logTag, "locationfetched: invoked");
	        GlobalController.setLatitude(mainCallback.getCurrentLocation().getLatitude());
	        GlobalController.setLongitude(mainCallback.getCurrentLocation().getLongitude());
        }
        sendParticipantsRequest(GlobalController.fetchLocation());
    }

    @Override
    public void onFetched(JSONObject root)
    {
        try {
            // Cleared before parsing: a success of false empties the shown list through
            // updateCategoryList, while a JSONException skips that call, leaving the adapter as it
            // was and participants holding only the entries parsed so far.
            participants.clear();
			if (root.getBoolean("success"))
			{
                JSONArray data = root.getJSONArray("data");
                Log.d(logTag, "fetchingJSON: invoked");
					int size = data.length();
					for (int i = 0; i < size; i++)
                {
                    participants.add(new LocalParticipantsModel(data.getJSONObject(i)));
                }
			}
            updateCategoryList(participants);
			
		} catch (JSONException e)
		{
            Log.d(logTag, "fetchingJSON: catch block=> " + e);
			e.printStackTrace();
		}
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            FragmentActivity activityObject = getActivity();
            // The size check stops taps on the placeholder row, shown before any data arrives,
            // from indexing an empty list; navigation also needs the host to be an
            // IndexMenuController.
            if (activityObject instanceof IndexMenuController && position < participants.size())
            {
                LocalParticipantsModel selectedCategory = participants.get(position);
                Log.d("MenuSelectListener", "invoked & navigate to "+selectedCategory.getCategoryName());
				
                ((IndexMenuController)activityObject).openLocalPartnerOffers(selectedCategory.getCategoryId(), selectedCategory.getCategoryName());
            }else {
                Log.d("check", "not coming");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(logTag, "onActivityResult: invoked");

        // Check which request we're responding to
        if (requestCode == 1) {
            // Only request code 1 is handled: a cancel marks GPS as not enabled on gpsController,
            // and OK starts the location-settings request again.
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    Log.d(logTag, "resultCode for GPS -ve" + resultCode);
                    gpsController.gpsEnabled = false;
                    break;
                case Activity.RESULT_OK:
                    Log.d(logTag, "resultCode for GPS +ve" + resultCode);
                    requestGpsLocation();
                    break;
            }
        }
    }
    // Filter button case clicked
    public class FilterClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
	        Log.d(logTag, "onClick: of filterCategoriesListener invoked");
            // ZipRangeControllerFragment replaces this screen on the back stack, so coming back
            // runs onResume and its handleZipChanged check.
            ZipRangeControllerFragment zipFragment = new ZipRangeControllerFragment();
	        if(getActivity() != null)
	        {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, zipFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();

            }
            // The menu id and the pending fragment are cleared even when there is no activity to
            // navigate with.
            IndexMenuController.currentMenuId = -1;
            IndexMenuController.pendingFragment = null;

        }
    }
	@Override
	public void onSearchReset()
	{
		
	}
	
	
	
	@Override
    public void onAttach(Context context)
    {
        Log.d(logTag, "onAttach: invoked");
        super.onAttach(context); 
        
        // listener is used only by onBackPressed, so a host without FragmentActionListener fails
        // here rather than at the back key.
        if(!(context instanceof FragmentActionListener))
        {
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }
        
        listener = (FragmentActionListener) context;
         
    }
   
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "  Local Participants onCreate() invoked");
        activity = getActivity();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d(logTag, "onPause: of LocalParticipants invoked");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        Log.d("#local", "permissionResponseListener(LocalP) is calling onRequestPermissionResult of Service ");
        // Request code 34 with a granted first result restarts the GPS request; whatever the code,
        // the result is then passed on to any listener set through setPermissionListener.
        if (requestCode == 34) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Log.d(logTag, "onRequestPermissionsResult: invoked");
                requestGpsLocation();
            }
        }
	
	    if(permissionListener != null)
        {
        permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume: invoked");
        // The host is told first; then a pending ZIP change, if there is one, triggers a fresh
        // request.
        mainCallback.onFragmentResumed();
        handleZipChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(logTag, "onStart: invoked");
        // Connects the host's GoogleApiClient only when one exists and is not already connected.
        if(mainCallback.getGoogleApiClient() != null)
        {
            if (!mainCallback.getGoogleApiClient().isConnected())
            {
                mainCallback.getGoogleApiClient().connect();
            }
        }
    }
	
	 @Override
    public void onStop()
	{
        super.onStop();
	}

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The controller comes with the view, which a screen closed early never made.
        if (gpsController != null)
        {
            gpsController.stopListening();
        }
    }
    
    @Override
    public void setPermissionListener(GPSControllerDetailed.PermissionResponseListener listener)
    {
        permissionListener = listener;
        // Stores the listener that onRequestPermissionsResult passes every result on to; it stays
        // null until this is called.
        Log.d("#local", "permissionResponseListener is initialized in LocalParticipants ");
    }
	
	
	// handling of android back button
	@Override
	 public boolean onBackPressed()
    {
       listener.navigateBack();
        
        return true;
    }

	@Override
    public void onFilterCleared()
    {
		 
	}

	@Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(logTag, " inside Local Participants loadView()");
        // Inflation has to come before setupCategories, whose view lookups go through rootView.
        rootView = inflater.inflate(R.layout.local_participants, container, false);
        setupCategories();
        return rootView;
    }

	public void onLocationChanged(Location location)
	{
        Location previousLocation = currentLocation;
        currentLocation = location;
        Log.d(logTag, "CurrentLocation: invoked & location is=> " + currentLocation);
        // A null location leaves the stored coordinates unchanged, but the host is still notified
        // through onLocationUpdated.
        if (currentLocation != null) {
            Log.d(logTag, "currentloc!=null invoked & lat & longitude are=> " + currentLocation.getLatitude() + "," + currentLocation.getLongitude());
            GlobalController.setLatitude(currentLocation.getLatitude());
            GlobalController.setLongitude(currentLocation.getLongitude());
        }
        mainCallback.onLocationUpdated();
	}
}
