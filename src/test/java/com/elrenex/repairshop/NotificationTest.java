/*
 * Signs a sender and a receiver in on the test server and sends notifications from one to the
 * other. It then opens the main activity on the notification tab and works the list and the detail
 * view. openTab signs the receiver in last, so the receiver is the stored user the tab loads for,
 * and it waits until both sent notifications are listed. The tests cover read marking, the call,
 * directions, photo and reply actions, closing the detail, confirmed deletion, the
 * missing-location toast and the empty list.
 */
package com.elrenex.repairshop;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrenex.repairshop.model.ChatListModel;
import com.elrenex.repairshop.util.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Notification tab and a notification's detail with its actions.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Ids from the last openTab call, kept for the assertions that follow.
     */
    private String sender, receiver;

    private View openTab(String mobiles) throws Exception {
        // The mobiles are the given prefix plus 1 for the sender and plus 2 for the receiver, so
        // each test uses its own pair.
        sender = TestServer.signInAs(context, mobiles + "1", "Sender+Spares", "28.62,77.21", "tyres");
        receiver = TestServer.signInAs(context, mobiles + "2", "Receiver+Shop", "28.61,77.20", "tyres");
        for (String message : new String[]{"Have+tyres", "Have+glass"}) {
            // Each message goes to a receiver list written as JSON with an empty push id, then
            // URI-encoded for the form body.
            TestServer.post("Notification/sendU2UNotification", "senderId=" + sender + "&keyword=tyres&message=" + message
                    + "&receiverIds=" + android.net.Uri.encode("[{\"candidateId\":\"" + receiver + "\",\"gcmId\":\"\"}]"));
        }
        MainActivity activity = MainTest.launch("noti_replied");
        final View root = MainTest.tab(activity, "notification").getView();
        // Two messages were posted, so the tab is ready once exactly two rows show.
        TestServer.waitFor(() -> TestServer.count(TestServer.list(root)) == 2);
        return root;
    }

    @Test
    public void openingMarksReadAndTheDetailActsOnTheSender() throws Exception {
        View root = openTab("950000001");
        MainActivity activity = (MainActivity) root.getContext();
        TestServer.row(root, 0).performClick();
        TestServer.idle(100);
        // Tapping a row stores read status 1 for that notification in the local database.
        assertEquals(1, new DBHelper(context).getNotificationList(receiver).getList().get(0).getReadStatus());
        View detail = MainTest.tab(activity, "notificationDetail").getView();
        assertEquals("Sender Spares", ((TextView) detail.findViewById(R.id.tv_popup_title)).getText().toString());

        // With the call permission granted, the call action can start its intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.iv_action_call).performClick();
        TestServer.idle(500);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is the sender's mobile: prefix 950000001 plus 1.
        assertEquals("tel:9500000011", call.getDataString());

        detail.findViewById(R.id.iv_action_direction).performClick();
        TestServer.idle(500);
        // Directions open a geo URI built from the sender's coordinates, 28.62,77.21.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("geo:28.62,77.21"));

        detail.findViewById(R.id.iv_popup_image).performClick();
        // The photo opens an activity that carries the sender's display name.
        assertEquals("Sender Spares", shadowOf(activity).getNextStartedActivity().getStringExtra("nameUser"));

        detail.findViewById(R.id.btn_reply).performClick();
        // Reply does not start the chat at once, so the test polls until an activity has been
        // started.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(sender, ((ChatListModel) chat.getSerializableExtra("user")).getReceiverId());
        // Replying also makes the receiver a friend of the sender on the server.
        assertTrue(TestServer.post("Messaging/getFriendList", "senderId=" + sender).contains("\"receiverId\":\"" + receiver + "\""));
        TestServer.idle(100);
        // The detail is closed once the chat starts.
        assertNull(MainTest.tab(activity, "notificationDetail"));
    }

    @Test
    public void tappingOutsideClosesTheDetail() throws Exception {
        View root = openTab("950000002");
        MainActivity activity = (MainActivity) root.getContext();
        TestServer.row(root, 1).performClick();
        TestServer.idle(100);
        // Clicking the whitespace area around the detail closes it.
        MainTest.tab(activity, "notificationDetail").getView().findViewById(R.id.ll_whitespace).performClick();
        TestServer.idle(100);
        assertNull(MainTest.tab(activity, "notificationDetail"));
    }

    @Test
    public void deleteAsksFirstThenRemoves() throws Exception {
        final View root = openTab("950000003");
        // The keyword icon on a row is the delete control, and it asks through a dialog first.
        TestServer.row(root, 0).findViewById(R.id.iv_keyword).performClick();
        TestServer.idle(100);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete this notification?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming removes the row, leaving one.
        TestServer.waitFor(() -> TestServer.count(TestServer.list(root)) == 1);
        String left = TestServer.post("Notification/receiveU2UNotification", "receiverId=" + receiver);
        // Splitting on the notificationId key gives one more piece than there are matches, so this
        // counts one notification left on the server.
        assertEquals(1, left.split("notificationId").length - 1);
    }

    @Test
    public void directionsNeedTheSendersLocation() throws Exception {
        // This sender is created without a profile, so no location is stored for them.
        String sender = TestServer.signIn("9500000051");
        String receiver = TestServer.signInAs(context, "9500000052", "Receiver+Shop", "28.61,77.20", "tyres");
        TestServer.post("Notification/sendU2UNotification", "senderId=" + sender + "&keyword=tyres&message=Have+tyres"
                + "&receiverIds=" + android.net.Uri.encode("[{\"candidateId\":\"" + receiver + "\",\"gcmId\":\"\"}]"));
        MainActivity activity = MainTest.launch("noti_replied");
        final View root = MainTest.tab(activity, "notification").getView();
        TestServer.waitFor(() -> TestServer.count(TestServer.list(root)) == 1);
        TestServer.row(root, 0).performClick();
        TestServer.idle(100);
        MainTest.tab(activity, "notificationDetail").getView().findViewById(R.id.iv_action_direction).performClick();
        TestServer.idle(500);
        assertEquals("Location not available", ShadowToast.getTextOfLatestToast());
        // No activity starts when the location is missing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noNotificationsShowsTheEmptyView() throws Exception {
        // A fresh receiver with nothing sent to it sees the empty view and its title.
        TestServer.signInAs(context, "9500000041", "Quiet+Shop", "28.61,77.20", "tyres");
        MainActivity activity = MainTest.launch("noti_replied");
        final View root = MainTest.tab(activity, "notification").getView();
        TestServer.waitFor(() -> root.findViewById(R.id.ll_empty_list).getVisibility() == View.VISIBLE);
        assertEquals("No new notifications!", ((TextView) root.findViewById(R.id.tv_empty_title)).getText().toString());
    }
}
