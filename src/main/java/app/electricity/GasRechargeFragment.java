/*
 * Lets the user pick a gas operator, enter an account number and an amount, confirm them in a
 * dialog and send a recharge request. onCreateView fills the spinner through loadOperators, and
 * the spinner's selection listener keeps selectedOperator and operatorCode current. onClick checks
 * the fields against those values before showing the confirm dialog. Confirming calls
 * submitRecharge, which shows a non-cancellable progress dialog and hands the parameters to
 * RechargeRequester with this fragment as listener. onRechargeResult then closes the progress
 * dialog, shows the outcome and, after a RECHARGE reply, clears the form. Exceptions are caught,
 * logged through AppLogger and printed rather than rethrown.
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
import data.AppData;
import dialog.MessageDialog;
import listener.RechargeResultListener;
import logging.AppLogger;
import model.OperatorItem;
import model.RechargeResponse;
import session.SessionManager;
import app.ui.ImageSpinnerAdapter;
import config.AppConstants;
import common.BillHelper;
import common.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Gas recharge form. It is its own RechargeResultListener, so the result of the recharge request it
 * sends comes back to onRechargeResult.
 */
public class GasRechargeFragment extends Fragment implements View.OnClickListener, RechargeResultListener {

	/**
	 * Set as the AppLogger tag before each logged exception and returned by getLogTag.
	 */
	public static final String TAG = "GasRechargeFragment";
	public View rootView;
	public CoordinatorLayout coordinatorLayout;
	public TextInputLayout gasNumberLayout, amountLayout;
	public EditText gasNumberInput, amountInput;
	public Spinner operatorSpinner;
	public TextView marqueeText;
	/**
	 * The spinner's first entry uses defaultOperator as its label and an empty code, which
	 * validateOperator refuses. serviceType is passed to getOperatorInfoForType to pick gas
	 * operator info.
	 */
	public String operatorCode, selectedOperator, defaultOperator = "--Select Operator--", serviceType = "Gas";
	/**
	 * Shown by submitRecharge and closed by onRechargeResult through dismissProgress.
	 */
	public ProgressDialog progressDialog;
	public SessionManager session;
	public BillHelper rechargeHelper;
	/**
	 * Set to this fragment in onCreate, and passed by submitRecharge to RechargeRequester.
	 */
	public RechargeResultListener listener;
	/**
	 * Rebuilt by loadOperators with the placeholder at index 0, so spinner position n is element n
	 * of this list.
	 */
	public ArrayList operatorList;

