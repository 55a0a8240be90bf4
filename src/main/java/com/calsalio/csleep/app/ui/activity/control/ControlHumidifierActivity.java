/*
 * Runs the control screen for one Wi-Fi humidifier. It takes the device from the launching Intent,
 * loads its config from the cloud, and then keeps the screen in step with the device in two ways:
 * it receives pushed packets in receive, and while the device is offline a Timer polls the cloud
 * every 10 seconds. Taps on the power, brightness, colour and schedule controls update the views
 * at once, then send a config built by the device object through the business object. A background
 * UpdateThread counts the auto-off minutes down and posts each tick to the main-thread handler,
 * which also turns schedule changes into config submissions. The remaining countdown and the
 * schedule strings are kept in app preferences, so onDestroy and controlOrderTime can carry them
 * across visits.
 */
package com.calsalio.csleep.app.ui.activity.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.keepalive.OnDeviceOnlineListener;
import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.business.device.bussiness.HumidifierBussiness;
import com.calsalio.csleep.app.business.device.subwifi.HumidifierDev;
import com.calsalio.csleep.app.model.humidifier.HumidifierConfigModel;
import com.calsalio.csleep.app.model.humidifier.HumidifierRunDataModel;
import com.calsalio.csleep.app.ui.activity.DeviceDetailsActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.util.AppPreferencesUtils;
import com.calsalio.csleep.app.util.TimeUtil;
import com.calsalio.csleep.app.wheeltools.TimeTools;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifidevice.biz.WifiBizCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 加湿器控制界面
 */
public class ControlHumidifierActivity extends BaseActivity implements IObserver {

	final static String TAG = ControlHumidifierActivity.class.getSimpleName();

	private LinearLayout mainLl;

	/**
	 * Set to this activity in attachWidget and then used for toasts, preference access and
	 * business callbacks.
	 */
	private Context context;
	/**
	 * Built in initData only when a device arrives in the Intent, at the same moment mDev is set,
	 * so the click handlers only need to check mDev before calling submitConfig. receive also uses
	 * it to parse packet bodies.
	 */
	private HumidifierBussiness humidifierBussiness;// 业务

	private HumidifierDev mDev;
	/**
	 * Sent to the details screen and replaced by whatever that screen returns under request code
	 * 11.
	 */
	private DeviceDetailsModel detailsModel;

	private OnDeviceOnlineListener onDeviceOnlineListener;
	/**
	 * The device MAC; receive compares each packet's address to it case-insensitively and drops
	 * other devices' packets.
	 */
	private String mac;

	/**
	 * closedLl and openedLl are never shown together; runnable, closed and the first cloud load
	 * switch between them.
	 */
	private LinearLayout closedLl;
	private LinearLayout openedLl;
	private Button togglePowerBtn;
	private Button openBtn;

	private Button ignoreBtn;
	private RelativeLayout notificationRe;
	private TextView notificationTv;

	private RelativeLayout brightnessFullRe;
	private ImageView brightnessFullIv;
	private TextView brightnessFullTv;

	private RelativeLayout brightnessHalfRe;
	private ImageView brightnessHalfIv;
	private TextView brightnessHalfTv;

	private RelativeLayout brightnessCloseRe;
	private ImageView brightnessCloseIv;
	private TextView brightnessCloseTv;

	private TextView timeTv;
	private SeekBar orderSB;
	private Button orderBtn;

	private ImageView humidifierIv;
	private ImageView redIv;
	private ImageView pinkIv;
	private ImageView blueIv;
	private ImageView skyblueIv;
	private ImageView greenIv;
	private ImageView buffIv;
	private ImageView yellowIv;

	private TextView closed_TimeTv;
	private Button closed_orderBtn;

	/**
	 * Filled in initData with zero-padded labels, "00" to "23" for hours and "00" to "59" for
	 * minutes, and passed to the TimeTools pickers.
	 */
	private ArrayList<String> hourList = new ArrayList<String>();
	private ArrayList<String> minuteList = new ArrayList<String>();

	/**
	 * Tracks which panel is showing, so that pushed updates animate only when the power state
	 * really changes. It starts true to match the opened panel.
	 */
	private Boolean isOpened = true;
	/**
	 * Minutes left on the auto-off countdown. onProgressChanged keeps it equal to the seek bar
	 * progress, including progress set by the handler's tick messages.
	 */
	private int orderTime = 0;

	/**
	 * True while the close and open schedule rows are armed. The first tap on each button arms it
	 * and the second tap clears it.
	 */
	private Boolean orderButtonFlag = false;
	private Boolean closedOrderButtonFlag = false;

	/**
	 * Message codes for handler: the offline poll, a countdown tick, and schedule-off and
	 * schedule-on submissions.
	 */
	private final int Msg_device_runner = 1;
	private final int Msg_seekbar_orderTime = 2;
	private final int Msg_orderTime_close = 3;
	private final int Msg_orderTime_open = 4;

	/**
	 * Created only after an offline report and set back to null when the device comes online, so
	 * at most one poll timer exists.
	 */
	private Timer timer;
	private TimerTask task;

	private UpdateThread thread;

	/**
	 * One list shared by every command; each handler clears it and refills it right before
	 * building a config, so leftover values never carry over.
	 */
	private List<Integer> list = new ArrayList<Integer>();

	/**
	 * receive drops every packet while this is false. It starts false, so nothing is shown from
	 * pushes until the listener reports online.
	 */
	private boolean isOnLine = false;

	/**
	 * Set at the start of onDestroy so that a late online or offline callback cannot start a new
	 * poll timer.
	 */
	private boolean taskFlag= false;

