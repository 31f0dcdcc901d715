/*
 * Drives a button that turns into a progress spinner and back, using views looked up by id inside
 * a given layout. startAnimation shrinks the button horizontally and shows the progress bar;
 * revertAnimation grows it back and hides the bar and status image; revertSuccessAnimation hides
 * the bar and either shows the status image or restores the button. Keyboard Done or Enter on a
 * linked field calls executeTask, which clicks the button, so keyboard and button run the same
 * click listener. Most methods check for a missing view and skip it.
 */
package com.elrenex.repairshop.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrenex.repairshop.R;

public class ProgressButtonRounded {

    private final ProgressBar pBar;
    private final ImageView ivStatus;
    private final Button btnAction;
    private final Animation inAnim;
    private final Animation outAnim;

    public static ProgressButtonRounded newInstance(Context con, View v) {
        return new ProgressButtonRounded(con, v);
    }

    /**
     * The fades come from the platform's built-in fade_in and fade_out; each status fade reuses
     * the same inAnim instance.
     */
    public ProgressButtonRounded(Context con, View v) {
        ivStatus = (ImageView) v.findViewById(R.id.iv_status);
        pBar = (ProgressBar) v.findViewById(R.id.progressBar);
        btnAction = (Button) v.findViewById(R.id.btn_action);
        inAnim = AnimationUtils.loadAnimation(con, android.R.anim.fade_in);
        outAnim = AnimationUtils.loadAnimation(con, android.R.anim.fade_out);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        if (btnAction != null) {
            btnAction.setOnClickListener(onClickListener);
        }
    }

    /**
     * A hardware Enter key comes with no action id, only its key event; its press counts once.
     */
    public static boolean isEnterKey(KeyEvent event) {
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    /**
     * Sets the IME action to Done so the soft keyboard's action key reports IME_ACTION_DONE; a
     * hardware Enter is caught through isEnterKey instead. Returning true consumes the event;
     * other action ids are left to the system.
     */
    public void setOnEditorActionListener(EditText editText) {
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || isEnterKey(event)) {
                    executeTask();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Same handling, but gives the Done action the custom label actionLbl instead of setting IME
     * options.
     */
    public void setOnEditorActionListener(EditText editText, String actionLbl) {
        editText.setImeActionLabel(actionLbl, EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || isEnterKey(event)) {
                    executeTask();
                    handled = true;
                }
                return handled;
            }
        });
    }


    public void startAnimation() {
        hideButtonAction();
    }

    public void revertAnimation() {
        showButtonAction();
    }

    public void revertSuccessAnimation() {
        revertSuccessAnimation(false);
    }

    /**
     * showButton is a boxed Boolean, so null throws on unboxing. True restores the button; false
     * leaves the button as it is and fades in the status image.
     */
    public void revertSuccessAnimation(Boolean showButton) {
        hideProgressBar();
        if (showButton) {
            showButtonAction();
        } else {
            showSuccessView();
        }
    }

    private void showSuccessView() {
        if (ivStatus != null) {
            ivStatus.startAnimation(inAnim);
            ivStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ObjectAnimator resolves ScaleX to the view's setScaleX, so the button grows from zero to
     * full horizontal scale over 500 ms.
     */
    private void showButtonAction() {
        if (btnAction != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(btnAction, "ScaleX", 0, 1);

            anim.setDuration(500);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    hideProgressBar();
                    btnAction.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end callback repeats the visible state and removes the status image, so
                    // the final state is button shown, bar and image gone.
                    btnAction.setVisibility(View.VISIBLE);
                    if (ivStatus != null) ivStatus.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // State is set before start as well, so the button is visible from the first frame at
            // zero scale, not only once callbacks run.
            hideProgressBar();
            btnAction.setVisibility(View.VISIBLE);
            if (ivStatus != null) ivStatus.setVisibility(View.GONE);
            anim.start();
        }
    }

    /**
     * Shrinks the button from full to zero horizontal scale over 500 ms; the progress bar appears
     * when the animation starts.
     */
    private void hideButtonAction() {
        if (btnAction != null) {
            Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    showProgressBar();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE rather than GONE keeps the button's space in the layout after it
                    // has shrunk.
                    btnAction.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
            ObjectAnimator anim = ObjectAnimator.ofFloat(btnAction, "ScaleX", 1, 0);
            anim.setDuration(500);
            anim.addListener(animatorListener);
            anim.start();
        }
    }

    private void showProgressBar() {
        if (pBar != null) {
            pBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (pBar != null) {
            pBar.setVisibility(View.GONE);
        }
    }

    public void setText(String text) {
        if (btnAction != null) {
            // A null text is shown as an empty label.
            btnAction.setText(text == null ? "" : text);
        }
    }

    public String getText() {
        if (btnAction != null) {
            return btnAction.getText().toString();
        }
        return "";
    }

    /**
     * Only swaps the background drawable; the enabled state and click listener are untouched.
     */
    public void disableButton() {
        if (btnAction != null) {
            btnAction.setBackgroundResource(R.drawable.bg_button_design_disable);
        }
    }

    public void enableButton() {
        if (btnAction != null) {
            btnAction.setBackgroundResource(R.drawable.bg_button_design);
        }
    }

    /**
     * Simulates a tap, running the listener given to setOnClickListener; requires the layout to
     * contain the button.
     */
    public void executeTask(){
        btnAction.performClick();
    }


}
