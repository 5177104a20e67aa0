/*
 * Posts the order form and sorts the reply text into one reported tag. The empty-reply check runs
 * before any parsing, so blank text still reaches the screen under PLACE. Only non-empty text is
 * parsed, and then its statuscode chooses PLACE or FAILED.
 */
package payment;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

import org.json.JSONObject;

import app.api.RequestSender;
import listener.ResponseListener;

/**
 * Asks the server for a payment-gateway order (AddBalanceActivity). Reply {"statuscode":"SUCCESS",
 * "status","orderid","mid","token"} gives ("PLACE", the whole reply text), which the screen reads
 * for orderid, mid and token. An empty reply is passed on as ("PLACE", text) too (the screen
 * says "try again"); another statuscode gives ("FAILED", status); other text gives ERROR.
 */
public class PaymentRequest extends RequestSender {

    /**
     * The first getInstance call creates this with its context, and later calls reuse it whatever
     * context they pass.
     */
    public static PaymentRequest instance;

    public PaymentRequest(Context context) {
        super(context);
    }

    public static PaymentRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentRequest(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        dispatch(callback, Request.Method.POST, url, params);
    }

    @Override
    public void parseResult(String response) {
        if (isEmptyReply(response)) {
            // A null reply is passed on as "" and anything else is trimmed, so a reply of only
            // spaces arrives as "".
            report("PLACE", response == null ? "" : response.trim());
            return;
        }
        JSONObject result = reply(response);
        // When reply gives no object, this method reports nothing more.
        if (result == null) return;
        String statuscode = text(result, "statuscode", "");
        if (statuscode.equals("SUCCESS")) {
            // The untouched reply text is passed on rather than the parsed object, so the screen
            // parses orderid, mid and token itself.
            report("PLACE", response);
        } else {
            report("FAILED", text(result, "status", ""));
        }
    }
}
