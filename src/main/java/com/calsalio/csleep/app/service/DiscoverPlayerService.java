/*
 * Music playback controller that a bound DiscoverMainActivity reaches through LocalBinder. The
 * activity supplies a MediaPlayer, a list of status icons, a reference to itself and the current
 * player index. startMusic and pauseMusic drive the player and post a message to the handler,
 * which increments the activity's counter for that index and swaps that slot's icon. Intents whose
 * action extra is startMusic or pauseMusic reach the same methods through onHandleIntent.
 */
package com.calsalio.csleep.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.ImageView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.activity.DiscoverMainActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscoverPlayerService extends IntentService {

    private MediaPlayer mediaPlayer = null;
    private IBinder binder = new LocalBinder();
    private DiscoverMainActivity activity;
    private List<ImageView> playerStatusIcon = new ArrayList<ImageView>();
    /**
     * Player index from 1 to 4 that selects both the activity counter and the icon at position
     * playerCount - 1.
     */
    private int playerCount = 1;

    public void setPlayerStatusIcon(List<ImageView> playerStatusIcon) {
        this.playerStatusIcon = playerStatusIcon;
    }
    public DiscoverPlayerService() {
        super("discoverPlayer");
    }

    public DiscoverPlayerService(String name) {
        super(name);
    }

    public boolean isPlay() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.sendEmptyMessage(0);
        }
    }

    public void startMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Releases the player and drops the reference, so later startMusic calls do nothing until
     * setMediaPlayer supplies a new one.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String type = intent.getStringExtra("action");
        if ("startMusic".equals(type)) {
            startMusic();
        } else if ("pauseMusic".equals(type)) {
            pauseMusic();
        }
    }

    public class LocalBinder extends Binder {
        public DiscoverPlayerService getService() {
            return DiscoverPlayerService.this;
        }
    }

    public void setActivity(DiscoverMainActivity activity) {
        this.activity = activity;
    }

    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the icon update and increments the counter for the current index on
            // every message, for pause and start alike. An index outside 1 to 4 changes no
            // counter. setActivity must have been called, and the icon list must hold at least
            // playerCount entries, so index 3 reads icon 2. Message 0 (pause) shows music_player
            // and message 1 (start) shows music_pause.
            switch (playerCount) {
                case 1:
                    activity.count1++;
                    break;
                case 2:
                    activity.count2++;
                    break;
                case 3:
                    activity.count3++;
                    break;
                case 4:
                    activity.count4++;
                    break;
            }
            switch (msg.what) {
                case 0:
                    playerStatusIcon.get(playerCount-1).setBackgroundResource(R.drawable.music_player);
                    break;
                case 1:
                    playerStatusIcon.get(playerCount-1).setBackgroundResource(R.drawable.music_pause);
                    break;

            }

        }
    };
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

}
