/*
 * Lets the user walk down a tree of areas loaded from a server and hands the picked names back to
 * the calling screen. On start it loads the top level. Tapping an entry that has children reloads
 * the list one level deeper, using that entry's id as the parent. Tapping an entry without
 * children returns the last parent name and the tapped name with result code 1001, then closes.
 * The adapter holds the level on screen, and the province and city fields carry names across taps.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.AresSiteAdapter;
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

public class AddSofaSiteActivity extends BaseActivity{
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.tvTitle)
    private TextView tv_title;
    private AresSiteAdapter mAdapter;
    private String site = "", province, city;



    public static void launch(Context context) {
        Intent intent = new Intent(context, AddSofaSiteActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_site;
    }

    @Override
    public void initView() {

        mAdapter = new AresSiteAdapter(mActivity, new ArrayList());
        tv_title.setText("选择位置");
        // The right button is hidden, and its click case below does nothing.
        tvRight.setVisibility(View.GONE);
        listView.setAdapter(mAdapter);

    }

    @Override
    public void doBusiness() {
        // An empty id means the top level, so no parentId is sent.
        country("");
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.ivLeft, R.id.tvRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvRight:
                break;
        }
    }

    /**
     * 获取国家列表
     */

    private void country(String country) {
        mLoadingDialog.show(mActivity, "正在加载");
        // Each call builds a new request; only the parent id differs between levels.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/countryList/");
        httpUtil.setParam("paging.currentPage", "1");
        // The page size is Integer.MAX_VALUE, so a whole level comes back in one page.
        httpUtil.setParam("paging.pageSize", "2147483647");
        if (!country.isEmpty()) {
            httpUtil.setParam("parentId", country);
        }
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is closed on every outcome, including an unparsable or rejected
                // reply.
                mLoadingDialog.cancel();
                CountryListEntity response = JsonUtil.parseObject(responseInfo.result, CountryListEntity.class);
                // If the reply fails to parse or its code is not "200", the current list stays on
                // screen.
                if (response == null || !response.getCode().equals("200")) {
                    return;
                }
                // The level is replaced, not appended, so only one depth is shown at a time.
                mAdapter.removeAll();
                mAdapter.addAll(response.getData());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mLoadingDialog.cancel();
            }
        });
    }


    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CountryListDataEntity post = mAdapter.getList().get(position);
        // For example, tapping a region with children reloads its sub-areas and stores the
        // region's name. Tapping a city with no children then returns that region and the city.
        if (post.isHaveChild()) {
            country(post.getSysId());
            // The request is asynchronous, so this name is stored before the next level arrives.
            // At deeper levels it is overwritten by each parent tapped.
            province = post.getAreaName();
        } else {
            city = post.getAreaName();
            Intent intent = new Intent();
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            // The caller reads the "province" and "city" extras under code 1001.
            setResult(1001, intent);
            finish();
        }
    }
}
