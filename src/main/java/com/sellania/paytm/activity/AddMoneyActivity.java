/*
 * Shows the user's main wallet balance and, when DMR is enabled, the DMR wallet balance, along
 * with the charge for each top-up method, and sends taps to the add-balance or fund-report
 * screens. On creation it fills every label from the SessionManager. Then fetchBalance posts a
 * request whose reply comes back through onResult, which hides the progress dialog and either
 * refreshes the charge labels or shows an error dialog. While the static
 * AppConstants.BALANCE_LISTENER points at this instance, onBalanceLoaded rewrites both balance
 * labels from the session. Each handler catches its own exceptions and reports them through
 * AppLogger.
 */
package com.sellania.paytm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sellania.R;
import com.sellania.activity.DMRFundReceivedActivity;
import com.sellania.activity.FundReceivedActivity;

import config.AppConstants;
import common.BillHelper;
import common.NetworkHelper;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import network.BalanceRequest;
import model.RechargeResponse;
import session.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class AddMoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener {
    static {
        // Lets vector drawables load from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Tag handed to AppLogger.log whenever a handler here catches an exception.
     */
    public static final String TAG = AddMoneyActivity.class.getSimpleName();
    /**
     * Holds this activity itself; it is used for dialogs, for the network check and as the
     * Activity that starts the next screens.
     */
    public Context context;
    public Toolbar toolbar;
    public SessionManager session;
    public BillHelper billHelper;
    /**
     * Labels filled from the session: the balances in onCreate and onBalanceLoaded, and the
     * charges in onCreate and again in onResult.
     */
    public TextView userName, mainText, mainBalance, dmrText, dmrBalance, upiCharge, dcUpiCharge, ccWalletCharge, netBankingCharge, mainReport, dmrReport;
    public ActionListener actionListener;
    /**
     * Points at this activity; fetchBalance hands it to BalanceRequest so that the reply reaches
     * onResult here.
     */
    public ResponseListener responseListener;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paddmoney);

        context = AddMoneyActivity.this;
        responseListener = this;
        actionListener = AddMoneyActivity.this;
        // Static registration of this instance as the balance listener, so onBalanceLoaded can
        // refresh the balance labels while the field holds this screen (onDestroy clears it).
        AppConstants.BALANCE_LISTENER = this;
        session = new SessionManager(getApplicationContext());
        billHelper = new BillHelper(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        // The wait dialog cannot be dismissed by the user; only hideProgress closes it, which
        // onResult calls for every result.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_ADD_MONEY);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        userName = findViewById(R.id.list_name);
        // Header values come straight from the session, so they show whatever was stored before
        // this screen opened until a refresh rewrites them.
        userName.setText(session.getUserName());
        mainText = findViewById(R.id.main_text);
        mainText.setText(AppConstants.MAIN_WALLET);
        mainBalance = findViewById(R.id.bal_current);
        mainBalance.setText(AppConstants.CURRENCY_PREFIX + session.getBalance());
        dmrText = findViewById(R.id.dmr_text);
        dmrBalance = findViewById(R.id.dmr_current);
        // The DMR rows appear only when the stored flag is exactly the string "true"; any other
        // value hides the separator, the label and the balance.
        if (session.getDmrEnabled().equals("true")) {
            dmrText.setText(AppConstants.DMR_WALLET);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmrBalance.setVisibility(View.VISIBLE);
            dmrBalance.setText(AppConstants.CURRENCY_PREFIX + session.getDmrBalance());
        } else {
            // In this branch dmrText keeps its layout text, and dmrBalance is still written later
            // by onBalanceLoaded even though it stays hidden.
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmrBalance.setVisibility(View.GONE);
        }
        // onResult looks up the charge views itself, so it does not depend on the fields that
        // are assigned after this call.
        fetchBalance();


        upiCharge = findViewById(R.id.charge_upi);
        // Both UPI rows are labelled with the same session value, getUpiCharge.
        upiCharge.setText(AppConstants.CHARGE_LABEL + session.getUpiCharge());
        dcUpiCharge = findViewById(R.id.charge_dcupi);
        dcUpiCharge.setText(AppConstants.CHARGE_LABEL + session.getUpiCharge());
        ccWalletCharge = findViewById(R.id.charge_ccwallet);
        ccWalletCharge.setText(AppConstants.CHARGE_LABEL + session.getCardCharge());
        netBankingCharge = findViewById(R.id.charge_netbanking);
        netBankingCharge.setText(AppConstants.CHARGE_LABEL + session.getNetBankingCharge());

        mainReport = findViewById(R.id.main_report);
        mainReport.setText(AppConstants.MAIN_REPORT);
        dmrReport = findViewById(R.id.dmr_report);
        dmrReport.setText(AppConstants.DMR_REPORT);

        // All six tappable areas share onClick, which picks the action by view id.
        findViewById(R.id.upi).setOnClickListener(this);
        findViewById(R.id.dcupi).setOnClickListener(this);
        findViewById(R.id.ccwallet).setOnClickListener(this);
        findViewById(R.id.netbanking).setOnClickListener(this);
        findViewById(R.id.report_main).setOnClickListener(this);
        findViewById(R.id.report_dmr).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, so the toolbar back arrow and the system back key behave the
        // same.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static hook only if it still points at this instance, so a newer instance
        // that has already registered itself keeps its registration.
        if (AppConstants.BALANCE_LISTENER == this) {
            AppConstants.BALANCE_LISTENER = null;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // The UPI and debit-card UPI rows fall through to one branch, so both open
                // AddBalanceActivity in MODE_UPI.
                case R.id.upi:
                case R.id.dcupi:
                    Intent upiIntent = new Intent(context, AddBalanceActivity.class);
                    upiIntent.putExtra(AppConstants.INTENT_TYPE, AppConstants.MODE_UPI);
                    upiIntent.putExtra(AppConstants.INTENT_MODE, "0");
                    ((Activity) context).startActivity(upiIntent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                // The card and net-banking branches differ from the UPI branch only in the
                // INTENT_TYPE mode they pass.
                case R.id.ccwallet:
                    Intent cardIntent = new Intent(context, AddBalanceActivity.class);
                    cardIntent.putExtra(AppConstants.INTENT_TYPE, AppConstants.MODE_CARD);
                    cardIntent.putExtra(AppConstants.INTENT_MODE, "0");
                    ((Activity) context).startActivity(cardIntent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.netbanking:
                    Intent netBankingIntent = new Intent(context, AddBalanceActivity.class);
                    netBankingIntent.putExtra(AppConstants.INTENT_TYPE, AppConstants.MODE_NET_BANKING);
                    netBankingIntent.putExtra(AppConstants.INTENT_MODE, "0");
                    ((Activity) context).startActivity(netBankingIntent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                // The two report rows open separate activities, one for the main wallet and one
                // for DMR, each with INTENT_TYPE set to "true".
                case R.id.report_main:
                    Intent mainReportIntent = new Intent(context, FundReceivedActivity.class);
                    mainReportIntent.putExtra(AppConstants.INTENT_TYPE, "true");
                    ((Activity) context).startActivity(mainReportIntent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.report_dmr:
                    Intent dmrReportIntent = new Intent(context, DMRFundReceivedActivity.class);
                    dmrReportIntent.putExtra(AppConstants.INTENT_TYPE, "true");
                    ((Activity) context).startActivity(dmrReportIntent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure while starting a screen is logged and the tap is simply ignored; the user
            // sees no dialog.
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String resultCode, String message) {
        try {
            // The dialog is closed before any branch runs, so it closes for every result code,
            // even if a later line throws.
            hideProgress();
            // A null resultCode throws here; the catch below logs it, and the progress dialog is
            // already gone.
            if (resultCode.equals("SUCCESS")) {
                // The charges are read from the session again, so the labels show whatever values
                // the session holds when the reply arrives.
                upiCharge = findViewById(R.id.charge_upi);
                upiCharge.setText(AppConstants.CHARGE_LABEL + session.getUpiCharge());
                dcUpiCharge = findViewById(R.id.charge_dcupi);
                dcUpiCharge.setText(AppConstants.CHARGE_LABEL + session.getUpiCharge());
                ccWalletCharge = findViewById(R.id.charge_ccwallet);
                ccWalletCharge.setText(AppConstants.CHARGE_LABEL + session.getCardCharge());
                netBankingCharge = findViewById(R.id.charge_netbanking);
                netBankingCharge.setText(AppConstants.CHARGE_LABEL + session.getNetBankingCharge());
            } else if (resultCode.equals("FAILED")) {
                new MessageDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (resultCode.equals("ERROR")) {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBalanceLoaded(SessionManager sessionManager, RechargeResponse rechargeResponse, String resultType, String message) {
        try {
            mainBalance.setText(AppConstants.CURRENCY_PREFIX + session.getBalance());
            dmrBalance.setText(AppConstants.CURRENCY_PREFIX + session.getDmrBalance());
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Shows the wait dialog and posts the session id and format to ADD_MONEY_URL; the result
     * arrives in onResult. With no connection, no request is sent and no progress is shown, only
     * an error dialog.
     */
    public final void fetchBalance() {
        try {
            // Without a connection the method only shows the network-connection warning, and
            // onResult is never called for this attempt.
            if (NetworkHelper.connectivity.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The request carries the session's API token under KEY_TOKEN and the fixed format
                // value under PARAM_FORMAT.
                params.put(AppConstants.KEY_TOKEN, session.getApiToken());
                params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);
                // The call returns at once; the dialog stays up until onResult calls hideProgress.
                BalanceRequest.getInstance(context).send(responseListener, AppConstants.ADD_MONEY_URL, params);
            } else {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check makes repeated calls harmless, because an open dialog is not shown a
     * second time.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The matching guard here means onResult can call this even when no dialog was ever shown.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
