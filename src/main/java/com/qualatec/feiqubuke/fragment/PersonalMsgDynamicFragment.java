/*
 * Shows a paged list of dynamics from followed users, fetched ten at a time by a POST request and
 * fed into a DynamicAdapter. Pull-down resets to page 1 and sets mIsClear so the next successful
 * response replaces the list; pull-up moves to the next page and appends. The response decides
 * whether pull-up stays enabled. Taps on an item open a detail screen chosen by its dynamic type,
 * taps on the praise area toggle a like, and taps on any of nine image slots open a photo viewer.
 * A fling listener hides or shows the back-to-top button, and that button scrolls the list to its
 * first row.
 */
package com.qualatec.feiqubuke.fragment;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.DreamContentActivity;
import com.qualatec.feiqubuke.activity.ShowPhotoActivity;
import com.qualatec.feiqubuke.activity.SofaContentActivity;
import com.qualatec.feiqubuke.activity.TravelContentActivity;
import com.qualatec.feiqubuke.adapter.DynamicAdapter;
import com.qualatec.feiqubuke.entity.FollowDynamicEntity;
import com.qualatec.feiqubuke.event.DreamListDataEvent;
import com.qualatec.library.base.BaseFragment;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.Global;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心动态界面;
 */
public class PersonalMsgDynamicFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
    @ViewInject(R.id.rv_child_travel)private PullToRefreshListView mListView; // 动态列表
    @ViewInject(R.id.iv_top) private ImageView mIv_top;

    /**
     * First visible row seen at the last fling scroll event; it is compared with the next one to
     * tell the scroll direction.
     */
    private int lastVisibleItemPosition;
    private DynamicAdapter mAdapter;
    // 以下为分页相关;
    private int mCurrentPage = 1;
    /**
     * True when the next successful response must replace the adapter contents instead of
     * appending; it starts true so the first load fills an empty list.
     */
    private boolean mIsClear = true;

    private boolean scrollFlag = false;// 标记是否滑动;
    /**
     * Makes showHeaderLayout run once per upward fling sequence; hiding always runs and resets it
     * to false.
     */
    private boolean showFlag;//隐藏标题栏和底部;

    @Override
    public int bindLayout() {
        return R.layout.fragment_personal_msg_dynamic;
    }

    @Override
    public void initView() {
        // Direction is only tracked while the list is flinging, so slow drags never hide or show
        // the button.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {//惯性滑动
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {// 如果正在惯性滑动，执行代码
                    // Example: a fling that moves the first visible row from 3 to 5 hides the
                    // button; moving from 5 to 3 shows it again.
                    if (firstVisibleItem>lastVisibleItemPosition) {//上滑,向下移动
                        Log.d("dc", "上滑");
                        // 隐藏标题栏;
                            hideHeaderLayout();
                        showFlag = false;
                    }
                    if (firstVisibleItem<lastVisibleItemPosition) {//下滑,向上移动
                        Log.d("dc", "下滑");
                        //显示标题栏;
                        if (!showFlag) {
                            showHeaderLayout();
                            showFlag = true;
                        }
                    }
                    // Keeps the reference row current so the next event compares against the
                    // newest position.
                    if (firstVisibleItem != lastVisibleItemPosition) {//滚动时一直改变
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
        mIv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 滚动列表到顶部;
                ObjectAnimator animator = ObjectAnimator.ofFloat(mListView, "translationY", 500, 0.0F);
                animator.setDuration(500);
                animator.start();
                mListView.getRefreshableView().setSelection(0);
            }
        });
    }
    public void onEventMainThread(DreamListDataEvent event) {
    }
    @Override
    public void doBusiness() {
        // The adapter must exist before activityDetail runs, because that method registers the
        // image slot listeners on it.
        mAdapter = new DynamicAdapter(mActivity, new ArrayList<FollowDynamicEntity.DataEntity>());
        mListView.setAdapter(mAdapter);
        // Clicks on the praise view inside a row go to addPraise with that row's adapter index.
        mAdapter.setOnInViewClickListener(R.id.ll_praise, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                addPraise(position);// 点赞;
            }
        });
        mListView.setOnRefreshListener(this);
        // The loading dialog stays up until the first request succeeds or fails; both callbacks
        // cancel it.
        mLoadingDialog.show(mActivity);

        activityDetail();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsClear = true;
        mCurrentPage = 1;
        activityDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Goes one page forward, e.g. from 1 to 2; onFailure steps it back so a retry asks for the
        // same page again.
        mCurrentPage = ++mCurrentPage;
        activityDetail();
    }

    /***
     * 我关注的--动态列表
     ***/
    private void activityDetail() {
        // Sends the current page number and a fixed page size of 10.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/followDynamic");
        httpUtil.setParam("paging.currentPage", mCurrentPage + "");
        httpUtil.setParam("paging.pageSize", "10");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                // Stops the pull-to-refresh spinner before parsing, so it stops even when the body
                // cannot be parsed.
                mListView.onRefreshComplete();
                FollowDynamicEntity response = JsonUtil.parseObjectAll(responseInfo.result, FollowDynamicEntity.class);
                if (response != null) {
                    // The list is cleared on any parsed response after a reset, including one
                    // whose code is not "200", so a reset can end with an empty list.
                    if (mIsClear) {
                        mAdapter.removeAll();
                        mIsClear = false;
                    }
                    if (response.getCode().equals("200")) {// 有数据;
                        List<FollowDynamicEntity.DataEntity> data = response.getData();
                        if (data != null) {
                            mAdapter.addAll(data);
                            // A page with fewer than 10 entries is taken as the last one and
                            // pull-up is turned off; e.g. 7 entries leaves only pull-down, while
                            // exactly 10 keeps both directions.
                            if (data.size() < 10) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {// 没有数据;
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {// 没数据
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
                // Undoes the page step made by onPullUpToRefresh; page 1 is never lowered.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
            }
        });
        // Binds each of the nine image view ids to its slot index 0 to 8, for the photo viewer.
        for (int i = 0; i < 9; i++) {
            mOnInViewClick(imgs[i], i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private int[] imgs = new int[]
            {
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
     * One list shared by every getImgs call; it is cleared and refilled each time, so the same
     * object is handed out on each call.
     */
    private ArrayList<String> mImages = new ArrayList<String>();


    /**
     * Collects pic1 to pic9 in order and skips empty ones; e.g. an entry with only pic1 and pic3
     * set yields a list of two URLs, with pic3 at index 1.
     */
    public ArrayList<String> getImgs(FollowDynamicEntity.DataEntity data) {
        // 每次重置一下，避免数据重复;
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

    /*** 点赞*/
    private void addPraise(final int posisition) {
        HttpUtil httpUtil = null;
        // Dynamic type chooses the praise endpoint: "2" dream, "3" trip, "4" sofa; any other type
        // sends no request.
        if (mAdapter.getList().get(posisition).getDynamicType().equals("2")) {// 圆梦
            httpUtil = new HttpUtil("http://203.0.113.10/app/dream/praiseDream/");
        } else if (mAdapter.getList().get(posisition).getDynamicType().equals("3")) {// 旅行
            httpUtil = new HttpUtil("http://203.0.113.10/app/trip/praiseTrip/");
        } else if (mAdapter.getList().get(posisition).getDynamicType().equals("4")) {// 沙发
            httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/praiseSofa/");
        }
        if (httpUtil != null) {
            // The dynamic id is appended straight to the endpoint path, which ends in a slash.
            httpUtil.url.append(mAdapter.getList().get(posisition).getDynamicId());
            httpUtil.post(new xResopnse() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                    if (response != null) {
                        // The row is read at its index when the response arrives, not when the tap
                        // happened.
                        int praiseNum = mAdapter.getList().get(posisition).getPraiseNum();
                        // The server message text decides the change: a like adds one and marks
                        // the row praised, a cancel subtracts one and clears the mark, and any
                        // other message leaves the count as it was.
                        if (TextUtils.equals(response.getMessage(), "点赞成功")) {
                            praiseNum++;
                            mAdapter.getList().get(posisition).setPraised(true);
                            mAdapter.notifyDataSetChanged();
                        } else if (TextUtils.equals(response.getMessage(), "取消点赞成功")) {
                            praiseNum--;
                            mAdapter.getList().get(posisition).setPraised(false);
                            mAdapter.notifyDataSetChanged();
                        }
                        mAdapter.getList().get(posisition).setPraiseNum(praiseNum);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                }
            });
        }
    }

    private void hideHeaderLayout() {
        // Starts a 500 ms slide from a 120 px offset to 0, then sets the button to GONE right
        // after the start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIv_top, "translationY", 120, 0.0F);
        animator.setDuration(500);
        animator.start();
        mIv_top.setVisibility(View.GONE);
    }

    private void showHeaderLayout() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIv_top, "translationY", 120, 0.0F);
        animator.setDuration(500);
        animator.start();
        mIv_top.setVisibility(View.VISIBLE);
    }


    /**
     * Registers a click on one image view id inside each row; num is that slot index and is passed
     * to ShowPhotoActivity with the row's compacted picture list from getImgs.
     */
    private void mOnInViewClick(Integer key, final int num) {
        mAdapter.setOnInViewClickListener(key, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                FollowDynamicEntity.DataEntity data = mAdapter.getList().get(position);
                ShowPhotoActivity.launch(getActivity(), getImgs(data), num);
            }
        });
    }
    /**
     * 我关注的 动态列表--listitem--点击事件;
     */
    @OnItemClick(R.id.rv_child_travel)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions are one ahead of adapter indexes, so list row 1 maps to adapter entry 0.
        FollowDynamicEntity.DataEntity data = mAdapter.getList().get(position-1);
        String dynamicId = mAdapter.getList().get(position-1).getDynamicId();
        // Stores the tapped adapter index in a global before any detail screen is opened.
        Global.PERSONALSELECTITEM = position - 1;
        // 活动详情;
        if (data.getDynamicType().equals("1")){
            // Type "1" only shows a toast; types 2 to 4 open their detail screen only when the
            // dynamic id is non-empty.
            ToolToast.showShortToast("点击了活动详情");
        } else if (data.getDynamicType().equals("2")){ // 圆梦详情;
            if (!TextUtils.isEmpty(dynamicId)) {
                DreamContentActivity.launch(getActivity(), dynamicId, Global.PERSONALTYPE);// 圆梦详情;
            }
        }else if (data.getDynamicType().equals("3")){// 旅行详情;
            if (!TextUtils.isEmpty(dynamicId)) {
                TravelContentActivity.launch(getActivity(), dynamicId,Global.PERSONALTYPE);// 旅行详情;
            }
        }else if (data.getDynamicType().equals("4")){// 沙发详情;
            if (!TextUtils.isEmpty(dynamicId)) {
                SofaContentActivity.launch(getActivity(), dynamicId,Global.PERSONALTYPE);// 沙发详情;
            }
        }
    }
}
