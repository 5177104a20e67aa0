/*
 * Tests the main screen through three paths: a first start that loads data and relaunches, the
 * pages each role's tabs get, and the double back press that exits. Setting RELOAD_REQUIRED on and
 * clearing AppData.operators makes the first instance load the data and restart itself rather than
 * build its pager. The other tests turn the flag off so the pager is built at once. The back test
 * resets the static lastBackPressTime, so a press left over from an earlier test cannot count as
 * the first of the pair.
 */
package com.sellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sellania.activity.CustomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.electricity.AccountTabsFragment;
import app.electricity.DealerAccountTabsFragment;
import app.electricity.DealerMoreTabFragment;
import app.electricity.HomeFragment;
import app.electricity.MoreMenuFragment;
import app.electricity.MoreTabFragment;
import app.electricity.RechargeFragment;
import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;
import data.AppData;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    static String text(CustomActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartLoadsDataRelaunchesOnceAndShowsHeaderFromServer() throws Exception {
        String m = "9876500001";
        AppConstants.RELOAD_REQUIRED = true;
        AppData.operators = null;
        ActivityController<CustomActivity> c;
        try (ActivityController<CustomActivity> first = TestSupport.signIn(m, "vendor123").setup()) {
            CustomActivity a = first.get();
            // The first instance never builds its pager; it only loads the data and starts a new
            // instance.
            assertNull(a.viewPager);
            TestSupport.waitFor("relaunch", () -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
            assertTrue(a.isFinishing());
            // More than ten operators shows that the load filled AppData before the relaunch.
            assertTrue(AppData.operators.size() > 10);
            // Zeroing the saved balance before the second instance starts means the header balance
            // checked below can only come from the server's reply.
            new SessionManager(a).setBalance("0");
            // The second controller is created inside the first one's try but closed in the
            // finally below, so it stays open after the first instance's controller is closed.
            c = TestSupport.nextStarted(a, CustomActivity.class).setup();
        }
        try {
            CustomActivity a = c.get();
            assertEquals(3, a.viewPager.getAdapter().getCount());
            String balance = AppConstants.BALANCE_LABEL + AppConstants.CURRENCY_PREFIX + Double.valueOf(TestSupport.server.balance(m));
            TestSupport.waitFor("header balance", () -> text(a, R.id.bal).equals(balance));
            assertEquals("Ravi Kumar", text(a, R.id.name));
            assertEquals(m, text(a, R.id.no));
            assertEquals(AppConstants.DMR_BALANCE_LABEL + AppConstants.CURRENCY_PREFIX
                    + Double.valueOf(TestSupport.server.dmrBalance(m)), text(a, R.id.dmr_bal));
            // Twenty looper passes give any posted relaunch or error dialog the chance to appear
            // before the test asserts that none did.
            for (int i = 0; i < 20; i++) ShadowLooper.idleMainLooper();
            assertNull("no second relaunch", Shadows.shadowOf(a).getNextStartedActivity());
            assertFalse(a.isFinishing());
            assertFalse("no false error", ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

            // the retry button loads the data again and relaunches
            AppData.operators = null;
            a.findViewById(R.id.fab).performClick();
            TestSupport.waitFor("relaunch", () -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
            assertTrue(AppData.operators.size() > 10);
            TestSupport.nextStarted(a, CustomActivity.class).close();
        } finally {
            c.close();
        }
    }

    /** The pages and tab labels each role gets. */
    @Test
    public void tabsByRole() throws Exception {
        AppConstants.RELOAD_REQUIRED = false;
        // Each row holds a mobile number, a password, then the expected classes of the pages after
        // home. The page count is therefore the row length minus 1; e.g. a four-entry row gives 3
        // pages.
        Object[][] roles = {
                {"9876500002", "member123", RechargeFragment.class, MoreTabFragment.class},
                {"9876500003", "dealer123", DealerAccountTabsFragment.class},
                {"9876500005", "mdealer123", DealerMoreTabFragment.class},
                {"9876500006", "sdealer123", MoreMenuFragment.class},
                {"9876500007", "api12345", AccountTabsFragment.class}};
        for (Object[] role : roles) {
            // Logs out between roles so that one account's saved login cannot carry into the next
            // sign-in.
            new SessionManager(RuntimeEnvironment.getApplication()).updateLoginState(AppConstants.LOGOUT_FLAG, "", "");
            try (ActivityController<CustomActivity> c = TestSupport.signIn((String) role[0], (String) role[1]).setup()) {
                CustomActivity a = c.get();
                ViewPager pager = a.findViewById(R.id.viewpager);
                TabLayout tabs = a.findViewById(R.id.tabs);
                assertEquals((String) role[0], role.length - 1, pager.getAdapter().getCount());
                assertEquals(role.length - 1, tabs.getTabCount());
                CustomActivity.TabPagerAdapter adapter = (CustomActivity.TabPagerAdapter) pager.getAdapter();
                assertEquals(HomeFragment.class, adapter.getItem(0).getClass());
                // The class at row index i is page i-1, because index 1 holds the password and
                // page 0 is always home.
                for (int i = 2; i < role.length; i++) assertEquals(role[i], adapter.getItem(i - 1).getClass());
                assertEquals(a.getString(R.string.icon_home), ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
                // The last tab, at index length-2, must carry the "more" icon.
                assertEquals(a.getString(R.string.icon_more),
                        ((TextView) tabs.getTabAt(role.length - 2).getCustomView()).getText().toString());
            }
        }
    }

    @Test
    public void backOnceShowsHintTwiceExits() throws Exception {
        AppConstants.RELOAD_REQUIRED = false;
        CustomActivity.lastBackPressTime = 0;
        try (ActivityController<CustomActivity> c = TestSupport.signIn("9876500001", "vendor123").setup()) {
            CustomActivity a = c.get();
            // The first press only shows the exit hint in a snackbar; the second press, made right
            // after, finishes the activity.
            a.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertFalse(a.isFinishing());
            assertEquals(a.getString(R.string.exit), snackbarText(a.coordinatorLayout));
            a.onBackPressed();
            assertTrue(a.isFinishing());
        }
    }

    /**
     * Depth-first search under the given view for the snackbar's text view; returns the first text
     * found, or null when no such view exists.
     */
    static String snackbarText(View v) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = snackbarText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