	/**
	 * Focus is asked for first, and the keyboard is forced visible only if the field took it, so
	 * the user can correct the entry at once.
	 */
	private void focusView(View view) {
		if (view.requestFocus()) {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onClick(View v) {
		// Any exception from a handler is logged here, so a click never crashes the screen.
		try {
			switch (v.getId()) {
			case R.id.recharge:
				try {
					// The three checks run in order: account number, then amount, then operator.
					// Each returns false after marking its own error, so only the first failing
					// check is reported.
					if (!validateAccountNumber()) {
						return;
					}
					if (!validateAmount()) {
						return;
					}
					if (!validateOperator()) {
						return;
					}

					// Nothing is sent until the positive button is pressed; the message reads as
					// number and amount, such as "123456 = 500".
					new MessageDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
							.setTitle(selectedOperator)
							.setMessage(
									gasNumberInput.getText().toString().trim()
											+ " = "
											+ amountInput.getText().toString()
													.trim())
							.setNegativeButton(
									getActivity()
											.getString(R.string.cancel))
							.setPositiveButton(
									getActivity().getString(
											R.string.confirm)).showCancelButton(
									true)
							.setNegativeListener(

							new MessageDialog.ButtonClickListener() {
								@Override
								public void onClick(MessageDialog dialog) {
									dialog.dismiss();
								}
							}).setPositiveListener(

							new MessageDialog.ButtonClickListener() {
								@Override
								public void onClick(MessageDialog dialog) {
									dialog.dismiss();
									// The fields are read again and trimmed at the moment of
									// confirming. operatorCode is the one chosen by the latest
									// spinner selection, and the two empty strings fill the extra
									// fields in submitRecharge.
									submitRecharge(gasNumberInput.getText()
											.toString().trim(), amountInput
											.getText().toString().trim(),
											operatorCode, "", "");
								}
							}).show();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;

			// Clears both inputs and rebuilds the operator list and spinner adapter with the
			// placeholder first.
			case R.id.cancel:
				gasNumberInput.setText("");
				amountInput.setText("");
				loadOperators();
				break;
			}
		} catch (Exception e) {
			AppLogger.getInstance().setTag(TAG);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The keyboard starts hidden; focusView switches it to always visible once a check fails.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		super.onCreate(savedInstanceState);
		// This reference is handed to RechargeRequester, so the response is delivered back to this
		// fragment.
		listener = this;

		session = new SessionManager(getActivity());
		rechargeHelper = new BillHelper(getActivity());
		progressDialog = new ProgressDialog(getActivity());
		// The dialog cannot be cancelled, so the form stays blocked until onRechargeResult
		// dismisses it or submitRecharge is never reached.
		progressDialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		rootView = inflater.inflate(R.layout.fragment_gas, container, false);
		coordinatorLayout = (CoordinatorLayout) rootView
				.findViewById(R.id.coordinatorgas);
		gasNumberLayout = (TextInputLayout) rootView
				.findViewById(R.id.input_layout_gasnumber);
		amountLayout = (TextInputLayout) rootView
				.findViewById(R.id.input_layout_amountgas);
		gasNumberInput = rootView.findViewById(R.id.input_gasnumber);
		amountInput = rootView.findViewById(R.id.input_amountgas);

		operatorSpinner = rootView.findViewById(R.id.operator);

		// operatorList is built here so that the selection listener below can look entries up by
		// position.
		loadOperators();

		operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// selectedOperator becomes the confirm dialog's title. operatorCode is what
					// gets sent as KEY_OPERATOR_CODE.
					selectedOperator = ((OperatorItem) operatorList
							.get(position)).getCode();

					if (operatorList != null) {
						operatorCode = rechargeHelper.getOperatorCode(
								getActivity(), selectedOperator, serviceType);
					} else {
						operatorCode = rechargeHelper.getOperatorCode(
								getActivity(), selectedOperator);
					}
				} catch (Exception e) {
					AppLogger.getInstance().setTag(TAG);
					AppLogger.getInstance().logException(e);
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		marqueeText = rootView.findViewById(R.id.marqueetext);
		// The session text is rendered as HTML, and setSelected(true) is what lets a marquee
		// TextView scroll.
		marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
		marqueeText.setSelected(true);

		// Both buttons go to onClick, which tells them apart by view id.
		rootView.findViewById(R.id.recharge).setOnClickListener(this);
		rootView.findViewById(R.id.cancel).setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onRechargeResult(String responseType, String message,
			RechargeResponse response) {
		try {

			// The progress dialog is closed first, so it goes away whatever the reply is, even if
			// a later step throws.
			dismissProgress();

			// SUCCESS, PENDING and FAILED each save the reference ID before the dialog is shown;
			// any other status only shows an error dialog. SUCCESS and PENDING both use the
			// success dialog type.
			if (responseType.equals("RECHARGE") && response != null) {

				if (response.getStatus().equals("SUCCESS")) {

					// The saved reference ID is what HomeFragment.refreshBalance later sends as
					// KEY_REFERENCE_ID.
					session.saveReferenceId(response.getReferenceId());

					new MessageDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
							.setTitle(
									CommonCustomDialog.titleFor(
											getActivity(), response.getTitle()))
							.setMessage(response.getMessage()).show();

				}

				else if (response.getStatus().equals("PENDING")) {

					session.saveReferenceId(response.getReferenceId());

					new MessageDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
							.setTitle(
									CommonCustomDialog.titleFor(
											getActivity(), response.getTitle()))
							.setMessage(response.getMessage()).show();

				} else if (response.getStatus().equals("FAILED")) {

					session.saveReferenceId(response.getReferenceId());

					new MessageDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
							.setTitle(
									CommonCustomDialog.titleFor(
											getActivity(), response.getTitle()))
							.setMessage(response.getMessage()).show();

				} else {
					new MessageDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
							.setTitle(
									CommonCustomDialog.titleFor(
											getActivity(), response.getTitle()))
							.setMessage(response.getMessage()).show();
				}

				// The form is reset only after a RECHARGE reply; on ERROR or an unknown type the
				// inputs stay filled, so the user can retry.
				gasNumberInput.setText("");
				amountInput.setText("");
				loadOperators();

			} else if (responseType.equals("ERROR")) {
				// ERROR shows the message supplied with the callback. Any other type, or a
				// RECHARGE reply with a null response, shows the generic server string.
				new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
						.setTitle(getString(R.string.oops)).setMessage(message)
						.show();
			} else {
				new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
						.setTitle(getString(R.string.oops))
						.setMessage(getString(R.string.server)).show();
			}

		} catch (Exception e) {
			AppLogger.getInstance().setTag(TAG);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}

	private void dismissProgress() {

		if (progressDialog.isShowing())
			progressDialog.dismiss();

	}

	/**
	 * Keeps only operators whose service type is "Gas" and whose isEnabled string is "true". For
	 * example, [Gas enabled, Electricity, Gas "false"] gives the placeholder plus one item. When
	 * AppData.operators is null or empty, only the placeholder list is built and the method
	 * returns before setting an adapter. In that case the spinner keeps whatever adapter it had.
	 */
	private void loadOperators() {

		ImageSpinnerAdapter adapter = null;

		try {
			if (AppData.operators == null || AppData.operators.size() <= 0) {

				operatorList = new ArrayList();
				operatorList.add(0, new OperatorItem(defaultOperator, ""));

				return;
			}

			operatorList = new ArrayList();
			operatorList.add(0, new OperatorItem(defaultOperator, ""));
			// count is the next free index, so matching operators keep their order from
			// AppData.operators after the placeholder.
			int count = 1;

			// only enabled gas operators are offered
			for (int i = 0; i < AppData.operators.size(); i++) {

				if (AppData.operators.get(i).getServiceType()
						.equals("Gas")
						&& AppData.operators.get(i)
								.isEnabled().equals("true")) {

					operatorList.add(count, new OperatorItem(
							AppData.operators.get(i).getName(),
							AppData.operators.get(i).getCode()));

					++count;
				}
			}

			adapter = new ImageSpinnerAdapter(getActivity(), R.id.txt,
					operatorList);
			operatorSpinner.setAdapter(adapter);

		} catch (Exception e) {
			AppLogger.getInstance().setTag(TAG);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Only checks that the trimmed text is not empty, so "   " fails and any other text passes. A
	 * passing check removes an earlier error. An exception also returns false, so the recharge is
	 * blocked.
	 */
	private boolean validateAccountNumber() {
		try {
			if (gasNumberInput.getText().toString().trim().length() < 1) {
				gasNumberLayout
						.setError(getString(R.string.err_msg_account_number));
				focusView(gasNumberInput);
				return false;
			} else {
				gasNumberLayout.setErrorEnabled(false);
			}

		} catch (Exception e) {
			AppLogger.getInstance().setTag(TAG);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Same empty check as the account number; the amount is not parsed or range-checked here.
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
		} catch (Exception e) {
			AppLogger.getInstance().setTag(TAG);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private boolean validateOperator() {

		try {
			// The placeholder entry carries an empty code, so leaving it selected is refused with
			// a warning dialog.
			if (selectedOperator.equals("")) {

				new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
						.setTitle(getActivity().getResources().getString(R.string.oops))
						.setMessage(getActivity().getResources().getString(R.string.select_op))
						.show();

				return false;
			}

		} catch (Exception e) {
			AppLogger.getInstance().setTag(TAG);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private void showProgress() {
		// The isShowing guard keeps a second call from showing the dialog again.
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	private void submitRecharge(String number, String amount,
			String operatorCode, String mobileNumber, String name) {
		try {
			// Connectivity is checked before anything is shown. Offline, only a warning appears,
			// and the progress dialog is never opened, so there is nothing to close.
			if (NetworkHelper.connectivity.isConnected(getActivity())) {
				progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
				showProgress();

				// The map carries the session token, number, operator code, amount, the two extra
				// values and the fixed mode value.
				Map params = new HashMap();

				params.put(AppConstants.KEY_TOKEN, session.getApiToken());
				params.put(AppConstants.PARAM_NUMBER, number);
				params.put(AppConstants.KEY_OPERATOR_CODE, operatorCode);
				params.put(AppConstants.KEY_AMOUNT, amount);
				params.put(AppConstants.KEY_EXTRA_1, mobileNumber);
				params.put(AppConstants.KEY_EXTRA_2, name);
				params.put(AppConstants.KEY_MODE, AppConstants.MODE_VALUE);

				// The reply comes back to onRechargeResult through listener.
				RechargeRequester.getInstance(getActivity()).sendRequest(listener,
						AppConstants.GAS_RECHARGE_URL, params);

			} else {
				new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
						.setTitle(getString(R.string.oops))
						.setMessage(getString(R.string.network_conn)).show();
			}

		} catch (Exception e) {
			AppLogger.getInstance().setTag(TAG);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}

	public static String getLogTag() {
		return TAG;
	}
}
