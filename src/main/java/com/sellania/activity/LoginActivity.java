/*
 * Signs a user in and opens CustomActivity. A saved login skips the form. Otherwise the login
 * button validates both fields, and login() sends LoginRequest. onResult uses the step field to
 * chain AccountRequest, then the settings request. A LOGINOTP answer hands off to OTPActivity
 * instead. The static helpers checkFilled, requestSettings, settingsAnswered, openMainScreen and
 * readDeviceId are shared with OTPActivity. The non-cancelable progress dialog stays up across the
 * whole chain and is hidden on every ending path.
 */
package com.sellania.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.sellania.R;

import app.api.AccountRequest;
import app.api.LoginRequest;
import app.api.SettingsHandler;
import common.NetworkHelper;
import config.AppConstants;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;
import session.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher. With a saved login it goes straight to the main screen. Otherwise it signs in in
 * three steps, all answering to onResult: LoginRequest (saves the api token), AccountRequest
 * (saves the account, or asks for an OTP), SettingsHandler (saves the settings).
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Prefix written to AppLogger before each recorded exception.
     */
    public static final String logTag = LoginActivity.class.getSimpleName();

    /**
     * The three requests answer with overlapping tags (SUCCESS comes from both the login and the
     * account request), so onResult tells them apart by the step that is running.
     */
    public static final int STEP_LOGIN = 0;
    /**
     * Used only for comparisons in onResult; any value other than STEP_LOGIN or STEP_ACCOUNT is
     * read as a settings answer.
     */
    public static final int STEP_ACCOUNT = 1;
    public static final int STEP_SETTINGS = 2;

    public Context context;
    public ResponseListener responseListener;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public Toolbar toolbar = null;
    public TextInputLayout mobileLayout, passwordLayout;
    public EditText mobileInput, passwordInput;
    /**
     * Kept from login() because requestAccount, which runs later from onResult, sends the same
     * mobile and device id.
     */
    public String mobile = "", deviceId = "";
    /**
     * Set just before each request is sent, so that it names the request whose answer comes next.
     */
    public int step = STEP_LOGIN;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = LoginActivity.this;
        // The activity itself receives every request's answer through onResult.
        responseListener = this;
        session = new SessionManager(context);

        // A saved login leaves before setContentView, so none of the views below exist on that
        // path; the return is needed or findViewById would give a null toolbar.
        if (session.isLoggedIn()) {
            openMainScreen(this);
            return;
        }

        // Do not let soft keyboard pop up on launch of the activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_login);

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while the three-step chain is running.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.screen_title_login));
        setSupportActionBar(toolbar);

        /**
         * Initialise views
         */
        mobileLayout = findViewById(R.id.input_layout_mobile);
        passwordLayout = findViewById(R.id.input_layout_password);
        mobileInput = findViewById(R.id.input_mobile);
        passwordInput = findViewById(R.id.input_password);
        // Only the login button is wired; onClick checks its id anyway.
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_login) {
                // The && short-circuits: the password is checked only when the mobile is filled,
                // so only one field at a time shows an error and takes focus.
                if (validateMobile() && validatePassword()) {
                    // The mobile is trimmed and the password is sent exactly as typed.
                    login(mobileInput.getText().toString().trim(), passwordInput.getText().toString());
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public boolean validateMobile() {
        // Trimmed first, so a mobile of only spaces fails as empty.
        return checkFilled(mobileLayout, mobileInput, mobileInput.getText().toString().trim(), getString(R.string.screen_err_mobile));
    }

    public boolean validatePassword() {
        return checkFilled(passwordLayout, passwordInput, passwordInput.getText().toString(), getString(R.string.screen_err_password));
    }

    /**
     * An empty text shows the error on the field's layout and puts the focus in the field (here
     * and in OTPActivity).
     */
    public static boolean checkFilled(TextInputLayout layout, EditText input, String text, String error) {
        // Only length zero fails; there is no format or length rule.
        if (text.isEmpty()) {
            layout.setError(error);
            input.requestFocus();
            return false;
        }
        // Clears an error left by an earlier failed attempt.
        layout.setErrorEnabled(false);
        return true;
    }

    public void login(String mobile, String password) {
        // Offline: nothing is sent and step and the saved mobile stay as they were.
        if (!NetworkHelper.connectivity.isConnected(context)) {
            new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
            return;
        }
        this.mobile = mobile;
        // Read once per attempt and reused by requestAccount.
        this.deviceId = readDeviceId(context);
        // Reset so that a retry after a failed account or settings step reads the first answer as
        // the login answer.
        step = STEP_LOGIN;
        progressDialog.setMessage(getString(R.string.screen_signing_in));
        showProgress();

        Map<String, String> params = new HashMap<String, String>();
        params.put(AppConstants.KEY_MOBILE, mobile);
        params.put(AppConstants.KEY_PASSWORD, password);
        params.put(AppConstants.KEY_DEVICE_ID, deviceId);
        // The answer comes back to onResult while step is STEP_LOGIN.
        LoginRequest.getInstance(context).sendRequest(responseListener, AppConstants.LOGIN_URL, params);
    }

    /**
     * Second step: the account with the token LoginRequest has just saved.
     */
    public void requestAccount() {
        // Set before sending so the answer is read as the account answer.
        step = STEP_ACCOUNT;
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppConstants.KEY_MOBILE, mobile);
        params.put(AppConstants.KEY_DEVICE_ID, deviceId);
        // The token is read from the session here; it is present only if the login step succeeded.
        params.put(AppConstants.KEY_TOKEN, session.getApiToken());
        AccountRequest.getInstance(context).sendRequest(responseListener, mobile, deviceId, true, AppConstants.ACCOUNT_URL, params);
    }

    public void requestSettings() {
        step = STEP_SETTINGS;
        requestSettings(context, responseListener, session);
    }

    /**
     * The settings with the saved token: the last step here and in OTPActivity.
     */
    public static void requestSettings(Context context, ResponseListener listener, SessionManager session) {
        Map<String, String> params = new HashMap<String, String>();
        // Only the token is sent; the answer comes to the listener passed in, which is this
        // activity or OTPActivity.
        params.put(AppConstants.KEY_TOKEN, session.getApiToken());
        SettingsHandler.getInstance(context).requestSettings(listener, AppConstants.SETTINGS_URL, params);
    }

    @Override
    public void onResult(String tag, String message) {
        try {
            if (step == STEP_LOGIN) {
                // On SUCCESS the progress dialog stays up and the next request follows at once.
                if ("SUCCESS".equals(tag)) {
                    requestAccount();
                } else {
                    hideProgress();
                    showFailure(tag, message);
                }
            } else if (step == STEP_ACCOUNT) {
                if ("SUCCESS".equals(tag)) {
                    requestSettings();
                } else if ("LOGINOTP".equals(tag)) {
                    hideProgress();
                    // OTPActivity reads the mobile and device id from the session, not from this
                    // activity.
                    startActivity(new Intent(context, OTPActivity.class));
                    // finish() removes the login screen from the back stack, so back from the OTP
                    // screen does not return here.
                    finish();
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                } else {
                    hideProgress();
                    showFailure(tag, message);
                }
            } else {
                // Any settings answer, success or not, ends the chain here.
                hideProgress();
                settingsAnswered(this, tag, message);
            }
        } catch (Exception e) {
            // Hides the non-cancelable dialog so an exception does not leave the screen blocked.
            hideProgress();
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * FAILED (wrong mobile or password) shows the server's message as an error; anything else
     * shows it as a warning.
     */
    public void showFailure(String tag, String message) {
        // A null or empty message falls back to the generic server string.
        String text = (message == null || message.length() == 0) ? getString(R.string.server) : message;
        // For example, FAILED gives ERROR_TYPE, while ERROR or an unknown tag gives WARNING_TYPE.
        new MessageDialog(context, "FAILED".equals(tag) ? SweetAlertDialog.ERROR_TYPE : SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops))
                .setContentText(text)
                .show();
    }

    /**
     * The settings answer (here and in OTPActivity). The account is saved by now, so a settings
     * failure does not stop the sign-in; it is only logged.
     */
    public static void settingsAnswered(Activity activity, String tag, String message) {
        // SET is the success tag; any other tag is logged with its message and the main screen
        // opens anyway.
        if (!"SET".equals(tag)) {
            AppLogger.getInstance().log(activity.getClass().getSimpleName() + " settings " + tag + " " + message);
        }
        openMainScreen(activity);
    }

    public static void openMainScreen(Activity activity) {
        activity.startActivity(new Intent(activity, CustomActivity.class));
        // Finishing removes the caller from the back stack, so back from the main screen does not
        // return to login or OTP entry.
        activity.finish();
        // Called after finish so the closing screen uses these animations.
        activity.overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }

    /**
     * The Android id of the device; a fixed text where the platform has none.
     */
    public static String readDeviceId(Context context) {
        String id = null;
        try {
            // Any exception here is printed and leaves id null, which triggers the fallback below.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both null and "" become "android", so the request always carries a non-empty device id.
        return (id == null || id.length() == 0) ? "android" : id;
    }

    private void showProgress() {
        // The isShowing check stops a second show while the chain is still running.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}
