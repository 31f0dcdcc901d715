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
import com.elrenex.repairshop.model.ClientDetailProjectAdapter;
import com.elrenex.repairshop.model.ClientModel;
import com.elrenex.repairshop.util.ApiCallError;
import com.elrenex.repairshop.util.AppAnimation;
import com.elrenex.repairshop.util.AppUser;

import java.util.ArrayList;

/**
 * Shows the client list with pull-to-refresh; tapping a client opens ClientProjectDetails with
 * that client's projects.
 */
public class ClientDetails extends CompactFragment {

    private RecyclerView lvMain;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AssignTask assignTask;

    private ClientDetailProjectAdapter adapter;
    private ArrayList<ClientModel> cList;

    public ClientDetails() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (assignTask != null)
            assignTask.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (assignTask != null)
            assignTask.onDetach();
    }

    /**
     * Returns the base Fragment type with a fade animation already set.
     */
    public static Fragment newInstance() {
        ClientDetails f = new ClientDetails();
        AppAnimation.setFadeAnimation(f);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_client_details, container, false);
        initToolBarForTheme(getActivity(), view, "Clients");
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        lvMain = (RecyclerView) view.findViewById(R.id.lv_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvMain.setLayoutManager(layoutManager);
        lvMain.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                executeTask();
            }
        });

        executeTask();
    }

    private void executeTask() {
        // Posted so the spinner appears once the layout is ready, not during view creation.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // A new task each time, since an AsyncTask can only be executed once.
        assignTask = new AssignTask(getActivity());
        assignTask.execute("http://api.example/mobapp/");
    }

    private void hideProgressBar() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Loads the client list in the background; the result comes from getSampleList, not from the
     * URL passed to execute.
     */
    private class AssignTask extends AsyncTask<String, Void, ClientModel> {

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

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ClientModel doInBackground(String... params) {
            // The returned user id is discarded here.
            AppUser.getUserId(context);
            return getSampleList(getActivity());
        }

        @Override
        protected void onPostExecute(ClientModel model) {
            super.onPostExecute(model);
            // Null while detached, so the result is dropped rather than touching views or the
            // fragment manager.
            if (context == null)
                return;
            hideProgressBar();
            if (model.getOutput().equals("success")) {
                cList = model.getList();
                adapter = new ClientDetailProjectAdapter(getActivity(), cList, ClientDetails.this);
                lvMain.setAdapter(adapter);
            } else if (model.getOutput().equals("failure")) {
                PopupAlert.newInstance(getString(R.string.alert), model.getOutputMsg(), 3).show(getFragmentManager(), "popupAlert");
            } else {
                ApiCallError.newInstance(model.getOutput(), model.getOutputMsg(), new ApiCallError.ErrorListener() {
                    @Override
                    public void onErrorRetryClick(DialogFragment f) {
                        executeTask();
                    }

                    @Override
                    public void onErrorCancelClick(DialogFragment f) {
                    }
                }).show(getFragmentManager(), "apiCallError");
            }
        }
    }

    /**
     * Called by the adapter with the tapped client.
     */
    public void onItemSelect(ClientModel client) {
        addFragment(ClientProjectDetails.newInstance(client), "clientProjectDetails");
    }

    /**
     * Builds a fixed demo list of clients, each holding its own projects; output is always
     * "success".
     */
    private ClientModel getSampleList(Context context) {
        ClientModel model = new ClientModel();
        model.setOutput("success");
        model.setList(new ArrayList<ClientModel>());

        ClientModel client = new ClientModel("Delhi Builders", "Rs.2100000", "Active", 60);
        client.setList(new ArrayList<ClientModel>());
        client.getList().add(new ClientModel("Construction in Delhi", "Rs.500000", "Cancelled", 20));
        client.getList().add(new ClientModel("Gurugram Realstate project", "Rs.1600000", "Completed", 100));
        model.getList().add(client);

        client = new ClientModel("Noida Traders", "Rs.1500000", "Pending", 45);
        client.setList(new ArrayList<ClientModel>());
        client.getList().add(new ClientModel("Audit in Noida Client", "Rs.1500000", "Pending", 45));
        model.getList().add(client);

        client = new ClientModel("Faridabad Motors", "Rs.800000", "Completed", 100);
        client.setList(new ArrayList<ClientModel>());
        client.getList().add(new ClientModel("Showroom renovation", "Rs.300000", "Completed", 100));
        client.getList().add(new ClientModel("Service centre repair", "Rs.500000", "Completed", 100));
        model.getList().add(client);
        return model;
    }
}
