/*
 * Shows the text passed in for a chat and sends push notifications to the chat partner through the
 * server. newInstance stores the text and the partner in the arguments, and onCreateView reads
 * them back. onCreateView shows the text panel only when the text is non-empty. It also records
 * the partner's id in the messaging service's static chattingUserId, which onDetach resets to an
 * empty string. Callers pass each message to sendNotification, which posts the sender, a fixed
 * keyword, the message, the receiver id and the partner's registration id; every response is only
 * logged.
 */
package com.elrenex.repairshop.user.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.fcm.MyFirebaseMessagingService;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.model.ChatListModel;
import com.elrenex.repairshop.model.Model;
import com.elrenex.repairshop.util.ApiRequest;
import com.elrenex.repairshop.util.AppAnimation;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.JsonParser;
import com.elrenex.repairshop.util.L;
import com.elrenex.repairshop.util.RequestBuilder;

public class ChatNotify extends CompactFragment {

    private LinearLayout llMain;

    private TextView tvDetail;

    private ChatListModel userDetail;
    private String visibleText;
    private String keyword;

    private ApiRequest taskReq;

    private String message;

    public ChatNotify() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(taskReq!=null){
            taskReq.onAttach(context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(taskReq!=null){
            taskReq.onDetach();
        }
        // Reset here so the static field holds this partner only while this fragment is attached.
        MyFirebaseMessagingService.chattingUserId ="";
    }

    public static ChatNotify newInstance(String text, ChatListModel userInfo) {
        ChatNotify fragment = new ChatNotify();
        // Kept in the arguments, which the system hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putSerializable("user", userInfo);
        fragment.setArguments(args);
        AppAnimation.setFadeAnimation(fragment);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The arguments must have been set by newInstance; the "user" entry must not be null,
        // because its receiver id is read straight away.
        visibleText = getArguments().getString("text");
        userDetail = (ChatListModel) getArguments().getSerializable("user");
        View v = inflater.inflate(R.layout.user_policy_details, container, false);
        // Set before the UI is built, from the partner passed to newInstance.
        MyFirebaseMessagingService.chattingUserId =userDetail.getReceiverId();
        initUi(v);
        return v;
    }
    private void initUi(View v) {
        llMain=(LinearLayout)v.findViewById(R.id.ll_chat_detail);
        tvDetail=(TextView)v.findViewById(R.id.tv_chat_detail);
        if(!TextUtils.isEmpty(visibleText)) {
            tvDetail.setText(visibleText);
            llMain.setVisibility(View.VISIBLE);
        }else{
            llMain.setVisibility(View.GONE);
        }
        // The same keyword goes with every notification this fragment sends.
        keyword="chat_replied";
    }
    public void sendNotification(String message) {
        // Kept in a field so that a retry resends exactly the same text.
        this.message =message;
        taskReq=ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResponse(String response) {
                // All three outcomes are only written to the log; nothing is shown to the user.
                Model model= JsonParser.defaultParser(response);
                if(model.getOutput().equals("success")) {
                    L.m(model.getOutputMsg());
                }else if(model.getOutput().equals("failure")){
                    L.m(model.getOutputMsg());
                }else{
                    L.m( model.getOutputMsg());
                }
            }

            @Override
            public void onRetryClick() {
                sendNotification(ChatNotify.this.message);
            }
        });
        String senderId=AppUser.getUserId(getContext());
        String receiverId=userDetail.getReceiverId();
        // The registration id comes from the partner model given at creation, not from a fresh
        // lookup.
        String regId=userDetail.getGcmId();
        taskReq.execute(ApiRequest.POST, "https://api.repairshop.example/mobapp/Notification/sendU2UChat", RequestBuilder.sendChatNotification(senderId,keyword, this.message, receiverId,regId));
    }

}
