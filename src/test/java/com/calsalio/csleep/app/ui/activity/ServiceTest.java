/*
 * Covers the online service, tape detail, store and photo picker screens, each built on its own
 * with Robolectric against a stub cloud server restarted for every test. The feedback tests check
 * what reaches the server through its recorded requests and stored feedback. The other tests
 * follow clicks through started intents and toasts, and for the picker, through the chain of
 * results from gallery to crop to the caller.
 */
package com.calsalio.csleep.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private CloudServer server;

    @Before
    public void setUp() {
        server = TestCloud.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackReachesTheServerWithQuestionAsContentAndTheHotlineDials() {
        // The user is logged in so that the feedback is tied to this user's id, which is checked
        // against the server record at the end.
        server.addUser("13800000001", "123456");
        final boolean[] in = new boolean[1];
        CAppContext.getInstance().cloundLogin("13800000001", "123456", new CAppContext.ILoginListener() {
            @Override
            public void onSucc() {
                in[0] = true;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
        TestCloud.waitUntil("login", () -> in[0]);
        OnlineServiceActivity service = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();

        // The hotline entry fires ACTION_DIAL, which opens the dialer with the number filled in
        // rather than placing the call.
        service.findViewById(R.id.onlineservice_llayout_phone).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        ((EditText) service.findViewById(R.id.onlineservice_et_questions)).setText("设备无法绑定怎么办");
        ((EditText) service.findViewById(R.id.onlineservice_et_contact_tip)).setText("13800000001");
        // The right header button submits, and the wait then watches for the screen to finish.
        service.findViewById(R.id.llayout_right).performClick();
        TestCloud.waitUntil("the feedback", () -> service.isFinishing());
        List<Accounts.Feedback> feedbacks = server.feedbacks();
        assertEquals(1, feedbacks.size());
        assertEquals("13800000001", feedbacks.get(0).contact);
        // The question field's text becomes the feedback's content and the contact field becomes
        // its contact.
        assertEquals("设备无法绑定怎么办", feedbacks.get(0).content);
        assertEquals(server.user("13800000001").userId, feedbacks.get(0).userId);
    }

    @Test
    public void feedbackWithAContactThatIsNeitherPhoneNorEmailIsNotSent() {
        OnlineServiceActivity service = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();
        ((EditText) service.findViewById(R.id.onlineservice_et_questions)).setText("设备无法绑定怎么办");
        ((EditText) service.findViewById(R.id.onlineservice_et_contact_tip)).setText("qq123");
        // "qq123" is neither a phone number nor an email address, so submitting shows the format
        // toast and sends no feedback/add request.
        service.findViewById(R.id.llayout_right).performClick();
        assertEquals("联系方式格式错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("user/v3/feedback/add").isEmpty());
    }

    @Test
    public void tapeFactorTilesMoveTheScoreByTheirWeightsAndOpenTheListAndDoctor() {
        // Starts from a score of 80 and a date that the first tip in the list repeats.
        Intent intent = new Intent().putExtra("score", "80").putExtra("time", "7月20日");
        TapeDetailedActivity tape = Robolectric.buildActivity(TapeDetailedActivity.class, intent).setup().get();
        TextView score = (TextView) tape.findViewById(R.id.sorceTv);
        TextView delta = (TextView) tape.findViewById(R.id.notificationTv);
        assertEquals("80", score.getText().toString());

        // Each factor tile shifts the score by its weight and shows the change measured from the
        // starting 80.
        tape.findViewById(R.id.yundongIv).performClick();
        assertEquals(View.VISIBLE, tape.findViewById(R.id.jichufenLl).getVisibility());
        // The exercise tile alone takes 80 to 76, shown as -4↓.
        assertEquals("76", score.getText().toString());
        assertEquals("-4↓", delta.getText().toString());
        tape.findViewById(R.id.shengwuzhongIv).performClick();
        tape.findViewById(R.id.xinqingIv).performClick();
        // Two more tiles give 83, shown as +3↑ from 80, so those two taps together added 7 to 76.
        assertEquals("83", score.getText().toString());
        assertEquals("+3↑", delta.getText().toString());
        tape.findViewById(R.id.yinshiIv).performClick();
        tape.findViewById(R.id.huanjingIv).performClick();
        tape.findViewById(R.id.qitaIv).performClick();
        tape.findViewById(R.id.yundongIv).performClick();
        // Four more taps end at 77, a net move of -6 from 83.
        assertEquals("77", score.getText().toString());

        tape.findViewById(R.id.consultRe).performClick();
        assertEquals(DoctorActivity.class.getName(),
                shadowOf(tape).getNextStartedActivity().getComponent().getClassName());
        tape.findViewById(R.id.checkBtn).performClick();
        Intent list = shadowOf(tape).getNextStartedActivity();
        // The tips screen is built from the very intent checkBtn started.
        TapeDetailedListActivity tips = Robolectric.buildActivity(TapeDetailedListActivity.class, list).setup().get();
        ListView lv = (ListView) tips.findViewById(R.id.lv);
        assertEquals(5, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        // The first tip's title embeds 7月20日, the date passed in as the time extra.
        assertEquals("您7月20日晚餐摄入0.7kg辣椒", ((TextView) first.findViewById(R.id.titleTv)).getText().toString());
    }

    @Test
    public void storeBuyIsNotOpenYetAndPhotoPickerCropsTheGalleryPictureForItsCaller() throws Exception {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ListView products = (ListView) store.findViewById(R.id.store_list);
        // Ten products are listed, and the first one's buy button is expected to show the
        // coming-soon toast.
        assertEquals(10, products.getAdapter().getCount());
        products.getAdapter().getView(0, null, products).findViewById(R.id.btn_buy).performClick();
        assertEquals("正在完善，敬请期待！", ShadowToast.getTextOfLatestToast());

        PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class).setup().get();
        // With no activity handling ACTION_PICK, the picker shows the not-supported toast instead
        // of starting anything.
        pick.findViewById(R.id.btn_open_gallery).performClick();
        assertEquals(pick.getString(R.string.head_set_activity_device_not_support), ShadowToast.getTextOfLatestToast());
        // a gallery picks images: its filter asks for their type
        ComponentName gallery = new ComponentName("com.android.gallery", "com.android.gallery.Gallery");
        IntentFilter images = new IntentFilter(Intent.ACTION_PICK);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/*");
        shadowOf(pick.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(pick.getPackageManager()).addIntentFilterForActivity(gallery, images);
        pick.findViewById(R.id.btn_open_gallery).performClick();
        ShadowActivity.IntentForResult picked = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals("image/*", picked.intent.getType());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Returning a picked photo makes the picker start a crop of that Uri, asking for an output
        // width of 144.
        shadowOf(pick).receiveResult(picked.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        assertEquals(144, crop.intent.getIntExtra("outputX", 0));
        // The crop's result ends the picker with RESULT_CODE_PHOTO for its caller.
        shadowOf(pick).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", "bitmap"));
        assertEquals(PickPhotoActivity.RESULT_CODE_PHOTO, shadowOf(pick).getResultCode());
        assertTrue(pick.isFinishing());
    }
}
