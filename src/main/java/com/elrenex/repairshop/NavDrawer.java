/*
 * Base activity for screens that share the side drawer, toolbar setup and a set of helpers:
 * preference strings, toasts, a progress dialog, keyboard control and fragment transactions.
 * SetDrawer makes the drawer menu start the profile activity, push keyword, need and about screens
 * over the whole window content, or share the app. Sharing runs AssignTask, which makes a uri for
 * the launcher icon on a background thread, then opens a share chooser with that image and a store
 * link. The fragment helpers differ in add versus replace and in use of the back stack.
 * setTabFragment instead shows one fragment and hides others, so each tab keeps its state across
 * switches.
 */
package com.elrenex.repairshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrenex.repairshop.global.AppAboutUs;
import com.elrenex.repairshop.global.AppWebView;
import com.elrenex.repairshop.global.PopupProgress;
import com.elrenex.repairshop.model.ErrorAdapter;
import com.elrenex.repairshop.user.MyNeed;
import com.elrenex.repairshop.user.profile.MyKeywords;
import com.elrenex.repairshop.util.AppSettings;
import com.elrenex.repairshop.util.FileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A subclass must call setContentView with a layout holding drawer_layout, nav_view, toolbar and
 * btn_about before SetDrawer, setToolBar or setAboutDetail, since each looks its views up by id.
 */
public abstract class NavDrawer extends AppCompatActivity {

    private TextView tvProfileName;
    private ImageView ivProfileBackground;
    /**
     * Holds only the latest dialog from showPDialog; a second call replaces the reference, so
     * dismissPDialog closes only the newest.
     */
    private ProgressDialog navPDialog;

