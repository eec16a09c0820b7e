/*
 * Shows the detail page for one "sofa" post (a house or service listing) and its paged comment
 * list. The post body is in a header view above the comment rows. onCreate binds views, then
 * getSofaContent and getSofaCommentList fire HTTP posts; their callbacks fill the header, the
 * picture grid and the adapter. A latitude/longitude from the post is reverse-geocoded, and the
 * result moves the map camera and a marker. Praise taps change only local state (isPraise,
 * currentPraiseNum); onPause sends one praise request if the count differs from the loaded value.
 * Praise and delete results go out as EventBus list events chosen by the launch "type", so the
 * calling list can refresh.
 */
package com.qualatec.feiqubuke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.SofaCommentAdapter;
import com.qualatec.feiqubuke.dialog.ShowShareDialog;
import com.qualatec.feiqubuke.dialog.SofaCommenDialog;
import com.qualatec.feiqubuke.entity.SofaCommentEntity;
import com.qualatec.feiqubuke.entity.SofaContent;
import com.qualatec.feiqubuke.event.DreamContentEvent;
import com.qualatec.feiqubuke.event.DreamListDataEvent;
import com.qualatec.feiqubuke.event.PersonalListDataEvent;
import com.qualatec.feiqubuke.event.RecommendListDataEvent;
import com.qualatec.feiqubuke.util.AMapUtil;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.Global;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolDateTime;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolScreen;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.widget.dialog.LoadingDialog;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the geocode callback target, as the click listener for header widgets wired by hand, and
 * as the pull-to-refresh listener for loading more comments.
 */
