package com.elrenex.repairshop;

import android.app.AlertDialog;
import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.elrenex.repairshop.util.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Search tab's dashboard and the keyword search with its bulk notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts MainActivity through MainTest and selects the navigation_menu_1 item. It then idles
     * so the newly shown fragment is attached before its views are looked up.
     */
    private static ActivityController<MainActivity> openSearchTab() {
        ActivityController<MainActivity> controller = MainTest.start(null);
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_menu_1);
        TestServer.idle(100);
        return controller;
    }

    @Test
    public void searchFindsNearestFirstAndNotifiesThem() throws Exception {
        String far = TestServer.signInAs(context, "9400000001", "Far+Gears", "28.90,77.60", "speedometer");
        String near = TestServer.signInAs(context, "9400000002", "Near+Gears", "28.62,77.21", "clutch,speedometer");
        TestServer.signInAs(context, "9400000003", "Other+Shop", "28.61,77.20", "horn");
        // The last sign-in stores its id in AppUser, so the app searches as Searching Shop, whom
        // the server leaves out of its own results.
        TestServer.signInAs(context, "9400000004", "Searching+Shop", "28.61,77.20", "tyres");
        MainActivity activity = openSearchTab().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_bar).getVisibility());
        activity.findViewById(R.id.rl_layout).performClick();
        TestServer.idle(500);
        final View bar = activity.getSupportFragmentManager().findFragmentByTag("searchSubject").getView();
        ((EditText) bar.findViewById(R.id.et_search)).setText("Speedometer");
        bar.findViewById(R.id.ib_menu_action).performClick();
        // The server lowercases the keyword and looks for it inside each stored keyword, so Near's
        // clutch,speedometer and Far's speedometer match while horn does not. Near is about 1.5 km
        // away (0.01° each way) and Far about 51 km away, so Near is row 0.
        TestServer.waitFor(() -> TestServer.count(TestServer.list(bar)) == 2);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.btn_send_notification).getVisibility());
        assertTrue(TestServer.rowText(bar, 0, R.id.tv_name).contains("Near Gears"));
        assertTrue(TestServer.rowText(bar, 1, R.id.tv_name).contains("Far Gears"));

        bar.findViewById(R.id.btn_send_notification).performClick();
        TestServer.idle(100);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.et_message)).setText("Need two by evening");
        input.findViewById(R.id.btn_alert_dialog_button1).performClick();
        // The wait ends only when a newer dialog than the message input is showing.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != input
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Switching the stored user to Near makes the next launch load Near's notifications, which
        // must now hold the message. Far's copy is checked directly on the server.
        AppUser.setUserId(context, near);
        MainActivity receiver = MainTest.launch("noti_replied");
        final View list = MainTest.tab(receiver, "notification").getView();
        TestServer.waitFor(() -> TestServer.count(TestServer.list(list)) == 1);
        assertEquals("Need two by evening", TestServer.rowText(list, 0, R.id.tv_keyword));
        assertTrue(TestServer.post("Notification/receiveU2UNotification", "receiverId=" + far).contains("Need two by evening"));
    }

    @Test
    public void aResultOpensItsDetail() throws Exception {
        TestServer.signInAs(context, "9400000005", "Horn+House", "28.62,77.21", "pressurehorn");
        TestServer.signInAs(context, "9400000006", "Looking+Shop", "28.61,77.20", "tyres");
        ActivityController<MainActivity> controller = openSearchTab();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.rl_layout).performClick();
        TestServer.idle(500);
        final View bar = activity.getSupportFragmentManager().findFragmentByTag("searchSubject").getView();
        ((EditText) bar.findViewById(R.id.et_search)).setText("pressurehorn");
        bar.findViewById(R.id.ib_menu_action).performClick();
        TestServer.waitFor(() -> TestServer.count(TestServer.list(bar)) == 1);
        // The only result for pressurehorn is Horn House; tapping its row opens the fragment
        // tagged notificationDetail, titled with the shop name.
        TestServer.row(bar, 0).performClick();
        TestServer.idle(100);
        View detail = MainTest.tab(activity, "notificationDetail").getView();
        assertEquals("Horn House", ((android.widget.TextView) detail.findViewById(R.id.tv_popup_title)).getText().toString());

        // The detail and the search view come back when the system recreates the screen.
        activity = controller.recreate().get();
        TestServer.idle(100);
        detail = MainTest.tab(activity, "notificationDetail").getView();
        assertEquals("Horn House", ((android.widget.TextView) detail.findViewById(R.id.tv_popup_title)).getText().toString());
        ((EditText) MainTest.tab(activity, "searchSubject").getView().findViewById(R.id.et_search)).setText("horn");
    }

    @Test
    public void dashboardOpensClientsProjectsAndTheUpdateScreen() throws Exception {
        TestServer.signInAs(context, "9400000007", "Dash+Shop", "28.61,77.20", "tyres");
        ActivityController<MainActivity> controller = openSearchTab();
        MainActivity activity = controller.get();
        // ll_menu_option_1 on the dashboard opens the clients list. Its first row opens the
        // projects, whose first row opens the update screen, and each screen is found by fragment
        // tag.
        MainTest.tab(activity, "dashboard").getView().findViewById(R.id.ll_menu_option_1).performClick();
        TestServer.idle(100);
        View clients = MainTest.tab(activity, "clientDetails").getView();
        TestServer.waitFor(() -> TestServer.count(TestServer.list(clients)) > 0);
        TestServer.row(clients, 0).performClick();
        TestServer.idle(100);
        View projects = MainTest.tab(activity, "clientProjectDetails").getView();
        TestServer.row(projects, 0).performClick();
        TestServer.idle(100);
        assertNotNull(MainTest.tab(activity, "clientProjectUpdate"));

        // Both screens come back with their titles when the system recreates them.
        String client = title(activity, "clientProjectDetails"), project = title(activity, "clientProjectUpdate");
        activity = controller.recreate().get();
        TestServer.idle(100);
        assertEquals(client, title(activity, "clientProjectDetails"));
        assertEquals(project, title(activity, "clientProjectUpdate"));
    }

    /**
     * Reads the Toolbar title inside the fragment with the given tag.
     */
    private static String title(MainActivity activity, String tag) {
        return ((Toolbar) MainTest.tab(activity, tag).getView().findViewById(R.id.toolbar)).getTitle().toString();
    }
}
