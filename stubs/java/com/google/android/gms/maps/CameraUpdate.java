// Stand-in for Google Maps' CameraUpdate: a camera move, either onto a point at a zoom level or
// onto a box that must fit inside the map view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera this update leads to on a map view of the given size in pixels. */
    CameraPosition positionFor(int width, int height) {
        if (bounds == null) {
            // Zoom is held to a fixed 2..21, whereas the real map's limits vary by place and map
            // type.
            return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        }
        double spanX = GoogleMap.worldX(bounds.northeast.longitude) - GoogleMap.worldX(bounds.southwest.longitude);
        double spanY = GoogleMap.worldY(bounds.southwest.latitude) - GoogleMap.worldY(bounds.northeast.latitude);
        double fit = MAX_ZOOM;
        if (spanX > 0) {
            fit = Math.min(fit, log2((width - 2 * padding) / (GoogleMap.TILE_SIZE * spanX)));
        }
        if (spanY > 0) {
            fit = Math.min(fit, log2((height - 2 * padding) / (GoogleMap.TILE_SIZE * spanY)));
        }
        float fitZoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fit));
        return new CameraPosition(bounds.getCenter(), fitZoom);
    }

    private static double log2(double value) {
        return Math.log(Math.max(value, 1e-9)) / Math.log(2);
    }

    @Override
    public String toString() {
        return bounds == null
                ? "CameraUpdate{target=" + target + ", zoom=" + zoom + "}"
                : "CameraUpdate{bounds=" + bounds.southwest + " - " + bounds.northeast + ", padding=" + padding + "}";
    }
}
