/*
 * Builds the destinations screen, which has a pull-to-refresh list of recommended areas and a
 * search panel that slides in over it. The list is filled by six chained POST requests, for
 * recommendation types 1 to 6. Each request starts only after the one before it succeeds, and each
 * appends its parsed data to mAdapter. Focusing the search box opens a panel with foreign and
 * inland hot-area grids, and pressing Enter runs a name search into a third grid. The flag field
 * records whether that panel is open, and it decides whether tvNearby acts as "cancel" or opens
 * the nearby screen.
 */
package com.qualatec.feiqubuke.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.BournAreaParentActivity;
import com.qualatec.feiqubuke.activity.BournAreaSonActivity;
import com.qualatec.feiqubuke.activity.BournTypeAllActivity;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.NearbyActivity;
import com.qualatec.feiqubuke.adapter.BournAdapter;
import com.qualatec.feiqubuke.adapter.DestinationFindAdapter;
import com.qualatec.feiqubuke.adapter.DestinationForeignAdapter;
import com.qualatec.feiqubuke.adapter.DestinationInlandAdapter;
import com.qualatec.feiqubuke.entity.DestAreaListEntity;
import com.qualatec.feiqubuke.entity.DestinationDataEntity;
import com.qualatec.feiqubuke.entity.DestinationEntity;
import com.qualatec.feiqubuke.entity.SearchAreaEntity;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.BaseFragment;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolNetwork;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地页
 */
