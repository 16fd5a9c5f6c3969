// Stands in for the Google Maps SDK's GoogleMap: keeps markers and camera, shows each marker as a
// label placed on the map view by a linear projection, and pans the camera when the view is dragged.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMarkerClickListener markerClickListener;
    private FrameLayout mapView;
    private float lastX;
    private float lastY;

    GoogleMap() {
    }

    void attach(FrameLayout view) {
        mapView = view;
        mapView.setOnTouchListener(this::drag);
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        render();
        return marker;
    }

    public void clear() {
        markers.clear();
        render();
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
        render();
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once with no animation, whereas the Maps SDK animates the move over time.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    private boolean drag(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            double scale = pixelsPerDegree();
            LatLng target = camera.target;
            camera = new CameraPosition(new LatLng(target.latitude + (event.getY() - lastY) / scale,
                    target.longitude - (event.getX() - lastX) / scale), camera.zoom);
            render();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private double pixelsPerDegree() {
        // Latitude scales linearly here, whereas the Maps SDK's Mercator projection stretches it
        // away from the equator.
        return 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom) / 360;
    }

    private void render() {
        if (mapView == null) return;
        mapView.removeAllViews();
        double scale = pixelsPerDegree();
        for (Marker marker : markers) {
            TextView label = new TextView(mapView.getContext());
            label.setText(marker.getTitle());
            label.setBackgroundColor(Color.WHITE);
            label.setTranslationX((float) ((marker.getPosition().longitude - camera.target.longitude) * scale));
            label.setTranslationY((float) ((camera.target.latitude - marker.getPosition().latitude) * scale));
            label.setOnClickListener(v -> {
                // The listener's return value is ignored here. In the Maps SDK a false return also
                // centres the camera on the marker and opens its info window.
                if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
            });
            mapView.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
