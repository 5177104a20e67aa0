/*
 * Runs a data-card recharge screen: it lists the enabled "Data Card" operators from
 * AppData.operators in a spinner, checks the card number, amount and operator, asks for
 * confirmation, and sends the recharge through RechargeRequester. The spinner listener keeps
 * operatorName and operatorCode up to date, and validateOperator and the confirm handler later
 * read those fields. onCreate must run before onCreateView, because the view setup and the spinner
 * listener use sessionManager and billHelper. sendRecharge shows the progress dialog, and
 * onRechargeResult dismisses it and then resets the form or shows an error, depending on the reply
 * type.
 */
package app.electricity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.sellania.R;
import com.sellania.config.CommonCustomDialog;

import app.api.RechargeRequester;

import config.AppConstants;
import common.BillHelper;
import common.NetworkHelper;

import app.ui.ImageSpinnerAdapter;

import logging.AppLogger;

import listener.RechargeResultListener;

import model.OperatorItem;
import model.RechargeResponse;

import data.AppData;

import dialog.MessageDialog;

import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for data-card recharges. The user picks an operator, enters a card number and an amount,
 * and confirms. The recharge result arrives back in onRechargeResult, because this fragment is its own
 * RechargeResultListener.
 */
public class DataCardRechargeFragment extends Fragment implements View.OnClickListener, RechargeResultListener {

    /**
     * Passed to AppLogger.log before each recorded exception, in every catch block except the
     * inner one in onClick, which only prints the stack trace.
     */
    private final static String logTag = "DataCardRechargeFragment";
    /**
     * Both the name of the position-0 OperatorItem and the value validateOperator treats as
     * "nothing chosen", so the two checks agree as long as both read this field.
     */
    private String selectOperatorPrompt = "--Select Operator--";
    /**
     * Raw list of OperatorItem with the prompt at index 0, followed by enabled Data Card operators
     * in AppData order; loadOperators replaces it, and the same list backs the spinner adapter.
     */
    private ArrayList operatorList;

    private SessionManager sessionManager;
    private RechargeResultListener responseListener;
    private ProgressDialog progressDialog;

    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout cardNumberLayout, amountLayout;
    private EditText cardNumberInput, amountInput;
    /**
     * Service type passed to billHelper.getOperatorCode; loadOperators filters with its own "Data
     * Card" literal, not this field.
     */
    private String dataCardType = "Data Card";
    /**
     * Null until the spinner reports a selection; validateOperator treats null the same as the
     * prompt.
     */
    private String operatorName;
    private Spinner operatorSpinner;

    private View rootView;
    private TextView marqueeText;

    private BillHelper billHelper;
    /**
     * Filled by the spinner listener and passed unchanged to sendRecharge as the operator code
     * parameter.
     */
    private String operatorCode;

