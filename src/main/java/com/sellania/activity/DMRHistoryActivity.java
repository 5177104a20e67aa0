/*
 * Shows a screen with only the toolbar from PlainActivity, titled from screen_title_dmr_history,
 * whose back arrow closes it.
 */
package com.sellania.activity;

import com.sellania.R;

/**
 * Plain screen behind the menus: toolbar title and back arrow only.
 */
public class DMRHistoryActivity extends PlainActivity {

    @Override
    protected String screenTitle() {
        return getString(R.string.screen_title_dmr_history);
    }
}
