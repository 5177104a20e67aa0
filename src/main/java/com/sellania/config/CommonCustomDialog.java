/*
 * Maps a reply's title or status code to the text shown as a dialog title.
 */
package com.sellania.config;

import android.content.Context;

/**
 * Title of the recharge-result dialog. The screens pass the reply's title (or its status code);
 * a status code becomes a readable word and an empty value a default title.
 */
public class CommonCustomDialog {

    public static final String DEFAULT_TITLE = "Transaction Status";

    private CommonCustomDialog() {
    }

    public static String titleFor(Context context, String value) {
        if (value == null) {
            return DEFAULT_TITLE;
        }
        String text = value.trim();
        // After trimming, blank text and the literal word "null" both fall back to DEFAULT_TITLE.
        if (text.length() == 0 || text.equals("null")) {
            return DEFAULT_TITLE;
        }
        if (text.equals("SUCCESS")) {
            return "Success";
        }
        if (text.equals("PENDING")) {
            return "Pending";
        }
        if (text.equals("FAILED")) {
            return "Failed";
        }
        // Matching is exact and case-sensitive, so "success" passes through unchanged and " Done "
        // comes back as "Done".
        return text;
    }
}
