/*
 * Exercises the profile screens against a CloudServer with a user already logged in through
 * CAppContext.cloundLogin in setUp. The tests cover editing the name and height, a height change
 * made offline, picking a city from the area wheel, the current location or the city list, and
 * uploading a cropped avatar. Screens are built with start, which checks that the intent an
 * earlier screen produced names the expected class. Robolectric does not route activity results
 * between activities built this way, so results are handed back with receiveResult. Assertions
 * compare both the views and the server's user record.
 */
package com.calsalio.csleep.app.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.ui.activity.HomeActivity;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.ScrollerNumberPicker;
import com.calsalio.csleep.app.ui.widget.sortlistview.SortModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String PHONE = "13800000011";

    private CloudServer server;

    @Before
    public void setUp() {
        server = TestCloud.start();
        CAppContext.getInstance().setExperience(false);
        // The user starts with a known name so a later check can tell that the new one was saved.
        server.addUser(PHONE, "secret1").userName = "旧名字";
        final boolean[] done = new boolean[1];
        // onFail leaves done false, so the wait ends only once the login succeeds.
        CAppContext.getInstance().cloundLogin(PHONE, "secret1", new CAppContext.ILoginListener() {
            @Override
            public void onSucc() {
                done[0] = true;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
        TestCloud.waitUntil("login", () -> done[0]);
    }

    @After
    public void tearDown() {
        CAppContext.getInstance().logout();
        server.stop();
    }

    @Test
    public void nameThenHeightShowOnTheProfileAndReachTheServer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.head_top_layout).performClick();
        UserCenterAcitivity center = start(UserCenterAcitivity.class, shadowOf(home).getNextStartedActivity());
        center.findViewById(R.id.rlayout_person_info).performClick();
        UserSettingActivity settings = start(UserSettingActivity.class, shadowOf(center).getNextStartedActivity());

        settings.findViewById(R.id.user_info).performClick();
        // Settings opens the editor for a result; the request is kept so the result can be
        // delivered against it.
        IntentForResult toEdit = shadowOf(settings).getNextStartedActivityForResult();
        UserEditActivity edit = start(UserEditActivity.class, toEdit.intent);
        ((ClearEditText) edit.findViewById(R.id.user_edit_et_name)).setText("小明");
        edit.findViewById(R.id.llayout_right).performClick();
        TestCloud.waitUntil("name saved", edit::isFinishing);
        assertEquals(UserSettingActivity.RESPONSE_NAME, shadowOf(edit).getResultCode());
        // The editor's result code and intent are delivered to settings by hand, which updates the
        // name label.
        shadowOf(settings).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("小明", text(settings, R.id.user_tv_name));
        assertEquals("小明", server.user(PHONE).userName);

        settings.findViewById(R.id.height_info).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ScrollerNumberPicker picker = (ScrollerNumberPicker) wheel.findViewById(R.id.select);
        picker.setDefault(130); // 50 + 130 cm
        wheel.findViewById(R.id.tv_confirm).performClick();
        // The height saves asynchronously; the label reads 180cm once it has gone through.
        TestCloud.waitUntil("height saved", () -> "180cm".equals(text(settings, R.id.user_tv_height)));
        assertEquals("180", server.user(PHONE).height);
        // Saving the height must leave the name set just before untouched on the server.
        assertEquals("小明", server.user(PHONE).userName);
    }

    @Test
    public void aHeightNotSavedOfflineLeavesTheWheelAtTheOldHeight() {
        // An empty intent has no component, so start skips its class check.
        UserSettingActivity settings = start(UserSettingActivity.class, new Intent());
        pickHeight(settings, 130); // 180 cm
        TestCloud.waitUntil("height saved", () -> "180cm".equals(text(settings, R.id.user_tv_height)));

        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the save of index 100 (150 cm) cannot reach the server.
        // Reopening the wheel must then show the last saved 180, not the value just picked.
        shadowOf(cm).setActiveNetworkInfo(null);
        pickHeight(settings, 100);
        // Runs the pending main-thread work so the failed save is handled before the wheel is
        // reopened.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.height_info).performClick();
        assertEquals("180", ((ScrollerNumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.select)).getSelectedText());
    }

    /**
     * Opens the height wheel, sets it to an index that is the height minus 50 cm, for example 130
     * for 180 cm, and confirms. The save runs asynchronously.
     */
    private static void pickHeight(UserSettingActivity settings, int index) {
        settings.findViewById(R.id.height_info).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((ScrollerNumberPicker) wheel.findViewById(R.id.select)).setDefault(index);
        wheel.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void cityFromTheAreaWheelIsSavedAndReturned() {
        // INTENT_CITY makes the editor offer the city choices.
        Intent intent = new Intent().putExtra("type", UserEditActivity.INTENT_CITY);
        UserEditActivity edit = start(UserEditActivity.class, intent);
        edit.findViewById(R.id.user_edit_city_rlayout).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Saving without turning the wheel keeps its starting entries, which are joined with "-"
        // into the expected city.
        wheel.findViewById(R.id.wheelview_save).performClick();
        TestCloud.waitUntil("city saved", edit::isFinishing);

        assertEquals(103, shadowOf(edit).getResultCode());
        assertEquals("北京-北京-东城区", shadowOf(edit).getResultIntent().getStringExtra("data"));
        assertEquals("北京-北京-东城区", server.user(PHONE).city);
    }

    @Test
    public void cityFromTheCurrentLocation() {
        // The current city is supplied through this system property, which the finally block
        // clears so no other test sees it.
        System.setProperty("csleep.location.city", "深圳市");
        try {
            Intent intent = new Intent().putExtra("type", UserEditActivity.INTENT_CITY);
            UserEditActivity edit = start(UserEditActivity.class, intent);
            edit.findViewById(R.id.location_layout).performClick();
            TestCloud.waitUntil("city saved", edit::isFinishing);
            assertEquals("深圳市", shadowOf(edit).getResultIntent().getStringExtra("data"));
            assertEquals("深圳市", server.user(PHONE).city);
        } finally {
            System.clearProperty("csleep.location.city");
        }
    }

    @Test
    public void cityChosenFromTheListOfTheShippedDatabase() {
        ChooseCityActivity choose = start(ChooseCityActivity.class, new Intent());
        // Two seconds of looper time let the list load from the database shipped with the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView list = (ListView) choose.findViewById(R.id.citylistsview);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("北京", ((SortModel) list.getAdapter().getItem(0)).name);

        // Clicking position 0 picks the first entry, whose name is the city then expected on the
        // server.
        list.performItemClick(null, 0, 0);
        TestCloud.waitUntil("city saved", choose::isFinishing);
        assertEquals(17, shadowOf(choose).getResultCode());
        assertEquals("北京", server.user(PHONE).city);
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedAndShown() {
        UserSettingActivity settings = start(UserSettingActivity.class, new Intent());
        settings.findViewById(R.id.user_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_gallery).performClick();
        IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // Choosing the gallery starts an ACTION_PICK for a result.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning the picked URI is expected to start the camera crop action on that same URI.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());

        Bitmap cropped = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // The crop result carries a 240x240 bitmap in the data extra, which the screen is expected
        // to upload.
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Waits until the server holds an avatar URL and the local user model has fetched that
        // same URL.
        TestCloud.waitUntil("avatar fetched", () -> server.user(PHONE).avatar != null
                && server.user(PHONE).avatar.equals(UserFactory.getInstance().getUserModel().getAvatar()));
        // The part of the avatar URL after the server's base URL names the stored file, which must
        // not be empty.
        assertTrue(server.file(server.user(PHONE).avatar.substring(server.getBaseUrl().length())).length > 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Builds the screen the intent names, which must be cls. */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Intents built in the test without a component skip the class check.
        if (intent.getComponent() != null) {
            assertEquals(cls.getName(), intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
