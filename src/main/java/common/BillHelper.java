/*
 * Resolves the text a spinner displays to the value put into a request. It reads the static
 * AppData lists at call time, so each call sees the latest load. Both getOperatorCode overloads go
 * through findOperatorCode, which rejects blank input and turns a miss into "", so callers never
 * get null. The dropdown lookups work the same way over their own lists.
 */
package common;

import android.content.Context;

import java.util.List;

import data.AppData;
import model.DropdownChoice;
import model.OperatorInfo;

/**
 * Turns what a spinner shows into what the server is sent: an operator (by name, or by its code)
 * into its operator code, and a dropdown option into its field value. Operators come from
 * AppData.operators; an unknown operator gives "".
 */
public class BillHelper {

    public Context context;

    public BillHelper(Context context) {
        this.context = context;
    }

    // ---------------------------------------------------------------- operator, limited to a service type

    private String findOperatorCode(String operator, String serviceType) {
        if (operator == null || operator.length() == 0) {
            return "";
        }
        // A null serviceType, which the two-argument overload passes, searches every operator
        // whatever its type.
        String code = find(AppData.operators, operator, serviceType);
        return code == null ? "" : code;
    }

    public String getOperatorCode(Context ctx, String operator, String serviceType) {
        return findOperatorCode(operator, serviceType);
    }

    // ---------------------------------------------------------------- operator, any service type

    public String getOperatorCode(Context ctx, String operator) {
        return findOperatorCode(operator, null);
    }

    // ---------------------------------------------------------------- extra fields

    /** Value of a first-field dropdown option; the prompt (not an option) gives "". */
    public String getFieldOneCode(Context ctx, String option) {
        return findOption(AppData.dropdownChoices, option);
    }

    /** Value of a second-field dropdown option; the prompt (not an option) gives "". */
    public String getFieldTwoCode(Context ctx, String option) {
        return findOption(AppData.secondDropdownChoices, option);
    }

    // ----------------------------------------------------------------

    /** A name match wins over a code match; null when nothing matches. */
    private static String find(List<OperatorInfo> operators, String operator, String serviceType) {
        if (operators == null) {
            return null;
        }
        String byCode = null;
        for (OperatorInfo info : operators) {
            // The service-type filter ignores case, so "prepaid" selects operators whose type is
            // "Prepaid".
            if (serviceType != null && !serviceType.equalsIgnoreCase(info.getServiceType())) {
                continue;
            }
            if (operator.equals(info.getName())) {
                return info.getCode();
            }
            // Only the first code match is kept, and a later name match still overrides it. With
            // [{name "Airtel", code "AT"}, {name "AT", code "X"}] and operator "AT", the first
            // entry is remembered as "AT" but the second returns "X".
            if (byCode == null && operator.equals(info.getCode())) {
                byCode = info.getCode();
            }
        }
        return byCode;
    }

    private static String findOption(List<DropdownChoice> choices, String option) {
        if (choices == null || option == null) {
            return "";
        }
        for (DropdownChoice choice : choices) {
            if (option.equals(choice.getOption())) {
                // Returns the option text as stored in the list, which is equal to the option
                // passed in.
                return choice.getOption();
            }
        }
        return "";
    }
}
