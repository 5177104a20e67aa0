/*
 * Lets the user top up a main or DMR wallet through Paytm. onCreate reads the order type and mode
 * extras, shapes the wallet choice from session flags and wires the preset and add buttons to
 * onClick. Add validates the amount and posts it with the mode to ADD_BALANCE_URL. A PLACE reply
 * carries the order data that startPaytmTransaction hands to the Paytm SDK, and every SDK callback
 * funnels into verifyPaymentStatus. The mode field, the orderId field and the single progress
 * dialog are shared across these steps: showProgress runs before each request and hideProgress
 * runs at the top of onResult.
 */
package com.sellania.paytm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.sellania.R;

import app.api.AccountRequest;
import request.StatusRequest;
import config.AppConstants;
import common.BillHelper;
import common.NetworkHelper;
import logging.AppLogger;
import listener.ActionListener;
import listener.ResponseListener;
import payment.PaymentRequest;
import dialog.MessageDialog;
import session.SessionManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen that takes an amount and a wallet mode, asks the server for a Paytm order, runs the Paytm
 * transaction, then has the server check its status. Every network reply comes back through
 * onResult, keyed by its action string.
 */
public class AddBalanceActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    static {
        // Runs once when the class loads, before any instance inflates its layout, so compat
        // widgets can use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = "AddBalanceActivity";

    public Context context;
    public ResponseListener listener;
    public EditText amountInput;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public RadioGroup radioGroup;
    public RadioButton mainRadio;
    public RadioButton dmrRadio;
    /**
     * Sent as the mode parameter by requestAddBalance. Only "main" or "dmr" is ever assigned,
     * starting from main unless the session flags or the radio listener change it.
     */
    public String mode = "main";
    /**
     * "1" picks the plain please-wait message on submit. Any other value picks the
     * redirecting-to-Paytm message. The launching intent's INTENT_MODE extra overwrites the default.
     */
    public  String status = "0";

