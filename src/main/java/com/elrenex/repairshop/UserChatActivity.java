/*
 * Opens a chat with the friend passed as the "user" extra, hosting a ChatNotify fragment that
 * starts with the "message" extra. The send button under it is wired to that fragment. Typed text
 * is trimmed; blank input is ignored, otherwise it goes to chatNotify.sendNotification and the box
 * is cleared.
 */
package com.elrenex.repairshop;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elrenex.repairshop.model.ChatListModel;
import com.elrenex.repairshop.user.chat.ChatNotify;

/**
 * Chat with one friend: shows the opening message and sends what the user types.
 */
public class UserChatActivity extends NavDrawer {

    private ChatNotify chatNotify;
    private EditText etMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_chat);
        // The launching Intent must carry this extra, because the toolbar title is read from it
        // right away.
        ChatListModel user = (ChatListModel) getIntent().getSerializableExtra("user");
        String message = getIntent().getStringExtra("message");
        setToolBar(user.getFullName());
        if (savedInstanceState == null) {
            chatNotify = ChatNotify.newInstance(message, user);
            replaceFragmentWithoutBackstack(chatNotify, R.id.container_chat, "chatNotify");
        } else {
            // After recreation the restored fragment is looked up by tag, so the send button
            // targets the one on screen.
            chatNotify = (ChatNotify) getSupportFragmentManager().findFragmentByTag("chatNotify");
        }
        etMessage = (EditText) findViewById(R.id.et_chat_message);
        findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etMessage.getText().toString().trim();
                if (!text.isEmpty()) {
                    chatNotify.sendNotification(text);
                    etMessage.setText("");
                }
            }
        });
    }
}
