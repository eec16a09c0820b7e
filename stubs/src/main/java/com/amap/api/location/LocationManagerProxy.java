// Stand-in for AMap location SDK 1.x com.amap.api.location.LocationManagerProxy (the SDK is not served here).
// The device is where the JVM system properties say: feiqubuke.lat / feiqubuke.lng / feiqubuke.country /
// feiqubuke.province / feiqubuke.city (default: 24.46667, 118.10000, 中国 福建省 厦门市). The place does not move,
// so each request gets one fix, delivered on the main thread unless removeUpdates/destroy came first.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /**
     * Builds a new fix stamped with the current time on every call. The SDK returns its last
     * cached fix, which can be null.
     */
    public AMapLocation getLastKnownLocation(String provider) {
        AMapLocation location = new AMapLocation(provider);
        location.setLatitude(Double.parseDouble(System.getProperty("feiqubuke.lat", "24.46667")));
        location.setLongitude(Double.parseDouble(System.getProperty("feiqubuke.lng", "118.10000")));
        location.setTime(System.currentTimeMillis());
        location.setCountry(System.getProperty("feiqubuke.country", "中国"));
        location.setProvince(System.getProperty("feiqubuke.province", "福建省"));
        location.setCity(System.getProperty("feiqubuke.city", "厦门市"));
        location.setDistrict("");
        location.setRoad("");
        location.setStreet("");
        location.setAddress(location.getCountry() + location.getProvince() + location.getCity());
        location.setAdCode("");
        location.setPoiName("");
        Bundle extras = new Bundle();
        extras.putString("province", location.getProvince());
        extras.putString("desc", location.getAddress());
        location.setExtras(extras);
        return location;
    }

    public void requestLocationUpdates(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(getLastKnownLocation(provider));
                }
            }
        });
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        requestLocationUpdates(provider, minTime, minDistance, listener);
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }

    /** SDK 旧版的拼写 */
    public void destory() {
        destroy();
    }
}
