/*
 * Shows one client's projects in a list. newInstance stores the client in the fragment arguments,
 * and onCreateView reads it back, shows its amount and feeds its project list to a
 * ClientDetailProjectAdapter. Taps come back through onItemSelect, which opens ClientProjectUpdate
 * for the chosen project. An inner AsyncTask can reload the list from a fixed demo model. On
 * success it replaces the adapter, on "failure" it shows an alert, and on any other output it
 * shows a retry dialog that starts another load. The task holds its own context, which the
 * fragment's attach and detach callbacks set and clear, so a result that arrives while the
 * fragment is detached is dropped.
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
import android.widget.TextView;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.global.PopupAlert;
import com.elrenex.repairshop.model.ClientDetailProjectAdapter;
import com.elrenex.repairshop.model.ClientModel;
import com.elrenex.repairshop.util.ApiCallError;
import com.elrenex.repairshop.util.AppAnimation;
import com.elrenex.repairshop.util.AppUser;

import java.util.ArrayList;
import java.util.HashMap;

public class ClientProjectDetails extends CompactFragment {

    private TextView tvAmount;
    private RecyclerView lvMain;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The load now running, if any. It is kept so attach and detach can pass it the context, and
     * so a new load can cut off the old one.
     */
    private AssignTask assignTask;

    private ClientDetailProjectAdapter adapter;
    /**
     * Read from the arguments in onCreateView, and initUi needs it, so that read must come before
     * initUi.
     */
    private ClientModel mClientDetail;
    /**
     * The list the adapter shows. It starts as the client's own list and is replaced whole when a
     * reload succeeds.
     */
    private ArrayList<ClientModel> cList;

    public ClientProjectDetails() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Gives a running task the new context after the fragment is reattached, so its result is
        // shown again.
        if (assignTask != null)
            assignTask.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (assignTask != null) {
            // Clearing the task's context makes onPostExecute return early, so no view or fragment
            // manager is touched while the fragment is detached.
            assignTask.onDetach();

        }
    }

    /**
     * The client is kept in the arguments, which the system hands back when it recreates the
     * fragment.
     */
    public static Fragment newInstance(ClientModel mClientDetail) {
        ClientProjectDetails cpd = new ClientProjectDetails();
        AppAnimation.setFadeAnimation(cpd);
        Bundle args = new Bundle();
        args.putSerializable("client", mClientDetail);
        cpd.setArguments(args);
        return cpd;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Throws if the fragment was made without the arguments bundle that newInstance sets.
        mClientDetail = (ClientModel) getArguments().getSerializable("client");
        View view = inflater.inflate(R.layout.user_client_project_details, container, false);
        initToolBarForTheme(getActivity(), view, mClientDetail.getName());
        initUi(view);
        return view;
    }


    private void initUi(View view) {
        tvAmount = (TextView) view.findViewById(R.id.tv_clnt_amount);
        lvMain = (RecyclerView) view.findViewById(R.id.lv_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvMain.setLayoutManager(layoutManager);
        lvMain.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner here. It does not call executeTask, so
                // the list stays as it is.
                hideProgressBar();
            }
        });
        tvAmount.setText(mClientDetail.getAmount());
        cList = mClientDetail.getList();
        adapter = new ClientDetailProjectAdapter(getActivity(), cList, this);
        lvMain.setAdapter(adapter);
    }

    private void executeTask() {
        // Posting to the view runs setRefreshing on a later turn of the UI queue, not right away.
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
        // This is null until onCreateView has built the views, and the check lets callers run at
        // any time.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    private class AssignTask extends AsyncTask<String, Void, ClientModel> {

        /**
         * Null while the fragment is detached, and onPostExecute treats null as a signal to drop
         * the result.
         */
        private Context context;

        public void onAttach(Context context) {
            this.context = context;
        }

        public void onDetach() {
            this.context = null;
        }

        public AssignTask(Context context) {
            this.context = context;
        }

        HashMap<String, String> data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The returned user id is discarded. Read here on the main thread: onDetach may clear
            // the context while the task runs.
            AppUser.getUserId(context);
        }

        @Override
        protected ClientModel doInBackground(String... params) {
            // Returns the demo model, whose output is always "success", so only the success branch
            // below runs for this task.
            return getSampleList(getActivity());
        }

        @Override
        protected void onPostExecute(ClientModel model) {
            super.onPostExecute(model);
            // The fragment is detached, or a newer load has cut this one off. The result is
            // dropped and the spinner is left to the load now running.
            if (context == null)
                return;
            hideProgressBar();
            if (model.getOutput().equals("success")) {
                cList = model.getList();
                // A new adapter is built because cList now points to a different list object.
                adapter = new ClientDetailProjectAdapter(getActivity(), cList, ClientProjectDetails.this);
                lvMain.setAdapter(adapter);

            } else if (model.getOutput().equals("failure")) {
                PopupAlert.newInstance(getString(R.string.alert), model.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(), "popupAlert");
            } else {
                ApiCallError.newInstance(model.getOutput(), model.getOutputMsg(), new ApiCallError.ErrorListener() {
                    @Override
                    public void onErrorRetryClick(DialogFragment f) {
                        // Retry starts a fresh load, which first cuts off this task.
                        executeTask();
                    }

                    @Override
                    public void onErrorCancelClick(DialogFragment f) {
                    }
                }).show(getFragmentManager(), "apiCallError");
            }
        }
    }

    public void onItemSelect(ClientModel model) {
        // Opens ClientProjectUpdate for the given project under the tag "clientProjectUpdate".
        addFragment(ClientProjectUpdate.newInstance(model),"clientProjectUpdate");
    }


    // Builds a fixed demo list of projects.
    private ClientModel getSampleList(Context context) {
        // The model gets output "success" and a new list, with three fixed entries added through
        // ClientModel's four-argument constructor.
        ClientModel model=new ClientModel();
        model.setOutput("success");
        model.setList(new ArrayList<ClientModel>());
        model.getList().add(new ClientModel("Construction in Delhi","Rs.500000","Cancelled",20));
        model.getList().add(new ClientModel("Gurugram Realstate project","Rs.1600000","Completed",100));
        model.getList().add(new ClientModel("Audit in Noida Client","Rs.1500000","Pending",45));
        return model;
    }
}
