package com.sellania.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellania.R;

import app.api.TransactionHandler;
import app.ui2.TransactionAdapter;
import common.NetworkHelper;
import config.AppConstants;
import data.AppData;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;
import model.TransactionItem;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recharge transactions: TransactionHandler fills AppData.transactions, which
 * TransactionAdapter shows.
 */
public class TransactionActivity extends PlainActivity implements ResponseListener {

    public static final String logTag = TransactionActivity.class.getSimpleName();

    public SessionManager session;
    public RecyclerView transactionList;
    public TextView emptyText;
    public View progress;

    @Override
    protected String screenTitle() {
        return getString(R.string.screen_title_transactions);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_transactions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(context);
        transactionList = (RecyclerView) findViewById(R.id.transaction_list);
        transactionList.setLayoutManager(new LinearLayoutManager(context));
        transactionList.setItemAnimator(new DefaultItemAnimator());
        emptyText = (TextView) findViewById(R.id.list_empty);
        progress = findViewById(R.id.list_progress);
        loadTransactions();
    }

    public void loadTransactions() {
        try {
            if (NetworkHelper.INSTANCE.isConnected(context)) {
                progress.setVisibility(View.VISIBLE);
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_TOKEN, session.getUserId());
                TransactionHandler.getInstance(context).requestTransactions(this, AppConstants.TRANSACTIONS_URL, params);
            } else {
                new MessageDialog(context, 3)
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

    @Override
    public void onResult(String tag, String message) {
        try {
            progress.setVisibility(View.GONE);
            if ("TRANS".equals(tag)) {
                showTransactions(AppData.transactions);
            } else if ("ELSE".equals(tag)) {
                showTransactions(new ArrayList<TransactionItem>());
                emptyText.setText(message);
            } else {
                new MessageDialog(context, 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message == null || message.length() == 0 ? getString(R.string.server) : message)
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void showTransactions(List transactions) {
        List<TransactionItem> items = new ArrayList<>();
        if (transactions != null) {
            for (Object item : transactions) {
                items.add((TransactionItem) item);
            }
        }
        transactionList.setAdapter(new TransactionAdapter(context, items));
        emptyText.setText(getString(R.string.screen_no_records));
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
