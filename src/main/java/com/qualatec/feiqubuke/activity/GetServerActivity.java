/*
 * Shows a dream's owner profile and the support it has received, with a grid of supporters'
 * avatars and a paged list of service-support entries. The dream passed in the launch intent fills
 * the header; then two requests load the supporter grid and the first page of the list. A refresh
 * event reloads the dream details and restarts both lists at page 1. Pulling up from the end loads
 * the next page, and mCurrentPage is shared between the pull handler and the request callbacks so
 * a failed page can be retried. Tapping the support area runs login, state and date checks before
 * opening the support dialog.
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
import com.qualatec.feiqubuke.adapter.DreamSupportAdapter;
import com.qualatec.feiqubuke.adapter.GetServerUserHeadAdapter;
import com.qualatec.feiqubuke.dialog.ServerSupportDialog;
import com.qualatec.feiqubuke.entity.DreamContentEntity;
import com.qualatec.feiqubuke.entity.DreamSupportEntity;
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
 * 已获得服务支持的梦想页面
 */
public class GetServerActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The dream travels as a Serializable extra under the key "dreamData", which doBusiness reads
     * back, so both keys must stay identical.
     */
    public static void launch(Context context, DreamContentEntity.DataEntity mData) {
        Intent launcher = new Intent(context, GetServerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("dreamData", mData);
        launcher.putExtras(bundle);
        context.startActivity(launcher);
    }

    /**
     * Lives in the list header rather than in the activity layout, so it is looked up from the
     * inflated header view in initView.
     */
    private GridView mGridView;// 梦想支持头像

    @Override
    public int bindLayout() {
        return R.layout.activity_get_server;
    }

    @ViewInject(R.id.ptr_getserver)
    private PullToRefreshListView mPullToRefreshListView;

    @ViewInject(R.id.tvTitle)
    private TextView mTv_title;
    @ViewInject(R.id.ivRight)
    private ImageView mIv_right;

    private TextView tv_pinglun;
    /**
     * Page number of the support list, starting at 1; pulling up raises it, a failed later page
     * lowers it again, and a refresh event resets it to 1.
     */
    private int mCurrentPage = 1;
    @ViewInject(R.id.ivLeft)
    private ImageView mIv_left;
    private ListView lvSupportList;
    private DreamSupportAdapter mAdapter;
    private List<DreamSupportEntity.DataEntity> list;
    private DreamContentEntity.DataEntity mDream;
    private ImageView iv_userhead;
    private TextView tv_username;
    private ImageView iv_gender;
    private TextView tv_getDreamCoin;
    private TextView tv_supportPeopleCount;
    private TextView tv_supportServiceCount;
    private TextView tv_userhead;
    @ViewInject(R.id.ll_support)
    private LinearLayout ll_support;

    @Override
    public void initView() {
        // A sticky registration also delivers the last posted sticky DreamContentEvent right away,
        // not only events posted later; destroy unregisters.
        EventBus.getDefault().registerSticky(this);

        mTv_title.setText("已获得服务支持");
        mIv_right.setVisibility(View.GONE);
        // The header is added to the ListView so that the profile, avatar grid and empty-state
        // texts scroll together with the support entries.
        View view = View.inflate(this,R.layout.activity_get_server_header,null);
        mPullToRefreshListView.getRefreshableView().addHeaderView(view);

        iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
        tv_getDreamCoin = (TextView) view.findViewById(R.id.tv_getDreamCoin);
        tv_supportPeopleCount = (TextView) view.findViewById(R.id.tv_supportPeopleCount);
        tv_supportServiceCount = (TextView) view.findViewById(R.id.tv_supportServiceCount);
        mGridView = (GridView) view.findViewById(R.id.gv_userhead);
        tv_pinglun = (TextView) view.findViewById(R.id.tv_pinglun);
        tv_userhead = (TextView) view.findViewById(R.id.tv_userhead);
        // The adapter keeps this list; getSupportData later changes it only through the adapter's
        // removeAll and addAll.
        list = new ArrayList<>();
        mAdapter = new DreamSupportAdapter(mActivity, list);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setAdapter(mAdapter);
        // Pulling stays off until the first page of support data arrives and getSupportData
        // switches to pull-from-end paging.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void doBusiness() {
        // setData and both requests read mDream, so it must be assigned before they run.
        mDream = (DreamContentEntity.DataEntity) getIntent().getSerializableExtra("dreamData");
        setData(mDream);
        getSupportData(mCurrentPage);
        supportUserList(mCurrentPage);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name; only events
     * whose refresh flag is set reload anything.
     */
    public void onEventMainThread(DreamContentEvent event) {
        if (event.getRefresh()) {
            getData(event.getId());
            // Resetting to page 1 makes getSupportData clear the adapter before adding, so the
            // list is replaced rather than appended to.
            mCurrentPage = 1;
            getSupportData(mCurrentPage);
            supportUserList(mCurrentPage);
        }
    }

    /**
     * 获取梦想详情
     */
    private void getData(String id) {
        // The dream id is appended directly to the path, so the base address must keep its
        // trailing slash.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/dream/dreamDetail/");
        httpUtil.url.append(id);
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DreamContentEntity mDreamContentEntity = JsonUtil.parseObject(responseInfo.result, DreamContentEntity.class);
                // The header is left as it is when the response cannot be parsed or carries no
                // data, and nothing is shown on failure either.
                if (mDreamContentEntity != null && mDreamContentEntity.getData() != null) {
                    mDream = mDreamContentEntity.getData();
                    setData(mDream);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 填充数据
     */
    private void setData(DreamContentEntity.DataEntity mDream) {
        ImageUtil.loadSmallCircleImage(mDream.getImageId(), iv_userhead);
        tv_username.setText(mDream.getUsername());
        // equals is called on the gender value, so it must not be null; "2" selects nv_icon and
        // every other value selects nan_icon.
        if (mDream.getGender().equals("2")) {

            iv_gender.setImageResource(R.mipmap.nv_icon);
        } else {
            iv_gender.setImageResource(R.mipmap.nan_icon);
        }
        tv_supportServiceCount.setText(String.valueOf(mDream.getSupportServiceCount()));
        tv_getDreamCoin.setText(String.valueOf(mDream.getCurrentCoinCount()));
        tv_supportPeopleCount.setText(String.valueOf(mDream.getSupportPeopleCount()));
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ivLeft, R.id.ll_support})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ll_support:
                if (UserDataUtil.isLogin()) {
                    // Per the toasts, state "2" means the dream was given up and "3" means it is
                    // finished; both block support.
                    if (mDream.getDreamState().equals("2")) {
                        ToolToast.showShortToast("该梦想已放弃不能再给予支持");
                    } else if (mDream.getDreamState().equals("3")) {
                        ToolToast.showShortToast("该梦想已完成不能再给予支持");
                    } else {
                        // distanceTime returns a string that is parsed as the number of days from
                        // today to the start date, and a non-numeric result would throw here. For
                        // example, a start date three days away gives 3 and passes, while today or
                        // any past date gives 0 or less and is rejected.
                        int num = Integer.parseInt(ToolDateTime.distanceTime(mDream.getStartDate(), ToolDateTime
                                .gainCurrentDate("yyyy-MM-dd")));
                        if (num <= 0) {
                            ToolToast.showShortToast("该梦想已到达出发时间，不能再给予支持");
                        } else {
                            // The dialog opens only for state "1"; any other state that is not "2"
                            // or "3" does nothing on a tap.
                            if (mDream.getDreamState().equals("1")) {
                                if (num > 0) {
                                    new ServerSupportDialog().show(this, mDream.getSysId());
                                }
                            }
                        }
                    }
                } else {
                    // Guests get a prompt instead, and its positive button opens the login screen.
                    new AlertDialog(mActivity).builder().setTitle("只有登陆用户才可以进行此操作").setPositiveButton("立即登陆", new
                            View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 登陆
                                    LoginIndexActivity.launch(mActivity);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }


                break;
        }
    }

    /**
     * 梦想支持用户列表
     */
    public void supportUserList(int currentPage) {
        HttpUtil httpUtils = new HttpUtil("http://203.0.113.10/api/dream/supportUserList");
        httpUtils.setParam("dreamId", mDream.getSysId());
        httpUtils.setParam("extType", "4");
        httpUtils.setParam("paging.currentPage", currentPage + "");
        httpUtils.setParam("paging.pageSize", "10");
        httpUtils.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                DreamSupportEntity mDreamSupportEntity = JsonUtil.parseObjectAll(responseInfo.result,
                        DreamSupportEntity.class);
                if (mDreamSupportEntity != null) {
                    // Only code "200" counts as success; any other code shows tv_userhead, which
                    // fills the space of the empty grid.
                    if (mDreamSupportEntity.getCode().equals("200")) {
                            //服务支持
                            if (mDreamSupportEntity.getData() != null) {
                                // The entries are copied into a new list, so the grid adapter does
                                // not hold the response's own list.
                                List<DreamSupportEntity.DataEntity> list = new ArrayList<DreamSupportEntity.DataEntity>();
                                for (int i = 0; i < mDreamSupportEntity.getData().size(); i++) {
                                    list.add(mDreamSupportEntity.getData().get(i));
                                }
                                GetServerUserHeadAdapter adapter = new GetServerUserHeadAdapter(mActivity, list);
                                mGridView.setAdapter(adapter);
                                mGridView.setVisibility(View.VISIBLE);
                                tv_userhead.setVisibility(View.GONE);
                                // onRefreshComplete is called on every branch that has a response,
                                // so the pull indicator never stays spinning.
                                mPullToRefreshListView.onRefreshComplete();
                            } else {
                                mPullToRefreshListView.onRefreshComplete();
                            }
                        } else {
                            tv_userhead.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.onRefreshComplete();

                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * 梦想支持列表
     */
    public void getSupportData(int currentPage) {

        HttpUtil httpUtils = new HttpUtil("http://203.0.113.10/api/dream/supportData");
        httpUtils.setParam("dreamId", mDream.getSysId());
        httpUtils.setParam("extType", "4");
        httpUtils.setParam("paging.currentPage", currentPage + "");
        httpUtils.setParam("paging.pageSize", "10");
        httpUtils.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DreamSupportEntity mDreamSupportEntity = JsonUtil.parseObjectAll(responseInfo.result,
                        DreamSupportEntity.class);
                if (mDreamSupportEntity != null) {
                    if (mDreamSupportEntity.getCode().equals("200")) {
                            if (mDreamSupportEntity.getData() != null) {
                                // Page 1 replaces the adapter's contents, while later pages are
                                // appended. For example, a refresh at page 1 empties the list, and
                                // page 2 adds entries after the first ten.
                                if (currentPage == 1) {
                                    mAdapter.removeAll();
                                }
                                tv_pinglun.setVisibility(View.GONE);
                                // Once data has arrived, pulling up from the end of the list calls
                                // onPullUpToRefresh to load the next page.
                                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                mAdapter.addAll(mDreamSupportEntity.getData());
                                mAdapter.notifyDataSetChanged();
                                mPullToRefreshListView.onRefreshComplete();
                            } else {
                                // tv_pinglun acts as the empty-state text, shown when the response
                                // has no data.
                                tv_pinglun.setVisibility(View.VISIBLE);
                                mPullToRefreshListView.onRefreshComplete();
                            }
                        } else {
                            mPullToRefreshListView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mPullToRefreshListView.onRefreshComplete();
                // Rolls back the counter raised by onPullUpToRefresh. For example, if page 2
                // fails, mCurrentPage returns to 1, so the next pull asks for page 2 again; page 1
                // is never lowered.
                if (currentPage > 1) {
                    mCurrentPage--;
                }
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter is raised before the request, so the callbacks can use it, and the failure
        // path undoes the increase.
        mCurrentPage = mCurrentPage + 1;
        getSupportData(mCurrentPage);
    }
}
