/*
 * Stand-in for AMap's 2D map (its tiles need a server that can't be had here): a marker's icon,
 * here the hue of the default marker, which colours the info window's text.
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
