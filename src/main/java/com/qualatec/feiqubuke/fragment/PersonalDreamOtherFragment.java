/*
 * Shows one user's dream posts in a pull-to-refresh list, loaded from the server 10 at a time. The
 * factory stores the user id in the arguments, and doBusiness reads it back before the first
 * request for page 1. A pull down reloads page 1, a pull up asks for the next page, and a failed
 * load of a later page rolls the page counter back. Row taps open the dream's detail screen, the
 * praise button toggles a like through the server, and each of nine image slots opens a photo
 * viewer. Fling scrolling shows or hides a back-to-top button, which scrolls the list to its first
 * row.
 */
package com.qualatec.feiqubuke.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public class PersonalDreamOtherFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.ivRight)
    public  ImageView ivRight;
    @ViewInject(R.id.tvTitle)
    public  TextView tvTitle;

    @ViewInject(R.id.listView)
    public static PullToRefreshListView listView;
    @ViewInject(R.id.iv_top)
    private ImageView iv_top;


    /**
     * One-based number of the page last asked for. A pull up raises it before the request, and a
     * failure of a page above 1 lowers it again.
     */
    private int mCurrentPage = 1;
    private DreamAdapter adapter;
    /**
     * Reply from the most recent list load, replaced on every success.
     */
    private DreamListEntity response;
    /**
     * Set only while the list is flinging, so slow drags never toggle the back-to-top button.
     */
    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition;// 标记上次滑动位置
    /**
     * True once the button has been shown during downward scrolling, so the show animation does
     * not restart on every step. Hiding runs on every upward step.
     */
    private boolean showFlag;
    /**
     * Reused buffer that getImgs clears and refills, so each call returns this same list object.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }







    @Override
    public int bindLayout() {
        return R.layout.fragment_personal_sustain_left;
    }

    /**
     * The user id travels in the arguments bundle, which Android keeps when it re-creates the
     * fragment.
     */
    public static PersonalDreamOtherFragment newIntace(String userId) {
        Bundle b = new Bundle();
        b.putString("userId", userId);
        PersonalDreamOtherFragment framgent = new PersonalDreamOtherFragment();
        framgent.setArguments(b);
        return framgent;
    }

    @Override
    public void initView() {


        tvTitle.setText("梦想");
        ivRight.setVisibility(View.GONE);



        //设置ListView
        adapter = new DreamAdapter(mActivity, new ArrayList<DreamListEntity.DataEntity>());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // Both pull directions are allowed at first. Each load narrows this to pull-down only when
        // a page comes back short.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row positions run one ahead of the adapter's indexes, so position 3 reads entry
                // 2. The index is also kept in a shared global.
                Global.PERSONALSELECTITEM = position - 1;


                String dreamId = adapter.getList().get(Global.PERSONALSELECTITEM).getSysId();

                // Opens the detail screen only when the row has an id. Otherwise the tap does
                // nothing.
                if (!TextUtils.isEmpty(dreamId)) {
                    DreamContentActivity.launch(getActivity(), dreamId, Global.PERSONALTYPE);
                }


            }
        });


        //点击点赞，在对应的位置触发
        adapter.setOnInViewClickListener(R.id.ll_praise,
                new BaseListAdapter.onInternalClickListener() {



                    @Override
                    public void OnClickListener(View parentV, View v, Integer position, Object values) {

                        // Sends a guest to the login screen instead of making a praise request.
                        if (!UserDataUtil.isLogin()){
                            LoginIndexActivity.launch(mActivity);
                        }else {
                            LinearLayout ll_praise = (LinearLayout) parentV.findViewById(R.id.ll_praise);
                            addPraise(position,ll_praise);
                        }


                    }
                });




    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //点赞
    private void addPraise(final int position, final LinearLayout ll_praise) {


            // Turns the button off until a reply comes, so repeated taps cannot send overlapping
            // toggle requests.
            ll_praise.setEnabled(false);
            ll_praise.setClickable(false);


            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/dream/praiseDream/");
            // The dream's id is appended to the request path. The server then toggles that dream's
            // like.
            httpUtil.url.append(adapter.getList().get(position).getSysId());

            httpUtil.post(new xResopnse() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);

                    // The server's message text chooses the direction. Any other message keeps the
                    // count unchanged but still writes it back and refreshes the list.
                    if (response != null) {
                        int praiseNum = adapter.getList().get(position).getPraiseNum();

                        // For example, a count of 4 with the like-success message becomes 5 and
                        // marks the row as praised. The cancel message would make it 3 and mark it
                        // as not praised.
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


        // Must run before the first load, because the request sends this id.
        setUserId(getArguments().getString("userId"));

        // Both the success and the failure callback of the load dismiss this dialog.
        mLoadingDialog.show(mActivity);

        getUserDreamList(mCurrentPage);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                //当ListView滑动状态处于惯性滑动时才处理头部页签
                if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The first visible row is compared with the one seen last. For example, if it was
                // 3 and is now 5, the list moved up and the button hides. If it is now 2, the
                // button shows unless it is already shown. The remembered row changes only while
                // flinging.
                if (scrollFlag) {
                    // 向上滚动
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        Log.d("dc", "上滑");
                        hideHeaderLayout();
                        showFlag = false;
                    }
                    // 向下滚动
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        Log.d("dc", "下滑");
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


        // Links each of the nine image slot ids to its index from 0 to 8.
        for (int i = 0; i < 9; i++) {
            mOnInViewClick(imgs[i], i);
        }

    }

    int[] imgs = new int[]{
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
     * On a slot tap, builds the image list of that row and opens the viewer at the tapped slot's
     * index.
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
     * Collects pic1 to pic9 in order and skips empty ones. For example, if only pic1 and pic3 are
     * set, the result has two entries.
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

    /**
     * Reloads the current page both when the fragment is hidden and when it is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getUserDreamList(mCurrentPage);
    }

    /**
     * 获取用户的梦想列表
     *
     * @param page 页码
     */
    private void getUserDreamList(final int page) {
        // Sends the page number, a page size of 10 and the user id. The size check in the success
        // callback relies on the same 10.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/dream/userDreamList");
        httpUtil.setParam("paging.currentPage", page + "");
        httpUtil.setParam("paging.pageSize", "10");

        httpUtil.setParam("userId", getUserId());

        httpUtil.post(new xResopnse() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                listView.onRefreshComplete();
                response = JsonUtil.parseObject(responseInfo.result, DreamListEntity.class);

                if (response != null) {
                    List<DreamListEntity.DataEntity> dreamListEntity = response.getData();

                    // Page 1 clears the rows first, so a refresh replaces the list instead of
                    // appending to it.
                    if (page == 1) {
                        adapter.getList().clear();
                    }
                    if (dreamListEntity != null) {
                        adapter.addAll(dreamListEntity);

                        // A short page counts as the last one. For example, 7 rows turns off
                        // pull-up, while 10 rows keeps both directions.
                        if (dreamListEntity.size() < 10) {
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
                // For example, a failed page 3 resets the counter to 2, so the next pull up asks
                // for page 3 again.
                if (page > 1) {
                    mCurrentPage--;
                }
            }
        });
    }

    /**
     * 隐藏头部页签
     */
    private void hideHeaderLayout() {
        // Slides the button from a 120 px offset back to 0 over 500 ms. Its visibility changes at
        // once, without waiting for the animation to end.
        ObjectAnimator anim = ObjectAnimator.ofFloat(iv_top, View.TRANSLATION_Y, 120f, 0f);
        anim.setDuration(500);
        anim.start();
        iv_top.setVisibility(View.GONE);
    }

    /**
     * 显示头部页签
     */
    private void showHeaderLayout() {
        // Uses the same 120 px-to-0 slide as hiding, then makes the button visible.
        ObjectAnimator anim = ObjectAnimator.ofFloat(iv_top, View.TRANSLATION_Y, 120f, 0f);
        anim.setDuration(500);
        anim.start();
        iv_top.setVisibility(View.VISIBLE);
    }


    /**
     * ivLeft closes the host activity. iv_top slides the list in from a 500 px offset and jumps to
     * its first row.
     */
    @OnClick({R.id.ivLeft, R.id.iv_top})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivLeft:
                mActivity.finish();
                break;
            case R.id.iv_top:

                ObjectAnimator anim = ObjectAnimator.ofFloat(listView, View.TRANSLATION_Y, 500f, 0f);
                anim.setDuration(500);
                anim.start();
                // The selection is set on the inner ListView, not on the pull-to-refresh wrapper.
                listView.getRefreshableView().setSelection(0);
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull down always restarts from page 1, and that load clears the old rows.
        mCurrentPage = 1;
        getUserDreamList(mCurrentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter is raised before the request, and onFailure undoes the increase if this page
        // fails.
        mCurrentPage++;
        getUserDreamList(mCurrentPage);
    }
}
