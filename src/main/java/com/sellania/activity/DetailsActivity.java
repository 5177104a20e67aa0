/*
 * Lays out saved values as label/value rows. onCreate builds the SessionManager and finds the row
 * container before it calls the subclass's fillDetails. Each addRow call then inflates one
 * list_detail row and appends it, so rows appear in the order fillDetails adds them.
 */
package com.sellania.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellania.R;

import session.SessionManager;

/**
 * Base of the screens that show saved values as label/value rows (profile, contact, about).
 */
public abstract class DetailsActivity extends PlainActivity {

    public SessionManager session;
    public LinearLayout details;

    /**
     * Adds the rows with addRow.
     */
    protected abstract void fillDetails();

    @Override
    protected int layoutId() {
        return R.layout.activity_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is made before fillDetails runs because subclasses read every row value from
        // it.
        session = new SessionManager(context);
        details = findViewById(R.id.details);
        // This must come last: addRow appends to details, which would still be null before the
        // findViewById above.
        fillDetails();
    }

    /**
     * A value never saved, or saved as JSON null, is shown as "-".
     */
    public void addRow(int labelRes, String value) {
        // Passing details as the parent with attachToRoot false gives the row its layout params
        // without adding it yet, so addView below adds it exactly once.
        View row = getLayoutInflater().inflate(R.layout.list_detail, details, false);
        ((TextView) row.findViewById(R.id.detail_label)).setText(getString(labelRes));
        ((TextView) row.findViewById(R.id.detail_value)).setText(
                value == null || value.length() == 0 || value.equals("null") ? "-" : value);
        details.addView(row);
    }
}
