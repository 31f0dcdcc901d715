/*
 * Hosts four bottom-navigation tabs (needs, search dashboard, notifications, chat list) in one
 * container, with two search bars whose visibility follows the open tab. onCreate reuses or builds
 * the tab fragments and wires the bottom navigation. It then picks the opening tab from the launch
 * intent, which runs the selection listener and so shows the first fragment. While resumed, a
 * local broadcast receiver hears push messages and either refreshes the open list or redraws an
 * unread badge. The chat count is read from DBHelper and the notification count from AppUser, and
 * tabSelected tells incoming messages which tab is open.
 */
package com.elrenex.repairshop;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrenex.repairshop.fcm.MyFirebaseMessagingService;
import com.elrenex.repairshop.global.PopupDialog;
import com.elrenex.repairshop.search.ChatSearchBar;
import com.elrenex.repairshop.search.SearchBar;
import com.elrenex.repairshop.user.Dashboard;
import com.elrenex.repairshop.user.Need;
import com.elrenex.repairshop.user.chat.ChatList;
import com.elrenex.repairshop.user.notification.Notification;
import com.elrenex.repairshop.user.profile.MyKeywords;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.DBHelper;
import com.elrenex.repairshop.util.L;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

/**
 * The layout must hold the toolbar, both counter views, both search containers, the bottom
 * navigation and container_main, since every one is looked up by id in onCreate.
 */
public class MainActivity extends NavDrawer {

    private Toolbar mToolbar;
    private DBHelper dbHelper;
    private TextView tvNotifCounter, tvChatCounter;
    private BottomNavigationView navigation;
    private Notification notificationFrag;
    private Need needFrag;
    private Dashboard dashboardFrag;
    private ChatList chatListFrag;
    /**
     * Menu id of the open tab, 0 until initUi selects one; refreshNotificationList compares it
     * with navigation_menu_2 and navigation_menu_3 to decide whether to refresh a list or only
     * redraw a badge.
     */
    private int tabSelected;
    private FrameLayout searchContainer, searchChatContainer;

