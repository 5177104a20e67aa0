package fragment;

import androidx.fragment.app.Fragment;

import config.AppConstants;

/**
 * Plan list of type "simple"; a chosen plan fills the amount of the prepaid form (AppConstants.prepaidFragment).
 */
public class SimplePlanFragment extends PlanListFragment {

    public static Fragment newInstance() {
        return new SimplePlanFragment();
    }

    @Override
    protected String planType() {
        return "simple";
    }

    @Override
    protected Object fillTarget() {
        return AppConstants.prepaidFragment;
    }
}
