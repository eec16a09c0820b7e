/*
 * Shows one user's profile header above a paged list of that user's posts, and lets the viewer
 * follow, unfollow, block, message, like posts and open photos. Callers create it through
 * newIntace, which stores the user id in the arguments. initView builds the adapter, header views
 * and click handlers, and doBusiness reads the id and starts the profile request and the first
 * page of posts. mState carries the follow or block state between the server replies and the
 * follow and block actions, and each of those actions calls getUserInfo again to reload it. Paging
 * runs through mCurrentPage and the pull-to-refresh mode chosen after each page arrives.
 */
package com.qualatec.feiqubuke.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.qualatec.feiqubuke.activity.DreamContentActivity;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.PersonalAttentionActivity;
import com.qualatec.feiqubuke.activity.PersonalFansActivity;
import com.qualatec.feiqubuke.activity.PersonalFragmentActivity;
import com.qualatec.feiqubuke.activity.PersonalInformationActivity;
import com.qualatec.feiqubuke.activity.ShowPhotoActivity;
import com.qualatec.feiqubuke.adapter.DreamAdapter;
import com.qualatec.feiqubuke.dialog.shieldDialog;
import com.qualatec.feiqubuke.entity.DreamListEntity;
import com.qualatec.feiqubuke.entity.GetUserInfoEntity;
import com.qualatec.feiqubuke.util.AuthenticationUtil;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.BaseFragment;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.Global;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolLog;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class PersonalDetailsFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.iv_top)
    private ImageView iv_top;
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;

    private ImageView ivBack;
    public ImageView ivBg;
    private ImageView ivImageId;
    private ImageView ivGender;
    private ImageView setting;
    private ImageView search;
    private shieldDialog shield;

    private TextView tvUsername;
    private TextView tvFollowNum;
    private TextView tvFansNum;
    private TextView tvRole;
    private TextView tvIdentify;
    private ImageView ivprivateletter;


    private LinearLayout llytUpdateBack;
    private TextView tvOrder;

    private View headerView;

    private TextView tvPersonalDream;
    private TextView tvPersonalSustain;
    private TextView tvPersonalResource;
    private TextView tvPersonalAlbum;

    private DreamAdapter adapter;
    /**
     * Page most recently asked for: reset to 1 on pull-down, raised on pull-up, and lowered again
     * when a page above 1 fails, so the next pull-up asks for the same page again.
     */
    private int mCurrentPage = 1;
    private String mUserId;
    private DreamListEntity response;
    /**
     * Follow or block state from the profile reply. shieldPeople sets it to "2" and unfollowPeople
     * to "1", and each reload then overwrites it with the server's value. The settings dialog and
     * the follow button branch on it.
     */
    private String mState;
    /**
     * Filled only by getUserInfo, so it stays null until the first profile reply arrives; the
     * private chat sends it as the display name.
     */
    private String mUserName;    //用户名称
    private String mUserImg;    //用户头像
    /**
     * True only while the list is in a fling, so slow drags never toggle the back-to-top button.
     */
    private boolean scrollFlag = false;
    /**
     * First visible row at the last fling step that moved, compared with the next step to tell the
     * scroll direction.
     */
    private int lastVisibleItemPosition;
    /**
     * Guards showHeaderLayout so that a run of downward fling steps starts the show animation only
     * once until an upward step clears it.
     */
    private boolean showFlag;

    /**
     * One list reused by every getImgs call, so a returned list is cleared and refilled on the
     * next call.
     */
    private ArrayList<String> mImages = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_center_mine;
    }

    /**
     * Stores the id under "userId", the same key doBusiness reads, so the fragment must be created
     * through this method or getArguments() has no id.
     */
    public static PersonalDetailsFragment newIntace(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        PersonalDetailsFragment fragment = new PersonalDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        shield = new shieldDialog();
        // Starts with an empty list that userDreamList fills. Both the like handler and the image
        // handlers read posts from adapter.getList() by position.
        adapter = new DreamAdapter(mActivity, new ArrayList<DreamListEntity.DataEntity>());
        listView.setAdapter(adapter);
        adapter.setOnInViewClickListener(R.id.ll_praise,
                new BaseListAdapter.onInternalClickListener() {
                    @Override
                    public void OnClickListener(View parentV, View v, final Integer position, Object values) {
                        // Logged-out viewers are sent to login instead of liking, so addPraise
                        // only runs with a signed-in user.
                        if (!UserDataUtil.isLogin()) {
                            LoginIndexActivity.launch(mActivity);
                        } else {
                            // The lookup uses the row view passed in, so the button that addPraise
                            // disables is the one in the tapped row.
                            final LinearLayout ll_praise = (LinearLayout) parentV.findViewById(R.id.ll_praise);
                            addPraise(position, ll_praise);
                        }
                    }
                });
        // Only pull-up is enabled before the first page arrives. After that, userDreamList
        // switches the mode according to how many posts came back.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);

        headerView = View.inflate(mActivity, R.layout.activity_personal_center_head, null);
        // The profile header is added as a list header so it scrolls with the posts. This is why
        // onItemClick takes 2 off the clicked position.
        listView.getRefreshableView().addHeaderView(headerView);
        setting = (ImageView) headerView.findViewById(R.id.setting);
        search = (ImageView) headerView.findViewById(R.id.search);
        ivprivateletter = (ImageView) headerView.findViewById(R.id.iv_privateletter);
        ivImageId = (ImageView) headerView.findViewById(R.id.ivImageId);
        ivBack = (ImageView) headerView.findViewById(R.id.ivBack);
        tvUsername = (TextView) headerView.findViewById(R.id.tvUsername);
        tvFollowNum = (TextView) headerView.findViewById(R.id.tvFollowNum);
        tvFansNum = (TextView) headerView.findViewById(R.id.tvFansNum);
        ivGender = (ImageView) headerView.findViewById(R.id.ivGender);
        tvRole = (TextView) headerView.findViewById(R.id.tvRole);
        tvIdentify = (TextView) headerView.findViewById(R.id.tvIdentify);
        llytUpdateBack = (LinearLayout) headerView.findViewById(R.id.llytUpdateBack);
        ivBg = (ImageView) headerView.findViewById(R.id.ivBg);
        tvOrder = (TextView) headerView.findViewById(R.id.tvOrder);
        tvPersonalDream = (TextView) headerView.findViewById(R.id.tv_personal_dream);
        tvPersonalSustain = (TextView) headerView.findViewById(R.id.tv_personal_sustain);
        tvPersonalResource = (TextView) headerView.findViewById(R.id.tv_personal_resource);
        tvPersonalAlbum = (TextView) headerView.findViewById(R.id.tv_personal_album);

        // On this screen the back arrow is shown and the order label is hidden. Both tap handlers
        // finish the activity.
        ivBack.setVisibility(View.VISIBLE);
        tvOrder.setVisibility(View.GONE);

        onClick();

    }

    @Override
    public void doBusiness() {
        // Needs to run before any request, because getUserInfo, userDreamList and every follow or
        // block call put mUserId into the request.
        mUserId = getArguments().getString("userId");
        getUserInfo();
        // The loading dialog is closed by whichever of the two requests succeeds first, or by a
        // failed page load.
        mLoadingDialog.show(mActivity);
        userDreamList(1);

        /**
         * 快速滑动时，上滑隐藏回到顶部按钮，下滑时再显示
         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 仅在惯性滑动时处理
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    // The first visible row went up between fling steps, for example from 3 to 5,
                    // so the content moved up: the button is hidden and showFlag is cleared.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        Log.d("dc", "上滑");
                        // 上滑
                        hideHeaderLayout();
                        showFlag = false;
                    }
                    // The first visible row went down, for example from 5 to 3, so the content
                    // moved down: the button is shown unless it was already shown during this run.
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        Log.d("dc", "下滑");
                        // 下滑
                        if (!showFlag) {
                            showHeaderLayout();
                            showFlag = true;
                        }
                    }
                    // When the first row has not changed, the method returns before updating the
                    // stored position, so lastVisibleItemPosition only moves when the row changes.
                    if (firstVisibleItem == lastVisibleItemPosition) {
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
        // Registers one handler for each of the nine thumbnail ids in imgs, passing slots 0 to 8
        // as the index of the photo to open first.
        for (int i = 0; i < 9; ++i) {
            mOnInViewClick(imgs[i], i);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile each time the fragment resumes, so follower counts and follow state
        // changed on other screens show up here.
        getUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so every visibility change also sends a profile request.
        getUserInfo();
    }

    /**
     * Ids of the nine thumbnail views inside each post row. Their order sets the slot index that
     * mOnInViewClick passes on.
     */
    int[] imgs = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5
            , R.id.img6, R.id.img7, R.id.img8, R.id.img9};

    private void mOnInViewClick(Integer key, final int num) {
        adapter.setOnInViewClickListener(key, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // position is used as an index into adapter.getList() to find the post whose
                // thumbnail was tapped.
                DreamListEntity.DataEntity data = adapter.getList().get(position);
                // Opens the photo viewer with the post's non-empty pictures, starting at the
                // tapped slot num.
                ShowPhotoActivity.launch(getActivity(), getImgs(data), num);
            }
        });
    }

    /**
     * 取出动态中的九张图片
     */
    public ArrayList<String> getImgs(DreamListEntity.DataEntity data) {
        // Goes through pic1 to pic9 in order and keeps only the non-empty ones. For example, a
        // post with only pic1 and pic3 set gives a two-item list.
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
     * 获取用户信息
     */
    public void getUserInfo() {
        // The user id is added to the request path instead of being sent as a parameter.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/getUserInfo/");
        httpUtil.url.append(mUserId);
        httpUtil.post(new xResopnse() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closes the dialog that doBusiness opened. followPeople and unfollowPeople also
                // close their own dialogs before calling this method again.
                mLoadingDialog.cancel();
                GetUserInfoEntity response = JsonUtil.parseObject(responseInfo.result, GetUserInfoEntity.class);
                if (response != null) {
                    UserInfoEntity data = response.getData();
                    mUserName = data.getUsername();
                    mUserImg = data.getImageId();
                    // Stores the server's follow state, which replaces any value set locally by
                    // shieldPeople or unfollowPeople.
                    mState = data.getFansState();
                    if (UserDataUtil.isLogin()) {
                        // When signed-in viewers open their own profile, the message, follow and
                        // settings controls are hidden, because those actions only make sense
                        // toward someone else.
                        if (UserDataUtil.getUser().getUserId().equals(mUserId)) {
                            ivprivateletter.setVisibility(View.INVISIBLE);
                            ((View) search.getParent()).setVisibility(View.INVISIBLE);
                            setting.setVisibility(View.INVISIBLE);
                        }
                    }
                    setUserInfo(data);
                    UserInfoEntity userInfo = response.getData();
                    UserInfoEntity userInfoEntity = UserDataUtil.getUser();
                    ToolLog.i(userInfo.getIdentify());
                    // Copies the identify value from the viewed profile into the stored signed-in
                    // user entity.
                    userInfoEntity.setIdentify(userInfo.getIdentify());
                    // An identify of "3" overrides the text that setUserInfo just set from
                    // AuthenticationUtil.
                    if ("3".equals(userInfo.getIdentify())) {
                        tvIdentify.setText("未认证");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });

    }

    /**
     * 设置个人信息
     */
    private void setUserInfo(UserInfoEntity userInfo) {
        tvUsername.setText(userInfo.getUsername());
        tvFollowNum.setText("关注" + userInfo.getFollowNum());
        tvFansNum.setText("粉丝" + userInfo.getFansNum());
        // Only "1" and "2" change the gender icon. An empty or other value leaves the icon the
        // layout already shows.
        if (!TextUtils.isEmpty(userInfo.getGender())) {
            if (userInfo.getGender().equals("1")) {
                ivGender.setImageResource(R.mipmap.nan_icon);
            } else if (userInfo.getGender().equals("2")) {
                ivGender.setImageResource(R.mipmap.nv_icon);
            }
        }
        tvRole.setText("Level" + "  " + userInfo.getRole());
        if (!TextUtils.isEmpty(userInfo.getIdentify())) {
            // The identify label is only set when a value is present. Otherwise it keeps its
            // previous text.
            tvIdentify.setText(AuthenticationUtil.authentication(userInfo));
        }
        if (!TextUtils.isEmpty(userInfo.getImageId())) {
            ImageUtil.loadSmallCircleImage(userInfo.getImageId(), ivImageId);
        }
        // If the user has no background image, the bundled default is shown, so an image from an
        // earlier profile load does not stay on screen.
        if (!TextUtils.isEmpty(userInfo.getBackImageId())) {
            ToolImage.getBigImage(userInfo.getBackImageId(), ivBg);
        } else {
            ivBg.setImageResource(R.mipmap.gerenmenxian_bg);
        }
        // Any non-empty fans state shows the followed icon and an empty one shows the add icon.
        // The search handler uses the same test to choose between its unfollow and follow dialogs.
        if (!TextUtils.isEmpty(userInfo.getFansState())) {
            search.setImageResource(R.mipmap.you_icon);
        } else {
            search.setImageResource(R.mipmap.jia_icon);
        }
        headerView.findViewById(R.id.tvFollow).setVisibility(View.VISIBLE);

    }


    private void onClick() {
        final Bundle bundle = new Bundle();
        bundle.putString("userId", UserDataUtil.getUser().getUserId());
        ivBack.setOnClickListener(new View.OnClickListener() {    //返回键
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {    //禁言黑名单
            @Override
            public void onClick(View v) {
                // The dialog gets the current mState. Its confirm action reads mState again when
                // tapped, so a reply that arrives while the dialog is open changes which branch
                // runs.
                shield.show(mActivity, mState, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shield.cancel();
                        if (!UserDataUtil.isLogin()) {
                            LoginIndexActivity.launch(mActivity);
                        } else {
                            ToolLog.d(mState);
                            // With state "2", confirming sends unfollowPeople(1), which shows a
                            // fixed unblock message. Any other state blocks the user through
                            // shieldPeople.
                            if ("2".equals(mState)) {    //取消
                                unfollowPeople(1);
                            } else {    //加入
                                shieldPeople();
                            }
                        }
                    }
                });
            }
        });
        search.setOnClickListener(new View.OnClickListener() {    //取消，添加关注
            @Override
            public void onClick(View v) {
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mActivity);
                } else {
                    // An empty state means the viewer does not follow this user, so the dialog
                    // offers to follow; otherwise it offers to unfollow with unfollowPeople(2).
                    if (!TextUtils.isEmpty(mState)) {
                        new AlertDialog(mActivity).builder()
                                .setTitle("是否取消关注")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unfollowPeople(2);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                    } else {
                        new AlertDialog(mActivity).builder()
                                .setTitle("是否添加关注")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        followPeople();
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                    }
                }
            }
        });
        ivprivateletter.setOnClickListener(new View.OnClickListener() {    //私信
            @Override
            public void onClick(View v) {
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mActivity);
                } else {
                    // The chat is started only when the IM instance exists. The peer is mUserId,
                    // and mUserName is the name from the last profile reply.
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startPrivateChat(mActivity, mUserId, mUserName);
                }
            }
        });
        // The following and fans lists require login. Tapping the avatar opens the profile
        // information screen without a login check.
        tvFollowNum.setOnClickListener(new View.OnClickListener() {    //关注列表
            @Override
            public void onClick(View v) {
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mActivity);
                } else {
                    PersonalAttentionActivity.launch(mActivity, mUserId);
                }
            }
        });
        tvFansNum.setOnClickListener(new View.OnClickListener() {    //粉丝列表
            @Override
            public void onClick(View v) {
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mActivity);
                } else {
                    PersonalFansActivity.launch(mActivity, mUserId);
                }
            }
        });

        ivImageId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalInformationActivity.launch(mActivity, mUserId);
            }
        });

        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        llytUpdateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvPersonalDream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four tabs open the same activity with indexes 0, 1, 2 and 4.
                PersonalFragmentActivity.launch(mActivity, mUserId, 0);
            }
        });
        tvPersonalSustain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalFragmentActivity.launch(mActivity, mUserId, 1);
            }
        });
        tvPersonalResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalFragmentActivity.launch(mActivity, mUserId, 2);
            }
        });
        tvPersonalAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalFragmentActivity.launch(mActivity, mUserId, 4);
            }
        });

    }

    /**
     * 黑名单
     */
    private void shieldPeople() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/fans/shieldPeople/");
        httpUtil.url.append(mUserId);
        httpUtil.post(new xResopnse() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    // Shows the server's message. mState becomes "2" only when the reply parses,
                    // so a failed parse leaves the state as it was.
                    ToolToast.showLongToast(response.getMessage());
                    mState = "2";
                    // Also blacklists the user in the IM client. Both callbacks are empty, so an
                    // IM error does not undo the server-side block.
                    RongIMClient.getInstance().addToBlacklist(mUserId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * 获取个人梦想列表
     */
    private void userDreamList(final int page) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/dream/userDreamList");
        // Pages start at 1 and each page holds 10 posts. The size check in onSuccess relies on
        // that 10.
        httpUtil.setParam("paging.currentPage", "" + page);
        httpUtil.setParam("paging.pageSize", "10");
        httpUtil.setParam("userId", mUserId);
        httpUtil.post(new xResopnse() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                listView.onRefreshComplete();
                response = JsonUtil.parseObject(responseInfo.result, DreamListEntity.class);
                if (response != null) {
                    List<DreamListEntity.DataEntity> dreamListEntity = response.getData();
                    // Page 1 replaces the list, so pull-down refresh clears the old posts. Later
                    // pages are added to the end.
                    if (page == 1) {
                        adapter.getList().clear();
                    }
                    if (dreamListEntity != null) {
                        adapter.addAll(dreamListEntity);
                        // A page with fewer than 10 posts is taken as the last one, so pull-up is
                        // turned off and only pull-down stays. For example, 7 posts give
                        // PULL_FROM_START, and 10 posts give BOTH.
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
                // Failure also closes the dialog and the refresh indicator, so the list is not
                // left stuck in a loading state.
                mLoadingDialog.cancel();
                listView.onRefreshComplete();
                // Page 1 is never decremented, so mCurrentPage stays at 1 or above.
                if (page > 1) {
                    mCurrentPage--;
                }
            }
        });
    }

    /**
     * 关注
     */
    private void followPeople() {
        // Compares with the signed-in user's id so a user cannot follow themselves; a toast is
        // shown instead of sending a request.
        if (mUserId.equals(UserDataUtil.getUser().getUserId())) {
            ToolToast.showLongToast("不能自己关注自己噢");
        }else {
            mLoadingDialog.show(mActivity);
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/fans/followPeople/");
            httpUtil.url.append(mUserId);
            httpUtil.post(new xResopnse() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    mLoadingDialog.cancel();
                    BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                    if (response != null) {
                        ToolToast.showLongToast(response.getMessage());
                        // Switches the icon before the reload, which then brings the new follow
                        // state into mState.
                        search.setImageResource(R.mipmap.you_icon);
                        getUserInfo();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                }
            });
        }
    }

    /**
     * 取消关注（取消粉丝，移除黑名单）
     */
    private void unfollowPeople(final int state) {
        mLoadingDialog.show(mActivity);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/fans/unfollowPeople/");
        httpUtil.url.append(mUserId);
        httpUtil.post(new xResopnse() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    // 1 comes from the block dialog and shows a fixed unblock message. 2 comes
                    // from the unfollow dialog and shows the server's message.
                    if (state == 1) {
                        ToolToast.showShortToast("取消屏蔽");
                    } else {
                        ToolToast.showShortToast(response.getMessage());
                    }
                    // Every successful unfollow also removes the user from the IM blacklist,
                    // whichever dialog started it.
                    RongIMClient.getInstance().removeFromBlacklist(mUserId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                    search.setImageResource(R.mipmap.jia_icon);
                    // Sets a local state right away. The getUserInfo call just below replaces it
                    // with the server's value when its reply arrives.
                    mState = "1";
                    getUserInfo();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * 点赞 / 取消点赞
     */
    private void addPraise(final int position, final LinearLayout ll_praise) {
        // The row's like button is disabled until the reply arrives, so repeated taps cannot send
        // a second request for the same post.
        ll_praise.setEnabled(false);
        ll_praise.setClickable(false);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/dream/praiseDream/");
        // The post's sysId is added to the path. The server toggles the like, and the reply
        // message tells which way it went.
        httpUtil.url.append(adapter.getList().get(position).getSysId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ll_praise.setEnabled(true);
                ll_praise.setClickable(true);
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    int praiseNum = adapter.getList().get(position).getPraiseNum();
                    // The result is read from the message text. For example, with 4 likes a
                    // "liked" reply gives 5 and marks the post liked, and an "unliked" reply gives
                    // 3. Any other message leaves the count unchanged.
                    if (TextUtils.equals(response.getMessage(), "点赞成功")) {
                        praiseNum++;
                        adapter.getList().get(position).setPraised(true);
                    } else if (TextUtils.equals(response.getMessage(), "取消点赞成功")) {
                        praiseNum--;
                        adapter.getList().get(position).setPraised(false);
                    }
                    adapter.getList().get(position).setPraiseNum(praiseNum);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ll_praise.setEnabled(true);
                ll_praise.setClickable(true);
            }
        });
    }


    /**
     * 隐藏回到顶部按钮
     */

    private void hideHeaderLayout() {
        // Slides the button from 120 pixels down to its place over 500 ms. The visibility is set
        // to GONE at the same moment, so the slide is not seen.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv_top, View.TRANSLATION_Y,
                120f, 0f);
        animator1.setDuration(500);
        animator1.start();
        iv_top.setVisibility(View.GONE);
    }

    /**
     * 显示回到顶部按钮
     */
    private void showHeaderLayout() {
        // Same slide as in hideHeaderLayout, but the button ends up visible, so the upward slide
        // is what the user sees.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv_top, View.TRANSLATION_Y,
                120f, 0f);
        animator1.setDuration(500);
        animator1.start();
        iv_top.setVisibility(View.VISIBLE);
    }


    private Fragment fragment = new Fragment();

    /**
     * listview item点中
     */
    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 减去下拉刷新头和个人信息头
        int index = position - 2;
        if (index < 0 || index >= adapter.getList().size()) {
            return;
        }
        DreamContentActivity.launch(getActivity(), adapter.getList().get(index).getSysId(), Global.PERSONALTYPE);
    }

    /**
     * 回到顶部按钮点击
     *
     * @param view
     */

    @OnClick({R.id.iv_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top:
                // Slides the whole list in from 500 pixels below while jumping to row 0, so the
                // jump to the top looks animated.
                ObjectAnimator animator = ObjectAnimator.ofFloat(listView, View.TRANSLATION_Y,
                        500f, 0f);
                animator.setDuration(500);
                animator.start();
                listView.getRefreshableView().setSelection(0);
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes userDreamList clear the list before adding the new results.
        mCurrentPage = 1;
        userDreamList(mCurrentPage);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number goes up before the request. If that page fails, userDreamList lowers it
        // again.
        mCurrentPage++;
        userDreamList(mCurrentPage);
    }


}
