/*
 * Shows one trip post with its author, photos, praise count and a paged comment list, and lets the
 * author edit or delete it. The launch methods pass the trip id, an optional user id, a flag and a
 * list type as extras; initView reads them, builds the list header and wires its controls, then
 * doBusiness starts two independent requests: getTripContent fills the header and
 * getTripCommentList fills the adapter ten comments at a time. Praise taps change only local
 * state; onPause sends one praise request when the count differs from the loaded one. After a
 * praise or delete request succeeds, an event is posted for the list named by type.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.TravelCommentAdapter;
import com.qualatec.feiqubuke.dialog.ShowShareDialog;
import com.qualatec.feiqubuke.dialog.TravelCommenDialog;
import com.qualatec.feiqubuke.entity.TravelContentEntity;
import com.qualatec.feiqubuke.entity.TripCommentEntity;
import com.qualatec.feiqubuke.entity.TripCommentEntity.DataEntity;
import com.qualatec.feiqubuke.event.DreamContentEvent;
import com.qualatec.feiqubuke.event.DreamListDataEvent;
import com.qualatec.feiqubuke.event.PersonalListDataEvent;
import com.qualatec.feiqubuke.event.RecommendListDataEvent;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.BaseActivity;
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
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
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
 * @Desc 旅行详情，编辑修改删除，评论列表
 * 
 */
public class TravelContentActivity extends BaseActivity implements OnClickListener, OnRefreshListener2<ListView> {
	@ViewInject(R.id.ptr_travelcontent)
	private PullToRefreshListView mPullToRefreshListView;
	@ViewInject(R.id.ivLeft)
	private ImageView mIv_left;
	@ViewInject(R.id.tvTitle)
	private TextView mTv_title;
	@ViewInject(R.id.ivRight)
	private ImageView mIv_right;

	private PopupWindow mMorePopupWindow;
	private ImageView iv_userhead;
	private ImageView iv_gender;
	private TextView tv_username;
	private TextView tv_createtime;
	private TextView tv_address;
	private TextView tv_date;
	private TextView tv_content;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	private ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9;
	/**
	 * Image addresses of the non-empty pic1 to pic9 fields, in field order; it is cleared and
	 * rebuilt on each content load and handed to the photo viewer on a thumbnail click.
	 */
	private ArrayList<String> mImgs = new ArrayList<String>();
	/**
	 * Shared square size for every shown thumbnail, computed once in initView from the screen
	 * width.
	 */
	private LinearLayout.LayoutParams params;
	private ImageView ivPraise;
	private TextView tv_praiseNum;
	private TextView tv_commentNum;
	private TextView tv_location;
	/**
	 * Last loaded trip; null until the first content request succeeds, and onPause checks it
	 * before comparing praise counts.
	 */
	private TravelContentEntity.DataEntity data;
	/**
	 * mUserName and mUserId are the author's name and id from the last content load, used to open
	 * a private chat.
	 */
	private String mTripId, mUserName, mUserId;
	private TextView tv_pinglun;
	private ImageView iv_commentNum, iv_location, iv_edit;
	private LinearLayout ll_praise, ll_comment;
	@ViewInject(R.id.llytPrivateChat)
	private LinearLayout llytPrivateChat;// 私聊

	/**
	 * The same list instance is handed to the adapter, so it is filled through adapter.removeAll
	 * and addAll.
	 */
	private List<TripCommentEntity.DataEntity> list;
	private TravelCommentAdapter adapter;
	/**
	 * Next comment page to request; reset to 1 on a refresh event and incremented before each
	 * pull-up request.
	 */
	private int currentPage = 1;
	/**
	 * When true, the first comment load opens the comment dialog once and then clears this flag.
	 */
	private boolean mFlag = false;
	/**
	 * Chooses which list event (dream, recommend or personal) is posted after a praise or delete;
	 * read from the "type" extra with 0 as the default.
	 */
	private int type = 1;
	/**
	 * isPraise and currentPraiseNum hold the local praise state that taps change; the server only
	 * learns of it in onPause.
	 */
	boolean isPraise = false;
	int currentPraiseNum = 0;
	/**
	 * Set when the share button is tapped, so the next onPause shows the sharing dialog once and
	 * clears it.
	 */
	boolean isComment = false;
	
