package com.elrenex.repairshop.global;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner in a dialog that the user cannot cancel; the caller dismisses what show() returns.
 */
public class PopupProgress {

    private final Context context;

    /**
     * Instances are made only through newInstance.
     */
    private PopupProgress(Context context) {
        this.context = context;
    }

    public static PopupProgress newInstance(Context context) {
        return new PopupProgress(context);
    }

    public AlertDialog show() {
        ProgressBar progressBar = new ProgressBar(context);
        // The padding is 48 pixels above and below the spinner, not dp, so it looks smaller on
        // dense screens.
        progressBar.setPadding(0, 48, 0, 48);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(progressBar)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
