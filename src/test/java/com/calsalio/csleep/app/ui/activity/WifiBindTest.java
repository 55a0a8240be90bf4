/*
 * Exercises Wi-Fi device binding and the device-details screen against a stub cloud server, with a
 * fresh user created for each test. Setup fakes a Wi-Fi connection so the bind screen has an SSID
 * to show. The binding tests use a system property to point the app's UDP port at either a
 * simulated Wi-Fi module or a port with nobody listening, then watch which scan panel appears. The
 * details tests bind a device directly on the server and open the details screen with a hand-built
 * model. Teardown releases the app context, drains the main looper, clears both properties and
 * stops the module and server.
 */
package com.calsalio.csleep.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.constant.DeviceType;
import com.calsalio.csleep.app.model.ShortcutModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.CloudServer;
import stubserver.Device;
import stubserver.wifi.WifiModule;

@RunWith(RobolectricTestRunner.class)
public class WifiBindTest {

    /**
     * The simulated module's MAC; it must come back on the edit screen, on the server record and
     * in the LAN online check.
     */
    private static final String MAC = "ACCF23A1B2C3";
    private CloudServer server;
    private WifiModule module;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
        userId = server.addUser("13800000066", "abc123").userId;
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Android reports the SSID in double quotes, and the bind screen is expected to show it
        // without them ("HomeWifi").
        shadowOf(info).setSSID("\"HomeWifi\"");
        shadowOf(wm).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        CAppContext.getInstance().releaseResource();
        // lets the UDP service close its socket (the app's port) before the next test
        shadowOf(Looper.getMainLooper()).idle();
        // System properties are process-wide, so they are cleared here or the next test would
        // inherit this test's port and service setting.
        System.clearProperty("robolectric.bindRealServices");
        System.clearProperty("csleep.udp.port");
        // Only the full binding test starts a module, so this can still be null here.
        if (module != null) {
            module.stop();
        }
        server.stop();
    }

    private void login() {
        // A one-element array lets the anonymous listener set a flag that the polling lambda can
        // read, because captured locals must be effectively final.
        final boolean[] done = {false};
        CAppContext.getInstance().setExperience(false);
        CAppContext.getInstance().cloundLogin("13800000066", "abc123", new CAppContext.ILoginListener() {
            public void onSucc() { done[0] = true; }
            // A login failure fails the test at once instead of waiting for the poll to time out.
            public void onFail(int code, String msg) { fail(msg); }
        });
        TestCloud.waitUntil("login", () -> done[0]);
    }

    /** DevAddList -> the LED type -> WifiBindActivity, with the SSID screen filled in and started. */
    private WifiBindActivity startScan() {
        DevAddListActivity list = Robolectric.buildActivity(DevAddListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        // The click position is the index of type "14" in the type list, so the test follows
        // whatever order that list has.
        lv.performItemClick(null, DeviceType.getDeviceTypeList().indexOf(DeviceType.getDeviceTypeMap().get("14")), 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(WifiBindActivity.class.getName(), next.getComponent().getClassName());
        // The bind screen learns which device type to look for only from this extra.
        assertEquals("14", next.getStringExtra("dev_type"));

        // The bind screen is built from the list's own intent so that it gets the same extras the
        // app passed.
        WifiBindActivity bind = Robolectric.buildActivity(WifiBindActivity.class, next).setup().get();
        // Runs the work posted during setup, after which the SSID label holds the faked network
        // name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HomeWifi", text(bind, R.id.txt_ssid_name));
        ((EditText) bind.findViewById(R.id.edt_pwd)).setText("wifi-pass");
        bind.findViewById(R.id.bnt_start_scan).performClick();
        // Runs the work the start click posted, so the scan has begun before the caller starts
        // polling.
        shadowOf(Looper.getMainLooper()).idle();
        return bind;
    }

    private static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns false when the view does not exist, so it can be polled for panels that are not
     * inflated yet.
     */
    private static boolean shown(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** The details screen as a control screen's "more" opens it for the device. */
    private DeviceDetailsActivity details(Device d) {
        // Copies the server device's ids and MAC into the model the details screen expects. The
        // version is fixed at "1.0.0", which the firmware test compares against the server's
        // "1.1.0".
        DeviceDetailsModel model = new DeviceDetailsModel();
        model.setDevId(d.deviceId);
        model.setHouseId(d.houseId);
        model.setDevTypeId(d.deviceTypeId);
        model.setMac(d.mac);
        model.setRemarkName("台灯-主卧");
        model.setVersion("1.0.0");
        return Robolectric.buildActivity(DeviceDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceDetailsActivity.class)
                        .putExtra("dev_detials_model", model)).setup().get();
    }

    @Test
    public void bindingAnLedPutsItOnTheServerAndHomeAndItGoesOnlineThenOffline() throws Exception {
        // Both properties are set before login and before the bind screen starts, so that
        // everything started from here sees them.
        System.setProperty("robolectric.bindRealServices", "true");
        module = WifiModule.start("14", MAC);
        // The app's UDP traffic goes to the simulated module's port.
        System.setProperty("csleep.udp.port", String.valueOf(module.getPort()));
        login();

        final WifiBindActivity bind = startScan();
        TestCloud.waitUntil("the LED found", () -> shown(bind, R.id.include_wifi_scan_list));
        bind.findViewById(R.id.btn_bind).performClick();
        // The edit screen counts as open once its memo field exists, so the check tests for a
        // non-null view rather than for visibility.
        TestCloud.waitUntil("the edit screen", () -> bind.findViewById(R.id.edt_memo) != null);
        assertEquals(MAC, text(bind, R.id.txt_dev_mac));
        // The memo is prefilled with a default name; the server later stores that name followed by
        // "-" and a room suffix.
        assertEquals("舒眠灯", text(bind, R.id.edt_memo));
        bind.findViewById(R.id.btn_complete).performClick();

        Intent[] home = new Intent[1];
        // Each poll advances the looper 500 ms so that delayed navigation can run. The intent is
        // saved because reading it removes it from the queue.
        TestCloud.waitUntil("home", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            home[0] = shadowOf(bind).getNextStartedActivity();
            return home[0] != null;
        });
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        assertEquals(1, server.devices(userId).size());
        Device d = server.devices(userId).get(0);
        assertEquals(MAC, d.mac);
        assertEquals("舒眠灯-主卧", d.deviceName);

        HomeActivity homeAct = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
        GridView grid = (GridView) homeAct.findViewById(R.id.gv_shortcut);
        // Tile 0 counts as the LED only once its device object is a BaseWifiDevice that carries
        // the server's device id.
        TestCloud.waitUntil("the LED's tile", () -> {
            Object dev = ((ShortcutModel) grid.getAdapter().getItem(0)).getDev();
            return dev instanceof BaseWifiDevice && d.deviceId.equals(((BaseWifiDevice) dev).getDeviceID());
        });

        // keep-alives from the module mark it online; once it is off it drops out after 15 s
        TestCloud.waitUntil("online", () -> ServiceManager.getInstance().isLanOnline(MAC));
        module.stop();
        // Thread.sleep waits on the real clock, not the looper's, and 15.5 s is 0.5 s past the 15
        // s window.
        Thread.sleep(15500);
        assertFalse(ServiceManager.getInstance().isLanOnline(MAC));
    }

    @Test
    public void aScanWithNoDeviceEndsOnTheScanFailPanel() throws Exception {
        // Binds an ephemeral port, records its number and closes it, so scan packets go to a port
        // where nothing answers.
        java.net.DatagramSocket nobody = new java.net.DatagramSocket();
        System.setProperty("csleep.udp.port", String.valueOf(nobody.getLocalPort()));
        nobody.close();
        final WifiBindActivity bind = startScan();
        // The progress panel shows as soon as the scan starts.
        assertTrue(shown(bind, R.id.include_wifi_scan_progess));
        TestCloud.waitUntil("the scan-fail panel", () -> {
            // Each poll moves the looper one simulated second so the scan's timeouts can run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shown(bind, R.id.include_wifi_scan_fail);
        });
        assertFalse(shown(bind, R.id.include_wifi_scan_list));
    }

    @Test
    public void renameAndUnbindFromTheDetailsScreenReachTheServer() {
        login();
        // Binds the device on the server directly, skipping the bind screen.
        Device d = server.bindDevice(userId, MAC, "14", "1", "1");
        DeviceDetailsActivity act = details(d);
        // The remark name "台灯-主卧" is shown as "台灯", the part before the dash. After a rename to
        // "床头灯", the server keeps the suffix and stores "床头灯-主卧".
        assertEquals("台灯", text(act, R.id.device_detail_tv_name));

        act.findViewById(R.id.device_detail).performClick();
        // The latest dialog is the rename dialog that the click just opened.
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.dev_edit_et_name)).setText("床头灯");
        dlg.findViewById(R.id.sure).performClick();
        TestCloud.waitUntil("the rename", () -> "床头灯-主卧".equals(server.device(d.deviceId).deviceName));
        TestCloud.waitUntil("the label", () -> "床头灯".equals(text(act, R.id.device_detail_tv_name)));

        // Clicks the unbind row, then confirms in the dialog it opens.
        act.findViewById(R.id.device_detail_riqi).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_positive).performClick();
        TestCloud.waitUntil("the unbind", () -> server.devices(userId).isEmpty());
        // The details screen finishes after a delay, so each poll advances the looper one second.
        TestCloud.waitUntil("the details closing", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return act.isFinishing();
        });
    }

    @Test
    public void aNewerFirmwareIsOfferedAndTheUpgradeRunsOnTheServer() {
        login();
        Device d = server.bindDevice(userId, MAC, "14", "1", "1");
        // The server now offers "1.1.0" while the model says "1.0.0", which should light the red
        // point.
        server.getFirmware().setLatest("14", "1.1.0");
        DeviceDetailsActivity act = details(d);
        TestCloud.waitUntil("the red point", () -> shown(act, R.id.firmware_iv_red_point));
        assertEquals("1.0.0", text(act, R.id.device_tv_banben));

        // Clicks the version row, then accepts the upgrade prompt.
        act.findViewById(R.id.device_detail_benben).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted navigation so that the upgrade screen's intent is queued.
        shadowOf(Looper.getMainLooper()).idle();
        Intent up = shadowOf(act).getNextStartedActivity();
        assertEquals(FirmwareUpgradeActivity.class.getName(), up.getComponent().getClassName());
        FirmwareUpgradeActivity upgrade = Robolectric.buildActivity(FirmwareUpgradeActivity.class, up).setup().get();
        TestCloud.waitUntil("the upgrade", upgrade::isFinishing);
        // The upgrade screen finishes with result code 1 after the server upgrade.
        assertEquals(1, shadowOf(upgrade).getResultCode());
        // The server's version for the device moves to "1.1.0".
        assertEquals("1.1.0", server.getFirmware().version(server.device(d.deviceId)));
    }
}
