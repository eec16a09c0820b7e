/*
 * Shows a list of country dialing codes fetched from a server and hands the one the user taps back
 * to the caller. launch starts the screen for a result. doBusiness attaches an empty adapter and
 * then calls country, whose success callback fills that adapter. onItemClick reads the tapped
 * entry from the same adapter and finishes with result code 1001 and the extras areaId and
 * areaName.
 */
package com.qualatec.feiqubuke.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.AresCodeAdapter;
import com.qualatec.feiqubuke.entity.CountryListDataEntity;
import com.qualatec.feiqubuke.entity.CountryListEntity;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

public class AreaCodeActivity extends BaseActivity{

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;

    private AresCodeAdapter mAdapter;

    /**
     * Uses startActivityForResult, so the caller's onActivityResult receives the picked code under
     * the requestCode it passed.
     */
    public static void launch(Activity activity, int requestCode){
        Intent intent = new Intent(activity,AreaCodeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_area_code;
    }

    @Override
    public void initView() {
        tvTitle.setText("国家区号");
        tvRight.setVisibility(View.GONE);
    }

    @Override
    public void doBusiness() {
        // The adapter starts empty so the list can be shown before the request returns; country
        // adds the entries into this same adapter later.
        mAdapter = new AresCodeAdapter(mActivity,new ArrayList<CountryListDataEntity>());
        listView.setAdapter(mAdapter);
        country();
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Shows the loading dialog, posts the country-list request, and cancels the dialog on both
     * success and failure. If parsing returns null, or the request fails, the list stays as it
     * was.
     */
    private void country(){
        mLoadingDialog.show(mActivity);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/countryList/");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                CountryListEntity response = JsonUtil.parseObject(responseInfo.result,CountryListEntity.class);
                if(response!=null){
                    // The parsed entries are added to the adapter's list and the view is refreshed
                    // to show them.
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

    @OnClick(R.id.ivLeft)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ivLeft:
                finish();
                break;
        }
    }

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
        String areaId = mAdapter.getList().get(position).getAreaId();
        String areaName = mAdapter.getList().get(position).getAreaName();
        // A blank code or name falls back to a fixed default, so the caller always receives
        // non-empty values for both extras.
        if(TextUtils.isEmpty(areaId))areaId = "+86";
        if(TextUtils.isEmpty(areaName))areaName = "中国";
        Intent intent = new Intent();
        intent.putExtra("areaId",areaId);
        intent.putExtra("areaName",areaName);
        // The result code is 1001 rather than RESULT_OK, so callers must check for 1001 before
        // reading the extras.
        setResult(1001,intent);
        finish();
    }
}
