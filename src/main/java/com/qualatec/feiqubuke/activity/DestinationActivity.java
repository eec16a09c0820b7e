/*
 * Lets the user pick a destination area name and hands it back to the calling screen through
 * setResult with code 1001 and an "areaName" extra. doBusiness attaches two empty grid adapters,
 * then sends two POST requests to the hot-area list, flag "2" for the foreign grid and "1" for the
 * inland grid. Each response fills its grid with at most 12 entries. The search button and the
 * Enter key both post the typed text. A successful search shows the resulting name in tvCountry
 * and hides pop_layout. Tapping tvCountry or any grid cell returns that name and finishes.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.DestinationForeignAdapter;
import com.qualatec.feiqubuke.adapter.DestinationInlandAdapter;
import com.qualatec.feiqubuke.entity.DestinationDataEntity;
import com.qualatec.feiqubuke.entity.DestinationEntity;
import com.qualatec.feiqubuke.entity.SearchAreaEntity;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class DestinationActivity extends BaseActivity {

    @ViewInject(R.id.tvCountry)
    private TextView tvCountry;
    @ViewInject(R.id.tvNearby)
    private TextView tvNearby;
    @ViewInject(R.id.edtSeachs)
    private EditText edtSeachs;
    @ViewInject(R.id.gvForeign)
    private GridView gvForeign;
    @ViewInject(R.id.gvInland)
    private GridView gvInland;
    @ViewInject(R.id.pop_layout)
    private LinearLayout pop_layout;
    /**
     * Both adapters start with empty lists and are filled later by the hot-area callbacks; the
     * item-click handlers read names back from these lists by position.
     */
    private DestinationForeignAdapter mForeignAdapter;
    private DestinationInlandAdapter mInlandAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_destination;
    }

    @Override
    public void initView() {
        // tvNearby is reused as the search trigger, so its text is replaced here.
        tvNearby.setText("搜索");
        tvNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box shows a toast instead of sending a request; dispatchKeyEvent
                // repeats the same check for the Enter key.
                if (edtSeachs.getText().toString().equals("")){
                    ToolToast.showShortToast("请输入要搜索的地方");
                }else {
                    searchHotArea();
                }
            }
        });
        tvCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns whatever tvCountry shows at the moment, which searchHotArea sets to
                // either the server's match or the typed text.
                intent.putExtra("areaName", tvCountry.getText().toString());
                // All three return paths use result code 1001 with the same "areaName" extra key,
                // so the caller can treat them alike.
                setResult(1001, intent);
                finish();
            }
        });
    }

    @Override
    public void doBusiness() {
        // The adapters must exist before the requests below start, because the response callbacks
        // call addAll on them. Both receive the same "site" argument.
        mForeignAdapter = new DestinationForeignAdapter(mActivity, new ArrayList<DestinationDataEntity>(), "site");
        mInlandAdapter = new DestinationInlandAdapter(mActivity, new ArrayList<DestinationDataEntity>(), "site");
        gvForeign.setAdapter(mForeignAdapter);
        gvInland.setAdapter(mInlandAdapter);
        // The two requests are independent, and each one fills only its own adapter.
        hotAreaListForeign();
        hotAreaListInland();
        gvForeign.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grid cell's position indexes the adapter list directly, with no header offset.
                String areaName = mForeignAdapter.getList().get(position).getAreaName();
                Intent intent = new Intent();
                intent.putExtra("areaName", areaName);
                setResult(1001, intent);
                finish();
            }
        });
        gvInland.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String areaName = mInlandAdapter.getList().get(position).getAreaName();
                Intent intent = new Intent();
                intent.putExtra("areaName", areaName);
                setResult(1001, intent);
                finish();
            }
        });
    }

    @Override
    public void resume() {
        // The popup layout is shown again only when the search box is empty. If text remains, the
        // layout keeps whatever visibility the last search left.
        if (edtSeachs.getText().toString().isEmpty()) {
            pop_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void destroy() {

    }

    private void searchHotArea() {
        // The typed text is used twice: appended to the URL path and sent as the areaName
        // parameter.
        HttpUtil util = new HttpUtil("http://203.0.113.10/api/area/searchArea/");
        util.url.append(edtSeachs.getText().toString());
        util.setParam("areaName", edtSeachs.getText().toString());
        util.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SearchAreaEntity entity = JsonUtil.parseObjectAll(responseInfo.result, SearchAreaEntity.class);
                // If the response does not parse, nothing changes on screen.
                if (entity != null) {
                    // Code "200" shows the first returned area's name. Any other code falls back
                    // to the raw typed text. Both branches reveal tvCountry and hide pop_layout,
                    // so the user can tap the result.
                    if (entity.getCode().equals("200")) {
                        tvCountry.setVisibility(View.VISIBLE);
                        pop_layout.setVisibility(View.GONE);
                        tvCountry.setText(entity.getData().get(0).getAreaName());
                    }else {
                        tvCountry.setVisibility(View.VISIBLE);
                        pop_layout.setVisibility(View.GONE);
                        tvCountry.setText(edtSeachs.getText().toString());
                    }
                }

            }

            // Failures are ignored, and the screen keeps its previous state.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    public void hotAreaListForeign() {
        HttpUtil util = new HttpUtil("http://203.0.113.10/api/area/hotAreaList");
        // Flag "2" loads the foreign grid, and flag "1" in hotAreaListInland loads the inland one.
        util.setParam("countryFlag", "2");
        util.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DestinationEntity entity = JsonUtil.parseObject(responseInfo.result, DestinationEntity.class);
                if (entity != null) {
                    List<DestinationDataEntity> list = entity.getData();
                    // Caps the grid at 12 cells. For example, 20 returned areas add indexes 0 to
                    // 11 through subList, while 7 areas are all added.
                    if (list.size() < 12) {
                        mForeignAdapter.addAll(list);
                    } else {
                        mForeignAdapter.addAll(list.subList(0, 12));
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    public void hotAreaListInland() {
        HttpUtil util = new HttpUtil("http://203.0.113.10/api/area/hotAreaList");
        util.setParam("countryFlag", "1");
        util.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DestinationEntity entity = JsonUtil.parseObject(responseInfo.result, DestinationEntity.class);
                if (entity != null) {
                    List<DestinationDataEntity> list = entity.getData();
                    if (list.size() < 12) {
                        mInlandAdapter.addAll(list);
                    } else {
                        mInlandAdapter.addAll(list.subList(0, 12));
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter runs the same empty-check-then-search logic as the search button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (edtSeachs.getText().toString().equals("")) {
                ToolToast.showShortToast("请输入要搜索的地方");
            } else {
                searchHotArea();
            }
            // Hides the soft keyboard once Enter is handled. Returning true consumes the key, so
            // the EditText never receives it.
            InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (systemService.isActive()) {
                systemService.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            return true;
        }
        // Every key other than Enter keeps its default handling.
        return super.dispatchKeyEvent(event);
    }
}
