/*
 * Drives the first two screens through Robolectric: the splash screen's timed hand-off to the
 * welcome screen, and the welcome screen's three entry buttons. Time moves only on the main
 * looper's fake clock. Each screen the code starts is read back from the activity shadow's queue
 * of started intents, and each read consumes one intent, so reads must follow the order of the
 * clicks.
 */
package com.calsalio.csleep.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.ui.activity.user.LoginActivity;
import com.calsalio.csleep.app.ui.activity.user.RegisterActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallGoesFromSplashToWelcomeAfterOneSecond() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // 900 ms is still short of the one-second delay, so the queue must be empty here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadow.getNextStartedActivity());

        // Another 200 ms brings the total to 1100 ms, past the delay, so the welcome intent is now
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Checks that the splash screen finishes itself when it hands over.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void welcomeOpensLoginRegisterAndTheExperienceMode() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(welcome);

        welcome.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.txt_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Opening login or register leaves experience mode off; only the try button turns it on.
        assertFalse(CAppContext.getInstance().isExperience());

        welcome.findViewById(R.id.btn_try).performClick();
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(CAppContext.getInstance().isExperience());
        // The experience flag lives on the app-context singleton, which outlives this test, so it
        // is switched back off for later tests in the same process.
        CAppContext.getInstance().setExperience(false);
    }
}
