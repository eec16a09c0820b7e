/*
 * Shows the users who supported one item, identified by the id passed to launch. initView attaches
 * an adapter to an empty list. doBusiness then posts one request for the supporters and sets a
 * click handler that opens a user's details. Results arrive asynchronously and are handed to the
 * adapter, and the list view is then told to redraw.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.SupportUserAdapter;
import com.qualatec.feiqubuke.entity.SupportUserEntity;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是关于支持人数的
 */
public class SupportUserListActivity extends BaseActivity{

    @ViewInject(R.id.ivLeft)
    private ImageView mIv_left;
    @ViewInject(R.id.iv_praise_right)
    private ImageView mRight;
    @ViewInject(R.id.lv_praise)
    private ListView lvPraise;
        @ViewInject(R.id.tvTitle)
        private TextView tvTitle;
        @ViewInject(R.id.tvRight)
        private TextView tvRight;
    /**
     * Sent as the page number. With the page size below, page 1 is the only one requested.
     */
    private int mCurrentPage=1;
    private List<SupportUserEntity.DataEntity> list;
    private SupportUserAdapter mAdapter;


        /**
         * The "id" extra is sent as dreamId, so it must name the item whose supporters are listed.
         */
        public static void launch(Context context, String id) {
            Intent intent = new Intent(context, SupportUserListActivity.class);
            intent.putExtra("id", id);

            context.startActivity(intent);
        }

        @Override
        public int bindLayout() {
            return R.layout.activity_praise;
        }


    @Override
    public void initView() {
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setText("支持人数");
        // The list starts empty so the list view can be attached before any data arrives.
        list = new ArrayList<>();
        mAdapter = new SupportUserAdapter(this, list);
        lvPraise.setAdapter(mAdapter);
    }

    @Override
    public void doBusiness() {
            getSupportUserList();
        lvPraise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the adapter's list, and that row's user id opens the
                // user's details.
                PersonalDetailsActivity.launch(mActivity,mAdapter.getList().get(position).getUserId());
            }
        });
        }


        @OnClick({ R.id.ivLeft})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivLeft:
                finish();
                break;

        }
    }


        private void getSupportUserList() {
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/dream/supportUserList");
            httpUtil.setParam("dreamId", getIntent().getStringExtra("id"));
            // extType is sent as an empty string.
            httpUtil.setParam("extType", "");
            httpUtil.setParam("paging.currentPage", mCurrentPage+"");
            // Asking for Integer.MAX_VALUE rows per page puts every supporter the server returns
            // into this single response.
            httpUtil.setParam("paging.pageSize", Integer.MAX_VALUE + "");
            httpUtil.post(new xResopnse() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    SupportUserEntity response = JsonUtil.parseObject(responseInfo.result, SupportUserEntity.class);
                    // When parsing yields null, nothing is handed to the adapter and the list
                    // stays as it was.
                    if (response != null) {
                        List<SupportUserEntity.DataEntity> data = response.getData();

                        // The parsed rows go to the adapter's addAll, and the redraw on the next
                        // line makes them appear.
                        mAdapter.addAll(data);
                        mAdapter.notifyDataSetChanged();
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

    }
