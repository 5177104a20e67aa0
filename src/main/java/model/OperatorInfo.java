/*
 * Holds one operator as thirteen strings. The four-argument constructor leaves the rest at their
 * defaults, while fromJson fills all of them. Flags stay text, so callers compare with "true"
 * rather than testing a boolean. Several getters return the same field under different names:
 * name, code, service type and enabled each have two or more.
 */
package model;

import org.json.JSONObject;

/**
 * An operator of the app data: {"name","code","servicetype","enabled","image","label",
 * "accountlabel","fieldone":{"enabled","type","default"},"fieldtwo":{...}}. All values are text
 * ("true"/"false", "dropdown"/"textbox"); the screens read them under several names.
 */
public class OperatorInfo {

    private String name = "";
    private String code = "";
    private String serviceType = "";
    private String enabled = "false";
    private String image = "";
    private String label = "";
    private String accountLabel = "";
    /**
     * These stay "false" when fromJson finds no "fieldone" or "fieldtwo" object, so such an
     * operator reads as having that extra field disabled.
     */
    private String fieldOneEnabled = "false";
    private String fieldOneType = "";
    private String fieldOneDefault = "";
    private String fieldTwoEnabled = "false";
    private String fieldTwoType = "";
    private String fieldTwoDefault = "";

    /**
     * Sets only the four core values and overwrites the "false" default of enabled. A null
     * argument is stored as null.
     */
    public OperatorInfo(String name, String code, String serviceType, String enabled) {
        this.name = name;
        this.code = code;
        this.serviceType = serviceType;
        this.enabled = enabled;
    }

    /** Builds the operator from one entry of the app data's "operators" array. */
    public static OperatorInfo fromJson(JSONObject json) {
        // Every value read through text() is non-null, so an operator built from JSON never holds
        // null, even where keys are missing.
        OperatorInfo info = new OperatorInfo(text(json, "name"), text(json, "code"),
                text(json, "servicetype"), text(json, "enabled"));
        info.image = text(json, "image");
        info.label = text(json, "label");
        info.accountLabel = text(json, "accountlabel");
        // optJSONObject gives null when the key is absent or holds a non-object such as a string;
        // then the field-one defaults are kept.
        JSONObject one = json.optJSONObject("fieldone");
        if (one != null) {
            // Once the object exists, a missing "enabled" key gives "" instead of the "false"
            // default, so comparing with "true" works for both cases.
            info.fieldOneEnabled = text(one, "enabled");
            info.fieldOneType = text(one, "type");
            info.fieldOneDefault = text(one, "default");
        }
        JSONObject two = json.optJSONObject("fieldtwo");
        if (two != null) {
            info.fieldTwoEnabled = text(two, "enabled");
            info.fieldTwoType = text(two, "type");
            info.fieldTwoDefault = text(two, "default");
        }
        return info;
    }

    // name
    public String getName() {
        return name;
    }

    public String getOperatorName() {
        return name;
    }

    // code
    public String getCode() {
        return code;
    }

    public String getOperatorCode() {
        return code;
    }

    // service type
    public String getServiceType() {
        return serviceType;
    }

    public String getServiceName() {
        return serviceType;
    }

    // enabled ("true"/"false")
    public String getEnabled() {
        return enabled;
    }

    public String getIsEnabled() {
        return enabled;
    }

    /**
     * isEnabled and isActive return the text, not a boolean, like every other accessor of enabled.
     */
    public String isEnabled() {
        return enabled;
    }

    public String isActive() {
        return enabled;
    }

    public String getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public String getAccountLabel() {
        return accountLabel;
    }

    public String isFieldOneEnabled() {
        return fieldOneEnabled;
    }

    public String getFieldOneType() {
        return fieldOneType;
    }

    public String getFieldOneDefault() {
        return fieldOneDefault;
    }

    public String isFieldTwoEnabled() {
        return fieldTwoEnabled;
    }

    public String getFieldTwoType() {
        return fieldTwoType;
    }

    public String getFieldTwoDefault() {
        return fieldTwoDefault;
    }

    private static String text(JSONObject json, String key) {
        // Same null handling as in BillDetail, but the result is "", so a JSON null never becomes
        // the text "null".
        if (!json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
