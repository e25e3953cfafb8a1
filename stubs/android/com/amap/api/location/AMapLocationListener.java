/*
 * Stand-in for AMap's location SDK (not served): the listener an AMapLocationClient reports to,
 * on the main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
