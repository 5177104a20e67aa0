/*
 * Builds the regular user's menu of account screens and opens the matching activity when a row is
 * tapped. onCreate must run before onCreateView because it creates the SessionManager whose flags
 * decide whether the DMR and payment-request rows are added. The list is written to the static
 * AppData.moreMenus, the same field DealerMoreTabFragment fills, and is shown through
 * MoreListAdapter. Each tap reads that field back to map the tapped position to a menu id, and an
 * if-else chain on the id picks the screen. The ids here are numbered differently from the dealer
 * menu, so an id only has meaning within the fragment that built the list.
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
import com.sellania.activity.ExpandableSocialListViewActivity;
import com.sellania.activity.FeedbackActivity;
import com.sellania.activity.HistoryActivity;
import com.sellania.activity.MainProfileActivity;
import com.sellania.activity.NotificationsActivity;
import com.sellania.activity.PaymentRequestActivity;
import com.sellania.activity.PolicyActivity;
import com.sellania.activity.ProfileActivity;
import com.sellania.activity.TransactionActivity;
import com.sellania.activity.ViewBillActivity;
import listener.RecyclerTouchListener;
import model.MenuItem;
import data.AppData;
import session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only view and session references; setup happens in onCreate and onCreateView because the
 * framework rebuilds it through the empty constructor.
 */
public class MoreTabFragment extends Fragment {


    /**
     * Assigned in onCreateView from R.id.more_list in the tablist layout.
     */
    public RecyclerView moreList;
    /**
     * Wraps AppData.moreMenus, so each displayed row corresponds to the entry the click handler
     * reads by position.
     */
    public MoreListAdapter adapter;
    /**
     * Created in onCreate and used both for the row flags and for profile gating and logout on
     * tap.
     */
    public SessionManager session;
    public MoreTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the soft keyboard on the host window; the fragment is attached by onCreate, so
        // getActivity() is available.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView;
        // Each MenuItem carries a dispatch id, an icon glyph string and a title; the id, not the
        // row index, drives onItemClick.
        List<MenuItem> menus = new ArrayList<>();

        menus.add(new MenuItem(0,"\uf1da",AppConstants.TITLE_HISTORY));
        // Optional rows require the session flag to equal "true" exactly; DMR controls two rows
        // here, ids 1 and 7.
        if (session.getDmrEnabled().equals("true")) {
            menus.add(new MenuItem(1,"\uf1da",AppConstants.TITLE_DMR_HISTORY));
        }
        menus.add(new MenuItem(2,"\uf002",AppConstants.TITLE_TRANSACTIONS));
        menus.add(new MenuItem(3,"\uf0a4",AppConstants.TITLE_SOCIAL));
        menus.add(new MenuItem(4,"\uf19c",AppConstants.TITLE_BANK_DETAILS));
        // The payment-request row (id 5) is inserted between Bank Details and Account Fills only
        // when its flag is "true".
        if (session.getPaymentRequestEnabled().equals("true")) {
            menus.add(new MenuItem(5,"\uf0b1",AppConstants.TITLE_PAYMENT_REQUEST));
        }
        menus.add(new MenuItem(6,"\uf15d",AppConstants.TITLE_ACCOUNT_FILLS));
        if (session.getDmrEnabled().equals("true")) {
            menus.add(new MenuItem(7,"\uf15d",AppConstants.TITLE_DMR_ACCOUNT_FILLS));
        }
        menus.add(new MenuItem(8,"\uf0f6",AppConstants.TITLE_VIEW_BILL));
        menus.add(new MenuItem(9,"\uf21b",AppConstants.TITLE_PROFILE));
        menus.add(new MenuItem(10,"\uf084",AppConstants.TITLE_CHANGE_PASSWORD));
        // Rows appear in insertion order, so Notifications (id 15) is shown before Contact Us (id
        // 11).
        menus.add(new MenuItem(15,"\uf0f3",AppConstants.TITLE_NOTIFICATIONS));
        menus.add(new MenuItem(11,"\uf0c0",AppConstants.TITLE_CONTACT_US));
        // Ids 110 to 112 open PolicyActivity with different titles and URL paths.
        menus.add(new MenuItem(110,"\uf0f6",AppConstants.TITLE_TERMS_CONDITIONS));
        menus.add(new MenuItem(111,"\uf0f6",AppConstants.TITLE_PRIVACY_POLICY));
        menus.add(new MenuItem(112,"\uf0f6",AppConstants.TITLE_REFUND_POLICY));
        menus.add(new MenuItem(12,"\uf05a",AppConstants.TITLE_ABOUT_US));
        menus.add(new MenuItem(13,"\uf1e0",AppConstants.TITLE_FEEDBACK));
        menus.add(new MenuItem(14,"\uf08b",AppConstants.TITLE_LOGOUT));

