/*
 * Builds the account menu as a vertical list and turns a tap on a row into a screen change.
 * onCreate creates the SessionManager, which onCreateView reads to decide which optional rows (DMR
 * history, DMR account fills, payment request) join the list; the click handler reads it again for
 * the Profile choice and for logout. The built list is stored in the static AppData.menuItems and
 * handed to MoreListAdapter. The click handler reads that static back, turns the tapped position
 * into a row id, and maps the id to an activity. Dispatch goes by id, not position, so optional
 * rows can appear or vanish without sending taps to the wrong screen.
 */
package app.electricity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellania.R;
import com.sellania.activity.AboutUsActivity;
import com.sellania.activity.AccountFillsActivity;
import com.sellania.activity.BankDetailsActivity;
import com.sellania.activity.ChangePasswordActivity;
import com.sellania.activity.ContactUsActivity;
import com.sellania.activity.DMRAccountFillsActivity;
import com.sellania.activity.DMRHistoryActivity;
import com.sellania.activity.FeedbackActivity;
import com.sellania.activity.HistoryActivity;
import com.sellania.activity.MainProfileActivity;
import com.sellania.activity.PaymentRequestActivity;
import com.sellania.activity.PolicyActivity;
import com.sellania.activity.ProfileActivity;

import app.ui.MoreListAdapter;
import config.AppConstants;
import listener.RecyclerTouchListener;
import model.MenuItem;
import data.AppData;
import session.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class AccountTabsFragment extends Fragment {

    /**
     * List view found in the inflated tablist layout; it is assigned only on the non-empty path of
     * onCreateView.
     */
    public RecyclerView moreList;
    /**
     * Wraps the same list object that AppData.menuItems points to, so adapter positions and the
     * click handler's lookups refer to the same rows.
     */
    public MoreListAdapter adapter;
    /**
     * Created in onCreate, which runs before onCreateView. It is read both while building the menu
     * and later when a row is tapped.
     */
    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden for the host window. This goes through getActivity(), so
        // it depends on the fragment already being attached when onCreate runs.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // Rows show in insertion order; the first constructor argument is the id the click handler
        // switches on and has no link to position. Twelve rows are always added and up to three
        // more depend on session flags, so the list holds 12 to 15 rows.
        List<MenuItem> menuItemsList = new ArrayList<>();
        menuItemsList.add(new MenuItem(1, "\uf1da", AppConstants.TITLE_HISTORY));
        // The flag has to equal the exact string "true"; any other value, such as "TRUE" or "1",
        // leaves the row out.
        if (session.getDmrEnabled().equals("true")) { // only for dealer
            menuItemsList.add(new MenuItem(2, "\uf1da", AppConstants.TITLE_DMR_HISTORY));
        }
        menuItemsList.add(new MenuItem(6, "\uf19c", AppConstants.TITLE_BANK_DETAILS));
        menuItemsList.add(new MenuItem(7, "\uf15d", AppConstants.TITLE_ACCOUNT_FILLS));


        if (session.getDmrEnabled().equals("true")) { // only for dealer
            menuItemsList.add(new MenuItem(8, "\uf15d", AppConstants.TITLE_DMR_ACCOUNT_FILLS));
        }
        // Same exact-string rule: the payment request row appears only when this flag is "true".
        if (session.getPaymentRequestEnabled().equals("true")) {
            menuItemsList.add(new MenuItem(9, "\uf0b1", AppConstants.TITLE_PAYMENT_REQUEST));
        }
        menuItemsList.add(new MenuItem(12, "\uf21b", AppConstants.TITLE_PROFILE));
        menuItemsList.add(new MenuItem(13, "\uf084", AppConstants.TITLE_CHANGE_PASSWORD));
        menuItemsList.add(new MenuItem(14, "\uf0c0", AppConstants.TITLE_CONTACT_US));
        menuItemsList.add(new MenuItem(110, "\uf0f6", AppConstants.TITLE_TERMS_CONDITIONS));
        menuItemsList.add(new MenuItem(111, "\uf0f6", AppConstants.TITLE_PRIVACY_POLICY));
        menuItemsList.add(new MenuItem(112, "\uf0f6", AppConstants.TITLE_REFUND_POLICY));
        menuItemsList.add(new MenuItem(15, "\uf05a", AppConstants.TITLE_ABOUT_US));
        menuItemsList.add(new MenuItem(16, "\uf1e0", AppConstants.TITLE_FEEDBACK));
        menuItemsList.add(new MenuItem(17, "\uf08b", AppConstants.TITLE_LOGOUT));

        // Publishes the list through a static field. The click handler resolves positions against
        // this field, not against the local list, so it has to point to the list the adapter
        // shows; whatever assigns it later changes what a tap here resolves to.
        AppData.menuItems = menuItemsList;

        // Chooses the list layout when there are rows; the plain fragment_account layout is used
        // only for an empty list.
        if (AppData.menuItems.size() > 0) {

            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container itself.
            rootView = inflater.inflate(R.layout.tablist, container, false);

            this.moreList = rootView.findViewById(R.id.more_list);
            adapter = new MoreListAdapter(getActivity(), AppData.menuItems);

            // Tells RecyclerView that its own size does not depend on adapter contents, so item
            // changes need no full relayout.
            moreList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            moreList.setLayoutManager(layoutManager);
            moreList.setItemAnimator(new DefaultItemAnimator());
            moreList.setAdapter(adapter);

            moreList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), moreList, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Example: with DMR on and payment request off, position 1 is DMR History (id
                    // 2); with DMR off, position 1 is Bank Details (id 6). Looking up the id keeps
                    // each tap on its own screen in both cases. An id with no branch below does
                    // nothing.
                    int itemId = AppData.menuItems.get(position).getId();
                    if (itemId == 1) { // History
                        startActivity(new Intent(getActivity(), HistoryActivity.class));
                        // Called right after startActivity so the slide animation applies to the
                        // transition just started; every navigation branch repeats this pair.
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 2) { // DMR History
                        startActivity(new Intent(getActivity(), DMRHistoryActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 6) { // Bank Details
                        startActivity(new Intent(getActivity(), BankDetailsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 7) { // account Fills
                        startActivity(new Intent(getActivity(), AccountFillsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (itemId == 8) { // DMR account Fills
                        startActivity(new Intent(getActivity(), DMRAccountFillsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 9) { // Payment Request
                        startActivity(new Intent(getActivity(), PaymentRequestActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    else if (itemId == 110) { // Terms and Conditions
                        // The three policy rows open the same PolicyActivity and differ only in
                        // the title extra and a URL built by appending a path to
                        // AppConstants.BASE_URL, for example BASE_URL + "/privacy-policy".
                        Intent policyIntent = new Intent(getActivity(), PolicyActivity.class);
                        policyIntent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_TERMS_CONDITIONS);
                        policyIntent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/terms-conditions");
                        getActivity().startActivity(policyIntent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 111) { // Privacy Policy
                        Intent policyIntent = new Intent(getActivity(), PolicyActivity.class);
                        policyIntent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_PRIVACY_POLICY);
                        policyIntent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/privacy-policy");
                        getActivity().startActivity(policyIntent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 112) { // Refund Policy
                        Intent policyIntent = new Intent(getActivity(), PolicyActivity.class);
                        policyIntent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_REFUND_POLICY);
                        policyIntent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/refund-policy");
                        getActivity().startActivity(policyIntent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 12) { // Profile
                        // ProfileActivity opens only when getKycVerified() and getPanVerified()
                        // both return "true"; if either returns anything else, MainProfileActivity
                        // opens instead.
                        if (session.getKycVerified()
                                .equals("true")
                                && session.getPanVerified()
                                .equals("true")) {
                            startActivity(new Intent(getActivity(), ProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else {
                            startActivity(new Intent(getActivity(), MainProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    } else if (itemId == 13) { // ChangePassword
                        startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 14) { // ContactUs
                        startActivity(new Intent(getActivity(), ContactUsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 15) { // AboutUs
                        startActivity(new Intent(getActivity(), AboutUsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 16) { // FeedBack
                        startActivity(new Intent(getActivity(), FeedbackActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 17) { // Logout
                        // Writes the logout constants through updateLoginState, then finishes the
                        // host activity. No new screen is started here, so whatever activity sits
                        // beneath in the back stack is shown next.
                        session.updateLoginState(AppConstants.LOGOUT_FLAG, AppConstants.LOGOUT_VALUE, AppConstants.LOGOUT_VALUE);
                        getActivity().finish();
                    }
                }

                // Long presses reach the listener but have no effect.
                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

        } else {
            // Fallback layout without the list; on this path moreList and adapter stay unassigned.
            rootView = inflater.inflate(R.layout.fragment_account, container, false);
        }
        return rootView;
    }


}
