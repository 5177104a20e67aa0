/*
 * Holds constants and a few shared statics, with no behaviour of its own. The URL strings are
 * computed once, when the class is first initialized, from BASE_URL, so a base-url property set
 * after that moment is never seen. The mutable static fields are plain assignments: every reader
 * gets whatever a screen wrote last, and the reference fields are null until some screen has
 * written them.
 */
package config;

import android.content.Context;

import app.electricity.HomeFragment;
import app.electricity.PaymentRequestFragment;
import event.AmountFillListener;
import listener.ActionListener;

/**
 * Every constant of the app in one class: server URLs, request parameter names, intent extra keys,
 * titles and messages, plus the few static fields that screens publish for each other.
 * Every URL is BASE_URL + a path under "/api/"; BASE_URL comes from the system property
 * "sellania.base_url" so tests can point the app at their own server.
 */
public class AppConstants {

    /**
     * A compile-time constant, so its value is inlined where it is read, and changing it needs
     * every reader rebuilt.
     */
    public static final boolean DEBUG = false;

    // ---- Server ----
    public static final String BASE_URL = System.getProperty("sellania.base_url", "http://127.0.0.1:8080");

    public static final String LOAD_DATA_URL = BASE_URL + "/api/appdata";
    public static final String USER_INFO_URL = BASE_URL + "/api/userinfo";
    public static final String ACCOUNT_URL = BASE_URL + "/api/account";
    public static final String ACCOUNT_REFRESH_URL = BASE_URL + "/api/account/refresh";
    public static final String RECHARGE_URL = BASE_URL + "/api/recharge";
    public static final String PREPAID_RECHARGE_URL = BASE_URL + "/api/recharge/prepaid";
    public static final String POSTPAID_RECHARGE_URL = BASE_URL + "/api/recharge/postpaid";
    public static final String GAS_RECHARGE_URL = BASE_URL + "/api/recharge/gas";
    public static final String PREPAID_OPERATOR_URL = BASE_URL + "/api/operator/prepaid";
    public static final String POSTPAID_OPERATOR_URL = BASE_URL + "/api/operator/postpaid";
    public static final String CUSTOMER_INFO_URL = BASE_URL + "/api/dth/info";
    public static final String BILL_URL = BASE_URL + "/api/bill/fetch";
    public static final String BILL_PAY_URL = BASE_URL + "/api/bill/pay";
    public static final String VIEW_BILL_URL = BASE_URL + "/api/bill/view";
    public static final String PAYMENT_REQUEST_URL = BASE_URL + "/api/requests";
    public static final String ACCEPT_URL = BASE_URL + "/api/requests/accept";
    public static final String TRANSFER_URL = BASE_URL + "/api/requests/transfer";
    public static final String ADD_MONEY_URL = BASE_URL + "/api/wallet/charges";
    public static final String ADD_BALANCE_URL = BASE_URL + "/api/wallet/order";
    public static final String PAYTM_CALLBACK_URL = BASE_URL + "/api/wallet/callback";
    /**
     * The verify URL is built by concatenation: VERIFY_URL_PREFIX + "42" + VERIFY_URL_SUFFIX +
     * "ok" gives BASE_URL + "/api/wallet/status?orderid=42&result=ok".
     */
    public static final String VERIFY_URL_PREFIX = BASE_URL + "/api/wallet/status?orderid=";
    public static final String VERIFY_URL_SUFFIX = "&result=";
    public static final String ADD_SENDER_URL = BASE_URL + "/api/ipay/sender";
    /** StatusHandler, StatusResultHandler and CommissionHandler (public calls no screen makes). */
    public static final String STATUS_URL = BASE_URL + "/api/status";
    public static final String STATUS_RESULT_URL = BASE_URL + "/api/status/result";
    public static final String COMMISSION_URL = BASE_URL + "/api/commissions";

