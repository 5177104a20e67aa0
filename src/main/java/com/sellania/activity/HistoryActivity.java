package com.sellania.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sellania.R;

import app.api.HistoryRequest;
import common.NetworkHelper;
import config.AppConstants;
import data.AppData;
import dialog.MessageDialog;
import l9.HistoryEntry;
import listener.ResponseListener;
import logging.AppLogger;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account history: HistoryRequest fills AppData.history, which is listed here.
 */
public class HistoryActivity extends PlainActivity implements ResponseListener {

    public static final String logTag = HistoryActivity.class.getSimpleName();

    public static final String[] ROW_KEYS = {"summary", "deduction", "balance", "status", "tranid", "time"};
    public static final int[] ROW_VIEWS = {R.id.history_summary, R.id.history_deduction, R.id.history_balance,
            R.id.history_status, R.id.history_tranid, R.id.history_time};

    public SessionManager session;
    public ListView listView;
    public TextView emptyText;
    public View progress;

    @Override
    protected String screenTitle() {
        return getString(R.string.screen_title_history);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(context);
        listView = (ListView) findViewById(R.id.list_items);
        emptyText = (TextView) findViewById(R.id.list_empty);
        progress = findViewById(R.id.list_progress);
        loadHistory();
    }

    public void loadHistory() {
        try {
            if (NetworkHelper.INSTANCE.isConnected(context)) {
                progress.setVisibility(View.VISIBLE);
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_TOKEN, session.getUserId());
                HistoryRequest.getInstance(context).sendRequest(this, AppConstants.HISTORY_URL, params);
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
            if ("HISTORY".equals(tag)) {
                showHistory(AppData.history);
            } else if ("ELSE".equals(tag)) {
                // An empty history: the message is "No record found!".
                showHistory(new ArrayList());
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

    public void showHistory(List history) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (history != null) {
            for (Object item : history) {
                HistoryEntry entry = (HistoryEntry) item;
                Map<String, String> row = new HashMap<>();
                row.put("summary", entry.getSummary());
                row.put("deduction", getString(R.string.screen_label_deduction) + " " + entry.getDeduction());
                row.put("balance", getString(R.string.screen_label_balance) + " " + entry.getBalance());
                row.put("status", getString(R.string.screen_label_status) + " " + entry.getStatus());
                row.put("tranid", getString(R.string.screen_label_tranid) + " " + entry.getTranId());
                row.put("time", entry.getTimestamp());
                rows.add(row);
            }
        }
        listView.setAdapter(new SimpleAdapter(context, rows, R.layout.list_history, ROW_KEYS, ROW_VIEWS));
        emptyText.setText(getString(R.string.screen_no_records));
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
