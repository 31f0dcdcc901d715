/*
 * Opens the profile activity for users set up on the test server. It checks that the saved profile
 * loads, an empty name is refused and a location is required. It also checks that a single stored
 * keyword is sent back, and that a picked location and camera photo are saved before the main
 * activity opens. open waits for a dialog to appear and then close, and treats that as the end of
 * the initial load. User values are stored through AppUser on the application context before the
 * activity opens.
 */
package com.elrenex.repairshop;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.elrenex.repairshop.util.AppUser;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile form, loaded from and saved to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ProfileActivity open() throws Exception {
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The load is over once a dialog has been created and is no longer showing, so the form
        // holds the server's answer.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void formFillsFromServerAndEmptyNameIsRefused() throws Exception {
        TestServer.signInAs(context, "9100000001", "Ravi+Motors", "28.61,77.20", "tyres,glass");
        // A stored image path is set before opening, as in the other tests that submit without
        // picking a photo.
        AppUser.setImage(context, "file:///photo.jpg");
        ProfileActivity activity = open();
        assertEquals("Ravi Motors", text(activity, R.id.et_profile_name));
        // The pin code comes from the server profile created at sign-in.
        assertEquals("110001", text(activity, R.id.et_profile_pin));
        ((EditText) activity.findViewById(R.id.et_profile_name)).setText(" ");
        // A blank name must stop the submit with a field error, and no next activity may start.
        activity.findViewById(R.id.btn_action).performClick();
        TestServer.idle(1000);
        assertNotNull(((EditText) activity.findViewById(R.id.et_profile_name)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void submitWithoutLocationAsksForOne() throws Exception {
        // This user has no saved profile, so no location is filled in and the submit stops on the
        // toast.
        AppUser.setUserId(context, TestServer.signIn("9100000002"));
        AppUser.setImage(context, "file:///photo.jpg");
        ProfileActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_profile_name)).setText("Asha Glass");
        ((EditText) activity.findViewById(R.id.et_profile_pin)).setText("110002");
        activity.findViewById(R.id.btn_action).performClick();
        assertEquals("Please select location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSingleStoredKeywordIsSentBack() throws Exception {
        String id = TestServer.signInAs(context, "9100000004", "Tyre+Point", "28.61,77.20", "tyres");
        AppUser.setImage(context, "file:///photo.jpg");
        // Submitting the form unchanged saves it, and the stored name changes once the save
        // finishes.
        open().findViewById(R.id.btn_action).performClick();
        TestServer.waitFor(() -> AppUser.getName(context).equals("Tyre Point"));
        // A single keyword goes back as that word alone, as the server's candidate details
        // confirm.
        assertTrue(TestServer.post("userRegistration/getCandidateDetails", "candidateId=" + id).contains("\"keywords\":\"tyres\""));
    }

    @Test
    public void pickedLocationAndPhotoAreSavedAndMainOpens() throws Exception {
        String id = TestServer.signIn("9100000003");
        AppUser.setUserId(context, id);
        AppUser.setMobile(context, "9100000003");
        ProfileActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_profile_name)).setText("Kiran Repairs");
        ((EditText) activity.findViewById(R.id.et_profile_pin)).setText("110003");

        // With fine location granted and a GPS last-known fix, tapping the location row fills in
        // latitude, a comma, a space and longitude.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(28.5);
        location.setLongitude(77.25);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        activity.findViewById(R.id.ll_profile_location).performClick();
        assertEquals("28.5, 77.25", text(activity, R.id.tv_profile_location));

        activity.findViewById(R.id.ivUserChat).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // The first option in the photo chooser starts a camera capture for a result.
        shadowOf(options).clickOnItem(0);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera result is faked with an 8 by 8 bitmap in the data extra, and the image view
        // holds a Glide drawable once it has loaded.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        TestServer.waitFor(() -> ((ImageView) activity.findViewById(R.id.ivUserChat)).getDrawable() instanceof GlideDrawable);

        activity.findViewById(R.id.btn_action).performClick();
        TestServer.waitFor(() -> AppUser.getName(context).equals("Kiran Repairs"));
        TestServer.idle(1000);
        assertEquals("28.5", AppUser.getLatitude(context));
        assertEquals("77.25", AppUser.getLongitude(context));
        // The photo is written to profile_photo.jpg in the cache directory, and its file URI is
        // stored as the user image.
        assertEquals(Uri.fromFile(new File(activity.getCacheDir(), "profile_photo.jpg")).toString(), AppUser.getImage(context));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String saved = TestServer.post("userRegistration/getCandidateDetails", "candidateId=" + id);
        // The server stores the location as latitude,longitude with no space. The push id is a
        // 36-character string of hex digits and dashes.
        assertTrue(saved, saved.contains("\"locationLatitudeLongitude\":\"28.5,77.25\""));
        assertTrue(saved, saved.matches(".*\"gcmId\":\"[0-9a-f-]{36}\".*"));
        // Reopening loads the saved name back from the server.
        ProfileActivity again = open();
        assertEquals("Kiran Repairs", text(again, R.id.et_profile_name));
    }
}
