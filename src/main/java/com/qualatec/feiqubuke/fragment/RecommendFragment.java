/*
 * Home screen fragment that combines a pull-to-refresh recommendation feed, an auto-advancing
 * banner carousel in the feed's header, and a search panel with hot foreign and domestic
 * destination grids. initView fills the grids from SharedPreferences and then refreshes them over
 * HTTP; doBusiness builds the header and loads the feed through initDates, arms the banner through
 * initAction, and installs the search and destination listeners. The boolean flag, shared by the
 * focus listener, the tvNearby click and both grid clicks, records whether the search panel is
 * open. mIsClear and mCurrentPage are shared by pull-down, pull-up and the retry button to decide
 * whether a feed response replaces or extends the list.
 */
package com.qualatec.feiqubuke.fragment;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.BournAreaParentActivity;
import com.qualatec.feiqubuke.activity.BournAreaSonActivity;
import com.qualatec.feiqubuke.activity.DreamContentActivity;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.NearbyActivity;
import com.qualatec.feiqubuke.activity.SofaContentActivity;
import com.qualatec.feiqubuke.activity.TravelContentActivity;
import com.qualatec.feiqubuke.adapter.BannerAdapter;
import com.qualatec.feiqubuke.adapter.DestinationFindAdapter;
import com.qualatec.feiqubuke.adapter.DestinationForeignAdapter;
import com.qualatec.feiqubuke.adapter.DestinationInlandAdapter;
import com.qualatec.feiqubuke.adapter.RecommendMessageAdapter;
import com.qualatec.feiqubuke.entity.CarouselListDateEntity;
import com.qualatec.feiqubuke.entity.CarouselListEntity;
import com.qualatec.feiqubuke.entity.DestinationDataEntity;
import com.qualatec.feiqubuke.entity.DestinationEntity;
import com.qualatec.feiqubuke.entity.RecommendListDataEntity;
import com.qualatec.feiqubuke.entity.RecommendListEntity;
import com.qualatec.feiqubuke.entity.SearchAreaEntity;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.BaseFragment;
import com.qualatec.library.common.Global;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolNetwork;
import com.qualatec.library.tools.ToolSharedPre;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 *
 */

