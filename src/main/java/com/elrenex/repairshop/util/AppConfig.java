/*
 * Saves and reads user-chosen interface colors, text sizes and a light or dark theme as ints in
 * the app's default SharedPreferences. Each setter maps a Const selector to one private key and
 * writes the value. The matching getter maps the same selector to the same key and falls back to a
 * value taken from app resources when nothing has been saved yet. Selectors a setter does not know
 * are ignored, and selectors a getter does not know read as 0. A get before any set simply returns
 * the default, so no call order is needed.
 */
package com.elrenex.repairshop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.setting.Const;

public class AppConfig {

    public static final String SMS_ORIGIN="-MOBJEE";
    /**
     * Each key is shared by a setter and its getter; changing a key's text leaves values already
     * saved under the old key unreachable.
     */
    private static final String TAG_ACTION_BAR="mobjeeappActionBar";
    private static final String TAG_STATUS_BAR="mobjeeappStatusBar";
    private static final String TAG_SIDEMENU_ICON="mobjeetag_sidemenu_icon";
    private static final String TAG_SIDEMENU_TEXT="mobjeecolor_sidemenu_text";
    private static final String TAG_SIDEMENU_DIVIDER="mobjeecolor_sidemenu_divider";

    private static final String TAG_DIALOG_DETAIL="mobjeedialog_detail";
    private static final String TAG_DIALOG_BTN_ACTION="mobjeedialog_btn_action";
    private static final String TAG_DIALOG_BTN_NORMAL="mobjeedialog_btn_normal";

    /**
     * Keys for the text sizes handled by setAppDimens and getAppDimens.
     */
    private static final String TAG_DIMEN_MENU_PROFILE="mobjeedimen_menu_profile";
    private static final String TAG_DIMEN_MENU_LIST="mobjeedimen_menu_list";
    private static final String TAG_DIMEN_DIALOG="mobjeedimen_dialog";

    private static final String TAG_THEME="mobjeetag_theme";


    /**
     * Stores the value exactly as given, and getAppDimens hands it back unchanged, so callers must
     * use the same unit the default uses (see getDimen). A tag other than the three dimen
     * selectors writes nothing.
     */
    public static void setAppDimens(Context mContext, int tag, int value) {
        switch (tag) {
            case Const.DIMEN_DIALOG:
                SavePref(mContext, TAG_DIMEN_DIALOG, value);
                break;

            case Const.DIMEN_MENU_PROFILE:
                SavePref(mContext, TAG_DIMEN_MENU_PROFILE, value);
                break;

            case Const.DIMEN_MENU_LIST:
                SavePref(mContext, TAG_DIMEN_MENU_LIST, value);

        }
    }

    /**
     * mContext must be non-null, because getDimen reads its resources before LoadPref's null check
     * runs. The default is computed even when the tag is unknown, and that case still returns 0.
     */
    public static int getAppDimens(Context mContext, int tag) {
        int defaultSize = getDimen(mContext, R.dimen.text_size_small);
        switch (tag) {
            case Const.DIMEN_DIALOG:
                return LoadPref(mContext, TAG_DIMEN_DIALOG, defaultSize);

            case Const.DIMEN_MENU_PROFILE:
                return LoadPref(mContext, TAG_DIMEN_MENU_PROFILE, defaultSize);

            case Const.DIMEN_MENU_LIST:
                return LoadPref(mContext, TAG_DIMEN_MENU_LIST, defaultSize);

            default:
                return 0;
        }
    }


