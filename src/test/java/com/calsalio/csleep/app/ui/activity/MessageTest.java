/*
 * Exercises the message list against a stub cloud server, with one user logged in before each test
 * and then logged out and the server stopped afterwards. Each test seeds one message and opens
 * MessageActivity through open, which waits until the wrapped adapter holds that message. It then
 * reads the message's row through row and checks the title colour, the folding of long text, or
 * the read-state requests recorded by the server.
 */
package com.calsalio.csleep.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.baidupush.SPMng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CloudServer;
import stubserver.Messages;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private static final String PHONE = "13800000301";

    private CloudServer server;
    private String userId;
    private Context context;

    @Before
    public void setUp() {
        server = TestCloud.start();
        userId = server.addUser(PHONE, "secret1").userId;
        context = RuntimeEnvironment.getApplication();
        // A real account, not experience mode, so the list is fetched for this user.
        CAppContext.getInstance().setExperience(false);
        final boolean[] done = new boolean[1];
        CAppContext.getInstance().cloundLogin(PHONE, "secret1", new CAppContext.ILoginListener() {
            @Override
            public void onSucc() {
                done[0] = true;
            }

            // Left empty, so a failed login shows up only as the login wait below never being met.
            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
        TestCloud.waitUntil("login", () -> done[0]);
    }

    @After
    public void tearDown() {
        // Logging out before stopping the server keeps this session from carrying over into the
        // next test's login.
        CAppContext.getInstance().logout();
        server.stop();
    }

    @Test
    public void aNewMessageShowsUnreadAndOpeningTheListClearsTheCount() {
        server.getMessages().add(userId, "系统通知", "欢迎使用");
        // The locally stored unread count is set to 1 so that its drop to 0 can be observed.
        SPMng.setMessageUnReadNum(context, 1);
        ListView list = open();

        View row = row(list);
        assertEquals("系统通知", text(row, R.id.name));
        // An unread row uses the message_name colour for its title.
        assertEquals(context.getResources().getColor(R.color.message_name),
                ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());
        // Opening the list alone is expected to mark every message read on the server and zero the
        // local count.
        TestCloud.waitUntil("all read", () -> server.getMessages().unreadCount(userId) == 0);
        TestCloud.waitUntil("count cleared", () -> SPMng.getMessageUnReadNum(context) == 0);
    }

    @Test
    public void tappingAnUnreadMessageMarksItRead() {
        Messages.Message message = server.getMessages().add(userId, "系统通知", "欢迎使用");
        ListView list = open();
        // Waits for the mark-all request sent on opening, so the update checked below can only
        // come from the tap.
        TestCloud.waitUntil("all read", () -> server.requests("cms/userMsg/updateAll").size() == 1);

        // Position 1, because position 0 is the refresh header.
        shadowOf(list).performItemClick(1);
        // The title switches to the message_line colour once the row counts as read.
        TestCloud.waitUntil("marked", () -> context.getResources().getColor(R.color.message_line)
                == ((TextView) row(list).findViewById(R.id.name)).getCurrentTextColor());
        // The single update request carries the message's id and status "2".
        assertEquals(String.valueOf(message.messageId), server.requests("cms/userMsg/update").get(0).param("messageId"));
        assertEquals("2", server.requests("cms/userMsg/update").get(0).param("status"));
    }

    @Test
    public void aLongMessageIsFoldedToThreeLinesUntilItsBarIsTapped() {
        server.getMessages().add(userId, "睡眠周报", "第一行\n第二行\n第三行\n第四行\n第五行");
        ListView list = open();

        View row = row(list);
        // Runs posted work before the fold state is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = (TextView) row.findViewById(R.id.content);
        View bar = row.findViewById(R.id.detilas_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Five lines fold to three with the bar shown; tapping the bar lifts the limit to all five
        // lines and hides the bar.
        assertEquals(3, content.getMaxLines());
        bar.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(5, content.getMaxLines());
    }

    /** Opens the list as Home's messages entry does and waits for the first page. */
    private ListView open() {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.message_list);
        // The list has a header, so the count is read from the wrapped adapter, where 1 means the
        // seeded message has arrived.
        TestCloud.waitUntil("messages", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        return list;
    }

    /** The first message's row (position 0 is the refresh header). */
    private static View row(ListView list) {
        // populateItems lays out the rows, so getChildAt has children to return.
        shadowOf(list).populateItems();
        // getChildAt counts from the first visible row, so adapter position 1 maps to child index
        // 1 - firstVisible.
        return list.getChildAt(1 - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
