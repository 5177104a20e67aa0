/*
 * Loads site, support and GST settings from a JSON object reply and saves them through the shared
 * SessionManager. It also publishes per-service transfer limits to SpaData, RblData and IpayData.
 * requestSettings stores the listener and queues an ApiRequest that calls back into this object;
 * onResponse hands the body to parseSettings. That method builds fresh SpaSettings, RblSettings
 * and IpaySettings, fills each one whose block is present, saves, publishes and then reports
 * "SET". The name fields belong to the shared instance and keep their values from one parse to the
 * next.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import config.AppConstants;
import ipay.IpayData;
import ipaymodel.IpaySettings;
import listener.ResponseListener;
import logging.AppLogger;
import network.ApiRequest;
import network.RequestManager;
import rbl.RblData;
import rblmodel.RblSettings;
import session.SessionManager;
import spa.SpaData;
import spamodel.SpaSettings;

public class SettingsHandler implements Response.Listener, Response.ErrorListener {

    public static final String logTag = "SettingsHandler";

    public RequestQueue requestQueue;
    public Context context;
    public static SettingsHandler instance;
    public static SessionManager helper;
    public ResponseListener callback;
    /**
     * The three settings objects are replaced with empty ones at the start of every parse,
     * including parses that later fail.
     */
    public SpaSettings spaSettings;
    public RblSettings rblSettings;
    public IpaySettings ipaySettings;

    /**
     * Label passed to saveSettings; it starts as IMPS and is never reset. Once a reply has carried
     * a spaisadmr block, later replies without one still pass that earlier name.
     */
    public String spaName = "IMPS";
    // dmrName2 and dmrName3 are never filled from the response, passed on with their default value
    public String dmrName2 = "IMPS";
    public String dmrName3 = "IMPS";
    public String rblName = "IMPS";
    /**
     * Follows the same carry-over rule as spaName, set from the ipaydmr block.
     */
    public String ipayName = "IMPS";

    public String lastRequest = "blank";

    public SettingsHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * helper is created only on the first call here. An object built directly with the constructor
     * before any getInstance call would meet a null helper in parseSettings and report ERROR.
     */
    public static SettingsHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsHandler(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        parseSettings((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // An error that carries no response with a body (timeout, no connection) gets the generic
        // message.
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                /** Get regular error descriptions*/
                if (error.networkResponse.statusCode == 404) {
                    callback.onResult("ERROR", AppConstants.ERROR_NOT_FOUND);
                } else if (error.networkResponse.statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.ERROR_SERVER);
                } else if (error.networkResponse.statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.ERROR_UNAVAILABLE);
                } else if (error.networkResponse.statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.ERROR_TIMEOUT);
                } else {
                    callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
                }
                /** Get Error in Logcat*/
                if (AppConstants.DEBUG)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
        }

        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * Twelve top-level string keys are required. A missing one throws before anything is saved, so
     * the SessionManager and the three static settings keep their previous values and the listener
     * gets ERROR.
     */
    public void parseSettings(String response) {
        try {
            spaSettings = new SpaSettings();
            rblSettings = new RblSettings();
            ipaySettings = new IpaySettings();

            // Parsed before the sentinel check, so an empty string or [] throws here and is
            // reported as ERROR.
            JSONObject settings = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String websitename = settings.getString("websitename");
                String supportcontact = settings.getString("supportcontact");
                String supportemail = settings.getString("supportemail");
                String supportaddress = settings.getString("supportaddress");
                String supporthrs = settings.getString("supporthrs");
                String showbackground = settings.getString("showbackground");
                String backgroundimagepath = settings.getString("backgroundimagepath");
                String isusernamemobilenumber = settings.getString("isusernamemobilenumber");
                String checkgst = settings.getString("checkgst");
                String forcegst = settings.getString("forcegst");
                String gstfieldsreadonly = settings.getString("gstfieldsreadonly");
                String allowgstskip = settings.getString("allowgstskip");

                // Skips the block when the key is absent or holds JSON null, which getString
                // returns as the text "null"; an object value comes back as its JSON text and
                // passes.
                if (settings.has("spaisadmr") && !settings.getString("spaisadmr").equals("null")) {
                    // Inside a present block all five keys are required; a block lacking minamt
                    // throws and aborts the whole parse.
                    JSONObject spaobj = settings.getJSONObject("spaisadmr");
                    spaName = spaobj.getString("name");
                    spaSettings.setName(spaobj.getString("name"));
                    spaSettings.setMinAmount(spaobj.getString("minamt"));
                    spaSettings.setMaxAmount(spaobj.getString("maxamt"));
                    spaSettings.setDisplayMessage(spaobj.getString("displaymessage"));
                    spaSettings.setValidationMessage(spaobj.getString("validationmessage"));
                }

                if (settings.has("rbldmr") && !settings.getString("rbldmr").equals("null")) {
                    JSONObject rblobj = settings.getJSONObject("rbldmr");
                    rblName = rblobj.getString("name");
                    rblSettings.setName(rblobj.getString("name"));
                    rblSettings.setMinAmount(rblobj.getString("minamt"));
                    rblSettings.setMaxAmount(rblobj.getString("maxamt"));
                    rblSettings.setDisplayMessage(rblobj.getString("displaymessage"));
                    rblSettings.setValidationMessage(rblobj.getString("validationmessage"));
                }

                if (settings.has("ipaydmr") && !settings.getString("ipaydmr").equals("null")) {
                    JSONObject ipayobj = settings.getJSONObject("ipaydmr");
                    ipayName = ipayobj.getString("name");
                    ipaySettings.setName(ipayobj.getString("name"));
                    ipaySettings.setMinAmount(ipayobj.getString("minamt"));
                    ipaySettings.setMaxAmount(ipayobj.getString("maxamt"));
                    ipaySettings.setDisplayMessage(ipayobj.getString("displaymessage"));
                    ipaySettings.setValidationMessage(ipayobj.getString("validationmessage"));
                }

                // Argument order differs from reading order: isusernamemobilenumber, read eighth,
                // is passed twelfth after allowgstskip, followed by spaName, dmrName2, dmrName3
                // and ipayName.
                helper.saveSettings(
                        websitename, supportcontact, supportemail, supportaddress, supporthrs,
                        showbackground, backgroundimagepath, checkgst, forcegst, gstfieldsreadonly,
                        allowgstskip, isusernamemobilenumber, spaName, dmrName2, dmrName3, ipayName
                );

                // Published after the save, so on success all three statics hold this reply's
                // objects, with empty ones for absent blocks.
                SpaData.settings = spaSettings;
                RblData.settings = rblSettings;
                IpayData.settings = ipaySettings;

                callback.onResult("SET", "Setting");

            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // A failure does not roll back names already taken. If the rbldmr block throws,
            // spaName keeps the value just read from spaisadmr.
            callback.onResult("ERROR", "Something wrong happening!!");
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + response));
            if (AppConstants.DEBUG)
                Log.e(logTag, e.toString());
        }
        if (AppConstants.DEBUG)
            Log.e(logTag, "Response  :: " + response);

    }

    /**
     * url and params must be non-null; their toString calls run before the request is queued.
     */
    public void requestSettings(ResponseListener callback, String url, Map params) {
        this.callback = callback;

        Request request = new ApiRequest(
                url,
                params,
                this,
                this
        );

        if (AppConstants.DEBUG)
            Log.e(logTag, url.toString() + params.toString());

        lastRequest = url.toString() + params.toString();

        // Five-minute timeout and one retry; the 1.0 backoff gives the retry ten minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F
        ));

        requestQueue.add(request);

    }

}
