/*
 * Drives the home screen against a stub cloud server that is started fresh for each test and
 * stopped after it. A test seeds users, bound devices, messages, app versions or the server's IP
 * city. It then logs in through the app's own login or enters experience mode, builds
 * HomeActivity, and waits on views the server feeds before asserting. The private helpers read the
 * shortcut grid's adapter as tiles or titles, tap a tile by its title, run the drawer's slide
 * frames, and pop the class name of the next started activity. Each call to next consumes one
 * started intent, so consecutive clicks are checked one at a time, in order.
 */
package com.calsalio.csleep.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.business.device.BaseBleDevice;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.model.ShortcutModel;
import com.calsalio.csleep.app.ui.activity.control.ControlLedActivity;
import com.calsalio.csleep.app.ui.activity.control.ControlMatressActivity;
import com.calsalio.csleep.app.ui.activity.control.DemoControlLedActivity;
import com.calsalio.csleep.app.ui.activity.scene.SystemSceneActivity;
import com.calsalio.csleep.app.ui.activity.set.SetupActivity;
import com.calsalio.csleep.app.ui.activity.user.LoginActivity;
import com.calsalio.csleep.app.ui.activity.user.UserCenterAcitivity;
import com.calsalio.csleep.app.ui.widget.ImgNum;
import com.calsalio.csleep.app.util.file.UnzipAssests;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import stubserver.CloudServer;
import stubserver.UserRecord;

