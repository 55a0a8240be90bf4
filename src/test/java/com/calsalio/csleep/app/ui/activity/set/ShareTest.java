/*
 * Robolectric tests check sharing and push binding. They cover the settings recommend sheet
 * posting to WeChat Moments, the mattress report sharing a screenshot to QQ, and push ids being
 * bound on login and unbound on logout. The WeChat and QQ SDK classes expose static SENT lists of
 * what was sent, and setUp clears them so each test sees only its own sends. install marks an app
 * as installed through Robolectric's package manager, and tests that need a session call login
 * first.
 */
package com.calsalio.csleep.app.ui.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.ui.activity.SplashActivity;
import com.calsalio.csleep.app.ui.activity.report.MattressReportActivity;
import com.calsalio.csleep.app.ui.activity.user.LoginActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String PHONE = "13800000031";
    private CloudServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestCloud.start();
        server.addUser(PHONE, "secret1");
        app = RuntimeEnvironment.getApplication();
        // Mounted external storage lets the report write its screenshot under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // SENT is static, so without clearing it, requests from an earlier test would still be in
        // the list.
        WXAPIFactory.SENT.clear();
        Tencent.SENT.clear();
        CAppContext.getInstance().setExperience(false);
    }

    @After
    public void tearDown() {
        // lets the screens' pending layout passes run while the app still stands
        shadowOf(Looper.getMainLooper()).idle();
        // Logout runs before the server stops because it can still send the push unbind request.
        CAppContext.getInstance().logout();
        server.stop();
    }

    @Test
    public void recommendSheetSharesTheAppPageToWechatMomentsOnceWechatIsThere() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.htcl_recommend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechatmoments).performClick();
        // Without the WeChat package installed, the sheet only shows the wechat_prompt toast and
        // sends nothing.
        assertEquals(app.getString(R.string.wechat_prompt), ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.SENT.isEmpty());

        // Once the package is installed, the same click shares: the sheet closes and one request
        // is recorded.
        install("com.tencent.mm");
        setup.findViewById(R.id.htcl_recommend).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.wechatmoments).performClick();
        assertFalse(sheet.isShowing());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        // WXSceneTimeline is the WeChat SDK's Moments target, as opposed to a chat session.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://www.sleepapp.example/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(app.getString(R.string.app_name), req.message.title);
        assertEquals(app.getString(R.string.set_share), req.message.description);
    }

    @Test
    public void reportQqShareSendsTheScreenshotPath() {
        login();
        // The bound device gives the report screen an id to load, passed under the extra name as
        // it is spelled.
        String devId = server.bindDevice(server.user(PHONE).userId, "C8:00:00:00:31:01", "6", "1", "2").deviceId;
        install("com.tencent.mobileqq");
        MattressReportActivity<?> report = Robolectric.buildActivity(MattressReportActivity.class,
                new Intent().putExtra("dev_detials_model", devId)).setup().get();

        report.findViewById(R.id.shareIv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
        // The QQ request may be sent later than the click, so the test waits until the list has an
        // entry.
        TestCloud.waitUntil("the QQ share", () -> !Tencent.SENT.isEmpty());
        Bundle sent = Tencent.SENT.get(0);
        File shot = new File(Environment.getExternalStorageDirectory(), "CSleep/Download/temp.jpg");
        assertEquals(shot.getPath(), sent.getString("imageLocalUrl"));
        assertEquals(5, sent.getInt("req_type"));
        // A non-empty file shows the screenshot was actually written, not only named in the
        // bundle.
        assertTrue(shot.length() > 0);
    }

    @Test
    public void loginBindsTheBaiduPushIdsOnTheServerAndLogoutUnbindsThem() {
        // Starting the splash obtains push ids and stores them in SPMng; the wait ends once a
        // channel id has been stored.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestCloud.waitUntil("push ids", () -> !"".equals(SPMng.getPushChannelId()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.cedit_account)).setText(PHONE);
        ((EditText) login.findViewById(R.id.cedit_pass)).setText("secret1");
        // Logging in through the login screen is what binds the stored push ids on the server.
        login.findViewById(R.id.btn_login).performClick();
        String userId = server.user(PHONE).userId;
        TestCloud.waitUntil("push binding", () -> !server.pushBindings(userId).isEmpty());
        List<Accounts.PushBinding> bound = server.pushBindings(userId);
        // The server's binding must carry the same user id and channel id that SPMng holds.
        assertEquals(SPMng.getPushUserId(), bound.get(0).deviceId);
        assertEquals(SPMng.getPushChannelId(), bound.get(0).channelId);
        assertEquals("3", bound.get(0).deviceType);

        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Confirming logout removes the binding again, so the list becomes empty.
        TestCloud.waitUntil("push unbinding", () -> server.pushBindings(userId).isEmpty());
    }

    private void login() {
        // A one-element array lets the listener set a flag the wait reads; a failed login leaves
        // it false.
        final boolean[] done = new boolean[1];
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

    private void install(String packageName) {
        // The package manager shadow is given an ApplicationInfo with the same package name along
        // with the PackageInfo, so the app counts as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
