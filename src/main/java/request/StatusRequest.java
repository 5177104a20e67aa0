/*
 * Posts the status check and maps the parsed reply to one tag. PENDING is tested first, because
 * reportStatus would otherwise report it as FAILED like every code that is not SUCCESS.
 */
package request;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

import org.json.JSONObject;

import app.api.RequestSender;
import listener.ResponseListener;

/**
 * Checks a payment-gateway order after the SDK has answered (AddBalanceActivity.verifyPaymentStatus;
 * the order id and the SDK's result text are in the URL). Reply {"statuscode","status"}:
 * SUCCESS gives ("ORDERID", status), on which the screen thanks the user and refreshes the
 * account (whose own reply is the SUCCESS tag); PENDING gives ("PENDING", status); anything else
 * gives ("FAILED", status).
 */
public class StatusRequest extends RequestSender {

    /**
     * The first getInstance call creates this with its context, and later calls reuse it whatever
     * context they pass.
     */
    public static StatusRequest instance;

    public StatusRequest(Context context) {
        super(context);
    }

    public static StatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequest(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        dispatch(callback, Request.Method.POST, url, params);
    }

    @Override
    public void parseResult(String response) {
        JSONObject result = reply(response);
        // When reply gives no object, nothing is reported.
        if (result == null) return;
        // The match is exact and case-sensitive, so "pending" falls through to reportStatus and is
        // reported as FAILED.
        if (text(result, "statuscode", "").equals("PENDING")) {
            report("PENDING", text(result, "status", ""));
        } else {
            reportStatus(result, "ORDERID");
        }
    }
}
