// Stand-in for RongCloud IMKit 2.x io.rong.imkit.RongIM (the SDK is not served here).
// connect() goes through RongIMClient (token "rong-<userId>" connects as <userId>); startPrivateChat / startConversation
// open the app's conversation screen through the SDK's VIEW intent rong://<package>/conversation/<type>?targetId=&title=,
// which the manifest routes to com.qualatec.library.rong.ConversationActivity. User info and providers are kept in memory.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    /**
     * Only stored in this stub and never called, whereas IMKit calls it on portrait and message
     * clicks in its conversation screen.
     */
    private static ConversationBehaviorListener conversationBehaviorListener;
    /**
     * Only stored here, since the stub conversation screen has no "+" bar, unlike IMKit, which
     * shows these items.
     */
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
    private UserInfo currentUserInfo;
    /**
     * Only stored and never read in this stub, whereas in IMKit true makes sent messages carry the
     * current user's info.
     */
    private boolean messageAttachedUserInfo;

    public static void init(Context context) {
        RongContext.init(context);
    }

    /** 从不为 null（SDK 在 init 之前可能为 null，这里没有这种情况） */
    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
        return INSTANCE;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        refreshUserInfoCache(userInfo);
    }

    /** 缓存的用户信息（会话界面用来显示发送者名称），没有时为 null */
    public UserInfo getUserInfoFromCache(String userId) {
        return userId == null ? null : userInfoCache.get(userId);
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
