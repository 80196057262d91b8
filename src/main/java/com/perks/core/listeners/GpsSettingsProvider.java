package com.perks.core.listeners;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

/**
 * What the GPS controller needs from a screen to check the location settings: the location
 * client, whether a location is already there, the request to make, and the message shown when
 * location services are off.
 */
public interface GpsSettingsProvider {

    GoogleApiClient getGoogleApiClient();

    /**
     * Whether a location is already there.
     */
    boolean isLocationAvailable();

    String getSettingsMessage();

    /**
     * The request the location settings are checked against.
     */
    LocationRequest getLocationRequest();
}
