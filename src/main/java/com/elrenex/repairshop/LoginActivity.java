package com.elrenex.repairshop;

import android.os.Bundle;

import com.elrenex.repairshop.login.LoginMobile;
import com.elrenex.repairshop.login.LoginMobileVerify;

/**
 * Launcher screen: asks for the mobile number, then for the code sent to it.
 */
public class LoginActivity extends NavDrawer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs only on first creation. After recreation the system restores the shown fragment
        // itself, so adding one here would stack a second copy.
        if (savedInstanceState == null) {
            replaceFragmentWithoutBackstack(LoginMobile.newInstance(), R.id.container_login, "loginMobile");
        }
    }

    /**
     * Back from the verify screen returns to the number.
     */
    public void openVerifyScreen(String mobile) {
        // The mobile number travels to the verify screen inside the fragment it creates.
        replaceFragment(LoginMobileVerify.newInstance(mobile), R.id.container_login, "loginMobileVerify");
    }
}