public class BournFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.tvNearby)
    private TextView tvNearby;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    /**
     * Adapter behind the recommendation list. The network callbacks read this field when they run,
     * so they append to whichever adapter it holds at that moment.
     */
    private BournAdapter mAdapter;
    @ViewInject(R.id.edtSeachs)
    private EditText edtSeachs;
    @ViewInject(R.id.fram_difang)
    private FrameLayout fram_difang;
    @ViewInject(R.id.gvForeign)
    private GridView gvForeign;
    @ViewInject(R.id.gvFind)
    private GridView gvFind;
    @ViewInject(R.id.gvInland)
    private GridView gvInland;
    private DestinationForeignAdapter mForeignAdapter;
    private DestinationInlandAdapter mInlandAdapter;
    private DestinationFindAdapter mFindAdapter;
    /**
     * True while the search panel is open. Focusing the search box sets it, and cancelling or
     * picking a grid item clears it.
     */
    private boolean flag = false;
    private boolean isFirst = true;
    @ViewInject(R.id.tv_connect)
    private TextView tv_connect;
    /**
     * Overlay shown when there is no connection. It is hidden at start if the network is
     * available, or later by the first successful list request.
     */
    @ViewInject(R.id.fl_noWifiContent)
    private FrameLayout fl_noWifiContent;
    /**
     * Container for search results. It is shown after a search succeeds and hidden again when the
     * panel is cancelled or an item is picked.
     */
    @ViewInject(R.id.llFind)
    private LinearLayout llFind;
    /**
     * Holds the hot-area grids. It swaps visibility with llFind: it is hidden while search results
     * show and restored on cancel or item pick.
     */
    @ViewInject(R.id.pop_layout)
    private LinearLayout pop_layout;

    @ViewInject(R.id.llytSearchBg)
    private LinearLayout llytSearchBg;

    @Override
    public int bindLayout() {
        return R.layout.fragment_bourn;
    }

    /**
     * Wires the retry button and the adapters, sets the list to pull-from-top refresh, and starts
     * the first load.
     */
    @Override
    public void initView() {
        // If the network is unavailable, the overlay stays visible until destAreaList gets a
        // successful response.
        if (ToolNetwork.getInstance().isAvailable()) {
            fl_noWifiContent.setVisibility(View.GONE);
        }
        // Retry clears the current list and restarts the six-request chain from type 1, the same
        // way a pull-down refresh does.
        tv_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.getList().clear();
                destAreaList(1);
            }
        });

        //点击搜索
        mForeignAdapter = new DestinationForeignAdapter(mActivity, new ArrayList<>(), "foreign");
        mInlandAdapter = new DestinationInlandAdapter(mActivity, new ArrayList<>(), "inland");
        mFindAdapter = new DestinationFindAdapter(mActivity, new ArrayList<>(), "guojia");
        // Only the search-result grid gets its adapter here. The foreign and inland grids receive
        // theirs each time the search box gains focus.
        gvFind.setAdapter(mFindAdapter);
        mAdapter = new BournAdapter(mActivity, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnRefreshListener(this);
        // Only pulling down from the top is enabled, so onPullUpToRefresh is never triggered.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Starts the chain 1 → 2 → … → 6. Each step is called from the previous step's success
        // callback.
        destAreaList(1);

    }

    /**
     * First step of the chain. It requests recommendation type nominateType and, on success, hides
     * the no-network overlay and calls destAreaList2.
     */
    public void destAreaList(int nominateType) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/destAreaList");
        // nominateType(int) 推荐标识
        httpUtil.setParam("nominateType", "" + nominateType);

        // paging.currentPage(int) 页号
        httpUtil.setParam("paging.currentPage", "1");
        // Every step asks for page 1 with 4 entries, so each recommendation type contributes at
        // most one fixed-size block per refresh.
        httpUtil.setParam("paging.pageSize", "4");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any successful response shows the connection works, so the no-network overlay is
                // removed before parsing.
                fl_noWifiContent.setVisibility(View.GONE);
                DestAreaListEntity response = JsonUtil.parseObject(responseInfo.result, DestAreaListEntity.class);
                if (response != null) {
                    // Append first, then fire the next request. This keeps the blocks in type
                    // order 1, 2, 3… as long as each step waits for the one before. If parsing
                    // returns null, nothing is appended and the chain stops here.
                    mAdapter.add(response.getData());
                    destAreaList2(2);

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed step ends the refresh spinner, and no later steps run.
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Second step. It appends type 2 data and then starts destAreaList3. On failure it only ends
     * the refresh.
     */
    public void destAreaList2(int nominateType) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/destAreaList");
        // nominateType(int) 推荐标识
        httpUtil.setParam("nominateType", "" + nominateType);

        // paging.currentPage(int) 页号
        httpUtil.setParam("paging.currentPage", "1");
        httpUtil.setParam("paging.pageSize", "4");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DestAreaListEntity response = JsonUtil.parseObject(responseInfo.result, DestAreaListEntity.class);
                if (response != null) {
                    mAdapter.add(response.getData());
                    destAreaList3(3);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Third step. It appends type 3 data and then starts destAreaList4.
     */
    public void destAreaList3(int nominateType) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/destAreaList");
        // nominateType(int) 推荐标识
        httpUtil.setParam("nominateType", "" + nominateType);

        // paging.currentPage(int) 页号
        httpUtil.setParam("paging.currentPage", "1");
        httpUtil.setParam("paging.pageSize", "4");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DestAreaListEntity response = JsonUtil.parseObject(responseInfo.result, DestAreaListEntity.class);
                if (response != null) {
                    mAdapter.add(response.getData());
                    destAreaList4(4);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Fourth step. It appends type 4 data and then starts destAreaList5.
     */
    public void destAreaList4(int nominateType) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/destAreaList");
        // nominateType(int) 推荐标识
        httpUtil.setParam("nominateType", "" + nominateType);

        // paging.currentPage(int) 页号
        httpUtil.setParam("paging.currentPage", "1");
        httpUtil.setParam("paging.pageSize", "4");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DestAreaListEntity response = JsonUtil.parseObject(responseInfo.result, DestAreaListEntity.class);
                if (response != null) {
                    mAdapter.add(response.getData());
                    destAreaList5(5);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Fifth step. It appends type 5 data, starts destAreaList6, and ends the refresh without
     * waiting for step 6.
     */
    public void destAreaList5(int nominateType) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/destAreaList");
        // nominateType(int) 推荐标识
        httpUtil.setParam("nominateType", "" + nominateType);

        // paging.currentPage(int) 页号
        httpUtil.setParam("paging.currentPage", "1");
        httpUtil.setParam("paging.pageSize", "4");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DestAreaListEntity response = JsonUtil.parseObject(responseInfo.result, DestAreaListEntity.class);
                if (response != null) {
                    mAdapter.add(response.getData());
                    destAreaList6(6);
                    // This runs right after step 6 is sent, so the spinner usually stops before
                    // type 6 data arrives.
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Last step. It appends type 6 data and starts no further request.
     */
    public void destAreaList6(int nominateType) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/destAreaList");
        // nominateType(int) 推荐标识
        httpUtil.setParam("nominateType", "" + nominateType);

        // paging.currentPage(int) 页号
        httpUtil.setParam("paging.currentPage", "1");
        httpUtil.setParam("paging.pageSize", "4");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DestAreaListEntity response = JsonUtil.parseObject(responseInfo.result, DestAreaListEntity.class);
                if (response != null) {
                    mAdapter.add(response.getData());
                    listView.onRefreshComplete();
                }
            }

            // A failure here is ignored. The refresh was already completed in step 5.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Sets up a fresh list adapter and the search-box listeners: Enter key, focus, the tvNearby
     * cancel/nearby toggle, and item clicks on both hot-area grids.
     */
    @Override
    public void doBusiness() {
        // Replaces the adapter created in initView. Chain callbacks that arrive later append to
        // this new instance, because they read the field when they run.
        mAdapter = new BournAdapter(mActivity, new ArrayList<>());
        listView.setAdapter(mAdapter);
        edtSeachs.setOnKeyListener(onKeyListener);
        //获取焦点
        edtSeachs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus reacts. Losing focus does nothing here, and closing the panel
                // is handled by tvNearby or an item pick.
                if (hasFocus) {
                    fram_difang.setVisibility(View.VISIBLE);
                    tvNearby.setText("取消");
                    // Slides the panel from 1000 px above its place down to rest over 700 ms.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, -1000, 0);
                    animation.setDuration(700);
                    fram_difang.setAnimation(animation);
                    listView.setVisibility(View.GONE);
                    // Sets the grid adapters and reloads both hot-area lists each time focus
                    // arrives, so the grids are refreshed on every opening.
                    gvForeign.setAdapter(mForeignAdapter);
                    gvInland.setAdapter(mInlandAdapter);
                    hotAreaListForeign();
                    hotAreaListInland();
                    flag = true;
                }
            }
        });

        // 附近＋取消
        tvNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the panel is open, tvNearby works as "取消". It hides the panel, clears the
                // search text, restores the hot-area layout and the main list, and clears flag.
                if (flag) {
                    // The closing animation moves the panel from 50 px below to 1000 px above.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 50, -1000);
                    animation.setDuration(700);
                    fram_difang.setVisibility(View.GONE);
                    tvNearby.setText("附近");
                    edtSeachs.setText("");
                    llFind.setVisibility(View.GONE);
                    pop_layout.setVisibility(View.VISIBLE);
                    fram_difang.setAnimation(animation);
                    flag = false;
                    listView.setVisibility(View.VISIBLE);
                    edtSeachs.clearFocus();
                    // Drops focus and hides the soft keyboard, so the panel does not reopen at
                    // once through the focus listener.
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSeachs.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    // When the panel is closed, the nearby screen opens only for logged-in users.
                    // Others get a dialog that offers the login screen.
                    if (UserDataUtil.getUser().isLogin()) {
                        NearbyActivity.launch(mActivity);
                    } else {
                        new AlertDialog(mActivity)
                                .builder()
                                .setTitle("只有登录用户才可以进行此操作")
                                .setPositiveButton("立即登录", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LoginIndexActivity.launch(mActivity);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    // The negative button has an empty handler, so pressing it
                                    // only closes the dialog.
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }

                }
            }
        });
        //跳转到二级列表
        gvForeign.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped area by grid position in the foreign adapter's current list.
                DestinationDataEntity data = mForeignAdapter.getList().get(position);
                if (data.isHaveChild()) {
                    // Areas with children open the parent-area screen, and the rest open the
                    // child-area screen. The two launch calls take the id and name in opposite
                    // order.
                    BournAreaParentActivity.launch(mActivity, data.getAreaId(), data.getAreaName(), data.getPic());
                }
                if (!data.isHaveChild()) {
                    BournAreaSonActivity.launch(mActivity, data.getAreaName(), data.getAreaId(), data.getPic());
                }
                // Resets the screen the same way as cancelling, but without the closing animation
                // or hiding the keyboard.
                fram_difang.setVisibility(View.GONE);
                tvNearby.setText("附近");
                edtSeachs.setText("");
                llFind.setVisibility(View.GONE);
                pop_layout.setVisibility(View.VISIBLE);
                flag = false;
                listView.setVisibility(View.VISIBLE);
                edtSeachs.clearFocus();
            }
        });
        gvInland.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same handling as the foreign grid, but it reads from the inland adapter's list.
                DestinationDataEntity data = mInlandAdapter.getList().get(position);
                if (data.isHaveChild()) {
                    BournAreaParentActivity.launch(mActivity, data.getAreaId(), data.getAreaName(), data.getPic());
                }
                if (!data.isHaveChild()) {
                    BournAreaSonActivity.launch(mActivity, data.getAreaName(), data.getAreaId(), data.getPic());
                }
                fram_difang.setVisibility(View.GONE);
                tvNearby.setText("附近");
                edtSeachs.setText("");
                llFind.setVisibility(View.GONE);
                pop_layout.setVisibility(View.VISIBLE);
                flag = false;
                listView.setVisibility(View.VISIBLE);
                edtSeachs.clearFocus();
            }
        });

    }

    /**
     * Loads hot foreign areas (countryFlag 2) into the foreign grid, replacing what it held.
     */
    public void hotAreaListForeign() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/hotAreaList");
        httpUtil.setParam("countryFlag", "2");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DestinationEntity response = JsonUtil.parseObject(responseInfo.result, DestinationEntity.class);
                if (response != null) {
                    List<DestinationDataEntity> data = response.getData();
                    mForeignAdapter.removeAll();
                    // Caps the grid at 12 entries. For example, 20 results keep indexes 0–11, 5
                    // results are all shown, and exactly 12 take the else branch and keep all 12.
                    if (data.size() < 12) {
                        mForeignAdapter.addAll(data);
                    } else {
                        List<DestinationDataEntity> list = data.subList(0, 12);
                        mForeignAdapter.addAll(list);
                    }
                    // The adapter is cleared and refilled before this single notify, so the grid
                    // redraws once per response.
                    mForeignAdapter.notifyDataSetChanged();
                }
            }

            // On failure the grid keeps whatever it showed before.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Loads hot inland areas (countryFlag 1) into the inland grid, with the same 12-entry cap as
     * the foreign list.
     */
    public void hotAreaListInland() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/hotAreaList");
        httpUtil.setParam("countryFlag", "1");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DestinationEntity response = JsonUtil.parseObject(responseInfo.result, DestinationEntity.class);
                if (response != null) {
                    List<DestinationDataEntity> data = response.getData();
                    mInlandAdapter.removeAll();
                    if (data.size() < 12) {
                        mInlandAdapter.addAll(data);
                    } else {
                        List<DestinationDataEntity> list = data.subList(0, 12);
                        mInlandAdapter.addAll(list);
                    }
                    mInlandAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Turns the Enter key in the search box into a search request.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on the key-down of Enter, so one press triggers a single search and not a
            // second one on key-up.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                searchHotArea();
                // Returning true consumes Enter. Every other key returns false, so the EditText
                // still handles normal typing.
                return true;
            }
            return false;
        }
    };

    /**
     * Searches areas by the typed name and shows the matches in the results grid, replacing the
     * hot-area grids.
     */
    private void searchHotArea() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/searchArea/");
        // The typed text goes both onto the end of the request path and into the areaName
        // parameter.
        httpUtil.url.append(edtSeachs.getText().toString());
        httpUtil.setParam("areaName", edtSeachs.getText().toString());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SearchAreaEntity response = JsonUtil.parseObject(responseInfo.result, SearchAreaEntity.class);
                if (response != null) {
                    // The box is cleared only after a successful parse. If the request fails, the
                    // typed text stays.
                    edtSeachs.setText("");
                    llFind.setVisibility(View.VISIBLE);
                    pop_layout.setVisibility(View.GONE);
                    List<SearchAreaEntity.DataEntity> data = response.getData();
                    // Replaces the previous results completely instead of adding to them.
                    mFindAdapter.removeAll();
                    mFindAdapter.addAll(data);
                    mFindAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }


    /**
     * Annotation-bound clicks. The title opens the all-types screen, and tvNearby here opens the
     * nearby screen directly, with no login check.
     */
    @OnClick({R.id.tvNearby, R.id.tvTitle})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTitle:
                Intent intent = new Intent(mActivity, BournTypeAllActivity.class);
                startActivity(intent);
                break;
            case R.id.tvNearby:
                Intent intent1 = new Intent(mActivity, NearbyActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Pull-down clears the existing entries and rebuilds the list from type 1 through the
     * six-request chain.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mAdapter.getList().clear();
        destAreaList(1);
    }

    /**
     * Never called, because the list mode only allows pulling from the start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
