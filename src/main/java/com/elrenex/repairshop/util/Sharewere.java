package com.elrenex.repairshop.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands actions over to other apps: the dialer and a maps app.
 */
public class Sharewere {

    /**
     * Needs the CALL_PHONE permission, which callers ask for first.
     */
    public static void actionCall(Activity activity, String number) {
        // The number goes in unencoded. Without the permission, startActivity throws
        // SecurityException.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public static void openExternalNavagation(Activity activity, String latitude, String longitude, String address) {
        // The coordinates appear twice: once to centre the map and once in q to drop a pin
        // labelled with the encoded address. A null address gives an empty label.
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                + "(" + Uri.encode(address == null ? "" : address) + ")");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
