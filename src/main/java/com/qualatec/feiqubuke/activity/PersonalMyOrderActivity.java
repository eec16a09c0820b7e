/*
 * Shows sofa reservation orders in a pull-to-refresh list, loading them ten at a time from the
 * reserveList endpoint and appending each page to the adapter. Pull-down resets to page 1 and
 * replaces the list. Pull-up advances mCurrentPage, which is stepped back if that request fails.
 * Tapping a row's status text opens an action chosen by that text: a dialog that leads to
 * PayAffirmActivity, an accept/reject dialog whose result patches the row's state locally, or a
 * toast.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.MyOrderAdapter;
import com.qualatec.feiqubuke.entity.MyOrderEntity;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class PersonalMyOrderActivity extends BaseActivity
		implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Intent extra key under which launch stores the dreammoney value.
	 */
	private static final String DREAMMONEY = "dreammoney";

	@ViewInject(R.id.lvOrder)
	private PullToRefreshListView lvOrder;

	@ViewInject(R.id.tvTitle)
	private TextView tv_title;

	@ViewInject(R.id.tvRight)
	private TextView tvRight;

	private MyOrderAdapter mAdapter;

	/**
	 * 1-based index of the last requested page. The pull handlers change it before calling
	 * getReservelist, and a failed load of a page above 1 steps it back.
	 */
	private int mCurrentPage = 1;

	public static void launch(Context context, int dreammoney) {
		Intent intent = new Intent(context, PersonalMyOrderActivity.class);
		intent.putExtra(DREAMMONEY, dreammoney);
		context.startActivity(intent);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_personal_my_order;
	}

	@Override
	public void initView() {
		tv_title.setText("订单");
		tvRight.setText("钱包");
	}

	@Override
	public void doBusiness() {
		// The adapter starts empty and getReservelist fills it. Mode BOTH enables pull-down and
		// pull-up until a short page narrows it.
		mAdapter = new MyOrderAdapter(mActivity, new ArrayList<MyOrderEntity.DataEntity>());
		lvOrder.setAdapter(mAdapter);
		lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
		lvOrder.setOnRefreshListener(this);
		mLoadingDialog.show(mActivity);
		getReservelist(mCurrentPage);// 加载数据
		
		// The branch is picked by the status text currently shown in the tapped row's tvAccepted,
		// not by the entity's state field. The three strings compared below must therefore match
		// what the adapter writes there.
		mAdapter.setOnInViewClickListener(R.id.tvAccepted,
				new BaseListAdapter.onInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
							TextView state=(TextView)parentV.findViewById(R.id.tvAccepted);
							if(state.getText().toString().equals("店主同意，请付款")){
								new AlertDialog(mActivity).builder()
						        .setTitle("是否进行支付？")
						        .setPositiveButton("确定", new View.OnClickListener() {
						            @Override
						            public void onClick(View v) {
						            	// position is looked up only when the user confirms, so it
						            	// indexes the adapter list as it stands at that moment.
						            	String reserveId = mAdapter.getList().get(position).getReserveId();
										PayAffirmActivity.launch(mActivity, reserveId);
						            }
						        }).setNegativeButton("取消", new View.OnClickListener() {
						            @Override
						            public void onClick(View v) {
						            }
						        }).show();
							}
							if(state.getText().toString().equals("待处理")){
								new AlertDialog(mActivity).builder()
						        .setTitle("是否接受预定？")
						        .setPositiveButton("接受", new View.OnClickListener() {
						            @Override
						            public void onClick(View v) {
						            	// Accept and reject each send a request and then rewrite
						            	// only this row's state.
						            	agressReserve(position);
						            }
						        }).setNegativeButton("拒绝", new View.OnClickListener() {
						            @Override
						            public void onClick(View v) {
						            	disagressReserve(position);
						            }
						        }).show();
							}
							if(state.getText().toString().equals("已失效")){
								ToolToast.showLongToast("该房间被下架或该房间已被他人预定");
							}
					}
				});
	}

	/**
	 * 加载沙发订单列表数据接口
	 * @param currentPage
	 */
	public void getReservelist(int currentPage) {
		// Posts the page number and a fixed page size of 10. The same 10 is the threshold below
		// for detecting the last page.
		HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/reserveList");
		httpUtil.setParam("paging.currentPage", currentPage + "");
		httpUtil.setParam("paging.pageSize", 10 + "");// 10条信息
		httpUtil.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				 // The refresh spinner and loading dialog are closed before parsing, so they close
				 // even when the body does not parse.
				 lvOrder.onRefreshComplete();
				 mLoadingDialog.cancel();
				 MyOrderEntity response =JsonUtil.parseObject(responseInfo.result, MyOrderEntity.class);
				 if (response != null) {
					// Page 1 (initial load or pull-down) replaces the list, and later pages append
					// to it.
					if (currentPage == 1) {
						mAdapter.getList().clear();
					}
					mAdapter.addAll(response.getData());
					mAdapter.notifyDataSetChanged();
					List<MyOrderEntity.DataEntity> dataEntity=response.getData();
					if(dataEntity != null){
						// A page with fewer than 10 rows is treated as the last one. For example,
						// 7 rows on page 3 switch the mode to PULL_FROM_START, which turns pull-up
						// off until a full page of 10 restores BOTH.
						if(dataEntity.size() < 10){
							lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				lvOrder.onRefreshComplete();
				mLoadingDialog.cancel();
				// onPullUpToRefresh has already incremented mCurrentPage, so undoing it makes the
				// next pull-up ask for the same page again. For example, a failed page 4 leaves
				// mCurrentPage at 3.
				if (currentPage > 1) {
					mCurrentPage--;
				}
			}
		});
	}

	 
	public void agressReserve(final int position) {
		// A row without a reservation id is rejected locally, and no request is sent.
		String reserveId = mAdapter.getList().get(position).getReserveId();
		if (TextUtils.isEmpty(reserveId)) {
			ToolToast.showShortToast("沙发ID为空");
		} else {
			HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/agreeReserve/");
			// The reservation id goes into the URL path, so the request carries no body
			// parameters.
			httpUtil.url.append(reserveId + "");
			httpUtil.post(new xResopnse() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse respone = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
					if (respone != null) {
						ToolToast.showShortToast(respone.getMessage()+"");
					//发送成功后，局部刷新状态
						mAdapter.getList().get(position).setState("2");
						mAdapter.notifyDataSetChanged();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
		}
	}
	 
	public void disagressReserve(final int position) {
		String reserveId = mAdapter.getList().get(position).getReserveId();
		if (TextUtils.isEmpty(reserveId)) {
			ToolToast.showShortToast("沙发ID为空");
		} else {
			HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/disagreeReserve/");
			httpUtil.url.append(reserveId + "");
			httpUtil.post(new xResopnse() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse respone = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
					if (respone != null) {
						ToolToast.showShortToast(respone.getMessage()+"");
					//发送成功后，局部刷新状态
						mAdapter.getList().get(position).setState("3");
						mAdapter.notifyDataSetChanged();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
		}
	}

	@Override
	public void resume() {
		
	}

	@OnItemClick(R.id.lvOrder)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView inside PullToRefreshListView counts its pull header as row 0, so click
		// position 1 is adapter item 0.
		MyOrderEntity.DataEntity data=  mAdapter.getList().get(position-1);
		SofaContentActivity.launch(mActivity,data.getSofaId(),0);
	}
	
	@OnClick({ R.id.ivLeft, R.id.tvRight })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		case R.id.tvRight:
			MyWalletActivity.launch(mActivity);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void destroy() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts from page 1, which getReservelist treats as replace rather
		// than append.
		mCurrentPage = 1;
		getReservelist(mCurrentPage);// 判断数据是否从服务器加载拿上相应的值
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request, and getReservelist decrements it again if the request
		// fails.
		mCurrentPage++;
		getReservelist(mCurrentPage);// 判断数据是否从服务器加载拿上相应的值
	}

	
}
