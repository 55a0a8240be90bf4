/*
 * Tests the community circle screens against a stub cloud: the web topic page, the topic list,
 * publishing, my topics, comments, praises and the emoji refusal. Each test starts with a fresh
 * server that holds one topic by another user, with the test user logged in, so every list begins
 * with exactly one entry. Child screens are built from the intent-for-result their parent started.
 * Their result codes are fed back by hand through receiveResult, which makes the parent reload.
 */
package com.calsalio.csleep.app.ui.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.circle.CircleListModel;
import com.calsalio.csleep.app.ui.activity.CircleActivity;
import com.calsalio.csleep.app.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.Circle;
import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * Also the login name, which prefixes this user's reply rows as "phone:content".
     */
    private static final String PHONE = "13800000201";

    private CloudServer server;
    private String userId;
    /** another user's topic, already in the circle */
    private Circle.Topic older;

    @Before
    public void setUp() {
        server = TestCloud.start();
        userId = server.addUser(PHONE, "secret1").userId;
        // A second user posts the one existing topic; its id is used later to look up replies and
        // praises.
        older = Circle.of(server).addTopic(server.addUser("13800000202", "secret2").userId, "昨晚睡得不错");
        CAppContext.getInstance().setExperience(false);
        final boolean[] done = new boolean[1];
        // onFail does nothing, so a failed login leaves the flag false and the wait below is what
        // reports it.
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
        // Logs the shared app context out so the next test's login starts from a clean state.
        CAppContext.getInstance().logout();
        server.stop();
    }

    @Test
    public void circleEntryOpensTheTopicPageForTheUser() {
        // The circle entry only forwards to the web view and finishes itself.
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, new Intent()).setup().get();
        Intent next = shadowOf(circle).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(circle.isFinishing());

        WebViewActivity web = start(WebViewActivity.class, next);
        // The topic page URL carries the logged-in user's id as its userId parameter.
        assertEquals("http://wechat.vendor.example/web-wechat/page/sleepTopicList.html?userId=" + userId,
                shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void aPublishedTopicComesFirstInTheListAndInMyTopics() {
        CircleMainActivity main = start(CircleMainActivity.class, new Intent());
        ListView list = (ListView) main.findViewById(R.id.circle_main_list);
        // One row means the other user's topic has loaded.
        TestCloud.waitUntil("topics", () -> list.getAdapter().getCount() == 1);

        main.findViewById(R.id.circle_publish_topic).performClick();
        IntentForResult toPublish = shadowOf(main).getNextStartedActivityForResult();
        // The controller is kept so that the publish screen can be destroyed later.
        ActivityController<CirclePublishActivity> publishing =
                Robolectric.buildActivity(CirclePublishActivity.class, toPublish.intent).setup();
        CirclePublishActivity publish = publishing.get();
        ((EditText) publish.findViewById(R.id.circle_publish_content)).setText("今晚试试助眠场景");
        publish.findViewById(R.id.circle_publish_query).performClick();
        TestCloud.waitUntil("published",
                () -> publish.findViewById(R.id.circle_publish_success).getVisibility() == View.VISIBLE);
        // The server now holds the older topic and the new one.
        assertEquals(2, Circle.of(server).topics().size());

        // the countdown ends with result 1, as does leaving the page
        publishing.destroy();
        // Robolectric does not pass results between screens built separately, so result 1 is
        // delivered by hand to trigger the reload.
        shadowOf(main).receiveResult(toPublish.intent, 1, null);
        TestCloud.waitUntil("list reloaded", () -> list.getAdapter().getCount() == 2);
        // The new topic sorts first, at row 0.
        assertEquals("今晚试试助眠场景", text(row(list, 0), R.id.circle_content));

        // The title bar's right button opens the user's own topics.
        main.findViewById(R.id.llayout_right).performClick();
        CircleMyTopicActivity mine = start(CircleMyTopicActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent);
        ListView myList = (ListView) mine.findViewById(R.id.circle_mytopic_list);
        // Only the topic published above belongs to this user.
        TestCloud.waitUntil("my topics", () -> myList.getAdapter().getCount() == 1);
        assertEquals("今晚试试助眠场景", text(row(myList, 0), R.id.circle_content));
    }

    @Test
    public void aCommentRaisesTheTopicsReplyCount() {
        CircleMainActivity main = start(CircleMainActivity.class, new Intent());
        ListView list = (ListView) main.findViewById(R.id.circle_main_list);
        TestCloud.waitUntil("topics", () -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        IntentForResult toTopic = shadowOf(main).getNextStartedActivityForResult();
        // Opening a topic from the list uses request code 4.
        assertEquals(4, toTopic.requestCode);

        CircleCheckTopicActivity topic = start(CircleCheckTopicActivity.class, toTopic.intent);
        // The helper takes a View, so the decor view stands in for the activity; the count starts
        // at "0".
        TestCloud.waitUntil("topic", () -> "0".equals(text(topic.getWindow().getDecorView(), R.id.circle_comment_count)));
        topic.findViewById(R.id.circle_comment_count).performClick();
        IntentForResult toComment = shadowOf(topic).getNextStartedActivityForResult();
        CircleCommentActivity comment = start(CircleCommentActivity.class, toComment.intent);
        ((EditText) comment.findViewById(R.id.circle_comment_content)).setText("同感");
        comment.findViewById(R.id.circle_comment_query).performClick();
        TestCloud.waitUntil("commented", comment::isFinishing);
        // A successful comment finishes the screen with result code 3, which is fed back to the
        // topic screen below.
        assertEquals(3, shadowOf(comment).getResultCode());
        // The stored reply starts with zero likes.
        assertEquals("0", Circle.of(server).replies(older.topicId).get(0).likes);

        shadowOf(topic).receiveResult(toComment.intent, 3, null);
        TestCloud.waitUntil("reply count", () -> "1".equals(text(topic.getWindow().getDecorView(), R.id.circle_comment_count)));
        ListView replies = (ListView) topic.findViewById(R.id.circle_checktopic_comment_content);
        TestCloud.waitUntil("replies", () -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        // Each reply row's adapter item is the plain string "phone:content".
        assertEquals(PHONE + ":同感", replies.getAdapter().getItem(0));
    }

    @Test
    public void aSecondPraiseBySameUserDoesNotCount() {
        CircleMainActivity main = start(CircleMainActivity.class, new Intent());
        ListView list = (ListView) main.findViewById(R.id.circle_main_list);
        TestCloud.waitUntil("topics", () -> list.getAdapter().getCount() == 1);
        // The praise count sits in the row's circusee-count view and starts at "0".
        TextView praise = (TextView) row(list, 0).findViewById(R.id.circle_circusee_count);
        assertEquals("0", praise.getText().toString());

        praise.performClick();
        // The first tap shows the success toast and raises the count to "1".
        TestCloud.waitUntil("praised", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", praise.getText().toString());
        praise.performClick();
        // A second tap by the same user is refused with a toast, and both the server count and the
        // row's model stay at 1.
        TestCloud.waitUntil("refused", () -> "您已经点赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Circle.of(server).praiseCount(older.topicId));
        assertEquals(1, ((CircleListModel) list.getAdapter().getItem(0)).getPraiseCount());
    }

    @Test
    public void aCommentWithEmojiIsRefused() {
        CircleMainActivity main = start(CircleMainActivity.class, new Intent());
        ListView list = (ListView) main.findViewById(R.id.circle_main_list);
        TestCloud.waitUntil("topics", () -> list.getAdapter().getCount() == 1);
        // The comment button on a list row opens the comment screen directly, without the topic
        // screen.
        row(list, 0).findViewById(R.id.circle_comment_count).performClick();
        CircleCommentActivity comment = start(CircleCommentActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent);
        ((EditText) comment.findViewById(R.id.circle_comment_content)).setText("好梦\uD83D\uDE34");
        // The text ends in a surrogate pair, one character outside the Basic Multilingual Plane.
        // The check happens before any request: the toast is already showing, and the server logs
        // no reply request.
        comment.findViewById(R.id.circle_comment_query).performClick();
        assertEquals("暂不支持表情输入！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("ws-share/reply/add").isEmpty());
    }

    private static View row(ListView list, int position) {
        // populateItems lays out the rows so that getChildAt can return them; the child index is
        // the adapter position minus the first visible position.
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * setup runs the activity through create, start and resume before it is returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
