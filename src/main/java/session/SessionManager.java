/*
 * Keeps every session value as text in one private SharedPreferences file. Writers replace null
 * with "" through nz and turn balances that are not numbers into "0", so a written key never reads
 * back as null or as a bad number. Readers go through get, which supplies a default for keys never
 * written. The group saves (saveLogin, saveAccount, saveSettings, savePlans, saveCharges) put all
 * their keys through one editor and commit once, so the group is written together. Several methods
 * read or write the same key under different names, so the last writer of a key always wins.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.NoticeItem;

/**
 * The user's session: login state, api token, account profile and flags, notices, settings and
 * the plan lists, all kept as text in one SharedPreferences file. Flags are the stored "true" /
 * "false" strings. Every name the screens use for one value reads the same key.
 */
public class SessionManager {

    /**
     * All keys live in the file with this name, so changing it starts an empty file and the user
     * appears logged out.
     */
    public static final String PREF_NAME = "sellania_session";

    // login
    public static final String KEY_LOGIN_STATE = "loginstate";
    /**
     * The strings below are the names saved on disk. Renaming one leaves values already saved
     * under the old name unread. The token key is written by saveLogin, saveAccount, saveToken and
     * logout.
     */
    public static final String KEY_API_TOKEN = "apitoken";
    public static final String KEY_USER_KEY = "userkey";
    // account (saveAccount, in its parameter order)
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_DEVICE_ID = "deviceid";
    /**
     * Only numeric text is ever saved here: saveAccount passes the balance through number, and
     * setBalance checks it with isNumber.
     */
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_LAST_LOGIN = "lastlogin";
    public static final String KEY_LAST_ACTIVITY = "lastactivity";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_SHOW_AD = "showad";
    public static final String KEY_AD_UNIT_ID = "addunitid";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_FIRST_NAME = "firstname";
    public static final String KEY_OUTLET_NAME = "outletname";
    public static final String KEY_LAST_NAME = "lastname";
    public static final String KEY_ENABLE_MOBILE = "enablemobile";
    public static final String KEY_ENABLE_POSTPAID = "enablepostpaid";
    public static final String KEY_ENABLE_DTH = "enabledth";
    public static final String KEY_ENABLE_DATACARD = "enabledatacard";
    public static final String KEY_ENABLE_ELECTRICITY = "enableelectricity";
    public static final String KEY_ENABLE_GAS = "enablegas";
    public static final String KEY_ENABLE_INSURANCE = "enableinsurance";
    public static final String KEY_ENABLE_MONEY_TRANSFER_IMPS = "enablemoneytransferimps";
    public static final String KEY_ENABLE_DTH_CONNECTION = "enabledthconnection";
    public static final String KEY_ENABLE_BUS_BOOKING = "enablebusbooking";
    public static final String KEY_DOB = "dob";
    public static final String KEY_ROLE = "role";
    public static final String KEY_RECHARGE_PROVIDER = "lastrechargeprovider";
    public static final String KEY_RECHARGE_MOBILE = "lastrechargemobile";
    public static final String KEY_RECHARGE_AMOUNT = "lastrechargeamount";
    /**
     * When the time is missing it is saved as the text "null", not "", and getRechargeTime
     * defaults to "null" as well, so readers must compare against "null".
     */
    public static final String KEY_RECHARGE_TIME = "lastrechargetime";
    public static final String KEY_RECHARGE_STATUS = "lastrechargestatus";
    public static final String KEY_ALLOW_ADD_BALANCE = "allowaddbalance";
    public static final String KEY_ALLOW_REVERSE_BALANCE = "allowreversebalance";
    public static final String KEY_ALLOW_REQUEST_PAYMENT = "allowrequestpayment";
    public static final String KEY_ALLOW_UPDATE_PAYMENT_REQUESTS = "allowupdatepaymentrequests";
    public static final String KEY_SHOW_BACKGROUND = "showbackground";
    public static final String KEY_BACKGROUND_IMAGE_PATH = "backgroundimagepath";
    public static final String KEY_ENABLE_CLARE_IMPS = "enableclareimps";
    public static final String KEY_SEPARATE_DMR_BALANCE = "separatedmrbalance";
    public static final String KEY_DMR_BALANCE = "dmrbalance";
    public static final String KEY_ICON_PATH = "iconpath";
    public static final String KEY_ENABLE_MEMBERS = "enablemembers";
    public static final String KEY_AADHAR_NUMBER = "aadharnumber";
    public static final String KEY_PAN_CARD = "pancard";
    public static final String KEY_GSTIN = "gstin";
    public static final String KEY_AADHAR_VERIFIED = "isaadharverified";
    public static final String KEY_PAN_VERIFIED = "ispancardverified";
    public static final String KEY_GSTIN_VERIFIED = "isgstinverified";
    public static final String KEY_AADHAR_FILE_PATH = "aadhaarfilepath";
    public static final String KEY_PAN_FILE_PATH = "pancardfilepath";
    public static final String KEY_VALIDATE_AADHAR_AND_PAN = "validateaadharandpan";
    /**
     * Saved as given without any parsing, like every field except the two balances.
     */
    public static final String KEY_ACCOUNT_EXTRA = "accountextra";
    public static final String KEY_SHOW_CUSTOMER_MOBILE_ELECTRICITY = "showcustomermobileinelectricity";
    public static final String KEY_ENABLE_TRANSERVE_DMR = "enabletranservedmr";
    public static final String KEY_DOWNLINE_MASTER_DIST_PACKAGE = "downlinemasterdistpackage";
    public static final String KEY_DOWNLINE_DISTRIBUTOR_PACKAGE = "downlinedistributorpackage";
    public static final String KEY_DOWNLINE_RETAILER_PACKAGE = "downlineretailerpackage";
    public static final String KEY_ALLOW_CREATE_VENDOR = "allowcreatevendor";
    public static final String KEY_ALLOW_CREATE_DEALER = "allowcreatedealer";
    public static final String KEY_ALLOW_CREATE_MDEALER = "allowcreatemdealer";
    public static final String KEY_ALLOW_CREATE_SDEALER = "allowcreatesdealer";
    public static final String KEY_ENABLE_INSTANTPAY_DMR = "enableinstantpaydmr";
    /**
     * The payment-gateway limits are kept as plain text and, unlike the balances, are never
     * checked for being numbers.
     */
    public static final String KEY_PG_MIN_AMOUNT = "pgminamt";
    public static final String KEY_PG_MAX_AMOUNT = "pgmaxamt";
    public static final String KEY_ENABLE_PG = "enablepg";
    public static final String KEY_ENABLE_AEPS = "enableaeps";
    public static final String KEY_ENABLE_AEPS_SETTLEMENT = "enableaepssettlement";
    public static final String KEY_ENABLE_EKO_SETTLEMENT = "enableekosettlement";
    public static final String KEY_ENABLE_PG_MAIN = "enablepgmain";
    public static final String KEY_ENABLE_PG_DMR = "enablepgdmr";
    public static final String KEY_RAZORPAY_KEY = "razorpay_key";
    public static final String KEY_RAZORPAY_KEY_DMR = "razorpay_key_dmr";
    public static final String KEY_ENABLE_UPI_NATIVE = "enableupinative";
    public static final String KEY_ENABLE_SCAN_TO_PAY = "enablescantopay";
    public static final String KEY_SHOW_QR_CODE = "showqrcode";
    public static final String KEY_PG_UPI_NATIVE_MIN_AMOUNT = "pgupinativeminamt";
    public static final String KEY_PG_UPI_NATIVE_MAX_AMOUNT = "pgupinativemaxamt";
    // other state
    public static final String KEY_NOTICES = "notices";
    /**
     * saveReferenceId and saveTransactionId both write this one key, so whichever runs last wins.
     */
    public static final String KEY_REFERENCE_ID = "referenceid";
    /**
     * Both plan lists are stored as raw JSON array text, written by savePlans only.
     */
    public static final String KEY_PLANS = "plans";
    public static final String KEY_DTH_PLANS = "dthplans";
    /**
     * The charges read as "0" until saveCharges has run.
     */
    public static final String KEY_UPI_CHARGE = "upicharge";
    public static final String KEY_CARD_CHARGE = "cardcharge";
    public static final String KEY_NET_BANKING_CHARGE = "netbankingcharge";
    // settings (saveSettings, in its parameter order)
    public static final String KEY_WEBSITE_NAME = "websitename";
    public static final String KEY_SUPPORT_CONTACT = "supportcontact";
    public static final String KEY_SUPPORT_EMAIL = "supportemail";
    public static final String KEY_SUPPORT_ADDRESS = "supportaddress";
    public static final String KEY_SUPPORT_HOURS = "supporthrs";
    /**
     * These carry a "settings_" prefix, so saveSettings cannot overwrite the account's own
     * showbackground and backgroundimagepath values.
     */
    public static final String KEY_SETTINGS_SHOW_BACKGROUND = "settings_showbackground";
    public static final String KEY_SETTINGS_BACKGROUND_IMAGE_PATH = "settings_backgroundimagepath";
    public static final String KEY_CHECK_GST = "checkgst";
    public static final String KEY_FORCE_GST = "forcegst";
    public static final String KEY_GST_FIELDS_READ_ONLY = "gstfieldsreadonly";
    public static final String KEY_ALLOW_GST_SKIP = "allowgstskip";
    public static final String KEY_IS_USERNAME_MOBILE = "isusernamemobilenumber";
    public static final String KEY_SPA_NAME = "spaname";
    public static final String KEY_DMR_NAME2 = "dmrname2";
    public static final String KEY_DMR_NAME3 = "dmrname3";
    public static final String KEY_IPAY_NAME = "ipayname";