/**
 * RobolectricTestRunner supplies the Android framework inside the JVM, so activities are built,
 * clicked and inspected without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private CloudServer server;

    @Before
    public void setUp() {
        // A new server before each test keeps data seeded by one test from reaching the next.
        server = TestCloud.start();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the server is stopped before the next
        // setUp starts another.
        server.stop();
    }

    /** A user with a name, logged in through the app's own login. */
    private UserRecord login(String account) {
        // The password "123456" is reused by cloundLogin below, and the userName set on the
        // returned record is what the first test expects in tv_name.
        UserRecord user = server.addUser(account, "123456");
        user.userName = "小明";
        // A one-element array lets the anonymous listener set a flag that the waiting lambda can
        // read; a plain local boolean could not be assigned from inside the listener.
        final boolean[] done = new boolean[1];
        // Experience mode is switched off first, so the session belongs to a real account rather
        // than the demo.
        CAppContext.getInstance().setExperience(false);
        CAppContext.getInstance().cloundLogin(account, "123456", new CAppContext.ILoginListener() {
            @Override
            public void onSucc() {
                done[0] = true;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // A rejected login raises an AssertionError carrying the server's message instead
                // of just leaving done unset.
                throw new AssertionError(errorMsg);
            }
        });
        // Callers build HomeActivity only after onSucc has set the flag.
        TestCloud.waitUntil("login", () -> done[0]);
        return user;
    }

    private static HomeActivity home() {
        // setup() carries the activity through create, start, resume and visible, so its views are
        // inflated and attached when it is returned.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static List<ShortcutModel> tiles(HomeActivity home) {
        GridView grid = (GridView) home.findViewById(R.id.gv_shortcut);
        List<ShortcutModel> list = new ArrayList<ShortcutModel>();
        // Items are read from the adapter rather than from child views, so tiles that are not laid
        // out on screen are counted too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            list.add((ShortcutModel) grid.getAdapter().getItem(i));
        }
        return list;
    }

    private static List<String> titles(HomeActivity home) {
        List<String> list = new ArrayList<String>();
        for (ShortcutModel m : tiles(home)) {
            list.add(m.getTitle());
        }
        return list;
    }

    private static void tapTile(HomeActivity home, String title) {
        GridView grid = (GridView) home.findViewById(R.id.gv_shortcut);
        // indexOf yields -1 when no tile has that title, so callers wait for the title to appear
        // before tapping.
        int i = titles(home).indexOf(title);
        // The tile view is fetched from the adapter and the position doubles as the item id;
        // performItemClick hands both to the grid's item click listener, as a touch would.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** Runs the drawer's slide: Robolectric doesn't draw, so the frames' computeScroll is called here. */
    private static void slide(HomeActivity home) {
        // Twenty rounds of 50 ms advance the main looper by one second in total, the simulated
        // time the tests give the drawer to settle open or closed.
        for (int i = 0; i < 20; i++) {
            home.mDrawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String next(HomeActivity home) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next start
        // and null once none is left.
        Intent i = shadowOf(home).getNextStartedActivity();
        // The class name is returned so that tests can compare it with Class.getName() of the
        // expected screen.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void loggedInHomeShowsNameWeatherDevicesAndUnreadDot() {
        UserRecord user = login("13800000001");
        // Two devices with different MACs and type ids; the tiles are expected to carry the names
        // the server gives them.
        server.bindDevice(user.userId, "ACCF23000001", "14", "1", "1");
        server.bindDevice(user.userId, "C8FD19000002", "6", "1", "2");
        // One unread message for this user, which should make the red dot show.
        server.getMessages().add(user.userId, "欢迎", "欢迎使用");

        HomeActivity home = home();
        // Device tiles fill in asynchronously, so the order checks below wait until both names are
        // present.
        TestCloud.waitUntil("device tiles named by the server", () -> titles(home).contains("智能床垫") && titles(home).contains("LED灯"));

        assertEquals("小明", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        List<ShortcutModel> tiles = tiles(home);
        // Expected order: the Wi-Fi LED, then the BLE mattress, then the scenes tile, with the add
        // tile last.
        assertEquals("LED灯", tiles.get(0).getTitle());
        assertTrue(tiles.get(0).getDev() instanceof BaseWifiDevice);
        assertEquals("智能床垫", tiles.get(1).getTitle());
        assertTrue(tiles.get(1).getDev() instanceof BaseBleDevice);
        assertEquals("我的场景", tiles.get(2).getTitle());
        assertEquals("新增", tiles.get(3).getTitle());
        // The weather text has to start with the city before the temperature digits are counted.
        TestCloud.waitUntil("weather", () -> ((TextView) home.findViewById(R.id.txt_weather)).getText()
                .toString().startsWith("深圳"));
        // Shenzhen stays between 11 and 32 ℃ all year: an image for each of two digits
        assertEquals(2, ((ImgNum) home.findViewById(R.id.imgnum_temprature)).getChildCount());
        // The dot's visibility is waited on rather than asserted at once, because the unread state
        // arrives from the server.
        TestCloud.waitUntil("unread dot", () -> home.findViewById(R.id.iv_red_point).getVisibility() == View.VISIBLE);
    }

    @Test
    public void experienceModeShowsTheDemoTileAndEveryMenuEntryAsksToLogIn() {
        // Starts from the welcome screen and reuses the intent its try button started, so
        // HomeActivity opens the way experience mode opens it.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_try).performClick();
        Intent toHome = shadowOf(welcome).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();

        // In experience mode the first tile is the demo device, and it leads to
        // DemoControlLedActivity.
        assertEquals("体验设备", tiles(home).get(0).getTitle());
        assertEquals(DemoControlLedActivity.class, tiles(home).get(0).getToActivity());
        // Each of the four drawer entries must raise a login prompt and start no activity.
        for (int id : new int[]{R.id.head_top_layout, R.id.llayout_setup, R.id.serviceLl, R.id.rlCommunity}) {
            // Reset before each click, so that getLatestAlertDialog returns the prompt raised by
            // this click and not the previous one.
            ShadowAlertDialog.reset();
            home.findViewById(id).performClick();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(prompt);
            assertNull(next(home));
            // The negative button dismisses the prompt and leaves experience mode on for the next
            // entry.
            prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        home.findViewById(R.id.head_top_layout).performClick();
        // This time the prompt is accepted, which should end experience mode and lead to login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted before the checks read
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), next(home));
        assertFalse(CAppContext.getInstance().isExperience());
    }

    @Test
    public void menuButtonOpensTheDrawerWithTheUserEntries() {
        // Logged in, so the drawer entries open their screens instead of the login prompt seen in
        // experience mode.
        login("13800000002");
        HomeActivity home = home();
        View menu = home.findViewById(R.id.flayout_menu);
        assertFalse(home.mDrawerLayout.isDrawerOpen(menu));

        // The click only starts the drawer's animation; slide runs the frames that finish it.
        home.findViewById(R.id.layout_toggle_menu).performClick();
        slide(home);
        assertTrue(home.mDrawerLayout.isDrawerOpen(menu));
        // The entries are clicked while the drawer is open, and each start is checked through next
        // before the following click.
        home.findViewById(R.id.head_top_layout).performClick();
        assertEquals(UserCenterAcitivity.class.getName(), next(home));
        home.findViewById(R.id.llayout_setup).performClick();
        assertEquals(SetupActivity.class.getName(), next(home));
        home.findViewById(R.id.serviceLl).performClick();
        assertEquals(OnlineServiceActivity.class.getName(), next(home));

        // Back while the drawer is open is expected to close the drawer rather than leave the
        // activity.
        home.onBackPressed();
        slide(home);
        assertFalse(home.mDrawerLayout.isDrawerOpen(menu));
    }

    @Test
    public void deviceTileStartsItsControlScreenWithTheDevice() {
        UserRecord user = login("13800000003");
        // The device ids the server assigned are kept so they can be matched against the intent
        // extras.
        String ledId = server.bindDevice(user.userId, "ACCF23000003", "14", "1", "1").deviceId;
        String matId = server.bindDevice(user.userId, "C8FD19000003", "6", "1", "2").deviceId;
        HomeActivity home = home();
        TestCloud.waitUntil("device tiles named by the server", () -> titles(home).contains("智能床垫") && titles(home).contains("LED灯"));

        tapTile(home, "LED灯");
        Intent led = shadowOf(home).getNextStartedActivity();
        assertEquals(ControlLedActivity.class.getName(), led.getComponent().getClassName());
        // The LED screen gets the device itself under "BaseDevice" and its details under
        // "dev_detials_model", including MAC and the position "我的家".
        assertEquals(ledId, ((BaseWifiDevice) led.getSerializableExtra("BaseDevice")).getDeviceID());
        DeviceDetailsModel dm = (DeviceDetailsModel) led.getSerializableExtra("dev_detials_model");
        assertEquals(ledId, dm.getDevId());
        assertEquals("ACCF23000003", dm.getMac());
        assertEquals("我的家", dm.getPosition());

        tapTile(home, "智能床垫");
        Intent mattress = shadowOf(home).getNextStartedActivity();
        assertEquals(ControlMatressActivity.class.getName(), mattress.getComponent().getClassName());
        // The mattress screen instead gets its id as a string extra, plus details carrying the
        // type id "6" it was bound with.
        assertEquals(matId, mattress.getStringExtra("devId"));
        assertEquals("6", ((DeviceDetailsModel) mattress.getSerializableExtra("dev_detials_model")).getDevTypeId());
    }

    @Test
    public void addTileOffersAddingADeviceOrAScene() {
        login("13800000004");
        HomeActivity home = home();
        // The add tile opens a dialog rather than an activity; one choice starts the device list
        // and the other starts the scene list.
        tapTile(home, "新增");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.llayout_add_dev).performClick();
        assertEquals(DevAddListActivity.class.getName(), next(home));

        // The tile is tapped again, and the latest dialog is fetched anew for the second choice.
        tapTile(home, "新增");
        ShadowDialog.getLatestDialog().findViewById(R.id.llayout_add_scense).performClick();
        assertEquals(SystemSceneActivity.class.getName(), next(home));
    }

    @Test
    public void bottomEntriesOpenTheirScreensAndDeviceDetectionTellsIfDevicesAreBound() {
        UserRecord user = login("13800000005");
        HomeActivity home = home();
        // Waits for the bind-list request, so the device entry below reflects the server's answer
        // for this user, who has no devices bound.
        TestCloud.waitUntil("bind list", () -> !server.requests("user/device/bind/getBind").isEmpty());
        home.findViewById(R.id.llayout_baike).performClick();
        assertEquals(DiscoverMainActivity.class.getName(), next(home));
        home.findViewById(R.id.llayout_circle).performClick();
        assertEquals(CircleActivity.class.getName(), next(home));
        home.findViewById(R.id.llayout_msg).performClick();
        assertEquals(MessageActivity.class.getName(), next(home));
        home.findViewById(R.id.llayout_device).performClick();
        Intent detect = shadowOf(home).getNextStartedActivity();
        // The default of -1 tells a missing extra apart from the 0 expected when no device is
        // bound.
        assertEquals(0, detect.getIntExtra("isDeviceBind", -1));
        // The detection screen is built from that very intent, to check the text it shows for the
        // unbound case.
        DeviceDetectionActivity none = Robolectric.buildActivity(DeviceDetectionActivity.class, detect).setup().get();
        assertEquals("您还没有绑定设备", ((TextView) none.findViewById(R.id.tv_state_bind)).getText().toString());
    }

    @Test
    public void newerAppVersionOnTheServerOffersTheUpdateUntilPutOff() {
        // The stub server offers version "1.1.0" with an APK URL; the two other arguments are
        // passed as given.
        server.setAppVersion("com.calsalio.csleep", "1", "2", "1.1.0", server.getBaseUrl() + "files/csleep.apk");
        // Experience mode, so the version check runs without a login.
        CAppContext.getInstance().setExperience(true);
        HomeActivity home = home();
        // The update dialog appears asynchronously, and its message must name the offered version.
        TestCloud.waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().contains("1.1.0"));

        // Putting the update off is expected to stop the dialog from showing on a later launch.
        dialog.findViewById(R.id.btn_negative).performClick();
        // Clearing the recorded dialogs means any dialog the second launch shows would be seen.
        ShadowDialog.reset();
        home();
        // A second version request shows the check did run again, so a missing dialog comes from
        // the put-off choice and not from a skipped check.
        TestCloud.waitUntil("version asked again",
                () -> server.requests("oms/web/app/version/getAppLastVersionInfo").size() == 2);
        // Runs posted work, so a dialog queued after the response would already be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
    @Test
    public void weatherFallsBackToTheLastOneCachedWhenTheServerHasNone() {
        CAppContext.getInstance().setExperience(true);
        // The first launch's weather is for this city.
        server.setIpCity("北京");
        HomeActivity first = home();
        TestCloud.waitUntil("weather", () -> ((TextView) first.findViewById(R.id.txt_weather)).getText()
                .toString().startsWith("北京"));

        // A city the server has no weather for, per the test's name.
        server.setIpCity("火星");
        HomeActivity home = home();
        // Waiting for the second weather request ensures the 北京 text below is the fallback and not
        // the first load still on screen before the request.
        TestCloud.waitUntil("weather asked again", () -> server.requests("data/weather/all").size() == 2);
        TestCloud.waitUntil("cached weather", () -> ((TextView) home.findViewById(R.id.txt_weather)).getText()
                .toString().startsWith("北京"));
    }

    @Test
    public void shakingChangesToTheNextSkin() throws Exception {
        // The theme in forest.zip is unpacked under CSleep/ThemeTest on mounted external storage,
        // giving the shake a skin to change to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UnzipAssests.unZip(RuntimeEnvironment.getApplication(), "forest.zip",
                Environment.getExternalStorageDirectory() + "/CSleep/ThemeTest", true);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before home() is built, so the activity can find it when it
        // registers its listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        CAppContext.getInstance().setExperience(true);
        HomeActivity home = home();

        // A resting reading with gravity on z is followed by a jolt in which each axis moves by
        // about 30 (30, 30 and 29.8).
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        // Thread.sleep does not advance Robolectric's looper clock; it only separates the two
        // readings in wall-clock time.
        Thread.sleep(100);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{30, 30, -20}).build());

        View colorBg = home.findViewById(R.id.view_color_bg);
        // The forest skin's colour and its background bitmap must both be on screen right after
        // the jolt.
        assertEquals(Color.parseColor("#2E6B3A"), ((ColorDrawable) colorBg.getBackground()).getColor());
        assertNotNull(((BitmapDrawable) ((ImageView) home.findViewById(R.id.img_bg)).getDrawable()).getBitmap());
    }
}
