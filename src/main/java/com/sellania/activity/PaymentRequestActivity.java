/*
 * Hosts PaymentRequestFragment, which handles the payment requests, inside the PlainActivity
 * toolbar screen. The fragment is added to fragment_container only on the first creation.
 */
package com.sellania.activity;

import android.os.Bundle;

import com.sellania.R;

import app.electricity.PaymentRequestFragment;

/**
 * Payment requests: hosts PaymentRequestFragment (list, accept, reject).
 */
public class PaymentRequestActivity extends PlainActivity {

    @Override
    protected String screenTitle() {
        return getString(R.string.screen_title_payment_requests);
    }

    @Override
    protected int layoutId() {
        // This layout must hold both the toolbar that PlainActivity looks for and the
        // fragment_container view.
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the FragmentManager.
        if (savedInstanceState == null) {
            // replace rather than add, so at most one fragment sits in the container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new PaymentRequestFragment())
                    .commit();
        }
    }
}
