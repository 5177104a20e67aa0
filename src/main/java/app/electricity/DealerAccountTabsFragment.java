/*
 * Builds the longer dealer account menu as a vertical list and sends each tapped row to its
 * screen. onCreate creates the SessionManager. onCreateView uses it to choose the optional rows
 * (DMR history, DMR account fills, payment request, user payment request) and stores the result in
 * the static AppData.menuItems for both MoreListAdapter and the click handler. The click handler
 * turns a position into a row id through that static, then maps the id to an activity, the policy
 * page, or logout. AccountTabsFragment assigns the same static, so whichever of the two fragments
 * built its view last decides what the stored list holds.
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
import com.sellania.activity.VendorPanelActivity;
import com.sellania.activity.DownActivity;
import com.sellania.activity.ExpandableSocialListViewActivity;
import com.sellania.activity.FeedbackActivity;
import com.sellania.activity.HistoryActivity;
import com.sellania.activity.MainProfileActivity;
import com.sellania.activity.NotificationsActivity;
import com.sellania.activity.PaymentRequestActivity;
import com.sellania.activity.PolicyActivity;
import com.sellania.activity.ProfileActivity;
import com.sellania.activity.TransactionActivity;
import com.sellania.activity.UserPaymentRequestActivity;
import com.sellania.activity.ViewBillActivity;

import app.ui.MoreListAdapter;
import config.AppConstants;
import listener.RecyclerTouchListener;
import model.MenuItem;
import data.AppData;
import session.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class DealerAccountTabsFragment extends Fragment {

    /**
     * List view from the tablist layout; it is set only when the menu list is non-empty.
     */
    public RecyclerView moreList;
    /**
     * Holds the same list instance as AppData.menuItems, which keeps displayed positions and click
     * lookups in step.
     */
    public MoreListAdapter adapter;
    /**
     * Built in onCreate before any view exists, then read during menu building and again on each
     * tap for the Profile and logout rows.
     */
    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the soft keyboard for the host window. It runs before super.onCreate and through
        // getActivity(), so the fragment has to be attached by this point.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // List order is display order, and ids are only labels for the click handler. Eighteen
        // rows are always added and up to four depend on session flags, so the list holds 18 to 22
        // rows.
        List<MenuItem> menuItemsList = new ArrayList<>();
        //            main panel
        menuItemsList.add(new MenuItem(0, "\uf007", AppConstants.TITLE_DEALER_PANEL));
        menuItemsList.add(new MenuItem(1, "\uf1da", AppConstants.TITLE_HISTORY));
        // The DMR rows still depend on getDmrEnabled() returning exactly "true", even in this fragment.
        if (session.getDmrEnabled().equals("true")) { // only for dealer
            menuItemsList.add(new MenuItem(2, "\uf1da", AppConstants.TITLE_DMR_HISTORY));
        }
        menuItemsList.add(new MenuItem(3, "\uf022", AppConstants.TITLE_DOWNLINE));
        menuItemsList.add(new MenuItem(4, "\uf002", AppConstants.TITLE_TRANSACTIONS));
        menuItemsList.add(new MenuItem(5, "\uf0a4", AppConstants.TITLE_SOCIAL));
        menuItemsList.add(new MenuItem(6, "\uf19c", AppConstants.TITLE_BANK_DETAILS));
        menuItemsList.add(new MenuItem(7, "\uf15d", AppConstants.TITLE_ACCOUNT_FILLS));


        if (session.getDmrEnabled().equals("true")) { // only for dealer
            menuItemsList.add(new MenuItem(8, "\uf15d", AppConstants.TITLE_DMR_ACCOUNT_FILLS));
        }
        // Payment request row appears only when the flag is exactly "true".
        if (session.getPaymentRequestEnabled().equals("true")) {
            menuItemsList.add(new MenuItem(9, "\uf0b1", AppConstants.TITLE_PAYMENT_REQUEST));
        }
        // A separate flag from the payment request one, with the same exact-string "true" rule;
        // the two rows can appear together or apart.
        if (session.getUserPaymentRequestEnabled().equals("true")) {
            menuItemsList.add(new MenuItem(10, "\uf007", AppConstants.TITLE_USER_PAYMENT_REQUEST));
        }
        menuItemsList.add(new MenuItem(11, "\uf0f6", AppConstants.TITLE_VIEW_BILL));
        menuItemsList.add(new MenuItem(12, "\uf21b", AppConstants.TITLE_PROFILE));
        menuItemsList.add(new MenuItem(13, "\uf084", AppConstants.TITLE_CHANGE_PASSWORD));
        // Id 18 is inserted between ids 13 and 14, so Notifications shows just after Change
        // Password. Because the handler matches ids, not positions, this placement does not affect
        // dispatch.
        menuItemsList.add(new MenuItem(18, "\uf0f3", AppConstants.TITLE_NOTIFICATIONS));
        menuItemsList.add(new MenuItem(14, "\uf0c0", AppConstants.TITLE_CONTACT_US));
        menuItemsList.add(new MenuItem(110, "\uf0f6", AppConstants.TITLE_TERMS_CONDITIONS));
        menuItemsList.add(new MenuItem(111, "\uf0f6", AppConstants.TITLE_PRIVACY_POLICY));
        menuItemsList.add(new MenuItem(112, "\uf0f6", AppConstants.TITLE_REFUND_POLICY));
        menuItemsList.add(new MenuItem(15, "\uf05a", AppConstants.TITLE_ABOUT_US));
        menuItemsList.add(new MenuItem(16, "\uf1e0", AppConstants.TITLE_FEEDBACK));
        menuItemsList.add(new MenuItem(17, "\uf08b", AppConstants.TITLE_LOGOUT));

        // Shared static that the click handler reads from. Assigning it here replaces any list
        // AccountTabsFragment stored, and the adapter below is given this same instance.
        AppData.menuItems = menuItemsList;

        // Picks the list layout whenever rows exist; fragment_account is used only for an empty
        // list.
        if (AppData.menuItems.size() > 0) {

            // Not attached here, because the fragment manager attaches the returned view.
            rootView = inflater.inflate(R.layout.tablist, container, false);

            this.moreList = rootView.findViewById(R.id.more_list);
            adapter = new MoreListAdapter(getActivity(), AppData.menuItems);

            // Fixed-size hint: adapter changes do not resize the RecyclerView itself, so they skip
            // a full relayout.
            moreList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            moreList.setLayoutManager(layoutManager);
            moreList.setItemAnimator(new DefaultItemAnimator());
            moreList.setAdapter(adapter);

            moreList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), moreList, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Example: position 0 is always the main panel (id 0) and position 1 is
                    // History (id 1). Position 2 is DMR History (id 2) when DMR is on, and
                    // Downline (id 3) when it is off. Reading the id from the stored row keeps
                    // each tap on the intended screen whatever optional rows are present; an
                    // unmatched id falls through every branch and nothing happens.
                    int itemId = AppData.menuItems.get(position).getId();
                    if (itemId == 0) { // MainPanel
                        startActivity(new Intent(getActivity(), VendorPanelActivity.class));
                        // Placed right after startActivity so the slide-in animation applies to
                        // the transition just started; each navigation branch follows the same
                        // pattern.
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 1) { // History
                        startActivity(new Intent(getActivity(), HistoryActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 2) { // DMR History
                        startActivity(new Intent(getActivity(), DMRHistoryActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 3) { // DownLoad
                        startActivity(new Intent(getActivity(), DownActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 4) { // Transaction
                        startActivity(new Intent(getActivity(), TransactionActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 5) { // Social
                        startActivity(new Intent(getActivity(), ExpandableSocialListViewActivity.class));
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
                    } else if (itemId == 10) { // User Payment Request
                        startActivity(new Intent(getActivity(), UserPaymentRequestActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 11) { // ViewBill
                        startActivity(new Intent(getActivity(), ViewBillActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (itemId == 110) { // Terms and Conditions
                        // The three policy branches share PolicyActivity and pass two extras: a
                        // title constant and a URL made of AppConstants.BASE_URL plus a fixed path
                        // such as "/terms-conditions".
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
                        // Both getKycVerified() and getPanVerified() must return "true" for
                        // ProfileActivity. Any other combination opens MainProfileActivity
                        // instead.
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
                        // Saves the logout state through updateLoginState with the logout
                        // constants and finishes the host activity. Nothing new is launched, so
                        // the screen shown next is whatever lies beneath in the back stack.
                        session.updateLoginState(AppConstants.LOGOUT_FLAG, AppConstants.LOGOUT_VALUE, AppConstants.LOGOUT_VALUE);
                        getActivity().finish();
                    } else if (itemId == 18) { // Notifications
                        // Checked last although its row sits mid-list; each id appears once in the
                        // list, so the order of these checks does not change which branch runs.
                        startActivity(new Intent(getActivity(), NotificationsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                }

                // Long presses are ignored.
                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

        } else {
            // Fallback view without a list; moreList and adapter are never assigned on this path.
            rootView = inflater.inflate(R.layout.fragment_account, container, false);
        }
        return rootView;
    }



}
