/*
 * Requests one location fix from the AMap SDK, writes the result into LocationCache, and notifies
 * the caller's Handler with LOCATION_SUCCESS or LOCATION_FAIL. startLocation must run first,
 * because it creates the manager and the listener. The listener calls stopLocation after the first
 * non-null fix, so later updates stop. The owner may also call stopLocation to cancel; once the
 * manager is null it does nothing.
 */
package com.qualatec.feiqubuke.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.qualatec.library.tools.ToolLog;

public class LocationUtil {
	private Context mContext;
	private Handler mHandler = null;
	/**
	 * Message what codes sent to the handler; receivers compare msg.what against these.
	 */
	public static final int LOCATION_SUCCESS = 1005;
	public static final int LOCATION_FAIL = 1006;
	private LocationManagerProxy aMapLocManager = null;
	private MyLocationListener listener;

	public void startLocation(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		aMapLocManager = LocationManagerProxy.getInstance(context);
		listener = new MyLocationListener();
		// Asks the SDK's "lbs" provider for updates every 2000 ms, passing -1 as the distance
		// argument.
		aMapLocManager.requestLocationUpdates("lbs", 2000, -1, listener);
	}

	public void stopLocation() {
		// The null check makes a second call harmless, for example when the listener has already
		// stopped after a fix and the owner stops again on teardown.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(listener);
			aMapLocManager.destory();
			// Cleared so later stop calls skip the block; locating again requires startLocation.
			aMapLocManager = null;
		}

	}

	// 定位完成回调
	public class MyLocationListener implements AMapLocationListener {

		/**
		 * Platform Location callbacks do nothing; only the AMapLocation overload below handles
		 * results.
		 */
		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null fix is reported as LOCATION_FAIL, but updates keep running because
			// stopLocation isn't called on this path.
			if (null == location) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(LOCATION_FAIL);
				}
			} else {
				// Country is concatenated with "", so a null country is stored as the text "null",
				// which getLoaction later strips. Coordinates are doubles and become their decimal
				// text.
				LocationCache.setCountry(location.getCountry() + "");
				LocationCache.setLat(location.getLatitude() + "");
				LocationCache.setLng(location.getLongitude() + "");
				LocationCache.setProvince(location.getProvince());
				LocationCache.setCity(location.getCity());
				LocationCache.setDistrict(location.getDistrict());
				LocationCache.setRoad(location.getRoad());
				LocationCache.setStreet(location.getStreet());
				LocationCache.setAddress(location.getAddress());
				LocationCache.setAdCode(location.getAdCode());
				LocationCache.setPoiName(location.getPoiName());
				Bundle locBundle = location.getExtras();
				// Extras, when present, overwrite the province written above and supply the city
				// code and description.
				if (null != locBundle) {
					LocationCache.setProvince(locBundle.getString("province"));
					LocationCache.setCityCode(locBundle.getString("citycode"));
					LocationCache.setDesc(locBundle.getString("desc"));
				}
				ToolLog.d("lat = " + LocationCache.getLat());
				ToolLog.d("lng = " + LocationCache.getLng());
				ToolLog.d("province = " + LocationCache.getProvince());
				ToolLog.d("city = " + LocationCache.getCity());
				ToolLog.d("district = " + LocationCache.getDistrict());
				ToolLog.d("road = " + LocationCache.getRoad());
				ToolLog.d("street = " + LocationCache.getStreet());
				ToolLog.d("address = " + LocationCache.getAddress());
				ToolLog.d("address = " + LocationCache.getAddress());
				ToolLog.d("name = " + LocationCache.getPoiName());
				ToolLog.d("desc = " + LocationCache.getCityCode());
				ToolLog.d("desc = " + LocationCache.getDesc());
				stopLocation();// 一次性定位，不需要一直定位
				if (mHandler != null) {
					// The message carries no data; receivers read the results from LocationCache.
					Message msg = new Message();
					msg.what = LOCATION_SUCCESS;
					mHandler.sendMessage(msg);
				}
			}
		}
	}
}
