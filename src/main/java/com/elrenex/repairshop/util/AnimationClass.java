package com.elrenex.repairshop.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * Small set of view show and hide animations.
 */
public class AnimationClass {

    public void setPopupAnimation(View view) {
        AnimatorSet popup = new AnimatorSet();
        popup.setDuration(400);
        popup.setInterpolator(new LinearInterpolator());

        ArrayList<Animator> list = new ArrayList<>();
        // Scales from 0 to full size; the repeated 1f keeps full size for the last part of the 400
        // ms.
        list.add(ObjectAnimator.ofFloat(view, "ScaleX", 0f, 1f, 1f));
        list.add(ObjectAnimator.ofFloat(view, "ScaleY", 0f, 1f, 1f));
        popup.playTogether(list);
        // Made visible before starting, otherwise the scale change could not be seen.
        view.setVisibility(View.VISIBLE);
        popup.start();
    }

    /**
     * Only VISIBLE and GONE are handled, and only when the view is not already fully in that
     * state; other values do nothing.
     */
    public void showOrHideView(int visibility, final View view) {
        // A show drops a fade-out that is still pending or running, whose end would hide the view.
        if (visibility == View.VISIBLE) view.animate().setListener(null).cancel();
        if (visibility == View.VISIBLE && (view.getVisibility() != View.VISIBLE || view.getAlpha() < 1f)) {
            view.setVisibility(View.VISIBLE);

            view.animate()
                    .alpha(1f)
                    .setStartDelay(0)
                    .setDuration(100)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        } else if (visibility == View.GONE && view.getVisibility() != View.GONE) {
            // Fades out after a 1 s delay; the view becomes GONE when the fade ends. A show removes
            // this listener before cancelling, so the view then stays visible.
            view.animate()
                    .alpha(0f)
                    .setStartDelay(1000)
                    .setDuration(100)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    /**
     * Circular reveal from the view centre; below API 21 nothing happens and the view keeps its
     * visibility. Width and height must already be measured, otherwise the radius is 0.
     */
    public void showClippingCircleAnimation(View v){
        if(Build.VERSION.SDK_INT>=21){
            // previously invisible view
            final View myView = v;

            // get the center for the clipping circle
            int cx = myView.getWidth() / 2;
            // Radius is the half-diagonal, enough to reach the corners, e.g. 300x400 gives
            // hypot(150, 200) = 250.
            int cy = myView.getHeight() / 2;

            // get the final radius for the clipping circle
            float finalRadius = (float) Math.hypot(cx, cy);

            // create the animator for this view (the start radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);

            // make the view visible and start the animation
            myView.setVisibility(View.VISIBLE);
            anim.start();
        }
    }
    /**
     * Reverse of the reveal; the view is hidden only at the end so the shrinking circle stays
     * visible. Below API 21 the view is left unchanged.
     */
    public void hideClippingCircleAnimation(View v){
        if(Build.VERSION.SDK_INT>=21){
            // previously visible view
            final View myView = v;

            // get the center for the clipping circle
            int cx = myView.getWidth() / 2;
            int cy = myView.getHeight() / 2;

            // get the initial radius for the clipping circle
            float initialRadius = (float) Math.hypot(cx, cy);

            // create the animation (the final radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius, 0);

            // make the view invisible when the animation is done
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // INVISIBLE keeps the view's layout space, so surrounding views do not jump.
                    myView.setVisibility(View.INVISIBLE);
                }
            });

            // start the animation
            anim.start();
        }
    }
}
