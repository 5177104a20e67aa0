/*
 * Builds the service row from the session's enable flags, hides the disabled buttons, and shows
 * the first enabled service in the child container; later taps replace that child with the tapped
 * service's screen. isEnabled maps the six button ids to session keys and showService maps them to
 * screens. Adding a service therefore means adding its id to SERVICE_BUTTONS and to both chains.
 * When no service is enabled, only the empty text shows and no child fragment is created.
 */
package app.electricity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sellania.R;

import logging.AppLogger;
import session.SessionManager;

/**
 * The Recharge tab: one button per service the account has enabled (the enable flags
 * AccountRequest saved) and a container showing the chosen service screen.
 */
public class RechargeFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "RechargeFragment";

    /**
     * Created in onCreate from the activity, so onCreateView can read the flags.
     */
    public SessionManager session;
    /**
     * Kept so showService can reach the buttons after onCreateView.
     */
    public View rootView;
    public TextView emptyText;

    /**
     * Button ids in display order; the first enabled one is shown when the tab opens.
     */
    public static final int[] SERVICE_BUTTONS = {
            R.id.service_prepaid, R.id.service_postpaid, R.id.service_dth,
            R.id.service_datacard, R.id.service_electricity, R.id.service_gas
    };

    public RechargeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge, container, false);
        emptyText = rootView.findViewById(R.id.recharge_empty);

        // 0 means no enabled button has been found yet; Android resource ids are never 0, so it
        // cannot be mistaken for a real id.
        int first = 0;
        for (int id : SERVICE_BUTTONS) {
            View button = rootView.findViewById(id);
            button.setOnClickListener(this);
            if (isEnabled(id)) {
                button.setVisibility(View.VISIBLE);
                // Keeps the first enabled id in SERVICE_BUTTONS order; example: with prepaid off
                // and postpaid on, postpaid opens.
                if (first == 0) first = id;
            } else {
                button.setVisibility(View.GONE);
            }
        }

        if (first == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            // A recreated view keeps the child fragment the child FragmentManager restored.
            if (getChildFragmentManager().findFragmentById(R.id.recharge_container) == null) {
                showService(first);
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        showService(v.getId());
    }

    /**
     * Only the exact text "true" enables a service, as with the other stored flags.
     */
    public boolean isEnabled(int buttonId) {
        String flag = null;
        if (buttonId == R.id.service_prepaid) flag = session.get(SessionManager.KEY_ENABLE_MOBILE);
        else if (buttonId == R.id.service_postpaid) flag = session.get(SessionManager.KEY_ENABLE_POSTPAID);
        else if (buttonId == R.id.service_dth) flag = session.get(SessionManager.KEY_ENABLE_DTH);
        else if (buttonId == R.id.service_datacard) flag = session.get(SessionManager.KEY_ENABLE_DATACARD);
        else if (buttonId == R.id.service_electricity) flag = session.get(SessionManager.KEY_ENABLE_ELECTRICITY);
        else if (buttonId == R.id.service_gas) flag = session.get(SessionManager.KEY_ENABLE_GAS);
        // A missing flag (null) counts as disabled.
        return "true".equals(flag);
    }

    public void showService(int buttonId) {
        try {
            Fragment fragment = null;
            if (buttonId == R.id.service_prepaid) fragment = new PrepaidFragment();
            else if (buttonId == R.id.service_postpaid) fragment = new PostpaidRechargeFragment();
            else if (buttonId == R.id.service_dth) fragment = new DthRechargeFragment();
            else if (buttonId == R.id.service_datacard) fragment = new DataCardRechargeFragment();
            else if (buttonId == R.id.service_electricity) fragment = new ElectricityFragment();
            else if (buttonId == R.id.service_gas) fragment = new GasRechargeFragment();
            // An id outside the six leaves both the selection and the shown screen unchanged.
            if (fragment == null) return;

            for (int id : SERVICE_BUTTONS) {
                // Exactly one button is marked selected, the one whose screen is being shown.
                rootView.findViewById(id).setSelected(id == buttonId);
            }
            // replace drops whichever service screen was in the container, so only one is attached
            // there at a time.
            getChildFragmentManager().beginTransaction().replace(R.id.recharge_container, fragment).commit();
        } catch (Exception e) {
            // Any failure is logged with the fragment's tag and recorded, not rethrown.
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
