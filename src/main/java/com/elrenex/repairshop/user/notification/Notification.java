/*
 * Lists the signed-in user's notifications and lets them open or delete one. An AsyncTask posts
 * the user id to the receive endpoint on a background thread and reads stored read state from the
 * local database. When both succeed it merges them, then on the main thread sorts newest first and
 * binds an adapter. Each reload detaches the previous task, so a superseded result never reaches
 * the screen. Opening an item marks it read in the database and in memory before showing its
 * detail fragment. Deleting asks for confirmation, calls the server behind a progress dialog and,
 * on success, removes the item and its stored record.
 */
package com.elrenex.repairshop.user.notification;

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
import com.elrenex.repairshop.model.NotificationAdapter;
import com.elrenex.repairshop.model.NotificationModel;
import com.elrenex.repairshop.setting.Const;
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

public class Notification extends CompactFragment {

    private RecyclerView lvMain;
    private NotificationAdapter adapter;
    private LinearLayout llEmptyDetail;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The current load; earlier tasks have their context cleared, so their onPostExecute leaves
     * the screen alone.
     */
    private AssignTask assignTask;
    private ApiRequest taskReq;
    private DBHelper dbHelper;
    /**
     * Shown when a delete request starts and dismissed on its response or retry.
     */
    private AlertDialog pDialog;
    /**
     * Backing list shared with the adapter; it stays null until a load succeeds.
     */
    private ArrayList<NotificationModel> cList;

