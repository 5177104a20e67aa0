/*
 * Fills the inherited details screen with two labelled rows, the saved website name and then the
 * app's name, in the order fillDetails adds them.
 */
package com.sellania.activity;

import com.sellania.R;

/**
 * The website name saved from the settings (SettingsHandler) and the app's name.
 */
public class AboutUsActivity extends DetailsActivity {

    @Override
    protected String screenTitle() {
        return getString(R.string.screen_title_about_us);
    }

    @Override
    protected void fillDetails() {
        addRow(R.string.screen_label_website, session.getWebsiteName());
        addRow(R.string.screen_label_app, getString(R.string.app_name));
    }
}