    public TextView errorText;
    public SessionManager session;
    public BillHelper paymentHelper;
    /**
     * Set from the PLACE reply's orderid in startPaytmTransaction. Paytm callbacks that carry no
     * bundle report this value to verifyPaymentStatus.
     */
    public String orderId = "0";
    /**
     * Read from the INTENT_TYPE extra. When it equals MODE_UPI, the upiamount view is shown.
     */
    public String orderType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. focusInput switches it to visible when
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paddbal);
        context = this;
        listener = this;
        session = new SessionManager(getApplicationContext());
        paymentHelper = new BillHelper(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so a pending request cannot be dismissed by the user. hideProgress in
        // onResult is the only place it is dismissed.
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_ADD_BALANCE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // If either extra is not a String the cast throws and the error is logged, so fields not
        // yet assigned keep their defaults. A bundle without INTENT_MODE leaves status null, which
        // onClick treats like any value other than "1".
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                orderType = (String) bundle.get(AppConstants.INTENT_TYPE);
                status = (String) bundle.get(AppConstants.INTENT_MODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getErrorLogger().logException(e);
        }
        amountInput = findViewById(R.id.input_amount);
        errorText = findViewById(R.id.errorinputAmount);

        if (orderType.equals(AppConstants.MODE_UPI)) {
            findViewById(R.id.upiamount).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.upiamount).setVisibility(View.GONE);
        }

        radioGroup = findViewById(R.id.radiogroupdmr);
        // Main is checked by default. The session checks below may move the check to dmr.
        radioGroup.check(R.id.main);
        mainRadio = findViewById(R.id.main);
        mainRadio.setText(AppConstants.MAIN_WALLET);
        dmrRadio = findViewById(R.id.dmr);
        dmrRadio.setText(AppConstants.DMR_WALLET);

        // The session flags are compared with the string "true". The dmr check runs after the main
        // check, so when both are off main ends up checked and mode is main. Example: main off and
        // dmr on leaves dmr checked and mode set to dmr.
        if (session.isPaytmEnabled().equals("true")) {
            if (session.isMainEnabled().equals("true")) {
                mainRadio.setVisibility(View.VISIBLE);
            } else {
                mainRadio.setVisibility(View.INVISIBLE);
                radioGroup.check(R.id.dmr);
                mode = "dmr";
            }
            if (session.getDmrEnabled().equals("true")) {
                dmrRadio.setVisibility(View.VISIBLE);
            } else {
                dmrRadio.setVisibility(View.INVISIBLE);
                radioGroup.check(R.id.main);
                mode = "main";
            }
            // Registered only when Paytm is enabled, so with it off mode stays at its default of
            // main.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.main) {
                        mode = "main";
                    } else if (checkedId == R.id.dmr) {
                        mode = "dmr";
                    }
                }
            });
        } else {
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }

        // Preset buttons only fill the amount field. btn_add is the one that starts a request.
        findViewById(R.id.five_hundred).setOnClickListener(this);
        findViewById(R.id.one_thousand).setOnClickListener(this);
        findViewById(R.id.two_thousand).setOnClickListener(this);
        findViewById(R.id.five_thousand).setOnClickListener(this);
        findViewById(R.id.ten_thousand).setOnClickListener(this);
        findViewById(R.id.twenty_thousand).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Changes the keyboard mode only when the view actually took focus.
     */
    private void focusInput(View v) {
        if (v.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Sends ACCOUNT_REFRESH_URL with the session credentials. It is called after an ORDERID reply,
     * and its own reply also arrives through onResult.
     */
    private void submitTransaction() {
        try {
            if (NetworkHelper.connectivity.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_MOBILE, session.getMobile());
                params.put(AppConstants.KEY_DEVICE_ID, session.getDeviceId());
                params.put(AppConstants.KEY_TOKEN, session.getApiToken());
                params.put(AppConstants.KEY_TOKEN, session.getApiToken());
                params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_VALUE);
                // Mobile and device id go both into the parameter map and as separate arguments.
                // The true flag is passed to AccountRequest as given.
                AccountRequest.getInstance(context).sendRequest(listener, session.getMobile(), session.getDeviceId(), true, AppConstants.ACCOUNT_REFRESH_URL, params);
            } else {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getErrorLogger().logException(e);
        }
    }

    /**
     * Rejects only text that is blank after trimming; in that case it shows the error label and
     * refocuses the field. The text is not parsed here, and any exception also yields false.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_amt));
                errorText.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            }
            // Hides an error label left over from an earlier failed attempt.
            errorText.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getErrorLogger().log(TAG);
            AppLogger.getErrorLogger().logException(e);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_add:
                    if (validateAmount()) {
                            if (NetworkHelper.connectivity.isConnected(context)) {
                                if ("1".equals(status)) {
                                    progressDialog.setMessage(getString(R.string.please_wait));
                                } else {
                                    progressDialog.setMessage(getString(R.string.msg_redirecting_to_paytm));
                                }
                                showProgress();
                                // requestAddBalance sets its own please-wait message and calls
                                // showProgress again, which does nothing while the dialog is
                                // already up.
                                requestAddBalance(mode, amountInput.getText().toString().trim());
                            } else {
                                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitle(getString(R.string.oops))
                                        .setMessage(getString(R.string.network_conn))
                                        .show();
                            }
                    }
                    break;
                case R.id.five_hundred:
                    amountInput.setText("500");
                    // Puts the cursor after the preset text. For example, "5000" leaves the cursor
                    // at index 4.
                    amountInput.setSelection(amountInput.length());
                    break;

                case R.id.one_thousand:
                    amountInput.setText("1000");
                    amountInput.setSelection(amountInput.length());
                    break;
                case R.id.two_thousand:
                    amountInput.setText("2000");
                    amountInput.setSelection(amountInput.length());
                    break;
                case R.id.five_thousand:
                    amountInput.setText("5000");
                    amountInput.setSelection(amountInput.length());
                    break;
                case R.id.ten_thousand:
                    amountInput.setText("10000");
                    amountInput.setSelection(amountInput.length());
                    break;
                case R.id.twenty_thousand:
                    amountInput.setText("20000");
                    amountInput.setSelection(amountInput.length());
                    break;

            }
        } catch (Exception e) {
            AppLogger.getErrorLogger().log(TAG);
            AppLogger.getErrorLogger().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String action, String response) {
        try {
            // Dismissed first, so every reply, error replies included, closes the dialog opened by
            // the request that produced it.
            hideProgress();
            if (action.equals("PLACE")) {
                // The string "null", an empty body and "[]" all count as no order. Anything else
                // must parse as JSON in startPaytmTransaction.
                if (response.equals("null") || response.isEmpty() || response.equals("[]")) {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                } else {
                    startPaytmTransaction(response);
                }
            } else if (action.equals("ORDERID")) {
                // Starts the account refresh before showing the server's message and clearing the
                // amount. The refresh reply comes back here under its own action.
                submitTransaction();
                new MessageDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitle(getString(R.string.thank_you))
                        .setMessage(response)
                        .show();
                amountInput.setText("");
            } else if (action.equals("SUCCESS")) {
                // The balance listener sits in a static shared slot. If nothing is registered
                // there, the reply is ignored.
                ActionListener listener = AppConstants.BALANCE_LISTENER;
                if (listener != null) {
                    listener.onBalanceLoaded(session, null, "", "");
                }
            } else if (action.equals("PENDING")) {
                new MessageDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitle(action)
                        .setMessage(response)
                        .show();
                amountInput.setText("");
            } else if (action.equals("FAILED")) {
                new MessageDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitle(action)
                        .setMessage(response)
                        .show();
            } else {
                new MessageDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitle(action)
                        .setMessage(response)
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getErrorLogger().log(TAG);
            AppLogger.getErrorLogger().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the token, mode, amount and source to ADD_BALANCE_URL, so mode "dmr" with amount "500"
     * sends mode=dmr and amount=500. Connectivity is checked again here as well as in onClick. The
     * reply returns to onResult.
     */
    public final void requestAddBalance(String mode, String amount) {
        try {
            if (NetworkHelper.connectivity.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, session.getApiToken());
                params.put(AppConstants.KEY_MODE, mode);
                params.put(AppConstants.KEY_AMOUNT, amount);
                params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_VALUE);
                PaymentRequest.getInstance(context).sendRequest(listener, AppConstants.ADD_BALANCE_URL, params);
            } else {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getErrorLogger().log(TAG);
            AppLogger.getErrorLogger().logException(e);
            e.printStackTrace();
        }
    }

    public void startPaytmTransaction(final String response) {
        // Posted to the UI thread because it shows a toast, reads the amount field and launches
        // the Paytm screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(context, R.string.msg_redirecting_to_paytm, Toast.LENGTH_LONG).show();
                    // Stored in the field so that callbacks without a bundle can still report this
                    // order.
                    orderId = jsonObject.getString("orderid");
                    // mid and token come from the same reply. A missing key throws JSONException,
                    // which is only logged below, and no payment starts. The amount is read again
                    // from the input field as it is now.
                    PaytmOrder paytmOrder = new PaytmOrder(orderId, jsonObject.getString("mid"), jsonObject.getString("token"), amountInput.getText().toString().trim(), AppConstants.PAYTM_CALLBACK_URL);

                    TransactionManager transactionManager = new
                            TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {
                        @Override
                        public void onTransactionResponse(Bundle bundle) {
                            // Takes the order id from the SDK bundle rather than the field, and
                            // sends the whole bundle's toString as the response text.
                            String orderId = bundle.getString("ORDERID");
                            verifyPaymentStatus(orderId, bundle.toString());
                        }

                        @Override
                        public void networkNotAvailable() {
                            // Callbacks without a bundle use the activity's orderId field set
                            // above, with a fixed label or the SDK message as the response.
                            verifyPaymentStatus(orderId, "networkNotAvailable");
                        }

                        @Override
                        public void onErrorProceed(String message) {
                            verifyPaymentStatus(orderId, message);
                        }

                        @Override
                        public void clientAuthenticationFailed(String message) {
                            verifyPaymentStatus(orderId, message);
                        }

                        @Override
                        public void someUIErrorOccurred(String message) {
                            verifyPaymentStatus(orderId, message);
                        }

                        @Override
                        public void onErrorLoadingWebPage(int errorCode, String message, String failingUrl) {
                            // Joins the three values into one string. For example, code -2,
                            // message "timeout" and URL u give "error_code -2msg timeoutF_URL u".
                            verifyPaymentStatus(orderId, "error_code "+errorCode+"msg "+message+"F_URL "+failingUrl);
                        }

                        @Override
                        public void onBackPressedCancelTransaction() {
                            verifyPaymentStatus(orderId, "onBackPressedCancelTransaction");
                        }

                        @Override
                        public void onTransactionCancel(String message, Bundle bundle) {
                            String orderId = bundle.getString("ORDERID");
                            verifyPaymentStatus(orderId, bundle.toString());
                        }
                    });
                    transactionManager.setAppInvokeEnabled(false);
                    transactionManager.setEmiSubventionEnabled(true);
                    // context was set to this activity in onCreate, so the cast holds. 111 is the
                    // request code handed to the SDK.
                    transactionManager.startTransaction((Activity) context, 111);

                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getErrorLogger().logException(e);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Logs only when DEBUG is set. The toast joins the two string extras, and a null data
            // throws inside the try and is only logged.
            if (AppConstants.DEBUG)
                Log.e("Payment", requestCode + " resultCode = " + resultCode + " data = " + data);
            Toast.makeText(this, data.getStringExtra("nativeSdkForMerchantMessage")
                    + data.getStringExtra("response"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AppLogger.getErrorLogger().log(TAG);
            AppLogger.getErrorLogger().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Appends the order id and the URL-encoded response between the verify URL prefix and suffix.
     * The parameter map is sent empty, so all data travels in the URL. A null response becomes the
     * text "null" first, since URLEncoder.encode throws on null. Example: order 42 with response
     * "a b&c" yields prefix + "42" + suffix + "a+b%26c".
     */
    public final void verifyPaymentStatus(String orderId, String response) {
        try{
            if (NetworkHelper.connectivity.isConnected(context)) {
                progressDialog.setMessage(getString(R.string.msg_verifying_status));
                showProgress();
                response = response == null ? "null": response;
                Map<String, String> params = new HashMap<>();
                String url = AppConstants.VERIFY_URL_PREFIX + orderId + AppConstants.VERIFY_URL_SUFFIX + URLEncoder.encode(response, "UTF-8");
                StatusRequest.getInstance(context).sendRequest(listener, url, params);
            } else {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getErrorLogger().log(TAG);
            AppLogger.getErrorLogger().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks make repeated calls to showProgress and hideProgress no-ops instead of
     * stacking or failing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
