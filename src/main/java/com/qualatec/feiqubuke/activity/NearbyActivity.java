/*
 * Lists people near the cached location in a pull-to-refresh list, ten per page. Pulling down
 * resets to page 1 and marks the list for clearing; pulling up advances the page. Both then call
 * nearbyPerson, whose callback clears the adapter when marked, appends the rows and sets which
 * pull directions stay enabled. Tapping a row's user area opens that user's profile.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.NearbyAdapter;
import com.qualatec.feiqubuke.entity.NearbyEntity;
import com.qualatec.feiqubuke.util.LocationCache;
import com.qualatec.library.base.BaseActivity;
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

public class NearbyActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Page number sent to the server, starting at 1; only pull-up increments it and only pull-down
	 * resets it.
	 */
	private int mCurrentPage = 1;
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.ivRight)
	private ImageView ivRight;
	@ViewInject(R.id.lvNearby)
	private PullToRefreshListView mlvNearby;
	private NearbyAdapter mAdapter;
	private LocationManagerProxy mLocationManagerProxy;
	private String mlatitude;
	private String mlongitude;
	/**
	 * True only while the list is flinging; outside a fling, onScroll does no direction tracking.
	 */
	private boolean scrollFlag = false;
	private boolean showFlag;
	private int lastVisibleItemPosition;
	/**
	 * When true, the next successful reply replaces the list instead of appending; set at start
	 * and by pull-down.
	 */
	private boolean mIsClear = true;
	private String mCheckedId = "1";

	public static void launch(Context context) {
		Intent intent = new Intent(context, NearbyActivity.class);
		context.startActivity(intent);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_nearby;
	}

	@Override
	public void initView() {
		tvTitle.setText("附近的人");
		ivRight.setVisibility(View.GONE);
		mAdapter = new NearbyAdapter(this, new ArrayList<NearbyEntity.DataEntity>());
		mlvNearby.setAdapter(mAdapter);
		mAdapter.setOnInViewClickListener(R.id.ll_user,
				new BaseListAdapter.onInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
												Integer position, Object values) {
						// position indexes the adapter's own list, so the profile opened belongs
						// to the tapped row.
						String userId = mAdapter.getList().get(position)
								.getSysId();
						PersonalDetailsActivity.launch(mActivity, userId);
					}
				});
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Coordinates are read once here as strings, before getLoaction is called, so later
		// requests keep using these values.
		mlatitude = LocationCache.getLat() + "";
		mlongitude = LocationCache.getLng() + "";
		LocationCache.getLoaction();
		Log.d("jingwewidu", "纬度" + mlatitude + "经度" + mlongitude);
        mlvNearby.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Compares the first visible row with the last one seen; going from row 3 to row 5
                // counts as 上滑 and clears showFlag, and going back sets it.
                if (scrollFlag) {
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        Log.d("dc", "上滑");
                        showFlag = false;
                    }
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        Log.d("dc", "下滑");
                        if (!showFlag) {
                            showFlag = true;
                        }
                    }
                    if (firstVisibleItem != lastVisibleItemPosition) {
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
	}

	public void nearbyPerson() {
		HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/"
				+ "app/user/nearbyPerson");
		httpUtil.setParam("latStr", mlatitude);
		httpUtil.setParam("lngStr", mlongitude);
		// Page size is fixed at 10; the callback compares the returned row count against it.
		httpUtil.setParam("paging.currentPage", mCurrentPage + "");
		httpUtil.setParam("paging.pageSize", 10 + "");
		httpUtil.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both callbacks stop the loading dialog and the refresh indicator, whether the
				// request came from doBusiness or from a pull.
				mLoadingDialog.cancel();
				mlvNearby.onRefreshComplete();
				NearbyEntity response = JsonUtil.parseObjectAll(
						responseInfo.result, NearbyEntity.class);
				if (response != null) {
					// Clearing waits for a reply, so old rows stay visible during a refresh; if
					// parsing yields null, the rows stay and mIsClear remains set.
					if (mIsClear) {
						mAdapter.removeAll();
						mIsClear = false;
					}
					if (response.getCode().equals("200")) {
						List<NearbyEntity.DataEntity> data = response.getData();
						if (data != null) {
							mAdapter.addAll(data);
							// A short page means no more data: with 7 rows only pull-down stays
							// enabled, while a full page of 10 also allows pulling up for the next
							// page. A non-200 code or missing data also turns pull-up off.
							if (data.size() < 10) {
								mlvNearby.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								mlvNearby.setMode(PullToRefreshBase.Mode.BOTH);
							}
						} else {
							mlvNearby.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else {
						mlvNearby.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mLoadingDialog.cancel();
				mlvNearby.onRefreshComplete();

			}
		});
	}

	@Override
	public void doBusiness() {
		mlvNearby.setOnRefreshListener(this);
		// The loading dialog appears only for the first load; pulls rely on the list's own refresh
		// indicator.
		mLoadingDialog.show(mActivity);
		nearbyPerson();
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	@OnClick(R.id.ivLeft)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsClear = true;
		mCurrentPage = 1;
		nearbyPerson();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page counter advances before the request is sent.
		mCurrentPage++;
		nearbyPerson();
	}

}
