/*
 * Drives the discover screen and its player service together under Robolectric. Tracks come from a
 * stub cloud server and are cached on a fake SD card. Network state is faked through the
 * ConnectivityManager shadow. Each track's data source is registered with ShadowMediaPlayer so
 * that a player can be prepared for it. The screen binds to a service instance built by a
 * ServiceController, and notification buttons are routed to that same instance. The tests check
 * four things: asking before streaming on mobile data, caching what was streamed, playing from the
 * cache while offline, and pausing and resuming through taps and notification buttons.
 */
package com.calsalio.csleep.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.service.DiscoverPlayerService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.CloudServer;
import stubserver.Music;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    private CloudServer server;
    private Application app;
    /**
     * Created in setUp; its binder answers the activity's bindService, and pressNotificationButton
     * delivers start commands to it.
     */
    private ServiceController<DiscoverPlayerService> service;
    /**
     * Folder under the fake external storage where a played track is expected to be cached.
     */
    private File downloads;
    /**
     * Kept so that tearDown can back out of whichever screen a test opened.
     */
    private DiscoverMainActivity discover;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
        app = RuntimeEnvironment.getApplication();
        // one SD card for every test: the screen fixes its track paths when its class loads
        Path sd = Paths.get(System.getProperty("java.io.tmpdir"), "csleep-discover-sd");
        File tracks = sd.resolve("CSleep/Download").toFile();
        tracks.mkdirs();
        // Files cached by an earlier test are removed here. A leftover track would otherwise play
        // offline, or satisfy the cache check before anything was downloaded.
        for (File f : tracks.listFiles()) {
            f.delete();
        }
        // Storage must be set and mounted before the service and the activity are created.
        ShadowEnvironment.setExternalStorageDirectory(sd);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloads = new File(Environment.getExternalStorageDirectory(), "CSleep/Download");
        service = Robolectric.buildService(DiscoverPlayerService.class).create();
        // Robolectric hands this binder to any bindService call for the service component. Without
        // it, the screen's bind would never connect to the instance the tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DiscoverPlayerService.class), service.get().onBind(null));
    }

    @After
    public void tearDown() {
        if (discover != null) {
            discover.onBackPressed();
        }
        // Null when a test has already stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void trackOffWifiAsksFirstThenStreamsFromTheServerCachesAndPlays() throws Exception {
        String url = server.getBaseUrl() + Music.TRACKS[0];
        // ShadowMediaPlayer needs media info for a data source before a player can use it: here,
        // 60000 ms of audio with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // On mobile data the screen must ask before streaming. The player is expected to appear
        // only after the dialog's positive button is pressed.
        network(ConnectivityManager.TYPE_MOBILE);
        discover = open();

        discover.findViewById(R.id.music_player_icon1).performClick();
        assertNull(service.get().getMediaPlayer());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_positive).performClick();

        MediaPlayer player = service.get().getMediaPlayer();
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        // Idling runs the posted prepare completion, after which the player is expected to be
        // playing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        final byte[] served = server.file(Music.TRACKS[0]);
        final File cached = new File(downloads, "高山流水.mp3");
        // Caching runs apart from playback, so the test waits until the file reaches the served
        // size, then compares the bytes.
        TestCloud.waitUntil("the track cached", () -> cached.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void cachedTrackPlaysOfflineAndTapsAndNotificationButtonsPauseAndResume() throws Exception {
        File cached = new File(downloads, "月光海岸.mp3");
        // The track is written into the cache before the screen opens, so it can play once the
        // server is gone.
        Files.write(cached.toPath(), server.file(Music.TRACKS[1]));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // With the server stopped and no active network, the only way to play is from the cache.
        server.stop();
        server = null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        discover = open();

        // offline, a track not cached only tells so
        discover.findViewById(R.id.music_player_icon1).performClick();
        assertEquals(app.getString(R.string.not_network), ShadowToast.getTextOfLatestToast());
        assertNull(service.get().getMediaPlayer());

        discover.findViewById(R.id.music_player_icon2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final MediaPlayer player = service.get().getMediaPlayer();
        assertEquals(DataSource.toDataSource(cached.getPath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // A second tap on the playing icon is expected to pause it.
        discover.findViewById(R.id.music_player_icon2).performClick();
        assertFalse(player.isPlaying());

        // the player notification's start button resumes through the service
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player notification, id 1, may be posted after the tap, so the test waits for it.
        TestCloud.waitUntil("the player notification", () -> shadowOf(nm).getNotification(1) != null);
        assertEquals(R.layout.notification_discover_player, shadowOf(nm).getNotification(1).contentView.getLayoutId());
        pressNotificationButton(R.id.discover_notification_start);
        TestCloud.waitUntil("the track resumed", () -> player.isPlaying());
        // After two taps and one resume from the notification, the screen's counter for the second
        // icon is expected to be 4. The notification path must therefore update the screen's state
        // too, not only the player's.
        TestCloud.waitUntil("the tap count kept in step", () -> discover.count2 == 4);
        // This tap must pause again, which shows the screen also treats the track as playing after
        // the notification resumed it.
        discover.findViewById(R.id.music_player_icon2).performClick();
        assertFalse(player.isPlaying());
        pressNotificationButton(R.id.discover_notification_start);
        TestCloud.waitUntil("the track resumed", () -> player.isPlaying());
        pressNotificationButton(R.id.discover_notification_pause);
        TestCloud.waitUntil("the track paused", () -> !player.isPlaying());
    }

    /**
     * Runs the activity through its full start-up, idles the main looper to finish posted work,
     * and clears the started services. After that, getNextStartedService returns only what
     * notification buttons start.
     */
    private DiscoverMainActivity open() {
        DiscoverMainActivity activity = Robolectric.buildActivity(DiscoverMainActivity.class,
                new Intent(app, DiscoverMainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices(); // the binding
        return activity;
    }

    /** Taps the player notification's start or pause button and hands what it starts to the bound service. */
    private void pressNotificationButton(int buttonId) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's RemoteViews are inflated into a real view so that a button can be
        // clicked. The click fires the button's PendingIntent, which Robolectric records as a
        // started service.
        View shown = shadowOf(nm).getNotification(1).contentView.apply(app, new FrameLayout(app));
        shown.findViewById(buttonId).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services itself, so the recorded intent is delivered to
        // the bound instance by hand, with flags 0 and start id 1.
        service.withIntent(started).startCommand(0, 1);
    }

    /**
     * Makes the given connection type the active, connected network.
     */
    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }
}
