/*
 * Sends a login request and, on success, stores the returned API token as the logged-in session.
 * The shared instance keeps the listener given to sendRequest. Volley calls back onResponse, which
 * parses the JSON object, or onErrorResponse, which maps HTTP failures to fixed messages. Only a
 * SUCCESS reply writes to SessionManager; FAILED is passed to the listener unchanged.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import config.AppConstants;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import listener.ResponseListener;
import network.ApiRequest;
import network.RequestManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import session.SessionManager;

public class LoginRequest implements Response.Listener, Response.ErrorListener {

    public static final String LOG_TAG = "LoginRequest";

    public static LoginRequest instance;
    public RequestQueue queue;
    public Context context;
    public ResponseListener callback;
    public static SessionManager session;
    public String requestInfo = "blank";

    public LoginRequest(Context context) {
        this.context = context;
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the SessionManager used by parseLoginResponse.
     */
    public static LoginRequest getInstance(Context context) {
        if (instance == null) {
            instance = new LoginRequest(context);
            session = new SessionManager(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // The body must arrive as a String; any other type fails this cast before parsing.
        parseLoginResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // 404, 500, 503 and 504 get their own messages; any other status, or a missing response or
        // body, gets ERROR_UNKNOWN.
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


    public void parseLoginResponse(String response) {
        try {
            // The exact bodies "null", "" and "[]" are reported as ELSE without being parsed.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                if (statuscode.equals("SUCCESS")) {
                    // Required only on SUCCESS; if it is missing, getString throws and the reply
                    // ends in the catch.
                    String apiToken = jsonObject.getString("apiToken");

                    // The third argument is the token the session held before this call, read
                    // before saveLogin stores the new one.
                    session.saveLogin(SessionManager.STATE_LOGIN, apiToken, session.getApiToken());

                    callback.onResult(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    // FAILED saves nothing and passes the server's code and text through
                    // unchanged.
                    callback.onResult(statuscode, status);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            // Here the listener receives the exception's text as its message, rather than a fixed
            // string.
            callback.onResult("ERROR", e.toString());
            if (AppConstants.DEBUG) {
                Log.e(LOG_TAG, e.toString());
            }
        }

        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }


    /**
     * Replaces the stored listener, then queues the request with params as given.
     */
    public void sendRequest(ResponseListener callback, String url, Map params) {

        this.callback = callback;

        Request request = new ApiRequest(url, params, this, this);

        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        requestInfo = url.toString();

        // 300000 ms for the first try and one retry; with a multiplier of 1, the retry waits
        // 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        queue.add(request);
    }
}
