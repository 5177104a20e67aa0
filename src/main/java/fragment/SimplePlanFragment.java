/*
 * Supplies PlanListFragment with the plan type to load and the listener for a chosen amount.
 * newInstance passes no arguments.
 */
package fragment;

import androidx.fragment.app.Fragment;

import config.AppConstants;
import event.AmountFillListener;

/**
 * Plan list of type "simple"; a chosen plan fills the amount of the prepaid form (AppConstants.prepaidFragment).
 */
public class SimplePlanFragment extends PlanListFragment {

    public static Fragment newInstance() {
        return new SimplePlanFragment();
    }

    @Override
    protected String planType() {
        return AppConstants.PLAN_TYPE_SIMPLE;
    }

    @Override
    protected AmountFillListener fillTarget() {
        // The field is read at call time, so this sees whatever AppConstants.prepaidFragment holds
        // then.
        return AppConstants.prepaidFragment;
    }
}
