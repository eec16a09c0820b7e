// Stand-in for AMap 2D map SDK com.amap.api.maps2d.model.BitmapDescriptorFactory (the SDK is not served here).
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
