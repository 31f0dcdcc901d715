/*
 * Wraps the ProgressBar with id progressBar found in the given view; callers show it while work
 * runs and hide it with GONE, so the bar takes no layout space while hidden.
 */
package com.elrenex.repairshop.util;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.elrenex.repairshop.R;

/**
 * Shows and hides the progressBar view of a layout.
 */
public class ProgressRounded {

    private final ProgressBar pBar;

    public static ProgressRounded newInstance(Context con, View v) {
        return new ProgressRounded(v);
    }

    private ProgressRounded(View v) {
        pBar = (ProgressBar) v.findViewById(R.id.progressBar);
    }

    public void showProgressBar() {
        pBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        pBar.setVisibility(View.GONE);
    }
}
