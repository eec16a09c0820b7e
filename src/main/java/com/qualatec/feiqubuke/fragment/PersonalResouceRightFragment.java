/*
 * Shows a server-loaded list of sofa entries with like toggling, a photo viewer and a back-to-top
 * button. doBusiness stores the userId argument, shows the loading dialog and requests page 1.
 * reserveSofaList then fills the shared SofaAdapter and chooses which pull directions are allowed
 * from the size of the result. The pull callbacks move mCurrentPage and call reserveSofaList
 * again, and a failed later page rolls the counter back. A scroll listener shows or hides iv_top
 * by comparing first visible rows during flings, and adapter click hooks send taps on the praise
 * area and the nine image slots to addPraise and ShowPhotoActivity.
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

public class PersonalResouceRightFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    @ViewInject(R.id.iv_top)
    private ImageView iv_top;
    private SofaAdapter adapter;
    /**
     * Page number sent with the next list request: it starts at 1, is reset by pull-down, advanced
     * by pull-up and stepped back when a later page fails.
     */
    private int mCurrentPage = 1;
    /**
     * True only while the list is flinging; onScroll ignores position changes otherwise.
     */
    private boolean scrollFlag = false;
    /**
     * First visible row seen at the last fling-time scroll, compared with the new one to tell the
     * scroll direction.
     */
    private int lastVisibleItemPosition;
    private boolean showFlag;//用于判断是否显示回到顶部
    private List<SofaListEntity.DataEntity> mSofaDataEntityList;//沙发农庄请求数据

    private SofaListEntity response;//沙发农庄请求数据
    private String userId;
    /**
     * Reused for every photo launch: getImgs clears and refills this one list each time.
     */
    private ArrayList<String> mImages=new ArrayList<>();
    /**
     * View ids of the nine image slots in order; index i is passed on as the starting photo
     * position for slot i.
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
        return R.layout.fragment_personal_resource_right;
    }

    /**
     * Builds the fragment with the user id in its arguments, where doBusiness reads it back;
     * arguments are kept when the system re-creates the fragment, unlike a plain field.
     */
    public static PersonalResouceRightFragment newIntace(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        PersonalResouceRightFragment fragment = new PersonalResouceRightFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        adapter = new SofaAdapter(mActivity, new ArrayList<SofaListEntity.DataEntity>());
        listView.setAdapter(adapter);
        // Pulling stays off until the first page returns and reserveSofaList picks a mode from its
        // size.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(this);
        // 点赞
        adapter.setOnInViewClickListener(R.id.ll_praise, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, final Integer position, Object values) {
                // Guests are sent to the login screen instead of liking.
                if(!UserDataUtil.isLogin()){
                    LoginIndexActivity.launch(mActivity);
                }else{
                    LinearLayout ll_praise = (LinearLayout) parentV.findViewById(R.id.ll_praise);
                    addPraise(position, ll_praise);
                }

            }
        });
    }

    /**
     * Toggles a like on the row at position; the message in the server reply says whether the like
     * was added or removed, and the local count and praised flag follow it.
     */
    private void addPraise(final int position, final LinearLayout ll_praise) {
        // The praise area stays disabled until the reply arrives, so a second tap can't send
        // another toggle before the first is counted.
        ll_praise.setEnabled(false);
        ll_praise.setClickable(false);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/praiseSofa/");
        // The row's sysId is appended to the path to name the entry.
        httpUtil.url.append(adapter.getList().get(position).getSysId());

        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    int praiseNum = adapter.getList().get(position).getPraiseNum();
                    // Any other message leaves count and flag unchanged; e.g. a count of 5 becomes
                    // 6 on the add message and 4 on the remove message.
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

    @Override
    public void doBusiness() {
        // Must run before the list request; the id is only in the arguments when the fragment was
        // built through newIntace.
        setUserId(getArguments().getString("userId"));
        mLoadingDialog.show(mActivity);
        reserveSofaList(mCurrentPage);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only flings count as direction changes; touch scrolling and idle clear the flag.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    // Moving toward later rows hides the button; e.g. first visible going from 3
                    // to 5 hides it.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        Log.d("dc", "上滑");
                        hideHeaderLayout();//上滑隐藏
                        showFlag = false;
                    }
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        Log.d("dc", "下滑");
                        // showFlag keeps repeated scroll callbacks in the same upward fling from
                        // restarting the show animation.
                        if (!showFlag) {
                            showHeaderLayout();//下滑显示
                            showFlag = true;
                        }
                    }
                    if (firstVisibleItem != lastVisibleItemPosition) {
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
        // One handler per image slot, so a tap on slot i opens the viewer at index i.
        for (int i = 0; i < 9; i++) {
            mOnInViewClick(imgs[i], i);
        }
    }

    // 点图看图
    private void mOnInViewClick(final Integer key, final int num) {
        adapter.setOnInViewClickListener(key, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position,
                                        Object values) {
                SofaListEntity.DataEntity data = adapter.getList().get(position);
                ShowPhotoActivity.launch(getActivity(),getImgs(data),num);
            }
        });
    }

    /**
     * Collects the non-empty picture fields in order pic1 to pic9, skipping blanks; a row with
     * only pic1 and pic3 set gives a list of two.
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

    /**
     * 享受沙发农庄
     */
    private void reserveSofaList(final int page) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/reserveSofaList");
        // Page number and size are sent as string form parameters.
        httpUtil.setParam("paging.currentPage", page + "");
        // The page size is the largest int value, so one request asks for all rows at once.
        httpUtil.setParam("paging.pageSize", "2147483647");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dialog and refresh indicator are stopped first, so they end even when parsing
                // yields nothing.
                mLoadingDialog.cancel();
                listView.onRefreshComplete();

                response = JsonUtil.parseObject(responseInfo.result, SofaListEntity.class);
                if (response != null) {
                    mSofaDataEntityList = response.getData();
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        adapter.getList().clear();
                    }

                    if (mSofaDataEntityList != null) {
                        adapter.addAll(mSofaDataEntityList);
                        // Fewer than 10 rows allows only pull-down; 10 or more also enables
                        // pull-up for the next page.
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
                // Undoes the increment from onPullUpToRefresh so the next pull-up retries the same
                // page; e.g. a failed page 3 sets the counter back to 2.
                if (page > 1) {
                    mCurrentPage--;
                }
            }
        });
    }

    /**
     * 隐藏头部
     */
    private void hideHeaderLayout() {
        // Both header helpers run the same slide on iv_top from 120 down to 0 over 500 ms; only
        // the visibility differs, and it is set as the animation starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_top, View.TRANSLATION_Y, 120, 0);
        animator.setDuration(500);
        animator.start();
        iv_top.setVisibility(View.GONE);
    }

    /**
     * 显示头部
     */
    private void showHeaderLayout() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_top, View.TRANSLATION_Y, 120, 0);
        animator.setDuration(500);
        animator.start();
        iv_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one because the pull-to-refresh list puts its header row at position 0, so
        // clicked row 1 is adapter item 0.
        String sofaId = adapter.getList().get(position - 1).getSysId();
        if (!TextUtils.isEmpty(sofaId)) {
            // Entries without an id open nothing.
            SofaContentActivity.launch(getActivity(), sofaId, Global.PERSONALTYPE);
        }
    }

    @OnClick({R.id.ivLeft, R.id.iv_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                mActivity.finish();
                break;
            case R.id.iv_top:
                // Slides the list in from 500 px below, then jumps to the first row.
                ObjectAnimator animator = ObjectAnimator.ofFloat(listView, View.TRANSLATION_Y, 500, 0);
                animator.setDuration(500);
                animator.start();
                listView.getRefreshableView().setSelection(0);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads from page 1, which clears the current rows.
        mCurrentPage = 1;
        reserveSofaList(mCurrentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mCurrentPage++;
        reserveSofaList(mCurrentPage);
    }
}
