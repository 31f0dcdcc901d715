/*
 * Shows insurance policies in a pull-to-refresh list. The list comes from getSampleList, which
 * returns two fixed entries marked success. AssignTask builds it off the main thread and installs
 * a new PolicyAdapter. Lifecycle callbacks pass the context on to the running task, which posts
 * results only while attached. Each new load detaches the previous task first.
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
import com.elrenex.repairshop.model.PolicyAdapter;
import com.elrenex.repairshop.model.PolicyModel;
import com.elrenex.repairshop.util.ApiCallError;
import com.elrenex.repairshop.util.AppAnimation;
import com.elrenex.repairshop.util.AppUser;

import java.util.ArrayList;
import java.util.HashMap;

public class Policy extends CompactFragment {
    private RecyclerView lvMain;
    private ArrayList<PolicyModel> cList;
    private PolicyAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AssignTask assignTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (assignTask != null) assignTask.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (assignTask != null) assignTask.onDetach();
    }

    /**
     * Applies the fade animation before returning, so any screen that opens the list through this
     * factory gets the same transition.
     */
    public static Fragment newInstance() {
        Policy f = new Policy();
        AppAnimation.setFadeAnimation(f);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_policy, container, false);
        initUi(v);
        return v;
    }

    private void initUi(View v) {
        lvMain = (RecyclerView) v.findViewById(R.id.lv_main);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvMain.setLayoutManager(llm);
        lvMain.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                executeTask();
            }
        });

        executeTask();
    }

    private void executeTask() {
        // The spinner is switched on through a post so it runs after the view is laid out;
        // hideProgressBar turns it off when an attached task finishes.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        if (assignTask != null) assignTask.onDetach(); // an older load must not reach this screen
        assignTask = new AssignTask(getActivity());
        assignTask.execute("https://api.example/mobapp/");
    }

    private void hideProgressBar() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Loads the policy list and shows it, or reports an error. Its context field is cleared on
     * detach or when a newer load starts, and then onPostExecute skips all UI work.
     */
    private class AssignTask extends AsyncTask<String, Void, PolicyModel> {
        private Context context;
        HashMap<String, String> data;

        public void onAttach(Context context) {
            this.context = context;
        }

        public void onDetach() {
            this.context = null;
        }

        public AssignTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The returned user id is ignored. Read here on the main thread: onDetach may clear
            // the context while the task runs.
            AppUser.getUserId(context);
        }

        @Override
        protected PolicyModel doInBackground(String... strings) {
            // The list comes from getSampleList only.
            return getSampleList(getActivity());
        }

        @Override
        protected void onPostExecute(PolicyModel model) {
            super.onPostExecute(model);
            // A task cleared by onDetach or by a newer load returns here without touching the
            // views or the spinner.
            if (context != null) {
                hideProgressBar();
                // On success a new adapter replaces the old one, so a refresh redraws the whole
                // list.
                if (model.getOutput().equals("success")) {
                    cList = model.getList();
                    adapter = new PolicyAdapter(getActivity(), cList);
                    lvMain.setAdapter(adapter);
                } else if (model.getOutput().equals("failure")) {
                    // Unlike Need, a failure shows the server message in an alert instead of an
                    // empty-list view.
                    PopupAlert.newInstance(getString(R.string.alert), model.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(), "popupAlert");
                } else {
                    // Other outputs open an error dialog whose retry starts a new load; cancel
                    // only closes it.
                    ApiCallError.newInstance(model.getOutput(), model.getOutputMsg(), new ApiCallError.ErrorListener() {
                        @Override
                        public void onErrorRetryClick(DialogFragment dialog) {
                            executeTask();
                        }

                        @Override
                        public void onErrorCancelClick(DialogFragment dialog) {

                        }
                    }).show(getFragmentManager(), "apiCallError");
                }
            }
        }

    }

    /**
     * Returns a model whose output is always "success" and whose list holds the same two
     * PolicyModel entries on every call, so a refresh shows the same rows.
     */
    private PolicyModel getSampleList(Context context) {
        PolicyModel model = new PolicyModel();
        model.setOutput("success");
        model.setList(new ArrayList<PolicyModel>());
        model.getList().add(new PolicyModel("Mr Sample Holder", "25-01-18 to 25-02-20", "Rs.500000",
                "102030405060", "Rs.500000"));
        model.getList().add(new PolicyModel("Mr Demo Holder", "25-01-16 to 25-02-20", "Rs.600000",
                "102030405061", "Rs.600000"));
        return model;
    }

}
