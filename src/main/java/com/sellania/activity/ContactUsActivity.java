/*
 * Fills the inherited details screen with five labelled rows read from the session, website first
 * and support hours last, in the order fillDetails adds them. Each value comes from its own
 * session getter.
 */
package com.sellania.activity;

import com.sellania.R;

/**
 * The support contact saved from the settings (SettingsHandler).
 */
public class ContactUsActivity extends DetailsActivity {

    @Override
    protected String screenTitle() {
        return getString(R.string.screen_title_contact_us);
    }

    @Override
    protected void fillDetails() {
        addRow(R.string.screen_label_website, session.getWebsiteName());
        addRow(R.string.screen_label_support_contact, session.getSupportContact());
        addRow(R.string.screen_label_support_email, session.getSupportEmail());
        addRow(R.string.screen_label_support_address, session.getSupportAddress());
        addRow(R.string.screen_label_support_hours, session.getSupportHours());
    }
}