	/**
	 * Opens the detail screen with no "userId" extra and no "flag", so the comment dialog is not
	 * opened automatically.
	 */
	public static void launch(Context context, String id,int type) {
		Intent intent = new Intent(context, TravelContentActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * With flag true, the screen opens the comment dialog for userId as soon as the first comment
	 * page arrives.
	 */
	public static void launch(Context context, String id, String userId, boolean flag,int type) {
		Intent intent = new Intent(context, TravelContentActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("userId", userId);
		intent.putExtra("flag", flag);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public int bindLayout() {
		return R.layout.activity_travel_content;
	}

	private boolean isFirst;

	@Override
	public void initView() {
		mIv_right.setImageResource(R.mipmap.radar_card_share);
		EventBus.getDefault().register(this);
		// getExtras() is called without a null check, so both launch methods put "id" in the
		// intent; a missing id leaves mTripId empty and getTripContent sends no request.
		mTripId = getIntent().getExtras().getString("id");
		mFlag = getIntent().getBooleanExtra("flag", false);
		type = getIntent().getIntExtra("type", 0);
		mTv_title.setText("旅行详情");
		// 计算图片显示大小
		int screenWidth = ToolScreen.getCurrentScreenWidth();
		// Each thumbnail is a square about a third of the screen, e.g. 1080 px wide gives
		// (int)(1080 / 3.2) = 337 px per side, plus the 2 px margins set below.
		int imageWith = (int) (screenWidth / 3.2);
		params = new LinearLayout.LayoutParams(imageWith, imageWith);
		params.setMargins(2, 2, 2, 2);

		list = new ArrayList<TripCommentEntity.DataEntity>();
		// Adapter and listener are set before the header is added, so the header sits above the
		// comment rows.
		adapter = new TravelCommentAdapter(mActivity, list);
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setOnRefreshListener(this);

		// 添加headView(处理具体内容)
		View view = View.inflate(mActivity, R.layout.activity_travel_content_header, null);
		mPullToRefreshListView.getRefreshableView().addHeaderView(view);
		iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
		iv_userhead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalDetailsActivity.launch(mActivity, data.getUserId());
			}
		});
		iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);

		tv_address = (TextView) view.findViewById(R.id.tv_address);

		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_commentNum = (TextView) view.findViewById(R.id.tv_commentNum);
		iv_commentNum = (ImageView) view.findViewById(R.id.iv_commentNum);
		tv_location = (TextView) view.findViewById(R.id.tv_location);
		iv_location = (ImageView) view.findViewById(R.id.iv_location);
		tv_pinglun = (TextView) view.findViewById(R.id.tv_pinglun);
		ivPraise = (ImageView) view.findViewById(R.id.ivPraise);
		tv_praiseNum = (TextView) view.findViewById(R.id.tv_praiseNum);
		iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
		ll_praise = (LinearLayout) view.findViewById(R.id.ll_praise);
		ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);

		iv_edit.setOnClickListener(this);
		img1 = (ImageView) view.findViewById(R.id.img1);// 只要里面任意一张图片  进入的就是ShowPhotoActivity的图片查看器
		img2 = (ImageView) view.findViewById(R.id.img2);
		img3 = (ImageView) view.findViewById(R.id.img3);
		img4 = (ImageView) view.findViewById(R.id.img4);
		img5 = (ImageView) view.findViewById(R.id.img5);
		img6 = (ImageView) view.findViewById(R.id.img6);
		img7 = (ImageView) view.findViewById(R.id.img7);
		img8 = (ImageView) view.findViewById(R.id.img8);
		img9 = (ImageView) view.findViewById(R.id.img9);

