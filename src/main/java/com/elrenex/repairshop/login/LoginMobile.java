/*
 * Lets the user enter a mobile number and send it, together with the device MAC, to the
 * registration service on a background AsyncTask. The task's result decides the next step:
 * "success" plays the button's success animation and, after a fixed delay, asks the host
 * LoginActivity to open the verification screen. "failure" shows the server's message, and any
 * other output opens an error dialog whose retry starts a fresh task. The fragment passes its
 * attach and detach to the running task, so results that arrive while it is detached skip all UI
 * work.
 */
package com.elrenex.repairshop.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elrenex.repairshop.LoginActivity;
import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.AppWebView;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.global.PopupAlert;
import com.elrenex.repairshop.model.Model;
import com.elrenex.repairshop.setting.Const;
import com.elrenex.repairshop.util.ApiCall;
import com.elrenex.repairshop.util.ApiCallError;
import com.elrenex.repairshop.util.AppAnimation;
import com.elrenex.repairshop.util.FieldValidation;
import com.elrenex.repairshop.util.JsonParser;
import com.elrenex.repairshop.util.ProgressButtonRounded;
import com.elrenex.repairshop.util.RequestBuilder;

public class LoginMobile extends CompactFragment {

    private LinearLayout llTearms;
    private EditText etMobile;
    private ProgressButtonRounded btnAction;
    /**
     * The most recently started task; attach and detach are forwarded to it so its context field
     * tells whether the fragment is currently attached.
     */
    private AssignTask assignTask;
    public LoginMobile() {
       
    }

    /**
     * Sets the slide-in-from-right animation before handing the fragment back.
     */
    public static LoginMobile newInstance() {
        LoginMobile frag = new LoginMobile();
        AppAnimation.setSlideAnimation(frag, Gravity.RIGHT);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A task that is still running gets the new context back, so its result is handled again
        // instead of being dropped.
        if(assignTask!=null){
            assignTask.onAttach(context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the task's context makes onPostExecute and the delayed navigation skip their UI
        // work while the fragment is detached.
        if(assignTask!=null){
            assignTask.onDetach();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_login_mobile, container, false);
        InitUI(rootView);
        return rootView;
    }

    private void InitUI(View rootView) {
        etMobile= (EditText)rootView.findViewById(R.id.et_login_mobile);
        btnAction= ProgressButtonRounded.newInstance(getContext(),rootView);
        btnAction.setText("Verify");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field stops the click here, so no request is sent and the button never
                // starts animating.
                if (!FieldValidation.hasText(getContext(), etMobile)) {
                    return;
                }
                hideKeybord(getActivity());
                executeTask(etMobile.getText().toString());

            }
        });

        llTearms=(LinearLayout) rootView.findViewById(R.id.ll_tearm_user);
        llTearms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes a web view fragment showing the terms document, tagged "appWebView".
                addFragment(AppWebView.newInstance("TEARMS OF USE", "https://api.example/mobapp/terms_and_conditions.pdf", AppWebView.URL), "appWebView");
            }
        });
        btnAction.setOnEditorActionListener(etMobile, "Verify");
    }

    /**
     * An AsyncTask can run only once, so every submit and every retry builds a new task and
     * replaces the reference that attach and detach forward to.
     */
    private void executeTask(String value) {
        assignTask=new AssignTask(getActivity(),value);
        assignTask.execute("https://api.example/mobapp/userRegistration/setuserRegistrationByMobile");
    }
    private class AssignTask extends AsyncTask<String, Void, Model> {

        private final String mobile;
        private Context context;

        public void onAttach(Context context){
            this.context=context;
        }
        public void onDetach(){
            this.context=null;
        }

        public AssignTask(Context ctx, String mobile) {
            this.mobile = mobile;
            this.context = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnAction.startAnimation();
        }

        @Override
        protected Model doInBackground(String... strings) {
            // Runs on the worker thread: the MAC and the typed mobile form the request body, and
            // the raw POST response is parsed into a Model.
            String MAC = getMACAddress(getActivity());
            return JsonParser.companyLogin(ApiCall.POST(strings[0], RequestBuilder.login(mobile, MAC)));
        }

        @Override
        protected void onPostExecute(Model model) {
            super.onPostExecute(model);
            // A null context means the fragment was detached while the request ran, so the result
            // is ignored and the button is left as it is.
            if(context!=null){
                // Three outcomes: "success" moves on, "failure" is an answer from the server shown
                // as an alert, and any other output is handled as a call error that offers a
                // retry.
                if (model.getOutput().equals("success")) {
                    animateButtonAndRevert();
                } else  if (model.getOutput().equals("failure")) {
                    btnAction.revertAnimation();
                    PopupAlert.newInstance(getString(R.string.alert), model.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(), "popupAlert");
                } else {
                    btnAction.revertAnimation();
                    ApiCallError.newInstance(model.getOutput(), model.getOutputMsg(), new ApiCallError.ErrorListener() {
                        @Override
                        public void onErrorRetryClick(DialogFragment dialog) {
                            // Retry resends the same mobile number through a new task.
                            executeTask(mobile);
                        }

                        @Override
                        public void onErrorCancelClick(DialogFragment dialog) {

                        }
                    }).show(getFragmentManager(), "apiCallError");
                }
            }

        }
        /**
         * Plays the success animation first, then navigates after Const.BUTTON_PROGRESS_TIME so
         * the animation can finish.
         */
        private void animateButtonAndRevert(){
            // Created in onPostExecute, which runs on the UI thread, so the runnable is posted to
            // the main looper.
            Handler handler=new Handler();
            Runnable runnable=new Runnable() {
                @Override
                public void run() {
                    // Checked again when the runnable runs, because the fragment may detach during
                    // the delay.
                    if(context!=null){
                        ((LoginActivity)getActivity()).openVerifyScreen(mobile);
                    }
                }
            };
            btnAction.revertSuccessAnimation();
            handler.postDelayed(runnable, Const.BUTTON_PROGRESS_TIME);

        }
    }
}
