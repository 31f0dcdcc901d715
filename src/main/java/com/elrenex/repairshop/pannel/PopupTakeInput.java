/*
 * A dialog fragment asks for one line of text and reports it, or a cancel, to a DialogListener.
 * newInstance stores the hint text, the confirm label and the listener on the instance, and
 * onCreateDialog builds an AlertDialog around a custom layout that shows them. Retaining the
 * instance keeps those fields across configuration changes, because they are not kept in
 * arguments.
 */
package com.elrenex.repairshop.pannel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elrenex.repairshop.R;

/**
 * Shows a dialog with a text input and a confirm and a cancel button.
 */
public class PopupTakeInput extends DialogFragment {

    /**
     * Assigned in onCreateDialog; the button handlers read it, which works because they can only
     * run after the dialog has been created.
     */
    private Dialog dialog;
    private DialogListener mListener;
    /**
     * title is shown as the input's hint, not as a dialog title.
     */
    private String title,buttonText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public  interface DialogListener {
        void onOkClick(DialogFragment dialog, String dialogOutput);
        void onCancelClick(DialogFragment dialog);
    }

    public PopupTakeInput() {
    }

    public static PopupTakeInput newInstance(DialogListener mListener) {
        // Falls back to a fixed prompt and a "Send" label.
        return newInstance("Enter message here.","Send",mListener);
    }
    public static PopupTakeInput newInstance(String title,String buttonText,DialogListener mListener) {
        PopupTakeInput frag = new PopupTakeInput();
        frag.mListener=mListener;
        frag.title=title;
        frag.buttonText=buttonText;
        return frag;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view=inflater.inflate(R.layout.alert_send_notification, null);
        builder.setView(view);
        ImageView ivAbout=(ImageView)view.findViewById(R.id.iv_alert_dialog_about);
        Button btnTwoButton1=(Button)view.findViewById(R.id.btn_alert_dialog_button1);
        Button btnTwoButton2=(Button)view.findViewById(R.id.btn_alert_dialog_button2);
        final EditText etMessage=(EditText) view.findViewById(R.id.et_message);
        etMessage.setHint(title);
        btnTwoButton1.setText(buttonText);
        btnTwoButton2.setText("Cancel");
        // Both buttons close the dialog before notifying the listener, and a null listener just
        // closes it; confirm passes the field text as typed, which may be empty.
        btnTwoButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onOkClick(PopupTakeInput.this,etMessage.getText().toString());
                }
            }
        });
        btnTwoButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onCancelClick(PopupTakeInput.this);
                }
            }
        });
        dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