    /**
     * The colors are stored as packed ARGB ints. A selector not listed here is ignored, and
     * nothing is written.
     */
    public static void setAppColor(Context mContext, int tag, int color) {

        switch (tag) {
            case Const.COLOR_STATUS_BAR:
                SavePref(mContext, TAG_STATUS_BAR, color);
                break;

            case Const.COLOR_ACTION_BAR:
                SavePref(mContext, TAG_ACTION_BAR, color);
                break;


            case Const.COLOR_SIDEMENU_ICON:
                SavePref(mContext, TAG_SIDEMENU_ICON, color);
                break;

            case Const.COLOR_SIDEMENU_TEXT:
                SavePref(mContext, TAG_SIDEMENU_TEXT, color);
                break;

            case Const.COLOR_SIDEMENU_DIVIDER:
                SavePref(mContext, TAG_SIDEMENU_DIVIDER, color);
                break;

            case Const.COLOR_DIALOG_DETAIL:
                SavePref(mContext, TAG_DIALOG_DETAIL, color);
                break;

            case Const.COLOR_DIALOG_BTN_ACTION:
                SavePref(mContext, TAG_DIALOG_BTN_ACTION, color);
                break;

            case Const.COLOR_DIALOG_BTN_NORMAL:
                SavePref(mContext, TAG_DIALOG_BTN_NORMAL, color);
                break;


        }
    }

    /**
     * The fallback color is resolved from resources on every call, so a saved preference always
     * wins over a later change to the resource color.
     */
    public static int getAppColor(Context mContext, int tag) {
        switch (tag) {
            case Const.COLOR_STATUS_BAR:
                return LoadPref(mContext, TAG_STATUS_BAR, getCol(mContext, R.color.colorPrimaryDark));

            case Const.COLOR_ACTION_BAR:
                return LoadPref(mContext, TAG_ACTION_BAR, getCol(mContext, R.color.colorPrimary));


            case Const.COLOR_SIDEMENU_ICON:
                return LoadPref(mContext, TAG_SIDEMENU_ICON, getCol(mContext, R.color.colorPrimary));

            case Const.COLOR_SIDEMENU_TEXT:
                return LoadPref(mContext, TAG_SIDEMENU_TEXT, getCol(mContext, R.color.textAppColor));

            case Const.COLOR_SIDEMENU_DIVIDER:
                return LoadPref(mContext, TAG_SIDEMENU_DIVIDER, getCol(mContext, R.color.dividerColor));

            case Const.COLOR_DIALOG_DETAIL:
                return LoadPref(mContext, TAG_DIALOG_DETAIL, getCol(mContext, R.color.textAppColor));

            case Const.COLOR_DIALOG_BTN_ACTION:
                return LoadPref(mContext, TAG_DIALOG_BTN_ACTION, getCol(mContext, R.color.buttonActiveColor));

            case Const.COLOR_DIALOG_BTN_NORMAL:
                return LoadPref(mContext, TAG_DIALOG_BTN_NORMAL, getCol(mContext, R.color.buttonDisableColor));


            default:
                return 0;
        }
    }


    /**
     * Only THEME_DARK or THEME_LIGHT is written; any other value leaves the stored theme
     * unchanged.
     */
    public static void setAppTheme(Context mContext, int theme) {
        switch (theme) {
            case Const.THEME_DARK:
                SavePref(mContext, TAG_THEME, Const.THEME_DARK);
                break;
            case Const.THEME_LIGHT:
                SavePref(mContext, TAG_THEME, Const.THEME_LIGHT);
                break;


        }
    }

    /**
     * Returns THEME_LIGHT until a theme has been saved, but returns 0 when mContext is null,
     * because LoadPref then skips its default.
     */
    public static int getAppTheme(Context mContext) {
        return LoadPref(mContext, TAG_THEME, Const.THEME_LIGHT);
    }

    /**
     * A null context yields 0 rather than defaultValue. Callers that pass a non-zero default get 0
     * in that case.
     */
    private static int LoadPref(Context context, String tag, int defaultValue) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt(tag, defaultValue);
        } else {
            return 0;
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * an immediate LoadPref already sees the new value. A null context writes nothing and raises
     * no error.
     */
    private static void SavePref(Context context, String tag, int value) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(tag, value);
            editor.apply();
        }
    }

    private static int getCol(Context mContext, int myId) {
        return ContextCompat.getColor(mContext, myId);
    }

    /**
     * getDimension returns pixels, and dividing by the density gives dp, with the int cast
     * truncating the result: 28 px at density 2.0 gives 14.
     */
    private static int getDimen(Context mContext, int myId) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (mContext.getResources().getDimension(myId) / scale);

    }
}
