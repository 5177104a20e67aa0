/*
 * Makes PlanListFragment list DTH plans and fill the form stored in AppConstants.CURRENT_FRAGMENT.
 */
package fragment;

import androidx.fragment.app.Fragment;

import config.AppConstants;
import event.AmountFillListener;

/**
 * Plan list of type "dth"; a chosen plan fills the amount of the DTH form (AppConstants.CURRENT_FRAGMENT).
 */
public class DthPlanFragment extends PlanListFragment {

    public static Fragment newInstance() {
        return new DthPlanFragment();
    }

    @Override
    protected String planType() {
        return "dth";
    }

    @Override
    protected AmountFillListener fillTarget() {
        // Read at each tap rather than at creation, so the form stored there most recently is the
        // one filled.
        return AppConstants.CURRENT_FRAGMENT;
    }
}
