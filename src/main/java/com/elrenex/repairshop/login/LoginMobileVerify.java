/*
 * Collects the one-time code for a mobile number passed in through the fragment arguments, and
 * shows that number along with a two-minute countdown label. Submitting sends the number and code
 * through an ApiRequest, whose listener drives the button animation. On "success" the mobile
 * number and the returned user id are stored in AppUser, and after a delay ProfileActivity starts
 * and the host activity finishes. On "failure" the server's message is shown; other outputs go to
 * the request's error box, and a retry builds a new request with the same code.
 */
package com.elrenex.repairshop.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrenex.repairshop.ProfileActivity;
import com.elrenex.repairshop.R;
import com.elrenex.repairshop.global.AppWebView;
import com.elrenex.repairshop.global.CompactFragment;
import com.elrenex.repairshop.global.PopupAlert;
import com.elrenex.repairshop.model.Model;
import com.elrenex.repairshop.setting.Const;
import com.elrenex.repairshop.util.ApiRequest;
import com.elrenex.repairshop.util.AppAnimation;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.FieldValidation;
import com.elrenex.repairshop.util.JsonParser;
import com.elrenex.repairshop.util.ProgressButtonRounded;
import com.elrenex.repairshop.util.RequestBuilder;

import java.util.Locale;

public class LoginMobileVerify extends CompactFragment {

    /**
     * Read from the arguments in onCreateView, before InitUI uses it for the label and the request
     * body.
     */
    private String mMobile;
    private LinearLayout llTearms;
    private EditText etOtp;
    private ProgressButtonRounded btnSigninOtp;;
    private TextView tvTimerCount;
    /**
     * The latest request; attach and detach are forwarded to it as the fragment's lifecycle
     * changes.
     */
    private ApiRequest apiReq;
    /**
     * Created in InitUI and cancelled in onDestroyView so that no tick writes to a destroyed view.
     */
    private CounterClass timer;

    /**
     * 2*60*1000 = 120000 ms, so the countdown lasts two minutes.
     */
    private long TIME_IN_MILL_SEC=2*60*1000;

    public LoginMobileVerify() {

    }

    public static LoginMobileVerify newInstance(String mobile) {
        LoginMobileVerify frag = new LoginMobileVerify();
        AppAnimation.setSlideAnimation(frag, Gravity.RIGHT);
        // Kept in the arguments, which the system hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(apiReq!=null)apiReq.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(apiReq!=null)apiReq.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here relies on the timer already existing, which holds because every created
        // view runs InitUI, and InitUI starts the timer.
        timer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires creation through newInstance; with the bare constructor the arguments are null.
        mMobile = getArguments().getString("mobile");
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_login_verify, container, false);
        InitUI(rootView);
        return rootView;
    }

    private void InitUI(View rootView) {
        etOtp= (EditText)rootView.findViewById(R.id.et_login_verify);
        tvTimerCount= (TextView) rootView.findViewById(R.id.tv_timer_count);
        TextView tvOtp=(TextView)rootView.findViewById(R.id.tv_otp_send);
        // The label is the authentication message, then a new line, then the number with a "+91-"
        // prefix.
        tvOtp.setText(getString(R.string.mobile_authenticate_message2) +"\n"+"+91-"+mMobile);

        btnSigninOtp= ProgressButtonRounded.newInstance(getContext(),rootView);
        btnSigninOtp.setText("Submit");
        btnSigninOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FieldValidation.hasText(getContext(), etOtp)) {
                    return;
                }
                hideKeybord(getActivity());
                executeTask(etOtp.getText().toString());
            }
        });

        llTearms=(LinearLayout) rootView.findViewById(R.id.ll_tearm_user);
        llTearms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(AppWebView.newInstance("TEARMS OF USE", "https://api.example/mobapp/terms_and_conditions.pdf", AppWebView.URL), "appWebView");
            }
        });

        btnSigninOtp.setOnEditorActionListener(etOtp, "Done");

        // Runs every time the view is built, so a recreated view restarts the full two minutes.
        startCountdownTimer();
    }

    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Hides the label for good; nothing in this class shows it again.
            tvTimerCount.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Example: 95400 ms left gives 95 seconds, 95/60 = 1 and 95%60 = 35, so the label
            // reads "Wait 01min :35sec".
            int totalSeconds = (int) (millisUntilFinished / 1000);
            String msg = String.format(Locale.US, "%02d", totalSeconds / 60)
                    + "min :" + String.format(Locale.US, "%02d", totalSeconds % 60);
            tvTimerCount.setText("Wait " + msg + "sec");
        }
    }
    private void startCountdownTimer() {
        timer = new CounterClass(TIME_IN_MILL_SEC, 1000);
        timer.start();
    }

    /**
     * The value is final so the retry callback can resend the same code.
     */
    private void executeTask(final String value) {
        apiReq=ApiRequest.newInstance(getActivity(), getFragmentManager(), new ApiRequest.Listener() {
            @Override
            public void onPreExecute() {
                btnSigninOtp.startAnimation();
            }

            @Override
            public void onResponse(String response) {
                Model model=JsonParser.verifyOTP(response);
                if (model.getOutput().equals("success")) {
                    AppUser.setMobile(getContext(), mMobile);
                    // On success the user id comes from the output message field.
                    AppUser.setUserId(getContext(), model.getOutputMsg());
                    animateButtonAndRevert();
                } else  if (model.getOutput().equals("failure")) {
                    btnSigninOtp.revertAnimation();
                    PopupAlert.newInstance("Alert", model.getOutputMsg(), PopupAlert.TYPE_ALERT).show(getFragmentManager(), "popupAlert");
                } else {
                    // Any output other than "success" or "failure" is passed to the request's own
                    // error box.
                    apiReq.showErrorAlertBox(model.getOutput(), model.getOutputMsg());
                }

            }

            @Override
            public void onRetryClick() {
                // Resets the button before resending, because executeTask builds a new request
                // that starts the animation again.
                btnSigninOtp.revertAnimation();
                executeTask(value);
            }
        });
        // The body holds the stored mobile number and the entered code.
        apiReq.execute(ApiRequest.POST, "https://api.example/mobapp/userRegistration/verifyOtp", RequestBuilder.loginMobile(mMobile, value));

    }

    private void animateButtonAndRevert() {
        Handler handler=new Handler();
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return; // left the screen during the animation
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                startActivity(intent);
                // Finishing the host activity takes it off the back stack, so pressing Back in the
                // profile screen does not return to login.
                getActivity().finish();
            }
        };
        btnSigninOtp.revertSuccessAnimation();
        handler.postDelayed(runnable, Const.BUTTON_PROGRESS_TIME);
    }

}
