// Stand-in for Google Maps' GoogleMap: no map tiles; it records the markers and the camera and
// draws the markers on a plain surface (MapSurfaceView). animateCamera moves at once, as
// moveCamera does. It draws no info windows, so a tap on a marker stands for a tap on its info
// window.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    /** Width in pixels of the whole world at zoom 0. */
    static final double TILE_SIZE = 256;
    /** View size assumed while the map is not on screen. */
    static final int DEFAULT_WIDTH = 480;
    static final int DEFAULT_HEIGHT = 800;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private OnInfoWindowClickListener markerListener;
    MapSurfaceView surface;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        // Before layout a 480x800 view is assumed, whereas Google Maps throws
        // IllegalStateException for a bounds update on a map not yet laid out.
        boolean laidOut = surface != null && surface.getWidth() > 0 && surface.getHeight() > 0;
        camera = update.positionFor(laidOut ? surface.getWidth() : DEFAULT_WIDTH,
                laidOut ? surface.getHeight() : DEFAULT_HEIGHT);
        redraw();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        markerListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    void onMarkerTapped(Marker marker) {
        if (markerListener != null) {
            markerListener.onInfoWindowClick(marker);
        }
    }

    private void redraw() {
        if (surface != null) {
            surface.invalidate();
        }
    }

    /** Web Mercator x of a longitude, 0..1 across the world. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y of a latitude, 0 at the top of the world and 1 at the bottom. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
