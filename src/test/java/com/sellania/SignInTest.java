/*
 * Drives the login and OTP screens under Robolectric against the StubServer, then checks what the
 * app saved in its session. Each test starts from TestSupport.freshApp, types into fields by view
 * id and clicks a button. It then pumps the main looper until the server's reply has shown a
 * SweetAlertDialog or started another activity. The helpers build on each other: submitLogin uses
 * submit to reach OTPActivity, and signInWithOtp continues from there to the main screen.
 */
package com.sellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.sellania.activity.CustomActivity;
import com.sellania.activity.LoginActivity;
import com.sellania.activity.OTPActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;
import data.AppData;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Created anew for every test, after freshApp has reset the app. The tests only read the
     * session through it and never write it.
     */
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the button and waits for the dialog that the server's answer brings up. */
    static String dialogAfter(Activity a, int button) throws Exception {
        // Cleared first so that a dialog left over from an earlier step cannot satisfy the wait
        // below before the click's reply arrives.
        ShadowDialog.reset();
        a.findViewById(button).performClick();
        TestSupport.waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    /** Clicks the button and returns the screen that the server's answer opens, not yet created. */
    static <T extends Activity> ActivityController<T> submit(Activity a, int button, Class<T> next) throws Exception {
        a.findViewById(button).performClick();
        // peekNextStartedActivity leaves the intent queued, so nextStarted can still take it and
        // check that it names the expected class.
        TestSupport.waitFor(next.getSimpleName(), () -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        return TestSupport.nextStarted(a, next);
    }

    /** Signs in the OTP user through the login and OTP screens; returns the main screen, not yet created. */
    static ActivityController<CustomActivity> signInWithOtp(String otp) throws Exception {
        // Both controllers are closed when the method returns. By then submit has already taken
        // the intent for CustomActivity, so the returned controller does not depend on them.
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
             ActivityController<OTPActivity> o = submitLogin(c.get()).setup()) {
            type(o.get(), R.id.input_otp, otp);
            return submit(o.get(), R.id.btn_verify, CustomActivity.class);
        }
    }

    static ActivityController<OTPActivity> submitLogin(LoginActivity a) throws Exception {
        // Credentials of the account that needs an OTP. If the login opened any screen other than
        // OTPActivity, the class check in nextStarted fails.
        type(a, R.id.input_mobile, "9876500004");
        type(a, R.id.input_password, "otp12345");
        return submit(a, R.id.btn_login, OTPActivity.class);
    }

    @Test
    public void signInSavesAccountAndSettingsAndOpensMainScreen() throws Exception {
        // The returned main screen is never created, only closed, because the session is already
        // saved by the time the login screen starts it.
        TestSupport.signIn("9876500001", "vendor123").close();
        assertTrue(session.isLoggedIn());
        assertEquals("Ravi", session.getFirstName());
        assertEquals("Vendor", session.getUserRole());
        assertEquals("9876500001", session.getMobileNumber());
        assertTrue(session.getApiToken().startsWith("tk"));
        assertEquals("Sellania", session.getWebsiteName());
        assertEquals("+91 11 4000 1234", session.getSupportContact());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup()) {
            LoginActivity a = c.get();
            a.findViewById(R.id.btn_login).performClick();
            assertEquals("Enter your mobile number", ((TextInputLayout) a.findViewById(R.id.input_layout_mobile)).getError());
            type(a, R.id.input_mobile, "9876500001");
            a.findViewById(R.id.btn_login).performClick();
            assertEquals("Enter your password", ((TextInputLayout) a.findViewById(R.id.input_layout_password)).getError());
            // No dialog has appeared, so the empty-field refusals show only as errors on the input
            // layouts and never as a server reply.
            assertNull(ShadowDialog.getLatestDialog());

            type(a, R.id.input_password, "wrong");
            // A wrong password comes back as an ERROR_TYPE dialog, and the screen neither starts
            // another activity nor finishes.
            assertEquals("Invalid mobile number or password.", dialogAfter(a, R.id.btn_login));
            assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType());
            assertNull(Shadows.shadowOf(a).getNextStartedActivity());
            assertFalse(a.isFinishing());
            assertFalse(session.isLoggedIn());
        }
    }

    @Test
    public void otpLoginRefusesWrongOtpAndOpensMainScreenWithRightOne() throws Exception {
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
             ActivityController<OTPActivity> otp = submitLogin(c.get()).setup()) {
            // The OTP screen is open but nothing is saved yet: the session counts as logged in
            // only after the code is verified.
            assertFalse(session.isLoggedIn());
            OTPActivity o = otp.get();
            type(o, R.id.input_otp, "111111");
            assertEquals("Invalid OTP. Please try again.", dialogAfter(o, R.id.btn_verify));
            assertNull(Shadows.shadowOf(o).getNextStartedActivity());
            assertFalse(session.isLoggedIn());

            // This is the code the StubServer accepts for this account. Verifying it starts
            // CustomActivity, and closing that unbuilt controller is enough because the session is
            // already written.
            type(o, R.id.input_otp, "482913");
            submit(o, R.id.btn_verify, CustomActivity.class).close();
            assertTrue(session.isLoggedIn());
            assertEquals("Meena", session.getFirstName());
        }
    }

    @Test
    public void logoutFromMoreMenuShowsLoginOnNextStart() throws Exception {
        // Set false, unlike TestSupport.mainScreen, which sets it true so the main screen loads
        // data and relaunches. Here the test keeps working on the main screen it set up.
        AppConstants.RELOAD_REQUIRED = false;
        try (ActivityController<CustomActivity> c = TestSupport.signIn("9876500001", "vendor123").setup()) {
            CustomActivity a = c.get();
            a.viewPager.setCurrentItem(2);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Tab 2 holds the more menu. Its fragment's view, which holds the list, exists only
            // after the pager has been idled to that tab.
            RecyclerView list = ((CustomActivity.TabPagerAdapter) a.viewPager.getAdapter()).getItem(2).getView().findViewById(R.id.more_list);
            // The logout row is taken as the last menu entry and confirmed by its title, so a
            // reordered menu fails here rather than tapping another row.
            int logout = AppData.moreMenus.size() - 1;
            assertEquals(AppConstants.TITLE_LOGOUT, AppData.moreMenus.get(logout).getTitle());
            list.scrollToPosition(logout);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View row = list.findViewHolderForAdapterPosition(logout).itemView;
            // getLeft and getTop are relative to the list, so x and y are the row's centre in the
            // list's own coordinates.
            float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            // A down and an up 50 ms apart at the same point make a tap that goes through the
            // list's touch handling, as a finger would.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            assertTrue(a.isFinishing());
            assertFalse(session.isLoggedIn());
        }
        // A new LoginActivity built from the launcher intent must stay on the login form now that
        // logout has cleared the session.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sellania");
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, launch).setup()) {
            assertNull(Shadows.shadowOf(c.get()).getNextStartedActivity());
            assertTrue(c.get().findViewById(R.id.btn_login).isShown());
        }
    }
}
