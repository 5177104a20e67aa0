/*
 * Runs a DTH recharge screen: a spinner of enabled DTH operators, a customer-number field and an
 * amount field, with buttons to recharge, clear, fetch customer details and open a plan list.
 * Choosing an operator resolves a plan key through BillHelper, then looks up the plan and
 * customer-info code stored as JSON in the session, which decides whether the plan and info
 * buttons are visible. Recharge and info requests go out through shared request helpers that call
 * back into this fragment. onRechargeResult handles recharge replies, onResult handles
 * customer-info replies, and fillAmount receives an amount from elsewhere. A modal progress dialog
 * stays open from each request until its callback runs.
 */
package app.electricity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sellania.R;
import com.sellania.config.CommonCustomDialog;
import com.sellania.plan.activity.PlanActivity;

import app.api.RechargeRequester;
import app.ui.ImageSpinnerAdapter;

import config.AppConstants;
import common.BillHelper;
import common.NetworkHelper;

import event.AmountFillListener;
import listener.ResponseListener;

import listener.RechargeResultListener;

import model.OperatorItem;
import model.RechargeResponse;

import data.AppData;

import app.plan.PlanRecord;

import app.network.HttpGetRequester;

import session.SessionManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click handler and as the listener for all three callbacks: customer-info
 * responses, recharge results and amount filling.
 */
public class DthRechargeFragment extends Fragment implements View.OnClickListener, ResponseListener, AmountFillListener, RechargeResultListener {

    /**
     * Inflated layout, kept so the lookup and response methods can find and toggle views after
     * onCreateView.
     */
    View rootView;
    private static final String TAG = "DthRechargeFragment";
    /**
     * planId, planPrice and customerInfo start as empty strings so the length checks in
     * loadPlanDetails, queryCustomerInfo and the click handlers do not fail before the first
     * operator is chosen.
     */
    String selectedOperator, defaultOperator="--Select Operator--",serviceType="DTH",initialServiceType="DTH",planKey,planId="",planPrice="",customerInfo="";
    EditText customerIdInput,amountInput;
    TextView customerNameText, balanceText, monthlyRechargeText, planNameText, planStatusText, nextRechargeDateText, marqueeText;

