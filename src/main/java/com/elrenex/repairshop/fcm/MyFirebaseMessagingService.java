/*
 * Handles each incoming data push. A chat push adds to that sender's counter in the local
 * database, and any other push adds to the notification counter kept by AppUser. It then builds
 * the title and text through Const and posts a system notification, unless the push is a chat from
 * the friend whose chat is open. Finally it refreshes the launcher badge with the sum of both
 * counters and broadcasts the push's "from" value locally to any registered receivers.
 */
package com.elrenex.repairshop.fcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.elrenex.repairshop.MainActivity;
import com.elrenex.repairshop.R;
import com.elrenex.repairshop.setting.Const;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.DBHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Receives pushes. Data keys: "from" (Const.REPLIED_CHAT or Const.REPLIED_NOTIFICATION),
 * "senderId", "senderName", "message", and "keyword" for notifications.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Id of the friend whose chat is open; chat pushes from that friend post no system
     * notification. Empty when no chat is open.
     */
    public static String chattingUserId = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String from = data.get(Const.FROM);
        String senderId = data.get("senderId");
        String senderName = data.get("senderName");
        String message = data.get("message");
        // A push whose "from" is not exactly the chat value, including one with the key missing,
        // is handled as a notification.
        boolean chat = Const.REPLIED_CHAT.equals(from);
        String title, text;
        DBHelper dbHelper = new DBHelper(this);
        if (chat) {
            // Adds 1 to the count stored for this sender under the signed-in user.
            dbHelper.insertChatCounter(AppUser.getUserId(this), senderId, 1);
            title = Const.getStatusTitleForChat(senderName);
            text = Const.getStatusBodyForChat(message);
        } else {
            AppUser.setNotifCounter(this, AppUser.getNotifCounter(this) + 1);
            title = Const.getStatusTitle(AppUser.getName(this), senderName, data.get("keyword"));
            text = Const.getStatusBody(message);
        }
        // Skipped only for a chat push whose senderId equals chattingUserId. For example, with
        // "42" open, a chat from "42" posts nothing, while every notification push posts.
        if (!(chat && senderId != null && senderId.equals(chattingUserId))) {
            sendNotification(from, title, text);
        }
        // The badge is the notification counter plus the chat counter from the database; for
        // example, 3 and 2 show 5.
        setBadge(this, AppUser.getNotifCounter(this) + dbHelper.getChatCounter(this));
        // Receivers must register for this exact action string; the extras tell them the result
        // code and which kind of push arrived.
        Intent intent = new Intent("com.elrenex.repairshop.fcm.MyFirebaseMessagingService");
        intent.putExtra("NotiResultCode", Activity.RESULT_OK);
        intent.putExtra(Const.FROM, from);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A tap opens MainActivity with "from", which selects the Chat or Notification tab.
     */
    private void sendNotification(String from, String title, String text) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Const.FROM, from);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each kind has one fixed id, used both as the request code and as the notification id:
        // chats use 1 and notifications use 2. A new push therefore replaces the shown one of its
        // kind, and FLAG_UPDATE_CURRENT refreshes the existing PendingIntent's extras.
        int id = Const.REPLIED_CHAT.equals(from) ? 1 : 2;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }

    /**
     * Shows the count on the launcher icon; 0 removes it.
     */
    public static void setBadge(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }
}
