/*
 * Lists posts for one city, fetched ten at a time and sorted by the type picked in a three-button
 * navigation bar, with pull-down reload, pull-up paging, like toggling and a photo viewer for each
 * post's pictures. Sort changes, pull-down and pull-up all reach getSofaList. That method shares
 * mCurrentPage, mCheckedId and mIsClear with them to decide which page to request, whether a reply
 * is stale and whether to empty the adapter first. A tapped row stores its index in
 * Global.RECOMMENDSELECTITEM before the detail screen opens, and RecommendListDataEvent messages
 * later delete or update that same entry.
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
import com.qualatec.feiqubuke.adapter.SofaAdapter;
import com.qualatec.feiqubuke.dialog.ShowShareDialog;
import com.qualatec.feiqubuke.entity.SofaListEntity;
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
 * Implements OnRefreshListener2 so that pull-down and pull-up gestures on mListView call
 * onPullDownToRefresh and onPullUpToRefresh.
 */
public class BournAreaHouseAndServe extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.ivLeft)
    private TextView ivLeft;
    @ViewInject(R.id.ivRight)
    private ImageView ivRight;
    @ViewInject(R.id.rb_new)
    private RadioButton rb_new;
    @ViewInject(R.id.rb_hot)
    private RadioButton rb_hot;
    @ViewInject(R.id.rb_good)
    private RadioButton rb_good;
    @ViewInject(R.id.iv_top)
    private ImageView mIv_top;
    @ViewInject(R.id.rv_child_sofa)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.rg_navigation)
    private RadioGroup rg_navigation;
    @ViewInject(R.id.llnavigation)
    private LinearLayout llnavigation;

    private SofaAdapter adapter;

    /**
     * City passed in by launch and sent as the city parameter; because it is joined with an empty
     * string, a missing extra is sent as the text null.
     */
    private String mPlace;

    /**
     * True only while the list is flinging; scroll positions are compared only during that state.
     */
    private boolean scrollFlag = false;
    private int lastVisibleItemPosition;// 标记上次滑动位置
    /**
     * Records whether the header was last shown, so a run of upward scroll steps shows it only
     * once.
     */
    private boolean showFlag;
    /**
     * Tells the next successful reply to empty the adapter before adding rows. It is set for a new
     * sort or a pull-down and reset once the clear happens.
     */
    private boolean mIsClear = true;
    /**
     * The one-based page last requested. Pull-up increments it before the request, and a failure
     * steps it back.
     */
    private int mCurrentPage = 1;
    /**
     * The current sort type, sent as orderByType: 1, 2 or 3 for the new, hot and good buttons.
     */
    private String mCheckedId = "1";
    public static void launch(Context context,String place){
        Intent intent = new Intent(context,BournAreaHouseAndServe.class);
        intent.putExtra("place", place);
        context.startActivity(intent);
    }
    @Override
    public int bindLayout() {
        return R.layout.activity_bourn_onesofa;
    }

    @Override
    public void initView() {
        // The city comes from the extra set in launch.
        mPlace = getIntent().getStringExtra("place");
        tvTitle.setText("房子&服务");
        ivRight.setVisibility(View.GONE);
        //ListView滚动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        // 视图由于惯性继续滚动
                        scrollFlag = true;// 标记是否滑动
                        break;
                    default:
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        showFlag = false;

                    }
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        if (!showFlag) {
                            showFlag = true;
                        }
                    }
                    if (firstVisibleItem != lastVisibleItemPosition) {
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
        //ListView滚动监听二
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        // 视图由于惯性继续滚动
                        scrollFlag = true;// 标记是否滑动
                        break;
                    default:
                        scrollFlag = false;
                        break;
                }
            }

            // Compares the first visible row with the row seen at the previous scroll event during
            // a fling. Example: if lastVisibleItemPosition is 4, reaching 6 hides the bar and the
            // back-to-top button; dropping to 5 then shows them once, because showFlag is now
            // false.
            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        hideHeaderLayout();
                        showFlag = false;

                    }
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
        //回到顶部
        mIv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the list up from 500 pixels below while jumping the inner ListView to row
                // 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mListView,View.TRANSLATION_Y,500, 0);
                animator.setDuration(500);
                animator.start();
                mListView.getRefreshableView().setSelection(0);
            }
        });
        //头部导航点击事件
        rg_navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button resets to page 1 with mIsClear set, so the reply replaces the list
                // instead of appending to it. The sort id is set before the request, so a late
                // reply for the former sort is discarded in getSofaList.
                if (checkedId == rb_new.getId()) {
                    rb_new.setChecked(true);
                    mIsClear = true;
                    mCurrentPage = 1;
                    mCheckedId = "1";
                    getSofaList(mCurrentPage, mCheckedId);
                } else if (checkedId == rb_hot.getId()) {
                    rb_hot.setChecked(true);
                    mIsClear = true;
                    mCurrentPage = 1;
                    mCheckedId ="2";
                    getSofaList(mCurrentPage, mCheckedId);
                } else if (checkedId == rb_good.getId()) {
                    rb_good.setChecked(true);
                    mIsClear = true;
                    mCurrentPage = 1;
                    mCheckedId ="3";
                    getSofaList(mCurrentPage, mCheckedId);
                }
            }
        });

        adapter = new SofaAdapter(mActivity,new ArrayList<SofaListEntity.DataEntity>());
        adapter.setOnInViewClickListener(R.id.ll_praise, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // Liking needs a login; without one, the login screen opens and no request is
                // sent.
                if(!UserDataUtil.isLogin()){
                    LoginIndexActivity.launch(mActivity);
                }else{
                    LinearLayout ll_praise=(LinearLayout) parentV.findViewById(R.id.ll_praise);
                    addPraise(position,ll_praise);
                }

            }
        });
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
    }

    // 添加点赞方法
    private void addPraise(final int position, final LinearLayout ll_praise) {
        // The like row is disabled while the request runs, so repeated taps cannot send
        // overlapping toggles. It is enabled again on failure or once a response is parsed.
        ll_praise.setEnabled(false);
        ll_praise.setClickable(false);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/praiseSofa/");
        // The post's id is appended to the path to identify which post to toggle.
        httpUtil.url.append(adapter.getList().get(position).getSysId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(responseInfo.result,BaseResponse.class);
                if(response!=null){
                    int praiseNum = adapter.getList().get(position).getPraiseNum();
                    // The server's message decides the direction. The like-succeeded text adds one
                    // and marks the post praised, the cancel-succeeded text subtracts one and
                    // clears the mark, and any other message keeps the count as it is.
                    if(TextUtils.equals(response.getMessage(),"点赞成功")){
                        praiseNum++;
                        adapter.getList().get(position).setPraised(true);
                    }else if(TextUtils.equals(response.getMessage(),"取消点赞成功")){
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
                ll_praise.setEnabled(true);
                ll_praise.setClickable(true);
            }
        });
    }

    /**
     * View ids of the nine picture slots in a row, in the same order as pic1 to pic9.
     */
    private int[] imgs = {R.id.img1,R.id.img2,R.id.img3,R.id.img4,R.id.img5,R.id.img6,
            R.id.img7,R.id.img8,R.id.img9};

    /**
     * Binds one slot id to a click that opens the photo viewer on that post's pictures, starting
     * at index num.
     */
    private void mOnInViewClick(Integer key, final int num){
        adapter.setOnInViewClickListener(key, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                SofaListEntity.DataEntity data = adapter.getList().get(position);
                ShowPhotoActivity.launch(mActivity,getImgs(data),num);
            }
        });
    }

    /**
     * A single buffer that getImgs clears and refills on every call.
     */
    private ArrayList<String> mImages = new ArrayList<>();

    /**
     * Collects the non-empty pic1 to pic9 values in order and skips the blank ones. Example: with
     * only pic1 and pic3 set, the result is [pic1, pic3]. The same list object is returned on each
     * call.
     */
    public ArrayList<String> getImgs(SofaListEntity.DataEntity data){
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

    @Override
    public void doBusiness() {
        // Registration here is paired with the unregister in destroy, and it lets
        // onEventMainThread receive updates from the detail screen.
        EventBus.getDefault().register(this);
        mLoadingDialog.show(mActivity);
        // The first load asks for page 1 with sort 1, which matches the initial values of
        // mCurrentPage and mCheckedId.
        getSofaList(1,"1");
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShowShareDialog().show(mActivity);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsClear = true;
        mCurrentPage = 1;
        getSofaList(mCurrentPage,mCheckedId);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request; onFailure steps it back, so the next pull asks
        // for the same page again.
        mCurrentPage++;
        getSofaList(mCurrentPage,mCheckedId);
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @OnItemClick(R.id.rv_child_sofa)
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
        // The row position is shifted down by one to index the adapter list, so position 1 maps to
        // entry 0. The index is kept globally so that later events can find the same entry.
        Global.RECOMMENDSELECTITEM = position-1;
        SofaContentActivity.launch(mActivity,adapter.getList().get(Global.RECOMMENDSELECTITEM).getSysId(),Global.RECOMMENDTYPE);
    }

    @OnClick(R.id.ivLeft)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ivLeft:
                finish();
                break;
        }
    }

    //隐藏头部导航和回到顶部按钮
    private void hideHeaderLayout(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(llnavigation, View.TRANSLATION_Y, 100,100);
        animator.setDuration(500);
        animator.start();
        llnavigation.setVisibility(View.GONE);
        ObjectAnimator topAnimator =ObjectAnimator.ofFloat(mIv_top,View.TRANSLATION_Y,120,0);
        topAnimator.setDuration(500);
        topAnimator.start();
        mIv_top.setVisibility(View.GONE);
    }

    //显示头部导航和回到顶部按钮
    private void showHeaderLayout(){
        // Slides the navigation bar down from 100 pixels above into place and makes it visible
        // again, together with the back-to-top button.
        ObjectAnimator animator = ObjectAnimator.ofFloat(llnavigation, View.TRANSLATION_Y, -100,0);
        animator.setDuration(500);
        animator.start();
        llnavigation.setVisibility(View.VISIBLE);
        ObjectAnimator topAnimator =ObjectAnimator.ofFloat(mIv_top,View.TRANSLATION_Y,120,0);
        topAnimator.setDuration(500);
        topAnimator.start();
        mIv_top.setVisibility(View.VISIBLE);

    }

    /**
     * Requests one page of ten posts for the city and sort type. The callback updates the list
     * only if type still equals mCheckedId when the reply arrives. Pull-up stays enabled only
     * after a full page of ten rows; a shorter page, no data or a non-200 code leaves only
     * pull-down.
     */
    public void getSofaList(int page,final String type) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/sofa/sofaList");
        httpUtil.setParam("orderByType", type);
        httpUtil.setParam("paging.currentPage", page+"");
        httpUtil.setParam("paging.pageSize", "10");
        httpUtil.setParam("city",mPlace+"");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog and refresh indicator are closed before the stale check, so a
                // discarded reply still ends the spinner.
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
                if (!type.equals(mCheckedId)) return; //已切换排序，丢弃旧排序的结果
                SofaListEntity response ;
                response = JsonUtil.parseObjectAll(responseInfo.result,SofaListEntity.class);
                if (response!=null){
                    // Clearing happens only when a reply is parsed, so a failed reload keeps the
                    // old rows on screen.
                    if(mIsClear){
                        adapter.removeAll();
                        mIsClear = false;
                    }
                    if (response.getCode().equals("200")){
                        List<SofaListEntity.DataEntity> data = response.getData();
                        if(data!=null){
                            adapter.addAll(data);
                            // Example: a page of 7 rows means no further page exists, so pull-up
                            // is turned off; a page of 10 rows keeps both modes.
                            if(data.size()<10){
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else{
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }else{
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else{
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
                // Example: if page 3 fails, mCurrentPage returns to 2 and the next pull-up asks
                // for page 3 again. Page 1 is never lowered.
                if (mCurrentPage > 1) mCurrentPage--;
            }
        });


        // Binds the click handlers for all nine picture slots again after each request is sent.
        for(int i=0; i<9; i++){
            mOnInViewClick(imgs[i],i);
        }
    }

    // 监听方法
    public void onEventMainThread(RecommendListDataEvent event) {
        // Applies changes made on the detail screen to the entry at Global.RECOMMENDSELECTITEM. A
        // deletion removes that row, and a like change adds or subtracts one and sets the praised
        // flag to match.
        if (event.getDelSofaRefresh()) {
            adapter.remove(Global.RECOMMENDSELECTITEM);
            adapter.notifyDataSetChanged();
        }
        if(event.getPraiseSofaRefresh()){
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
}
