/*
 * Lists the signed-in user's needs and lets the user delete one. Once its views are built it
 * starts a load: an AsyncTask posts the user id to the needs endpoint and parses the reply. On
 * success it sorts the needs newest first and shows them, and otherwise it shows an empty-list
 * panel. A delete passes through a confirmation dialog and then an ApiRequest call. Only after the
 * server reports success is the need's counter removed from the local database and the row removed
 * from the list and adapter. Both background jobs hold a context that the fragment's attach and
 * detach callbacks pass on or clear. The database helper opened in onCreateView is closed in
 * onDestroy.
 */
package com.elrenex.repairshop.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.global.PopupAlert;
import com.elrenex.repairshop.global.PopupDialog;
import com.elrenex.repairshop.global.PopupProgress;
import com.elrenex.repairshop.model.Model;
import com.elrenex.repairshop.model.MyNeedAdapter;
import com.elrenex.repairshop.model.NeedModel;
import com.elrenex.repairshop.util.ApiCall;
import com.elrenex.repairshop.util.ApiCallError;
import com.elrenex.repairshop.util.ApiRequest;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.DBHelper;
import com.elrenex.repairshop.util.JsonParser;
import com.elrenex.repairshop.util.KeyValuePair;
import com.elrenex.repairshop.util.RequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyNeed extends CompactFragment {

    private RecyclerView lvMain;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The progress dialog shown while a delete request runs. The request's onPreExecute sets it,
     * and it is dismissed on a response or a retry.
     */
    private AlertDialog pDialog;
    private AssignTask assignTask;
    /**
     * The latest delete request, kept so attach and detach reach it. Each delete replaces it.
     */
    private ApiRequest taskReq;
    /**
     * The empty-list panel, shown when a load ends in anything other than success.
     */
    private LinearLayout llEmptyList;
    /**
     * Opened in onCreateView and closed in onDestroy. It drops a deleted need's counter.
     */
    private DBHelper dbHelper;

    private MyNeedAdapter adapter;
    /**
     * The same list object the adapter shows. removeItemFromList edits it in place, so its
     * positions match the adapter's.
     */
    private ArrayList<NeedModel> cList;

    public MyNeed() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (assignTask != null)
            assignTask.onAttach(context);
        if (taskReq != null)
            taskReq.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (assignTask != null) {
            assignTask.onDetach();
        }
        if (taskReq != null) {
            taskReq.onDetach();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            // Null if onCreateView never ran.
            dbHelper.closeDB();
        }
    }

    public static MyNeed newInstance() {

        return new MyNeed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_my_need, container, false);
        initToolBar(getActivity(), view, "My Need");
        // Created before initUi, so the helper already exists when a delete succeeds.
        dbHelper=new DBHelper(getContext());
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
        llEmptyList = includeEmptyListView(view, "No new needs!", getString(R.string.need_detail_message), R.drawable.ic_nav_need);
        // The first load starts as soon as the views exist, so the list fills without a pull.
        executeTask();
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
        assignTask.execute("https://api.example/mobapp/Needs/getAllNeeds");
    }

    /**
     * Same as executeTask but leaves the spinner alone. It is public so other code can ask for a
     * reload.
     */
    public void refreshList() {
        if (assignTask != null) assignTask.onDetach(); // an older load must not reach this screen
        assignTask = new AssignTask(getActivity());
        assignTask.execute("https://api.example/mobapp/Needs/getAllNeeds");
    }

    private void hideProgressBar() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Asks for confirmation first. The delete runs only on OK, and cancel does nothing.
     */
    public void revoveMyNeed(final NeedModel item, final int position) {
        PopupDialog.newInstance("Alert", "Are you sure to delete this need?", new PopupDialog.DialogListener() {
            @Override
            public void onOkClick(DialogFragment f) {
                removeNeed(item, position);
            }

            @Override
            public void onCancelClick(DialogFragment f) {
            }
        }).show(getFragmentManager(), "popupDialog");

    }

    private void removeNeed(final NeedModel item, final int position) {
        // Each call builds a new request and stores it in taskReq, replacing the one that attach
        // and detach reach.
        taskReq = ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {
                pDialog= PopupProgress.newInstance(getContext()).show();
            }

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes whatever the outcome.
                pDialog.dismiss();
                Model response_model = JsonParser.defaultParser(response);
                if (response_model.getOutput().equals("success")) {
                    // Only a success reply changes local data. "failure" shows the server's
                    // message, and other outputs get the request's own error box.
                    removeItemFromList(item,position);
                } else if (response_model.getOutput().equals("failure")) {
                    PopupAlert.newInstance(getString(R.string.alert), response_model.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(), "popupAlert");
                } else {
                    taskReq.showErrorAlertBox(response_model.getOutput(),response_model.getOutputMsg());
                }
            }

            @Override
            public void onRetryClick() {
                // Retry closes the current progress dialog and reruns the whole delete, which
                // opens a new one.
                pDialog.dismiss();
                removeNeed(item, position);
            }
        });
        // Both ids are read at call time on the main thread and go into the POST body that
        // RequestBuilder.deleteNeed builds.
        String userId =AppUser.getUserId(getContext());
        String needId = item.getNeedId();

        taskReq.execute(ApiRequest.POST, "https://api.example/mobapp/Needs/deleteNeed", RequestBuilder.deleteNeed(userId,needId));
    }

    private void removeItemFromList( NeedModel model,int position) {
        // The local counter row is removed first, keyed by user id and need id.
        dbHelper.deleteNeedCounter(AppUser.getUserId(getContext()),model.getNeedId());
        // Assumes position still points to this need in cList, as it did when the tap came in.
        cList.remove(position);
        adapter.notifyItemRemoved(position);
        // Rows from the removed index onward are rebound with their new positions. For example,
        // removing index 1 of four items leaves three, and rebinding starts at index 1.
        adapter.notifyItemRangeChanged(position, cList.size());
    }

    private class AssignTask extends AsyncTask<String, Void, NeedModel> {

        private Context context;
        /**
         * Copied on the main thread in onPreExecute, so the background step does not need the
         * context.
         */
        private String userId;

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
            // Read here on the main thread: onDetach may clear the context while the task runs.
            userId = AppUser.getUserId(context);
        }

        @Override
        protected NeedModel doInBackground(String... params) {
            // The POST body is built from the user id alone, and the URL comes from the execute
            // argument.
            List<KeyValuePair> post_data = RequestBuilder.senderId(userId);
            String response=ApiCall.POST(params[0],post_data);
            // The parser gets the user id as well as the raw response.
            return JsonParser.parseNeedByUserId(response,userId);
        }

        @Override
        protected void onPostExecute(NeedModel model) {
            super.onPostExecute(model);
            // The fragment is detached, or a newer load has cut this one off, so the result is
            // dropped.
            if (context == null)
                return;
            hideProgressBar();
            if (model.getOutput().equals("success")) {
                hideEmptyListView(llEmptyList);
                cList = model.getList();
                // Newest first
                Collections.sort(cList, new Comparator<NeedModel>() {
                    public int compare(NeedModel g1, NeedModel g2) {
                        Date d1=getDate(g1.getTimestamp());
                        Date d2=getDate(g2.getTimestamp());
                       return  d2.compareTo(d1);
                    }

                    private Date getDate(long timeStamp){
                        Date d=new Date();
                        d.setTime(timeStamp);
                        return d;
                    }
                });
                // Rebuilt on every success because cList now refers to the newly parsed list.
                adapter = new MyNeedAdapter(getActivity(), cList, MyNeed.this);
                lvMain.setAdapter(adapter);

            } else if (model.getOutput().equals("failure")) {
                // A "failure" reply counts as having no needs, so the empty panel shows without an
                // alert.
                showEmptyListView(llEmptyList);
            } else {
                showEmptyListView(llEmptyList);
                // Other outputs also show the error dialog. Retry calls executeTask, which starts
                // the spinner again.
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


}
