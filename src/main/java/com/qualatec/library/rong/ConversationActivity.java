/*
 * Hosts a private or public-service chat by pointing the layout's conversation fragment at a
 * conversation URI, and adds a menu to block or unblock, follow, open the other user's profile
 * and, when booking details came with the launch, start an order. It is opened either through the
 * two launch helpers, which put the target and title in extras, or by an intent whose data URI
 * carries the conversation type and target. doBusiness resolves the target, then fetches the
 * relation state into mState. The popup reads mState to offer block or unblock, and the block and
 * unblock calls update it after the server answers. The activity also registers itself for
 * conversation events, so tapping a portrait opens that user's profile.
 */
package com.qualatec.library.rong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.OrderFormActivity;
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.entity.GetUserInfoEntity;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

public class ConversationActivity extends BaseActivity implements RongIM.ConversationBehaviorListener
{
    @ViewInject(R.id.ivLeft)
    private ImageView ivLeft;
    @ViewInject(R.id.ivRight)
    private ImageView ivRight;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    /**
     * Extra keys shared by the launch helpers, doBusiness and the popup; whether SOFA_ID is
     * present decides if the booking entry is shown.
     */
    private static final String USER_ID = "user_id";
    private static final String TITLE = "title";
    private static final String SOFA_ID = "sofa_id";
    private static final String NUM = "num";
    private static final String PRICE = "price";
    private static final String DAY = "day";

    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    private String mTitle;
    /**
     * Null when the activity was started from a data URI; kept so the popup can read the booking
     * extras later.
     */
    private Bundle mBundle;
    private PopupWindow mAddPopupWindow;
    /**
     * Relation state from the server. shieldPeople sets it to "2" and unfollowPeople sets it to
     * "1". It starts empty, so the menu offers blocking until the fetch returns "2".
     */
    private String mState = "";

    /**
     * Opens a private chat with no booking extras, so the menu hides the booking entry.
     */
    public static void launch(Context cxt, String uid, String title) {
        Intent intent = new Intent(cxt, ConversationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(USER_ID, uid);
        intent.putExtras(bundle);
        cxt.startActivity(intent);
    }

    /**
     * Also carries the booking details, which the menu passes unchanged to OrderFormActivity.
     */
    public static void launch(Context cxt, String uid, String title, String sofaId, String num, String price, String day) {
        Intent intent = new Intent(cxt, ConversationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(USER_ID, uid);

        bundle.putString(SOFA_ID, sofaId);
        bundle.putString(NUM, num);
        bundle.putString(PRICE, price);
        bundle.putString(DAY, day);

        intent.putExtras(bundle);
        cxt.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_conversation;
    }

    @Override
    public void initView() {

    }

    @Override
    public void doBusiness() {
        Intent intent = getIntent();
        mBundle = intent.getExtras();
        // No extras means the intent came in through a URI. For example, a URI ending in
        // /conversation/private?targetId=42&title=Ann has "private" as its last segment, which
        // upper-cases to PRIVATE, and gives target "42" and title "Ann".
        if (mBundle == null) {
            mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
            mTargetId = intent.getData().getQueryParameter("targetId");
            mTitle = intent.getData().getQueryParameter("title");

            // Registers the logged-in user's id, name and small-image portrait URL with the SDK,
            // and asks it to attach that info to outgoing messages.
            UserInfoEntity uie = UserDataUtil.getUser();
            RongIM.getInstance().setCurrentUserInfo(
                    new UserInfo(uie.getUserId(), uie.getUsername(), Uri.parse(ToolImage.smallImageUrl+uie.getImageId())));
            RongIM.getInstance().setMessageAttachedUserInfo(true);

            // For public-service chats the whole parent of the right icon is hidden, so the menu
            // cannot be opened. Conversation types other than these two keep the layout's default
            // title and icon.
            if (mConversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                tvTitle.setText("意见反馈");
                ((View) ivRight.getParent()).setVisibility(View.INVISIBLE);
            } else if (mConversationType == Conversation.ConversationType.PRIVATE) {
                ivRight.setVisibility(View.VISIBLE);
                ivRight.setImageResource(R.mipmap.add_friends_icon);
                tvTitle.setText(mTitle);
            }
        } else {
            // Extras always describe a private chat with the user whose id was passed to launch.
            mTargetId = mBundle.getString(USER_ID);
            mTitle = mBundle.getString(TITLE);
            tvTitle.setText(mTitle);
            ivRight.setImageResource(R.mipmap.add_friends_icon);

            mConversationType = Conversation.ConversationType.PRIVATE;
        }

        // getUserInfo runs asynchronously, so the fragment is set up before mState is known.
        getUserInfo();
        enterFragment(mConversationType, mTargetId);
        RongIM.setConversationBehaviorListener(this);
    }

    @Override
    public void resume() {

    }

    /**
     * Posts to the user-info endpoint with the target id appended to the path. Only the fans state
     * is kept, and on failure mState keeps its previous value.
     */
    public void getUserInfo() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/getUserInfo/");
        httpUtil.url.append(mTargetId);
        httpUtil.post(new xResopnse() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                GetUserInfoEntity getUserInfoEntity = JsonUtil.parseObject(responseInfo.result, GetUserInfoEntity.class);
                if (getUserInfoEntity != null) {
                    UserInfoEntity userData = getUserInfoEntity.getData();
                    mState = userData.getFansState();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId)
                .build();

        fragment.setUri(uri);
    }

    @Override
    public void destroy() {

    }

    private void showPopWinSoftAdd(View view) {
        View v = View.inflate(mActivity, R.layout.popup_add, null);
        // A 400x600 px focusable popup. The empty bitmap background is set so touches outside the
        // popup can dismiss it.
        mAddPopupWindow = new PopupWindow(v, 400, 600, true);
        mAddPopupWindow.setTouchable(true);
        mAddPopupWindow.setOutsideTouchable(true);
        mAddPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Drops down under the tapped icon, lifted 10 px.
        mAddPopupWindow.showAsDropDown(view, 0, -10);

        LinearLayout llytRejectMessage = (LinearLayout) v.findViewById(R.id.llytRejectMessage);
        LinearLayout llytAddFriend = (LinearLayout) v.findViewById(R.id.llytAddFriend);
        LinearLayout llytGoZhuye = (LinearLayout) v.findViewById(R.id.llytGoZhuye);
        LinearLayout llytReserveSofa = (LinearLayout) v.findViewById(R.id.llytReserveSofa);

        TextView tvMsg = (TextView) v.findViewById(R.id.tvMsg);
        // Switches the first entry's label to the unblock wording when the target is currently
        // blocked.
        if (mState.equals("2")) {
            tvMsg.setText("取消屏蔽");
        }

        /* 分隔线 */
        View vDiv = v.findViewById(R.id.vDiv);

        // The booking entry and its divider show only when the longer launch helper supplied
        // SOFA_ID.
        if (mBundle == null || !mBundle.containsKey(SOFA_ID)) {
            llytReserveSofa.setVisibility(View.GONE);
            vDiv.setVisibility(View.GONE);
        }

        llytRejectMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddPopupWindow.dismiss();
                // Each branch asks for confirmation first. Only the positive button calls the
                // server, and the negative buttons just close the dialog.
                if (mState.equals("2")) {
                    new AlertDialog(mActivity).builder().setTitle("取消屏蔽后你将收到对方发来的消息").setPositiveButton("取消屏蔽", new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            unfollowPeople();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    new AlertDialog(mActivity).builder().setTitle("屏蔽后你将收不到对方发来的消息").setPositiveButton("屏蔽", new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            shieldPeople();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }
        });

        llytAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                mAddPopupWindow.dismiss();
                followPeople();
            }
        });

