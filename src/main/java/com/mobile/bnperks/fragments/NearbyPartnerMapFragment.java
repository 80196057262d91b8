/*
 * Shows the nearby partners of one category as markers on a map, and opens a partner's offers when
 * its info window is tapped. The category id and name travel in the fragment arguments set by
 * newInstance. onCreateView calls setupMap, which finds or adds a child SupportMapFragment and
 * waits for the map to be ready. Only then does it read the arguments and post the partner
 * request, because the reply handler parses the partners, adds a current-location marker and one
 * marker per partner, and fits the camera to them. markerPartners links each partner marker back
 * to its item for the click handler.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.global.GlobalController;
import app.net.json.JsonHandler;
import app.perks.core.model.data.PartnerItem;
import app.common.core.listeners.FragmentActionListener;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.models.standardModel.LocationModel;
import com.mobile.mymercperks.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPartnerMapFragment extends BaseFragment{

    public View rootView;

    /**
     * Stays null until onMapReady; the marker methods use it without checking, so they run only
     * from the reply fetched after that point.
     */
    public GoogleMap googleMap;

    /**
     * Read from the arguments by readArguments, 0 when the key is missing, and sent in the partner
     * request.
     */
    public int categoryId;

    public ArrayList<PartnerItem> partners = new ArrayList<PartnerItem>();

    public FragmentManager childFragmentManager;
    public SupportMapFragment mapFragment;

    /**
     * Holds partner markers only; the current-location marker isn't added, so its info window
     * opens nothing and zoomToMarkers ignores it.
     */
    public HashMap<Marker,PartnerItem> markerPartners = new HashMap<Marker,PartnerItem>();

    public FragmentActionListener actionListener = null;

    /**
     * The values go into the arguments Bundle, which is where readArguments reads them back.
     */
    public static NearbyPartnerMapFragment newInstance(int categoryId, String categoryName) {
        NearbyPartnerMapFragment mapFragment = new NearbyPartnerMapFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId",categoryId);
        bundle.putString("categoryName",categoryName);
        mapFragment.setArguments(bundle);

        return mapFragment;
    }

    /**
     * A map fragment already attached under R.id.map is reused; otherwise a new one is created and
     * committed into that container.
     */
    public final void setupMap() {

        childFragmentManager = getChildFragmentManager();
        mapFragment = (SupportMapFragment)childFragmentManager.findFragmentById(R.id.map);


        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            childFragmentManager.beginTransaction().replace(R.id.map, mapFragment).commit();
        }

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mapObj) {
                googleMap = mapObj;

                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // Get partner using precomputed map.
                        final PartnerItem partner = markerPartners.get(marker);
                        if (partner == null) {
                            return;
                        }
                        showPartnerOffers(partner);
                    }
                });
                // Partners are fetched once the map is ready, as handlePartnersResult draws on
                // googleMap.
                loadPartners();
            }
        });
    }

    /**
     * Builds bounds from every partner marker and moves the camera at once with no padding; with
     * no markers the camera is left alone.
     */
    public final void zoomToMarkers() {
        if (markerPartners.isEmpty()) {
            return;
        }
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (final Marker marker : markerPartners.keySet()) {
            builder.include(marker.getPosition());
        }
        final LatLngBounds bounds = builder.build();
        final int padding = 0;
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        googleMap.moveCamera(cameraUpdate);
    }

    /**
     * The arguments must be read first because buildPartnersRequest includes categoryId.
     */
    public final void loadPartners() {
        readArguments();
        fetchPartners();
    }

    public final void fetchPartners() {
        final JSONObject jsonObject = buildPartnersRequest();

        final JsonHandler jsonHandler = new JsonHandler(getActivity());
        jsonHandler.postJsonWithListener(jsonObject, true, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(final boolean isSuccess, final JSONObject jsonObj) {
                handlePartnersResult(isSuccess, jsonObj);
            }
        });
    }

    /**
     * Each missing layer in the reply (a failed request, a false success flag, no data, no
     * partnerInfo array) ends the method silently, leaving the map as it was. Otherwise partners
     * is replaced and the markers are added before zooming, so the bounds cover the new markers.
     */
    public final void handlePartnersResult(final boolean isSuccess, final JSONObject jsonObj) {
        if (!isSuccess || jsonObj == null) {
            return;
        }

        final boolean success = jsonObj.optBoolean("success", false);
        if (!success) {
            return;
        }

        final JSONObject dataObj = jsonObj.optJSONObject("data");
        if (dataObj == null) {
            return;
        }

        Log.d("Collab ", "- " + dataObj);

        final JSONArray partnersArray = dataObj.optJSONArray("partnerInfo");
        if (partnersArray == null) {
            return;
        }

        partners = parsePartners(partnersArray);

        addCurrentLocationMarker();
        addPartnerMarkers();
        zoomToMarkers();
    }

    /**
     * With no arguments, categoryId keeps its current value.
     */
    public final void readArguments() {
        final Bundle args = getArguments();
        if (args == null) {
            return;
        }

        categoryId = args.getInt("categoryId", 0);
        final String categoryName = args.getString("categoryName", "");
    }



    /**
     * Builds a new fragment the same way as newInstance and adds a log line; the instance it is
     * called on is not changed.
     */
    public NearbyPartnerMapFragment createFragment(int categoryId, String categoryName) {


        NearbyPartnerMapFragment mapFragment = new NearbyPartnerMapFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId",categoryId);
        bundle.putString("categoryName",categoryName);
        mapFragment.setArguments(bundle);

        Log.d("nearbyMAPFrag", "create: called "+categoryName);

        return mapFragment;
    }

    public final void addPartnerMarkers() {
        for (final PartnerItem partner : partners) {
            addPartnerMarker(partner);
        }
    }

    /**
     * The offers screen replaces the contents of frame_container and goes on the back stack, so
     * back returns to this map.
     */
    public final void showPartnerOffers(final PartnerItem partner) {
        final PartnerOffersFragment fragment = new PartnerOffersFragment().newInstanceForPartner(
                Integer.toString(partner.getId()), partner.getName(), partner.getCategory());

        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The location comes from GlobalController. Offset 0 and limit 10000 ask for all partners in a
     * single page, and a JSONException is ignored, leaving a partly filled object.
     */
    public final JSONObject buildPartnersRequest() {

        final JSONObject jsonObject = new JSONObject();
        final LocationModel loc = GlobalController.fetchLocation();
        try {
            jsonObject.put("action", "categorizedPartners");
            final JSONObject locationInfo = new JSONObject();
            locationInfo.put("latitude", loc.getLatitude());
            locationInfo.put("longitude", loc.getLongitude());
            locationInfo.put("zip", loc.getZip());
            locationInfo.put("radius", loc.getRadius());
            jsonObject.put("locationInfo", locationInfo);

            jsonObject.put("offset", 0);
            jsonObject.put("limit", 10000);

            jsonObject.put("categoryId", categoryId);
        } catch (JSONException e) {
        }

        return jsonObject;
    }

    /**
     * A bad element stops the loop with break, and the partners parsed before it are kept.
     */
    public ArrayList<PartnerItem> parsePartners(final JSONArray partnersArray) {

        final ArrayList<PartnerItem> partners = new ArrayList<PartnerItem>();
        final int partnersCount = partnersArray.length();
        for (int i=0; i<partnersCount; i++){
            try {
                final JSONObject jsonObj = partnersArray.getJSONObject(i);
                final PartnerItem partner = new PartnerItem(jsonObj);
                partners.add(partner);
            } catch (JSONException e) {
                Log.d("error", "error in CategorizedLocalParticipants in parseFetchedData " + e);
                break;
            }
        }

        return partners;
    }

    /**
     * Anchor 0.5, 0.5 centres the pin image on the partner's coordinates. The marker is registered
     * in markerPartners so the info-window handler can find its partner.
     */
    public Marker addPartnerMarker(final PartnerItem partner) {
        Log.d("locationTest", "createPartnerMarker latitude()  => " + partner.getLatitude());
        Log.d("locationTest", "createPartnerMarker getLongitude()  => " + partner.getLongitude());
        final GoogleMap map = googleMap;
        final MarkerOptions options = new MarkerOptions()
                .position(new LatLng(partner.getLatitude(), partner.getLongitude()))
                .anchor(0.5f, 0.5f)
                .title(partner.getName())
                .snippet(partner.getAddress())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.partner_pin_new));
        Marker marker = map.addMarker(options);

        markerPartners.put(marker, partner);

        return marker;
    }
    /**
     * Uses the default marker icon and is not registered in markerPartners.
     */
    public final void addCurrentLocationMarker() {

        final GoogleMap map = googleMap;
        final MarkerOptions options = new MarkerOptions()
                .position(new LatLng(GlobalController.getLatitude(), GlobalController.getLongitude()))
                .title("Current Location");
        map.addMarker(options);
    }

    /**
     * onBackPressed calls actionListener, so a host that doesn't implement FragmentActionListener
     * is rejected with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentActionListener) {
            actionListener = (FragmentActionListener) context;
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
        rootView = inflater.inflate(R.layout.activity_near_by_partner_map, container, false);

        setupMap();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup runs here only if onCreateView has not set the map up already (that map becomes
        // ready later); it fetches the partners too.
        if(googleMap == null && mapFragment == null){
            setupMap();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Back is passed to the host, and true is returned.
     */
    @Override
    public boolean onBackPressed() {

        actionListener.navigateBack();

        return true;
    }
}
