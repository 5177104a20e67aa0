/*
 * Exercises the screens opened from the menus against the test server: history, transactions,
 * payment requests, notifications, policy pages, profiles, contact and about, and the vendor
 * panel. Most tests sign in through TestSupport first so the session holds a token, then build the
 * activity with open and wait for its list to fill before reading rows. Rows are found by request
 * or transaction id rather than by fixed position, so other records on the server do not shift the
 * checks. Payment requests are confirmed through the dialog that a row button raises, and the
 * server's balances and request status are read back to check the effect.
 */
package com.sellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellania.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.electricity.MoreTabFragment;
import app.electricity.PaymentRequestFragment;
import app.ui.RequestAdapter;
import app.ui.TransactionAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;
import data.AppData;
import model.RequestItem;
import session.SessionManager;

/** The screens behind the menus that have a job of their own, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    /**
     * Builds the activity through setup, which runs it up to resumed and visible, and returns it.
     * The controller is not kept, so the test never destroys the activity.
     */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The label -> value rows of a details screen (profile, contact, about). */
    static Map<String, String> details(DetailsActivity a) {
        // A repeated label keeps only its last value in this map.
        Map<String, String> rows = new HashMap<>();
        LinearLayout list = a.details;
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(text(list.getChildAt(i), R.id.detail_label), text(list.getChildAt(i), R.id.detail_value));
        }
        return rows;
    }

    /**
     * The API token saved by the last sign-in, which is sent with the direct server calls.
     */
    static String token() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getApiToken();
    }

    @Test
    public void historyShowsARechargeRecordedByTheServer() throws Exception {
        TestSupport.signIn("9876500001", "vendor123");
        // A nanoTime remainder fills the four middle digits, e.g. 42 gives 0042, so the number
        // differs from run to run and the newest history row is this recharge.
        String number = String.format("98101%04d7", System.nanoTime() % 10000);
        TestSupport.post(TestSupport.server.baseUrl() + "/api/recharge", "token=" + token() + "&number=" + number + "&operator=AT&amount=10");
        HistoryActivity a = open(HistoryActivity.class);
        ListView list = a.listView;
        TestSupport.waitFor("history", () -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        // A null convertView makes the adapter build a fresh row for position 0.
        View newest = list.getAdapter().getView(0, null, list); // newest first
        assertEquals("Airtel recharge of " + number, text(newest, R.id.history_summary));
        assertEquals("Deduction: 10.00", text(newest, R.id.history_deduction));
        assertEquals("Status: SUCCESS", text(newest, R.id.history_status));
        // The empty-list text is hidden once the list has rows.
        assertEquals(View.GONE, a.emptyText.getVisibility());
    }

    @Test
    public void transactionsListTheUsersRecharges() throws Exception {
        TestSupport.signIn("9876500001", "vendor123");
        TransactionActivity a = open(TransactionActivity.class);
        TestSupport.waitFor("transactions", () -> a.transactionList.getAdapter() != null);
        List<model.TransactionItem> items = ((TransactionAdapter) a.transactionList.getAdapter()).items;
        int seeded = -1;
        // Keeps the last index whose id matches; if none matches, seeded stays -1 and the row
        // lookup below is passed -1.
        for (int i = 0; i < items.size(); i++) if ("TXN901".equals(items.get(i).getTransId())) seeded = i;
        View row = MenusTest.row(a.transactionList, seeded);
        assertEquals("Provider Name : Airtel", text(row, R.id.provider_name));
        assertEquals("Mobile Number : 9810012345", text(row, R.id.mobile_no));
        assertEquals("Recharge Amount : 199.00", text(row, R.id.amount));
        assertEquals("OP Trans. ID : OP901", text(row, R.id.op_transid));
        assertEquals("Transaction Status : SUCCESS", text(row, R.id.trans_status));
        assertEquals("Trans. ID : TXN901", text(row, R.id.tranid));
    }

    /**
     * Linear search by request id. A result of -1 means the id is not in the current list, which
     * the tests use to detect that a request was removed.
     */
    static int position(PaymentRequestFragment f, String id) {
        List<RequestItem> items = ((RequestAdapter) f.requestList.getAdapter()).items;
        for (int i = 0; i < items.size(); i++) if (items.get(i).getId().equals(id)) return i;
        return -1;
    }

    /**
     * A finger pulling the list down from its top: the layout starts refreshing. On a device the end of the spinner's
     * animation then tells the layout's listener; Robolectric draws no frames, so the test passes it on.
     */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // Every event shares the down time t and has a rising event time, as a real gesture does.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves from y 40 to y 640 in 40-pixel steps and lifts at 640; the assertion below
        // confirms the drag went far enough for the layout to start refreshing.
        for (int y = 40; y <= 640; y += 40) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 640, 0));
        assertTrue("pulled far enough to refresh", layout.isRefreshing());
        // Reads SwipeRefreshLayout's private mListener by reflection; getDeclaredField throws if
        // the library has no field of that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Presses the button of the request's row and "Yes" in the confirm dialog. */
    static void confirm(PaymentRequestFragment f, String id, int button) {
        // Finds the row by request id and clicks its button, then presses confirm in the latest
        // dialog, which must be the one that click opened.
        MenusTest.row(f.requestList, position(f, id)).findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void paymentRequestsRefreshAcceptAndRejectThenReload() throws Exception {
        TestSupport.signIn("9876500003", "dealer123");
        // The amount varies between runs, e.g. a remainder of 32 gives 1, 42 and ".50", so
        // "142.50".
        String amount = "1" + (System.nanoTime() % 90 + 10) + ".50";
        String accepted = TestSupport.server.addPaymentRequest("9876500001", "9876500003", amount, "Main");
        PaymentRequestActivity a = open(PaymentRequestActivity.class);
        PaymentRequestFragment f = (PaymentRequestFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        TestSupport.waitFor("the list", () -> position(f, accepted) >= 0);

        // Added after the list loaded, so it can only show up through the pull to refresh.
        String rejected = TestSupport.server.addPaymentRequest("9876500002", "9876500003", "75.00", "DMR");
        pull(f.swipeRefresh);
        TestSupport.waitFor("the pulled list", () -> position(f, rejected) >= 0);
        assertFalse(f.swipeRefresh.isRefreshing());

        // Balances before the accept; accepting must credit the vendor and debit the dealer by
        // exactly the request amount.
        BigDecimal vendor = balance("9876500001"), dealer = balance("9876500003");
        confirm(f, accepted, R.id.accept);
        // The accepted request leaving the list shows that the screen reloaded after the accept
        // call.
        TestSupport.waitFor("accept, credit and reload", () -> position(f, accepted) < 0);
        assertEquals("accepted", TestSupport.server.paymentRequestStatus(accepted));
        assertTrue(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText().startsWith("Request " + accepted + " of Rs"));
        assertEquals(vendor.add(new BigDecimal(amount)), balance("9876500001"));
        assertEquals(dealer.subtract(new BigDecimal(amount)), balance("9876500003"));
        // The other request must still be pending and listed.
        assertTrue(position(f, rejected) >= 0);

        confirm(f, rejected, R.id.reject);
        TestSupport.waitFor("reject and reload", () -> position(f, rejected) < 0);
        assertEquals("rejected", TestSupport.server.paymentRequestStatus(rejected));
        assertEquals("Payment request " + rejected + " rejected.", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    static BigDecimal balance(String mobile) {
        return new BigDecimal(TestSupport.server.balance(mobile));
    }

    @Test
    public void notificationsShowTheNoticesSavedWithTheAccount() throws Exception {
        TestSupport.signIn("9876500001", "vendor123");
        // The same checks run twice, and both rounds must list the two notices in the same order.
        for (int restart = 0; restart < 2; restart++) {
            // second round: the app restarted, only the session's copy is left
            if (restart == 1) AppData.notices = null;
            NotificationsActivity a = open(NotificationsActivity.class);
            assertEquals(2, a.listView.getAdapter().getCount());
            View first = a.listView.getAdapter().getView(0, null, a.listView);
            assertEquals("marquee", text(first, R.id.notice_type));
            assertEquals("Welcome to Sellania! Recharge and pay bills 24x7.", text(first, R.id.notice_message));
            assertEquals("Scheduled maintenance on Sunday from 2 AM to 4 AM.",
                    text(a.listView.getAdapter().getView(1, null, a.listView), R.id.notice_message));
        }
    }

    @Test
    public void policyPagesOpenTheStandInsPages() throws Exception {
        // Uses the main screen rather than a bare sign-in, because the menu lives in one of its
        // tabs.
        CustomActivity main = TestSupport.mainScreen("9876500001", "vendor123").get();
        RecyclerView menu = MenusTest.menu(main, MoreTabFragment.class);
        String[][] pages = {{"Terms & Conditions", "/terms-conditions"}, {"Privacy Policy", "/privacy-policy"},
                {"Refund Policy", "/refund-policy"}};
        for (String[] page : pages) {
            // Tapping a menu title yields the intent it starts, and that intent then builds the
            // policy screen itself.
            Intent intent = MenusTest.tapTitle(main, menu, page[0]);
            PolicyActivity a = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
            assertEquals(page[0], a.toolbar.getTitle().toString());
            String url = shadowOf(a.webView).getLastLoadedUrl();
            // The WebView shadow records the last URL loaded, which must be the server's base URL
            // plus the page path.
            assertEquals(TestSupport.server.baseUrl() + page[1], url);
        }
    }

    @Test
    public void profilesShowTheSavedAccountFields() throws Exception {
        TestSupport.signIn("9876500001", "vendor123");
        Map<String, String> main = details(open(MainProfileActivity.class));
        assertEquals("Ravi Kumar", main.get("Name"));
        assertEquals("9876500001", main.get("Mobile"));
        assertEquals("ravi.kumar@example.com", main.get("Email"));
        assertEquals("Ravi Telecom", main.get("Outlet"));
        assertEquals("Vendor", main.get("Role"));
        assertEquals("-", main.get("PAN"));
        assertEquals("No", main.get("PAN verified"));

        // Logs out first so the second sign-in replaces the first account's saved fields.
        new SessionManager(RuntimeEnvironment.getApplication()).updateLoginState(AppConstants.LOGOUT_FLAG, AppConstants.LOGOUT_VALUE,
                AppConstants.LOGOUT_VALUE);
        TestSupport.signIn("9876500007", "api12345");
        Map<String, String> verified = details(open(ProfileActivity.class));
        assertEquals("Farhan Ali", verified.get("Name"));
        assertEquals("XXXXXXXX4321", verified.get("Aadhaar number"));
        assertEquals("ABCPA1234F", verified.get("PAN"));
        // This profile screen has no "PAN verified" row, unlike the main profile.
        assertFalse(verified.containsKey("PAN verified"));
    }

    @Test
    public void contactAndAboutShowTheSavedSettings() throws Exception {
        TestSupport.signIn("9876500002", "member123");
        Map<String, String> contact = details(open(ContactUsActivity.class));
        assertEquals("Sellania", contact.get("Website"));
        assertEquals("+91 11 4000 1234", contact.get("Support phone"));
        assertEquals("support@sellania.example", contact.get("Support email"));
        assertEquals("12 Market Road, Connaught Place, New Delhi 110001", contact.get("Address"));
        Map<String, String> about = details(open(AboutUsActivity.class));
        assertEquals("Sellania", about.get("Website"));
        assertEquals("Sellania", about.get("App"));
        assertFalse(about.containsValue("-")); // no row without a value
    }

    @Test
    public void vendorPanelButtonsOpenTheirScreens() throws Exception {
        // Opened without signing in, since only the intents the buttons start are checked.
        VendorPanelActivity a = open(VendorPanelActivity.class);
        // Flat triples of button id, expected activity class and expected screen title; the loop
        // steps through them by 3.
        Object[] buttons = {R.id.add_user, CreateUserActivity.class, "Create User", R.id.credit_debit, CreditandDebitActivity.class,
                "Credit / Debit", R.id.user_list, UserListActivity.class, "User List"};
        for (int i = 0; i < buttons.length; i += 3) {
            a.findViewById((Integer) buttons[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) buttons[i + 1]).getName(), next.getComponent().getClassName());
            MenusTest.opensWithTitle(next, (String) buttons[i + 2]);
        }
    }
}
