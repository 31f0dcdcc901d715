/*
 * Two shortcuts: m writes a debug log line under the fixed tag @-Test, and s shows a short toast.
 */
package com.elrenex.repairshop.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class L {

    public static void m(String message) {
        Log.d("@-Test", message);
    }

    public static void s(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

}
