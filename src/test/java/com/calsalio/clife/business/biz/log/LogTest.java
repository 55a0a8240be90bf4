package com.calsalio.clife.business.biz.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.clife.utils.ServerLogUtils;
import com.calsalio.csleep.TestCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.CloudServer;
import stubserver.Misc;

import java.util.ArrayList;
import java.util.List;

/** The operation log: a login record built by ServerLogUtils, uploaded by LogBiz. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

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
    public void aLoginLogUploadReachesTheServer() {
        login("1041");
        LogBiz.uploadLog(ServerLogUtils.createLoginLogIStream());
        TestCloud.waitUntil("the log on the server", () -> Misc.of(server).logs().size() == 1);
        Misc.LogRecord log = Misc.of(server).logs().get(0);
        assertEquals("1041", log.userId);
        assertEquals("1", log.operatorType);
        assertEquals("com.calsalio.csleep", log.appSign);
        assertEquals("", log.endTime);
    }

    @Test
    public void aLogKeptOfflineIsSentWithTheNextUploadOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        login("1041");
        shadowOf(cm).setActiveNetworkInfo(null);
        LogBiz.uploadLog(ServerLogUtils.createLoginLogIStream());

        login("1042");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LogBiz.uploadLog(ServerLogUtils.createLoginLogIStream());
        TestCloud.waitUntil("both logs on the server", () -> Misc.of(server).logs().size() == 2);
        List<String> users = new ArrayList<String>();
        for (Misc.LogRecord log : Misc.of(server).logs()) {
            users.add(log.userId);
        }
        assertTrue(users.contains("1041"));
        assertTrue(users.contains("1042"));
    }

    private void login(String userId) {
        UserModel user = new UserModel();
        user.setUserId(userId);
        UserFactory.getInstance().setUserModel(user);
    }
}
