/*
 * Shows one area's details above a grid of recommended areas. launch passes the area id, name and
 * picture as extras. initView shows the picture from the extra at once, then starts two
 * independent requests: areadatail fills the name and counts and loads the server's picture, and
 * recommendarealist fetches the whole recommended list as one page and appends it to the grid
 * adapter. A failed request leaves its views as they were.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.BournRecommendAreaListAdapter;
import com.qualatec.feiqubuke.dialog.ShowShareDialog;
import com.qualatec.feiqubuke.entity.AreaDetailEntity;
import com.qualatec.feiqubuke.entity.RecommendAreaList;
import com.qualatec.feiqubuke.view.NoScrollGridView;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolImage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 目的地详情及推荐地区列表
 */

@ContentView(R.layout.activity_recommend_subclass_parent)
public class BournAreaParentActivity extends BaseActivity {

    @ViewInject(R.id.GridView)
    private NoScrollGridView GridView;

    private int page = 1;
    private String mSysid;
    private String mName;
    private String mPic;


    @ViewInject(R.id.ivShare)
    private ImageView ivShare;
    @ViewInject(R.id.ivPrint)
    private ImageView ivPrint;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvCollectAndGo)
    private TextView tvCollectAndGo;

    private BournRecommendAreaListAdapter mAdapter;

    /**
     * Extra keys shared by launch and initView.
     */
    private static final String NAME = "name";
    private static final String SYSID = "sysid";
    private static final String PIC = "pic";


    public static void launch(Context context, String Sysid, String Name, String pic) {
        Intent intent = new Intent(context, BournAreaParentActivity.class);
        intent.putExtra(NAME, Name);
        intent.putExtra(SYSID, Sysid);
        intent.putExtra(PIC, pic);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_recommend_subclass_parent;
    }

    @Override
    public void initView() {

        mName = getIntent().getStringExtra(NAME);
        mSysid = getIntent().getStringExtra(SYSID);
        mPic = getIntent().getStringExtra(PIC);
        // The image URL is ToolImage.bigImageUrl plus the picture path; the placeholder stays
        // until loading ends and is also shown on error.
        if (mPic != null) {
            Picasso.with(ivPrint.getContext()).load(ToolImage.bigImageUrl + mPic).placeholder(R.mipmap.zhanwei1_bg).
                    error(R.mipmap.zhanwei1_bg).into(ivPrint);
        }
        // The adapter starts empty; recommendarealist fills it when its reply arrives.
        mAdapter = new BournRecommendAreaListAdapter(mActivity, new ArrayList<RecommendAreaList.DataEntity>());
        GridView.setAdapter(mAdapter);
        areadatail();
        recommendarealist();
    }

    @Override
    public void doBusiness() {

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ShowShareDialog().show(mActivity);
            }
        });

    }

    public void areadatail() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/areaDetail");
        // The area id is appended as a path segment after "/".
        httpUtil.url.append("/" + mSysid);
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AreaDetailEntity response = JsonUtil.parseObject(responseInfo.result, AreaDetailEntity.class);
                if (response != null && response.getData() != null) {
                    tvName.setText(response.getData().getAreaName());
                    // Joins both counts into one label, e.g. beenNum 12 and loveNum 5 give
                    // "12去过/5收藏".
                    tvCollectAndGo.setText(response.getData().getBeenNum() + "去过/" + response.getData().getLoveNum() + "收藏");
                    // Replaces the picture loaded from the extra with the one from the area
                    // details.
                    Picasso.with(ivPrint.getContext()).load(ToolImage.bigImageUrl + response.getData().getPic()).placeholder(R.mipmap.zhanwei1_bg).
                            error(R.mipmap.zhanwei1_bg).into(ivPrint);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    public void recommendarealist() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/recommendAreaList");

        httpUtil.setParam("areaId", mSysid);
        httpUtil.setParam("paging.currentPage", "1");
        // Integer.MAX_VALUE as the page size (sent as "2147483647") asks for every row in the
        // single page 1.
        httpUtil.setParam("paging.pageSize", Integer.MAX_VALUE+"");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                RecommendAreaList response = JsonUtil.parseObject(responseInfo.result, RecommendAreaList.class);
                if (response != null) {
                    if (response.getData() != null) {
                        // Rows are appended without clearing; initView calls this once per screen.
                        mAdapter.addAll(response.getData());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @OnClick({R.id.ivBack})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }


}
