/*
 * Callback contract for chat taps: an image tap passes the user's name and photo URLs, a map tap
 * passes coordinates.
 */
package com.elrenex.repairshop.model.chat;

import android.view.View;

public interface ClickListenerChatFirebase {
    void clickImageChat(View view, int position, String nameUser, String urlPhotoUser, String urlPhotoClick);
    void clickImageMapChat(View view, int position, String latitude, String longitude);
}
