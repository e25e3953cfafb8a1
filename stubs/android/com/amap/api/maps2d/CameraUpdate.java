/*
 * Stand-in for AMap's 2D map (its tiles need a server that can't be had here): a camera move,
 * made by CameraUpdateFactory and applied by AMap.moveCamera.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
