package com.calsalio.clife.business.biz.log;

import static org.junit.Assert.assertEquals;

import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.clife.utils.ServerLogUtils;
import com.calsalio.csleep.TestCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CloudServer;
import stubserver.Misc;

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
        UserModel user = new UserModel();
        user.setUserId("1041");
        UserFactory.getInstance().setUserModel(user);
        LogBiz.uploadLog(ServerLogUtils.createLoginLogIStream());
        TestCloud.waitUntil("the log on the server", () -> Misc.of(server).logs().size() == 1);
        Misc.LogRecord log = Misc.of(server).logs().get(0);
        assertEquals("1041", log.userId);
        assertEquals("1", log.operatorType);
        assertEquals("com.calsalio.csleep", log.appSign);
        assertEquals("", log.endTime);
    }
}
