/*
 * Sends an account request through the shared Volley queue and turns the JSON reply into a saved
 * session. sendRequest stores the caller's listener, mobile, device id and login flag on the one
 * shared instance, then queues an ApiRequest whose success and error callbacks both come back to
 * this object. onResponse hands the body to parseAccountResponse. That method reads every account
 * field, builds the notice list and, depending on statuscode and otpstatus, stores them through
 * SessionManager before telling the listener. onErrorResponse maps HTTP failures to fixed
 * messages. Because these values are fields, sendRequest must run before its reply arrives, and a
 * later call replaces the listener and values an earlier reply will use.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AppConstants;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import listener.ResponseListener;
import model.NoticeItem;
import network.ApiRequest;
import network.RequestManager;
import data.AppData;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import session.SessionManager;

/**
 * Acts as both the success and the error listener for the requests it queues, so every reply
 * returns to this instance.
 */
public class AccountRequest implements Response.Listener, Response.ErrorListener {

    public static final String LOG_TAG = "AccountRequest";

    /**
     * Created by the first getInstance call and reused after that; the Context given on that first
     * call is the one kept.
     */
    public static AccountRequest instance;
    public RequestQueue queue;
    public Context context;
    public ResponseListener callback;
    /**
     * Static and set only inside getInstance, so parsing relies on getInstance having run at least
     * once before a reply arrives.
     */
    public static SessionManager session;
    /**
     * Copied in sendRequest and handed to saveAccount when the reply is parsed, so they describe
     * the most recent sendRequest call.
     */
    public String mobile, deviceId;
    /**
     * Session state passed to saveAccount on a SUCCESS reply. sendRequest sets it to
     * SessionManager.STATE_LOGIN when isLogin is true and to "logout" otherwise.
     */
    public String action = "logout";
    /**
     * Raw list rebuilt on every parse. On a save, this same list object is placed in
     * AppData.notices and passed to saveNotices.
     */
    public List notices;
    /**
     * Stored by sendRequest; in this class only its effect on action is used.
     */
    public boolean isLogin = false;
    /**
     * URL of the last sent request, prefixed to every Crashlytics report; it stays "blank" until
     * sendRequest first runs.
     */
    public String requestInfo = "blank";


