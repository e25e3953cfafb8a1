/*
 * Stand-in for AMap's 2D map (its tiles need a server that can't be had here): a point in degrees.
 */
package com.amap.api.maps2d.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
