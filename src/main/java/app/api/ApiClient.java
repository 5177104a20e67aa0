/*
 * Singleton sender shared by two screens that routes each reply by the URL of the latest
 * sendRequest. The user-info reply updates the session balances and the header, and any other
 * reply is read as the payment-request list. lastUrl is the only state linking a send to its
 * parse, so a reply is interpreted by whichever URL was sent last. The caller's params are copied
 * into a fresh map before the token is added, so the caller's map is left unchanged.
 */
package app.api;

import android.content.Context;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AppConstants;
import data.AppData;
import listener.ActionListener;
import listener.ResponseListener;
import model.RequestItem;
import session.SessionManager;

/**
 * Sender for two lists of the main screens. The session's api token is added under
 * KEY_TOKEN when the caller did not send one.
 * - USER_INFO_URL (CustomActivity): a SUCCESS reply's balance and dmrbalance are saved into the
 *   session and the header is redrawn through AppConstants.currentListener; the ResponseListener
 *   is not called then (its only tag that is not an error is "OP", which would relaunch the
 *   screen). Other replies reach it as ("ERROR", text), an empty one as ("ELSE", text).
 * - PAYMENT_REQUEST_URL (PaymentRequestFragment): "requests" fills AppData.paymentRequests, then
 *   ("REQ", status), or ("ELSE", status) when the list is empty; other replies give ERROR.
 */
public class ApiClient extends RequestSender {

    public static ApiClient instance;
    /**
     * Set on every send and read in parseResult to pick the parser.
     */
    public String lastUrl = "";

    public ApiClient(Context context) {
        super(context);
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        Map<String, String> form = new HashMap<String, String>();
        if (params != null) form.putAll(params);
        // A token the caller supplied, even an empty one, is kept; the session token only fills a
        // missing key.
        if (!form.containsKey(AppConstants.KEY_TOKEN)) {
            form.put(AppConstants.KEY_TOKEN, session().getApiToken());
        }
        lastUrl = url;
        dispatch(callback, Request.Method.POST, url, form);
    }

    @Override
    public void parseResult(String response) {
        if (AppConstants.USER_INFO_URL.equals(lastUrl)) {
            parseUserInfo(response);
        } else {
            parseRequests(response);
        }
    }

    public void parseUserInfo(String response) {
        JSONObject result = reply(response);
        if (result == null) return;
        String statuscode = text(result, "statuscode", "");
        // Example: {"statuscode":"FAILED"} without a status gives ("ERROR","Something wrong
        // happening!!"), and the saved balances stay as they were.
        if (!statuscode.equals("SUCCESS")) {
            report("ERROR", text(result, "status", "Something wrong happening!!"));
            return;
        }
        SessionManager session = session();
        session.setBalance(text(result, "balance", ""));
        session.setDmrBalance(text(result, "dmrbalance", ""));
        ActionListener header = AppConstants.currentListener;
        // With no header listener registered, the balances are still saved and nothing is
        // reported.
        if (header != null) {
            header.onBalanceLoaded(session, null, "", "");
        }
    }

    public void parseRequests(String response) {
        JSONObject result = reply(response);
        if (result == null) return;
        String statuscode = text(result, "statuscode", "");
        String status = text(result, "status", "");
        if (!statuscode.equals("SUCCESS")) {
            report("ERROR", status);
            return;
        }
        List<RequestItem> requests = new ArrayList<RequestItem>();
        try {
            JSONArray rows = result.optJSONArray("requests");
            // A missing "requests" array is not an error: it gives an empty list and the ELSE tag.
            if (rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    requests.add(RequestItem.fromJson(rows.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            // One malformed entry discards the whole list, leaving AppData.paymentRequests as it
            // was.
            reportBadReply(response, e);
            return;
        }
        // Published only after every entry has parsed.
        AppData.paymentRequests = requests;
        report(requests.isEmpty() ? "ELSE" : "REQ", status);
    }
}
