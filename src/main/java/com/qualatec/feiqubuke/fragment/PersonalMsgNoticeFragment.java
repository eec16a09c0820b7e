/*
 * Shows the user's system notices as a paged pull-to-refresh list, loading ten per request by POST
 * into a NoticeListAdapter. initView builds the adapter and sends the first request, and
 * doBusiness shows the loading dialog that either callback of the request cancels. Pull-down
 * resets to page 1 and marks the list for replacement, while pull-up asks for the next page and
 * appends to it. Tapping a notice opens a screen picked by its notice type, and relation id
 * carries the target id.
 */
package com.qualatec.feiqubuke.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.DreamContentActivity;
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.activity.PersonalMyOrderActivity;
import com.qualatec.feiqubuke.activity.SofaContentActivity;
import com.qualatec.feiqubuke.activity.TravelContentActivity;
import com.qualatec.feiqubuke.adapter.NoticeListAdapter;
import com.qualatec.feiqubuke.entity.NoticeLstEntity;
import com.qualatec.library.base.BaseFragment;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class PersonalMsgNoticeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.listView) private PullToRefreshListView listView;
    private NoticeListAdapter mAdapter;
    private int mCurrentPage = 1;
    /**
     * True when the next parsed response must replace the list instead of appending; set on the
     * first load and on every pull-down.
     */
    private boolean mIsClear = true;

    @Override
    public int bindLayout() {
        return R.layout.fragment_personal_msg_notice;
    }

    @Override
    public void initView() {
        mAdapter = new NoticeListAdapter(mActivity, new ArrayList<NoticeLstEntity.DataEntity>());
        listView.setAdapter(mAdapter);
        listView.setOnRefreshListener(this);
        // The first page is requested as soon as the adapter is attached.
        noticeList();// 系统通知列表;
    }

    @Override
    public void doBusiness() {
        mLoadingDialog.show(mActivity);
    }

    /*** * 系统通知列表* */
    public void noticeList() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/noticeList");
        httpUtil.setParam("paging.currentPage", mCurrentPage + "");
        httpUtil.setParam("paging.pageSize", "10");
        httpUtil.post(new xResopnse() {// post请求
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                listView.onRefreshComplete();
                NoticeLstEntity response = JsonUtil.parseObject(responseInfo.result, NoticeLstEntity.class);// 解析数据
                // Unlike the dynamic list, no response code is checked; any parsed body with data
                // is added.
                if (response != null) {
                    if (mIsClear) {
                        mAdapter.removeAll();
                        mIsClear = false;
                    }
                    List<NoticeLstEntity.DataEntity> data = response.getData();
                    if (data != null) {
                        mAdapter.addAll(data);
                        // Fewer than 10 notices is taken as the last page and pull-up is turned
                        // off; exactly 10 keeps both pull directions.
                        if (data.size() < 10) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
                // The page number is not stepped back here, so the next pull-up asks for the
                // following page.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsClear = true;
        mCurrentPage = 1;
        noticeList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves one page forward, e.g. from 2 to 3.
        mCurrentPage = ++mCurrentPage;
        noticeList();

    }

    /*** 点击列表item;* @param parent* @param view* @param position 1、系统公告-- 不跳转；2、首次关注用户-->个人信息；3、订单跳转到个人订单界面-进行中；4、申请加入-->圆梦详情；5、申请路费-->旅行详情；6、申请沙发-->沙发详情;* @param id*/
    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter index is the list position minus one.
        NoticeLstEntity.DataEntity data = mAdapter.getList().get(position - 1);
        // Type "1" does nothing; types 2 to 6 all use the relation id, except type 3, which opens
        // the order list with the value 1.
        if (data.getNoticeType().equals("1")){// 系统公告;
        }else if (data.getNoticeType().equals("2")){// 2、首次关注用户-->个人信息;
            PersonalDetailsActivity.launch(mActivity, data.getRelationId());
        }else if (data.getNoticeType().equals("3")){// 3、订单跳转到个人订单界面-进行中；
            PersonalMyOrderActivity.launch(mActivity, 1);// 个人中心我的订单列表;
        }else if (data.getNoticeType().equals("4")){// 4、申请加入--> 圆梦详情;
            DreamContentActivity.launch(mActivity, data.getRelationId(),0);// 圆梦详情;
        }else if (data.getNoticeType().equals("5")){// 5、申请路费-->旅行详情；
            TravelContentActivity.launch(mActivity, data.getRelationId(),0);// 旅行详情;
        }else if (data.getNoticeType().equals("6")){// 6、申请沙发-->沙发详情;
            SofaContentActivity.launch(mActivity, data.getRelationId(),0);// 沙发详情;
        }
    }
}