    /**
     * Takes its queue from RequestManager but creates no SessionManager; that happens only in
     * getInstance.
     */
    public AccountRequest(Context context) {
        this.context = context;
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the SessionManager. Later calls return the same
     * object and ignore their context argument.
     */
    public static AccountRequest getInstance(Context context) {
        if (instance == null) {
            instance = new AccountRequest(context);
            session = new SessionManager(context);
        }

        return instance;
    }

    @Override
    public void onResponse(Object response) {
        // ApiRequest is expected to deliver the body as a String; any other type fails this cast
        // before parsing.
        parseAccountResponse((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley failure reaches the listener with the tag "ERROR" and a message chosen by
        // HTTP status. 404, 500, 503 and 504 each have their own constant, and any other status
        // gets ERROR_UNKNOWN.
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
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

                if (AppConstants.DEBUG) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
            }
        } catch (Exception e) {
            // If the listener throws while handling the first message, this catch calls it a
            // second time with ERROR_UNKNOWN.
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
        }
        // Runs on every path, after the listener has been told, with the last URL and Volley's
        // error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }


    /**
     * Uses the fields stored by sendRequest, so it must follow that call. Each key is read with
     * getString, which throws when the key is absent. A single missing key sends the whole reply
     * to the catch, and nothing is saved.
     */
    public void parseAccountResponse(String response) {
        try {
            // Reset first, so an empty or failed reply leaves this field empty. AppData and the
            // saved notices change only on a successful save.
            notices = new ArrayList();

            // The exact bodies "null", "" and "[]" count as no reply and are reported with the tag
            // ELSE, without parsing. A null response fails on equals and ends in the catch.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                // A body that is not a JSON object, such as a non-empty array, throws here and
                // ends in the catch.
                JSONObject jsonObject = new JSONObject(response);
                // statuscode selects the branch. SUCCESS and LOGINOTP save the account, FAILED
                // passes the server's status through, and any other code is reported as ERROR with
                // the server's status text.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                if (statuscode.equals("SUCCESS")) {

                    // getString returns non-string JSON values as text, so a numeric balance or a
                    // boolean flag arrives as a string such as "125.5" or "true".
                    String balance = jsonObject.getString("balance");
                    String dmrBalance = jsonObject.getString("dmrbalance");
                    String lastLogin = jsonObject.getString("lastlogin");
                    String lastActivity = jsonObject.getString("lastactivity");
                    String email = jsonObject.getString("email");
                    String showad = jsonObject.getString("showad");
                    String addunitid = jsonObject.getString("addunitid");
                    String enablemobile = jsonObject.getString("enablemobile");
                    String enabledth = jsonObject.getString("enabledth");
                    String enabledatacard = jsonObject.getString("enabledatacard");
                    String enablepostpaid = jsonObject.getString("enablepostpaid");
                    String enableelectricity = jsonObject.getString("enableelectricity");
                    String enablegas = jsonObject.getString("enablegas");
                    String enableinsurance = jsonObject.getString("enableinsurance");
                    String enablemoneytransferimps = jsonObject.getString("enablemoneytransferimps");
                    String enabledthconnection = jsonObject.getString("enabledthconnection");
                    String enablebusbooking = jsonObject.getString("enablebusbooking");
                    String firstname = jsonObject.getString("firstname");
                    String lastname = jsonObject.getString("lastname");
                    String outletname = jsonObject.getString("outletname");
                    String dob = jsonObject.getString("dob");
                    String role = jsonObject.getString("role");
                    String allowaddbalance = jsonObject.getString("allowaddbalance");
                    String allowReverseBalance = jsonObject.getString("allowreversebalance");
                    String allowrequestpayment = jsonObject.getString("allowrequestpayment");
                    String allowupdatepaymentrequests = jsonObject.getString("allowupdatepaymentrequests");
                    String otpstatus = jsonObject.getString("otpstatus");
                    // Read only in this branch. The LOGINOTP branch never reads apiToken, so it
                    // need not be present there.
                    String apiToken = jsonObject.getString("apiToken");
                    String showbackground= jsonObject.getString("showbackground");
                    String backgroundimagepath= jsonObject.getString("backgroundimagepath");
                    String enableclareimps= jsonObject.getString("enableclareimps");
                    String separatedmrbalance= jsonObject.getString("separatedmrbalance");
                    String iconpath= jsonObject.getString("iconpath");
                    String enablemembers= jsonObject.getString("enablemembers");
                    String aadharnumber= jsonObject.getString("aadhaarnumber");
                    String pancard= jsonObject.getString("pancard");
                    String gstin= jsonObject.getString("gstin");
                    String isaadharverified= jsonObject.getString("isaadharverified");
                    String ispancardverified= jsonObject.getString("ispancardverified");
                    String isgstinverified= jsonObject.getString("isgstinverified");

                    String aadhaarfilepath = jsonObject.getString("aadhaarfilepath");
                    String pancardfilepath = jsonObject.getString("pancardfilepath");
                    String validateaadharandpan = jsonObject.getString("validateaadharandpan");
                    String showcustomermobileinelectricity = jsonObject.getString("showcustomermobileinelectricity");
                    String enabletranservedmr = jsonObject.getString("enabletranservedmr");
                    String downlinemasterdistpackage = jsonObject.getString("downlinemasterdistpackage");
                    String downlinedistributorpackage = jsonObject.getString("downlinedistributorpackage");
                    String downlineretailerpackage = jsonObject.getString("downlineretailerpackage");
                    String enableekoimps = jsonObject.getString("enableekoimps");
                    String allowcreatevendor = jsonObject.getString("allowcreatevendor");
                    String allowcreatedealer = jsonObject.getString("allowcreatedealer");
                    String allowcreatemdealer = jsonObject.getString("allowcreatemdealer");
                    String allowcreatesdealer = jsonObject.getString("allowcreatesdealer");

                    String enableinstantpaydmr = jsonObject.getString("enableinstantpaydmr");
                    String enableaeps = jsonObject.getString("enableaeps");
                    String enablepg = jsonObject.getString("enablepg");
                    String pgminamt = jsonObject.getString("pgminamt");
                    String pgmaxamt = jsonObject.getString("pgmaxamt");

                    String enablepgmain = jsonObject.getString("enablepgmain");
                    String enablepgdmr = jsonObject.getString("enablepgdmr");
                    String razorpay_key = jsonObject.getString("razorpay_key");
                    String razorpay_key_dmr = jsonObject.getString("razorpay_key_dmr");
                    String enableaepssettlement = jsonObject.getString("enableaepssettlement");
                    String enableekosettlement = jsonObject.getString("enableekosettlement");
                    String enableupinative = jsonObject.getString("enableupinative");
                    String enablescantopay = jsonObject.getString("enablescantopay");
                    String showqrcode = jsonObject.getString("showqrcode");
                    String pgupinativeminamt = jsonObject.getString("pgupinativeminamt");
                    String pgupinativemaxamt = jsonObject.getString("pgupinativemaxamt");

                    // notices must be an array, and each element needs message and type or the
                    // whole reply fails. An empty array gives an empty list.
                    JSONArray noticesArray = jsonObject.getJSONArray("notices");

                    // Notices are added in the order the server sent them.
                    for (int i = 0; i < noticesArray.length(); i++) {
                        JSONObject item;
                        item = noticesArray.getJSONObject(i);
                        NoticeItem notice = new NoticeItem();

                        String message = item.getString("message");
                        String type = item.getString("type");

                        notice.setMessage(message);
                        notice.setType(type);

                        notices.add(notice);

                    }

                    // Declared without values; both branches below assign all five, so every one
                    // is set before the save.
                    String lastRechargeOperatorName, lastRechargeMobileNumber, lastRechargeAmount, lastRechargeTime, lastRechargeStatus;

                    // getString on a JSON null gives the text "null", which marks that there is no
                    // last recharge. An object gives its JSON text, which is never exactly "null",
                    // so its nested fields are read. A missing key throws.
                    if (!jsonObject.getString ("lastrecharge").equals("null")) {
                        JSONObject lastRecharge = jsonObject.getJSONObject("lastrecharge");
                        lastRechargeOperatorName = lastRecharge.getString("providername");
                        lastRechargeMobileNumber = lastRecharge.getString("mn");
                        lastRechargeAmount = lastRecharge.getString("amt");
                        lastRechargeTime = lastRecharge.getString("timestamp");
                        lastRechargeStatus = lastRecharge.getString("status");

                    } else {
                        // Defaults when there is no last recharge: empty strings, an amount of
                        // "0.0" and the time as the text "null".
                        lastRechargeOperatorName = "";
                        lastRechargeMobileNumber = "";
                        lastRechargeAmount = "0.0";
                        lastRechargeTime = "null";
                        lastRechargeStatus = "";
                    }

                    // SUCCESS saves only when otpstatus is exactly "false"; any other value is
                    // reported as ERROR. The save uses the action chosen in sendRequest and the
                    // apiToken received here.
                    if (otpstatus.equals("false")) {

                        // The arguments are positional, so their order must match saveAccount's
                        // parameters exactly. Adding a field here without the matching parameter
                        // shifts every later value into the wrong slot.
                        session.saveAccount(context, action, mobile, deviceId, balance, lastLogin, lastActivity, email, showad, addunitid, apiToken, "hi", firstname, outletname,
                                lastname, enablemobile, enablepostpaid, enabledth, enabledatacard, enableelectricity, enablegas, enableinsurance,
                                enablemoneytransferimps, enabledthconnection, enablebusbooking, dob, role, lastRechargeOperatorName, lastRechargeMobileNumber,
                                lastRechargeAmount, lastRechargeTime, lastRechargeStatus, allowaddbalance,allowReverseBalance, allowrequestpayment, allowupdatepaymentrequests, showbackground,backgroundimagepath,
                                enableclareimps, separatedmrbalance, dmrBalance, iconpath, enablemembers, aadharnumber, pancard, gstin, isaadharverified, ispancardverified, isgstinverified, aadhaarfilepath, pancardfilepath, validateaadharandpan, "",
                                showcustomermobileinelectricity, enabletranservedmr, downlinemasterdistpackage, downlinedistributorpackage, downlineretailerpackage, allowcreatevendor, allowcreatedealer, allowcreatemdealer, allowcreatesdealer, enableinstantpaydmr,
                                pgminamt, pgmaxamt, enablepg, enableaeps, enableaepssettlement, enableekosettlement, enablepgmain, enablepgdmr, razorpay_key, razorpay_key_dmr, enableupinative, enablescantopay,
                                showqrcode, pgupinativeminamt, pgupinativemaxamt);

                        // The next parse assigns a fresh list to the field, so AppData keeps this
                        // list until a later successful save replaces it.
                        AppData.notices = notices;
                        session.saveNotices(notices);

                        // The listener receives "SUCCESS" and the server's status text only after
                        // both saves have run.
                        callback.onResult(statuscode, status);

                    } else {
                        callback.onResult("ERROR", "Something wrong happening!!!");
                    }

                } else if (statuscode.equals("LOGINOTP")) {


                    // Reads the same keys as SUCCESS, except apiToken. Each one is required in the
                    // same way, so one missing key sends the reply to the catch.
                    String balance = jsonObject.getString("balance");
                    String dmrBalance = jsonObject.getString("dmrbalance");
                    String lastLogin = jsonObject.getString("lastlogin");
                    String lastActivity = jsonObject.getString("lastactivity");
                    String email = jsonObject.getString("email");
                    String showad = jsonObject.getString("showad");
                    String addunitid = jsonObject.getString("addunitid");
                    String enablemobile = jsonObject.getString("enablemobile");
                    String enabledth = jsonObject.getString("enabledth");
                    String enabledatacard = jsonObject.getString("enabledatacard");
                    String enablepostpaid = jsonObject.getString("enablepostpaid");
                    String enableelectricity = jsonObject.getString("enableelectricity");
                    String enablegas = jsonObject.getString("enablegas");
                    String enableinsurance = jsonObject.getString("enableinsurance");
                    String enablemoneytransferimps = jsonObject.getString("enablemoneytransferimps");
                    String enabledthconnection = jsonObject.getString("enabledthconnection");
                    String enablebusbooking = jsonObject.getString("enablebusbooking");
                    String firstname = jsonObject.getString("firstname");
                    String lastname = jsonObject.getString("lastname");
                    String outletname = jsonObject.getString("outletname");
                    String dob = jsonObject.getString("dob");
                    String role = jsonObject.getString("role");
                    String allowaddbalance = jsonObject.getString("allowaddbalance");
                    String allowReverseBalance = jsonObject.getString("allowreversebalance");
                    String allowrequestpayment = jsonObject.getString("allowrequestpayment");
                    String allowupdatepaymentrequests = jsonObject.getString("allowupdatepaymentrequests");
                    String otpstatus = jsonObject.getString("otpstatus");
                    String showbackground= jsonObject.getString("showbackground");
                    String backgroundimagepath= jsonObject.getString("backgroundimagepath");
                    String enableclareimps= jsonObject.getString("enableclareimps");
                    String separatedmrbalance= jsonObject.getString("separatedmrbalance");
                    String iconpath= jsonObject.getString("iconpath");
                    String enablemembers= jsonObject.getString("enablemembers");
                    String aadharnumber= jsonObject.getString("aadhaarnumber");
                    String pancard= jsonObject.getString("pancard");
                    String gstin= jsonObject.getString("gstin");
                    String isaadharverified= jsonObject.getString("isaadharverified");
                    String ispancardverified= jsonObject.getString("ispancardverified");
                    String isgstinverified= jsonObject.getString("isgstinverified");

                    String aadhaarfilepath = jsonObject.getString("aadhaarfilepath");
                    String pancardfilepath = jsonObject.getString("pancardfilepath");
                    String validateaadharandpan = jsonObject.getString("validateaadharandpan");
                    String showcustomermobileinelectricity = jsonObject.getString("showcustomermobileinelectricity");
                    String enabletranservedmr = jsonObject.getString("enabletranservedmr");
                    String downlinemasterdistpackage = jsonObject.getString("downlinemasterdistpackage");
                    String downlinedistributorpackage = jsonObject.getString("downlinedistributorpackage");
                    String downlineretailerpackage = jsonObject.getString("downlineretailerpackage");
                    String enableekoimps = jsonObject.getString("enableekoimps");
                    String allowcreatevendor = jsonObject.getString("allowcreatevendor");
                    String allowcreatedealer = jsonObject.getString("allowcreatedealer");
                    String allowcreatemdealer = jsonObject.getString("allowcreatemdealer");
                    String allowcreatesdealer = jsonObject.getString("allowcreatesdealer");

                    String enableinstantpaydmr = jsonObject.getString("enableinstantpaydmr");
                    String enableaeps = jsonObject.getString("enableaeps");
                    String enablepg = jsonObject.getString("enablepg");
                    String pgminamt = jsonObject.getString("pgminamt");
                    String pgmaxamt = jsonObject.getString("pgmaxamt");

                    String enablepgmain = jsonObject.getString("enablepgmain");
                    String enablepgdmr = jsonObject.getString("enablepgdmr");
                    String razorpay_key = jsonObject.getString("razorpay_key");
                    String razorpay_key_dmr = jsonObject.getString("razorpay_key_dmr");
                    String enableaepssettlement = jsonObject.getString("enableaepssettlement");
                    String enableekosettlement = jsonObject.getString("enableekosettlement");
                    String enableupinative = jsonObject.getString("enableupinative");
                    String enablescantopay = jsonObject.getString("enablescantopay");
                    String showqrcode = jsonObject.getString("showqrcode");
                    String pgupinativeminamt = jsonObject.getString("pgupinativeminamt");
                    String pgupinativemaxamt = jsonObject.getString("pgupinativemaxamt");

                    // Same notice rules as in SUCCESS: an array whose elements each carry message
                    // and type.
                    JSONArray noticesArray = jsonObject.getJSONArray("notices");

                    for (int i = 0; i < noticesArray.length(); i++) {
                        JSONObject item;
                        item = noticesArray.getJSONObject(i);
                        NoticeItem notice = new NoticeItem();

                        String message = item.getString("message");
                        String type = item.getString("type");

                        notice.setMessage(message);
                        notice.setType(type);

                        notices.add(notice);

                    }

                    String lastRechargeOperatorName, lastRechargeMobileNumber, lastRechargeAmount, lastRechargeTime, lastRechargeStatus;

                    // Same "null" check and defaults as in the SUCCESS branch.
                    if (!jsonObject.getString ("lastrecharge").equals("null")) {
                        JSONObject lastRecharge = jsonObject.getJSONObject("lastrecharge");
                        lastRechargeOperatorName = lastRecharge.getString("providername");
                        lastRechargeMobileNumber = lastRecharge.getString("mn");
                        lastRechargeAmount = lastRecharge.getString("amt");
                        lastRechargeTime = lastRecharge.getString("timestamp");
                        lastRechargeStatus = lastRecharge.getString("status");

                    } else {
                        lastRechargeOperatorName = "";
                        lastRechargeMobileNumber = "";
                        lastRechargeAmount = "0.0";
                        lastRechargeTime = "null";
                        lastRechargeStatus = "";
                    }

                    // This branch saves only when otpstatus is exactly "true"; any other value is
                    // reported as ERROR.
                    if (otpstatus.equals("true")) {

                        // Saved as logged out with "0" in place of the API token
                        session.saveAccount(context, "logout", mobile, deviceId, balance, lastLogin, lastActivity, email, showad, addunitid, "0", "hi", firstname, outletname,
                                lastname, enablemobile, enablepostpaid, enabledth, enabledatacard, enableelectricity, enablegas, enableinsurance,
                                enablemoneytransferimps, enabledthconnection, enablebusbooking, dob, role, lastRechargeOperatorName, lastRechargeMobileNumber,
                                lastRechargeAmount, lastRechargeTime, lastRechargeStatus, allowaddbalance, allowReverseBalance, allowrequestpayment, allowupdatepaymentrequests, showbackground,backgroundimagepath,
                                enableclareimps, separatedmrbalance, dmrBalance, iconpath, enablemembers, aadharnumber, pancard, gstin, isaadharverified, ispancardverified, isgstinverified, aadhaarfilepath, pancardfilepath, validateaadharandpan, "",
                                showcustomermobileinelectricity, enabletranservedmr, downlinemasterdistpackage, downlinedistributorpackage, downlineretailerpackage, allowcreatevendor, allowcreatedealer, allowcreatemdealer, allowcreatesdealer, enableinstantpaydmr,
                                pgminamt, pgmaxamt, enablepg, enableaeps, enableaepssettlement, enableekosettlement, enablepgmain, enablepgdmr, razorpay_key, razorpay_key_dmr, enableupinative, enablescantopay,
                                showqrcode, pgupinativeminamt, pgupinativemaxamt);

                        // Notices are stored exactly as in SUCCESS, even though the account itself
                        // is saved as logged out.
                        AppData.notices = notices;
                        session.saveNotices(notices);

                        // The listener receives "LOGINOTP" as its tag, together with the server's
                        // status text.
                        callback.onResult(statuscode, status);

                    } else {
                        callback.onResult("ERROR", "Something wrong happening!!!");
                    }

                } else if (statuscode.equals("FAILED")) {
                    // FAILED passes the server's code and message through unchanged. Nothing is
                    // saved, and AppData keeps its earlier notices.
                    callback.onResult(statuscode, status);
                } else {
                    // For an unrecognised statuscode, the tag becomes ERROR but the server's own
                    // status text is kept as the message.
                    callback.onResult("ERROR", status);
                }
            }
        } catch (Exception e) {
            // Any parse or save failure ends here with a fixed message. Crashlytics gets the URL and
            // the kind of failure, never the body, which holds the token, keys and identity numbers.
            callback.onResult("ERROR", "Something wrong happening!!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + e.getClass().getName()));
            if (AppConstants.DEBUG) {
                Log.e(LOG_TAG, e.toString());
            }
        }

        // Runs after the try on every path, including empty bodies and failures, but only when
        // AppConstants.DEBUG is set.
        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }


    /**
     * Adds the version entry to the caller's params map in place, so the map must be mutable. An
     * unmodifiable map throws here, before any field is changed.
     */
    public void sendRequest(ResponseListener callback, String mobile, String deviceId, boolean isLogin, String url, Map params) {
        params.put(AppConstants.PARAM_VERSION, AppConstants.VERSION_VALUE);
        requestInfo = url.toString();
        this.callback = callback;
        this.mobile = mobile;
        this.deviceId = deviceId;
        this.isLogin = isLogin;

        // Fixes the session state that a later SUCCESS reply will save.
        if (isLogin) {
            action = SessionManager.STATE_LOGIN;
        } else {
            action = "logout";
        }

        // This object is both listener arguments, so the reply comes back through onResponse or
        // onErrorResponse.
        Request request = new ApiRequest(url, params, this, this);

        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }

        // Set before queueing, so any failure report for this request names this URL unless
        // another sendRequest replaces it first.
        requestInfo = url.toString();

        // Volley waits 300000 ms (five minutes) on the first try and allows one retry. With a
        // backoff multiplier of 1, the timeout grows by its own length, so the retry waits 600000
        // ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        // Returns at once; the result arrives later through onResponse or onErrorResponse.
        queue.add(request);
    }
}
