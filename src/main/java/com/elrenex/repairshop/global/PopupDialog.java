/*
 * newInstance sets the fields, including the listener, directly instead of storing them in
 * arguments, and setRetainInstance keeps this object across a rotation so those fields survive.
 * onCreateDialog builds an AlertDialog whose positive and negative buttons call onOkClick and
 * onCancelClick, passing this fragment.
 */
package com.elrenex.repairshop.global;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Confirmation dialog with an OK and a Cancel button, each reported to the listener.
 */
public class PopupDialog extends DialogFragment {

    private String title, message, okText, cancelText;
    /**
     * Must be non-null, since both button handlers call it directly.
     */
    private DialogListener mListener;

    public interface DialogListener {
        void onOkClick(DialogFragment dialog);

        void onCancelClick(DialogFragment dialog);
    }

    public static PopupDialog newInstance(String title, String message, DialogListener mListener) {
        return newInstance(title, message, "OK", "Cancel", mListener);
    }

    public static PopupDialog newInstance(String title, String message, String okText, String cancelText, DialogListener mListener) {
        PopupDialog frag = new PopupDialog();
        frag.title = title;
        frag.message = message;
        frag.okText = okText;
        frag.cancelText = cancelText;
        frag.mListener = mListener;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, a recreated fragment would come back through the no-argument constructor
        // with every field null.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog with Back or a touch outside calls neither listener
                        // method, since only the two buttons are wired.
                        mListener.onOkClick(PopupDialog.this);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onCancelClick(PopupDialog.this);
                    }
                })
                .create();
    }
}
