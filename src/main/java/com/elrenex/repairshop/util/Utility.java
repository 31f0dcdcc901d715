package com.elrenex.repairshop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Preference helpers on the default shared preferences, the store AppUser reads, and text helpers.
 */
public class Utility {

    public static void SavePref(Context context, String key, String value) {
        if (context != null) {
            // A null context writes nothing. apply makes the value readable at once in this
            // process but writes it to disk later.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static void SavePrefInteger(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * A missing key and a null context both give 0.
     */
    public static int LoadPrefInteger(Context context, String key) {
        if (context != null) {
            // A key stored as a string, for example by SavePref, makes getInt throw
            // ClassCastException.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
        }
        return 0;
    }

    /**
     * The title in the given colour, bold when asked, followed by the subtitle on a new line when
     * there is one.
     */
    public static CharSequence generateSpannableTitle(Context context, String title, String subTitle, int colorRes, boolean bold) {
        // A null title gives empty text, and the spans then cover 0..0.
        SpannableStringBuilder builder = new SpannableStringBuilder(title == null ? "" : title);
        // end is taken before the subtitle is appended, so colour and bold cover only the title.
        // Example: "Shop" and "Open" give "Shop\nOpen" styled over 0-4.
        int end = builder.length();
        // EXCLUSIVE_EXCLUSIVE keeps appended text from taking on the span.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A null or empty subtitle adds no newline.
        if (!TextUtils.isEmpty(subTitle)) {
            builder.append("\n").append(subTitle);
        }
        return builder;
    }
}
