/*
 * Lets the user keep a list of keyword strings and save them with the rest of their profile.
 * Opening the view fetches the profile, and its comma-separated keywords replace the entries shown
 * by the KeywordAdapter. The add button appends the typed text. Submit joins the list with commas
 * and posts it together with the other fields of the fetched profile, so saving is refused until
 * that fetch has succeeded. The list is the same object the adapter holds, so it is changed in
 * place and the adapter is notified after each change.
 */
package com.elrenex.repairshop.user.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.global.PopupAlert;
import com.elrenex.repairshop.global.PopupProgress;
import com.elrenex.repairshop.model.KeywordAdapter;
import com.elrenex.repairshop.model.Model;
import com.elrenex.repairshop.model.ProfileModel;
import com.elrenex.repairshop.setting.Const;
import com.elrenex.repairshop.util.ApiRequest;
import com.elrenex.repairshop.util.AppAnimation;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.JsonParser;
import com.elrenex.repairshop.util.ProgressButtonRounded;
import com.elrenex.repairshop.util.RequestBuilder;

import java.util.ArrayList;
import java.util.Arrays;

public class MyKeywords extends CompactFragment {

    private ApiRequest taskReq;
    private AlertDialog progressDialog;
    private String mPhotoStringLink = "";
    private NestedScrollView nsvScroll;
    private EditText etKeyword;
    private ImageButton ibKeywordAdd;
    /**
     * Starts with one default entry, which stays if the fetched profile has no keywords; never
     * reassign it, because the adapter keeps this exact instance.
     */
    ArrayList<String> keywordNames = new ArrayList<>(Arrays.asList("mobile accessories"));
    private KeywordAdapter mAdapter;
    private ProgressButtonRounded btnAction;
    private ProfileModel profile;
    /**
     * True after a keyword is added; reset to false when the profile fetch starts and after a
     * successful save.
     */
    public boolean mKeywordsChanged;

    /**
     * Hands the new host context to a request made earlier, so its callbacks can reach the current
     * activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (taskReq != null) {
            taskReq.onAttach(context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (taskReq != null) {
            taskReq.onDetach();
        }
    }

    public static MyKeywords newInstance() {
        MyKeywords fragment = new MyKeywords();
        AppAnimation.setFadeAnimation(fragment);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_keywords, container, false);
        initToolBar(getActivity(), v, "My Wall");
        initUi(v);
        updateUi();
        return v;
    }

    /**
     * Fetches the signed-in user's profile; success loads it through updateProfile, a "failure"
     * output shows the server's message, and retry closes the progress dialog and fetches again.
     */
    private void updateUi() {
        mKeywordsChanged=false;
        taskReq = ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {
                progressDialog = PopupProgress.newInstance(getContext()).show();
            }

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ProfileModel m = JsonParser.loadProfile(response);
                if (m.getOutput().equals("success")) {
                    updateProfile(m);
                } else if (m.getOutput().equals("failure")) {
                    PopupAlert
                            .newInstance("Alert",
                                    m.getOutputMsg(),
                                    3)
                            .show(getFragmentManager(), "popupAlert");
                } else taskReq.showErrorAlertBox(m.getOutput(), m.getOutputMsg());
            }

