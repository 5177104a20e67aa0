/*
 * Mutable bean of ten strings that all start as "", so a getter returns null only if its setter
 * was given null. Three values use different setter and getter names, so the pairs below must be
 * kept together when renaming.
 */
package model;

/**
 * One row of the transaction list (TransactionHandler fills it, TransactionAdapter shows it). Each value has one field, whatever name its setter and getter use.
 */
public class TransactionItem {

    private String providerName = "";
    private String mobileNumber = "";
    /**
     * Amount is text and is kept as given; "10" and "10.00" stay distinct strings.
     */
    private String amount = "";
    private String opTransId = "";
    private String status = "";
    private String time = "";
    private String refundRequest = "";
    private String refundProcessed = "";
    private String requestId = "";
    private String transId = "";

    public TransactionItem() {
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Paired with getOpTransId; both read and write opTransId.
     */
    public void setOperatorTransactionId(String opTransId) {
        this.opTransId = opTransId;
    }

    public String getOpTransId() {
        return opTransId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Paired with getTime; the timestamp is stored in time and returned unparsed.
     */
    public void setTimestamp(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    /**
     * The refund values have setters but no getters in this class.
     */
    public void setRefundRequest(String refundRequest) {
        this.refundRequest = refundRequest;
    }

    public void setRefundProcessed(String refundProcessed) {
        this.refundProcessed = refundProcessed;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Paired with getTransId. transId is a separate value from requestId and opTransId.
     */
    public void setTransactionId(String transId) {
        this.transId = transId;
    }

    public String getTransId() {
        return transId;
    }
}
