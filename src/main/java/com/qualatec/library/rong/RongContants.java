/*
 * Connects the logged-in user to the RongIM chat service after login. bindToken binds the push
 * alias to the user id, asks the app server for a chat token and passes it to connRongIM. On
 * connection, connRongIM refreshes the user's cached profile and limits the input extension panel
 * to image and camera providers for public-service and private chats. The class also holds the id
 * and display name used for the customer-service chat.
 */
package com.qualatec.library.rong;

import android.net.Uri;

import com.qualatec.MApplication;
import com.qualatec.feiqubuke.entity.TokenEntity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolToast;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongContants {
    public static void bindToken() {
        PushManager.getInstance().bindAlias(MApplication.gainContext(), UserDataUtil.getUser().getUserId());

        // If the request fails or the response does not parse, no connection is attempted.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/bindToken");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                TokenEntity tokenEntity = JsonUtil.parseObject(responseInfo.result, TokenEntity.class);
                if (tokenEntity != null) {
                    connRongIM(tokenEntity.getData().getTokenId());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * connRongIM can also be called directly with a token already stored.
     */
    public static void connRongIM(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                // 刷新自己的头像信息
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(UserDataUtil.getUser().getUserId(), UserDataUtil.getUser().getUsername(), Uri.parse(ToolImage.smallImageUrl+UserDataUtil.getUser().getImageId())));
                /**
                 * 加载自定义的Input扩展框内容
                 */
                InputProvider.ExtendProvider[] provider = {
                        new ImageInputProvider(RongContext.getInstance()),
                        new CameraInputProvider(RongContext.getInstance())
                };
                // Both conversation types share the same two-entry provider array.
                RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.APP_PUBLIC_SERVICE, provider);

                RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // The error toast shows the SDK error code's value followed by its message. An
                // incorrect token is ignored.
                ToolToast.showShortToast("takonId获取失败," + errorCode.getValue() + errorCode.getMessage());
            }

            @Override
            public void onTokenIncorrect() {

            }
        });
    }

	/**
	 * Target id and display name for the customer-service conversation.
	 */
	public static final String SERVER_ID = "server";
	public static final String SERVER_NAME = "客服";
}
