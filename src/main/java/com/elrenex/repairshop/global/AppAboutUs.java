package com.elrenex.repairshop.global;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.util.AppAnimation;

/**
 * About screen: the app's name, version and copyright.
 */
public class AppAboutUs extends CompactFragment {

    /**
     * Use this factory instead of the constructor so the fade animation is set.
     */
    public static Fragment newInstance() {
        AppAboutUs fragment = new AppAboutUs();
        AppAnimation.setFadeAnimation(fragment);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_about_us, container, false);
        initToolBar(getActivity(), view, "About us");
        ((TextView) view.findViewById(R.id.tv_about_name)).setText(R.string.app_name);
        ((TextView) view.findViewById(R.id.tv_about_version)).setText("Version 1.6");
        ((TextView) view.findViewById(R.id.tv_about_copyright)).setText(R.string.copyright);
        return view;
    }
}
