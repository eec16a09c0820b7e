// Stand-in for RongCloud IMKit 2.x io.rong.imkit.fragment.ConversationListFragment (the SDK is not served here):
// a plain support-v4 fragment listing the conversations (of the types named in its rong://<pkg>/conversationlist?<type>=..
// URI) that have messages kept by RongIMClient, one row each with the latest text; a tap opens the conversation.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ListView listView;
    private final List<Message> conversations = new ArrayList<Message>();

    public ConversationListFragment() {
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = conversations.get(position);
                UserInfo target = RongIM.getInstance().getUserInfoFromCache(m.getTargetId());
                RongIM.getInstance().startConversation(getActivity(), m.getConversationType(), m.getTargetId(),
                        target != null ? target.getName() : m.getTargetId());
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        conversations.clear();
        List<String> rows = new ArrayList<String>();
        for (Message m : RongIMClient.getInstance().getConversationList()) {
            if (uri != null && uri.getQueryParameter(m.getConversationType().getName()) == null) {
                continue;
            }
            UserInfo target = RongIM.getInstance().getUserInfoFromCache(m.getTargetId());
            conversations.add(m);
            // Rows show only a name and the latest text, built from the stub's sent messages
            // alone, whereas IMKit's list also shows portraits, times and unread counts and
            // includes received messages.
            rows.add((target != null ? target.getName() : m.getTargetId()) + ": "
                    + (m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() : ""));
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}
