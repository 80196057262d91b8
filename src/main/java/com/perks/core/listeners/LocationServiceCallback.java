package com.perks.core.listeners;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

/**
 * Implemented by the main activity, which owns the location client: the partner screens read the
 * client, the request and the last fix from it, and tell it when they resume, when they got a new
 * fix and when the search zip changed.
 */
public interface LocationServiceCallback {

    /**
     * The client the activity owns; the screens use it rather than making their own.
     */
    GoogleApiClient getGoogleApiClient();

    boolean isLocationAvailable();

    LocationRequest getLocationRequest();

    /**
     * The last fix the activity has.
     */
    Location getCurrentLocation();

    void onFragmentResumed();

    void onLocationUpdated();

    void onZipChanged();
}