    TextInputLayout customerIdLayout,amountLayout;
    BillHelper operatorProvider;
    /**
     * Raw list of OperatorItem, with the placeholder at index 0; spinner positions index straight
     * into it.
     */
    ArrayList operatorList;
    /**
     * Created in onCreate and not cancellable, so only hideProgress in a result callback closes it
     * once a request starts.
     */
    ProgressDialog progressDialog;
    Spinner operatorSpinner;
    CoordinatorLayout coordinatorLayout;
    SessionManager sessionManager;
    /**
     * Rebuilt from the session JSON on every lookup call; it holds no state between selections.
     */
    List<PlanRecord> customerPlans;
    RechargeResultListener rechargeListener;
    ResponseListener responseListener;
    AmountFillListener amountFillListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setting the keyboard mode before super.onCreate means the keyboard starts hidden.
        // focusView can later switch it to visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The fragment hands itself to the request helpers through these fields: rechargeListener
        // receives recharge results and responseListener receives the customer-info
        // response.
        rechargeListener = this;
        responseListener = this;
        amountFillListener = this;
        // Stores this instance in a static field, so whatever reads it holds a reference to this
        // fragment until onDetach clears it.
        AppConstants.CURRENT_FRAGMENT = this;
        // These helpers need the hosting activity as a Context, so they are built here and not at
        // field declaration.
        sessionManager = new SessionManager(getActivity());
        operatorProvider = new BillHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Back presses cannot dismiss it, so the user cannot act while a request is in flight.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // View lookups below assume this layout contains every id used here. onClick,
        // queryCustomerInfo, loadPlanDetails and onResult look up further ids later through
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_dth, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatordth);
        customerIdLayout = rootView.findViewById(R.id.input_layout_dthnumber);
        amountLayout = rootView.findViewById(R.id.input_layout_amountdth);

        customerIdInput = rootView.findViewById(R.id.input_dthnumber);
        amountInput = rootView.findViewById(R.id.input_amountdth);
        operatorSpinner = rootView.findViewById(R.id.operator);

        // Fills operatorList before the listener is attached. An exception in onItemSelected is
        // logged and swallowed.
        loadOperators();
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // The placeholder row carries an empty code, so picking it leaves
                    // selectedOperator as "" and validateOperator rejects it.
                    selectedOperator = ((OperatorItem) operatorList.get(position)).getCode();
                    if(operatorList!=null){
                        // planKey is the operator code BillHelper gives for the selected code
                        // under service type "DTH". Both plan lookups and the recharge request use
                        // it.
                        planKey = operatorProvider.getOperatorCode(getActivity(),selectedOperator,serviceType);
                    }else {
                        planKey = operatorProvider.getOperatorCode(getActivity(),selectedOperator);
                    }

                    // Clearing these first matters because loadPlanDetails and queryCustomerInfo
                    // assign them only on a match. Without the reset, switching to an operator
                    // with no stored plan would keep the previous operator's plan and info code.
                    planPrice = "";
                    planId = "";
                    customerInfo="";
                    // Runs before queryCustomerInfo. Each call parses the stored JSON again and
                    // replaces customerPlans.
                    loadPlanDetails(planKey);
                    queryCustomerInfo(planKey);

                }catch (Exception e){
                    // Failures while resolving the operator are only logged, so planKey and the
                    // button states may keep earlier values.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        marqueeText = rootView.findViewById(R.id.marqueetext);
        // The session string is rendered as HTML. setSelected(true) is needed for a TextView
        // marquee to start scrolling.
        marqueeText.setText(Html.fromHtml(sessionManager.getMarqueeText()));
        marqueeText.setSelected(true);


        // All four buttons go to onClick, which switches on the view id.
        rootView.findViewById(R.id.recharge).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_customerinfo).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_dthplan).setOnClickListener(this);

        customerNameText = rootView.findViewById(R.id.CustomerName);
        planStatusText = rootView.findViewById(R.id.planstatus);
        planNameText = rootView.findViewById(R.id.planname);
        balanceText = rootView.findViewById(R.id.planbal);
        monthlyRechargeText = rootView.findViewById(R.id.planmonthlyrecharge);
        nextRechargeDateText = rootView.findViewById(R.id.nextrechargedate);
        // Runs last, after the keyboard mode was set to hidden above. If the number field takes
        // focus, the mode switches to always visible, so the keyboard opens on this field.
        focusView(customerIdInput);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The outer catch logs anything the inner per-case catches do not handle, such as a click
        // on an unlisted id.
        try {
            switch (v.getId()) {
                // Clears both fields and rebuilds the operator list. This replaces the spinner
                // adapter only when AppData holds operators.
                case R.id.cancel:
                    customerIdInput.setText("");
                    amountInput.setText("");
                    loadOperators();
                    break;
                case R.id.recharge:
                    try {
                        // The checks are nested, so only the first failing check shows its error.
                        // The order is number, then amount, then operator.
                        if (validateCustomerId()) {
                            if (validateAmount()) {
                                if (validateOperator()) {
                                    // Shows a confirmation reading "number = amount" under the
                                    // operator code. The request is sent only from the confirm
                                    // button, and the field values are read again at that moment.
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText(selectedOperator)
                                            .setContentText(customerIdInput.getText().toString().trim() + " = " + amountInput.getText().toString().trim())
                                            .setCancelText(getActivity().getString(R.string.cancel))
                                            .setConfirmText(getActivity().getString(R.string.confirm))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog dialog) {
                                                    dialog.dismiss();
                                                 }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog dialog) {
                                                    dialog.dismiss();
                                                    // The recharge always uses the current planKey with
                                                    // both extra fields empty.
                                                    postRecharge(customerIdInput.getText().toString().trim(),amountInput.getText().toString().trim(),planKey,"","");
                                                }
                                            }).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mdi_customerinfo:
                    try {
                        // For a number 12345, the template's user-id, number and info placeholders
                        // are replaced by the API token, "12345" and customerInfo. replaceAll
                        // treats each placeholder as a regular expression and each replacement as
                        // a replacement pattern, so "$" or "\" in the values would be interpreted.
                        // Only spaces are percent-encoded.
                        if (validateCustomerId()) {
                            // Fill the customer-info URL template with the user id, the entered number and the operator's info code
                            String infoURL = AppConstants.CUSTOMER_INFO_URL + sessionManager.getCustomerInfoTemplate().replaceAll(AppConstants.PLACEHOLDER_USER_ID, sessionManager.getApiToken()).replaceAll(AppConstants.PLACEHOLDER_NUMBER, customerIdInput.getText().toString().trim()).replaceAll(AppConstants.PLACEHOLDER_CUSTOMER_INFO, customerInfo).replaceAll(" ", "%20");
                            // The reply arrives asynchronously in onResult, which fills or hides
                            // the details card.
                            sendRequest(infoURL);

                        }
                        // The keyboard is hidden whether or not validation passed.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG+"  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_dthplan:
                    try {
                        // The plan screen opens only when a customer number is entered. It does
                        // not check whether a plan was found for the operator.
                        if (validateCustomerId()) {
                            Intent intent = new Intent(getActivity(), PlanActivity.class);
                            intent.putExtra(AppConstants.INTENT_CATEGORY, AppConstants.SERVICE_TYPE_DTH);
                            // planId travels under the operator key and planPrice under the circle
                            // key. These are the values loadPlanDetails found for the current
                            // planKey, and they are empty if nothing matched.
                            intent.putExtra(AppConstants.INTENT_OPERATOR,planId);
                            intent.putExtra(AppConstants.INTENT_CIRCLE,planPrice);
                            intent.putExtra(AppConstants.INTENT_NUMBER,customerIdInput.getText().toString().trim());
                            getActivity().startActivity(intent);
                            // Applies the slide animation to the transition into the plan screen.
                            getActivity().overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
                        }
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG+"  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the static reference only if it still points here, so a fragment registered later
        // is not unset.
        if (AppConstants.CURRENT_FRAGMENT == this) {
            AppConstants.CURRENT_FRAGMENT = null;
        }
    }




    /**
     * Rebuilds the spinner source from AppData.operators: a placeholder first, then each operator
     * whose service type is "DTH" and whose enabled flag is the string "true", in source order.
     */
    private void loadOperators() {
        try {
            if (AppData.operators != null && AppData.operators.size() > 0) {
                operatorList = new ArrayList();
                operatorList.add(0, new OperatorItem(defaultOperator,""));
                // x is always the current list size, so each add appends; with three matching
                // operators the list ends as placeholder plus entries at indexes 1, 2 and 3.
                int x = 1;
                for (int i = 0; i < AppData.operators.size(); i++) {
                    if (AppData.operators.get(i).getServiceType().equals("DTH") && AppData.operators.get(i).getEnabled().equals("true")) {
                        operatorList.add(x, new OperatorItem(AppData.operators.get(i).getName(), AppData.operators.get(i).getCode()));
                        x++;
                    }
                }
                ImageSpinnerAdapter dataAdapter = new ImageSpinnerAdapter(getActivity(),R.id.txt, operatorList);
                operatorSpinner.setAdapter(dataAdapter);
            } else {
                operatorList = new ArrayList();
                operatorList.add(0, new OperatorItem(defaultOperator,""));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends a recharge through RechargeRequester, which reports back to onRechargeResult through
     * rechargeListener. Parameters are the session token, number, plan key, amount, two extra
     * fields and an action value. With no network, only a warning dialog is shown and the progress
     * dialog never opens.
     */
    private void postRecharge(String customerId,String amount,String planKey,String fieldOne,String fieldTwo) {
        try {
            if (NetworkHelper.connectivity.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                // Each call builds a new map, so values from a previous request never carry over.
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, sessionManager.getApiToken());
                params.put(AppConstants.PARAM_NUMBER, customerId);
                params.put(AppConstants.KEY_OPERATOR_CODE, planKey);
                params.put(AppConstants.KEY_AMOUNT, amount);
                params.put(AppConstants.KEY_EXTRA_1, fieldOne);
                params.put(AppConstants.KEY_EXTRA_2, fieldTwo);
                params.put(AppConstants.KEY_ACTION, AppConstants.GAS_RECHARGE_URL);
                // The progress dialog opened above stays until onRechargeResult calls
                // hideProgress.
                RechargeRequester.getInstance(getActivity()).sendRequest(rechargeListener, AppConstants.RECHARGE_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rejects an empty or whitespace-only number, shows the error on its layout and focuses the
     * field. Any non-empty text passes; no length or digit check is made.
     */
    private boolean validateCustomerId() {
        try {
            if (customerIdInput.getText().toString().trim().length() < 1) {
                customerIdLayout.setError(getString(R.string.err_msg_customerid));
                focusView(customerIdInput);
                return false;
            } else {
                // Clearing the error state removes the message left by an earlier failed attempt.
                customerIdLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Works like validateCustomerId: only emptiness is checked, so "0" or any non-numeric text
     * passes.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusView(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Fails when the placeholder row is selected. A null selectedOperator, before any selection
     * event, throws inside the try and also returns false.
     */
    private boolean validateOperator() {
        try {
            if (selectedOperator.equals("")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.select_op))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Switches the keyboard to visible only when the view actually gains focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing checks make showProgress and hideProgress safe to call repeatedly, for example
     * when a callback arrives after the dialog was already closed.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Puts a supplied amount into the amount field and moves the cursor to the end. A null or
     * empty amount leaves the field unchanged; parameters and planName are ignored.
     */
    @Override
    public void fillAmount(String amount, String parameters, String planName) {
        try {
            if (amount != null && amount.length() > 0) {
                amountInput.setText(amount);
                amountInput.setSelection(amountInput.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Closes the progress dialog, then branches on result. "RECHARGE" with a response shows a
     * dialog by status, "ERROR" shows msg, and anything else shows a generic server message.
     */
    @Override
    public void onRechargeResult(String result, String msg,RechargeResponse rechargeResponse) {
        try {
            hideProgress();
            // A null status inside the response makes equals throw. The catch then logs it with no
            // dialog and no field reset, although the progress dialog is already closed.
            if (result.equals("RECHARGE") && rechargeResponse != null) {
                // The transaction id is saved only for SUCCESS, PENDING and FAILED; any other
                // status shows an error dialog without saving it.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {
                    sessionManager.saveTransactionId(rechargeResponse.getTransactionId());
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(CommonCustomDialog.titleFor(getActivity(),rechargeResponse.getTitle()))
                            .setContentText(rechargeResponse.getMessage()).show();
                } else if (rechargeResponse.getStatus().equals("PENDING")) {
                    sessionManager.saveTransactionId(rechargeResponse.getTransactionId());
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.pending))
                            .setContentText(rechargeResponse.getMessage()).show();
                } else if (rechargeResponse.getStatus().equals("FAILED")) {
                    sessionManager.saveTransactionId(rechargeResponse.getTransactionId());
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(CommonCustomDialog.titleFor(getActivity(),rechargeResponse.getTitle()))
                            .setContentText(rechargeResponse.getMessage()).show();
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(CommonCustomDialog.titleFor(getActivity(),rechargeResponse.getTitle()))
                            .setContentText(rechargeResponse.getMessage()).show();
                }
                // The form resets after every "RECHARGE" outcome, including failures, so the user
                // must enter the number and amount again.
                customerIdInput.setText("");
                amountInput.setText("");
                loadOperators();
            } else if (result.equals("ERROR")) {
                // Shows the message the requester passed in, not the response body.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg).show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Looks up the customer-info code for the given plan key and shows the info button when one exists
    private String queryCustomerInfo(String planCode) {
        try {
            customerPlans = new ArrayList<>();
            // Length above 1 skips an empty or one-character session value. "[]" still parses,
            // giving an empty list.
            if (sessionManager.getCustomerPlans().length() > 1) {
                JSONArray jsonArray = new JSONArray(sessionManager.getCustomerPlans());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PlanRecord plan = new PlanRecord();
                    plan.setOperator(jsonObject.getString("operator"));
                    plan.setCode(jsonObject.getString("code"));
                    plan.setCustomerInfo(jsonObject.getString("custinfo"));
                    plan.setPlan(jsonObject.getString("plan"));
                    customerPlans.add(plan);
                }
            }
            // The button visibility is set only when plans exist; with none, customerInfo is
            // cleared and the button keeps its previous visibility.
            if (customerPlans != null && customerPlans.size() > 0) {
                for (int i = 0; i < customerPlans.size(); i++) {
                    // Every record is checked, so if several share the plan code, the last one
                    // with a non-empty info code wins.
                    if (customerPlans.get(i).getCode().equals(planCode)) {
                        if (customerPlans.get(i).getCustomerInfo().length() > 0) {
                            customerInfo = customerPlans.get(i).getCustomerInfo();
                        }
                    }
                }
                // The info button shows only when a non-empty info code matched this plan key.
                if(customerInfo.length() > 0){
                    rootView.findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                }else{
                    rootView.findViewById(R.id.mdi_customerinfo).setVisibility(View.GONE);
                }

            } else {
                customerInfo = "";
            }

            // Returns the same value it stores in customerInfo; any parse error returns "" and
            // leaves the field and button unchanged.
            return customerInfo;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    // Looks up the plan for the given plan key and shows the plan button when one exists
    private void loadPlanDetails(String planCode) {
        try {
            // Parses the same session JSON as queryCustomerInfo. A record missing operator, code,
            // custinfo or plan makes getString throw, which aborts the whole lookup.
            customerPlans = new ArrayList<>();
            if (sessionManager.getCustomerPlans().length() > 1) {
                JSONArray jsonArray = new JSONArray(sessionManager.getCustomerPlans());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PlanRecord plan = new PlanRecord();
                    plan.setOperator(jsonObject.getString("operator"));
                    plan.setCode(jsonObject.getString("code"));
                    plan.setCustomerInfo(jsonObject.getString("custinfo"));
                    plan.setPlan(jsonObject.getString("plan"));
                    customerPlans.add(plan);
                }
            }
            if (customerPlans != null && customerPlans.size() > 0) {
                for (int i = 0; i < customerPlans.size(); i++) {
                    // On a match, planId becomes the code itself, so a non-empty planId here means
                    // some record matched planKey. The last match's plan text becomes planPrice.
                    if (customerPlans.get(i).getCode().equals(planCode)) {
                        planPrice = customerPlans.get(i).getPlan();
                        planId = customerPlans.get(i).getCode();
                    }
                }
                // The plan button needs both a matched code and non-empty plan text.
                if (planId.length() > 0 && planPrice.length() > 0) {
                    rootView.findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.mdi_dthplan).setVisibility(View.GONE);
                }
            } else {
                // With no stored plans the values are cleared, but the plan button keeps its
                // previous visibility.
                planId = "";
                planPrice = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void sendRequest(String url) {
        try {
            // Sends a GET with no parameters, since everything is already in the URL. The reply
            // comes back through onResult.
            if (NetworkHelper.connectivity.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                // The empty map goes to the requester as the parameter set.
                HashMap<String, String> params = new HashMap<>();
                HttpGetRequester.getInstance(getActivity()).get(responseListener, url, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the customer-info reply. "SUCCESS" shows the details card and fills it from the JSON
     * body. "FAILED", "ERROR" and any other status show the body text in a dialog and hide the
     * card.
     */
    @Override
    public void onResult(String status, String response) {
        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                // The card is shown before parsing. A malformed body throws and the catch hides it
                // again.
                rootView.findViewById(R.id.card_view).setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject(response);
                // status_result defaults to "0", so a body without a status field hides the card.
                String tel ="",operator="",status_result="0";
                if(jsonObject.has("tel")){
                    tel = jsonObject.getString("tel");
                }
                if(jsonObject.has("operator")){
                    operator = jsonObject.getString("operator");
                }
                if(jsonObject.has("status")){
                    status_result = jsonObject.getString("status");
                }
                if(status_result.equals("1")){
                    if(jsonObject.has("records")){
                        // The records value is read as text and parsed again as an array.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("records"));
                        // Each record overwrites the same text views, so only the last record
                        // stays visible. An empty array leaves the card visible with whatever text
                        // it held before.
                        for(int i =0;i<jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            String customerName="",balance="",status_="",planname="",nextrechargedate="",monthlyrecharge="";
                            if(object.has("MonthlyRecharge")){
                                monthlyrecharge = object.getString("MonthlyRecharge");
                            }
                            if(object.has("Balance")){
                                balance = object.getString("Balance");
                            }
                            if(object.has("customerName")){
                                customerName = object.getString("customerName");
                            }
                            if(object.has("status")){
                                status_ = object.getString("status");
                            }
                            if(object.has("NextRechargeDate")){
                                nextrechargedate = object.getString("NextRechargeDate");
                            }else{
                                // A missing next-recharge date shows "N/A", while other missing
                                // fields show an empty value after their label.
                                nextrechargedate = "N/A";
                            }
                            if(object.has("planname")){
                                planname = object.getString("planname");
                            }

                            customerNameText.setText("Name : "+customerName);
                            planStatusText.setText("=> Status : "+status_);
                            planNameText.setText("=> Plan Name : "+planname);
                            // The label includes a character built from an HTML entity with
                            // Html.fromHtml and concatenated as text.
                            balanceText.setText("=> Balance ("+ Html.fromHtml("&#8377;")+") : "+balance);
                            monthlyRechargeText.setText("=> MonthlyRecharge ("+Html.fromHtml("&#8377;")+") : "+monthlyrecharge);
                            nextRechargeDateText.setText("=> NextRechargeDate : "+nextrechargedate);
                        }
                    }

                }else{
                    // Any status other than "1" hides the card, even though the request itself
                    // reported success.
                    rootView.findViewById(R.id.card_view).setVisibility(View.GONE);
                }
            } else if (status.equals("FAILED")) {
                // The response text itself becomes the dialog body.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response).show();
                rootView.findViewById(R.id.card_view).setVisibility(View.GONE);
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response).show();
                rootView.findViewById(R.id.card_view).setVisibility(View.GONE);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response).show();
                rootView.findViewById(R.id.card_view).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Parse or view errors hide the card so that partial or stale details are not left
            // showing.
            rootView.findViewById(R.id.card_view).setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
