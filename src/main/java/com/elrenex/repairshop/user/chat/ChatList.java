/*
 * Shows the signed-in user's chat friends and lets them open or delete a chat. On view creation it
 * posts the user id to the friend-list endpoint. It merges the server list with unread counters
 * kept in the local database, sorts the result and binds it to a RecyclerView adapter that calls
 * back into this fragment. Selecting an entry clears that friend's stored counter and opens the
 * chat screen. A long press asks for confirmation, deletes the friend on the server, then removes
 * the row and its counter locally. The latest request is kept so attach and detach can be passed
 * on to it.
 */
package com.elrenex.repairshop.user.chat;

import android.content.Context;
import android.content.Intent;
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
import com.elrenex.repairshop.UserChatActivity;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.global.PopupAlert;
import com.elrenex.repairshop.global.PopupDialog;
import com.elrenex.repairshop.model.ChatListModel;
import com.elrenex.repairshop.model.FriendListAdapter;
import com.elrenex.repairshop.model.Model;
import com.elrenex.repairshop.util.ApiRequest;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.DBHelper;
import com.elrenex.repairshop.util.JsonParser;
import com.elrenex.repairshop.util.RequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChatList extends CompactFragment{

    private RecyclerView lvMain;
    private LinearLayout llEmptyDetail;
    private FriendListAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the latest request; each load or delete replaces it, and only the one held here gets
     * onAttach and onDetach.
     */
    private ApiRequest taskReq;
    private DBHelper dbHelper;
    /**
     * Backing list shared with the adapter; it stays null until a load succeeds, so onItemSelect
     * and removeItemFromList expect a completed load.
     */
    private ArrayList<ChatListModel> cList;

    public ChatList() {
        // Required empty public constructor
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hands the new context to the request in flight, if one has been started.
        if(taskReq!=null){
            taskReq.onAttach(context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tells the request in flight that the fragment has lost its host.
        if(taskReq!=null){
            taskReq.onDetach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView created the helper.
        if(dbHelper!=null){
            dbHelper.closeDB();
        }
    }

    public static ChatList newInstance() {
        ChatList chatList=new ChatList();
        return chatList;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.user_chat_list, container,false);
        // Created before executeTask because the response handler reads counters from it.
        dbHelper=new DBHelper(getContext());
        initUi(v);
        // A load runs every time the view is created, including when the fragment comes back from
        // the back stack.
        executeTask();
        return v;
    }
    private void initUi(View v) {
        lvMain=(RecyclerView)v.findViewById(R.id.lv_main);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvMain.setLayoutManager(llm);
        lvMain.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh calls updateUi directly rather than executeTask, because
                        // the pull gesture already shows the spinner.
                        updateUi();
                    }
                });
        // Each response toggles the empty-state panel returned here.
        llEmptyDetail=includeEmptyListView(v, "No new friends!",getString(R.string.chat_detail_message), R.drawable.ic_nav_chat);
    }
    private void hideProgressBar() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Reloads from outside without forcing the spinner on.
     */
    public void refreshList(){
        updateUi();
    }
    public void executeTask() {
        // Turning the spinner on is posted so it runs after the layout has been laid out; called
        // directly from onCreateView, it may not appear.
        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         mSwipeRefreshLayout.setRefreshing(true);
                                     }
                                 }
        );
        updateUi();
    }

    /**
     * Every call builds a new request and listener, and the response replaces cList and the
     * adapter.
     */
    private void updateUi() {
        taskReq=ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResponse(String response) {
                hideProgressBar();
                ChatListModel model= JsonParser.loadFriendList(response);

                // A "success" result hides the empty panel; "failure" only shows it; any other
                // output also opens the error box, whose retry calls onRetryClick.
                if(model.getOutput().equals("success")) {
                    //get counter of friendList from database and merge it into cListModel
                    ChatListModel counterChatModel=dbHelper.getChatList(AppUser.getUserId(getContext()));
                    if(counterChatModel.getOutput().equals("success")){
                        ChatListModel cListModel=JsonParser.mergeChatList(model.getList(),counterChatModel.getList());
                        cList=cListModel.getList();
                        // Sorts by counter in descending order, so counters 0, 3, 1 become 3, 1,
                        // 0; Collections.sort is stable, so equal counters keep the server's
                        // order.
                        Collections.sort(cList, new Comparator<ChatListModel>() {
                            @Override
                            public int compare(ChatListModel lhs, ChatListModel rhs) {
                                Integer lhsCounter=lhs.getCounter();
                                return Integer.valueOf(rhs.getCounter()).compareTo(lhsCounter);
                            }
                        });
                        // A new adapter is built on each load, so any search filter applied to the
                        // old one no longer applies.
                        adapter = new FriendListAdapter(getActivity(), cList,ChatList.this);
                        lvMain.setAdapter(adapter);
                    }else{
                        // If the database has no counters, the server list is shown in its
                        // received order, unsorted.
                        cList=model.getList();
                        adapter = new FriendListAdapter(getActivity(), cList,ChatList.this);
                        lvMain.setAdapter(adapter);
                    }
                    hideEmptyListView(llEmptyDetail);
                } else if(model.getOutput().equals("failure")){
                    showEmptyListView(llEmptyDetail);
                }else{
                    showEmptyListView(llEmptyDetail);
                    taskReq.showErrorAlertBox(model.getOutput(), model.getOutputMsg());
                }
            }

            @Override
            public void onRetryClick() {
                hideProgressBar();
                // Retry issues the same friend-list request again with a fresh listener.
                updateUi();
            }
        });
        String userId= AppUser.getUserId(getContext());
        taskReq.execute(ApiRequest.POST, "https://api.repairshop.example/mobapp/Messaging/getFriendList", RequestBuilder.senderId(userId));
    }

    /**
     * Clears the counter in the database and in the in-memory item before opening the chat, so the
     * row shows zero when the user comes back; position must index cList.
     */
    public void onItemSelect(ChatListModel user, int position) {
        dbHelper.deleteChatCounter(AppUser.getUserId(getContext()),user.getReceiverId());
        user.setCounter(0);
        cList.set(position, user);
        adapter.notifyDataSetChanged();
        Intent intent=new Intent(getActivity(), UserChatActivity.class);
        // ChatNotify reads this extra back with getSerializable, so the model must stay
        // Serializable.
        intent.putExtra("user",user);
        startActivity(intent);
    }
    public void onSearchTextChanged(CharSequence s) {
        // Does nothing until the first load has created an adapter.
        if(adapter!=null){
            adapter.getFilter().filter(s.toString());
        }
    }
    public void onLongItemClicked(final ChatListModel user, final int itemPositionInList) {
        // The server delete runs only if the user presses OK; cancel leaves the list unchanged.
        PopupDialog dialog=PopupDialog.newInstance("Alert", "Are you sure to delete "+user.getFullName()+" from your friend list?", new PopupDialog.DialogListener() {
            @Override
            public void onOkClick(DialogFragment dialog) {
                deleteFriend(user,itemPositionInList);
            }
            @Override
            public void onCancelClick(DialogFragment dialog) {
            }
        });
        dialog.show(getFragmentManager(),"popupDialog");
    }

    private void deleteFriend(final ChatListModel user, final int position) {

        taskReq=ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResponse(String response) {
                hideProgressBar();
                Model model= JsonParser.manageDefault(response);
                if(model.getOutput().equals("success")){
                    removeItemFromList(user,position);
                    // The empty panel is shown once the last friend has been removed.
                    if(cList.size()==0){
                        showEmptyListView(llEmptyDetail);
                    }else{
                        hideEmptyListView(llEmptyDetail);
                    }
                } else if(model.getOutput().equals("failure")){
                    PopupAlert.newInstance(getString(R.string.alert), model.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(), "popupAlert");
                }else{
                    showEmptyListView(llEmptyDetail);
                    taskReq.showErrorAlertBox(model.getOutput(), model.getOutputMsg());
                }
            }
            @Override
            public void onRetryClick() {
                hideProgressBar();
                // Retry resends the delete for the same friend and the same list position.
                deleteFriend(user, position);
            }
        });
        String userId= AppUser.getUserId(getContext());
        taskReq.execute(ApiRequest.POST, "https://api.repairshop.example/mobapp/Messaging/deleteFriend", RequestBuilder.deleteFriend(userId,user.getReceiverId()));
    }

    private void removeItemFromList(ChatListModel user,int position){
        // The stored counter is deleted too, so it cannot be merged back into a later load.
        dbHelper.deleteChatCounter(AppUser.getUserId(getContext()),user.getReceiverId());
        cList.remove(position);
        adapter.notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward, because each one moved up by one. For
        // example, removing position 1 from five rows leaves four, and rows 1 to 3 then report
        // their new positions.
        adapter.notifyItemRangeChanged(position,cList.size());
    }
}