    public DataCardRechargeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; focusView switches it to visible only
        // after a validation failure moves focus to a field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Kept as a field so sendRecharge can hand this fragment to RechargeRequester as the receiver
        // of the response.
        responseListener = this;
        // These helpers are built here, before onCreateView runs; the view setup reads
        // sessionManager for the news text and the spinner listener uses billHelper.
        sessionManager = new SessionManager(getActivity());
        billHelper = new BillHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while a request is running. onRechargeResult
        // dismisses it before handling any response.
        progressDialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_datacard, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatordata);
        cardNumberLayout = rootView.findViewById(R.id.input_layout_datacardnumber);
        amountLayout = rootView.findViewById(R.id.input_layout_amountdata);
        cardNumberInput = rootView.findViewById(R.id.input_datacardnumber);
        amountInput = rootView.findViewById(R.id.input_amountdata);
        operatorSpinner = rootView.findViewById(R.id.operator);
        // Must come after operatorSpinner is assigned, because loadOperators sets the adapter on
        // it.
        loadOperators();
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // The spinner position is an index into operatorList, because the same list is
                    // given to the adapter. Position 0 is the prompt entry, so selecting it stores
                    // the prompt text in operatorName.
                    operatorName = ((OperatorItem) operatorList.get(position)).getName();
                    if (operatorList != null) {
                        // operatorCode is what gets sent as the operator code parameter.
                        // operatorName is the display name, used only for validation and the
                        // confirm dialog title.
                        operatorCode = billHelper.getOperatorCode(getActivity(), operatorName, dataCardType);
                    } else {
                        operatorCode = billHelper.getOperatorCode(getActivity(), operatorName);
                    }
                } catch (Exception e) {
                    // Only logged; no dialog is shown, so the user sees no sign that the lookup
                    // failed.
                    AppLogger.getInstance().log(logTag);
                    AppLogger.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                
            }
        });

        marqueeText = rootView.findViewById(R.id.marqueetext);
        // The session's news text is parsed as HTML before it is shown.
        marqueeText.setText(Html.fromHtml(sessionManager.getNewsText()));
        // A marquee TextView in Android only scrolls while it is selected, so this starts the
        // ticker.
        marqueeText.setSelected(true);
        // Both buttons share this fragment's onClick, which tells them apart by view id.
        rootView.findViewById(R.id.recharge).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);

        return rootView;
    }

    /*Load Operators*/
    private void loadOperators() {
        try {
            if (AppData.operators != null && AppData.operators.size() > 0) {
                // Index 0 is the prompt, so j starts at 1 and counts the operators added; add(j,
                // ...) therefore always appends. Example: AppData holds [Mobile A, Data Card B
                // "true", Data Card C "false"], which gives [prompt, B].
                operatorList = new ArrayList();
                operatorList.add(0, new OperatorItem(selectOperatorPrompt, ""));
                int j = 1;
                for (int i = 0; i < AppData.operators.size(); i++) {

                    // Both comparisons are exact and case-sensitive; the enabled flag must be the
                    // string "true".
                    if (AppData.operators.get(i).getServiceType().equals("Data Card") && AppData.operators.get(i).getEnabled().equals("true")) {

                        operatorList.add(j, new OperatorItem(AppData.operators.get(i).getName(), AppData.operators.get(i).getImage()));
                        j++;
                    }
                }
                // A new adapter is built on every call, including the reloads after Cancel and
                // after a recharge result.
                operatorSpinner.setAdapter(new ImageSpinnerAdapter(getActivity(), R.id.txt, operatorList));

            } else {
                // With no operators loaded, the list holds only the prompt and no adapter is set
                // here.
                operatorList = new ArrayList();
                operatorList.add(0, new OperatorItem(selectOperatorPrompt, ""));

            }
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*Focus on View*/
    private void focusView(View v) {
        // The keyboard mode changes only if the view actually took focus.
        if (v.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /*Method to validate Number*/
    private boolean validateCardNumber() {

        try {
            // Lengths are measured after trimming. Whitespace-only input counts as empty and gets
            // err_msg_number, while "123456789" (9 characters) gets err_v_msg_number; 10 or more
            // characters pass. The content is not checked for digits.
            if (cardNumberInput.getText().toString().trim().length() < 1) {
                cardNumberLayout.setError(getString(R.string.err_msg_number));
                focusView(cardNumberInput);
                return false;
            } else if (cardNumberInput.getText().toString().trim().length() <= 9) {
                cardNumberLayout.setError(getString(R.string.err_v_msg_number));
                focusView(cardNumberInput);
                return false;
            } else {
                // Clears an error left from an earlier failed attempt and removes the space
                // reserved for it.
                cardNumberLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);

            e.printStackTrace();
        }
        return false;
    }

    /*Method to validate Amount*/
    private boolean validateAmount() {

        try {
            // Only emptiness is checked; the trimmed text goes unchanged into the confirm dialog
            // and the request.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusView(amountInput);
                return false;

            } else {
                amountLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);

            e.printStackTrace();
        }
        return false;
    }

    /*Method to validate Operator*/
    private boolean validateOperator() {

        try {
            // Matches the prompt entry's name, which is what operatorName holds while position 0
            // is selected, or no selection at all.
            if (operatorName == null || operatorName.equals(selectOperatorPrompt)) {
                // The operator is chosen from a spinner with no TextInputLayout, so the error is
                // shown as a dialog instead of a field error.
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.select_op))
                        .show();


                return false;
            }

            return true;
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);

            e.printStackTrace();
        }
        return false;
    }

    /*On click of View*/
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // The checks short-circuit in this order. With both the card and amount
                        // fields empty, only the card error is shown and the amount field is left
                        // untouched.
                        if (!validateCardNumber() || !validateAmount() || !validateOperator()) {

                            return;

                        }
                        // The title is the operator's display name and the body is "number =
                        // amount", for example "9876543210 = 199".
                        new MessageDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(operatorName)
                                .setContentText(cardNumberInput.getText().toString().trim() + " = " + amountInput.getText().toString().trim())
                                .setCancelText(getActivity().getString(R.string.cancel))
                                .setConfirmText(getActivity().getString(R.string.confirm))
                                .showCancelButton(true)
                                .setCancelClickListener(new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog messageDialog) {
                                        messageDialog.dismiss();
                                    }
                                })
                                .setConfirmClickListener(new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog messageDialog) {
                                        messageDialog.dismiss();

                                        // The fields are read again when Confirm is tapped, not
                                        // when the dialog is built. The two empty strings fill
                                        // KEY_EXTRA_1 and KEY_EXTRA_2.
                                        sendRecharge(cardNumberInput.getText().toString().trim(),
                                                amountInput.getText().toString().trim(), operatorCode, "", "");
                                    }
                                })
                                .show();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case R.id.cancel:
                    // Cancel clears both fields and rebuilds the operator list, which gives the
                    // spinner a fresh adapter with the prompt at position 0.
                    cardNumberInput.setText("");
                    amountInput.setText("");
                    loadOperators();
                    break;

            }
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /*Method to call API for Data Card Recharge. Response is handled in other method*/
    private void sendRecharge(final String number, final String amount, final String operatorCode, final String optionalValue, final String additionalValue) {
        try {
            // When offline, no progress dialog is shown and no request is made; only the warning
            // appears.
            if (NetworkHelper.connectivity.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();


                Map<String, String> params = new HashMap<>();
                // The request carries the session's API token with the card number, operator code
                // and amount.
                params.put(AppConstants.KEY_TOKEN, sessionManager.getApiToken());

                params.put(AppConstants.PARAM_NUMBER, number);
                params.put(AppConstants.KEY_OPERATOR_CODE, operatorCode);
                params.put(AppConstants.KEY_AMOUNT, amount);
                params.put(AppConstants.KEY_EXTRA_1, optionalValue);
                params.put(AppConstants.KEY_EXTRA_2, additionalValue);
                // Sets the response format the server is asked to use.
                params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);
                // The reply is delivered to onRechargeResult through responseListener.
                RechargeRequester.getInstance(getActivity()).sendRequest(responseListener, AppConstants.RECHARGE_URL, params);

            } else {
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);

            e.printStackTrace();
        }

    }

    /*Response method for Data Card recharge*/
    @Override
    public void onRechargeResult(String type, String code, RechargeResponse recharge_response) {


        try {
            // Dismissing comes first, so the progress dialog is cleared on every reply type before
            // any branch runs.
            dismissProgress();

            // Status strings are compared exactly. A RECHARGE reply with a null response object
            // goes to the final else and gets the generic server message.
            if (type.equals("RECHARGE") && recharge_response != null) {
                if (recharge_response.getStatus().equals("SUCCESS")) {

                    // The balance from the reply is stored for SUCCESS, PENDING and FAILED; any
                    // other status leaves the stored balance as it was.
                    sessionManager.setBalance(recharge_response.getBalance());

                    new MessageDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(CommonCustomDialog.titleFor(getActivity(), recharge_response.getStatusCode()))
                            .setContentText(recharge_response.getMessage())
                            .show();

                } else if (recharge_response.getStatus().equals("PENDING")) {
                    sessionManager.setBalance(recharge_response.getBalance());

                    // PENDING uses the success icon but a fixed pending title, not a title from
                    // the status code.
                    new MessageDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.pending))
                            .setContentText(recharge_response.getMessage())
                            .show();

                } else if (recharge_response.getStatus().equals("FAILED")) {
                    sessionManager.setBalance(recharge_response.getBalance());
                    new MessageDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(CommonCustomDialog.titleFor(getActivity(), recharge_response.getStatusCode()))
                            .setContentText(recharge_response.getMessage())
                            .show();
                    
                } else {
                    // Unknown statuses still show an error dialog titled from the status code.
                    new MessageDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(CommonCustomDialog.titleFor(getActivity(), recharge_response.getStatusCode()))
                            .setContentText(recharge_response.getMessage())
                            .show();

                }
                // The form is reset after every RECHARGE reply, whatever its status. ERROR and
                // other reply types keep the inputs so the user can try again.
                cardNumberInput.setText("");
                amountInput.setText("");
                loadOperators();

            } else if (type.equals("ERROR")) {
                // For ERROR replies, the code argument is shown as the message text.
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(code)
                        .show();


            } else {
                // Reached for any type other than RECHARGE or ERROR, and for RECHARGE with a null
                // response.
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();

            }
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /*Showing the progress dialog*/
    private void showProgress() {
        // The guard keeps a second request from calling show again while the dialog is already
        // visible.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /*Dismissing the progress dialog*/
    private void dismissProgress() {
        // Lets onRechargeResult call this on every reply, even when no dialog is showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