        // The listener reads this static field on every tap, so the list stored here must still
        // match the rows the adapter shows.
        AppData.moreMenus = menus;

        if (AppData.moreMenus.size()  > 0) {
            rootView = inflater.inflate(R.layout.tablist, container, false);
            moreList = rootView.findViewById(R.id.more_list);
            adapter = new MoreListAdapter(getActivity(), AppData.moreMenus);

            // The RecyclerView's own size does not depend on its contents, so it can skip
            // re-measuring on adapter updates.
            moreList.setHasFixedSize(true);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            moreList.setLayoutManager(mLayoutManager);
            moreList.setItemAnimator(new DefaultItemAnimator());
            moreList.setAdapter(adapter);

            // Taps arrive with the adapter position; long presses are passed to onItemLongClick.
            moreList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), moreList, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onItemClick(View view, int position) {


                    // Example with DMR disabled: rows are history, transactions, social, so
                    // position 1 yields id 2 and opens TransactionActivity.
                    int id = AppData.moreMenus.get(position).getId();

                    // Each branch follows startActivity with the same overridePendingTransition
                    // pair, giving every opened screen the same entry animation.
                    if (id == 0) {
                        startActivity(new Intent(getActivity(), HistoryActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 1) {
                        startActivity(new Intent(getActivity(), DMRHistoryActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 2) {
                        startActivity(new Intent(getActivity(), TransactionActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 3) {
                        startActivity(new Intent(getActivity(), ExpandableSocialListViewActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 4) {
                        startActivity(new Intent(getActivity(), BankDetailsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 5) {
                        startActivity(new Intent(getActivity(), PaymentRequestActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    else if (id == 6) {
                        startActivity(new Intent(getActivity(), AccountFillsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    else if (id == 7) {
                        startActivity(new Intent(getActivity(), DMRAccountFillsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 8) {
                        startActivity(new Intent(getActivity(), ViewBillActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    else if (id == 9) {

                        // ProfileActivity opens only when both PAN and KYC flags are "true"; any
                        // other combination, for example both "false", opens MainProfileActivity.
                        if (session.getPanVerified().equals("true")  && session.getKycVerified().equals("true")) {
                            startActivity(new Intent(getActivity(), ProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else {
                            startActivity(new Intent(getActivity(), MainProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    }
                    else if (id == 10) {
                        startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 11) {
                        startActivity(new Intent(getActivity(), ContactUsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 110) {
                        // The title extra labels the page, and the URL extra is BASE_URL with
                        // "/terms-conditions" appended.
                        Intent intent = new Intent(getActivity(), PolicyActivity.class);
                        intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_TERMS_CONDITIONS);
                        intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/terms-conditions");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 111) {
                        Intent intent = new Intent(getActivity(), PolicyActivity.class);
                        intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_PRIVACY_POLICY);
                        // The privacy page uses the same extras with the "/privacy-policy" path.
                        intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/privacy-policy");

                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 112) {
                        Intent intent = new Intent(getActivity(), PolicyActivity.class);
                        intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_REFUND_POLICY);
                        // The refund page uses the same extras with the "/refund-policy" path.
                        intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/refund-policy");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 12) {
                        startActivity(new Intent(getActivity(), AboutUsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 13) {
                        startActivity(new Intent(getActivity(), FeedbackActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }else if (id == 14) {
                        // Log out: reset the stored login state and close the screen
                        session.updateLoginState(AppConstants.LOGOUT_FLAG, AppConstants.LOGOUT_VALUE, AppConstants.LOGOUT_VALUE);
                        // Closes the host activity with no new screen started here, so this branch
                        // sets no transition.
                        getActivity().finish();
                    }else if (id == 15) {
                        startActivity(new Intent(getActivity(), NotificationsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                }

                // Left empty, so long presses on menu rows have no effect.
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
