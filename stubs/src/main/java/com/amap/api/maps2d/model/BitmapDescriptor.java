// Stand-in for AMap 2D map SDK com.amap.api.maps2d.model.BitmapDescriptor (the SDK is not served here): a marker icon (here: the default pin's hue).
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
