/*
 * Shows one user's travel posts as a paged list with pull-to-refresh at both ends, plus praise
 * toggling, a photo viewer and a scroll-to-top button. newIntace puts the user id in the
 * arguments, and doBusiness reads it back, shows the loading dialog and requests page 1.
 * userTripList is the single loader: pull-down resets to page 1 and replaces the list, while
 * pull-up asks for the next page and appends it. A page shorter than ten items turns off pull-up
 * loading. During flings, the scroll listener hides or shows iv_top depending on scroll direction.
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
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.ShowPhotoActivity;
import com.qualatec.feiqubuke.activity.TravelContentActivity;
import com.qualatec.feiqubuke.adapter.TravelAdapter;
import com.qualatec.feiqubuke.entity.TravelListEntity;
import com.qualatec.feiqubuke.event.DreamListDataEvent;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PersonalSustainLeftFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

	/**
	 * Static, so every instance of this fragment shares one list view reference; injection assigns
	 * it when the layout is bound.
	 */
	@ViewInject(R.id.listView)
	public static PullToRefreshListView listView;
	@ViewInject(R.id.ivRight)
	public ImageView ivRight;
	private TravelAdapter adapter;
	/**
	 * Holds only the page most recently returned by the server; the full accumulated list lives in
	 * the adapter.
	 */
	private List<TravelListEntity.DataEntity> mData;// 数组
	//当前第几页
	private int mCurrentPage = 1;
	private TravelListEntity response;
	private String userId; //用户Id
	/**
	 * True only while the list is in the fling state; onScroll ignores scrolling at any other
	 * time.
	 */
	private boolean scrollFlag = false;
	private int lastVisibleItemPosition;// 标记上次滑动位置
	@ViewInject(R.id.iv_top)
	private ImageView iv_top;
	@ViewInject(R.id.tvTitle)
	public TextView tvTitle;
	/**
	 * Stops the show animation from restarting on every downward step while the button is already
	 * visible.
	 */
	private boolean showFlag;
	/**
	 * Reused by getImgs, which clears and refills it, so each call returns the same list object.
	 */
	private ArrayList<String> mImages = new ArrayList<>();
	/*查看大图*/
	int[] imgs = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9};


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
	 * userId goes into the arguments because doBusiness overwrites the field from getArguments, so
	 * setUserId alone would not survive.
	 */
	public static PersonalSustainLeftFragment newIntace(String userId) {
		Bundle args = new Bundle();
		args.putString("userId", userId);
		PersonalSustainLeftFragment f = new PersonalSustainLeftFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void initView() {
		tvTitle.setText("旅行");
		ivRight.setVisibility(View.GONE);
		adapter = new TravelAdapter(mActivity, new ArrayList<>());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		// Both directions are allowed until a short page shows there is nothing more to load.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// Guests are sent to login; logged-in users' taps pass the row's praise view along so it
		// can be locked during the request.
		adapter.setOnInViewClickListener(R.id.ll_praise,
				new BaseListAdapter.onInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							final Integer position, Object values) {
						if (!UserDataUtil.isLogin()) {
							LoginIndexActivity.launch(mActivity);
						} else {
							LinearLayout ll_praise = (LinearLayout) parentV.findViewById(R.id.ll_praise);
							addPraise(position,ll_praise);
						}
					}
				});
	}

	@Override
	public void doBusiness() {
		// getArguments is only filled when the fragment is built through newIntace.
		setUserId(getArguments().getString("userId"));
		// Posts the refresh event only when the first row is the first child and its top is not
		// scrolled above the list; before any rows exist, the child is null and nothing is posted.
		if(listView.getRefreshableView().getFirstVisiblePosition() == 0) {
			View view = listView.getRefreshableView().getChildAt(0);
			if(view != null){
				if(view.getTop() >= 0) {
					// top
					DreamListDataEvent dreamListDataEvent = new DreamListDataEvent();
					dreamListDataEvent.setRefresh(true);
					EventBus.getDefault().post(dreamListDataEvent);
				}
			}
		}
		mLoadingDialog.show(mActivity);
		userTripList(mCurrentPage);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_FLING) {
					scrollFlag = true;
				} else {
					scrollFlag = false;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 有滑动
				if (scrollFlag) {
					// 上滑
					if (firstVisibleItem > lastVisibleItemPosition) {
						Log.d("dc", "上滑");
						hideHeaderLayout();
						showFlag = false;
					}
					// 下滑
					if (firstVisibleItem < lastVisibleItemPosition) {
						Log.d("dc", "下滑");
						if (!showFlag) {
							showHeaderLayout();
							showFlag = true;
						}
					}
					// 记录条目变化，用于下一次比较
					if (firstVisibleItem != lastVisibleItemPosition) {
						lastVisibleItemPosition = firstVisibleItem;
					}
				}

			}
		});
		/*查看大图*/
		for (int i = 0; i < 9; i++) {
			mOnInViewClick(imgs[i], i);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 添加点赞数
	 *
	 * @param position
	 */
	private void addPraise(int position,LinearLayout ll_praise) {
		// Locks the praise control so repeated taps cannot send parallel requests; both callbacks
		// unlock it.
		ll_praise.setEnabled(false);
		ll_praise.setClickable(false);
		HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/trip/praiseTrip/");
		// The post's sysId is appended to the base path, so the request targets that one post.
		httpUtil.url.append(adapter.getList().get(position).getSysId());
		httpUtil.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse response = JsonUtil.parseObject(responseInfo.result,
						BaseResponse.class);
				if (response != null) {
					// The server message picks the change: "点赞成功" adds one (4 becomes 5) and
					// "取消点赞成功" subtracts one; any other message writes the count back unchanged.
					int praiseNum = adapter.getList().get(position).getPraiseNum();
					if (TextUtils.equals(response.getMessage(),"点赞成功")) {
						praiseNum = praiseNum + 1;
						adapter.getList().get(position).setPraised(true);
					} else if (TextUtils.equals(response.getMessage(),"取消点赞成功")){
						praiseNum = praiseNum - 1;
						adapter.getList().get(position).setPraised(false);
					}
					adapter.getList().get(position)
							.setPraiseNum(praiseNum);
					adapter.notifyDataSetChanged();
				}
				// Runs even when parsing returned null, so the control never stays locked after a
				// reply.
				ll_praise.setEnabled(true);
				ll_praise.setClickable(true);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ll_praise.setEnabled(true);
				ll_praise.setClickable(true);
			}
		});
	}

	/*点击查看大图*/
	private void mOnInViewClick(Integer key, int num) {
		adapter.setOnInViewClickListener(key, new BaseListAdapter.onInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				TravelListEntity.DataEntity data = adapter.getList().get(position);
				ShowPhotoActivity.launch(getActivity(), getImgs(data), num);
			}
		});
	}

	/**
	 * Collects the non-empty picture fields in order pic1 to pic9, skipping blanks.
	 */
	public ArrayList<String> getImgs(TravelListEntity.DataEntity data) {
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
	 * 获取个人旅行日志列表
	 *
	 * @param page
	 */
	private void userTripList(final int page) {

		HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/trip/userTripList");
		// Pages are numbered from 1; the page size of 10 matches the short-page check below.
		httpUtil.setParam("paging.currentPage", page + "");
		httpUtil.setParam("paging.pageSize", "10");
		httpUtil.setParam("userId", getUserId());
		httpUtil.post(new xResopnse() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoadingDialog.cancel();
				listView.onRefreshComplete();
				response = JsonUtil.parseObject(responseInfo.result,
						TravelListEntity.class);
				if (response != null) {
					mData = response.getData();
					// Page 1 replaces the adapter's contents, and later pages are appended after
					// the existing rows.
					if (page == 1) {
						adapter.getList().clear();
					}
					if (mData != null) {
						adapter.addAll(mData);
						// Fewer than 10 items is treated as the last page: 7 items turns off
						// pull-up, while exactly 10 keeps both directions.
						if(mData.size() < 10) {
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
				// On failure, the refresh header and dialog are closed and the displayed list is
				// left as it was.
				mLoadingDialog.cancel();
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * 隐藏head
	 */
	private void hideHeaderLayout() {
		// Starts a 120-to-0 slide and then hides the view at once.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv_top,
				"translationY", new float[] { 120.0F, 0.0f });
		animator1.setDuration(500);
		animator1.start();
		iv_top.setVisibility(View.GONE);
	}

	/**
	 * 显示head
	 */
	private void showHeaderLayout() {
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv_top,
				"translationY", new float[] { 120.0F, 0.0f });
		animator1.setDuration(500);
		animator1.start();
		iv_top.setVisibility(View.VISIBLE);
	}

	@OnItemClick(R.id.listView)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh header takes position 0, so a tap on the first post arrives as 1 and
		// maps to index 0.
		String travelId = adapter.getList().get(position-1).getSysId();
		if(!TextUtils.isEmpty(travelId)){
			TravelContentActivity.launch(getActivity(), travelId, Global.PERSONALTYPE);
		}
	}

	@OnClick({ R.id.ivLeft, R.id.iv_top })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			// Slides the list up from 500 pixels below while jumping to the first row.
			ObjectAnimator animator = ObjectAnimator.ofFloat(listView,
					"translationY", new float[] { 500.0F, 0.0f });
			animator.setDuration(500);
			animator.start();
			listView.getRefreshableView().setSelection(0);
			break;
		case R.id.ivLeft:
			// The back arrow closes the whole host activity, not just this fragment.
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting at page 1 makes userTripList clear the list before adding fresh data.
		mCurrentPage = 1;
		userTripList(mCurrentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the next page, which userTripList appends below the rows already shown.
		mCurrentPage = mCurrentPage+1;
		userTripList(mCurrentPage);
	}

}