    protected void setAboutDetail() {
        Button btnAbout = (Button) findViewById(R.id.btn_about);
        btnAbout.setText("Version 1.6\n" + getString(R.string.copyright));
        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the site as an added fragment over the window content on the back stack,
                // so back returns to the current screen.
                addFragment(AppWebView.newInstance("Example Studio", "https://www.studio.example", AppWebView.URL), "appWebView");
            }
        });

    }

    /**
     * Swaps the list's adapter for one that shows the single message; a null list or a null or
     * empty message leaves the list untouched.
     */
    public void setErrorAdapter(RecyclerView recyclerView, String errorMsg) {
        if (recyclerView != null && !TextUtils.isEmpty(errorMsg)) {
            ArrayList<String> msgList = new ArrayList<>();
            msgList.add(errorMsg);
            recyclerView.setAdapter(new ErrorAdapter(NavDrawer.this, msgList));
        }
    }

    protected void SetDrawer(final Activity act, Toolbar mToolbar) {
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ImageView ivProfileImage = ((ImageView) findViewById(R.id.iv_profile));
        TextView tvProfileName = ((TextView) findViewById(R.id.tv_profile_name));

        // The toggle ties the drawer to the toolbar's navigation icon, and syncState draws that
        // icon to match the drawer's open or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // An id without a case does nothing, but the drawer still closes and the item is
                // still reported as handled.
                switch (item.getItemId()) {
                    case R.id.nav_item_0:
                        startActivity(new Intent(NavDrawer.this, ProfileActivity.class));
                        break;
                    case R.id.nav_item_1:
                        // Added over android.R.id.content, so the screen covers the whole layout;
                        // MainActivity.onBackPressed looks it up by the "myKeywords" tag.
                        addFragment(MyKeywords.newInstance(), "myKeywords");
                        break;
                    case R.id.nav_item_2:
                        addFragment(MyNeed.newInstance(), "myNeed");
                        break;
                    case R.id.nav_item_6:
                        shareClick();
                        break;
                    case R.id.nav_item_7:
                        addFragment(AppAboutUs.newInstance(), "appAboutUs");
                        break;

                }
                // Close the navigation drawer
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                return true;
            }
        });
    }

    public void shareClick() {
        // The launcher icon resource id is passed as the single parameter that the task turns into
        // a shareable uri.
        new AssignTask(this).execute(R.mipmap.ic_launcher);
    }

    public Toolbar setToolBar(String title) {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Set as the activity title, which the toolbar keeps after onPostCreate.
        setTitle(title);
        return mToolbar;
    }

    /**
     * True on Lollipop (API 21) and later.
     */
    public boolean APICheck()  {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A fragment found under the tag must be a DialogFragment, or the cast throws
     * ClassCastException; an unknown tag does nothing.
     */
    public void closeFragmentDialog(String tag) {
        DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    /**
     * Nothing happens if the view refuses focus. toggleSoftInput flips the keyboard's current
     * state, so a call while it is already shown can hide it.
     */
    public void showSoftKeyboard(View view, Context context) {
        if (view.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    /**
     * Static so any Activity can call it. The focused view must be an EditText or a subclass for
     * the direct hide to run.
     */
    public static void hideKeybord(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no text field has focus, keep the soft input hidden for the window instead
        if (view != null && view.getWindowToken() != null && EditText.class.isAssignableFrom(view.getClass())) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }


    /**
     * Neither back nor an outside touch cancels this dialog, so the caller has to call
     * dismissPDialog.
     */
    public void showPDialog(String msg) {
        navPDialog = new ProgressDialog(this);
        navPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        navPDialog.setMessage(msg);
        navPDialog.setIndeterminate(false);
        navPDialog.setCancelable(false);
        navPDialog.show();
    }

    public void dismissPDialog() {
        if (navPDialog != null)
            navPDialog.dismiss();
    }

    public int getCol(Context context, int colRes) {
        return ContextCompat.getColor(context, colRes);
    }

    public String LoadPref(String key) {
        return LoadPref(this, key);
    }

    /**
     * Reads from the default shared preferences; a missing key or a null context gives an empty
     * string.
     */
    public String LoadPref(Context context, String key) {
        if (context != null) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            return sp.getString(key, "");
        } else
            return "";
    }

    public void SavePref(String key, String value) {
        SavePref(this, key, value);
    }

    /**
     * apply writes in the background; a null context writes nothing.
     */
    public void SavePref(Context context, String key, String value) {
        if (context != null) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor edit = sp.edit();
            edit.putString(key, value);
            edit.apply();
        }
    }

    /**
     * Form-encodes the text as UTF-8, so spaces become '+' and '/' becomes %2F: "a b/c" gives
     * "a+b%2Fc". If the charset exception is thrown, null is returned.
     */
    public String encodeUrl(String url) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encoded;
    }

    public String getSt(int id) {
        return getResources().getString(id);
    }

    public void showToast(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void closePrevoiusScreen() {
        // Pops only the top back-stack entry, and does so asynchronously.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Removes whatever the container holds and records the change under the tag, so back restores
     * the earlier fragment.
     */
    protected void replaceFragment(Fragment fragment, int id, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(id, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    protected void replaceFragmentWithoutBackstack(Fragment fragment, int id, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(id, fragment, tag);
        ft.commit();
    }
    /**
     * Runs the same transaction as replaceFragment.
     */
    protected void setFragment(Fragment fragment, int id, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(id, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }
    public void addFragment(Fragment fragment, String tag){
        addFragment(fragment,android.R.id.content,tag);
    }
    /**
     * Stacks the fragment above those already in the container instead of removing them, and puts
     * the change on the back stack.
     */
    public void addFragment(Fragment fragment, int id, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(id, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }
    protected void addFragmentWithoutBackstack(Fragment fragment, int id, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(id, fragment, tag);
        ft.commit();
    }
    /**
     * Shows the fragment if it was added before, otherwise adds it with the tag; only added
     * fragments are hidden, so null or not-yet-added tabs are skipped. No back-stack entry is
     * made, so back never switches tabs. Example: the first tap on chat adds chatList and hides
     * the need tab.
     */
    public void setTabFragment(Fragment fragment, int id, String tag, Fragment hide1, Fragment hide2, Fragment hide3) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment != null) {
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else
                ft.add(id, fragment, tag);
        }
        if (hide1 != null && hide1.isAdded())
            ft.hide(hide1);
        if (hide2 != null && hide2.isAdded())
            ft.hide(hide2);
        if (hide3 != null && hide3.isAdded())
            ft.hide(hide3);
        ft.commit();
    }

    /**
     * An inner class, so besides the activity it is given it also uses the outer activity's
     * getString, startActivity and fragment manager.
     */
    private class AssignTask extends AsyncTask<Integer, Void, Uri> {
        private final Activity context;
        private AlertDialog dialog;

        public AssignTask(Activity myContext) {
            this.context = myContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress popup is shown on the main thread before the background work starts.
            dialog=PopupProgress.newInstance(context).show();
        }

        @Override
        protected Uri doInBackground(Integer... params) {
            // params[0] is the drawable id from shareClick; the uri may come back null, which
            // onPostExecute handles.
            Uri uri = FileUtils.getUriToDrawable(context, params[0]);
            return uri;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            // The activity may have been left or recreated while the uri was made.
            if (context == null || context.isFinishing() || getSupportFragmentManager().isDestroyed()) {
                // Activity is no longer valid, don't do anything!
                return;
            }
            dialog.dismiss();
            if (uri != null) {
                // The intent carries the icon as an image stream plus text made of the app name
                // and the store link, built from PLAYSTORE_URL and this package name;
                // createChooser lets the user pick the target app.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+"\n\nCheck out this app!\n" + AppSettings.PLAYSTORE_URL + context.getPackageName());
                startActivity(Intent.createChooser(share, "Share With Fiends"));
            } else {
                // No uri could be created for the drawable
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
