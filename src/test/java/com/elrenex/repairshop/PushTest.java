package com.elrenex.repairshop;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import com.elrenex.repairshop.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push delivered to the service, as its host would.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Its Robolectric shadow records each notification the service posts, and the tests read them
     * back through it.
     */
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    private static void deliver(String from, String senderId) {
        Map<String, String> data = new HashMap<>();
        data.put("from", from);
        data.put("senderId", senderId);
        data.put("senderName", "Sender " + senderId);
        data.put("keyword", "tyres");
        data.put("message", "hello");
        // create() runs the service's onCreate before the push reaches it. Idling afterwards lets
        // the work the service posted to the main looper run before any assertion.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        TestServer.idle(100);
    }

    @Test
    public void chatPushRaisesTheChatBadgeByFriendAndOpensTheChatTab() throws Exception {
        // The plus in the shop name is form encoding for a space, which the server decodes.
        TestServer.signInAs(context, "9800000001", "Push+Shop", "28.61,77.20", "tyres");
        MainActivity activity = MainTest.launch(null);
        TextView badge = (TextView) activity.findViewById(R.id.tv_chat_counter);
        deliver("chat_replied", "f1");
        deliver("chat_replied", "f1");
        // Two pushes from f1 leave the badge at 1, so it counts senders, not messages; the push
        // from f2 then makes it 2.
        assertEquals("1", badge.getText().toString());
        deliver("chat_replied", "f2");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Sender f2 is saying", shadowOf(posted).getContentTitle().toString());
        // The saved intent of the notification's pending intent is what a tap would start;
        // building MainActivity with it shows which tab the tap selects.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        TestServer.idle(100);
        assertEquals(R.id.navigation_menu_3, ((BottomNavigationView) opened.findViewById(R.id.navigation)).getSelectedItemId());
    }

    @Test
    public void notificationPushRaisesTheBadgeOrRefreshesTheOpenTab() throws Exception {
        TestServer.signInAs(context, "9800000002", "Notified+Shop", "28.61,77.20", "tyres");
        MainActivity activity = MainTest.launch(null);
        TextView badge = (TextView) activity.findViewById(R.id.tv_notification_counter);
        deliver("noti_replied", "n1");
        assertEquals("1", badge.getText().toString());
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("noti_replied", tap.getStringExtra("from"));

        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_menu_2);
        // Once the notification tab is open, a further push leaves the badge hidden and the stored
        // counter at zero.
        TestServer.idle(100);
        deliver("noti_replied", "n1");
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, com.elrenex.repairshop.util.AppUser.getNotifCounter(context));
    }

    @Test
    public void chatPushFromTheOpenChatPostsNoNotification() {
        TestServer.signInAs(context, "9800000003", "Chatting+Shop", "28.61,77.20", "tyres");
        // A push whose sender matches this static id posts no notification; one from any other
        // sender still posts one.
        MyFirebaseMessagingService.chattingUserId = "open-friend";
        deliver("chat_replied", "open-friend");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        deliver("chat_replied", "someone-else");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
