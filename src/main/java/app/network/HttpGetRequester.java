/*
 * Singleton sender that issues GETs through dispatch. Unlike the POST senders, it leaves most
 * interpretation to the screens by handing them the raw JSON text; only an explicit FAILED
 * statuscode is decided here.
 */
package app.network;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;

import org.json.JSONObject;

import app.api.RequestSender;
import listener.ResponseListener;

/**
 * GET request for the DTH customer info (DthRechargeFragment; the URL already carries every
 * value) and the plan lists (PlanListFragment; the map is added to the query string when not
 * empty). A JSON object reply is passed on
 * whole as ("SUCCESS", text) for the screen to read (tel, operator, status, records), unless its
 * statuscode is "FAILED", which gives ("FAILED", message or status). An empty reply gives ELSE,
 * other text ERROR.
 */
public class HttpGetRequester extends RequestSender {

    public static HttpGetRequester instance;

    public HttpGetRequester(Context context) {
        super(context);
    }

    public static HttpGetRequester getInstance(Context context) {
        if (instance == null) {
            instance = new HttpGetRequester(context);
        }
        return instance;
    }

    public void get(ResponseListener callback, String url, HashMap<String, String> params) {
        dispatch(callback, Request.Method.GET, url, params);
    }

    @Override
    public void parseResult(String response) {
        JSONObject result = reply(response);
        if (result == null) return;
        if (text(result, "statuscode", "").equals("FAILED")) {
            // message is preferred over status; example: {"statuscode":"FAILED","status":"No
            // record"} gives ("FAILED","No record").
            report("FAILED", text(result, "message", text(result, "status", "")));
        } else {
            // Any other statuscode, a missing one included, counts as SUCCESS; the text is trimmed
            // but otherwise passed on as received.
            report("SUCCESS", response.trim());
        }
    }
}
