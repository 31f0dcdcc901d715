/*
 * Runs the full repair-shop search and passes every keystroke to the Search callback. On a submit,
 * it sends the keyword, the user's id and the stored location to the search endpoint, then lists
 * the results nearest first. After a successful search, a button lets the user send one typed
 * message to the listed profiles, with receiver ids built from that same result list. Both
 * requests go through the ApiRequest held in taskReq, which this fragment attaches and detaches
 * along with itself. Picking a result opens NotificationDetail for that profile.
 */
package com.elrenex.repairshop.search;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrenex.repairshop.MainActivity;
import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.global.PopupAlert;
import com.elrenex.repairshop.global.PopupProgress;
import com.elrenex.repairshop.model.Model;
import com.elrenex.repairshop.model.NotificationModel;
import com.elrenex.repairshop.model.ProfileModel;
import com.elrenex.repairshop.model.SearchAdapter;
import com.elrenex.repairshop.pannel.PopupTakeInput;
import com.elrenex.repairshop.setting.Const;
import com.elrenex.repairshop.user.notification.NotificationDetail;
import com.elrenex.repairshop.util.ApiRequest;
import com.elrenex.repairshop.util.AppAnimation;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.JsonCreator;
import com.elrenex.repairshop.util.JsonParser;
import com.elrenex.repairshop.util.ProgressButtonRounded;
import com.elrenex.repairshop.util.RequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchBarView extends CompactFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Button btnSendNotification;

    private EditText etSearch;
    private RecyclerView lvMain;
    /**
     * Holds the last successful result list, sorted by distance. sendNotification builds its
     * receiver ids from it, and only the branch that sets it makes the send button visible.
     */
    private ArrayList<ProfileModel> cList;
    private SearchAdapter adapter;
    private SearchBar.Search mListener;
    /**
     * Points to the most recent request. Each search or send replaces it, so the attach and detach
     * hooks and the error alert act on that latest one.
     */
    private ApiRequest taskReq;
    private AlertDialog pDialog;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Passes the new context to the request from the last search or send, if one has been
        // made.
        if(taskReq!=null)taskReq.onAttach(context);
        // A search view that the system recreates, or that a recreated bar opens, has no callback;
        // it takes the host's.
        if (mListener == null) mListener = ((MainActivity) context).search;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors onAttach and tells the stored request that its host has gone.
        if(taskReq!=null)taskReq.onDetach();
    }

    public static SearchBarView newInstance(SearchBar.Search listener) {
        SearchBarView searchBarView = new SearchBarView();
        AppAnimation.setFadeAnimation(searchBarView);
        searchBarView.mListener = listener;
        return searchBarView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_bar_view, container, false);
        initUi(v);
        return v;
    }

    private void initUi(View V) {
        final ImageButton btnAction = (ImageButton) V.findViewById(R.id.ib_menu_action);
        btnSendNotification = (Button) V.findViewById(R.id.btn_send_notification);
        etSearch = (EditText) V.findViewById(R.id.et_search);
        lvMain = (RecyclerView) V.findViewById(R.id.lv_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvMain.setLayoutManager(layoutManager);
        lvMain.setItemAnimator(new DefaultItemAnimator());
        mSwipeRefreshLayout = (SwipeRefreshLayout) V.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh repeats the search with whatever text is in the box, even
                // when the box is empty.
                updateUi();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                // Enter, Done and Search all act as a tap on the action button and report the
                // event as handled. Any other action returns false, so the editor handles it as
                // usual.
                if (ProgressButtonRounded.isEnterKey(event) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    btnAction.performClick();
                    consumed = true;
                }
                return consumed;
            }
        });

        btnSendNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is sent only when the dialog's OK is pressed; cancelling does
                // nothing.
                PopupTakeInput.newInstance(new PopupTakeInput.DialogListener() {
                    @Override
                    public void onOkClick(DialogFragment dialog,String message) {
                        sendNotification(message);
                    }

                    @Override
                    public void onCancelClick(DialogFragment dialog) {

                    }
                }).show(getFragmentManager(),"popupTakeInput");
            }
        });
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box closes this view by popping the back stack to the bar, and any
                // other text starts a search. The keyboard is hidden on both paths.
                if (etSearch.getText().length() == 0) {
                    hideKeybord(getActivity());
                    getFragmentManager().popBackStack();
                } else {
                    updateUi();
                    hideKeybord(getActivity());
                }

            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit reaches the callback directly, so mListener must be set by newInstance
                // or onAttach before typing starts.
                mListener.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        showSoftKeyboard(etSearch, getContext());
    }

    private void hideProgressBar() {
        // The null check lets this run before the refresh layout has been found.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    private void updateUi() {
        // Each call builds a fresh request, so a retry or refresh never reuses the old one.
        taskReq = ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                hideProgressBar();
                ProfileModel p = JsonParser.loadSearchResult(response);

                // The output field chooses one of three paths. "success" fills the list, "failure"
                // shows its message inside the list, and anything else raises the request's error
                // alert. Both error paths hide the send button, so sending is offered only for a
                // list from a successful search.
                if (p.getOutput().equals("success")) {
                    cList = p.getList();
                    // nearest results first
                    Collections.sort(cList, new Comparator<ProfileModel>() {
                        @Override
                        public int compare(ProfileModel lhs, ProfileModel rhs) {
                            // Distances are parsed as numbers, so "2.5" sorts before "10", though
                            // as text it would come after. A distance that is null or not a number
                            // throws out of the sort.
                            Double d1 = Double.parseDouble(lhs.getDistance());
                            Double d2 = Double.parseDouble(rhs.getDistance());
                            return d1.compareTo(d2);
                        }
                    });
                    // A new adapter is built for each result set and is also given this fragment.
                    adapter = new SearchAdapter(getActivity(), cList,SearchBarView.this);
                    lvMain.setAdapter(adapter);
                    btnSendNotification.setVisibility(View.VISIBLE);
                } else if (p.getOutput().equals("failure")) {
                    setErrorAdapter(lvMain, p.getOutputMsg());
                    btnSendNotification.setVisibility(View.GONE);
                } else {
                    taskReq.showErrorAlertBox(p.getOutput(), p.getOutputMsg());
                    btnSendNotification.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRetryClick() {
                // Retry clears the spinner and runs the whole search again, reading the box anew.
                hideProgressBar();
                updateUi();
            }
        });
        String userId = AppUser.getUserId(getContext());
        String latitude = AppUser.getLatitude(getContext());
        String longitude = AppUser.getLongitude(getContext());
        String keyword = etSearch.getText().toString();
        // The request carries the user id, the typed keyword, the stored latitude and longitude,
        // and a fixed "100000" value, all as strings.
        taskReq.execute(ApiRequest.POST, "https://api.repairshop.example/mobapp/Search/findAccOwner", RequestBuilder.findAccOwner(userId, keyword, latitude, longitude, "100000"));

    }
    private void sendNotification(final String message) {
        taskReq = ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {
                // The progress dialog is kept in a field so the response or the retry can dismiss
                // it. Each retry dismisses the old dialog before a new one is shown.
                pDialog = PopupProgress.newInstance(getContext()).show();
            }

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Model m = JsonParser.defaultParser(response);
                // A successful send shows the server's message in an alert together with text from
                // Const. A failure shows only the server's message, and any other output goes to
                // the request's error alert.
                if (m.getOutput().equals("success")) {
                    PopupAlert.newInstance(getString(R.string.alert),Const.sendBulkMessage(),m.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(),"popupAlert");
                } else if (m.getOutput().equals("failure")) {
                    PopupAlert.newInstance(getString(R.string.alert),m.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(),"popupAlert");
                } else {
                    taskReq.showErrorAlertBox(m.getOutput(), m.getOutputMsg());
                }
            }

            @Override
            public void onRetryClick() {
                pDialog.dismiss();
                // Retry sends the same message again but reads the keyword and the current result
                // list anew.
                sendNotification(message);
            }
        });
        String userId = AppUser.getUserId(getContext());
        // The keyword is read from the box at send time, not taken from the search that produced
        // the list.
        String keyword = etSearch.getText().toString();
        String receiverIds = JsonCreator.generateReceiverIds(cList);
        taskReq.execute(ApiRequest.POST, "https://api.repairshop.example/mobapp/Notification/sendU2UNotification",RequestBuilder.sendNotification(userId,keyword,message,receiverIds));

    }

    public void resetSearchBox() {
        etSearch.setText("");
    }

    /**
     * Opens the detail screen for a chosen profile as a new fragment tagged notificationDetail.
     */
    public void onItemSelect(ProfileModel p) {
        addFragment(NotificationDetail.newinstance(parseDetail(p)), "notificationDetail");
    }

    /**
     * Wraps a profile in a notification model so the detail screen can show it. The profile fills
     * the sender fields, while the id and message are empty and the timestamp is zero, since no
     * real notification exists.
     */
    private NotificationModel parseDetail(ProfileModel p) {
        NotificationModel nm = new NotificationModel();
        nm.setNotificationId("");
        nm.setTimestamp(0L);
        nm.setSenderId(p.getCandidateId());
        nm.setSenderName(p.getFullName());
        nm.setSenderAddress(p.getAddress());
        nm.setSenderMobile(p.getMobileNumber());
        nm.setSenderImage(p.getImageUrl());
        nm.setSenderLocation(p.getLatLng());
        nm.setKeyword(p.getKeywords());
        nm.setGcmId(p.getGcmId());
        nm.setMessage("");
        return nm;
    }
}
