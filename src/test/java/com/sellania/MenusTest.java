/*
 * Drives each signed-in role's main screen to its last tab and taps every row of that tab's list
 * except the final Logout row. For each tap it checks which activity was started, then builds that
 * activity on its own from the captured intent and checks its toolbar title and that its
 * navigation button finishes it. SCREENS maps a title to the expected class, and the Profile class
 * is passed in per role because one role gets a different profile screen. Taps are synthesized
 * touch events, so RecyclerView's own click handling runs rather than a direct adapter call.
 */
package com.sellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sellania.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.electricity.AccountTabsFragment;
import app.electricity.DealerAccountTabsFragment;
import app.electricity.DealerMoreTabFragment;
import app.electricity.MoreMenuFragment;
import app.electricity.MoreTabFragment;
import app.ui.MoreListAdapter;
import model.MenuItem;

/** Each role's More menu: every entry opens its screen, which shows its toolbar title and a working back arrow. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /** Menu title -> the screen it opens (Profile: MainProfileActivity unless the profile is verified). */
    static final Map<String, Class<?>> SCREENS = new HashMap<>();

    static {
        // Alternating title and class, read two at a time below. An odd length would make the loop
        // read past the end. The three policy titles share one class, so the map is many-to-one,
        // and a repeated title would keep only its last class.
        Object[] pairs = {"History", HistoryActivity.class, "DMR History", DMRHistoryActivity.class,
                "Transactions", TransactionActivity.class, "Social Links", ExpandableSocialListViewActivity.class,
                "Bank Details", BankDetailsActivity.class, "Payment Request", PaymentRequestActivity.class,
                "User Payment Request", UserPaymentRequestActivity.class, "Account Fills", AccountFillsActivity.class,
                "DMR Account Fills", DMRAccountFillsActivity.class, "View Bill", ViewBillActivity.class,
                "Profile", MainProfileActivity.class, "Change Password", ChangePasswordActivity.class,
                "Notifications", NotificationsActivity.class, "Contact Us", ContactUsActivity.class,
                "Terms & Conditions", PolicyActivity.class, "Privacy Policy", PolicyActivity.class,
                "Refund Policy", PolicyActivity.class, "About Us", AboutUsActivity.class, "Feedback", FeedbackActivity.class,
                "Dealer Panel", VendorPanelActivity.class, "Downline", DownActivity.class};
        // Element i must be a String and i+1 a Class; a pair in the wrong order fails with
        // ClassCastException when the class loads.
        for (int i = 0; i < pairs.length; i += 2) SCREENS.put((String) pairs[i], (Class<?>) pairs[i + 1]);
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each role starts from the state TestSupport.freshApp prepares
        // rather than from what an earlier test left.
        TestSupport.freshApp();
    }

    /** Shows the role's menu tab (the last one) and returns its list. */
    static RecyclerView menu(CustomActivity main, Class<? extends Fragment> type) {
        // The role's menu is expected to be the final page; a pager with no pages would give -1
        // here.
        int last = main.viewPager.getAdapter().getCount() - 1;
        main.viewPager.setCurrentItem(last);
        // Drains pending main-looper work so the page switch completes and the fragment's view
        // exists before it is read.
        ShadowLooper.idleMainLooper();
        Fragment f = ((CustomActivity.TabPagerAdapter) main.viewPager.getAdapter()).getItem(last);
        // Comparing classes makes a wrong role or tab order fail here, with a clear message,
        // rather than later on a missing list.
        assertEquals(type, f.getClass());
        // All the role menu fragments are read through the same more_list id.
        return f.getView().findViewById(R.id.more_list);
    }

    /** A finger tap (down, up) on the row at the position. */
    static void tap(RecyclerView list, int position) {
        // a second apart, so two taps are never read as a double tap
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View row = row(list, position);
        // getLeft and getTop are relative to the list, so this is the row's centre in the list's
        // own coordinates, which is where dispatchTouchEvent expects them.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same position, 50 ms after the down event, so the pair reads as a short tap rather than
        // a long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click callback and its startActivity run before the caller asks for the started
        // intent.
        ShadowLooper.idleMainLooper();
    }

    /** The shown row at the position (scrolled into view). */
    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled in and the layout pass is run first.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row with the title; returns the intent it started. */
    static Intent tapTitle(CustomActivity main, RecyclerView list, String title) {
        // Titles are matched against the adapter's items field, not the rendered text; if two rows
        // share a title, the first one wins.
        List<MenuItem> items = ((MoreListAdapter) list.getAdapter()).items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTitle().equals(title)) {
                tap(list, i);
                // getNextStartedActivity removes the intent from the queue and returns null when
                // the tap started nothing.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Starts the screen of the intent: its toolbar shows the title and its back arrow closes it. */
    @SuppressWarnings("unchecked")
    static void opensWithTitle(Intent intent, String title) throws Exception {
        // The intent must name an explicit component; the class is loaded from that name, so an
        // unknown name throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume; try-with-resources tears it
        // down before the next entry is tapped.
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup()) {
            Toolbar toolbar = c.get().findViewById(R.id.toolbar);
            // The simple class name is the failure message, so a wrong title says which screen
            // showed it.
            assertEquals(type.getSimpleName(), title, String.valueOf(toolbar.getTitle()));
            ImageButton back = null;
            // Takes the last ImageButton child of the toolbar as the navigation button; if there
            // are several, the later ones win.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) back = (ImageButton) toolbar.getChildAt(i);
            }
            assertNotNull(type.getSimpleName() + " back arrow", back);
            back.performClick();
            // The navigation click must call finish on the activity, which isFinishing reports at
            // once without the looper being run.
            assertTrue(type.getSimpleName() + " closed by the back arrow", c.get().isFinishing());
        }
    }

    /** Taps every entry but the last (logout, tested with sign-in) and checks the screen it opens. */
    static void everyEntryOpensItsScreen(String mobile, String password, Class<? extends Fragment> type, int entries,
                                         Class<?> profile) throws Exception {
        CustomActivity main = TestSupport.mainScreen(mobile, password).get();
        RecyclerView list = menu(main, type);
        List<MenuItem> items = ((MoreListAdapter) list.getAdapter()).items;
        // The count includes Logout, which must be the last row; the loop below stops one short so
        // that sign-out is never tapped.
        assertEquals(entries, items.size());
        assertEquals("Logout", items.get(entries - 1).getTitle());
        for (int i = 0; i < entries - 1; i++) {
            String title = items.get(i).getTitle();
            tap(list, i);
            // Taking the intent each time leaves the queue empty, so the next row's check sees
            // only what that row started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull(title + " opens a screen", next);
            // A title missing from SCREENS gives null here, and the next line then fails with a
            // NullPointerException rather than an assertion message.
            Class<?> expected = title.equals("Profile") ? profile : SCREENS.get(title);
            assertEquals(title, expected.getName(), next.getComponent().getClassName());
            // The Dealer Panel entry's screen titles itself Vendor Panel, so its expected toolbar
            // text differs from its row title.
            opensWithTitle(next, title.equals("Dealer Panel") ? "Vendor Panel" : title);
        }
    }

    @Test
    public void vendorMoreTab() throws Exception {
        everyEntryOpensItsScreen("9876500001", "vendor123", MoreTabFragment.class, 19, MainProfileActivity.class);
    }

    @Test
    public void mdealerMoreTab() throws Exception {
        everyEntryOpensItsScreen("9876500005", "mdealer123", DealerMoreTabFragment.class, 22, MainProfileActivity.class);
    }

    @Test
    public void dealerAccountTabs() throws Exception {
        everyEntryOpensItsScreen("9876500003", "dealer123", DealerAccountTabsFragment.class, 22, MainProfileActivity.class);
    }

    @Test
    public void apiMemberAccountTabsOpenTheVerifiedProfile() throws Exception {
        // This role has 15 entries, and its Profile row opens ProfileActivity instead of
        // MainProfileActivity.
        everyEntryOpensItsScreen("9876500007", "api12345", AccountTabsFragment.class, 15, ProfileActivity.class);
    }

    @Test
    public void sdealerMoreMenu() throws Exception {
        everyEntryOpensItsScreen("9876500006", "sdealer123", MoreMenuFragment.class, 22, MainProfileActivity.class);
    }
}
