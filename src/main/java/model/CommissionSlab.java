/*
 * Mutable bean for one band of a CommissionItem. The bounds are ints, while the commission stays
 * text.
 */
package model;

/**
 * One amount slab of a commission entry (CommissionHandler).
 */
public class CommissionSlab {

    /**
     * min and max default to 0 until set. Nothing here checks that min is at most max.
     */
    private int min;
    private int max;
    private boolean percent;
    private String commission = "";

    public CommissionSlab() {
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMin() {
        return min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setPercent(boolean percent) {
        this.percent = percent;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCommission() {
        return commission;
    }
}
