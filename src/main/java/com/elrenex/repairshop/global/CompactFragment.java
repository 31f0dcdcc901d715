package com.elrenex.repairshop.global;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrenex.repairshop.NavDrawer;
import com.elrenex.repairshop.R;
import com.elrenex.repairshop.setting.Const;
import com.elrenex.repairshop.util.AppConfig;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Base fragment of the app's screens. Every screen is hosted by a NavDrawer activity, so the
 * fragment, keyboard, toast and error-list helpers hand on to the activity's versions.
 */
public class CompactFragment extends Fragment {

    /**
     * Sets the title of the fragment's own toolbar; its back arrow acts as the back key.
     */
    public Toolbar initToolBar(final Activity activity, View view, String title) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow follows the activity's back key handling, so it pops or closes
                // exactly as the back key does.
                activity.onBackPressed();
            }
        });
        return toolbar;
    }

    /**
     * Same as initToolBar, coloured with the action bar colour of the app settings.
     */
    public Toolbar initToolBarForTheme(Activity activity, View view, String title) {
        Toolbar toolbar = initToolBar(activity, view, title);
        // Colours only the toolbar. The colour is read from the app settings each time this is
        // called.
        toolbar.setBackgroundColor(AppConfig.getAppColor(activity, Const.COLOR_ACTION_BAR));
        return toolbar;
    }

    /**
     * Fills the layout's empty-list view (view_empty_list) and returns it, still hidden.
     */
    public LinearLayout includeEmptyListView(View view, String title, String message, int icon) {
        LinearLayout llEmptyList = (LinearLayout) view.findViewById(R.id.ll_empty_list);
        ((ImageView) llEmptyList.findViewById(R.id.iv_empty_icon)).setImageResource(icon);
        ((TextView) llEmptyList.findViewById(R.id.tv_empty_title)).setText(title);
        ((TextView) llEmptyList.findViewById(R.id.tv_empty_message)).setText(message);
        // Starts hidden, and the caller shows it through showEmptyListView once the list proves
        // empty.
        llEmptyList.setVisibility(View.GONE);
        return llEmptyList;
    }

    public void showEmptyListView(LinearLayout llEmptyList) {
        llEmptyList.setVisibility(View.VISIBLE);
    }

    public void hideEmptyListView(LinearLayout llEmptyList) {
        llEmptyList.setVisibility(View.GONE);
    }

    public void hideKeybord(Activity activity) {
        NavDrawer.hideKeybord(activity);
    }

    /**
     * This helper and the ones below cast the host to NavDrawer, so they work only while the
     * fragment is attached to such an activity.
     */
    public void showSoftKeyboard(View view, Context context) {
        ((NavDrawer) getActivity()).showSoftKeyboard(view, context);
    }

    public void addFragment(Fragment fragment, String tag) {
        ((NavDrawer) getActivity()).addFragment(fragment, tag);
    }

    public void showToast(Context context, String message) {
        ((NavDrawer) getActivity()).showToast(message);
    }

    public void setErrorAdapter(RecyclerView recyclerView, String errorMsg) {
        ((NavDrawer) getActivity()).setErrorAdapter(recyclerView, errorMsg);
    }

    /**
     * Hardware address of the wlan0 interface as "aa:bb:..", or "" when the device does not show
     * one.
     */
    public String getMACAddress(Activity activity) {
        try {
            // Only the interface named wlan0, in any letter case, is used. Interfaces without a
            // hardware address are passed over.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (nif.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) sb.append(':');
                        // Each byte becomes two lowercase hex digits and a negative byte counts as
                        // unsigned, e.g. -1 gives "ff" and 10 gives "0a".
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" when no wlan0 address is found or when listing the interfaces fails.
        return "";
    }
}
