package com.elrenex.repairshop.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

public class FieldValidation {

    /**
     * Returns true when the field holds text. A blank field is marked with an error and gives
     * false, so callers stop on !hasText(...).
     */
    public static boolean hasText(Context context, EditText field) {
        // Because of trim, text of only spaces counts as blank.
        if (TextUtils.isEmpty(field.getText().toString().trim())) {
            field.setError("This field is required");
            // Focus moves to the failing field, so its error shows there.
            field.requestFocus();
            return false;
        }
        return true;
    }
}
