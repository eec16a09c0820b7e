// Stand-in for RongCloud IMKit 2.x io.rong.imkit.fragment.ConversationFragment (the SDK is not served here):
// a plain support-v4 fragment that shows, for the conversation of its rong://<pkg>/conversation/<type>?targetId= URI,
// the messages that RongIMClient kept, one line each ("sender: text"), above the SDK's input bar (a text box and
// "发送", which sends a TextMessage through RongIMClient).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private Uri uri;
    private TextView messagesView;

    public void setUri(Uri uri) {
        this.uri = uri;
        showMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(inflater.getContext());
        messagesView = new TextView(inflater.getContext());
        scroll.addView(messagesView);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(inflater.getContext());
        final EditText input = new EditText(inflater.getContext());
        Button send = new Button(inflater.getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uri == null || input.getText().toString().trim().length() == 0) {
                    return;
                }
                Conversation.ConversationType type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
                RongIMClient.getInstance().sendMessage(type, uri.getQueryParameter("targetId"),
                        TextMessage.obtain(input.getText().toString()), null, null, new RongIMClient.SendMessageCallback() {
                            @Override
                            public void onSuccess(Integer messageId) {
                                input.setText("");
                                showMessages();
                            }

                            @Override
                            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                                Toast.makeText(getActivity(), errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);
        showMessages();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMessages();
    }

    private void showMessages() {
        if (messagesView == null || uri == null) {
            return;
        }
        Conversation.ConversationType type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        StringBuilder text = new StringBuilder();
        // Lists only messages this process sent through the RongIMClient stub, which receives
        // none, whereas IMKit's conversation screen also shows incoming messages and loaded
        // history.
        for (Message m : RongIMClient.getInstance().getMessages(type, uri.getQueryParameter("targetId"))) {
            UserInfo sender = RongIM.getInstance().getUserInfoFromCache(m.getSenderUserId());
            text.append(sender != null ? sender.getName() : m.getSenderUserId()).append(": ");
            // Non-text content shows as an empty line here, whereas IMKit renders images, voice
            // and its other message kinds.
            text.append(m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() : "").append('\n');
        }
        messagesView.setText(text);
    }
}
