/*
 * Fetches and lists one type of recharge plan, then sends a tapped plan's amount back to a form.
 * onCreate reads the arguments, and onCreateView inflates the view and calls loadPlans. The GET
 * reply arrives in onResult, which parses it into plans and binds them, and onItemClick reads that
 * same plans list by position. Errors go to showMessage, which both fills the inline empty text
 * and pops up a warning dialog.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sellania.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.HttpGetRequester;
import common.NetworkHelper;
import config.AppConstants;
import data.PlanCache;
import dialog.MessageDialog;
import event.AmountFillListener;
import listener.ResponseListener;
import logging.AppLogger;

/**
 * Common part of the three plan lists of PlanActivity: reads the number, circle and operator
 * arguments, asks the server for the plans of one type (GET PLANS_URL), lists them, and on a tap
 * fills the chosen amount into the recharge form that opened PlanActivity and closes it.
 */
public abstract class PlanListFragment extends Fragment implements ResponseListener, AdapterView.OnItemClickListener {

    public static final String TAG = "PlanListFragment";

    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESC = "desc";

    /**
     * Blank by default, so a missing argument is sent as an empty query parameter instead of being
     * left out.
     */
    public String number = "", circle = "", operator = "";
    public View rootView;
    public ListView planList;
    public TextView emptyText;
    public View progress;
    /**
     * The list view's row positions index this list; a fresh list replaces it on each good reply.
     */
    public List<Map<String, String>> plans = new ArrayList<>();

    /**
     * The plan type sent to the server: "simple", "roffer" or "dth".
     */
    protected abstract String planType();

    /**
     * The form the chosen amount goes to.
     */
    protected abstract AmountFillListener fillTarget();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            number = valueOf(args.getString(AppConstants.INTENT_NUMBER));
            circle = valueOf(args.getString(AppConstants.INTENT_CIRCLE));
            operator = valueOf(args.getString(AppConstants.INTENT_OPERATOR));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_plan_list, container, false);
        planList = rootView.findViewById(R.id.plan_list);
        emptyText = rootView.findViewById(R.id.plan_empty);
        progress = rootView.findViewById(R.id.plan_progress);
        planList.setOnItemClickListener(this);
        // Called from onCreateView, so every time the view is rebuilt the plans are fetched again.
        loadPlans();
        return rootView;
    }

    public void loadPlans() {
        try {
            // When offline, nothing is sent and the network message is shown inline and in a
            // dialog.
            if (NetworkHelper.connectivity.isConnected(getActivity())) {
                progress.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                // A GET: HttpGetRequester puts the map into the query string.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_PLAN_TYPE, planType());
                params.put(AppConstants.PARAM_NUMBER, number);
                params.put(AppConstants.KEY_CIRCLE, circle);
                params.put(AppConstants.KEY_OPERATOR_CODE, operator);
                HttpGetRequester.getInstance(getActivity()).get(this, AppConstants.PLANS_URL, params);
            } else {
                showMessage(getString(R.string.network_conn));
            }
        } catch (Exception e) {
            // Any exception here is logged and reported, with nothing shown to the user.
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * SUCCESS carries the reply body: {"statuscode":"SUCCESS","status":"..","plans":[{"amount",
     * "name","desc"}]}; any other tag (FAILED, ERROR) carries a message.
     */
    @Override
    public void onResult(String tag, String message) {
        // A reply that lands after the fragment is detached, or before its view exists, is
        // dropped.
        if (!isAdded() || rootView == null) return;
        try {
            progress.setVisibility(View.GONE);
            if ("SUCCESS".equals(tag)) {
                JSONObject reply = new JSONObject(message);
                // The HTTP call can succeed while the server refuses. A reply whose statuscode is
                // not "SUCCESS" shows its status text, or the generic server message if that is
                // absent.
                if (!"SUCCESS".equals(reply.optString("statuscode"))) {
                    showMessage(reply.optString("status", getString(R.string.server)));
                    return;
                }
                // A fresh list is built each time, and PlanCache.plans ends up pointing to this
                // same object.
                plans = new ArrayList<>();
                JSONArray array = reply.optJSONArray("plans");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        Map<String, String> plan = new HashMap<>();
                        // amount is required: a plan without it throws, so the whole reply falls
                        // to the catch and shows the server message. name and desc become "" when
                        // missing, so {"amount":"199"} gives a row showing only 199.
                        plan.put(KEY_AMOUNT, item.getString(KEY_AMOUNT));
                        plan.put(KEY_NAME, item.optString(KEY_NAME));
                        plan.put(KEY_DESC, item.optString(KEY_DESC));
                        plans.add(plan);
                    }
                }
                PlanCache.plans = plans;
                // The from-keys and to-ids pair by position: amount goes into plan_amount, name
                // into plan_name, and desc into plan_desc.
                planList.setAdapter(new SimpleAdapter(getActivity(), plans, R.layout.list_plan,
                        new String[]{KEY_AMOUNT, KEY_NAME, KEY_DESC},
                        new int[]{R.id.plan_amount, R.id.plan_name, R.id.plan_desc}));
                // Only the empty case touches emptyText here; for a non-empty list it keeps the
                // GONE that loadPlans set.
                if (plans.isEmpty()) {
                    emptyText.setText(getString(R.string.screen_no_plans));
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                // For FAILED or ERROR, shows the message carried with the tag, or the generic
                // server text when that is null or empty.
                showMessage(message == null || message.length() == 0 ? getString(R.string.server) : message);
            }
        } catch (Exception e) {
            showMessage(getString(R.string.server));
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Map<String, String> plan = plans.get(position);
            AmountFillListener target = fillTarget();
            if (target != null) {
                // The plan's amount and name go back with "" as the parameters. A null target
                // skips the fill, but the screen still closes.
                target.fillAmount(plan.get(KEY_AMOUNT), "", plan.get(KEY_NAME));
            }
            getActivity().finish();
            // Called after finish() so that the closing uses these slide animations.
            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Needs the view to exist, since it writes emptyText before showing the dialog.
     */
    public void showMessage(String text) {
        emptyText.setText(text);
        emptyText.setVisibility(View.VISIBLE);
        new MessageDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops))
                .setContentText(text)
                .show();
    }

    public static String valueOf(String s) {
        // Turns a missing string into "" so the fields and parameters are never null.
        return s == null ? "" : s;
    }
}
