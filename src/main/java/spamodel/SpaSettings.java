/*
 * A mutable holder of five text fields, each starting as an empty string and changed only through
 * its setter. There are no getters and no checks, so the minimum and maximum amounts stay unparsed
 * text.
 */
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

    /**
     * Every setter stores its argument as given, null included, and replaces the empty default.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }
}
