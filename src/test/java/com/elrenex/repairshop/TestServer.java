package com.elrenex.repairshop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrenex.repairshop.util.ApiCall;
import com.elrenex.repairshop.util.AppUser;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The backend stand-in started in-process on a free port, the app pointed at it, and the waits the
 * app's background calls need.
 */
final class TestServer {

    /**
     * Must stay above URL, which reads the port during class initialisation.
     */
    static final BackendServer SERVER = start();
    static final String URL = "http://127.0.0.1:" + SERVER.port();

    static {
        // Set in the class initialiser, so it takes effect only once TestServer has been touched.
        System.setProperty(ApiCall.SERVER_PROPERTY, URL);
    }

    private static BackendServer start() {
        try {
            // Port 0 lets the system pick a free port.
            return BackendServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms, running main-looper work between checks so callbacks from background
        // calls can make the condition true.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Lets the main looper run queued and delayed work, e.g. the 500 ms button animations. */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Signs a user in on the server, as the login screens do, and returns its id. */
    static String signIn(String mobile) {
        post("userRegistration/setuserRegistrationByMobile", "mobileNumber=" + mobile);
        // Each signIn issues a new code, read straight from the server.
        String answer = post("userRegistration/verifyOtp", "mobileNumber=" + mobile + "&otp=" + SERVER.codeFor(mobile));
        // Takes the "message" value, the user id: [{"status":"success","message":"3"}] gives "3".
        return answer.replaceAll(".*\"message\":\"([^\"]*)\".*", "$1");
    }

    /** Signs a user in, stores it in AppUser as the app does, and saves its profile. */
    static String signInAs(Context context, String mobile, String name, String latLng, String keywords) {
        String id = signIn(mobile);
        // Values go in unencoded, so callers pass them form-encoded, e.g. "Ravi+Motors" for a
        // space; an "&" would split a field.
        post("userRegistration/updateuserProfileByM", "candidateId=" + id + "&shopName=" + name
                + "&latitudeLongitude=" + latLng + "&keywords=" + keywords + "&address=Main+road&pinCode=110001");
        AppUser.setUserId(context, id);
        AppUser.setMobile(context, mobile);
        // Keeps the encoded name, e.g. "Ravi+Motors", until the app saves its own.
        AppUser.setName(context, name);
        // latLng needs a comma, or parts[1] throws.
        String[] parts = latLng.split(",");
        AppUser.setLatitude(context, parts[0]);
        AppUser.setLongitude(context, parts[1]);
        return id;
    }

    /** The list of a screen, laid out so its rows exist. */
    static RecyclerView list(View root) {
        return list(root, R.id.lv_main);
    }

    static RecyclerView list(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        // An exact 480 by 2000 size makes the RecyclerView create holders; rows that do not fit
        // may get none, and row() then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View row(View root, int position) {
        return list(root).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Text of the view with the given id in a row of the screen's lv_main list. */
    static String rowText(View root, int position, int id) {
        return ((android.widget.TextView) row(root, position).findViewById(id)).getText().toString();
    }

    static String post(String path, String form) {
        return ApiCall.POST("http://api.example/mobapp/" + path,
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/x-www-form-urlencoded"), form));
    }

    private TestServer() {
    }
}
