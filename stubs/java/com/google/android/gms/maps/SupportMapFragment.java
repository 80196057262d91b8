// Stand-in for Google Maps' SupportMapFragment: a fragment showing a plain map surface; the
// GoogleMap it hands out records markers and camera (see GoogleMap).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    /** Hands the map to the callback from the main looper, as the map becomes ready later. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // Any calling thread is accepted here; Google Maps throws off the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapSurfaceView(inflater.getContext(), map);
    }
}
