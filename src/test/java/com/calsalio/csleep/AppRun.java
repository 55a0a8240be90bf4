package com.calsalio.csleep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.csleep.app.ui.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric from CApplication and SplashActivity with the stand-in cloud
 * server running, follows the screens it opens and prints what each one shows:
 * mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 * (account 13800000000 / 123456 is registered on the server; the walk logs in with it, then
 * passes the guide to the home screen).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    private static final String ACCOUNT = "13800000000";
    private static final String PASSWORD = "123456";

    @Test
    public void run() throws Exception {
        TestCloud.start().addUser(ACCOUNT, PASSWORD);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        screen = next(screen);
        screen.findViewById(R.id.btn_login).performClick();
        screen = next(screen);
        ((EditText) screen.findViewById(R.id.cedit_account)).setText(ACCOUNT);
        ((EditText) screen.findViewById(R.id.cedit_pass)).setText(PASSWORD);
        screen.findViewById(R.id.btn_login).performClick();
        screen = next(screen);
        // a new user sees the guide first; its button leads home
        screen.findViewById(R.id.iviknow).performClick();
        next(screen);
    }

    /** Waits up to 10 s for the screen to start another, then shows that one. */
    private static Activity next(Activity from) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                Activity to = Robolectric.buildActivity(classOf(intent), intent).setup().get();
                show(to);
                return to;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "   ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
