/*
 * Keeps the signed-in user's details (name, id, mobile, image, push id, location) and two counters
 * in the app's default SharedPreferences. Each key is a field name followed by the shared COMMON
 * suffix. String reads go through the local LoadPref, which returns "" when the key is absent or
 * the context is null. Writes and the int counters go through Utility's SavePref, SavePrefInteger
 * and LoadPrefInteger under the same keys.
 */
package com.elrenex.repairshop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

public class AppUser {

    /**
     * This suffix is public and forms part of every key below; changing it makes all previously
     * stored user data unreachable.
     */
    public static final String COMMON = "mobjee";
    private static final String APP_NOTIF = "app_notif" + COMMON;
    private static final String APP_CHAT = "app_chat" + COMMON;
    private static final String APP_IMAGE = "app_image" + COMMON;
    private static final String APP_FCMID = "app_fcmid" + COMMON;
    private static final String APP_USER = "appuser" + COMMON;
    private static final String APP_LATITUDE = "app_latitude" + COMMON;
    private static final String APP_LONGITUDE = "app_longitude" + COMMON;
    private static final String APP_NAME = "app_name" + COMMON;
    private static final String APP_MOBILE = "app_mobile" + COMMON;


    public static void setLoginData(Context context, JSONObject item) {

        if (context != null) {
            if (item != null) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();

                editor.apply();
            }
        }
    }


    /**
     * Because a missing key and a null context both give "", callers cannot tell an unset value
     * from an empty one. The platform's getString throws ClassCastException if the key holds a
     * non-string value.
     */
    public static String LoadPref(Context context, String tag) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getString(tag, "");
        } else {
            return "";
        }

    }

    public static String getName(Context mContext) {
        return LoadPref(mContext, APP_NAME);
    }

    public static void setName(Context mContext, String data) {
        Utility.SavePref(mContext, APP_NAME, data);
    }

    /**
     * The notification and chat counters are ints, not strings, so they use Utility's integer
     * helpers rather than the local LoadPref.
     */
    public static int getNotifCounter(Context mContext) {
        return Utility.LoadPrefInteger(mContext, APP_NOTIF);
    }

    public static void setNotifCounter(Context mContext, int data) {
        Utility.SavePrefInteger(mContext, APP_NOTIF, data);
    }


    public static int getChatCounter(Context mContext) {
        return Utility.LoadPrefInteger(mContext, APP_CHAT);
    }

    public static void setChatCounter(Context mContext, int data) {
        Utility.SavePrefInteger(mContext, APP_CHAT, data);
    }

    public static void setImage(Context mContext, String data) {
        Utility.SavePref(mContext, APP_IMAGE, data);
    }

    public static String getImage(Context mContext) {
        return LoadPref(mContext, APP_IMAGE);
    }

    public static void setFCMId(Context mContext, String data) {
        Utility.SavePref(mContext, APP_FCMID, data);
    }

    public static String getFCMId(Context mContext) {
        return LoadPref(mContext, APP_FCMID);
    }

    /**
     * The user id is kept as a string; "" means none has been stored.
     */
    public static String getUserId(Context mContext) {
        return LoadPref(mContext, APP_USER);
    }

    public static void setUserId(Context mContext, String userId) {
        Utility.SavePref(mContext, APP_USER, userId);
    }


    /**
     * Latitude and longitude are stored as text, and callers must parse them into numbers
     * themselves.
     */
    public static String getLatitude(Context mContext) {
        return LoadPref(mContext, APP_LATITUDE);
    }

    public static void setLatitude(Context mContext, String latitude) {
        Utility.SavePref(mContext, APP_LATITUDE, latitude);
    }


    public static String getLongitude(Context mContext) {
        return LoadPref(mContext, APP_LONGITUDE);
    }

    public static void setLongitude(Context mContext, String longitude) {
        Utility.SavePref(mContext, APP_LONGITUDE, longitude);
    }

    public static String getMobile(Context mContext) {
        return LoadPref(mContext, APP_MOBILE);
    }

    public static void setMobile(Context mContext, String mobile) {
        Utility.SavePref(mContext, APP_MOBILE, mobile);
    }

}
