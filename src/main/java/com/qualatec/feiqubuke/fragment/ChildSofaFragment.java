/*
 * Shows a paged list of sofa posts fetched from an HTTP endpoint, with three sort tabs, pull-down
 * refresh, pull-up loading of more pages, a header bar that hides or shows during fling scrolling,
 * praise toggling, and a photo viewer. The fields mCurrentPage, mCheckedId and mIsClear are shared
 * between the tab listener, the refresh callbacks and the request callbacks to decide which page
 * to ask for and whether a response replaces or extends the list. A row tap stores its adapter
 * index in Global.DREAMSELECTITEM, and later EventBus events edit that same row. doBusiness
 * registers with EventBus and onDestroy unregisters, so events arrive only between those two
 * calls.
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
import com.qualatec.feiqubuke.activity.SofaContentActivity;
import com.qualatec.feiqubuke.adapter.SofaAdapter;
import com.qualatec.feiqubuke.entity.SofaListEntity;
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

/**
 * 沙发面板Fragment
 */

public class ChildSofaFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.iv_top)
    private ImageView mIv_top;
    @ViewInject(R.id.llnavigation)
    private LinearLayout llnavigation;
    @ViewInject(R.id.rv_child_sofa)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.rg_navigation)
    private RadioGroup rg_navigation;
    @ViewInject(R.id.rb_new)
    private RadioButton rb_new;
    @ViewInject(R.id.rb_hot)
    private RadioButton rb_hot;
    @ViewInject(R.id.rb_good)
    private RadioButton rb_good;
    @ViewInject(R.id.fl_noWifiContent)
    private FrameLayout fl_noWifiContent;
    @ViewInject(R.id.tv_connect)
    private TextView tv_connect;
    private SofaAdapter adapter;
    /**
     * First visible row seen in the previous fling-time scroll callback; comparing against it
     * gives the scroll direction.
     */
    private int lastVisibleItemPosition;
    /**
     * True while the header is shown by a downward fling, so repeated downward callbacks do not
     * restart the show animation.
     */
    private boolean showFlag;
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * When true, the next accepted successful response empties the adapter before adding rows,
     * turning it into a replace rather than an append.
     */
    private boolean mIsClear = true;
    private int mCurrentPage = 1;
    /**
     * Sort order sent as orderByType: "1" newest, "2" hottest, "3" best, matching the three radio
     * buttons.
     */
    private String mCheckedId = "1";
    /**
     * One list reused by getImgs on every call, so each call overwrites what the previous one
     * returned.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * View ids of the nine image slots in a row; the array index becomes the photo number passed
     * to the viewer.
     */
    private int[] imgs = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9};
    @Override
    public int bindLayout() {
        return R.layout.fragment_child_sofa;
    }

    /**
     * 隐藏顶部导航栏和回到顶部按钮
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
        // The no-network layout is hidden only when a network is available; otherwise it keeps its
        // layout visibility until a request succeeds.
        if (ToolNetwork.getInstance().isAvailable()) {
            fl_noWifiContent.setVisibility(View.GONE);
        }
        tv_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry button requests page 1 in newest order.
                getSofaList(1,"1");
            }
        });
        //列表滚动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling enables direction tracking; touch scrolling and idle both turn it
                // off, so slow drags never toggle the header.
                if (scrollState == SCROLL_STATE_FLING) scrollFlag = true;
                else scrollFlag = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    // A larger first visible row means the list moved toward later rows, e.g.
                    // going from row 3 to row 5 hides the header.
                    if (firstVisibleItem > lastVisibleItemPosition) { // 向上滑动
                        Log.d("dc", "上滑");
                        hideHeaderLayout();
                        showFlag=false;
                    }
                    if (firstVisibleItem < lastVisibleItemPosition) {  //向下滑动
                        Log.d("dc", "下滑");
                        if(!showFlag){
                            showHeaderLayout();
                            showFlag=true;
                        }
                    }
                    // Remembers the new first row so the next callback compares against it;
                    // unchanged rows trigger nothing.
                    if (firstVisibleItem != lastVisibleItemPosition) { // 记录当前位置
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
        //回到顶部
        mIv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the list up from 500 px below while jumping to the first row, so the jump
                // looks animated.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mListView, "translationY", 500, 0);
                animator.setDuration(500);
                animator.start();
                mListView.getRefreshableView().setSelection(0);
            }
        });
        //最热 最新 精品状态监听
        rg_navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs starts over at page 1 and marks the next response to replace the
                // current rows.
                mIsClear = true;
                mCurrentPage = 1;
                switch (checkedId) {
                    case R.id.rb_new:
                        mCheckedId = "1";
                        getSofaList(mCurrentPage, mCheckedId);
                        break;
                    case R.id.rb_hot:
                        mCheckedId = "2";
                        getSofaList(mCurrentPage, mCheckedId);
                        break;
                    case R.id.rb_good:
                        mCheckedId = "3";
                        getSofaList(mCurrentPage, mCheckedId);
                        break;
                }
            }
        });
        //沙发列表适配
        adapter = new SofaAdapter(mActivity, new ArrayList<SofaListEntity.DataEntity>());
        adapter.setOnInViewClickListener(R.id.ll_praise, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // Praising needs a logged-in user; otherwise the login screen opens and no request
                // is sent.
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mActivity);
                } else {
                    // The praise view is looked up inside the tapped row so addPraise can disable
                    // exactly that view during its request.
                    LinearLayout ll_praise = (LinearLayout) parentV.findViewById(R.id.ll_praise);
                    addPraise(position, ll_praise);
                }
            }
        });
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
    }

    @Override
    public void doBusiness() {
        EventBus.getDefault().register(this);
        // The loading dialog is cancelled in both the success and failure callbacks of
        // getSofaList.
        mLoadingDialog.show(mActivity);
        getSofaList(1, "1");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down reloads page 1 of the current sort and clears the old rows when the response
        // arrives.
        mIsClear = true;
        mCurrentPage = 1;
        getSofaList(mCurrentPage, mCheckedId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request; onFailure steps it back so a failed load can be
        // retried at the same page.
        mCurrentPage++;
        getSofaList(mCurrentPage, mCheckedId);
    }

    /**
     * 网络访问沙发列表
     *
     * @param page 分页
     */
    public void getSofaList(int page, final String type) {
        // Each call sends the sort type and page with a fixed page size of 10; the response is
        // handled asynchronously in the callbacks below.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/sofa/sofaList");
        httpUtil.setParam("orderByType", type);
        httpUtil.setParam("paging.currentPage", page + "");
        httpUtil.setParam("paging.pageSize", "10");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any successful response hides the no-network layout and stops the loading and
                // refresh indicators, even if its rows are then dropped.
                fl_noWifiContent.setVisibility(View.GONE);
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
                // Because type is captured per request, a late reply for a tab the user has since
                // left fails this check and leaves the list untouched.
                if (!type.equals(mCheckedId)) return; //已切换排序，丢弃旧排序的结果
                SofaListEntity response = JsonUtil.parseObjectAll(responseInfo.result, SofaListEntity.class);
                if (response != null) {
                    // The clear happens once per refresh or tab switch, and before the code check,
                    // so a non-200 reply still empties the list.
                    if (mIsClear) {
                        adapter.removeAll();
                        mIsClear = false;
                    }
                    if (response.getCode().equals("200")) {
                        List<SofaListEntity.DataEntity> data = response.getData();
                        if (data != null) {
                            adapter.addAll(data);
                            // A short page means no more data: page 3 returning 7 rows allows only
                            // pull-down, while a full 10 rows re-enables pull-up for page 4.
                            if (data.size() < 10) {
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
                    // Redraws after either clearing or appending so the list matches the adapter
                    // data.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
                mListView.onRefreshComplete();
                if (mCurrentPage > 1) mCurrentPage--;
            }
        });
        // Attaches a click listener to each of the nine image slots, passing slot index 0 to 8 as
        // the photo number.
        for (int i = 0; i < 9; i++) {
            mOnInViewClick(imgs[i], i);
        }
    }

    /**
     * 沙发图片点击
     *
     * @param key 图片控件id
     * @param num 图片序号
     */
    private void mOnInViewClick(Integer key, final int num) {
        // position is the adapter index of the row whose image was tapped; its non-empty picture
        // URLs go to the viewer along with this slot's number.
        adapter.setOnInViewClickListener(key, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                SofaListEntity.DataEntity data = adapter.getList().get(position);
                ShowPhotoActivity.launch(getActivity(), getImgs(data), num);
            }
        });
    }

    public ArrayList<String> getImgs(SofaListEntity.DataEntity data) {
        // Collects the non-empty picture fields in order pic1 to pic9, so a row with only pic1 and
        // pic3 set yields a two-item list of those two.
        mImages.clear();
        if (!TextUtils.isEmpty(data.getPic1())) mImages.add(data.getPic1());
        if (!TextUtils.isEmpty(data.getPic2())) mImages.add(data.getPic2());
        if (!TextUtils.isEmpty(data.getPic3())) mImages.add(data.getPic3());
        if (!TextUtils.isEmpty(data.getPic4())) mImages.add(data.getPic4());
        if (!TextUtils.isEmpty(data.getPic5())) mImages.add(data.getPic5());
        if (!TextUtils.isEmpty(data.getPic6())) mImages.add(data.getPic6());
        if (!TextUtils.isEmpty(data.getPic7())) mImages.add(data.getPic7());
        if (!TextUtils.isEmpty(data.getPic8())) mImages.add(data.getPic8());
        if (!TextUtils.isEmpty(data.getPic9())) mImages.add(data.getPic9());
        return mImages;
    }

    /**
     * 订阅删除沙发和点赞回调
     * 更新沙发列表
     *
     * @param event 列表刷新事件
     */
    public void onEventMainThread(DreamListDataEvent event) {
        if (event.getDelSofaRefresh()) {
            // Global.DREAMSELECTITEM is the adapter index stored by onItemClick when the detail
            // screen was opened, so the deleted post is that row.
            adapter.remove(Global.DREAMSELECTITEM);
            adapter.notifyDataSetChanged();
        }
        if (event.getPraiseSofaRefresh()) {
            // Mirrors a praise change made elsewhere: count 4 becomes 5 with praised set, or 3
            // with praised cleared when unpraised.
            if (event.getIsPraise()) { // 点赞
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

    /**
     * 沙发点赞
     */
    private void addPraise(final int position, final LinearLayout ll_praise) {
        // The row's praise view is disabled until the request finishes, blocking a second tap from
        // sending an overlapping request.
        ll_praise.setEnabled(false);
        ll_praise.setClickable(false);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/praiseSofa/");
        // The post's sysId is appended to the URL path to name the post being praised.
        httpUtil.url.append(adapter.getList().get(position).getSysId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ll_praise.setEnabled(true);
                ll_praise.setClickable(true);
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    int praiseNum = adapter.getList().get(position).getPraiseNum();
                    // The server message decides the direction: a praise adds one, a cancel
                    // subtracts one, and any other message leaves the count as it was.
                    if (TextUtils.equals(response.getMessage(), "点赞成功")) {
                        praiseNum++;
                        adapter.getList().get(position).setPraised(true);
                    } else if (TextUtils.equals(response.getMessage(), "取消点赞成功")) {
                        praiseNum--;
                        adapter.getList().get(position).setPraised(false);
                    }
                    adapter.getList().get(position).setPraiseNum(praiseNum);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only the view is re-enabled; the count and praised state stay
                // unchanged.
                ll_praise.setEnabled(true);
                ll_praise.setClickable(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @OnItemClick(R.id.rv_child_sofa)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts 1 to turn the list position into an adapter index, so tapping position 1 opens
        // adapter row 0; the index is kept for later delete or praise events.
        Global.DREAMSELECTITEM = position - 1;
        SofaContentActivity.launch(getActivity(), adapter.getList().get(Global.DREAMSELECTITEM).getSysId(), Global.DREAMTYPE);
    }
}