        llytGoZhuye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddPopupWindow.dismiss();
                PersonalDetailsActivity.launch(mActivity, mTargetId);
            }
        });

        llytReserveSofa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddPopupWindow.dismiss();
                // Forwards the four booking extras in the order OrderFormActivity.launch takes
                // them.
                OrderFormActivity.launch(mActivity, mBundle.getString(SOFA_ID), mBundle.getString(NUM), mBundle.getString(PRICE), mBundle.getString(DAY));
            }
        });
    }

    /**
     * Does nothing when the target is the logged-in user. Otherwise it shows the loading dialog
     * and, on success, toasts the server's message.
     */
    private void followPeople() {
        if (!UserDataUtil.getUser().getUserId().equals(mTargetId)) {
            mLoadingDialog.show(mActivity);
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/fans/followPeople/");
            httpUtil.url.append(mTargetId);

            httpUtil.post(new xResopnse() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    mLoadingDialog.cancel();
                    BaseResponse baseResponse = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                    if (baseResponse != null) {
                        ToolToast.showLongToast(baseResponse.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    mLoadingDialog.cancel();
                }
            });
        }
    }

    /**
     * The server is updated first. Only after a parsed response is the state set back to "1" and
     * the target removed from the SDK blacklist, so mState changes even if the SDK call then
     * fails.
     */
    private void unfollowPeople() {// 移除屏蔽
        mLoadingDialog.show(mActivity);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/fans/unfollowPeople/");
        httpUtil.url.append(mTargetId);

        httpUtil.post(new xResopnse() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                BaseResponse baseResponse = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (baseResponse != null) {
                    mState = "1";

                    RongIMClient.getInstance().removeFromBlacklist(mTargetId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            ToolToast.showShortToast("取消屏蔽");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            ToolToast.showShortToast("取消屏蔽失败");
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    /**
     * Mirrors unfollowPeople but shows no loading dialog and skips the logged-in user. A parsed
     * server response sets mState to "2" before adding the target to the SDK blacklist.
     */
    private void shieldPeople() {
        if (!UserDataUtil.getUser().getUserId().equals(mTargetId)) {
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/fans/shieldPeople/");
            httpUtil.url.append(mTargetId);
            httpUtil.post(new xResopnse() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse baseResponse = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                    if (baseResponse != null) {
                        mState = "2";

                        RongIMClient.getInstance().addToBlacklist(mTargetId, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                ToolToast.showShortToast("屏蔽消息成功");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                ToolToast.showShortToast("屏蔽失败");
                            }
                        });
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                }
            });
        }
    }

    @OnClick({R.id.ivLeft, R.id.ivRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft: // 返回
                finish();
                break;
            case R.id.ivRight: // 弹出菜单
                showPopWinSoftAdd(v);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the profile of whoever's portrait was tapped, which can be the logged-in user. The
     * remaining callbacks only return false.
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
        PersonalDetailsActivity.launch(context, user.getUserId());
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }
}
