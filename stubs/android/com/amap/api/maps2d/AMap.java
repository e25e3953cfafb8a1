/*
 * Stand-in for AMap's 2D map (its tiles need a server that can't be had here): keeps the markers
 * and the camera; a marker's info window is written into the MapView's text.
 */
package com.amap.api.maps2d;

import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final TextView infoWindow;
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera;

    AMap(TextView infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void clear() {
        markers.clear();
        infoWindow.setText("");
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, infoWindow);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
    }
}
