/*
 * Shows the signed-in user's own profile page: a header with name, counts, gender, level, avatar
 * and cover image, above a list of that user's posts loaded from the server ten at a time.
 * doBusiness registers with EventBus and, when logged in, fills the header from the cached user
 * and loads page 1. onResume and onHiddenChanged refresh both the profile and page 1 again. A
 * PhotoEvent starts a chain of upload, updateBack and getUserInfo that replaces the cover image.
 * The state these methods share is mCurrentPage, the adapter's list and mDreammoney, and the size
 * of the last page loaded decides which pull directions stay enabled.
 */
package com.qualatec.feiqubuke.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.qualatec.feiqubuke.activity.PersonalMyOrderActivity;
import com.qualatec.feiqubuke.activity.PersonalPrivateLetterActivtiy;
import com.qualatec.feiqubuke.activity.PersonalSearchActivity;
import com.qualatec.feiqubuke.activity.PersonalSettingActivity;
import com.qualatec.feiqubuke.activity.ShowPhotoActivity;
import com.qualatec.feiqubuke.adapter.DreamAdapter;
import com.qualatec.feiqubuke.dialog.AddPhotoDialog;
import com.qualatec.feiqubuke.entity.DreamListEntity;
import com.qualatec.feiqubuke.entity.GetUserInfoEntity;
import com.qualatec.feiqubuke.entity.ImageEntity;
import com.qualatec.feiqubuke.event.MessageTipEvent;
import com.qualatec.feiqubuke.event.PhotoEvent;
import com.qualatec.feiqubuke.util.AuthenticationUtil;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.base.BaseFragment;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.tools.ToolImage;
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

/**
 * Acts as its own pull-to-refresh listener: pulling down reloads page 1 and pulling up asks for
 * the next page, both through getUserDreamList.
 */
