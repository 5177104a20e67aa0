/*
 * A plain holder for one plan row. Every field starts as "", so a getter returns null only after
 * its setter was given null, because the setters store whatever they get without checks.
 */
package plan;

/**
 * Mobile plan entry of the app data (operator, code, simple, roffer): which plan kinds an operator code offers.
 */
public class PlanInfo {

    private String operator = "";
    private String code = "";
    private String simple = "";
    private String roffer = "";

    public PlanInfo() {
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public String getSimple() {
        return simple;
    }

    public void setRoffer(String roffer) {
        this.roffer = roffer;
    }

    public String getRoffer() {
        return roffer;
    }
}
