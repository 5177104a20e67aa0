/*
 * Fetches a list of history records and publishes them to AppData. sendRequest stores the listener
 * and URL on the one shared instance and queues an ApiRequest that reports back to this object.
 * parseHistory turns the JSON array into HistoryEntry objects and tells the listener with the tag
 * HISTORY, and onErrorResponse maps HTTP failures to fixed messages. Because the listener is a
 * field, a second sendRequest before the first reply arrives sends that reply to the newer
 * listener.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AppConstants;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import listener.ResponseListener;
import model.HistoryEntry;
import network.ApiRequest;
import network.RequestManager;
import data.AppData;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import session.SessionManager;

public class HistoryRequest implements Response.Listener, Response.ErrorListener {

    public static final String LOG_TAG = "HistoryRequest";

    public static HistoryRequest instance;
    public RequestQueue queue;
    public Context context;
    public ResponseListener callback;
    public static SessionManager session;
    /**
     * Rebuilt on every parse and published to AppData only when every item has parsed.
     */
    public List history;
    public String requestInfo = "blank";

    public HistoryRequest(Context context) {
        this.context = context;
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and SessionManager; later context arguments are
     * ignored.
     */
    public static HistoryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryRequest(context);
            session = new SessionManager(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // ApiRequest is expected to deliver the body as a String; any other type fails this cast
        // before parsing starts.
        parseHistory((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Same mapping as in AccountRequest: 404, 500, 503 and 504 get their own constants, and
        // everything else, including a missing response, gets ERROR_UNKNOWN.
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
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

                if (AppConstants.DEBUG) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }


    /**
     * Expects a JSON array of objects, each carrying all eight keys read below. One missing key
     * drops the whole list and reports ERROR.
     */
    public void parseHistory(String response) {
        try {
            history = new ArrayList();

            // These exact bodies mean there are no records and are reported as ELSE;
            // AppData.history keeps its previous value.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "No record found!");
            } else {

                // A JSON object body throws here and ends in the catch.
                JSONArray jsonArray = new JSONArray(response);
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject item = jsonArray.getJSONObject(i);

                    String summary = item.getString("summary");
                    String deduction = item.getString("deduction");
                    String balance = item.getString("balance");
                    String status = item.getString("status");
                    String timestamp = item.getString("timestamp");
                    String isrefundrequest = item.getString("isrefundrequest");
                    String isrefundprocessed = item.getString("isrefundprocessed");
                    String tranid = item.getString("tranid");

                    HistoryEntry historyEntry = new HistoryEntry();
                    historyEntry.setSummary(summary);
                    historyEntry.setDeduction(deduction);
                    historyEntry.setBalance(balance);
                    historyEntry.setStatus(status);
                    historyEntry.setTimestamp(timestamp);
                    historyEntry.setIsRefundRequest(isrefundrequest);
                    historyEntry.setIsRefundProcessed(isrefundprocessed);
                    historyEntry.setTranId(tranid);


                    history.add(historyEntry);
                }

                // Assigned only after the loop finishes, so a partly parsed list is never
                // published.
                AppData.history = history;
                // The listener receives only the fixed tag and text; the entries themselves are
                // read from AppData.history.
                callback.onResult("HISTORY", "History Load");

            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            if (AppConstants.DEBUG) {
                Log.e(LOG_TAG, e.toString());
            }
        }

        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }


    /**
     * Sends params as given, without the version entry that AccountRequest adds.
     */
    public void sendRequest(ResponseListener callback, String url, Map params) {

        this.callback = callback;

        Request request = new ApiRequest(url, params, this, this);

        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }

        requestInfo = url.toString();

        // Same timing as the other requests: 300000 ms for the first try, and one retry at 600000
        // ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        queue.add(request);
    }
}
