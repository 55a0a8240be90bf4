/*
 * Tests Bluetooth LE devices (a mattress, a sleep buckle, a snoring box and a cough box) through
 * binding, Home tiles and control screens, using a stub cloud and simulated BLE modules. Setup
 * turns BLE on, resets the BLE library's singletons by reflection and reinitializes them with this
 * test's application, pauses the Choreographer, then logs in. Records and readings are queued on a
 * module before the screen that reads them opens. Time advances only through run, and the server
 * is checked afterwards for what the app uploaded.
 */
package com.calsalio.csleep.app.ui.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.ble.HetBleConnecter;
import com.calsalio.ble.HetBleScanner;
import com.calsalio.ble.HetBleSupporter;
import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.bluetoothbind.ui.BlueToothBindActivity;
import com.calsalio.bluetoothbind.ui.BlueToothBindFailActivity;
import com.calsalio.bluetoothbind.ui.BlueToothBindSuccessActivity;
import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.business.device.BaseBleDevice;
import com.calsalio.csleep.app.business.device.IDeviceListener;
import com.calsalio.csleep.app.constant.DeviceType;
import com.calsalio.csleep.app.model.ShortcutModel;
import com.calsalio.csleep.app.ui.activity.DevAddListActivity;
import com.calsalio.csleep.app.ui.activity.HomeActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.CloudServer;
import stubserver.Device;
import stubserver.SleepData;
import stubserver.ble.BleModule;

@RunWith(RobolectricTestRunner.class)
public class BleTest {

    /**
     * The login name of the user created in setUp.
     */
    private static final String PHONE = "13800000088";
    private CloudServer server;
    private String userId;
    /**
     * The last module switched on; tearDown switches it off.
     */
    private BleModule module;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
        userId = server.addUser(PHONE, "abc123").userId;
        Application app = RuntimeEnvironment.getApplication();
        // Declares the BLE system feature and enables the adapter, so the app finds BLE available
        // and switched on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // the BLE singletons still hold the previous test's application: start them as the app start does
        for (Object[] f : new Object[][]{{HetBleSupporter.class, "supporter"}, {HetBleScanner.class, "instance"},
                {HetBleConnecter.class, "mng"}}) {
            // Each pair names a class and its static field; setting the field to null drops the
            // instance left over from an earlier test.
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Reinitializes only after the reset, so the singletons are rebuilt around this test's
        // application.
        HetBleSupporter.supporter().init(app);
        // the bind screen's rings and the live icon animate without end: frames only as time passes
        ShadowChoreographer.setPaused(true);
        final boolean[] done = {false};
        CAppContext.getInstance().setExperience(false);
        CAppContext.getInstance().cloundLogin(PHONE, "abc123", new CAppContext.ILoginListener() {
            public void onSucc() { done[0] = true; }
            // A login failure fails the test at once.
            public void onFail(int code, String msg) { fail(msg); }
        });
        TestCloud.waitUntil("login", () -> done[0]);
    }

    @After
    public void tearDown() {
        if (module != null) {
            // Switches off this test's module before the server stops.
            module.switchOff();
        }
        server.stop();
    }

    /** A device of the type switched on near the phone. */
    private BleModule device(String address, String typeId) {
        // The module is also stored in the field so that tearDown can switch it off.
        module = new BleModule(address, typeId, "1");
        module.switchOn(RuntimeEnvironment.getApplication());
        return module;
    }

