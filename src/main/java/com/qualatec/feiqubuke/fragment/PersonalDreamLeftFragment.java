/*
 * Shows one user's published dreams as a paged list that loads ten items per request from the
 * server, keyed by userId. Pull-down reloads page one and pull-up appends the next page.
 * mCurrentPage is shared by the pull handlers, onHiddenChanged and the request callbacks, which
 * roll it back on failure. doBusiness reads userId from the arguments, starts the first load and
 * registers the scroll and photo listeners, so initView must already have built the adapter. Row
 * taps open the dream detail, the praise area toggles a like on the server and patches the row
 * locally, and thumbnails open a photo viewer.
 */
package com.qualatec.feiqubuke.fragment;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.DreamContentActivity;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.ShowPhotoActivity;
import com.qualatec.feiqubuke.adapter.DreamAdapter;
import com.qualatec.feiqubuke.entity.DreamListEntity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:已发布梦想列表
 */

public class PersonalDreamLeftFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Static, so this single reference is shared by every instance of the fragment and is filled
     * in by xUtils view injection.
     */
    @ViewInject(R.id.listView)
    public static PullToRefreshListView listView;
    @ViewInject(R.id.iv_top)
    private ImageView iv_top;

    private DreamAdapter adapter;
    /**
     * Holds the most recently parsed list page.
     */
    private DreamListEntity response;
    /**
     * One-based page number: pull-down resets it to 1, pull-up increments it, and a failed request
     * for a later page decrements it again.
     */
    private int mCurrentPage = 1;

    //当前可见项记录
    private int lastVisibleItemPosition;
    /**
     * Becomes true once a downward fling has shown the back-to-top button, so later scroll
     * callbacks don't restart its animation.
     */
    private boolean showFlag;
    /**
     * Only while this is true does onScroll compare positions, so slow drags never hide or show
     * the button.
     */
    private boolean scrollFlag = false; //滑动标记

    /**
     * Sent as the userId request parameter; a null value is sent as the text "null" because of the
     * string concatenation.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_personal_dream_left;
    }

    @Override
    public void initView() {
        // Starts empty; getUserDreamList fills it.
        adapter = new DreamAdapter(mActivity, new ArrayList());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // Starts in BOTH mode; a short page later switches it to pull-down only.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        //item 条目点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The clicked position is one higher than the adapter index, so the stored index is
            // position - 1: a tap at position 1 reads item 0. A dream with an empty sysId opens
            // nothing.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //获取点击位置的值
                Global.RECOMMENDSELECTITEM = position - 1;
                String dreamId = adapter.getList().get(Global.RECOMMENDSELECTITEM).getSysId();
                if (!TextUtils.isEmpty(dreamId)) {
                    DreamContentActivity.launch(getActivity(), dreamId, Global.PERSONALTYPE);
                }
            }
        });

        //某条目中的点赞事件
        adapter.setOnInViewClickListener(R.id.ll_praise, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // Logged-out users are sent to login instead of liking. Otherwise the row's praise
                // view is passed on so it can be disabled while the request runs.
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mActivity);
                    return;
                } else {
                    LinearLayout ll_praise = (LinearLayout) parentV.findViewById(R.id.ll_praise);
                    addPraise(position, ll_praise);
                    return;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void doBusiness() {
        // Needs fragment arguments, and userId must be set before the first request because that
        // request sends it.
        setUserId(this.getArguments().getString("userId"));
        // The dialog is cancelled in both the success and failure callbacks.
        mLoadingDialog.show(mActivity);
        getUserDreamList(mCurrentPage);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    // A larger first visible index means the list moved toward later items, so the
                    // button hides. For example, with last = 3, a fling reporting 5 hides it and
                    // stores 5.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        Log.d("dc", "上滑");
                        hideHeaderLayout();
                        showFlag = false;
                    }

                    // A smaller index means the list moved back toward the top. With last = 5, a
                    // report of 4 shows the button and sets showFlag, so a following report of 2
                    // only updates the position.
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        Log.d("dc", "下滑");
                        if (!showFlag) {
                            showHeaderLayout();
                            showFlag = true;
                        }
                    }

                    // Equal positions leave the stored position untouched.
                    if (firstVisibleItem == lastVisibleItemPosition) {
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
        // Each of the nine image slots gets its own listener carrying its slot index 0 to 8.
        for (int i = 0; i < imgs.length; i++) {
            mOnInViewClick(imgs[i], i);
        }
    }

    //点击图片打开
    int[] imgs = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9};

    /**
     * num is passed as the starting index into the list that getImgs builds.
     */
    private void mOnInViewClick(Integer key, final int num) {
        adapter.setOnInViewClickListener(key, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                DreamListEntity.DataEntity data = adapter.getList().get(position);
                ShowPhotoActivity.launch(getActivity(), getImgs(data), num);
            }
        });
    }

    /**
     * One list is reused and cleared on every getImgs call, so each caller receives the same
     * object.
     */
    private ArrayList<String> mImages = new ArrayList<>();

    /**
     * 获取llimgs包含的图片
     */
    public ArrayList<String> getImgs(DreamListEntity.DataEntity data) {
        // Collects pic1 to pic9 in order and skips null or empty ones, so a dream with only pic1
        // and pic3 yields [pic1, pic3].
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
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hiding and showing, and reloads whatever page is current.
        super.onHiddenChanged(hidden);
        getUserDreamList(mCurrentPage);
    }

    //获取梦想列表 （左）
    private void getUserDreamList(final int page) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/api/dream/userDreamList");
        httpUtil.setParam("paging.currentPage", page + "");
        httpUtil.setParam("paging.pageSize", "10");
        // The page size of 10 here matches the short-page check in onSuccess.
        httpUtil.setParam("userId", getUserId() + "");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog and the refresh indicator are stopped before parsing, so they end
                // even when parsing returns null.
                mLoadingDialog.cancel();
                listView.onRefreshComplete();
                response = JsonUtil.parseObject(responseInfo.result, DreamListEntity.class);

                if (response != null) {
                    List<DreamListEntity.DataEntity> dreamListEntity = response.getData();
                    // Page 1 replaces the list contents; any later page is appended.
                    if (page == 1) {
                        adapter.getList().clear();
                    }
                    if (dreamListEntity != null) {
                        adapter.addAll(dreamListEntity);
                        // Fewer than 10 items marks the last page and disables pull-up: 7 items
                        // gives PULL_FROM_START. A full page of exactly 10 keeps BOTH.
                        if (dreamListEntity.size() < 10) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                    }
                    // Also runs when the data is null, so a cleared page one shows as empty.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
                listView.onRefreshComplete();
                // Undoes the pull-up increment so the next pull-up retries the same page. For
                // example, if page 3 fails, the counter goes back to 2.
                if (page > 1) {
                    mCurrentPage--;
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mCurrentPage = 1;
        getUserDreamList(mCurrentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances the page before requesting it; onFailure rolls the advance back.
        this.mCurrentPage++;
        getUserDreamList(mCurrentPage);
    }

    /**
     * 上拉 隐藏控件
     */

    private void hideHeaderLayout() {
        // Visibility changes to GONE right after the slide starts, so the button disappears while
        // the animation would run.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv_top, "translationY", new float[]{120, 0.0f});
        animator1.setDuration(500);
        animator1.start();
        iv_top.setVisibility(View.GONE);
    }

    /**
     * 下滑 显示控件
     */
    private void showHeaderLayout() {
        // Uses the same slide from 120 to 0 as hiding, then makes the button visible.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv_top, "translationY", new float[]{120, 0.0f});
        animator1.setDuration(500);
        animator1.start();
        iv_top.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_top)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top:
                // Slides the whole list in from a 500-pixel offset, and the inner ListView jumps
                // to its first row.
                ObjectAnimator animator = ObjectAnimator.ofFloat(listView, "translationY", new float[]{500, 0.0f});
                animator.setDuration(500);
                animator.start();
                listView.getRefreshableView().setSelection(0);
                break;
        }
    }

    //点赞
    private void addPraise(final int position, final LinearLayout ll_praise) {
        // Disabled until a response arrives, so repeated taps can't send overlapping like
        // requests.
        ll_praise.setEnabled(false);
        ll_praise.setClickable(false);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/app/dream/praiseDream/");
        // The dream's sysId is appended to the URL path instead of being sent as a parameter.
        httpUtil.url.append(adapter.getList().get(position).getSysId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    // The server's message decides the direction. A count of 4 becomes 5 on the
                    // like-success message and 3 on the unlike-success message. Any other message
                    // writes the count back unchanged.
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
                    // Re-enabled once a parsed response has been applied.
                    ll_praise.setEnabled(true);
                    ll_praise.setClickable(true);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Re-enabled on failure so the user can try again.
                ll_praise.setEnabled(true);
                ll_praise.setClickable(true);
            }
        });
    }
}