    // ---- Request parameter names and fixed values ----
    public static final String KEY_TOKEN = "token";
    /**
     * Names of request parameters. Several share their text with intent keys below (number,
     * operator, circle, mode). KEY_PLAN_TYPE and PARAM_REQUEST_TYPE are both "type", so one map
     * holding both keeps only the value put last.
     */
    public static final String PARAM_NUMBER = "number";
    public static final String PARAM_ACCOUNT_NUMBER = "account";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_OPERATOR_CODE = "operator";
    public static final String KEY_EXTRA_1 = "field1";
    public static final String KEY_EXTRA_2 = "field2";
    public static final String KEY_EXTRA_3 = "field3";
    public static final String DEFAULT_PARAM_VALUE = "";
    public static final String KEY_MODE = "mode";
    public static final String MODE_VALUE = "app";
    public static final String KEY_ACTION = "action";
    public static final String ACTION_REQUEST = "request";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_DEVICE_ID = "deviceid";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_REFERENCE_ID = "refid";
    public static final String KEY_NAME = "name";
    public static final String KEY_BANK = "bank";
    public static final String KEY_SOURCE = "source";
    /**
     * SOURCE_VALUE, CHANNEL_VALUE and CLIENT_VALUE all carry the same text, "android", under
     * different parameter names.
     */
    public static final String SOURCE_VALUE = "android";
    public static final String PARAM_FORMAT = "format";
    public static final String FORMAT_VALUE = "json";
    public static final String PARAM_CHANNEL = "channel";
    public static final String CHANNEL_VALUE = "android";
    public static final String KEY_CONNECTION_TYPE = "servicetype";
    public static final String CLIENT = "client";
    public static final String CLIENT_VALUE = "android";
    public static final String PARAM_REQUEST_TYPE = "type";
    public static final String REQUEST_TYPE_ALL = "all";
    public static final String PARAM_VERSION = "version";
    public static final String VERSION_VALUE = "1";
    public static final String ACTION_ADD_SENDER = "addsender";

    // DTH customer-info template placeholders (used as regexes in replaceAll)
    public static final String PLACEHOLDER_USER_ID = "#userid#";
    /**
     * None of the three placeholders contains a regex metacharacter, so each matches its literal
     * text; the replacement side of replaceAll still treats $ and \ specially.
     */
    public static final String PLACEHOLDER_NUMBER = "#number#";
    public static final String PLACEHOLDER_CUSTOMER_INFO = "#custinfo#";

    // ---- Intent extra keys and values (senders and readers share the values) ----
    public static final String INTENT_CATEGORY = "category";
    public static final String SERVICE_TYPE_PREPAID = "Prepaid";
    public static final String SERVICE_TYPE_DTH = "DTH";
    /**
     * These match the "simple" and "roffer" plan types that PlanListFragment subclasses send;
     * DthPlanFragment returns the literal "dth", which has no constant here.
     */
    public static final String INTENT_PLAN_TYPE = "plantype";
    public static final String PLAN_TYPE_SIMPLE = "simple";
    public static final String PLAN_TYPE_ROFFER = "roffer";
    public static final String INTENT_NUMBER = "number";
    public static final String INTENT_OPERATOR = "operator";
    public static final String INTENT_CIRCLE = "circle";
    public static final String INTENT_TYPE = "ordertype";
    public static final String INTENT_MODE = "mode";
    public static final String MODE_UPI = "UPI";
    public static final String MODE_CARD = "CARD";
    public static final String MODE_NET_BANKING = "NETBANKING";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    // ---- Logout (login state key and its cleared value) ----
    public static final String LOGOUT_FLAG = "logout";
    public static final String LOGOUT_VALUE = "";

    // ---- Menu and toolbar titles ----
    public static final String TITLE_HISTORY = "History";
    /**
     * The titles are plain Java literals, not string resources, so they are not translated with
     * the app's resources.
     */
    public static final String TITLE_DMR_HISTORY = "DMR History";
    public static final String TITLE_TRANSACTIONS = "Transactions";
    public static final String TITLE_SOCIAL = "Social Links";
    public static final String TITLE_BANK_DETAILS = "Bank Details";
    public static final String TITLE_PAYMENT_REQUEST = "Payment Request";
    public static final String TITLE_USER_PAYMENT_REQUEST = "User Payment Request";
    public static final String TITLE_ACCOUNT_FILLS = "Account Fills";
    public static final String TITLE_DMR_ACCOUNT_FILLS = "DMR Account Fills";
    public static final String TITLE_VIEW_BILL = "View Bill";
    public static final String TITLE_PROFILE = "Profile";
    public static final String TITLE_CHANGE_PASSWORD = "Change Password";
    public static final String TITLE_NOTIFICATIONS = "Notifications";
    public static final String TITLE_CONTACT_US = "Contact Us";
    public static final String TITLE_TERMS_CONDITIONS = "Terms & Conditions";
    public static final String TITLE_PRIVACY_POLICY = "Privacy Policy";
    public static final String TITLE_REFUND_POLICY = "Refund Policy";
    public static final String TITLE_ABOUT_US = "About Us";
    public static final String TITLE_FEEDBACK = "Feedback";
    public static final String TITLE_LOGOUT = "Logout";
    public static final String TITLE_DEALER_PANEL = "Dealer Panel";
    public static final String TITLE_DOWNLINE = "Downline";
    public static final String TITLE_VENDOR_PANEL = "Vendor Panel";
    public static final String TITLE_ADD_MONEY = "Add Money";
    public static final String TITLE_ADD_BALANCE = "Add Balance";

