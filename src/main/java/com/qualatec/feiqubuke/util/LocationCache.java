/*
 * Keeps the last known location as string fields in shared preferences through ToolSharedPre, one
 * key per field, so any screen can read what the last fix wrote. Setters are plain writes and
 * getters plain reads. getLats and getLngs substitute fixed default coordinates when nothing
 * usable is stored. getLoaction joins country through road into one display string, falling back
 * to an unknown-location label.
 */
package com.qualatec.feiqubuke.util;

import com.qualatec.library.tools.ToolSharedPre;

public class LocationCache {
	/**
	 * Preference keys for each field; renaming one leaves values saved under the old key
	 * unreadable.
	 */
	private static final String POI_NAME = "poi_name";
	private static final String CITY_CODE = "city_code";
	private static final String PROVINCE = "province"; // 省（直辖市）
	private static final String CITY = "city"; // 城市
	private static final String DISTRICT = "district";// 区(县)
	private static final String ROAD = "road"; // 道路
	private static final String STREET = "street";// 街道
	private static final String ADCODE = "adcode"; // 区域编码
	private static final String LAT = "lat";
	private static final String LNG = "lng";
	private static final String DESC = "desc";
	private static final String ADDRES = "addres";
	private static final String COUNTRY = "country";

	public static String getCountry() {
		return ToolSharedPre.getString(COUNTRY);
	}

	public static void setCountry(String country) {
		ToolSharedPre.putString(COUNTRY, country);
	}

	/**
	 * 获取纬度
	 * 
	 * @return
	 */
	public static String getLat() {
		return ToolSharedPre.getString(LAT);
	}

	/**
	 * 设置当前纬度
	 * 
	 * @param lat
	 */
	public static void setLat(String lat) {
		ToolSharedPre.putString(LAT, lat);
	}

	/**
	 * 获取经度
	 * 
	 * @return
	 */
	public static String getLng() {
		return ToolSharedPre.getString(LNG);
	}

	/**
	 * Returns the stored latitude, or the fixed default when the stored value is empty or the
	 * literal text "null", which is how a missing value can end up stored after string
	 * concatenation.
	 */
	public static String getLats() {
		String lag = getLat();
		if (lag.equals("null") || lag.isEmpty()) {
			// Used before any fix has been cached, such as on first launch.
			lag = "24.46667";
		} else {
			lag = ToolSharedPre.getString(LAT);
		}
		return lag;

	}

	/**
	 * Same fallback rule as getLats, applied to longitude with its own default.
	 */
	public static String getLngs() {
		String lng = getLng();
		if (lng.equals("null") || lng.isEmpty()) {
			lng = "118.10000";
		} else {
			lng = ToolSharedPre.getString(LNG);
		}
		return lng;
	}

	/**
	 * 设置当前经度
	 * 
	 * @param lng
	 */
	public static void setLng(String lng) {
		ToolSharedPre.putString(LNG, lng);
	}

	/**
	 * 获取城市代码
	 * 
	 * @return
	 */
	static String getCityCode() {
		return ToolSharedPre.getString(CITY_CODE);
	}

	/**
	 * 设置当前城市代码
	 * 
	 * @param cityCode
	 */
	public static void setCityCode(String cityCode) {
		ToolSharedPre.putString(CITY_CODE, cityCode);
	}

	/**
	 * 获取定位点描述
	 * 
	 * @return
	 */
	public static String getDesc() {
		return ToolSharedPre.getString(DESC);
	}

	/**
	 * 设置定位点描述
	 * 
	 * @param desc
	 */
	public static void setDesc(String desc) {
		ToolSharedPre.putString(DESC, desc);
	}

	/**
	 * 获取省
	 * 
	 * @return
	 */
	public static String getProvince() {
		return ToolSharedPre.getString(PROVINCE);
	}

	/**
	 * 设置省
	 * 
	 * @param province
	 */
	public static void setProvince(String province) {
		ToolSharedPre.putString(PROVINCE, province);
	}

	/**
	 * 获取市
	 * 
	 * @return
	 */
	public static String getCity() {
		return ToolSharedPre.getString(CITY);
	}

	/**
	 * 设置市
	 * 
	 * @param city
	 */
	public static void setCity(String city) {
		ToolSharedPre.putString(CITY, city);
	}

	/**
	 * 获取区
	 * 
	 * @return
	 */
	public static String getDistrict() {
		return ToolSharedPre.getString(DISTRICT);
	}

	/**
	 * 设置区
	 * 
	 * @param district
	 */
	public static void setDistrict(String district) {
		ToolSharedPre.putString(DISTRICT, district);
	}

	/**
	 * 获取行政区域编码
	 * 
	 * @return
	 */
	public static String getAdCode() {
		return ToolSharedPre.getString(ADCODE);
	}

	/**
	 * 设置行政区域编码
	 * 
	 * @param adCode
	 */
	public static void setAdCode(String adCode) {
		ToolSharedPre.putString(ADCODE, adCode);
	}

	/**
	 * 获取地址信息
	 * 
	 * @return
	 */
	public static String getAddress() {
		return ToolSharedPre.getString(ADDRES);
	}

	/**
	 * 设置地址信息
	 * 
	 * @param address
	 */
	public static void setAddress(String address) {
		ToolSharedPre.putString(ADDRES, address);
	}

	/**
	 * 设置街道
	 * 
	 * @param street
	 */
	public static void setStreet(String street) {
		ToolSharedPre.putString(STREET, street);
	}

	/**
	 * 获取街道
	 * 
	 * @return
	 */
	public static String getStreet() {
		return ToolSharedPre.getString(STREET);
	}

	/**
	 * 设置poi点名称
	 * 
	 * @param poiName
	 */
	public static void setPoiName(String poiName) {
		ToolSharedPre.putString(POI_NAME, poiName);
	}

	/**
	 * 获取poi点名称
	 * 
	 * @return
	 */
	public static String getPoiName() {
		return ToolSharedPre.getString(POI_NAME);
	}

	/**
	 * 获取道路
	 * 
	 * @return
	 */
	public static String getRoad() {
		return ToolSharedPre.getString(ROAD);
	}

	/**
	 * 设置道路
	 * 
	 * @param road
	 */
	public static void setRoad(String road) {
		ToolSharedPre.putString(ROAD, road);
	}

	/**
	 * Concatenates country, province, city, district and road, then deletes every "null"
	 * substring, so fields stored as null drop out. For example "CN" + null + "CityA" + null +
	 * null gives "CNnullCityAnullnull", which becomes "CNCityA".
	 */
	public static String getLoaction() {
		String location = (getCountry()
				+ getProvince() + getCity()+getDistrict()+getRoad()).replace("null", "");
		// When every field was missing, the replace leaves an empty string and the
		// unknown-location label is returned instead.
		if (location.equals("nullnull") || location.equals("null")||location.isEmpty()) {
			location = "未知位置";
		}

		return location;
	}
}
