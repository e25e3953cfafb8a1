/*
 * Stand-in for AMap's 2D map (its tiles need a server that can't be had here): makes marker icons.
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
