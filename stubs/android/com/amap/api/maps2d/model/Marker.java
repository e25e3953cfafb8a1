/*
 * Stand-in for AMap's 2D map (its tiles need a server that can't be had here): a marker added to
 * an AMap; its info window is the map view's text (title, snippet and position).
 */
package com.amap.api.maps2d.model;

import android.graphics.Color;
import android.widget.TextView;

public class Marker {

    private final MarkerOptions options;
    private final TextView infoWindow;

    public Marker(MarkerOptions options, TextView infoWindow) {
        this.options = options;
        this.infoWindow = infoWindow;
    }

    public void showInfoWindow() {
        if (options.icon != null) {
            infoWindow.setTextColor(Color.HSVToColor(new float[] {options.icon.hue, 1f, 0.8f}));
        }
        infoWindow.setText(options.title + "\n" + options.snippet + "\n"
                + options.position.latitude + ", " + options.position.longitude);
    }
}
