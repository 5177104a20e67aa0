/*
 * Shared base: every request goes out through dispatch, and every reply comes back through the
 * inherited ResultHandler path to the subclass's parseResult. That method uses reply, text and
 * report to turn the reply into tags. dispatch stores the listener in the inherited callback
 * field, so report, reportStatus and the error path all answer the listener of the latest dispatch
 * on that instance.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import config.AppConstants;
import listener.ResponseListener;
import logging.AppLogger;
import network.ApiRequest;
import session.SessionManager;

/**
 * Base of the request senders that answer a (tag, message) listener. It adds to ResultHandler a
 * sender for any HTTP method, a listener told also when no HTTP answer came at all (connection
 * refused, timeout), and the parsing helpers the senders share. Each subclass keeps its own
 * static instance and its own parseResult.
 */
public abstract class RequestSender extends ResultHandler {

    public RequestSender(Context context) {
        // Subclass instances are held in static fields, so they keep the application context
        // instead of the screen that first asked.
        super(context.getApplicationContext());
    }

    public SessionManager session() {
        // A new SessionManager is built on each call; no session object is kept between replies.
        return new SessionManager(context);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only failures with no HTTP body are handled here; a response that carries data goes to
        // ResultHandler's own handling.
        if (error.networkResponse == null || error.networkResponse.data == null) {
            String message = error instanceof TimeoutError ? AppConstants.ERROR_TIMEOUT : AppConstants.ERROR_UNKNOWN;
            if (AppConstants.DEBUG)
                Log.e(logTag, "onErrorResponse  :: " + error);
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
            callback.onResult("ERROR", message);
            return;
        }
        super.onErrorResponse(error);
    }

    public void dispatch(ResponseListener callback, int method, String url, Map params) {
        this.callback = callback;
        Request request = new ApiRequest(method, url, params, this, this);
        // Stored as the URL followed by the map's text, for the exception logs written on failures
        // and unreadable replies.
        lastRequest = url + params;
        if (AppConstants.DEBUG)
            Log.e(logTag, lastRequest);
        // One try with a 300000 ms (five minute) timeout and zero retries, so Volley never resends
        // the same post on its own.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0F));
        requestQueue.add(request);
    }

    public static boolean isEmptyReply(String response) {
        if (response == null) return true;
        String text = response.trim();
        // The text is trimmed before comparing, so " [] " or "null\n" also counts as empty.
        return text.equals("null") || text.equals("") || text.equals("[]");
    }

    /**
     * The reply as a JSON object. An empty reply is reported as ("ELSE", "Server not Responding!")
     * and any other text that is not a JSON object as ERROR; both return null.
     */
    public JSONObject reply(String response) {
        if (AppConstants.DEBUG)
            Log.e(logTag, "Response  :: " + response);
        if (isEmptyReply(response)) {
            report("ELSE", "Server not Responding!");
            return null;
        }
        try {
            return new JSONObject(response.trim());
        } catch (Exception e) {
            reportBadReply(response, e);
            return null;
        }
    }

    /**
     * A text field of the reply; missing keys and JSON null give the fallback.
     */
    public static String text(JSONObject json, String key, String fallback) {
        // Checking isNull first keeps a JSON null from coming back as the text "null"; example:
        // {"status":null} with fallback "" gives "".
        if (!json.has(key) || json.isNull(key)) return fallback;
        return json.optString(key, fallback);
    }

    /**
     * The usual reply {"statuscode","status"}: statuscode SUCCESS gives (successTag, status), any
     * other gives ("FAILED", status).
     */
    public void reportStatus(JSONObject result, String successTag) {
        String status = text(result, "status", "");
        report(text(result, "statuscode", "").equals("SUCCESS") ? successTag : "FAILED", status);
    }

    public void report(String tag, String message) {
        callback.onResult(tag, message);
    }

    /**
     * Reports an unreadable reply the way ResultHandler does.
     */
    public void reportBadReply(String response, Exception e) {
        AppLogger.getInstance().logException(new Exception(lastRequest + " " + response));
        if (AppConstants.DEBUG && e != null)
            Log.e(logTag, e.toString());
        report("ERROR", "Something wrong happening!!");
    }
}