            @Override
            public void onRetryClick() {
                progressDialog.dismiss();
                updateUi();
            }
        });
        String userId = AppUser.getUserId(getContext());
        taskReq.execute(ApiRequest.POST, "https://backend.example/mobapp/userRegistration/getCandidateDetails", RequestBuilder.DefaultUser(userId));
    }

    /**
     * Stores the profile for executeTask, then replaces the list: "phone,laptop" becomes two
     * entries, and text without a comma becomes one. An empty keyword string leaves the current
     * list as it is. Java's split drops trailing empty pieces, so "a,b," also gives two entries.
     */
    private void updateProfile(ProfileModel model) {
        profile=model;
        if (!TextUtils.isEmpty(model.getKeywords())) {
            if (model.getKeywords().contains(",")) {
                keywordNames.clear();
                String[] initialKeyword = model.getKeywords().split("\\,");
                for (String s : initialKeyword) {
                    keywordNames.add(s);
                }
                updateList();
            } else {
                keywordNames.clear();
                addKeywordInList(model.getKeywords());
            }


        }
    }

    private void initUi(View view) {
        nsvScroll = (NestedScrollView) view.findViewById(R.id.nsv);
        ibKeywordAdd = (ImageButton) view.findViewById(R.id.ib_keyword_add);
        etKeyword = (EditText) view.findViewById(R.id.et_keyword_add);

        ibKeywordAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored; whitespace-only text and duplicates are still added.
                if(!etKeyword.getText().toString().equals("")){
                    mKeywordsChanged=true;
                    addKeywordInList(etKeyword.getText().toString());
                    // addKeywordInList has already cleared the input field; this call also scrolls
                    // the list to the bottom so the new entry is visible.
                    notifyDatasetChange();
                }
            }
        });
        btnAction = ProgressButtonRounded.newInstance(getContext(), view);
        btnAction.setText("Submit");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeybord(getActivity());
                getFCMId();
            }
        });


        /*
        * SetUp Keyword Recycler View
        * */
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new KeywordAdapter(getActivity(), keywordNames,this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Passes straight through to executeTask.
     */
    private void getFCMId() {
        executeTask();
    }

    /**
     * The profile from the earlier fetch supplies most of the fields sent, so a null profile means
     * the fetch has not succeeded and nothing is posted. A success response clears the change flag
     * and plays the success animation before leaving; a "failure" output reverts the button and
     * shows the server's message.
     */
    private void executeTask() {
        if (profile == null) {
            showToast(getContext(), "Something went wrong, Please try after some time.");
            return;
        }
        taskReq = ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {
                btnAction.startAnimation();
                etKeyword.requestFocus();
            }

            @Override
            public void onResponse(String response) {
                Model m = JsonParser.verifyOTP(response);
                if (m.getOutput().equals("success")) {
                    mKeywordsChanged=false;
                    animateButtonAndRevert();
                } else if (m.getOutput().equals("failure")) {
                    btnAction.revertAnimation();
                    PopupAlert
                            .newInstance("Alert",
                                    m.getOutputMsg(),
                                    3)
                            .show(getFragmentManager(), "popupAlert");
                } else taskReq.showErrorAlertBox(m.getOutput(), m.getOutputMsg());
            }

            @Override
            public void onRetryClick() {
                btnAction.revertAnimation();
                executeTask();
            }
        });

        String userId = AppUser.getUserId(getContext());
        String name = profile.getFullName();
        // The mobile number comes from the stored user data, not from the fetched profile.
        String mobile = AppUser.getMobile(getActivity());
        String address = profile.getAddress();
        String pinCode = profile.getPinCode();
        String latlng= profile.getLatLng();
        // Joins the list back into the comma form that updateProfile splits, for example
        // ["phone","laptop"] gives "phone,laptop".
        String keywordNames = getAllKeywords(this.keywordNames);
        String photoStringLink = profile.getImageUrl();
        String gcmId = profile.getGcmId();
        String macAddress = getMACAddress(getActivity());

        taskReq.execute(ApiRequest.POST, "https://backend.example/mobapp/userRegistration/updateuserProfileByM",
                RequestBuilder.updateProfile(userId, name, mobile, address,pinCode,latlng, keywordNames,
                photoStringLink, gcmId, macAddress));

    }

    /**
     * Shows the button's success state first, then pops this fragment after
     * Const.BUTTON_PROGRESS_TIME so the user sees the result.
     */
    private void animateButtonAndRevert() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getFragmentManager().popBackStack();
            }
        };
        btnAction.revertSuccessAnimation();
        handler.postDelayed(runnable, Const.BUTTON_PROGRESS_TIME);

    }

    private String getAllKeywords(ArrayList<String> mKeywords) {
        return TextUtils.join(",", mKeywords);
    }


    /**
     * Goes through updateList, so the adapter is refreshed and the input field is cleared after
     * each addition.
     */
    private void addKeywordInList(String keyword) {
        keywordNames.add(keyword);
        updateList();

    }

    /**
     * Also called after loading the profile, where clearing the input field just resets it.
     */
    private void updateList() {
        mAdapter.notifyDataSetChanged();
        etKeyword.setText("");
    }

    /**
     * The scroll is posted to the view's queue so it runs after the adapter change has been laid
     * out, when getBottom includes the new row.
     */
    private void notifyDatasetChange() {
        mAdapter.notifyDataSetChanged();
        //for every change in array list the view scrolls to bottom
        nsvScroll.post(new Runnable() {
            @Override
            public void run() {
                nsvScroll.scrollTo(0, nsvScroll.getBottom());
            }
        });
    }

}
