/*
 * Builds an AlertDialog with the given title and message whose Retry and Cancel buttons report
 * back to a caller-supplied listener. Each newInstance fills one listener kind, either the plain
 * one or one that also receives the param array given at creation, and the button handlers call
 * whichever is non-null.
 */
package com.elrenex.repairshop.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Error dialog for a failed request, offering Retry and Cancel. The listener is kept in a field,
 * so the dialog is retained across configuration changes.
 */
public class ApiCallError extends DialogFragment {

    private String title, message;
    /**
     * Handed back unchanged to both ErrorParamListener callbacks; null when the plain newInstance
     * was used.
     */
    private String[] param;
    private ErrorListener mListener;
    private ErrorParamListener mParamListener;

    public interface ErrorListener {
        void onErrorRetryClick(DialogFragment dialog);

        void onErrorCancelClick(DialogFragment dialog);
    }

    public interface ErrorParamListener {
        void onErrorRetryClick(DialogFragment dialog, String[] param);

        void onErrorCancelClick(DialogFragment dialog, String[] param);
    }

    public static ApiCallError newInstance(String title, String message, ErrorListener mListener) {
        ApiCallError frag = new ApiCallError();
        frag.title = title;
        frag.message = message;
        frag.mListener = mListener;
        return frag;
    }

    public static ApiCallError newInstance(String title, String message, String[] param, ErrorParamListener mListener) {
        ApiCallError frag = new ApiCallError();
        frag.title = title;
        frag.message = message;
        frag.param = param;
        frag.mParamListener = mListener;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance(true) keeps this same instance across a configuration change, so the
        // title, message, param and listeners, held only in fields, are still set when
        // onCreateDialog runs again.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both checks run, but each newInstance sets just one listener, so a
                        // single callback fires; AlertDialog dismisses the dialog itself after the
                        // button handler returns.
                        if (mListener != null) mListener.onErrorRetryClick(ApiCallError.this);
                        if (mParamListener != null) mParamListener.onErrorRetryClick(ApiCallError.this, param);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel follows the same rule as Retry: the same listener choice and the
                        // same param array.
                        if (mListener != null) mListener.onErrorCancelClick(ApiCallError.this);
                        if (mParamListener != null) mParamListener.onErrorCancelClick(ApiCallError.this, param);
                    }
                })
                .create();
    }
}
