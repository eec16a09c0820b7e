/*
 * Shows a paged list of dreams for one destination, which arrives as the "place" extra from
 * launch, with three sort tabs, pull-to-refresh paging, praise toggling and a photo viewer.
 * initView reads the place, creates an empty DreamAdapter and requests page 1 in sort order 1.
 * Sort changes and pull-down reset the page and set isClean; pull-up requests the next page.
 * getDream's callback drops results whose sort no longer matches, clears or appends rows and sets
 * the refresh mode. Item clicks store the row index in Global.RECOMMENDSELECTITEM, and later
 * RecommendListDataEvent posts edit that same row; the EventBus registration is made in initView
 * and removed in onDestroy.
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
import com.qualatec.feiqubuke.adapter.DreamAdapter;
import com.qualatec.feiqubuke.dialog.ShowShareDialog;
import com.qualatec.feiqubuke.entity.DreamListEntity;
import com.qualatec.feiqubuke.event.RecommendListDataEvent;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.Global;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.list.adapter.BaseListAdapter;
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
 * 目的地=一个梦想
 */
public class BournAreaOneDreamActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.ivLeft)
    private TextView ivLeft;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.ivRight)
    private ImageView ivRight;

    /**
     * Sent as paging.currentPage: reset to 1 on a sort change or pull-down, raised by one on
     * pull-up, lowered again in getDream's onFailure when above 1.
     */
    private int mCurrentPage = 1;//当前页码
    /**
     * Values 1, 2 and 3 belong to rb_new, rb_hot and rb_good; getDream compares its own type
     * argument with this field to spot stale responses.
     */
    private int mOrderByType = 1;//排序方式
    /**
     * Sent as destAddress with + "", so a missing extra goes out as the text "null".
     */
    private String mPlace;//目的地

    @ViewInject(R.id.rv_child_dream)
    private PullToRefreshListView mListView;
    /**
     * Holds only the last page received; the accumulated rows live in the adapter.
     */
    private List<DreamListEntity.DataEntity> mDreamListEntity;
    private DreamAdapter adapter;
    /**
     * True when the next accepted response must replace the list instead of appending; getDream
     * clears it right after adapter.removeAll().
     */
    private boolean isClean;

    @ViewInject(R.id.llnavigation)
    private LinearLayout llnavigation;
    @ViewInject(R.id.rb_new)
    private RadioButton rb_new;
    @ViewInject(R.id.rb_hot)
    private RadioButton rb_hot;
    @ViewInject(R.id.rb_good)
    private RadioButton rb_good;
    @ViewInject(R.id.rg_navigation)
    private RadioGroup rg_navigation;

    @ViewInject(R.id.iv_top)
    private ImageView mIv_top;
    /**
     * Updated only while flinging, so slow drags never move this reference point.
     */
    private int lastVisibleItemPosition;// 标记上次滑动位置
    private boolean showFlag;// 标记header是否已显示
    private boolean scrollFlag = false;// 标记是否在惯性滑动
    /**
     * getImgs clears and refills this one instance on every call, so the list handed to
     * ShowPhotoActivity is the same object each time.
     */
    private ArrayList<String> mImages = new ArrayList<>();


    /**
     * 设置图片集合的控制
     */
    private int[] imgs = new int[]{
            R.id.img1,
            R.id.img2,
            R.id.img3,
            R.id.img4,
            R.id.img5,
            R.id.img6,
            R.id.img7,
            R.id.img8,
            R.id.img9
    };

    /**
     * The "place" key written here is the one initView reads back into mPlace.
     */
    public static void launch(Context context, String place) {
        Intent intent = new Intent(context, BournAreaOneDreamActivity.class);
        intent.putExtra("place",place);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_bourn_onedream;
    }

    /**
     * 隐藏header布局
     */
    private void hideHeaderLayout() {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(llnavigation, View.TRANSLATION_Y,
                new float[]{100.0f, 100.0f});
        mAnimator.setDuration(500);
        mAnimator.start();
        llnavigation.setVisibility(View.GONE);

        ObjectAnimator mAnimator_top = ObjectAnimator.ofFloat(mIv_top, View.TRANSLATION_Y,
                new float[]{120.0f, 0.0f});
        mAnimator_top.setDuration(500);
        mAnimator_top.start();
        mIv_top.setVisibility(View.GONE);
    }

    /**
     * 显示header布局
     */
    private void showHeaderLayout() {
        // Slides the sort bar down from 100 px above its place over 500 ms while making it
        // visible, and moves the back-to-top button from 120 px down to its place.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(llnavigation, View.TRANSLATION_Y,
                new float[]{-100.0f, 0.0f});
        mAnimator.setDuration(500);
        mAnimator.start();
        llnavigation.setVisibility(View.VISIBLE);

        ObjectAnimator mAnimator_top = ObjectAnimator.ofFloat(mIv_top, View.TRANSLATION_Y,
                new float[]{120.0f, 0.0f});
        mAnimator_top.setDuration(500);
        mAnimator_top.start();
        mIv_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        // Registered here so onEventMainThread receives RecommendListDataEvent; onDestroy must
        // keep the matching unregister.
        EventBus.getDefault().register(this);

        mPlace = getIntent().getStringExtra("place");
        // Starts empty; only getDream's success callback adds rows.
        adapter = new DreamAdapter(mActivity, new ArrayList<DreamListEntity.DataEntity>());
        mListView.setAdapter(adapter);

        tvTitle.setText("一个梦想");
        ivRight.setVisibility(View.GONE);

        // The loading dialog is shown only for this first load; getDream cancels it in both
        // callbacks, and page 1 with type 1 matches the field defaults, so the stale check accepts
        // this response.
        mLoadingDialog.show(mActivity);
        getDream(1, 1);


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 只有惯性滑动时才处理header的显示和隐藏
                if (scrollState == SCROLL_STATE_FLING) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    // Example: last position 3 and a fling reaching 5 hides the bar and clears
                    // showFlag; a fling back to 4 is below 5 with showFlag false, so the bar shows
                    // once and showFlag stops repeats.
                    if (firstVisibleItem > lastVisibleItemPosition) { // 向下滚动则隐藏
                        hideHeaderLayout();
                        showFlag = false;
                    }
                    if (firstVisibleItem < lastVisibleItemPosition && !showFlag) { // 向上滚动则显示
                        showHeaderLayout();
                        showFlag = true;
                    }
                    // 思路：当用户向下滚动的时候首先记录滚动的位置，然后判断当前滚动位置：如果大于记录位置，则隐藏，否则显示
                    if (firstVisibleItem != lastVisibleItemPosition) {
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });

        mIv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list slides up from 500 px below while the inner ListView, reached through
                // getRefreshableView, jumps to row 0.
                ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mListView, View.TRANSLATION_Y,
                        new float[]{500.0f, 0.0f});
                mAnimator.setDuration(500);
                mAnimator.start();

                mListView.getRefreshableView().setSelection(0);
            }
        });

        rg_navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each tab follows the same steps: mark the list for replacement, go back to page
                // 1, store its sort type, then reload, so the earlier sort's rows vanish only when
                // the new response arrives.
                if (checkedId == rb_new.getId()) {
                    rb_new.setChecked(true);
                    isClean = true;
                    mCurrentPage = 1;
                    mOrderByType = 1;
                    getDream(mCurrentPage, mOrderByType);
                } else if (checkedId == rb_hot.getId()) {
                    rb_hot.setChecked(true);
                    isClean = true;
                    mCurrentPage = 1;
                    mOrderByType = 2;
                    getDream(mCurrentPage, mOrderByType);
                } else if (checkedId == rb_good.getId()) {
                    rb_good.setChecked(true);
                    isClean = true;
                    mCurrentPage = 1;
                    mOrderByType = 3;
                    getDream(mCurrentPage, mOrderByType);
                }
            }
        });
    }

    /**
     * 接收通知
     *
     * @param event
     */
    public void onEventMainThread(RecommendListDataEvent event) {
        // Both branches depend on Global.RECOMMENDSELECTITEM still holding the index set by the
        // last item click.
        if (event.getDelDreamRefresh()) {
            adapter.remove(Global.RECOMMENDSELECTITEM);
            adapter.notifyDataSetChanged();
        }
        if (event.getPraiseDreamRefresh()) {
            if (event.getIsPraise()) {
                // Adds one to the stored praise count of the selected row and marks it praised;
                // the else branch subtracts one and unmarks it.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void doBusiness() {
        // Uses adapter, which is assigned only in initView, so initView has to run before this
        // method.
        mListView.setOnRefreshListener(this);

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShowShareDialog().show( mActivity);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position is reduced by one to get the adapter index, so this code
                // expects one row ahead of the data; tapping the first dream gives position 1 and
                // index 0.
                Global.RECOMMENDSELECTITEM = position - 1;
                String dreamId = adapter.getList().get(Global.RECOMMENDSELECTITEM).getSysId();
                // A dream without a sysId opens no detail screen, although the selected index is
                // still stored.
                if(!TextUtils.isEmpty(dreamId)){
                    DreamContentActivity.launch(mActivity, dreamId,Global.RECOMMENDTYPE);
                }
            }
        });

        adapter.setOnInViewClickListener(R.id.ll_praise, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // A logged-out user is sent to the login screen and no praise request is made.
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mActivity);
                    return;
                }
                // The praise view is looked up inside the tapped row so addPraise can disable it
                // during the request.
                LinearLayout ll_praise = (LinearLayout) parentV.findViewById(R.id.ll_praise);
                addPraise(position, ll_praise);
            }
        });
    }

    /**
     * 点赞
     *
     * @param position
     * @param ll_praise
     */
    private void addPraise(final int position, final LinearLayout ll_praise) {
        // Blocks repeat taps until the server answers; onFailure and a parsed response both enable
        // it again.
        ll_praise.setEnabled(false);
        ll_praise.setClickable(false);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/dream/praiseDream/");
        // The dream's sysId is appended to the praise URL to name the target.
        httpUtil.url.append(adapter.getList().get(position).getSysId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    int praiseNum = adapter.getList().get(position).getPraiseNum();
                    // The server message sets the direction: "点赞成功" raises the count, for example
                    // 7 to 8, and "取消点赞成功" lowers it; any other message writes the count back
                    // unchanged.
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
                ll_praise.setEnabled(true);
                ll_praise.setClickable(true);
            }
        });
    }

    private void getDream(int page, final int type) {
        // Requests ten rows per page for the given page, sort type and destination.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/dream/dreamList");
        httpUtil.setParam("paging.currentPage", page + "");
        httpUtil.setParam("paging.pageSize", "10");
        httpUtil.setParam("orderByType", type + "");
        httpUtil.setParam("destAddress", mPlace + "");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
                // Example: a sort-1 request is in flight when the user picks rb_hot, so
                // mOrderByType becomes 2; the late sort-1 response fails 1 != 2 and is dropped
                // after the dialog and refresh indicator are closed.
                if (type != mOrderByType) return; //已切换排序，丢弃旧排序的结果
                DreamListEntity entity = JsonUtil.parseObjectAll(responseInfo.result, DreamListEntity.class);
                if (entity != null) {
                    // The clear happens before the code check, so a reload answered with a
                    // non-"200" code empties the list and only shows the message.
                    if (isClean) {
                        adapter.removeAll();
                        isClean = false;
                    }
                    if (entity.getCode().equals("200")) {
                        mDreamListEntity = entity.getData();
                        if (mDreamListEntity != null) {
                            adapter.addAll(mDreamListEntity);
                            // Fewer than ten rows marks the last page and turns pull-up off;
                            // exactly ten keeps BOTH, so a following page of 3 rows turns it off
                            // then.
                            if (mDreamListEntity.size() < 10) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        ToolToast.showShortToast("" + entity.getMessage());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
                // Undoes the pull-up increment so the next pull asks for the same page again; page
                // 1 is never lowered.
                if (mCurrentPage > 1) mCurrentPage--;
            }
        });

        // Ties each of the nine image view ids in imgs to its slot index, so a tap on img3 opens
        // the viewer at index 2; this runs on every getDream call.
        for (int i = 0; i < 9; i++) {
            mOnInViewClick(imgs[i], i);
        }
    }

    /**
     * 监听图片的点击事件
     *
     * @param key
     * @param num
     */
    private void mOnInViewClick(Integer key, final int num) {
        adapter.setOnInViewClickListener(key, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // Here the position is used as the adapter index directly, without the minus one
                // of the item click handler.
                DreamListEntity.DataEntity data = adapter.getList().get(position);
                ShowPhotoActivity.launch(mActivity, getImgs(data), num);

            }
        });
    }

    /**
     * 拿到所有图片的url
     *
     * @param data
     * @return
     */
    public ArrayList<String> getImgs(DreamListEntity.DataEntity data) {
        // Empty picture fields are skipped and the rest keep their order, so with pic1 empty and
        // pic2 set, pic2 lands at index 0, and slot numbers from mOnInViewClick then refer to this
        // shortened list.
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

    }

    /*
     *添加点击事件
     */
    @OnClick({R.id.ivLeft})
    public void onClick(View v) {
        // Only the back button is bound to this handler.
        switch (v.getId()) {
            case R.id.ivLeft://返回键
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads page 1 in the current sort and replaces the whole list.
        isClean = true;
        mCurrentPage = 1;
        getDream(mCurrentPage, mOrderByType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up leaves isClean as it is, which is false after any accepted response, so the next
        // page is appended.
        mCurrentPage++;
        getDream(mCurrentPage, mOrderByType);
    }
}
