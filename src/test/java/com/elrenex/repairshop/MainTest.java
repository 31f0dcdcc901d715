/*
 * Launches the main activity with an optional from extra and checks the bottom navigation, both
 * counter badges, tab routing from a push source, fragments across recreation, and the About page.
 * The static helpers are shared with the need and notification tests. start builds and sets up the
 * activity, waits briefly and returns the controller so a caller can recreate it; launch returns
 * just the activity; tab finds a fragment by its tag. Each test first signs a user in on the test
 * server.
 */
package com.elrenex.repairshop;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's tabs, badges, routing from a notification and the About button.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Application context used to reach stored user values and the local database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    static MainActivity launch(String from) {
        return start(from).get();
    }

    static ActivityController<MainActivity> start(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With no extra the default tab opens; chat_replied and noti_replied select the chat and
        // notification tabs.
        if (from != null) intent.putExtra("from", from);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TestServer.idle(100);
        return controller;
    }

    static Fragment tab(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void badgesShowStoredCountsAndHideAtZero() throws Exception {
        String me = TestServer.signInAs(context, "9200000001", "Badge+Shop", "28.6,77.2", "tyres");
        // Two friends with unread counters 1 and 4 show as 2 on the chat badge, so it counts
        // friends with unread messages rather than messages.
        new DBHelper(context).insertChatCounter(me, "friend-a", 1);
        new DBHelper(context).insertChatCounter(me, "friend-b", 4);
        // The notification badge shows this stored count unchanged.
        AppUser.setNotifCounter(context, 3);
        MainActivity activity = launch(null);
        TextView notif = (TextView) activity.findViewById(R.id.tv_notification_counter);
        TextView chat = (TextView) activity.findViewById(R.id.tv_chat_counter);
        assertEquals(View.VISIBLE, notif.getVisibility());
        assertEquals("3", notif.getText().toString());
        assertEquals("2", chat.getText().toString());
        // With no from extra the first tab is selected.
        assertEquals(R.id.navigation_menu_0, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());

        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_menu_2);
        // Opening the notification tab hides its badge and resets the stored count to 0. It shows
        // the notification fragment and hides the need fragment instead of removing it.
        TestServer.idle(100);
        assertEquals(View.GONE, notif.getVisibility());
        assertEquals(0, AppUser.getNotifCounter(context));
        assertTrue(tab(activity, "notification").isVisible());
        assertTrue(tab(activity, "need").isHidden());
    }

    @Test
    public void launchFromAChatPushOpensTheChatTab() throws Exception {
        TestServer.signInAs(context, "9200000002", "Route+Shop", "28.6,77.2", "tyres");
        // The chat tab also shows its own bar, and a new user's friend list ends in the empty view
        // once loading finishes.
        MainActivity chat = launch("chat_replied");
        assertEquals(R.id.navigation_menu_3, ((BottomNavigationView) chat.findViewById(R.id.navigation)).getSelectedItemId());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.container_bar_chat).getVisibility());
        final View friends = tab(chat, "chatList").getView();
        TestServer.waitFor(() -> friends.findViewById(R.id.ll_empty_list).getVisibility() == View.VISIBLE);
        // A second launch checks that the other push source lands on the notification tab.
        MainActivity notification = launch("noti_replied");
        assertEquals(R.id.navigation_menu_2, ((BottomNavigationView) notification.findViewById(R.id.navigation)).getSelectedItemId());
    }

    @Test
    public void aRecreatedScreenKeepsOneCopyOfEachTab() throws Exception {
        TestServer.signInAs(context, "9200000004", "Turning+Shop", "28.6,77.2", "tyres");
        // After recreation and a switch to another tab, no Need fragment may remain visible. If a
        // copy restored from saved state were added alongside a new one, one of them would still
        // show.
        MainActivity activity = start(null).recreate().get();
        TestServer.idle(100);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_menu_1);
        TestServer.idle(100);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof com.elrenex.repairshop.user.Need && !fragment.isHidden());
        }
    }

    @Test
    public void aboutButtonShowsVersionAndOpensTheWebPage() throws Exception {
        TestServer.signInAs(context, "9200000003", "About+Shop", "28.6,77.2", "tyres");
        ActivityController<MainActivity> controller = start(null);
        Button about = (Button) controller.get().findViewById(R.id.btn_about);
        // The button label carries the app version.
        assertTrue(about.getText().toString().startsWith("Version 1.6"));
        about.performClick();
        TestServer.idle(100);
        // The click adds a web-page fragment under its tag inside the same activity.
        assertNotNull(tab(controller.get(), "appWebView"));
        // The page keeps its title when the system recreates the screen.
        MainActivity activity = controller.recreate().get();
        TestServer.idle(100);
        assertEquals("Example Studio", ((Toolbar) tab(activity, "appWebView").getView().findViewById(R.id.toolbar)).getTitle().toString());
    }
}
