/*
 * Shows a paged history of dream-coin records in a list that refreshes from either end.
 * currentPagep and isClean are shared between the refresh callbacks and the response handler.
 * Pulling down resets to page 1 and marks the list to be cleared. Pulling up moves to the next
 * page, and a failed request steps the page back. Tapping a row opens DreamCoinContentActivity
 * with that row's fields converted to strings.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.DreamCoinDetailAdapter;
import com.qualatec.feiqubuke.entity.DreamCoin;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

public class DreamCoinDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.rvList)
    private PullToRefreshListView rvList;//滚动查询
    private DreamCoinDetailAdapter mAdapter;//梦想币查询适配器
    /**
     * A 1-based page number, sent as paging.currentPage.
     */
    private int currentPagep = 1;//当前页数
    private int pageSize = 10;   //每页加载个数
    /**
     * When true, the next successful response empties the adapter before adding rows and then
     * turns the flag off, so later pages append instead. It starts true so the first load begins
     * from an empty list.
     */
    private boolean isClean = true;

    public static void launch(Context context) {
        Intent intent = new Intent(context, DreamCoinDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_dreamcoin_detail;
    }

    @Override
    public void initView() {
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setText("梦想币明细");
    }

    @Override
    public void doBusiness() {
        rvList.setOnRefreshListener(this);
        mAdapter = new DreamCoinDetailAdapter(mActivity, new ArrayList<DreamCoin.DataEntity>());
        rvList.setAdapter(mAdapter);
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        rvList.setMode(PullToRefreshBase.Mode.BOTH);
        // The loading dialog is shown only for the first load; both callbacks cancel it.
        mLoadingDialog.show(mActivity);
        dreamCoinHistoryList();
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isClean = true;
        currentPagep = 1;
        dreamCoinHistoryList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPagep++;
        dreamCoinHistoryList();
    }

    /**
     * //梦想币详情列表
     */
    public void dreamCoinHistoryList() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/dreamCoinHistoryList");
        // Paging values are sent as strings. For example, page 3 with a size of 10 sends "3" and
        // "10".
        httpUtil.setParam("paging.currentPage", currentPagep + "");
        httpUtil.setParam("paging.pageSize", pageSize + "");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                // Called in both callbacks so the refresh indicator stops, whichever gesture
                // started the request.
                rvList.onRefreshComplete();
                DreamCoin entity = JsonUtil.parseObject(responseInfo.result, DreamCoin.class);
                if (entity != null) {
                    // If parsing returns null, isClean stays true, so the clear is deferred to the
                    // next successful response.
                    if (isClean) {
                        mAdapter.removeAll();
                        isClean = false;
                    }
                    mAdapter.addAll(entity.getData());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
                rvList.onRefreshComplete();
                // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                // same page again. For example, a failed page 4 resets the counter to 3, and the
                // next pull-up requests 4 again. Page 1 is never lowered.
                if (currentPagep > 1) {
                    currentPagep--;
                }
            }
        });
    }

    @OnClick(R.id.ivLeft)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            default:
                Intent intent = new Intent(this, DreamCoinContentActivity.class);
                startActivity(intent);
                break;
        }
    }

    @OnItemClick(R.id.rvList)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions in this list are one ahead of adapter indexes, so row 1 reads entry 0.
        int tradeNumValue = mAdapter.getList().get(position - 1).getTradeNum();
        String historytype = mAdapter.getList().get(position - 1).getHistoryType();
        String tradeType = mAdapter.getList().get(position - 1).getTradeType();
        String createdate = mAdapter.getList().get(position - 1).getCreateDate();
        String createtime = mAdapter.getList().get(position - 1).getCreateTime();
        int balanceValue = mAdapter.getList().get(position - 1).getBalance();
        // Trade amount and balance are ints in the entity, but launch takes Strings.
        String tradenum = String.valueOf(tradeNumValue);
        String balance = String.valueOf(balanceValue);
        DreamCoinContentActivity.launch(mActivity,historytype,tradenum,createdate,createtime,balance,tradeType);

    }
}
