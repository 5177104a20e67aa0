/*
 * Mutable bean of eight strings that all start as "". A getter returns null only if its setter was
 * given null.
 */
package model;

/**
 * One entry of the account history (HistoryRequest).
 */
public class HistoryEntry {

    private String summary = "";
    /**
     * Deduction and balance are kept as text; no arithmetic or number formatting happens in this
     * class.
     */
    private String deduction = "";
    private String balance = "";
    private String status = "";
    /**
     * Stored exactly as set; no date parsing or formatting is done here.
     */
    private String timestamp = "";
    /**
     * Both refund flags are text values with setters only, so nothing in this class reads them
     * back.
     */
    private String isRefundRequest = "";
    private String isRefundProcessed = "";
    /**
     * The transaction id is text and is returned unchanged by getTranId.
     */
    private String tranId = "";

    public HistoryEntry() {
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setIsRefundRequest(String isRefundRequest) {
        this.isRefundRequest = isRefundRequest;
    }

    public void setIsRefundProcessed(String isRefundProcessed) {
        this.isRefundProcessed = isRefundProcessed;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getTranId() {
        return tranId;
    }
}
