/*
 * Checks which screen the launcher entry opens. The package's launch intent must name
 * LoginActivity, which stays on its form with no saved session and forwards to CustomActivity once
 * a sign-in has saved one.
 */
package com.sellania;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sellania.activity.CustomActivity;
import com.sellania.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @Test
    public void launcherShowsLoginWithoutSavedLoginAndMainScreenWithOne() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sellania");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, launch).setup()) {
            assertEquals(null, Shadows.shadowOf(c.get()).getNextStartedActivity());
        }
        // Signing in saves the session. The second LoginActivity, built from the same launch
        // intent, must then start the main screen, and nextStarted confirms it by class name.
        TestSupport.signIn("9876500001", "vendor123").close();
        assertEquals(true, new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, launch).setup()) {
            TestSupport.nextStarted(c.get(), CustomActivity.class).close();
        }
    }
}
