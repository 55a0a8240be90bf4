package com.calsalio.csleep;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.clife.constant.Urls;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import stubserver.CloudServer;

/** Test support: a stand-in cloud server for one test with the app pointed at it, and waiting on the main looper. */
public final class TestCloud {

    private TestCloud() {
    }

    public static CloudServer start() {
        CloudServer server = CloudServer.start(0);
        Urls.SERVER_HOST = server.getBaseUrl();
        return server;
    }

    /**
     * Runs the main looper until the condition holds (network replies arrive on it), 10 s at most.
     * Runs at most 1000 due tasks between checks: idle() never ends while an endless animation
     * draws frames whose vsync advances the clock (unless ShadowChoreographer is paused).
     */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        try {
            while (true) {
                for (int i = 0; i < 1000 && !main.isIdle(); i++) {
                    main.runOneTask();
                }
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
