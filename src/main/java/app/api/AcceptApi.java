/*
 * Singleton sender, created once and reused whatever context is passed later, whose parse
 * separates the credit-pending answer from the ordinary status answer. Requests go out through the
 * inherited dispatch with the caller's listener.
 */
package app.api;

import android.content.Context;

import org.json.JSONObject;

/**
 * Posts the accept of a payment request (RequestAdapter.postAccept). The server answers
 * statuscode "CRDR" when the accepted request still has to be credited, which the adapter does
 * next through ResultHandler; "SUCCESS" when the accept is complete; anything else is a refusal.
 * Tags: CRDR, ACCEPT, FAILED (server status text), ELSE, ERROR.
 */
public class AcceptApi extends RequestSender {

    public static AcceptApi instance;

    public AcceptApi(Context context) {
        super(context);
    }

    public static AcceptApi getInstance(Context context) {
        if (instance == null) {
            instance = new AcceptApi(context);
        }
        return instance;
    }

    @Override
    public void parseResult(String response) {
        JSONObject result = reply(response);
        if (result == null) return;
        // CRDR is checked first because reportStatus would turn it into FAILED, since it is not
        // SUCCESS.
        if (text(result, "statuscode", "").equals("CRDR")) {
            report("CRDR", text(result, "status", ""));
        } else {
            reportStatus(result, "ACCEPT");
        }
    }
}
