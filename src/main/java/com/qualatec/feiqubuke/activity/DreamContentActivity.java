/*
 * Shows the detail page for one dream. initView builds a list header holding the author, text, up
 * to nine photos, counters and state, with the comments listed below it. doBusiness then requests
 * the dream record and the first page of comments in parallel. The record's success callback
 * stores it in `data`, which the click handlers later read. Praise taps change only local state,
 * and onPause sends one request if the count changed, then posts a list event chosen by the `type`
 * extra. A DreamContentEvent received through EventBus reloads the record and the first comment
 * page.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.DreamCommentAdapter;
import com.qualatec.feiqubuke.dialog.AbandonDreamDialog;
import com.qualatec.feiqubuke.dialog.DreamCommenDialog;
import com.qualatec.feiqubuke.dialog.ShowShareDialog;
import com.qualatec.feiqubuke.dialog.SupportDialog;
import com.qualatec.feiqubuke.entity.DreamCommentEntity;
import com.qualatec.feiqubuke.entity.DreamContentEntity;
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

public class DreamContentActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ListView> {
	@ViewInject(R.id.ivLeft)
	private ImageView mIv_left;

	@ViewInject(R.id.ivRight)
	private ImageView mIv_right;

	@ViewInject(R.id.tvTitle)
	private TextView mTv_title;

	@ViewInject(R.id.tv_dreamState)
	private TextView tv_dreamState;

	@ViewInject(R.id.ll_bottom_mine)
	private LinearLayout ll_bottom_mine;

	@ViewInject(R.id.tv_abandondream)
	private TextView tv_abandondream;

	@ViewInject(R.id.tv_finishdream)
	private TextView tv_finishdream;

	@ViewInject(R.id.ll_bottom_others)
	private LinearLayout ll_bottom_others;

	@ViewInject(R.id.ptr_dreamcontent)
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Wraps `list`, so adding comments or clearing them through the adapter changes that same
	 * backing list.
	 */
	private DreamCommentAdapter adapter;

	/**
	 * Photo addresses, taken in order from the non-empty pic fields of the record. The list is
	 * cleared and rebuilt on every successful detail load and passed whole to ShowPhotoActivity.
	 */
	private ArrayList<String> mImgs = new ArrayList<String>();

	private LinearLayout ll_comment;

	/**
	 * Square size computed once in initView and shared by all nine thumbnails.
	 */
	private LinearLayout.LayoutParams params;

	private ImageView img1;

	private ImageView img2;

	private ImageView img3;

	private ImageView img4;

	private ImageView img5;

	private ImageView img6;

	private ImageView img7;

	private ImageView img8;

	private ImageView img9;

	private PopupWindow mMorePopupWindow;

	private LinearLayout mLL_GetSupportUser;

	/**
	 * Author id and name copied from the detail response and used for private chat. They stay null
	 * until that response arrives.
	 */
	private String mUserId;

	private String mUserName;

	private LinearLayout mLL_getDreamCoin;

	private LinearLayout mLL_getServer;

	private ImageView iv_edit;


	private ImageView ivPraise;

	private TextView tv_praiseNum;

	private TextView tv_targetCoinCount;

	private ImageView iv_commentNum;

	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;

	/**
	 * Only resume reads this. Because it starts false, resume reloads nothing until it is set.
	 */
	private boolean isFirst;

	private TextView tv_pinglun;

	private LinearLayout ll_praise;

	private TextView tv_commentNum;

	@ViewInject(R.id.tv_targetDreamCoin)
	private TextView tv_targetDreamCoin;

	@ViewInject(R.id.tv_getDreamCoin)
	private TextView tv_getDreamCoin;

	/**
	 * Opens the page without the "flag" and "userId" extras, so the comment dialog is not opened
	 * automatically. `type` tells onPause and delete which list event to post.
	 */
	public static void launch(Context context, String dreamId, int type) {
		Intent i = new Intent(context, DreamContentActivity.class);
		i.putExtra("id", dreamId);
		i.putExtra("type", type);
		context.startActivity(i);
	}

	/**
	 * With flag true, the first comment-list response opens the comment dialog addressed to
	 * userId, or the login screen when no user is logged in.
	 */
	public static void launch(Context context, String dreamId, String userId,
			boolean flag, int type) {
		Intent i = new Intent(context, DreamContentActivity.class);
		i.putExtra("id", dreamId);
		i.putExtra("userId", userId);
		i.putExtra("flag", flag);
		i.putExtra("type", type);
		context.startActivity(i);
	}

	/**
	 * One-shot switch: cleared inside the first comment-list response, so the dialog opens at most
	 * once.
	 */
	private boolean mFlag;

	private TextView tv_destAddress;

	private ImageView iv_userhead;

	private TextView tv_username;

	private TextView tv_createtime;

	private TextView tv_location;

	private ImageView iv_location;

	private TextView tv_supportServiceCount;

	private TextView tv_supportPeopleCount;

	private TextView tv_startDate;

	private TextView tv_currentCoinCount; // 当前梦想币

	private ImageView iv_gender;

	private TextView tv_content;

	@Override
	public int bindLayout() {
		return R.layout.activity_dream_content;
	}

	/**
	 * Taken from the "id" extra. When it is empty, getDreamContent sends no detail request.
	 */
	private String mDreamId;

	/**
	 * One-based page number. Pull-up increments it before requesting, and the refresh event resets
	 * it to 1.
	 */
	private int currentPage = 1;

	private List<DreamCommentEntity.DataEntity> list;

	/**
	 * Detail record, null until the first successful detail response. The click handlers that read
	 * it assume that response has already arrived.
	 */
	private DreamContentEntity.DataEntity data;

	/**
	 * Origin list of this page, compared with Global.DREAMTYPE, RECOMMENDTYPE and PERSONALTYPE.
	 * initView overwrites it from the extra and uses 0 when the extra is missing.
	 */
	private int type = 1;

	@Override
	public void initView() {

	
		mIv_right.setImageResource(R.mipmap.radar_card_share);
		// Registration is paired with unregister in destroy. While registered, onEventMainThread
		// receives DreamContentEvent posts on the main thread.
		EventBus.getDefault().register(this);
		mFlag = getIntent().getBooleanExtra("flag", false);
		mDreamId = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type", 0);

		mTv_title.setText("梦想详情");

		list = new ArrayList<DreamCommentEntity.DataEntity>();
		adapter = new DreamCommentAdapter(mActivity, list);
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setOnRefreshListener(this);

		int screenWidth = ToolScreen.getCurrentScreenWidth();
		// Each thumbnail side is the screen width divided by 3.2. On a 1080 px screen that gives
		// 337 px, and with 2 px margins on each side three images take 3 × 341 = 1023 px, so a row
		// of three fits.
		int imageWith = (int) (screenWidth / 3.2);
		params = new LinearLayout.LayoutParams(imageWith, imageWith);// 设置图片的宽高

		params.setMargins(2, 2, 2, 2);
		// The header is inflated with no parent and added as a list header, so it scrolls with the
		// comments. This also shifts comment row positions, which onItemClick accounts for.
		View view = View.inflate(mActivity, R.layout.activity_dream_content_header,
				null);
		mPullToRefreshListView.getRefreshableView().addHeaderView(view);
		// 头像
		iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
		// Reads the author id from `data`, so it only works after the detail response has arrived.
		iv_userhead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonalDetailsActivity.launch(mActivity, data.getUserId());
			}
		});
		// 姓别图标

		iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
		// 用户名
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		// 创建时间
		tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);
		// 梦想币
		tv_targetCoinCount = (TextView) view.findViewById(R.id.tv_targetCoinCount);
		// 内容
		tv_content = (TextView) view.findViewById(R.id.tv_content);

		// 评论数量
		tv_commentNum = (TextView) view.findViewById(R.id.tv_commentNum);

		iv_commentNum = (ImageView) view.findViewById(R.id.iv_commentNum);
		// 地址
		tv_location = (TextView) view.findViewById(R.id.tv_location);
		iv_location = (ImageView) view.findViewById(R.id.iv_location);

		tv_pinglun = (TextView) view.findViewById(R.id.tv_pinglun);
		// 点赞
		ivPraise = (ImageView) view.findViewById(R.id.ivPraise);
		tv_praiseNum = (TextView) view.findViewById(R.id.tv_praiseNum);
		// 当前梦想币
		tv_currentCoinCount = (TextView) view.findViewById(R.id.tv_currentCoinCount);
		// 支持服务
		tv_supportServiceCount = (TextView) view
				.findViewById(R.id.tv_supportServiceCount);
		// 支持人数
		tv_supportPeopleCount = (TextView) view
				.findViewById(R.id.tv_supportPeopleCount);
		// 获得梦想币
		mLL_getDreamCoin = (LinearLayout) view.findViewById(R.id.ll_getdreamcoin);
		// 获得的服务
		mLL_getServer = (LinearLayout) view.findViewById(R.id.ll_getserver);
		// 支持用户
		mLL_GetSupportUser = (LinearLayout) view.findViewById(R.id.llytGetSupportUser);

		iv_edit = (ImageView) view.findViewById(R.id.iv_edit);

		ll_praise = (LinearLayout) view.findViewById(R.id.ll_praise);

		ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);

		img1 = (ImageView) view.findViewById(R.id.img1);
		img2 = (ImageView) view.findViewById(R.id.img2);
		img3 = (ImageView) view.findViewById(R.id.img3);
		img4 = (ImageView) view.findViewById(R.id.img4);
		img5 = (ImageView) view.findViewById(R.id.img5);
		img6 = (ImageView) view.findViewById(R.id.img6);
		img7 = (ImageView) view.findViewById(R.id.img7);
		img8 = (ImageView) view.findViewById(R.id.img8);
		img9 = (ImageView) view.findViewById(R.id.img9);

		// Logged-out users go to login. Otherwise the comment dialog gets the dream's sysId and
		// the author id.
		ll_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!UserDataUtil.isLogin()) {
					LoginIndexActivity.launch(mActivity);
				} else {
					DreamCommenDialog.launch(mActivity, data.getSysId(),
							data.getUserId());
				}
			}
		});

		// These views route to the shared onClick switch, which tells them apart by view id.
		iv_edit.setOnClickListener(this);
		mLL_getDreamCoin.setOnClickListener(this);
		mLL_getServer.setOnClickListener(this);
		mLL_GetSupportUser.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);

	}

	/**
	 * Resetting to page 1 makes the comment response clear the adapter before adding, so the list
	 * is replaced rather than appended.
	 */
	public void onEventMainThread(DreamContentEvent event) {
		if (event.getRefresh()) {

			getDreamContent();

			currentPage = 1;
			getDreamCommentList(currentPage);
		}
	}

	/**
	 * The loading dialog shown here is closed by the detail request's callbacks, whether it
	 * succeeds, fails or parses to nothing.
	 */
	@Override
	public void doBusiness() {// 在梦想内容页面获取该梦想的评论列表

		mLoadingDialog.show(mActivity);
		getIntent().getExtras().getString("id");

		getDreamContent();

		getDreamCommentList(currentPage);

	}

	/**
	 * Reloads the record and the current comment page only when isFirst is true.
	 */
	@Override
	public void resume() {

		if (isFirst) {
			getDreamContent();
			getDreamCommentList(currentPage);
			isFirst = true;
		}

	}

	/**
	 * Matches the register call in initView, so events stop reaching a destroyed page.
	 */
	@Override
	public void destroy() {

		EventBus.getDefault().unregister(this);
	}

	// 完成该梦想
	private void completeDream() {
		// The check is done locally on the loaded counts. For example, 80 of 100 coins shows the
		// toast, while 100 of 100 sends the completion request.
		if (data.getCurrentCoinCount() < data.getTargetCoinCount()) {
			ToolToast.showShortToast("当前梦想币小于目标梦想币，不能完成梦想");
		} else {
			// The dream's sysId is appended to the request path.
			HttpUtil request = new HttpUtil(
					"http://203.0.113.10/app/dream/completeDream/");
			request.url.append(data.getSysId());
			request.post(new xResopnse() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse bresponse = JsonUtil.parseObject(responseInfo.result,
							BaseResponse.class);
					// Any response that parses shows the server message and relabels the state as
					// completed. A failed request shows nothing.
					if (bresponse != null) {
						ToolToast.showShortToast(bresponse.getMessage());
						tv_dreamState.setText("梦想已完成");

					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}

	}

	/**
	 * 获取该梦想的内容
	 */
	public void getDreamContent() {
		// With no id, no request is sent, but the praise listener below is still attached.
		if (!TextUtils.isEmpty(mDreamId)) {
			HttpUtil httpUtil = new HttpUtil(
					"http://203.0.113.10/api/dream/dreamDetail/");
			httpUtil.url.append(mDreamId);
			httpUtil.post(new xResopnse() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					DreamContentEntity contentEntity = JsonUtil.parseObject(
							responseInfo.result, DreamContentEntity.class);

					// A response that does not parse only closes the loading dialog, and the
					// content area stays hidden.
					if (contentEntity != null) {// 获取梦想详情成功

						// Stores the record shared by the click handlers and by onPause.
						data = contentEntity.getData();
						mUserId = data.getUserId();
						mUserName = data.getUsername();

						ImageUtil.loadSmallCircleImage(data.getImageId(),
								iv_userhead);
						tv_username.setText(data.getUsername());

						// Date and time are joined with a space and parsed. If the friendly format
						// comes back empty, the raw create date is shown instead.
						Date date = ToolDateTime.parseDate(data
								.getCreateDate() + " " + data.getCreateTime());
						String timeString = ToolDateTime
								.formatFriendly(date);
						if (!TextUtils.isEmpty(timeString)) {
							tv_createtime.setText(timeString);
						} else {
							tv_createtime.setText(data.getCreateDate());
						}

						String startDate = data.getStartDate();
						// The start date, with dashes turned into dots (YYYY-MM-DD becomes
						// YYYY.MM.DD), and the destination are shown in blue ahead of the content.
						// startDate must be non-null here.
						tv_content.setText(Html.fromHtml("<font color='#4ea4e8'>"
								+ startDate.replace("-", ".")
								+ "   "
								+ data.getDestAddress() + " </font>"
								+ data.getContent()));

						// When the server sends 未知位置 ("unknown location"), the label and its icon
						// are hidden instead of showing that text.
						tv_location.setText("我在" + data.getLocation());
						if (tv_location.getText().toString().equals("我在未知位置")) {
							tv_location.setVisibility(View.GONE);
							iv_location.setVisibility(View.GONE);
						}

						tv_praiseNum.setText(data.getPraiseNum() + "");
						// Seeds the local counter that the praise toggle changes and that onPause
						// compares with the record's count.
						currentPraiseNum = data.getPraiseNum();

						tv_commentNum
								.setText(data.getCommentNum() + "");
						tv_targetCoinCount.setText(data.getTargetCoinCount()
								+ "个");


						tv_currentCoinCount.setText(data.getCurrentCoinCount()
								+ "");

						tv_supportServiceCount.setText(data
								.getSupportServiceCount() + "");
						tv_supportPeopleCount.setText(data
								.getSupportPeopleCount() + "");

						tv_getDreamCoin.setText(data.getCurrentCoinCount() + "");
						tv_targetDreamCoin.setText(data.getTargetCoinCount() + "");

						// Codes 1, 2 and 3 set the not-finished, abandoned and finished labels.
						// Any other value leaves the previous text in place.
						String dreamState = data.getDreamState();
						
						if (dreamState.equals("1")) {
							tv_dreamState.setText("梦想未完成");
						} else if (dreamState.equals("2")) {
							tv_dreamState.setText("梦想已放弃");
						} else if (dreamState.equals("3")) {
							tv_dreamState.setText("梦想已完成");
						}

						// Gender "1" selects nan_icon. Any other value, including an empty one,
						// selects nv_icon.
						if (data.getGender().equals("1")) {
							iv_gender.setImageResource(R.mipmap.nan_icon);
						} else {
							iv_gender.setImageResource(R.mipmap.nv_icon);
						}

						// 判断是否点过赞
						isPraise = data.getPraised();
						// isPraise has just been seeded from the same server flag, so the icon and
						// the toggle state start out in agreement.
						if (data.getPraised()) {
							ivPraise.setImageResource(R.mipmap.preview_like_icon);
						} else {
							ivPraise.setImageResource(R.mipmap.zan_icon);
						}

						// Each of the nine blocks below follows one pattern. A non-empty pic is
						// appended to mImgs, shown at the shared square size and wired to onClick.
						// An empty pic hides its slot.
						mImgs.clear();
						if (!TextUtils.isEmpty(data.getPic1())) {
							mImgs.add(data.getPic1());
							img1.setVisibility(View.VISIBLE);
							img1.setScaleType(ScaleType.FIT_XY);
							img1.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic1(), img1,
									ToolImage.commonOptions);
							img1.setOnClickListener(DreamContentActivity.this);
						} else {
							img1.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic2())) {
							mImgs.add(data.getPic2());
							img2.setVisibility(View.VISIBLE);
							img2.setScaleType(ScaleType.FIT_XY);
							img2.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic2(), img2,
									ToolImage.commonOptions);
							img2.setOnClickListener(DreamContentActivity.this);
						} else {
							img2.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic3())) {
							mImgs.add(data.getPic3());
							img3.setVisibility(View.VISIBLE);
							img3.setScaleType(ScaleType.FIT_XY);
							img3.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic3(), img3,
									ToolImage.commonOptions);
							img3.setOnClickListener(DreamContentActivity.this);
						} else {
							img3.setVisibility(View.GONE);
						}

						if (!TextUtils.isEmpty(data.getPic4())) {
							mImgs.add(data.getPic4());
							img4.setVisibility(View.VISIBLE);
							img4.setScaleType(ScaleType.FIT_XY);
							img4.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic4(), img4,
									ToolImage.commonOptions);
							img4.setOnClickListener(DreamContentActivity.this);
						} else {
							img4.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic5())) {
							mImgs.add(data.getPic5());
							img5.setVisibility(View.VISIBLE);
							img5.setScaleType(ScaleType.FIT_XY);
							img5.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic5(), img5,
									ToolImage.commonOptions);
							img5.setOnClickListener(DreamContentActivity.this);
						} else {
							img5.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic6())) {
							mImgs.add(data.getPic6());
							img6.setVisibility(View.VISIBLE);
							img6.setScaleType(ScaleType.FIT_XY);
							img6.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic6(), img6,
									ToolImage.commonOptions);
							img6.setOnClickListener(DreamContentActivity.this);
						} else {
							img6.setVisibility(View.GONE);
						}

						if (!TextUtils.isEmpty(data.getPic7())) {
							mImgs.add(data.getPic7());
							img7.setVisibility(View.VISIBLE);
							img7.setScaleType(ScaleType.FIT_XY);
							img7.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic7(), img7,
									ToolImage.commonOptions);
							img7.setOnClickListener(DreamContentActivity.this);
						} else {
							img7.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic8())) {
							mImgs.add(data.getPic8());
							img8.setVisibility(View.VISIBLE);
							img8.setScaleType(ScaleType.FIT_XY);
							img8.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic8(), img8,
									ToolImage.commonOptions);
							img8.setOnClickListener(DreamContentActivity.this);
						} else {
							img8.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(data.getPic9())) {
							mImgs.add(data.getPic9());
							img9.setVisibility(View.VISIBLE);
							img9.setScaleType(ScaleType.FIT_XY);
							img9.setLayoutParams(params);
							ToolImage.getSmallImage(data.getPic9(), img9,
									ToolImage.commonOptions);
							img9.setOnClickListener(DreamContentActivity.this);
						} else {
							img9.setVisibility(View.GONE);
						}

						// Compares the logged-in user's id with the author's. The owner gets the
						// edit icon and the owner bottom bar, and everyone else gets the visitor
						// bar.
						if (UserDataUtil.getUser().getUserId()
								.equals(data.getUserId())) {
							iv_edit.setVisibility(View.VISIBLE);
							ll_bottom_mine.setVisibility(View.VISIBLE);
							ll_bottom_others.setVisibility(View.GONE);
							
						} else {
							// INVISIBLE rather than GONE keeps the icon's space in the header
							// layout.
							iv_edit.setVisibility(View.INVISIBLE);
							ll_bottom_mine.setVisibility(View.GONE);
							ll_bottom_others.setVisibility(View.VISIBLE);
						}

						// The content area is revealed only after every field has been filled.
						mLoadingDialog.cancel();
						ll_content.setVisibility(View.VISIBLE);
					}else{
						mLoadingDialog.cancel();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure the dialog closes and the content area stays hidden.
					mLoadingDialog.cancel();
				}
			});
		}

		// 点赞
		ll_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener is re-attached on every call of getDreamContent. A tap changes only
				// the icon, count and flag, and the server is told later in onPause.
				if (!UserDataUtil.isLogin()) {
                      LoginIndexActivity.launch(mActivity);
				} else {
					// 如果之前点过赞，改成没点过
					if (isPraise) {
						ivPraise.setImageResource(R.mipmap.zan_icon);
						// The count never drops below zero: unliking at 0 leaves it at 0.
						if (currentPraiseNum != 0) {
							currentPraiseNum--;
						}

						tv_praiseNum.setText(currentPraiseNum + "");
						isPraise = false;

						// 这里只是改了数据
					}
					// 如果之前没点过赞，改成点过
					else {
						ivPraise.setImageResource(R.mipmap.preview_like_icon);
						currentPraiseNum++;
						tv_praiseNum.setText(currentPraiseNum + "");
						isPraise = true;
					}
				}

			}
		});

	}

	/**
	 * Local praise state, changed by the praise toggle and read in onPause.
	 */
	boolean isPraise = false;
	int currentPraiseNum = 0;

	/**
	 * Runs whenever the page is left, which includes opening dialogs or other activities from it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// Set by the share button. The next pause shows a "sharing" dialog, which onStop cancels.
		if (isComment) {
			isComment = false;
			mLoadingDialog.show(this, "分享中..");
		}
		// 当用户点赞后，在点击返回键退出应该告诉后台数据的更改
		if (data != null) {
			int praiseNum = data.getPraiseNum();
			// A request is sent only when the net count differs. With a server count of 5, one tap
			// gives 6 and sends a request, while two taps return to 5 and send nothing.
			if (praiseNum != currentPraiseNum) {
				// The same endpoint serves both liking and unliking. The server's reply message is
				// what tells the two apart below.
				HttpUtil request = new HttpUtil(
						"http://203.0.113.10/app/dream/praiseDream/");
				request.url.append(getIntent().getExtras().getString("id"));
				request.post(new xResopnse() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse bresponse = JsonUtil.parseObject(
								responseInfo.result, BaseResponse.class);
						if (bresponse != null) {
							// The message 点赞成功 ("praise succeeded") is treated as liked, and any
							// other message as unliked. Each branch posts to the list chosen by
							// `type`.
							if (bresponse.getMessage().equals("点赞成功")) {
								if (type == Global.DREAMTYPE) {// 梦想广场
									DreamListDataEvent event = new DreamListDataEvent();
									event.setIsPraise(true);
									event.setPraiseDreamRefresh(true);
									EventBus.getDefault().post(event);
								} else if (type == Global.RECOMMENDTYPE) {
									RecommendListDataEvent event = new RecommendListDataEvent();
									event.setIsPraise(true);
									event.setPraiseDreamRefresh(true);
									EventBus.getDefault().post(event);
								} else if (type == Global.PERSONALTYPE) {
									PersonalListDataEvent event = new PersonalListDataEvent();
									event.setIsPraise(true);
									event.setPraiseDreamRefresh(true);
									EventBus.getDefault().post(event);
								}
							}else{
								if (type == Global.DREAMTYPE) {// 梦想广场
									DreamListDataEvent event = new DreamListDataEvent();
									event.setIsPraise(false);
									event.setPraiseDreamRefresh(true);
									EventBus.getDefault().post(event);
								} else if (type == Global.RECOMMENDTYPE) {
									RecommendListDataEvent event = new RecommendListDataEvent();
									event.setIsPraise(false);
									event.setPraiseDreamRefresh(true);
									EventBus.getDefault().post(event);
								} else if (type == Global.PERSONALTYPE) {
									PersonalListDataEvent event = new PersonalListDataEvent();
									event.setIsPraise(false);
									event.setPraiseDreamRefresh(true);
									EventBus.getDefault().post(event);
								}
							}
							
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
				// The record is updated right away rather than in the callback, so a later pause
				// with no new taps does not send the request again.
				data.setPraiseNum(currentPraiseNum);
			}
		}
	}

	/**
	 * Closes any loading dialog still showing, including the sharing one started in onPause.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mLoadingDialog.cancel();
	}

	/**
	 * 获取该梦想的评论列表
	 * 
	 * @param currentPage
	 */
	private void getDreamCommentList(final int currentPage) {
		// Page size is 10. The size check below depends on this same number.
		HttpUtil request = new HttpUtil(
				"http://203.0.113.10/api/dream/dreamCommentList");
		request.setParam("paging.currentPage", currentPage + "");
		request.setParam("paging.pageSize", 10 + "");
		request.setParam("dreamId", mDreamId);
		request.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DreamCommentEntity entity = JsonUtil.parseObject(responseInfo.result,
						DreamCommentEntity.class);
				// The refresh spinner is stopped before parsing, so it also stops when the body
				// does not parse.
				mPullToRefreshListView.onRefreshComplete();

				if (entity != null) {
					List<DreamCommentEntity.DataEntity> data = entity.getData();
					if (data != null) {
						// Page 1 replaces the list; later pages append to it.
						if (currentPage == 1) {
							adapter.removeAll();
						}
						// A short page means it was the last one. With 23 comments, pages of 10,
						// 10 and 3 arrive, and pulling is disabled after the third.
						if (data.size() < 10) {
							mPullToRefreshListView.setMode(Mode.DISABLED);
						} else {
							mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
						}
						// Hidden as soon as any response carries a comment list, even an empty
						// one.
						tv_pinglun.setVisibility(View.GONE);

						adapter.addAll(data);
						adapter.notifyDataSetChanged();
					} else {
						mPullToRefreshListView.setMode(Mode.DISABLED);
					}
				}

				// Runs after the comments are in place, so the dialog opens over a filled list and
				// the list can scroll to its end.
				if (mFlag) {
					mFlag = false;
					if (!UserDataUtil.isLogin()) {
						LoginIndexActivity.launch(mActivity);
					}else{
						String userId = getIntent().getStringExtra("userId");
						DreamCommenDialog.launch(mActivity, mDreamId, userId);
						adapter.notifyDataSetChanged();
						// Selecting the adapter count scrolls to the bottom of the list.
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

	/**
	 * Builds a new 320×120 px popup on every tap. A background drawable is set, here from a null
	 * bitmap, so touches outside the popup dismiss it.
	 */
	private void showPopupWindow_edit(View anchor) {
		View popView = View.inflate(mActivity, R.layout.popup_edit, null);

		mMorePopupWindow = new PopupWindow(popView, 320, 120, true);
		mMorePopupWindow.setTouchable(true);
		mMorePopupWindow.setOutsideTouchable(true);
		mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		mMorePopupWindow.showAsDropDown(anchor);

		TextView tv_edit = (TextView) popView.findViewById(R.id.tv_edit);
		TextView tv_del = (TextView) popView.findViewById(R.id.tv_del);
		tv_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mMorePopupWindow.dismiss();
				String dreamId = getIntent().getExtras().getString("id");
				// Editing opens the add-dream screen with this id, and this page finishes so it is
				// not left showing old content.
				AddDreamActivity.launch(mActivity, dreamId);

				finish();

			}
		});

		tv_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mMorePopupWindow.dismiss();
				new AlertDialog(DreamContentActivity.this).builder()
						.setTitle("确定删除梦想?")
						.setPositiveButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 删除梦想
								HttpUtil request = new HttpUtil(
										"http://203.0.113.10/app/dream/delDream/");
								// Deletes the dream by sysId, which is read from the loaded
								// record.
								request.url.append(data.getSysId());
								request.post(new xResopnse() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										BaseResponse bresponse = JsonUtil
												.parseObject(responseInfo.result,
														BaseResponse.class);
										// On a parsed response the message is shown and a
										// delete-refresh event goes to the list that opened this
										// page.
										if (bresponse != null) {
											ToolToast.showShortToast(bresponse
													.getMessage());

											// 删除梦想成功
											// 刷新页面删除item
											if (type == Global.DREAMTYPE) {// 梦想广场
												DreamListDataEvent event = new DreamListDataEvent();
												event.setDelDreamRefresh(true);
												EventBus.getDefault().post(event);
											} else if (type == Global.RECOMMENDTYPE) {
												RecommendListDataEvent event = new RecommendListDataEvent();
												event.setDelDreamRefresh(true);
												EventBus.getDefault().post(event);
											} else if (type == Global.PERSONALTYPE) {
												PersonalListDataEvent event = new PersonalListDataEvent();
												event.setDelDreamRefresh(true);
												EventBus.getDefault().post(event);
											}

										}

										// Any successful HTTP response closes the page, even if
										// its body did not parse.
										finish();

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// On failure the page stays open; only the loading dialog
										// is closed.
										mLoadingDialog.cancel();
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Called when the list is pulled up from the end. The next page is requested, and its rows are
	 * appended.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getDreamCommentList(++currentPage);
	}

	@OnItemClick(R.id.ptr_dreamcontent)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are not treated as comments, so the comment index is the position
		// minus 2. For example, position 2 maps to the first comment.
		if (!UserDataUtil.isLogin()) {
			LoginIndexActivity.launch(mActivity);
		}else if (position > 1) {
			String attentionUserId = adapter.getList().get(position - 2)
					.getAttentionUserId();
			String attentionUsername = adapter.getList().get(position - 2)
					.getAttentionUsername();

			// A reply dialog opens only when the row has both attentionUserId and
			// attentionUsername.
			if (!TextUtils.isEmpty(attentionUserId)
					&& !TextUtils.isEmpty(attentionUsername)) {
				DreamCommenDialog.launch(mActivity, data.getSysId(),
						attentionUserId, attentionUsername);
			}
		}
		
	}

	/**
	 * One-shot flag between the share button and the next onPause.
	 */
	boolean isComment;
	/**
	 * Serves both the annotation-bound views and the header views that registered `this`, telling
	 * them apart by view id.
	 */
	@Override
	@OnClick({ R.id.ivLeft, R.id.llytComment, R.id.llytSupport,
			R.id.llytPrivateChat, R.id.tv_finishdream, R.id.tv_abandondream,
			R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6,
			R.id.img7, R.id.img8, R.id.img9, R.id.iv_edit, R.id.ll_getdreamcoin,
			R.id.ll_getserver, R.id.llytGetSupportUser,R.id.ivRight })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:// 返回按钮

			finish();

			break;
		case R.id.llytComment:// 点击评论按钮，弹出评论
			if (!UserDataUtil.isLogin()) {
				LoginIndexActivity.launch(mActivity);
			} else {
				DreamCommenDialog.launch(mActivity, mDreamId, data.getUserId());
			}

			break;
		case R.id.llytSupport:// 点击支持梦想

			if (!UserDataUtil.isLogin()) {
				new AlertDialog(mActivity).builder()
						.setTitle("只有登陆用户才可以进行此操作")
						.setPositiveButton("立即登陆", new OnClickListener() {

							@Override
							public void onClick(View v) {

								LoginIndexActivity.launch(mActivity);
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
				return;
			}

			// 1未完成，2已放弃，3已完成
			if (data.getDreamState().equals("2")) {
				// Abandoned and finished dreams are refused before the date check.
				ToolToast.showShortToast("该梦想已放弃不能再给予支持");
				return;
			} else if (data.getDreamState().equals("3")) {
				ToolToast.showShortToast("该梦想已完成不能再给予支持");
				
				Log.i("Rabbit", data.getStartDate()+"lcw"+ToolDateTime.gainCurrentDate("yyyy-MM-dd"));
				
				return;
			} else if (Integer.parseInt(ToolDateTime.distanceTime(
					data.getStartDate(),
					ToolDateTime.gainCurrentDate("yyyy-MM-dd"))) <= 0) {
				// A day distance of zero or less from distanceTime, between the start date and
				// today, refuses support. Only a positive distance on an unfinished dream opens
				// the support dialog.
				ToolToast.showShortToast("该梦想已到达出发时间，不能再给予支持");
				return;
			} else if (data.getDreamState().equals("1")
					&& Integer.parseInt(ToolDateTime.distanceTime(
							data.getStartDate(),
							ToolDateTime.gainCurrentDate("yyyy-MM-dd"))) > 0) {

				// 支持梦想
				new SupportDialog().show(mActivity, data.getSysId());
			}

			break;
		case R.id.llytPrivateChat:// 私信

			if (!UserDataUtil.isLogin()) {
				LoginIndexActivity.launch(mActivity);
			} else {
				// Chat opens only when the chat client instance exists. It uses the author id and
				// name copied from the detail response.
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startPrivateChat(mActivity, mUserId, mUserName);
				}
			}

			break;

		case R.id.tv_finishdream:// 梦想完成

			completeDream();
			break;

		case R.id.tv_abandondream:

			// The abandon dialog receives the dream's sysId.
			new AbandonDreamDialog().show(mActivity, data.getSysId());

			break;
		case R.id.iv_edit:

			showPopupWindow_edit(v);

			break;
		case R.id.ll_getdreamcoin:

			// The whole loaded record is passed on, not just its id.
			GetDreamCoinActivity.launch(mActivity, data);

			break;

		case R.id.ll_getserver:

			GetServerActivity.launch(mActivity, data);
			break;
		case R.id.llytGetSupportUser:

			/**
			 * 获得支持列表，支持数，支持金额
			 */
			SupportUserListActivity.launch(mActivity, mDreamId);
			break;

		case R.id.ivRight:
			// Marks that the pause about to come from sharing should show the sharing dialog.
			isComment = true;
			new ShowShareDialog().show(mActivity);
			break;

	

		case R.id.img1:

			// Each thumbnail slot passes its fixed slot number as the starting index into mImgs.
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
		// Any view id not listed above is ignored.
		default:
			break;
		}
	}
}
