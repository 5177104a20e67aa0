/*
 * Ten strings set by the constructor, with getters only and no setters. fromJson reads each key
 * with optString, so a number becomes text, for example an amount of 500 gives "500" and an id of
 * 12 gives "12". Nothing is validated.
 */
package model;

import org.json.JSONObject;

/**
 * A payment request row. Built from one entry of the payment-request reply with the keys
 * id, username, name, paymentmode, amount, type, bankname, accountnumber, time
 * ("yyyy-MM-dd'T'HH:mm:ss" or "null"), branch.
 */
public class RequestItem {

    private String id;
    private String userName;
    private String name;
    private String paymentMode;
    private String amount;
    private String type;
    private String bankName;
    private String accountNumber;
    /**
     * An absent key and a key holding JSON null both yield the text "null", so one comparison with
     * "null" covers both before any date parsing.
     */
    private String time;
    private String branch;

    /**
     * Arguments are stored as given, with no null checks, so only fromJson guarantees non-null
     * fields.
     */
    public RequestItem(String id, String userName, String name, String paymentMode, String amount, String type,
                       String bankName, String accountNumber, String time, String branch) {
        this.id = id;
        this.userName = userName;
        this.name = name;
        this.paymentMode = paymentMode;
        this.amount = amount;
        this.type = type;
        this.bankName = bankName;
        this.accountNumber = accountNumber;
        this.time = time;
        this.branch = branch;
    }

    /** Absent keys read as "" (time as "null", which the adapter shows unformatted). */
    public static RequestItem fromJson(JSONObject json) {
        // Unlike OperatorInfo's text helper, there is no has/isNull check here. A key present with
        // JSON null reads as "null" rather than the fallback, which for time matches its own
        // fallback.
        return new RequestItem(
                json.optString("id", ""),
                json.optString("username", ""),
                json.optString("name", ""),
                json.optString("paymentmode", ""),
                json.optString("amount", ""),
                json.optString("type", ""),
                json.optString("bankname", ""),
                json.optString("accountnumber", ""),
                json.optString("time", "null"),
                json.optString("branch", ""));
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getAmount() {
        // Returned as text; a caller that needs a number must parse it itself.
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getTime() {
        return time;
    }

    public String getBranch() {
        return branch;
    }
}