    /** Lets time pass (the app's delays and polls, the BLE timeouts) until the condition holds. */
    private static void run(String what, Callable<Boolean> condition) {
        // Each poll moves the fake system clock 100 ms before checking, so delays and timeouts run
        // out while waiting; a 3 s timeout, for example, takes about 30 polls.
        TestCloud.waitUntil(what, () -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Formats the day before the current clock date as yyyy-MM-dd, the day key used for the seeded
     * night data and the summaries.
     */
    private static String yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Home, then a tap on the device's tile: the control screen as the app starts it. */
    private <T extends Activity> T openFromHome(Class<T> screen, String tileTitle) {
        // Home loads its tiles asynchronously, so the search is polled and clicks the first tile
        // with the given title as soon as it appears.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.gv_shortcut);
        run("device tile", () -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (tileTitle.equals(((ShortcutModel) grid.getAdapter().getItem(i)).getTitle())) {
                    // getView builds a row view to pass as the clicked view; position and id are
                    // both the index.
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    return true;
                }
            }
            return false;
        });
        // The tile click starts the control screen from Home, so Home's queue is checked before
        // the screen is built.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A finger pulling the list down and letting go. */
    private static void pullDown(View v) {
        // Sends down, two moves and up 50 ms apart, at y 10, 200, 900 and 900: an 890 px downward
        // drag over 150 ms.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {10, 200, 900, 900};
        for (int i = 0; i < actions.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
        }
    }

    @Test
    public void bindingAMattressPutsItOnTheServerAndInTheDeviceList() {
        BleModule mattress = device("C4:BE:84:00:00:06", "6");
        mattress.addRecords(SleepData.encodeMattress(SleepData.mattressNight(yesterday(), 62, 16)));
        DevAddListActivity list = Robolectric.buildActivity(DevAddListActivity.class).setup().get();
        ((ListView) list.findViewById(R.id.lv_list)).performItemClick(null,
                DeviceType.getDeviceTypeList().indexOf(DeviceType.getDeviceTypeMap().get("6")), 0);
        // Tapping the mattress type opens the shared Bluetooth bind screen.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BlueToothBindActivity.class.getName(), next.getComponent().getClassName());

        BlueToothBindActivity bind = Robolectric.buildActivity(BlueToothBindActivity.class, next).setup().get();
        bind.findViewById(R.id.blue_bind_btn).performClick();
        // The button's label changes once the mattress is found and connected; the second tap then
        // binds it.
        run("found and connected", () -> "下一步".equals(text(bind, R.id.blue_bind_btn)));
        bind.findViewById(R.id.blue_bind_btn).performClick();
        Intent[] success = new Intent[1];
        // The assignment inside the condition keeps the intent, because reading it removes it from
        // the queue.
        run("bound", () -> (success[0] = shadowOf(bind).getNextStartedActivity()) != null);
        assertEquals(BlueToothBindSuccessActivity.class.getName(), success[0].getComponent().getClassName());
        List<Device> bound = server.devices(userId);
        assertEquals(1, bound.size());
        assertEquals(mattress.getMac(), bound.get(0).mac);
        assertEquals("6", bound.get(0).deviceTypeId);
        assertEquals("2", bound.get(0).bindType);
        // The success screen receives the server's device id as its devId extra.
        assertEquals(bound.get(0).deviceId, success[0].getStringExtra("devId"));

        // the success screen names it and hands the night the mattress recorded to the server
        BlueToothBindSuccessActivity named = Robolectric.buildActivity(BlueToothBindSuccessActivity.class, success[0])
                .setup().get();
        // The records the mattress held must reach the server under the new device id.
        String devId = bound.get(0).deviceId;
        run("records uploaded", () -> !SleepData.of(server).mattressRecords(devId).isEmpty());
        // The server name gets the room suffix; after the finish tap below, a different prefix
        // with the same suffix is expected.
        assertEquals("睡眠伴侣-卧室", server.device(devId).deviceName);

        // 完成: the name typed, then the list opens the mattress's control screen
        named.findViewById(R.id.txt_1).performClick();
        // The control screen is started by the device-add list, not by the success screen, so the
        // list's queue is polled.
        Intent[] control = new Intent[1];
        run("control screen", () -> (control[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(ControlMatressActivity.class.getName(), control[0].getComponent().getClassName());
        DeviceDetailsModel dm = (DeviceDetailsModel) control[0].getSerializableExtra("dev_detials_model");
        assertEquals(devId, dm.getDevId());
        assertEquals(mattress.getMac(), dm.getMac());
        assertEquals("床垫-卧室", server.device(devId).deviceName);

        // the user's bound devices, as Home reads them
        final List<?>[] devices = new List<?>[1];
        // Fetches the bound devices as Home does; the listener only stores the list so that the
        // poll can see it.
        CAppContext.getInstance().user().updateBindDev(new IDeviceListener.DevicesFetchListener() {
            public void onFinishFetch(List<Object> list, int code) { devices[0] = list; }
        });
        run("bound devices", () -> devices[0] != null);
        // The first entry is a BaseBleDevice carrying the server's id and the module's MAC.
        BaseBleDevice dev = (BaseBleDevice) devices[0].get(0);
        assertEquals(devId, dev.getId());
        assertEquals(mattress.getMac(), dev.getMac());
    }

    @Test
    public void mattressScreenUploadsTheNightThenShowsTheServersSummary() {
        BleModule mattress = device("C4:BE:84:00:00:07", "6");
        List<SleepData.MattressRecord> night = SleepData.mattressNight(yesterday(), 62, 16);
        mattress.addRecords(SleepData.encodeMattress(night));
        String devId = server.bindDevice(userId, mattress.getMac(), "6", "1", "2").deviceId;

        ControlMatressActivity screen = openFromHome(ControlMatressActivity.class, "智能床垫");
        // The delete command shows the sync has finished; by then the server has every record and
        // the mattress has none.
        run("synced and cleared", () -> mattress.commands().contains(BleModule.DELETE_DATA));
        assertEquals(night.size(), SleepData.of(server).mattressRecords(devId).size());
        assertEquals(0, mattress.getRecords().length);

        pullDown(screen.findViewById(R.id.refresh_layout));
        Map<String, Object> summary = SleepData.of(server).mattressDay(devId, yesterday());
        // The summary is the server's own day calculation, so the screen must match it exactly.
        run("summary", () -> summary.get("score").equals(text(screen, R.id.mattress_score)));
        assertEquals(summary.get("heartRate") + "BPM", text(screen, R.id.mattress_heart));
        assertEquals(summary.get("breathRate") + "次/min", text(screen, R.id.mattress_breath));
        assertEquals(summary.get("wakeTimes") + "次", text(screen, R.id.mattress_wake));
        // sleepDuration is in minutes and is split into hours and minutes; 425, for example, shows
        // as 7 and 5.
        int sleep = Integer.parseInt((String) summary.get("sleepDuration"));
        assertEquals(String.valueOf(sleep / 60), text(screen, R.id.mattress_sleep_all_time_hour));
        assertEquals(String.valueOf(sleep % 60), text(screen, R.id.mattress_sleep_all_time_minute));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mattress_photo).getVisibility());
        // the records go up once a day: this load did not ask the mattress again
        assertEquals(1, Collections.frequency(mattress.commands(), BleModule.SYNC_DATA));
    }

    @Test
    public void liveScreenShowsTheMattressReadingsAndUploadsThem() throws Exception {
        BleModule mattress = device("C4:BE:84:00:00:08", "6");
        String devId = server.bindDevice(userId, mattress.getMac(), "6", "1", "2").deviceId;
        SleepData.of(server).addMattressNight(devId, yesterday(), 60, 15);
        // The ECG screen should end on the second reading: its first, second and fourth bytes
        // appear as 66, 15 and 5.
        mattress.addReading((byte) 70, (byte) 18, (byte) 0, (byte) 3, (byte) 85);
        mattress.addReading((byte) 66, (byte) 15, (byte) 1, (byte) 5, (byte) 84);

        ControlMatressActivity screen = openFromHome(ControlMatressActivity.class, "智能床垫");
        View live = screen.findViewById(R.id.mattress_realtime_icon);
        // The live icon appears while someone is in bed, and the server then holds status "1".
        run("someone in bed", () -> live.getVisibility() == View.VISIBLE);
        assertEquals("1", SleepData.of(server).mattressSleepStatus(devId));
        live.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ControlMatressECGActivity.class.getName(), intent.getComponent().getClassName());

        ControlMatressECGActivity ecg = Robolectric.buildActivity(ControlMatressECGActivity.class, intent).setup().get();
        run("the live reading", () -> "66".equals(text(ecg, R.id.mattress_ecg_heart_num)));
        assertEquals("15", text(ecg, R.id.mattress_ecg_breath_num));
        assertEquals("5", text(ecg, R.id.mattress_ecg_turnover_num));
        run("samples uploaded", () -> {
            List<SleepData.RawSample> samples = SleepData.of(server).mattressRawSamples(devId);
            return !samples.isEmpty() && samples.get(samples.size() - 1).heartRate == 66;
        });

        // the mattress goes off: the dropped link's GATT client is closed
        Field link = BleModule.class.getDeclaredField("gatt");
        link.setAccessible(true);
        // The module's private GATT handle is read before switchOff so that it can be checked for
        // closing afterwards.
        BluetoothGatt gatt = (BluetoothGatt) link.get(mattress);
        mattress.switchOff();
        run("link closed", () -> shadowOf(gatt).isClosed());
    }

    @Test
    public void aNapFromNoonIsChartedOnTheMattressScreen() {
        BleModule mattress = device("C4:BE:84:00:00:0A", "6");
        String devId = server.bindDevice(userId, mattress.getMac(), "6", "1", "2").deviceId;
        List<SleepData.MattressRecord> nap = new ArrayList<SleepData.MattressRecord>();
        long start = SleepData.time(yesterday() + " 12:30:00");
        // Ten records at 10-minute steps from 12:30 to 14:00. The value is 3 at minutes 0, 10, 20,
        // 80 and 90, and 4 at minutes 30 to 70.
        for (int m = 0; m <= 90; m += 10) {
            nap.add(new SleepData.MattressRecord(start + m * 60000L, m < 30 || m > 70 ? 3 : 4, 60, 15, 0, 5, 0));
        }
        // The nap goes onto the server directly, not through the module.
        SleepData.of(server).addMattressRecords(devId, nap);

        ControlMatressActivity screen = openFromHome(ControlMatressActivity.class, "智能床垫");
        pullDown(screen.findViewById(R.id.refresh_layout));
        Map<String, Object> summary = SleepData.of(server).mattressDay(devId, yesterday());
        run("summary", () -> summary.get("score").equals(text(screen, R.id.mattress_score)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mattress_photo).getVisibility());
    }

    @Test
    public void coughBoxLiveCountFollowsTheDevicesReadings() {
        BleModule box = device("C4:BE:84:00:00:29", "29");
        // The battery level is expected at the end of the battery label as "77%".
        box.setBattery(77);
        server.bindDevice(userId, box.getMac(), "29", "1", "2");

        // Opens the cough box's control screen from its Home tile.
        ControlKeKeActivity keke = openFromHome(ControlKeKeActivity.class, "咳咳");
        run("battery read", () -> text(keke, R.id.keke_battery).endsWith("77%"));
        keke.findViewById(R.id.keke_real_entry).performClick();
        Intent intent = shadowOf(keke).getNextStartedActivity();
        assertEquals(ControlKeKeRealActivity.class.getName(), intent.getComponent().getClassName());

        // what the box will hear: two coughs (duration, decibel, interval, rate, battery), then quiet
        box.addReading((byte) 1, (byte) 62, (byte) 2, (byte) 3, (byte) 77);
        box.addReading((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 77);
        box.addReading((byte) 2, (byte) 70, (byte) 1, (byte) 4, (byte) 77);
        box.addReading((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 77);
        ControlKeKeRealActivity real = Robolectric.buildActivity(ControlKeKeRealActivity.class, intent).setup().get();
        // Only the two readings with a nonzero first byte count, so the total is 2.
        run("two coughs", () -> "2".equals(text(real, R.id.keke_real_num)));
        // The count is taken from the command total, then the test waits for more than three
        // further commands to show that later quiet polls add nothing.
        int polls = box.commands().size();
        run("more polls", () -> box.commands().size() > polls + 3);
        assertEquals("2", text(real, R.id.keke_real_num));
    }

    @Test
    public void noMattressNearbyEndsOnTheFailScreenWhichOffersToRetry() {
        // Opens the bind screen for type "6" directly, with no module switched on.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BlueToothBindActivity.class).putExtra("dev_type", "6");
        BlueToothBindActivity bind = Robolectric.buildActivity(BlueToothBindActivity.class, start).setup().get();
        bind.findViewById(R.id.blue_bind_btn).performClick();
        Intent[] fail = new Intent[1];
        run("scan over", () -> (fail[0] = shadowOf(bind).getNextStartedActivity()) != null);
        assertEquals(BlueToothBindFailActivity.class.getName(), fail[0].getComponent().getClassName());
        // The bind screen finishes itself when it hands over to the fail screen.
        assertTrue(bind.isFinishing());

        BlueToothBindFailActivity failed = Robolectric.buildActivity(BlueToothBindFailActivity.class, fail[0]).setup().get();
        // The fail text names the device type.
        assertTrue(text(failed, R.id.twoTv).contains("睡眠伴侣"));
        failed.findViewById(R.id.bind_fault_reset).performClick();
        // Retry reopens the bind screen with the same dev_type.
        Intent retry = shadowOf(failed).getNextStartedActivity();
        assertEquals(BlueToothBindActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("6", retry.getStringExtra("dev_type"));
        assertTrue(server.devices(userId).isEmpty());
    }

    @Test
    public void leavingTheBindScreenWhileItScansOpensNoFailScreen() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BlueToothBindActivity.class).putExtra("dev_type", "6");
        BlueToothBindActivity bind = Robolectric.buildActivity(BlueToothBindActivity.class, start).setup().get();
        bind.findViewById(R.id.blue_bind_btn).performClick();
        // Leaving during the scan still ends it with the fail toast, but no fail screen may start.
        bind.onBackPressed();
        run("scan over", () -> "扫描失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void snoringScreenShowsLastNightAndTheBoxBattery() {
        BleModule box = device("C4:BE:84:00:00:09", "9");
        box.setBattery(64);
        String devId = server.bindDevice(userId, box.getMac(), "9", "1", "2").deviceId;
        // The seeded night's values come back in a map and are compared with what the screen
        // shows.
        Map<String, Object> night = SleepData.of(server).addSnoringNight(devId, yesterday(), 45);

        ControlHanHanActivity screen = openFromHome(ControlHanHanActivity.class, "鼾鼾");
        run("last night", () -> night.get("averageDecibel").equals(text(screen, R.id.sorceTv)));
        assertEquals(night.get("snoreTimes"), text(screen, R.id.desTv126));
        // The screen asks the server for the decibel curve by date.
        run("the dB curve asked for", () -> !server.requests("snoring/snoring/data/queryDetailDataByDate").isEmpty());
        run("battery", () -> text(screen, R.id.powerTv).endsWith("64%"));
    }

    @Test
    public void buckleScreenShowsLastNightsSleep() {
        BleModule buckle = device("C4:BE:84:00:00:26", "26");
        String devId = server.bindDevice(userId, buckle.getMac(), "26", "1", "2").deviceId;
        Map<String, Object> night = SleepData.of(server).addBuckleNight(devId, yesterday());

        ControlMatressKnotActivity screen = openFromHome(ControlMatressKnotActivity.class, "睡眠扣");
        // The score is shown with a "分" suffix.
        run("last night", () -> (night.get("score") + "分").equals(text(screen, R.id.tv_score)));
        // Deep sleep in minutes is shown as hours and minutes; 95, for example, shows as
        // "1h35min".
        int deep = Integer.parseInt((String) night.get("deepSleepDuration"));
        assertEquals(deep / 60 + "h" + deep % 60 + "min", text(screen, R.id.tv_deep_sleep_time));
        assertEquals(night.get("wakeTimes"), text(screen, R.id.tv_qingx));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mattress_photo).getVisibility());
        // The buckle screen also issues a sync command to the buckle.
        run("synced", () -> buckle.commands().contains(BleModule.SYNC_DATA));
    }
}