public class RecommendFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private Animation animation1;
    private Animation animation2;

    @ViewInject(R.id.edtSeachs)
    private EditText edtSeachs;
    /**
     * True while the destination search panel is open; the tvNearby click reads it to decide
     * between closing the panel and opening the nearby screen.
     */
    private Boolean flag=false;

    @ViewInject(R.id.llytSeach)
    private LinearLayout llytSeach;
    @ViewInject(R.id.tvNearby)
    private TextView tvNearby;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.gvFind)
    private GridView gvFind;
    @ViewInject(R.id.gvForeign)
    private GridView gvForeign;
    @ViewInject(R.id.gvInland)
    private GridView gvInland;

    @ViewInject(R.id.fl_noWifiContent)
    private FrameLayout fl_noWifiContent;

    /**
     * Each stays true until the first successful hot-area response for its grid, which is the only
     * response that rewrites the SharedPreferences cache.
     */
    private boolean firstLoadW=true;
    private boolean firstLoadZ=true;

    private DestinationFindAdapter mFindAdapter;
    private DestinationForeignAdapter mForeignAdapter;
    private DestinationInlandAdapter mInlandAdapter;





    @Override
    public int bindLayout() {
        return R.layout.fragment_home;
    }

    @ViewInject(R.id.tv_connect)
    private TextView tv_connect;

    /**
     * Runs before doBusiness builds the header, so the grids and the cached destinations are in
     * place first.
     */
    @Override
    public void initView() {
        // The no-network overlay starts visible and is only hidden here when a connection exists;
        // otherwise it stays until a carousel request succeeds.
        if (ToolNetwork.getInstance().isAvailable()){
            fl_noWifiContent.setVisibility(View.GONE);
        }

        tv_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry works like a pull-down refresh: the next feed response replaces the list
                // from page 1, and the banner is fetched again.
                mIsClear = true;
                mCurrentPage = 1;
                carouselList();
                recommendList();
            }
        });

        mForeignAdapter =new DestinationForeignAdapter(mActivity,new ArrayList<DestinationDataEntity>(),"foreign");
        mInlandAdapter =new DestinationInlandAdapter(mActivity,new ArrayList<DestinationDataEntity>(),"inland");
        mFindAdapter =new DestinationFindAdapter(mActivity,new ArrayList<SearchAreaEntity.DataEntity>(),"guojia");
        gvFind.setAdapter(mFindAdapter);
        gvForeign.setAdapter(mForeignAdapter);
        gvInland.setAdapter(mInlandAdapter);

        // Must follow the adapter creation above, because lazyLoad adds cached rows to these
        // adapters.
        lazyLoad();
    }

    /**
     * Written by onDestroy and read by the carousel thread to end its loop.
     */
    private boolean isStop = false;
    private int sign=1;
    @Override
    public void doBusiness() {

        // initDates must come first: initAction reads mList and the indicator dots that initDates
        // creates.
        initDates();
        initAction();
        //自动轮播图片
         new Thread(new Runnable() {
             @Override
             public void run() {
                 /**
                  * isStop 为 true 时结束轮播循环
                  */
                 while (!isStop) {
                     try {//真实休眠：SystemClock.sleep 在 Robolectric 中只推进虚拟时钟，不阻塞
                         Thread.sleep(5000);
                     } catch (InterruptedException e) {
                         return;
                     }
                     // ViewPager may only be changed on the UI thread, so each step is posted
                     // there; the banner starts near the middle of a huge index range, so stepping
                     // by one keeps moving forward.
                     mActivity.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                         }
                     });
                 }
             }

         }).start();

        edtSeachs.setOnKeyListener(onKeyListener);
        // Focusing the search box opens the panel: it slides down from 1000 px above over 700 ms,
        // hides the feed and turns the right-hand label into cancel.
        edtSeachs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) { if(hasFocus){
                        fram_difang.setVisibility(View.VISIBLE);
                        tvNearby.setText("取消");
                        TranslateAnimation translateAnimation =new TranslateAnimation(0, 0, -1000,0);
                        translateAnimation.setDuration(700);
                        fram_difang.setAnimation(translateAnimation);
                        listView.setVisibility(View.GONE);
                        flag =true;
                    }
            }
        });
        tvNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panel open: the label acts as cancel, undoing the focus listener's changes,
                // restoring the hot-area view instead of search results, and dismissing the
                // keyboard.
                if(flag){
                    TranslateAnimation translateAnimation =new TranslateAnimation(0, 0, 50, -1000);
                    translateAnimation.setDuration(700);
                    fram_difang.setVisibility(View.GONE);
                    tvNearby.setText("附近");
                    edtSeachs.setText("");
                    llFind.setVisibility(View.GONE);
                    pop_layout.setVisibility(View.VISIBLE);
                    fram_difang.setAnimation(translateAnimation);
                    flag =false;
                    listView.setVisibility(View.VISIBLE);
                    edtSeachs.clearFocus();
                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSeachs.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }else{//登录用户才能进附近
                    if(UserDataUtil.getUser().isLogin()){
                        NearbyActivity.launch(mActivity);
                    }else{
                        // The negative button's listener is empty, so cancel only closes the
                        // dialog.
                        new AlertDialog(mActivity).builder()
                                .setTitle("只有登录用户才可以进行此操作")
                                .setPositiveButton("立即登录",new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LoginIndexActivity.launch(mActivity);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                }
            }
        });

        //去国外目的地 二级
        gvForeign.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter list directly because the grid has no header rows.
                DestinationDataEntity data =mForeignAdapter.getList().get(position);
                // Areas with children open the parent-level screen (id, name, picture); leaf areas
                // open the child-level screen, which takes the name before the id.
                if(data.isHaveChild()){
                    BournAreaParentActivity.launch(mActivity,data.getAreaId(),data.getAreaName(),data.getPic());
                }
                if(!data.isHaveChild()){
                    BournAreaSonActivity.launch(mActivity,data.getAreaName(),data.getAreaId(),data.getPic());
                }
                // After launching, the panel is reset the same way as cancel, but without the
                // slide animation and without hiding the keyboard.
                fram_difang.setVisibility(View.GONE);
                tvNearby.setText("附近");
                edtSeachs.setText("");
                llFind.setVisibility(View.GONE);
                pop_layout.setVisibility(View.VISIBLE);
                flag =false;
                listView.setVisibility(View.VISIBLE);
                edtSeachs.clearFocus();
            }
        });
        //去国内目的地 二级
        gvInland.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same routing as the foreign grid, read from the domestic adapter's list.
                DestinationDataEntity data =mInlandAdapter.getList().get(position);
                if(data.isHaveChild()){
                    BournAreaParentActivity.launch(mActivity,data.getAreaId(),data.getAreaName(),data.getPic());
                }
                if(!data.isHaveChild()){
                    BournAreaSonActivity.launch(mActivity,data.getAreaName(),data.getAreaId(),data.getPic());
                }
                fram_difang.setVisibility(View.GONE);

                tvNearby.setText("附近");
                edtSeachs.setText("");
                llFind.setVisibility(View.GONE);
                pop_layout.setVisibility(View.VISIBLE);
                flag =false;
                listView.setVisibility(View.VISIBLE);
                edtSeachs.clearFocus();
            }
        });
    }

    /**
     * When true, the next successful feed response clears the list before adding rows; that
     * response resets it to false, so later pull-up pages append.
     */
    private boolean mIsClear = true;
    /**
     * Page number sent to the feed request; reset to 1 by refresh and retry, and increased by one
     * on each pull-up.
     */
    private int mCurrentPage = 1;

    //热门地点搜索 一级
    private void searchHotArea( ) {
        // The search text is sent twice, appended to the request path and as the areaName
        // parameter, so it is read before the success handler clears the box.
        HttpUtil httpUtil=new HttpUtil("http://203.0.113.1/api/area/searchArea/");
        httpUtil.url.append(edtSeachs.getText().toString());
        httpUtil.setParam("areaName",edtSeachs.getText().toString() );
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SearchAreaEntity response= JsonUtil.parseObject(responseInfo.result,SearchAreaEntity.class);
                // On success the panel switches from the hot-area grids to the results grid, and
                // the results replace, rather than extend, the previous ones.
                if(response!=null){
                    edtSeachs .setText("");
                    llFind .setVisibility(View.VISIBLE);
                    pop_layout .setVisibility(View.GONE);

                    List<SearchAreaEntity.DataEntity> data=response.getData();

                    mFindAdapter.removeAll();
                    mFindAdapter.addAll(data);
                    mFindAdapter.notifyDataSetChanged();
                }
            }
            // Failures are ignored, so the box keeps its text and the current view stays as it is.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    //虚拟按键监听
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        /**
         * @param v 被响应事件(键盘事件响应对象)
         * @param keyCode 键盘的编码
         * @param event 键盘事件
         * @return 返回true，表示事件被拦截，后续的程序就不执行了；返回false，表示没有拦截，事件继续分发
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Local variable, not the panel-state field of the same name; it becomes the return
            // value, so only the Enter key-down is consumed.
            boolean flag = false;
            /**
             * keyCode == KeyEvent.KEYCODE_ENTER 如果是【Enter】键
             * event.getAction() == KeyEvent.ACTION_DOWN 并且是按下的动作
             */
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the search starts, so results are not covered by
                // it.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                searchHotArea();
                flag = true;
            }
            return flag;
        }
    };

    @ViewInject(R.id.pop_layout)
    private LinearLayout pop_layout;
    @ViewInject(R.id.llFind)
    private LinearLayout llFind;
    @ViewInject(R.id.fram_difang)
    private FrameLayout fram_difang;

    private RecommendMessageAdapter recommendAdapter;

    /**
     * Header row of the feed list holding the banner pager, its placeholder image and the
     * indicator dots.
     */
    private View headerView;//轮播图
    private ImageView ivZhanwei;
    private BannerAdapter mAdapter;
    private List<CarouselListDateEntity> data;

    private ViewPager mViewPager;
    private LinearLayout mLinearLayout;
    /**
     * Three placeholder backgrounds, one for each banner page view; the array length also sets the
     * dot count and the modulus in BannerListener.
     */
    private int[] bannerImages = new int[]{R.mipmap.zhanwei_bg, R.mipmap.zhanwei_bg,
            R.mipmap.zhanwei_bg};
    private List<ImageView> mList;
    /**
     * Index of the dot that is currently enabled; starts at 0, matching the first page chosen in
     * initAction.
     */
    private int pointIndex = 0;
    private BannerListener bannerListener;

    @ViewInject(R.id.tv_bannertext)
    private TextView mTextView;

    private void initDates() {

        headerView = View.inflate(mActivity, R.layout.activity_carousel, null);
        ivZhanwei= ((ImageView) headerView.findViewById(R.id.ivZhanwei));
        mViewPager = ((ViewPager) headerView.findViewById(R.id.viewpager));
        mLinearLayout = ((LinearLayout) headerView.findViewById(R.id.points));
        // Being a list header shifts every feed row's click position, which onItemClick
        // compensates for.
        listView.getRefreshableView().addHeaderView(headerView);

        mList = new ArrayList<>();
        // Builds one full-size ImageView and one 10 by 10 px dot with a 10 px left margin per
        // placeholder image, so the three pages match the three dots; dots start disabled.
        for (int i = 0; i < bannerImages.length; i++) {
            ImageView iv = new ImageView(mActivity);
            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            iv.setBackgroundResource(bannerImages[i]);
            mList.add(iv);

            // 创建一个点对象
            View view = new View(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.leftMargin = 10;
            view.setBackgroundResource(R.drawable.carousel_dot);
            view.setLayoutParams(params);
            view.setEnabled(false);
            mLinearLayout.addView(view);
        }

        // The banner and the first feed page are requested together here; the adapter and refresh
        // listener are set before recommendList so its callback has an adapter to fill.
        carouselList();

        recommendAdapter=new RecommendMessageAdapter(mActivity,new ArrayList<RecommendListDataEntity>());
        listView.setAdapter(recommendAdapter);
        listView.setOnRefreshListener(this);//刷新
        recommendList();
    }

    //推荐
    public void recommendList() {
        HttpUtil  httpUtil =new HttpUtil("http://203.0.113.1/api/recommend/recommendList");
        httpUtil.setParam("paging.currentPage", mCurrentPage + "");
        // The page size sent is Integer.MAX_VALUE, so one request asks for every item at once.
        httpUtil.setParam("paging.pageSize", "2147483647");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Refresh is ended before parsing, so the spinner stops even when the body cannot
                // be parsed.
                listView.onRefreshComplete();//刷新完毕
                RecommendListEntity response= JsonUtil.parseObject(responseInfo.result,RecommendListEntity.class);
                if(response!=null){
                    // The clear happens for any parsed response, even one whose code is not 200,
                    // so a failed refresh still empties the old list.
                    if(mIsClear){
                        recommendAdapter.getList().clear();
                        mIsClear =false;
                    }
                    if (response.getCode().equals("200")) {
                        List<RecommendListDataEntity> data=response.getData();
                        if (data != null) {
                            recommendAdapter.addAll(data);
                            // Fewer than 10 rows is taken as the last page and turns off pull-up;
                            // for example 7 rows gives PULL_FROM_START only, while 10 or more
                            // allows both directions.
                            if (data.size() < 10) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else{
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }else{
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }else{
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    recommendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listView.onRefreshComplete();//刷新完毕
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsClear = true;
        mCurrentPage = 1;
        // Pull-down also refetches the banner, which builds a new BannerAdapter on success.
        carouselList();
        recommendList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number goes up before the request; mIsClear stays false, so the response is
        // added below the existing rows.
        mCurrentPage++;
        recommendList();
    }

    //轮播图
    private void carouselList( ) {
        HttpUtil httpUtil =new HttpUtil("http://203.0.113.1/api/recommend/carouselList");
        httpUtil.setParam("paging.currentPage", "1");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any successful carousel reply, parsed or not, proves the network works, so the
                // no-network overlay is hidden here.
                fl_noWifiContent.setVisibility(View.GONE);

                CarouselListEntity response= JsonUtil.parseObject(responseInfo.result,CarouselListEntity.class);
                if(response!=null){
                    data=response.getData();

                    if ( data!= null) {
                        // The same three ImageViews from initDates are handed to each new adapter
                        // along with the server data; when data is null the previous adapter
                        // stays.
                        mAdapter = new BannerAdapter(mActivity, mList,data);
                        mViewPager.setAdapter(mAdapter);
                    }
                    // The placeholder is hidden once a response parses, even when it has no data.
                    ivZhanwei.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the placeholder image is shown again in place of the banner.
                mLoadingDialog.cancel();
                ivZhanwei.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initAction() {
        bannerListener = new BannerListener();
        mViewPager.setOnPageChangeListener(bannerListener);

        /**
         * 初始位置取1073741823附近图片数的整数倍，以便左右都能无限滑动，
         * 位置除以图片数的余数为图片真正的索引
         */
        int index = 1073741823 - 1073741823 % mList.size();
        // With three images, 1073741823 % 3 is 0, so index is 1073741823 and maps to image 0,
        // leaving about a billion pages to swipe in either direction.
        mViewPager.setCurrentItem(index);

        // 给初始的indicator赋值为可见的，就是让第一个点常亮
        mLinearLayout.getChildAt(pointIndex).setEnabled(true);
    }

    /**
     * ViewPager的OnPageChangeListener，用于实现滑动切换图片的监听
     *
     */
    class BannerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Keeps exactly one dot enabled by moving it from pointIndex to the page's image index;
         * both swipes and the timer thread's steps arrive here.
         */
        @Override
        public void onPageSelected(int position) {

            // position % bannerImages.length实现页面重用
            int newPosition = position % bannerImages.length;
            /**
             * 新的索引的点设置可见，旧的设置为不可见
             */
            mLinearLayout.getChildAt(newPosition).setEnabled(true);
            mLinearLayout.getChildAt(pointIndex).setEnabled(false);
            pointIndex = newPosition;
        }

    }

    //缓存数据
    private void lazyLoad() {
        // Cached rows are shown at once so the grids are not empty while the network requests
        // below are pending.
        mForeignAdapter.addAll(ToolSharedPre.get("hotAreaListForeign",DestinationDataEntity.class));
        mForeignAdapter.notifyDataSetChanged();

        mInlandAdapter.addAll(ToolSharedPre.get("hotAreaListInland",DestinationDataEntity.class));
        mInlandAdapter.notifyDataSetChanged();
        hotAreaListForeign();
        hotAreaListInland();
    }

    /**
     * countryFlag 2 selects the foreign hot-area list; the inland request differs only in flag 1,
     * cache key and adapter.
     */
    public void hotAreaListForeign( ) {
        HttpUtil  httpUtil =new HttpUtil("http://203.0.113.1/api/area/hotAreaList");
        httpUtil.setParam("countryFlag", "2");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DestinationEntity response= JsonUtil.parseObject(responseInfo.result,DestinationEntity.class);
                if(response!=null&&response.getData()!=null){
                    List<DestinationDataEntity> data=response.getData();
                    // Only the first successful response saves its full, untrimmed list to the
                    // cache; later responses just refresh what is shown.
                    if(firstLoadW){
                        ToolSharedPre.remove("hotAreaListForeign");
                        ToolSharedPre.put("hotAreaListForeign", data);
                        mForeignAdapter.getList().clear();
                        firstLoadW =false;
                    }
                    // Clearing again here means every response replaces the grid, including the
                    // cached rows loaded by lazyLoad.
                    mForeignAdapter.getList().clear();
                    // The grid shows at most 12 areas: 8 areas are shown as they are, while 15 are
                    // cut to the first 12 with subList.
                    if(data.size()<12){
                        mForeignAdapter.addAll(data);
                    }else{
                        List<DestinationDataEntity> data1=data.subList(0, 12);
                        mForeignAdapter.addAll(data1);
                    }
                    mForeignAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }
    public void hotAreaListInland( ) {
        HttpUtil  httpUtil =new HttpUtil("http://203.0.113.1/api/area/hotAreaList");
        httpUtil.setParam("countryFlag", "1");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DestinationEntity response= JsonUtil.parseObject(responseInfo.result,DestinationEntity.class);
                // Inland counterpart of hotAreaListForeign: a null response or null data leaves
                // the grid and cache untouched.
                if(response!=null&&response.getData()!=null){
                    List<DestinationDataEntity> data=response.getData();
                    if(firstLoadZ){
                        ToolSharedPre.remove("hotAreaListInland");
                        ToolSharedPre.put("hotAreaListInland", data);
                        mInlandAdapter.getList().clear();
                        firstLoadZ =false;
                    }
                    mInlandAdapter.getList().clear();
                    // Same 12-item cap as the foreign grid.
                    if(data.size()<12){
                        mInlandAdapter.addAll(data);
                    }else{
                        List<DestinationDataEntity> data1=data.subList(0, 12);
                        mInlandAdapter.addAll(data1);
                    }
                    mInlandAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the carousel loop; the thread stops after its current sleep, so one more page step
        // may still be posted.
        isStop = true;
    }

    @OnClick({
            R.id.tvNearby, R.id.llytSeach})
    public void onClick(View view) {
        // Only tvNearby has its own case; llytSeach clicks land in default and do nothing.
        switch (view.getId()) {
            //跳转附近
            case R.id.tvNearby:
                // Not logged in opens the login screen directly here, with no dialog.
                if(!UserDataUtil.isLogin()){
                    LoginIndexActivity.launch(mActivity);
                }else{
                    NearbyActivity.launch(mActivity);
                }
                break;
            default:
                break;
        }
    }


    //推一详情
    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 2) return; //下拉刷新头和轮播图不是推荐条目
        // The feed has two header rows before the items, so position 2 maps to adapter index 0 and
        // position 5 to index 3.
        RecommendListDataEntity datas=recommendAdapter.getList().get(position-2);
        // Activity type 1 opens the dream detail, 2 the travel detail and 3 the sofa detail; any
        // other type does nothing.
        if(datas.getActivityType().equals("1")){
            DreamContentActivity.launch(mActivity,datas.getActivityId(), Global.RECOMMENDTYPE);
        }else if(datas.getActivityType().equals("2")){
            TravelContentActivity.launch(mActivity,datas.getActivityId(),Global.RECOMMENDTYPE);
        }else if(datas.getActivityType().equals("3")){
            SofaContentActivity.launch(mActivity,datas.getActivityId(),Global.RECOMMENDTYPE);
        }
    }
}
