/*
 * Builds a screen that collects a sender's mobile number, name and pincode, checks them, and posts
 * an add-sender request to the server. onCreate finds the views, prefills the mobile field from
 * the session and attaches a FieldTextWatcher to each field so it is checked again as it is
 * edited. The add button runs the three validators in turn and then calls registerSender, which
 * sends the session's API token and the field values through RequestHelper with this activity as
 * the callback. onResult receives the reply, hides the progress dialog and shows either a success
 * dialog that finishes the screen or a warning with the server's message.
 */
package com.sellania.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sellania.R;

import config.AppConstants;
import common.NetworkHelper;
import network.RequestHelper;
import logging.AppLogger;
import listener.ResponseListener;
import dialog.MessageDialog;
import session.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class IPayCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Used as the log entry written when registerSender catches an exception.
     */
    public static final String TAG = "IPayCreateSenderActivity";
    /**
     * Set to this activity in onCreate, and used for dialogs, the connectivity check and the cast
     * to Activity in onResult.
     */
    public Context context;
    public EditText mobileInput, pincodeInput, firstNameInput;
    public String gender = "MALE";
    public TextView mobileError, pincodeError, firstNameError;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public Toolbar toolbar;
    /**
     * Passed to RequestHelper as the receiver of replies, so it must be set before registerSender
     * runs, as onCreate does.
     */
    public ResponseListener callback;
    public int day = 1, month = 1, year = 1980;

    static {
        // Runs once when the class is loaded, so AppCompat vector resource support is on before
        // this screen's layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The isShowing check makes this do nothing when no dialog is up, and it needs progressDialog
     * created in onCreate first.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The keyboard mode changes only if the view took focus, and it then replaces the
     * always-hidden mode set in onCreate for the rest of the screen's life.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Guarded so a second call while the dialog is already up does nothing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Checks only that the trimmed text is non-empty: "  " fails and any non-blank text passes,
     * with no length or digit rule here. A thrown exception also returns false, so submission is
     * blocked.
     */
    private boolean validatePincode() {
        try {
            if (pincodeInput.getText().toString().trim().length() < 1) {
                pincodeError.setText(getString(R.string.err_msg_pincode));
                pincodeError.setVisibility(View.VISIBLE);
                focusView(pincodeInput);
                return false;
            }
            pincodeError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same non-blank rule as the pincode check, with its own message, error view and focus target.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_remitter_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            }
            firstNameError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Two stages with separate messages: empty text, then a trimmed length of 1 to 9. For example
     * "98765" (5 characters) fails the second stage, while "9876543210" (10) passes. There is no
     * upper bound or digit check in this method.
     */
    private boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.err_msg_usernamep));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileError.setText(getString(R.string.err_v_msg_usernamep));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            }
            mobileError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Name and pincode arrive already trimmed from onClick, but the mobile number is read straight
     * from its field here. When offline, only a warning dialog appears and nothing is sent. When
     * online, the progress dialog stays up until onResult hides it.
     */
    public final void registerSender(final String name, final String pincode) {
        try {
            // check for network connection
            if (NetworkHelper.connectivity.isConnected(context)) {

                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // The API token comes from the stored session rather than from anything entered on
                // this screen.
                params.put(AppConstants.KEY_TOKEN, session.getApiToken());
                params.put(AppConstants.KEY_MOBILE, mobileInput.getText().toString().trim());
                params.put(AppConstants.KEY_NAME, name);
                // The pincode field's trimmed text is sent under the "pincode" key, which matches
                // the pincode error message shown by validatePincode.
                params.put("pincode", pincode);
                params.put(AppConstants.KEY_ACTION, AppConstants.ACTION_ADD_SENDER);

                // send the request to the server
                RequestHelper.getInstance(context).sendRequest(callback, AppConstants.ADD_SENDER_URL, params);

            } else {
                // display message for no internet connection
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only the add button is handled; clicks from any other view id fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            // Create new sender on server
            if (v.getId() == R.id.btn_add) {
                try {
                    // The checks short-circuit in this order, so only the first failing field
                    // shows its error and takes focus.
                    if (validateMobile() && validateFirstName() && validatePincode()) {
                        // Both values are read from the fields again after the validators pass,
                        // and trimmed before being sent.
                        registerSender(firstNameInput.getText().toString().trim(), pincodeInput.getText().toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen opens with the keyboard hidden, even though the mobile field is prefilled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must come before the findViewById calls below, which would otherwise find no views.
        setContentView(R.layout.activity_ipay_remitter);
        context = this;
        // Requests report back through this field, so server replies arrive in onResult on this
        // activity.
        callback = this;
        /**
         * Progress dialog
         */
        progressDialog = new ProgressDialog(context);
        // The progress dialog cannot be cancelled by the user. It is dismissed only in onResult,
        // through hideProgress.
        progressDialog.setCancelable(false);

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        // Created before the mobile field is filled, which reads the stored mobile number from
        // this session.
        session = new SessionManager(getApplicationContext());
        toolbar.setTitle(getResources().getString(R.string.add_remitter));
        setSupportActionBar(toolbar);

        // back navigation
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar's back arrow behaves the same as the device back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinator);
        mobileInput = findViewById(R.id.input_username);
        // Prefilled before the watchers are attached at the end of onCreate, so this setText does
        // not trigger validation or show an error on open.
        mobileInput.setText(session.getMobile());
        mobileError = findViewById(R.id.errorinputUserName);
        firstNameInput = findViewById(R.id.input_first);
        firstNameError = findViewById(R.id.errorinputFirst);
        pincodeInput = findViewById(R.id.input_address);
        pincodeError = findViewById(R.id.errorinputAddress);

        // This activity's own onClick handles the add button.
        findViewById(R.id.btn_add).setOnClickListener(this);

        mobileInput.addTextChangedListener(new FieldTextWatcher(mobileInput));
        firstNameInput.addTextChangedListener(new FieldTextWatcher(firstNameInput));
        pincodeInput.addTextChangedListener(new FieldTextWatcher(pincodeInput));
    }

    @Override
    public void onResult(final String status, final String message) {
        try {
            // dismiss progress dialog
            hideProgress();

            if (status.equals("TXN")) {
                // Name and pincode are cleared before the dialog appears. Confirming the dialog
                // then finishes the activity.
                firstNameInput.setText("");
                // Clearing the fields fires their watchers, which see empty text and hide the
                // errors instead of flagging the fields.
                pincodeInput.setText("");

                new MessageDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismissWithAnimation();
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Keeps the view it was created for and branches on that view's id, so one class serves all
     * three fields. Only afterTextChanged does any work.
     */
    public class FieldTextWatcher implements TextWatcher {

        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // An emptied field just hides its error, while non-empty text runs its validator
                // on every change. For example, typing a mobile number shows the too-short message
                // until the tenth character, and each failed check also calls focusView on that
                // field.
                switch (view.getId()) {

                    case R.id.input_address:
                        if (!pincodeInput.getText().toString().trim().isEmpty()) {
                            validatePincode();
                        } else {
                            pincodeError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        } else {
                            firstNameError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_username:
                        if (!mobileInput.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        } else {
                            mobileError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getInstance().recordException(e);
            }
        }
    }
}
