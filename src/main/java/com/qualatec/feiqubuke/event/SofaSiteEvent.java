/*
 * Carries a picked map location: the address text is fixed at construction, while latitude and
 * longitude stay 0.0 until setlat and setlng are called.
 */
package com.qualatec.feiqubuke.event;

/**
 * 地图选点结果：地址文字与经纬度
 */
public class SofaSiteEvent {

    private String mSiteMsg;
    private double lat;
    private double lng;

    public SofaSiteEvent(String siteMsg) {
        this.mSiteMsg = siteMsg;
    }

    public String getmSiteMsg() {
        return mSiteMsg;
    }

    public double getlat() {
        return lat;
    }

    public void setlat(double lat) {
        this.lat = lat;
    }

    public double getlng() {
        return lng;
    }

    public void setlng(double lng) {
        this.lng = lng;
    }
}
