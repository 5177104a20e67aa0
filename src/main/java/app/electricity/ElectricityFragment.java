/*
 * Lets the user choose an electricity operator, fill in that operator's extra inputs, fetch a bill
 * and then pay it. Choosing an operator clears the form and resets the six field flags.
 * loadOperatorFields then reads AppData to show the account box, the button row and any extra
 * field as a dropdown or a textbox, and sets those flags again. The buttons read the flags to
 * decide which validators run and which values go to fetchBill or submitPayment, and both of those
 * open a progress dialog that cannot be cancelled. Replies arrive at onResult and
 * onRechargeResult, which close the dialog and then show either the bill and pay sections or a
 * message dialog. State lives in public fields, and static getters and setters give the anonymous
 * spinner listeners access to it.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.sellania.R;
import com.sellania.config.CommonCustomDialog;

import app.api.BillRequester;
import app.api.RechargeRequester;
import app.ui.ImageSpinnerAdapter;

import config.AppConstants;
import common.BillHelper;
import common.NetworkHelper;

import logging.AppLogger;

import listener.RechargeResultListener;
import listener.ResponseListener;

import model.OperatorItem;
import model.RechargeResponse;

import data.AppData;

import dialog.MessageDialog;

import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for fetching and paying electricity bills. Operators come from AppData.operatorInfos, and
 * each operator can turn on up to two extra fields, each shown as either a dropdown or a textbox.
 * The fragment receives its own bill and payment results through ResponseListener and
 * RechargeResultListener.
 */
public class ElectricityFragment extends Fragment implements View.OnClickListener, ResponseListener, RechargeResultListener {
    /**
     * Created in onCreate. Supplies the API token, the marquee HTML and the customer-number flag
     * that validation and bill display both read.
     */
    public SessionManager sessionStore;
    /**
     * Shown by fetchBill and submitPayment only when a connection exists. It closes only through
     * dismissProgress, which the two result callbacks call.
     */
    public ProgressDialog mProgress;
    public View rootView;
    public CoordinatorLayout coordinatorLayout;
    public EditText accountNumberEdit;
    public EditText fieldOneEdit;
    public EditText fieldTwoEdit;
    public EditText amountEdit;
    public EditText mobileEdit;
    public TextInputLayout accountNumberInputLayout;
    public TextInputLayout fieldOneInputLayout;
    public TextInputLayout fieldTwoInputLayout;
    public TextInputLayout amountInputLayout;
    public TextInputLayout mobileInputLayout;
    public TextView marqueeText;
    /*Electricity Fragment Layout*/
    //Top Recharge Form Data
    public String serviceType = "Electricity";
    /**
     * Label of the placeholder row at index 0 of operators. Its code is "", and
     * validateOperatorSelected treats that as no operator chosen.
     */
    public String defaultOperatorLabel = "--Select Operator--";
    public Spinner operatorSpinner;
    /**
     * Code that BillHelper returns for selectedOperator. loadOperatorFields uses it to find the
     * operator's field setup, and both requests send it as the operator code.
     */
    public String operatorCode;
    /**
     * Raw list of OperatorItem, rebuilt by loadOperators. The placeholder sits at index 0, so
     * spinner positions match list indices directly.
     */
    public ArrayList operators;
    /**
     * Code of the chosen OperatorItem. It is "" for the placeholder row and null until the spinner
     * first reports a selection.
     */
    public String selectedOperator;
    public LinearLayout accountLayout;
    public LinearLayout fieldlayout;
    public LinearLayout buttonlayout;
    public LinearLayout ecLayout;
    public LinearLayout payLayout;
    public LinearLayout dropFieldOneLayout;
    public LinearLayout textFieldOneLayout;
    public Spinner spinnerFieldOne;
    /**
     * Labels for the first dropdown. Index 0 holds the operator's default label, followed by every
     * AppData.dropdownChoices option whose operator code matches.
     */
    public ArrayList fieldOneOptions;
    /**
     * Code BillHelper resolves from selectedFieldOne. When field one is a dropdown, requests send
     * this code, not the label.
     */
    public String fieldOneCode;
    /**
     * Label currently chosen in the first dropdown. validateFieldOneChoice compares it with
     * fieldOneDefault.
     */
    public String selectedFieldOne;
    /**
     * Starts as "no" and is replaced with the operator's default label only when field one is a
     * dropdown. For a textbox the label becomes the hint and this value is left unchanged.
     */
    public String fieldOneDefault = "no";
    /**
     * The three field-one flags are cleared on every operator change and set again by
     * loadOperatorFields. onClick picks its validation branch from them.
     */
    public boolean fieldOneEnabled = false;
    public boolean fieldOneDropdown = false;
    public boolean fieldOneTextbox = false;
    public LinearLayout dropFieldTwoLayout;
    public LinearLayout textFieldTwoLayout;
    public Spinner spinnerFieldTwo;
    /**
     * Labels for the second dropdown, built like fieldOneOptions but drawn from
     * AppData.secondDropdownChoices.
     */
    public ArrayList fieldTwoOptions;
    public String fieldTwoCode;
    public String selectedFieldTwo;
    /**
     * onCreate points this and paymentListener at the fragment itself, and they are handed to the
     * requesters as reply targets.
     */
    public ResponseListener billListener;
    public RechargeResultListener paymentListener;
    /**
     * Follows the same rule as fieldOneDefault, applied to the second field.
     */
    public String fieldTwoDefault = "no";
    /**
     * Field-two counterparts of the field-one flags, cleared and set at the same points.
     */
    public boolean fieldTwoEnabled = false;
    public boolean fieldTwoDropdown = false;
    public boolean fieldTwoTextbox = false;
    /**
     * Account label of the last matched operator, which is also shown as the account input's hint.
     */
    public String accountLabel = "";
    public LinearLayout mobileLayout;
    /**
     * Block holding the bill details. It becomes visible only when a bill reply carries details.
     */
    public LinearLayout billLayout;
    public TextView billNumberText;
    public TextView billAmountText;
    public TextView billSummaryText;
    public TextView billDueText;
    public TextView billMaxText;
    public TextView acceptPaymentText;
    public TextView partPaymentText;

