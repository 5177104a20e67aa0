/*
 * Posts the create-sender form through the RequestSender plumbing and turns the reply into one
 * reported result. getInstance keeps one object for the whole process, and parseResult runs once
 * the reply text has arrived.
 */
package network;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

import org.json.JSONObject;

import app.api.RequestSender;
import listener.ResponseListener;

/**
 * Creates an IPay sender (remitter) for IPayCreateSenderActivity. Reply statuscode "SUCCESS"
 * gives ("TXN", status); any other gives ("FAILED", status), which the screen shows as an error.
 */
public class RequestHelper extends RequestSender {

    /**
     * The first getInstance call creates this with that call's context, and later calls return it
     * unchanged whatever context they pass.
     */
    public static RequestHelper instance;

    public RequestHelper(Context context) {
        super(context);
    }

    public static RequestHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RequestHelper(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        dispatch(callback, Request.Method.POST, url, params);
    }

    @Override
    public void parseResult(String response) {
        JSONObject result = reply(response);
        // When reply gives no object, this method reports nothing more.
        if (result == null) return;
        reportStatus(result, "TXN");
    }
}
