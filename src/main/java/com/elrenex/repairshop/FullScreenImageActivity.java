/*
 * Reads the owner's name and photo address from the launching Intent. It puts the name in the
 * toolbar and loads the photo with Glide into the full-screen image view.
 */
package com.elrenex.repairshop;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a tapped photo over the whole screen, titled with its owner's name.
 */
public class FullScreenImageActivity extends NavDrawer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        setToolBar(getIntent().getStringExtra("nameUser"));
        // Glide shows the profile drawable while the photo loads, and keeps it in place of a photo
        // that fails to load.
        Glide.with(this)
                .load(getIntent().getStringExtra("urlPhotoClick"))
                .placeholder(R.drawable.ic_profile)
                .error(R.drawable.ic_profile)
                .into((ImageView) findViewById(R.id.iv_full_image));
    }
}
