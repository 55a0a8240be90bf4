/*
 * Drives a screen for one LED lamp. It shows an off panel or an on panel, lets the user pick one
 * of three scenes, drag brightness and colour-temperature bars, and set a countdown that powers
 * the lamp off. Most user actions update the widgets at once, then build a LedConfigModel through
 * LedDev and pass it to LedBussiness.submitConfig, which shows a toast only on failure. Device
 * state arrives by two routes that reach the same widget-update code: while the device is reported
 * online, packets for its MAC are handled in receive; while it is offline, a Timer posts to the
 * main-thread Handler, which reloads the config from the cloud. The chosen mode, brightness and
 * colour temperature are saved to preferences in onDestroy and read back when the first cloud
 * fetch fails.
 */
package com.calsalio.csleep.app.ui.activity.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.business.device.bussiness.LedBussiness;
import com.calsalio.csleep.app.business.device.subwifi.LedDev;
import com.calsalio.csleep.app.model.led.LedConfigModel;
import com.calsalio.csleep.app.model.led.LedRunDataModel;
import com.calsalio.csleep.app.ui.activity.DeviceDetailsActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.util.AppPreferencesUtils;
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifidevice.biz.WifiBizCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IObserver so the ServiceManager can hand it raw packets through receive. Registration
 * happens in initData and is undone in onDestroy.
 */
