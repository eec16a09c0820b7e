// Stand-in for AMap 2D map SDK com.amap.api.maps2d.CameraUpdate (the SDK is not served here): where the camera is to move.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