    // ---- Labels ----
    public static final String CURRENCY_PREFIX = "\u20B9 ";
    /**
     * Labels end in ": " and the currency prefix ends in a space, so BALANCE_LABEL +
     * CURRENCY_PREFIX + "250" reads "Balance: ₹ 250".
     */
    public static final String BALANCE_LABEL = "Balance: ";
    public static final String DMR_BALANCE_LABEL = "DMR Balance: ";
    public static final String MAIN_WALLET = "Main Wallet";
    public static final String DMR_WALLET = "DMR Wallet";
    public static final String MAIN_REPORT = "Main Wallet Report";
    public static final String DMR_REPORT = "DMR Wallet Report";
    public static final String CHARGE_LABEL = "Charges: ";

    // ---- Progress and error messages ----
    public static final String PROGRESS_MESSAGE = "Please wait...";
    /**
     * Each error text quotes the HTTP status it describes; ERROR_UNKNOWN names none.
     */
    public static final String LOADING_MESSAGE = "Loading...";
    public static final String ERROR_NOT_FOUND = "Server not found (404). Please try again later.";
    public static final String ERROR_SERVER = "Server error (500). Please try again later.";
    public static final String ERROR_UNAVAILABLE = "Service unavailable (503). Please try again later.";
    public static final String ERROR_TIMEOUT = "Server timed out (504). Please try again later.";
    public static final String ERROR_UNKNOWN = "Something went wrong. Please try again.";

    // ---- Mutable state published by screens ----
    /** True until the app data (LOAD_DATA_URL) has been loaded; CustomActivity clears it. */
    public static boolean RELOAD_REQUIRED = true;
    public static Context activityContext;
    /** The main screen; redraws the header (set by CustomActivity, read by HomeFragment and ApiClient). */
    public static ActionListener currentListener;
    /** The add-money screen; redraws its balances after a payment (AddMoneyActivity / AddBalanceActivity). */
    public static ActionListener BALANCE_LISTENER;
    /**
     * Like the listeners, this is a static reference and stays null until a screen assigns it.
     */
    public static PaymentRequestFragment paymentRequestFragment;
    /** Plan choices fill the amount of these forms (prepaid / DTH). */
    public static AmountFillListener prepaidFragment;
    /**
     * DthPlanFragment reads this at tap time as the form to fill; if it is null, a chosen plan
     * only closes the plan screen.
     */
    public static AmountFillListener CURRENT_FRAGMENT;
    public static HomeFragment HOME_FRAGMENT;

    // ---- Sign-in, menu screens and plans (LoginActivity, OTPActivity, HistoryActivity,
    // TransactionActivity, plan fragments) ----
    public static final String LOGIN_URL = BASE_URL + "/api/login";
    /**
     * These URLs follow the same rule as those above. They are computed from BASE_URL at class
     * initialization, which works because BASE_URL is declared earlier in the class.
     */
    public static final String SETTINGS_URL = BASE_URL + "/api/settings";
    public static final String HISTORY_URL = BASE_URL + "/api/history";
    public static final String TRANSACTIONS_URL = BASE_URL + "/api/transactions";
    public static final String PLANS_URL = BASE_URL + "/api/plans";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_OTP = "otp";
    /**
     * KEY_PLAN_TYPE, PARAM_NUMBER, KEY_CIRCLE and KEY_OPERATOR_CODE are the four query parameters
     * of a plan-list request.
     */
    public static final String KEY_PLAN_TYPE = "type";
    public static final String KEY_CIRCLE = "circle";
}
