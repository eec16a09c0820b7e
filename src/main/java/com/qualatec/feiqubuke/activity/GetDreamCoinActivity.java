/*
 * Shows one dream's header and the support it has received: the owner's avatar, name and gender
 * icon, the target coin count, the current coin count and the supporter count, a grid of supporter
 * avatars, and a paged list of support records. launch hands the dream entity over as an Intent
 * extra. doBusiness reads that extra, fills the header and fires two POST requests whose callbacks
 * fill the grid and the list. Pull gestures and a DreamContentEvent with its refresh flag set
 * reload the data; both requests read the dream's sys id from mDream. initView must run before
 * doBusiness, because the header views it finds are written there.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.DreamCoinSupportAdapter;
import com.qualatec.feiqubuke.adapter.GetDreamCoinUserHeadAdapter;
import com.qualatec.feiqubuke.dialog.DreamCoinSupportDialog;
import com.qualatec.feiqubuke.entity.DreamCoinSupportEntity;
import com.qualatec.feiqubuke.entity.DreamContentEntity;
import com.qualatec.feiqubuke.event.DreamContentEvent;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolDateTime;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 已获得梦想币页面
 */
public class GetDreamCoinActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Built in initView over the list field; getSupportData clears it through getList on page 1
     * and appends each page after that.
     */
    private DreamCoinSupportAdapter mAdapter;

    /**
     * These are not injected; initView finds them in the separately inflated list header, so they
     * are null until initView has run.
     */
    private TextView tv_targetDreamCoin, tv_getDreamCoin, tv_supportPeopleCount, tv_pinglun, tv_userhead,tv_username;

    private ImageView iv_userhead, iv_gender;

    private GridView mGridView;

    @ViewInject(R.id.ll_support)
    private LinearLayout ll_support;

    @ViewInject(R.id.ivLeft)
    private ImageView mIv_left;

    @ViewInject(R.id.ivRight)
    private ImageView mIv_right;

    @ViewInject(R.id.tvTitle)
    private TextView mTv_title;

    @ViewInject(R.id.ptr_getdreamcoin)
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Backing list handed to the adapter in initView.
     */
    private List<DreamCoinSupportEntity.DataEntity> list;

    private ListView lvSupportList;

    /**
     * One-based page of the support list. Pull-up increments it before the request, while
     * pull-down and refresh events reset it to 1. A failed later page steps it back: on page 2 a
     * pull-up asks for 3, and if that fails it returns to 2, so the next pull-up asks for 3 again.
     */
    private int mCurrentPage = 1;

    /**
     * Set from the intent in doBusiness and replaced whenever getData succeeds; both list requests
     * read its sys id, so it must be set before them.
     */
    private DreamContentEntity.DataEntity mDream;

    /**
     * Stores the entity under the "dreamData" key that doBusiness reads back, so the entity must
     * be Serializable.
     */
    public static void launch(Context context, DreamContentEntity.DataEntity data) {
        Intent intent = new Intent(context, GetDreamCoinActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("dreamData", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public GetDreamCoinActivity() {
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_get_dream_coin;
    }

    @Override
    public void initView() {
        // Paired with the unregister in destroy; while registered, onEventMainThread receives
        // DreamContentEvent.
        EventBus.getDefault().register(this);
        mTv_title.setText("已获得梦想币");
        mIv_right.setVisibility(View.GONE);
        list = new ArrayList<DreamCoinSupportEntity.DataEntity>();
        mAdapter = new DreamCoinSupportAdapter(mActivity, list);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setAdapter(mAdapter);
        // Pulling stays off until the first support page arrives, when getSupportData picks a mode
        // from the page size.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The header is inflated without a parent and added to the list's own ListView, so it
        // scrolls together with the records.
        View view = View.inflate(this, R.layout.activity_get_dream_coin_header, null);
        mPullToRefreshListView.getRefreshableView().addHeaderView(view);
        iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
        tv_targetDreamCoin = (TextView) view.findViewById(R.id.tv_targetDreamCoin);
        tv_getDreamCoin = (TextView) view.findViewById(R.id.tv_getDreamCoin);
        tv_supportPeopleCount = (TextView) view.findViewById(R.id.tv_supportPeopleCount);
        mGridView = (GridView) view.findViewById(R.id.gv_userhead);
        tv_pinglun = (TextView) view.findViewById(R.id.tv_pinglun);
        tv_userhead = (TextView) view.findViewById(R.id.tv_userhead);
    }

    /**
     * Only events with the refresh flag act. They re-fetch the detail for the event's id and
     * reload page 1 of the support records; the avatar grid is not reloaded here.
     */
    public void onEventMainThread(DreamContentEvent event) {
        if (event.getRefresh()) {
            getData(event.getId());
            mCurrentPage = 1;
            getSupportData(mCurrentPage);
        }
    }

    @Override
    public void doBusiness() {
        // Requires the activity to be started through launch; the header setup below reads this
        // entity directly.
        mDream = (DreamContentEntity.DataEntity) getIntent().getSerializableExtra("dreamData");
        // The header is filled first from the passed entity, then page 1 of both the record list
        // and the avatar grid is requested.
        setData(mDream);
        getSupportData(1);
        supportUserList(1);
    }

    /**
     * The avatar comes from the parameter, but the name and gender come from mDream; every caller
     * passes mDream, so both refer to the same object.
     */
    private void setData(DreamContentEntity.DataEntity data) {
        ImageUtil.loadSmallCircleImage(data.getImageId(), iv_userhead);
        tv_username.setText(mDream.getUsername());
        // A gender of "2" selects one icon and any other value selects the other.
        if (mDream.getGender().equals("2")) {
            iv_gender.setImageResource(R.mipmap.nv_icon);
        } else {
            iv_gender.setImageResource(R.mipmap.nan_icon);
        }
        tv_targetDreamCoin.setText(String.valueOf(data.getTargetCoinCount()));
        tv_getDreamCoin.setText(String.valueOf(data.getCurrentCoinCount()));
        tv_supportPeopleCount.setText(String.valueOf(data.getSupportPeopleCount()));
    }

    /**
     * Appends the id to the detail path and posts. On success it replaces mDream and redraws the
     * header. A failure is ignored, so the header keeps its old values.
     */
    private void getData(String id) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/dream/dreamDetail/");
        httpUtil.url.append(id);
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DreamContentEntity dataEntity = JsonUtil.parseObject(responseInfo.result, DreamContentEntity.class);
                // Guards against a body that did not parse or carried no data; in either case
                // mDream is left unchanged.
                if (dataEntity != null && dataEntity.getData() != null) {
                    mDream = dataEntity.getData();
                    setData(mDream);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_support, R.id.ivLeft})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ll_support:
                // Logged-out users get a dialog whose positive button opens the login screen and
                // whose negative button only closes it.
                if (!UserDataUtil.isLogin()) {
                    new AlertDialog(mActivity).builder()
                            .setTitle("只有登陆用户才可以进行此操作")
                            .setPositiveButton("立即登陆", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginIndexActivity.launch(mActivity);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    // The checks run in order: state "2" and state "3" each show a refusing toast.
                    // Then a distance of zero or less between the start date and today's
                    // yyyy-MM-dd date refuses. Only state "1" with a positive distance opens the
                    // support dialog; any other state with a positive distance does nothing.
                    if (mDream.getDreamState().equals("2")) {
                        ToolToast.showShortToast("该梦想已放弃不能再给予支持");
                    } else if (mDream.getDreamState().equals("3")) {
                        ToolToast.showShortToast("该梦想已完成不能再给予支持");
                    } else if (Integer.parseInt(ToolDateTime.distanceTime(mDream.getStartDate(), ToolDateTime.gainCurrentDate("yyyy-MM-dd"))) <= 0) {
                        ToolToast.showShortToast("该梦想已到达出发时间，不能再给予支持");
                    } else if (mDream.getDreamState().equals("1") && Integer.parseInt(ToolDateTime.distanceTime(mDream.getStartDate(), ToolDateTime.gainCurrentDate("yyyy-MM-dd"))) > 0){
                        new DreamCoinSupportDialog().show(this, mDream.getSysId());
                    }
                }
                break;
        }
    }

    /**
     * 获取前10条（头像展示）
     */
    public void supportUserList(int page) {
        // Requests one page of up to 10 supporters for the avatar grid, with the same dream id and
        // paging parameters as the record list.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/dream/supportUserList");
        httpUtil.setParam("dreamId", mDream.getSysId());
        httpUtil.setParam("extType", "3");
        httpUtil.setParam("paging.currentPage", page + "");
        httpUtil.setParam("paging.pageSize", "10");

        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final DreamCoinSupportEntity response = JsonUtil.parseObjectAll(responseInfo.result, DreamCoinSupportEntity.class);
                if (response != null) {
                    if (response.getCode().equals("200")) {
                        if (response.getData() != null) {
                            // Copies the response into a fresh list and sets a new adapter, so
                            // each call replaces the grid contents instead of appending.
                            List<DreamCoinSupportEntity.DataEntity> list = new ArrayList<DreamCoinSupportEntity.DataEntity>();
                            for (int i = 0; i < response.getData().size(); i++) {
                                list.add(response.getData().get(i));
                            }
                            GetDreamCoinUserHeadAdapter adapter = new GetDreamCoinUserHeadAdapter(mActivity, list);
                            mGridView.setAdapter(adapter);
                            mGridView.setVisibility(View.VISIBLE);
                            tv_userhead.setVisibility(View.GONE);
                            // Every branch that handles a response ends the pull indicator, so a
                            // gesture never stays stuck in its refreshing state.
                            mPullToRefreshListView.onRefreshComplete();
                        } else {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    } else {
                        //暂无
                        tv_userhead.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }


    /**
     * 获取梦想金币支持信息列表
     */
    public void getSupportData(final int page) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/dream/supportData");
        httpUtil.setParam("dreamId", mDream.getSysId());
        httpUtil.setParam("extType", "3");
        httpUtil.setParam("paging.currentPage", page + "");
        httpUtil.setParam("paging.pageSize", "10");

        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final DreamCoinSupportEntity response = JsonUtil.parseObjectAll(responseInfo.result, DreamCoinSupportEntity.class);
                if (response != null) {
                    if (response.getCode().equals("200")) {
                        if (response.getData() != null) {
                            // Page 1 replaces the records, which makes a pull-down a full reload;
                            // later pages append.
                            if (page == 1) {
                                mAdapter.getList().clear();
                            }
                            tv_pinglun.setVisibility(View.GONE);
                            // A short page marks the end: 7 items allow only pull-down, while
                            // exactly 10 switch to pull-up so that the next page can be loaded.
                            if (response.getData().size() < 10) {
                                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }
                            mAdapter.addAll(response.getData());
                            mAdapter.notifyDataSetChanged();
                            mPullToRefreshListView.onRefreshComplete();
                        } else {
                            // No data shows the empty hint, and any records already loaded stay in
                            // place.
                            tv_pinglun.setVisibility(View.VISIBLE);
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    } else {
                        mPullToRefreshListView.onRefreshComplete(); //加载失败
                    }
                }
            }

            // Stops the indicator and undoes the page increment made by pull-up, so the same page
            // can be retried; page 1 is never decremented.
            @Override
            public void onFailure(HttpException e, String s) {
                mPullToRefreshListView.onRefreshComplete();
                if (page > 1) {
                    mCurrentPage--;
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads page 1 of the records and the avatar grid, but not the dream detail.
        mCurrentPage = 1;
        getSupportData(mCurrentPage);
        supportUserList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pre-increment, so the request carries the new page number and mCurrentPage already
        // matches it when the callback runs.
        getSupportData(++mCurrentPage);
    }
}