	/**
	 * Set when a water-shortage warning is shown and never cleared here, so after the first
	 * shortage every warning status of "0" hides the banner.
	 */
	private boolean isLackWater = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.humidifier_layout);
	}

	@Override
	protected void attachWidget() {
		// Must be set before initData and controlOrderTime, which read preferences and show toasts
		// through it.
		context = this;
		mainLl = (LinearLayout) findViewById(R.id.mainLl);

		closedLl = (LinearLayout) findViewById(R.id.closedLl);
		openedLl = (LinearLayout) findViewById(R.id.openedLl);
		togglePowerBtn = (Button) findViewById(R.id.togglePowerBtn);
		openBtn = (Button) findViewById(R.id.openBtn);

		brightnessFullRe = (RelativeLayout) findViewById(R.id.brightnessFullRe);
		brightnessFullIv = (ImageView) findViewById(R.id.brightnessFullIv);
		brightnessFullTv = (TextView) findViewById(R.id.brightnessFullTv);

		brightnessHalfRe = (RelativeLayout) findViewById(R.id.brightnessHalfRe);
		brightnessHalfIv = (ImageView) findViewById(R.id.brightnessHalfIv);
		brightnessHalfTv = (TextView) findViewById(R.id.brightnessHalfTv);

		brightnessCloseRe = (RelativeLayout) findViewById(R.id.brightnessCloseRe);
		brightnessCloseIv = (ImageView) findViewById(R.id.brightnessCloseIv);
		brightnessCloseTv = (TextView) findViewById(R.id.brightnessCloseTv);

		timeTv = (TextView) findViewById(R.id.timeTv);
		orderSB = (SeekBar) findViewById(R.id.orderSB);
		orderBtn = (Button) findViewById(R.id.orderBtn);

		humidifierIv = (ImageView) findViewById(R.id.humidifierIv);
		redIv = (ImageView) findViewById(R.id.redIv);
		pinkIv = (ImageView) findViewById(R.id.pinkIv);
		blueIv = (ImageView) findViewById(R.id.blueIv);
		skyblueIv = (ImageView) findViewById(R.id.skyblueIv);
		greenIv = (ImageView) findViewById(R.id.greenIv);
		buffIv = (ImageView) findViewById(R.id.buffIv);
		yellowIv = (ImageView) findViewById(R.id.yellowIv);

		closed_TimeTv = (TextView) findViewById(R.id.closed_TimeTv);
		closed_orderBtn = (Button) findViewById(R.id.closed_orderBtn);

		notificationRe = (RelativeLayout) findViewById(R.id.notificationRe);
		notificationTv = (TextView) findViewById(R.id.notificationTv);
		ignoreBtn = (Button) findViewById(R.id.ignoreBtn);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initWidgetEvent() {
		// Every clickable view shares this activity as its listener, and onClick tells them apart
		// by view id.
		closed_TimeTv.setOnClickListener(this);
		closed_orderBtn.setOnClickListener(this);
		orderBtn.setOnClickListener(this);
		togglePowerBtn.setOnClickListener(this);
		openBtn.setOnClickListener(this);
		timeTv.setOnClickListener(this);
		ignoreBtn.setOnClickListener(this);

		brightnessFullRe.setOnClickListener(this);
		brightnessHalfRe.setOnClickListener(this);
		brightnessCloseRe.setOnClickListener(this);

		redIv.setOnClickListener(this);
		pinkIv.setOnClickListener(this);
		blueIv.setOnClickListener(this);
		skyblueIv.setOnClickListener(this);
		greenIv.setOnClickListener(this);
		buffIv.setOnClickListener(this);
		yellowIv.setOnClickListener(this);

		orderSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// The countdown is sent only when the finger lifts; while dragging, onProgressChanged
			// only records the value.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mDev!=null) {
					list.clear();
					list.add(4);
					// The minutes go to the device as a decimal string; for example, releasing at
					// 45 sends "45".
					HumidifierConfigModel config = mDev.setTimerPresetTime(String.valueOf(orderTime),list);
					humidifierBussiness.submitConfig(config, new WifiBizCallback() {
						@Override
						public void onSuccess(Object t, int id) {
							// Releasing at zero still submits "0" but shows no toast on success.
							if(orderTime>0){
								ToastUtils.showShort(context, "设置成功，设备"+orderTime+"分钟后关闭！");
							}
						}

						@Override
						public void onFailure(int code, String msg, int id) {
							ToastUtils.showShort(context, "设置失败，请稍后重试！");
						}
					});
					// Starts a new counter if none exists or the last one has ended; otherwise it
					// reloads the running one. For example, dropping to 30 on a live thread sets
					// its count to 30, and the next tick posts 29.
					if (thread == null || !thread.isAlive()) {
						thread = new UpdateThread(orderTime, handler);
						thread.setRun(true);
						thread.start();
					} else {
						thread.setRun(true);
						thread.setOrderTime(orderTime);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				orderTime = progress;
			}
		});
		finishActivity(mainLl, context);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		mCustomTitle.setTitle("舒肤加湿器");
		mCustomTitle.setBackgroundColor(getResources().getColor(R.color.humidifier_bg_color));
		mCustomTitle.addRightAreaIcon(getResources().getDrawable(
				R.drawable.iv_more), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ControlHumidifierActivity.this, DeviceDetailsActivity.class);
				intent.putExtra("dev_detials_model", detailsModel);
				// Request code 11 is the one onActivityResult checks to pick up an edited details
				// model.
				startActivityForResult(intent, 11);
			}
		});

		timeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		closed_TimeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// The three loops give 24 hour labels and 60 minute labels; values 0 to 9 get a leading
		// "0", so 7 becomes "07".
		for (int i = 0; i < 10; i++) {
			hourList.add("0" + i);
			minuteList.add("0" + i);
		}

		for (int i = 10; i < 24; i++) {
			hourList.add(String.valueOf(i));
			minuteList.add(String.valueOf(i));
		}
		for (int i = 24; i < 60; i++) {
			minuteList.add(String.valueOf(i));
		}

		Intent devIntent = getIntent();
		if (devIntent != null) {
			// The device object is read from the "BaseDevice" extra; if it is missing, mDev stays
			// null, every command handler does nothing, and only the saved countdown and schedules
			// are restored.
			BaseWifiDevice dev = (BaseWifiDevice) devIntent.getSerializableExtra("BaseDevice");

			detailsModel = (DeviceDetailsModel) getIntent().getSerializableExtra("dev_detials_model");

			if (dev != null) {
				// The cast assumes the extra is a HumidifierDev.
				mDev = (HumidifierDev) dev;
				if (mDev!=null) {
					HumidifierConfigModel humidifierConfigModel = mDev.getConfig();
					String mUserID = CAppContext.getInstance().user().getUserId();
					mac = mDev.getDeviceMac();

					// 监测设备是否离线
					onDeviceOnlineListener = new OnDeviceOnlineListener(mac) {

						@Override
						public void onLine(boolean online, String nMacAddr) {
							// Once the activity is tearing down, online and offline reports are
							// ignored entirely.
							if(!taskFlag){
								isOnLine = online;
								if (!online) {
									// A repeated offline report while the timer exists does not
									// create a second timer.
									if (timer == null) {
										// A daemon timer; its task only posts Msg_device_runner,
										// so refreshUI runs on the handler's thread and not on the
										// timer thread.
										timer = new Timer(true);
										task = new TimerTask() {
											@Override
											public void run() {
												Message message = new Message();
												message.what = Msg_device_runner;
												handler.sendMessage(message);
											}
										};
										// The first poll comes 5 seconds after going offline, then
										// one every 10 seconds until the device is online again or
										// the activity is destroyed.
										timer.schedule(task, 5000, 10000);
									}
								} else {
									// Coming back online stops polling and clears the field, so
									// the next offline report starts a fresh timer.
									if (timer != null) {
										timer.cancel();
										timer = null;
									}
								}
							}
						}
					};
					ServiceManager serviceManager = CAppContext.getInstance().getServiceManager();
					// Registers for pushed packets (see receive) and for online/offline changes of
					// this MAC. onDestroy unregisters both.
					ServiceManager.registerObserver(this);
					serviceManager.registerDeviceOnlineListener(onDeviceOnlineListener);

					// The user id is passed through SecurityUtils.string2MD5, and the bytes of the
					// resulting string are handed to the business object along with the MAC and
					// the service manager.
					humidifierBussiness = new HumidifierBussiness(context, humidifierConfigModel, mac, SecurityUtils.string2MD5(mUserID).getBytes(), serviceManager);
					// On the first load, mist "2" together with light "3" shows the closed panel
					// with its animation. Any other pair shows the opened panel directly, without
					// animation, and then selects the brightness and colour whose codes match.
					// Codes outside those ranges leave the selection unchanged.
					mDev.refreshConfigFromCloud(new ICallback<HumidifierConfigModel>() {
						@Override
						public void onSuccess(HumidifierConfigModel t, int id) {
							if (t!=null) {
								if (t.getMist().equals("2")&&t.getLight().equals("3")) {
									closed();
								}else {
									closedLl.setVisibility(View.GONE);
									openedLl.setVisibility(View.VISIBLE);
									mCustomTitle.setBackgroundColor(getResources().getColor(R.color.humidifier_bg_color));
									if (t.getLight().equals("1")) {
										refreshLightMode(1);
									} else if (t.getLight().equals("2")) {
										refreshLightMode(2);
									} else if (t.getLight().equals("3")) {
										refreshLightMode(3);
									}
									if (t.getColor().equals("1")) {
										refreshLightColor(1);
									} else if (t.getColor().equals("2")) {
										refreshLightColor(2);
									} else if (t.getColor().equals("3")) {
										refreshLightColor(3);
									} else if (t.getColor().equals("4")) {
										refreshLightColor(4);
									} else if (t.getColor().equals("5")) {
										refreshLightColor(5);
									} else if (t.getColor().equals("6")) {
										refreshLightColor(6);
									} else if (t.getColor().equals("7")) {
										refreshLightColor(7);
									}
								}
							}
						}

						@Override
						public void onFailure(int code, String msg, int id) {

						}
					});
				}
			}
		}
		// Runs whether or not a device was supplied, because it depends only on preferences and
		// views.
		controlOrderTime();
	}

	/**
	 * Restores three things saved in preferences: the countdown, the armed close schedule and the
	 * armed open schedule. The countdown resumes at the stored minutes minus the whole minutes
	 * elapsed since the stored exit time. For example, 30 stored minutes with an exit 12 minutes
	 * ago resumes at 18, while an exit 30 or more minutes ago restores nothing.
	 */
	private void controlOrderTime() {
		// 恢复倒计时中剩余时间
		int orderTime = AppPreferencesUtils.getInt(context,
				"HumidifierOrderTime");

		if (orderTime > 0) {
			String exitTime = AppPreferencesUtils.getString(context,
					"HumidifierExitTime");
			long currmillis = System.currentTimeMillis();
			long exitMillis = 0;
			try {
				// If parsing fails, exitMillis stays 0, so the elapsed minutes cover the whole
				// epoch, timeValue is negative, and no countdown is restored.
				exitMillis = TimeUtil.parseMillis(exitTime,
						"yyyy-MM-dd HH:mm:ss");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Integer division truncates, so 12 minutes 59 seconds counts as 12 minutes.
			int iMinutes = (int) ((currmillis - exitMillis) / (1000 * 60));

			int timeValue = orderTime - iMinutes;
			if (timeValue > 0) {
				orderSB.setProgress(timeValue);
				// A thread left over from earlier in this activity is reloaded instead of started
				// a second time.
				if (thread == null) {
					thread = new UpdateThread(timeValue, handler);
					thread.setRun(true);
					thread.start();
				} else {
					thread.setRun(true);
					thread.setOrderTime(timeValue);
				}
			}
		}

		// 恢复关闭定时
		String timeStr = AppPreferencesUtils.getString(context,
				"HumidifierCloseTime");
		// The schedule stays armed only if its stored millisecond time is still in the future. For
		// example, a close time stored for 22:00 shows as armed at 21:30, while at 22:05 the
		// button shows unselected and the time label is hidden.
		if (!TextUtils.isEmpty(timeStr)) {
			long currmillis = System.currentTimeMillis();
			// Assumes the millis key is present whenever the time string is; Long.valueOf throws
			// on a null or non-numeric string.
			long orderMillis = Long.valueOf(AppPreferencesUtils.getString(
					context, "HumidifierCloseTime_millis"));
			if (orderMillis > currmillis) {
				orderBtn.setBackgroundResource(R.drawable.btn_selected);
				timeTv.setVisibility(View.VISIBLE);
				timeTv.setText(timeStr);
				orderButtonFlag = true;
			} else {
				orderBtn.setBackgroundResource(R.drawable.btn_unselected);
				timeTv.setText(timeStr);
				timeTv.setVisibility(View.GONE);
				orderButtonFlag = false;
			}
		}

		// 恢复打开定时
		String timeStr1 = AppPreferencesUtils.getString(context,
				"HumidifierOpenTime");
		// Same rule as the close schedule, applied to the open schedule row and its own two keys.
		if (!TextUtils.isEmpty(timeStr1)) {
			long currmillis = System.currentTimeMillis();
			long orderMillis = Long.valueOf(AppPreferencesUtils.getString(
					context, "HumidifierOpenTime_millis"));
			if (orderMillis > currmillis) {
				closed_orderBtn.setBackgroundResource(R.drawable.btn_selected);
				closed_TimeTv.setVisibility(View.VISIBLE);
				closed_TimeTv.setText(timeStr1);
				closedOrderButtonFlag = true;
			} else {
				closed_orderBtn
						.setBackgroundResource(R.drawable.btn_unselected);
				closed_TimeTv.setText(timeStr1);
				closed_TimeTv.setVisibility(View.GONE);
				closedOrderButtonFlag = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Set first, so an online or offline callback that arrives during the rest of teardown
			// cannot start the timer again.
			taskFlag=true;
			ServiceManager.unregisterObserver(this);
			if (onDeviceOnlineListener != null) {
				CAppContext.getInstance().getServiceManager().unregisterDeviceOnlineListener(onDeviceOnlineListener);
			}
			// The task and the timer are both cancelled, so no more poll messages reach handler
			// after this point.
			if (timer != null) {
				//取消定时任务
				if (task != null)
					task.cancel();
				timer.cancel();
				timer = null;
			}

			// The countdown is saved only if the thread is still running. The current time and the
			// seek-bar minutes stored here are what controlOrderTime subtracts on the next visit.
			if (thread != null) {
				if (thread.isAlive()) {
					thread.setRun(false);
					// The interrupt cuts the minute sleep short. The thread still decrements and
					// posts one more tick, then leaves both loops because isRun is now false.
					thread.interrupt();
					thread=null;
					String exitTime = TimeUtil.getCurUserZoneDateTimeString();
					AppPreferencesUtils.putString(context,
							"HumidifierExitTime", exitTime);
					AppPreferencesUtils.putInt(context, "HumidifierOrderTime",
							orderTime);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used by the offline poll. It fetches the config first and then, only if that succeeds, the
	 * run data, so the warning banner is never updated without a fresh config. Failures are
	 * silently ignored.
	 */
	private void refreshUI() {
		if (mDev != null) {
			mDev.refreshConfigFromCloud(new ICallback<HumidifierConfigModel>() {
				@Override
				public void onSuccess(HumidifierConfigModel t, int id) {
					refreshUIByConfig(t);
					mDev.refreshRunDataFromCloud(new ICallback<HumidifierRunDataModel>() {

						@Override
						public void onSuccess(HumidifierRunDataModel t, int id) {
							// Warning "1" shows the shortage banner and hides its ignore button;
							// "0" hides the banner only after a shortage has been seen.
							if (t.getWarningStatus().equals("1")) {
								isLackWater = true;
								notificationRe.setVisibility(View.VISIBLE);
								notificationTv.setText("加湿机已经因缺水自动暂停了...");
								ignoreBtn.setVisibility(View.GONE);
							} else if (t.getWarningStatus().equals("0")) {
								if (isLackWater) {
									notificationRe.setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void onFailure(int code, String msg, int id) {

						}
					});
				}

				@Override
				public void onFailure(int code, String msg, int id) {

				}
			});
		}
	}

	/**
	 * The command handlers update the views first and then submit a config. Failures are silent
	 * except for the colour swatches, which show a retry toast.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		HumidifierConfigModel config = null;
		switch (v.getId()) {
		case R.id.openBtn:
			// The panel switches even when there is no device, because runnable runs before the
			// mDev check.
			runnable();
			if (mDev!=null) {
				list.clear();
				list.add(0);
				list.add(1);
				config = mDev.openDevice(list);
				humidifierBussiness.submitConfig(config, new WifiBizCallback() {
					@Override
					public void onSuccess(Object t, int id) {

					}

					@Override
					public void onFailure(int code, String msg, int id) {

					}
				});
			}
			break;
		case R.id.closed_TimeTv:
			// Opens the time picker bound to the open-schedule label. The handler is passed along
			// for the result.
			TimeTools timeTools = new TimeTools(hourList, minuteList, this, handler,
					closed_TimeTv, 4, 1);
			timeTools.createCustomDialog(R.style.CustomDialogNew);
			break;
		case R.id.closed_orderBtn:
			// Arming fills the label with the current time as zero-padded HH:mm; for example, 9:05
			// shows "09:05". Nothing is sent to the device at this step.
			if (!closedOrderButtonFlag) {
				Time t = new Time();
				t.setToNow();
				int hour = t.hour;
				int minute = t.minute;
				String hourStr = String.valueOf(hour);
				String minuteStr = String.valueOf(minute);
				if (hour < 10) {
					hourStr = "0" + hour;
				}
				if (minute < 10) {
					minuteStr = "0" + minute;
				}
				closed_orderBtn.setBackgroundResource(R.drawable.btn_selected);
				closed_TimeTv.setVisibility(View.VISIBLE);
				closed_TimeTv.setText(hourStr + ":" + minuteStr);
				closedOrderButtonFlag = true;
			} else {
				// Disarming removes both stored keys, so controlOrderTime will not restore this
				// schedule next time.
				AppPreferencesUtils.removeKey(context, "HumidifierOpenTime");
				AppPreferencesUtils.removeKey(context,
						"HumidifierOpenTime_millis");
				closed_orderBtn
						.setBackgroundResource(R.drawable.btn_unselected);
				closed_TimeTv.setVisibility(View.GONE);
				closedOrderButtonFlag = false;

				// Going through handler means Msg_orderTime_open submits a boot time of "0".
				Message msg = new Message();
				msg.what = Msg_orderTime_open;
				msg.obj = 0;
				handler.sendMessage(msg);
			}
			break;
		case R.id.ignoreBtn:
			notificationRe.setVisibility(View.GONE);
			break;
		case R.id.togglePowerBtn:
			// Shows the closed panel before the close command is sent, whatever the command's
			// result.
			closed();
			if (mDev!=null) {
				list.clear();
				list.add(0);
				list.add(1);
				list.add(4);
				config = mDev.closeDevice(context,list);
				humidifierBussiness.submitConfig(config, new WifiBizCallback() {
					@Override
					public void onSuccess(Object t, int id) {
					}

					@Override
					public void onFailure(int code, String msg, int id) {

					}
				});
			}
			if (thread != null) {
				// A running countdown is reset rather than stopped: the thread keeps ticking from
				// 0, and the stored minutes become 0 so the countdown is not restored later. If
				// the count is already 0, nothing changes.
				if (orderTime > 0) {
					orderTime = 0;
					thread.setRun(true);
					thread.setOrderTime(orderTime);
					orderSB.setProgress(orderTime);
					AppPreferencesUtils.putInt(context,
							"HumidifierOrderTime", orderTime);
				}
			}
			break;
		// The brightness rows pass the same code, 1, 2 or 3, to refreshLightMode and
		// setBrightness, so the selection on screen matches the command sent.
		case R.id.brightnessFullRe:
			if (mDev!=null) {
				list.clear();
				list.add(1);
				refreshLightMode(1);
				config = mDev.setBrightness(1,list);
				humidifierBussiness.submitConfig(config,
						new WifiBizCallback() {
					@Override
					public void onSuccess(Object t, int id) {
					}

					@Override
					public void onFailure(int code, String msg, int id) {
					}
				});
			}
			break;
		case R.id.brightnessHalfRe:
			if (mDev!=null) {
				list.clear();
				list.add(1);
				refreshLightMode(2);
				config = mDev.setBrightness(2,list);
				humidifierBussiness.submitConfig(config,
						new WifiBizCallback() {
					@Override
					public void onSuccess(Object t, int id) {

					}

					@Override
					public void onFailure(int code, String msg, int id) {

					}
				});
			}
			break;
		case R.id.brightnessCloseRe:
			if (mDev!=null) {
				list.clear();
				list.add(1);
				refreshLightMode(3);
				config = mDev.setBrightness(3,list);
				humidifierBussiness.submitConfig(config,
						new WifiBizCallback() {
					@Override
					public void onSuccess(Object t, int id) {

					}

					@Override
					public void onFailure(int code, String msg, int id) {

					}
				});
			}
			break;
		// Each swatch passes one code to both refreshLightColor and setHumidifierColor: red 1,
		// buff 2, yellow 3, green 4, sky blue 5, blue 6 and pink 7.
		case R.id.redIv:
			if (mDev!=null) {
				list.clear();
				list.add(3);
				refreshLightColor(1);
				config = mDev.setHumidifierColor("1",list);
				humidifierBussiness.submitConfig(config,
						new WifiBizCallback() {
					@Override
					public void onSuccess(Object t, int id) {

					}

					@Override
					public void onFailure(int code, String msg, int id) {
						ToastUtils.showShort(context, "设置失败，请稍后重试！");
					}
				});
			}
			break;
		case R.id.buffIv:
			if (mDev!=null) {
				list.clear();
				list.add(3);
				refreshLightColor(2);
				config = mDev.setHumidifierColor("2",list);
				humidifierBussiness.submitConfig(config,
						new WifiBizCallback() {
					@Override
					public void onSuccess(Object t, int id) {

					}

					@Override
					public void onFailure(int code, String msg, int id) {
						ToastUtils.showShort(context, "设置失败，请稍后重试！");
					}
				});
			}
			break;
		case R.id.yellowIv:
			if (mDev!=null) {
				list.clear();
				list.add(3);
				refreshLightColor(3);
				config = mDev.setHumidifierColor("3",list);
				humidifierBussiness.submitConfig(config,
						new WifiBizCallback() {
					@Override
					public void onSuccess(Object t, int id) {

					}

					@Override
					public void onFailure(int code, String msg, int id) {
						ToastUtils.showShort(context, "设置失败，请稍后重试！");
					}
				});
			}
			break;
		case R.id.greenIv:
			if (mDev!=null) {
				list.clear();
				list.add(3);
				refreshLightColor(4);
				config = mDev.setHumidifierColor("4",list);
				humidifierBussiness.submitConfig(config,
						new WifiBizCallback() {
					@Override
					public void onSuccess(Object t, int id) {

					}

					@Override
					public void onFailure(int code, String msg, int id) {
						ToastUtils.showShort(context, "设置失败，请稍后重试！");
					}
				});
			}
			break;
		case R.id.skyblueIv:
			if (mDev!=null) {
				list.clear();
				list.add(3);
				refreshLightColor(5);
				config = mDev.setHumidifierColor("5",list);
				humidifierBussiness.submitConfig(config,
						new WifiBizCallback() {
					@Override
					public void onSuccess(Object t, int id) {

					}

					@Override
					public void onFailure(int code, String msg, int id) {
						ToastUtils.showShort(context, "设置失败，请稍后重！");
					}
				});
			}
			break;
		case R.id.blueIv:
			if (mDev!=null) {
				list.clear();
				list.add(3);
				refreshLightColor(6);
				config = mDev.setHumidifierColor("6",list);
				humidifierBussiness.submitConfig(config,
						new WifiBizCallback() {
					@Override
					public void onSuccess(Object t, int id) {

					}

					@Override
					public void onFailure(int code, String msg, int id) {
						ToastUtils.showShort(context, "设置失败，请稍后重试！");
					}
				});
			}
			break;
		case R.id.pinkIv:
			if (mDev!=null) {
				list.clear();
				list.add(3);
				refreshLightColor(7);
				config = mDev.setHumidifierColor("7",list);
				humidifierBussiness.submitConfig(config,
						new WifiBizCallback() {
					@Override
					public void onSuccess(Object t, int id) {

					}

					@Override
					public void onFailure(int code, String msg, int id) {
						ToastUtils.showShort(context, "设置失败，请稍后重试！");
					}
				});
			}
			break;
		case R.id.timeTv:
			// Opens the time picker bound to the close-schedule label.
			TimeTools timeTools1 = new TimeTools(hourList, minuteList, this, handler, timeTv, 3, 4);
			timeTools1.createCustomDialog(R.style.CustomDialogNew);
			break;
		case R.id.orderBtn:
			// Arms and disarms the close schedule the same way closed_orderBtn handles the open
			// schedule. Disarming posts Msg_orderTime_close with 0.
			if (!orderButtonFlag) {
				Time t = new Time();
				t.setToNow();
				int hour = t.hour;
				int minute = t.minute;
				String hourStr = String.valueOf(hour);
				String minuteStr = String.valueOf(minute);
				if (hour < 10) {
					hourStr = "0" + hour;
				}
				if (minute < 10) {
					minuteStr = "0" + minute;
				}
				orderBtn.setBackgroundResource(R.drawable.btn_selected);
				timeTv.setVisibility(View.VISIBLE);
				timeTv.setText(hourStr + ":" + minuteStr);
				orderButtonFlag= true;
			} else {
				AppPreferencesUtils.removeKey(context,
						"HumidifierCloseTime");
				AppPreferencesUtils.removeKey(context,
						"HumidifierCloseTime_millis");
				orderBtn.setBackgroundResource(R.drawable.btn_unselected);
				timeTv.setVisibility(View.GONE);
				orderButtonFlag= false;

				Message msg = new Message();
				msg.what = Msg_orderTime_close;
				msg.obj = 0;
				handler.sendMessage(msg);
			}
			break;
			default:
				break;

		}
	}

	/**
	 * Highlights exactly one of the three brightness rows and dims the humidifier image to match:
	 * alpha 1.0 for code 1, 0.5 for code 2 and 0.0 for code 3. Any other code changes nothing.
	 */
	private void refreshLightMode(int code) {
		if (code == 1) {
			brightnessFullIv.setBackgroundResource(R.drawable.iv_humidifier_lighting_on);
			brightnessHalfIv.setBackgroundResource(R.drawable.iv_humidifier_half_lighting_off);
			brightnessCloseIv.setBackgroundResource(R.drawable.humidifier_off);
			brightnessFullTv.setTextColor(getResources().getColor(R.color.light_mode_selected));
			brightnessHalfTv.setTextColor(getResources().getColor(R.color.darkgray));
			brightnessCloseTv.setTextColor(getResources().getColor(R.color.darkgray));
			humidifierIv.setAlpha(1.0f);
		} else if (code == 2) {
			brightnessHalfIv.setBackgroundResource(R.drawable.iv_humidifier_half_lighting_on);
			brightnessFullIv.setBackgroundResource(R.drawable.iv_humidifier_lighting_off);
			brightnessCloseIv.setBackgroundResource(R.drawable.humidifier_off);
			brightnessHalfTv.setTextColor(getResources().getColor(R.color.light_mode_selected));
			brightnessFullTv.setTextColor(getResources().getColor(R.color.darkgray));
			brightnessCloseTv.setTextColor(getResources().getColor(R.color.darkgray));
			humidifierIv.setAlpha(0.5f);
		} else if (code == 3) {
			brightnessCloseIv.setBackgroundResource(R.drawable.humidifier_on);
			brightnessFullIv.setBackgroundResource(R.drawable.iv_humidifier_lighting_off);
			brightnessHalfIv.setBackgroundResource(R.drawable.iv_humidifier_half_lighting_off);
			brightnessCloseTv.setTextColor(getResources().getColor(R.color.light_mode_selected));
			brightnessFullTv.setTextColor(getResources().getColor(R.color.darkgray));
			brightnessHalfTv.setTextColor(getResources().getColor(R.color.darkgray));
			humidifierIv.setAlpha(0.0f);
		}
	}

	/**
	 * Each branch marks one swatch as selected, resets the other six to their plain images, and
	 * swaps the humidifier image to the matching tint. Code 2 uses the orange image and code 7 the
	 * violet one.
	 */
	private void refreshLightColor(int code) {
		if (code == 1) {
			redIv.setBackgroundResource(R.drawable.iv_red_selected);
			buffIv.setBackgroundResource(R.drawable.iv_buff);
			yellowIv.setBackgroundResource(R.drawable.iv_yellow);
			greenIv.setBackgroundResource(R.drawable.iv_green);
			skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
			blueIv.setBackgroundResource(R.drawable.iv_blue);
			pinkIv.setBackgroundResource(R.drawable.iv_pink);
			humidifierIv.setBackgroundResource(R.drawable.humidifier_red_icon);
		} else if (code == 2) {
			buffIv.setBackgroundResource(R.drawable.iv_buff_selected);
			redIv.setBackgroundResource(R.drawable.iv_red);
			yellowIv.setBackgroundResource(R.drawable.iv_yellow);
			greenIv.setBackgroundResource(R.drawable.iv_green);
			skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
			blueIv.setBackgroundResource(R.drawable.iv_blue);
			pinkIv.setBackgroundResource(R.drawable.iv_pink);
			humidifierIv.setBackgroundResource(R.drawable.humidifier_orange_icon);
		} else if (code == 3) {
			yellowIv.setBackgroundResource(R.drawable.iv_yellow_selected);
			redIv.setBackgroundResource(R.drawable.iv_red);
			buffIv.setBackgroundResource(R.drawable.iv_buff);
			greenIv.setBackgroundResource(R.drawable.iv_green);
			skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
			blueIv.setBackgroundResource(R.drawable.iv_blue);
			pinkIv.setBackgroundResource(R.drawable.iv_pink);
			humidifierIv.setBackgroundResource(R.drawable.humidifier_yellow_icon);
		} else if (code == 4) {
			greenIv.setBackgroundResource(R.drawable.iv_green_selected);
			redIv.setBackgroundResource(R.drawable.iv_red);
			buffIv.setBackgroundResource(R.drawable.iv_buff);
			yellowIv.setBackgroundResource(R.drawable.iv_yellow);
			skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
			blueIv.setBackgroundResource(R.drawable.iv_blue);
			pinkIv.setBackgroundResource(R.drawable.iv_pink);
			humidifierIv.setBackgroundResource(R.drawable.humidifier_green_icon);
		} else if (code == 5) {
			skyblueIv.setBackgroundResource(R.drawable.iv_skyblue_selected);
			redIv.setBackgroundResource(R.drawable.iv_red);
			buffIv.setBackgroundResource(R.drawable.iv_buff);
			yellowIv.setBackgroundResource(R.drawable.iv_yellow);
			greenIv.setBackgroundResource(R.drawable.iv_green);
			blueIv.setBackgroundResource(R.drawable.iv_blue);
			pinkIv.setBackgroundResource(R.drawable.iv_pink);
			humidifierIv.setBackgroundResource(R.drawable.humidifier_cyan_icon);
		} else if (code == 6) {
			blueIv.setBackgroundResource(R.drawable.iv_blue_selected);
			redIv.setBackgroundResource(R.drawable.iv_red);
			buffIv.setBackgroundResource(R.drawable.iv_buff);
			yellowIv.setBackgroundResource(R.drawable.iv_yellow);
			greenIv.setBackgroundResource(R.drawable.iv_green);
			skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
			pinkIv.setBackgroundResource(R.drawable.iv_pink);
			humidifierIv.setBackgroundResource(R.drawable.humidifier_blue_icon);
		} else if (code == 7) {
			pinkIv.setBackgroundResource(R.drawable.iv_pink_selected);
			redIv.setBackgroundResource(R.drawable.iv_red);
			buffIv.setBackgroundResource(R.drawable.iv_buff);
			yellowIv.setBackgroundResource(R.drawable.iv_yellow);
			greenIv.setBackgroundResource(R.drawable.iv_green);
			skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
			blueIv.setBackgroundResource(R.drawable.iv_blue);
			humidifierIv.setBackgroundResource(R.drawable.humidifier_violet_icon);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Keeps the previous model if the details screen returns none.
		if (requestCode == 11) {
			DeviceDetailsModel mydetailsModel = (DeviceDetailsModel) data.getSerializableExtra("detailsModel");
			if (mydetailsModel != null) {
				detailsModel = mydetailsModel;
			}
		}
	}

	/**
	 * Pushed packets are applied only while the device is known to be online and only for this
	 * MAC. Command 1 carries a config and command 2 carries run data; any other command is
	 * ignored.
	 */
	@Override
	public void receive(PacketModel packet) {
		if (isOnLine) {
			// 显示服务器下发数据
			if (packet != null && mac.equalsIgnoreCase(packet.getMacAddr())) {
				int cmd = packet.getCommand();
				byte[] bytes = packet.getBody();

				if (cmd == 1) {
					HumidifierConfigModel humidifierConfig = (HumidifierConfigModel) humidifierBussiness.paserB2M(cmd,bytes);
					refreshUIByConfig(humidifierConfig);
				}else if (cmd == 2) {
					HumidifierRunDataModel humidifierRunData = (HumidifierRunDataModel) humidifierBussiness.paserB2M(cmd, bytes);
					refreshUIByRunData(humidifierRunData);
				}
			}
		}
	}

	/**
	 * Slides the closed panel out and the opened panel in. Visibility changes at once, while the
	 * animations play.
	 */
	private void runnable() {
		Animation animal_in1 = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_in);
		Animation animal_out2 = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_out);
		closedLl.startAnimation(animal_out2);
		openedLl.startAnimation(animal_in1);
		closedLl.setVisibility(View.GONE);
		openedLl.setVisibility(View.VISIBLE);
		mCustomTitle.setBackgroundColor(getResources().getColor(R.color.humidifier_bg_color));
		isOpened = true;
	}

	/**
	 * The reverse of runnable: it also switches the title to the closed colour and clears
	 * isOpened.
	 */
	private void closed() {
		Animation animal_in = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_in);
		Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		closedLl.startAnimation(animal_in);
		openedLl.startAnimation(animal_out);
		openedLl.setVisibility(View.GONE); // 设置不可见
		closedLl.setVisibility(View.VISIBLE);
		mCustomTitle.setBackgroundColor(getResources().getColor(R.color.close_bg_color));
		isOpened = false;
	}

	/**
	 * Unlike the first load, this animates only when the power state actually changes, by checking
	 * isOpened first. A config with mist "2" and light "3" leaves the brightness and colour
	 * selection as it was.
	 */
	private void refreshUIByConfig(HumidifierConfigModel t) {
		if (t!=null) {
			if (t.getMist().equals("2")&&t.getLight().equals("3")) {
				if (isOpened) {
					closed();
				}
			}else {
				if (!isOpened) {
					runnable();
				}
				if (t.getLight().equals("1")) {
					refreshLightMode(1);
				} else if (t.getLight().equals("2")) {
					refreshLightMode(2);
				} else if (t.getLight().equals("3")) {
					refreshLightMode(3);
				}
				if (t.getColor().equals("1")) {
					refreshLightColor(1);
				} else if (t.getColor().equals("2")) {
					refreshLightColor(2);
				} else if (t.getColor().equals("3")) {
					refreshLightColor(3);
				} else if (t.getColor().equals("4")) {
					refreshLightColor(4);
				} else if (t.getColor().equals("5")) {
					refreshLightColor(5);
				} else if (t.getColor().equals("6")) {
					refreshLightColor(6);
				} else if (t.getColor().equals("7")) {
					refreshLightColor(7);
				}
			}
		}
	}

	/**
	 * Applies the same power, brightness and colour rules as refreshUIByConfig and also updates
	 * the water-shortage banner, but only while the device is not in the mist "2", light "3"
	 * state.
	 */
	private void refreshUIByRunData(HumidifierRunDataModel t) {
		if (t!=null) {
			if (t.getMist().equals("2")&&t.getLight().equals("3")) {
				if (isOpened) {
					closed();
				}
			}else
			{
				if (!isOpened) {
					runnable();
				}
				if (t.getLight().equals("1")) {
					refreshLightMode(1);
				} else if (t.getLight().equals("2")) {
					refreshLightMode(2);
				} else if (t.getLight().equals("3")) {
					refreshLightMode(3);
				}
				if (t.getColor().equals("1")) {
					refreshLightColor(1);
				} else if (t.getColor().equals("2")) {
					refreshLightColor(2);
				} else if (t.getColor().equals("3")) {
					refreshLightColor(3);
				} else if (t.getColor().equals("4")) {
					refreshLightColor(4);
				} else if (t.getColor().equals("5")) {
					refreshLightColor(5);
				} else if (t.getColor().equals("6")) {
					refreshLightColor(6);
				} else if (t.getColor().equals("7")) {
					refreshLightColor(7);
				}
				if (t.getWarningStatus().equals("1")) {
					isLackWater = true;
					notificationRe.setVisibility(View.VISIBLE);
					notificationTv.setText("加湿器已经因缺水自动暂停了...");
					ignoreBtn.setVisibility(View.GONE);
				} else if (t.getWarningStatus().equals("0")) {
					if (isLackWater) {
						notificationRe.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Created while the activity is being constructed, so it processes messages on the main
	 * thread. Timer and countdown threads therefore change views only through it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Msg_device_runner:
				refreshUI();
				break;
			case Msg_seekbar_orderTime: {
				// Setting progress also runs onProgressChanged, which keeps the orderTime field in
				// line with each tick.
				int orderTime = (Integer) msg.obj;
				orderSB.setProgress(orderTime);
				break;
			}
			case Msg_orderTime_close: {
				// msg.obj must be an Integer, because it is unboxed without a check. The minutes
				// are sent as a decimal string.
				int minutes = (Integer) msg.obj;
				if (mDev!=null) {
					list.clear();
					list.add(6);
					HumidifierConfigModel config = mDev.setAppointmentOffTime(String.valueOf(minutes),list);
					humidifierBussiness.submitConfig(config, new WifiBizCallback() {
						@Override
						public void onSuccess(Object t, int id) {
							ToastUtils.showShort(context, "定时关机设置成功！");
						}

						@Override
						public void onFailure(int code, String msg, int id) {
							ToastUtils.showShort(context, "定时关机设置失败，请稍后重试！");
						}
					});
				}
				break;
			}
			case Msg_orderTime_open: {
				int minutes2 = (Integer) msg.obj;
				if (mDev!=null) {
					list.clear();
					list.add(5);
					HumidifierConfigModel config = mDev.setAppointmentBootTime(String.valueOf(minutes2),list);
					humidifierBussiness.submitConfig(config, new WifiBizCallback() {
						@Override
						public void onSuccess(Object t, int id) {
							ToastUtils.showShort(context, "定时开机设置成功！");
						}

						@Override
						public void onFailure(int code, String msg, int id) {
							ToastUtils.showShort(context, "定时开机设置失败，请稍后重试！");
						}
					});
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Counts the auto-off minutes down on a worker thread and posts each new value to the handler
	 * it was given. The activity starts it, reloads it with setOrderTime and setRun, and stops it
	 * by clearing isRun.
	 */
	class UpdateThread extends Thread {
		/**
		 * Written by the main thread through setRun and read by the worker in its loop.
		 */
		private boolean isRun = true;// 标示是否运行当中
		private int orderTime; // 定时时间
		private Handler handler;

		public UpdateThread(int orderTime, Handler handler) {
			this.orderTime = orderTime;
			this.handler = handler;
		}

		public int getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(int orderTime) {
			this.orderTime = orderTime;
		}

		public boolean isRun() {
			return isRun;
		}

		public void setRun(boolean isRun) {
			this.isRun = isRun;
		}

		@Override
		public void run() {
			// The outer bound comes from the count at start-up; the inner loop does the ticking.
			for (int i = orderTime; i > 0; i--) {
				// Each pass waits a minute, subtracts one and posts the new count. It repeats for
				// as long as isRun stays true.
				while (isRun) {
					try {
						// An interrupt during the sleep is caught, so that pass still decrements
						// and posts.
						sleep(60000);// 每分钟唤醒一次
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					orderTime = orderTime - 1;
					Message msg = new Message();
					msg.what = Msg_seekbar_orderTime;
					msg.obj = orderTime;
					// Arrives as Msg_seekbar_orderTime, which moves the seek bar on the main
					// thread.
					handler.sendMessage(msg);
				}
			}

		}
	}
}
