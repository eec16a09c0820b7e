// Stand-in for RongCloud IMLib 2.x io.rong.imlib.RongIMClient (the SDK is not served here).
// A local chat client: connect() accepts the tokens that the replacement server's /app/user/bindToken
// issues, of the form "rong-<userId>", and connects as <userId>; any other token is refused (onTokenIncorrect).
// Sent messages and the blacklist are kept in memory; callbacks arrive on the main thread, as in the SDK.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    public static final String TOKEN_PREFIX = "rong-";

    private static final RongIMClient INSTANCE = new RongIMClient();

    private String currentUserId;
    private final Set<String> blacklist = new LinkedHashSet<String>();
    /**
     * Holds only messages sent through this object, kept in memory, whereas the real client also
     * receives messages and stores them locally.
     */
    private final List<Message> messages = new ArrayList<Message>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final String userId = token != null && token.startsWith(TOKEN_PREFIX) && token.length() > TOKEN_PREFIX.length()
                ? token.substring(TOKEN_PREFIX.length()) : null;
        // The user id is set at once with no network, so onError is never called here, whereas the
        // real client connects to RongCloud's servers and can fail there.
        INSTANCE.currentUserId = userId;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (userId == null) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(userId);
                }
            }
        });
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void disconnect() {
        currentUserId = null;
    }

    public void addToBlacklist(final String userId, final OperationCallback callback) {
        blacklist.add(userId);
        post(new Runnable() {
            @Override
            public void run() {
                // Always succeeds in this stub, whereas the real call goes through RongCloud's
                // servers and can answer onError.
                callback.onSuccess();
            }
        });
    }

    public void removeFromBlacklist(final String userId, final OperationCallback callback) {
        blacklist.remove(userId);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** 发送消息：连接后保存消息并回调 onSuccess(messageId)；未连接时回调 onError */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        final Message message;
        synchronized (messages) {
            message = new Message(messages.size() + 1, type, targetId, currentUserId, content);
            if (currentUserId != null) {
                messages.add(message);
            }
        }
        final boolean sent = currentUserId != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (sent) {
                    callback.onSuccess(message.getMessageId());
                } else {
                    callback.onError(message.getMessageId(), ErrorCode.RC_NET_CHANNEL_INVALID);
                }
            }
        });
        return message;
    }

    /** 会话中已发送的消息（按发送顺序） */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> result = new ArrayList<Message>();
        synchronized (messages) {
            for (Message m : messages) {
                if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    /** 每个会话最新的一条消息（最新的会话在前），会话列表用 */
    public List<Message> getConversationList() {
        List<Message> result = new ArrayList<Message>();
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message m = messages.get(i);
                boolean seen = false;
                for (Message r : result) {
                    seen |= r.getConversationType() == m.getConversationType() && TextUtils.equals(r.getTargetId(), m.getTargetId());
                }
                if (!seen) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public enum ErrorCode {
        /**
         * Only one code exists in this stub, whereas the real enum has many.
         */
        RC_NET_CHANNEL_INVALID(30001, "Socket does not exist");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }
}
