package com.elrenex.repairshop.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

public class FileUtils {

    /**
     * android.resource:// uri of a drawable or mipmap resource, e.g. for sharing the launcher icon.
     */
    public static Uri getUriToDrawable(Context context, int drawableId) {
        Resources res = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + res.getResourcePackageName(drawableId)
                + '/' + res.getResourceTypeName(drawableId) + '/' + res.getResourceEntryName(drawableId));
    }
}
