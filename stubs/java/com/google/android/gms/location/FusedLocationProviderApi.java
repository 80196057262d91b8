// Stand-in for Play services' FusedLocationProviderApi: location fixes taken from Android's
// LocationManager. High accuracy listens to the GPS and network providers, any other priority to
// the network provider; each fix is forwarded to the app's listener on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<LocationListener, Forwarder> forwarders = new HashMap<LocationListener, Forwarder>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        // The client's connection is never checked, unlike Play services, which throws
        // IllegalStateException when it is not connected.
        LocationManager manager = locationManager(client);
        Forwarder forwarder = new Forwarder(manager, listener);
        forwarders.put(listener, forwarder);
        for (String provider : providers(request)) {
            if (manager.getAllProviders().contains(provider)) {
                // The fastest interval is ignored, unlike Play services, which may deliver fixes
                // that often.
                manager.requestLocationUpdates(provider, request.interval, 0f, forwarder, Looper.getMainLooper());
            }
        }
    }

    /** Returns whether the listener was receiving updates. */
    public boolean removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Forwarder forwarder = forwarders.remove(listener);
        if (forwarder == null) {
            return false;
        }
        forwarder.manager.removeUpdates(forwarder);
        return true;
    }

    /** The newest last-known fix of the GPS and network providers, or null if there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!manager.getAllProviders().contains(provider)) {
                continue;
            }
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private static String[] providers(LocationRequest request) {
        if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        }
        return new String[]{LocationManager.NETWORK_PROVIDER};
    }

    private static final class Forwarder implements android.location.LocationListener {
        final LocationManager manager;
        final LocationListener listener;

        Forwarder(LocationManager manager, LocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }
    }
}
