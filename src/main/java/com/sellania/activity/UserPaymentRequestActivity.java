/*
 * Changes nothing of PaymentRequestActivity except the toolbar title, which it reads from the
 * string resources.
 */
package com.sellania.activity;

import com.sellania.R;

/**
 * The user payment requests: the same PaymentRequestFragment under its own title.
 */
public class UserPaymentRequestActivity extends PaymentRequestActivity {

    @Override
    protected String screenTitle() {
        return getString(R.string.screen_title_user_payment_requests);
    }
}
