/*
 * Supplies PlanListFragment with two answers: which plan type to load, and which listener receives
 * a chosen plan's amount. newInstance takes no arguments, so nothing travels in a Bundle.
 */
package fragment;

import androidx.fragment.app.Fragment;

import config.AppConstants;
import event.AmountFillListener;

/**
 * Plan list of type "roffer" (offers for the number and operator code); a chosen plan fills the
 * amount of the prepaid form (AppConstants.prepaidFragment).
 */
public class RofferFragment extends PlanListFragment {

    public static Fragment newInstance() {
        return new RofferFragment();
    }

    @Override
    protected String planType() {
        return AppConstants.PLAN_TYPE_ROFFER;
    }

    @Override
    protected AmountFillListener fillTarget() {
        // The target is read from the static field each time this runs, not captured when the
        // fragment is created.
        return AppConstants.prepaidFragment;
    }
}
