/*
 * Drives the control screen for one Wi-Fi aroma diffuser: taps on power, light mode, light colour,
 * the shutdown seek bar and the scheduled on/off buttons become AromaConfigModel commands sent
 * through AromaBussiness, and the screen is redrawn from device state. Device state arrives three
 * ways: a cloud config fetch in initData, packets pushed to receive while the device is online,
 * and a cloud poll every ten seconds while it is offline, driven by a Timer whose task posts to
 * handler. The handler is the hub: it applies countdown ticks from UpdateThread to the seek bar
 * and submits the scheduled start and shutdown times. Config and run data share one rule: mist and
 * light both "3" means the standby panel, and anything else means the open panel with its light
 * mode and colour. The shutdown countdown and the scheduled times are kept in AppPreferencesUtils
 * so controlOrderTime can restore them when the screen reopens.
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
import com.calsalio.csleep.app.business.device.bussiness.AromaBussiness;
import com.calsalio.csleep.app.business.device.subwifi.AromaDev;
import com.calsalio.csleep.app.model.aroma.AromaConfigModel;
import com.calsalio.csleep.app.model.aroma.AromaRunDataModel;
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
 * <p>
 * Description:智能香薰页面
 */
public class ControlAromaActivity extends BaseActivity implements IObserver {

    /**
     * Builds and sends config packets for this device's MAC; it is created in initData only when a
     * device came in the Intent, and the code that uses it checks mDev first.
     */
    private AromaBussiness aromaBussiness;
    /**
     * Device taken from the Intent; it builds each outgoing config (openDevice, setBrightness,
     * planPowerOff and so on) and fetches config and run data from the cloud. It stays null when
     * the Intent carried no device, and then every command path is skipped.
     */
    AromaDev mDev;
    /**
     * Online/offline callback for this MAC; it sets isOnLine and starts or stops the offline
     * polling timer. It is non-null only after registration, which is also the condition onDestroy
     * uses to unregister.
     */
    private OnDeviceOnlineListener onDeviceOnlineListener;

    private LinearLayout mainLl;
    private Button togglePowerBtn;//电源按钮

    /**
     * Shutdown delay in minutes; its progress is set both by the user and by the countdown ticks
     * from UpdateThread.
     */
    private SeekBar orderSB;//定时时间的设定
    private TextView timeTv;
    private Button orderBtn;//定时按钮

    /**
     * closedLl is the standby view holding the scheduled-start controls, openedLl the running
     * view; closed() and runnable() leave exactly one of them visible.
     */
    private LinearLayout closedLl, openedLl;
    private Button openBtn;//退出关闭模式的按钮

    private RelativeLayout brightnessFullRe;
    private ImageView brightnessFullIv;
    private TextView brightnessFullTv;
    private RelativeLayout brightnessHalfRe;
    private ImageView brightnessHalfIv;
    private TextView brightnessHalfTv;
    private RelativeLayout brightnessCloseRe;
    private ImageView brightnessCloseIv;
    private TextView brightnessCloseTv;//照明工作模式

    private ImageView aromaIv;//香薰图标
    private ImageView redIv, pinkIv;
    private ImageView blueIv, skyblueIv, greenIv;
    private ImageView buffIv, yellowIv;//灯光颜色按钮

    private TextView closed_TimeTv;
    private Button closed_orderBtn;

    /**
     * Water-shortage banner; the run-data refresh methods show it, and ignoreBtn or a later normal
     * status hides it.
     */
    private RelativeLayout notificationRe; //缺水通知界面
    private TextView notificationTv;//提示文字
    private Button ignoreBtn;//忽略按钮

    /**
     * Hour labels "00" to "23" and minute labels "00" to "59", filled in initData and handed to
     * TimeTools for the time-picker dialogs.
     */
    private ArrayList<String> hourList = new ArrayList<String>();
    private ArrayList<String> minuteList = new ArrayList<String>();
    /**
     * Set to this activity in attachWidget and used for toasts and preferences, including from
     * async callbacks.
     */
    private Context context;

    /**
     * Passed to DeviceDetailsActivity and replaced by the model it returns in onActivityResult.
     */
    private DeviceDetailsModel detailsModel;
    /**
     * Which panel is showing: true for the open panel, false for standby. closed() and runnable()
     * set it, and the refresh methods compare against it so the slide animation plays only when
     * the panel actually changes.
     */
    private Boolean isOpened = true;

    /**
     * Shutdown countdown that lowers the seek bar one step per minute; it is retimed rather than
     * recreated while alive.
     */
    private UpdateThread thread;  //更新进度条
    /**
     * Offline polling timer and its task; they exist only while the device is reported offline,
     * and are cancelled and cleared when it comes back or the screen is destroyed.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * Handler message codes. UpdateThread posts code 2 as a literal, and the order buttons send 3
     * and 4 with a payload of 0 minutes to clear a scheduled time.
     */
    private final int Msg_device_runner = 1;
    private final int Msg_seekbar_orderTime = 2;
    private final int Msg_orderTime_close = 3;
    private final int Msg_orderTime_open = 4;

    /**
     * Minutes on the shutdown seek bar. onProgressChanged updates it on every progress change,
     * including the handler's setProgress calls, so it follows the countdown as well as the user's
     * drags; onDestroy saves it for controlOrderTime.
     */
    private int orderTime = 0;
    /**
     * Whether the open panel's scheduled shutdown (orderBtn) and the standby panel's scheduled
     * start (closed_orderBtn) are set; each press of a button toggles its flag.
     */
    private Boolean orderButtonFlag = false;
    private Boolean closedOrderButtonFlag = false;

