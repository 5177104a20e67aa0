/*
 * Shows the vendor menu screen and sends each of its three buttons to the user-creation,
 * credit/debit or user-list screen, all opened with the same slide transition. onCreate inflates
 * the layout and sets up a toolbar whose back arrow behaves like the system back key. It then
 * registers the activity itself as the click listener for the three buttons, so onClick picks the
 * target screen from the clicked view's id. An exception while launching a screen is logged and
 * not rethrown.
 */
package com.sellania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sellania.R;

import config.AppConstants;

import logging.AppLogger;

public class VendorPanelActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String logTag = VendorPanelActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate; onClick casts it back to Activity to apply the transition,
     * so it must be assigned before any button can be clicked.
     */
    public Context context;
    public Toolbar toolbar = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Do not let soft keyboard pop up on launch of the activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_vendor);


        context = VendorPanelActivity.this;


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_VENDOR_PANEL);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });






        /**
         * Initialise views
         */
        findViewById(R.id.add_user).setOnClickListener(this);
        findViewById(R.id.credit_debit).setOnClickListener(this);
        findViewById(R.id.user_list).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        try {

            // Each case starts its screen and then overrides the pending transition, so every
            // target opens with the same animation pair.
            switch (v.getId()) {

                case R.id.add_user:
                    startActivity(new Intent(context, CreateUserActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

                case R.id.credit_debit:
                    startActivity(new Intent(context, CreditandDebitActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

                case R.id.user_list:
                    startActivity(new Intent(context, UserListActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;


            }

        } catch (Exception e) {
            // The tag is set on the logger instance before each logException call so the entry is
            // attributed to this screen.
            AppLogger.getInstance().setTag(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
}
