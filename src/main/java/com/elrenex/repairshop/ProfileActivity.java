/*
 * Hosts the Profile fragment and supplies two things it does not get itself: a photo from the
 * camera or gallery, and the device location. OptionImageAlert starts the chosen picker for a
 * result, and onActivityResult turns the returned image into a URI string passed to
 * profile.updateImagePath. openLocationPicker asks for fine-location permission first; once
 * granted, setLastKnownLocation hands a MapModel to profile.setLocation. Both paths depend on the
 * profile field, which onCreate sets either to a new fragment or to the one the fragment manager
 * kept under the "profile" tag.
 */
package com.elrenex.repairshop;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.elrenex.repairshop.model.chat.MapModel;
import com.elrenex.repairshop.user.profile.Profile;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the profile form and picks its photo and location for it.
 */
public class ProfileActivity extends NavDrawer {

    /**
     * Request codes that onActivityResult uses to tell the camera result from the gallery result.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * Reattached by tag after recreation, so photo and location results reach the fragment
     * actually on screen.
     */
    private Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Only on first creation; after a rotation the fragment manager has already restored the
        // fragment, and adding another would put a second copy on screen.
        if (savedInstanceState == null) {
            profile = Profile.newInstance();
            replaceFragmentWithoutBackstack(profile, R.id.container_profile, "profile");
        } else {
            profile = (Profile) getSupportFragmentManager().findFragmentByTag("profile");
        }
    }

    /**
     * Camera is index 0 and every other index goes to the gallery branch. Results come back to the
     * onActivityResult of the activity passed in, so they reach this class's handler only when
     * that activity is this one.
     */
    public void OptionImageAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Profile photo")
                .setItems(new String[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, REQUEST_GALLERY);
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no Intent, ends here and leaves the profile photo
        // as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_GALLERY && data.getData() != null) {
            profile.updateImagePath(data.getData().toString());
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // Without an output file the camera hands back a thumbnail, kept here as a file.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            // The file name in the cache directory is fixed, so each camera photo overwrites the
            // previous one instead of adding files.
            File file = new File(getCacheDir(), "profile_photo.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes the JPEG at quality 90 of 100 and passes the file's URI on only after the
                // write succeeded.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                profile.updateImagePath(Uri.fromFile(file).toString());
            } catch (IOException e) {
                showToast("Could not keep the photo");
            }
        }
    }

    /**
     * Uses the device's last known location, with its street address when the Geocoder finds one.
     */
    public void openLocationPicker() {
        new TedPermission(this)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        setLastKnownLocation();
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        showToast(getString(R.string.permission_denied) + "\n" + deniedPermissions.toString());
                    }
                })
                .setDeniedMessage(getString(R.string.if_you_reject_permission_you_can_not_use_this_service_please_turn_on_permissions))
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .check();
    }

    @SuppressWarnings("MissingPermission")
    private void setLastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Tries the GPS fix first and the network provider second. Either call returns null when
        // that provider has no last fix, and if both do, the user gets a toast and the profile is
        // left unchanged.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            showToast("Location not available, please turn on location");
            return;
        }
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        // The fallback address is the raw coordinates, for example "52.1, 4.3". It stays in place
        // when the Geocoder throws or finds nothing.
        String address = latitude + ", " + longitude;
        try {
            // Asks the Geocoder for at most one result.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Latitude and longitude are passed as strings in Java's default double format.
        profile.setLocation(new MapModel(latitude, longitude, address));
    }
}