    /**
     * Callbacks of the two search bars. A search view that the system recreates takes its callback
     * from here again when it attaches.
     */
    public final SearchBar.Search search = new SearchBar.Search() {
        // Dashboard search text is not acted on here; only the chat bar forwards its text.
        @Override
        public void onTextChanged(CharSequence s) {
        }
    };
    public final ChatSearchBar.ChatSearch chatSearch = new ChatSearchBar.ChatSearch() {
        @Override
        public void onTextChanged(CharSequence s) {
            // The check keeps a text change that arrives before onCreate has set chatListFrag from
            // failing.
            if (chatListFrag != null)
                chatListFrag.onSearchTextChanged(s);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must exist before onResume, because initialNotificationCounter and every chat badge
        // update read the chat count through it.
        dbHelper=new DBHelper(this);
        MyFirebaseMessagingService.chattingUserId = "";// user is not chatting
        mToolbar = setToolBar(getSt(R.string.app_name));
        setAboutDetail();
        tvNotifCounter = (TextView) findViewById(R.id.tv_notification_counter);
        tvChatCounter = (TextView) findViewById(R.id.tv_chat_counter);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        searchContainer = (FrameLayout) findViewById(R.id.container_bar);
        searchChatContainer = (FrameLayout) findViewById(R.id.container_bar_chat);
        setSupportActionBar(mToolbar);
        // Runs after setSupportActionBar so the drawer toggle binds its icon to the toolbar that
        // is now the action bar.
        SetDrawer(MainActivity.this, mToolbar);
        // After a restore the FragmentManager already holds the tabs that were open; those are
        // taken again, so no second copy is added and the search bars reach the shown list.
        FragmentManager fm = getSupportFragmentManager();
        needFrag = (Need) fm.findFragmentByTag("need");
        if (needFrag == null) needFrag = Need.newInstance();
        dashboardFrag = (Dashboard) fm.findFragmentByTag("dashboard");
        if (dashboardFrag == null) dashboardFrag = Dashboard.newInstance();
        notificationFrag = (Notification) fm.findFragmentByTag("notification");
        if (notificationFrag == null) notificationFrag = Notification.newInstance();
        chatListFrag = (ChatList) fm.findFragmentByTag("chatList");
        if (chatListFrag == null) chatListFrag = ChatList.newInstance();
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // Each tab shows its own fragment and hides the other three in one transaction, sets the
        // title and shows at most one search bar: the plain bar on the search tab, the chat bar on
        // the chat tab. Returning true marks the item selected; an id without a case returns false
        // and the selection does not change.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @SuppressWarnings("StatementWithEmptyBody")
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                hideKeybord(MainActivity.this);
                // Every tab change, including the one initUi triggers, clears the launcher icon
                // badge.
                MyFirebaseMessagingService.setBadge(MainActivity.this, 0);
                switch (item.getItemId()) {
                    case R.id.navigation_menu_0:
                        tabSelected = R.id.navigation_menu_0;
                        mToolbar.setTitle("Needs");
                        setTabFragment(needFrag, R.id.container_main, "need", dashboardFrag, chatListFrag, notificationFrag);
                        // refreshList is called only on a fragment whose view is already made. The
                        // first time the tab opens, or after a restore, the fragment makes its view
                        // and loads its own data.
                        if (needFrag != null && needFrag.getView() != null)
                            needFrag.refreshList();
                        searchContainer.setVisibility(View.GONE);
                        searchChatContainer.setVisibility(View.GONE);
                        return true;
                    case R.id.navigation_menu_1:
                        tabSelected = R.id.navigation_menu_1;
                        mToolbar.setTitle("Search");
                        setTabFragment(dashboardFrag, R.id.container_main, "dashboard", needFrag, chatListFrag, notificationFrag);
                        searchContainer.setVisibility(View.VISIBLE);
                        searchChatContainer.setVisibility(View.GONE);
                        return true;
                    case R.id.navigation_menu_2:
                        tabSelected = R.id.navigation_menu_2;
                        mToolbar.setTitle("Notification");
                        setTabFragment(notificationFrag, R.id.container_main, "notification", needFrag, dashboardFrag, chatListFrag);
                        if (notificationFrag != null && notificationFrag.getView() != null)
                            notificationFrag.refreshList();
                        // Zeroing the stored count before setBadgeCounter reads it is what hides
                        // the notification counter view; swapping the two lines would redraw the
                        // old number.
                        AppUser.setNotifCounter(MainActivity.this, 0);//save counter zero in preference
                        setBadgeCounter("noti_replied");//Get Counter from preference and modify view
                        searchContainer.setVisibility(View.GONE);
                        searchChatContainer.setVisibility(View.GONE);
                        return true;
                    case R.id.navigation_menu_3:
                        tabSelected = R.id.navigation_menu_3;
                        mToolbar.setTitle("Chat");
                        setTabFragment(chatListFrag, R.id.container_main, "chatList", needFrag, dashboardFrag, notificationFrag);
                        if (chatListFrag != null && chatListFrag.getView() != null)
                            chatListFrag.refreshList();
                        // The chat badge redraw below reads its count from DBHelper rather than
                        // from this preference.
                        AppUser.setChatCounter(MainActivity.this, 0);//save counter zero in preference
                        setBadgeCounter("chat_replied");//Get Counter from database and modify view
                        searchContainer.setVisibility(View.GONE);
                        searchChatContainer.setVisibility(View.VISIBLE);
                        return true;
                }
                return false;
            }

        });
        // Must come after the listener is set: setSelectedItemId calls that listener, which adds
        // and shows the first tab fragment.
        initUi(getIntent());
        addSearchTag(savedInstanceState);
        addSearchChatTag(savedInstanceState);
        // Runs on every create, including a restore after rotation, so the permission check
        // repeats each time.
        checkPermission();
    }

    /**
     * Used by callers outside the tab listener; it leaves the chat search bar as it is.
     */
    public void showSearchBar() {
        searchContainer.setVisibility(View.VISIBLE);
    }

    private void addSearchTag(Bundle savedInstanceState) {
        // When the activity is restored, the FragmentManager puts the old search bar back itself.
        // Adding it again would stack a second copy. The search view of a restored bar takes its
        // callback from this activity when it attaches.
        if (savedInstanceState == null) {
            Fragment frag = SearchBar.newInstance(search);
            getSupportFragmentManager().beginTransaction().replace(R.id.container_bar, frag, "searchBar").commit();
        }
    }

    private void addSearchChatTag(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Fragment frag = ChatSearchBar.newInstance(chatSearch);
            getSupportFragmentManager().beginTransaction().replace(R.id.container_bar_chat, frag, "chatSearchBar").commit();
        }
    }

    /**
     * Requests network-state and fine-location access; a grant does nothing further, and only a
     * denial reaches the user through permissionlistener.
     */
    private void checkPermission() {
        new TedPermission(getApplicationContext())
                .setPermissionListener(permissionlistener)
                .setDeniedMessage(getString(R.string.if_you_reject_permission_you_can_not_use_this_service_please_turn_on_permissions))
                .setPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
                .check();
    }

    /**
     * The next tab change overwrites this title with the tab's own.
     */
    public void updateTitle(String title) {
        mToolbar.setTitle(title);
    }

    /**
     * The tab fragments are never put on the back stack, so back only pops screens added on top of
     * them. If the keywords screen is present and reports unsaved changes, a Yes/No dialog asks
     * first: Yes pops one entry, No leaves everything. With an empty back stack the activity
     * handles back as usual.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            MyKeywords fragment = (MyKeywords) getSupportFragmentManager().findFragmentByTag("myKeywords");
            if (fragment != null) {
                if (fragment.mKeywordsChanged) {
                    PopupDialog.newInstance("Alert!", "Are you sure to exit without saving keywords?", "Yes", "No", new PopupDialog.DialogListener() {
                        @Override
                        public void onOkClick(DialogFragment dialog) {
                            getSupportFragmentManager().popBackStack();
                        }

                        @Override
                        public void onCancelClick(DialogFragment dialog) {

                        }
                    }).show(getSupportFragmentManager(), "popupDialog");
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any launch intent that carries extras counts as opened from a notification. A from value
     * equal to chat_replied, ignoring case, opens chat; any other value, or none, opens
     * notifications. For example, extras holding from = CHAT_REPLIED select navigation_menu_3. An
     * intent without extras opens the needs tab.
     */
    private void initUi(Intent data) {
        if (data != null && data.getExtras() != null) {
            String from = data.getExtras().getString("from");
            if (from != null && from.equalsIgnoreCase("chat_replied")) {
                navigation.setSelectedItemId(R.id.navigation_menu_3);
                tabSelected = R.id.navigation_menu_3;
            } else {
                navigation.setSelectedItemId(R.id.navigation_menu_2);
                tabSelected = R.id.navigation_menu_2;
            }
        } else {
            navigation.setSelectedItemId(R.id.navigation_menu_0);
            tabSelected = R.id.navigation_menu_0;
        }
    }

    private PermissionListener permissionlistener = new PermissionListener() {

        @Override
        public void onPermissionGranted() {

        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // The denied permission names are appended through the list's toString, one toast for
            // all of them.
            Toast.makeText(getApplicationContext(), getString(R.string.permission_denied) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Listener called when a new notification is received
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Only broadcasts whose NotiResultCode equals RESULT_OK (-1) refresh a list or badge;
            // a missing extra defaults to 0 and is skipped, yet the launcher icon badge is still
            // cleared.
            if (intent.getIntExtra("NotiResultCode", 0) == RESULT_OK) {
                String payload = intent.getStringExtra("from");
                refreshNotificationList(payload);
            }
            removeBadgeCounter();
        }
    };

    /**
     * Registering here and unregistering in onPause limits the receiver to the time the screen is
     * in front. Messages that arrive while paused are missed, so the counters are read again here
     * from their stores.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.m("The onResume() event");
        // The action string must equal the one the messaging service broadcasts, or the receiver
        // never fires.
        IntentFilter intentFilter = new IntentFilter("com.elrenex.repairshop.fcm.MyFirebaseMessagingService");
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, intentFilter);
        initialNotificationCounter();
        removeBadgeCounter();
    }

    /**
     * Any exception from setBadge is printed and swallowed, so clearing the icon badge cannot
     * interrupt onResume or the receiver.
     */
    private void removeBadgeCounter() {
        try {
            // clear the badge on the application icon
            MyFirebaseMessagingService.setBadge(MainActivity.this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        L.m("The onPause() event");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    /**
     * For a chat message, an open chat tab is refreshed and AppUser's chat count zeroed, and the
     * chat badge is redrawn from DBHelper either way. For any other message, an open notification
     * tab is refreshed and its count zeroed with no badge redraw; otherwise only the notification
     * badge is redrawn. Example: a non-chat message while the needs tab is open just updates the
     * notification badge.
     */
    private void refreshNotificationList(String notiFrom) {
        if (notiFrom.equals("chat_replied")) {
            if (chatListFrag != null && tabSelected == R.id.navigation_menu_3) {
                //if chat list is open then refresh automatically
                chatListFrag.refreshList();
                //Set Counter zero in preference
                AppUser.setChatCounter(getApplicationContext(), 0);
            }
            setBadgeCounter(notiFrom);
        } else {
            if (notificationFrag != null && tabSelected == R.id.navigation_menu_2) {
                //if notification list is open then refresh automatically
                notificationFrag.refreshList();
                //Set Counter zero in preference
                AppUser.setNotifCounter(getApplicationContext(), 0);
            } else {
                setBadgeCounter(notiFrom);
            }
        }
    }

    /**
     * Any value other than chat_replied updates the notification badge. A count of 0 hides the
     * view; otherwise the view is shown with the number, so a count of 3 shows "3".
     */
    public void setBadgeCounter(String messageFrom) {
        if (messageFrom.equals("chat_replied")) {
            int chatCounter = dbHelper.getChatCounter(MainActivity.this);
            if (chatCounter == 0) {
                tvChatCounter.setVisibility(View.GONE);
            } else {
                tvChatCounter.setVisibility(View.VISIBLE);
                tvChatCounter.setText(String.valueOf(chatCounter));
            }
        } else {
            int notifCounter = AppUser.getNotifCounter(MainActivity.this);
            if (notifCounter == 0) {
                tvNotifCounter.setVisibility(View.GONE);
            } else {
                tvNotifCounter.setVisibility(View.VISIBLE);
                tvNotifCounter.setText(String.valueOf(notifCounter));
            }

        }
    }

    /**
     * Applies the same zero-hides rule as setBadgeCounter to both badges at once; onResume calls
     * it so counts that changed while paused are shown.
     */
    public void initialNotificationCounter() {
        int chatCounter = dbHelper.getChatCounter(MainActivity.this);
        if (chatCounter == 0) {
            tvChatCounter.setVisibility(View.GONE);
        } else {
            tvChatCounter.setVisibility(View.VISIBLE);
            tvChatCounter.setText(String.valueOf(chatCounter));
        }

        int notifCounter = AppUser.getNotifCounter(MainActivity.this);
        if (notifCounter == 0) {
            tvNotifCounter.setVisibility(View.GONE);
        } else {
            tvNotifCounter.setVisibility(View.VISIBLE);
            tvNotifCounter.setText(String.valueOf(notifCounter));
        }
    }
}
