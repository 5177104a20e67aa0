/*
 * Shows recharge plans for a number. The launching intent supplies the category, number, circle,
 * operator and plan type, which decide the single plan kind the spinner offers. Selecting the
 * spinner entry swaps the container_mplan area for a simple-plan, roffer or DTH fragment and
 * passes it the number and circle, plus the operator for roffer. The shared PlanCache.plans list
 * is replaced with an empty one before the simple or roffer fragment is shown, but not before the
 * DTH fragment.
 */
package com.sellania.plan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sellania.R;

import adapter.PlanTypeAdapter;
import config.AppConstants;
import data.PlanCache;
import fragment.DthPlanFragment;
import fragment.RofferFragment;
import fragment.SimplePlanFragment;
import item.PlanTypeItem;
import logging.AppLogger;
import session.SessionManager;

import java.util.ArrayList;

public class PlanActivity extends AppCompatActivity {

    public static final String TAG = PlanActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public SessionManager session;

    /**
     * These are the defaults used when the intent has no extras; any extras present replace all
     * five.
     */
    public String number = "", circle = "", operator = "", planType = "", category = "Mobile Plans";
    /**
     * Raw list of PlanTypeItem entries; its index matches the spinner position read back in
     * onItemSelected.
     */
    public ArrayList planList;
    public Spinner planSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft-input mode is set before super.onCreate, so the keyboard stays hidden as the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);

        context = PlanActivity.this;
        session = new SessionManager(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A key missing from the extras leaves the field null rather than keeping its
                // default.
                category = (String) extras.get(AppConstants.INTENT_CATEGORY);
                number = (String) extras.get(AppConstants.INTENT_NUMBER);
                circle = (String) extras.get(AppConstants.INTENT_CIRCLE);
                operator = (String) extras.get(AppConstants.INTENT_OPERATOR);
                planType = (String) extras.get(AppConstants.INTENT_PLAN_TYPE);
            }
            planSpinner = findViewById(R.id.Spinner_type);
            // Calling equals on the constant lets a null category pass, so no branch is taken and
            // no adapter is set.
            if (AppConstants.SERVICE_TYPE_PREPAID.equals(category)) {
                // A null planType throws here; the outer catch logs it, and the spinner listener
                // below is never attached.
                if (planType.equals(AppConstants.PLAN_TYPE_SIMPLE)) {
                    loadSimplePlans();
                } else if (planType.equals(AppConstants.PLAN_TYPE_ROFFER)) {
                    loadRofferPlans();
                } else {
                    loadSimplePlans();
                }
            } else if (AppConstants.SERVICE_TYPE_DTH.equals(category)) {
                loadDthPlans();
            }
            // The listener is attached after the adapter, and the spinner then reports its first
            // entry as selected, which loads the matching fragment.
            planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Overwrites category with the selected entry's title; the title, not the
                        // intent extra, decides which fragment loads.
                        category = ((PlanTypeItem) planList.get(position)).getTitle();
                        if (category.equals(getResources().getString(R.string.plan_simple))) {
                            // The shared plan list is replaced with an empty one, so the new
                            // fragment does not show plans left over from an earlier load.
                            PlanCache.plans = new ArrayList<>();
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstants.INTENT_NUMBER, number);
                            bundle.putString(AppConstants.INTENT_CIRCLE, circle);
                            Fragment fragment = SimplePlanFragment.newInstance();
                            fragment.setArguments(bundle);
                            // replace removes whatever fragment the container held, so only one
                            // plan view is ever shown.
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, fragment).commit();
                        } else if (category.equals(getResources().getString(R.string.plan_roffer))) {
                            PlanCache.plans = new ArrayList<>();
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstants.INTENT_NUMBER, number);
                            bundle.putString(AppConstants.INTENT_CIRCLE, circle);
                            // Only the roffer fragment also receives the operator.
                            bundle.putString(AppConstants.INTENT_OPERATOR, operator);
                            Fragment fragment = RofferFragment.newInstance();
                            fragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, fragment).commit();
                        } else if (category.equals(getResources().getString(R.string.plan_dth))) {
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstants.INTENT_NUMBER, number);
                            bundle.putString(AppConstants.INTENT_CIRCLE, circle);
                            Fragment fragment = DthPlanFragment.newInstance();
                            fragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, fragment).commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-entry list whose title is the plan_simple string, so onItemSelected matches it
     * to SimplePlanFragment; the loaders differ only in that title.
     */
    public final void loadSimplePlans() {
        try {
            planList = new ArrayList<PlanTypeItem>();
            planList.add(0, new PlanTypeItem(getResources().getString(R.string.plan_simple), R.drawable.ic_finger_right_direction));
            PlanTypeAdapter itemAdapter = new PlanTypeAdapter(context, R.id.custome_txt, planList, 0, 0, 0);
            planSpinner.setAdapter(itemAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Same as loadSimplePlans, but with the plan_roffer title, so the selection leads to
     * RofferFragment.
     */
    public final void loadRofferPlans() {
        try {
            planList = new ArrayList<PlanTypeItem>();
            planList.add(0, new PlanTypeItem(getResources().getString(R.string.plan_roffer), R.drawable.ic_finger_right_direction));
            PlanTypeAdapter itemAdapter = new PlanTypeAdapter(context, R.id.custome_txt, planList, 0, 0, 0);
            planSpinner.setAdapter(itemAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Same pattern with the plan_dth title, which leads to DthPlanFragment.
     */
    public final void loadDthPlans() {
        try {
            planList = new ArrayList<PlanTypeItem>();
            planList.add(0, new PlanTypeItem(getResources().getString(R.string.plan_dth), R.drawable.ic_finger_right_direction));
            PlanTypeAdapter itemAdapter = new PlanTypeAdapter(context, R.id.custome_txt, planList, 0, 0, 0);
            planSpinner.setAdapter(itemAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

}
