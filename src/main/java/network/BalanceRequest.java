/*
 * A lazily created shared instance on top of RequestSender. send always uses POST through the
 * inherited dispatch. parseResult turns the reply text into session updates and a status callback.
 */
package network;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

import org.json.JSONObject;

import app.api.RequestSender;
import listener.ResponseListener;
import session.SessionManager;

/**
 * Loads the wallet charges for AddMoneyActivity. Reply {"statuscode":"SUCCESS","status",
 * "upicharge","cardcharge","netbankingcharge"}: the charges are saved into the session, then
 * ("SUCCESS", status). Another statuscode gives ("FAILED", status); no usable reply gives ERROR.
 */
public class BalanceRequest extends RequestSender {

    /**
     * Only the first getInstance call's context reaches the constructor; contexts passed later are
     * ignored.
     */
    public static BalanceRequest instance;

    public BalanceRequest(Context context) {
        super(context);
    }

    public static BalanceRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BalanceRequest(context);
        }
        return instance;
    }

    public void send(ResponseListener callback, String url, Map<String, String> params) {
        dispatch(callback, Request.Method.POST, url, params);
    }

    @Override
    public void parseResult(String response) {
        JSONObject result = reply(response);
        // A null result stops here, before any session change or status report from this method.
        if (result == null) return;
        if (text(result, "statuscode", "").equals("SUCCESS")) {
            SessionManager session = session();
            // Each charge passes the session's current value as the fallback, so a reply carrying
            // only "upicharge" keeps the stored card and net-banking charges.
            session.saveCharges(text(result, "upicharge", session.getUpiCharge()),
                    text(result, "cardcharge", session.getCardCharge()),
                    text(result, "netbankingcharge", session.getNetBankingCharge()));
        }
        // Runs for every parsed reply, so on success the callback fires only after the session
        // already holds the new charges.
        reportStatus(result, "SUCCESS");
    }
}
