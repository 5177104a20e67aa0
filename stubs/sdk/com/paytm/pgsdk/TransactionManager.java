/*
 * Stand-in for the Paytm All-in-One SDK's TransactionManager (com.paytm.pgsdk, a billing service
 * not served here). No payment page opens and no money moves: startTransaction posts the result
 * to the order's callback URL, as Paytm's server tells the merchant's server, then answers, on the
 * main looper, through onTransactionResponse with a Bundle like the SDK's, STATUS "TXN_FAILURE"
 * (the order stays unpaid). Only a test may ask for one paid answer (STATUS "TXN_SUCCESS") with
 * setNextPaid(true) before the transaction starts; that switch is used once and then cleared.
 */
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TransactionManager {

    private static boolean nextPaid = false;
    private static PaytmOrder lastOrder;

    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    /** Test switch: the next started transaction answers paid (TXN_SUCCESS). */
    public static synchronized void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    /** The order of the last started transaction, or null. */
    public static synchronized PaytmOrder getLastOrder() {
        return lastOrder;
    }

    private static synchronized boolean takeNextPaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    /** No Paytm app is opened here, so the switch changes nothing. */
    public void setAppInvokeEnabled(boolean enabled) {
    }

    /** No EMI offers here, so the switch changes nothing. */
    public void setEmiSubventionEnabled(boolean enabled) {
    }

    public void startTransaction(Activity activity, int requestCode) {
        synchronized (TransactionManager.class) {
            lastOrder = order;
        }
        final boolean paid = takeNextPaid();
        final Bundle bundle = new Bundle();
        bundle.putString("ORDERID", order.getOrderId());
        bundle.putString("MID", order.getMid());
        bundle.putString("TXNAMOUNT", order.getAmount());
        bundle.putString("CURRENCY", "INR");
        if (paid) {
            bundle.putString("STATUS", "TXN_SUCCESS");
            bundle.putString("RESPCODE", "01");
            bundle.putString("RESPMSG", "Txn Success");
            bundle.putString("TXNID", "STUB" + order.getOrderId());
        } else {
            bundle.putString("STATUS", "TXN_FAILURE");
            bundle.putString("RESPCODE", "227");
            bundle.putString("RESPMSG", "Payment not completed");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyMerchant(bundle);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTransactionResponse(bundle);
                    }
                });
            }
        }, "paytm-stand-in").start();
    }

    /** Posts the result fields and the order's token to its callback URL; a failed post is only logged. */
    private void notifyMerchant(Bundle bundle) {
        try {
            StringBuilder form = new StringBuilder("TXNTOKEN=" + URLEncoder.encode(order.getTxnToken(), "UTF-8"));
            for (String key : bundle.keySet()) {
                form.append('&').append(key).append('=').append(URLEncoder.encode(bundle.getString(key), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(order.getCallbackUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            Log.w("TransactionManager", "callback not delivered: " + e);
        }
    }
}
