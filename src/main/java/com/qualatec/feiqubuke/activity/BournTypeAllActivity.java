/*
 * Lists every destination area of one recommendation type in a grid. The type id and title come
 * from the launching intent. initView binds an empty adapter, and doBusiness fills it with a
 * single request for page 1, sized to hold all entries. Only a left-arrow tap is handled, and it
 * closes the screen.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.BournSubclassAdapter;
import com.qualatec.feiqubuke.entity.DestAreaListEntity;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class BournTypeAllActivity extends BaseActivity {
    @ViewInject(R.id.GridViewAll)
    private GridView GridViewAll;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    private BournSubclassAdapter mAdapter;
    /**
     * The type id is stored under the key "sysid", so launch and initView must both use this
     * constant.
     */
    private static final String TYPE = "sysid";
    private static final String TITLE = "title";
    private String mNominateType;
    private String mTitle;

    public static void launch(Context context, String nominateType, String title) {
        Intent intent = new Intent(context, BournTypeAllActivity.class);
        intent.putExtra(TYPE, nominateType);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_subclass_bourn;
    }

    @Override
    public void initView() {
        // The right-hand title bar text is hidden; this screen uses only the title and the back
        // arrow.
        tvRight.setVisibility(View.INVISIBLE);
        mNominateType = getIntent().getStringExtra(TYPE);
        mTitle = getIntent().getStringExtra(TITLE);
        tvTitle.setText(mTitle);
        // The adapter starts empty so the grid can show before the reply arrives; destAreaList
        // later adds to this same adapter.
        mAdapter = new BournSubclassAdapter(mActivity, new ArrayList<>());
        GridViewAll.setAdapter(mAdapter);
    }

    @Override
    public void doBusiness() {
        destAreaList();
    }

    /**
     * 获取推荐地点列表
     */
    public void destAreaList() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/destAreaList");
        httpUtil.setParam("nominateType", mNominateType);
        httpUtil.setParam("paging.currentPage", "1");
        // The page size is Integer.MAX_VALUE, so page 1 carries the whole list and no further page
        // is requested.
        httpUtil.setParam("paging.pageSize", "2147483647");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DestAreaListEntity response = JsonUtil.parseObject(responseInfo.result, DestAreaListEntity.class);
                if (response != null && response.getData() != null) {

                    // Entries are added only when both the body and its data parse; a failed or
                    // empty reply leaves the grid empty.
                    mAdapter.addAll(response.getData().getDestAreas());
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

    @OnClick(R.id.ivLeft)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }
}
