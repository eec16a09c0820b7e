/*
 * Shows another user's photos as a read-only grid. initView hides the right action and attaches an
 * adapter that starts empty, then doBusiness shows the loading dialog and calls photoList, whose
 * response items are added to the adapter. Pulling is disabled and photoList is called only from
 * doBusiness. No tap handler is set on the grid here.
 */
package com.qualatec.feiqubuke.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.PersonalDetailsAlbumAdapter;
import com.qualatec.feiqubuke.entity.PhotoListEntity;
import com.qualatec.library.base.BaseFragment;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.widget.pulltorefresh.ILoadingLayout;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class PersonalDetailsAlbumFragment extends BaseFragment
{
    @ViewInject(R.id.tvTitle)
    private TextView             tvTitle;
    @ViewInject(R.id.ivRight)
    private ImageView            ivRight;
    @ViewInject(R.id.pullToRefreshGridView)
    private PullToRefreshGridView pullToRefreshGridView;
    private PersonalDetailsAlbumAdapter  adapter;
    private boolean               firstLoad = true;
    private int                  currPage  = 1;
    /**
     * Holds the data list from the latest photo list response.
     */
    private List<PhotoListEntity.DataEntity> list;
    private String               mUserId;
    
    @Override
    public int bindLayout()
    {
        return R.layout.fragment_personal_album;
    }
    
    /**
     * Puts userId into the arguments bundle, which initView reads back.
     */
    public static PersonalDetailsAlbumFragment newIntace(String userId)
    {
        Bundle b = new Bundle();
        b.putString("userId", userId);
        PersonalDetailsAlbumFragment f = new PersonalDetailsAlbumFragment();
        f.setArguments(b);
        return f;
    }
    
    @Override
    public void initView()
    {
        mUserId = getArguments().getString("userId");
        tvTitle.setText("相册");
        ((View) ivRight.getParent()).setVisibility(View.GONE);
        adapter = new PersonalDetailsAlbumAdapter(mActivity, new ArrayList<PhotoListEntity.DataEntity>(), pullToRefreshGridView);
        pullToRefreshGridView.setAdapter(adapter);
        // The mode is set to DISABLED here and again in doBusiness after the refresh listener is
        // attached.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    
    @Override
    public void doBusiness()
    {
        // Pull-down resets paging to page 1 and updates the label, and pull-up advances currPage.
        // Neither handler sends a request.
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView)
            {
            }
            
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
            {
                // 更新显示的label
                String label = DateUtils.formatDateTime(mActivity.getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                currPage = 1;
                firstLoad = true;
            }
            
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
            {
                // 添加更多
                currPage++;
            }
        });
        ILoadingLayout startLabels = pullToRefreshGridView.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在加载...");
        startLabels.setReleaseLabel("松开刷新数据");
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        mLoadingDialog.show(mActivity);
        photoList();
    }

    private void photoList()
    {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/photoList/");
        httpUtil.url.append(mUserId);
        httpUtil.setParam("paging.currentPage", currPage + "");// 页数
        // Integer.MAX_VALUE as the page size requests the whole album on one page.
        httpUtil.setParam("paging.pageSize", "2147483647");// 页面大小
        httpUtil.post(new xResopnse()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                mLoadingDialog.cancel();
                PhotoListEntity response = JsonUtil.parseObject(responseInfo.result, PhotoListEntity.class);
                if (response != null)
                {
                        // The response's data goes to the adapter without conversion. addAll
                        // appends it, and then updateImgs and notifyDataSetChanged refresh the
                        // grid.
                        list=response.getData();
                        adapter.addAll(list);
                        adapter.updateImgs();
                        adapter.notifyDataSetChanged();
                }
            }
            
            @Override
            public void onFailure(HttpException error, String msg)
            {
                // A failure only closes the dialog, so the grid stays empty.
                mLoadingDialog.cancel();
            }
        });
    }

    /**
     * Only back is handled, and it finishes the host activity.
     */
    @OnClick({R.id.ivLeft})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ivLeft:
                mActivity.finish();
                break;
        }
    }
}
