/*
 * Carries one reply as six strings set only by the constructor. fromJson guarantees none is null,
 * while the direct constructor stores whatever it is given. getHeading and getStatusText return
 * the title, and getReferenceId returns the txnid.
 */
package model;

import org.json.JSONObject;

/**
 * Reply to a recharge or bill payment: {"statuscode","status","title","balance","txnid","token"}.
 * statuscode is SUCCESS / PENDING / FAILED; status is the message; title is the result dialog's
 * title. The screens read these under several names.
 */
public class RechargeResponse {

    private String statusCode;
    private String message;
    private String title;
    private String balance;
    private String transactionId;
    private String token;

    public RechargeResponse(String statusCode, String message, String title, String balance,
                            String transactionId, String token) {
        this.statusCode = statusCode;
        this.message = message;
        this.title = title;
        this.balance = balance;
        this.transactionId = transactionId;
        this.token = token;
    }

    /** Builds the response from the reply object; absent keys read as "". */
    public static RechargeResponse fromJson(JSONObject json) {
        // A JSON null also reads as "". A number is turned into text, for example a balance of
        // 150.5 becomes "150.5".
        return new RechargeResponse(
                text(json, "statuscode"),
                text(json, "status"),
                text(json, "title"),
                text(json, "balance"),
                text(json, "txnid"),
                text(json, "token"));
    }

    // statuscode
    public String getStatus() {
        // Returns statuscode, not the JSON "status" key; the "status" text is returned by
        // getMessage.
        return statusCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    // status (message)
    public String getMessage() {
        return message;
    }

    // title
    public String getTitle() {
        return title;
    }

    public String getHeading() {
        return title;
    }

    public String getStatusText() {
        return title;
    }

    public String getBalance() {
        return balance;
    }

    // txnid
    public String getTransactionId() {
        return transactionId;
    }

    public String getReferenceId() {
        return transactionId;
    }

    public String getToken() {
        return token;
    }

    private static String text(JSONObject json, String key) {
        // The has/isNull check keeps a JSON null from becoming the text "null", which optString
        // would otherwise return.
        if (!json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
