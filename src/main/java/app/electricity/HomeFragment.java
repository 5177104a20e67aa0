/*
 * Shows the wallet balance, a marquee and the details of the last recharge, all read from
 * SessionManager, and opens the report, history and add-money screens. onCreateView draws the
 * cached session values. refreshBalance sends an account request through AccountRequest with this
 * fragment as ResponseListener. onResult then redraws from the session on SUCCESS, or moves to the
 * OTP or login screen, or shows a warning. Each path that starts a refresh shows the loading
 * indicator and sets FLAG_NOT_TOUCHABLE first; onResult, or the offline branch of refreshBalance,
 * clears them. The fragment is registered in AppConstants.HOME_FRAGMENT from onCreate until
 * onDestroy.
 */
package app.electricity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sellania.R;
import com.sellania.activity.HistoryActivity;
import com.sellania.activity.LoadMoneyActivity;
import com.sellania.activity.LoginActivity;
import com.sellania.activity.OTPActivity;
import com.sellania.activity.ReportActivity;
import com.sellania.paytm.activity.AddMoneyActivity;

import ads.AdManager;
import ads.AdRequestFactory;
import app.api.AccountRequest;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import model.RechargeResponse;
import session.SessionManager;
import config.AppConstants;
import common.BillHelper;
import common.NetworkHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Home screen showing the balance and the last recharge. Account-info results arrive in
 * onResult, and onBalanceLoaded is the ActionListener entry point.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
		ResponseListener, ActionListener {

	public static final String TAG = "HomeFragment";
	public View rootView;
	public CoordinatorLayout coordinatorLayout;
	public TextView balanceText, marqueeText, rechargeProvider, rechargeMobile, rechargeAmount, rechargeTime, rechargeStatus;
	public SessionManager session;
	public BillHelper rechargeHelper;
	/**
	 * Set to this fragment and passed to AccountRequest, so account replies arrive in onResult.
	 */
	public ResponseListener balanceListener;
	/**
	 * homeListener is this fragment. headerListener is copied from AppConstants.currentListener in
	 * onCreate, and is told about a successful refresh in onResult.
	 */
	public ActionListener homeListener, headerListener;
	public ProgressDialog progressDialog;
	/**
	 * onActivityResult acts only on this request code.
	 */
	public int REQUEST_ADD_MONEY = 10923;
	
	public String balance = "0", transactionId = "", transactionStatus = "", lastMessage = "",
			receiptUrl = "", userName = "", userMobile = "", userEmail = "",
			referenceId = "", paymentMode = "", pendingMessage = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For this request code the balance is reloaded whatever the result code, so a cancelled
		// add-money flow also refreshes.
		if (requestCode == REQUEST_ADD_MONEY) {

			if (resultCode == Activity.RESULT_OK) {

				String result = data.getStringExtra("result");

				// The returned result is only logged, and only in debug builds.
				if (AppConstants.DEBUG) {
					Log.e(TAG, result.toString());
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (data != null) {
					String result = data.getStringExtra("result");

					if (result != null && !result.equalsIgnoreCase("")) {

					}
				}
			}

			rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(
					View.VISIBLE);
			// FLAG_NOT_TOUCHABLE stays set until onResult, or the offline branch of
			// refreshBalance, clears it.
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			refreshBalance();
		}
	}

	/**
	 * Every screen-opening case pairs startActivity with the same slide transition.
	 * overridePendingTransition must follow startActivity to take effect.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.refersh:
				// block touches while the balance is reloading
				rootView.findViewById(R.id.aviLoadingIndicatorView)
						.setVisibility(View.VISIBLE);
				getActivity().getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				refreshBalance();
				break;

			case R.id.report:
				startActivity(new Intent(getActivity(), ReportActivity.class));
				getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,
						R.anim.abc_anim);
				break;

			case R.id.history_details:
				startActivity(new Intent(getActivity(), HistoryActivity.class));
				getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,
						R.anim.abc_anim);
				break;

			case R.id.addmoney:
				startActivity(new Intent(getActivity(), LoadMoneyActivity.class));
				getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,
						R.anim.abc_anim);
				break;

			case R.id.paddmoney:
				startActivity(new Intent(getActivity(), AddMoneyActivity.class));
				getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,
						R.anim.abc_anim);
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
		// The keyboard stays hidden, since this screen has no text input.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		super.onCreate(savedInstanceState);
		session = new SessionManager(getActivity());
		rechargeHelper = new BillHelper(getActivity());
		balanceListener = this;
		homeListener = this;
		// Registers this fragment globally until onDestroy. headerListener is read only once here,
		// so a listener stored in currentListener later is not picked up.
		AppConstants.HOME_FRAGMENT = this;
		headerListener = AppConstants.currentListener;
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);

		// AdManager is a shared instance; the isReady check keeps it from being initialised twice.
		// onBalanceLoaded repeats this check.
		AdManager adManager = AdManager.getInstance();

		if (!adManager.isReady()) {
			adManager.init(AdRequestFactory.create(getActivity()));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters this fragment, unless a newer one has already taken its place.
		if (AppConstants.HOME_FRAGMENT == this) {
			AppConstants.HOME_FRAGMENT = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		coordinatorLayout = (CoordinatorLayout) rootView
				.findViewById(R.id.coordinatorhome);

		// The indicator starts hidden and is shown only while a refresh is running.
		rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(
				View.GONE);

		marqueeText = rootView.findViewById(R.id.marqueetext);
		marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
		marqueeText.setSingleLine(true);
		marqueeText.setSelected(true);

		balanceText = rootView.findViewById(R.id.balance_text);
		// The stored balance is parsed with Double.valueOf, so "250" is shown as the prefix
		// followed by "250.0".
		balanceText
				.setText(AppConstants.CURRENCY_PREFIX
						+ Double.valueOf(session.getBalance()).toString());
		
		rechargeProvider = rootView.findViewById(R.id.recharge_provider);
		rechargeProvider.setText(session.getRechargeProvider());
		
		rechargeMobile = rootView.findViewById(R.id.recharge_mn);
		rechargeMobile.setText(session.getRechargeMobile());
		
		rechargeAmount = rootView.findViewById(R.id.recharge_amount);
		rechargeAmount.setText(session.getRechargeAmount());
		
		rechargeTime = rootView.findViewById(R.id.recharge_time);
		
		// A stored "null" string or an empty value shows a blank time. Otherwise the time is
		// parsed with the API pattern and reprinted as weekday, day, full month name, year and
		// time. If parsing fails, the catch shows the raw string instead.
		try {
			if (session.getRechargeTime().equals("null")
					|| session.getRechargeTime().length() <= 0) {
				
				rechargeTime.setText("");

			} else {
				
				SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				Date date = apiFormat.parse(session.getRechargeTime());
				SimpleDateFormat myFormat = new SimpleDateFormat(
						"EE dd MMMM yyyy HH:mm:ss");
				rechargeTime.setText(myFormat.format(date));
			}
		} catch (Exception fmte) {
			rechargeTime.setText(session.getRechargeTime());
			AppLogger.getInstance().setTag(TAG);
			AppLogger.getInstance().logException(fmte);
			fmte.printStackTrace();
		}
		
		rechargeStatus = rootView.findViewById(R.id.recharge_status);
		
		// Only "FAILED" is drawn in red; every other status, including PENDING or an empty one, is
		// drawn in green.
		if(session.getRechargeStatus().equals("FAILED")){
			rechargeStatus.setTextColor(Color.RED);
			rechargeStatus.setText(session.getRechargeStatus());
		}else{
			rechargeStatus.setTextColor(Color.parseColor("#259b24"));
			rechargeStatus.setText(session.getRechargeStatus());
		}

		rootView.findViewById(R.id.refersh).setOnClickListener(this);
		rootView.findViewById(R.id.report).setOnClickListener(this);
		rootView.findViewById(R.id.history_details).setOnClickListener(this);
		rootView.findViewById(R.id.addmoney).setOnClickListener(this);
		rootView.findViewById(R.id.paddmoney).setOnClickListener(this);

		// The two add-money buttons are shown only when the stored flag is exactly "true".
		if (session.getAddMoneyFlag().equals("true")) {
			rootView.findViewById(R.id.addmoney).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.paddmoney).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.addmoney).setVisibility(View.GONE);
			rootView.findViewById(R.id.paddmoney).setVisibility(View.GONE);
		}

		return rootView;
	}

	@Override
	public void onBalanceLoaded(SessionManager session, RechargeResponse recharge, String code, String message) {

		try {
			// With both arguments present, this starts a server refresh and shows the cached
			// balance right away. The refreshed values arrive later through onResult.
			// Otherwise only the cached balance is redrawn.
			if (session != null && recharge != null) {
				
				rootView.findViewById(R.id.aviLoadingIndicatorView)
						.setVisibility(View.VISIBLE);
				getActivity().getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				refreshBalance();

				// The cached balance is drawn right away; the refreshed one is drawn by onResult
				// when the reply arrives.
				balanceText.setText(AppConstants.CURRENCY_PREFIX
						+ Double.valueOf(session.getBalance()).toString());

			} else {

				balanceText.setText(AppConstants.CURRENCY_PREFIX
						+ Double.valueOf(session.getBalance()).toString());
			}

			// Runs on both branches, so the ad manager is initialised even when only the cached
			// balance is redrawn.
			AdManager adManager = AdManager.getInstance();

			if (!adManager.isReady()) {
				adManager.init(AdRequestFactory.create(getActivity()));
			}
		} catch (Exception e) {
			AppLogger.getInstance().setTag(TAG);
			AppLogger.getInstance().logException(e);
		}
	}

	@Override
	public void onResult(String statusMessage, String message) {
		// A reply that arrives after the user has left the screen has no screen left to update.
		if (getActivity() == null) {
			return;
		}
		try {

			// The indicator and the touch block are cleared before the status is looked at, so
			// every branch leaves the window usable. The branches below clear them again.
			rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(
					View.GONE);
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

			dismissProgress();

			// SUCCESS redraws every field from the session, with the same time and status rules as
			// onCreateView.
			if (statusMessage.equals("SUCCESS")) {
				
				balanceText.setText(AppConstants.CURRENCY_PREFIX
						+ Double.valueOf(session.getBalance()).toString());
				
				marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
				marqueeText.setSingleLine(true);
				marqueeText.setSelected(true);
				
				rechargeProvider.setText(session.getRechargeProvider());
				rechargeMobile.setText(session.getRechargeMobile());
				rechargeAmount.setText(session.getRechargeAmount());

				try {
					if (session.getRechargeTime().equals("null")
							|| session.getRechargeTime().length() <= 0) {
						rechargeTime.setText("");
					} else {
						SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						Date date = apiFormat.parse(session.getRechargeTime());
						SimpleDateFormat myFormat = new SimpleDateFormat(
								"EE dd MMMM yyyy HH:mm:ss");
						
						rechargeTime.setText(myFormat.format(date));
					}
				} catch (Exception fmte) {
					rechargeTime.setText(session.getRechargeTime());
					AppLogger.getInstance().setTag(TAG);
					AppLogger.getInstance().logException(fmte);
					fmte.printStackTrace();
				}
				
				if(session.getRechargeStatus().equals("FAILED")){
					rechargeStatus.setTextColor(Color.RED);
					rechargeStatus.setText(session.getRechargeStatus());
				}else{
					rechargeStatus.setTextColor(Color.parseColor("#259b24"));
					rechargeStatus.setText(session.getRechargeStatus());
				}

				// The recharge argument is null, so a receiver written like onBalanceLoaded here
				// takes its redraw-only branch and starts no further refresh.
				if (headerListener != null) {
					headerListener.onBalanceLoaded(session, null, "1", "2");
				}

			} else if (statusMessage.equals("LOGINOTP")) {

				rootView.findViewById(R.id.aviLoadingIndicatorView)
						.setVisibility(View.GONE);
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

				startActivity(new Intent(getActivity(), OTPActivity.class));
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.slide_right,
						R.anim.abc_anim);

			} else if (statusMessage.equals("FAILED")) {

				rootView.findViewById(R.id.aviLoadingIndicatorView)
						.setVisibility(View.GONE);
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

				// The login screen goes straight on while a login is saved, so the refused one is
				// cleared first.
				session.updateLoginState(AppConstants.LOGOUT_FLAG, AppConstants.LOGOUT_VALUE, AppConstants.LOGOUT_VALUE);
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.slide_right,
						R.anim.abc_anim);

			} else if (statusMessage.equals("ERROR")) {

				rootView.findViewById(R.id.aviLoadingIndicatorView)
						.setVisibility(View.GONE);
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

				new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
						.setTitle(getString(R.string.oops)).setMessage(message)
						.show();

			} else {

				rootView.findViewById(R.id.aviLoadingIndicatorView)
						.setVisibility(View.GONE);
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

				new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
						.setTitle(getString(R.string.oops))
						.setMessage(getString(R.string.server)).show();
			}

		} catch (Exception e) {

			rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(
					View.GONE);
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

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
	 * Sends the session's mobile, device ID, email and last saved reference ID, plus the fixed
	 * mode value. Mobile and device ID are also passed to sendRequest on their own.
	 */
	private void refreshBalance() {

		try {
			if (NetworkHelper.connectivity.isConnected(getActivity())) {

				Map params = new HashMap();

				params.put(AppConstants.KEY_MOBILE, session.getMobile());
				params.put(AppConstants.KEY_DEVICE_ID, session.getDeviceId());
				params.put(AppConstants.KEY_EMAIL, session.getEmail());
				params.put(AppConstants.KEY_REFERENCE_ID,
						session.getReferenceId());
				params.put(AppConstants.KEY_MODE, AppConstants.MODE_VALUE);

				AccountRequest.getInstance(getActivity()).sendRequest(
						balanceListener, session.getMobile(),
						session.getDeviceId(), true,
						AppConstants.ACCOUNT_URL, params);

			} else {

				// No request is sent, so onResult will not run; this branch clears the indicator
				// and the touch block itself before warning.
				rootView.findViewById(R.id.aviLoadingIndicatorView)
						.setVisibility(View.GONE);
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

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
}
