/*
 * Stand-in for the TedPermission library's listener (the library is not served by any registry
 * reached here). Only the members the app calls.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
