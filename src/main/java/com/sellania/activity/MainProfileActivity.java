/*
 * Extends the profile screen: after ProfileActivity's account rows, it adds one yes/no row for
 * each of the Aadhaar, PAN and GSTIN verification flags kept in the session.
 */
package com.sellania.activity;

import com.sellania.R;

import session.SessionManager;

/**
 * The profile while it is not yet filled and verified: the saved account fields and the
 * verification state of each document.
 */
public class MainProfileActivity extends ProfileActivity {

    @Override
    protected void fillDetails() {
        // Called first so that the verification rows come after the account rows.
        super.fillDetails();
        addRow(R.string.screen_label_aadhaar_verified, yesNo(session.get(SessionManager.KEY_AADHAR_VERIFIED)));
        addRow(R.string.screen_label_pan_verified, yesNo(session.get(SessionManager.KEY_PAN_VERIFIED)));
        addRow(R.string.screen_label_gstin_verified, yesNo(session.get(SessionManager.KEY_GSTIN_VERIFIED)));
    }

    public String yesNo(String flag) {
        // Only the exact text "true" shows yes; null, "false" or any other value shows no.
        return getString("true".equals(flag) ? R.string.yes : R.string.no);
    }
}
