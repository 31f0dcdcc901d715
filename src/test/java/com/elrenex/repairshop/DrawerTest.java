/*
 * Opens MainActivity as a signed-in shop and drives the navigation drawer's menu items through
 * pick, which fires an item and idles briefly for the fragment change. Keyword editing is checked
 * from load through local edits, the unsaved-changes prompt and saving to the server. My Need is
 * checked for showing only the user's own needs, for deletion and for the empty view. The last
 * test covers the profile, share and about items, and checks that back from About stays in the
 * activity.
 */
package com.elrenex.repairshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's items.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void pick(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Fragment transactions run on the main looper, so idling lets the picked screen appear
        // before the caller looks it up.
        TestServer.idle(100);
    }

    @Test
    public void myKeywordsLoadsEditsAsksBeforeDroppingAndSaves() throws Exception {
        // The comma-separated keywords become two rows once the profile loads.
        String me = TestServer.signInAs(context, "9700000001", "Keyword+Shop", "28.61,77.20", "clutch,brakes");
        MainActivity activity = MainTest.launch(null);
        pick(activity, R.id.nav_item_1);
        final View root = MainTest.tab(activity, "myKeywords").getView();
        TestServer.waitFor(() -> TestServer.count(TestServer.list(root, R.id.recyclerView)) == 2);
        ((EditText) root.findViewById(R.id.et_keyword_add)).setText("gearbox");
        root.findViewById(R.id.ib_keyword_add).performClick();
        // Checked without waiting, so the add shows at once.
        assertEquals(3, TestServer.count(TestServer.list(root, R.id.recyclerView)));
        // Two removes before the rows are bound again each take the row tapped.
        RecyclerView keywords = TestServer.list(root, R.id.recyclerView);
        View first = keywords.findViewHolderForAdapterPosition(0).itemView, last = keywords.findViewHolderForAdapterPosition(2).itemView;
        // Position 0 holds clutch and 2 holds gearbox, leaving brakes, which the saved keywords
        // confirm below.
        first.findViewById(R.id.iv_keyword).performClick();
        last.findViewById(R.id.iv_keyword).performClick();
        assertEquals(1, TestServer.count(keywords));

        activity.onBackPressed();
        TestServer.idle(100);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to exit without saving keywords?", shadowOf(ask).getMessage().toString());
        // The negative answer keeps the unsaved screen open.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestServer.idle(100);
        assertNotNull(MainTest.tab(activity, "myKeywords"));

        root.findViewById(R.id.btn_action).performClick();
        // Saving closes the keyword screen; the server then holds only brakes.
        TestServer.waitFor(() -> MainTest.tab(activity, "myKeywords") == null);
        assertTrue(TestServer.post("userRegistration/getCandidateDetails", "candidateId=" + me).contains("\"keywords\":\"brakes\""));
    }

    @Test
    public void myNeedListsOnlyOwnNeedsAndDeletesOne() throws Exception {
        String other = TestServer.signIn("9700000002");
        // Another user's need is on the server, and the screen must still show only this user's
        // two.
        TestServer.post("Needs/addNeed", "senderId=" + other + "&need=Not+mine");
        String me = TestServer.signInAs(context, "9700000003", "Own+Needs", "28.61,77.20", "tyres");
        TestServer.post("Needs/addNeed", "senderId=" + me + "&need=Mine+one");
        TestServer.post("Needs/addNeed", "senderId=" + me + "&need=Mine+two");
        MainActivity activity = MainTest.launch(null);
        pick(activity, R.id.nav_item_2);
        final View root = MainTest.tab(activity, "myNeed").getView();
        TestServer.waitFor(() -> TestServer.count(TestServer.list(root)) == 2);
        TestServer.row(root, 0).findViewById(R.id.iv_keyword).performClick();
        TestServer.idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> TestServer.count(TestServer.list(root)) == 1);
        // Counts "Mine " occurrences: one left gives two split pieces, so 1; the other user's need
        // is untouched.
        String left = TestServer.post("Needs/getAllNeeds", "senderId=" + me);
        assertEquals(1, left.split("Mine ").length - 1);
        assertTrue(left.contains("Not mine"));
    }

    @Test
    public void myNeedShowsTheEmptyViewWithoutOwnNeeds() throws Exception {
        TestServer.signInAs(context, "9700000004", "No+Needs", "28.61,77.20", "tyres");
        MainActivity activity = MainTest.launch(null);
        pick(activity, R.id.nav_item_2);
        final View root = MainTest.tab(activity, "myNeed").getView();
        // With no own needs, the empty-list view becomes visible once the load returns.
        TestServer.waitFor(() -> root.findViewById(R.id.ll_empty_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void profileShareAndAboutItems() throws Exception {
        TestServer.signInAs(context, "9700000005", "Drawer+Shop", "28.61,77.20", "tyres");
        MainActivity activity = MainTest.launch(null);
        pick(activity, R.id.nav_item_0);
        // Profile opens its own activity rather than a fragment.
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        pick(activity, R.id.nav_item_6);
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps an ACTION_SEND whose stream is the launcher icon's android.resource
        // uri, the form FileUtils.getUriToDrawable builds.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("android.resource://com.elrenex.repairshop/mipmap/ic_launcher"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        pick(activity, R.id.nav_item_7);
        View about = MainTest.tab(activity, "appAboutUs").getView();
        assertEquals("Repair Shop", ((TextView) about.findViewById(R.id.tv_about_name)).getText().toString());
        activity.onBackPressed();
        TestServer.idle(100);
        // Back removes the About fragment but leaves MainActivity running.
        assertNull(MainTest.tab(activity, "appAboutUs"));
        assertFalse(activity.isFinishing());
    }
}
