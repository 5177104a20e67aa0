/*
 * Shared flow of the list screens. onCreate finds the activity_list views and calls load. load
 * shows the progress view and passes a params map holding the session token to the subclass's
 * sendRequest. The answer comes back to onResult, which hides the progress and routes by tag: the
 * screen's listTag shows listItems(), ELSE shows an empty list with the server's text, and any
 * other tag opens a warning dialog. Every failure in load or onResult is logged, not thrown.
 */
package com.sellania.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sellania.R;

import common.NetworkHelper;
import config.AppConstants;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the list screens (HistoryActivity, TransactionActivity, NotificationsActivity): the
 * session, the list, empty text and loading indicator of activity_list (listView is null on a
 * screen with its own layout). load() sends the screen's request with the session's token when the
 * network is up; onResult shows listItems() on the screen's listTag(), an empty list with the
 * message on ELSE, and any other answer in an error dialog.
 */
public abstract class ListActivity extends PlainActivity implements ResponseListener {

    public SessionManager session;
    public ListView listView;
    public TextView emptyText;
    public View progress;

    @Override
    protected int layoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(context);
        // These views must be found before load() below, which shows progress and later sets the
        // empty text.
        listView = findViewById(R.id.list_items);
        emptyText = findViewById(R.id.list_empty);
        progress = findViewById(R.id.list_progress);
        // Every new instance, including one recreated after rotation, loads again.
        load();
    }

    /**
     * Sends the screen's request with params; its answer comes to onResult. Screens that override
     * load() send none.
     */
    protected void sendRequest(Map<String, String> params) {
    }

    /**
     * The tag of the answer that carries the list.
     */
    protected String listTag() {
        // A screen whose request answers to onResult must return its tag here, because onResult
        // calls equals on this value.
        return null;
    }

    /**
     * The list the answer has saved (AppData).
     */
    protected abstract List listItems();

    /**
     * Shows the items as rows; no rows show the empty text.
     */
    public abstract void showList(List items);

    /**
     * Screens whose list is saved already (NotificationsActivity) override this to show it at once.
     */
    public void load() {
        try {
            if (NetworkHelper.connectivity.isConnected(context)) {
                // Progress is shown only when a request goes out; onResult hides it.
                progress.setVisibility(View.VISIBLE);
                Map<String, String> params = new HashMap<String, String>();
                // The token is read from the session each time, so a load gets the token saved at
                // sign-in.
                params.put(AppConstants.KEY_TOKEN, session.getApiToken());
                sendRequest(params);
            } else {
                // Offline: no request is sent and progress stays hidden, so the list stays as it
                // was.
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onResult(String tag, String message) {
        try {
            // Hidden before the branch so that it goes away for every tag, including errors.
            progress.setVisibility(View.GONE);
            if (listTag().equals(tag)) {
                showList(listItems());
            } else if ("ELSE".equals(tag)) {
                // An empty list: the message is "No record found!".
                showList(new ArrayList());
                // This comes after showList because showList sets the empty text to the screen's
                // own string; setting the message afterwards makes the server's text win.
                emptyText.setText(message);
            } else {
                new MessageDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message == null || message.length() == 0 ? getString(R.string.server) : message)
                        .show();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The text is set even when it stays hidden, so it is ready when the list later empties.
     */
    public void showEmptyText(boolean empty, int textId) {
        emptyText.setText(getString(textId));
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public void logException(Exception e) {
        // getClass gives the concrete screen, so the log names HistoryActivity rather than
        // ListActivity.
        AppLogger.getInstance().log(getClass().getSimpleName());
        AppLogger.getInstance().recordException(e);
        e.printStackTrace();
    }
}
