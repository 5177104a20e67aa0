/*
 * Fetches a transaction history and turns the JSON array reply into TransactionItem objects stored
 * in AppData.transactions. requestTransactions stores the listener and queues an ApiRequest that
 * calls back into this object; onResponse passes the body to parseTransactions. A full parse
 * reports "TRANS", an empty history "ELSE", and HTTP or parse failures "ERROR" with a message.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AppConstants;
import data.AppData;
import listener.ResponseListener;
import logging.AppLogger;
import model.TransactionItem;
import network.ApiRequest;
import network.RequestManager;
import session.SessionManager;

public class TransactionHandler implements Response.Listener, Response.ErrorListener{

    public static final String logTag = "TransactionHandler";

    public RequestQueue requestQueue;
    public Context context;
    public static TransactionHandler instance;
    public static SessionManager helper;
    /**
     * Replaced on every requestTransactions call; the next reply goes to the listener registered
     * last.
     */
    public ResponseListener callback;
    /**
     * Rebuilt at the start of every parse; after a successful one AppData.transactions refers to
     * this same list.
     */
    public List transactions;

    public String lastRequest = "blank";

    public TransactionHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    public static TransactionHandler getInstance(Context context){
        if(instance  == null){
            instance = new TransactionHandler(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // Assumes the body arrives as a String; another type throws ClassCastException here,
        // outside any catch.
        parseTransactions((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without a response body, as on a timeout, the status code cannot be read and the
            // unknown message is sent.
            if(error.networkResponse != null && error.networkResponse.data != null ) {
                /** Get regular error descriptions*/
                if (error.networkResponse.statusCode == 404) {
                    callback.onResult("ERROR", AppConstants.ERROR_NOT_FOUND);
                } else if (error.networkResponse.statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.ERROR_SERVER);
                } else if (error.networkResponse.statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.ERROR_UNAVAILABLE);
                } else if (error.networkResponse.statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.ERROR_TIMEOUT);
                } else {
                    callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
                }
                /** Get Error in Logcat*/
                if (AppConstants.DEBUG)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
        }

        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * Expects a bare JSON array whose objects each carry the ten keys read below; any missing key
     * throws.
     */
    public void parseTransactions(String response) {

        try {
            // Cleared before the sentinel check. After an empty or failing reply this field is
            // empty while AppData.transactions still holds the previous history.
            transactions = new ArrayList<TransactionItem>();

            // A null response throws NullPointerException here and reports ERROR; [] reports ELSE
            // with No Record Found!
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // A body that is a JSON object instead of an array throws here and reports ERROR.
                JSONArray history = new JSONArray(response);

                for (int i = 0; i < history.length(); i++){
                    JSONObject transObject = history.getJSONObject(i);

                    TransactionItem transactionItem = new TransactionItem();

                    // Pulling items from the array
                    transactionItem.setProviderName(transObject.getString("providername"));
                    // getString returns numbers and booleans as their text and JSON null as the
                    // text "null", so an amt of 10.5 is stored as "10.5".
                    transactionItem.setMobileNumber(transObject.getString("mn"));
                    transactionItem.setAmount(transObject.getString("amt"));
                    transactionItem.setOperatorTransactionId(transObject.getString("optranid"));
                    transactionItem.setStatus(transObject.getString("status"));
                    transactionItem.setTimestamp(transObject.getString("timestamp"));

                    transactionItem.setRefundRequest(transObject.getString("isrefundrequest"));
                    transactionItem.setRefundProcessed(transObject.getString("isrefundprocessed"));
                    transactionItem.setRequestId(transObject.getString("reqid"));
                    transactionItem.setTransactionId(transObject.getString("tranid"));

                    // add this transaction to our list
                    transactions.add(transactionItem);
                }

                // Assigned only when every record parsed; one bad record discards the whole reply.
                AppData.transactions = transactions;

                callback.onResult("TRANS", "Transaction Load");

            }else {
                callback.onResult("ELSE", "No Record Found!");
            }
        }catch (Exception e){
            callback.onResult("ERROR", "Something wrong happening!!");
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + response));
            if(AppConstants.DEBUG)
                Log.e(logTag, e.toString());
        }
        if(AppConstants.DEBUG)
            Log.e(logTag, "Response  :: " + response);
    }

    /**
     * url and params must be non-null; their toString calls run before the request is queued.
     */
    public void requestTransactions(ResponseListener callback ,String url, Map params){
        this.callback = callback;

        Request request = new ApiRequest(
                url,
                params,
                this,
                this
        );

        if(AppConstants.DEBUG)
            Log.e(logTag, url.toString() + params.toString());

        lastRequest = url.toString() + params.toString();

        // Volley waits 300000 ms, then retries once with the timeout doubled by the 1.0 backoff to
        // 600000 ms, up to fifteen minutes before an error.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F
        ));

        requestQueue.add(request);

    }

}
