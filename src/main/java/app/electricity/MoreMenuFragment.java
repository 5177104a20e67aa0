/*
 * Builds the "more" menu as a list of id and title entries, hides some of them according to string
 * flags held in the session, and shows them in a RecyclerView. The list is stored in
 * AppData.menuItems, which both the adapter and the click handler read, so a tapped position is
 * mapped back to its entry there. Each entry's id, not its position, picks the screen to open or
 * the logout step. The session must be created in onCreate before onCreateView reads its flags.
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
import com.sellania.activity.DownActivity;
import com.sellania.activity.ExpandableSocialListViewActivity;
import com.sellania.activity.FeedbackActivity;
import com.sellania.activity.HistoryActivity;
import com.sellania.activity.MainProfileActivity;
import com.sellania.activity.NotificationsActivity;
import com.sellania.activity.PaymentRequestActivity;
import com.sellania.activity.PolicyActivity;
import com.sellania.activity.ProfileActivity;
import com.sellania.activity.VendorPanelActivity;
import com.sellania.activity.TransactionActivity;
import com.sellania.activity.UserPaymentRequestActivity;
import com.sellania.activity.ViewBillActivity;

import java.util.ArrayList;
import java.util.List;

import config.AppConstants;
import listener.RecyclerTouchListener;
import model.MenuItem;
import data.AppData;
import app.ui.MoreListAdapter;
import session.SessionManager;

/**
 * Menu screen whose entries depend on the session flags at the moment the view is created.
 */
public class MoreMenuFragment extends Fragment {

    /**
     * Read for the feature flags and the PAN/KYC checks, and used to write the logged-out state.
     */
    public SessionManager session;
    public RecyclerView moreList;
    public MoreListAdapter adapter;

