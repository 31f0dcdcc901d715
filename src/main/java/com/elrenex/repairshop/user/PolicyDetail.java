/*
 * Shows the policy details screen by inflating its layout. Its factory sets a fade animation on
 * each new instance. initUi receives the inflated view and binds nothing, so the screen appears
 * exactly as the layout defines it.
 */
package com.elrenex.repairshop.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.util.AppAnimation;

public class PolicyDetail extends CompactFragment {

    /**
     * Sets the same fade animation that the Policy list uses.
     */
    public static Fragment newInstance() {
        PolicyDetail f = new PolicyDetail();
        AppAnimation.setFadeAnimation(f);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_policy_details, container, false);
        initUi(v);
        return v;
    }

    private void initUi(View v) {

    }
}
