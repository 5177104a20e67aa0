/*
 * Plain mutable holder filled through setters after the no-argument constructor.
 */
package app.plan;

/**
 * DTH plan entry of the app data (operator, code, custinfo, plan).
 */
public class PlanRecord {

    /**
     * Every field starts as "", so a getter returns "" rather than null until a setter stores
     * something else.
     */
    private String operator = "";
    private String code = "";
    private String customerInfo = "";
    private String plan = "";

    public PlanRecord() {
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getPlan() {
        return plan;
    }
}
