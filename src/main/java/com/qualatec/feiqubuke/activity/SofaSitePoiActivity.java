/*
 * Lets the user pick a location on a map, starting from coordinates passed in, and returns the
 * chosen place through the event bus. onCreate centres a blue marker and asks for a reverse
 * geocode of the start point. Each later camera move updates lat and lng, moves the marker and
 * requests another reverse geocode. onRegeocodeSearched turns each result into addressName and the
 * marker's title, and on its first success zooms to the start point. The confirm button posts the
 * address and coordinates, then closes the screen.
 */
package com.qualatec.feiqubuke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.event.SofaSiteEvent;
import com.qualatec.feiqubuke.util.AMapUtil;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class SofaSitePoiActivity extends Activity implements GeocodeSearch.OnGeocodeSearchListener {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvRight)
    private TextView tvRight;


    private MapView mMapView;
    private AMap mAMap;


    private Marker regeoMarker;
    private Marker geoMarker;
    private GeocodeSearch geocoderSearch;
    /**
     * lat and lng are written only by the camera listener, so until the camera first moves they
     * hold 0.0, and confirming at that point posts those values.
     */
    private double lat;
    private double lng;
    private LatLonPoint latLonPoint;
    /**
     * Holds the province and city of the latest successful reverse geocode, prefixed with the
     * country name. It stays null until a lookup succeeds.
     */
    private String addressName;
    /**
     * Counts successful results only up to the first. At 1, the next success zooms the map to the
     * point; after that it becomes 2 and the zoom is skipped.
     */
    private int sum = 1;

    /**
     * Coordinates travel as strings and are parsed with Double.parseDouble in onCreate, so each
     * must hold a number.
     */
    public static void launch(Context context, String lng, String lat) {
        Intent intent = new Intent(context, SofaSitePoiActivity.class);
        intent.putExtra("lng", lng);
        intent.putExtra("lat", lat);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sofa_site_poi);
        ViewUtils.inject(this);
        initView();
        mMapView = (MapView) findViewById(R.id.map);
        // MapView needs its lifecycle calls forwarded. This onCreate pairs with onResume, onPause,
        // onSaveInstanceState and onDestroy below.
        mMapView.onCreate(savedInstanceState);
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            // Hue 240 tints the default marker blue, and the anchor puts the icon's centre on the
            // coordinate.
            geoMarker = mAMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(240.0f)));
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        }
        Log.d("jingdu", "精度" + getIntent().getStringExtra("lng")+"dsa"+getIntent().getStringExtra("lat"));
        // LatLonPoint takes latitude first, so the "lat" extra goes in before "lng".
        latLonPoint = new LatLonPoint(Double.parseDouble(getIntent().getStringExtra("lat")), Double.parseDouble(getIntent().getStringExtra("lng")));
        Log.d("position", "精度" + latLonPoint);
        getAddress(latLonPoint);

        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                lat = cameraPosition.target.latitude;
                lng = cameraPosition.target.longitude;
                // latLonPoint also follows the camera. If the camera moves before the first result
                // returns, the first-success zoom in onRegeocodeSearched uses the newer camera
                // target.
                latLonPoint = new LatLonPoint(lat, lng);
                if (geoMarker != null) {
                    // This query uses a 100 metre radius, half of the 200 metres getAddress uses
                    // for the start point.
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng), 100,
                            GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                    geoMarker.setPosition(new LatLng(lat, lng));
                    geoMarker.showInfoWindow();
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });

    }

    public void initView() {

        tvTitle.setText("选择位置");
        tvRight.setText("确定");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }


    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }


    @OnClick({R.id.ivLeft, R.id.tvRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;

            case R.id.tvRight:
                // Two events are posted: the first carries only the address name, and the second
                // also carries lat and lng, so subscribers receive both.
                EventBus.getDefault().post(new SofaSiteEvent(addressName));
                    SofaSiteEvent sofa=new SofaSiteEvent(addressName);
                    sofa.setlat(lat);
                    sofa.setlng(lng);
                    EventBus.getDefault().post(sofa);
                finish();
                break;
        }

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 0 is treated as success. Codes 27 and 32 get their own messages, and any other
        // code is shown in the toast.
        if (rCode == 0) {
            // A result without a formatted address counts as no data, even when rCode is 0.
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = "中国" + result.getRegeocodeAddress().getProvince() + result.getRegeocodeAddress().getCity();
                if (sum == 1) {
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            AMapUtil.convertToLatLng(latLonPoint), 15));
                    geoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                    sum++;
                }
                // The title uses the full formatted address, while addressName keeps only province
                // and city.
                geoMarker.setTitle(result.getRegeocodeAddress().getFormatAddress() + "附近");
                geoMarker.showInfoWindow();
            } else {
                ToolToast.showShortToast("对不起，没有搜索到相关数据！");

            }
        } else if (rCode == 27) {
            ToolToast.showShortToast("搜索失败,请检查网络连接！");

        } else if (rCode == 32) {
            ToolToast.showShortToast("key验证无效！");

        } else {
            ToolToast.showShortToast("未知错误，请稍后重试!错误码为" + rCode);

        }
    }


    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

}
