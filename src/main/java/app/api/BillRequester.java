/*
 * Singleton sender for bill lookups whose parse turns a successful reply into at most one
 * BillDetail and publishes it to two AppData lists before reporting. Nothing in AppData changes on
 * a non-SUCCESS reply.
 */
package app.api;

import android.content.Context;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import data.AppData;
import listener.ResponseListener;
import model.BillDetail;

/**
 * Bill lookup (ElectricityFragment, ViewBillActivity). A SUCCESS reply with a "bill" object fills
 * AppData.billDetails and AppData.bills with it, then ("BILL", "true"); SUCCESS without a bill
 * empties both, then ("BILL", "false"); any other statuscode gives ("ERROR", status).
 */
public class BillRequester extends RequestSender {

    public static BillRequester instance;

    public BillRequester(Context context) {
        super(context);
    }

    public static BillRequester getInstance(Context context) {
        if (instance == null) {
            instance = new BillRequester(context);
        }
        return instance;
    }

    public void request(ResponseListener callback, String url, Map<String, String> params) {
        dispatch(callback, Request.Method.POST, url, params);
    }

    @Override
    public void parseResult(String response) {
        JSONObject result = reply(response);
        if (result == null) return;
        String statuscode = text(result, "statuscode", "");
        if (!statuscode.equals("SUCCESS")) {
            report("ERROR", text(result, "status", "Something wrong happening!!"));
            return;
        }
        List<BillDetail> bills = new ArrayList<BillDetail>();
        // optJSONObject gives null for a missing key or a value that is not an object, and both
        // cases count as no bill.
        JSONObject bill = result.optJSONObject("bill");
        if (bill != null) {
            bills.add(BillDetail.fromJson(bill));
        }
        AppData.billDetails = bills;
        // AppData.bills is a separate copy, so the two fields do not share one list.
        AppData.bills = new ArrayList<BillDetail>(bills);
        report("BILL", bills.isEmpty() ? "false" : "true");
    }
}
