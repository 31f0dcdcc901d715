/*
 * Shows one notification's sender (name, address, message and round avatar) and lets the user
 * call, navigate to, or start a chat with that sender. The notification arrives through the
 * fragment arguments, is read in onCreateView, and every display and action afterwards reads it
 * from item. The action icons and the reply button all go through a zoom animation and act only
 * when it ends, dispatching on the tapped view's id. Chat and reply post a connect request; on
 * success the fragment opens the chat screen and removes itself from the back stack. The pending
 * request in taskReq follows the fragment through attach and detach.
 */
package com.elrenex.repairshop.user.notification;

import android.Manifest;
import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrenex.repairshop.FullScreenImageActivity;
import com.elrenex.repairshop.R;
import com.elrenex.repairshop.UserChatActivity;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.global.PopupAlert;
import com.elrenex.repairshop.global.PopupProgress;
import com.elrenex.repairshop.model.ChatListModel;
import com.elrenex.repairshop.model.Model;
import com.elrenex.repairshop.model.NotificationModel;
import com.elrenex.repairshop.model.chat.CircleTransform;
import com.elrenex.repairshop.util.ApiRequest;
import com.elrenex.repairshop.util.AppAnimation;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.JsonParser;
import com.elrenex.repairshop.util.RequestBuilder;
import com.elrenex.repairshop.util.Sharewere;
import com.elrenex.repairshop.util.WidgetAnimation;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class NotificationDetail extends CompactFragment implements View.OnClickListener {

    private RelativeLayout RLView;
    private ImageView ivMap,ivImage;
    private TextView tvName, tvAddress, tvKeyword, tvMessage;
    private FragmentManager manager;
    private ImageView icActionCall, icActionDirection, icActionChat;
    private Button btnReply;
    private NotificationModel item;
    private ApiRequest taskReq;
    private AlertDialog pDialog;
    private String mSenderId, mFirebaseId, mReceiverId;

    /**
     * Hands the new host context to a request made earlier, so its callbacks can reach the current
     * activity; taskReq stays null until the first chat request.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (taskReq != null) {
            taskReq.onAttach(context);
        }
    }

    /**
     * Releases the request's hold on the departing host; the request object itself is kept for a
     * later onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (taskReq != null) {
            taskReq.onDetach();
        }
    }

    /**
     * Builds the fragment with the fade transition and stores the notification under the "item"
     * key that onCreateView reads back.
     */
    public static Fragment newinstance(NotificationModel item) {
        NotificationDetail fragment = new NotificationDetail();
        AppAnimation.setFadeAnimation(fragment);
        // Kept in the arguments, which the system hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        item = (NotificationModel) getArguments().getSerializable("item");
        // item is set before this point because InitUI and updateUi both read it.
        View v = inflater.inflate(R.layout.frag_notification_detail, container, false);
        manager = getFragmentManager();
        // InitUI must run before updateUi, since updateUi writes into the views InitUI looks up.
        InitUI(v);
        updateUi();
        return v;
    }

    private void updateUi() {

        // An empty address or message hides its view instead of leaving a blank row.
        tvName.setText(item.getSenderName());
        if (!TextUtils.isEmpty(item.getSenderAddress())) {
            tvAddress.setText(item.getSenderAddress());
        } else {
            tvAddress.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getMessage())) {
            tvMessage.setText(item.getMessage());
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        // Crops the sender image to a 100 by 100 circle, with the dark profile drawable shown
        // while loading and when loading fails.
        Glide.with(getContext())
                .load(item.getSenderImage())
                .centerCrop()
                .transform(new CircleTransform(getContext()))
                .override(100, 100)
                .placeholder(R.drawable.ic_profile_dark)
                .error(R.drawable.ic_profile_dark)
                .into(ivImage);

    }

    private void InitUI(View v) {
        RLView = (RelativeLayout) v.findViewById(R.id.llappFeedback);
        ivMap = (ImageView) v.findViewById(R.id.iv_popup);
        ivImage = (ImageView) v.findViewById(R.id.iv_popup_image);
        LinearLayout llWhiteSpace = (LinearLayout) v.findViewById(R.id.ll_whitespace);
        tvName = (TextView) v.findViewById(R.id.tv_popup_title);
        tvAddress = (TextView) v.findViewById(R.id.tv_popup_detail);
        tvKeyword = (TextView) v.findViewById(R.id.tv_popup_keyword);
        tvMessage = (TextView) v.findViewById(R.id.tv_popup_message);
        icActionCall = (ImageView) v.findViewById(R.id.iv_action_call);
        icActionDirection = (ImageView) v.findViewById(R.id.iv_action_direction);
        icActionChat = (ImageView) v.findViewById(R.id.iv_action_chat);
        btnReply = (Button) v.findViewById(R.id.btn_reply);


        String userId = AppUser.getUserId(getContext());
        // The chat icon is hidden when the notification was sent by the signed-in user; the reply
        // button is left visible in both cases.
        if (userId.equalsIgnoreCase(item.getSenderId())) {
            icActionChat.setVisibility(View.GONE);
        }else icActionChat.setVisibility(View.VISIBLE);

        icActionCall.setOnClickListener(this);
        icActionDirection.setOnClickListener(this);
        icActionChat.setOnClickListener(this);
        btnReply.setOnClickListener(this);

        // Tapping the empty area around the card hides the keyboard and pops this fragment off the
        // back stack.
        llWhiteSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeybord(getActivity());
                manager.popBackStack();
            }
        });


        // Tapping the avatar opens the sender's image full screen, with the sender's name as the
        // title.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                intent.putExtra("nameUser", item.getSenderName());
                intent.putExtra("urlPhotoUser", "");
                intent.putExtra("urlPhotoClick", item.getSenderImage());
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Every click registered with this listener is routed through the animation, so its action
        // runs only after the zoom finishes.
        setAnimation(v);
    }

    private void setAnimation(final View v) {
        WidgetAnimation.zoomInOutForRectButton(v, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switch (v.getId()) {
                    case R.id.iv_action_call:
                        optionCall(item.getSenderMobile());
                        break;

                    case R.id.iv_action_direction:
                        // The location is a comma-separated pair, for example "12.9,77.6" splits
                        // into latitude "12.9" and longitude "77.6"; any parts after the second
                        // are ignored.
                        String[] location = item.getSenderLocation().split("\\,");
                        // A sender without a "lat,lng" location has nothing to navigate to.
                        if (location.length < 2) {
                            showToast(getContext(), "Location not available");
                            break;
                        }
                        Sharewere.openExternalNavagation(getActivity(), location[0], location[1], item.getSenderAddress());
                        break;

                    case R.id.iv_action_chat:
                    // The chat icon and the reply button share one path, the connect request.
                    case R.id.btn_reply:
                        connectRequest();
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Creates a new request on every call and stores it in taskReq, so attach and detach always
     * reach the latest one. A success response opens the chat, a "failure" output shows the
     * server's message in an alert, and any other output goes to the request's own error box.
     * Retry closes the progress dialog and runs the whole request again.
     */
    private void connectRequest() {
        taskReq = ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {
                pDialog = PopupProgress.newInstance(getContext()).show();
            }

            @Override
            public void onResponse(String response) {
                // Closed first so the dialog never outlives the response, whichever branch
                // follows.
                pDialog.dismiss();
                Model m = JsonParser.defaultParser(response);
                if (m.getOutput().equals("success")) {
                    // The server's returned id replaces the one built locally, and it must be set
                    // before getChatModel runs on the next lines so the chat uses it.
                    mFirebaseId = m.getOutputMsg();
                    Intent intent = new Intent(getActivity(), UserChatActivity.class);
                    // The text currently in the message view goes to the chat screen with the chat
                    // partner's details.
                    intent.putExtra("message",tvMessage.getText().toString());
                    intent.putExtra("user", getChatModel());
                    startActivity(intent);

                    // This detail view is removed from the back stack once the chat screen has
                    // been started.
                    getFragmentManager().popBackStack();
                } else if (m.getOutput().equals("failure")) {
                    PopupAlert
                            .newInstance(getString(R.string.alert),
                                    m.getOutputMsg(),
                                    3)
                            .show(getFragmentManager(), "popupAlert");
                } else taskReq.showErrorAlertBox(m.getOutput(), m.getOutputMsg());
            }

            @Override
            public void onRetryClick() {
                pDialog.dismiss();
                connectRequest();
            }
        });

        // The ids are set after the listener is built but before execute; the listener reads them
        // only once a response arrives.
        mSenderId = AppUser.getUserId(getContext());
        mReceiverId = item.getSenderId();
        // The local chat id joins the two user ids; sender "12" and receiver "34" give "1234",
        // until a successful response replaces it.
        mFirebaseId = mSenderId + mReceiverId;

        taskReq.execute(ApiRequest.POST, "https://backend.example/mobapp/Messaging/sendU2UMessage",
                RequestBuilder.connectChat(mSenderId, mReceiverId, mFirebaseId));
    }

    /**
     * Reads the ids left by connectRequest and the sender details and push-token id from the
     * notification, so it is valid only after a successful connect response.
     */
    private ChatListModel getChatModel() {
        String name = item.getSenderName();
        String imageUrl = item.getSenderImage();

        return new ChatListModel(mSenderId, mReceiverId, mFirebaseId, name, imageUrl, "NA", "NA", "NA", item.getGcmId(), 0, "1");
    }

    /**
     * Dials only after CALL_PHONE is granted; a denial shows a toast listing the denied
     * permissions, and the library shows the settings hint when access is refused.
     */
    public void optionCall(final String number) {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Sharewere.actionCall(getActivity(), number);
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(getActivity(), "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }

        };
        new TedPermission(getActivity())
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setGotoSettingButtonText("setting")
                .setPermissions(Manifest.permission.CALL_PHONE)
                .check();
    }


}
