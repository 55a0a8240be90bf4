/*
 * Runs ExampleLightPlugin inside DLProxyActivity against a CloudServer started for each test.
 * setUp logs in, binds a lamp of type 14 and subtype 1, and stores lightness 7 in its config. open
 * builds the proxy from an intent naming the plugin class, then waits until the plugin shows 7 for
 * both the config and the run data. Tests click the plugin's plus button and check what reaches
 * the server or what the screen shows afterwards. tearDown takes the proxy through pause, stop and
 * destroy, and screen is set only in open, so every test must call open.
 */
package com.calsalio.dynamicload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.CloudServer;
import stubserver.Device;
import stubserver.DeviceData;
import stubserver.Misc;

/** A device plug-in run by the host's DLProxyActivity, over the app's DeviceInterface and the cloud. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    private static final String PHONE = "13800000141";
    private CloudServer server;
    private DeviceData data;
    private Device lamp;
    private ActivityController<DLProxyActivity> screen;

    @Before
    public void setUp() {
        server = TestCloud.start();
        data = DeviceData.of(server);
        String userId = server.addUser(PHONE, "abc123").userId;
        final boolean[] done = {false};
        CAppContext.getInstance().setExperience(false);
        CAppContext.getInstance().cloundLogin(PHONE, "abc123", new CAppContext.ILoginListener() {
            public void onSucc() { done[0] = true; }
            // A login failure fails the test at once with the server's message.
            public void onFail(int code, String msg) { fail(msg); }
        });
        TestCloud.waitUntil("login", () -> done[0]);
        lamp = server.bindDevice(userId, "AABBCCDD0141", "14", "1", "1");
        data.setConfig(lamp.deviceId, "lightness", "7");
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        server.stop();
    }

    private ExampleLightPlugin open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DLProxyActivity.class)
                .putExtra(DLProxyActivity.EXTRA_CLASS, ExampleLightPlugin.class.getName())
                .putExtra("deviceId", lamp.deviceId).putExtra("deviceTypeId", "14").putExtra("deviceSubtypeId", "1");
        screen = Robolectric.buildActivity(DLProxyActivity.class, intent).setup();
        // mRemoteActivity is the plugin instance the proxy created from EXTRA_CLASS.
        ExampleLightPlugin plugin = (ExampleLightPlugin) screen.get().mRemoteActivity;
        TestCloud.waitUntil("the server's config shown", () -> "亮度 7 / 7".equals(plugin.status.getText().toString()));
        return plugin;
    }

    @Test
    public void showsTheServersConfigAndSubmitsItsChange() {
        ExampleLightPlugin plugin = open();
        plugin.plus.performClick();
        plugin.plus.performClick();
        // submits within 2 s collapse into one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two clicks raise 7 to 9, and that value must arrive in a single set request.
        TestCloud.waitUntil("the change on the server", () -> "9".equals(data.config(lamp.deviceId).get("lightness")));
        assertEquals(1, server.requests("ledlight/sleep/light/config/set").size());
    }

    @Test
    public void aRefusedSubmitShowsTheStoredConfigAgain() {
        ExampleLightPlugin plugin = open();
        // Removing the lamp from the user's first house, under the server's lock, is expected to
        // make the next submit be refused.
        synchronized (server) {
            server.houses(lamp.userId).get(0).devices.remove(lamp);
        }
        plugin.plus.performClick();
        // The click shows 8 at once, before any reply comes back.
        assertEquals("亮度 8 / 7", plugin.status.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestCloud.waitUntil("the stored config back", () -> "亮度 7 / 7".equals(plugin.status.getText().toString()));
    }

    @Test
    public void aPluginNeedingANewerAppAsksForTheAppsUpgrade() {
        // A plugin record for type 14 and subtype 1 with these values is expected to make the
        // plugin report forced-upgrade status 1.
        Misc.of(server).addPlugin("14", "1", "2.0", 2, new byte[] {1});
        ExampleLightPlugin plugin = open();
        TestCloud.waitUntil("the forced upgrade", () -> plugin.forcedUpgrade == 1);
    }
}
