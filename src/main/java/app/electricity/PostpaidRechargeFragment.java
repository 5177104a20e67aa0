/*
 * Runs a screen for paying a postpaid bill. The user enters a number, an account number and an
 * amount, picks an operator from an image spinner and confirms, and the values are then posted as
 * a recharge request. The spinner list is built from the shared AppData.operators list: a
 * placeholder entry sits at index 0, followed by the enabled entries whose service type matches
 * paymentType. When the number reaches four characters, that prefix is sent for an operator
 * lookup; the reply lands in onResult, which moves the matching operator to the top and selects
 * it. The recharge reply lands in onRechargeResult, which closes the progress dialog, shows the
 * outcome, stores the returned balance and resets the form; most methods catch any exception, log
 * it to Crashlytics and carry on.
 */
package app.electricity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sellania.R;
import com.sellania.config.CommonCustomDialog;

import app.api.RechargeRequester;
import app.api.ServiceRequester;
import app.ui.ImageSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import listener.RechargeResultListener;
import listener.ResponseListener;
import model.OperatorItem;
import model.RechargeResponse;
import session.SessionManager;
import data.AppData;
import config.AppConstants;
import common.BillHelper;
import common.NetworkHelper;

/**
 * This class will manage Postpaid Recharge Fragment
 *
 */

public class PostpaidRechargeFragment extends Fragment implements  View.OnClickListener, ResponseListener, RechargeResultListener {

    /**
     * Written to the Crashlytics log before each recorded exception.
     */
    public static final String TAG = "PostpaidRechargeFragment";

    public CoordinatorLayout coordinatorLayout;
    public TextInputLayout postpaidNumberLayout;
    public TextInputLayout acNumberLayout;
    public TextInputLayout amountLayout;
    public EditText postpaidNumberInput;
    public EditText acNumberInput;
    public EditText amountInput;

    public SessionManager sessionManager;
    /**
     * Both listeners are set to this fragment in onCreate, so lookup replies go to onResult and
     * recharge replies go to onRechargeResult.
     */
    public ResponseListener responseListener;
    public RechargeResultListener rechargeListener;
    /**
     * Not cancelable, so once shown it stays up until onRechargeResult dismisses it.
     */
    public ProgressDialog progressDialog;

    /**
     * Service type used both to filter AppData.operators and to resolve operator codes through
     * postpaidHelper.
     */
    public String paymentType="Postpaid";
    public BillHelper postpaidHelper;

    public Spinner operatorSpinner ;
    /**
     * selectedOperator holds the shown name and selectedOperatorCode holds the code sent with the
     * recharge. defaultOperatorLabel is the placeholder text, and validateOperator rejects a
     * selection equal to it.
     */
    public String selectedOperatorCode,defaultOperatorLabel="--Select Operator--", selectedOperator;
    /**
     * Raw list of OperatorItem backing the spinner, indexed by spinner position. Index 0 holds the
     * placeholder until onResult puts a looked-up operator there.
     */
    public ArrayList operatorList;
    public TextView marqueeText;
    public View rootView;



    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public PostpaidRechargeFragment() {}




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; focusAndShowKeyboard switches this to
        // visible when a field fails validation.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        responseListener = this;
        rechargeListener = this;

        sessionManager = new SessionManager(getActivity());
        postpaidHelper = new BillHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = layoutInflater.inflate(R.layout.fragment_postpaid, viewGroup, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorpost);
        postpaidNumberLayout = rootView.findViewById(R.id.input_layout_postpaidnumber);
        acNumberLayout = rootView.findViewById(R.id.input_layout_ac_number);
        amountLayout = rootView.findViewById(R.id.input_layout_amountpost);
        postpaidNumberInput = rootView.findViewById(R.id.input_postpaidnumber);
        acNumberInput = rootView.findViewById(R.id.input_ac_number);
        amountInput = rootView.findViewById(R.id.input_amountpost);

        operatorSpinner = rootView.findViewById(R.id.operator);

        // Must run after operatorSpinner is found, since it sets the adapter on the spinner.
        populateOperatorSpinner();



        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    // The spinner position indexes operatorList directly, so list and adapter must
                    // stay in step. That is why onResult and the data branch of
                    // populateOperatorSpinner give the spinner a new adapter after each change to
                    // the list.
                    selectedOperator=((OperatorItem)operatorList.get(position)).getName();

