/*
 * Robolectric tests drive the app's scene screens against a server that TestCloud.start creates
 * fresh for each test, and check both what the screens show and what the server then records.
 * setUp creates a user and logs in through CAppContext. tearDown logs out and stops the server.
 * Scenes are adopted in one of two ways: through the SystemSceneActivity list, or directly on the
 * server by adoptSleepScene. They are then viewed through UserSceneActivity, SceneDetailsActivity
 * and SceneConditiionActivity, with the Intent each screen started fed into the next built
 * activity. Server replies arrive asynchronously, so every check on them sits behind
 * TestCloud.waitUntil, and waitWithClock also advances the main looper.
 */
package com.calsalio.csleep.app.ui.activity.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.SceneAddModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.CloudServer;
import stubserver.Device;
import stubserver.Scenes;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    /**
     * Phone number used both to create the server user and to log in, so the two must match.
     */
    private static final String PHONE = "13800000101";

    private CloudServer server;
    private String userId;
    private String houseId;

    @Before
    public void setUp() {
        // A fresh server per test means users, houses and scenes do not carry over between tests.
        server = TestCloud.start();
        userId = server.addUser(PHONE, "secret1").userId;
        // Scene calls are made per house, and the test uses the first house the server lists for
        // the new user.
        houseId = server.houses(userId).get(0).houseId;
        CAppContext.getInstance().setExperience(false);
        // A one-element array lets the anonymous listener set a flag that the waitUntil lambda can
        // read, since both can only capture effectively final locals.
        final boolean[] done = new boolean[1];
        CAppContext.getInstance().cloundLogin(PHONE, "secret1", new CAppContext.ILoginListener() {
            @Override
            public void onSucc() {
                done[0] = true;
            }

            // A failed login leaves the flag false, so the wait below does not end on failure.
            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
        TestCloud.waitUntil("login", () -> done[0]);
    }

    @After
    public void tearDown() {
        // Logout runs before the server stops because logout can send requests, as the logout
        // tests show by waiting for a push unbind.
        CAppContext.getInstance().logout();
        server.stop();
    }

    @Test
    public void adoptingASystemSceneShowsItInMyScenes() {
        // Both devices are bound because adopting scene 1 needs each of them; the refusal test
        // below binds only the first and is refused.
        server.bindDevice(userId, "AA:00:00:00:00:01", "14", "1", "1");
        server.bindDevice(userId, "AA:00:00:00:00:02", "11", "1", "1");
        SystemSceneActivity system = Robolectric.buildActivity(SystemSceneActivity.class, new Intent()).setup().get();
        ListView list = (ListView) system.findViewById(R.id.list);
        // The catalogue loads asynchronously and holds three scenes; row 0 is the one adopted
        // here.
        TestCloud.waitUntil("catalogue", () -> list.getAdapter().getCount() == 3);

        View row = row(list, 0);
        // A scene not yet adopted shows 添加 on its state button.
        assertEquals("添加", text(row, R.id.scene_state));
        row.findViewById(R.id.scene_state).performClick();
        // The toast only appears once the main looper runs, so this wait advances the looper's
        // clock instead of just polling.
        waitWithClock("adopted", () -> "场景添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After adoption the row shows iv_right, and the server holds exactly one user scene for
        // this user.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_right).getVisibility());
        assertEquals(1, Scenes.of(server).userScenesOf(userId).size());

        // Opened with MyScene set to true, the list is expected to hold only the adopted scene,
        // under its scene name.
        UserSceneActivity mine = start(UserSceneActivity.class, new Intent().putExtra("MyScene", true));
        ListView myList = (ListView) mine.findViewById(R.id.list);
        TestCloud.waitUntil("my scenes", () -> myList.getAdapter().getCount() == 1);
        assertEquals("助眠场景", text(row(myList, 0), R.id.scene_name));
    }

    @Test
    public void startThenStopFlipsTheRunStateOnTheServer() throws Exception {
        // The scene is adopted on the server before the screen opens, so the list sees it on its
        // first load.
        Scenes.UserScene scene = adoptSleepScene();
        UserSceneActivity mine = start(UserSceneActivity.class, new Intent().putExtra("MyScene", true));
        ListView list = (ListView) mine.findViewById(R.id.list);
        TestCloud.waitUntil("my scenes", () -> list.getAdapter().getCount() == 1);
        ToggleButton toggle = (ToggleButton) row(list, 0).findViewById(R.id.togglebtn);
        // A newly adopted scene starts in the stopped state.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        // The click alone does not check the toggle. It flips only after the server replies, which
        // the wait below observes.
        assertFalse(toggle.isChecked());
        TestCloud.waitUntil("started", toggle::isChecked);
        // This reads the UserScene returned by adopt, so it relies on that object reflecting the
        // server's later run state.
        assertEquals(1, scene.runStatus);

        toggle.performClick();
        // The second click reverses it: unchecked after the reply, and runStatus back to 0.
        TestCloud.waitUntil("stopped", () -> !toggle.isChecked());
        assertEquals(0, scene.runStatus);
    }

    @Test
    public void detailsListTheActionsAndConditionsOfTheScene() throws Exception {
        Scenes.UserScene scene = adoptSleepScene();
        UserSceneActivity mine = start(UserSceneActivity.class, new Intent().putExtra("MyScene", true));
        ListView list = (ListView) mine.findViewById(R.id.list);
        TestCloud.waitUntil("my scenes", () -> list.getAdapter().getCount() == 1);
        // Robolectric does not launch the details screen by itself, so the Intent that the item
        // click started is taken from the shadow and built below.
        shadowOf(list).performItemClick(0);
        Intent toDetails = shadowOf(mine).getNextStartedActivity();
        // The details screen is keyed by the user scene id, passed as the sceneId extra.
        assertEquals(scene.userSceneId, toDetails.getIntExtra("sceneId", 0));

        SceneDetailsActivity details = start(SceneDetailsActivity.class, toDetails);
        ListView actions = (ListView) details.findViewById(R.id.list_action);
        // There are two actions, in this order: the renamed lamp first, then 香薰机.
        TestCloud.waitUntil("actions", () -> actions.getAdapter().getCount() == 2);
        View first = row(actions, 0);
        assertEquals("卧室灯", text(first, R.id.tv_dev_name));
        // The lamp's action splits its state and its colour across two condition text views.
        assertEquals("状态：开", text(first, R.id.tv_codition1));
        assertEquals("颜色：紫色", text(first, R.id.tv_codition2));
        assertEquals("香薰机", text(row(actions, 1), R.id.tv_dev_name));

        // Clicking the condition area starts SceneConditiionActivity, which is again built from
        // the Intent the details screen started.
        details.findViewById(R.id.condition_layout).performClick();
        SceneConditiionActivity conditions = start(SceneConditiionActivity.class,
                shadowOf(details).getNextStartedActivity());
        ListView rows = (ListView) conditions.findViewById(R.id.list);
        TestCloud.waitUntil("conditions", () -> rows.getAdapter().getCount() == 1);
        // The single condition names the device, followed by its power-state comparison.
        assertEquals("卧室灯 , 开关机状态==开机状态", text(row(rows, 0), R.id.tv_condition));
    }

    @Test
    public void aSceneNeedingADeviceTheHouseLacksShowsTheServersRefusal() {
        // Only the lamp is bound, so adopting scene 1 finds the diffuser missing.
        server.bindDevice(userId, "AA:00:00:00:00:01", "14", "1", "1");
        SystemSceneActivity system = Robolectric.buildActivity(SystemSceneActivity.class, new Intent()).setup().get();
        ListView list = (ListView) system.findViewById(R.id.list);
        TestCloud.waitUntil("catalogue", () -> list.getAdapter().getCount() == 3);

        View row = row(list, 0);
        row.findViewById(R.id.scene_state).performClick();
        // Any toast ends the wait; the next line checks that it is the server's refusal naming the
        // missing device.
        waitWithClock("refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("房屋中缺少设备：香薰机", ShadowToast.getTextOfLatestToast());
        // After the refusal the state button stays visible and no user scene is stored.
        assertEquals(View.VISIBLE, row.findViewById(R.id.scene_state).getVisibility());
        assertTrue(Scenes.of(server).userScenesOf(userId).isEmpty());
    }

    @Test
    public void aChangedSceneOffersAnUpdateThatReadoptsIt() throws Exception {
        Scenes.UserScene scene = adoptSleepScene();
        // Changing system scene 1 after adoption puts the user's copy behind, so the catalogue row
        // offers 更新 instead of 添加.
        Scenes.of(server).changeScene(1);
        SystemSceneActivity system = Robolectric.buildActivity(SystemSceneActivity.class, new Intent()).setup().get();
        ListView list = (ListView) system.findViewById(R.id.list);
        TestCloud.waitUntil("catalogue", () -> list.getAdapter().getCount() == 3);

        View row = row(list, 0);
        assertEquals("更新", text(row, R.id.scene_state));
        row.findViewById(R.id.scene_state).performClick();
        waitWithClock("updated", () -> "场景更新成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Re-adoption brings the user scene's version up to the system scene's current version.
        assertEquals(Scenes.of(server).systemScene(1).version, scene.version);
    }

    @Test
    public void aDevicePickedForANewSceneJoinsItsList() {
        // Built without an Intent, the new-scene list starts with two rows, and a picked device
        // becomes the third.
        AddSceneActivity addScene = Robolectric.buildActivity(AddSceneActivity.class).setup().get();
        ListView list = (ListView) addScene.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        addScene.findViewById(R.id.scene_tv_add).performClick();
        // The add button starts the device picker for a result, using REQUEST_ZM as the request
        // code.
        IntentForResult pick = shadowOf(addScene).getNextStartedActivityForResult();
        assertEquals(AddSceneActivity.REQUEST_ZM, pick.requestCode);

        AddDeviceActivity addDevice = start(AddDeviceActivity.class, pick.intent);
        View row = row((ListView) addDevice.findViewById(R.id.list), 0);
        // In the picker, a row's btn_delete carries the 添加 label and picks that device.
        assertEquals("添加", text(row, R.id.btn_delete));
        row.findViewById(R.id.btn_delete).performClick();
        // Picking finishes the picker at once, with REQUEST_ZM also as the result code and a
        // SceneAddModel under data.
        assertTrue(addDevice.isFinishing());
        assertEquals(AddSceneActivity.REQUEST_ZM, shadowOf(addDevice).getResultCode());
        Intent result = shadowOf(addDevice).getResultIntent();
        assertEquals("空调(卧室)", ((SceneAddModel) result.getSerializableExtra("data")).getDeviceName());

        // Results are not delivered automatically, so the captured request and result are handed
        // back to addScene, which appends the device as row 2.
        shadowOf(addScene).receiveResult(pick.intent, AddSceneActivity.REQUEST_ZM, result);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("空调(卧室)", text(row(list, 2), R.id.tv_name));
    }

    /** The house gets a lamp named 卧室灯 and an aroma diffuser; the sleep scene (1) is adopted. */
    private Scenes.UserScene adoptSleepScene() throws Exception {
        Device lamp = server.bindDevice(userId, "AA:00:00:00:00:01", "14", "1", "1");
        // The name is changed while holding the server's monitor, so the change cannot interleave
        // with code that synchronizes on the same object.
        synchronized (server) {
            lamp.deviceName = "卧室灯";
        }
        server.bindDevice(userId, "AA:00:00:00:00:02", "11", "1", "1");
        // Scene 1 is adopted directly on the server for this user's house, bypassing the catalogue
        // screen.
        return Scenes.of(server).adopt(userId, houseId, 1);
    }

    /** Runs the main looper with its clock (the row's progress ring ticks) until the condition holds. */
    private static void waitWithClock(String what, java.util.concurrent.Callable<Boolean> condition) {
        TestCloud.waitUntil(what, () -> {
            // Each poll advances the main looper by 100 ms, so delayed posts run before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static View row(ListView list, int position) {
        // populateItems makes the ListView create its child views, which a list that has never
        // been laid out does not have.
        shadowOf(list).populateItems();
        // getChildAt counts only the attached children, starting from the first visible one, so
        // the adapter position is shifted by getFirstVisiblePosition.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        // Casts whatever view has the id to TextView, so the id must name a TextView inside the
        // row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * setup runs create, start, resume and the rest of the lifecycle to visible, so views exist
     * and first loads have been issued.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