    /**
     * Scratch list of flag indices passed with each command; every command clears it first, so
     * only the indices added for that command go out.
     */
    private List<Integer> list = new ArrayList<>();
    /**
     * Last online state from the listener; receive ignores every packet while it is false.
     */
    private boolean isOnLine = false;
    private String mac;
    /**
     * Set in onDestroy so online callbacks that arrive afterwards no longer touch isOnLine or the
     * timer.
     */
    private boolean taskFlag = false;
    /**
     * Set when run data reports a water shortage; a later "0" status hides the banner only if this
     * flag was set.
     */
    private boolean isLackWater = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aroma_layout);
    }

    @Override
    protected void attachWidget() {
        // Toasts and preference calls throughout the class, including in async callbacks, use this
        // context.
        context = this;

        mainLl = (LinearLayout) findViewById(R.id.mainLl);
        togglePowerBtn = (Button) findViewById(R.id.togglePowerBtn);
        orderSB = (SeekBar) findViewById(R.id.orderSB);
        timeTv = (TextView) findViewById(R.id.timeTv);
        orderBtn = (Button) findViewById(R.id.orderBtn);
        closedLl = (LinearLayout) findViewById(R.id.closedLl);
        openedLl = (LinearLayout) findViewById(R.id.openedLl);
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
        aromaIv = (ImageView) findViewById(R.id.aromaIv);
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

    @Override
    protected void initWidgetEvent() {
        // Every button, both time labels, the three brightness rows and the seven colour swatches
        // route to onClick below; the seek bar gets its own listener.
        closed_TimeTv.setOnClickListener(this);
        closed_orderBtn.setOnClickListener(this);

        togglePowerBtn.setOnClickListener(this);
        timeTv.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
        openBtn.setOnClickListener(this);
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
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only records the value; nothing is sent to the device until the finger is lifted
                // in onStopTrackingTouch.
                orderTime = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the shutdown delay once per drag. Example: releasing at 30 submits
                // planPowerOff("30") with flag 4, shows a 30-minute toast on success, and starts
                // or retimes the countdown from 30.
                if (mDev != null) {
                    list.clear();
                    list.add(4);
                    final AromaConfigModel config = mDev.planPowerOff(String.valueOf(orderTime),
                            list);
                    // The submit result only drives the toasts; the countdown below starts whether
                    // or not the submit succeeds.
                    aromaBussiness.submitConfig(config, new WifiBizCallback() {
                        @Override
                        public void onSuccess(Object t, int id) {
                            // Releasing at 0 still submits the config, but no success toast is
                            // shown.
                            if (orderTime > 0) {
                                ToastUtils.showShort(context, "设置成功，设备" + orderTime + "分钟后关闭！");
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, int id) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试！");
                        }
                    });
                    // Only one countdown thread runs; later changes reset its minutes instead of
                    // starting another.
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
        });

        finishActivity(mainLl, context);
    }

    @Override
    protected void initData() {
        // The title bar takes the open-panel colour here; closed() swaps it for the standby
        // colour.
        mCustomTitle.setTitle("舒心香薰机");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.aroma_bg_color));
        mCustomTitle.addRightAreaIcon(getResources().getDrawable(R.drawable.iv_more), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mSelfActivity, DeviceDetailsActivity.class);
                intent.putExtra("dev_detials_model", detailsModel);
                // Request code 11 is what onActivityResult checks to pick up the edited details
                // model.
                startActivityForResult(intent, 11);
            }
        });
        // Underlining marks both time labels as tappable; tapping them opens the TimeTools picker
        // in onClick.
        timeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        closed_TimeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        int i;
        // Builds zero-padded labels: 0 to 9 become "00" to "09" in both lists, 10 to 23 go into
        // both, and 24 to 59 only into minutes, giving 24 hour and 60 minute entries.
        for (i = 0; i < 10; i++) {
            hourList.add("0" + i);
            minuteList.add("0" + i);
        }
        for (i = 10; i < 24; i++) {
            hourList.add(String.valueOf(i));
            minuteList.add(String.valueOf(i));
        }
        for (i = 24; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }

        Intent devIntent = getIntent();
        if (devIntent != null) {
            // Both extras are read independently; without a device nothing below is set up, and
            // only controlOrderTime runs.
            BaseWifiDevice dev = (BaseWifiDevice) devIntent.getSerializableExtra("BaseDevice");
            detailsModel = (DeviceDetailsModel) devIntent.getSerializableExtra("dev_detials_model");
            if (dev != null) {
                // The device extra must be an AromaDev; any other BaseWifiDevice makes this cast
                // throw ClassCastException.
                mDev = (AromaDev) dev;
                if (mDev != null) {
                    //获取默认的配置参数

                    final AromaConfigModel aromaConfigModel = mDev.getConfig();

                    // The user id is hashed with SecurityUtils.string2MD5, and its bytes go to
                    // AromaBussiness together with the MAC and the device's current config.
                    String mUserID = CAppContext.getInstance().user().getUserId();
                    mac = mDev.getDeviceMac();
                    // Listener for this MAC only. An offline report starts a daemon Timer that
                    // posts Msg_device_runner after 5 s and then every 10 s, so the handler polls
                    // the cloud on the main thread; an online report cancels and clears it.
                    onDeviceOnlineListener = new OnDeviceOnlineListener(mac) {
                        @Override
                        public void onLine(boolean onLine, String nMacAddr) {

                            if (!taskFlag) {
                                isOnLine = onLine;

                                if (!onLine) {
                                    // The null check keeps repeated offline reports from stacking
                                    // more than one timer.
                                    if (timer == null) {
                                        timer = new Timer(true);
                                        task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                // The TimerTask runs on the timer's own thread, so
                                                // it only posts a message and leaves the UI work to
                                                // the handler.
                                                Message message = new Message();
                                                message.what = Msg_device_runner;
                                                handler.sendMessage(message);
                                            }
                                        };
                                        timer.schedule(task, 5 * 1000, 10 * 1000);
                                    }
                                } else {
                                    // Cancelling both stops pending polls, and clearing timer lets
                                    // the next offline report create a new one, since a cancelled
                                    // Timer cannot schedule again.
                                    if (timer != null) {
                                        if (task != null) {
                                            task.cancel();
                                        }
                                        timer.cancel();
                                        timer = null;
                                    }
                                }
                            }
                        }
                    };


                    //注册接收器与设备上下线监听
                    ServiceManager serviceManager = CAppContext.getInstance().getServiceManager();
                    // The observer registration feeds receive and the listener feeds isOnLine;
                    // onDestroy undoes both.
                    ServiceManager.registerObserver(this);
                    serviceManager.registerDeviceOnlineListener(onDeviceOnlineListener);

                    //初始化本界面业务逻辑操作
                    aromaBussiness = new AromaBussiness(context, aromaConfigModel, mac, SecurityUtils.string2MD5(mUserID).getBytes(),
                            serviceManager);

                    //从云端刷新配置
                    mDev.refreshConfigFromCloud(new ICallback<AromaConfigModel>() {
                        @Override
                        public void onSuccess(AromaConfigModel t, int id) {
                            // The first screen state comes from the cloud config: mist and light
                            // both "3" shows standby; otherwise the open panel is shown and the
                            // light mode and colour are drawn. Codes outside 1 to 3 or 1 to 7
                            // leave those controls as the layout drew them.
                            if (t != null) {
                                if (t.getMist().equals("3") && t.getLight().equals("3")) {
                                    closed();
                                    //进入设备显示关闭状态
                                } else {////进入设备打开状态
                                    // The panels are switched directly here, not through
                                    // runnable(), so no slide animation plays on first load and
                                    // isOpened keeps its current value.
                                    closedLl.setVisibility(View.GONE);
                                    openedLl.setVisibility(View.VISIBLE);
                                    mCustomTitle.setBackgroundColor(getResources().getColor(R.color.aroma_bg_color));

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

        // Runs whether or not a device was passed, restoring the countdown and the scheduled times
        // saved earlier.
        controlOrderTime();
    }

    /**
     * 若一个设备在设置了定时后，退出Activity，返回Activity顶部显示定时剩余时间(自行计算计时，不通过设备)
     */
    private void controlOrderTime() {

        //控制关机倒计时显示
        int orderTime = AppPreferencesUtils.getInt(context, "AromaOrderTime");

        // Restores the shutdown countdown from the minutes and exit time saved in onDestroy.
        // Example: 30 minutes saved and 12.5 minutes since exit give iMinutes 12 and timeValue 18,
        // so the seek bar shows 18 and the countdown resumes from there; 30 or more elapsed
        // minutes leave it alone.
        if (orderTime > 0) {
            String exitTime = AppPreferencesUtils.getString(context, "AromaExitTime");
            long currmillis = System.currentTimeMillis();
            long exitMillis = 0;
            try {
                exitMillis = TimeUtil.parseMillis(exitTime, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                // If the saved time cannot be parsed, exitMillis stays 0, the elapsed minutes come
                // out very large, timeValue goes negative and the countdown is not restored.
                e.printStackTrace();
            }
            int iMinutes = (int) ((currmillis - exitMillis) / 60000);
            int timeValue = orderTime - iMinutes; //剩余的定时时间
            if (timeValue > 0) {   //若时间还没到则开启线程自动将定时时间减一
                orderSB.setProgress(timeValue);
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

        //控制打开显示
        String timeStr = AppPreferencesUtils.getString(context, "AromaOpenTime");
        // A scheduled start time still in the future keeps the standby button selected and shows
        // its label; a past one leaves the button unselected and hides the label, though the label
        // text is still set.
        if (!TextUtils.isEmpty(timeStr)) {
            long currmillis = System.currentTimeMillis();
            long orderMillis = Long.valueOf(AppPreferencesUtils.getString(context,
                    "AromaOpenTime_millis"));
            if (orderMillis > currmillis) {
                closed_orderBtn.setBackgroundResource(R.drawable.btn_selected);
                closed_TimeTv.setVisibility(View.VISIBLE);
                closed_TimeTv.setText(timeStr);
                closedOrderButtonFlag = true;
            } else {
                closed_orderBtn.setBackgroundResource(R.drawable.btn_unselected);
                closed_TimeTv.setText(timeStr);
                closed_TimeTv.setVisibility(View.GONE);
                closedOrderButtonFlag = false;
            }
        }

        //控制关闭显示
        String timeStr1 = AppPreferencesUtils.getString(context, "AromaCloseTime");
        // Same rule for the scheduled shutdown on the open panel, using the AromaCloseTime keys
        // and orderBtn.
        if (!TextUtils.isEmpty(timeStr1)) {
            long currmillis = System.currentTimeMillis();
            long orderMillis = Long.valueOf(AppPreferencesUtils.getString(context,
                    "AromaCloseTime_millis"));
            if (orderMillis > currmillis) {
                orderBtn.setBackgroundResource(R.drawable.btn_selected);
                timeTv.setVisibility(View.VISIBLE);
                timeTv.setText(timeStr1);
                orderButtonFlag = true;
            } else {
                orderBtn.setBackgroundResource(R.drawable.btn_unselected);
                timeTv.setText(timeStr1);
                timeTv.setVisibility(View.GONE);
                orderButtonFlag = false;
            }
        }
    }

    /**
     * 执行的动画，包含了从开机到开机界面的动画
     */
    private void runnable() {
        // Slides standby down and the open panel up, then sets visibility right away, so the open
        // panel is the visible one when this returns and isOpened matches it.
        Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_out2);//待机界面消失
        openedLl.startAnimation(animal_in1);//开机界面显示
        closedLl.setVisibility(View.GONE);
        openedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.aroma_bg_color));//设置背景颜色
        isOpened = true;
    }

    /**
     * 待机模式显示
     */
    private void closed() {
        // Mirror of runnable(): standby slides in, the open panel slides out, the title bar takes
        // the standby colour and isOpened becomes false.
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_in);
        openedLl.startAnimation(animal_out);
        openedLl.setVisibility(View.GONE);
        closedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.close_bg_color));
        isOpened = false;
    }

    /**
     * 操作按钮
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each command updates the screen first and then submits the config; a failed submit only
        // shows a toast, so the screen keeps the state it already drew.
        switch (v.getId()) {
            case R.id.togglePowerBtn://电源按钮
                //关闭设备
                closed();
                if (mDev != null) {
                    list.clear();
                    list.add(0);//更改Mist工作模式的标识位
                    list.add(1);
                    list.add(4);
                    final AromaConfigModel config = mDev.closeDevice(context, list);
                    aromaBussiness.submitConfig(config, new WifiBizCallback() {
                        @Override
                        public void onSuccess(Object t, int id) {
                        }

                        @Override
                        public void onFailure(int code, String msg, int id) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试!");
                        }
                    });
                }
                //清除orderTime
                if (thread != null && orderTime > 0) {
                    // Powering off also zeroes the countdown: the thread is given 0, the seek bar
                    // is reset, and 0 is saved so controlOrderTime will not restore an old
                    // countdown.
                    orderTime = 0;
                    thread.setRun(true);
                    thread.setOrderTime(orderTime);
                    orderSB.setProgress(orderTime);
                    AppPreferencesUtils.putInt(context, "AromaOrderTime", orderTime);
                }
                break;
            case R.id.timeTv://时间选择按钮
                // Opens the TimeTools picker for the shutdown time with the hour and minute label
                // lists, this handler and timeTv.
                TimeTools timetool = new TimeTools(hourList, minuteList, this, handler, timeTv, 3, 3);
                timetool.createCustomDialog(R.style.CustomDialogNew);
                break;
            case R.id.orderBtn://定时按钮
                // The first press only selects the button and prefills timeTv with the current
                // time padded to two digits, so 9:05 becomes "09:05"; this press sends no command
                // to the device.
                if (!orderButtonFlag) {
                    Time t = new Time();
                    t.setToNow(); // 取得系统时间。
                    int hour = t.hour; // 0-23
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
                    orderButtonFlag = true;
                    // Both branches end in break, so this case never falls through into the next
                    // one.
                    break;
                } else {
                    // The second press clears the saved shutdown time and sends
                    // Msg_orderTime_close with 0 minutes, which the handler submits as the preset
                    // shutdown time.
                    AppPreferencesUtils.removeKey(context, "AromaCloseTime");
                    AppPreferencesUtils.removeKey(context, "AromaCloseTime_millis");
                    orderBtn.setBackgroundResource(R.drawable.btn_unselected);
                    timeTv.setVisibility(View.GONE);
                    orderButtonFlag = false;
                    // 3 is Msg_orderTime_close, and the int 0 is boxed to the Integer that the
                    // handler casts msg.obj to.
                    final Message msg = handler.obtainMessage(3, 0);
                    handler.sendMessage(msg);
                    break;
                }
            case R.id.closed_TimeTv:
                // Standby-panel picker for the scheduled start time, built the same way and
                // filling closed_TimeTv.
                TimeTools timeTools = new TimeTools(hourList, minuteList, this, handler, closed_TimeTv, 4, 2);
                timeTools.createCustomDialog(R.style.CustomDialogNew);
                break;
            case R.id.closed_orderBtn://待机时的定时按钮
                // Same two-press toggle as orderBtn, but for the scheduled start: the first press
                // prefills the current time, and the second clears the AromaOpenTime keys and
                // sends Msg_orderTime_open with 0.
                if (!closedOrderButtonFlag) {
                    Time t = new Time();
                    t.setToNow(); // 取得系统时间。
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
                    break;
                } else {
                    AppPreferencesUtils.removeKey(context, "AromaOpenTime");
                    AppPreferencesUtils.removeKey(context, "AromaOpenTime_millis");
                    closed_orderBtn.setBackgroundResource(R.drawable.btn_unselected);
                    closed_TimeTv.setVisibility(View.GONE);
                    closedOrderButtonFlag = false;
                    // 4 is Msg_orderTime_open; the boxed 0 becomes the startup minutes in the
                    // handler.
                    final Message msg = handler.obtainMessage(4, 0);
                    handler.sendMessage(msg);
                    break;
                }
            case R.id.openBtn://执行动画操作，与打开设备
                // The open panel animation runs before openDevice is submitted; unlike the
                // power-off path, this one leaves the countdown alone.
                runnable();
                if (mDev != null) {
                    list.clear();
                    list.add(0);//更改Mist工作模式的标识位
                    list.add(1);//更改light工作模式的标识位
                    final AromaConfigModel config = mDev.openDevice(list);
                    aromaBussiness.submitConfig(config, new WifiBizCallback() {
                        @Override
                        public void onSuccess(Object t, int id) {

                        }

                        @Override
                        public void onFailure(int code, String msg, int id) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试!");
                        }
                    });
                }
                break;
            case R.id.brightnessFullRe://全亮模式
                // Each brightness row sends flag 1 with one Brightness value and mirrors it with
                // refreshLightMode: FULL is mode 1, HALF is 2 and CLOSE is 3.
                if (mDev != null) {
                    list.clear();
                    list.add(1);//更改light灯光模式标识位
                    refreshLightMode(1);
                    AromaConfigModel config = mDev.setBrightness(AromaDev.Brightness.BRIGHTNESS_FULL, list);
                    aromaBussiness.submitConfig(config, new WifiBizCallback() {
                        @Override
                        public void onSuccess(Object t, int id) {
                        }

                        @Override
                        public void onFailure(int code, String msg, int id) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试!");
                        }
                    });
                }
                break;
            case R.id.brightnessHalfRe://中等亮度模式
                if (mDev != null) {
                    list.clear();
                    list.add(1);//更改light灯光模式标识位
                    refreshLightMode(2);
                    AromaConfigModel config = mDev.setBrightness(AromaDev.Brightness.BRIGHTNESS_HALF, list);
                    aromaBussiness.submitConfig(config, new WifiBizCallback() {
                        @Override
                        public void onSuccess(Object t, int id) {
                        }

                        @Override
                        public void onFailure(int code, String msg, int id) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试!");
                        }
                    });
                }
                break;
            case R.id.brightnessCloseRe://关灯模式
                if (mDev != null) {
                    list.clear();
                    list.add(1);//更改light灯光模式标识位
                    refreshLightMode(3);
                    AromaConfigModel config = mDev.setBrightness(AromaDev.Brightness.BRIGHTNESS_CLOSE, list);
                    aromaBussiness.submitConfig(config, new WifiBizCallback() {
                        @Override
                        public void onSuccess(Object t, int id) {
                        }

                        @Override
                        public void onFailure(int code, String msg, int id) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试!");
                        }
                    });
                }
                break;
            case R.id.redIv://颜色"1"
                // The colour swatches map to codes: red 1, buff 2, yellow 3, green 4, sky blue 5,
                // blue 6, pink 7. Each sends flag 3 with its code as a string and redraws with the
                // same number.
                if (mDev == null) break;
                list.clear();
                list.add(3);//更改灯光颜色标识位
                refreshLightColor(1);
                AromaConfigModel config = mDev.setAromaColor("1", list);
                aromaBussiness.submitConfig(config, new WifiBizCallback() {
                    @Override
                    public void onSuccess(Object t, int id) {

                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        ToastUtils.showShort(context, "设置失败，请稍后重试!");
                    }
                });
                break;
            case R.id.buffIv://颜色"2"
                if (mDev == null) break;
                list.clear();
                list.add(3);//更改灯光颜色标识位
                refreshLightColor(2);
                AromaConfigModel config5 = mDev.setAromaColor("2", list);
                aromaBussiness.submitConfig(config5, new WifiBizCallback() {
                    @Override
                    public void onSuccess(Object t, int id) {

                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        ToastUtils.showShort(context, "设置失败，请稍后重试!");
                    }
                });
                break;
            case R.id.yellowIv://颜色"3"
                if (mDev == null) break;
                list.clear();
                list.add(3);//更改灯光颜色标识位
                refreshLightColor(3);
                AromaConfigModel config6 = mDev.setAromaColor("3", list);
                aromaBussiness.submitConfig(config6, new WifiBizCallback() {
                    @Override
                    public void onSuccess(Object t, int id) {

                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        ToastUtils.showShort(context, "设置失败，请稍后重试!");
                    }
                });
                break;
            case R.id.greenIv://颜色"4"
                if (mDev == null) break;
                list.clear();
                list.add(3);//更改灯光颜色标识位
                refreshLightColor(4);
                AromaConfigModel config4 = mDev.setAromaColor("4", list);
                aromaBussiness.submitConfig(config4, new WifiBizCallback() {
                    @Override
                    public void onSuccess(Object t, int id) {

                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        ToastUtils.showShort(context, "设置失败，请稍后重试!");
                    }
                });
                break;
            case R.id.skyblueIv://颜色"5"
                if (mDev == null) break;
                list.clear();
                list.add(3);//更改灯光颜色标识位
                refreshLightColor(5);
                AromaConfigModel config3 = mDev.setAromaColor("5", list);
                aromaBussiness.submitConfig(config3, new WifiBizCallback() {
                    @Override
                    public void onSuccess(Object t, int id) {

                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        ToastUtils.showShort(context, "设置失败，请稍后重试!");
                    }
                });
                break;
            case R.id.blueIv://颜色"6"
                if (mDev == null) break;
                list.clear();
                list.add(3);//更改灯光颜色标识位
                refreshLightColor(6);
                AromaConfigModel config2 = mDev.setAromaColor("6", list);
                aromaBussiness.submitConfig(config2, new WifiBizCallback() {
                    @Override
                    public void onSuccess(Object t, int id) {

                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        ToastUtils.showShort(context, "设置失败，请稍后重试!");
                    }
                });
                break;
            case R.id.pinkIv://颜色"7"
                if (mDev == null) break;
                list.clear();
                list.add(3);//更改灯光颜色标识位
                refreshLightColor(7);
                AromaConfigModel config1 = mDev.setAromaColor("7", list);
                aromaBussiness.submitConfig(config1, new WifiBizCallback() {
                    @Override
                    public void onSuccess(Object t, int id) {

                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        ToastUtils.showShort(context, "设置失败，请稍后重试!");
                    }
                });
                break;
            case R.id.ignoreBtn:
                // Only hides the banner; isLackWater keeps its value, so a later "0" status still
                // runs its hide branch.
                notificationRe.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 处理灯光工作模式的显示业务
     *
     * @param code
     */
    private void refreshLightMode(int code) {
        // Exactly one of the three icons gets its "on" drawable and the selected text colour. The
        // aroma icon's alpha follows the mode: 1 for full, 0.5 for half, 0 for off. Any other code
        // changes nothing.
        if (code == 1) {
            brightnessFullIv.setBackgroundResource(R.drawable.iv_humidifier_lighting_on);
            brightnessHalfIv.setBackgroundResource(R.drawable.iv_humidifier_half_lighting_off);
            brightnessCloseIv.setBackgroundResource(R.drawable.humidifier_off);

            brightnessFullTv.setTextColor(getResources().getColor(R.color.light_mode_selected));
            brightnessHalfTv.setTextColor(getResources().getColor(R.color.darkgray));
            brightnessCloseTv.setTextColor(getResources().getColor(R.color.darkgray));

            aromaIv.setAlpha(1f);

        } else if (code == 2) {
            brightnessHalfIv.setBackgroundResource(R.drawable.iv_humidifier_half_lighting_on);
            brightnessFullIv.setBackgroundResource(R.drawable.iv_humidifier_lighting_off);
            brightnessCloseIv.setBackgroundResource(R.drawable.humidifier_off);

            brightnessHalfTv.setTextColor(getResources().getColor(R.color.light_mode_selected));
            brightnessFullTv.setTextColor(getResources().getColor(R.color.darkgray));
            brightnessCloseTv.setTextColor(getResources().getColor(R.color.darkgray));

            aromaIv.setAlpha(0.5f);

        } else if (code == 3) {
            brightnessCloseIv.setBackgroundResource(R.drawable.humidifier_on);
            brightnessFullIv.setBackgroundResource(R.drawable.iv_humidifier_lighting_off);
            brightnessHalfIv.setBackgroundResource(R.drawable.iv_humidifier_half_lighting_off);

            brightnessCloseTv.setTextColor(getResources().getColor(R.color.light_mode_selected));
            brightnessFullTv.setTextColor(getResources().getColor(R.color.darkgray));
            brightnessHalfTv.setTextColor(getResources().getColor(R.color.darkgray));

            aromaIv.setAlpha(0f);
        }
    }

    /**
     * 处理灯光颜色的显示业务
     *
     * @param code
     */
    private void refreshLightColor(int code) {
        // Selects one swatch, resets the other six to their plain drawables, and tints the large
        // aroma icon with the matching drawable; codes outside 1 to 7 change nothing.
        if (code == 1) {
            redIv.setBackgroundResource(R.drawable.iv_red_selected);
            buffIv.setBackgroundResource(R.drawable.iv_buff);
            yellowIv.setBackgroundResource(R.drawable.iv_yellow);
            greenIv.setBackgroundResource(R.drawable.iv_green);
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
            blueIv.setBackgroundResource(R.drawable.iv_blue);
            pinkIv.setBackgroundResource(R.drawable.iv_pink);

            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_red);

        } else if (code == 2) {
            buffIv.setBackgroundResource(R.drawable.iv_buff_selected);
            redIv.setBackgroundResource(R.drawable.iv_red);
            yellowIv.setBackgroundResource(R.drawable.iv_yellow);
            greenIv.setBackgroundResource(R.drawable.iv_green);
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
            blueIv.setBackgroundResource(R.drawable.iv_blue);
            pinkIv.setBackgroundResource(R.drawable.iv_pink);

            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_buff);

        } else if (code == 3) {
            yellowIv.setBackgroundResource(R.drawable.iv_yellow_selected);
            redIv.setBackgroundResource(R.drawable.iv_red);
            buffIv.setBackgroundResource(R.drawable.iv_buff);
            greenIv.setBackgroundResource(R.drawable.iv_green);
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
            blueIv.setBackgroundResource(R.drawable.iv_blue);
            pinkIv.setBackgroundResource(R.drawable.iv_pink);

            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_yellow);

        } else if (code == 4) {
            greenIv.setBackgroundResource(R.drawable.iv_green_selected);
            redIv.setBackgroundResource(R.drawable.iv_red);
            buffIv.setBackgroundResource(R.drawable.iv_buff);
            yellowIv.setBackgroundResource(R.drawable.iv_yellow);
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
            blueIv.setBackgroundResource(R.drawable.iv_blue);
            pinkIv.setBackgroundResource(R.drawable.iv_pink);

            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_green);

        } else if (code == 5) {
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue_selected);
            redIv.setBackgroundResource(R.drawable.iv_red);
            buffIv.setBackgroundResource(R.drawable.iv_buff);
            yellowIv.setBackgroundResource(R.drawable.iv_yellow);
            greenIv.setBackgroundResource(R.drawable.iv_green);
            blueIv.setBackgroundResource(R.drawable.iv_blue);
            pinkIv.setBackgroundResource(R.drawable.iv_pink);

            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_skyblue);

        } else if (code == 6) {
            blueIv.setBackgroundResource(R.drawable.iv_blue_selected);
            redIv.setBackgroundResource(R.drawable.iv_red);
            buffIv.setBackgroundResource(R.drawable.iv_buff);
            yellowIv.setBackgroundResource(R.drawable.iv_yellow);
            greenIv.setBackgroundResource(R.drawable.iv_green);
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
            pinkIv.setBackgroundResource(R.drawable.iv_pink);

            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_blue);

        } else if (code == 7) {
            pinkIv.setBackgroundResource(R.drawable.iv_pink_selected);
            redIv.setBackgroundResource(R.drawable.iv_red);
            buffIv.setBackgroundResource(R.drawable.iv_buff);
            yellowIv.setBackgroundResource(R.drawable.iv_yellow);
            greenIv.setBackgroundResource(R.drawable.iv_green);
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
            blueIv.setBackgroundResource(R.drawable.iv_blue);

            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_pink);
        }
    }

    /**
     * Polled from the handler while the device is offline. Run data is fetched only after the
     * config fetch succeeds, so a failed config fetch skips the water check for that tick.
     */
    private void refreshUUI() {
        //刷新配置数据，与运行数据，以刷新界面
        if (mDev != null) {
            //刷新配置界面
            mDev.refreshConfigFromCloud(new ICallback<AromaConfigModel>() {
                @Override
                public void onSuccess(AromaConfigModel t, int id) {
                    refreshUIByConfig(t);

                    //刷新运行数据
                    mDev.refreshRunDataFromCloud(new ICallback<AromaRunDataModel>() {
                        @Override
                        public void onSuccess(AromaRunDataModel t, int id) {
                            // Status "1" shows the shortage banner with the ignore button hidden;
                            // "0" hides the banner only if a shortage was recorded before.
                            if (t.getWarningStatus1().equals("1")) {
                                isLackWater = true;
                                notificationRe.setVisibility(View.VISIBLE);
                                notificationTv.setText("香薰机已经因缺水自动暂停了...");
                                ignoreBtn.setVisibility(View.GONE);

                            } else if (t.getWarningStatus1().equals("0")) {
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
     * 根据不同的配置参数区更新界面数据跟新
     *
     * @param t 配置参数
     */
    private void refreshUIByConfig(AromaConfigModel t) {
        // Shared by the offline poll and by pushed config packets. Unlike the first load, the
        // panel changes through closed() or runnable() only when isOpened disagrees, so repeated
        // packets don't replay the animation. Null input does nothing.
        if (t != null) {
            if (t.getMist().equals("3") && t.getLight().equals("3")) {
                //进入设备显示关闭状态
                if (isOpened) {
                    closed();
                }
            } else {////进入设备打开状态
                if (!isOpened) {
                    runnable();
                }

                //更新档位状态的显示
                if (t.getLight().equals("1")) {
                    refreshLightMode(1);
                } else if (t.getLight().equals("2")) {
                    refreshLightMode(2);
                } else if (t.getLight().equals("3")) {
                    refreshLightMode(3);
                }

                //更新灯光颜色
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
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy===============>onDestroy");
        try {
            // Set first so an online callback arriving during teardown cannot start a new timer;
            // then both listeners are unregistered and the timer is stopped.
            taskFlag = true;

            // Unregistration is tied to the listener because initData makes both registrations
            // together.
            if (onDeviceOnlineListener != null) {
                CAppContext.getInstance().getServiceManager().unregisterDeviceOnlineListener(onDeviceOnlineListener);
                ServiceManager.unregisterObserver(this);
            }
            if (timer != null) {
                if (task != null) {
                    task.cancel();
                }
                timer.cancel();
                timer = null;
            }
            // Only a live countdown is saved: the exit time and the seek bar's current minutes,
            // which controlOrderTime subtracts from on the next visit. Example: 25 minutes left at
            // exit are saved as AromaOrderTime 25.
            if (thread != null) {
                if (thread.isAlive()) {
                    thread.setRun(false);
                    // The interrupt wakes the thread from its one-minute sleep.
                    thread.interrupt();
                    thread = null;
                    String exitTime = TimeUtil.getCurUserZoneDateTimeString();
                    AppPreferencesUtils.putString(context, "AromaExitTime", exitTime);
                    AppPreferencesUtils.putInt(context, "AromaOrderTime", orderTime);
                }
            }
        } catch (Throwable e) {
            // Any teardown error is printed and not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null model from the details screen replaces the current one; a result with no
        // data keeps the existing model.
        if (requestCode == 11 && data != null) {
            DeviceDetailsModel mydetailsModel = (DeviceDetailsModel) data.getSerializableExtra("detailsModel");
            if (mydetailsModel != null) {
                detailsModel = mydetailsModel;
            }
        }
    }

    /**
     * Created with the activity on the main thread, so every case runs there; the timer task and
     * UpdateThread post here instead of touching views themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Msg_device_runner:
                    refreshUUI();//若返回设备不在线，则开一个监听线程，每十秒钟监听一次设备，直到设备上线
                    break;
                // Countdown tick from UpdateThread; setProgress also fires onProgressChanged,
                // which copies the value into the orderTime field.
                case Msg_seekbar_orderTime:
                    int orderTime = (Integer) msg.obj;
                    orderSB.setProgress(orderTime);
                    break;
                case Msg_orderTime_close:
                    // msg.obj must be an Integer of minutes; 0 comes from the cancel press in
                    // onClick. The value is sent as a string with flag 6.
                    int minutes = (Integer) msg.obj;
                    if (mDev != null) {
                        list.clear();
                        list.add(6);

                        final AromaConfigModel config = mDev.setPresetShutdownTime(String.valueOf(minutes), list);
                        aromaBussiness.submitConfig(config, new WifiBizCallback() {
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
                case Msg_orderTime_open:
                    // Same as the shutdown case but for the scheduled start, sent with flag 5; the
                    // cancel press sends 0.
                    int startupMinutes = (Integer) msg.obj;
                    if (mDev != null) {
                        list.clear();
                        list.add(5);

                        final AromaConfigModel config = mDev.setPresetStartupTime(String.valueOf(startupMinutes), list);
                        aromaBussiness.submitConfig(config, new WifiBizCallback() {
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
        }
    };

    /**
     * Background minute counter. It keeps its own count, separate from the activity's orderTime
     * field, and reports each new value to the handler as message 2. The main thread changes isRun
     * and orderTime through the setters while it runs.
     */
    class UpdateThread extends Thread {
        private boolean isRun = true;
        private int orderTime;
        private Handler handler;

        /**
         * Takes the starting count in minutes and the handler that receives each tick.
         */
        public UpdateThread(int orderTime, Handler handler) {
            this.orderTime = orderTime;
            this.handler = handler;
        }

        public int getOrderTime() {
            return orderTime;
        }

        /**
         * Takes effect at the next decrement, so a value set during a sleep is lowered by one when
         * that minute ends. Example: set to 30 mid-sleep, the next tick posts 29.
         */
        public void setOrderTime(int orderTime) {
            this.orderTime = orderTime;
        }

        public boolean isRun() {
            return isRun;
        }

        /**
         * Controls the inner loop; onDestroy sets it false before interrupting the thread.
         */
        public void setRun(boolean isRun) {
            this.isRun = isRun;
        }

        @Override
        public void run() {
            // Each pass of the inner loop sleeps one minute, then lowers the count by one and
            // posts it. Example: starting at 3, the seek bar shows 2 after the first minute and 1
            // after the second. An interrupt during the sleep is printed, and the pass goes on to
            // the decrement.
            for (int i = orderTime; i > 0; i--) {
                while (isRun) {
                    try {
                        sleep(1000 * 60);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    orderTime--;
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = orderTime;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void receive(PacketModel o) {
        // Packets count only while the device is online and only when their MAC matches this
        // device, ignoring case. Command 1 carries config and command 2 carries run data;
        // AromaBussiness decodes both and they go to the matching refresh method, while other
        // commands are dropped.
        if (isOnLine && o != null && mac.equalsIgnoreCase(o.getMacAddr())) {
            int cmd = o.getCommand();
            byte[] bytes = o.getBody();

            //接收到配置数据
            if (cmd == 1) {
                AromaConfigModel aromaConfig = (AromaConfigModel) aromaBussiness.paserB2M(cmd, bytes);

                refreshUIByConfig(aromaConfig);

            } else if (cmd == 2) {
                //接收到的是运行数据
                AromaRunDataModel aromaRunDataModel = (AromaRunDataModel) aromaBussiness.paserB2M(cmd, bytes);

                refreshUIByRunData(aromaRunDataModel);
            }
        }
    }

    /**
     * Uses the same panel, light-mode and colour rules as refreshUIByConfig, and adds the
     * water-shortage banner. The water check sits inside the open branch, so run data that reports
     * standby leaves the banner unchanged.
     */
    private void refreshUIByRunData(AromaRunDataModel t) {
        if (t != null) {
            if (t.getMist().equals("3") && t.getLight().equals("3")) {
                //进入设备显示关闭状态
                if (isOpened) {
                    closed();
                }
            } else {////进入设备打开状态
                if (!isOpened) {
                    runnable();
                }

                //更新档位状态的显示
                if (t.getLight().equals("1")) {
                    refreshLightMode(1);
                } else if (t.getLight().equals("2")) {
                    refreshLightMode(2);
                } else if (t.getLight().equals("3")) {
                    refreshLightMode(3);
                }

                //更新灯光颜色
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


                //监听是否有缺水情况发生
                if (t.getWarningStatus1().equals("1")) {//缺水
                    isLackWater = true;

                    notificationRe.setVisibility(View.VISIBLE);
                    notificationTv.setText("香薰机已经因缺水自动暂停了...");
                    ignoreBtn.setVisibility(View.GONE);

                } else if (t.getWarningStatus1().equals("0")) {
                    if (isLackWater) {
                        notificationRe.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
