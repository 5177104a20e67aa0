/*
 * Fills the DetailsActivity rows from the account fields in the session, one row per field in a
 * fixed order. MainProfileActivity reuses this list and appends the verification rows.
 */
package com.sellania.activity;

import com.sellania.R;

/**
 * The account fields AccountRequest saved (opened when the profile is filled and verified).
 */
public class ProfileActivity extends DetailsActivity {

    @Override
    protected String screenTitle() {
        return getString(R.string.screen_title_profile);
    }

    @Override
    protected void fillDetails() {
        // First and last name are joined with one space into a single row.
        addRow(R.string.screen_label_name, session.getFirstName() + " " + session.getLastName());
        // Each value passes through addRow, so an unsaved field, an empty one or the text "null"
        // shows as "-".
        addRow(R.string.screen_label_mobile, session.getMobile());
        addRow(R.string.screen_label_email, session.getEmail());
        addRow(R.string.screen_label_outlet, session.getOutletName());
        addRow(R.string.screen_label_dob, session.getDob());
        addRow(R.string.screen_label_role, session.getUserRole());
        addRow(R.string.screen_label_aadhaar, session.getAadharNumber());
        addRow(R.string.screen_label_pan, session.getPanCard());
        addRow(R.string.screen_label_gstin, session.getGstin());
    }
}
