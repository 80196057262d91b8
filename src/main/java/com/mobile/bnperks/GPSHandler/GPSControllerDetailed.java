package com.mobile.bnperks.GPSHandler;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.perks.core.listeners.GpsSettingsProvider;

import app.global.GlobalController;
import app.shared.core.ui.LocationPermissionChecker;

/**
 * Gets the device location for a screen. It asks for the location permission through the
 * activity when it is missing, checks that location services are on (offering the settings
 * screen when they are off), then takes a fix from the fused location provider, stores it in
 * GlobalController and tells the screen.
 */
public class GPSControllerDetailed implements LocationListener, GoogleApiClient.ConnectionCallbacks {

    /** The screens' onRequestPermissionsResult tests this code. */
    public static final int PERMISSION_REQUEST_CODE = 34;
    /** The screens' onActivityResult tests this code for the location settings screen. */
    public static final int SETTINGS_REQUEST_CODE = 1;

    /** Hears the answer to the permission request; the screen forwards it from its fragment. */
    public interface PermissionResponseListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /** A screen that follows the location: told when it can be had, when not, and of each fix. */
    public interface LocationStateListener {
        void onLocationReady();

        void onLocationUnavailable();

        void onLocationUpdated();

        void setPermissionListener(PermissionResponseListener permissionListener);
    }

    /** A screen that asks for the location once and is told when the fix is stored. */
    public interface LocationUpdateListener {
        void onLocationFetched();

        void setPermissionListener(PermissionResponseListener permissionListener);
    }

    /** A location screen with a zip filter and a search: a fix from the device replaces both. */
    public interface GpsCallbacks extends LocationUpdateListener {
        void onFilterCleared();

        void onSearchReset();
    }

    public Activity activity;
    public LocationStateListener stateListener;
    public LocationUpdateListener updateListener;
    public GpsSettingsProvider settingsProvider;
    public GoogleApiClient ownClient;
    public GoogleApiClient client;
    // Whether location services were on at the last check.
    public boolean gpsEnabled = false;
    // Set when the member refused the permission; no more prompts are made while it is set.
    public boolean locationDenied = false;
    // Set by startListening: every fix is reported, not only the first one.
    public boolean started = false;
    public boolean permissionPending = false;
    public boolean fetching = false;

    public GPSControllerDetailed(Activity activity, LocationStateListener listener) {
        this.activity = activity;
        this.stateListener = listener;
    }

    public GPSControllerDetailed(Activity activity, LocationUpdateListener listener) {
        this.activity = activity;
        this.updateListener = listener;
    }

    /**
     * Gets one fix for the screen: permission first, then location services, then the fix.
     */
    public void requestLocationSettings(GpsSettingsProvider provider, Activity activity) {
        this.settingsProvider = provider;
        this.activity = activity;
        if (activity == null) {
            return;
        }
        if (!LocationPermissionChecker.isPermissionGranted(activity)) {
            if (locationDenied) {
                reportUnavailable();
                return;
            }
            Log.d("#gps", "asking for the location permission");
            permissionPending = true;
            setPermissionListener(new PermissionResponse());
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
            return;
        }
        permissionPending = false;
        gpsEnabled = isLocationServiceOn();
        if (!gpsEnabled) {
            showSettingsDialog();
            return;
        }
        if (stateListener != null) {
            stateListener.onLocationReady();
        }
        if (fetching) {
            return;
        }
        fetching = true;
        connect();
    }

    /** Reports every new fix from now on; the permission must already be granted. */
    public void startListening() {
        if (activity == null || !LocationPermissionChecker.isPermissionGranted(activity)) {
            return;
        }
        started = true;
        connect();
    }

    /** Ends what startListening or a fetch began: no more fixes, and its own client let go. */
    public void stopListening() {
        started = false;
        fetching = false;
        if (client != null && client.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
        }
        if (ownClient != null) {
            ownClient.disconnect();
        }
    }

    public final void setPermissionListener(PermissionResponseListener permissionListener) {
        if (stateListener != null) {
            stateListener.setPermissionListener(permissionListener);
        }
        if (updateListener != null) {
            updateListener.setPermissionListener(permissionListener);
        }
    }

    public final boolean isLocationServiceOn() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Shows the screen's message and tells it that no location can be had. */
    public final void reportUnavailable() {
        Toast.makeText(activity, settingsProvider.getSettingsMessage(), Toast.LENGTH_LONG).show();
        if (stateListener != null) {
            stateListener.onLocationUnavailable();
        }
    }

    /** Location services are off: the screen's message, with the way to the settings screen. */
    public final void showSettingsDialog() {
        if (stateListener != null) {
            stateListener.onLocationUnavailable();
        }
        new AlertDialog.Builder(activity)
                .setMessage(settingsProvider.getSettingsMessage())
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openLocationSettings();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** The result goes to the screen's onActivityResult when the screen is a fragment. */
    public final void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        Object screen = stateListener != null ? stateListener : updateListener;
        if (screen instanceof Fragment) {
            ((Fragment) screen).startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        }
    }

    /** Uses the host's client when it is connected, otherwise connects one of its own. */
    public final void connect() {
        GoogleApiClient hostClient = settingsProvider == null ? null : settingsProvider.getGoogleApiClient();
        if (hostClient != null && hostClient.isConnected()) {
            onClientReady(hostClient);
            return;
        }
        if (ownClient == null) {
            ownClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        if (ownClient.isConnected()) {
            onClientReady(ownClient);
        } else {
            ownClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        onClientReady(ownClient);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    public final void onClientReady(GoogleApiClient client) {
        this.client = client;
        if (fetching) {
            Location last = LocationServices.FusedLocationApi.getLastLocation(client);
            if (last != null) {
                onLocationChanged(last);
                if (!started) {
                    return;
                }
            }
        }
        LocationRequest request = settingsProvider == null ? null : settingsProvider.getLocationRequest();
        if (request == null) {
            request = new LocationRequest();
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(client, request, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        fetching = false;
        if (!started) {
            LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
        }
        Log.d("#gps", "fix " + location.getLatitude() + "," + location.getLongitude());
        GlobalController.setLatitude(location.getLatitude());
        GlobalController.setLongitude(location.getLongitude());
        if (stateListener != null) {
            stateListener.onLocationUpdated();
        }
        if (updateListener instanceof GpsCallbacks) {
            ((GpsCallbacks) updateListener).onFilterCleared();
            ((GpsCallbacks) updateListener).onSearchReset();
        }
        if (updateListener != null) {
            updateListener.onLocationFetched();
        }
    }

    /** Goes on with the request once the member has answered the permission prompt. */
    public class PermissionResponse implements PermissionResponseListener {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // A screen that retried on its own has already cleared permissionPending.
            if (requestCode != PERMISSION_REQUEST_CODE || !permissionPending) {
                return;
            }
            permissionPending = false;
            if (LocationPermissionChecker.isPermissionGranted(activity)) {
                requestLocationSettings(settingsProvider, activity);
            } else {
                locationDenied = true;
                reportUnavailable();
            }
        }
    }
}
