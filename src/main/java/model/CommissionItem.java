/*
 * Mutable bean filled through setters. The text fields start as "" but slabs starts null, so a
 * reader must null-check getSlabs before iterating.
 */
package model;

import java.util.List;

/**
 * Commission of one provider (CommissionHandler): flat or by slabs.
 */
public class CommissionItem {

    private String providerName = "";
    private String providerCode = "";
    private boolean percent;
    /**
     * Held as a string; nothing here parses it or applies percent to it.
     */
    private String commission = "";
    /**
     * Per the flat-or-slabs split, this flag tells which of commission or slabs describes the
     * entry; the class itself never reads it.
     */
    private boolean slab;
    /**
     * Stored separately from slabs and never compared with slabs.size().
     */
    private int slabCount;
    private List<CommissionSlab> slabs;

    public CommissionItem() {
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getProviderCode() {
        return providerCode;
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

    public void setSlab(boolean slab) {
        this.slab = slab;
    }

    public void setSlabCount(int slabCount) {
        this.slabCount = slabCount;
    }

    public void setSlabs(List<CommissionSlab> slabs) {
        this.slabs = slabs;
    }

    public List<CommissionSlab> getSlabs() {
        return slabs;
    }
}
