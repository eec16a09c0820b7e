/*
 * Shows a paged list of dream posts loaded by POST requests, with three ordering tabs,
 * pull-to-refresh at both ends, a header bar that hides or shows as the list is flung, praise
 * toggling, and a photo viewer. doBusiness registers for DreamListDataEvent and calls getDream(1,
 * 1). Tab changes and pull-down set isClean and reset mCurrentPage to 1, so the next successful
 * getDream response replaces the adapter's rows; pull-up only advances the page, so results are
 * appended. The index of the last clicked row is kept in Global.DREAMSELECTITEM, and
 * onEventMainThread uses it to apply deletions or praise changes reported for that row. getDream
 * registers image-slot listeners on the adapter, so it needs the adapter that initView creates.
 */
package com.qualatec.feiqubuke.fragment;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.DreamContentActivity;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.ShowPhotoActivity;
import com.qualatec.feiqubuke.adapter.DreamAdapter;
import com.qualatec.feiqubuke.entity.DreamListEntity;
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
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing OnRefreshListener2 lets the pull-to-refresh list call onPullDownToRefresh and
 * onPullUpToRefresh separately; doBusiness registers this fragment as that listener.
 */
public class ChildDreamFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.tv_connect)
    private TextView tv_connect;
    @ViewInject(R.id.rv_child_dream)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.fl_noWifiContent)
    private FrameLayout fl_noWifiContent;

    @ViewInject(R.id.llnavigation)
    private LinearLayout llnavigation;

    @ViewInject(R.id.iv_top)
    private ImageView mIv_top;
    @ViewInject(R.id.rg_navigation)
    private RadioGroup rg_navigation;
    @ViewInject(R.id.rb_new)
    private RadioButton rb_new;
    @ViewInject(R.id.rb_hot)
    private RadioButton rb_hot;
    @ViewInject(R.id.rb_good)
    private RadioButton rb_good;

    /**
     * Records whether the scroll handler last showed the header, so showHeaderLayout runs once per
     * downward fling rather than on every onScroll callback; hiding is not guarded this way.
     */
    private boolean showFlag;
    private DreamAdapter adapter;
    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition;// 标记上次滑动位置
    /**
     * Set before a first-page request so the next successful response empties the adapter before
     * adding rows; getDream clears it once used, and pull-up never sets it, so later pages append.
     */
    private boolean isClean;
    private List<DreamListEntity.DataEntity> mDreamListEntity;
    /**
     * One list reused by getImgs: it is cleared and refilled on every call, and the same instance
     * is returned each time.
     */
    private ArrayList<String> mImages = new ArrayList<>();

    /**
     * One-based page number sent to the server: pull-up increments it, while pull-down and tab
     * changes reset it to 1.
     */
    private int mCurrentPage = 1;
    private int mOrderByType = 1;//1->最新, 2-最热,3-推荐

    /**
     * View ids of the nine image slots in a row; mOnInViewClick passes the array index (0 to 8) to
     * the photo viewer as the starting photo.
     */
    private int[] imgs = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9};

    @Override
    public int bindLayout() {
        return R.layout.fragment_child_dream;
    }

    //隐藏
    private void hideHeaderLayout() {
        // Both views are set GONE right after their animations start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(llnavigation, "translationY", 100f, 100f);
        animator.setDuration(500);
        animator.start();
        llnavigation.setVisibility(View.GONE);
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(mIv_top, "translationY", 120f, 0f);
        animator11.setDuration(500);
        animator11.start();
        mIv_top.setVisibility(View.GONE);
    }

    //显示
    private void showHeaderLayout() {
        // The navigation bar slides down from 100 px above its resting place over 500 ms, and the
        // top button rises from 120 px below; both are made visible as the animations start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(llnavigation, "translationY", -100f, 0f);
        animator.setDuration(500);
        animator.start();
        llnavigation.setVisibility(View.VISIBLE);
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(mIv_top, "translationY", 120f, 0f);
        animator11.setDuration(500);
        animator11.start();
        mIv_top.setVisibility(View.VISIBLE);

    }


    @Override
    public void initView() {
        // The no-network overlay is hidden here only when a network is available; otherwise it
        // stays until a getDream request succeeds.
        if (ToolNetwork.getInstance().isAvailable()) {
            fl_noWifiContent.setVisibility(View.GONE);
        }
        tv_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新连接网络
                getDream(1, 1);

            }
        });
        // The adapter starts empty, and getDream's success handler fills it.
        adapter = new DreamAdapter(getActivity(), new ArrayList<>());

        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The flag is true only during a fling, so slow drags or touch scrolling never
                // toggle the header.
                if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: a fling moving the first visible row from 3 to 5 hides the header and
                // sets showFlag to false; a later fling back to row 4 (4 < 5) shows it once and
                // sets showFlag to true.
                if (scrollFlag) {
                    if (firstVisibleItem > lastVisibleItemPosition) {// 如果上滑
                        hideHeaderLayout();
                        showFlag = false;
                    }

                    if (firstVisibleItem < lastVisibleItemPosition) {
                        if (!showFlag) {
                            showHeaderLayout();
                            showFlag = true;
                        }

                    }
                    if (firstVisibleItem != lastVisibleItemPosition) {// 滑动距离判断
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });

        rg_navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab selects its order type (1, 2 or 3), resets to page 1 and sets isClean,
                // so the new ordering replaces the list instead of being appended.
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
        mIv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list slides up from 500 px below into place while it jumps to its first row.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mListView, "translationY", 500f, 0f);
                animator.setDuration(500);
                animator.start();
                mListView.getRefreshableView().setSelection(0);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one greater than the adapter index (position 1 is row 0).
                // The index is stored globally so that events from the content screen later update
                // this same row.
                Global.DREAMSELECTITEM = position - 1;
                String dreamId = adapter.getList().get(Global.DREAMSELECTITEM).getSysId();
                if (!TextUtils.isEmpty(dreamId)) {
                    DreamContentActivity.launch(getActivity(), dreamId, Global.DREAMTYPE);
                }
            }
        });
        adapter.setOnInViewClickListener(R.id.ll_praise, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // Logged-in users toggle praise on this row's button; everyone else is sent to the
                // login screen.
                if (UserDataUtil.isLogin()) {
                    LinearLayout ll_praise= (LinearLayout) parentV.findViewById(R.id.ll_praise);
                    addPraise(position,ll_praise);
                } else {
                    LoginIndexActivity.launch(mActivity);
                }
            }
        });
    }
    /**
     * Disabling the praise button until the request finishes blocks repeat taps while one request
     * is in flight. The outcome is decided by the server's reply message, not by the row's current
     * praised state.
     */
    private void addPraise(final int position, final LinearLayout ll_praise) {
        ll_praise.setEnabled(false);
        ll_praise.setClickable(false);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/dream/praiseDream/");
        httpUtil.url.append(adapter.getList().get(position).getSysId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ll_praise.setEnabled(true);
                ll_praise.setClickable(true);
                // Both success and failure re-enable the button, so it never stays locked after a
                // reply.
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    int praiseNum = adapter.getList().get(position).getPraiseNum();
                    // Example: with a count of 4, the praise-success message gives 5 and marks the
                    // row as praised, while the cancel-success message gives 3 and unmarks it. Any
                    // other message leaves the count unchanged, though it is still written back
                    // and the list is redrawn.
                    if (TextUtils.equals(response.getMessage(), "点赞成功")) {
                        praiseNum = praiseNum + 1;
                        adapter.getList().get(position).setPraised(true);
                    } else if(TextUtils.equals(response.getMessage(), "取消点赞成功")){
                        praiseNum = praiseNum - 1;
                        adapter.getList().get(position).setPraised(false);
                    }
                    adapter.getList().get(position).setPraiseNum(praiseNum);
                    adapter.notifyDataSetChanged();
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
     * Collects the non-empty pic1 to pic9 values in slot order, so gaps are dropped: if only pic1
     * and pic3 are set, the list has two entries and pic3 is at index 1.
     */
    public ArrayList<String> getImgs(DreamListEntity.DataEntity data) {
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
        // The loading dialog is dismissed by either getDream callback. The EventBus registration
        // made here is undone in onDestroy.
        mLoadingDialog.show(mActivity);
        EventBus.getDefault().register(this);

        mListView.setOnRefreshListener(this);
        getDream(1, 1);
    }

    /**
     * EventBus calls this on the main thread. It edits the row at Global.DREAMSELECTITEM, so it
     * relies on that index still pointing to the row the content screen was opened from.
     */
    public void onEventMainThread(DreamListDataEvent event) {
        if (event.getDelDreamRefresh()) {
            adapter.remove(Global.DREAMSELECTITEM);
            adapter.notifyDataSetChanged();
        }
        if (event.getPraiseDreamRefresh()) {
            if (event.getIsPraise()) {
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
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests one page of 10 posts in the given order. The list is changed only in the success
     * callback, which also hides the no-network overlay.
     */
    private void getDream(int page, int type) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/dream/dreamList");
        httpUtil.setParam("paging.currentPage", page + "");
        httpUtil.setParam("paging.pageSize", "10");//每页显示10条数据
        httpUtil.setParam("orderByType", type + "");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                fl_noWifiContent.setVisibility(View.GONE);
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
                DreamListEntity entity = JsonUtil.parseObjectAll(responseInfo.result, DreamListEntity.class);
                if (entity != null) {
                    // Clearing happens only after a parseable response arrives, so a failed
                    // refresh keeps the rows already shown.
                    if (isClean) {
                        adapter.removeAll();
                        isClean = false;
                    }
                    // The code is compared as the string "200". Any other code disables pull-up
                    // and shows the server's message; a null message displays as the text "null"
                    // because of the string concatenation.
                    if (entity.getCode().equals("200")) {
                        mDreamListEntity = entity.getData();
                        if (mDreamListEntity != null) {
                            adapter.addAll(mDreamListEntity);
                            // fewer than a full page means there is nothing more to load
                            if (mDreamListEntity.size() < 10) {
                                // A short page ends paging by allowing only pull-down: a page of 7
                                // rows gives PULL_FROM_START, and a full page of 10 gives BOTH,
                                // enabling pull-up for the next page.
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        ToolToast.showShortToast(entity.getMessage() + "");
                    }
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only the dialog and refresh indicator are dismissed; the rows, page
                // number and overlay stay as they were.
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
            }
        });

        // The click listeners for the nine image slots are registered again on every request, one
        // per id in imgs.
        for (int i = 0; i < 9; i++) {
            mOnInViewClick(imgs[i], i);
        }
    }

    /**
     * key is the image slot's view id and num is its slot index, which opens the viewer on the
     * list that getImgs builds from the clicked row.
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads page 1 in the current order and replaces the rows.
        isClean = true;
        mCurrentPage = 1;
        getDream(mCurrentPage, mOrderByType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests the next page in the current order without setting isClean, so its rows
        // are appended.
        mCurrentPage++;
        getDream(mCurrentPage, mOrderByType);
    }
}
