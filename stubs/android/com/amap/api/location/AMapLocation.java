/*
 * Stand-in for AMap's location SDK (not served): one fix of an AMapLocationClient, an Android
 * Location with the address parts Geocoder gave (error code 0; the detail tells a failed address lookup).
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    /** Location types: a satellite fix, or one from the network provider. */
    static final int TYPE_GPS = 1;
    static final int TYPE_NETWORK = 2;

    String address;
    String poiName;
    String country;
    String province;
    String city;
    String district;
    /** Android's Geocoder gives no city or area codes, so these stay null. */
    String cityCode;
    String adCode;
    String locationDetail;
    private int locationType;
    private int satellites;

    AMapLocation(Location fix) {
        super(fix);
        locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
        satellites = fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
        // Callers serialize the whole result to JSON; the provider's extras bundle is not data.
        setExtras(null);
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    /** Only fixes are delivered (a failure reaches the listener as null), so there is no error. */
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return null;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getSatellites() {
        return satellites;
    }
}
