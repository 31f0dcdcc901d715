/*
 * Shows a list of claims in a RecyclerView with pull-to-refresh, using the same CircularsModel and
 * CircularsAdapter as the circulars screen. initUi sets up the list and the refresh listener, then
 * calls executeTask. executeTask starts the spinner, detaches the task it started before, and runs
 * a new AssignTask against the API URL. The task posts the user id in the background, then returns
 * the fixed entries from getCircularsList. onPostExecute fills the list or shows a dialog, but
 * only while the fragment has forwarded a context to the task.
 */
package com.elrenex.repairshop.user;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.global.PopupAlert;
import com.elrenex.repairshop.model.CircularsAdapter;
import com.elrenex.repairshop.model.CircularsModel;
import com.elrenex.repairshop.setting.Const;
import com.elrenex.repairshop.util.ApiCall;
import com.elrenex.repairshop.util.ApiCallError;
import com.elrenex.repairshop.util.AppAnimation;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class Claims extends CompactFragment {
    private RecyclerView lvMain;
    private CircularsAdapter adapter;
    private ArrayList<CircularsModel> cList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Only the task held here is re-attached or detached together with the fragment.
     */
    private AssignTask assignTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Passes the new context to a task that is still running, so its result can be shown after
        // re-attachment.
        if (assignTask != null) assignTask.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Without a context, the task's onPostExecute leaves the views untouched while the
        // fragment is detached.
        if (assignTask != null) assignTask.onDetach();
    }

    public static Fragment newInstance(){
        Claims fragment= new Claims();
        AppAnimation.setFadeAnimation(fragment);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.user_claims,container,false);
        // Unlike the circulars screen, no toolbar title is set here; the view goes straight to
        // initUi.
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        lvMain= (RecyclerView) view.findViewById(R.id.lv_main);
        LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        lvMain.setLayoutManager(layoutManager);
        lvMain.setItemAnimator(new DefaultItemAnimator());
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                executeTask();
            }
        });
        // Loads once on creation; pull-to-refresh and retry call executeTask again.
        executeTask();


    }
    private void executeTask(){
        // The spinner start is queued with post, so it runs from the view's message queue.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        if (assignTask != null) assignTask.onDetach(); // an older load must not reach this screen
        // A fresh task is needed on every call, since an AsyncTask can be executed only once.
        assignTask= new AssignTask(getActivity());
        assignTask.execute("https://company.example/api/");
    }

    private void hideProgressBar(){
        // The guard covers calls made before initUi has found the refresh layout.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Returns output SUCCESS with two fixed claim entries, so a load always ends in the list
     * branch.
     */
    private CircularsModel getCircularsList(Context context) {
        CircularsModel model= new CircularsModel();
        model.setOutput(Const.SUCCESS);
        model.setList(new ArrayList<CircularsModel>());
        model.getList().add(setItem("12-12-2016","Medical claim","Central Govt.","By Admin"));
        model.getList().add(setItem("15-02-2017","Insurance Claim","State Govt.","Admin"));

        return model;
    }

    /**
     * Builds one entry from four strings, storing issued as the issuer.
     */
    private CircularsModel setItem( String date, String title, String issued, String uploadedBy) {
        CircularsModel model= new CircularsModel();
        model.setDate(date);
        model.setTitle(title);
        model.setIssuer(issued);
        model.setUploadedBy(uploadedBy);
        return model;
    }

    /**
     * Runs the request off the main thread and delivers a CircularsModel back on it.
     */
    private class AssignTask extends AsyncTask<String, Void, CircularsModel> {
        private Context context;
        private String uId;
        HashMap<String, String> data;

        public void onAttach(Context context){
            this.context=context;
        }
        public void onDetach(){
            this.context=null;
        }
        public AssignTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read here on the main thread: onDetach may clear the context while the task runs.
            uId = AppUser.getUserId(context);
        }

        @Override
        protected CircularsModel doInBackground(String... url) {

            // Posts a body built from the user id and an empty second field to the URL passed to
            // execute.
            ApiCall.POST(url[0], RequestBuilder.LoginBody(uId,""));
            return getCircularsList(getActivity());
        }
        @Override
        protected void onPostExecute(CircularsModel results) {
            super.onPostExecute(results);
            // A null context means the fragment was detached or a newer task took over; the result
            // is then dropped.
            if(context!=null){
                hideProgressBar();
                if(results.getOutput().equals(Const.SUCCESS)){
                    cList=results.getList();
                    adapter= new CircularsAdapter(getActivity(),cList);
                    // A new adapter is created for each load and replaces the previous one.
                    lvMain.setAdapter(adapter);
                }else if(results.getOutput().equals(Const.FAILURE)){
                    // Here FAILURE shows only the alert popup and does not change the list's
                    // contents.
                    PopupAlert.newInstance(getString(R.string.alert),results.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(),"popupAlert");
                }else{
                    // For unexpected outputs, the dialog's Retry starts a new load through
                    // executeTask; Cancel keeps the current list.
                    ApiCallError.newInstance(results.getOutput(), results.getOutputMsg(), new ApiCallError.ErrorListener() {
                        @Override
                        public void onErrorRetryClick(DialogFragment dialog) {
                          executeTask();
                        }

                        @Override
                        public void onErrorCancelClick(DialogFragment dialog) {

                        }
                    }).show(getFragmentManager(),"apiCallError");
                }

            }
        }
    }
}
