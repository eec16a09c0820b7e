/*
 * Shows a paged list of trips fetched by POST in pages of 10, sorted by the radio group's choice
 * (new 1, hot 2, good 3). A tab change, a pull down or the retry button resets to page 1 and sets
 * mIsClear so the next accepted response replaces the list, while a pull up appends the next page.
 * Flings hide or show the navigation bar and back-to-top button. Item clicks store the row index
 * in Global.DREAMSELECTITEM, which later EventBus events use to delete a row or adjust its praise
 * state.
 */
package com.qualatec.feiqubuke.fragment;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.ShowPhotoActivity;
import com.qualatec.feiqubuke.activity.TravelContentActivity;
import com.qualatec.feiqubuke.adapter.TravelAdapter;
import com.qualatec.feiqubuke.entity.TravelListEntity;
import com.qualatec.feiqubuke.event.DreamListDataEvent;
import com.qualatec.library.base.BaseFragment;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.Global;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.tools.ToolNetwork;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChildTravelFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.rv_child_travel)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.llnavigation)
    private LinearLayout llnavigation;//标题栏

    @ViewInject(R.id.rg_navigation)
    private RadioGroup rg_navigation;//RadioGroup
    @ViewInject(R.id.rb_new)
    private RadioButton rb_new;
    @ViewInject(R.id.rb_hot)
    private RadioButton rb_hot;
    @ViewInject(R.id.rb_good)
    private RadioButton rb_good;

    //控制上滑下滑
    private int lastVisibleItemPosition;// 标记上次滑动位置
    /**
     * True only while the list is in a fling state, so slow drags and taps never toggle the
     * header.
     */
    private boolean scrollFlag = false;// 标记是否滑动

    /**
     * Starts false, so the first downward fling shows the header, and later ones only after an
     * upward fling has hidden it again.
     */
    private boolean showFlag;

    @ViewInject(R.id.iv_top)
    private ImageView mIv_top;//回到顶部

    @ViewInject(R.id.fl_noWifiContent)
    private FrameLayout fl_noWifiContent;//无网络
    @ViewInject(R.id.tv_connect)
    private TextView tv_connect;

    private TravelAdapter adapter;//适配器
    /**
     * Cleared only after a response is parsed, so later pages append instead of replacing rows.
     */
    private boolean mIsClear = true; //判断是否清空list
    private String mCheckedId = "1";
    /**
     * One-based page sent as paging.currentPage; pull up increments it and a failed request rolls
     * it back.
     */
    private int mCurrentPage = 1;
    /**
     * Sort code sent as orderByType and compared against each response's captured value to drop
     * stale results.
     */
    private int orderByType = 1;


    @Override
    public int bindLayout() {
        return R.layout.fragment_child_travel;
    }

    /**
     * Slides the navigation bar and back-to-top button and then marks both GONE at once, without
     * waiting for the animations to end.
     */
    private void hideHeaderLayout() {// 隐藏动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(llnavigation,
                View.TRANSLATION_Y, 100, 100);
        animator.setDuration(500);
        animator.start();
        llnavigation.setVisibility(View.GONE);
        //回到顶部
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mIv_top,
                View.TRANSLATION_Y, 120, 0);
        animator2.setDuration(500);
        animator2.start();
        mIv_top.setVisibility(View.GONE);

    }

    /**
     * Slides the bar down from -100 to its resting place and the button up from 120 to 0, making
     * both visible.
     */
    private void showHeaderLayout() {// 显示动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(llnavigation,
                View.TRANSLATION_Y, -100, 0);
        animator.setDuration(500);
        animator.start();
        llnavigation.setVisibility(View.VISIBLE);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mIv_top,
                View.TRANSLATION_Y, 120, 0);
        animator2.setDuration(500);
        animator2.start();

        mIv_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        // The offline overlay stays as laid out unless a network is available now; it is also
        // hidden by any later successful load.
        if (ToolNetwork.getInstance().isAvailable()) {
            fl_noWifiContent.setVisibility(View.GONE);
        }
        //没网络点击按钮
        tv_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry behaves like a fresh refresh: page 1 with the list replaced.
                mIsClear = true;
                mCurrentPage = 1;
                getTriplist();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any state other than fling, including idle, turns direction tracking off.
                if (scrollState == SCROLL_STATE_FLING) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Direction comes from comparing the first visible row with the last one seen,
                // e.g. 4 after 2 is an upward swipe and hides the header, 1 after 4 shows it.
                if(scrollFlag){
                    if(firstVisibleItem>lastVisibleItemPosition){
                        Log.d("dc","上滑");
                        hideHeaderLayout();
                        showFlag=false;
                    }
                    if(firstVisibleItem<lastVisibleItemPosition){
                        Log.d("dc","下滑");
                        if(showFlag==false){
                            showHeaderLayout();
                            showFlag=true;
                        }
                    }
                    // The position is only updated during flings, so the next fling compares
                    // against where the last fling left off.
                    if(firstVisibleItem!=lastVisibleItemPosition){
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
        //回到顶部
        mIv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //平移到顶部
                ObjectAnimator animator = ObjectAnimator.ofFloat(mListView,
                        View.TRANSLATION_Y, 500, 0);
                animator.setDuration(500);
                animator.start();
                // Jumps the inner ListView to row 0 after starting a 500 ms slide of the list from
                // 500 px down.
                mListView.getRefreshableView().setSelection(0);
            }
        });
        //RadioGroup选择的内容
        rg_navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Every sort change restarts at page 1 and replaces the list; the switch then sets
                // the matching sort code before loading.
                mIsClear = true;
                mCurrentPage = 1;
                switch (checkId) {
                    case R.id.rb_new: //最新
                        orderByType = 1;
                        getTriplist();
                        break;
                    case R.id.rb_hot: //热门
                        orderByType = 2;
                        getTriplist();
                        break;
                    case R.id.rb_good: //好评
                        orderByType = 3;
                        getTriplist();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Runs on the main thread through EventBus naming; the row touched is the one last opened via
     * onItemClick.
     */
    public void onEventMainThread(DreamListDataEvent event) {
        if (event.getDelTravelRefresh()) {
            // Deletes the row the detail screen was opened from.
            adapter.remove(Global.DREAMSELECTITEM);
            adapter.notifyDataSetChanged();
        }

        if (event.getPraiseTravelRefresh()) {
            if (event.getIsPraise()) {
                // Adjusts the count locally by one instead of reloading, e.g. 5 becomes 6 on
                // praise and 4 on unpraise.
                adapter.getList().get(Global.DREAMSELECTITEM).setPraiseNum(adapter.getList().get(Global.DREAMSELECTITEM).getPraiseNum() + 1);
                adapter.getList().get(Global.DREAMSELECTITEM).setPraised(true);
                adapter.notifyDataSetChanged();
            } else {
                adapter.getList().get(Global.DREAMSELECTITEM).setPraiseNum(adapter.getList().get(Global.DREAMSELECTITEM).getPraiseNum() - 1);
                adapter.getList().get(Global.DREAMSELECTITEM).setPraised(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in doBusiness so events stop reaching this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Shared buffer reused by getImgs, so each call overwrites the previously returned contents.
     */
    private ArrayList<String> mImages = new ArrayList<>();

    /**
     * Collects the non-empty picture paths pic1 to pic9 in slot order, e.g. only pic1 and pic3 set
     * gives a list of two.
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
    public void doBusiness() {
        // Registered here and unregistered in onDestroy, so events are handled only between those
        // calls.
        EventBus.getDefault().register(this);
        adapter = new TravelAdapter(getActivity(), new ArrayList<TravelListEntity.DataEntity>());
        mListView.setAdapter(adapter);
        adapter.setOnInViewClickListener(R.id.ll_praise, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {

                // Guests are sent to login; only logged-in users reach the praise request.
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mActivity);
                } else {
                    LinearLayout ll_praise = (LinearLayout) parentV.findViewById(R.id.ll_praise);

                    // Passes the row's praise view so addPraise can disable it during the request.
                    addPraise(position, ll_praise);
                }

            }
        });
        mListView.setOnRefreshListener(this);

        // The dialog is cancelled by getTriplist's success or failure callback.
        mLoadingDialog.show(mActivity);
        // When this changes the group's selection, the checked listener fires and starts the first
        // load with sort code 1.
        rb_new.setChecked(true);
    }

    /*******************************下拉刷新，上啦加载***************************/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsClear = true;
        mCurrentPage = 1;
        getTriplist();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No reset flag here, so a successful result is appended after the existing rows.
        mCurrentPage++;
        getTriplist();
    }

    /*******************************下拉刷新，上啦加载***************************/

    /**
     * 获取数据
     */
    private void getTriplist() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/trip/tripList");
        httpUtil.setParam("orderByType", orderByType + "");
        httpUtil.setParam("paging.currentPage",mCurrentPage + "");
        // Page size 10 is also the threshold below which pull up is disabled in onSuccess.
        httpUtil.setParam("paging.pageSize","10");
        // Captures the sort code at request time so a reply can be matched against the current
        // selection.
        final int order = orderByType;
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                fl_noWifiContent.setVisibility(View.GONE);
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
                // Refresh indicators are cleared first so they stop even when the reply is
                // dropped, e.g. a hot-list reply arriving after switching to good.
                if (order != orderByType) return; //已切换排序，丢弃旧排序的结果

                TravelListEntity response = JsonUtil.parseObjectAll(responseInfo.result, TravelListEntity.class);
                if (null != response) { //有可能没有数据
                    // Clearing happens even when the code is not 200, so a failed refresh leaves
                    // the list empty.
                    if (mIsClear) {
                        adapter.removeAll();
                        mIsClear = false;
                    }
                    if (response.getCode().equals("200")) {//有数据
                        List<TravelListEntity.DataEntity> datas = response.getData();
                        if (datas != null) {
                            adapter.addAll(datas);
                            // Fewer than 10 rows, e.g. 7, means the last page was reached, so only
                            // pull down stays enabled; a full page re-enables pull up.
                            if (datas.size() < 10) { //不够加载10个
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
                // Rolls back the page so the next pull up asks for the same page again, e.g. a
                // failed page 3 leaves 2 and the next pull up requests 3.
                if (mCurrentPage > 1) mCurrentPage--;
            }
        });
        // Binds each of the nine image slots to open the photo viewer at its own slot number.
        for (int i = 0; i < 9; i++) {
            mOnInViewClick(imgs[i], i);
        }
    }

    /**
     * Image view ids in slot order; the array index is passed to the viewer as the starting
     * picture.
     */
    private int[] imgs = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9};

    /**
     * Registers a click on one image view id; on click, the clicked row's pictures and this slot
     * number go to ShowPhotoActivity.
     */
    private void mOnInViewClick(Integer key, final int num) {
        adapter.setOnInViewClickListener(key, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // The adapter reports the clicked row's adapter position, used here to fetch its
                // entity.
                TravelListEntity.DataEntity data = adapter.getList().get(position);
                ShowPhotoActivity.launch(getActivity(), getImgs(data), num);
            }
        });
    }


    /**
     * 点赞
     */
    private void addPraise(final int position, final LinearLayout ll_praise) {
        // Disabled until the request finishes, in either callback, so repeated taps cannot send
        // overlapping requests.
        ll_praise.setEnabled(false);   //置为不可
        ll_praise.setClickable(false);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/trip/praiseTrip/");
        // The trip's sysId is appended to the URL path rather than sent as a parameter.
        httpUtil.url.append(adapter.getList().get(position).getSysId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ll_praise.setEnabled(true);
                ll_praise.setClickable(true);
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (null != response) {
                    int praiseNum = adapter.getList().get(position).getPraiseNum();
                    // The server message decides the direction; any other message leaves count and
                    // flag unchanged but still writes back and refreshes.
                    if (TextUtils.equals(response.getMessage(), "点赞成功")) {
                        praiseNum++;
                        adapter.getList().get(position).setPraised(true);
                    } else if (TextUtils.equals(response.getMessage(), "取消点赞成功")) {
                        praiseNum--;
                        adapter.getList().get(position).setPraised(false);
                    }
                    // The list is updated in place and redrawn rather than reloaded.
                    adapter.getList().get(position).setPraiseNum(praiseNum);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ll_praise.setEnabled(true);
                ll_praise.setClickable(true);
            }
        });
    }


    @OnItemClick(R.id.rv_child_travel)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's position is one ahead of the adapter index, so position 3 selects entry 2;
        // the stored index is reused by onEventMainThread.
        Global.DREAMSELECTITEM = position - 1;

        // Rows without a sysId are ignored and open nothing.
        String id_trip = adapter.getList().get(Global.DREAMSELECTITEM).getSysId();
        if (!TextUtils.isEmpty(id_trip)) {
            TravelContentActivity.launch(getActivity(), id_trip, Global.DREAMTYPE);
        }
    }
}
