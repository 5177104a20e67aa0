/*
 * Singleton sender for payments whose results reach a three-argument RechargeResultListener rather
 * than the (tag, message) listener the base class expects. sendRequest keeps the listener in
 * resultListener for the parsed path and wraps it in a ResponseListener for the base class's error
 * and empty-reply path, so both paths end at the same listener. The latest sendRequest decides
 * which listener hears the next reply.
 */
package app.api;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

import org.json.JSONObject;

import config.AppConstants;
import listener.ActionListener;
import listener.RechargeResultListener;
import listener.ResponseListener;
import model.RechargeResponse;
import session.SessionManager;

/**
 * Posts a recharge or bill payment (the six service screens). A reply with a statuscode (SUCCESS / PENDING / FAILED) gives
 * ("RECHARGE", status, RechargeResponse); before that, a non-empty balance in it is saved into
 * the session. After the screen has been told, the reply goes on to the home tab
 * (AppConstants.HOME_FRAGMENT), whose refresh reloads the balance and last recharge and redraws
 * the header. Replies without a statuscode, and HTTP errors, give
 * ("ERROR", text, null); an empty reply gives ("ELSE", text, null).
 */
public class RechargeRequester extends RequestSender {

    public static RechargeRequester instance;
    /**
     * Set by every sendRequest and read by parseResult, so it must be set before any reply
     * arrives.
     */
    public RechargeResultListener resultListener;

    public RechargeRequester(Context context) {
        super(context);
    }

    public static RechargeRequester getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeRequester(context);
        }
        return instance;
    }

    public void sendRequest(final RechargeResultListener listener, String url, Map<String, String> params) {
        resultListener = listener;
        // Errors and empty replies come through the (tag, message) path of RequestSender.
        ResponseListener errors = new ResponseListener() {
            @Override
            public void onResult(String tag, String message) {
                listener.onRechargeResult(tag, message, null);
            }
        };
        dispatch(errors, Request.Method.POST, url, params);
    }

    @Override
    public void parseResult(String response) {
        JSONObject result = reply(response);
        if (result == null) return;
        // Only the presence of a statuscode matters here; FAILED and PENDING are passed on as
        // RECHARGE just like SUCCESS, leaving the screen to read the outcome.
        if (text(result, "statuscode", "").length() == 0) {
            report("ERROR", text(result, "status", "Something wrong happening!!"));
            return;
        }
        RechargeResponse recharge = RechargeResponse.fromJson(result);
        SessionManager session = session();
        session.setBalance(recharge.getBalance());
        resultListener.onRechargeResult("RECHARGE", recharge.getMessage(), recharge);
        ActionListener home = AppConstants.HOME_FRAGMENT;
        if (home != null) {
            // A failure inside the home tab's refresh is caught and printed, so it cannot undo the
            // result the screen was already given.
            try {
                home.onBalanceLoaded(session, recharge, "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