    /** The login state that means "logged in" (LoginRequest and AccountRequest save it). */
    public static final String STATE_LOGIN = "login";

    /**
     * Query part appended to the customer-info URL (DTH). The placeholders are the ones
     * DthRechargeFragment replaces: user id (api token), customer number and the operator's
     * customer-info code.
     */
    public static final String DEFAULT_CUSTOMER_INFO_TEMPLATE = "?token="
            + config.AppConstants.PLACEHOLDER_USER_ID + "&number="
            + config.AppConstants.PLACEHOLDER_NUMBER + "&operator="
            + config.AppConstants.PLACEHOLDER_CUSTOMER_INFO;

    /**
     * Kept as given, possibly an activity, while the preferences are opened from the application
     * context.
     */
    public Context context;
    public SharedPreferences pref;

    /**
     * Every SessionManager opens the same file by name, and Android hands back one shared
     * preferences object per name within the process, so a commit through one instance is seen by
     * all.
     */
    public SessionManager(Context context) {
        this.context = context;
        this.pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- generic access

    public String get(String key, String defaultValue) {
        // When the key was never written, the caller's default comes back. For example,
        // get(KEY_BALANCE, "0") before the first account reply gives "0".
        String value = pref.getString(key, defaultValue);
        return value == null ? defaultValue : value;
    }

    /**
     * A key that was never written reads as "".
     */
    public String get(String key) {
        return get(key, "");
    }

    public void put(String key, String value) {
        // A null value is saved as "", so later reads give "" and not the default. commit writes
        // to disk before it returns, on the calling thread.
        pref.edit().putString(key, value == null ? "" : value).commit();
    }

    // ---------------------------------------------------------------- login state

    public void saveLogin(String state, String apiToken, String userKey) {
        // The three values go through one editor and one commit, so state, token and user key
        // change together.
        pref.edit()
                .putString(KEY_LOGIN_STATE, nz(state))
                .putString(KEY_API_TOKEN, nz(apiToken))
                .putString(KEY_USER_KEY, nz(userKey))
                .commit();
    }

    /** True when the saved login state is "login" (the launcher decides login screen or main screen). */
    public boolean isLoggedIn() {
        // The match is exact and case-sensitive, so "", "LOGIN" or any logout state all give
        // false.
        return STATE_LOGIN.equals(get(KEY_LOGIN_STATE));
    }

    /** Logout (the account and more menus): stores the given login state and token. */
    public void updateLoginState(String key, String state, String token) {
        // Delegates unchanged to logout, which does the writing.
        logout(key, state, token);
    }

    private void logout(String key, String state, String token) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_LOGIN_STATE, nz(state));
        editor.putString(KEY_API_TOKEN, nz(token));
        // The extra key is skipped when it is empty or is one of the two keys already written.
        // Otherwise, for example, passing KEY_API_TOKEN would overwrite the token with the state
        // text. updateLoginState(KEY_LOGIN_STATE, "logout", "") therefore writes only the state
        // "logout" and the token "".
        if (key != null && key.length() > 0 && !key.equals(KEY_LOGIN_STATE) && !key.equals(KEY_API_TOKEN)) {
            editor.putString(key, nz(state));
        }
        editor.commit();
    }

    // ---------------------------------------------------------------- api token

    public String getApiToken() {
        return get(KEY_API_TOKEN);
    }

    public void saveToken(String token) {
        // Null, "" and the literal text "null" are ignored, so the earlier token stays in place.
        if (token != null && token.length() > 0 && !token.equals("null")) {
            put(KEY_API_TOKEN, token);
        }
    }

    // ---------------------------------------------------------------- account

    public void saveAccount(Context context, String loginState, String mobile, String deviceId, String balance,
                            String lastLogin, String lastActivity, String email, String showad, String addunitid,
                            String apiToken, String language, String firstname, String outletname, String lastname,
                            String enablemobile, String enablepostpaid, String enabledth, String enabledatacard,
                            String enableelectricity, String enablegas, String enableinsurance,
                            String enablemoneytransferimps, String enabledthconnection, String enablebusbooking,
                            String dob, String role, String lastRechargeOperatorName, String lastRechargeMobileNumber,
                            String lastRechargeAmount, String lastRechargeTime, String lastRechargeStatus,
                            String allowaddbalance, String allowReverseBalance, String allowrequestpayment,
                            String allowupdatepaymentrequests, String showbackground, String backgroundimagepath,
                            String enableclareimps, String separatedmrbalance, String dmrBalance, String iconpath,
                            String enablemembers, String aadharnumber, String pancard, String gstin,
                            String isaadharverified, String ispancardverified, String isgstinverified,
                            String aadhaarfilepath, String pancardfilepath, String validateaadharandpan,
                            String accountExtra, String showcustomermobileinelectricity, String enabletranservedmr,
                            String downlinemasterdistpackage, String downlinedistributorpackage,
                            String downlineretailerpackage, String allowcreatevendor, String allowcreatedealer,
                            String allowcreatemdealer, String allowcreatesdealer, String enableinstantpaydmr,
                            String pgminamt, String pgmaxamt, String enablepg, String enableaeps,
                            String enableaepssettlement, String enableekosettlement, String enablepgmain,
                            String enablepgdmr, String razorpayKey, String razorpayKeyDmr, String enableupinative,
                            String enablescantopay, String showqrcode, String pgupinativeminamt,
                            String pgupinativemaxamt) {
        // Every value goes through this one editor and is written by the single commit at the end.
        // The parameters are all Strings in a long fixed order, so a caller that swaps two of them
        // still compiles but saves each value under the wrong key.
        SharedPreferences.Editor editor = pref.edit();
        // This also overwrites the login state, and the token further down, so an account reply
        // replaces what saveLogin wrote.
        editor.putString(KEY_LOGIN_STATE, nz(loginState));
        editor.putString(KEY_MOBILE, nz(mobile));
        editor.putString(KEY_DEVICE_ID, nz(deviceId));
        // number keeps "125.50" as it is and saves "abc", "" or null as "0".
        editor.putString(KEY_BALANCE, number(balance));
        editor.putString(KEY_LAST_LOGIN, nz(lastLogin));
        editor.putString(KEY_LAST_ACTIVITY, nz(lastActivity));
        editor.putString(KEY_EMAIL, nz(email));
        editor.putString(KEY_SHOW_AD, nz(showad));
        editor.putString(KEY_AD_UNIT_ID, nz(addunitid));
        editor.putString(KEY_API_TOKEN, nz(apiToken));
        editor.putString(KEY_LANGUAGE, nz(language));
        editor.putString(KEY_FIRST_NAME, nz(firstname));
        editor.putString(KEY_OUTLET_NAME, nz(outletname));
        editor.putString(KEY_LAST_NAME, nz(lastname));
        editor.putString(KEY_ENABLE_MOBILE, nz(enablemobile));
        editor.putString(KEY_ENABLE_POSTPAID, nz(enablepostpaid));
        editor.putString(KEY_ENABLE_DTH, nz(enabledth));
        editor.putString(KEY_ENABLE_DATACARD, nz(enabledatacard));
        editor.putString(KEY_ENABLE_ELECTRICITY, nz(enableelectricity));
        editor.putString(KEY_ENABLE_GAS, nz(enablegas));
        editor.putString(KEY_ENABLE_INSURANCE, nz(enableinsurance));
        editor.putString(KEY_ENABLE_MONEY_TRANSFER_IMPS, nz(enablemoneytransferimps));
        editor.putString(KEY_ENABLE_DTH_CONNECTION, nz(enabledthconnection));
        editor.putString(KEY_ENABLE_BUS_BOOKING, nz(enablebusbooking));
        editor.putString(KEY_DOB, nz(dob));
        editor.putString(KEY_ROLE, nz(role));
        editor.putString(KEY_RECHARGE_PROVIDER, nz(lastRechargeOperatorName));
        editor.putString(KEY_RECHARGE_MOBILE, nz(lastRechargeMobileNumber));
        editor.putString(KEY_RECHARGE_AMOUNT, nz(lastRechargeAmount));
        // Unlike its neighbours, a null time becomes the text "null" rather than "", which matches
        // getRechargeTime's default.
        editor.putString(KEY_RECHARGE_TIME, lastRechargeTime == null ? "null" : lastRechargeTime);
        editor.putString(KEY_RECHARGE_STATUS, nz(lastRechargeStatus));
        editor.putString(KEY_ALLOW_ADD_BALANCE, nz(allowaddbalance));
        editor.putString(KEY_ALLOW_REVERSE_BALANCE, nz(allowReverseBalance));
        editor.putString(KEY_ALLOW_REQUEST_PAYMENT, nz(allowrequestpayment));
        editor.putString(KEY_ALLOW_UPDATE_PAYMENT_REQUESTS, nz(allowupdatepaymentrequests));
        editor.putString(KEY_SHOW_BACKGROUND, nz(showbackground));
        editor.putString(KEY_BACKGROUND_IMAGE_PATH, nz(backgroundimagepath));
        editor.putString(KEY_ENABLE_CLARE_IMPS, nz(enableclareimps));
        editor.putString(KEY_SEPARATE_DMR_BALANCE, nz(separatedmrbalance));
        // Passes through number like the main balance, so it is never non-numeric text.
        editor.putString(KEY_DMR_BALANCE, number(dmrBalance));
        editor.putString(KEY_ICON_PATH, nz(iconpath));
        editor.putString(KEY_ENABLE_MEMBERS, nz(enablemembers));
        editor.putString(KEY_AADHAR_NUMBER, nz(aadharnumber));
        editor.putString(KEY_PAN_CARD, nz(pancard));
        editor.putString(KEY_GSTIN, nz(gstin));
        editor.putString(KEY_AADHAR_VERIFIED, nz(isaadharverified));
        editor.putString(KEY_PAN_VERIFIED, nz(ispancardverified));
        editor.putString(KEY_GSTIN_VERIFIED, nz(isgstinverified));
        editor.putString(KEY_AADHAR_FILE_PATH, nz(aadhaarfilepath));
        editor.putString(KEY_PAN_FILE_PATH, nz(pancardfilepath));
        editor.putString(KEY_VALIDATE_AADHAR_AND_PAN, nz(validateaadharandpan));
        editor.putString(KEY_ACCOUNT_EXTRA, nz(accountExtra));
        editor.putString(KEY_SHOW_CUSTOMER_MOBILE_ELECTRICITY, nz(showcustomermobileinelectricity));
        editor.putString(KEY_ENABLE_TRANSERVE_DMR, nz(enabletranservedmr));
        editor.putString(KEY_DOWNLINE_MASTER_DIST_PACKAGE, nz(downlinemasterdistpackage));
        editor.putString(KEY_DOWNLINE_DISTRIBUTOR_PACKAGE, nz(downlinedistributorpackage));
        editor.putString(KEY_DOWNLINE_RETAILER_PACKAGE, nz(downlineretailerpackage));
        editor.putString(KEY_ALLOW_CREATE_VENDOR, nz(allowcreatevendor));
        editor.putString(KEY_ALLOW_CREATE_DEALER, nz(allowcreatedealer));
        editor.putString(KEY_ALLOW_CREATE_MDEALER, nz(allowcreatemdealer));
        editor.putString(KEY_ALLOW_CREATE_SDEALER, nz(allowcreatesdealer));
        editor.putString(KEY_ENABLE_INSTANTPAY_DMR, nz(enableinstantpaydmr));
        editor.putString(KEY_PG_MIN_AMOUNT, nz(pgminamt));
        editor.putString(KEY_PG_MAX_AMOUNT, nz(pgmaxamt));
        editor.putString(KEY_ENABLE_PG, nz(enablepg));
        editor.putString(KEY_ENABLE_AEPS, nz(enableaeps));
        editor.putString(KEY_ENABLE_AEPS_SETTLEMENT, nz(enableaepssettlement));
        editor.putString(KEY_ENABLE_EKO_SETTLEMENT, nz(enableekosettlement));
        editor.putString(KEY_ENABLE_PG_MAIN, nz(enablepgmain));
        editor.putString(KEY_ENABLE_PG_DMR, nz(enablepgdmr));
        editor.putString(KEY_RAZORPAY_KEY, nz(razorpayKey));
        editor.putString(KEY_RAZORPAY_KEY_DMR, nz(razorpayKeyDmr));
        editor.putString(KEY_ENABLE_UPI_NATIVE, nz(enableupinative));
        editor.putString(KEY_ENABLE_SCAN_TO_PAY, nz(enablescantopay));
        editor.putString(KEY_SHOW_QR_CODE, nz(showqrcode));
        editor.putString(KEY_PG_UPI_NATIVE_MIN_AMOUNT, nz(pgupinativeminamt));
        editor.putString(KEY_PG_UPI_NATIVE_MAX_AMOUNT, nz(pgupinativemaxamt));
        // Until this runs, nothing above is written.
        editor.commit();
    }

    /**
     * getMobile and getMobileNumber read the same key.
     */
    public String getMobile() {
        return get(KEY_MOBILE);
    }

    public String getMobileNumber() {
        return get(KEY_MOBILE);
    }

    public String getDeviceId() {
        return get(KEY_DEVICE_ID);
    }

    public String getEmail() {
        return get(KEY_EMAIL);
    }

    public String getFirstName() {
        return get(KEY_FIRST_NAME);
    }

    public String getLastName() {
        return get(KEY_LAST_NAME);
    }

    /** First and last name, for display. */
    public String getUserName() {
        // trim drops the joining space when one part is empty. For example, first name "Shop" and
        // last name "" give "Shop", and both empty give "".
        return (getFirstName() + " " + getLastName()).trim();
    }

    public String getOutletName() {
        return get(KEY_OUTLET_NAME);
    }

    public String getDob() {
        return get(KEY_DOB);
    }

    public String getUserRole() {
        return get(KEY_ROLE);
    }

    public String getAadharNumber() {
        return get(KEY_AADHAR_NUMBER);
    }

    public String getPanCard() {
        return get(KEY_PAN_CARD);
    }

    public String getGstin() {
        return get(KEY_GSTIN);
    }

    // balances: "0" until the first account reply, so Double.valueOf never fails

    public String getBalance() {
        return get(KEY_BALANCE, "0");
    }

    public void setBalance(String balance) {
        // Input that fails Double.valueOf, such as "", null or "1,000", leaves the saved balance
        // unchanged. "1e3", "NaN" and " 5 " pass the check and are saved exactly as given.
        if (isNumber(balance)) {
            put(KEY_BALANCE, balance);
        }
    }

    public String getDmrBalance() {
        return get(KEY_DMR_BALANCE, "0");
    }

    public void setDmrBalance(String balance) {
        // The same check as setBalance, applied to the DMR balance.
        if (isNumber(balance)) {
            put(KEY_DMR_BALANCE, balance);
        }
    }

    /** No reply carries a show-balance flag, so the header always shows the balances. */
    public String getShowBalance() {
        return "true";
    }

    // last recharge

    public String getRechargeProvider() {
        return get(KEY_RECHARGE_PROVIDER);
    }

    public String getRechargeMobile() {
        return get(KEY_RECHARGE_MOBILE);
    }

    public String getRechargeAmount() {
        // It reads as "0.0" before any account reply has been saved.
        return get(KEY_RECHARGE_AMOUNT, "0.0");
    }

    public String getRechargeTime() {
        // The default is the text "null", which matches how saveAccount stores a missing time.
        return get(KEY_RECHARGE_TIME, "null");
    }

    public String getRechargeStatus() {
        return get(KEY_RECHARGE_STATUS);
    }

    // flags ("true" / "false")

    public String getAddMoneyFlag() {
        // Flags default to "false" when never saved and otherwise hold the server's text, so
        // callers must compare the text exactly with "true".
        return get(KEY_ALLOW_ADD_BALANCE, "false");
    }

    /** DMR flag: a separate DMR wallet (DMR history, DMR account fills, DMR wallet rows). */
    public String getDmrEnabled() {
        return get(KEY_SEPARATE_DMR_BALANCE, "false");
    }

    public String getPaymentRequestEnabled() {
        return get(KEY_ALLOW_REQUEST_PAYMENT, "false");
    }

    public String getUserPaymentRequestEnabled() {
        return get(KEY_ALLOW_UPDATE_PAYMENT_REQUESTS, "false");
    }

    /** Profile pair, first half: PAN verified. */
    public String getPanVerified() {
        return get(KEY_PAN_VERIFIED, "false");
    }

    /** Profile pair, second half: Aadhaar (KYC) verified. */
    public String getKycVerified() {
        return get(KEY_AADHAR_VERIFIED, "false");
    }

    /**
     * This reads the electricity customer-mobile flag, "false" when never saved.
     */
    public String getCustomerNumberEnabled() {
        return get(KEY_SHOW_CUSTOMER_MOBILE_ELECTRICITY, "false");
    }

    /**
     * This reads the enablepg flag as text, not a boolean.
     */
    public String isPaytmEnabled() {
        return get(KEY_ENABLE_PG, "false");
    }

    /**
     * This reads the enablepgmain flag as text, not a boolean.
     */
    public String isMainEnabled() {
        return get(KEY_ENABLE_PG_MAIN, "false");
    }

    // ---------------------------------------------------------------- wallet charges

    /** Charges of the add-money modes, saved by the wallet reply (network.BalanceRequest). */
    public void saveCharges(String upiCharge, String cardCharge, String netBankingCharge) {
        // All three charges are written in one commit, with null saved as "".
        pref.edit()
                .putString(KEY_UPI_CHARGE, nz(upiCharge))
                .putString(KEY_CARD_CHARGE, nz(cardCharge))
                .putString(KEY_NET_BANKING_CHARGE, nz(netBankingCharge))
                .commit();
    }

    public String getUpiCharge() {
        // The charges read as "0" until saveCharges has run.
        return get(KEY_UPI_CHARGE, "0");
    }

    public String getCardCharge() {
        return get(KEY_CARD_CHARGE, "0");
    }

    public String getNetBankingCharge() {
        return get(KEY_NET_BANKING_CHARGE, "0");
    }

    // ---------------------------------------------------------------- recharge references

    public void saveReferenceId(String referenceId) {
        // This shares its key with saveTransactionId.
        put(KEY_REFERENCE_ID, referenceId);
    }

    public void saveTransactionId(String transactionId) {
        put(KEY_REFERENCE_ID, transactionId);
    }

    public String getReferenceId() {
        return get(KEY_REFERENCE_ID);
    }

    // ---------------------------------------------------------------- notices

    public void saveNotices(List<NoticeItem> notices) {
        // The list is serialized as JSON array text, with null messages and types saved as "". A
        // null list is saved as "[]", and a notice that throws while being built is skipped while
        // the rest are kept.
        JSONArray array = new JSONArray();
        if (notices != null) {
            for (NoticeItem notice : notices) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("message", nz(notice.getMessage()));
                    item.put("type", nz(notice.getType()));
                    array.put(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Each save replaces the whole stored list rather than adding to it.
        put(KEY_NOTICES, array.toString());
    }

    public String getNoticesJson() {
        // The "[]" default lets getNotices parse an empty list before any save.
        return get(KEY_NOTICES, "[]");
    }

    /**
     * Each call builds a new list from the stored text. Fields missing from an item become ""
     * through optString. If the text does not parse, or an element is not an object, the exception
     * ends the loop and the items read so far are returned.
     */
    public List<NoticeItem> getNotices() {
        List<NoticeItem> notices = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getNoticesJson());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                NoticeItem notice = new NoticeItem();
                notice.setMessage(item.optString("message"));
                notice.setType(item.optString("type"));
                notices.add(notice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notices;
    }

    /** The notice messages in one line for the marquee (read through Html.fromHtml). */
    public String getMarqueeText() {
        // Empty messages are skipped, and the separator goes only between kept messages. For
        // example, the messages "A", "" and "B" give "A &nbsp;|&nbsp; B". Messages are appended as
        // they are, so any markup inside them reaches Html.fromHtml unchanged.
        StringBuilder text = new StringBuilder();
        for (NoticeItem notice : getNotices()) {
            if (notice.getMessage() == null || notice.getMessage().length() == 0) {
                continue;
            }
            if (text.length() > 0) {
                text.append(" &nbsp;|&nbsp; ");
            }
            text.append(notice.getMessage());
        }
        return text.toString();
    }

    public String getNewsText() {
        // getNewsText returns the same text as getMarqueeText.
        return getMarqueeText();
    }

    // ---------------------------------------------------------------- plans (app-data load)

    public void savePlans(String plansJson, String dthPlansJson) {
        // Both lists are written in one commit, and a null list is saved as "".
        pref.edit()
                .putString(KEY_PLANS, nz(plansJson))
                .putString(KEY_DTH_PLANS, nz(dthPlansJson))
                .commit();
    }

    /** Mobile plan list as JSON array text (operator, code, simple, roffer); "" before the load. */
    public String getPlansJson() {
        return get(KEY_PLANS);
    }

    /** DTH plan list as JSON array text (operator, code, custinfo, plan); "" before the load. */
    public String getCustomerPlans() {
        return get(KEY_DTH_PLANS);
    }

    public String getCustomerInfoTemplate() {
        // The template is the fixed constant, not a stored value, so it is the same for every
        // session; the caller replaces its placeholders.
        return DEFAULT_CUSTOMER_INFO_TEMPLATE;
    }

    // ---------------------------------------------------------------- settings

    public void saveSettings(String websitename, String supportcontact, String supportemail, String supportaddress,
                             String supporthrs, String showbackground, String backgroundimagepath, String checkgst,
                             String forcegst, String gstfieldsreadonly, String allowgstskip,
                             String isusernamemobilenumber, String spaName, String dmrName2, String dmrName3,
                             String ipayName) {
        // The parameters are all Strings in a fixed order, so swapping two still compiles. The
        // background values go to the "settings_" keys, leaving the account's own background keys
        // alone.
        pref.edit()
                .putString(KEY_WEBSITE_NAME, nz(websitename))
                .putString(KEY_SUPPORT_CONTACT, nz(supportcontact))
                .putString(KEY_SUPPORT_EMAIL, nz(supportemail))
                .putString(KEY_SUPPORT_ADDRESS, nz(supportaddress))
                .putString(KEY_SUPPORT_HOURS, nz(supporthrs))
                .putString(KEY_SETTINGS_SHOW_BACKGROUND, nz(showbackground))
                .putString(KEY_SETTINGS_BACKGROUND_IMAGE_PATH, nz(backgroundimagepath))
                .putString(KEY_CHECK_GST, nz(checkgst))
                .putString(KEY_FORCE_GST, nz(forcegst))
                .putString(KEY_GST_FIELDS_READ_ONLY, nz(gstfieldsreadonly))
                .putString(KEY_ALLOW_GST_SKIP, nz(allowgstskip))
                .putString(KEY_IS_USERNAME_MOBILE, nz(isusernamemobilenumber))
                .putString(KEY_SPA_NAME, nz(spaName))
                .putString(KEY_DMR_NAME2, nz(dmrName2))
                .putString(KEY_DMR_NAME3, nz(dmrName3))
                .putString(KEY_IPAY_NAME, nz(ipayName))
                .commit();
    }

    public String getWebsiteName() {
        // The settings getters read "" until saveSettings has run.
        return get(KEY_WEBSITE_NAME);
    }

    public String getSupportContact() {
        return get(KEY_SUPPORT_CONTACT);
    }

    public String getSupportEmail() {
        return get(KEY_SUPPORT_EMAIL);
    }

    public String getSupportAddress() {
        return get(KEY_SUPPORT_ADDRESS);
    }

    public String getSupportHours() {
        return get(KEY_SUPPORT_HOURS);
    }

    // ---------------------------------------------------------------- helpers

    private static String nz(String value) {
        // Every writer except the balance and recharge-time paths uses this, which is why saved
        // text is never null.
        return value == null ? "" : value;
    }

    /**
     * Double.valueOf ignores surrounding whitespace and accepts exponents and a trailing d or f.
     * So "12.5", " 7 " and "1e3" are true, while "", "12,5" and null are false.
     */
    private static boolean isNumber(String value) {
        if (value == null) {
            return false;
        }
        try {
            Double.valueOf(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A balance that is not a number is stored as "0". */
    private static String number(String value) {
        // For example, "n/a" and null both become "0", while "0.75" is kept as it is.
        return isNumber(value) ? value : "0";
    }
}
