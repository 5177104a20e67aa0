/*
 * Holds one bill reply as seven strings that only fromJson fills. There are no setters, so an
 * instance made with the empty constructor keeps every field null. Two getter families read the
 * same fields: getAmount mirrors getBillAmount, getPaymentAmount mirrors getAcceptPayment, and
 * getPartPaymentAmount mirrors getAcceptPartPayment. getStatus is the only reader of status.
 */
package model;

import org.json.JSONObject;

/**
 * A fetched bill: {"billamount","billsummary","duedate","maxbillamount","acceptpayment",
 * "acceptpartpayment","status"}. A key that is absent or JSON null reads as null (the screens
 * null-check). ElectricityFragment and ViewBillActivity use different getter names.
 */
public class BillDetail {

    private String billAmount;
    private String billSummary;
    private String dueDate;
    private String maxBillAmount;
    private String acceptPayment;
    private String acceptPartPayment;
    private String status;

    public BillDetail() {
    }

    /**
     * The JSONObject must be non-null. Each key is read on its own, so a partial reply yields a
     * partly filled bill rather than an exception.
     */
    public static BillDetail fromJson(JSONObject json) {
        BillDetail bill = new BillDetail();
        bill.billAmount = text(json, "billamount");
        bill.billSummary = text(json, "billsummary");
        bill.dueDate = text(json, "duedate");
        bill.maxBillAmount = text(json, "maxbillamount");
        bill.acceptPayment = text(json, "acceptpayment");
        bill.acceptPartPayment = text(json, "acceptpartpayment");
        bill.status = text(json, "status");
        return bill;
    }

    // ElectricityFragment
    public String getBillAmount() {
        return billAmount;
    }

    public String getBillSummary() {
        return billSummary;
    }

    /** "yyyyMMdd..." or "NA". */
    public String getDueDate() {
        return dueDate;
    }

    public String getMaxBillAmount() {
        return maxBillAmount;
    }

    public String getAcceptPayment() {
        return acceptPayment;
    }

    public String getAcceptPartPayment() {
        return acceptPartPayment;
    }

    // ViewBillActivity
    public String getAmount() {
        return billAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentAmount() {
        return acceptPayment;
    }

    public String getPartPaymentAmount() {
        return acceptPartPayment;
    }

    private static String text(JSONObject json, String key) {
        // This check is needed because optString turns a JSON null into the text "null" rather
        // than null. A number is returned as text, for example 250 gives "250".
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }
}