    public MoreMenuFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks the host window to keep the soft keyboard hidden. This needs getActivity() to be
        // non-null, so the fragment must already be attached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView runs, because building the menu reads its flags.
        session = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list is rebuilt on each view creation, so a flag change takes effect the next time
        // the view is created. Its order is the display order, and ids are independent of
        // positions.
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(0, "\uf007", AppConstants.TITLE_DEALER_PANEL));
        menuItems.add(new MenuItem(1, "\uf1da", AppConstants.TITLE_HISTORY));
        // An entry appears only when the flag equals the exact string "true". Any other value,
        // such as "TRUE" or "1", hides it.
        if (session.getDmrEnabled().equals("true"))
            menuItems.add(new MenuItem(2, "\uf1da", AppConstants.TITLE_DMR_HISTORY));
        menuItems.add(new MenuItem(3, "\uf022", AppConstants.TITLE_DOWNLINE));
        menuItems.add(new MenuItem(4, "\uf002", AppConstants.TITLE_TRANSACTIONS));
        menuItems.add(new MenuItem(5, "\uf0a4", AppConstants.TITLE_SOCIAL));
        menuItems.add(new MenuItem(6, "\uf19c", AppConstants.TITLE_BANK_DETAILS));
        menuItems.add(new MenuItem(7, "\uf15d", AppConstants.TITLE_ACCOUNT_FILLS));
        if (session.getDmrEnabled().equals("true"))
            menuItems.add(new MenuItem(8, "\uf15d", AppConstants.TITLE_DMR_ACCOUNT_FILLS));
        if (session.getPaymentRequestEnabled().equals("true"))
            menuItems.add(new MenuItem(9, "\uf0b1", AppConstants.TITLE_PAYMENT_REQUEST));
        if (session.getUserPaymentRequestEnabled().equals("true"))
            menuItems.add(new MenuItem(10, "\uf007", AppConstants.TITLE_USER_PAYMENT_REQUEST));
        menuItems.add(new MenuItem(11, "\uf0f6", AppConstants.TITLE_VIEW_BILL));
        menuItems.add(new MenuItem(12, "\uf21b", AppConstants.TITLE_PROFILE));
        menuItems.add(new MenuItem(13, "\uf084", AppConstants.TITLE_CHANGE_PASSWORD));
        // Id 18 sits between ids 13 and 14, so Notifications shows after Change Password. Display
        // order follows insertion, not the id value.
        menuItems.add(new MenuItem(18, "\uf0f3", AppConstants.TITLE_NOTIFICATIONS));
        menuItems.add(new MenuItem(14, "\uf0c0", AppConstants.TITLE_CONTACT_US));
        // Ids 110 to 112 share one target screen. The click handler tells them apart by the title
        // and URL it passes as extras.
        menuItems.add(new MenuItem(110, "\uf0f6", AppConstants.TITLE_TERMS_CONDITIONS));
        menuItems.add(new MenuItem(111, "\uf0f6", AppConstants.TITLE_PRIVACY_POLICY));
        menuItems.add(new MenuItem(112, "\uf0f6", AppConstants.TITLE_REFUND_POLICY));
        menuItems.add(new MenuItem(15, "\uf05a", AppConstants.TITLE_ABOUT_US));
        menuItems.add(new MenuItem(16, "\uf1e0", AppConstants.TITLE_FEEDBACK));
        menuItems.add(new MenuItem(17, "\uf08b", AppConstants.TITLE_LOGOUT));
        // Replaces any earlier list in the shared static field. The adapter and the click handler
        // both read from here, so their positions stay aligned only while this field holds the
        // same list.
        AppData.menuItems = menuItems;

        View rootView = null;

        if (AppData.menuItems.size() > 0) {
            rootView = inflater.inflate(R.layout.tablist, container, false);
            moreList = rootView.findViewById(R.id.more_list);
            adapter = new MoreListAdapter(getActivity(), AppData.menuItems);
            // The list's size in the layout does not change with its content, which lets
            // RecyclerView skip some layout passes.
            moreList.setHasFixedSize(true);
            LinearLayoutManager lLayout = new LinearLayoutManager(getActivity());
            moreList.setLayoutManager(lLayout);
            moreList.setItemAnimator(new DefaultItemAnimator());
            moreList.setAdapter(adapter);
            // The listener reports the tapped adapter position. Long presses reach
            // onItemLongClick.
            moreList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), moreList, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Maps the position to an id through the same list the adapter shows. For
                    // example, with DMR disabled, position 2 holds Downline (id 3), not DMR
                    // History, so branching on the id still opens the right screen.
                    int menuId = AppData.menuItems.get(position).getId();

                    if (menuId == 0) {
                        Intent intent = new Intent(getActivity(), VendorPanelActivity.class);
                        startActivity(intent);
                        // Called right after startActivity so that these enter and exit animations
                        // apply to this transition. Every branch that opens a screen repeats this
                        // pair.
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 1) {

                        Intent intent = new Intent(getActivity(), HistoryActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 2) {

                        Intent intent = new Intent(getActivity(), DMRHistoryActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 3) {

                        Intent intent = new Intent(getActivity(), DownActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 4) {

                        Intent intent = new Intent(getActivity(), TransactionActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 5) {

                        Intent intent = new Intent(getActivity(), ExpandableSocialListViewActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 6) {

                        Intent intent = new Intent(getActivity(), BankDetailsActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 7) {

                        Intent intent = new Intent(getActivity(), AccountFillsActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 8) {

                        Intent intent = new Intent(getActivity(), DMRAccountFillsActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 9) {

                        Intent intent = new Intent(getActivity(), PaymentRequestActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 10) {

                        Intent intent = new Intent(getActivity(), UserPaymentRequestActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 11) {

                        Intent intent = new Intent(getActivity(), ViewBillActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 110) {

                        // PolicyActivity is given a title and a URL. The URL is BASE_URL with a
                        // fixed path appended, here "/terms-conditions".
                        Intent intent = new Intent(getActivity(), PolicyActivity.class);
                        intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_TERMS_CONDITIONS);
                        intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/terms-conditions");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 111) {

                        Intent intent = new Intent(getActivity(), PolicyActivity.class);
                        intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_PRIVACY_POLICY);
                        intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/privacy-policy");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 112) {

                        Intent intent = new Intent(getActivity(), PolicyActivity.class);
                        intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_REFUND_POLICY);
                        intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/refund-policy");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 12) {

                        // Both the PAN flag and the KYC flag must equal "true" to open
                        // ProfileActivity. If either has any other value, MainProfileActivity
                        // opens instead.
                        if (session.getPanVerified().equals("true") && session.getKycVerified().equals("true")) {
                            Intent intent = new Intent(getActivity(), ProfileActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else {
                            Intent intent = new Intent(getActivity(), MainProfileActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }

                    } else if (menuId == 13) {

                        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 14) {

                        Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 15) {

                        Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 16) {

                        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    } else if (menuId == 17) {

                        // Logout writes the logged-out values into the session and then finishes
                        // the host activity. No screen is started and no transition is overridden.
                        session.updateLoginState(AppConstants.LOGOUT_FLAG, AppConstants.LOGOUT_VALUE, AppConstants.LOGOUT_VALUE);

                        getActivity().finish();

                    } else if (menuId == 18) {

                        Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    }
                }

                // Long presses do nothing.
                @Override
                public void onItemLongClick(View view, int position) {

                }


            }));
        } else {
            // Fallback layout for an empty menu. This branch sets up no list, adapter or click
            // handling.
            rootView = inflater.inflate(R.layout.fragment_account, container, false);
        }

        return rootView;
    }
}
