/*
 * Drives the chat features through real screens against the shared TestServer: users are
 * registered with signInAs, made friends by sending a server message, and given local unread
 * counters through DBHelper. The first test follows the Chat tab from listing and searching
 * friends to opening one, deleting one by long press, and searching again after recreation. The
 * second opens UserChatActivity directly with a ChatListModel extra, recreates it, sends a reply
 * and checks both the push the server records and the static chattingUserId of
 * MyFirebaseMessagingService.
 */
package com.elrenex.repairshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.elrenex.repairshop.fcm.MyFirebaseMessagingService;
import com.elrenex.repairshop.model.ChatListModel;
import com.elrenex.repairshop.util.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;

/**
 * The Chat tab's friends and the chat screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void friendsAreListedFilteredOpenedAndDeleted() throws Exception {
        String bala = TestServer.signInAs(context, "9600000001", "Bala+Batteries", "28.62,77.21", "battery");
        String chitra = TestServer.signInAs(context, "9600000002", "Chitra+Cables", "28.63,77.22", "cable");
        String me = TestServer.signInAs(context, "9600000003", "Chat+Shop", "28.61,77.20", "tyres");
        // Sending a message to each receiver makes them friends; the later getFriendList call
        // reads the same server list to confirm the deletion.
        TestServer.post("Messaging/sendU2UMessage", "senderId=" + me + "&receiverId=" + bala + "&firebaseId=" + me + bala);
        TestServer.post("Messaging/sendU2UMessage", "senderId=" + me + "&receiverId=" + chitra + "&firebaseId=" + me + chitra);
        DBHelper db = new DBHelper(context);
        // The first insert stores 1 and the second adds one, so Chitra's row shows 2 unread.
        db.insertChatCounter(me, chitra, 1);
        db.insertChatCounter(me, chitra, 1);

        // "chat_replied" is the same value the chat screen puts in a push's "from" field in the
        // second test.
        ActivityController<MainActivity> controller = MainTest.start("chat_replied");
        MainActivity activity = controller.get();
        final View root = MainTest.tab(activity, "chatList").getView();
        TestServer.waitFor(() -> TestServer.count(TestServer.list(root)) == 2);
        assertEquals("Chitra Cables", TestServer.rowText(root, 0, R.id.tv_keyword));
        assertEquals("2", TestServer.rowText(root, 0, R.id.tv_counter));

        activity.findViewById(R.id.imageView3).performClick();
        // Lets the search bar fragment finish being added before its view is looked up.
        TestServer.idle(500);
        View bar = activity.getSupportFragmentManager().findFragmentByTag("chatSearchBarView").getView();
        ((EditText) bar.findViewById(R.id.et_search)).setText("bala");
        // The match ignores case: "bala" keeps "Bala Batteries" and drops Chitra.
        TestServer.waitFor(() -> TestServer.count(TestServer.list(root)) == 1);
        assertEquals("Bala Batteries", TestServer.rowText(root, 0, R.id.tv_keyword));
        ((EditText) bar.findViewById(R.id.et_search)).setText("");
        TestServer.waitFor(() -> TestServer.count(TestServer.list(root)) == 2);

        TestServer.row(root, 0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(chitra, ((ChatListModel) chat.getSerializableExtra("user")).getReceiverId());
        // Opening the chat removed the only local counter row of this user, so the lookup now
        // fails.
        assertEquals("failure", db.getChatList(me).getOutput());

        // A long press asks to delete and opens no chat.
        View row = TestServer.row(root, 1);
        // A long press is made by holding ACTION_DOWN past the system long-press timeout before
        // ACTION_UP; row 1 is Bala, whose name the dialog quotes.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        TestServer.idle(ViewConfiguration.getLongPressTimeout() + 100);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        TestServer.idle(100);
        // Null means the long press did not also count as a tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete Bala Batteries from your friend list?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> TestServer.count(TestServer.list(root)) == 1);
        assertTrue(!TestServer.post("Messaging/getFriendList", "senderId=" + me).contains("Bala"));

        // The search still filters the shown list after the system recreates the screen.
        activity = controller.recreate().get();
        // Gives the recreated activity time to restore its fragments.
        TestServer.idle(100);
        final View restored = MainTest.tab(activity, "chatList").getView();
        TestServer.waitFor(() -> TestServer.count(TestServer.list(restored)) == 1);
        ((EditText) MainTest.tab(activity, "chatSearchBarView").getView().findViewById(R.id.et_search)).setText("bala");
        // Bala was deleted before recreation, so filtering the current list finds nothing; one row
        // here would mean the search still ran over the list from before the delete.
        TestServer.waitFor(() -> TestServer.count(TestServer.list(restored)) == 0);
    }

    @Test
    public void chatScreenShowsTheFriendAndSendsMessages() throws Exception {
        String friend = TestServer.signInAs(context, "9600000004", "Deepa+Dents", "28.62,77.21", "dent");
        String me = TestServer.signInAs(context, "9600000005", "Chatting+Shop", "28.61,77.20", "tyres");
        // Built by hand so the screen opens without going through the chat list; me + friend
        // follows the firebaseId form used when sending messages in the first test.
        ChatListModel user = new ChatListModel(me, friend, me + friend, "Deepa Dents", "", "NA", "NA", "NA", "", 0, "1");
        Intent intent = new Intent(context, UserChatActivity.class).putExtra("user", user).putExtra("message", "Do you fix bumpers?");
        ActivityController<UserChatActivity> controller = Robolectric.buildActivity(UserChatActivity.class, intent).setup();
        // The chat comes back whole when the system recreates the screen.
        UserChatActivity activity = controller.recreate().get();
        assertEquals("Deepa Dents", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Do you fix bumpers?", ((TextView) activity.findViewById(R.id.tv_chat_detail)).getText().toString());
        // While open, the chat screen records the friend it is showing, and it resets this to an
        // empty string once destroyed.
        assertEquals(friend, MyFirebaseMessagingService.chattingUserId);

        ((EditText) activity.findViewById(R.id.et_chat_message)).setText("Yes, bring it today");
        activity.findViewById(R.id.btn_chat_send).performClick();
        // Polls the pushes the server recorded; the first one to the friend with this text
        // decides, and it must carry "chat_replied" as its origin and this user as sender.
        TestServer.waitFor(() -> {
            for (BackendServer.Push push : TestServer.SERVER.pushes()) {
                if (push.receiverId.equals(friend) && "Yes, bring it today".equals(push.data.get("message"))) {
                    return "chat_replied".equals(push.data.get("from")) && me.equals(push.data.get("senderId"));
                }
            }
            return false;
        });
        controller.pause().stop().destroy();
        assertEquals("", MyFirebaseMessagingService.chattingUserId);
    }
}
