/*
 * Lists account history entries in a ListActivity. ListActivity.load sends the token through
 * sendRequest to HistoryRequest. When the answer is tagged HISTORY, onResult calls showList with
 * AppData.history. showList turns each HistoryEntry into a map of six texts, which SimpleAdapter
 * binds to the list_history views.
 */
package com.sellania.activity;

import android.widget.SimpleAdapter;

import com.sellania.R;

import app.api.HistoryRequest;
import config.AppConstants;
import data.AppData;
import model.HistoryEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account history: HistoryRequest fills AppData.history, which is listed here.
 */
public class HistoryActivity extends ListActivity {

    /**
     * ROW_KEYS and ROW_VIEWS pair by index: the value under key i is shown in view i, so both
     * arrays must keep the same order and length.
     */
    public static final String[] ROW_KEYS = {"summary", "deduction", "balance", "status", "tranid", "time"};
    public static final int[] ROW_VIEWS = {R.id.history_summary, R.id.history_deduction, R.id.history_balance,
            R.id.history_status, R.id.history_tranid, R.id.history_time};

    @Override
    protected String screenTitle() {
        return getString(R.string.screen_title_history);
    }

    @Override
    protected void sendRequest(Map<String, String> params) {
        // The answer arrives in ListActivity.onResult, which reads the list from listItems()
        // below.
        HistoryRequest.getInstance(context).sendRequest(this, AppConstants.HISTORY_URL, params);
    }

    @Override
    protected String listTag() {
        return "HISTORY";
    }

    @Override
    protected List listItems() {
        return AppData.history;
    }

    @Override
    public void showList(List history) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (history != null) {
            for (Object item : history) {
                // Every item must be a HistoryEntry; any other element throws ClassCastException,
                // which onResult catches and logs.
                HistoryEntry entry = (HistoryEntry) item;
                Map<String, String> row = new HashMap<>();
                row.put("summary", entry.getSummary());
                // Each labelled field is the label string, one space, then the value; for example,
                // a deduction of 10 is shown after the deduction label as "<label> 10".
                row.put("deduction", getString(R.string.screen_label_deduction) + " " + entry.getDeduction());
                row.put("balance", getString(R.string.screen_label_balance) + " " + entry.getBalance());
                row.put("status", getString(R.string.screen_label_status) + " " + entry.getStatus());
                row.put("tranid", getString(R.string.screen_label_tranid) + " " + entry.getTranId());
                row.put("time", entry.getTimestamp());
                rows.add(row);
            }
        }
        listView.setAdapter(new SimpleAdapter(context, rows, R.layout.list_history, ROW_KEYS, ROW_VIEWS));
        // On an ELSE answer, onResult replaces the empty text with the server's message after this
        // call.
        showEmptyText(rows.isEmpty(), R.string.screen_no_records);
    }
}
