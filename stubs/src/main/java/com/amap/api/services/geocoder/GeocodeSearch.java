// Stand-in for AMap search SDK com.amap.api.services.geocoder.GeocodeSearch (the SDK is not served here). It knows one
// place, the device's (LocationManagerProxy's setting): a point within the query radius of it gets that place's address;
// any other point gets its own coordinates as the address. Text is read as "lat,lng" coordinates (else no result).
// Answers come with rCode 0 on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        AMapLocation place = LocationManagerProxy.getInstance(context).getLastKnownLocation("lbs");
        float[] distance = new float[1];
        Location.distanceBetween(point.getLatitude(), point.getLongitude(), place.getLatitude(), place.getLongitude(), distance);
        final RegeocodeAddress address = distance[0] <= query.getRadius()
                ? new RegeocodeAddress(place.getAddress(), place.getProvince(), place.getCity())
                : new RegeocodeAddress(point.toString(), "", "");
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
                }
            }
        });
    }

    /**
     * The query's city is never read here. The SDK limits the search to that city.
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
        String[] parts = query.getLocationName() == null ? new String[0] : query.getLocationName().split(",");
        try {
            if (parts.length == 2) {
                addresses.add(new GeocodeAddress(query.getLocationName(),
                        new LatLonPoint(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()))));
            }
        } catch (NumberFormatException e) {
            // 不是坐标文本：没有结果
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, addresses), 0);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
