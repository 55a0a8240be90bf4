/*
 * Plays one of four sleep tracks at a time, each tied to a row with a play/pause icon and a
 * progress bar. A tap first checks for a saved copy or a usable network. It then either toggles
 * play and pause on the current track, or stops the others and starts a new Player that plays the
 * saved file or streams the URL. While a track streams, a background thread saves it to external
 * storage so later taps can use the file. A bound DiscoverPlayerService receives the current
 * MediaPlayer, the track number and the icons, and an ongoing notification refreshed each second
 * shows the track and elapsed time. Back or destroy stops everything, removes the notification and
 * unbinds the service.
 */
package com.calsalio.csleep.app.ui.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.constant.URL;
import com.calsalio.csleep.app.service.DiscoverPlayerService;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DiscoverMainActivity extends BaseActivity {
	/**
	 * Both hold the track tapped last: the notification handler reads musicName on every tick, and
	 * a DownloadMusicThread copies both when it is constructed.
	 */
	private String musicUrl = "";
	private String musicName = "";
	/**
	 * Written as mm:ss by the playing Player's progress handler and read by the notification
	 * handler, so the notification shows the elapsed time of whichever track is playing.
	 */
	private String currentTime = "00:00";
	/**
	 * Tap counters, one per track: an odd value means the next tap highlights the row and plays,
	 * an even value means it pauses. A counter is reset to 1 whenever its track becomes the
	 * current one again after another track.
	 */
	public int count1 = 1;
	public int count2 = 1;
	public int count3 = 1;
	public int count4 = 1;
	private HetLoadingDialog loading;
	/**
	 * Number 1 to 4 of the current track. It starts at 1, so a first tap on track 1 keeps count1
	 * at 1 and still creates a player because count1 is 1.
	 */
	private int playerCount = 1;
	private NotificationManager manager;
	private LinearLayout music_lin1, music_lin2, music_lin3, music_lin4;
	private ImageView music_player1, music_player2, music_player3, music_player4;
	private ProgressBar music_seek1, music_seek2, music_seek3, music_seek4;
	private DiscoverPlayerService discoverPlayerService;
	/**
	 * Filled in track order 1 to 4 and handed to the service, which receives the same icon views
	 * the click methods change.
	 */
	private List<ImageView> imgList = new ArrayList<ImageView>();
	private static final String TAG = "DiscoverMainActivity";
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_main);
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The cast relies on the service returning its LocalBinder from onBind, which
				// holds for a service in this process.
				discoverPlayerService = ((DiscoverPlayerService.LocalBinder) service).getService();
				imgList.add(music_player1);
				imgList.add(music_player2);
				imgList.add(music_player3);
				imgList.add(music_player4);
				discoverPlayerService.setPlayerStatusIcon(imgList);
			}
		};
		Intent intent = new Intent(this, DiscoverPlayerService.class);
		// BIND_AUTO_CREATE creates the service for this binding; onBackPressed or onDestroy unbinds it.
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void attachWidget() {
		mCustomTitle.setTitle(getResources().getString(R.string.discover));
		mCustomTitle.setBackgroundColor(getResources().getColor(
				R.color.hanhan_bg_color));
		music_lin1 = (LinearLayout) findViewById(R.id.music_player_lin1);
		music_lin2 = (LinearLayout) findViewById(R.id.music_player_lin2);
		music_lin3 = (LinearLayout) findViewById(R.id.music_player_lin3);
		music_lin4 = (LinearLayout) findViewById(R.id.music_player_lin4);
		music_player1 = (ImageView) findViewById(R.id.music_player_icon1);
		music_player2 = (ImageView) findViewById(R.id.music_player_icon2);
		music_player3 = (ImageView) findViewById(R.id.music_player_icon3);
		music_player4 = (ImageView) findViewById(R.id.music_player_icon4);
		music_seek1 = (ProgressBar) findViewById(R.id.music_player_seekbar1);
		music_seek2 = (ProgressBar) findViewById(R.id.music_player_seekbar2);
		music_seek3 = (ProgressBar) findViewById(R.id.music_player_seekbar3);
		music_seek4 = (ProgressBar) findViewById(R.id.music_player_seekbar4);
		// Shown only on the streaming path and dismissed by the first buffering update, a player
		// error or a failed playUrl.
		loading = new HetLoadingDialog(mSelfActivity);
	}

	@Override
	protected void initWidgetEvent() {
		// All four icons route to onClick(View) below, which tells them apart by view id.
		music_player1.setOnClickListener(this);
		music_player2.setOnClickListener(this);
		music_player3.setOnClickListener(this);
		music_player4.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	/**
	 * For each icon, the same two checks run before its click method. With no download thread, no
	 * saved file and no network, only a toast is shown. With a network but no Wi-Fi, a
	 * confirmation dialog is shown first. Otherwise the track starts or toggles at once.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_player_icon1:
			if (dmtFirst == null && !fileFirst.exists()
					&& !NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
				PromptUtil.showToast(mSelfActivity,
						getResources().getString(R.string.not_network));
				break;
			}
			// Once a download thread exists for a track, both checks are skipped, so later taps on
			// that track go straight to its click method.
			if (dmtFirst == null
					&& !fileFirst.exists()
					&& !NetStatusUtil
							.isWifiAvailable(mSelfActivity))
				showDailog(mSelfActivity, 1);
			else {
				clickFirst();
			}
			break;
		case R.id.music_player_icon2:
			if (dmtSecond == null && !fileSecond.exists()
					&& !NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
				PromptUtil.showToast(mSelfActivity,
						getResources().getString(R.string.not_network));
				break;
			}
			if (dmtSecond == null
					&& !fileSecond.exists()
					&& !NetStatusUtil
							.isWifiAvailable(mSelfActivity))
				showDailog(mSelfActivity, 2);
			else {
				clickSecond();
			}
			break;
		case R.id.music_player_icon3:
			if (dmtThird == null && !fileThird.exists()
					&& !NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
				PromptUtil.showToast(mSelfActivity,
						getResources().getString(R.string.not_network));
				break;
			}
			if (dmtThird == null
					&& !fileThird.exists()
					&& !NetStatusUtil
							.isWifiAvailable(mSelfActivity)) {
				showDailog(mSelfActivity, 3);
			} else {
				clickThird();
			}
			break;
		case R.id.music_player_icon4:
			if (dmtFourth == null && !fileFourth.exists()
					&& !NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
				PromptUtil.showToast(mSelfActivity,
						getResources().getString(R.string.not_network));
				break;

			}
			if (dmtFourth == null
					&& !fileFourth.exists()
					&& !NetStatusUtil
							.isWifiAvailable(mSelfActivity)) {
				showDailog(mSelfActivity, 4);
			} else {
				clickFourth();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The flag parameter, which shadows the field of the same name, selects which click method the
	 * confirm button runs after closing the dialog.
	 */
	private void showDailog(Context context, final int flag) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_dialog_layout, null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setView(new EditText(context));
		dialog.show();
		// AlertDialog installs its own layout when it is shown, so the inflated view is set as
		// content after show() to replace it.
		dialog.setContentView(view);
		TextView tvView = (TextView) view.findViewById(R.id.tv_message);
		Button cancel = (Button) view.findViewById(R.id.btn_negative);
		Button confirm = (Button) view.findViewById(R.id.btn_positive);
		confirm.setText(getResources().getString(R.string.continue_player));
		tvView.setText(getResources().getString(R.string.not_wifi_network));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (flag == 1) {
					clickFirst();
				} else if (flag == 2) {
					clickSecond();
				} else if (flag == 3) {
					clickThird();
				} else if (flag == 4) {
					clickFourth();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		// The dialog takes four fifths of the screen width, e.g. 1080 px gives 1080 * 4 / 5 = 864
		// px.
		lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
	}

	/**
	 * Starts, pauses or resumes track 4, following the same steps as the other three click
	 * methods. For example, coming from track 1, a new Player is built, count4 becomes 1, row 4 is
	 * highlighted and playback starts; the next tap sees count4 of 2 and pauses; the tap after
	 * sees 3 and resumes.
	 */
	private void clickFourth() {
		// count4 is tested before the reset below. A new Player is built on the first tap or when
		// switching tracks, and the other three players are stopped so that one track sounds at a
		// time.
		if (count4 == 1 || playerCount != 4) {
			player4 = new Player(music_seek4);
			if (player1 != null) {
				player1.stop();
			}
			if (player2 != null) {
				player2.stop();
			}
			if (player3 != null) {
				player3.stop();
			}
		}
		// Switching to this track always starts from an odd count, so the tap plays rather than
		// pauses.
		if (playerCount != 4) {
			count4 = 1;
		}
		// An odd count highlights row 4, shows the pause icon and shows only its progress bar. An
		// even count returns every row and icon to normal and leaves the bars as they are.
		if (count4 % 2 == 1) {
			music_lin1.setBackgroundResource(R.drawable.music_ywzm_normal);
			music_lin2.setBackgroundResource(R.drawable.music_ylsf_normal);
			music_lin3.setBackgroundResource(R.drawable.music_wxxq_normal);
			music_lin4.setBackgroundResource(R.drawable.music_qssh_pressed);
			music_player1.setBackgroundResource(R.drawable.music_player);
			music_player2.setBackgroundResource(R.drawable.music_player);
			music_player3.setBackgroundResource(R.drawable.music_player);
			music_player4.setBackgroundResource(R.drawable.music_pause);
			music_seek1.setVisibility(View.GONE);
			music_seek2.setVisibility(View.GONE);
			music_seek3.setVisibility(View.GONE);
			music_seek4.setVisibility(View.VISIBLE);
		} else {
			music_lin1.setBackgroundResource(R.drawable.music_ywzm_normal);
			music_lin2.setBackgroundResource(R.drawable.music_ylsf_normal);
			music_lin3.setBackgroundResource(R.drawable.music_wxxq_normal);
			music_lin4.setBackgroundResource(R.drawable.music_qssh_normal);
			music_player1.setBackgroundResource(R.drawable.music_player);
			music_player2.setBackgroundResource(R.drawable.music_player);
			music_player3.setBackgroundResource(R.drawable.music_player);
			music_player4.setBackgroundResource(R.drawable.music_player);
		}
		// Set before showCustomView and before a DownloadMusicThread is built, since both read
		// these fields at that moment.
		musicUrl = URL.DISCOVER.getBaseUrl() + URL.DISCOVER.DISCOVER_FOURTH;
		musicName = "雨林深处";
		if (fileFourth.exists()) {
			// Same track tapped again: the parity of count4 picks resume or pause, and no new
			// source is loaded.
			if (count4 != 1 && playerCount == 4) {
				if (count4 % 2 == 1 && playerCount == 4) {
					player4.play();
				} else {
					player4.pause();
				}
			} else {
				// A new start loads the saved file. The service then gets this activity, the new
				// MediaPlayer and the track number, so it acts on the player that is sounding.
				player4.playUrl(pathFourth);
				playerCount = 4;
				discoverPlayerService.setActivity(this);
				discoverPlayerService.setMediaPlayer(player4.getMediaPlayer());
				discoverPlayerService.setPlayerCount(playerCount);
				// The notification is built once. Later tracks reuse it, and its per-second
				// handler picks up the new musicName.
				if (manager == null) {
					manager = showCustomView();
				}
				flag = true;
				if (dmtFourth == null && !fileFourth.exists()) {
					dmtFourth = new DownloadMusicThread(music_seek4);
					dmtFourth.start();
				}
			}
		} else {
			if (count4 != 1 && playerCount == 4) {
				if (count4 % 2 == 1 && playerCount == 4) {
					player4.play();
				} else {
					player4.pause();
				}
			} else {
				// Streaming path: the dialog stays up until the player reports buffering or fails.
				loading.show();
				player4.playUrl(musicUrl);
				playerCount = 4;
				discoverPlayerService.setActivity(this);
				discoverPlayerService.setMediaPlayer(player4.getMediaPlayer());
				discoverPlayerService.setPlayerCount(playerCount);
				if (manager == null) {
					manager = showCustomView();
				}
				flag = true;
				// A download starts at most once per track, because dmtFourth keeps its thread
				// once one is created.
				if (dmtFourth == null && !fileFourth.exists()) {
					dmtFourth = new DownloadMusicThread(music_seek4);
					dmtFourth.start();
				}
			}
		}
		// Every tap advances the counter, so its parity flips between play and pause on the next
		// tap.
		count4++;
		playerCount = 4;
	}

	/**
	 * Same flow as clickFourth for row 3, with pathThird as the saved copy and dmtThird as its
	 * download.
	 */
	private void clickThird() {
		if (count3 == 1 || playerCount != 3) {
			player3 = new Player(music_seek3);
			if (player1 != null) {
				player1.stop();
			}
			if (player2 != null) {
				player2.stop();
			}
			if (player4 != null) {
				player4.stop();
			}
		}
		if (playerCount != 3) {
			count3 = 1;
		}
		if (count3 % 2 == 1) {
			music_lin1.setBackgroundResource(R.drawable.music_ywzm_normal);
			music_lin2.setBackgroundResource(R.drawable.music_ylsf_normal);
			music_lin3.setBackgroundResource(R.drawable.music_wxxq_pressed);
			music_lin4.setBackgroundResource(R.drawable.music_qssh_normal);
			music_player1.setBackgroundResource(R.drawable.music_player);
			music_player2.setBackgroundResource(R.drawable.music_player);
			music_player3.setBackgroundResource(R.drawable.music_pause);
			music_player4.setBackgroundResource(R.drawable.music_player);
			music_seek1.setVisibility(View.GONE);
			music_seek2.setVisibility(View.GONE);
			music_seek3.setVisibility(View.VISIBLE);
			music_seek4.setVisibility(View.GONE);
		} else {
			music_lin1.setBackgroundResource(R.drawable.music_ywzm_normal);
			music_lin2.setBackgroundResource(R.drawable.music_ylsf_normal);
			music_lin3.setBackgroundResource(R.drawable.music_wxxq_normal);
			music_lin4.setBackgroundResource(R.drawable.music_qssh_normal);
			music_player1.setBackgroundResource(R.drawable.music_player);
			music_player2.setBackgroundResource(R.drawable.music_player);
			music_player3.setBackgroundResource(R.drawable.music_player);
			music_player4.setBackgroundResource(R.drawable.music_player);
		}
		musicUrl = URL.DISCOVER.getBaseUrl() + URL.DISCOVER.DISCOVER_THIRD;
		musicName = "海之韵律";
		// With a saved copy the file is played and no loading dialog is shown; without one the URL
		// is streamed and a download is started.
		if (fileThird.exists()) {
			if (count3 != 1 && playerCount == 3) {
				if (count3 % 2 == 1 && playerCount == 3) {
					player3.play();
				} else {
					player3.pause();
				}
			} else {
				player3.playUrl(pathThird);
				playerCount = 3;
				discoverPlayerService.setActivity(this);
				discoverPlayerService.setMediaPlayer(player3.getMediaPlayer());
				discoverPlayerService.setPlayerCount(playerCount);
				if (manager == null) {
					manager = showCustomView();
				}
				flag = true;
				if (dmtThird == null && !fileThird.exists()) {
					dmtThird = new DownloadMusicThread(music_seek3);
					dmtThird.start();
				}
			}
		} else {
			if (count3 != 1 && playerCount == 3) {
				if (count3 % 2 == 1 && playerCount == 3) {
					player3.play();
				} else {
					player3.pause();
				}
			} else {
				loading.show();
				player3.playUrl(musicUrl);
				playerCount = 3;
				discoverPlayerService.setActivity(this);
				discoverPlayerService.setMediaPlayer(player3.getMediaPlayer());
				discoverPlayerService.setPlayerCount(playerCount);
				if (manager == null) {
					manager = showCustomView();
				}
				flag = true;
				if (dmtThird == null && !fileThird.exists()) {
					dmtThird = new DownloadMusicThread(music_seek3);
					dmtThird.start();
				}
			}
		}
		count3++;
		playerCount = 3;
	}

	/**
	 * Same flow as clickFourth for row 2, with pathSecond as the saved copy and dmtSecond as its
	 * download.
	 */
	private void clickSecond() {
		if (count2 == 1 || playerCount != 2) {
			player2 = new Player(music_seek2);
			if (player1 != null) {
				player1.stop();
			}
			if (player3 != null) {
				player3.stop();
			}
			if (player4 != null) {
				player4.stop();
			}
		}
		if (playerCount != 2) {
			count2 = 1;
		}
		if (count2 % 2 == 1) {
			music_lin1.setBackgroundResource(R.drawable.music_ywzm_normal);
			music_lin2.setBackgroundResource(R.drawable.music_ylsf_pressed);
			music_lin3.setBackgroundResource(R.drawable.music_wxxq_normal);
			music_lin4.setBackgroundResource(R.drawable.music_qssh_normal);
			music_player1.setBackgroundResource(R.drawable.music_player);
			music_player2.setBackgroundResource(R.drawable.music_pause);
			music_player3.setBackgroundResource(R.drawable.music_player);
			music_player4.setBackgroundResource(R.drawable.music_player);
			music_seek1.setVisibility(View.GONE);
			music_seek2.setVisibility(View.VISIBLE);
			music_seek3.setVisibility(View.GONE);
			music_seek4.setVisibility(View.GONE);
		} else {
			music_lin1.setBackgroundResource(R.drawable.music_ywzm_normal);
			music_lin2.setBackgroundResource(R.drawable.music_ylsf_normal);
			music_lin3.setBackgroundResource(R.drawable.music_wxxq_normal);
			music_lin4.setBackgroundResource(R.drawable.music_qssh_normal);
			music_player1.setBackgroundResource(R.drawable.music_player);
			music_player2.setBackgroundResource(R.drawable.music_player);
			music_player3.setBackgroundResource(R.drawable.music_player);
			music_player4.setBackgroundResource(R.drawable.music_player);
		}
		musicUrl = URL.DISCOVER.getBaseUrl() + URL.DISCOVER.DISCOVER_SECOND;
		musicName = "月光海岸";
		if (fileSecond.exists()) {
			if (count2 != 1 && playerCount == 2) {
				if (count2 % 2 == 1 && playerCount == 2) {
					player2.play();
				} else {
					player2.pause();
				}
			} else {
				player2.playUrl(pathSecond);
				playerCount = 2;
				discoverPlayerService.setActivity(this);
				discoverPlayerService.setMediaPlayer(player2.getMediaPlayer());
				discoverPlayerService.setPlayerCount(playerCount);
				if (manager == null) {
					manager = showCustomView();
				}
				flag = true;
				if (dmtSecond == null && !fileSecond.exists()) {
					dmtSecond = new DownloadMusicThread(music_seek2);
					dmtSecond.start();
				}
			}
		} else {
			if (count2 != 1 && playerCount == 2) {
				if (count2 % 2 == 1 && playerCount == 2) {
					player2.play();
				} else {
					player2.pause();
				}
			} else {
				loading.show();
				player2.playUrl(musicUrl);
				playerCount = 2;
				discoverPlayerService.setActivity(this);
				discoverPlayerService.setMediaPlayer(player2.getMediaPlayer());
				discoverPlayerService.setPlayerCount(playerCount);
				if (manager == null) {
					manager = showCustomView();
				}
				flag = true;
				if (dmtSecond == null && !fileSecond.exists()) {
					dmtSecond = new DownloadMusicThread(music_seek2);
					dmtSecond.start();
				}
			}
		}
		count2++;
		playerCount = 2;
	}

	/**
	 * Same flow as clickFourth for row 1, with pathFirst as the saved copy and dmtFirst as its
	 * download.
	 */
	private void clickFirst() {
		if (count1 == 1 || playerCount != 1) {
			player1 = new Player(music_seek1);
			if (player2 != null) {
				player2.stop();
			}
			if (player3 != null) {
				player3.stop();
			}
			if (player4 != null) {
				player4.stop();
			}
		}
		if (playerCount != 1) {
			count1 = 1;
		}
		if (count1 % 2 == 1) {
			music_lin1.setBackgroundResource(R.drawable.music_ywzm_pressed);
			music_lin2.setBackgroundResource(R.drawable.music_ylsf_normal);
			music_lin3.setBackgroundResource(R.drawable.music_wxxq_normal);
			music_lin4.setBackgroundResource(R.drawable.music_qssh_normal);
			music_player1.setBackgroundResource(R.drawable.music_pause);
			music_player2.setBackgroundResource(R.drawable.music_player);
			music_player3.setBackgroundResource(R.drawable.music_player);
			music_player4.setBackgroundResource(R.drawable.music_player);
			music_seek1.setVisibility(View.VISIBLE);
			music_seek2.setVisibility(View.GONE);
			music_seek3.setVisibility(View.GONE);
			music_seek4.setVisibility(View.GONE);
		} else {
			music_lin1.setBackgroundResource(R.drawable.music_ywzm_normal);
			music_lin2.setBackgroundResource(R.drawable.music_ylsf_normal);
			music_lin3.setBackgroundResource(R.drawable.music_wxxq_normal);
			music_lin4.setBackgroundResource(R.drawable.music_qssh_normal);
			music_player1.setBackgroundResource(R.drawable.music_player);
			music_player2.setBackgroundResource(R.drawable.music_player);
			music_player3.setBackgroundResource(R.drawable.music_player);
			music_player4.setBackgroundResource(R.drawable.music_player);
		}
		musicUrl = URL.DISCOVER.getBaseUrl() + URL.DISCOVER.DISCOVER_FIRST;
		musicName = "高山流水";
		// A local copy is played from the same path DownloadMusicThread saves to. Otherwise the
		// URL is streamed, and the loading dialog stays up until the first buffering update.
		if (fileFirst.exists()) {
			if (count1 != 1 && playerCount == 1) {
				if (count1 % 2 == 1 && playerCount == 1) {
					player1.play();
				} else {
					player1.pause();
				}
			} else {
				player1.playUrl(pathFirst);
				playerCount = 1;
				// discoverPlayerService is dereferenced here, so the binding from onCreate must
				// have connected before a track is first started.
				discoverPlayerService.setActivity(this);
				discoverPlayerService.setMediaPlayer(player1.getMediaPlayer());
				discoverPlayerService.setPlayerCount(playerCount);
				if (manager == null) {
					manager = showCustomView();
				}
				flag = true;
				if (dmtFirst == null && !fileFirst.exists()) {
					dmtFirst = new DownloadMusicThread(music_seek1);
					dmtFirst.start();
				}
			}
		} else {
			if (count1 != 1 && playerCount == 1) {
				if (count1 % 2 == 1 && playerCount == 1) {
					player1.play();
				} else {
					player1.pause();
				}
			} else {
				loading.show();
				player1.playUrl(musicUrl);
				playerCount = 1;
				discoverPlayerService.setActivity(this);
				discoverPlayerService.setMediaPlayer(player1.getMediaPlayer());
				discoverPlayerService.setPlayerCount(playerCount);
				if (manager == null) {
					manager = showCustomView();
				}
				flag = true;
				if (dmtFirst == null && !fileFirst.exists()) {
					dmtFirst = new DownloadMusicThread(music_seek1);
					dmtFirst.start();
				}
			}
		}
		count1++;
		playerCount = 1;
	}

	/**
	 * Builds the ongoing player notification with row-specific text and icon. It also starts a
	 * one-second timer that rebuilds its contents from musicName and currentTime and posts it
	 * again under id 1.
	 */
	private NotificationManager showCustomView() {
		// 步骤一：获取远程视图
		RemoteViews remoteViews = new RemoteViews(getPackageName(),
				R.layout.notification_discover_player);
		// 步骤二：设置参数
		remoteViews.setTextViewText(R.id.discover_notification_name, musicName);
		// The icon is chosen by comparing musicName with the four track names; any other name
		// leaves the layout's default image.
		if ("月光海岸".equals(musicName)) {
			remoteViews.setImageViewResource(R.id.discover_notification_icon,
					R.drawable.discover_pressure_pressed);
		} else if ("海之韵律".equals(musicName)) {
			remoteViews.setImageViewResource(R.id.discover_notification_icon,
					R.drawable.discover_siesta_pressed);
		} else if ("高山流水".equals(musicName)) {
			remoteViews.setImageViewResource(R.id.discover_notification_icon,
					R.drawable.discover_sleep_pressed);
		} else if ("雨林深处".equals(musicName)) {
			remoteViews.setImageViewResource(R.id.discover_notification_icon,
					R.drawable.discover_relieve_pressed);
		}
		// Tapping the body of the notification opens this activity.
		Intent reActivity = new Intent(this, DiscoverMainActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, reActivity,
				0);
		remoteViews.setOnClickPendingIntent(R.id.discover_notification_parent,
				pIntent);
		Intent startIntent = new Intent(this, DiscoverPlayerService.class);
		startIntent.putExtra("action", "startMusic");
		// The start and pause intents differ only in extras, which PendingIntent matching ignores.
		// The distinct request codes 0 and 1 keep them as two PendingIntents, and
		// FLAG_UPDATE_CURRENT refreshes their extras.
		PendingIntent starti = PendingIntent.getService(this, 0, startIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(
				R.id.discover_notification_start, starti);
		Intent pauseIntent = new Intent(this, DiscoverPlayerService.class);
		pauseIntent.putExtra("action", "pauseMusic");
		PendingIntent pausei = PendingIntent.getService(this, 1, pauseIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.discover_notification_pause,
				pausei);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		// Ongoing, so the user cannot swipe it away; release removes it with cancel(1).
		builder.setContent(remoteViews).setSmallIcon(R.drawable.logo)
				.setOngoing(true).setTicker(musicName);
		notification = builder.build();
		// Setting contentView lets the handler below change the same RemoteViews and post it
		// again.
		notification.contentView = remoteViews;
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Created on the calling UI thread, so each tick's update runs there. It rewrites time,
		// name and icon, because the current track can change after the notification was built.
		notificationHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				notification.contentView.setTextViewText(
						R.id.discover_notification_time, currentTime);
				notification.contentView.setTextViewText(
						R.id.discover_notification_name, musicName);
				if ("月光海岸".equals(musicName)) {
					notification.contentView.setImageViewResource(
							R.id.discover_notification_icon,
							R.drawable.discover_pressure_pressed);
				} else if ("海之韵律".equals(musicName)) {
					notification.contentView.setImageViewResource(
							R.id.discover_notification_icon,
							R.drawable.discover_siesta_pressed);
				} else if ("高山流水".equals(musicName)) {
					notification.contentView.setImageViewResource(
							R.id.discover_notification_icon,
							R.drawable.discover_sleep_pressed);
				} else if ("雨林深处".equals(musicName)) {
					notification.contentView.setImageViewResource(
							R.id.discover_notification_icon,
							R.drawable.discover_relieve_pressed);
				}
				// Posting again under id 1 replaces the existing notification rather than adding
				// another.
				manager.notify(1, notification);
			}
		};
		// Runs on the Timer's thread and only posts a message, so the work happens in the handler.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				notificationHandler.sendEmptyMessage(0);
			}
		};
		if (timer != null && mTimerTask != null) {
			// First tick at once, then every 1000 ms until release cancels the timer.
			timer.schedule(mTimerTask, 0, 1000);
		}
		return manager;
	}

	public void onBackPressed() {
		// Players, timers, notification and binding are released before the activity finishes.
		release();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// A destroy without a back press, e.g. on rotation, releases the same resources.
		if (serviceConnection != null) {
			release();
		}
		super.onDestroy();
	}

	/**
	 * Stops all four players (each stop also cancels that player's timer) and the notification
	 * timer, then removes the notification. Setting serviceConnection to null makes onDestroy skip
	 * a second release, so the service is unbound once.
	 */
	private void release() {
		if (player1 != null) {
			player1.stop();
		}
		if (player2 != null) {
			player2.stop();
		}
		if (player3 != null) {
			player3.stop();
		}
		if (player4 != null) {
			player4.stop();
		}

		if (timer != null) {
			timer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (manager != null) {
			manager.cancel(1);
		}
		// Download loops stop after their current chunk; a file shorter than the reported length
		// is then deleted.
		isDown = false;
		unbindService(serviceConnection);
		serviceConnection = null;
	}

	/**
	 * Wraps one MediaPlayer for one row. It polls its position each second to move that row's
	 * progress bar and publish currentTime, and it keeps the loading dialog and icons in step with
	 * the player's callbacks.
	 */
	class Player implements MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
		private ProgressBar skbProgress;
		private MediaPlayer mediaPlayer;
		/**
		 * Each Player has its own Timer, separate from the activity's notification timer.
		 */
		private Timer mTimer = new Timer();

		/**
		 * Listeners are attached before any data source is set, so the first prepare, buffering
		 * and completion events reach this object.
		 */
		public Player(ProgressBar skbProgress) {
			this.skbProgress = skbProgress;
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				// Returning false makes MediaPlayer also call onCompletion, which resets the icons
				// and counters.
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						loading.dismiss();
						return false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// mTimerTask here is this Player's own field, which shadows the activity's. Field
			// initializers run before the constructor body, so it is already set although it is
			// declared further down.
			mTimer.schedule(mTimerTask, 0, 1000);
		}

		public MediaPlayer getMediaPlayer() {
			return mediaPlayer;
		}

		public void play() {
			mediaPlayer.start();
		}

		/**
		 * reset returns the player to its idle state so a new source can be set. prepareAsync
		 * returns at once and onPrepared starts playback. Each failure dismisses the loading
		 * dialog, since no buffering update will follow.
		 */
		public void playUrl(String videoUrl) {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(videoUrl);
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				loading.dismiss();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				loading.dismiss();
			} catch (IOException e) {
				e.printStackTrace();
				loading.dismiss();
			}
		}

		public void pause() {
			mediaPlayer.pause();
		}

		public boolean isPlayer() {
			return mediaPlayer.isPlaying();
		}

		/**
		 * After stop the Timer is cancelled and mediaPlayer is null, so a Player cannot be used
		 * again; the click methods build a new one when a track starts.
		 */
		public void stop() {
			if (mTimer != null) {
				mTimer.cancel();
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				try {
					mediaPlayer.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaPlayer = null;
			}
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Starts as soon as preparation finishes, for both files and streams.
			mp.start();
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The finished track's icon returns to play along with the rest, since the icons and
			// counters are shared by all rows.
			music_player1.setBackgroundResource(R.drawable.music_player);
			music_player2.setBackgroundResource(R.drawable.music_player);
			music_player3.setBackgroundResource(R.drawable.music_player);
			music_player4.setBackgroundResource(R.drawable.music_player);
			// An odd count makes the next tap play the track again.
			count1 |= 1;
			count2 |= 1;
			count3 |= 1;
			count4 |= 1;
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
			// Any buffering report means the stream is under way, so the dialog is closed; later
			// reports dismiss it again with no effect.
			loading.dismiss();
		}

		/**
		 * Runs on the Timer thread and posts to the handler only while playing and while the bar
		 * is not pressed, so a touched bar is not overwritten.
		 */
		private TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (mediaPlayer == null) {
					return;
				}

				if (mediaPlayer.isPlaying()
						&& skbProgress.isPressed() == false) {
					handleProgress.sendEmptyMessage(0);
				}
			}
		};

		/**
		 * Created on the thread that constructs the Player, which is the UI thread when called
		 * from the click methods.
		 */
		Handler handleProgress = new Handler() {
			public void handleMessage(Message msg) {
				if (mediaPlayer == null) {
					return;
				}
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();

				// Guards the division below. The duration can be zero or negative before
				// preparation finishes or for a stream of unknown length.
				if (duration > 0) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
					// Formatting in UTC treats the position as a plain duration with no time-zone
					// offset, e.g. 125000 ms gives "02:05".
					dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					currentTime = dateFormat.format(new Date(position));
					dateFormat.format(new Date(duration));
					// Scales the position to the bar's range, e.g. max 100, position 30000 ms and
					// duration 120000 ms give 100 * 30000 / 120000 = 25.
					long pos = skbProgress.getMax() * position / duration;
					skbProgress.setProgress((int) pos);
				}
			}
		};
	}

	/**
	 * Downloads the track that was current when it was created into CSleep/Download on external
	 * storage. It shows the progress as the row's secondary progress and stops early when isDown
	 * is cleared.
	 */
	private class DownloadMusicThread extends Thread {
		/**
		 * Bytes written so far, and the length the server reports; both feed the secondary
		 * progress.
		 */
		int currentLength = 0;
		int maxLength;
		ProgressBar progressBar;
		String trackUrl = musicUrl;
		String trackName = musicName;

		public DownloadMusicThread(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		public void run() {
			try {
				// Nothing is downloaded unless external storage is mounted; the thread then simply
				// ends.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					String savePath = sdpath + "CSleep/Download";
					// A .nomedia entry keeps the media scanner from listing the folder; mkdirs makes
					// the folder itself on the way.
					String hidePath = savePath + "/.nomedia";
					File hideFile = new File(hidePath);
					if (!hideFile.exists()) {
						hideFile.mkdirs();
					}
					HttpClient getClient = new DefaultHttpClient();
					// The URL and name are taken when the thread is created, so they belong to the
					// track that started it.
					HttpGet request = new HttpGet(trackUrl);
					HttpResponse response = getClient.execute(request);
					// Only status 200 is handled. Any other status is logged and no file is
					// written.
					if (response.getStatusLine().getStatusCode() == 200) {
						Log.i(TAG, "请求服务器端成功");
						maxLength = (int) response.getEntity()
								.getContentLength();
						InputStream is = response.getEntity().getContent();
						File file = new File(savePath);
						if (!file.exists()) {
							file.mkdir();
						}
						// The file is written under a temporary name and takes the track name only
						// when complete, matching the pathFirst to pathFourth constants that
						// fileFirst to fileFourth check.
						File musicFile = new File(savePath, trackName + ".mp3.part");
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(musicFile);
							// Reads 1 KB at a time. The loop ends at end of stream or when isDown
							// is cleared after a chunk.
							byte[] buf = new byte[1024];
							int numread = -1;
							do {
								numread = is.read(buf);
								if (numread <= 0) {
									break;
								}
								currentLength += numread;
								fos.write(buf, 0, numread);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The long cast keeps the product from overflowing int,
										// e.g. 5,000,000 bytes of 10,000,000 with max 100 gives
										// 5,000,000 * 100 / 10,000,000 = 50.
										progressBar.setSecondaryProgress((int) ((long) currentLength
												* progressBar.getMax() / maxLength));
									}
								});
							} while (isDown);
						} finally {
							if (fos != null) {
								fos.close();
							}
							is.close();
							// an unfinished download leaves no partial file behind
							if (currentLength < maxLength) {
								musicFile.delete();
							}
						}
						musicFile.renameTo(new File(savePath, trackName + ".mp3"));
					} else {
						Log.i(TAG, "请求服务器端失败");
					}
				}
			} catch (Exception e) {
				// Any failure only prints a trace. The dmt field stays set, so the track is not
				// downloaded again while this activity lives.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built from the external storage directory when the class loads. The file names must equal
	 * the track names the downloader saves under.
	 */
	private static final String pathFirst = Environment
			.getExternalStorageDirectory() + "/CSleep/Download/高山流水.mp3";
	private static final String pathSecond = Environment
			.getExternalStorageDirectory() + "/CSleep/Download/月光海岸.mp3";
	private static final String pathThird = Environment
			.getExternalStorageDirectory() + "/CSleep/Download/海之韵律.mp3";
	private static final String pathFourth = Environment
			.getExternalStorageDirectory() + "/CSleep/Download/雨林深处.mp3";
	/**
	 * Null until a streamed start creates the thread; a non-null value also makes onClick skip its
	 * network checks for that track.
	 */
	private DownloadMusicThread dmtFirst;
	private DownloadMusicThread dmtSecond;
	private DownloadMusicThread dmtThird;
	private DownloadMusicThread dmtFourth;
	/**
	 * Cleared in onBackPressed and onDestroy; a download thread checks it after each chunk.
	 */
	private boolean isDown = true;
	/**
	 * Created in onCreate and set to null by release, which onDestroy uses to tell whether a
	 * release has already run.
	 */
	private ServiceConnection serviceConnection;
	/**
	 * One Player per row; the click methods stop the other three before building a new one.
	 */
	private Player player1;
	private Player player2;
	private Player player3;
	private Player player4;
	/**
	 * The notification tick task, started in showCustomView.
	 */
	private TimerTask mTimerTask;
	/**
	 * Cancelled in release; a cancelled Timer accepts no further tasks.
	 */
	private Timer timer = new Timer();
	private Notification notification;
	private Handler notificationHandler;

	/**
	 * Checked with exists() on each tap, so a download that finished since the last tap is picked
	 * up at once.
	 */
	private File fileFirst = new File(pathFirst);
	private File fileSecond = new File(pathSecond);
	private File fileThird = new File(pathThird);
	private File fileFourth = new File(pathFourth);
}