                    if(operatorList!=null)
                    {
                        // Resolves the code by name and paymentType through postpaidHelper. If
                        // this throws, the exception is logged and the previous code stays in
                        // place.
                        selectedOperatorCode=postpaidHelper.getOperatorCode(getActivity(),selectedOperator,paymentType);
                    }
                    else
                    {
                        selectedOperatorCode=postpaidHelper.getOperatorCode(getActivity(),selectedOperator);
                    }

                }
                catch (Exception e)
                {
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
        // The session's news text is rendered as HTML; setSelected(true) is what lets a TextView
        // with marquee ellipsizing scroll.
        marqueeText.setText(Html.fromHtml(sessionManager.getNewsText()));
        marqueeText.setSelected(true);

        rootView.findViewById(R.id.recharge).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        // Watches the number field so the operator lookup can fire once four characters are typed.
        postpaidNumberInput.addTextChangedListener(new PostpaidNumberWatcher(postpaidNumberInput));

        return rootView;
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
    public void onClick(View v) {
        try
        {
            switch (v.getId()) {
                case R.id.cancel:
                    // Clears number and amount, then rebuilds the operator list so the placeholder
                    // is first again.
                    postpaidNumberInput.setText("");
                    amountInput.setText("");
                    populateOperatorSpinner();

                    break;
                case R.id.recharge:
                    try
                    {
                        // The checks run in this order and stop at the first failure, so only one
                        // problem is flagged per tap. The dialog shows the operator name and
                        // "number = amount" for confirmation.
                        if (validateNumber() && validateAmount() && validateOperator()) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(selectedOperator)
                                    .setContentText(postpaidNumberInput.getText().toString().trim() + " = " + amountInput.getText().toString().trim())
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



                                            // With a hyphen, the text before the first hyphen is
                                            // sent as the area code and the piece after it as the
                                            // number (empty when the text ends with the hyphen).
                                            // Any pieces after a second hyphen are not sent.
                                            if (postpaidNumberInput.getText().toString().trim().contains("-")) {
                                                //split areaCode from number
                                                String number[] = postpaidNumberInput.getText().toString().trim().split("-", -1);
                                                // For "0123-456789" the area code is "0123" and the
                                                // number is "456789"; for "-456" the area code is
                                                // empty.
                                                String areaCode = number[0];
                                                String landLine = number[1];

                                                sendRecharge(landLine, amountInput.getText().toString().trim(),selectedOperatorCode,
                                                        areaCode,acNumberInput.getText().toString().trim());
                                            } else {
                                                // Without a hyphen the whole trimmed text is the
                                                // number, and an empty area code is sent.
                                                sendRecharge(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                        selectedOperatorCode,"",acNumberInput.getText().toString().trim());
                                            }

                                        }
                                    }).show();
                        }
                    }
                    catch (Exception e)
                    {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                    break;
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Accepts any non-blank text. On failure it shows the error on the layout and moves focus to
     * the field; on success it clears an earlier error.
     */
    private boolean validateNumber() {
        try
        {
            if (postpaidNumberInput.getText().toString().trim().length() < 1) {
                postpaidNumberLayout.setError(getString(R.string.err_msg_number));
                focusAndShowKeyboard(postpaidNumberInput);
                return false;
            }

            postpaidNumberLayout.setErrorEnabled(false);

            return true;
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only checks that the field is non-blank; the text is sent as typed, without parsing.
     */
    private boolean validateAmount() {
        try
        {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusAndShowKeyboard(amountInput);
                return false;
            }


            amountLayout.setErrorEnabled(false);

            return true;
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares by name with the placeholder label. If no item has been selected yet,
     * selectedOperator is null; the resulting exception is logged and the check fails.
     */
    private boolean validateOperator() {
        try
        {
            if (selectedOperator.equals(defaultOperatorLabel)) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.select_op))
                        .show();

                return false;
            }

            return true;
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }

    }

    /**
     * The window switches to always showing the keyboard only if the view actually took focus.
     */
    private void focusAndShowKeyboard(View v) {

        if (v.requestFocus())
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * Rebuilds operatorList from scratch on each call, so it also undoes any reordering done by
     * onResult.
     */
    private void populateOperatorSpinner() {
        try
        {
            if(AppData.operators!=null && AppData.operators.size()>0)
            {
                operatorList=new ArrayList();
                operatorList.add(0, new OperatorItem(defaultOperatorLabel, ""));

                // j is the next free index and always equals the list size, so add(j) appends and
                // the list keeps the order of AppData.operators. For example, enabled entries of
                // types Postpaid, Prepaid, Postpaid give placeholder, first, third.
                for (int i=0,j=1;i<AppData.operators.size();i++) {

                    // isEnabled is compared with the exact string "true", so a value such as
                    // "TRUE" leaves the operator out.
                    if(AppData.operators.get(i).getServiceType().equals(paymentType) && AppData.operators.get(i).getIsEnabled().equals("true"))
                    {
                        operatorList.add(j, new OperatorItem(AppData.operators.get(i).getName(), AppData.operators.get(i).getImage()));
                        j++;
                    }


                }
               //initialize the userdefined ImageSpinnerAdapter
                ImageSpinnerAdapter adapter = new ImageSpinnerAdapter(getActivity(),
                        R.id.txt, operatorList);
                // A new adapter with items resets the spinner to position 0, the placeholder.
                operatorSpinner.setAdapter(adapter);

            }
            else
            {
                // Without operator data, operatorList is reduced to the placeholder alone and the
                // spinner's adapter is left as it was.
                operatorList=new ArrayList();
                operatorList.add(0, new OperatorItem(defaultOperatorLabel, ""));
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    /**
     * The check keeps repeated calls from showing the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    /**
     * The check keeps dismiss from being called on a dialog that is not showing.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * Sends the typed prefix to the postpaid operator URL with the session token and channel; the
     * reply comes back to onResult through responseListener. With no connection it only shows a
     * warning.
     */
    public final void requestOperatorLookup(String prefix)
    {
        try
        {
            if (!NetworkHelper.connectivity.isConnected(getActivity())) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();


            } else {

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, sessionManager.getApiToken());
                params.put(AppConstants.PARAM_NUMBER, prefix);
                params.put(AppConstants.PARAM_CHANNEL, AppConstants.CHANNEL_VALUE);


                // requesting api call
                ServiceRequester.getInstance(getActivity()).makeRequest(responseListener, AppConstants.POSTPAID_OPERATOR_URL, params);

            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Acts only on an "OPCODE" result while the fragment is attached; msg carries the operator
     * code. The first enabled postpaid operator with that code is moved to the front:
     * [placeholder, A, B, C] with B's code becomes [B, A, C]. If nothing matches, the list is
     * unchanged but the adapter is still replaced.
     */
    @Override
    public void onResult(String result, String msg) {
        try
        {
            if (result.equals("OPCODE") && getActivity()!=null) {
                if(AppData.operators!=null && AppData.operators.size()>0 && operatorList!=null && operatorList.size()>0)
                {
                    for (int i=0;i<AppData.operators.size();i++) {
                        if(AppData.operators.get(i).getOperatorCode().equals(msg) && AppData.operators.get(i).getServiceType().equals(paymentType) && AppData.operators.get(i).getIsEnabled().equals("true"))
                        {

                            // Removes whatever sits at index 0. After a fresh populate that is the
                            // placeholder; after an earlier lookup it is the operator placed
                            // there.
                            operatorList.remove(0);

                            // remove previous posted operator
                            for(int j=0;j< operatorList.size();j++)
                            {

                                // Drops entries with the same name so the operator does not appear
                                // twice once it is inserted at the front.
                                if(((OperatorItem)operatorList.get(j)).getName().equals(AppData.operators.get(i).getName()))
                                {
                                    operatorList.remove(j);
                                }

                            }

                            operatorList.add(0, new OperatorItem(AppData.operators.get(i).getName(), AppData.operators.get(i).getImage()));
                            // Sets code and name straight from AppData, so with the placeholder
                            // gone validateOperator passes without the user touching the spinner.
                            selectedOperatorCode=AppData.operators.get(i).getOperatorCode();
                            selectedOperator=AppData.operators.get(i).getName();
                            break;




                        }



                    }


                    //initialize the userdefined ImageSpinnerAdapter
                    ImageSpinnerAdapter adapter = new ImageSpinnerAdapter(getActivity(),
                            R.id.txt, operatorList);
                    // The new adapter shows the reordered list with position 0 selected.
                    operatorSpinner.setAdapter(adapter);

                }
            }

        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Text watcher bound to one view; it reacts only when that view is the postpaid number field.
     */
    public class PostpaidNumberWatcher implements TextWatcher {

        public View inputView;

        public PostpaidNumberWatcher(View view) {
            this.inputView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (inputView.getId() == R.id.input_postpaidnumber) {

                try
                {

                        // Only length matters here. Exactly 4 characters start a lookup with that
                        // text, and fewer than 4 restore the full list; longer text does nothing.
                        // So typing "0123" sends "0123", and deleting back to "012" puts the
                        // placeholder back on top.
                        String number = postpaidNumberInput.getText().toString().toLowerCase(Locale.getDefault());
                        if (number.length() == 4) {
                            // request opcode
                            requestOperatorLookup(number);
                        } else if (number.length() < 4) {
                            populateOperatorSpinner();
                        }

                }
                catch (Exception e)
                {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    }

    /**
     * Closes the progress dialog first, whatever the result. For a "RECHARGE" result with a
     * response, the status picks the dialog: SUCCESS and FAILED use the response heading, PENDING
     * uses a fixed title with the success icon, and any other status gets an error dialog without
     * touching the balance.
     */
    @Override
    public void onRechargeResult(String result, String msg, RechargeResponse response) {
        try
        {
            dismissProgress();
            if (result.equals("RECHARGE") && response!=null)
            {
                if (response.getStatus().equals("SUCCESS")) {
                    // The balance from the response is stored for SUCCESS, PENDING and FAILED
                    // alike.
                    sessionManager.setBalance(response.getBalance());
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(CommonCustomDialog.titleFor(getActivity(),response.getHeading()))
                            .setContentText(response.getMessage())
                            .show();



                } else if (response.getStatus().equals("PENDING")) {
                    sessionManager.setBalance(response.getBalance());
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.pending))
                            .setContentText(response.getMessage())
                            .show();

                } else if (response.getStatus().equals("FAILED")) {
                    sessionManager.setBalance(response.getBalance());
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(CommonCustomDialog.titleFor(getActivity(),response.getHeading()))
                            .setContentText(response.getMessage())
                            .show();



                }
                else
                {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(CommonCustomDialog.titleFor(getActivity(),response.getHeading()))
                            .setContentText(response.getMessage())
                            .show();


                }

                // Every recharge response, whatever its status, clears all three fields and
                // rebuilds the operator list.
                postpaidNumberInput.setText("");
                acNumberInput.setText("");
                amountInput.setText("");
                populateOperatorSpinner();
            }
            else if (result.equals("ERROR"))
            {
                // An "ERROR" result shows the requester's message; any other result gets the
                // generic server message.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();

            }
            else
            {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();

            }
        }
        catch(Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * areaCode is sent under KEY_EXTRA_1 and number under PARAM_NUMBER. The reply goes to
     * rechargeListener, which is this fragment.
     */
    private void sendRecharge(String number, String amount, String opcode, String areaCode,String acNumber)
    {
        try
        {
            // When offline, only a warning is shown: no progress dialog and no request.
            if (!NetworkHelper.connectivity.isConnected(getActivity())) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            } else {
                // The progress dialog is shown before the request goes out and is dismissed only
                // in onRechargeResult.
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, sessionManager.getApiToken());
                params.put(AppConstants.PARAM_NUMBER, number);
                params.put(AppConstants.KEY_OPERATOR_CODE, opcode);
                params.put(AppConstants.KEY_AMOUNT, amount);
                // Each key is sent even when its value is empty, as the area code is when the
                // number had no hyphen.
                params.put(AppConstants.KEY_EXTRA_1, areaCode);
                params.put(AppConstants.PARAM_ACCOUNT_NUMBER, acNumber);
                params.put(AppConstants.PARAM_CHANNEL, AppConstants.CHANNEL_VALUE);

                // requesting api call
                RechargeRequester.getInstance(getActivity()).sendRequest(rechargeListener, AppConstants.POSTPAID_RECHARGE_URL, params);
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


}
