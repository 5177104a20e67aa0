/*
 * Checks the home tab of the main screen: what it shows from the session, how its refresh button
 * updates the balance and the header, where a failed refresh sends the user, and which screens its
 * buttons open. Every test starts from freshApp with RELOAD_REQUIRED off, so the main screen
 * builds its tabs at once instead of relaunching to load data.
 */
package com.sellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sellania.activity.CustomActivity;
import com.sellania.activity.HistoryActivity;
import com.sellania.activity.LoadMoneyActivity;
import com.sellania.activity.LoginActivity;
import com.sellania.activity.OTPActivity;
import com.sellania.activity.ReportActivity;
import com.sellania.paytm.activity.AddMoneyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

import app.electricity.HomeFragment;
import config.AppConstants;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // With this flag on, the first instance relaunches instead of building its pager, as
        // MainScreenTest shows, and the views checked here would not exist.
        AppConstants.RELOAD_REQUIRED = false;
    }

    /**
     * Takes the pager adapter's first page and casts it; the cast throws if that page is not a
     * HomeFragment.
     */
    static HomeFragment home(CustomActivity a) {
        return (HomeFragment) ((CustomActivity.TabPagerAdapter) a.viewPager.getAdapter()).getItem(0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Formats an amount the way the screen shows it: the currency prefix followed by Double's
     * text, so "125" becomes the prefix plus "125.0".
     */
    static String rupees(String amount) {
        return AppConstants.CURRENCY_PREFIX + Double.valueOf(amount);
    }

    @Test
    public void homeShowsSessionAndRefreshUpdatesItAndTheHeader() throws Exception {
        String m = "9876500001";
        ActivityController<CustomActivity> main = TestSupport.signIn(m, "vendor123");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Zeroing the saved balance means the header can show the server's balance only after a
        // reply has been applied.
        session.setBalance("0");
        try (ActivityController<CustomActivity> c = main.setup()) {
            CustomActivity a = c.get();
            assertTrue(text(a, R.id.marqueetext).contains("Welcome to Sellania!"));
            assertEquals(session.getRechargeMobile(), text(a, R.id.recharge_mn));
            assertEquals(session.getRechargeProvider(), text(a, R.id.recharge_provider));
            assertFalse(text(a, R.id.recharge_mn).isEmpty());
            // the header's own user-info request is answered first, so what follows reaches it through the home tab
            String before = TestSupport.server.balance(m);
            TestSupport.waitFor("header from user info", () -> text(a, R.id.bal).endsWith(rupees(before)));

            // BigDecimal keeps the sum exact; for example, a balance of 100.50 becomes 125.50.
            String after = new BigDecimal(before).add(new BigDecimal("25")).toPlainString();
            TestSupport.server.setBalance(m, after);
            a.findViewById(R.id.refersh).performClick();
            // Both the home tab's balance text and the header label must show the new amount, and
            // no other screen may be started.
            TestSupport.waitFor("refreshed balance", () -> text(a, R.id.balance_text).equals(rupees(after)));
            assertEquals(AppConstants.BALANCE_LABEL + rupees(after), text(a, R.id.bal));
            assertNull(Shadows.shadowOf(a).getNextStartedActivity());

            // a refresh answered after the user has left the screen
            String later = new BigDecimal(after).add(BigDecimal.ONE).toPlainString();
            TestSupport.server.setBalance(m, later);
            a.findViewById(R.id.refersh).performClick();
            // The screen is torn down before its refresh reply can arrive; the wait below checks
            // that the reply is still saved to the session.
            c.pause().stop().destroy();
            // compareTo ignores scale, so "126" and "126.00" count as equal.
            TestSupport.waitFor("late reply", () -> new BigDecimal(session.getBalance()).compareTo(new BigDecimal(later)) == 0);
        }
    }

    @Test
    public void failedRefreshLeadsToLoginAndLoginOtpToOtp() throws Exception {
        try (ActivityController<CustomActivity> c = TestSupport.signIn("9876500001", "vendor123").setup()) {
            // Ending this account's sessions on the server makes the next refresh fail, which must
            // finish the main screen and start the login screen.
            TestSupport.server.endSessions("9876500001");
            c.get().findViewById(R.id.refersh).performClick();
            TestSupport.waitFor("login screen", () -> Shadows.shadowOf(c.get()).peekNextStartedActivity() != null);
            assertTrue(c.get().isFinishing());
            try (ActivityController<LoginActivity> login = TestSupport.nextStarted(c.get(), LoginActivity.class).setup()) {
                // The login form must not move straight on to another screen.
                assertNull("the login form stays", Shadows.shadowOf(login.get()).getNextStartedActivity());
                assertFalse(login.get().isFinishing());
            }
        }
        // the OTP user signs in again on another device: the server asks this one for the OTP too
        try (ActivityController<CustomActivity> c = SignInTest.signInWithOtp("482913").setup()) {
            // A fresh login to the OTP account from another device id; this device's next refresh
            // is then expected to open the OTP screen.
            TestSupport.post(AppConstants.LOGIN_URL, "mobile=9876500004&password=otp12345&deviceid=other");
            c.get().findViewById(R.id.refersh).performClick();
            TestSupport.waitFor("OTP screen", () -> Shadows.shadowOf(c.get()).peekNextStartedActivity() != null);
            TestSupport.nextStarted(c.get(), OTPActivity.class).close();
            assertTrue(c.get().isFinishing());
        }
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        try (ActivityController<CustomActivity> c = TestSupport.signIn("9876500002", "member123").setup()) {
            CustomActivity a = c.get();
            // Buttons and screens are parallel arrays: the button at index i must start the
            // activity class at index i.
            int[] buttons = {R.id.report, R.id.history_details, R.id.addmoney, R.id.paddmoney};
            Class<?>[] screens = {ReportActivity.class, HistoryActivity.class, LoadMoneyActivity.class, AddMoneyActivity.class};
            for (int i = 0; i < buttons.length; i++) {
                assertEquals(View.VISIBLE, a.findViewById(buttons[i]).getVisibility());
                a.findViewById(buttons[i]).performClick();
                // getNextStartedActivity removes the intent it returns, so each click is checked
                // against the one intent that click started.
                assertEquals(screens[i].getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
