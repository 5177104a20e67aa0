/*
 * Singleton sender that posts the params unchanged through dispatch. Its parse accepts a reply
 * only when the reply is SUCCESS and names an operator.
 */
package app.api;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

import org.json.JSONObject;

import listener.ResponseListener;

/**
 * Operator lookup by number prefix (Prepaid, Postpaid). Reply {"statuscode":"SUCCESS",
 * "operator":"<code>"} gives ("OPCODE", code); any other statuscode gives ("FAILED", status).
 */
public class ServiceRequester extends RequestSender {

    public static ServiceRequester instance;

    public ServiceRequester(Context context) {
        super(context);
    }

    public static ServiceRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceRequester(context);
        }
        return instance;
    }

    public void makeRequest(ResponseListener callback, String url, Map<String, String> params) {
        dispatch(callback, Request.Method.POST, url, params);
    }

    @Override
    public void parseResult(String response) {
        JSONObject result = reply(response);
        if (result == null) return;
        String statuscode = text(result, "statuscode", "");
        String operator = text(result, "operator", "");
        // A SUCCESS reply with an empty or missing operator counts as a failure; example:
        // {"statuscode":"SUCCESS"} gives ("FAILED","Operator not found").
        if (statuscode.equals("SUCCESS") && operator.length() > 0) {
            report("OPCODE", operator);
        } else {
            report("FAILED", text(result, "status", "Operator not found"));
        }
    }
}