public class MineFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    private View headerView;
    private DreamAdapter adapter;
    private ImageView ivImageId, ivBack, ivGender;
    private TextView tvUsername, tvFollowNum, tvFansNum, tvRole, tvIdentify, tvOrder;
    private TextView tvPersonalDream, tvPersonalSustain, tvPersonalResource, tvPersonalAlbum;
    private LinearLayout llytUpdateBack;
    public ImageView ivBg;
    /**
     * One-based number of the last requested page. It is set to 1 on every full reload, raised on
     * pull-up, and lowered again when that request fails.
     */
    private int mCurrentPage = 1;
    /**
     * The last parsed page response, overwritten by every successful list load.
     */
    private DreamListEntity response;
    private String userId;
    private ImageView iv_tip, setting, search, ivprivateletter;
    @ViewInject(R.id.iv_top)
    private ImageView iv_top;
    /**
     * Reused by getImgs, which clears and refills it on each call, so it holds the pictures of one
     * post at a time.
     */
    private ArrayList<String> mImages = new ArrayList<String>();
    /**
     * The nine picture view ids inside a list row. A view's position in this array becomes the
     * start index passed to ShowPhotoActivity.
     */
    int[] imgs = {R.id.img1, R.id.img2, R.id.img3, R.id.img4,
            R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9};
    /**
     * Dream-money balance from the latest getUserInfo response. It stays 0 until that call
     * succeeds, and it is the value the order screen receives.
     */
    private int mDreammoney = 0;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_center_mine;
    }

    @Override
    public void initView() {
        adapter = new DreamAdapter(mActivity, new ArrayList<DreamListEntity.DataEntity>());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // Both pull directions stay off until the first successful list load picks a mode from the
        // page size.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        headerView = View.inflate(mActivity, R.layout.activity_personal_center_head, null);
        // The profile header is added as a list header, which shifts the item positions that
        // onItemClick receives.
        listView.getRefreshableView().addHeaderView(headerView);
        iv_tip = (ImageView) headerView.findViewById(R.id.iv_tip);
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
        // Must run after the lookups above, because it attaches listeners to those header views.
        onClick();
    }

    /**
     * Toggles the praise state of the post at the given adapter position on the server and mirrors
     * the result locally. The praise area is disabled while the request is in flight, so repeated
     * taps cannot send overlapping toggles; onSuccess enables it again.
     */
    private void addPraise(final int position, final LinearLayout ll_praise) {
        ll_praise.setEnabled(false);
        ll_praise.setClickable(false);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/dream/praiseDream/");
        httpUtil.url.append(adapter.getList().get(position).getSysId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ll_praise.setEnabled(true);
                ll_praise.setClickable(true);
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    int praiseNum = adapter.getList().get(position).getPraiseNum();
                    // The server's reply text decides the direction. The message for a successful
                    // praise raises the count and marks the post praised. The message for a
                    // successful cancel lowers the count and clears the mark, so 5 becomes 6 or 4.
                    // Any other message leaves the count as it was.
                    if (TextUtils.equals(response.getMessage(), "点赞成功")) {
                        praiseNum++;
                        adapter.getList().get(position).setPraised(true);
                    } else if (TextUtils.equals(response.getMessage(), "取消点赞成功")) {
                        praiseNum--;
                        adapter.getList().get(position).setPraised(false);
                    }
                    // The count is written back even when it is unchanged, and then the adapter
                    // redraws the rows.
                    adapter.getList().get(position).setPraiseNum(praiseNum);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    @Override
    public void doBusiness() {
        // Paired with unregister in onDestroy. Without this registration, the PhotoEvent and
        // MessageTipEvent handlers below never run.
        EventBus.getDefault().register(this);
        if (UserDataUtil.isLogin()) {
            // Fills the header from the locally cached user first, so it shows data before
            // getUserInfo answers.
            setUserInfo(UserDataUtil.getUser());
            getUserDreamList(mCurrentPage);
        }
        // Handles a click on the praise area inside a row. A logged-out user is sent to the login
        // screen instead of reaching addPraise.
        adapter.setOnInViewClickListener(R.id.ll_praise, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mActivity);
                    return;
                }
                LinearLayout ll_praise = (LinearLayout) parentV.findViewById(R.id.ll_praise);
                addPraise(position, ll_praise);
            }
        });
        // Hooks each of the nine picture slots; slot i opens the photo viewer at index i.
        for (int i = 0; i < 9; i++) {
            mOnInViewClick(imgs[i], i);
        }
    }

    /**
     * EventBus delivers this on the main thread, which upload needs because it shows a dialog and
     * later sets the cover bitmap.
     */
    public void onEventMainThread(PhotoEvent event) {
        upload(event.getFile(), event.getCropBm1());
    }

    /**
     * A true tip shows the unread-message dot and a false tip hides it. The private-letter click
     * posts a false event, and that event also reaches this handler.
     */
    public void onEventMainThread(MessageTipEvent event) {
        if (event.getTip()) {
            //  有未读消息
            iv_tip.setVisibility(View.VISIBLE);
        } else {
            iv_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Each return to the screen reloads the profile and restarts paging from page 1, so any later
     * pages already shown are dropped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserDataUtil.isLogin()) {
            getUserInfo();
            mCurrentPage = 1;
            getUserDreamList(mCurrentPage);
        }
    }

    /**
     * Runs on both hide and show, so the same reload happens in either case when the user is
     * logged in.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (UserDataUtil.isLogin()) {
            getUserInfo();
            mCurrentPage = 1;
            getUserDreamList(mCurrentPage);
        }
    }

    /**
     * Registers a click inside a row for one picture view id. key is that view id, and num is the
     * picture slot handed to the viewer.
     */
    private void mOnInViewClick(Integer key, final int num) {
        adapter.setOnInViewClickListener(key, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                // position indexes the adapter's data list directly, unlike in onItemClick, so no
                // header offset is subtracted.
                DreamListEntity.DataEntity data = adapter.getList().get(position);
                ShowPhotoActivity.launch(getActivity(), getImgs(data), num);
            }
        });
    }

    /**
     * Collects the post's non-empty picture ids in order 1 to 9. For example, a post with pictures
     * 1, 2 and 4 set gives a list of three entries.
     */
    public ArrayList<String> getImgs(final DreamListEntity.DataEntity data) {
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
     * Fetches the current profile by the cached user's id and redraws the header. It then copies
     * identify and dream money back into the cached user, so other screens read the new values.
     */
    public void getUserInfo() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/getUserInfo/");
        httpUtil.url.append(UserDataUtil.getUser().getUserId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                GetUserInfoEntity response = JsonUtil.parseObject(responseInfo.result, GetUserInfoEntity.class);
                if (response != null) {
                    setUserInfo(response.getData());
                    UserInfoEntity userInfo = response.getData();
                    mDreammoney = userInfo.getDreamMoney();
                    UserInfoEntity userInfoEntity = UserDataUtil.getUser();
                    // Only identify and dream money are merged into the stored user; every other
                    // field of the cached user keeps its previous value.
                    userInfoEntity.setIdentify(userInfo.getIdentify());
                    userInfoEntity.setDreamMoney(mDreammoney);
                    UserDataUtil.update(userInfoEntity);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Null input leaves the header untouched. Gender "1" and "2" pick the two icons, and any other
     * value keeps the current icon. An empty cover id resets the cover to the default image, while
     * an empty avatar id keeps the old avatar.
     */
    private void setUserInfo(UserInfoEntity userInfo) {
        if (userInfo != null) {
            tvUsername.setText(userInfo.getUsername());
            tvFollowNum.setText("关注" + userInfo.getFollowNum());
            tvFansNum.setText("粉丝" + userInfo.getFansNum());
            if (!TextUtils.isEmpty(userInfo.getGender())) {
                if (userInfo.getGender().equals("1")) {
                    ivGender.setImageResource(R.mipmap.nan_icon);
                } else if (userInfo.getGender().equals("2")) {
                    ivGender.setImageResource(R.mipmap.nv_icon);
                }
            }
            // The level text is the role value appended to a fixed prefix.
            tvRole.setText("Level  " + userInfo.getRole());
            if (!TextUtils.isEmpty(userInfo.getIdentify())) {
                tvIdentify.setText(AuthenticationUtil.authentication(userInfo));
            }
            if (!TextUtils.isEmpty(userInfo.getImageId())) {
                ImageUtil.loadSmallCircleImage(userInfo.getImageId(), ivImageId);
            }
            if (!TextUtils.isEmpty(userInfo.getBackImageId())) {
                ToolImage.getBigImage(userInfo.getBackImageId(), ivBg);
            } else {
                ivBg.setImageResource(R.mipmap.gerenmenxian_bg);
            }
        }
    }

    /**
     * First step of the cover update: uploads the cropped file, shows the cropped bitmap at once,
     * then hands the new picture's id to updateBack.
     */
    public void upload(String filePath, final Bitmap cropBm) {
        mLoadingDialog.show(mActivity, "正在上传中");
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/sys/picture/upload");
        httpUtil.upload(filePath, new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                ImageEntity response = JsonUtil.parseObject(responseInfo.result, ImageEntity.class);
                if (response != null) {
                    ivBg.setImageBitmap(cropBm);
                    // The server's picture id, not the local file path, is what updateBack stores
                    // as the cover.
                    updateBack(response.getData().getSysId());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();

            }
        });
    }

    /**
     * Saves the uploaded picture id as the user's cover. On success, getUserInfo reloads the
     * profile, so the cover is then drawn from the server copy.
     */
    private void updateBack(String mImageUrl) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/updateBack/");
        httpUtil.url.append(mImageUrl);
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    getUserInfo();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Wires the header's navigation. The follow, fans, avatar and section entries read the cached
     * user's id at click time rather than at setup.
     */
    private void onClick() {
        final Bundle bundle = new Bundle();
        bundle.putString("userId", UserDataUtil.getUser().getUserId());
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalSettingActivity.launch(mActivity);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalSearchActivity.launch(mActivity);
            }
        });
        ivprivateletter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the dot here and broadcasts the cleared state, so every other subscriber
                // also drops its unread mark.
                iv_tip.setVisibility(View.GONE);
                MessageTipEvent tipEvent = new MessageTipEvent();
                tipEvent.setTip(false);
                EventBus.getDefault().post(tipEvent);
                PersonalPrivateLetterActivtiy.launch(mActivity, 0);
            }
        });
        tvFollowNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalAttentionActivity.launch(mActivity, UserDataUtil.getUser().getUserId());
            }
        });
        tvFansNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalFansActivity.launch(mActivity, UserDataUtil.getUser().getUserId());
            }
        });
        ivImageId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInformationActivity.launch(mActivity, UserDataUtil.getUser().getUserId());
            }
        });
        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the balance last read by getUserInfo.
                PersonalMyOrderActivity.launch(mActivity, mDreammoney);
            }
        });
        llytUpdateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddPhotoDialog().show(mActivity, "更新个人封面");
            }
        });
        // The four section entries open the same activity, with tab index 0 to 3 in header order.
        tvPersonalDream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalFragmentActivity.launch(mActivity, UserDataUtil.getUser().getUserId(), 0);
            }
        });
        tvPersonalSustain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalFragmentActivity.launch(mActivity, UserDataUtil.getUser().getUserId(), 1);
            }
        });
        tvPersonalResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalFragmentActivity.launch(mActivity, UserDataUtil.getUser().getUserId(), 2);
            }
        });
        tvPersonalAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalFragmentActivity.launch(mActivity, UserDataUtil.getUser().getUserId(), 3);
            }
        });
    }

    /**
     * Loads one page of the user's posts with a page size of 10. Page 1 replaces the list contents
     * and later pages append to it. The page size also decides whether pull-up stays available.
     */
    private void getUserDreamList(final int page) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/dream/userDreamList");
        httpUtil.setParam("paging.currentPage", "" + page);
        httpUtil.setParam("paging.pageSize", "10");
        httpUtil.setParam("userId", "" + UserDataUtil.getUser().getUserId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                // Ends any visible refresh animation whether or not the body parses.
                listView.onRefreshComplete();
                response = JsonUtil.parseObject(responseInfo.result, DreamListEntity.class);
                if (response != null) {
                    List<DreamListEntity.DataEntity> dreamListEntity = response.getData();
                    if (page == 1) {
                        adapter.getList().clear();
                    }
                    if (dreamListEntity != null) {
                        adapter.addAll(dreamListEntity);
                        // A short page is treated as the end of the list. With 7 items, only
                        // pull-down remains; with exactly 10, pull-up stays on for the next page.
                        // A null data list keeps the current mode.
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
                mLoadingDialog.cancel();
                listView.onRefreshComplete();
                // Rolls back the increment from onPullUpToRefresh. For example, a failed load of
                // page 3 leaves mCurrentPage at 2, so the next pull retries page 3; page 1 is
                // never lowered.
                if (mCurrentPage > 1) mCurrentPage--;
            }
        });
    }

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Two header views (pull-to-refresh header and the profile header) precede the data rows
        int index = position - 2;
        // With the two headers, position 2 maps to data index 0. Taps on the headers or past the
        // end of the list are ignored.
        if (index < 0 || index >= adapter.getList().size()) {
            return;
        }
        String dreamId = adapter.getList().get(index).getSysId();
        // A post without an id opens nothing.
        if (!TextUtils.isEmpty(dreamId)) {
            DreamContentActivity.launch(getActivity(), dreamId, 0);
        }
    }

    @OnClick({R.id.iv_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top:
                // Slides the list in from 500 pixels below over 500 ms while jumping to the first
                // row.
                ObjectAnimator animator = ObjectAnimator.ofFloat(listView, View.TRANSLATION_Y, 500.0F, 0.0F);
                animator.setDuration(500);
                animator.start();
                listView.getRefreshableView().setSelection(0);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page 1, which clears the list on success.
        mCurrentPage = 1;
        getUserDreamList(mCurrentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is incremented before the request, and the failure handler undoes it.
        mCurrentPage++;
        getUserDreamList(mCurrentPage);
    }
}
