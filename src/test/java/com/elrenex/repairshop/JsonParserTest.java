/*
 * Turns literal server answers into models and checks the output code and message on each result.
 * Every answer is a one-element JSON array holding a status and a message. The merge tests build a
 * fetched list and a stored list by hand and check that stored read state or counters are copied
 * onto the fetched entries. Matching ids in these cases differ only in letter case. No network is
 * used.
 */
package com.elrenex.repairshop;

import com.elrenex.repairshop.model.ChatListModel;
import com.elrenex.repairshop.model.Model;
import com.elrenex.repairshop.model.NeedModel;
import com.elrenex.repairshop.model.NotificationModel;
import com.elrenex.repairshop.model.ProfileModel;
import com.elrenex.repairshop.util.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** How server answers become models, and how stored read states are laid over them. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    /**
     * Compares the two values every parser result is judged on: the output code and the message
     * meant for the user.
     */
    private static void assertModel(String output, String message, Model model) {
        assertEquals(output, model.getOutput());
        assertEquals(message, model.getOutputMsg());
    }

    @Test
    public void defaultParserReportsConnectionAndServerErrors() {
        // Non-JSON text naming an IOException is classed as a connection failure, and the raw text
        // is kept as the message.
        String ioError = "IOException: Failed to connect to /127.0.0.1:1 [refused]";
        assertModel(JsonParser.INTERNET, ioError, JsonParser.defaultParser(ioError));

        // Other non-JSON text, such as an HTML error page, is classed as a server fault with the
        // text as the message.
        String html = "<html>502 Bad Gateway</html>";
        assertModel(JsonParser.SERVER, html, JsonParser.defaultParser(html));

        // JSON that is cut off is also a server fault, and the message ends with a newline and the
        // raw answer, so the original text follows whatever explanation comes first.
        String broken = "[{\"status\":\"success\",";
        Model model = JsonParser.defaultParser(broken);
        assertEquals(JsonParser.SERVER, model.getOutput());
        assertTrue(model.getOutputMsg().endsWith("\n" + broken));
    }

    @Test
    public void defaultParserMapsStatusAndMessage() {
        // A success or failure status and its message are copied as they are.
        assertModel("success", "OTP sent", JsonParser.defaultParser("[{\"status\":\"success\",\"message\":\"OTP sent\"}]"));
        assertModel("failure", "Invalid OTP", JsonParser.defaultParser("[{\"status\":\"failure\",\"message\":\"Invalid OTP\"}]"));
        // A status other than success or failure is replaced by the parser's generic error code
        // and message, and the server's own message is dropped.
        assertModel(JsonParser.ERROR_CODE, JsonParser.ERROR_MSG,
                JsonParser.defaultParser("[{\"status\":\"pending\",\"message\":\"later\"}]"));
    }

    @Test
    public void friendListKeepsActiveFriendsAndNamesBlankOnes() {
        // Three friends go in: an active one with a blank name, one with status 0, and an active
        // named one. The status 0 entry is dropped, the other two keep their order, and the blank
        // name becomes the placeholder text.
        ChatListModel friends = JsonParser.loadFriendList("""
                [{"status":"success","message":[
                  {"receiverId":"7","status":"1","fullName":""},
                  {"receiverId":"8","status":"0","fullName":"Gone"},
                  {"receiverId":"9","status":"1","fullName":"Ravi"}]}]""");
        assertEquals("success", friends.getOutput());
        assertEquals(2, friends.getList().size());
        assertEquals("7", friends.getList().get(0).getReceiverId());
        assertEquals("Not Aval", friends.getList().get(0).getFullName());
        assertEquals("9", friends.getList().get(1).getReceiverId());
        assertEquals("Ravi", friends.getList().get(1).getFullName());
    }

    @Test
    public void needsByUserKeepOnlyThatUsersNeedsIgnoringCase() {
        // Sender ids AB12 and ab12 both match the wanted ab12, but x9 does not. Needs 1 and 3
        // survive in input order, which shows the sender filter ignores case.
        NeedModel needs = JsonParser.parseNeedByUserId("""
                [{"status":"success","message":[
                  {"needId":"1","senderId":"AB12","need":"gear box"},
                  {"needId":"2","senderId":"x9","need":"tyres"},
                  {"needId":"3","senderId":"ab12","need":"clutch"}]}]""", "ab12");
        assertEquals(2, needs.getList().size());
        assertEquals("1", needs.getList().get(0).getNeedId());
        assertEquals("3", needs.getList().get(1).getNeedId());
    }

    @Test
    public void mergeListCopiesReadStatusByNotificationId() {
        // The fetched ids are AB and CD, and the stored list holds one read entry under ab. Ids
        // match regardless of case, so AB takes read status 1 and CD keeps the default 0.
        ArrayList<NotificationModel> api = new ArrayList<>();
        ArrayList<NotificationModel> stored = new ArrayList<>();
        for (String id : new String[]{"AB", "CD"}) {
            NotificationModel note = new NotificationModel();
            note.setNotificationId(id);
            api.add(note);
        }
        NotificationModel read = new NotificationModel();
        read.setNotificationId("ab");
        read.setReadStatus(1);
        stored.add(read);

        // The merged list follows the fetched list's order, so index 0 is AB and index 1 is CD.
        List<NotificationModel> merged = JsonParser.mergeList(api, stored).getList();
        assertEquals(1, merged.get(0).getReadStatus());
        assertEquals(0, merged.get(1).getReadStatus());
    }

    @Test
    public void mergeNeedListCopiesReadStatusByNeedId() {
        // Same pattern keyed by need id: the stored n2 marks N2 as read, and N1 stays 0.
        ArrayList<NeedModel> api = new ArrayList<>();
        ArrayList<NeedModel> stored = new ArrayList<>();
        for (String id : new String[]{"N1", "N2"}) {
            NeedModel need = new NeedModel();
            need.setNeedId(id);
            api.add(need);
        }
        NeedModel read = new NeedModel();
        read.setNeedId("n2");
        read.setReadStatus(1);
        stored.add(read);

        List<NeedModel> merged = JsonParser.mergeNeedList(api, stored).getList();
        assertEquals(0, merged.get(0).getReadStatus());
        assertEquals(1, merged.get(1).getReadStatus());
    }

    @Test
    public void mergeChatListCopiesCounterByReceiverId() {
        // Chat entries match on receiver id and carry an unread counter instead of a read flag.
        // The stored r1 with 4 gives R1 a counter of 4, and R2 keeps 0.
        ArrayList<ChatListModel> api = new ArrayList<>();
        ArrayList<ChatListModel> stored = new ArrayList<>();
        for (String id : new String[]{"R1", "R2"}) {
            ChatListModel friend = new ChatListModel();
            friend.setReceiverId(id);
            api.add(friend);
        }
        ChatListModel unread = new ChatListModel();
        unread.setReceiverId("r1");
        unread.setCounter(4);
        stored.add(unread);

        List<ChatListModel> merged = JsonParser.mergeChatList(api, stored).getList();
        assertEquals(4, merged.get(0).getCounter());
        assertEquals(0, merged.get(1).getCounter());
    }

    @Test
    public void profileWhoseMessageIsNotAnArrayIsAJsonError() {
        // The message here is an object, not the array the profile loader expects. That counts as
        // a JSON error rather than a server fault, and the raw answer is again appended after a
        // newline.
        String answer = "[{\"status\":\"success\",\"message\":{\"candidateId\":\"7\"}}]";
        ProfileModel profile = JsonParser.loadProfile(answer);
        assertEquals(JsonParser.JSON_ERROR, profile.getOutput());
        assertTrue(profile.getOutputMsg().endsWith("\n" + answer));
    }
}
