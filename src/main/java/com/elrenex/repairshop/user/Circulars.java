/*
 * Shows a list of circulars in a RecyclerView with pull-to-refresh, and loads the list in an
 * AsyncTask. executeTask runs when the view is built and again on each refresh or retry. It starts
 * the refresh spinner, detaches any earlier task, and starts a new AssignTask. The task reads the
 * user id on the main thread, posts to the API in the background, and returns the model built by
 * getCircularsList. The fragment passes its own onAttach and onDetach on to the current task, and
 * onPostExecute touches the views only while that task still holds a context.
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

public class Circulars extends CompactFragment {

    private RecyclerView lvMain;
    private CircularsAdapter adapter;
    private ArrayList<CircularsModel> cList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the most recently started task; only this task gets the context forwarded from
     * onAttach and onDetach.
     */
    private AssignTask assignTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Gives a running task the new context, so its onPostExecute can update this screen again
        // after the fragment is re-attached.
        if (assignTask != null) assignTask.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the task's context makes its onPostExecute skip all UI work while the fragment
        // is detached.
        if (assignTask != null) assignTask.onDetach();
    }

    public static Fragment newInstance(){
        Circulars fragment= new Circulars();
        AppAnimation.setFadeAnimation(fragment);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.user_circulars,container,false);
        // The toolbar is given the "Circulars" title before the list is set up.
        initToolBar(getActivity(),view,"Circulars");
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
        // The first load starts as soon as the view is built; after that, the refresh gesture and
        // the retry button start later loads.
        executeTask();


    }
    private void executeTask(){
        // Posting queues the spinner start on the view's message queue instead of running it
        // inside the current call.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        if (assignTask != null) assignTask.onDetach(); // an older load must not reach this screen
        // A new task is created each time because an AsyncTask instance can be executed only once.
        assignTask= new AssignTask(getActivity());
        assignTask.execute("https://company.example/api/");
    }

    /**
     * The null check covers calls made before initUi has assigned the layout.
     */
    private void hideProgressBar(){
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Builds a result with output SUCCESS and three fixed entries, so onPostExecute takes the
     * success branch. Dates are plain strings in day-month-year form, such as "15-02-2017".
     */
    private CircularsModel getCircularsList(Context context) {
        CircularsModel model= new CircularsModel();
        model.setOutput(Const.SUCCESS);
        model.setList(new ArrayList<CircularsModel>());
        model.getList().add(setItem("12-12-2016","Price Escalation","Central Govt.","By Admin"));
        model.getList().add(setItem("15-02-2017","Export updates","State Govt.","Admin"));
        model.getList().add(setItem("22-02-2017","Discount Schemes","UPSMA","Admin"));
        return model;
    }

    /**
     * Copies the four strings into a new entry; the issued argument becomes the entry's issuer.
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
     * Takes URL strings and produces a CircularsModel, which onPostExecute receives on the main
     * thread.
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

            // url[0] is the first argument given to execute. The body is built from the user id
            // read in onPreExecute and an empty second field. The list returned below comes from
            // getCircularsList, not from this call's return value.
            ApiCall.POST(url[0], RequestBuilder.LoginBody(uId,""));
            return getCircularsList(getActivity());
        }
        @Override
        protected void onPostExecute(CircularsModel results) {
            super.onPostExecute(results);
            // The context is null when the fragment is detached or when a newer executeTask has
            // replaced this task, so stale results leave the spinner and the list alone.
            if(context!=null){
                hideProgressBar();
                if(results.getOutput().equals(Const.SUCCESS)){
                    // Each successful load sets a new adapter, which replaces the old one instead
                    // of changing it.
                    cList=results.getList();
                    adapter= new CircularsAdapter(getActivity(),cList);
                    lvMain.setAdapter(adapter);
                }else if(results.getOutput().equals(Const.FAILURE)){
                    // On FAILURE the output message is shown both inside the list, through
                    // setErrorAdapter, and in an alert popup.
                    setErrorAdapter(lvMain,results.getOutputMsg());
                    PopupAlert.newInstance(getString(R.string.alert),results.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(),"popupAlert");
                }else{
                    // Any other output opens a dialog. Retry calls executeTask again, which
                    // detaches this task first. Cancel does nothing, so the list stays as it was.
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
