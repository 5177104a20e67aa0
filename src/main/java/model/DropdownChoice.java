/*
 * Immutable value parsed once from JSON. toString returns the option, so an ArrayAdapter shows it
 * directly. getField sends the choice to the first or second extra field of the operator whose
 * code matches.
 */
package model;

import org.json.JSONObject;

/**
 * One option of an operator's dropdown extra field: {"operatorcode","option","field":1|2}.
 * The option text is also the value sent to the server.
 */
public class DropdownChoice {

    private final String operatorCode;
    private final String option;
    private final int field;

    public DropdownChoice(String operatorCode, String option, int field) {
        this.operatorCode = operatorCode;
        this.option = option;
        this.field = field;
    }

    /** Builds the choice from one entry of the app data's "dropdowns" array. */
    public static DropdownChoice fromJson(JSONObject json) {
        // Missing keys fall back to "" for the texts and 1 for field, so a choice with no "field"
        // goes to the first extra field.
        return new DropdownChoice(json.optString("operatorcode", ""), json.optString("option", ""),
                json.optInt("field", 1));
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getOption() {
        return option;
    }

    /** 1 for the first extra field, 2 for the second. */
    public int getField() {
        return field;
    }

    @Override
    public String toString() {
        return option;
    }
}
