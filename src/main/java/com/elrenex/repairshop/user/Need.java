/*
 * Shows the signed-in user's needs in a pull-to-refresh list and lets the user add one, delete
 * one, or open one as a notification detail. AssignTask loads the list by merging the server's
 * needs with local read counters from DBHelper, sorts them newest first, and installs a fresh
 * adapter. Add and delete go through the shared taskReq slot, and a successful add reloads the
 * whole list. Lifecycle callbacks pass the attached context on to the running task and request,
 * and each task posts its result only while it holds a context. The database helper opens in
 * onCreateView and closes in onDestroy.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.global.PopupAlert;
import com.elrenex.repairshop.global.PopupDialog;
import com.elrenex.repairshop.global.PopupProgress;
import com.elrenex.repairshop.model.Model;
import com.elrenex.repairshop.model.NeedAdapter;
import com.elrenex.repairshop.model.NeedModel;
import com.elrenex.repairshop.model.NotificationModel;
import com.elrenex.repairshop.setting.Const;
import com.elrenex.repairshop.user.notification.NotificationDetail;
import com.elrenex.repairshop.util.ApiCall;
import com.elrenex.repairshop.util.ApiCallError;
import com.elrenex.repairshop.util.ApiRequest;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.DBHelper;
import com.elrenex.repairshop.util.JsonParser;
import com.elrenex.repairshop.util.RequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class Need extends CompactFragment {
    /**
     * Holds only the latest add or delete request, so lifecycle changes reach just that one.
     */
    private ApiRequest taskReq;
    private RecyclerView lvMain;
    private RelativeLayout btnSend;
    private EditText etEnquiry;
    /**
     * Filled in onPostExecute; onItemClick and removeItemFromList index into it, so they need a
     * loaded list.
     */
    private ArrayList<NeedModel> cList;
    private NeedAdapter adapter;
    /**
     * Created per view in onCreateView and closed in onDestroy; the background task also reads
     * through it.
     */
    private DBHelper dbHelper;
    private LinearLayout llEmptyList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AlertDialog pDialog;
    private AssignTask assignTask;

    /**
     * Hands the new context back to any running task or request so their callbacks can update the
     * UI again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (assignTask != null) assignTask.onAttach(context);
        if (taskReq != null) taskReq.onAttach(context);
    }

    /**
     * Clearing the context in the task and request makes their result callbacks skip UI work while
     * the fragment is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (assignTask != null) assignTask.onDetach();
        if (taskReq != null) taskReq.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) dbHelper.closeDB();
    }

    public static Need newInstance() {
        Need f = new Need();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_need, container, false);
        dbHelper=new DBHelper(getContext());
        initUi(v);
        return v;
    }

    private void initUi(View v) {
        lvMain = (RecyclerView) v.findViewById(R.id.lv_main);
        btnSend = (RelativeLayout) v.findViewById(R.id.addBtn);
        etEnquiry = (EditText) v.findViewById(R.id.editTextMessage);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String needDetails = etEnquiry.getText().toString().trim();
                // Blank or whitespace-only input sends nothing.
                if(!needDetails.equals("")){
                    addNewNeed(needDetails);
                }
            }
        });


        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvMain.setLayoutManager(llm);
        lvMain.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                executeTask();
            }
        });

        llEmptyList=includeEmptyListView(v, "No new needs!", getString(R.string.need_detail_message), R.drawable.ic_nav_need);
        executeTask();
    }

    private void executeTask() {
        // Posting defers the spinner until the view's message queue runs, after the layout set up
        // in initUi is in place.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        if (assignTask != null) assignTask.onDetach(); // an older load must not reach this screen
        assignTask=new AssignTask(getActivity());
        assignTask.execute("https://api.example/mobapp/Needs/getAllNeeds");
    }

    /**
     * Reloads exactly like executeTask but does not switch the refresh spinner on; hideProgressBar
     * still runs when the load ends.
     */
    public void refreshList() {
        if (assignTask != null) assignTask.onDetach(); // an older load must not reach this screen
        assignTask=new AssignTask(getActivity());
        assignTask.execute("https://api.example/mobapp/Needs/getAllNeeds");
    }

    private void hideProgressBar() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fetches the needs and hands them to the list. The context field acts as a gate:
     * onPostExecute does nothing once it is null.
     */
    private class AssignTask extends AsyncTask<String, Void, NeedModel> {
        private Context context;
        private String userId;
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
            // Read here on the main thread: onDetach may clear the context while the task runs.
            userId = AppUser.getUserId(context);
        }

        @Override
        protected NeedModel doInBackground(String... strings) {
            // The server's needs and the locally stored list are fetched for the same user id.
            NeedModel model = JsonParser.parseNeed(ApiCall.POST(strings[0], RequestBuilder.senderId(userId)));
            NeedModel dbModel=dbHelper.getNeedList(userId);
            // Merges only when both sources succeed. Otherwise the server model is returned as it
            // is, so a database failure still shows the server list and a server error reaches the
            // error branches.
            if (model.getOutput().equals("success") && dbModel.getOutput().equals("success")) {
                return  JsonParser.mergeNeedList(model.getList(), dbModel.getList());
            } else {
                return model;
            }
        }

        @Override
        protected void onPostExecute(NeedModel model) {
            super.onPostExecute(model);
            // A detached or superseded task returns here without even stopping the spinner; the
            // newer task handles that.
            if (context != null) {
                hideProgressBar();
                if (model.getOutput().equals("success")) {
                    hideEmptyListView(llEmptyList);
                    cList = model.getList();
                    // Sorts newest first: with l at 1000 ms and r at 2000 ms, dr.compareTo(dl) is
                    // positive, so r comes before l.
                    Collections.sort(cList, new Comparator<NeedModel>() {
                        @Override
                        public int compare(NeedModel l, NeedModel r) {
                            Date dl=getDate(l.getTimestamp());
                            Date dr=getDate(r.getTimestamp());
                            return dr.compareTo(dl);
                        }
                    });
                    adapter = new NeedAdapter(getActivity(), cList, Need.this);
                    lvMain.setAdapter(adapter);

                } else if (model.getOutput().equals("failure")) {
                    showEmptyListView(llEmptyList);
                } else {
                    showEmptyListView(llEmptyList);
                    // Any other output also shows a dialog whose retry starts a new load through
                    // executeTask.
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

        private Date getDate(long timestamp){
            Date dd=new Date();
            dd.setTime(timestamp);
            return dd;
        }

    }

    /**
     * Asks for confirmation first; only OK deletes, using the position captured when the row
     * called this method.
     */
    public void revoveNeed(NeedModel detail, final int position) {
        final NeedModel model=detail;
        PopupDialog.newInstance("Alert", "Are you sure to delete this need?", new PopupDialog.DialogListener() {
            @Override
            public void onOkClick(DialogFragment dialog) {
                removeNeed(model, position);
            }

            @Override
            public void onCancelClick(DialogFragment dialog) {

            }
        }).show(getFragmentManager(),"popupDialog");
    }

    public void onItemClick(NeedModel model, int i) {
        // Stores the read status for this user and need in the database so the next merge keeps
        // it, then updates the model in memory so the row redraws as read.
        dbHelper.insertNeedCounter(AppUser.getUserId(getContext()), model.getNeedId(), Const.READED);
        model.setReadStatus(Const.READED);
        cList.set(i, model);
        adapter.notifyDataSetChanged();
        addFragment(NotificationDetail.newinstance(parseDetail(model)), "notificationDetail");
    }

    /**
     * Converts a need into the model the notification detail screen shows. The notification id and
     * timestamp are not taken from the need; each other field is copied from the matching
     * NeedModel getter.
     */
    private NotificationModel parseDetail(NeedModel model) {
        NotificationModel detailModel= new NotificationModel();
        detailModel.setNotificationId("");
        detailModel.setTimestamp(0L);
        detailModel.setSenderId(model.getUserId());
        detailModel.setSenderName(model.getName());
        detailModel.setSenderAddress(model.getAddress());
        detailModel.setSenderMobile(model.getMobile());
        detailModel.setSenderImage(model.getImage());
        detailModel.setSenderLocation(model.getLocation());
        detailModel.setKeyword(model.getKeywords());
        detailModel.setMessage(model.getDetail());
        detailModel.setGcmId(model.getGcmId());
        return detailModel;
    }

    private void removeNeed(final NeedModel item, final int position) {
        // Replaces taskReq each time, so a retry from the error box builds and runs a new request
        // through this same method.
        taskReq = ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {
                pDialog = PopupProgress.newInstance(getContext()).show();
            }

            @Override
            public void onResponse(String response) {
                // The progress dialog from onPreExecute is dismissed on every response before the
                // output is checked.
                pDialog.dismiss();
                Model model = JsonParser.defaultParser(response);
                if (model.getOutput().equals("success")) {
                    // The row is removed only after the server confirms the delete, so a failed
                    // call leaves the list unchanged.
                    removeItemFromList(item, position);
                } else if (model.getOutput().equals("failure")) {
                    PopupAlert.newInstance(getString(R.string.alert), model.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(), "popupAlert");
                } else {
                    // Other outputs go to ApiRequest's error box; choosing retry there calls
                    // onRetryClick below.
                    taskReq.showErrorAlertBox(model.getOutput(), model.getOutputMsg());
                }

            }

            @Override
            public void onRetryClick() {
                pDialog.dismiss();
                removeNeed(item, position);
            }
        });
        String userId = AppUser.getUserId(getContext());
        String needId = item.getNeedId();
        taskReq.execute(ApiRequest.POST, "https://api.example/mobapp/Needs/deleteNeed", RequestBuilder.deleteNeed(userId, needId));
    }

    private void removeItemFromList(NeedModel model, int position) {
        // Drops the local read counter together with the row, so the deleted need leaves no stale
        // counter behind.
        dbHelper.deleteNeedCounter(AppUser.getUserId(getContext()), model.getNeedId());
        cList.remove(position);
        adapter.notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward so their positions shift down. For
        // example, removing index 1 from 5 rows rebinds from index 1 with the new size of 4.
        adapter.notifyItemRangeChanged(position, cList.size());
    }

    private void addNewNeed(final String needDetails) {
        // The keyboard is hidden before the progress dialog opens.
        hideKeybord(getActivity());
        taskReq = ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {
                pDialog = PopupProgress.newInstance(getContext()).show();
            }

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Model model = JsonParser.defaultParser(response);
                if (model.getOutput().equals("success")) {
                    // A successful add reloads the whole list rather than inserting the row
                    // locally. The input is cleared only here, so on failure the text stays for
                    // another try.
                    executeTask();
                    etEnquiry.setText("");
                } else if (model.getOutput().equals("failure")) {
                    PopupAlert.newInstance(getString(R.string.alert), model.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(), "popupAlert");
                } else {
                    taskReq.showErrorAlertBox(model.getOutput(), model.getOutputMsg());
                }

            }

            @Override
            public void onRetryClick() {
                pDialog.dismiss();
                // Retry sends the same text again with a new request.
                addNewNeed(needDetails);
            }
        });
        String userId = AppUser.getUserId(getContext());
        taskReq.execute(ApiRequest.POST, "https://api.example/mobapp/Needs/addNeed", RequestBuilder.addNewNeed(userId, needDetails));
    }

}
