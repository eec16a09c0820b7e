// Stand-in for AMap 2D map SDK com.amap.api.maps2d.model.Marker (the SDK is not served here): a pin that keeps its position, title and info window state.
package com.amap.api.maps2d.model;

public final class Marker {
    private final MarkerOptions options;
    private LatLng position;
    private String title;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only sets a flag here. The SDK draws the info window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
