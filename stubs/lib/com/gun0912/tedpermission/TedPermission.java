/*
 * Stand-in for the TedPermission library (not served by any registry reached here): the builder
 * calls the app makes. check() does not show the system request; it reports the real permission
 * state: granted when every permission is held, else the list of those that are not.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

    private final Context context;
    private PermissionListener listener;
    private String[] permissions = new String[0];

    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** The real library shows this text when a permission is denied; the stand-in keeps it unused. */
    public TedPermission setDeniedMessage(String deniedMessage) {
        return this;
    }

    /** The real library labels its settings button with this; the stand-in has no such button. */
    public TedPermission setGotoSettingButtonText(String text) {
        return this;
    }

    public void check() {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
