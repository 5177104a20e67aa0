/*
 * Builds the dealer's menu of account screens and opens the matching activity when a row is
 * tapped. onCreate must run before onCreateView because it creates the SessionManager whose flags
 * decide which optional rows are added: DMR history, DMR account fills, payment request and user
 * payment request. The finished list goes into the static AppData.moreMenus and is handed to
 * MoreListAdapter. The touch listener reads that same static list again on each tap to turn a row
 * position into a menu id. Branches are chosen by that id rather than by position, so hiding or
 * reordering rows leaves the dispatch unchanged.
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

import app.ui.MoreListAdapter;
import config.AppConstants;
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
import com.sellania.activity.VendorPanelActivity;
import com.sellania.activity.MainProfileActivity;
import com.sellania.activity.NotificationsActivity;
import com.sellania.activity.PaymentRequestActivity;
import com.sellania.activity.PolicyActivity;
import com.sellania.activity.ProfileActivity;
import com.sellania.activity.TransactionActivity;
import com.sellania.activity.UserPaymentRequestActivity;
import com.sellania.activity.ViewBillActivity;
import listener.RecyclerTouchListener;
import model.MenuItem;
import data.AppData;
import session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only view and session references; the framework recreates it through the empty
 * constructor, so all setup lives in the lifecycle callbacks.
 */
public class DealerMoreTabFragment extends Fragment {


    /**
     * Assigned in onCreateView from R.id.more_list inside the inflated tablist layout.
     */
    public RecyclerView moreList;
    /**
     * Built over AppData.moreMenus, so the rows it shows are the same objects the click handler
     * looks up.
     */
    public MoreListAdapter adapter;
    /**
     * Created in onCreate and read both while building the menu and inside the tap handler
     * (profile gating, logout), so it must exist before onCreateView runs.
     */
    public SessionManager session;
    public DealerMoreTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden on the host window while this menu is shown;
        // getActivity() is usable here because onCreate runs after the fragment is attached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView;
        // Each MenuItem takes an id, an icon glyph string and a title; the id, not the row index,
        // selects the branch in onItemClick.
        List<MenuItem> menus = new ArrayList<>();

        menus.add(new MenuItem(0,"\uf007",AppConstants.TITLE_DEALER_PANEL));
        menus.add(new MenuItem(1,"\uf1da",AppConstants.TITLE_HISTORY));
        // An optional row appears only when its session flag is exactly the string "true"; any
        // other value, such as "false" or "TRUE", leaves the row out.
        if (session.getDmrEnabled().equals("true")) {
            menus.add(new MenuItem(2,"\uf1da",AppConstants.TITLE_DMR_HISTORY));
        }
        menus.add(new MenuItem(3,"\uf022",AppConstants.TITLE_DOWNLINE));
        menus.add(new MenuItem(4,"\uf002",AppConstants.TITLE_TRANSACTIONS));
        menus.add(new MenuItem(5,"\uf0a4",AppConstants.TITLE_SOCIAL));
        menus.add(new MenuItem(6,"\uf19c",AppConstants.TITLE_BANK_DETAILS));


        menus.add(new MenuItem(7,"\uf15d",AppConstants.TITLE_ACCOUNT_FILLS));
        if (session.getDmrEnabled().equals("true")) {
            menus.add(new MenuItem(8,"\uf15d",AppConstants.TITLE_DMR_ACCOUNT_FILLS));
        }
        // Ids 9 and 10 depend on separate flags, so either payment-request row can appear without
        // the other.
        if (session.getPaymentRequestEnabled().equals("true")) {
            menus.add(new MenuItem(9,"\uf0b1",AppConstants.TITLE_PAYMENT_REQUEST));
        }
        if (session.getUserPaymentRequestEnabled().equals("true")) {
            menus.add(new MenuItem(10,"\uf007",AppConstants.TITLE_USER_PAYMENT_REQUEST));
        }
        menus.add(new MenuItem(11,"\uf0f6",AppConstants.TITLE_VIEW_BILL));
        menus.add(new MenuItem(12,"\uf21b",AppConstants.TITLE_PROFILE));
        menus.add(new MenuItem(13,"\uf084",AppConstants.TITLE_CHANGE_PASSWORD));
        // Display order follows insertion, not id: Notifications carries id 18 but is shown
        // between Change Password (13) and Contact Us (14).
        menus.add(new MenuItem(18,"\uf0f3",AppConstants.TITLE_NOTIFICATIONS));
        menus.add(new MenuItem(14,"\uf0c0",AppConstants.TITLE_CONTACT_US));
        // Ids 110 to 112 all open PolicyActivity, differing only in the title and URL path passed
        // along.
        menus.add(new MenuItem(110,"\uf0f6",AppConstants.TITLE_TERMS_CONDITIONS));
        menus.add(new MenuItem(111,"\uf0f6",AppConstants.TITLE_PRIVACY_POLICY));
        menus.add(new MenuItem(112,"\uf0f6",AppConstants.TITLE_REFUND_POLICY));
        menus.add(new MenuItem(15,"\uf05a",AppConstants.TITLE_ABOUT_US));
        menus.add(new MenuItem(16,"\uf1e0",AppConstants.TITLE_FEEDBACK));
        menus.add(new MenuItem(17,"\uf08b",AppConstants.TITLE_LOGOUT));

