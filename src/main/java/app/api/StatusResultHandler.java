/*
 * Requests the result of an operation and reports the reply's statuscode and status to the
 * listener. requestStatusResult stores the listener and queues an ApiRequest that calls back into
 * this object; onResponse passes the body to parseStatusResult. On a parsed reply the first
 * argument given to the listener is the server's own statuscode rather than a fixed tag.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import config.AppConstants;
import listener.ResponseListener;
import logging.AppLogger;
import network.ApiRequest;
import network.RequestManager;
import session.SessionManager;

public class StatusResultHandler implements Response.Listener, Response.ErrorListener {

    public static final String logTag = "StatusResultHandler";

    public RequestQueue requestQueue;
    public Context context;
    public static StatusResultHandler instance;
    public static SessionManager helper;
    /**
     * Replaced on every requestStatusResult call, so the next reply reaches whichever listener was
     * set last.
     */
    public ResponseListener callback;

    public String lastRequest = "blank";

    public StatusResultHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    public static StatusResultHandler getInstance(Context context) {
        if (instance == null) {
            instance = new StatusResultHandler(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        parseStatusResult((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A 401 or 502 reply, or one with no body, falls through to the unknown message.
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
     * Requires a JSON object with both statuscode and status keys; either one missing throws and
     * reports ERROR.
     */
    public void parseStatusResult(String response) {
        try {
            // Parsed before the sentinel check, so an empty string or [] throws here and reports
            // ERROR.
            JSONObject result = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String statuscode = result.getString("statuscode");
                String status = result.getString("status");

                // Matching is exact and case-sensitive. SUCCESS and FAILED pass the server's
                // status text. Any other code is still passed as the first argument but with a
                // fixed message, so statuscode PENDING gives onResult("PENDING", "Server not
                // Responding!"), and a lower-case "success" is treated the same way.
                if (statuscode.equals("SUCCESS")) {
                    callback.onResult(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, status);
                } else {
                    callback.onResult(statuscode, "Server not Responding!");
                }
            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG)
                Log.e(logTag, e.toString());
            // Logs the raw body with the request text so a failing reply can be matched to its
            // call.
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.DEBUG)
            Log.e(logTag, "Response  :: " + response);
    }

    /**
     * url and params must be non-null, since both are turned into text before the request is
     * queued.
     */
    public void requestStatusResult(ResponseListener callback, String url, Map params) {
        this.callback = callback;

        Request request = new ApiRequest(
                url,
                params,
                this,
                this
        );

        if (AppConstants.DEBUG)
            Log.e(logTag, url.toString() + params.toString());

        lastRequest = url.toString() + params.toString();

        // One retry after a five-minute timeout; the 1.0 backoff gives the retry ten minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F
        ));
        requestQueue.add(request);
    }

}
