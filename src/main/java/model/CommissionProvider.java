/*
 * Mutable bean grouping one provider type's commission entries. providerItems starts null, and
 * providersCount is set on its own, so the two are not guaranteed to agree.
 */
package model;

import java.util.List;

/**
 * A provider type with its commission entries (CommissionHandler).
 */
public class CommissionProvider {

    private String providerType = "";
    private String icon = "";
    private int providersCount;
    /**
     * The setter stores the list reference, so later changes to that list show through
     * getProviderItems.
     */
    private List<CommissionItem> providerItems;

    public CommissionProvider() {
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setProvidersCount(int providersCount) {
        this.providersCount = providersCount;
    }

    public int getProvidersCount() {
        return providersCount;
    }

    public void setProviderItems(List<CommissionItem> providerItems) {
        this.providerItems = providerItems;
    }

    public List<CommissionItem> getProviderItems() {
        return providerItems;
    }
}
