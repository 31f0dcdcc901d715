/*
 * onCreateDialog builds the dialog from fields that newInstance fills in; the three-argument form
 * passes no subtitle. Because the fields are not stored in arguments, retaining the instance is
 * what keeps them across a rotation.
 */
package com.elrenex.repairshop.global;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

/**
 * Message dialog with a single OK button. TYPE_ALERT marks an alert and shows the alert icon; other
 * types show the info icon.
 */
public class PopupAlert extends DialogFragment {

    public static final int TYPE_ALERT = 3;
    private String title, subTitle, message;
    private int type;

    public static PopupAlert newInstance(String title, String message, int type) {
        return newInstance(title, null, message, type);
    }

    public static PopupAlert newInstance(String title, String subTitle, String message, int type) {
        PopupAlert frag = new PopupAlert();
        frag.title = title;
        frag.subTitle = subTitle;
        frag.message = message;
        frag.type = type;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With a subtitle, the text is the subtitle, a blank line, then the message, so "Saved"
        // and "Done" become "Saved\n\nDone". A null or empty subtitle shows the message alone.
        String text = TextUtils.isEmpty(subTitle) ? message : subTitle + "\n\n" + message;
        return new AlertDialog.Builder(getActivity())
                .setIcon(type == TYPE_ALERT ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("OK", null)
                .create();
    }
}
