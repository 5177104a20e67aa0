/*
 * Finishes a sign-in that needs an OTP. The verify button checks that the field is filled, then
 * verifyOtp sends AccountRequest with the OTP and the mobile and device id from the session.
 * onResult uses the verified flag to tell the account answer from the settings answer. On SUCCESS
 * it runs LoginActivity.requestSettings, and LoginActivity.settingsAnswered then opens the main
 * screen. Progress stays up from verifyOtp until a failure dialog or the settings answer.
 */
package com.sellania.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.sellania.R;

import app.api.AccountRequest;
import common.NetworkHelper;
import config.AppConstants;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;
import session.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * OTP entry after the server answered LOGINOTP. The OTP goes to the account request again, with
 * the mobile number and device id the LOGINOTP reply saved; SUCCESS saves the account as logged
 * in, then the settings are loaded and the main screen opens.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Prefix written to AppLogger before each recorded exception.
     */
    public static final String logTag = OTPActivity.class.getSimpleName();

    public Context context;
    public ResponseListener responseListener;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public Toolbar toolbar = null;
    public TextInputLayout otpLayout;
    public EditText otpInput;
    /**
     * True once the account request has succeeded and the settings request is running.
     */
    public boolean verified = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Do not let soft keyboard pop up on launch of the activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_otp);

        context = OTPActivity.this;
        responseListener = this;
        session = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it between the account and settings requests.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.screen_title_otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar back arrow does the same as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /**
         * Initialise views
         */
        otpLayout = findViewById(R.id.input_layout_otp);
        otpInput = findViewById(R.id.input_otp);
        findViewById(R.id.btn_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_verify) {
                if (validateOtp()) {
                    // The OTP is trimmed before it is sent.
                    verifyOtp(otpInput.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public boolean validateOtp() {
        return LoginActivity.checkFilled(otpLayout, otpInput, otpInput.getText().toString().trim(), getString(R.string.screen_err_otp));
    }

    public void verifyOtp(String otp) {
        // Offline: nothing is sent and verified stays as it was.
        if (!NetworkHelper.connectivity.isConnected(context)) {
            new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
            return;
        }
        // Reset so that the next answer is read as the account answer, even after an earlier
        // success.
        verified = false;
        progressDialog.setMessage(getString(R.string.screen_verifying));
        showProgress();

        // Both values come from the session; this screen keeps no copy of its own.
        String mobile = session.getMobile();
        String deviceId = session.getDeviceId();
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppConstants.KEY_MOBILE, mobile);
        params.put(AppConstants.KEY_DEVICE_ID, deviceId);
        params.put(AppConstants.KEY_OTP, otp);
        // The answer comes to onResult while verified is false.
        AccountRequest.getInstance(context).sendRequest(responseListener, mobile, deviceId, true, AppConstants.ACCOUNT_URL, params);
    }

    @Override
    public void onResult(String tag, String message) {
        try {
            if (!verified) {
                if ("SUCCESS".equals(tag)) {
                    // Set before the settings request so its answer goes to the settings branch.
                    verified = true;
                    // The progress dialog stays up while the settings request runs.
                    LoginActivity.requestSettings(context, responseListener, session);
                } else {
                    // LOGINOTP again (OTP not accepted), FAILED, ERROR: the server's message.
                    hideProgress();
                    String text = (message == null || message.length() == 0) ? getString(R.string.server) : message;
                    // The mapping is the reverse of LoginActivity.showFailure: only ERROR is a
                    // warning, and every other tag shows as an error.
                    new MessageDialog(context, "ERROR".equals(tag) ? SweetAlertDialog.WARNING_TYPE : SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(text)
                            .show();
                }
            } else {
                // Settings answer: the account is saved, so the main screen opens either way.
                hideProgress();
                LoginActivity.settingsAnswered(this, tag, message);
            }
        } catch (Exception e) {
            // Hides the non-cancelable dialog so an exception does not leave the screen blocked.
            hideProgress();
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the closing screen slides out with these animations.
        overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}
