/*
 * Stand-in for AMap's location SDK (not served): a location client that hands on to Android's
 * LocationManager (last known fix, then updates at the option's interval unless once-location)
 * and Geocoder (the address), and reports every result to its listener on the main thread. No fix, or
 * no location permission, reaches the listener as null, the failure its callers check for.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener updates;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            deliver(null);
            return;
        }
        String[] providers = option.gpsFirst
                ? new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        List<String> known = locationManager.getAllProviders();
        Location last = null;
        for (String provider : providers) {
            if (last == null && known.contains(provider)) {
                last = locationManager.getLastKnownLocation(provider);
            }
        }
        deliver(last != null ? located(last) : null);
        if (option.onceLocation) {
            return;
        }
        // The provider and status callbacks have default bodies (Android 11 and later, the host here).
        updates = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                deliver(located(location));
            }
        };
        for (String provider : providers) {
            if (known.contains(provider)) {
                locationManager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
            }
        }
    }

    public void stopLocation() {
        mainHandler.removeCallbacksAndMessages(null);
        if (updates != null) {
            locationManager.removeUpdates(updates);
            updates = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** A fix with its address, looked up by Geocoder when the option asks for it. */
    private AMapLocation located(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        if (!option.needAddress) {
            return location;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                location.address = address.getAddressLine(0);
                location.poiName = address.getFeatureName();
                location.country = address.getCountryName();
                location.province = address.getAdminArea();
                location.city = address.getLocality();
                location.district = address.getSubLocality();
            }
        } catch (IOException e) {
            location.locationDetail = "地址解析失败：" + e.getMessage();
        }
        return location;
    }

    /** Posted, so a listener may stop or destroy this client while it is being called. */
    private void deliver(final AMapLocation location) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
