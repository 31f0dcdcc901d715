/*
 * Follows one user through the Needs tab. Another user posts a need on the test server, and the
 * list loads it. A blank entry is refused and a real one appears at the top. Opening a row shows
 * its detail and marks it read in the local database.
 */
package com.elrenex.repairshop;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.elrenex.repairshop.model.NeedModel;
import com.elrenex.repairshop.util.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The Needs tab lists everyone's needs newest first, adds one and opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class NeedTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void needsAreListedAddedAndOpened() throws Exception {
        String other = TestServer.signIn("9300000001");
        TestServer.post("Needs/addNeed", "senderId=" + other + "&need=Two+tyres+for+a+van");
        // Waits a little over a second so the two needs are posted at clearly different times and
        // newest-first order puts the new one at row 0.
        Thread.sleep(1100);
        String me = TestServer.signInAs(context, "9300000002", "Need+Shop", "28.6,77.2", "tyres");
        MainActivity activity = MainTest.launch(null);
        final View root = MainTest.tab(activity, "need").getView();
        TestServer.waitFor(() -> TestServer.count(TestServer.list(root)) > 0);
        final int before = TestServer.count(TestServer.list(root));
        assertEquals(View.GONE, root.findViewById(R.id.ll_empty_list).getVisibility());

        EditText field = (EditText) root.findViewById(R.id.editTextMessage);
        field.setText("   ");
        // Whitespace alone must add nothing; the later wait for exactly one extra row would fail
        // if it were posted.
        root.findViewById(R.id.addBtn).performClick();
        field.setText("A windscreen for a Swift");
        root.findViewById(R.id.addBtn).performClick();
        TestServer.waitFor(() -> TestServer.count(TestServer.list(root)) == before + 1);
        // A successful add clears the input.
        assertEquals("", field.getText().toString());
        assertEquals("A windscreen for a Swift", TestServer.rowText(root, 0, R.id.tv_keyword));
        // The poster's name shows with the plus signs from the form-encoded value turned into
        // spaces.
        assertEquals("Need Shop", TestServer.rowText(root, 0, R.id.tv_keyword_name));

        TestServer.row(root, 0).performClick();
        TestServer.idle(100);
        assertNotNull(MainTest.tab(activity, "notificationDetail"));
        // The first stored need for this user has read status 1 after the tap.
        NeedModel stored = new DBHelper(context).getNeedList(me).getList().get(0);
        assertEquals(1, stored.getReadStatus());
    }
}
