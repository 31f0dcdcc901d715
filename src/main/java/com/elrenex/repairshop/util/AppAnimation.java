package com.elrenex.repairshop.util;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.transition.Fade;
import android.transition.Slide;

/**
 * Enter and exit transitions for fragments; below API 21 fragments appear without one.
 */
public class AppAnimation {

    public static void setFadeAnimation(Fragment fragment) {
        // Fragment transitions need API 21; older devices skip both calls and show no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.setEnterTransition(new Fade());
            fragment.setExitTransition(new Fade());
        }
    }

    /**
     * The fragment slides in from the given edge, a Gravity value such as Gravity.RIGHT (5).
     */
    public static void setSlideAnimation(Fragment fragment, int gravity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.setEnterTransition(new Slide(gravity));
            // The exit is always a fade, whatever gravity the enter used.
            fragment.setExitTransition(new Fade());
        }
    }
}
