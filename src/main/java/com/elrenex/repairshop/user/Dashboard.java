/*
 * Shows the analytics screen: four option rows and four progress bars. onCreateView inflates the
 * layout, sets the host activity's title and wires the views in initUi. Each onResume animates
 * every bar from zero to a fixed percentage through ProgressBarAnim, which sets the bar's progress
 * on each animation frame. Clicking the first option adds a ClientDetails fragment.
 */
package com.elrenex.repairshop.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrenex.repairshop.MainActivity;
import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.util.AppAnimation;

public class Dashboard extends CompactFragment implements View.OnClickListener {
    private ImageView ivProfile;
    private TextView tvProfileName;
    private ProgressBar pBar1,pBar2,pBar3,pBar4;
    /**
     * Holds only the most recent animation, because each setProgressAnim call replaces it.
     */
    private ProgressBarAnim anim;

    public static Dashboard newInstance(){
        Dashboard fragment= new Dashboard();
        AppAnimation.setFadeAnimation(fragment);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.user_analytics,container,false);
        ((MainActivity)getActivity()).updateTitle("Analytics");
        initUi(view);
        return view;
    }

    private void initUi(View view) {
        LinearLayout llOption4=(LinearLayout) view.findViewById(R.id.ll_menu_option_4);
        LinearLayout llOption3=(LinearLayout) view.findViewById(R.id.ll_menu_option_3);
        LinearLayout llOption2=(LinearLayout) view.findViewById(R.id.ll_menu_option_2);
        LinearLayout llOption1=(LinearLayout) view.findViewById(R.id.ll_menu_option_1);

        pBar1= (ProgressBar) view.findViewById(R.id.progressBar1);
        pBar2= (ProgressBar) view.findViewById(R.id.progressBar2);
        pBar3= (ProgressBar) view.findViewById(R.id.progressBar3);
        pBar4= (ProgressBar) view.findViewById(R.id.progressBar4);

        llOption1.setOnClickListener(this);
        llOption2.setOnClickListener(this);
        llOption3.setOnClickListener(this);
        llOption4.setOnClickListener(this);
    }

    public void updateUi() {

    }



    @Override
    public void onResume() {
        super.onResume();
        // Each call animates a bar up to the given percentage, so bar 1 ends at 26 percent.
        setProgressAnim(pBar1,26);
        setProgressAnim(pBar2,66);
        setProgressAnim(pBar3,80);
        setProgressAnim(pBar4,20);

    }

    private void setProgressAnim(ProgressBar progressBar,int progressTo){
        // With a max of 10000, a percentage times 100 gives progress in hundredths of a percent,
        // e.g. 66 becomes 6600 of 10000, so the animation moves in steps finer than one percent.
        progressBar.setMax(10000);
        anim = new ProgressBarAnim(progressBar, progressTo*100);
        // The duration is in milliseconds, so each bar fills over one second.
        anim.setDuration(1000);
        progressBar.startAnimation(anim);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_profile:
                showToast(getContext(),"Update Later");
                break;
            case R.id.ll_menu_option_1:
                // Option 1 adds ClientDetails under the tag "clientDetails".
                addFragment(ClientDetails.newInstance(),"clientDetails");
                break;
        }
    }



    /**
     * Animates a progress value rather than the view itself: applyTransformation leaves the
     * Transformation unchanged and only calls setProgress.
     */
    public class ProgressBarAnim extends Animation {
        private float from;
        private float  to;
        private ProgressBar progressBar;

        public ProgressBarAnim(ProgressBar progressBar, int to) {
            super();
            this.progressBar = progressBar;
            this.from=0;
            this.to = to;
        }
        /**
         * Starts from a given progress value instead of zero.
         */
        public ProgressBarAnim(ProgressBar progressBar,  int from, int to) {
            super();
            this.progressBar = progressBar;
            this.from=from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Moves linearly from from to to over the animation's interpolated time, e.g. from 0
            // to 6600 at time 0.5 gives 3300, which is 33 percent.
            float value = from + (to - from) * interpolatedTime;
            // The int cast drops the fraction, so 3300.7 becomes 3300.
            progressBar.setProgress((int) value);
        }

    }
}
