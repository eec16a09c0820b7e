/*
 * Converts an AMap search-service point into the 2D map's LatLng, copying latitude and longitude.
 */
package com.qualatec.feiqubuke.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图坐标转换
 */
public class AMapUtil {

	/** 搜索服务的坐标点转为地图的经纬度 */
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
