/*
 * Lets the user enter an account number and pick an electricity operator from a spinner, then
 * shows the result in a dialog. onCreate builds the operator list from the cached
 * AppData.operatorInfos, and each spinner selection stores the entry's code and resolves
 * operatorCode through BillHelper. The view-bill button validates the account field and then the
 * operator, calls fetchBill with the trimmed number and operatorCode, and resets the form at once.
 * When the reply comes, the progress dialog is closed and the first element of AppData.bills fills
 * a custom dialog.
 */
package com.sellania.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.api.BillRequester;
import app.ui.ImageSpinnerAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;
import common.BillHelper;
import common.NetworkHelper;

import com.google.android.material.textfield.TextInputLayout;
import com.sellania.R;

import logging.AppLogger;

import listener.ResponseListener;

import model.OperatorItem;

import data.AppData;

import dialog.MessageDialog;

import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up an electricity bill by account number and operator. The activity is its own
 * ResponseListener, so the server reply comes back to onResult.
 */
public class ViewBillActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String logTag = ViewBillActivity.class.getSimpleName();

    public Context context;
    /**
     * Holds this activity; fetchBill hands it to BillRequester, which is how the reply reaches
     * onResult.
     */
    public ResponseListener responseListener;
    public Toolbar toolbar = null;
    public CoordinatorLayout coordinatorLayout;
    public TextInputLayout accountNumberLayout;
    public EditText accountNumberInput;

    public SessionManager userSession;
    public ProgressDialog progressDialog;

    /**
     * Passed to getOperatorCode. loadOperators filters on the same literal separately, so the
     * two must change together.
     */
    public String serviceType = "Electricity";
    /**
     * Raw list of OperatorItem whose index 0 is always the placeholder; when loadOperators sets
     * the adapter, spinner positions index straight into this list.
     */
    public ArrayList operatorList;
    public Spinner operatorSpinner;

    public BillHelper billHelper;

    /**
     * Always the first spinner entry, with an empty code, which validateOperator refuses.
     */
    public String defaultOperatorLabel = "--Select Operator--";
    /**
     * Result of BillHelper.getOperatorCode for the current selection; this value, not
     * selectedOperator, is what fetchBill sends.
     */
    public String operatorCode;
    /**
     * Holds the code of the chosen spinner entry (from getCode), not its label, so choosing the
     * placeholder stores an empty string; it is null until the spinner reports a selection.
     */
    public String selectedOperator;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Do not let soft keyboard pop up on launch of the activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_viewbill);


        context = ViewBillActivity.this;
        responseListener = this;
        userSession = new SessionManager(context);
        billHelper = new BillHelper(context);
        progressDialog = new ProgressDialog(context);
        // The user cannot dismiss this dialog. Only hideProgress closes it, which onResult calls
        // first.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_VIEW_BILL);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        /**
         * Initialise views
         */
        coordinatorLayout = findViewById(R.id.coordinator);
        accountNumberLayout = findViewById(R.id.input_layout_accountnumber);
        accountNumberInput = findViewById(R.id.input_accountnumber);
        operatorSpinner = findViewById(R.id.operator);
        // Must run after operatorSpinner is found, because it installs the spinner's adapter.
        loadOperators();

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    // Reads the entry at the selected position from operatorList; position 0 gives
                    // the placeholder's empty code. If this lookup throws, the catch below leaves
                    // both selectedOperator and operatorCode unchanged.
                    setSelectedOperator(ViewBillActivity.this, ((OperatorItem) getOperatorList(ViewBillActivity.this).get(position)).getCode());


                    // When a list exists, the three-argument overload of getOperatorCode also
                    // receives serviceType.
                    if (getOperatorList(ViewBillActivity.this) != null) {
                        setOperatorCode(ViewBillActivity.this, getBillHelper(ViewBillActivity.this).getOperatorCode(context, getSelectedOperator(ViewBillActivity.this), getServiceType(ViewBillActivity.this)));
                    } else {
                        setOperatorCode(ViewBillActivity.this, getBillHelper(ViewBillActivity.this).getOperatorCode(context, getSelectedOperator(ViewBillActivity.this)));
                    }

                } catch (Exception e) {
                    AppLogger.getInstance().setTag(logTag);
                    AppLogger.getInstance().logException(e);
                    e.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Do nothing

            }
        });


        // Only the view-bill button is given this click listener here.
        findViewById(R.id.view_bill).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {

            switch (v.getId()) {

                // Clears the account field and rebuilds the operator list, which replaces the
                // spinner adapter when operators are cached.
                case R.id.cancel:
                    accountNumberInput.setText("");
                    loadOperators();
                    break;

                case R.id.view_bill:
                    try {
                        // The account number is checked before the operator, so a blank account
                        // shows its field error and the operator check never runs.
                        if (!validateAccountNumber()) {
                            return;
                        }

                        if (!validateOperator()) {
                            return;
                        }

                        // fetchBill only queues the request, so the field is cleared and the
                        // operators reloaded right away, before onResult runs; the values already
                        // passed are unaffected. The reset also happens when fetchBill finds no
                        // connection.
                        fetchBill(accountNumberInput.getText().toString().trim(), operatorCode);
                        accountNumberInput.setText("");
                        loadOperators();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }

        } catch (Exception e) {
            AppLogger.getInstance().setTag(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    public final boolean validateOperator() {
        try {

            // The placeholder carries an empty code, so selecting it fails here. If no selection
            // has been reported yet, selectedOperator is null, equals throws, and the catch
            // returns false without a dialog.
            if (selectedOperator.equals("")) {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_op))
                        .show();
                return false;
            }

        } catch (Exception e) {
            AppLogger.getInstance().setTag(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private boolean validateAccountNumber() {
        try {

            // Trimming first makes whitespace-only input fail like an empty field, e.g. "   "
            // trims to "" with length 0.
            if (accountNumberInput.getText().toString().trim().length() < 1) {
                accountNumberLayout.setError(getString(R.string.err_msg_account_number));
                focusField(accountNumberInput);
                return false;
            } else {
                // Clears any error left on the field by an earlier failed attempt.
                accountNumberLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            AppLogger.getInstance().setTag(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Sends the request only when connected, and the reply arrives later in onResult. The three
     * extra keys always carry the default value.
     */
    public final void fetchBill(String accountNumber, String operatorCode) {
        try {

            // When offline, no progress dialog is shown and no request is sent; only the warning
            // appears.
            if (NetworkHelper.connectivity.isConnected(context)) {

                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                // Shown before the request so the non-cancelable dialog covers the wait until
                // onResult hides it.
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // The session's API token goes with every bill request, next to the number and the
                // resolved operator code.
                params.put(AppConstants.KEY_TOKEN, userSession.getApiToken());
                params.put(AppConstants.PARAM_NUMBER, accountNumber);

                params.put(AppConstants.KEY_OPERATOR_CODE, operatorCode);

                params.put(AppConstants.KEY_EXTRA_1, AppConstants.DEFAULT_PARAM_VALUE);
                params.put(AppConstants.KEY_EXTRA_2, AppConstants.DEFAULT_PARAM_VALUE);
                params.put(AppConstants.KEY_EXTRA_3, AppConstants.DEFAULT_PARAM_VALUE);

                BillRequester.getInstance(context).request(responseListener, AppConstants.VIEW_BILL_URL, params);

            } else {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String tag, String message) {

        try {

            // Closed before any branch so every reply, errors and unknown tags included, ends the
            // wait; a null tag would then throw at equals and be logged by the outer catch.
            hideProgress();

            // "BILL" means a bill lookup finished. "ERROR" carries a
            // message that is shown as is. Anything else gets the generic server
            // message.
            if (tag.equals("BILL")) {
                try {

                    // Built with the custom layout and a transparent background; it is cancelable
                    // with the back key, but once shown it ignores outside touches because
                    // setCanceledOnTouchOutside(false) follows.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.abc_android_v13_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    int width = WindowManager.LayoutParams.WRAP_CONTENT;
                    int height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setLayout(width, height);
                    dialog.setCancelable(true);

                    // "true" means AppData.bills was filled; only its first element is read. An
                    // empty list makes get(0) throw, which the inner catch logs without showing
                    // anything.
                    if (message.equals("true")) {
                        // The full layout is used only when amount, status, payment amount and
                        // part-payment amount are all non-null; otherwise the next branch shows
                        // the status alone, and with a null status neither dialog appears.
                        if (AppData.bills != null && AppData.bills.get(0).getAmount() != null && AppData.bills.get(0).getStatus() != null && AppData.bills.get(0).getPaymentAmount() != null && AppData.bills.get(0).getPartPaymentAmount() != null) {
                            dialog.show();

                            dialog.setCanceledOnTouchOutside(false);

                            TextView billamt = dialog.findViewById(R.id.bill_amt);
                            billamt.setText("Bill Amount : \u20b9 " + AppData.bills.get(0).getAmount() + "\n");

                            TextView billstatus = dialog.findViewById(R.id.bill_status);
                            billstatus.setText(AppData.bills.get(0).getStatus() + "\n");

                            TextView accept_payment = dialog.findViewById(R.id.accept_payment);
                            accept_payment.setText("Accept Payment" + "\n" + AppData.bills.get(0).getPaymentAmount() + "\n");

                            TextView accept_part_payment = dialog.findViewById(R.id.accept_part_payment);
                            accept_part_payment.setText("Accept Part Payment" + "\n" + AppData.bills.get(0).getPartPaymentAmount() + "\n");


                            // The confirm button only dismisses the dialog.
                            Button button = dialog.findViewById(R.id.confirm_button);
                            button.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                        } else if (AppData.bills != null && AppData.bills.get(0).getStatus() != null) {
                            dialog.show();

                            dialog.setCanceledOnTouchOutside(false);

                            TextView billstatus = dialog.findViewById(R.id.bill_status);
                            billstatus.setText(AppData.bills.get(0).getStatus());


                            Button button = dialog.findViewById(R.id.confirm_button);
                            button.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        // Under the BILL tag, any message other than "true" is reported as no
                        // data.
                        new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitle(context.getResources().getString(R.string.failed))
                                .setMessage(context.getResources().getString(R.string.no_data))
                                .show();
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().setTag(logTag);
                    AppLogger.getInstance().logException(e);
                    e.printStackTrace();
                }
            } else if (tag.equals("ERROR")) {
                // The server-provided text is shown as is.
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else {

                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();
            }

        } catch (Exception e) {
            AppLogger.getInstance().setTag(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }

    public final void loadOperators() {
        try {

            // With no cached operators, the list holds only the placeholder and the spinner's
            // adapter is not replaced.
            if (AppData.operatorInfos != null && AppData.operatorInfos.size() > 0) {

                operatorList = new ArrayList<>();
                operatorList.add(0, new OperatorItem(defaultOperatorLabel, ""));

                // n is the next free index; entries are only appended, so it always equals the
                // list size. Example: a cache of [Electricity/"true", Mobile/"true",
                // Electricity/"false"] gives [placeholder, first entry], with n ending at 2.
                int n = 1;
                for (int i = 0; i < AppData.operatorInfos.size(); i++) {

                    // Both comparisons are exact and case-sensitive, so "electricity" or "TRUE" is
                    // skipped; a null service name or enabled value throws, ending the load in the
                    // catch before the adapter is set.
                    if (AppData.operatorInfos.get(i).getServiceName().equals("Electricity") &&
                            AppData.operatorInfos.get(i).getEnabled().equals("true")) {

                        operatorList.add(n, new OperatorItem(AppData.operatorInfos.get(i).getOperatorName(), AppData.operatorInfos.get(i).getOperatorCode()));
                        n = n + 1;
                    }
                }

                // The adapter wraps operatorList itself, so spinner positions match the list
                // indexes that onItemSelected reads.
                ImageSpinnerAdapter imageSpinnerAdapter = new ImageSpinnerAdapter(this, R.id.txt, operatorList);
                operatorSpinner.setAdapter(imageSpinnerAdapter);


            } else {
                operatorList = new ArrayList<OperatorItem>();
                operatorList.add(0, new OperatorItem(defaultOperatorLabel, ""));
            }


        } catch (Exception e) {
            AppLogger.getInstance().setTag(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    private void focusField(View view) {
        // The keyboard is forced visible only when the field actually takes focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing guards make repeated show or hide calls do nothing extra, e.g. a reply
     * arriving when no dialog is open.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * These static accessors take the activity explicitly; the spinner's anonymous listener uses
     * them to read and write the selection fields.
     */
    public static String getServiceType(ViewBillActivity viewBillActivity) {
        return viewBillActivity.serviceType;
    }

    public static BillHelper getBillHelper(ViewBillActivity viewBillActivity) {
        return viewBillActivity.billHelper;
    }

    public static ArrayList getOperatorList(ViewBillActivity viewBillActivity) {
        return viewBillActivity.operatorList;
    }

    public static String getSelectedOperator(ViewBillActivity viewBillActivity) {
        return viewBillActivity.selectedOperator;
    }

    public static void setOperatorCode(ViewBillActivity viewBillActivity, String operatorCode) {
        viewBillActivity.operatorCode = operatorCode;
    }

    public static void setSelectedOperator(ViewBillActivity viewBillActivity, String selectedOperator) {
        viewBillActivity.selectedOperator = selectedOperator;
    }
}