public class SofaContentActivity extends Activity implements GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Page number of the most recent comment request; pull-up advances it and a refresh event
     * resets it to 1.
     */
    private int currentPage = 1;
    @ViewInject(R.id.ptrSofacontent)
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Backing list handed to SofaCommentAdapter; the adapter's removeAll and addAll are used to
     * change it after setup.
     */
    private List<SofaCommentEntity.DataEntity> list;

    /**
     * Key for the post id extra; both launch methods write the same literal "id", so the two must
     * stay equal.
     */
    private static final String ID = "id";
    /**
     * Read from the "flag" extra; when true, each successful comment load opens the comment dialog
     * aimed at the "userId" extra.
     */
    private boolean mFlag;
    private String mSofaId;

    @ViewInject(R.id.ivLeft)
    private ImageView mIv_left;
    @ViewInject(R.id.ivRight)
    private ImageView mIv_right;
    @ViewInject(R.id.tvTitle)
    private TextView mTv_title;
    @ViewInject(R.id.llytContent)
    private LinearLayout llytContent;

    private SofaCommentAdapter adapter;
    /**
     * Shared by the edit popup and the more popup; their click listeners read this field when
     * clicked, so it holds whichever popup was created last.
     */
    private PopupWindow mMorePopupWindow;
    private ImageView iv_edit;
    private MapView mapView;
    /**
     * Set by getSofaContent before getAddress is called; onRegeocodeSearched reads this field, not
     * the query result, to place the camera and marker.
     */
    private LatLonPoint latLonPoint;
    private AMap aMap;
    /**
     * geoMarker is moved by forward geocoding (onGeocodeSearched), and regeoMarker by reverse
     * geocoding (onRegeocodeSearched).
     */
    private Marker geoMarker;
    private Marker regeoMarker;
    private GeocodeSearch geocoderSearch;
    /**
     * Filled by both geocode callbacks but only written to the log.
     */
    private String addressName;
    private ImageView ivUserhead;
    private TextView tvUsername;
    private ImageView ivGender;
    private TextView tvCreateTime;
    private TextView tvMoney;
    private TextView tvContent;
    private TextView tvLocation;
    private TextView tvPraiseNum, tv_pinglun;
    private TextView tvCommentNum;
    private ImageView ivPraise, iv_location;
    private ImageView ivCommentNum;
    private ImageView img3;
    private ImageView img2;
    private ImageView img1;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;
    private ImageView img7;
    private ImageView img8;
    private ImageView img9;
    /**
     * URLs of the non-empty pictures in slot order, cleared and refilled on each detail load and
     * handed to ShowPhotoActivity.
     */
    private ArrayList<String> mImgs = new ArrayList<String>();
    private String mUserId;
    private String mUserName;
    /**
     * Last loaded post; null until the detail request succeeds, and onPause's praise sync is
     * skipped while it is null.
     */
    private SofaContent.DataEntity sofaContent;
    /**
     * Which list opened this screen; compared with Global.DREAMTYPE, RECOMMENDTYPE and
     * PERSONALTYPE to pick the event class to post. initViews overwrites the initial 1 with the
     * extra, defaulting to 0.
     */
    private int type = 1;
    boolean isFirst;
    private LinearLayout ll_praise, ll_comment;
    /**
     * Local praise state, seeded from the server's praised flag and toggled by ll_praise taps
     * without a request.
     */
    boolean isPraise = false;
    /**
     * Displayed praise count; onPause compares it with sofaContent's count to decide whether to
     * send a praise request.
     */
    int currentPraiseNum = 0;
    /**
     * Shared square size and margins for all nine grid images, computed once in initViews.
     */
    LinearLayout.LayoutParams params;
    /**
     * Set when the share button is tapped; the next onPause consumes it and shows the loading
     * dialog.
     */
    boolean isComment = false;
    @ViewInject(R.id.llreservesofa)
    private LinearLayout llreservesofa;
    @ViewInject(R.id.llytPrivateChat)
    private LinearLayout llytPrivateChat;
    /**
     * Shown in initViews and cancelled by the detail callbacks or onStop; onPause shows it again
     * after a share.
     */
    protected com.qualatec.library.widget.dialog.LoadingDialog mLoadingDialog = new LoadingDialog();

    /**
     * Basic entry: opens the detail for a post id, with type choosing which list receives refresh
     * events.
     */
    public static void launch(Context activity, String id, int type) {
        Intent intent = new Intent(activity, SofaContentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * 处理点评
     */
    public static void launch(Context activity, String dreamId, String userId, boolean flag, int type) {
        // Same extras as the basic launch plus userId and flag; with flag true the comment dialog
        // opens toward userId once comments load.
        Intent intent = new Intent(activity, SofaContentActivity.class);
        intent.putExtra("id", dreamId);
        intent.putExtra("userId", userId);
        intent.putExtra("flag", flag);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sofa_content);
        // Injection must run before initViews, because the @ViewInject fields it uses are null
        // until then.
        ViewUtils.inject(this);
        initViews();
        // mapView is only assigned inside initViews, so the map lifecycle forwarding has to come
        // after it.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // The detail and the first comment page are fetched in parallel; each callback updates its
        // own part of the screen.
        getSofaContent();
        getSofaCommentList(currentPage);
    }

    public void initViews() {
        mIv_right.setImageResource(R.mipmap.radar_card_share);
        // The dialog stays up until the detail request finishes, either way, or the activity
        // stops.
        mLoadingDialog.show(this);
        // Registration enables onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        {
            // The header id read here is also used for delete, edit and comment calls. Praise,
            // collect and the comment list read the "id" extra again directly.
            mSofaId = getIntent().getStringExtra(ID);
            mFlag = getIntent().getBooleanExtra("flag", false);
            // Default is 0 when no "type" extra is present, and 0 is passed on as is.
            type = getIntent().getIntExtra("type", 0);
            mTv_title.setText("房子&服务详情");
        }
        // 初始化toplistview控件
        {
            list = new ArrayList<SofaCommentEntity.DataEntity>();
            // The adapter wraps the same list instance, so later changes go through the adapter's
            // own add and remove methods.
            adapter = new SofaCommentAdapter(this, list);
            mPullToRefreshListView.setAdapter(adapter);
            mPullToRefreshListView.setOnRefreshListener(this);
        }

        //九宫格相关
        {
            int screenWidth = ToolScreen.getCurrentScreenWidth();
            int imageWith = (int) (screenWidth / 3.2);
            // Each cell is screenWidth / 3.2 pixels square with 2 px margins on every side. At a
            // 1080 px screen that gives 337 px; three cells plus 12 px of margins take 1023 px, so
            // a row of three fits.
            params = new LinearLayout.LayoutParams(imageWith, imageWith);
            // 设置图片之间的间隔
            params.setMargins(2, 2, 2, 2);
        }

        // The post body lives in a list header, so it scrolls with the comments; every header
        // widget below must be found through this view, not the activity.
        View view = View.inflate(this, R.layout.activity_sofa_content_header, null);
        mPullToRefreshListView.getRefreshableView().addHeaderView(view);

        // iv_edit sits inside the header, outside the injected layout, so its click listener is
        // set here; hence its id also appears in onClick.
        iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
        iv_edit.setOnClickListener(this);
        {
            ivUserhead = (ImageView) view.findViewById(R.id.ivUserhead);
            //地图相关
            // 获取地图控件引用
            mapView = (MapView) view.findViewById(R.id.map);
            // Returning false leaves the touch unconsumed, so the map's own handling continues
            // alongside the list's.
            mapView.setOnTouchListener(new View.OnTouchListener() {    // 去除地图事件冲突
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            // 初始化地图
            if (aMap == null) {
                // Two markers are added once at start, with a hue of 240 and HUE_RED, and are only
                // moved later by the geocode callbacks.
                aMap = mapView.getMap();
                geoMarker = aMap.addMarker(new MarkerOptions().anchor(.5f, .5f).icon(
                        BitmapDescriptorFactory.defaultMarker(240.0f)));
                regeoMarker = aMap.addMarker(new MarkerOptions().anchor(.5f, .5f).icon(
                        BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            }
            //根据经纬度获取地址
            geocoderSearch = new GeocodeSearch(this);
            // Both async geocode results come back to this activity's onGeocodeSearched and
            // onRegeocodeSearched.
            geocoderSearch.setOnGeocodeSearchListener(this);

            // Reads mUserId at tap time, so before the detail loads it passes null.
            ivUserhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalDetailsActivity.launch(SofaContentActivity.this, mUserId);
                }
            });
            tvUsername = (TextView) view.findViewById(R.id.tvUsername);
            ivGender = (ImageView) view.findViewById(R.id.ivGender);
            tvCreateTime = (TextView) view.findViewById(R.id.tvCreateTime);
            tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvLocation = (TextView) view.findViewById(R.id.tvLocation);
            iv_location = (ImageView) view.findViewById(R.id.iv_location);
            tv_pinglun = (TextView) view.findViewById(R.id.tv_pinglun);
            ivPraise = (ImageView) view.findViewById(R.id.ivPraise);
            tvPraiseNum = (TextView) view.findViewById(R.id.tvPraiseNum);
            tvCommentNum = (TextView) view.findViewById(R.id.tvCommentNum);
            ivCommentNum = (ImageView) view.findViewById(R.id.ivCommentNum);
            ll_praise = (LinearLayout) view.findViewById(R.id.ll_praise);
            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            //九宫格相关
            img1 = (ImageView) view.findViewById(R.id.img1);
            img2 = (ImageView) view.findViewById(R.id.img2);
            img3 = (ImageView) view.findViewById(R.id.img3);
            img4 = (ImageView) view.findViewById(R.id.img4);
            img5 = (ImageView) view.findViewById(R.id.img5);
            img6 = (ImageView) view.findViewById(R.id.img6);
            img7 = (ImageView) view.findViewById(R.id.img7);
            img8 = (ImageView) view.findViewById(R.id.img8);
            img9 = (ImageView) view.findViewById(R.id.img9);
        }

        //评论弹框
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked first; a logged-in user gets a comment dialog aimed at the post
                // author (mUserId).
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(SofaContentActivity.this);
                } else {
                    SofaCommenDialog.launch(SofaContentActivity.this, mSofaId, mUserId);
                }
            }
        });
        // Only pull-up is enabled at first; getSofaCommentList later switches between this and
        // DISABLED based on page size.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    /**
     * 刷新
     *
     * @param event
     */
    public void onEventMainThread(DreamContentEvent event) {
        // Only events with the refresh flag set reload; the post and comment page 1 are fetched
        // again and currentPage is reset so later pull-ups continue from 2.
        if (event.getRefresh()) {
            getSofaContent();
            currentPage = 1;
            getSofaCommentList(currentPage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs only while isFirst is true. The map's onResume is always forwarded after
        // it.
        if (isFirst) {
            getSofaContent();
            getSofaCommentList(1);
            isFirst = true;
        }
        mapView.onResume();// 此方法必须重写

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map keeps its own state in the same bundle that onCreate hands back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 获取房子&服务内容详情
     */
    public void getSofaContent() {
        // The post id is appended as a path segment, e.g. ".../sofaDetail/42" for id "42".
        final HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/sofa/sofaDetail");
        httpUtil.url.append("/" + mSofaId);
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null parse result or null data skips all view updates, but the content view is
                // still shown and the dialog cancelled below.
                SofaContent response = JsonUtil.parseObject(responseInfo.result, SofaContent.class);
                if (response != null) {
                    sofaContent = response.getData();
                    if (sofaContent != null) {
                        // Clearing first keeps reloads from stacking duplicate URLs in the picture
                        // list.
                        mImgs.clear();
                        mUserId = sofaContent.getUserId();
                        ImageUtil.loadSmallCircleImage(sofaContent.getImageId(), ivUserhead);
                        mUserName = sofaContent.getUsername();
                        tvUsername.setText(mUserName);
                        // lat and lng arrive as strings and must be numeric, since
                        // Double.parseDouble throws otherwise; the reverse-geocode result arrives
                        // later in onRegeocodeSearched.
                        latLonPoint = new LatLonPoint(Double.parseDouble(sofaContent.getLat()), Double.parseDouble(sofaContent.getLng()));
                        getAddress(latLonPoint);
                        // Gender "2" selects nv_icon; any other value, including an empty one,
                        // selects nan_icon.
                        if (sofaContent.getGender().equals("2")) {
                            ivGender.setImageResource(R.mipmap.nv_icon);
                        } else {
                            ivGender.setImageResource(R.mipmap.nan_icon);
                        }
                        // The local toggle starts from the server value so the first tap flips the
                        // right way.
                        isPraise = sofaContent.getPraised();
                        if (sofaContent.getPraised()) {
                            ivPraise.setImageResource(R.mipmap.preview_like_icon);
                        } else {
                            ivPraise.setImageResource(R.mipmap.zan_icon);
                        }
                        // Date and time are joined with a space before parsing. If the friendly
                        // format comes back empty, the raw create date is shown.
                        Date date = ToolDateTime.parseDate(sofaContent.getCreateDate() + " " + sofaContent.getCreateTime());
                        String time = ToolDateTime.formatFriendly(date);
                        if (!TextUtils.isEmpty(time)) {
                            tvCreateTime.setText(time);
                        } else {
                            tvCreateTime.setText(sofaContent.getCreateDate());
                        }
                        // The price is cast to int, so 99.9 is shown as 99.
                        tvMoney.setText("" + (int) sofaContent.getPrice());
                        // The city is wrapped in a colored font tag and followed by two spaces and
                        // the content; Html.fromHtml turns it into styled text.
                        tvContent.setText(Html.fromHtml("<font color='#4ea4e8'>" + sofaContent.getCity() + "</font>" + "  " + sofaContent.getContent()));
                        // The server count is copied here; onPause compares this copy against
                        // sofaContent's count to detect a change.
                        currentPraiseNum = sofaContent.getPraiseNum();
                        tvPraiseNum.setText(String.valueOf(sofaContent.getPraiseNum()));
                        tvCommentNum.setText(sofaContent.getCommentNum() + "");
                        tvLocation.setText("我在" + sofaContent.getLocation());
                        // A location equal to the placeholder "未知位置" hides both the text and its
                        // icon. Nothing sets them visible again on a later load.
                        if (tvLocation.getText().toString().equals("我在未知位置")) {
                            tvLocation.setVisibility(View.GONE);
                            iv_location.setVisibility(View.GONE);
                        }

                        // Each of the nine slots follows the same pattern: a non-empty URL adds it
                        // to mImgs, shows the cell, sizes it with params, loads a thumbnail and
                        // routes clicks to onClick; an empty URL hides the cell.
                        if (!TextUtils.isEmpty(sofaContent.getPic1())) {
                            mImgs.add(sofaContent.getPic1());
                            img1.setVisibility(View.VISIBLE);
                            img1.setScaleType(ImageView.ScaleType.FIT_XY);
                            img1.setLayoutParams(params);
                            ToolImage.getSmallImage(sofaContent.getPic1(), img1, ToolImage.commonOptions);
                            img1.setOnClickListener(SofaContentActivity.this);
                        } else {
                            img1.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(sofaContent.getPic2())) {
                            mImgs.add(sofaContent.getPic2());
                            img2.setVisibility(View.VISIBLE);
                            img2.setScaleType(ImageView.ScaleType.FIT_XY);
                            img2.setLayoutParams(params);
                            ToolImage.getSmallImage(sofaContent.getPic2(), img2, ToolImage.commonOptions);
                            img2.setOnClickListener(SofaContentActivity.this);
                        } else {
                            img2.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(sofaContent.getPic3())) {
                            mImgs.add(sofaContent.getPic3());
                            img3.setVisibility(View.VISIBLE);
                            img3.setScaleType(ImageView.ScaleType.FIT_XY);
                            img3.setLayoutParams(params);
                            ToolImage.getSmallImage(sofaContent.getPic3(), img3, ToolImage.commonOptions);
                            img3.setOnClickListener(SofaContentActivity.this);
                        } else {
                            img3.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(sofaContent.getPic4())) {
                            mImgs.add(sofaContent.getPic4());
                            img4.setVisibility(View.VISIBLE);
                            img4.setScaleType(ImageView.ScaleType.FIT_XY);
                            img4.setLayoutParams(params);
                            ToolImage.getSmallImage(sofaContent.getPic4(), img4, ToolImage.commonOptions);
                            img4.setOnClickListener(SofaContentActivity.this);
                        } else {
                            img4.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(sofaContent.getPic5())) {
                            mImgs.add(sofaContent.getPic5());
                            img5.setVisibility(View.VISIBLE);
                            img5.setScaleType(ImageView.ScaleType.FIT_XY);
                            img5.setLayoutParams(params);
                            ToolImage.getSmallImage(sofaContent.getPic5(), img5, ToolImage.commonOptions);
                            img5.setOnClickListener(SofaContentActivity.this);
                        } else {
                            img5.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(sofaContent.getPic6())) {
                            mImgs.add(sofaContent.getPic6());
                            img6.setVisibility(View.VISIBLE);
                            img6.setScaleType(ImageView.ScaleType.FIT_XY);
                            img6.setLayoutParams(params);
                            ToolImage.getSmallImage(sofaContent.getPic6(), img6, ToolImage.commonOptions);
                            img6.setOnClickListener(SofaContentActivity.this);
                        } else {
                            img6.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(sofaContent.getPic7())) {
                            mImgs.add(sofaContent.getPic7());
                            img7.setVisibility(View.VISIBLE);
                            img7.setScaleType(ImageView.ScaleType.FIT_XY);
                            img7.setLayoutParams(params);
                            ToolImage.getSmallImage(sofaContent.getPic7(), img7, ToolImage.commonOptions);
                            img7.setOnClickListener(SofaContentActivity.this);
                        } else {
                            img7.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(sofaContent.getPic8())) {
                            mImgs.add(sofaContent.getPic8());
                            img8.setVisibility(View.VISIBLE);
                            img8.setScaleType(ImageView.ScaleType.FIT_XY);
                            img8.setLayoutParams(params);
                            ToolImage.getSmallImage(sofaContent.getPic8(), img8, ToolImage.commonOptions);
                            img8.setOnClickListener(SofaContentActivity.this);
                        } else {
                            img8.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(sofaContent.getPic9())) {
                            mImgs.add(sofaContent.getPic9());
                            img9.setVisibility(View.VISIBLE);
                            img9.setScaleType(ImageView.ScaleType.FIT_XY);
                            img9.setLayoutParams(params);
                            ToolImage.getSmallImage(sofaContent.getPic9(), img9, ToolImage.commonOptions);
                            img9.setOnClickListener(SofaContentActivity.this);
                        } else {
                            img9.setVisibility(View.GONE);
                        }
                        // For the post's own author the edit button is shown and the reserve and
                        // private-chat bars are hidden. The views are not restored in the other
                        // case.
                        if (UserDataUtil.getUser().getUserId().equals(sofaContent.getUserId())) {
                            iv_edit.setVisibility(View.VISIBLE);
                            llreservesofa.setVisibility(View.GONE);
                            llytPrivateChat.setVisibility(View.GONE);
                        }

                    }
                }
                /**内容为空，也要显示视图 */
                llytContent.setVisibility(View.VISIBLE);
                // Reached on every success path, including a null response, so the page never
                // stays hidden behind the dialog.
                mLoadingDialog.cancel();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only the dialog is dismissed; the content container keeps its layout
                // visibility.
                mLoadingDialog.cancel();
            }
        });
        // 点赞监听
        ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praise taps only flip local state and the count; the request is deferred to
                // onPause. Each getSofaContent call sets this listener again and replaces the
                // previous one.
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(SofaContentActivity.this);
                } else if (isPraise == true) {
                    ivPraise.setImageResource(R.mipmap.zan_icon);
                    // The count is floored at zero; unliking from 0 leaves it at 0.
                    if (currentPraiseNum != 0) {
                        currentPraiseNum--;
                    }
                    tvPraiseNum.setText("" + currentPraiseNum);
                    isPraise = false;
                } else {
                    ivPraise.setImageResource(R.mipmap.preview_like_icon);
                    currentPraiseNum++;
                    tvPraiseNum.setText("" + currentPraiseNum);
                    isPraise = true;
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ensures the dialog does not outlive the visible activity, for example when a share
        // screen takes over.
        mLoadingDialog.cancel();

    }

    /**
     * 点赞数有变化时提交点赞，并通知列表刷新
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Consumes the share flag set by the ivRight click, so the dialog shows once per share
        // tap.
        if (isComment) {
            isComment = false;
            mLoadingDialog.show(this, "分享中..");
        }
        mapView.onPause();// 此方法必须重写
        // The praise request goes out only when the local count differs from the loaded one.
        // Example: loaded 5, one like gives 6, so a request is sent; like then unlike returns to
        // 5, so nothing is sent.
        if (sofaContent != null) {
            int praiseNum = sofaContent.getPraiseNum();
            if (praiseNum != currentPraiseNum) {
                HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/praiseSofa/");
                // The id comes from the launch extras, the same value as mSofaId.
                httpUtil.url.append(getIntent().getExtras().getString("id"));
                httpUtil.post(new xResopnse() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                        if (response != null) {
                            // The reply text decides the flag. The success message "点赞成功" posts
                            // isPraise true; any other message posts isPraise false. Both set the
                            // praise refresh flag.
                            if (response.getMessage().equals("点赞成功")) {
                                // Only the three known types post an event; any other type,
                                // including the default 0, posts nothing.
                                if (type == Global.DREAMTYPE) {
                                    DreamListDataEvent dreamListDataEvent = new DreamListDataEvent();
                                    dreamListDataEvent.setIsPraise(true);
                                    dreamListDataEvent.setPraiseSofaRefresh(true);
                                    EventBus.getDefault().post(dreamListDataEvent);
                                } else if (type == Global.RECOMMENDTYPE) {
                                    RecommendListDataEvent recommendListDataEvent = new RecommendListDataEvent();
                                    recommendListDataEvent.setIsPraise(true);
                                    recommendListDataEvent.setPraiseSofaRefresh(true);
                                    EventBus.getDefault().post(recommendListDataEvent);
                                } else if (type == Global.PERSONALTYPE) {
                                    PersonalListDataEvent personalListDataEvent = new PersonalListDataEvent();
                                    personalListDataEvent.setIsPraise(true);
                                    personalListDataEvent.setPraiseSofaRefresh(true);
                                    EventBus.getDefault().post(personalListDataEvent);
                                }
                            } else {
                                if (type == Global.DREAMTYPE) {
                                    DreamListDataEvent dreamListDataEvent = new DreamListDataEvent();
                                    dreamListDataEvent.setIsPraise(false);
                                    dreamListDataEvent.setPraiseSofaRefresh(true);
                                    EventBus.getDefault().post(dreamListDataEvent);
                                } else if (type == Global.RECOMMENDTYPE) {
                                    RecommendListDataEvent recommendListDataEvent = new RecommendListDataEvent();
                                    recommendListDataEvent.setIsPraise(false);
                                    recommendListDataEvent.setPraiseSofaRefresh(true);
                                    EventBus.getDefault().post(recommendListDataEvent);
                                } else if (type == Global.PERSONALTYPE) {
                                    PersonalListDataEvent personalListDataEvent = new PersonalListDataEvent();
                                    personalListDataEvent.setIsPraise(false);
                                    personalListDataEvent.setPraiseSofaRefresh(true);
                                    EventBus.getDefault().post(personalListDataEvent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
                // Written right after the request is queued, without waiting for the reply, so a
                // later onPause with no new taps does not send it again.
                sofaContent.setPraiseNum(currentPraiseNum);
            }
        }
    }

    /**
     * 获取房子或服务评论列表
     */
    private void getSofaCommentList(final int currentPage) {
        // The sofaId param is read from the launch extra each call, not from mSofaId.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/sofa/sofaCommentList");
        httpUtil.setParam("sofaId", getIntent().getStringExtra("id"));
        httpUtil.setParam("paging.currentPage", currentPage + "");
        // The page size is fixed at 10; the size check below depends on this value.
        httpUtil.setParam("paging.pageSize", "10");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SofaCommentEntity response = JsonUtil.parseObject(responseInfo.result, SofaCommentEntity.class);
                // Stops the refresh spinner before parsing, so it ends even when the response is
                // null.
                mPullToRefreshListView.onRefreshComplete();
                if (response != null) {
                    List<SofaCommentEntity.DataEntity> mlist = response.getData();
                    if (mlist != null) {
                        // Page 1 replaces the adapter contents; later pages append.
                        if (currentPage == 1) {
                            adapter.removeAll();
                        }
                        // A short page means no more data. Example: page 3 returns 4 items, so
                        // loading is disabled; exactly 10 keeps pull-up enabled.
                        if (mlist.size() < 10) {
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        //有评论让 新的评论显示
                        tv_pinglun.setVisibility(View.GONE);
                        // When the list is non-empty tv_pinglun is hidden first. Adding then
                        // notifying redraws the rows below the header.
                        adapter.addAll(mlist);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null data list also disables further loading; the adapter is left
                        // unchanged.
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }

                // Runs after every successful load, whatever the response held, while mFlag stays
                // true.
                if (mFlag) {
                    if (!UserDataUtil.isLogin()) {
                        LoginIndexActivity.launch(SofaContentActivity.this);
                    } else {
                        // The reply target comes from the launch extra rather than the post author
                        // in mUserId.
                        String userId = getIntent().getStringExtra("userId");
                        SofaCommenDialog.launch(SofaContentActivity.this, mSofaId, userId);
                        adapter.notifyDataSetChanged();
                        // Selecting position getCount() scrolls to the last comment.
                        mPullToRefreshListView.getRefreshableView().setSelection(adapter.getCount());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only the spinner stops; currentPage keeps its value.
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
    }

    private void showPopupWindow_edit(View v) {
        // Inflated for each show; the new window replaces mMorePopupWindow.
        View view = View.inflate(this, R.layout.popup_edit, null);
        // Fixed size in pixels, not dp; true makes the window focusable.
        mMorePopupWindow = new PopupWindow(view, 320, 120, true);
        mMorePopupWindow.setTouchable(true);// 响应点击事件
        mMorePopupWindow.setOutsideTouchable(true);
        // An empty bitmap drawable is set as the background so the outside-touch setting above can
        // dismiss the window.
        mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap) null));
        mMorePopupWindow.showAsDropDown(v);
        TextView tvModify = (TextView) view.findViewById(R.id.tv_edit);
        tvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMorePopupWindow.dismiss();
                // Opens the editor for this post and finishes this screen, so the edited post is
                // seen by opening the detail again.
                AddSofaActivity.launch(SofaContentActivity.this, mSofaId);
                finish();
            }
        });
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_del);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMorePopupWindow.dismiss();
                // Delete needs confirmation; the negative button does nothing and simply closes
                // the dialog.
                new AlertDialog(SofaContentActivity.this).builder()
                        .setTitle("确定删除沙发?")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is appended directly after the trailing slash of the base
                                // path.
                                HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/delSofa/");
                                httpUtil.url.append(mSofaId);
                                httpUtil.post(new xResopnse() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                                        if (response != null) {
                                            // The server's message is shown whether or not the
                                            // delete succeeded; the list event goes out whenever a
                                            // response parses.
                                            ToolToast.showShortToast(response.getMessage());
                                            // Like the praise sync, only the three known types
                                            // notify a list; this event carries only the delete
                                            // refresh flag.
                                            if (type == Global.DREAMTYPE) {
                                                DreamListDataEvent dreamListDataEvent = new DreamListDataEvent();
                                                dreamListDataEvent.setDelSofaRefresh(true);
                                                EventBus.getDefault().post(dreamListDataEvent);
                                            } else if (type == Global.RECOMMENDTYPE) {
                                                RecommendListDataEvent recommendListDataEvent = new RecommendListDataEvent();
                                                recommendListDataEvent.setDelSofaRefresh(true);
                                                EventBus.getDefault().post(recommendListDataEvent);
                                            } else if (type == Global.PERSONALTYPE) {
                                                PersonalListDataEvent personalListDataEvent = new PersonalListDataEvent();
                                                personalListDataEvent.setDelSofaRefresh(true);
                                                EventBus.getDefault().post(personalListDataEvent);
                                            }
                                        }
                                        // Finishes on any successful HTTP reply, even one that
                                        // does not parse; on failure the screen stays open.
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {

                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

            }
        });
    }

    private void showPopupWindow_more(View v) {
        // Builds a menu with collect and share entries, shown just below the anchor view.
        View view = View.inflate(this, R.layout.popup_more, null);
        LinearLayout llytCollect = (LinearLayout) view.findViewById(R.id.llytCollect);
        llytCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collect needs login; the server reply message is shown as a toast and the popup
                // is left open.
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(SofaContentActivity.this);
                } else {
                    HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/collectSofa/");
                    httpUtil.url.append(getIntent().getStringExtra("id"));
                    httpUtil.post(new xResopnse() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                            if (response != null) {
                                ToolToast.showShortToast(response.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });
                }
            }
        });
        LinearLayout llytShare = (LinearLayout) view.findViewById(R.id.llytShare);
        llytShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shared field at tap time, which by then holds the window created
                // below.
                mMorePopupWindow.dismiss();
                new ShowShareDialog().show(SofaContentActivity.this);
            }
        });
        // The window is created after the listeners are attached; this works because they
        // dereference mMorePopupWindow only when tapped.
        mMorePopupWindow = new PopupWindow(view, 400, 150, true);
        mMorePopupWindow.setTouchable(true);// 响应点击事件
        mMorePopupWindow.setOutsideTouchable(true);
        mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap) null));
        // Offset 0 horizontally and -50 pixels vertically from the anchor's bottom-left.
        mMorePopupWindow.showAsDropDown(v, 0, -50);
    }

    @Override
    @OnClick({R.id.ivLeft, R.id.llytComment, R.id.llytPrivateChat, R.id.iv_edit, R.id.llreservesofa, R.id.ivRight})
    public void onClick(View view) {
        // xUtils binds the ids in @OnClick. The img1–img9 cases and iv_edit are reached through
        // setOnClickListener(this) set in code.
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.llytComment:

                // Same as the header comment bar: login, or a comment dialog aimed at the author.
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(SofaContentActivity.this);
                } else {
                    SofaCommenDialog.launch(SofaContentActivity.this, mSofaId, mUserId);
                }
                break;
            case R.id.llytPrivateChat:
                // Guests get a prompt whose positive button opens login; logged-in users start a
                // RongIM private chat with the author.
                if (!UserDataUtil.isLogin()) {
                    new AlertDialog(this).builder()
                            .setTitle("只有登陆用户才可以进行此操作")
                            .setPositiveButton("立即登陆", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginIndexActivity.launch(SofaContentActivity.this);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else {
                    // The RongIM instance is checked for null, so the chat is skipped while it is
                    // absent.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(SofaContentActivity.this, mUserId, mUserName);
                    }
                }
                break;

            // The edit popup is anchored to the tapped view.
            case R.id.iv_edit:
                showPopupWindow_edit(view);
                break;
            case R.id.llreservesofa:
                if (!UserDataUtil.isLogin()) {
                    new AlertDialog(this).builder()
                            .setTitle("只有登陆用户才可以进行此操作")
                            .setPositiveButton("立即登陆", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginIndexActivity.launch(SofaContentActivity.this);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else {
                    // Passes the loaded post object; before the detail request succeeds it is
                    // still null.
                    ReserveSofaActivity.launch(SofaContentActivity.this, mUserId, mUserName, sofaContent);

                }
                break;
            case R.id.ivRight:
                // Marks the share so the onPause it triggers shows the loading dialog.
                isComment = true;
                new ShowShareDialog().show(SofaContentActivity.this);
                break;
            // Each cell passes its fixed slot index (0–8) as the starting position in mImgs.
            case R.id.img1:
                ShowPhotoActivity.launch(SofaContentActivity.this, mImgs, 0);
                break;
            case R.id.img2:
                ShowPhotoActivity.launch(SofaContentActivity.this, mImgs, 1);
                break;
            case R.id.img3:
                ShowPhotoActivity.launch(SofaContentActivity.this, mImgs, 2);
                break;
            case R.id.img4:
                ShowPhotoActivity.launch(SofaContentActivity.this, mImgs, 3);
                break;
            case R.id.img5:
                ShowPhotoActivity.launch(SofaContentActivity.this, mImgs, 4);
                break;
            case R.id.img6:
                ShowPhotoActivity.launch(SofaContentActivity.this, mImgs, 5);
                break;
            case R.id.img7:
                ShowPhotoActivity.launch(SofaContentActivity.this, mImgs, 6);
                break;
            case R.id.img8:
                ShowPhotoActivity.launch(SofaContentActivity.this, mImgs, 7);
                break;
            case R.id.img9:
                ShowPhotoActivity.launch(SofaContentActivity.this, mImgs, 8);
                break;
        }

    }

    /**
     * 对评论对象进行点评
     */
    @OnItemClick(R.id.ptrSofacontent)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a comment row lets a logged-in user reply to that comment's user.
        if (!UserDataUtil.isLogin()) {
            LoginIndexActivity.launch(SofaContentActivity.this);
        } else {
            // Positions 0 and 1 are not comment rows, so comment i is at position i + 2. Example:
            // position 3 reads adapter item 1; positions 0 and 1 are ignored.
            if (position > 1) {
                // A reply dialog opens only when the row has both a non-empty user id and a
                // non-empty username.
                String mAttentionUserId = adapter.getList().get(position - 2).getAttentionUserId();
                String mAttentionUsername = adapter.getList().get(position - 2).getAttentionUsername();
                if (!TextUtils.isEmpty(mAttentionUserId) && !TextUtils.isEmpty(mAttentionUsername)) {
                    SofaCommenDialog.launch(SofaContentActivity.this, mSofaId, mAttentionUserId, mAttentionUsername);
                }
            }
        }
    }

    /**
     * Intentionally empty; pull-down is never enabled, since setMode only uses PULL_FROM_END or
     * DISABLED.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pre-increment: the field moves to the next page before the request, e.g. from 1 to 2 for
        // the first pull-up.
        getSofaCommentList(++currentPage);
    }

    //根据地理位置查询经纬度，在地图上标点
    public void getLatlon(final String name) {
        // Forward-geocodes a place name within city code "010"; the result is handled in
        // onGeocodeSearched.
        GeocodeQuery query = new GeocodeQuery(name, "010");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    //根据经纬度获取地址
    public void getAddress(final LatLonPoint latLonPoint) {

        // Reverse-geocodes within a 200 m radius using the AMap coordinate system; the answer
        // arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // rCode 0 is success; 27 and 32 get the messages shown, and any other code is shown with
        // its number.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The address gets the "附近" suffix but is only logged; the visible location text
                // comes from the post.
                addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
                // Zoom 15 on latLonPoint. The field can already hold a newer point if a reload
                // happened before this callback.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(latLonPoint), 15));
                // Moves the marker created in initViews; no new marker is added, so reloads do not
                // pile up markers.
                regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                Log.d("addressName", addressName);
            } else {
                ToolToast.showShortToast("对不起，没有搜索到相关数据！");
            }
        } else if (rCode == 27) {
            ToolToast.showShortToast("搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            ToolToast.showShortToast("key验证无效！");
        } else {
            ToolToast.showShortToast("未知错误，请稍后重试!错误码为" + rCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // The error handling matches onRegeocodeSearched.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first match is used; an empty list shows the no-result toast.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
                geoMarker.setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));
                // Text holding the coordinates and the formatted address, used only for logging.
                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();

                Log.d("addressName", addressName);
            } else {
                ToolToast.showShortToast("对不起，没有搜索到相关数据！");
            }

        } else if (rCode == 27) {
            ToolToast.showShortToast("搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            ToolToast.showShortToast("key验证无效！");
        } else {
            ToolToast.showShortToast("未知错误，请稍后重试!错误码为" + rCode);
        }
    }
}
