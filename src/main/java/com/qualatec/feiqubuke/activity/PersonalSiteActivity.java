/*
 * Lets the user pick a location and saves it to their profile in one of two ways. A header row
 * shows the place reported by the AMap location callback, and tapping it posts that text. Below
 * it, a list loaded from the area service lets the user drill down level by level, appending each
 * tapped area name to site until a leaf or the third tap on an item with children, then posts the
 * joined names. Both routes go through updatadetail, which on a parsed reply writes the chosen
 * string into the cached user, shows the server message and closes the screen.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.AresSiteAdapter;
import com.qualatec.feiqubuke.entity.CountryListDataEntity;
import com.qualatec.feiqubuke.entity.CountryListEntity;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

public class PersonalSiteActivity extends BaseActivity implements AMapLocationListener {

    @ViewInject(R.id.tvTitle)
    private TextView tv_title;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;

    @ViewInject(R.id.listView)
    private ListView listView;

    private TextView tvCountry;
    private LinearLayout llCountry;
    /**
     * site grows by one area name per list tap. amapSite is rebuilt on each successful location
     * fix. Both start as empty strings, not null.
     */
    private String country,province,city,site="",amapSite="";
    private AresSiteAdapter mAdapter;
    private View headView;
    @ViewInject(R.id.tvLocation)
    private TextView tvLocation;
    
    /**
     * Set to 1 only when the header is tapped; updatadetail's success callback reads it to decide
     * whether amapSite or site goes into the cached user.
     */
    private int countryFlag = 0;
    
    /**
     * Counts taps on list items that have children; on the third such tap the selection is saved
     * instead of loading another level.
     */
    private int mFlag = 0;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalSiteActivity.class);
        context.startActivity(intent);
    }

    

    @Override
    public int bindLayout() {
        return R.layout.activity_site;
    }

    @Override
    public void initView() {
    	 mAdapter = new AresSiteAdapter(mActivity, new ArrayList<CountryListDataEntity>());
         tv_title.setText("选择位置");
         tvRight.setVisibility(View.GONE);
         headView = View.inflate(mActivity, R.layout.activity_personal_site_head, null);
         // The header takes ListView position 0, so adapter rows start at position 1; onItemClick
         // ignores 0 and subtracts one for the rest.
         listView.addHeaderView(headView);
    	 tvCountry = (TextView) headView.findViewById(R.id.tvSite);
    	 llCountry = (LinearLayout) headView.findViewById(R.id.llCountry);
    	
    	 llCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marking the header route before the request lets the success callback store
				// amapSite rather than site.
				countryFlag = 1;
				
				updatadetail(amapSite);
			}
		});
    	listView.setAdapter(mAdapter);
    	
    	//高德定位
    	mLocationManagerProxy = LocationManagerProxy.getInstance(this);
    	// Location results arrive through onLocationChanged(AMapLocation) with this activity as
    	// listener; destroy() releases the proxy.
    	mLocationManagerProxy.requestLocationData("lbs", 2000, -1, this);
    }

    

    @Override
    public void doBusiness() {
    	//网络请求
    	String parentId = "";
    	// An empty parentId makes country() leave out the parentId parameter, so the first request
    	// has no parent filter.
    	country(parentId);
    	
    }
    
    private void country(final String parentId){
    	mLoadingDialog.show(mActivity, "正在加载");
    	HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/countryList/");
    	httpUtil.setParam("paging.currentPage","1");
    	// This is Integer.MAX_VALUE, so page 1 is asked to hold every row and no further paging is
    	// done.
    	httpUtil.setParam("paging.pageSize","2147483647");
    	if(!parentId.isEmpty()){
    		
    		httpUtil.setParam("parentId",parentId);
    	}
    	
    	httpUtil.post(new xResopnse() {

    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			mLoadingDialog.cancel();
    			CountryListEntity response = 
    					JsonUtil.parseObject(responseInfo.result, CountryListEntity.class);
    			
    			// Only a parsed reply with code "200" replaces the adapter contents; on any other
    			// reply or a failure the previous list stays on screen.
    			if(response != null && response.getCode().equals("200")){
    				mAdapter.removeAll();
    				mAdapter.addAll(response.getData());
    				mAdapter.notifyDataSetChanged();
    			}
    		}

    		@Override
    		public void onFailure(HttpException error, String msg) {
    			mLoadingDialog.cancel();
    		}
		});
    }
    
    private void updatadetail(final String gainSite){
    	
    	mLoadingDialog.show(mActivity, "正在保存");
    	HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/updateDetail");
    	httpUtil.setParam("country",gainSite);
    	httpUtil.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse response = 
						JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
				
				// A non-null parsed reply is enough to store the choice in the cached user, show
				// its message and close the screen.
				if(response != null){
					UserInfoEntity userInfoEntity = UserDataUtil.getUser();
					if(countryFlag == 1){
						userInfoEntity.setCountry(amapSite);
					}else{
						userInfoEntity.setCountry(site);
					}
					UserDataUtil.update(userInfoEntity);
					ToolToast.showShortToast(response.getMessage());
					finish();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mLoadingDialog.cancel();
			}
		});
    }

    @Override
    public void resume() {}

    @Override
    public void destroy() {
    	// Stops the location requests started in initView.
    	mLocationManagerProxy.destroy();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();

    }

    @OnClick({R.id.ivLeft,R.id.tvRight})
    public void onClick(View v) {
        // tvRight is hidden in initView, so only the back icon has a branch.
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        
        }
    }
    
    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	// Position 0 is the header row, which has its own click listener.
    	if(position != 0){
    		
    		CountryListDataEntity post = mAdapter.getList().get(position - 1);
    		if(post.isHaveChild()){  
    		// Example: tapping areas A, B and C that each have children loads two child levels
    		// (mFlag 1 and 2), and on the third tap (mFlag 3) saves "ABC" without loading C's
    		// children.
    		mFlag ++;
    		if(mFlag < 3){
    		country(post.getSysId());
			site += post.getAreaName();
    		}
    		else{
    			site += post.getAreaName();
    			updatadetail(site);
    		}
    		
    		}else{
    		// A leaf area ends the walk at once: its name is appended and the joined string is
    		// saved.
    		site += post.getAreaName();
    		updatadetail(site);
    		}
    		
    	
		}
	}

    
	/**
	 * The four android.location callbacks come with the AMap listener interface and are left
	 * empty; only the AMap overload below is used.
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

	private LocationManagerProxy mLocationManagerProxy;
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.e("amapLocation", amapLocation.toString());
		// A fix counts only when the AMap error code is 0; otherwise the header shows an
		// unknown-address text and amapSite keeps its last value.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
		// 获取位置信息
			
			country = amapLocation.getCountry();
		Double geoLng = amapLocation.getLongitude();
		Log.d("jingdu", geoLng+"");
		Double geoLat = amapLocation.getLatitude();
		Log.d("weidu", geoLat+"");
		// Only province is guarded against null; country and city are concatenated as returned.
		if(amapLocation.getProvince()==null){
			province="";
		}
		else{
			province = amapLocation.getProvince();
		}
		
		city = amapLocation.getCity();
		tvCountry.setText(country+province+city);
		// Example: country "中国", province "广东省" and city "广州市" give amapSite "中国广东省广州市", the same
		// text shown in the header.
		amapSite = country+province+city;
		Log.d("site","site里面"+amapSite);
		
		
		
		} 
		else {
		tvCountry.setText("未知地址");
		Log.e("AmapErr", "Location ERR:" + amapLocation.getAMapException().getErrorCode());
		}
		


	}

	
	
	
}
