/*
 * Shows one location on a Google map, with a single marker titled by the partner name and labelled
 * with the address, then zooms to it. onCreateView inflates the layout and calls setUpMap, which
 * finds or creates a SupportMapFragment in R.id.map and asks for the map asynchronously. When the
 * map is ready, addMarker reads the arguments, places the marker and stores its position in
 * latLng, and animateCamera zooms there. The arguments bundle from newInstance is the only source
 * of position, title and snippet. googleMap stays null until the map callback runs, so addMarker
 * and animateCamera must not be called before it.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.core.listeners.FragmentActionListener;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.models.standardModel.LocationModel;
import com.mobile.mymercperks.R;

public class MapControllerFragment extends BaseFragment {
    public SupportMapFragment mapFragment;
    public FragmentManager childFragmentManager;
    public GoogleMap googleMap;
    public LatLng latLng;

    public FragmentActionListener actionListener = null;
    public String partnerName;
    public LocationModel locationModel;
    public String address;


    /**
     * Builds a fresh fragment whose arguments carry the location model, partner name and address
     * under the keys readArguments reads. It is an instance method, so it needs an existing
     * fragment to call it on.
     */
    public MapControllerFragment newInstance(LocationModel locationModel , String partnerName, String address) {
        MapControllerFragment MapControllerFragment = new MapControllerFragment();
        Bundle args = new Bundle();
        args.putParcelable("location_model", locationModel);
        args.putString("partner_name", partnerName);
        args.putString("address", address);
        MapControllerFragment.setArguments(args);
        return MapControllerFragment;
    }

    public final void readArguments(Bundle bundle) {
        locationModel = bundle.getParcelable("location_model");
        partnerName = bundle.getString("partner_name");
        address = bundle.getString("address");
    }



    /**
     * Requires arguments holding a location model; with no arguments, or nothing under
     * "location_model", locationModel stays null and reading its coordinates throws. The latLng
     * set here is the value the map callback then passes to animateCamera, so this must run first.
     */
    public final void addMarker() {

        Bundle arguments = getArguments();

        if(arguments != null){
            readArguments(arguments);
        }

        latLng = new LatLng(locationModel.getLatitude(), locationModel.getLongitude());

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(partnerName);
        markerOptions.snippet(address);
        googleMap.addMarker(markerOptions);
    }

    public final void setUpMap() {



            childFragmentManager = this.getChildFragmentManager();

            // Reuses a map fragment the child manager already holds in R.id.map, and creates and
            // commits a new one only when none is found.
            mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map);
            if (mapFragment == null) {

                mapFragment = SupportMapFragment.newInstance();
                childFragmentManager.beginTransaction().replace(R.id.map, mapFragment).commit();
            }

            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    addMarker();
                    animateCamera(latLng);
                }
            });
    }

    public final void animateCamera(LatLng latLng) {
        // Moves and zooms to level 17 on the given point in one animated step.
        CameraUpdate location = CameraUpdateFactory.newLatLngZoom(latLng, 17);
        googleMap.animateCamera(location);
    }

    public MapControllerFragment() {
        // Required empty public constructor
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
         // The host must implement FragmentActionListener; the check fails at attach time, so
         // onBackPressed can call actionListener without a null check.
         if (context instanceof FragmentActionListener) {
             actionListener= (FragmentActionListener) context;
         } else {
             throw new ClassCastException(context.toString()
                     + " must implement FragmentActionListener");
         }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.map_controller, container, false);

         setUpMap();


        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
       // Sets up only what onCreateView has not (its map becomes ready later), so resuming does
       // not add a second marker.
       if (googleMap==null && mapFragment==null){
           setUpMap();
       }
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }
}
