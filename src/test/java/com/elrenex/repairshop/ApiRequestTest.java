/*
 * Runs ApiRequest under Robolectric with the server address read from the ApiCall.SERVER_PROPERTY
 * system property, pointed at a closed loopback port before each test and back at the test server
 * after it. A Recorder listener collects responses and retry clicks, and each test polls
 * TestServer.waitFor until a dialog or answer arrives. The tests check that a failed connection
 * shows an "apiCallError" dialog whose positive button calls onRetryClick, that a reused request
 * keeps each call's own parameters, and that a detached request reports nothing.
 */
package com.elrenex.repairshop;

import android.app.AlertDialog;
import android.support.v4.app.FragmentManager;

import com.elrenex.repairshop.util.ApiCall;
import com.elrenex.repairshop.util.ApiRequest;
import com.elrenex.repairshop.util.RequestBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A background request against a dead server: the retry dialog, and silence after detach. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private static final String URL = "http://api.example/mobapp/userRegistration/getProfile";

    private LoginActivity activity;
    private FragmentManager fragments;

    @Before
    public void deadServer() {
        // Called only for its side effect; the returned port is not used here.
        TestServer.SERVER.port();
        // Nothing listens on port 1 of the loopback address, so every request in these tests fails
        // to connect, which the first test sees as an IOException in the dialog message.
        System.setProperty(ApiCall.SERVER_PROPERTY, "http://127.0.0.1:1");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fragments = activity.getSupportFragmentManager();
    }

    @After
    public void restoreServer() {
        // System properties outlive the test, so without this later test classes would keep the
        // dead address.
        System.setProperty(ApiCall.SERVER_PROPERTY, TestServer.URL);
    }

    /** Records what the request hands back. */
    private static class Recorder implements ApiRequest.Listener {
        final List<String> responses = new ArrayList<>();
        int retries;

        @Override public void onPreExecute() { }
        @Override public void onResponse(String response) { responses.add(response); }
        @Override public void onRetryClick() { retries++; }
    }

    @Test
    public void connectionFailureOffersRetryInsteadOfAResponse() throws Exception {
        Recorder listener = new Recorder();
        ApiRequest.newInstance(activity, fragments, listener).execute(URL);
        // The dialog comes from the background request, so the test polls for it instead of
        // asserting straight away.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertTrue(listener.responses.isEmpty());
        assertNotNull(fragments.findFragmentByTag("apiCallError"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("IOException"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, listener.retries);
    }

    @Test
    public void eachCallSendsItsOwnMethodAndParameters() throws Exception {
        // Overrides the dead address for this test only; restoreServer sets the same value again
        // afterwards.
        System.setProperty(ApiCall.SERVER_PROPERTY, TestServer.URL);
        String id = TestServer.signIn("9000000011");
        String profile = "http://api.example/mobapp/userRegistration/getCandidateDetails";
        Recorder listener = new Recorder();
        ApiRequest request = ApiRequest.newInstance(activity, fragments, listener);
        request.execute(ApiRequest.POST, profile, RequestBuilder.DefaultUser(id));
        // Sent with no parameters, so its answer is "No record found", while the first call, sent
        // with the user's id, succeeds.
        request.execute(profile);
        TestServer.waitFor(() -> listener.responses.size() == 2);
        assertTrue(listener.responses.get(0).contains("\"status\":\"success\""));
        assertTrue(listener.responses.get(1).contains("No record found"));
    }

    @Test
    public void detachedRequestDropsItsAnswer() throws Exception {
        Recorder detached = new Recorder();
        ApiRequest request = ApiRequest.newInstance(activity, fragments, detached);
        request.execute(URL);
        request.onDetach();
        // Requests run one after another, so once a later one has answered, the detached one has too.
        Recorder later = new Recorder();
        ApiRequest.newInstance(activity, fragments, later).execute(URL);
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertTrue(detached.responses.isEmpty());
        // Exactly one dialog: the detached request failed too, but showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, detached.retries);
        assertEquals(1, later.retries);
    }
}
