package com.elrenex.repairshop.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class WidgetAnimation {

    /**
     * Shrinks the view a little and grows it back; the listener hears when that ends, so the
     * action runs after the press has been seen.
     */
    public static void zoomInOutForRectButton(View view, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        // Both axes go 1 → 0.9 → 1 together, so the view dips to 90% and returns.
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f, 1f));
        // 200 ms covers the whole shrink and grow.
        set.setDuration(200);
        // The listener is added before start, so it also hears onAnimationStart.
        set.addListener(listener);
        set.start();
    }
}
