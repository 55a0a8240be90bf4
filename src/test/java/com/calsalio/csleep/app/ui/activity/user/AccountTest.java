/*
 * Drives the account screens end to end under Robolectric against a CloudServer started for each
 * test: login, the first-run guide, a wrong password, an unknown account, registration, password
 * recovery, a restart through the splash screen, and token refresh and revocation. Most tests
 * click real views and then wait with await, which idles the main looper in 100 ms steps between
 * checks. That lets both the server's replies and the app's delayed UI work run before the
 * assertions. The helpers login, submit and enterCodeAndPassword replay the shared screen flows,
 * and nextStarted waits for the next intent an activity starts and consumes it. Assertions check
 * the screen that follows as well as the server's records or the token and user singletons.
 */
package com.calsalio.csleep.app.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calsalio.clife.business.biz.user.UserBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.TokenFactory;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.ui.activity.GuiderActivity;
import com.calsalio.csleep.app.ui.activity.HomeActivity;
import com.calsalio.csleep.app.ui.activity.SplashActivity;
import com.calsalio.csleep.app.ui.activity.WelcomeActivity;
import com.calsalio.csleep.app.ui.fragment.user.InputAuthCodeFrg;
import com.calsalio.csleep.app.ui.fragment.user.InputPwdFrg;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CloudServer;
import stubserver.UserRecord;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * One number serves every test; unknownAccountOffersRegistration relies on it not being added
     * to the server.
     */
    private static final String PHONE = "13800000001";

    private CloudServer server;

    @Before
    public void setUp() {
        // Started before each test and stopped in tearDown, so each test talks to its own server
        // run.
        server = TestCloud.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registeredUserLogsInToGuiderWithTokenStored() {
        server.addUser(PHONE, "secret1");
        LoginActivity login = login(PHONE, "secret1");

        // A first login goes to the guide rather than home, and the stored access token and user
        // id must equal what the server issued.
        assertEquals(GuiderActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(server.accessToken(PHONE), TokenFactory.getInstance().getAuthModel().getAccessToken());
        assertEquals(server.user(PHONE).userId, UserFactory.getInstance().getUserModel().getUserId());
    }

    @Test
    public void afterTheGuideTheNextLoginGoesStraightHome() {
        server.addUser(PHONE, "secret1");
        GuiderActivity guide = Robolectric.buildActivity(GuiderActivity.class).setup().get();
        // Advances the main looper 3 s so the guide's timed steps run before the iviknow view is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        guide.findViewById(R.id.iviknow).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // With the guide completed, the same login now skips it and starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), nextStarted(login(PHONE, "secret1")).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        server.addUser(PHONE, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, PHONE, "wrong99");
        // Waits for any toast to appear, then requires it to carry the server's error text
        // unchanged.
        await("error toast", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // A failed login must leave no token stored.
        assertNull(TokenFactory.getInstance().getAuthModel());
    }

    @Test
    public void unknownAccountOffersRegistration() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, PHONE, "secret1");
        // the loading dialog comes first
        await("register dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null);

        // Accepting the offer opens RegisterActivity with the typed number in the registerCount
        // extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(PHONE, register.getStringExtra("registerCount"));
    }

    @Test
    public void registrationCreatesTheUserOnTheServer() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.txt_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();

        // The hosting screen keeps its current page as a fragment tagged frg; the later pages
        // replace it under the tag newFrg.
        Fragment account = register.getFragmentManager().findFragmentByTag("frg");
        account.getView().findViewById(R.id.txt_protocol).performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen is built from that intent to show it starts, and the test then
        // carries on in the registration screen.
        Robolectric.buildActivity(UserAgreementActivity.class, agreement).setup();

        enterCodeAndPassword(register, "secret1");
        Intent info = nextStarted(register);
        assertEquals(InputUserInfoActivity.class.getName(), info.getComponent().getClassName());
        UserRecord user = server.user(PHONE);
        // The server keeps the password encrypted, so the plain text is passed through
        // CloudServer.encrypt before comparing.
        assertEquals(CloudServer.encrypt("secret1"), user.password);

        InputUserInfoActivity infoActivity = Robolectric.buildActivity(InputUserInfoActivity.class, info).setup().get();
        ((EditText) infoActivity.findViewById(R.id.cedt__nickname)).setText("小明");
        infoActivity.findViewById(R.id.chb_female).performClick();
        infoActivity.findViewById(R.id.btn_finish).performClick();
        assertEquals(GuiderActivity.class.getName(), nextStarted(infoActivity).getComponent().getClassName());
        // user is the record fetched before the info screen, so the server is expected to update
        // that same record in place.
        assertEquals("小明", user.userName);
        // Choosing chb_female is expected to reach the server as sex "2".
        assertEquals("2", user.sex);
    }

    @Test
    public void recoverySetsANewPasswordThatThenLogsIn() {
        server.addUser(PHONE, "oldpass1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_getpwd).performClick();
        TakebackPwdActivity takeback = Robolectric.buildActivity(TakebackPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        enterCodeAndPassword(takeback, "newpass1");
        // Recovery finishes the screen once the server accepts the new password; only after that
        // does logging in with it prove anything.
        await("recovery done", takeback::isFinishing);

        assertEquals(GuiderActivity.class.getName(), nextStarted(login(PHONE, "newpass1")).getComponent().getClassName());
        assertEquals(server.accessToken(PHONE), TokenFactory.getInstance().getAuthModel().getAccessToken());
    }

    @Test
    public void restartAfterLoginGoesFromSplashToHome() {
        server.addUser(PHONE, "secret1");
        // Logs in and consumes the guide intent so tokens and the user are stored before the
        // splash screen runs.
        nextStarted(login(PHONE, "secret1"));
        String userId = server.user(PHONE).userId;

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1100 ms of looper time lets the splash screen's timed hand-off run before its next
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(userId, CAppContext.getInstance().user().getUserId());
        // The app context must have loaded the first of the user's houses from the server.
        assertEquals(server.houses(userId).get(0).houseId, CAppContext.getInstance().getHouseId());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndARevokedOneEndsOnTheLoginScreen() {
        server.addUser(PHONE, "secret1");
        nextStarted(login(PHONE, "secret1"));
        String first = TokenFactory.getInstance().getAuthModel().getAccessToken();
        // A one-element array lets the anonymous callback write back: 0 means no answer yet, 1
        // success, anything else the failure's error code.
        final int[] code = {0};
        ICallback<UserModel> callback = new ICallback<UserModel>() {
            public void onSuccess(UserModel user, int id) { code[0] = 1; }
            public void onFailure(int errorCode, String msg, int id) { code[0] = errorCode; }
        };

        // With the access token expired, the first get is expected to fail with 100010101 while a
        // new token is fetched and stored; a second get then succeeds with it.
        server.expireAccessTokens(PHONE);
        new UserBiz().get(callback, 0);
        await("the refresh", () -> code[0] != 0);
        assertEquals(100010101, code[0]);
        assertFalse(first.equals(TokenFactory.getInstance().getAuthModel().getAccessToken()));
        assertEquals(server.accessToken(PHONE), TokenFactory.getInstance().getAuthModel().getAccessToken());
        // Reset to 0 so the next await waits for a fresh answer instead of the old one.
        code[0] = 0;
        new UserBiz().get(callback, 0);
        await("the retry", () -> code[0] != 0);
        assertEquals(1, code[0]);

        // Once tokens are revoked no refresh can succeed, and the app is expected to start
        // LoginActivity and show a toast.
        server.revokeTokens(PHONE);
        new UserBiz().get(callback, 0);
        // The login screen is started from the application rather than from an activity, so the
        // application's shadow holds its intent.
        Application app = RuntimeEnvironment.getApplication();
        await("the login screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Token过期，请重新登录！", ShadowToast.getTextOfLatestToast());
    }

    /** Welcome → Login, the account and password typed and sent */
    private LoginActivity login(String account, String pwd) {
        // Goes through Welcome's btn_login so LoginActivity is built from the intent Welcome
        // really started.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        // Returns right after the click; callers wait for the outcome with nextStarted or await.
        submit(login, account, pwd);
        return login;
    }

    private void submit(LoginActivity login, String account, String pwd) {
        ((EditText) login.findViewById(R.id.cedit_account)).setText(account);
        ((EditText) login.findViewById(R.id.cedit_pass)).setText(pwd);
        // Any reply arrives asynchronously, so the caller has to wait before asserting.
        login.findViewById(R.id.btn_login).performClick();
    }

    /** InputAccountFrg → InputAuthCodeFrg (the code the server sent) → InputPwdFrg, then sent */
    private void enterCodeAndPassword(final Activity host, String pwd) {
        // Each page is looked up only after the previous await, because the next fragment replaces
        // newFrg only after the server answers. The account is always PHONE, whatever screen hosts
        // the flow.
        Fragment account = host.getFragmentManager().findFragmentByTag("frg");
        ((EditText) account.getView().findViewById(R.id.edt_account)).setText(PHONE);
        account.getView().findViewById(R.id.btn_next).performClick();
        await("code page", () -> host.getFragmentManager().findFragmentByTag("newFrg") instanceof InputAuthCodeFrg);

        Fragment code = host.getFragmentManager().findFragmentByTag("newFrg");
        ((EditText) code.getView().findViewById(R.id.edt_auth_code)).setText(server.lastCode(PHONE));
        // The code typed is the last one the server issued for PHONE, which exists only because
        // the number was sent on the first page.
        code.getView().findViewById(R.id.btn_next).performClick();
        await("password page", () -> host.getFragmentManager().findFragmentByTag("newFrg") instanceof InputPwdFrg);

        Fragment password = host.getFragmentManager().findFragmentByTag("newFrg");
        ((EditText) password.getView().findViewById(R.id.edt_password)).setText(pwd);
        password.getView().findViewById(R.id.btn_next).performClick();
    }

    private Intent nextStarted(final Activity activity) {
        // peek waits without consuming; get then removes the intent, so a second call sees only a
        // later start.
        await("next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the reply, letting the app's short delays (dialog dismiss) pass too */
    private static void await(String what, final Callable<Boolean> condition) {
        TestCloud.waitUntil(what, () -> {
            // Each poll advances the main looper 100 ms of virtual time, so posted and delayed
            // main-thread work, such as a dialog being dismissed, runs between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }
}