		// Commenting needs a login; logged-out users are sent to the login screen, otherwise the
		// comment dialog gets the trip id and the author's id.
		ll_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserDataUtil.isLogin()) {
					LoginIndexActivity.launch(mActivity);
				} else {
					TravelCommenDialog.launch(mActivity, mTripId, data.getUserId());

				}
			}
		});

	}

	/**
	 * 旅游刷新
	 * @param event
	 */
	public void onEventMainThread(DreamContentEvent event) {
		// A refresh event reloads the header and clears the comments back to page 1, since
		// getTripCommentList empties the adapter when the page is 1.
		if (event.getRefresh()) {
			getTripContent();
			currentPage = 1;
			getTripCommentList(currentPage);
		}
	}

	@Override
	public void doBusiness() {
		// The loading dialog is cancelled by getTripContent on failure or on a parsed response,
		// and by onStop.
		mLoadingDialog.show(mActivity);
		getTripContent();
		getTripCommentList(currentPage);
	}

	@Override
	public void resume() {
		if (isFirst) {
			getTripContent();
			getTripCommentList(1);
			isFirst = true;
		}
	}

	/**
	 * Without a trip id no request is sent, but the praise listener below is still attached.
	 */
	private void getTripContent() {
		if (!TextUtils.isEmpty(mTripId)) {
			HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/trip/tripDetail/");
			httpUtil.url.append(mTripId);
			httpUtil.post(new xResopnse() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// A null parse result leaves the header as it was, and the loading dialog
					// stays open until onStop.
					TravelContentEntity response = JsonUtil.parseObject(responseInfo.result, TravelContentEntity.class);
					if (response != null) {
						data = response.getData();
						mUserName = data.getUsername();
						mUserId = data.getUserId();
						// 头像
						ImageUtil.loadSmallCircleImage(data.getImageId(), iv_userhead);
						// 用户名
						tv_username.setText(data.getUsername());
						// 发表时间
						Date date = ToolDateTime.parseDate(data.getCreateDate() + " " + data.getCreateTime());
						String time = ToolDateTime.formatFriendly(date);
						if (!TextUtils.isEmpty(time)) {
							tv_createtime.setText(time);
						} else {
							tv_createtime.setText(data.getCreateDate());
						}

						// 旅行时间
						tv_date.setText(data.getStartDate().replace("-", ".") + "-" + data.getEndDate().replace("-", "."));
						// 行程
						tv_address.setText("行程：" + data.getStartAddress() + "-" + data.getDestAddress());
						// 具体情况
						tv_content.setText(Html.fromHtml(data.getContent()));
						// 当前位置
						tv_location.setText("我在" + data.getLocation());
						// The location row is hidden when the server's location is the "unknown
						// location" text, so only a real place is shown.
						if (tv_location.getText().toString().equals("我在未知位置")) {
							tv_location.setVisibility(View.GONE);
							iv_location.setVisibility(View.GONE);
						}
						// 点赞数
						tv_praiseNum.setText(String.valueOf(data.getPraiseNum()));
						currentPraiseNum = data.getPraiseNum();
						// 评论数
						tv_commentNum.setText(String.valueOf(data.getCommentNum()));
						// Gender "1" shows the male icon; any other value, including an empty
						// string, shows the female icon.
						if (data.getGender().equals("1")) {
							iv_gender.setImageResource(R.mipmap.nan_icon);
						} else {
							iv_gender.setImageResource(R.mipmap.nv_icon);
						}

						// Praise state is reset from the server here, which also replaces any
						// local taps not yet sent.
						isPraise = data.getPraised();
						if (data.getPraised()) {
							ivPraise.setImageResource(R.mipmap.preview_like_icon);
						} else {
							ivPraise.setImageResource(R.mipmap.zan_icon);
						}

						// Each of the nine slots follows the same rule: a non-empty address is
						// added to mImgs, and its view is shown at the square size, loaded and
						// made clickable; an empty one hides the view.
						mImgs.clear();
						if (!TextUtils.isEmpty(data.getPic1())) {
							mImgs.add(data.getPic1());
							img1.setVisibility(View.VISIBLE);
							img1.setScaleType(ImageView.ScaleType.FIT_XY);
							img1.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic1(), img1, ToolImage.commonOptions);
							img1.setOnClickListener(TravelContentActivity.this);
						} else {
							img1.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic2())) {
							mImgs.add(data.getPic2());
							img2.setVisibility(View.VISIBLE);
							img2.setScaleType(ImageView.ScaleType.FIT_XY);
							img2.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic2(), img2, ToolImage.commonOptions);
							img2.setOnClickListener(TravelContentActivity.this);
						} else {
							img2.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic3())) {
							mImgs.add(data.getPic3());
							img3.setVisibility(View.VISIBLE);
							img3.setScaleType(ImageView.ScaleType.FIT_XY);
							img3.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic3(), img3, ToolImage.commonOptions);
							img3.setOnClickListener(TravelContentActivity.this);
						} else {
							img3.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic4())) {
							mImgs.add(data.getPic4());
							img4.setVisibility(View.VISIBLE);
							img4.setScaleType(ImageView.ScaleType.FIT_XY);
							img4.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic4(), img4, ToolImage.commonOptions);
							img4.setOnClickListener(TravelContentActivity.this);
						} else {
							img4.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic5())) {
							mImgs.add(data.getPic5());
							img5.setVisibility(View.VISIBLE);
							img5.setScaleType(ImageView.ScaleType.FIT_XY);
							img5.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic5(), img5, ToolImage.commonOptions);
							img5.setOnClickListener(TravelContentActivity.this);
						} else {
							img5.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic6())) {
							mImgs.add(data.getPic6());
							img6.setVisibility(View.VISIBLE);
							img6.setScaleType(ImageView.ScaleType.FIT_XY);
							img6.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic6(), img6, ToolImage.commonOptions);
							img6.setOnClickListener(TravelContentActivity.this);
						} else {
							img6.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic7())) {
							mImgs.add(data.getPic7());
							img7.setVisibility(View.VISIBLE);
							img7.setScaleType(ImageView.ScaleType.FIT_XY);
							img7.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic7(), img7, ToolImage.commonOptions);
							img7.setOnClickListener(TravelContentActivity.this);
						} else {
							img7.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic8())) {
							mImgs.add(data.getPic8());
							img8.setVisibility(View.VISIBLE);
							img8.setScaleType(ImageView.ScaleType.FIT_XY);
							img8.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic8(), img8, ToolImage.commonOptions);
							img8.setOnClickListener(TravelContentActivity.this);
						} else {
							img8.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic9())) {
							mImgs.add(data.getPic9());
							img9.setVisibility(View.VISIBLE);
							img9.setScaleType(ImageView.ScaleType.FIT_XY);
							img9.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic9(), img9, ToolImage.commonOptions);
							img9.setOnClickListener(TravelContentActivity.this);
						} else {
							img9.setVisibility(View.GONE);
						}

						// When the viewer wrote the trip, the edit button is shown and the private
						// chat entry is hidden.
						if (UserDataUtil.getUser().getUserId().equals(data.getUserId())) {
							iv_edit.setVisibility(View.VISIBLE);
							// 不能私信自己
							llytPrivateChat.setVisibility(View.GONE);
						}
						ll_content.setVisibility(View.VISIBLE);
						mLoadingDialog.cancel();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mLoadingDialog.cancel();
				}
			});
		}
		// Each call replaces the previous listener. A tap toggles the icon and the local count,
		// never going below zero: a count of 5 becomes 6 on praise and back to 5 on unpraise.
		ll_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserDataUtil.isLogin()) {
					LoginIndexActivity.launch(mActivity);
				} else {
					if (isPraise) {
						ivPraise.setImageResource(R.mipmap.zan_icon);
						if (currentPraiseNum != 0) {
							currentPraiseNum--;
						}
						tv_praiseNum.setText("" + currentPraiseNum);
						isPraise = false;
					} else {
						ivPraise.setImageResource(R.mipmap.preview_like_icon);
						currentPraiseNum++;
						tv_praiseNum.setText("" + currentPraiseNum);
						isPraise = true;
					}
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLoadingDialog.cancel();
	}

	protected void onPause() {
		super.onPause();
		// Shares started from the title bar set isComment; the next pause shows a sharing dialog
		// that onStop cancels.
		if (isComment) {
			isComment = false;
			mLoadingDialog.show(this,"分享中..");
		}
		// 判断点赞数量是否改变,传给服务器
		if (data != null) {
			// The request goes only when the local count differs from the stored one; e.g. loaded
			// 5, tapped to 6, pause sends one request and stores 6 so the next pause sends
			// nothing. A tap and an untap cancel out and send nothing.
			int praiseNum = data.getPraiseNum();
			if (praiseNum != currentPraiseNum) {
				// 返回时才点赞
				HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/trip/praiseTrip/");
				httpUtil.url.append(getIntent().getExtras().getString("id"));
				httpUtil.post(new xResopnse() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
						if (response != null) {
							String msg = response.getMessage();
							// The server message decides which flag the list gets: the success
							// text posts isPraise true, any other message posts false, both asking
							// the list to refresh.
							if (msg.equals("点赞成功")) {
								if (type == Global.DREAMTYPE) {
									DreamListDataEvent event = new DreamListDataEvent();
									event.setIsPraise(true);
									event.setPraiseTravelRefresh(true);
									EventBus.getDefault().post(event);
								} else if (type == Global.RECOMMENDTYPE) {
									RecommendListDataEvent event = new RecommendListDataEvent();
									event.setIsPraise(true);
									event.setPraiseTravelRefresh(true);
									EventBus.getDefault().post(event);
								} else if (type == Global.PERSONALTYPE) {
									PersonalListDataEvent event = new PersonalListDataEvent();
									event.setIsPraise(true);
									event.setPraiseTravelRefresh(true);
									EventBus.getDefault().post(event);
								}

							} else {

								if (type == Global.DREAMTYPE) {
									DreamListDataEvent event = new DreamListDataEvent();
									event.setIsPraise(false);
									event.setPraiseTravelRefresh(true);
									EventBus.getDefault().post(event);
								} else if (type == Global.RECOMMENDTYPE) {
									RecommendListDataEvent event = new RecommendListDataEvent();
									event.setIsPraise(false);
									event.setPraiseTravelRefresh(true);
									EventBus.getDefault().post(event);
								} else if (type == Global.PERSONALTYPE) {
									PersonalListDataEvent event = new PersonalListDataEvent();
									event.setIsPraise(false);
									event.setPraiseTravelRefresh(true);
									EventBus.getDefault().post(event);
								}
							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
				// The count is stored at once, before the reply arrives, so a failed request is
				// not sent again on the next pause.
				data.setPraiseNum(currentPraiseNum);
			}
		}

	}

	/**
	 * Posts the trip id, page number and a page size of 10; the parameter is final so the callback
	 * can tell whether this was page 1.
	 */
	private void getTripCommentList(final int currentPage) {
		HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/trip/tripCommentList");
		httpUtil.setParam("tripId", mTripId);
		httpUtil.setParam("paging.currentPage", currentPage + "");
		httpUtil.setParam("paging.pageSize", "10");
		httpUtil.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				TripCommentEntity response = JsonUtil.parseObject(responseInfo.result, TripCommentEntity.class);
				mPullToRefreshListView.onRefreshComplete();
				if (response != null) {
					List<DataEntity> comments = response.getData();

					if (comments != null) {
						// Page 1 replaces the adapter's rows; later pages are appended.
						if (currentPage == 1) {
							adapter.removeAll();
						}
						// A page shorter than 10 is taken as the last one and disables pulling; a
						// full page allows pull-up for the next. An empty page therefore disables
						// loading too.
						if (comments.size() < 10) {
							mPullToRefreshListView.setMode(Mode.DISABLED);
						} else {
							mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
						}
					// The placeholder is hidden whenever a comment list comes back, even an empty
					// one.
					tv_pinglun.setVisibility(View.GONE);
						adapter.addAll(comments);
						adapter.notifyDataSetChanged();

					} else {
						mPullToRefreshListView.setMode(Mode.DISABLED);
					}

				}
				// Runs after any successful reply, even one that failed to parse, so a flagged
				// launch still opens the comment dialog once; the list then scrolls to the last
				// row.
				if (mFlag) {
					mFlag = false;
					if (!UserDataUtil.isLogin()) {
						LoginIndexActivity.launch(mActivity);
					} else {
						// Here the dialog gets the "userId" extra rather than the loaded author,
						// since the trip data may not have arrived yet.
						String userId = getIntent().getStringExtra("userId");
						TravelCommenDialog.launch(mActivity, mTripId, userId);
						adapter.notifyDataSetChanged();
						mPullToRefreshListView.getRefreshableView().setSelection(adapter.getCount());
					}

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mPullToRefreshListView.onRefreshComplete();
		
			}
		});

	}

	@Override
	public void destroy() {
		// Pairs with the register call in initView so the bus stops delivering refresh events to
		// this screen.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Popup for the author's own trip: edit opens the add-trip screen with this id and closes this
	 * one; delete asks to confirm first.
	 */
	private void showPopupWindow_edit(View v) {
		View view = View.inflate(mActivity, R.layout.popup_edit, null);
		mMorePopupWindow = new PopupWindow(view, 320, 120, true);
		mMorePopupWindow.setTouchable(true);
		mMorePopupWindow.setOutsideTouchable(true);
		// An empty bitmap drawable is set as background so the popup can be dismissed by touches
		// outside it.
		mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mMorePopupWindow.showAsDropDown(v);
		TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
		// 修改
		tv_edit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mMorePopupWindow.dismiss();
				AddTravelActivity.launch(mActivity, getIntent().getExtras().getString("id"));
				finish();
			}
		});
		// 删除
		tv_del.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mMorePopupWindow.dismiss();
				new AlertDialog(mActivity).builder().setTitle("确定删除旅行?").setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/trip/delTrip/");
						// 每条旅行都只有一个唯一的sysId
						httpUtil.url.append(data.getSysId());
						httpUtil.post(new xResopnse() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
								// The list event is only posted when the reply parses, but the
								// screen closes on every successful reply.
								if (response != null) {
									if (type == Global.DREAMTYPE) {
										DreamListDataEvent event = new DreamListDataEvent();
										event.setDelTravelRefresh(true);

										EventBus.getDefault().post(event);
									} else if (type == Global.RECOMMENDTYPE) {
										RecommendListDataEvent event = new RecommendListDataEvent();
										event.setDelTravelRefresh(true);

										EventBus.getDefault().post(event);
									} else if (type == Global.PERSONALTYPE) {
										PersonalListDataEvent event = new PersonalListDataEvent();
										event.setDelTravelRefresh(true);

										EventBus.getDefault().post(event);
									}
								}
								finish();

							}

							@Override
							public void onFailure(HttpException error, String msg) {
							}
						});
					}
				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});

	}

	/**
	 * 显示更多对话框
	 * 
	 * @param v
	 *            在v下方显示
	 */
	private void showPopupWindow_more(View v) {
		View view = View.inflate(this, R.layout.popup_more, null);
		mMorePopupWindow = new PopupWindow(view, 400, 150, true);
		mMorePopupWindow.setTouchable(true);
		mMorePopupWindow.setOutsideTouchable(true);
		mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// 显示在v的下方并上移50个像素点
		mMorePopupWindow.showAsDropDown(v, 0, -50);
		// 分享
		LinearLayout llytShare = (LinearLayout) view.findViewById(R.id.llytShare);
		llytShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mMorePopupWindow.dismiss();
				new ShowShareDialog().show(mActivity);
			}
		});
		// 收藏
		LinearLayout llytCollect = (LinearLayout) view.findViewById(R.id.llytCollect);
		llytCollect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mMorePopupWindow.dismiss();
				ToolToast.showShortToast("收藏成功");
			}
		});
	}

	/**
	 * One handler for the annotated views and for the thumbnails, which also get this listener in
	 * getTripContent.
	 */
	@OnClick({ R.id.ivLeft, R.id.llytComment, R.id.llytPrivateChat, R.id.iv_edit, R.id.ivRight, R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9 })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivLeft:// 返回
			finish();
			break;
		case R.id.llytComment:// 评论
			if (!UserDataUtil.isLogin()) {
				LoginIndexActivity.launch(mActivity);
			} else {
				TravelCommenDialog.launch(mActivity, mTripId, data.getUserId());
			}
			break;
		case R.id.llytPrivateChat:// 私聊
			if (!UserDataUtil.isLogin()) {
				LoginIndexActivity.launch(mActivity);
			} else {
				// Private chat opens with the author's id and name from the last content load, and
				// only when the chat library instance exists.
				if (RongIM.getInstance() != null)
					RongIM.getInstance().startPrivateChat(mActivity, mUserId, mUserName);
			}
			break;
		case R.id.iv_edit:// 编辑
			showPopupWindow_edit(view);
			break;
		case R.id.ivRight:// 分享
			// Setting isComment makes the next onPause show the sharing dialog.
			isComment = true;
			new ShowShareDialog().show(mActivity);
			break;
		// Each thumbnail opens the viewer at its own slot number, 0 for img1 to 8 for img9, over
		// the mImgs list.
		case R.id.img1:
			ShowPhotoActivity.launch(mActivity, mImgs, 0);
			break;
		case R.id.img2:
			ShowPhotoActivity.launch(mActivity, mImgs, 1);
			break;
		case R.id.img3:
			ShowPhotoActivity.launch(mActivity, mImgs, 2);
			break;
		case R.id.img4:
			ShowPhotoActivity.launch(mActivity, mImgs, 3);
			break;
		case R.id.img5:
			ShowPhotoActivity.launch(mActivity, mImgs, 4);
			break;
		case R.id.img6:
			ShowPhotoActivity.launch(mActivity, mImgs, 5);
			break;
		case R.id.img7:
			ShowPhotoActivity.launch(mActivity, mImgs, 6);
			break;
		case R.id.img8:
			ShowPhotoActivity.launch(mActivity, mImgs, 7);
			break;
		case R.id.img9:
			ShowPhotoActivity.launch(mActivity, mImgs, 8);
			break;
		default:
			break;
		}

	}

	/**
	 * Tapping a comment row opens a reply dialog for the person named in that comment.
	 */
	@OnItemClick(R.id.ptr_travelcontent)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (!UserDataUtil.isLogin()) {
			LoginIndexActivity.launch(mActivity);
		} else {
			// The first two positions are not comments; position p maps to comment index p - 2, so
			// position 2 is the first comment. The dialog opens only when both the id and the name
			// are present.
			if (position > 1) {
				String mAttentionUserId = adapter.getList().get(position - 2).getAttentionUserId();
				String mAttentionUsername = adapter.getList().get(position - 2).getAttentionUsername();
				if (!TextUtils.isEmpty(mAttentionUserId)&&!TextUtils.isEmpty(mAttentionUsername)) {
					TravelCommenDialog.launch(mActivity, mTripId, mAttentionUserId,mAttentionUsername);
				}
			}
		}
	}

	/**
	 * Empty on purpose: after a comment load the list mode is only DISABLED or PULL_FROM_END, so
	 * pull-down is not offered.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page counter goes up before the request, e.g. from 1 to 2 on the first pull-up.
		getTripCommentList(++currentPage);
	}

}
