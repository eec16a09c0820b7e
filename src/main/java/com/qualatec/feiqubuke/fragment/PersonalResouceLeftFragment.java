/*
 * Shows one user's posts in a pull-to-refresh list, loaded ten at a time from the server by the
 * user id stored in the fragment's arguments. doBusiness loads page 1. After that, pulling down
 * reloads page 1 and pulling up fetches the next page. Each response either replaces or extends
 * the adapter's list, and it decides which pull directions stay enabled. Row clicks open the post
 * detail, taps on picture slots open a photo viewer, and like taps toggle the like on the server
 * and update the row's count locally. Fling direction shows or hides a back-to-top button.
 */
package com.qualatec.feiqubuke.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.ShowPhotoActivity;
import com.qualatec.feiqubuke.activity.SofaContentActivity;
import com.qualatec.feiqubuke.adapter.SofaAdapter;
import com.qualatec.feiqubuke.entity.SofaListEntity;
import com.qualatec.library.base.BaseFragment;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.Global;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the two-way refresh listener, so pull-down and pull-up gestures arrive at
 * onPullDownToRefresh and onPullUpToRefresh.
 */
public class PersonalResouceLeftFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.listView)
    public static PullToRefreshListView listView;
    private SofaAdapter adapter;
    private SofaListEntity response;
    private List<SofaListEntity.DataEntity> mSofaDataEntityList;
    /**
     * One-based page number sent with each list request. Pull-down resets it to 1, pull-up raises
     * it by one, and a failed later page lowers it again.
     */
    private int mCurrentPage = 1;
    private String userId;
    @ViewInject(R.id.iv_top)
    private ImageView iv_top;
    /**
     * Compared with the first visible row in onScroll to tell scroll direction.
     */
    private int lastVisibleItemPosition;// 标记上次滑动位置
    private boolean showFlag;//标记是否显示
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * Reused buffer that getImgs clears and refills on every call.
     */
    private ArrayList<String> mImages = new ArrayList<>();

    /**
     * View ids of the nine picture slots in a row; the array index is passed along as the slot
     * number.
     */
    int[] imgs = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9};

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_personal_resource_left;
    }

    /**
     * Stores the user id in the arguments bundle; doBusiness reads it back before the first
     * request.
     */
    public static PersonalResouceLeftFragment newIntace(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        PersonalResouceLeftFragment personalResouceFragment = new PersonalResouceLeftFragment();
        personalResouceFragment.setArguments(bundle);
        return personalResouceFragment;
    }

    @Override
    public void initView() {
        // The adapter starts empty; rows arrive only through userSofaList.
        adapter = new SofaAdapter(mActivity, new ArrayList<SofaListEntity.DataEntity>());
        listView.setAdapter(adapter);
        // Pulling stays off until the first response decides which directions apply.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(this);

        //点赞
        adapter.setOnInViewClickListener(R.id.ll_praise, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // A like tap from a logged-out user opens the login screen and sends no request.
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mActivity);
                    return;
                }
                // Looks the like control up from the row view so addPraise can disable and
                // re-enable that exact control.
                LinearLayout ll_praise = (LinearLayout) parentV.findViewById(R.id.ll_praise);

                addPraise(position, ll_praise);
            }

        });
    }

    /**
     * Disables the like control until the server answers, so repeated taps cannot send overlapping
     * requests. The post's id is appended to the URL and the server toggles the like.
     */
    private void addPraise(final int position, final LinearLayout ll_praise) {
        ll_praise.setEnabled(false);
        ll_praise.setClickable(false);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/praiseSofa/");
        httpUtil.url.append(adapter.getList().get(position).getSysId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    // The reply text decides the change. With a count of 5, the like-succeeded
                    // message gives 6 and praised true. The unlike-succeeded message gives 4 and
                    // praised false. Any other message leaves 5.
                    int praiseNum = adapter.getList().get(position).getPraiseNum();
                    if (TextUtils.equals(response.getMessage(), "点赞成功")) {
                        praiseNum++;
                        adapter.getList().get(position).setPraised(true);
                    } else if (TextUtils.equals(response.getMessage(), "取消点赞成功")) {
                        praiseNum--;
                        adapter.getList().get(position).setPraised(false);
                    }

                    adapter.getList().get(position).setPraiseNum(praiseNum);
                    adapter.notifyDataSetChanged();
                    ll_praise.setEnabled(true);
                    ll_praise.setClickable(true);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the control is re-enabled and the count is left untouched.
                ll_praise.setEnabled(true);
                ll_praise.setClickable(true);
            }
        });
    }

    @Override
    public void doBusiness() {
        // The user id must be set before userSofaList runs, because the request sends it.
        setUserId(getArguments().getString("userId"));
        // Only the first load shows the dialog; both callbacks of userSofaList cancel it.
        mLoadingDialog.show(mActivity);
        userSofaList(mCurrentPage);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling sets the flag, so onScroll reacts to flings and ignores slow drags
                // and idle states.
                if (scrollState == SCROLL_STATE_FLING) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    // When the first visible row moves from 3 to 5 the list is scrolled up and the
                    // button is hidden. When it moves from 5 to 2 the button is shown, but
                    // showFlag stops a repeat show until a later hide clears it.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        Log.d("dc", "上滑");
                        hideHeaderLayout();
                        showFlag = false;
                    }
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        Log.d("dc", "下滑");
                        if (!showFlag) {
                            showHeaderLayout();
                            showFlag = true;
                        }
                    }
                    if (firstVisibleItem != lastVisibleItemPosition)
                    {
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
        // Registers one click handler per picture slot, passing the slot's index 0 to 8.
        for (int i = 0; i < 9; i++) {
            mOnInViewClick(imgs[i], i);
        }
    }
    //通过该方法来监听图片的点击事件，并将点击的图片设置成与之相对应的集合中类型的的值，传给ShowPhoto页面
    private void mOnInViewClick(Integer key, final int num) {
        adapter.setOnInViewClickListener(key, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                SofaListEntity.DataEntity data = adapter.getList().get(position);
                // Opens the viewer with the row's picture list, using the tapped slot number as
                // the starting index.
                ShowPhotoActivity.launch(getActivity(), getImgs(data), num);
            }
        });
    }

    /**
     * Collects pic1 through pic9 in order, skipping empty ones. If only pic1 and pic3 are set, the
     * result is [pic1, pic3]. The same list object is returned on every call.
     */
    public ArrayList<String> getImgs(SofaListEntity.DataEntity data) {
        mImages.clear();
        if(!TextUtils.isEmpty(data.getPic1())){
            mImages.add(data.getPic1());
        }
        if(!TextUtils.isEmpty(data.getPic2())){
            mImages.add(data.getPic2());
        }
        if(!TextUtils.isEmpty(data.getPic3())){
            mImages.add(data.getPic3());
        }
        if(!TextUtils.isEmpty(data.getPic4())){
            mImages.add(data.getPic4());
        }
        if(!TextUtils.isEmpty(data.getPic5())){
            mImages.add(data.getPic5());
        }
        if(!TextUtils.isEmpty(data.getPic6())){
            mImages.add(data.getPic6());
        }
        if(!TextUtils.isEmpty(data.getPic7())){
            mImages.add(data.getPic7());
        }
        if(!TextUtils.isEmpty(data.getPic8())){
            mImages.add(data.getPic8());
        }
        if(!TextUtils.isEmpty(data.getPic9())){
            mImages.add(data.getPic9());
        }
        return mImages;
    }
    //用户沙发列表
    private void userSofaList(final int page) {
        // Requests one page of this user's posts with a fixed page size of 10.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/sofa/userSofaList");
        httpUtil.setParam("paging.currentPage", page + "");
        httpUtil.setParam("paging.pageSize", "10");
        httpUtil.setParam("userId", getUserId());
        httpUtil.post(new xResopnse() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                listView.onRefreshComplete();
                response = JsonUtil.parseObject(responseInfo.result, SofaListEntity.class);
                if (response != null) {
                    mSofaDataEntityList = response.getData();

                    // Page 1 clears the current rows, so a refresh replaces the list; later pages
                    // append to it.
                    if (page == 1) {
                        adapter.getList().clear();
                    }
                    if (mSofaDataEntityList != null) {
                        adapter.addAll(mSofaDataEntityList);
                        // A short page means there is nothing further, so only pull-down stays on.
                        // For example, 7 items give PULL_FROM_START, while 10 items enable both
                        // directions for another pull-up.
                        if (mSofaDataEntityList.size() < 10) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
                listView.onRefreshComplete();
                // Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the
                // same page again; a failed page 1 leaves the counter at 1.
                if (page > 1) {
                    mCurrentPage--;
                }
            }

        });
    }

    /**
     * Slides the button's translationY from 120 to 0 over 500 ms and sets it GONE at the start.
     */
    private void hideHeaderLayout() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv_top, "translationY", 120f, 0f);
        animator1.setDuration(500);
        animator1.start();
        iv_top.setVisibility(View.GONE);
    }

    /**
     * Runs the same 120-to-0 slide as hideHeaderLayout, then makes the button visible.
     */
    private void showHeaderLayout() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv_top, "translationY", 120f, 0f);
        animator1.setDuration(500);
        animator1.start();
        iv_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the list position before indexing the adapter, so position 1 maps to
        // the first post. A post with an empty id opens nothing.
        String sofaId = adapter.getList().get(position - 1).getSysId();
        if (!TextUtils.isEmpty(sofaId)) {
            SofaContentActivity.launch(getActivity(), sofaId, Global.PERSONALTYPE);
        }
    }

    @OnClick({R.id.ivLeft, R.id.iv_top})
    public void onClick(View view) {
        // The back icon finishes the host activity. The top button slides the list up from 500 px
        // below and jumps to the first row.
        switch (view.getId()) {
            case R.id.ivLeft:
                mActivity.finish();
                break;
            case R.id.iv_top:
                ObjectAnimator animator = ObjectAnimator.ofFloat(listView, "translationY", 500f, 0f);
                animator.setDuration(500);
                animator.start();
                listView.getRefreshableView().setSelection(0);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 so the response clears and refills the list.
        mCurrentPage = 1;
        userSofaList(mCurrentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances the page before requesting it; if the request fails, the failure path steps it
        // back.
        ++mCurrentPage;
        userSofaList(mCurrentPage);
    }

}
