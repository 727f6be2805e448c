// Stand-in for Google Maps: keeps the markers added and the camera set, and writes them on the
// map fragment's plain view instead of drawing a map.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    final List<Marker> markers = new ArrayList<>();
    CameraUpdate camera;
    TextView view;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (camera != null) {
            text.append("Map at ").append(camera.target).append(", zoom ").append(camera.zoom);
        }
        for (Marker marker : markers) {
            text.append("\nMarker: ").append(marker);
        }
        view.setText(text.toString());
    }
}
