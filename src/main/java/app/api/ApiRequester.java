/*
 * Singleton sender for the app-data load. It parses operators, dropdown choices and both plan
 * arrays into local lists first, and writes the shared AppData fields and the session only at the
 * end. A parse failure anywhere therefore leaves every earlier value in AppData and the session
 * untouched. Params go to dispatch as given, without the token ApiClient adds.
 */
package app.api;

import android.content.Context;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import data.AppData;
import listener.ResponseListener;
import model.DropdownChoice;
import model.OperatorInfo;

/**
 * Loads the app data (CustomActivity, LOAD_DATA_URL): "operators" fill AppData.operators and
 * AppData.operatorInfos, "dropdowns" fill AppData.dropdownChoices (field 1) and
 * secondDropdownChoices (field 2), "plans" and "dthplans" are saved into the session as JSON text.
 * Everything is published only after the whole reply has parsed, then ("OP", status). Any other
 * statuscode gives ("FAILED", status); an unreadable reply gives ERROR.
 */
public class ApiRequester extends RequestSender {

    public static ApiRequester instance;

    public ApiRequester(Context context) {
        super(context);
    }

    public static ApiRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequester(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        dispatch(callback, Request.Method.POST, url, params);
    }

    @Override
    public void parseResult(String response) {
        JSONObject result = reply(response);
        if (result == null) return;
        String statuscode = text(result, "statuscode", "");
        String status = text(result, "status", "");
        if (!statuscode.equals("SUCCESS")) {
            report("FAILED", status);
            return;
        }
        List<OperatorInfo> operators = new ArrayList<OperatorInfo>();
        List<DropdownChoice> firstChoices = new ArrayList<DropdownChoice>();
        List<DropdownChoice> secondChoices = new ArrayList<DropdownChoice>();
        String plans;
        String dthPlans;
        try {
            JSONArray rows = result.optJSONArray("operators");
            if (rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    operators.add(OperatorInfo.fromJson(rows.getJSONObject(i)));
                }
            }
            rows = result.optJSONArray("dropdowns");
            if (rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    DropdownChoice choice = DropdownChoice.fromJson(rows.getJSONObject(i));
                    // Every field value other than 2 goes to the first list, so a choice with
                    // field 0 or 3 lands there alongside field 1.
                    if (choice.getField() == 2) secondChoices.add(choice);
                    else firstChoices.add(choice);
                }
            }
            JSONArray planRows = result.optJSONArray("plans");
            JSONArray dthPlanRows = result.optJSONArray("dthplans");
            // The plan arrays are kept as JSON text; a missing array is stored as "[]", which
            // RequestSender.isEmptyReply also treats as empty.
            plans = planRows == null ? "[]" : planRows.toString();
            dthPlans = dthPlanRows == null ? "[]" : dthPlanRows.toString();
        } catch (Exception e) {
            reportBadReply(response, e);
            return;
        }
        AppData.operators = operators;
        // operatorInfos gets its own copy, so changing one list later leaves the other as loaded.
        AppData.operatorInfos = new ArrayList<OperatorInfo>(operators);
        AppData.dropdownChoices = firstChoices;
        AppData.secondDropdownChoices = secondChoices;
        session().savePlans(plans, dthPlans);
        // report comes last, so the OP listener already sees the new AppData and session values
        // when it runs.
        report("OP", status);
    }
}
