/*
 * Shows a paged, sortable list of trips for the place passed to launch. getTriplist posts the
 * place, sort type and page number (10 rows a page) and fills the adapter. The sort buttons and
 * pull-down both reset to page 1 and set mIsClear, so the next parsed response empties the adapter
 * before adding rows; pull-up only raises the page, so its rows are appended. A row click stores
 * its index in Global.RECOMMENDSELECTITEM, and onEventMainThread later uses that index to remove
 * the row or change its praise count when a RecommendListDataEvent is posted.
 */
package com.qualatec.feiqubuke.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.TravelAdapter;
import com.qualatec.feiqubuke.dialog.ShowShareDialog;
import com.qualatec.feiqubuke.entity.TravelListEntity;
import com.qualatec.feiqubuke.event.RecommendListDataEvent;
import com.qualatec.library.base.BaseActivity;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表（行程）
 */

public class BournAreaOneTravelActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private TravelAdapter adapter;

    @ViewInject(R.id.ivRight)
    private ImageView ivRight;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.rv_child_travel)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.rb_new)
    private RadioButton rb_new;
    @ViewInject(R.id.rb_hot)
    private RadioButton rb_hot;
    @ViewInject(R.id.rb_good)
    private RadioButton rb_good;
    @ViewInject(R.id.rg_navigation)
    private RadioGroup rg_navigation;
    @ViewInject(R.id.llnavigation)
    private LinearLayout llnavigation;
    @ViewInject(R.id.iv_top)
    private ImageView mIv_top;
    /**
     * Destination text read from the "place" extra and sent as destAddress; a missing extra
     * becomes the text "null" when concatenated there.
     */
    private String mPlace;
    /**
     * 1-based page sent as paging.currentPage; reset to 1 for a fresh list, incremented for
     * pull-up.
     */
    private int mCurrentPage=1;
    /**
     * Sort type sent as orderByType: 1 for rb_new, 2 for rb_hot, 3 for rb_good.
     */
    private int  orderByType=1;
    /**
     * Set true when a first page is requested; the next response that parses clears the adapter
     * and resets this to false.
     */
    private boolean mIsClear=true;
    /**
     * First visible row seen in the previous scroll callback during a fling; comparing against it
     * gives the scroll direction.
     */
    private int lastVisibleItemPosition;
    /**
     * Keeps showHeaderLayout from running again on every callback while the list keeps moving up.
     */
    private boolean showFlag;
    private boolean scrollFlag = false;
    /**
     * Shared buffer returned by getImgs; each call clears and refills it.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    private int[] imgs={R.id.img1,R.id.img2,R.id.img3,R.id.img4,R.id.img5,R.id.img6,R.id.img7,R.id.img8,R.id.img9};//列表项中的九张图片
    /**
     * The place is stored under the "place" key that initView reads back.
     */
    public static void launch(Context context, String place){
        Intent intent = new Intent(context, BournAreaOneTravelActivity.class);
        intent.putExtra("place",place);

        context.startActivity(intent);
    }
    @Override
    public int bindLayout() {
        return R.layout.activity_bourn_onetravel;
    }
    /**
     * Starts 500 ms translation animations on the sort bar and the top button, then sets both GONE
     * at once, so they disappear without waiting for the animations to finish.
     */
    private void hideHeaderLayout() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(llnavigation, "translationY", 100, 100);
        animator.setDuration(500);
        animator.start();
        llnavigation.setVisibility(View.GONE);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(mIv_top, "translationY", 120, 0);
        topAnimator.setDuration(500);
        topAnimator.start();
        mIv_top.setVisibility(View.GONE);
    }

    /**
     * Slides the sort bar from -100 to 0 and the top button from 120 to 0 over 500 ms and makes
     * both visible.
     */
    private void showHeaderLayout() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(llnavigation, "translationY", -100, 0);
        animator.setDuration(500);
        animator.start();
        llnavigation.setVisibility(View.VISIBLE);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(mIv_top, "translationY", 120, 0);
        topAnimator.setDuration(500);
        topAnimator.start();
        mIv_top.setVisibility(View.VISIBLE);
    }
    @Override
    public void initView() {
        mPlace = getIntent().getStringExtra("place");
        tvTitle.setText("一个旅行");
        ivRight.setVisibility(View.GONE);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling counts as scrolling; a slow finger drag sets the flag false, so the
                // header is not toggled.
                if (scrollState == SCROLL_STATE_FLING) {// scrollState为2代表列表滑动
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {// 判断是否用户滑动
                    // Moving down the list hides the header, e.g. first visible row goes from 3 to
                    // 5.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        hideHeaderLayout();
                        showFlag = false;

                    }

                    // Moving back up, e.g. from 5 to 2, shows the header once; showFlag blocks
                    // repeats until the next hide.
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        if (!showFlag) {
                            showHeaderLayout();
                            showFlag = true;
                        }
                    }

                    if (firstVisibleItem != lastVisibleItemPosition) {
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });

        mIv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the whole list up from 500 px while jumping the inner ListView to its
                // first row.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mListView, "translationY", 500, 0);
                animator.setDuration(500);
                animator.start();
                mListView.getRefreshableView().setSelection(0);
            }
        });

        rg_navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch starts over at page 1 with a cleared list and the chosen sort type.
                if (checkedId == rb_new.getId()) {
                    rb_new.setChecked(true);
                    mIsClear = true;
                    mCurrentPage = 1;
                    orderByType=1;
                    getTriplist(mCurrentPage, orderByType);
                }else if (checkedId == rb_hot.getId()) {
                    rb_hot.setChecked(true);
                    mIsClear = true;
                    mCurrentPage = 1;
                    orderByType=2;
                    getTriplist(mCurrentPage, orderByType);

                }else if (checkedId == rb_good.getId()) {
                    rb_good.setChecked(true);
                    mIsClear = true;
                    mCurrentPage = 1;
                    orderByType=3;
                    getTriplist(mCurrentPage, orderByType);

                }
            }
        });
    }

    @Override
    public void doBusiness() {
        // Registration is paired with the unregister call in destroy; it lets onEventMainThread
        // receive events.
        EventBus.getDefault().register(this);
        adapter=new TravelAdapter(mActivity,new ArrayList<TravelListEntity.DataEntity>());
        mListView.setAdapter(adapter);
        // Loads page 1 sorted by type 1, matching the field defaults.
        getTriplist(1, 1);
        // A tap on a row's praise area sends a praise request only when logged in; otherwise it
        // opens the login screen.
        adapter.setOnInViewClickListener(R.id.ll_praise, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                if (UserDataUtil.isLogin()) {
                    LinearLayout ll_praise = (LinearLayout) parentV.findViewById(R.id.ll_praise);
                    addPraise(position, ll_praise);
                } else {
                    LoginIndexActivity.launch(mActivity);
                }
            }
        });

        mListView.setOnRefreshListener(this);
        // The dialog is cancelled in both callbacks of getTriplist.
        mLoadingDialog.show(mActivity);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ShowShareDialog().show(mActivity);
            }
        });
    }
    /**
     * Disables the tapped praise view so repeat taps wait for the reply. The server's message
     * decides the change: for a count of 7, "点赞成功" gives 8 and praised true, "取消点赞成功" gives 6 and
     * praised false, any other message keeps 7. The view is enabled again only when the reply
     * parses.
     */
    private void addPraise(final int position, final LinearLayout ll_praise) {
        ll_praise.setEnabled(false);
        ll_praise.setClickable(false);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/trip/praiseTrip/");
        // The trip's sysId is appended to the request path.
        httpUtil.url.append(adapter.getList().get(position).getSysId());
        //请求
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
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
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

            }
        });
    }
    /**
     * Sends sort type, page and a page size of 10; the response adds rows and decides whether
     * pull-up stays enabled.
     */
    private void getTriplist(final int page,int type) {
        HttpUtil httpUtil=new HttpUtil("http://203.0.113.10/api/trip/tripList");
        httpUtil.setParam("orderByType",type+"");
        httpUtil.setParam("paging.currentPage",page+"");
        httpUtil.setParam("paging.pageSize","10");
        httpUtil.setParam("destAddress",mPlace + "");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stops the dialog and the refresh spinner before parsing, so they stop even if
                // the body does not parse.
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
                TravelListEntity response = JsonUtil.parseObjectAll(responseInfo.result,TravelListEntity.class);
                if (response != null) {
                    // The clear waits for a parsed response, so the old rows stay visible until
                    // new data arrives.
                    if(mIsClear == true){
                        BournAreaOneTravelActivity.this.adapter.removeAll();
                        mIsClear = false;
                    }
                    // The code is compared as a string. A full page of 10 rows keeps both pull
                    // directions; fewer rows, e.g. 4, null data or a non-200 code leave only
                    // pull-down, since no more pages are expected.
                    if (response.getCode().equals("200")) {
                        List<TravelListEntity.DataEntity>data=response.getData();
                        if(data!=null)
                        {
                            adapter.addAll(data);
                            if(data.size()<10)
                            {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
            }
        });
        // Registers a photo-viewer handler for each of the nine image views, with index 0 to 8 as
        // the start position; this runs on every request.
        for (int i = 0; i < 9; i++) {
            mOnInViewClick(imgs[i], i);
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads from page 1 with the current sort and clears the old rows when the reply
        // arrives.
        mIsClear = true;
        mCurrentPage = 1;
        getTriplist(mCurrentPage, orderByType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Fetches the next page with the same sort; since mIsClear stays false, the rows are
        // appended.
        mCurrentPage++;
        getTriplist(mCurrentPage, orderByType);
    }
    //点击图片进入浏览大图
    private void mOnInViewClick(Integer key,final int num) {
        // Opens the photo viewer for the clicked row's pictures, starting at this view's index.
        adapter.setOnInViewClickListener(key, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                TravelListEntity.DataEntity data = adapter.getList().get(position);
                ShowPhotoActivity.launch(mActivity, getImgs(data), num);
            }
        });
    }
    /**
     * Collects the non-empty pic1 to pic9 in order, skipping gaps: with only pic1 and pic3 set,
     * the result is [pic1, pic3]. The same list object is returned each time, so a later call
     * overwrites an earlier result.
     */
    public ArrayList<String> getImgs(TravelListEntity.DataEntity data) {
        mImages.clear();
        if (!TextUtils.isEmpty(data.getPic1())) {
            mImages.add(data.getPic1());
        }
        if (!TextUtils.isEmpty(data.getPic2())) {
            mImages.add(data.getPic2());
        }
        if (!TextUtils.isEmpty(data.getPic3())) {
            mImages.add(data.getPic3());
        }
        if (!TextUtils.isEmpty(data.getPic4())) {
            mImages.add(data.getPic4());
        }
        if (!TextUtils.isEmpty(data.getPic5())) {
            mImages.add(data.getPic5());
        }
        if (!TextUtils.isEmpty(data.getPic6())) {
            mImages.add(data.getPic6());
        }
        if (!TextUtils.isEmpty(data.getPic7())) {
            mImages.add(data.getPic7());
        }
        if (!TextUtils.isEmpty(data.getPic8())) {
            mImages.add(data.getPic8());
        }
        if (!TextUtils.isEmpty(data.getPic9())) {
            mImages.add(data.getPic9());
        }
        return mImages;
    }
    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts on the row saved by onItemClick: a delete event removes it, a praise event adds or
     * subtracts one from its count and sets its praised flag.
     */
    public void onEventMainThread(RecommendListDataEvent event) {
        //删除后刷新列表
        if (event.getDelTravelRefresh()) {
            adapter.remove(Global.RECOMMENDSELECTITEM);
            adapter.notifyDataSetChanged();
        }

        if (event.getPraiseTravelRefresh()) {
            if (event.getIsPraise()) {
                adapter.getList().get(Global.RECOMMENDSELECTITEM).setPraiseNum(adapter.getList().get(Global.RECOMMENDSELECTITEM).getPraiseNum() + 1);
                adapter.getList().get(Global.RECOMMENDSELECTITEM).setPraised(true);
                adapter.notifyDataSetChanged();
            } else {
                adapter.getList().get(Global.RECOMMENDSELECTITEM).setPraiseNum(adapter.getList().get(Global.RECOMMENDSELECTITEM).getPraiseNum() - 1);
                adapter.getList().get(Global.RECOMMENDSELECTITEM).setPraised(false);
                adapter.notifyDataSetChanged();
            }
        }
    }
    @OnItemClick(R.id.rv_child_travel)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one to turn the clicked list position into an adapter index, e.g. position 3
        // reads row 2. The index is kept for onEventMainThread.
        Global.RECOMMENDSELECTITEM = position - 1;
        String tripId = adapter.getList().get(Global.RECOMMENDSELECTITEM).getSysId();
        // The detail screen opens only when the trip has a non-empty sysId.
        if (!TextUtils.isEmpty(tripId)) {
            TravelContentActivity.launch(mActivity, tripId, Global.RECOMMENDTYPE);
        }
    }
    @OnClick({R.id.ivLeft})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }
}
