// Stand-in for Google Maps' Marker: one marker placed on a map, made from its MarkerOptions.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** True when the marker has its own image rather than the default pin. */
    public boolean hasIcon() {
        return options.icon != null;
    }
}