    //Bill Helper implementation
    public static final String TAG = "ElectricityFragment";
    /**
     * Resolves operator and dropdown labels into the codes that requests carry.
     */
    public BillHelper billHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens. focusView switches it to always visible
        // once a validator moves focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        // Both listeners point at this fragment, so bill results come back to onResult and
        // payment results to onRechargeResult.
        billListener = this;
        paymentListener = this;
        sessionStore = new SessionManager(getActivity());
        //Bill Helper Implementation
        billHelper = new BillHelper(getActivity());
        mProgress = new ProgressDialog(getActivity());
        // Not cancellable, so the user cannot close it while a request is running; only
        // dismissProgress closes it.
        mProgress.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Every view lookup below assumes this layout, and any missing id would leave its field
        // null.
        rootView = inflater.inflate(R.layout.fragment_electricity, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorelect);
        accountLayout = rootView.findViewById(R.id.accountnumber);
        accountNumberInputLayout = rootView.findViewById(R.id.input_layout_accountnumber);
        accountNumberEdit = rootView.findViewById(R.id.input_accountnumber);
        buttonlayout = rootView.findViewById(R.id.button);
        dropFieldOneLayout = rootView.findViewById(R.id.show_drop_field_one);
        spinnerFieldOne = rootView.findViewById(R.id.drop_field_one);
        textFieldOneLayout = rootView.findViewById(R.id.show_text_field_one);
        fieldOneInputLayout = rootView.findViewById(R.id.input_layout_field_one);
        fieldOneEdit = rootView.findViewById(R.id.text_field_one);
        dropFieldTwoLayout = rootView.findViewById(R.id.show_drop_field_two);
        spinnerFieldTwo = rootView.findViewById(R.id.drop_field_two);
        textFieldTwoLayout = rootView.findViewById(R.id.show_text_field_two);
        fieldTwoInputLayout = rootView.findViewById(R.id.input_layout_field_two);
        fieldTwoEdit = rootView.findViewById(R.id.text_field_two);
        amountInputLayout = rootView.findViewById(R.id.input_layout_amount);
        amountEdit = rootView.findViewById(R.id.input_amount);
        //Top dropdown
        operatorSpinner = rootView.findViewById(R.id.operator);
        marqueeText = rootView.findViewById(R.id.marqueetext);
        // The marquee text is HTML kept in the session, so Html.fromHtml renders it before
        // display.
        marqueeText.setText(Html.fromHtml(sessionStore.getMarqueeText()));
        // A TextView marquee scrolls only while the view is selected.
        marqueeText.setSelected(true);
        //Mobile Number Show
        mobileLayout = rootView.findViewById(R.id.show_text_field_mobile);
        mobileInputLayout = rootView.findViewById(R.id.input_layout_field_mobile);
        mobileEdit = rootView.findViewById(R.id.text_field_mobile);
        //Bill
        ecLayout = rootView.findViewById(R.id.ec);
        payLayout = rootView.findViewById(R.id.pay);
        billLayout = rootView.findViewById(R.id.txt);
        billNumberText = rootView.findViewById(R.id.ca_text);
        billAmountText = rootView.findViewById(R.id.b_amt);
        billSummaryText = rootView.findViewById(R.id.b_status);
        billDueText = rootView.findViewById(R.id.b_due);
        billMaxText = rootView.findViewById(R.id.b_max);
        acceptPaymentText = rootView.findViewById(R.id.ac_pay);
        partPaymentText = rootView.findViewById(R.id.ac_part_ment);
        // Fills the operator spinner from AppData before the selection listeners below are
        // attached.
        loadOperators();
        /*----Operator Spinner Action----*/
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // The adapter is built from the same operators list, so the position indexes
                    // that list. The placeholder at position 0 yields "".
                    selectedOperator = ((OperatorItem) getOperators(ElectricityFragment.this).get(position)).getCode();
                    // When the list exists, the code is resolved with the service type
                    // "Electricity" as a third argument; otherwise the two-argument overload is
                    // used.
                    if (getOperators(ElectricityFragment.this) != null) {
                        operatorCode = getBillHelper(ElectricityFragment.this).getOperatorCode(getActivity(), ElectricityFragment.this.selectedOperator, getServiceType(ElectricityFragment.this));
                    } else {
                        operatorCode = getBillHelper(ElectricityFragment.this).getOperatorCode(getActivity(), ElectricityFragment.this.selectedOperator);
                    }
                    /*--Refresh Fields------------*/
                    getAccountNumberField(ElectricityFragment.this).setText("");
                    getFieldOneEdit(ElectricityFragment.this).setText("");
                    getFieldTwoEdit(ElectricityFragment.this).setText("");
                    getMobileField(ElectricityFragment.this).setText("");
                    getDropFieldOneLayout(ElectricityFragment.this).setVisibility(View.GONE);
                    getDropFieldTwoLayout(ElectricityFragment.this).setVisibility(View.GONE);
                    getMobileLayout(ElectricityFragment.this).setVisibility(View.GONE);
                    getTextFieldOneLayout(ElectricityFragment.this).setVisibility(View.GONE);
                    getBillLayout(ElectricityFragment.this).setVisibility(View.GONE);
                    getTextFieldTwoLayout(ElectricityFragment.this).setVisibility(View.GONE);
                    getAccountLayout(ElectricityFragment.this).setVisibility(View.GONE);
                    getButtonLayout(ElectricityFragment.this).setVisibility(View.GONE);
                    getEcLayout(ElectricityFragment.this).setVisibility(View.GONE);
                    getPayLayout(ElectricityFragment.this).setVisibility(View.GONE);
                    setFieldOneEnabled(ElectricityFragment.this, false);
                    setFieldOneDropdown(ElectricityFragment.this, false);
                    setFieldOneTextbox(ElectricityFragment.this, false);
                    setFieldTwoEnabled(ElectricityFragment.this, false);
                    setFieldTwoDropdown(ElectricityFragment.this, false);
                    setFieldTwoTextbox(ElectricityFragment.this, false);
                    // Rebuilds the form for the new code. An empty code makes loadOperatorFields
                    // return at once, so the form stays hidden.
                    refreshOperatorFields(ElectricityFragment.this, getOperatorCode(ElectricityFragment.this));
                } catch (Exception ex) {
                    // Errors are logged under TAG and swallowed, so a bad selection leaves the
                    // spinner usable.
                    AppLogger.getInstance().setTag(getLogTag());
                    AppLogger.getInstance().logException(ex);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        /*----Field One Spinner Action----*/
        spinnerFieldOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Reads the shown label. Index 0 is the operator's default label, not a real
                    // option.
                    selectedFieldOne = getSpinnerFieldOne(ElectricityFragment.this).getSelectedItem().toString();
                    if (getSelectedFieldOne(ElectricityFragment.this) != null) {
                        // A code is resolved for any non-null label, the default included.
                        // validateFieldOneChoice stops the default from being sent.
                        fieldOneCode = getBillHelper(ElectricityFragment.this).getFieldOneCode(getActivity(), getSelectedFieldOne(ElectricityFragment.this));
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().setTag(getLogTag());
                    AppLogger.getInstance().logException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        /*----Field Two Spinner Action----*/
        spinnerFieldTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Follows the same steps as the first dropdown, storing into selectedFieldTwo
                    // and fieldTwoCode.
                    selectedFieldTwo = getSpinnerFieldTwo(ElectricityFragment.this).getSelectedItem().toString();
                    if (getSelectedFieldTwo(ElectricityFragment.this) != null) {
                        fieldTwoCode = getBillHelper(ElectricityFragment.this).getFieldTwoCode(getActivity(), getSelectedFieldTwo(ElectricityFragment.this));
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().setTag(getLogTag());
                    AppLogger.getInstance().logException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // All three buttons go to onClick, which switches on the view id.
        rootView.findViewById(R.id.view_bill).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        rootView.findViewById(R.id.pay_btn).setOnClickListener(this);
        return rootView;
    }

    private void loadOperators() {
        try {
            // An adapter is built only when AppData holds at least one operator entry.
            if (AppData.operatorInfos != null && AppData.operatorInfos.size() > 0) {
                operators = new ArrayList<OperatorItem>();
                // The placeholder goes in first, so index 0 is never a real operator.
                operators.add(0, new OperatorItem(defaultOperatorLabel, ""));
                // j is always the next free index, so each add at j appends to the end.
                int j = 1;
                for (int i = 0; i < AppData.operatorInfos.size(); i++) {
                    // Keeps entries whose service type is the literal "Electricity" and whose
                    // active flag is the string "true". For example, three electricity entries
                    // with one inactive give a three-row list: the placeholder plus two operators.
                    if (AppData.operatorInfos.get(i).getServiceType().equals("Electricity") && AppData.operatorInfos.get(i).isActive().equals("true")) {
                        operators.add(j, new OperatorItem(AppData.operatorInfos.get(i).getName(), AppData.operatorInfos.get(i).getCode()));
                        j++;
                    }
                }
                // The same operators list backs the adapter, which keeps spinner positions aligned
                // with list indices.
                ImageSpinnerAdapter dataAdapter = new ImageSpinnerAdapter(getActivity(), R.id.txt, operators);
                // attaching data adapter to spinner
                operatorSpinner.setAdapter(dataAdapter);
            } else {
                // With no operator data, the list holds only the placeholder and no adapter is
                // attached here.
                operators = new ArrayList<OperatorItem>();
                operators.add(0, new OperatorItem(defaultOperatorLabel, ""));
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the inputs configured for operatorCode and sets the field flags. It assumes the caller
     * has already hidden everything and cleared the flags, as the operator listener does.
     */
    public final void loadOperatorFields(String operatorCode) {
        try {
            // The placeholder's empty code skips all work, so nothing appears.
            if (!operatorCode.equals("")) {
                if (AppData.operatorInfos != null && AppData.operatorInfos.size() > 0) {
                    for (int i = 0; i < AppData.operatorInfos.size(); i++) {
                        // Matches on getOperatorCode, the BillHelper-mapped code, not the
                        // OperatorItem code. Every matching entry is applied in turn, so a later
                        // match overwrites the labels of an earlier one.
                        if (AppData.operatorInfos.get(i).getOperatorCode().equals(operatorCode)) {
                            // Flags arrive as strings, and only the exact text "true" enables the
                            // field.
                            if (AppData.operatorInfos.get(i).isFieldOneEnabled().equals("true")) {
                                fieldOneEnabled = true;
                                // Only "dropdown" and "textbox" set a kind. Any other type sets
                                // just the enabled flag, and onClick then has no branch for that
                                // combination.
                                if (AppData.operatorInfos.get(i).getFieldOneType().equals("dropdown")) {
                                    fieldOneDropdown = true;
                                    dropFieldOneLayout.setVisibility(View.VISIBLE);
                                    fieldOneOptions = new ArrayList<String>();
                                    // The default label sits at index 0 and is selected first, so
                                    // the user must move off it to pass validateFieldOneChoice.
                                    fieldOneOptions.add(0, AppData.operatorInfos.get(i).getFieldOneDefault());
                                    fieldOneDefault = AppData.operatorInfos.get(i).getFieldOneDefault();
                                    // Without a choices list, the dropdown layout is still shown
                                    // but no adapter is set on it.
                                    if (AppData.dropdownChoices != null && AppData.dropdownChoices.size() > 0) {
                                        int j = 1;
                                        // Only options whose operator code equals operatorCode are
                                        // added, kept in the order of AppData.dropdownChoices.
                                        for (int kl = 0; kl < AppData.dropdownChoices.size(); kl++) {
                                            if (AppData.dropdownChoices.get(kl).getOperatorCode().equals(operatorCode)) {
                                                fieldOneOptions.add(j, AppData.dropdownChoices.get(kl).getOption());
                                                j++;
                                            }
                                        }
                                        // The single-choice row layout is used for both the closed
                                        // spinner and its drop-down list.
                                        ArrayAdapter<String> adapterDropOne = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, fieldOneOptions);
                                        adapterDropOne.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                                        spinnerFieldOne.setAdapter(adapterDropOne);
                                    }
                                } else if (AppData.operatorInfos.get(i).getFieldOneType().equals("textbox")) {
                                    fieldOneTextbox = true;
                                    textFieldOneLayout.setVisibility(View.VISIBLE);
                                    // For a textbox the default label turns into the hint, and
                                    // fieldOneDefault keeps its earlier value.
                                    fieldOneInputLayout.setHint(AppData.operatorInfos.get(i).getFieldOneDefault());
                                }
                            }
                            if (AppData.operatorInfos.get(i).isFieldTwoEnabled().equals("true")) {
                                fieldTwoEnabled = true;
                                if (AppData.operatorInfos.get(i).getFieldTwoType().equals("dropdown")) {
                                    fieldTwoDropdown = true;
                                    dropFieldTwoLayout.setVisibility(View.VISIBLE);
                                    fieldTwoOptions = new ArrayList<String>();
                                    // Field two follows the field-one steps but draws its options
                                    // from AppData.secondDropdownChoices.
                                    fieldTwoOptions.add(0, AppData.operatorInfos.get(i).getFieldTwoDefault());
                                    fieldTwoDefault = AppData.operatorInfos.get(i).getFieldTwoDefault();
                                    if (AppData.secondDropdownChoices != null && AppData.secondDropdownChoices.size() > 0) {
                                        int l = 1;
                                        for (int mn = 0; mn < AppData.secondDropdownChoices.size(); mn++) {
                                            if (AppData.secondDropdownChoices.get(mn).getOperatorCode().equals(operatorCode)) {
                                                fieldTwoOptions.add(l, AppData.secondDropdownChoices.get(mn).getOption());
                                                l++;
                                            }
                                        }
                                        ArrayAdapter<String> adapterDropTwo = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, fieldTwoOptions);
                                        adapterDropTwo.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                                        spinnerFieldTwo.setAdapter(adapterDropTwo);
                                    }
                                } else if (AppData.operatorInfos.get(i).getFieldTwoType().equals("textbox")) {
                                    fieldTwoTextbox = true;
                                    textFieldTwoLayout.setVisibility(View.VISIBLE);
                                    // For a textbox the field-two default label becomes the hint,
                                    // as with field one.
                                    fieldTwoInputLayout.setHint(AppData.operatorInfos.get(i).getFieldTwoDefault());
                                }
                            }
                            // The account input and the buttons appear only after an entry
                            // matches, so an operator absent from operatorInfos leaves both
                            // hidden.
                            accountLayout.setVisibility(View.VISIBLE);
                            accountNumberInputLayout.setHint(AppData.operatorInfos.get(i).getAccountLabel());
                            accountLabel = AppData.operatorInfos.get(i).getAccountLabel();
                            buttonlayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // The isShowing check means a second request does not call show on a dialog that is
        // already open.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void dismissProgress() {
        // Dismissing only when showing lets both result callbacks call this without checking
        // first.
        if (mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Compares selectedOperator against the placeholder row's empty code. Any exception counts as
     * a failed check.
     */
    private boolean validateOperatorSelected() {
        try {
            // Before any spinner selection selectedOperator is null. equals then throws, and the
            // catch returns false without showing a dialog.
            if (selectedOperator.equals("")) {
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitle(getActivity().getResources()
                        .getString(R.string.oops)).setMessage(getActivity().getResources().getString(R.string.select_op)).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Rejects the dropdown's default label. The warning body is that default label text itself.
     */
    public final boolean validateFieldOneChoice() {
        try {
            // A null selectedFieldOne throws here and counts as a failure, with no dialog shown.
            if (selectedFieldOne.equals(fieldOneDefault)) {
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitle(getActivity().getResources()
                        .getString(R.string.oops)).setMessage(fieldOneDefault).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Performs the same check for the second dropdown against fieldTwoDefault.
     */
    public final boolean validateFieldTwoChoice() {
        try {
            if (selectedFieldTwo.equals(fieldTwoDefault)) {
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitle(getActivity().getResources()
                        .getString(R.string.oops)).setMessage(fieldTwoDefault).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Applies only when the session flag is "true". After trimming, an empty entry gets one
     * message, 1 to 9 characters get another, and 10 or more pass. For example, "12345" fails the
     * second check.
     */
    public final boolean validateCustomerNumber() {
        try {
            if (sessionStore.getCustomerNumberEnabled().equals("true")) {
                if (mobileEdit.getText().toString().trim().length() < 1) {
                    mobileInputLayout.setError(getString(R.string.err_msg_cust_number));
                    focusView(mobileEdit);
                    return false;
                } else if (mobileEdit.getText().toString().trim().length() <= 9) {
                    mobileInputLayout.setError(getString(R.string.err_msg_cust_numberp));
                    focusView(mobileEdit);
                    return false;
                }
                mobileInputLayout.setErrorEnabled(false);
            } else {
                // When the feature is off, the mobile box is emptied. The number sent as
                // "account|mobile" then ends with a bare "|".
                mobileEdit.setText("");
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // This catch logs under TAG plus " VN", unlike the other validators, which log under
            // plain TAG.
            AppLogger.getInstance().setTag(TAG + " VN");
            AppLogger.getInstance().logException(ex);
            return false;
        }
    }

    /**
     * Checks only for emptiness after trimming, so "   " fails and any other text passes.
     */
    private boolean validateAccountNumber() {
        try {
            if (accountNumberEdit.getText().toString().trim().length() < 1) {
                accountNumberInputLayout.setError(getString(R.string.please));
                focusView(accountNumberEdit);
                return false;
            }
            // setErrorEnabled(false) removes an error left over from an earlier failed attempt.
            accountNumberInputLayout.setErrorEnabled(false);
        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Validates the field-one textbox and is used only when that field is a textbox.
     */
    public final boolean validateFieldOne() {
        try {
            if (fieldOneEdit.getText().toString().trim().length() < 1) {
                fieldOneInputLayout.setError(getString(R.string.please));
                focusView(fieldOneEdit);
                return false;
            }
            fieldOneInputLayout.setErrorEnabled(false);
        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Validates the field-two textbox, mirroring validateFieldOne.
     */
    public final boolean validateFieldTwo() {
        try {
            if (fieldTwoEdit.getText().toString().trim().length() < 1) {
                fieldTwoInputLayout.setError(getString(R.string.please));
                focusView(fieldTwoEdit);
                return false;
            }
            fieldTwoInputLayout.setErrorEnabled(false);
        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Checks only that some text is present; the amount is not parsed as a number here.
     */
    private boolean validateAmount() {
        try {
            if (amountEdit.getText().toString().trim().length() < 1) {
                amountInputLayout.setError(getString(R.string.err_msg_amount));
                focusView(amountEdit);
                return false;
            } else {
                amountInputLayout.setErrorEnabled(false);
            }
        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    // getting focus on view
    private void focusView(View view) {
        // The keyboard is forced visible only when the view actually takes focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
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
    public void onResult(String tag, String isBill) {
        try {
            // Dismissing first closes the progress dialog on every outcome, errors included.
            dismissProgress();
            // The second argument depends on the tag: for "BILL" it is "true" or "false", and for
            // "ERROR" it is the message text.
            if (tag.equals("BILL")) {
                try {
                    if (isBill.equals("true")) {
                        // If the reply says "true" but no details arrived, nothing in this block
                        // is shown; only the mobile check below can still run.
                        if (AppData.billDetails != null && AppData.billDetails.size() > 0) {
                            ecLayout.setVisibility(View.VISIBLE);
                            payLayout.setVisibility(View.VISIBLE);
                            billLayout.setVisibility(View.VISIBLE);
                            // The bill number shows the account as the user typed it, not a value
                            // from the reply.
                            billNumberText.setText("Bill # : " + accountNumberEdit.getText().toString().trim() + "\n");
                            // Only the first entry of AppData.billDetails is displayed.
                            if (AppData.billDetails.get(0).getBillAmount() != null && AppData.billDetails.get(0).getBillAmount().length() > 0) {
                                billAmountText.setText("Bill Amount : \u20B9 " + AppData.billDetails.get(0).getBillAmount());
                                billAmountText.setVisibility(View.VISIBLE);
                                // Prefills the amount box with the bill amount, which the user can
                                // still edit before paying.
                                amountEdit.setText(AppData.billDetails.get(0).getBillAmount());
                            } else {
                                billAmountText.setText("");
                                billAmountText.setVisibility(View.GONE);
                                amountEdit.setText("");
                            }
                            if (AppData.billDetails.get(0).getBillSummary() != null && AppData.billDetails.get(0).getBillSummary().length() > 0) {
                                billSummaryText.setText("Bill Summary : " + AppData.billDetails.get(0).getBillSummary());
                                billSummaryText.setVisibility(View.VISIBLE);
                            } else {
                                billSummaryText.setText("");
                                billSummaryText.setVisibility(View.GONE);
                            }
                            // A due date of "NA" or an empty string hides the due-date line.
                            if (AppData.billDetails.get(0).getDueDate() != null && !AppData.billDetails.get(0).getDueDate().equals("NA") && AppData.billDetails.get(0).getDueDate().length() > 0) {
                                String date = AppData.billDetails.get(0).getDueDate();
                                // Expects at least 8 characters in year, month, day order, so
                                // "AAAABBCC" becomes "CC/BB/AAAA". A shorter string throws, and
                                // the inner catch still opens the pay sections.
                                String formatedDate = date.substring(6, 8) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4);
                                billDueText.setText("Bill Due Date : " + formatedDate);
                                billDueText.setVisibility(View.VISIBLE);
                            } else {
                                billDueText.setText("");
                                billDueText.setVisibility(View.GONE);
                            }
                            if (AppData.billDetails.get(0).getMaxBillAmount() != null && AppData.billDetails.get(0).getMaxBillAmount().length() > 0) {
                                billMaxText.setText("Max Bill Amt : " + AppData.billDetails.get(0).getMaxBillAmount());
                                billMaxText.setVisibility(View.VISIBLE);
                            } else {
                                billMaxText.setText("");
                                billMaxText.setVisibility(View.GONE);
                            }
                            // "true" shows Yes, any other non-empty value shows No, and an empty
                            // value hides the line.
                            if (AppData.billDetails.get(0).getAcceptPayment() != null && AppData.billDetails.get(0).getAcceptPayment().length() > 0) {
                                acceptPaymentText.setVisibility(View.VISIBLE);
                                if (AppData.billDetails.get(0).getAcceptPayment().equals("true")) {
                                    acceptPaymentText.setText("Accept Payment : Yes\n");
                                } else {
                                    acceptPaymentText.setText("Accept Payment : No\n");
                                }
                            } else {
                                acceptPaymentText.setText("");
                                acceptPaymentText.setVisibility(View.GONE);
                            }
                            if (AppData.billDetails.get(0).getAcceptPartPayment() != null && AppData.billDetails.get(0).getAcceptPartPayment().length() > 0) {
                                partPaymentText.setVisibility(View.VISIBLE);
                                if (AppData.billDetails.get(0).getAcceptPartPayment().equals("true")) {
                                    partPaymentText.setText("Accept Part Payment : Yes\n");
                                } else {
                                    partPaymentText.setText("Accept Part Payment : No\n");
                                }
                            } else {
                                partPaymentText.setText("");
                                partPaymentText.setVisibility(View.GONE);
                            }
                        }
                    } else if (isBill.equals("false")) {
                        ecLayout.setVisibility(View.VISIBLE);
                        payLayout.setVisibility(View.VISIBLE);
                    } else {
                        ecLayout.setVisibility(View.VISIBLE);
                        payLayout.setVisibility(View.VISIBLE);
                    }
                    // The mobile input appears after any BILL reply handled without an exception,
                    // if the session enables it.
                    if (sessionStore.getCustomerNumberEnabled().equals("true")) {
                        mobileLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    // Even when reading the bill fails, the ec and pay sections open so a payment
                    // can still be made.
                    ecLayout.setVisibility(View.VISIBLE);
                    payLayout.setVisibility(View.VISIBLE);
                    AppLogger.getInstance().setTag(TAG);
                    AppLogger.getInstance().logException(ex);
                    ex.printStackTrace();
                }
            } else if (tag.equals("ERROR")) {
                // For "ERROR" the second argument is itself the message shown to the user.
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(isBill).show();
            } else {
                // Any other tag shows the generic server-error string.
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();
            }

        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onRechargeResult(String tag, String message, RechargeResponse rechargeResponse) {
        try {
            // As in onResult, the progress dialog closes before any branch runs.
            dismissProgress();
            // A null response with tag "RECHARGE" skips this branch. Because the tag is not
            // "ERROR", it falls to the generic server message.
            if (tag.equals("RECHARGE") && rechargeResponse != null) {
                // SUCCESS and PENDING both show a success-style dialog, and only the server's
                // title and message tell them apart.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {
                    // A token from the reply is stored for SUCCESS, PENDING and FAILED. Any other
                    // status leaves the stored token unchanged.
                    sessionStore.saveToken(rechargeResponse.getToken());
                    new MessageDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitle(CommonCustomDialog.titleFor(getActivity(),rechargeResponse.getTitle()))
                            .setMessage(rechargeResponse.getMessage()).show();
                } else if (rechargeResponse.getStatus().equals("PENDING")) {
                    sessionStore.saveToken(rechargeResponse.getToken());
                    new MessageDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitle(CommonCustomDialog.titleFor(getActivity(),rechargeResponse.getTitle()))
                            .setMessage(rechargeResponse.getMessage()).show();
                } else if (rechargeResponse.getStatus().equals("FAILED")) {
                    sessionStore.saveToken(rechargeResponse.getToken());
                    new MessageDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitle(CommonCustomDialog.titleFor(getActivity(),rechargeResponse.getTitle()))
                            .setMessage(rechargeResponse.getMessage()).show();
                } else {
                    // Any unrecognised status shows an error-style dialog without saving a token.
                    new MessageDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitle(CommonCustomDialog.titleFor(getActivity(),rechargeResponse.getTitle()))
                            .setMessage(rechargeResponse.getMessage()).show();
                }
                // The account, mobile and amount boxes are cleared and the operator list rebuilt
                // for every status. The two extra-field boxes are not cleared here.
                accountNumberEdit.setText("");
                mobileEdit.setText("");
                amountEdit.setText("");
                loadOperators();
            } else if (tag.equals("ERROR")) {
                // For "ERROR", message holds the text to show.
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                // Tags other than "RECHARGE" or "ERROR", and a null RECHARGE response, reach this
                // generic message.
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();
            }
        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each case has its own try block, so a failure in one button's path does not reach
            // the outer catch.
            switch (v.getId()) {
                case R.id.pay_btn:
                    try {
                        // There is one branch for each combination of enabled flags and field
                        // kind. A dropdown sends its resolved code, a textbox sends its trimmed
                        // text, and a disabled field sends "".
                        if (fieldOneEnabled && fieldTwoEnabled) {
                            if (fieldOneDropdown && fieldTwoDropdown) {
                                // && stops at the first validator that fails, so only one error
                                // appears at a time. Checks run in the order operator, extra
                                // fields, account, mobile, amount.
                                if (validateOperatorSelected() && validateFieldOneChoice() && validateFieldTwoChoice() && validateAccountNumber() && validateCustomerNumber() && validateAmount()) {
                                    // The number is the account and mobile joined by "|". For
                                    // example, account "1234" and mobile "5555555555" send
                                    // "1234|5555555555".
                                    submitPayment(accountNumberEdit.getText().toString().trim() + "|" + mobileEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, fieldOneCode, fieldTwoCode);
                                }
                            } else if (fieldOneDropdown && fieldTwoTextbox) {
                                // Field one sends its dropdown code while field two sends the
                                // typed text.
                                if (validateOperatorSelected() && validateFieldOneChoice() && validateFieldTwo() && validateAccountNumber() && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(accountNumberEdit.getText().toString().trim() + "|" + mobileEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, fieldOneCode, fieldTwoEdit.getText().toString().trim());
                                }
                            } else if (fieldOneTextbox && fieldTwoDropdown) {
                                // Field one sends typed text while field two sends its dropdown
                                // code.
                                if (validateOperatorSelected() && validateFieldOne() && validateFieldTwoChoice() && validateAccountNumber() && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(accountNumberEdit.getText().toString().trim() + "|" + mobileEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, fieldOneEdit.getText().toString().trim(), fieldTwoCode);
                                }
                            } else if (fieldOneTextbox && fieldTwoTextbox) {
                                if (validateOperatorSelected() && validateFieldOne() && validateFieldTwo() && validateAccountNumber() && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(accountNumberEdit.getText().toString().trim() + "|" + mobileEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, fieldOneEdit.getText().toString().trim(), fieldTwoEdit.getText().toString().trim());
                                }
                            }
                        } else if (fieldOneEnabled) {
                            // With only field one enabled, field two is sent as "".
                            if (fieldOneDropdown) {
                                if (validateOperatorSelected() && validateFieldOneChoice() && validateAccountNumber() && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(accountNumberEdit.getText().toString().trim() + "|" + mobileEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, fieldOneCode, "");
                                }
                            } else if (fieldOneTextbox) {
                                if (validateOperatorSelected() && validateFieldOne() && validateAccountNumber() && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(accountNumberEdit.getText().toString().trim() + "|" + mobileEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, fieldOneEdit.getText().toString().trim(), "");
                                }
                            }
                        } else if (fieldTwoEnabled) {
                            // With only field two enabled, field one is sent as "".
                            if (fieldTwoDropdown) {
                                if (validateOperatorSelected() && validateFieldTwoChoice() && validateAccountNumber() && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(accountNumberEdit.getText().toString().trim() + "|" + mobileEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, "", fieldTwoCode);
                                }
                            } else if (fieldTwoTextbox) {
                                if (validateOperatorSelected() && validateFieldTwo() && validateAccountNumber() && validateCustomerNumber() && validateAmount()) {
                                    submitPayment(accountNumberEdit.getText().toString().trim() + "|" + mobileEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, "", fieldTwoEdit.getText().toString().trim());
                                }
                            }
                        } else {
                            // With no extra fields, the operator check runs last rather than
                            // first.
                            if (validateAccountNumber() && validateCustomerNumber() && validateAmount() && validateOperatorSelected()) {
                                submitPayment(accountNumberEdit.getText().toString().trim() + "|" + mobileEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, "", "");
                            }
                        }
                    } catch (Exception e) {
                        // Errors here are only printed, not sent to AppLogger.
                        e.printStackTrace();
                    }
                    break;
                case R.id.view_bill:
                    try {
                        // Uses the same branching as pay_btn but skips the mobile and amount
                        // checks, and sends the account number alone.
                        if (fieldOneEnabled && fieldTwoEnabled) {
                            if (fieldOneDropdown && fieldTwoDropdown) {
                                if (validateOperatorSelected() && validateFieldOneChoice() && validateFieldTwoChoice() && validateAccountNumber()) {
                                    fetchBill(accountNumberEdit.getText().toString().trim(), operatorCode, fieldOneCode, fieldTwoCode);
                                }
                            } else if (fieldOneDropdown && fieldTwoTextbox) {
                                if (validateOperatorSelected() && validateFieldOneChoice() && validateFieldTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberEdit.getText().toString().trim(), operatorCode, fieldOneCode, fieldTwoEdit.getText().toString().trim());
                                }
                            } else if (fieldOneTextbox && fieldTwoDropdown) {
                                if (validateOperatorSelected() && validateFieldOne() && validateFieldTwoChoice() && validateAccountNumber()) {
                                    fetchBill(accountNumberEdit.getText().toString().trim(), operatorCode, fieldOneEdit.getText().toString().trim(), fieldTwoCode);
                                }
                            } else if (fieldOneTextbox && fieldTwoTextbox) {
                                if (validateOperatorSelected() && validateFieldOne() && validateFieldTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberEdit.getText().toString().trim(), operatorCode, fieldOneEdit.getText().toString().trim(), fieldTwoEdit.getText().toString().trim());
                                }
                            }
                        } else if (fieldOneEnabled) {
                            if (fieldOneDropdown) {
                                if (validateOperatorSelected() && validateFieldOneChoice() && validateAccountNumber()) {
                                    fetchBill(accountNumberEdit.getText().toString().trim(), operatorCode, fieldOneCode, "");
                                }
                            } else if (fieldOneTextbox) {
                                if (validateOperatorSelected() && validateFieldOne() && validateAccountNumber()) {
                                    fetchBill(accountNumberEdit.getText().toString().trim(), operatorCode, fieldOneEdit.getText().toString().trim(), "");
                                }
                            }
                        } else if (fieldTwoEnabled) {
                            if (fieldTwoDropdown) {
                                if (validateOperatorSelected() && validateFieldTwoChoice() && validateAccountNumber()) {
                                    fetchBill(accountNumberEdit.getText().toString().trim(), operatorCode, "", fieldTwoCode);
                                }
                            } else if (fieldTwoTextbox) {
                                if (validateOperatorSelected() && validateFieldTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberEdit.getText().toString().trim(), operatorCode, "", fieldTwoEdit.getText().toString().trim());
                                }
                            }
                        } else {
                            // With no extra fields, the account is checked before the operator.
                            if (validateAccountNumber() && validateOperatorSelected()) {
                                fetchBill(accountNumberEdit.getText().toString().trim(), operatorCode, "", "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.cancel:
                    // Cancel clears the account, amount and mobile boxes and rebuilds the operator
                    // list. The extra-field boxes and visible sections are not touched here.
                    accountNumberEdit.setText("");
                    amountEdit.setText("");
                    mobileEdit.setText("");
                    loadOperators();
                    break;
            }
        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Sends the payment through RechargeRequester, and paymentListener receives the reply. When
     * offline, nothing is sent and no progress dialog appears. When online, the dialog stays open
     * until onRechargeResult dismisses it.
     */
    private void submitPayment(String number, String amount, String oCode, String fieldOneCode, String fieldTwoCode) {
        try {
            // When offline, a warning dialog is shown in place of the request.
            if (NetworkHelper.connectivity.isConnected(getActivity())) {
                mProgress.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                // Keys come from AppConstants. The number already holds the "account|mobile"
                // joined value built in onClick.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_TOKEN, sessionStore.getApiToken());
                params.put(AppConstants.PARAM_NUMBER, number);
                params.put(AppConstants.KEY_OPERATOR_CODE, oCode);
                params.put(AppConstants.KEY_AMOUNT, amount);
                // Extra fields that are disabled arrive here as "", so both extra keys are always
                // present in the map.
                params.put(AppConstants.KEY_EXTRA_1, fieldOneCode);
                params.put(AppConstants.KEY_EXTRA_2, fieldTwoCode);
                // Every request carries AppConstants.CLIENT_VALUE as the client value and the session
                // token.
                params.put(AppConstants.CLIENT, AppConstants.CLIENT_VALUE);
                RechargeRequester.getInstance(getActivity()).sendRequest(paymentListener, AppConstants.BILL_PAY_URL, params);
            } else {
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Requests the bill through BillRequester, and billListener receives the reply. Unlike
     * submitPayment, it sends no amount and no mobile part.
     */
    public final void fetchBill(String caNumber, String oCode, String fieldOneCode, String fieldTwoCode) {
        try {
            // Uses the same connectivity check and offline warning as submitPayment.
            if (NetworkHelper.connectivity.isConnected(getActivity())) {
                mProgress.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                // The key set matches submitPayment's except for the amount, and the number is the
                // bare account.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_TOKEN, sessionStore.getApiToken());
                params.put(AppConstants.PARAM_NUMBER, caNumber);
                params.put(AppConstants.KEY_OPERATOR_CODE, oCode);
                params.put(AppConstants.KEY_EXTRA_1, fieldOneCode);
                params.put(AppConstants.KEY_EXTRA_2, fieldTwoCode);
                params.put(AppConstants.CLIENT, AppConstants.CLIENT_VALUE);

                // Uses BILL_URL, while a payment goes to BILL_PAY_URL.
                BillRequester.getInstance(getActivity()).request(billListener, AppConstants.BILL_URL, params);
            } else {
                new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    //Getters
    public static String getLogTag() {
        return TAG;
    }

    /**
     * Returns the raw operators list, whose index 0 is the placeholder row.
     */
    public static ArrayList getOperators(ElectricityFragment electricityFragment) {
        return electricityFragment.operators;
    }

    public static String getSelectedFieldOne(ElectricityFragment electricityFragment) {
        return electricityFragment.selectedFieldOne;
    }

    public static Spinner getSpinnerFieldOne(ElectricityFragment electricityFragment) {
        return electricityFragment.spinnerFieldOne;
    }

    public static String getSelectedFieldTwo(ElectricityFragment electricityFragment) {
        return electricityFragment.selectedFieldTwo;
    }

    public static Spinner getSpinnerFieldTwo(ElectricityFragment electricityFragment) {
        return electricityFragment.spinnerFieldTwo;
    }

    public static String getServiceType(ElectricityFragment electricityFragment) {
        return electricityFragment.serviceType;
    }

    public static BillHelper getBillHelper(ElectricityFragment electricityFragment) {
        return electricityFragment.billHelper;
    }

    /**
     * Returns the BillHelper-mapped code that the operator listener passes to
     * refreshOperatorFields.
     */
    public static String getOperatorCode(ElectricityFragment electricityFragment) {
        return electricityFragment.operatorCode;
    }

    /**
     * Returns the OperatorItem code of the current choice, which is "" for the placeholder.
     */
    public static String getSelectedOperator(ElectricityFragment electricityFragment) {
        return electricityFragment.selectedOperator;
    }

    /**
     * The layout getters from here down return the views the operator listener hides on each
     * change.
     */
    public static LinearLayout getAccountLayout(ElectricityFragment electricityFragment) {
        return electricityFragment.accountLayout;
    }

    public static EditText getAccountNumberField(ElectricityFragment electricityFragment) {
        return electricityFragment.accountNumberEdit;
    }

    public static EditText getMobileField(ElectricityFragment electricityFragment) {
        return electricityFragment.mobileEdit;
    }

    public static EditText getFieldOneEdit(ElectricityFragment electricityFragment) {
        return electricityFragment.fieldOneEdit;
    }

    public static EditText getFieldTwoEdit(ElectricityFragment electricityFragment) {
        return electricityFragment.fieldTwoEdit;
    }

    public static LinearLayout getButtonLayout(ElectricityFragment electricityFragment) {
        return electricityFragment.buttonlayout;
    }

    public static LinearLayout getMobileLayout(ElectricityFragment electricityFragment) {
        return electricityFragment.mobileLayout;
    }

    public static LinearLayout getEcLayout(ElectricityFragment electricityFragment) {
        return electricityFragment.ecLayout;
    }

    public static LinearLayout getPayLayout(ElectricityFragment electricityFragment) {
        return electricityFragment.payLayout;
    }

    public static LinearLayout getBillLayout(ElectricityFragment electricityFragment) {
        return electricityFragment.billLayout;
    }

    public static LinearLayout getDropFieldOneLayout(ElectricityFragment electricityFragment) {
        return electricityFragment.dropFieldOneLayout;
    }

    public static LinearLayout getTextFieldOneLayout(ElectricityFragment electricityFragment) {
        return electricityFragment.textFieldOneLayout;
    }

    public static LinearLayout getDropFieldTwoLayout(ElectricityFragment electricityFragment) {
        return electricityFragment.dropFieldTwoLayout;
    }

    public static LinearLayout getTextFieldTwoLayout(ElectricityFragment electricityFragment) {
        return electricityFragment.textFieldTwoLayout;
    }

    //Setters
    public static void setFieldOneEnabled(ElectricityFragment electricityFragment, boolean enabled) {
        // The operator listener calls these flag setters with false before refreshOperatorFields
        // sets them again.
        electricityFragment.fieldOneEnabled = enabled;
    }

    public static void setFieldTwoEnabled(ElectricityFragment electricityFragment, boolean enabled) {
        electricityFragment.fieldTwoEnabled = enabled;
    }

    public static void setFieldOneDropdown(ElectricityFragment electricityFragment, boolean dropdown) {
        electricityFragment.fieldOneDropdown = dropdown;
    }

    public static void setFieldOneTextbox(ElectricityFragment electricityFragment, boolean textbox) {
        electricityFragment.fieldOneTextbox = textbox;
    }

    public static void setFieldTwoDropdown(ElectricityFragment electricityFragment, boolean dropdown) {
        electricityFragment.fieldTwoDropdown = dropdown;
    }

    public static void setFieldTwoTextbox(ElectricityFragment electricityFragment, boolean textbox) {
        electricityFragment.fieldTwoTextbox = textbox;
    }

    /**
     * Sets selectedOperator directly without running the spinner listener or resolving
     * operatorCode.
     */
    public static void setSelectedOperator(ElectricityFragment electricityFragment, String operatorCode) {
        electricityFragment.selectedOperator = operatorCode;
    }

    public static void refreshOperatorFields(ElectricityFragment electricityFragment, String operatorCode) {
        // Delegates to loadOperatorFields. It only adds visible fields and flags, so callers reset
        // state first.
        electricityFragment.loadOperatorFields(operatorCode);
    }

    public static void setOperatorCode(ElectricityFragment electricityFragment, String oCode) {
        // Sets operatorCode directly, bypassing the BillHelper lookup that the spinner listener
        // performs.
        electricityFragment.operatorCode = oCode;
    }

    public static void setSelectedFieldOne(ElectricityFragment electricityFragment, String fieldOneCode) {
        // Stores a dropdown label without resolving its code; setFieldOneCode sets that
        // separately.
        electricityFragment.selectedFieldOne = fieldOneCode;
    }

    public static void setFieldOneCode(ElectricityFragment electricityFragment, String fieldOneCode) {
        electricityFragment.fieldOneCode = fieldOneCode;
    }

    public static void setSelectedFieldTwo(ElectricityFragment electricityFragment, String fieldTwoCode) {
        // Stores a field-two label; fieldTwoCode must be set separately through setFieldTwoCode.
        electricityFragment.selectedFieldTwo = fieldTwoCode;
    }

    public static void setFieldTwoCode(ElectricityFragment electricityFragment, String fieldTwoCode) {
        electricityFragment.fieldTwoCode = fieldTwoCode;
    }
}
