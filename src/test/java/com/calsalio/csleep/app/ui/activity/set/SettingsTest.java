/*
 * Robolectric tests walk the settings screens against a server started fresh for each test:
 * account and security, password change, logout, feedback, the about/update page and the questions
 * page. Each test checks both screen text and what the server recorded. setUp creates and logs in
 * one user, and tearDown logs out and stops the server. Multi-screen flows are chained with next:
 * it clicks a view, advances the main looper until the clicked screen starts another, checks that
 * screen's class and builds it from the started Intent. Each step therefore needs the previous
 * click to start exactly the expected activity. Server replies are asynchronous, so checks on them
 * wait through TestCloud.waitUntil, often while advancing the looper clock.
 */
package com.calsalio.csleep.app.ui.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.clife.business.factory.TokenFactory;
import com.calsalio.clife.network.file.FileDownManager;
import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.ui.activity.HomeActivity;
import com.calsalio.csleep.app.ui.activity.SplashActivity;
import com.calsalio.csleep.app.ui.activity.WebViewActivity;
import com.calsalio.csleep.app.ui.activity.WelcomeActivity;
import com.calsalio.csleep.app.ui.activity.set.safe.ChangePhoneEmailActivity;
import com.calsalio.csleep.app.ui.activity.set.safe.ChangePwdActivity;
import com.calsalio.csleep.app.ui.activity.set.safe.ChangePwdVeryCodeActivity;
import com.calsalio.csleep.app.ui.activity.set.safe.InputPhoneOrEmailActivity;
import com.calsalio.csleep.app.ui.activity.set.safe.InputPwdActivity;
import com.calsalio.csleep.app.ui.activity.set.safe.InputVeryCodeActivity;
import com.calsalio.csleep.app.ui.activity.set.safe.SetPasswordActivity;
import com.calsalio.csleep.app.ui.activity.user.LoginActivity;
import com.calsalio.csleep.app.ui.widget.HeTCustomLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String PHONE = "13800000021";
    /**
     * A number not yet on any account, so binding it succeeds; the refusal test first gives it to
     * another user.
     */
    private static final String NEW_PHONE = "13900000022";
    private static final String EMAIL = "sleeper@example.com";

    private CloudServer server;

    @Before
    public void setUp() {
        server = TestCloud.start();
        CAppContext.getInstance().setExperience(false);
        server.addUser(PHONE, "secret1");
        // setUp fails at once if this first login is rejected, so every test starts logged in.
        assertTrue(login(PHONE, "secret1"));
    }

    @After
    public void tearDown() {
        CAppContext.getInstance().logout();
        server.stop();
    }

    @Test
    public void boundPhoneChangesThroughTheCodeFlow() throws Exception {
        AccountAndSafeActivity safe = next(setup(), R.id.htcl_accountSafe, AccountAndSafeActivity.class);
        // The mobile row shows the bound phone in full, while the email row shows 未绑定 because the
        // user was created with a phone only.
        assertEquals(PHONE, rowText(safe, R.id.accountsafe_mobile));
        assertEquals("未绑定", rowText(safe, R.id.accountsafe_email));

        ChangePhoneEmailActivity change = next(safe, R.id.accountsafe_mobile, ChangePhoneEmailActivity.class);
        // The change screen masks the middle four digits of the bound phone.
        assertEquals("138****0021", ((TextView) change.findViewById(R.id.changephone_account)).getText().toString());
        InputPwdActivity pwd = next(change, R.id.changephone_btn, InputPwdActivity.class);
        // The current password must be entered before a new account can be bound.
        type(pwd, R.id.input_pwd, "secret1");
        InputPhoneOrEmailActivity input = next(pwd, R.id.input_pwd_next, InputPhoneOrEmailActivity.class);
        type(input, R.id.etRegisterAccount, NEW_PHONE);
        InputVeryCodeActivity code = next(input, R.id.input_phone_email_next, InputVeryCodeActivity.class);
        // the two minutes run out, then 重新发送 asks the server for a new code
        Field left = InputVeryCodeActivity.class.getDeclaredField("mLessTime");
        left.setAccessible(true);
        left.set(code, 0);
        TextView resend = (TextView) code.findViewById(R.id.getvirycode_resendCode);
        // The resend view stays disabled during the countdown, so the looper is advanced until a
        // tick sees the zero and enables it.
        TestCloud.waitUntil("countdown over", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return resend.isEnabled();
        });
        resend.performClick();
        // Two code requests are expected: the first from the input screen's next button, the
        // second from the resend click.
        TestCloud.waitUntil("code sent again", () -> server.requests("user/v3/user/bindAccount/getVeriCode").size() == 2);
        // The server's latest code for the new phone is the one sent by the resend.
        type(code, R.id.edit_login_account_, server.lastCode(NEW_PHONE));
        AccountAndSafeActivity after = next(code, R.id.getverifycode_next, AccountAndSafeActivity.class);

        // At the end the account screen shows the new phone, and the user the server finds by the
        // new phone carries it. The old phone no longer finds any user.
        assertEquals(NEW_PHONE, rowText(after, R.id.accountsafe_mobile));
        assertEquals(NEW_PHONE, server.userById(server.user(NEW_PHONE).userId).phone);
        assertNull(server.user(PHONE));
    }

    @Test
    public void aPhoneBoundToAnotherAccountIsRefused() {
        // NEW_PHONE now belongs to a second account, so binding it to the logged-in user is
        // refused.
        server.addUser(NEW_PHONE, "other11");
        // The input screen is built directly with bindType 0, instead of being reached through the
        // password step.
        Intent intent = new Intent().putExtra("bindType", 0);
        InputPhoneOrEmailActivity input = Robolectric.buildActivity(InputPhoneOrEmailActivity.class, intent).setup().get();
        type(input, R.id.etRegisterAccount, NEW_PHONE);
        input.findViewById(R.id.input_phone_email_next).performClick();
        // Any toast ends the wait; the next line checks its exact text.
        TestCloud.waitUntil("refusal", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals("您的手机号" + NEW_PHONE + "已经绑定其它账号", ShadowToast.getTextOfLatestToast());
        // A refused number starts no code screen.
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void passwordChangeLogsInWithTheNewPasswordOnly() {
        AccountAndSafeActivity safe = next(setup(), R.id.htcl_accountSafe, AccountAndSafeActivity.class);
        ChangePwdActivity change = next(safe, R.id.accountsafe_pwd, ChangePwdActivity.class);
        // The password flow asks for the account again and sends a code to it, which the next
        // screen reads back from the server.
        type(change, R.id.etRegisterAccount, PHONE);
        ChangePwdVeryCodeActivity code = next(change, R.id.btn_login, ChangePwdVeryCodeActivity.class);
        type(code, R.id.edit_login_account_, server.lastCode(PHONE));
        SetPasswordActivity set = next(code, R.id.getverifycode_next, SetPasswordActivity.class);
        type(set, R.id.edit_login_account_, "newpass2");
        // Saving the new password ends on LoginActivity and clears the session token.
        next(set, R.id.setp_next, LoginActivity.class);

        assertNull(TokenFactory.getInstance().getAuthModel());
        // The old password is rejected and the new one accepted, so the change reached the server
        // and not just the app.
        assertFalse(login(PHONE, "secret1"));
        assertTrue(login(PHONE, "newpass2"));
    }

    @Test
    public void leavingTheEmailPasswordScreenBeforeTheCodeIsSentIsNoCrash() {
        // An email account exists so the email code request targets a known user.
        server.addUser(EMAIL, "secret3");
        ActivityController<ChangePwdActivity> screen = Robolectric.buildActivity(ChangePwdActivity.class).setup();
        // The click switches the screen's input mode before the email is typed; idle runs whatever
        // the switch posted.
        screen.get().findViewById(R.id.tvMobileRegister).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(screen.get(), R.id.etRegisterAccount, EMAIL);
        screen.get().findViewById(R.id.btn_login).performClick();
        // The loading dialog is captured before teardown because its closing is the only sign here
        // that the request finished.
        Dialog loading = ShadowDialog.getLatestDialog();
        // The screen is destroyed while the code request is still pending. The test passes if the
        // late reply is handled without an exception and the dialog closes.
        screen.pause().stop().destroy();
        TestCloud.waitUntil("code sent", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !loading.isShowing();
        });
        // The request still went out, with the email as its account parameter.
        assertEquals(EMAIL, server.requests("user/v3/user/password/getVeriCode").get(0).param("account"));
    }

    @Test
    public void logoutReturnsToWelcomeAndTheNextStartStaysThere() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Settings are reached from the home screen through llayout_setup.
        SetupActivity setup = next(home, R.id.llayout_setup, SetupActivity.class);
        setup.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming starts WelcomeActivity, finishes the settings screen and clears the token
        // right away, while the push unbind request goes out asynchronously.
        confirm.findViewById(R.id.btn_positive).performClick();

        assertEquals(WelcomeActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setup.isFinishing());
        assertNull(TokenFactory.getInstance().getAuthModel());
        // Exactly one unbind request is expected.
        TestCloud.waitUntil("push unbind", () -> server.requests("push/push/unbind").size() == 1);

        // A new splash started after logout, with the looper advanced 1.1 s, must route to
        // WelcomeActivity, which shows no login survived.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackReachesTheServer() {
        SuggestionsActivity suggest = next(setup(), R.id.htcl_suggestion, SuggestionsActivity.class);
        type(suggest, R.id.suggestion_et, "夜里灯太亮");
        type(suggest, R.id.suggestion_contact, "a@b.com");
        suggest.findViewById(R.id.llayout_right).performClick();
        // Waits for the screen to finish after sending; the server then holds one feedback with
        // both fields unchanged.
        TestCloud.waitUntil("feedback sent", suggest::isFinishing);

        assertEquals(1, server.feedbacks().size());
        assertEquals("夜里灯太亮", server.feedbacks().get(0).content);
        assertEquals("a@b.com", server.feedbacks().get(0).contact);
    }

    @Test
    public void emptyFeedbackIsRefusedOnTheScreen() {
        SuggestionsActivity suggest = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        // Whitespace-only text counts as empty. It gets a toast, and the screen neither finishes
        // nor sends a feedback/add request.
        type(suggest, R.id.suggestion_et, "  ");
        suggest.findViewById(R.id.llayout_right).performClick();

        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());
        assertEquals(0, server.requests("user/v3/feedback/add").size());
    }

    @Test
    public void aboutOffersTheNewerVersionAndDownloadsIt() {
        // The value putFile returns serves both as the release file in the version record and as
        // the key checked with FileDownManager at the end.
        String apk = server.putFile("files/app/csleep-2.apk", new byte[] {1, 2, 3}, "application/vnd.android.package-archive");
        server.setAppVersion("com.calsalio.csleep", "1", "2", "2.0", apk);
        AboutActivity about = next(setup(), R.id.htcl_aboutCSleep, AboutActivity.class);
        // The version check is asynchronous; the button text changes to 立即更新 once a newer version
        // is reported.
        TestCloud.waitUntil("version check", () -> "立即更新".equals(text(about, R.id.about_soft_version)));
        assertEquals("发现新版本 V2.0，建议更新", text(about, R.id.tvVersionInfo));

        about.findViewById(R.id.about_soft_version).performClick();
        Dialog notWifi = ShadowDialog.getLatestDialog(); // Robolectric's network is mobile data
        assertEquals("现在不是WiFi网络，建议使用WiFi网络进行下载！",
                ((TextView) notWifi.findViewById(R.id.tv_message)).getText().toString());
        // Confirming despite mobile data starts the download, which FileDownManager then tracks
        // under the apk address.
        notWifi.findViewById(R.id.btn_positive).performClick();
        assertTrue(FileDownManager.getInstance().getId(apk) != -1);
    }

    @Test
    public void questionsOpenTheQuestionPageInTheWebView() {
        QuestionsActivity questions = next(setup(), R.id.htcl_questions, QuestionsActivity.class);
        // QuestionsActivity finishes as soon as it has started the web view, so it shows nothing
        // itself.
        assertTrue(questions.isFinishing());
        Intent page = shadowOf(questions).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The WebView shadow records the last loaded URL, which must be the questions page.
        assertEquals("http://portal.example/app/questions.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    private SetupActivity setup() {
        return Robolectric.buildActivity(SetupActivity.class).setup().get();
    }

    private static boolean login(String account, String pwd) {
        // Boolean rather than boolean, so that null means no callback yet and the wait can end on
        // either success or failure.
        final Boolean[] result = new Boolean[1];
        CAppContext.getInstance().cloundLogin(account, pwd, new CAppContext.ILoginListener() {
            @Override
            public void onSucc() {
                result[0] = true;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result[0] = false;
            }
        });
        TestCloud.waitUntil("login of " + account, () -> result[0] != null);
        // The wait only ends once the cell is true or false, so unboxing here never sees null.
        return result[0];
    }

    /** Clicks the view, waits (running delayed posts) until a screen is started, checks it is cls and builds it. */
    private static <T extends Activity> T next(Activity from, int clickId, Class<T> cls) {
        from.findViewById(clickId).performClick();
        // An array cell lets the lambda hand the found Intent back out.
        final Intent[] started = new Intent[1];
        TestCloud.waitUntil(cls.getSimpleName(), () -> {
            // Advancing 100 ms per poll lets screens that start the next activity from a delayed
            // post still reach it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the Intent it returns, so it is kept here for both
            // the class check and the build.
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        // Fails with the actual class name if the click started a different screen than expected.
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The right-hand text of a HeTCustomLayout row. */
    private static String rowText(Activity activity, int id) {
        // Relies on the layout order inside HeTCustomLayout: its first child is the row, and that
        // row's fourth child (index 3) is the value text.
        RelativeLayout row = (RelativeLayout) ((HeTCustomLayout) activity.findViewById(id)).getChildAt(0);
        return ((TextView) row.getChildAt(3)).getText().toString();
    }
}
