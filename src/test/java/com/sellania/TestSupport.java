/*
 * Shared harness for the Robolectric tests. One StubServer lives in a static field, and its base
 * URL goes into a system property. freshApp, called from each test's setUp, also clears static
 * state of the listed request classes by reflection. signIn and mainScreen drive LoginActivity and
 * return controllers built from the intents the screens start, and every wait goes through
 * waitFor, which idles the main looper until a condition holds.
 */
package com.sellania;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sellania.activity.CustomActivity;
import com.sellania.activity.LoginActivity;
import com.sellania.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import config.AppConstants;

/**
 * Starts the server stand-in once per sandbox and points the app's base-URL setting at it; waits for replies; signs
 * in through the login screen.
 */
public final class TestSupport {

    /**
     * Set once by startServer and then shared by every test in the sandbox. Tests read balances,
     * order ids and senders from it.
     */
    public static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer startServer() throws Exception {
        // The null check under synchronized starts the server only once. Later calls return the
        // same instance, so the base URL property keeps one value.
        if (server == null) {
            server = StubServer.start(0);
            // The URL is read back from the started server, so the port number is never built
            // here.
            System.setProperty("sellania.base_url", server.baseUrl());
        }
        return server;
    }

    /** The request singletons that keep the first test's context and session: dropped before each test. */
    private static final String[] SINGLETONS = {
            "app.api.AcceptApi", "app.api.AccountRequest", "app.api.ApiClient", "app.api.BillRequester", "app.api.ApiRequester",
            "app.api.RechargeRequester", "app.api.CommissionHandler", "app.api.HistoryRequest", "app.api.LoginRequest",
            "app.api.ResultHandler", "app.api.ServiceRequester", "app.api.SettingsHandler", "app.api.StatusHandler",
            "app.api.StatusResultHandler", "app.api.TransactionHandler", "app.api.TransferApi", "app.network.HttpGetRequester",
            "network.BalanceRequest", "network.RequestHelper", "network.RequestManager", "payment.PaymentRequest",
            "request.StatusRequest"};

    /** Starts the server (once) and drops the singletons of an earlier test, so each test starts like a new app. */
    public static StubServer freshApp() throws Exception {
        StubServer s = startServer();
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                // Only static, non-final object fields are cleared. A cached instance is dropped,
                // while final constants, primitive fields and String fields keep their values.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()
                        && f.getType() != String.class) {
                    // setAccessible lets private fields be written, and the null receiver in set
                    // addresses the static field.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        return s;
    }

    /** Signs in through the login screen and returns the started main screen, not yet created. */
    public static ActivityController<CustomActivity> signIn(String mobile, String password) throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.input_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // Peek only, so the intent stays queued for the getNextStartedActivity call below, which
        // takes it off.
        waitFor("main screen", () -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(CustomActivity.class, next);
    }

    /**
     * Signs in on a first start: the main screen loads the app data and relaunches itself. Returns the relaunched
     * main screen, created, with its tabs.
     */
    public static ActivityController<CustomActivity> mainScreen(String mobile, String password) throws Exception {
        // Makes the first main screen load the app data and start a new CustomActivity, which is
        // the one returned.
        AppConstants.RELOAD_REQUIRED = true;
        ActivityController<CustomActivity> first = signIn(mobile, password).setup();
        waitFor("relaunch after the data load", () -> Shadows.shadowOf(first.get()).peekNextStartedActivity() != null);
        ActivityController<CustomActivity> main = nextStarted(first.get(), CustomActivity.class).setup();
        // The first screen is closed only after the relaunched one is set up, so its started
        // intent has already been taken.
        first.close();
        return main;
    }

    /** The activity that the given one started last, built from its intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> nextStarted(Activity from, Class<T> type) {
        // Takes the intent off the queue, so a second call sees the following start. With no start
        // at all, next is null and the line below throws.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next);
    }

    /** Posts the form to the server stand-in, as another client would. */
    public static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST, and the request goes out when
        // getResponseCode reads the status.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        org.junit.Assert.assertEquals(200, c.getResponseCode());
    }

    /** Idles the main looper (where Volley delivers) until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only while the condition is false, so a condition that
            // already holds never fails.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            // The short sleep gives work on other threads, such as the server's reply, time to
            // progress between looper idles.
            Thread.sleep(20);
        }
        // One more idle after success runs tasks queued by the same reply, such as a dialog shown
        // after the callback, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }
}
