/*
 * Lists the recharge transactions in a vertical RecyclerView. The overrides give ListActivity the
 * title, the layout, the request, the list tag and the shared AppData.transactions list. The
 * request goes out during super.onCreate, and showList later rebuilds the adapter from whatever
 * list it is handed.
 */
package com.sellania.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellania.R;

import app.api.TransactionHandler;
import app.ui.TransactionAdapter;
import config.AppConstants;
import data.AppData;
import model.TransactionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The recharge transactions: TransactionHandler fills AppData.transactions, which
 * TransactionAdapter shows.
 */
public class TransactionActivity extends ListActivity {

    public RecyclerView transactionList;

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
        // The request is sent in super.onCreate; its answer comes through the Volley queue later.
        super.onCreate(savedInstanceState);
        transactionList = findViewById(R.id.transaction_list);
        transactionList.setLayoutManager(new LinearLayoutManager(context));
        transactionList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void sendRequest(Map<String, String> params) {
        TransactionHandler.getInstance(context).requestTransactions(this, AppConstants.TRANSACTIONS_URL, params);
    }

    @Override
    protected String listTag() {
        return "TRANS";
    }

    @Override
    protected List listItems() {
        return AppData.transactions;
    }

    @Override
    public void showList(List transactions) {
        // Copies the raw list into a typed one. A null list gives an empty list, so the no-records
        // text is shown, and an element that is not a TransactionItem throws ClassCastException.
        List<TransactionItem> items = new ArrayList<>();
        if (transactions != null) {
            for (Object item : transactions) {
                items.add((TransactionItem) item);
            }
        }
        // Every call builds a new adapter, so each reply replaces the rows rather than adding to
        // them.
        transactionList.setAdapter(new TransactionAdapter(context, items));
        showEmptyText(items.isEmpty(), R.string.screen_no_records);
    }
}