        // Stored in the static field because the click listener looks the tapped row up there at
        // click time, so the list held there when a tap arrives decides which id is dispatched.
        AppData.moreMenus = menus;

        if (AppData.moreMenus.size()  > 0) {
            rootView = inflater.inflate(R.layout.tablist, container, false);
            moreList = rootView.findViewById(R.id.more_list);
            adapter = new MoreListAdapter(getActivity(), AppData.moreMenus);

            // Lets RecyclerView skip re-measuring itself on adapter changes; the list is rebuilt
            // only when the view is created again.
            moreList.setHasFixedSize(true);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            moreList.setLayoutManager(mLayoutManager);
            moreList.setItemAnimator(new DefaultItemAnimator());
            moreList.setAdapter(adapter);

            // RecyclerTouchListener reports taps by adapter position and routes long presses to
            // onItemLongClick.
            moreList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), moreList, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onItemClick(View view, int position) {


                    // Example with DMR disabled: rows run panel, history, downline, so position 2
                    // yields id 3 and opens DownActivity; with DMR enabled the same position holds
                    // DMR history (id 2).
                    int id = AppData.moreMenus.get(position).getId();

                    // Every navigation branch pairs startActivity with the same
                    // overridePendingTransition call, so each screen enters with the same
                    // animation.
                    if (id == 0) {
                        startActivity(new Intent(getActivity(), VendorPanelActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 1) {
                        startActivity(new Intent(getActivity(), HistoryActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 2) {
                        startActivity(new Intent(getActivity(), DMRHistoryActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 3) {
                        startActivity(new Intent(getActivity(), DownActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    else if (id == 4) {
                        startActivity(new Intent(getActivity(), TransactionActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 5) {
                        startActivity(new Intent(getActivity(), ExpandableSocialListViewActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 6) {
                        startActivity(new Intent(getActivity(), BankDetailsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 7) {
                        startActivity(new Intent(getActivity(), AccountFillsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 8) {
                        startActivity(new Intent(getActivity(), DMRAccountFillsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    else if (id == 9) {
                        startActivity(new Intent(getActivity(), PaymentRequestActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    else if (id == 10) {
                        startActivity(new Intent(getActivity(), UserPaymentRequestActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    else if (id == 11) {
                        startActivity(new Intent(getActivity(), ViewBillActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    else if (id == 110) {
                        // Policy pages share one activity. The title extra sets its heading, and
                        // the URL extra is BASE_URL plus a fixed path, here "/terms-conditions".
                        Intent intent = new Intent(getActivity(), PolicyActivity.class);
                        intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_TERMS_CONDITIONS);
                        intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/terms-conditions");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 111) {
                        Intent intent = new Intent(getActivity(), PolicyActivity.class);
                        intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_PRIVACY_POLICY);
                        // Same pattern as terms and conditions, with the "/privacy-policy" path.
                        intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/privacy-policy");

                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 112) {
                        Intent intent = new Intent(getActivity(), PolicyActivity.class);
                        intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_REFUND_POLICY);
                        // Same pattern again, with the "/refund-policy" path.
                        intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/refund-policy");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    else if (id == 12) {

                        // Both PAN and KYC flags must be "true" to reach ProfileActivity; for
                        // example, PAN "true" with KYC "false" opens MainProfileActivity instead.
                        if (session.getPanVerified().equals("true")  && session.getKycVerified().equals("true")) {
                            startActivity(new Intent(getActivity(), ProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else {
                            startActivity(new Intent(getActivity(), MainProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    }
                    else if (id == 13) {
                        startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 14) {
                        startActivity(new Intent(getActivity(), ContactUsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 15) {
                        startActivity(new Intent(getActivity(), AboutUsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 16) {
                        startActivity(new Intent(getActivity(), FeedbackActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 17) {
                        // Log out: reset the stored login state and close the screen
                        session.updateLoginState(AppConstants.LOGOUT_FLAG, AppConstants.LOGOUT_VALUE, AppConstants.LOGOUT_VALUE);
                        // Closes the host activity without starting a replacement here, so no
                        // transition is overridden on this branch.
                        getActivity().finish();
                    }else if (id == 18) {
                        startActivity(new Intent(getActivity(), NotificationsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                }

                // Required by the ClickListener interface and left empty, so a long press on a row
                // does nothing.
                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }else {
            rootView = inflater.inflate(R.layout.fragment_account, container, false);

        }
        return rootView;
    }


}
