package app.core.main.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import app.global.GlobalController;

import com.mobile.bnperks.models.standardModel.LocationModel;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Works out the search location on a background thread: the device's last known position when
 * asked for the current location (falling back to the stored coordinates), otherwise the stored
 * coordinates; their ZIP code, city and state come from the platform geocoder. Never returns null;
 * what cannot be found stays empty.
 */
public class LocationFetcher {

    public final Context context;

    public LocationFetcher(Context context) {
        this.context = context;
    }

    /**
     * The geocoder lookup blocks, which is why this runs off the main thread.
     */
    public LocationModel fetch(Boolean useCurrentLocation) {
        // A null flag counts as false.
        boolean current = useCurrentLocation != null && useCurrentLocation;
        double latitude = GlobalController.getLatitude();
        double longitude = GlobalController.getLongitude();
        // The stored coordinates are read first, so they remain whenever no device fix is found.
        Location device = current ? lastKnownLocation() : null;
        if (device != null) {
            latitude = device.getLatitude();
            longitude = device.getLongitude();
        }
        // The last argument is true only when the device's position was used.
        LocationModel model = new LocationModel(latitude, longitude, "", "", GlobalController.locationRadius, device != null);
        Address address = lookUp(latitude, longitude);
        if (address != null) {
            // Each part falls back to "" on its own, so an address may give a city without a ZIP.
            model.setZip(address.getPostalCode() != null ? address.getPostalCode() : "");
            model.setCity(address.getLocality() != null ? address.getLocality() : "");
            model.setState(address.getAdminArea() != null ? address.getAdminArea() : "");
        }
        return model;
    }

    /** The newest fix any location provider holds, or null (also without permission). */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // Only enabled providers are listed; the newest fix wins, not the most accurate one.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                Log.d("LocationFetcher", "no permission to read " + provider);
            }
        }
        return best;
    }

    private Address lookUp(double latitude, double longitude) {
        // (0, 0) counts as no coordinates, so no lookup is made; the same holds when the platform
        // has no geocoder.
        if ((latitude == 0 && longitude == 0) || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Only the first match is asked for.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return (addresses == null || addresses.isEmpty()) ? null : addresses.get(0);
        } catch (IOException e) {
            // A network or service failure gives null, leaving ZIP, city and state empty.
            Log.d("LocationFetcher", "geocoder failed " + e);
            return null;
        }
    }
}
