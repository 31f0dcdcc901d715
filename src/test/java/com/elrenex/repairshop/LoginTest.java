/*
 * Drives the login activity through its two steps, entering a mobile number and then the code,
 * against a local test server whose issued codes the tests read back. Setup launches a fresh
 * activity for each test. submit types into whichever input is on screen, chosen by whether the
 * verify fragment exists, and presses the shared action button. The server address comes from a
 * system property: one test points it at a closed port, and teardown restores it so later tests
 * reach the test server again.
 */
package com.elrenex.repairshop;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elrenex.repairshop.login.LoginMobileVerify;
import com.elrenex.repairshop.util.ApiCall;
import com.elrenex.repairshop.util.AppUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in with a mobile number and the code the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Kept so a test can recreate the activity and pick up the new instance.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void launch() {
        // Referencing the shared server initialises the TestServer class before the activity is
        // built and sends its first request.
        TestServer.SERVER.port();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void restoreServer() {
        // Undoes any redirect a test made, so the next test talks to the test server.
        System.setProperty(ApiCall.SERVER_PROPERTY, TestServer.URL);
    }

    /**
     * The fragment tag picks the target: with no verify fragment it is the number field, otherwise
     * the code field. Both steps then press the same button id.
     */
    private void submit(String text) {
        ((EditText) activity.findViewById(activity.getSupportFragmentManager().findFragmentByTag("loginMobileVerify") == null
                ? R.id.et_login_mobile : R.id.et_login_verify)).setText(text);
        activity.findViewById(R.id.btn_action).performClick();
    }

    /**
     * Submits the number and waits for the verify fragment to be added. It then waits a short
     * extra time so its views are ready before the caller types into them.
     */
    private LoginMobileVerify openVerify(final String mobile) throws Exception {
        submit(mobile);
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("loginMobileVerify") != null);
        TestServer.idle(100);
        return (LoginMobileVerify) activity.getSupportFragmentManager().findFragmentByTag("loginMobileVerify");
    }

    @Test
    public void emptyNumberIsRefusedWithoutARequest() {
        // An empty number must fail locally: the field shows an error, no verify step opens, and
        // no dialog from a request appears.
        submit("");
        TestServer.idle(1000);
        assertNotNull(((EditText) activity.findViewById(R.id.et_login_mobile)).getError());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loginMobileVerify"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void numberGetsACodeAndOpensVerify() throws Exception {
        openVerify("9000000001");
        assertNotNull(TestServer.SERVER.codeFor("9000000001"));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        openVerify("9000000002");
        // Takes whichever of 0000 and 1111 differs from the issued code, so the guess is always
        // wrong.
        String wrong = TestServer.SERVER.codeFor("9000000002").equals("0000") ? "1111" : "0000";
        submit(wrong);
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid OTP", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An empty stored user id shows that a wrong code saves nothing.
        assertEquals("", AppUser.getUserId(activity));
    }

    @Test
    public void rightCodeStoresTheUserAndOpensProfile() throws Exception {
        openVerify("9000000003");
        // The verify screen keeps the number when the system recreates it.
        activity = controller.recreate().get();
        TestServer.idle(100);
        // After recreation the sent-to label still ends with the country prefix and the number.
        assertTrue(((TextView) activity.findViewById(R.id.tv_otp_send)).getText().toString().endsWith("+91-9000000003"));
        submit(TestServer.SERVER.codeFor("9000000003"));
        // The stored user id becomes non-empty only after verification succeeds, so it marks the
        // end of the request.
        TestServer.waitFor(() -> !AppUser.getUserId(activity).isEmpty());
        TestServer.idle(1000);
        assertEquals("9000000003", AppUser.getMobile(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverDownOffersRetry() throws Exception {
        // Port 1 on the loopback address refuses connections, which produces the IOException text
        // the parser reports as a connection failure.
        System.setProperty(ApiCall.SERVER_PROPERTY, "http://127.0.0.1:1");
        submit("9000000004");
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("IOException"));
        // The address is restored before Retry is pressed, so the repeated request reaches the
        // test server and a code is recorded for the number.
        System.setProperty(ApiCall.SERVER_PROPERTY, TestServer.URL);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> TestServer.SERVER.codeFor("9000000004") != null);
        // Pressing Retry also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
