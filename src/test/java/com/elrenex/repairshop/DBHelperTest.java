/*
 * Exercises DBHelper against Robolectric's in-process SQLite, with a fresh helper for each test.
 * Notification and need rows are upserted by user and item id, chat rows keep a per-friend unread
 * counter, deletes report whether exactly one row went, and each list method returns a model whose
 * output is "success" with the user's rows newest first, or "failure" with an empty list. Member
 * records share the database and are checked after a chat counter write.
 */
package com.elrenex.repairshop;

import android.content.Context;

import com.elrenex.repairshop.model.ChatListModel;
import com.elrenex.repairshop.model.LoginModel;
import com.elrenex.repairshop.model.NeedModel;
import com.elrenex.repairshop.model.NotificationModel;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local read-state and unread-counter store behind the Notification, Need and Chat tabs. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private Context context;
    private DBHelper db;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        db = new DBHelper(context);
    }

    /**
     * Maps each item to its id, so list order can be compared with a single List equality.
     */
    private static <T> List<String> ids(List<T> list, Function<T, String> id) {
        List<String> out = new ArrayList<>();
        for (T item : list) out.add(id.apply(item));
        return out;
    }

    @Test
    public void notificationAndNeedCountersAreUpserted() {
        db.insertNotificationCounter("u1", "n1", 0);
        // Same user and notification id, so the second call replaces the read status instead of
        // adding a row.
        db.insertNotificationCounter("u1", "n1", 1);
        List<NotificationModel> notes = db.getNotificationList("u1").getList();
        assertEquals(1, notes.size());
        assertEquals(1, notes.get(0).getReadStatus());

        db.insertNeedCounter("u1", "d1", 0);
        db.insertNeedCounter("u1", "d1", 1);
        List<NeedModel> needs = db.getNeedList("u1").getList();
        assertEquals(1, needs.size());
        assertEquals(1, needs.get(0).getReadStatus());
    }

    @Test
    public void membersAreAddedUpdatedAndLoggedInAfterACounterClosedTheDatabase() {
        // A chat counter write comes first, so the member calls run after it has used the
        // database.
        db.insertChatCounter("u1", "f1", 1);
        LoginModel member = new LoginModel();
        member.setEmail("staff@shop.example");
        member.setPassword("first");
        assertEquals("success", db.addNewMember("m1", member).getOutput());
        member.setPassword("second");
        assertEquals("success", db.updateNewMember("m1", member).getOutput());
        // The update replaced the password, so the old one no longer logs in.
        assertEquals("failure", db.memberLogin("m1", "first").getOutput());
        assertEquals("staff@shop.example", db.memberLogin("m1", "second").getEmail());
    }

    @Test
    public void chatCounterStoresFirstValueThenAddsOne() {
        db.insertChatCounter("u1", "f1", 5);
        assertEquals(5, db.getChatList("u1").getList().get(0).getCounter());
        // After the first insert the passed value is ignored: 5, then +1, then +1 gives 7.
        db.insertChatCounter("u1", "f1", 9);
        db.insertChatCounter("u1", "f1", 9);
        List<ChatListModel> chats = db.getChatList("u1").getList();
        assertEquals(1, chats.size());
        // Repeated inserts never add a second row for the same friend.
        assertEquals(7, chats.get(0).getCounter());
    }

    @Test
    public void chatCounterCountsTheCurrentUsersFriends() {
        db.insertChatCounter("u1", "f1", 1);
        db.insertChatCounter("u1", "f1", 1);
        db.insertChatCounter("u1", "f1", 1);
        db.insertChatCounter("u1", "f2", 4);
        db.insertChatCounter("u2", "f1", 1);

        // getChatCounter takes the user from AppUser's stored id, not from a parameter.
        AppUser.setUserId(context, "u1");
        // Counts friend rows, not unread messages: u1 has f1 (counter 3) and f2 (counter 4),
        // giving 2 rather than 7.
        assertEquals(2, db.getChatCounter(context));
        AppUser.setUserId(context, "u2");
        assertEquals(1, db.getChatCounter(context));
        AppUser.setUserId(context, "u3");
        assertEquals(0, db.getChatCounter(context));
    }

    @Test
    public void deletesAreTrueOnlyWhenOneRowGoes() {
        db.insertNotificationCounter("u1", "n1", 0);
        db.insertNeedCounter("u1", "d1", 0);
        db.insertChatCounter("u1", "f1", 1);
        assertTrue(db.deleteNotificationCounter("u1", "n1"));
        assertTrue(db.deleteNeedCounter("u1", "d1"));
        assertTrue(db.deleteChatCounter("u1", "f1"));
        // The rows are gone, so a second delete removes nothing and gives false.
        assertFalse(db.deleteNotificationCounter("u1", "n1"));
        assertFalse(db.deleteNeedCounter("u1", "d1"));
        assertFalse(db.deleteChatCounter("u1", "f1"));

        // Two matching rows (the upserts never make them, so write them directly): removed, but false.
        for (String row : new String[]{"notification(userId, notificationId)", "need(userId, needId)", "chat(userId, friendId)"}) {
            // Only the two id columns are named, so the other columns take their defaults.
            db.getWritableDatabase().execSQL("INSERT INTO " + row + " VALUES ('u1','x'),('u1','x')");
        }
        assertFalse(db.deleteNotificationCounter("u1", "x"));
        assertFalse(db.deleteNeedCounter("u1", "x"));
        assertFalse(db.deleteChatCounter("u1", "x"));
        // Both duplicate rows were removed even though the deletes returned false, leaving u1 with
        // no rows.
        assertEquals("failure", db.getNotificationList("u1").getOutput());
        assertEquals("failure", db.getNeedList("u1").getOutput());
        assertEquals("failure", db.getChatList("u1").getOutput());
    }

    @Test
    public void listsAreTheUsersRowsNewestFirstOrFailure() {
        for (String id : new String[]{"a", "b", "c"}) {
            db.insertNotificationCounter("u1", "n" + id, 0);
            db.insertNeedCounter("u1", "d" + id, 0);
            db.insertChatCounter("u1", "f" + id, 1);
        }
        db.insertNotificationCounter("u2", "nz", 0);
        db.insertNeedCounter("u2", "dz", 0);
        // u2's rows must not show up in u1's lists.
        db.insertChatCounter("u2", "fz", 1);

        NotificationModel notes = db.getNotificationList("u1");
        assertEquals("success", notes.getOutput());
        // Inserted a, b, c in that order and read back c, b, a: newest first.
        assertEquals(List.of("nc", "nb", "na"), ids(notes.getList(), NotificationModel::getNotificationId));
        NeedModel needs = db.getNeedList("u1");
        assertEquals("success", needs.getOutput());
        assertEquals(List.of("dc", "db", "da"), ids(needs.getList(), NeedModel::getNeedId));
        ChatListModel chats = db.getChatList("u1");
        assertEquals("success", chats.getOutput());
        assertEquals(List.of("fc", "fb", "fa"), ids(chats.getList(), ChatListModel::getReceiverId));

        // u3 never had rows; the list comes back empty, not null.
        NotificationModel noNotes = db.getNotificationList("u3");
        assertEquals("failure", noNotes.getOutput());
        assertTrue(noNotes.getList().isEmpty());
        NeedModel noNeeds = db.getNeedList("u3");
        assertEquals("failure", noNeeds.getOutput());
        assertTrue(noNeeds.getList().isEmpty());
        ChatListModel noChats = db.getChatList("u3");
        assertEquals("failure", noChats.getOutput());
        assertTrue(noChats.getList().isEmpty());
    }
}