public class ControlLedActivity extends BaseActivity implements IObserver {
    private DeviceDetailsModel detailsModel;
    /**
     * True while the on panel is showing. runnable and closed flip it. The refresh paths read it
     * so the slide animation does not replay when the panel already matches.
     */
    private Boolean isOpened = true;
    private LinearLayout closedLl;
    private LinearLayout openedLl;
    private Button openBtn;
    private Button closeBtn;
    private Button wakeUpBtn;
    private Button hypnosisBtn;
    private SeekBar lightSB;
    private SeekBar colorSB;
    private ImageView lightIv;
    private RelativeLayout readRe;
    private RelativeLayout restRe;
    private RelativeLayout yedengRe;
    private ImageView readIv;
    private ImageView restIv;
    private ImageView yedengIv;
    private TextView readTv;
    private TextView restTv;
    private TextView yedengTv;
    /**
     * What-codes for the Handler. 1 comes from the offline poll timer, 2 carries the countdown's
     * remaining minutes, and 3 ends the countdown.
     */
    private final int Msg_device_runner = 1;
    private final int Msg_seekbar_orderTime = 2;
    private final int Msg_seekbar_orderTime_over = 3;
    private LinearLayout mainLl;
    private ImageView colorClosedIv;
    private Context context;
    /**
     * Built in initData only when a device arrives in the intent, in the same block that sets
     * mDev. Every submitConfig call sits behind an mDev null check, so it never runs before this
     * is set.
     */
    private LedBussiness ledBussiness;
    /**
     * Countdown bar. Its progress is the number of minutes left before the lamp is switched off.
     */
    private SeekBar orderSB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.led_layout);
    }

    @Override
    protected void attachWidget() {
        // context and ioBserver are assigned here because the listeners and toasts wired below and
        // the registration in initData all use them.
        context = this;
        ioBserver = this;
        orderSB = (SeekBar) findViewById(R.id.orderSB);
        wakeUpBtn = (Button) findViewById(R.id.wakeUpBtn);
        hypnosisBtn = (Button) findViewById(R.id.hypnosisBtn);
        closedLl = (LinearLayout) findViewById(R.id.closedLl);
        openBtn = (Button) findViewById(R.id.openBtn);
        openedLl = (LinearLayout) findViewById(R.id.openedLl);
        closeBtn = (Button) findViewById(R.id.togglePowerBtn);
        lightSB = (SeekBar) findViewById(R.id.lightSB);
        colorSB = (SeekBar) findViewById(R.id.colorSB);
        lightIv = (ImageView) findViewById(R.id.lightIv);
        readRe = (RelativeLayout) findViewById(R.id.readRe);
        restRe = (RelativeLayout) findViewById(R.id.restRe);
        yedengRe = (RelativeLayout) findViewById(R.id.yedengRe);
        readIv = (ImageView) findViewById(R.id.readIv);
        restIv = (ImageView) findViewById(R.id.restIv);
        yedengIv = (ImageView) findViewById(R.id.yedengIv);
        readTv = (TextView) findViewById(R.id.readTv);
        restTv = (TextView) findViewById(R.id.restTv);
        yedengTv = (TextView) findViewById(R.id.yedengTv);
        mainLl = (LinearLayout) findViewById(R.id.mainLl);
        colorClosedIv = (ImageView) findViewById(R.id.colorClosedIv);
    }

    @Override
    protected void initWidgetEvent() {
        // All clickable views share this activity's onClick, which dispatches on the view id.
        openBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        wakeUpBtn.setOnClickListener(this);
        hypnosisBtn.setOnClickListener(this);
        readRe.setOnClickListener(this);
        restRe.setOnClickListener(this);
        yedengRe.setOnClickListener(this);
        finishActivity(mainLl, context);
        lightSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A command is sent only when the finger lifts. A whole drag therefore produces
                // one lightness command carrying the last value that onProgressChanged recorded.
                if (mDev != null) {
                    // The shared list is cleared and refilled before every command, so indices
                    // from an earlier command never travel with this one. Lightness uses index 4.
                    list.clear();
                    list.add(4);
                    LedConfigModel config = mDev.setLightness(String.valueOf(brightnessInt), list);
                    ledBussiness.submitConfig(config, new WifiBizCallback() {
                        @Override
                        public void onSuccess(Object result, int cmd) {
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int cmd) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试!");
                        }
                    });
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessInt = progress;
                // Alpha is progress divided by ten: progress 10 gives full opacity and progress 4
                // gives 0.4. setProgress from code also runs this when it changes the value, so
                // brightnessInt follows programmatic changes too.
                lightIv.setAlpha(progress / 10f);
            }
        });
        colorSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mDev != null) {
                    list.clear();
                    // Colour temperature commands carry index 3.
                    list.add(3);
                    LedConfigModel config = mDev.setColorTemp(String.valueOf(colorTempInt), list);
                    ledBussiness.submitConfig(config, new WifiBizCallback() {

                        @Override
                        public void onSuccess(Object result, int cmd) {
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int cmd) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试!");
                        }
                    });
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Bar progress is zero-based while the colour temperature is one-based. Progress 0
                // gives 1, and progress 12 gives 13, the highest value lightColor draws. Wherever
                // a config is applied, setProgress(colorTempInt - 1) maps back the other way.
                colorTempInt = progress + 1;
                lightColor(colorTempInt);
            }
        });
        orderSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A release at zero starts nothing and leaves a running countdown alone. Otherwise
                // the first release starts an UpdateThread, and later releases only overwrite its
                // remaining minutes. The Handler nulls thread when the countdown ends, so the next
                // release starts a fresh one.
                if (orderTime != 0) {
                    if (mDev != null) {
                        if (thread == null) {
                            thread = new UpdateThread(orderTime, handler);
                            thread.start();
                        } else {
                            thread.setOrderTime(orderTime);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires when the Handler moves the bar each minute. That keeps orderTime
                // equal to the countdown's remaining minutes.
                orderTime = progress;
            }
        });
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("舒眠灯");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.led_bg_color));
        // The overflow icon opens device details with request code 11. onActivityResult takes the
        // updated model back under that code.
        mCustomTitle.addRightAreaIcon(getResources().getDrawable(R.drawable.iv_more), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mSelfActivity, DeviceDetailsActivity.class);
                intent.putExtra("dev_detials_model", detailsModel);
                startActivityForResult(intent, 11);
            }
        });
        Intent devIntent = getIntent();
        if (devIntent != null) {
            // The intent carries the device under BaseDevice and its details under
            // dev_detials_model. Without a device nothing below is set up, so mDev, ledBussiness
            // and both listeners stay null.
            BaseWifiDevice dev = (BaseWifiDevice) devIntent
                    .getSerializableExtra("BaseDevice");
            detailsModel = (DeviceDetailsModel) devIntent.getSerializableExtra("dev_detials_model");
            if (dev != null) {
                // The cast throws ClassCastException if the serialized device is a BaseWifiDevice
                // of another type.
                mDev = (LedDev) dev;
                if (mDev == null) {
                    return;
                }
                // The device's current config seeds LedBussiness before any cloud refresh has run.
                final LedConfigModel ledConfigModel = mDev.getConfig();
                String mUserID = CAppContext.getInstance().user().getUserId();
                // The MAC filters incoming packets in receive and identifies the device to the
                // online listener.
                mac = mDev.getDeviceMac();
                // Online changes choose the update route. Going online stops any poll timer and
                // lets receive apply pushed packets; going offline starts a single poll timer.
                onDeviceOnlineListener = new OnDeviceOnlineListener(mac) {
                    @Override
                    public void onLine(boolean isonline, String nMacAddr) {
                        // taskFlag is set in onDestroy, so callbacks that arrive after the screen
                        // is gone change nothing.
                        if (!taskFlag) {
                            isOnLine = isonline;
                            if (isonline) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            } else {
                                // while offline, poll the cloud config periodically
                                if (timer == null) {
                                    // The null check keeps repeated offline reports from stacking
                                    // several timers. The timer runs on a daemon thread.
                                    timer = new Timer(true);
                                    task = new TimerTask() {

                                        @Override
                                        public void run() {
                                            // The timer thread does not touch views. It only posts
                                            // Msg_device_runner, so refreshUI runs on the main
                                            // thread.
                                            Message message = new Message();
                                            message.what = Msg_device_runner;
                                            handler.sendMessage(message);
                                        }
                                    };
                                    // The first poll runs 5 seconds after going offline, then
                                    // every 7 seconds until the device comes back online or the
                                    // screen is destroyed.
                                    timer.schedule(task, 5000, 7000);
                                }
                            }
                        }
                    }
                };
                ServiceManager serviceManager = CAppContext.getInstance().getServiceManager();
                // The packet observer is registered statically and the online listener on the
                // instance. Both are removed in onDestroy.
                ServiceManager.registerObserver(ioBserver);
                serviceManager.registerDeviceOnlineListener(onDeviceOnlineListener);
                // LedBussiness gets the starting config, the MAC, the bytes of string2MD5 applied
                // to the user id, and the service manager. All later commands and packet parsing
                // go through it.
                ledBussiness = new LedBussiness(context, ledConfigModel, mac, SecurityUtils.string2MD5(mUserID).getBytes(), serviceManager);
                // In experience mode there is no initial cloud fetch. The widgets keep their
                // layout defaults until a packet or a poll result arrives.
                if (!CAppContext.getInstance().isExperience()) {
                    mDev.refreshConfigFromCloud(new ICallback<LedConfigModel>() {

                        @Override
                        public void onSuccess(LedConfigModel t, int cmd) {
                            // Unlike refreshUIByConfig, this first load switches to the on panel
                            // without the slide animation. For each scene mode it highlights the
                            // scene, enables the bars that apply and sets their progress. Mode 1
                            // locks the colour bar at zero and shows colorClosedIv over it.
                            if (t != null) {
                                // "165" = switched on, "90" = switched off
                                if (t.getSwitchStatus().equals("165")) {
                                    closedLl.setVisibility(View.GONE);
                                    openedLl.setVisibility(View.VISIBLE);
                                    if (t.getSceneMode().equals("1")) {
                                        refreshLight(1);
                                        colorSB.setProgress(0);
                                        lightSB.setEnabled(true);
                                        colorSB.setEnabled(false);
                                        colorClosedIv.setVisibility(View.VISIBLE);
                                        // Integer.valueOf throws NumberFormatException if the
                                        // lightness string is not a number. The same holds for
                                        // every parse of lightness or colour temperature below.
                                        brightnessInt = Integer.valueOf(t.getLightness());
                                        lightSB.setProgress(brightnessInt);
                                    } else if (t.getSceneMode().equals("2")) {
                                        refreshLight(2);
                                        lightSB.setEnabled(true);
                                        colorSB.setEnabled(true);
                                        colorClosedIv.setVisibility(View.GONE);
                                        brightnessInt = Integer.valueOf(t.getLightness());
                                        lightSB.setProgress(brightnessInt);
                                        colorTempInt = Integer.valueOf(t.getColorTemp());
                                        colorSB.setProgress(colorTempInt - 1);
                                        lightColor(colorTempInt);
                                    } else if (t.getSceneMode().equals("3")) {
                                        refreshLight(3);
                                        lightSB.setEnabled(true);
                                        colorSB.setEnabled(true);
                                        colorClosedIv.setVisibility(View.GONE);
                                        brightnessInt = Integer.valueOf(t.getLightness());
                                        lightSB.setProgress(brightnessInt);
                                        colorTempInt = Integer.valueOf(t.getColorTemp());
                                        colorSB.setProgress(colorTempInt - 1);
                                        lightColor(colorTempInt);
                                    }
                                } else if (t.getSwitchStatus().equals("90")) {
                                    // The off status uses the animated closed(), which also sets
                                    // isOpened to false.
                                    closed();
                                }
                            }

                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int cmd) {
                            // On a failed fetch, the values last saved in onDestroy are restored.
                            // They are locals that shadow the fields, so brightnessInt and
                            // colorTempInt change only through the bar listeners that setProgress
                            // triggers. A saved mode other than 1, 2 or 3 leaves the widgets as
                            // they are.
                            int lightMode = AppPreferencesUtils.getInt(context, "lightMode");
                            int brightnessInt = AppPreferencesUtils.getInt(context, "brightnessInt");
                            int colorTempInt = AppPreferencesUtils.getInt(context, "colorTempInt");
                            if (lightMode == 1) {
                                refreshLight(1);
                                colorSB.setProgress(0);
                                lightSB.setEnabled(true);
                                colorSB.setEnabled(false);
                                colorClosedIv.setVisibility(View.VISIBLE);
                                lightSB.setProgress(brightnessInt);
                            } else if (lightMode == 2) {
                                refreshLight(2);
                                lightSB.setEnabled(true);
                                colorSB.setEnabled(true);
                                colorClosedIv.setVisibility(View.GONE);
                                lightSB.setProgress(brightnessInt);
                                colorSB.setProgress(colorTempInt - 1);
                                lightColor(colorTempInt);
                            } else if (lightMode == 3) {
                                refreshLight(3);
                                lightSB.setEnabled(true);
                                colorSB.setEnabled(true);
                                colorClosedIv.setVisibility(View.GONE);
                                lightSB.setProgress(brightnessInt);
                                colorSB.setProgress(colorTempInt - 1);
                                lightColor(colorTempInt);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 11 are read. A missing detailsModel extra keeps the current
        // model.
        if (requestCode == 11 && data != null) {
            DeviceDetailsModel mydetailsModel = (DeviceDetailsModel) data.getSerializableExtra("detailsModel");
            if (mydetailsModel != null) {
                detailsModel = mydetailsModel;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wakeUpBtn:
                // The wake-up and hypnosis buttons only show a toast and send nothing to the
                // device.
                ToastUtils.showShort(context, "此功能正在开发中");
                break;
            case R.id.hypnosisBtn:
                ToastUtils.showShort(context, "此功能正在开发中");
                break;
            case R.id.openBtn:
                // Power-on slides the on panel in before the command is sent, so the screen
                // changes even when the send fails. A failure shows a toast and leaves the panel
                // open. Power uses index 0 and status 165.
                list.clear();
                list.add(0);
                runnable();
                if (mDev != null) {
                    LedConfigModel config = mDev.togglePower("165", list);
                    ledBussiness.submitConfig(config, new WifiBizCallback() {

                        @Override
                        public void onSuccess(Object result, int cmd) {
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int cmd) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试!");
                        }
                    });
                }
                break;
            case R.id.togglePowerBtn:
                // Power-off mirrors power-on with status 90. It shows the closed panel first.
                list.clear();
                list.add(0);
                closed();
                if (mDev != null) {
                    LedConfigModel config = mDev.togglePower("90", list);
                    ledBussiness.submitConfig(config, new WifiBizCallback() {

                        @Override
                        public void onSuccess(Object result, int cmd) {

                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int cmd) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试!");
                        }
                    });
                }
                break;
            case R.id.readRe:
                // Each scene button updates the widgets first, then sends the scene with indices
                // 1, 3 and 4. The read scene sets brightness 10, locks the colour bar at zero and
                // shows colorClosedIv.
                if (mDev != null) {
                    list.clear();
                    list.add(1);
                    list.add(3);
                    list.add(4);
                    refreshLight(1);
                    // brightnessInt is set directly as well as through the bar listener, because
                    // setProgress does not fire the listener when the bar is already at 10.
                    brightnessInt = 10;
                    lightSB.setProgress(10);
                    colorSB.setProgress(0);
                    lightSB.setEnabled(true);
                    colorSB.setEnabled(false);
                    colorClosedIv.setVisibility(View.VISIBLE);
                    LedConfigModel config = mDev.setBrightness(LedDev.Brightness.BRIGHTNESS_RED, list);
                    ledBussiness.submitConfig(config, new WifiBizCallback() {

                        @Override
                        public void onSuccess(Object result, int cmd) {
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int cmd) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试!");
                        }
                    });
                }
                break;
            case R.id.yedengRe:
                if (mDev != null) {
                    list.clear();
                    list.add(1);
                    list.add(3);
                    list.add(4);
                    refreshLight(3);
                    // Night scene: brightness bar 2 and colour bar 1. When the value changes, the
                    // colour listener turns that into colorTempInt 2.
                    lightSB.setProgress(2);
                    colorSB.setProgress(1);
                    lightSB.setEnabled(true);
                    colorSB.setEnabled(true);
                    colorClosedIv.setVisibility(View.GONE);
                    LedConfigModel config = mDev.setBrightness(LedDev.Brightness.BRIGHTNESS_NIGHT, list);
                    ledBussiness.submitConfig(config, new WifiBizCallback() {

                        @Override
                        public void onSuccess(Object result, int cmd) {
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int cmd) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试!");
                        }
                    });
                }
                break;
            case R.id.restRe:
                if (mDev != null) {
                    list.clear();
                    list.add(1);
                    list.add(3);
                    list.add(4);
                    refreshLight(2);
                    // Rest scene: brightness bar 8 and colour bar 2. Through the listener that
                    // gives colorTempInt 3.
                    lightSB.setProgress(8);
                    colorSB.setProgress(2);
                    lightSB.setEnabled(true);
                    colorSB.setEnabled(true);
                    colorClosedIv.setVisibility(View.GONE);
                    LedConfigModel config = mDev.setBrightness(LedDev.Brightness.BRIGHTNESS_REST, list);
                    ledBussiness.submitConfig(config, new WifiBizCallback() {

                        @Override
                        public void onSuccess(Object result, int cmd) {
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int cmd) {
                            ToastUtils.showShort(context, "设置失败，请稍后重试!");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // These saved values feed the fallback in initData when a later cloud fetch fails.
            AppPreferencesUtils.putInt(context, "lightMode", lightMode);
            AppPreferencesUtils.putInt(context, "brightnessInt", brightnessInt);
            AppPreferencesUtils.putInt(context, "colorTempInt", colorTempInt);
            // Set before unregistering, so an online callback that is already running does
            // nothing.
            taskFlag = true;
            // The listener is non-null only when a device was set up, and the observer was
            // registered in that same block. Both are therefore removed together.
            if (onDeviceOnlineListener != null) {
                CAppContext.getInstance().getServiceManager().unregisterDeviceOnlineListener(onDeviceOnlineListener);
                ServiceManager.unregisterObserver(ioBserver);
            }
            if (timer != null) {
                // The task is cancelled first, then the timer is stopped, purged and dropped.
                if (task != null) {
                    task.cancel();
                }
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Throwable e) {
            // Any failure during cleanup is logged and swallowed. super.onDestroy has already run.
            e.printStackTrace();
        }
    }

    /**
     * Shows the on panel. The off panel slides down and out while the on panel slides up and in,
     * visibility switches at once, and the title takes the lamp colour.
     */
    private void runnable() {
        Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_out2);
        openedLl.startAnimation(animal_in1);
        closedLl.setVisibility(View.GONE);
        openedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.led_bg_color));
        isOpened = true;
    }

    /**
     * Reverse of runnable: the on panel slides out, the off panel slides in, and the title takes
     * the closed colour.
     */
    private void closed() {
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_in);
        openedLl.startAnimation(animal_out);
        openedLl.setVisibility(View.GONE);
        closedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.close_bg_color));
        isOpened = false;
    }

    private LedDev mDev;
    private String mac;
    private IObserver ioBserver;
    private TimerTask task;
    private Timer timer;
    private OnDeviceOnlineListener onDeviceOnlineListener;

    /**
     * Created as a field on the main thread, so its messages run there. The poll timer and the
     * countdown thread reach the views only through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Msg_device_runner:
                    refreshUI();
                    break;
                case Msg_seekbar_orderTime:
                    // msg.obj holds the boxed remaining minutes posted by UpdateThread.
                    int orderTime = (Integer) msg.obj;
                    orderSB.setProgress(orderTime);
                    break;
                case Msg_seekbar_orderTime_over:
                    // Clearing thread lets the next bar release start a new countdown. The off
                    // command is sent and the closed panel shown whether or not the lamp is
                    // already off.
                    thread = null;
                    list.clear();
                    list.add(0);
                    if (mDev != null) {
                        LedConfigModel config = mDev.togglePower("90", list);
                        ledBussiness.submitConfig(config, new WifiBizCallback() {

                            @Override
                            public void onSuccess(Object result, int cmd) {
                            }

                            @Override
                            public void onFailure(int errorCode, String msg, int cmd) {
                                ToastUtils.showShort(context, "设置失败，请稍后重试!");
                            }
                        });
                    }
                    closed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads the config from the cloud and applies it. A failed fetch is ignored; while the poll
     * timer runs, the next tick tries again.
     */
    private void refreshUI() {
        if (mDev != null) {
            mDev.refreshConfigFromCloud(new ICallback<LedConfigModel>() {
                @Override
                public void onSuccess(LedConfigModel t, int cmd) {
                    refreshUIByConfig(t);
                }

                @Override
                public void onFailure(int errorCode, String msg, int cmd) {
                }
            });
        }
    }

    /**
     * Applies a full config, from the cloud or from a pushed 0x01 packet. It animates to the on
     * panel only if that panel is not already open, and to the off panel only if the on panel is
     * open. In the on state, the scene mode picks which bars are enabled and sets brightness and
     * colour from the config. Mode strings other than 1, 2 or 3 leave the scene widgets untouched.
     */
    private void refreshUIByConfig(LedConfigModel t) {
        if (t != null) {
            if (t.getSwitchStatus().equals("165")) {
                if (!isOpened) {
                    runnable();
                }
                if (t.getSceneMode().equals("1")) {
                    refreshLight(1);
                    colorSB.setProgress(0);
                    lightSB.setEnabled(true);
                    colorSB.setEnabled(false);
                    colorClosedIv.setVisibility(View.VISIBLE);
                    brightnessInt = Integer.valueOf(t.getLightness());
                    lightSB.setProgress(brightnessInt);
                } else if (t.getSceneMode().equals("2")) {
                    refreshLight(2);
                    lightSB.setEnabled(true);
                    colorSB.setEnabled(true);
                    colorClosedIv.setVisibility(View.GONE);
                    brightnessInt = Integer.valueOf(t.getLightness());
                    lightSB.setProgress(brightnessInt);
                    colorTempInt = Integer.valueOf(t.getColorTemp());
                    colorSB.setProgress(colorTempInt - 1);
                    lightColor(colorTempInt);
                } else if (t.getSceneMode().equals("3")) {
                    refreshLight(3);
                    lightSB.setEnabled(true);
                    colorSB.setEnabled(true);
                    colorClosedIv.setVisibility(View.GONE);
                    brightnessInt = Integer.valueOf(t.getLightness());
                    lightSB.setProgress(brightnessInt);
                    colorTempInt = Integer.valueOf(t.getColorTemp());
                    colorSB.setProgress(colorTempInt - 1);
                    lightColor(colorTempInt);
                }
            } else if (t.getSwitchStatus().equals("90")) {
                if (isOpened) {
                    closed();
                }
            }
        }
    }

    /**
     * Applies a 0x02 run-data packet with the same panel switching as refreshUIByConfig. Mode 1
     * updates only brightness, and modes 2 and 3 only colour temperature. The parsed values are
     * kept in locals, so the brightnessInt and colorTempInt fields follow only through the bar
     * listeners.
     */
    private void refreshUIByRun(LedRunDataModel t) {
        if (t != null) {
            if (t.getSwitchStatus().equals("165")) {
                if (!isOpened) {
                    runnable();
                }
                if (t.getSceneMode().equals("1")) {
                    refreshLight(1);
                    colorSB.setProgress(0);
                    lightSB.setEnabled(true);
                    colorSB.setEnabled(false);
                    colorClosedIv.setVisibility(View.VISIBLE);
                    int progress = Integer.valueOf(t.getLightness());
                    lightSB.setProgress(progress);
                } else if (t.getSceneMode().equals("2")) {
                    refreshLight(2);
                    lightSB.setEnabled(true);
                    colorSB.setEnabled(true);
                    colorClosedIv.setVisibility(View.GONE);
                    int progressColor = Integer.valueOf(t.getColorTemp());
                    colorSB.setProgress(progressColor - 1);
                    lightColor(progressColor);
                } else if (t.getSceneMode().equals("3")) {
                    refreshLight(3);
                    lightSB.setEnabled(true);
                    colorSB.setEnabled(true);
                    colorClosedIv.setVisibility(View.GONE);
                    int progressColor = Integer.valueOf(t.getColorTemp());
                    colorSB.setProgress(progressColor - 1);
                    lightColor(progressColor);
                }
            } else if (t.getSwitchStatus().equals("90")) {
                if (isOpened) {
                    closed();
                }
            }
        }
    }

    /**
     * Scene last shown, 1, 2 or 3. It is set only by refreshLight and saved in onDestroy.
     */
    private int lightMode = 1;
    /**
     * Last brightness and last one-based colour temperature. The bar listeners send them on
     * release, and onDestroy saves them.
     */
    private int brightnessInt = 0, colorTempInt = 0;

    /**
     * Highlights one of the three scene icons and texts, greys the other two, and sets lightMode.
     * Modes 2 and 3 also set a lamp image with alpha 0.4. Mode 1 sets its image but keeps the
     * current alpha. Any other code changes nothing.
     */
    private void refreshLight(int code) {
        if (code == 1) {
            lightMode = 1;
            readIv.setBackgroundResource(R.drawable.iv_led_yd_selected);
            restIv.setBackgroundResource(R.drawable.iv_led_xx);
            yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng);
            readTv.setTextColor(getResources().getColor(R.color.led_text_selected));
            restTv.setTextColor(getResources().getColor(R.color.darkgray));
            yedengTv.setTextColor(getResources().getColor(R.color.darkgray));
            lightIv.setBackgroundResource(R.drawable.iv_led_nor);
        } else if (code == 2) {
            lightMode = 2;
            restIv.setBackgroundResource(R.drawable.iv_led_xx_selected);
            readIv.setBackgroundResource(R.drawable.iv_led_yd);
            yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng);
            restTv.setTextColor(getResources().getColor(R.color.led_text_selected));
            readTv.setTextColor(getResources().getColor(R.color.darkgray));
            yedengTv.setTextColor(getResources().getColor(R.color.darkgray));
            lightIv.setBackgroundResource(R.drawable.iv_led_3);
            lightIv.setAlpha(0.4f);
        } else if (code == 3) {
            lightMode = 3;
            yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng_selected);
            readIv.setBackgroundResource(R.drawable.iv_led_yd);
            restIv.setBackgroundResource(R.drawable.iv_led_xx);
            yedengTv.setTextColor(getResources().getColor(R.color.led_text_selected));
            readTv.setTextColor(getResources().getColor(R.color.darkgray));
            restTv.setTextColor(getResources().getColor(R.color.darkgray));
            lightIv.setBackgroundResource(R.drawable.iv_led_1);
            lightIv.setAlpha(0.4f);
        }
    }

    /**
     * Maps a colour temperature from 1 to 13 onto the matching lamp image, so 3 shows iv_led_3.
     * Values outside that range leave the image as it is.
     */
    private void lightColor(int code) {
        if (code == 1) {
            lightIv.setBackgroundResource(R.drawable.iv_led_1);
        } else if (code == 2) {
            lightIv.setBackgroundResource(R.drawable.iv_led_2);
        } else if (code == 3) {
            lightIv.setBackgroundResource(R.drawable.iv_led_3);
        } else if (code == 4) {
            lightIv.setBackgroundResource(R.drawable.iv_led_4);
        } else if (code == 5) {
            lightIv.setBackgroundResource(R.drawable.iv_led_5);
        } else if (code == 6) {
            lightIv.setBackgroundResource(R.drawable.iv_led_6);
        } else if (code == 7) {
            lightIv.setBackgroundResource(R.drawable.iv_led_7);
        } else if (code == 8) {
            lightIv.setBackgroundResource(R.drawable.iv_led_8);
        } else if (code == 9) {
            lightIv.setBackgroundResource(R.drawable.iv_led_9);
        } else if (code == 10) {
            lightIv.setBackgroundResource(R.drawable.iv_led_10);
        } else if (code == 11) {
            lightIv.setBackgroundResource(R.drawable.iv_led_11);
        } else if (code == 12) {
            lightIv.setBackgroundResource(R.drawable.iv_led_12);
        } else if (code == 13) {
            lightIv.setBackgroundResource(R.drawable.iv_led_13);
        }
    }

    /**
     * Set by the online listener. While it is false, receive drops every packet and the poll timer
     * carries updates instead.
     */
    private boolean isOnLine = false;

    @Override
    public void receive(PacketModel packet) {
        // Only packets whose MAC matches this device, compared case-insensitively, are parsed.
        // Command 0x01 is parsed as a full config and 0x02 as run data; any other command is
        // ignored.
        if (isOnLine) {
            if (packet != null && mac.equalsIgnoreCase(packet.getMacAddr())) {
                int cmd = packet.getCommand();
                byte[] bytes = packet.getBody();
                if (cmd == 0x01) {
                    LedConfigModel ledConfig = (LedConfigModel) ledBussiness.paserB2M(cmd, bytes);
                    refreshUIByConfig(ledConfig);
                } else if (cmd == 0x02) {
                    LedRunDataModel ledRunDataModel = (LedRunDataModel) ledBussiness.paserB2M(cmd, bytes);
                    refreshUIByRun(ledRunDataModel);
                }
            }
        }
    }

    /**
     * Shared scratch list of field indices handed to LedDev with each command. It is cleared
     * before every use.
     */
    private List<Integer> list = new ArrayList<>();
    /**
     * Minutes chosen on the countdown bar.
     */
    private int orderTime = 0;

    /**
     * Null when no countdown is running. It is set on the first non-zero release and cleared by
     * the Handler when the countdown ends.
     */
    private UpdateThread thread;

    /** Counts the order time down once per minute, then asks the handler to switch the light off. */
    class UpdateThread extends Thread {
        /**
         * volatile because setOrderTime is called from the main thread while run reads and
         * decrements the value on this thread.
         */
        private volatile int orderTime;
        private Handler handler;

        /**
         * The handler passed in is the activity's main-thread Handler. Every progress and end
         * message goes to it.
         */
        public UpdateThread(int orderTime, Handler handler) {
            this.orderTime = orderTime;
            this.handler = handler;
        }

        public int getOrderTime() {
            return orderTime;
        }

        /**
         * A value written during the one-minute sleep takes effect when that sleep ends and is
         * decremented once before being posted. Setting 5 mid-sleep posts 4.
         */
        public void setOrderTime(int orderTime) {
            this.orderTime = orderTime;
        }

        @Override
        public void run() {
            // The loop runs until orderTime reaches zero. Each pass with minutes left sleeps
            // one minute, decrements and posts the remaining minutes; the pass that finds zero
            // posts the switch-off message. Starting at 3 posts progress 2, 1 and 0 over three
            // minutes, then one switch-off message.
            while (true) {
                if (orderTime != 0) {
                    try {
                        sleep(60 * 1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the minute is still counted down.
                        e.printStackTrace();
                    }
                    orderTime--;
                    Message msg = new Message();
                    msg.what = Msg_seekbar_orderTime;
                    msg.obj = orderTime;
                    handler.sendMessage(msg);
                } else {
                    // The end message is posted once, and the loop exits, ending the thread.
                    handler.sendEmptyMessage(Msg_seekbar_orderTime_over);
                    break;
                }
            }
        }
    }

    /**
     * Set once in onDestroy. After that the online listener does nothing.
     */
    private boolean taskFlag = false;
}
