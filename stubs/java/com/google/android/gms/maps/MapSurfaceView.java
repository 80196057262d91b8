// Part of the Google Maps stand-in: the plain surface a SupportMapFragment shows. It draws each
// marker of its GoogleMap as a dot around the camera target (red for pins with their own image,
// blue for default pins) and reports a tap on a dot to the map's marker listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

final class MapSurfaceView extends View {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    MapSurfaceView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.surface = this;
        radius = 8 * context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xDD, 0xEB, 0xD5));
    }

    private float[] screenPoint(LatLng position) {
        CameraPosition camera = map.getCameraPosition();
        double scale = GoogleMap.TILE_SIZE * Math.pow(2, camera.zoom);
        float x = (float) (getWidth() / 2.0 + (GoogleMap.worldX(position.longitude) - GoogleMap.worldX(camera.target.longitude)) * scale);
        float y = (float) (getHeight() / 2.0 + (GoogleMap.worldY(position.latitude) - GoogleMap.worldY(camera.target.latitude)) * scale);
        return new float[]{x, y};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.markers) {
            float[] point = screenPoint(marker.getPosition());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(marker.hasIcon() ? Color.rgb(0xC6, 0x28, 0x28) : Color.rgb(0x15, 0x65, 0xC0));
            // Each marker is drawn as a fixed dot centred on its position, while Google Maps draws
            // the marker's image or default pin placed by its anchor.
            canvas.drawCircle(point[0], point[1], radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 4);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(point[0], point[1], radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches never pan or zoom the camera here, unlike a Google Maps view; only a lift picks
        // a marker.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Marker nearest = null;
            double best = 3 * radius;
            for (Marker marker : map.markers) {
                float[] point = screenPoint(marker.getPosition());
                double distance = Math.hypot(point[0] - event.getX(), point[1] - event.getY());
                if (distance <= best) {
                    best = distance;
                    nearest = marker;
                }
            }
            performClick();
            if (nearest != null) {
                map.onMarkerTapped(nearest);
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
