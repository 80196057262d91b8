// Stand-in for Google Maps' MarkerOptions: what a marker is made from. The setters carry the
// short names the app's code calls: j2 sets the anchor, y2 the title, x2 the snippet.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    float anchorU = 0.5f;
    float anchorV = 1f;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions j2(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions y2(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions x2(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
