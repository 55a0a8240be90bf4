/*
 * Drives the app's device control screens under Robolectric against a stub cloud server and, in
 * the LAN tests, a stub Wi-Fi module. Each test logs in, binds a device on the server, seeds its
 * config, opens the screen by tapping its tile on Home, and then checks two things: that the
 * screen shows the seeded state, and that taps and seek-bar drags reach either the server's stored
 * config or the module's config bytes. Screen work and polls only advance through await, which
 * idles the paused main looper in 100 ms steps. Controllers opened from Home are collected so
 * tearDown can destroy them before it releases app resources and stops the module and server.
 * online() has to run before a screen is opened, so that the UDP port property and the LAN binding
 * are in place.
 */
package com.calsalio.csleep.app.ui.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.ShortcutModel;
import com.calsalio.csleep.app.ui.activity.HomeActivity;
import com.calsalio.csleep.app.ui.activity.WelcomeActivity;
import com.calsalio.csleep.app.ui.activity.user.LoginActivity;
import com.calsalio.csleep.app.wheeltools.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CloudServer;
import stubserver.Device;
import stubserver.DeviceData;
import stubserver.wifi.WifiModule;

/** The Wi-Fi devices' control screens, the curtain and the experience lamp, started from Home's tiles. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {

    private static final String PHONE = "13800000099";
    /**
     * A fresh stub cloud for each test, started in setUp and stopped last in tearDown.
     */
    private CloudServer server;
    private DeviceData data;
    private String userId;
    /**
     * Stays null unless online() ran; tearDown stops it only in that case.
     */
    private WifiModule module;
    /**
     * Every controller built by openFromHome, so tearDown can take each one through pause, stop
     * and destroy; screens built directly in a test are not added here.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestCloud.start();
        data = DeviceData.of(server);
        // The user's id is later used both to bind devices on the server and to derive the key the
        // stub module is bound with.
        userId = server.addUser(PHONE, "abc123").userId;
    }

    @After
    public void tearDown() {
        // destroyed screens stop their polls and online listeners
        for (ActivityController<?> c : screens) {
            // Follows the activity lifecycle order, so each screen gets its pause and stop
            // callbacks before it is destroyed.
            c.pause().stop().destroy();
        }
        CAppContext.getInstance().releaseResource();
        // lets the UDP service close its socket (the app's port) before the next test
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the property online() sets, because system properties outlive the test and would
        // otherwise carry into the next one.
        System.clearProperty("robolectric.bindRealServices");
        if (module != null) {
            module.stop();
        }
        server.stop();
    }

    private void login() {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals but must still report completion.
        final boolean[] done = {false};
        // Experience mode is switched off first, so the call below goes through the cloud login.
        CAppContext.getInstance().setExperience(false);
        CAppContext.getInstance().cloundLogin(PHONE, "abc123", new CAppContext.ILoginListener() {
            public void onSucc() { done[0] = true; }
            // A failed login ends the test at once with the server's message.
            public void onFail(int code, String msg) { fail(msg); }
        });
        TestCloud.waitUntil("login", () -> done[0]);
    }

    /** A module of the type on the LAN, bound to the user's app earlier, and the user logged in. */
    private Device online(String typeId, String mac) throws Exception {
        // Set before the module starts and before the login brings up any service; tearDown clears
        // it again.
        System.setProperty("robolectric.bindRealServices", "true");
        module = WifiModule.start(typeId, mac);
        // Points the app's UDP traffic at the port the stub module actually listens on.
        System.setProperty("csleep.udp.port", String.valueOf(module.getPort()));
        login();
        // Binding needs the logged-in user's id, which is why login() runs first; the server-side
        // binding follows, and its Device is returned.
        module.bindTo(SecurityUtils.string2MD5(userId).getBytes());
        return server.bindDevice(userId, mac, typeId, "1", "1");
    }

    /** Home, then a tap on the tile: the screen as the app starts it. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openFromHome(Class<T> screen, String tileTitle) {
        // A new Home on each call; it is not added to screens.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.gv_shortcut);
        // The tiles load asynchronously, so the adapter is rescanned on every await step until a
        // tile with exactly this title exists; it is clicked once, and then true ends the wait.
        await("the tile " + tileTitle, 10, () -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (tileTitle.equals(((ShortcutModel) grid.getAdapter().getItem(i)).getTitle())) {
                    // Builds a row view just for the click, because performItemClick needs a child
                    // view, position and id.
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    return true;
                }
            }
            return false;
        });
        // Robolectric only records the start request, so the screen is built by hand from that
        // same intent and receives the extras Home put in it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Lets time pass (the screens' delays, polls and the LAN) until the condition holds. */
    private static void await(String what, int seconds, Callable<Boolean> condition) {
        // A wall-clock deadline; a condition that is already true returns at once, without idling
        // the looper.
        long end = System.currentTimeMillis() + seconds * 1000L;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // The AssertionError from fail is an Error rather than an Exception, so it
                    // escapes the catch below unchanged.
                    fail("timed out waiting for " + what);
                }
                // Each round moves the looper's clock 100 ms ahead while the 20 ms sleep lets real
                // threads (network, LAN) run. A 10 s wait therefore has at most about 500 rounds,
                // or up to roughly 50 s of screen time, which covers delayed sends and polls.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition itself are turned into test failures.
            throw new AssertionError(e);
        }
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean selected(Activity a, int textId, int colorId) {
        // Selection is read from the text colour: the view's current colour must equal the
        // resource colour exactly.
        return ((TextView) a.findViewById(textId)).getCurrentTextColor() == a.getResources().getColor(colorId);
    }

    private static int progress(Activity a, int id) {
        return ((SeekBar) a.findViewById(id)).getProgress();
    }

    /** The user lets go of the bar at that position. */
    private static void drag(Activity a, int id, int progress) {
        SeekBar bar = (SeekBar) a.findViewById(id);
        // setProgress alone does not act as a release; the screen reacts in onStopTrackingTouch,
        // which is called here directly on the shadow's listener.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void ledOfflineShowsTheServersStateSendsThroughItAndFollowsItsPolls() {
        login();
        // Bound only on the server, with no module on the LAN, so everything the screen shows and
        // sends goes through the server.
        Device d = server.bindDevice(userId, "ACCF23C00001", "14", "1", "1");
        data.setConfig(d.deviceId, "switchStatus", "165", "sceneMode", "3", "lightness", "2", "colorTemp", "1");
        ControlLedActivity led = openFromHome(ControlLedActivity.class, "LED灯");
        // Waiting on the seek bar's lightness of 2 proves the seeded config has been loaded before
        // the panel and scene are checked.
        await("the night scene", 10, () -> progress(led, R.id.lightSB) == 2);
        assertTrue(shown(led, R.id.openedLl));
        assertTrue(selected(led, R.id.yedengTv, R.color.led_text_selected));

        led.findViewById(R.id.restRe).performClick();
        // A single tap on the rest scene must store the scene on the server together with its
        // lightness and colour temperature.
        await("the rest scene on the server", 10, () -> "2".equals(data.config(d.deviceId).get("sceneMode")));
        assertEquals("8", data.config(d.deviceId).get("lightness"));
        assertEquals("2", data.config(d.deviceId).get("colorTemp"));

        // switched off at the lamp: the offline poll (config/get) brings it to the screen
        data.setConfig(d.deviceId, "switchStatus", "90");
        // 45 s gives the offline poll time to pick up the change made directly in the server's
        // data.
        await("the closed panel", 45, () -> shown(led, R.id.closedLl));
    }

    @Test
    public void ledOnlineIsControlledOverTheLanAndFollowsTheLampsOwnReports() throws Exception {
        String mac = "ACCF23C00002";
        online("14", mac);
        ControlLedActivity led = openFromHome(ControlLedActivity.class, "LED灯");
        // The closed panel comes first, before the LAN check below confirms the lamp is reachable.
        await("the lamp's factory state (off)", 10, () -> shown(led, R.id.closedLl));
        await("the lamp on the LAN", 10, () -> ServiceManager.getInstance().isLanOnline(mac));

        // each change sends the whole config from its own thread, so the user waits for the lamp
        led.findViewById(R.id.openBtn).performClick();
        // Config bytes are signed, so 165 has to be cast to byte for the comparison to hold.
        await("on at the lamp", 10, () -> module.getConfig()[4] == (byte) 165);
        drag(led, R.id.lightSB, 7);
        // Byte 4 is checked again, so the drag must not undo the earlier switch-on.
        await("on, lightness 7 at the lamp", 10, () -> module.getConfig()[4] == (byte) 165 && module.getConfig()[8] == 7);
        // Nothing was sent through the server's set endpoint, so both changes went over the LAN.
        assertTrue(server.requests("ledlight/sleep/light/config/set").isEmpty());

        // switched off at the lamp: its report (commands 1 and 2) reaches the screen once it counts the lamp online
        final long[] last = {0};
        await("the lamp's switch-off on the screen", 45, () -> {
            // The switch-off is re-applied at most once per wall-clock second while the condition
            // is polled every round, until the screen shows the closed panel.
            if (System.currentTimeMillis() - last[0] > 1000) {
                last[0] = System.currentTimeMillis();
                module.setConfigByte(4, 90);
            }
            return shown(led, R.id.closedLl);
        });
    }

    @Test
    public void aromaShowsTheServersStateAndSendsColourCountdownAndScheduledStop() {
        login();
        Device d = server.bindDevice(userId, "ACCF23C00003", "11", "1", "1");
        data.setConfig(d.deviceId, "mist", "1", "light", "2", "color", "4");
        ControlAromaActivity aroma = openFromHome(ControlAromaActivity.class, "香薰机");
        // Waiting on the half-brightness selection shows that the seeded light value has been
        // loaded.
        await("half light", 10, () -> selected(aroma, R.id.brightnessHalfTv, R.color.light_mode_selected));
        assertTrue(shown(aroma, R.id.openedLl));

        aroma.findViewById(R.id.skyblueIv).performClick();
        await("the colour on the server", 10, () -> "5".equals(data.config(d.deviceId).get("color")));
        // The countdown is set by dragging the order bar to 30.
        drag(aroma, R.id.orderSB, 30);
        await("colour and power-off countdown on the server", 10, () -> {
            Map<String, String> c = data.config(d.deviceId);
            // The colour is checked again next to timeClose, so the countdown change must not lose
            // the colour sent before it.
            return "5".equals(c.get("color")) && "30".equals(c.get("timeClose"));
        });

        // scheduled stop two hours from now, picked on the wheels
        aroma.findViewById(R.id.orderBtn).performClick();
        aroma.findViewById(R.id.timeTv).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        Calendar at = Calendar.getInstance();
        // Two hours ahead may wrap past midnight; only the hour and minute are set on the wheels.
        at.add(Calendar.HOUR_OF_DAY, 2);
        ((WheelView) wheels.findViewById(R.id.hourWv)).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
        ((WheelView) wheels.findViewById(R.id.minuteWv)).setCurrentItem(at.get(Calendar.MINUTE));
        wheels.findViewById(R.id.saveTv).performClick();
        await("the scheduled stop on the server", 10, () -> !"0".equals(data.config(d.deviceId).get("presetShutdownTime")));
        int minutes = Integer.parseInt(data.config(d.deviceId).get("presetShutdownTime"));
        // 119 to 121 minutes allows for a minute boundary passing between reading the clock here
        // and the screen working out the stop.
        assertTrue(minutes + " minutes", minutes >= 119 && minutes <= 121);
        // The label is zero-padded hour and minute, for example 9 and 5 shown as "09:05".
        assertEquals(String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)), text(aroma, R.id.timeTv));
    }

    @Test
    public void humidifierOnlineSwitchesOnOverTheLanAndShowsTheWaterBanner() throws Exception {
        String mac = "ACCF23C00004";
        online("5", mac);
        ControlHumidifierActivity hum = openFromHome(ControlHumidifierActivity.class, "加湿器");
        await("the humidifier's factory state (off)", 10, () -> shown(hum, R.id.closedLl));
        await("the humidifier on the LAN", 10, () -> ServiceManager.getInstance().isLanOnline(mac));

        hum.findViewById(R.id.openBtn).performClick();
        // One tap on open must set both byte 6 and byte 7 to 1 at the module.
        await("mist and light on at the humidifier", 10, () -> module.getConfig()[6] == 1 && module.getConfig()[7] == 1);

        final long[] last = {0};
        // The water level is re-sent at most once a second until the banner appears, for the same
        // reason as the lamp's switch-off.
        await("the lack-of-water banner", 45, () -> {
            if (System.currentTimeMillis() - last[0] > 1000) {
                last[0] = System.currentTimeMillis();
                module.setWaterLevel(0);
            }
            return shown(hum, R.id.notificationRe);
        });
        assertEquals("加湿器已经因缺水自动暂停了...", text(hum, R.id.notificationTv));
    }

    @Test
    public void airConditionerShowsTheServersStateAndSendsSleepModeAndTemperature() {
        login();
        Device d = server.bindDevice(userId, "ACCF23C00005", "3", "1", "1");
        data.setConfig(d.deviceId, "switchMode", "2", "workMode", "2", "temperatureSet", "22", "windSpeed", "3");
        ControlAirActivity air = openFromHome(ControlAirActivity.class, "空调");
        // The temperature label reading 22 shows that the seeded config has been loaded.
        await("22 degrees", 10, () -> "22".equals(text(air, R.id.temperatureTv)));
        assertTrue(shown(air, R.id.openedSv));
        assertTrue(((RadioButton) air.findViewById(R.id.zhilengRb)).isChecked());
        assertEquals("中速风", text(air, R.id.windSpeedTv));

        air.findViewById(R.id.sleepIv).performClick();
        await("sleep mode on the server", 10, () -> "1".equals(data.config(d.deviceId).get("sleepMode")));
        // Turning on sleep mode must leave the seeded wind speed of 3 on the server.
        assertEquals("3", data.config(d.deviceId).get("windSpeed"));

        air.findViewById(R.id.addBtn).performClick();
        // The label changes right away; the server only gets the value after the screen's delay,
        // which await covers by advancing the looper.
        assertEquals("23", text(air, R.id.temperatureTv));
        await("23 degrees on the server, 1.5 s after the tap", 10,
                () -> "23".equals(data.config(d.deviceId).get("temperatureSet")));
    }

    @Test
    public void curtainTileOpensTheCurtainScreenAndTheExperienceLampAsksToLogIn() {
        login();
        // The device is bound with no seeded config; the curtain's buttons are checked only
        // against the screen's own seek bar.
        server.bindDevice(userId, "ACCF23C00006", "21", "1", "1");
        ControlNewCurtainActivity curtain = openFromHome(ControlNewCurtainActivity.class, "窗帘-主卧");
        curtain.findViewById(R.id.allopenBtn).performClick();
        // The bar moves synchronously on the tap, so no await is needed.
        assertEquals(100, progress(curtain, R.id.curtainSB));
        curtain.findViewById(R.id.allcloseBtn).performClick();
        assertEquals(0, progress(curtain, R.id.curtainSB));
        // The other curtain screen is built directly from the same model extra; it is not added to
        // screens, so tearDown does not destroy it.
        ControlCurtainActivity drawn = Robolectric.buildActivity(ControlCurtainActivity.class,
                new Intent().putExtra("dev_detials_model", curtain.getIntent().getSerializableExtra("dev_detials_model")))
                .setup().get();
        drawn.findViewById(R.id.allopenBtn).performClick();
        assertEquals(100, progress(drawn, R.id.curtainSB));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The try button on Welcome leads to the tile whose screen is the demo lamp.
        welcome.findViewById(R.id.btn_try).performClick();
        DemoControlLedActivity demo = openFromHome(DemoControlLedActivity.class, "体验设备");
        // In the demo, the rest scene moves the lightness bar to 8 and selects its label, with no
        // server involved.
        demo.findViewById(R.id.restRe).performClick();
        assertEquals(8, progress(demo, R.id.lightSB));
        assertTrue(selected(demo, R.id.restTv, R.color.led_text_selected));

        demo.findViewById(R.id.llayout_right).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the dialog's button posted, after which the login screen has been
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }
}
