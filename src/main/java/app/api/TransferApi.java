/*
 * Singleton sender whose parse is only the shared status mapping, with REJECT as the success tag;
 * requests go out through the inherited dispatch.
 */
package app.api;

import android.content.Context;

import org.json.JSONObject;

/**
 * Posts the reject of a payment request (RequestAdapter.postReject). Tags: REJECT (statuscode
 * SUCCESS) with the server's status text, FAILED with it otherwise, ELSE, ERROR.
 */
public class TransferApi extends RequestSender {

    public static TransferApi instance;

    public TransferApi(Context context) {
        super(context);
    }

    public static TransferApi getInstance(Context context) {
        if (instance == null) {
            instance = new TransferApi(context);
        }
        return instance;
    }

    @Override
    public void parseResult(String response) {
        JSONObject result = reply(response);
        // An empty or non-object reply has already been reported by reply, so a null result just
        // returns.
        if (result == null) return;
        reportStatus(result, "REJECT");
    }
}
