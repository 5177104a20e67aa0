package spamodel;

/**
 * Limits and texts of the Spa money-transfer service (SettingsHandler); RblSettings and
 * IpaySettings have the same fields for the other two services.
 */
public class SpaSettings {

    private String name = "";
    private String minAmount = "";
    private String maxAmount = "";
    private String displayMessage = "";
    private String validationMessage = "";

    public SpaSettings() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    public String getValidationMessage() {
        return validationMessage;
    }
}