    public Notification() {
        // Required empty public constructor
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hands the new context back to the current load and to the request in flight.
        if(assignTask!=null){
            assignTask.onAttach(context);
        }
        if(taskReq!=null){
            taskReq.onAttach(context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is also read by the background load, and the null check covers a fragment
        // destroyed before its view was created.
        if(dbHelper!=null){
            dbHelper.closeDB();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(assignTask!=null){
            assignTask.onDetach();
        }
        if(taskReq!=null){
            taskReq.onDetach();
        }
    }

    public static Notification newInstance() {
        Notification notification=new Notification();
        return notification;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.user_notification, container,false);
        dbHelper=new DBHelper(getContext());
        // initUi also starts the first load, so the view already shows the spinner when it is
        // returned.
        initUi(v);
        return v;
    }
    private void initUi(View v) {
        lvMain=(RecyclerView)v.findViewById(R.id.lv_main);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvMain.setLayoutManager(llm);
        lvMain.setItemAnimator(new DefaultItemAnimator());
        llEmptyDetail=includeEmptyListView(v,"No new notifications!",getString(R.string.notification_detail_message), R.drawable.ic_nav_notification2);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Pull-to-refresh goes through executeTask, which detaches any older load
                        // before starting a new one.
                        executeTask();
                    }
                });
        executeTask();
    }
    /**
     * Reloads from outside without turning the spinner on.
     */
    public void refreshList(){
        if (assignTask != null) assignTask.onDetach(); // an older load must not reach this screen
        assignTask=new AssignTask(getActivity());
        assignTask.execute("https://api.repairshop.example/mobapp/Notification/receiveU2UNotification");
    }
    private void executeTask(){
        // Posted so the spinner is turned on after layout; called directly while the view is being
        // built, it may not appear.
        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         mSwipeRefreshLayout.setRefreshing(true);
                                     }
                                 }
        );
        if (assignTask != null) assignTask.onDetach(); // an older load must not reach this screen
        assignTask=new AssignTask(getActivity());
        assignTask.execute("https://api.repairshop.example/mobapp/Notification/receiveU2UNotification");
    }
    private void hideProgressBar() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Loads and merges the data off the main thread. A null context marks the task as detached,
     * and onPostExecute then discards the result.
     */
    private class AssignTask extends AsyncTask<String, Void, NotificationModel> {
        HashMap<String, String> data;
        private Context context;
        private String userId;

        /**
         * Restores the context after the fragment is attached again, so the result can be shown
         * once more.
         */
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
            userId = AppUser.getUserId(context);
        }
        @Override
        protected NotificationModel doInBackground(String... urls) {
            String url = urls[0];
            NotificationModel notificationModel= JsonParser.parseNotification(ApiCall.POST(url,RequestBuilder.receiverId(userId)));
            NotificationModel counterNotificationModel=dbHelper.getNotificationList(userId);
            // Merges only when both sources succeed. If the server succeeds but the database
            // returns no success, the server list is shown without stored read state; if the
            // server fails, its failure result goes through unchanged.
            if(notificationModel.getOutput().equals("success") && counterNotificationModel.getOutput().equals("success")){
                return JsonParser.mergeList(notificationModel.getList(),counterNotificationModel.getList());
            }
            return notificationModel;
        }
        @Override
        protected void onPostExecute(NotificationModel model) {
            super.onPostExecute(model);
            // A detached or superseded task skips every UI step here, including hiding the
            // spinner.
            if (context != null) {
                hideProgressBar();
                if(model.getOutput().equals("success")) {
                    llEmptyDetail.setVisibility(View.GONE);
                    cList=model.getList();
                    // Sorts by timestamp in descending order, so items stamped 1000 and 2000 show
                    // as 2000 first.
                    Collections.sort(cList, new Comparator<NotificationModel>() {
                        @Override
                        public int compare(NotificationModel lhs, NotificationModel rhs) {
                            Date date1=getDate(lhs.getTimestamp());
                            return getDate(rhs.getTimestamp()).compareTo(date1);
                        }
                    });
                    // A new adapter is built on each load, so adapter state from an earlier load
                    // is not kept.
                    adapter = new NotificationAdapter(getActivity(), cList, Notification.this);
                    lvMain.setAdapter(adapter);
                } else if(model.getOutput().equals("failure")){
                    // A "failure" result only shows the empty panel; any other non-success output
                    // also opens an error dialog whose retry runs executeTask again.
                    llEmptyDetail.setVisibility(View.VISIBLE);
                }else{
                    llEmptyDetail.setVisibility(View.VISIBLE);
                    ApiCallError.newInstance(model.getOutput(), model.getOutputMsg(), new ApiCallError.ErrorListener() {
                        @Override
                        public void onErrorRetryClick(DialogFragment dialog) {
                            executeTask();
                        }
                        @Override
                        public void onErrorCancelClick(DialogFragment dialog) {
                        }
                    })
                            .show(getFragmentManager(),"apiCallError");
                }
            }
        }
    }
    /**
     * Wraps a millisecond timestamp in a Date so the sort can compare timestamps.
     */
    private Date getDate(long milliSeconds){
        Date date=new Date();
        date.setTime(milliSeconds);
        return date;
    }
    public void revoveNotification(final NotificationModel obj, final int position) {
        // The server delete runs only if the user presses OK.
        PopupDialog dialog=PopupDialog.newInstance("Alert", "Are you sure to delete this notification?", new PopupDialog.DialogListener() {
            @Override
            public void onOkClick(DialogFragment dialog) {
                removeNotification(obj,position);
            }
            @Override
            public void onCancelClick(DialogFragment dialog) {
            }
        });
        dialog.show(getFragmentManager(),"popupDialog");
    }
    public void onItemClick(NotificationModel model, int position) {
        // The read state is stored per user and notification id, so it survives the next load when
        // merged back in; the item then redraws as read.
        dbHelper.insertNotificationCounter(AppUser.getUserId(getContext()),model.getNotificationId(),Const.READED);
        model.setReadStatus(Const.READED);
        cList.set(position, model);
        adapter.notifyDataSetChanged();
        addFragment(NotificationDetail.newinstance(model), "notificationDetail");
    }
    /**
     * The progress dialog opens in onPreExecute and closes in onResponse and in onRetryClick
     * before the retry.
     */
    private void removeNotification(final NotificationModel obj, final int position) {
        taskReq=ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {
                pDialog =PopupProgress.newInstance(getContext()).show();
            }

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Model model= JsonParser.defaultParser(response);
                // Only "success" removes the row; "failure" shows the server's message in an
                // alert; any other output opens the error box with retry.
                if(model.getOutput().equals("success")) {
                    removeItemFromList(obj,position);
                }else if(model.getOutput().equals("failure")){
                    PopupAlert.newInstance(getString(R.string.alert), model.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(),"popupAlert");
                }else{
                    taskReq.showErrorAlertBox(model.getOutput(), model.getOutputMsg());
                }
            }

            @Override
            public void onRetryClick() {
                pDialog.dismiss();
                // Retry resends the delete for the same notification and list position.
                removeNotification(obj,position);
            }
        });
        String userId= AppUser.getUserId(getContext());
        String notificationId=obj.getNotificationId();
        taskReq.execute(ApiRequest.POST, "https://api.repairshop.example/mobapp/Notification/deleteU2UNotification",RequestBuilder.deleteNotification(userId,notificationId));
    }
    private void removeItemFromList(NotificationModel obj,int position){
        // The stored read record is deleted too, so nothing is left behind for a notification that
        // no longer exists.
        dbHelper.deleteNotificationCounter(AppUser.getUserId(getContext()),obj.getNotificationId());
        cList.remove(position);
        adapter.notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward, because each one moved up by one.
        adapter.notifyItemRangeChanged(position,cList.size());
    }
}
