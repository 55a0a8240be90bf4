/*
 * Drives an air-conditioner control screen. initData reads the device and its details model from
 * the launching Intent and asks the cloud for the current config. It then starts a daemon Timer
 * that posts Msg_device_runner every 10 seconds, after a first delay of 5 seconds. All UI work
 * runs on the Handler, which turns timer ticks into refreshUI calls and turns delayed temperature
 * changes and picked reservation times into device commands. Two panels share the screen, a closed
 * LinearLayout and an opened ScrollView; closed() and runnable() swap them, and statusFlag records
 * which one is showing so that polling only animates when the cloud power state differs.
 */
package com.calsalio.csleep.app.ui.activity.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.business.device.subwifi.AirCondDev;
import com.calsalio.csleep.app.model.aircond.AircondConfigModel;
import com.calsalio.csleep.app.ui.activity.DeviceDetailsActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.wheeltools.OrderTimeTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 空调控制界面
 */
public class ControlAirActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {
    /**
     * Set only in initData when the Intent carries a device; every command path checks it for
     * null, so without that extra the buttons change labels but send nothing.
     */
    private AirCondDev mDev;
    private DeviceDetailsModel detailsModel;
    /**
     * True while the opened panel is shown: runnable sets it true and closed sets it false.
     * refreshUI compares it with the cloud power state to decide whether the panels must be
     * swapped.
     */
    private boolean statusFlag = true;// 状态标记
    /**
     * Toggle for the reservation button on the opened panel: true means the next click shows
     * orderTimeTv, false means it hides it.
     */
    private boolean orderFlag = true;// 预约标记
    /**
     * Same toggle for the reservation button on the closed panel, controlling closed_TimeTv.
     */
    private boolean closedOrderFlag = true;// 预约标记

    private Context context;
    private TextView windSpeedTv, windstyleTv, temperatureTv;// 当前状态，风速、风格、温度显示
    private ImageView closeIv, sleepIv, orderIv;// 关闭、睡眠、预约Iv按钮
    private Button subBtn, addBtn;// 温度+-号button
    private Button openBtn, closed_orderBtn;// 关闭界面open按钮
    // 显示时间 前面为当前设置，后面为关闭界面图标
    private TextView orderTimeTv, closed_TimeTv;
    private RadioGroup radioGroup;// 模式
    private RadioButton autoRb, zhilengRb, chushiRb, songfengRb, zhireRb;
    private LinearLayout closedLl;// 关闭时界面
    private ScrollView openedSv;// 打开时界面
    // 风速、风格
    private RelativeLayout speedRe, WindDirectRe;
    /**
     * Choices for the time picker, filled once in initData with zero-padded text: 24 hour entries
     * from 00 to 23 and 60 minute entries from 00 to 59.
     */
    private ArrayList<String> hourList = new ArrayList<String>();// 小时
    private ArrayList<String> minuteList = new ArrayList<String>();// 分钟

    // 定时设备开关
    private Timer timer;
    // 安卓消息模拟定时器查询设备返回数据
    private final int Msg_device_runner = 0X0001;
    // 设置温度号msg
    private final int Msg_set_temperature = 0X0002;
    // 设置定时关闭号msg
    private final int Msg_set_orderTime_close = 0X0003;
    // 设置定时打开开号msg
    private final int Msg_set_orderTime_open = 0X0004;
    // main容器
    private LinearLayout mainLl;
    // 当前设置温度
    private int temperatureInt;
    private Boolean orderButtonFlag = false;
    /**
     * Created during construction on the main thread, so every case here runs on the UI thread,
     * including those posted from the Timer thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case Msg_device_runner:

                refreshUI();
                break;

            // 设置温度
            case Msg_set_temperature:
                // Sends whatever temperatureInt holds when the message arrives. If several +/-
                // clicks fall within 1.5 seconds, each delayed message sends the latest value.
                if (mDev != null) {
                    mDev.setTemp(String.valueOf(temperatureInt));
                }
                break;

            // 设置定时关机
            case Msg_set_orderTime_close:
                // msg.obj must hold an Integer for this code. Only the OrderTimeTools dialog built
                // for orderTimeTv is given this code, and the value is sent on as its decimal
                // string.
                int closeOrderTiem = (Integer) msg.obj;
                if (mDev != null) {
                    mDev.setShutdownTime(String.valueOf(closeOrderTiem),
                            new ICallback<AircondConfigModel>() {

                                @Override
                                public void onSuccess(AircondConfigModel t, int id) {
                                    ToastUtils.showShort(context, "定时关机设置成功！");
                                }

                                @Override
                                public void onFailure(int code, String msg, int id) {
                                    ToastUtils.showShort(context, "定时关机设置失败，请稍后重试！");
                                }
                            });
                }

                break;

            // 设置定时开机
            case Msg_set_orderTime_open:
                // Same contract as the shutdown case, fed by the dialog built for closed_TimeTv.
                int openOrderTiem = (Integer) msg.obj;
                if (mDev != null) {
                    mDev.setStartupTime(String.valueOf(openOrderTiem),
                            new ICallback<AircondConfigModel>() {

                                @Override
                                public void onSuccess(AircondConfigModel t, int id) {
                                    ToastUtils.showShort(context, "定时开机设置成功！");
                                }

                                @Override
                                public void onFailure(int code, String msg, int id) {
                                    ToastUtils.showShort(context, "定时开机设置失败，请稍后重试！");
                                }
                            });
                }

                break;

            default:
                break;
            }
        }
    };
    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves the UI and
     * device work to the handler.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {

            Message message = new Message();
            message.what = Msg_device_runner;
            handler.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_layout);
    }

    @Override
    protected void attachWidget() {
        // Keeps the activity as the Context used by the toasts in the handler callbacks.
        context = this;
        windSpeedTv = (TextView) findViewById(R.id.windSpeedTv);// 风速
        windstyleTv = (TextView) findViewById(R.id.windstyleTv);// 风格
        temperatureTv = (TextView) findViewById(R.id.temperatureTv);// 温度
        closeIv = (ImageView) findViewById(R.id.closeIv);// 关闭或打开
        subBtn = (Button) findViewById(R.id.subBtn);// 温度--
        addBtn = (Button) findViewById(R.id.addBtn);// 温度++
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);// 模式组
        autoRb = (RadioButton) findViewById(R.id.autoRb);// 自动模式
        zhilengRb = (RadioButton) findViewById(R.id.zhilengRb);// 制冷
        chushiRb = (RadioButton) findViewById(R.id.chushiRb);// 除湿
        songfengRb = (RadioButton) findViewById(R.id.songfengRb);// 送风
        zhireRb = (RadioButton) findViewById(R.id.zhireRb);// 制热

        speedRe = (RelativeLayout) findViewById(R.id.speedRe);// 风速
        WindDirectRe = (RelativeLayout) findViewById(R.id.WindDirectRe);// 风格
        sleepIv = (ImageView) findViewById(R.id.sleepIv);// 睡眠
        orderIv = (ImageView) findViewById(R.id.orderIv);// 预约模式
        orderTimeTv = (TextView) findViewById(R.id.orderTimeTv);// 预约时长
        openedSv = (ScrollView) findViewById(R.id.openedSv);// 打开时界面
        closedLl = (LinearLayout) findViewById(R.id.closedLl);// 关闭时界面
        openBtn = (Button) findViewById(R.id.openBtn);// 打开按钮
        closed_TimeTv = (TextView) findViewById(R.id.closed_TimeTv);// 关闭预约时长TV
        closed_orderBtn = (Button) findViewById(R.id.closed_orderBtn);// 关闭预约按钮
        mainLl = (LinearLayout) findViewById(R.id.mainLl);

    }

    @Override
    protected void initWidgetEvent() {
        closeIv.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        subBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);

        speedRe.setOnClickListener(this);
        WindDirectRe.setOnClickListener(this);
        sleepIv.setOnClickListener(this);
        orderIv.setOnClickListener(this);
        orderTimeTv.setOnClickListener(this);
        openBtn.setOnClickListener(this);
        closed_TimeTv.setOnClickListener(this);
        closed_orderBtn.setOnClickListener(this);
        openedSv.requestDisallowInterceptTouchEvent(true);
        finishActivity(mainLl, context);
    }

    @Override
    protected void initData() {

        mCustomTitle.setTitle("空调");
        mCustomTitle.setBackgroundColor(getResources().getColor(
                R.color.air_bg_color));

        // 设置更多功能
        mCustomTitle.addRightAreaIcon(getResources().getDrawable(
                R.drawable.iv_more), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mSelfActivity,
                        DeviceDetailsActivity.class);
                // Passes on the details model that initData reads from the Intent further down;
                // the click runs later, so the field is set by then if the extra was present.
                intent.putExtra("dev_detials_model", detailsModel);
                startActivity(intent);

            }
        });

        // 时间加下划线
        orderTimeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        closed_TimeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 时间初始化
        for (int i = 0; i < 10; i++) {
            hourList.add("0" + i);
            minuteList.add("0" + i);
        }

        for (int i = 10; i < 24; i++) {
            hourList.add(String.valueOf(i));
            minuteList.add(String.valueOf(i));
        }
        // Minutes continue to 59 while hours stop at 23.
        for (int i = 24; i < 60; i++) {

            minuteList.add(String.valueOf(i));
        }

        Intent devIntent = getIntent();

        if (devIntent != null) {

            // The BaseDevice extra must be an AirCondDev, since it is cast below.
            BaseWifiDevice dev = (BaseWifiDevice) devIntent
                    .getSerializableExtra("BaseDevice");
            detailsModel = (DeviceDetailsModel) devIntent
                    .getSerializableExtra("dev_detials_model");
            if (dev != null) {

                mDev = (AirCondDev) dev;

                // 得到当前空调开关状态
                if (mDev != null) {
                    // The first load decides which panel starts visible. Switch mode "2" shows the
                    // opened panel without animation and fills it from the config, and any other
                    // value runs closed(). A failure leaves the layout as inflated until the first
                    // poll.
                    mDev.refreshConfigFromCloud(new ICallback<AircondConfigModel>() {

                        @Override
                        public void onSuccess(AircondConfigModel t, int id) {
                            if (t.getSwitchMode().equals("2")) {// 开
                                closedLl.setVisibility(View.GONE);
                                openedSv.setVisibility(View.VISIBLE);
                                mCustomTitle
                                        .setBackgroundColor(getResources()
                                                .getColor(R.color.air_bg_color));
                                statusFlag = true;
                                openedSetUI(t);

                            } else {
                                closed();
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, int id) {


                        }
                    });

                    // A daemon timer, so it does not keep the process alive; onDestroy cancels it.
                    // With these arguments the first tick comes after 5 s and then one every 10 s,
                    // each ending in refreshUI.
                    timer = new Timer(true);
                    timer.schedule(task, 5000, 10000);// 10秒查询一次设备返回数据

                }

            }

        }

    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
        case R.id.closeIv:

            // Switches to the closed panel at once instead of waiting for the next poll, then
            // sends togglePower to the device.
            closed();

            if (mDev != null) {
                mDev.togglePower();
            }

            break;

        // 设置温度--
        case R.id.subBtn:
            // Reads the current value back from the label, so the label must hold a plain integer
            // such as the one openedSetUI writes. For example, "26" becomes 25 and is shown at
            // once.
            temperatureInt = Integer.valueOf(temperatureTv.getText()
                    .toString());
            temperatureInt--;
            temperatureTv.setText(temperatureInt + "");

            // The device command goes out 1.5 s later through the handler, which reads
            // temperatureInt at that time.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(Msg_set_temperature);

                }
            }, 1500);

            break;

        // 设置温度++
        case R.id.addBtn:
            temperatureInt = Integer.valueOf(temperatureTv.getText()
                    .toString());
            temperatureInt++;
            temperatureTv.setText(temperatureInt + "");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(Msg_set_temperature);

                }
            }, 1500);

            break;

        // 风速设置
        case R.id.speedRe:

            if (mDev != null) {
                // Cycles from the locally cached config, not the cloud: empty → 1, 1 → 2, 2 → 3, 3
                // → 4 and 4 → 1. The label shown is the one openedSetUI uses for the new code, and
                // any other stored code changes nothing.
                AircondConfigModel model = mDev.loadLocalConfigData();
                if (TextUtils.isEmpty(model.getWindSpeed())) {
                    mDev.setWindSpeed("1");
                    windSpeedTv.setText("自动"); // 自动
                } else {
                    if (model.getWindSpeed().equals("1")) {// 低速风
                        mDev.setWindSpeed("2");
                        windSpeedTv.setText("低速风");
                    } else if (model.getWindSpeed().equals("2")) {// 中速风
                        mDev.setWindSpeed("3");
                        windSpeedTv.setText("中速风");
                    } else if (model.getWindSpeed().equals("3")) {// 高速风
                        mDev.setWindSpeed("4");
                        windSpeedTv.setText("高速风");
                    } else if (model.getWindSpeed().equals("4")) {// 自动
                        mDev.setWindSpeed("1");
                        windSpeedTv.setText("自动");
                    }
                }

            }

            break;

        // 风格
        case R.id.WindDirectRe:

            if (mDev != null) {
                AircondConfigModel model = mDev.loadLocalConfigData();
                // Two-state toggle: "1" becomes "2", while an empty or any other value becomes
                // "1".
                if (TextUtils.isEmpty(model.getWindMode())) {
                    mDev.setWindMode("1");
                    windstyleTv.setText("无扫风");
                } else {
                    if (model.getWindMode().equals("1")) {
                        mDev.setWindMode("2");
                        windstyleTv.setText("有扫风");
                    } else {
                        mDev.setWindMode("1");
                        windstyleTv.setText("无扫风");
                    }
                }

            }

            break;

        // 睡眠模式
        case R.id.sleepIv:

            if (mDev != null) {
                AircondConfigModel mConfig = mDev.loadLocalConfigData();

                // An empty sleep mode counts as on, so the click turns it off with "0". Otherwise
                // "0" goes to "1" and any other value goes to "0".
                if (TextUtils.isEmpty(mConfig.getSleepMode())) {// 等于空默认是开的
                    sleepIv.setImageResource(R.drawable.btn_unselected);
                    mDev.setSleepMode("0");
                } else {
                    if (mConfig.getSleepMode().equals("0")) {

                        mDev.setSleepMode("1");
                        sleepIv.setImageResource(R.drawable.btn_selected);
                    } else {
                        sleepIv.setImageResource(R.drawable.btn_unselected);
                        mDev.setSleepMode("0");
                    }
                }
            }

            break;

        // 预约模式开启
        case R.id.orderIv:

            // Only changes local visibility and sends no device command; the time is sent when the
            // picker opened from orderTimeTv reports back.
            if (orderFlag) {
                orderIv.setBackgroundResource(R.drawable.btn_selected);
                orderTimeTv.setVisibility(View.VISIBLE);
                orderFlag = false;
            } else {
                orderIv.setBackgroundResource(R.drawable.btn_unselected);
                orderTimeTv.setVisibility(View.GONE);
                orderFlag = true;
            }

            break;

        // 设置预约时间 -- 关闭空调的预约时间
        case R.id.orderTimeTv:

            // Given the handler and Msg_set_orderTime_close, so a chosen time reaches the shutdown
            // case of the handler; orderTimeTv is handed over as the time label.
            OrderTimeTools closeOrderTime = new OrderTimeTools(hourList,
                    minuteList, this, handler, orderTimeTv,
                    Msg_set_orderTime_close);

            closeOrderTime.createCustomDialog(R.style.CustomDialogNew);
            break;

        // 打开空调
        case R.id.openBtn:

            // Shows the opened panel immediately, then sends togglePower. The controls are
            // refilled by openedSetUI on the next poll that sees the device on.
            runnable();

            if (mDev != null) {
                mDev.togglePower();
            }
            break;

        // 预约模式定时开启
        case R.id.closed_TimeTv:

            // Mirror of the shutdown picker, but it reports with Msg_set_orderTime_open so the
            // handler sets the startup time.
            OrderTimeTools openOrderTime = new OrderTimeTools(hourList,
                    minuteList, this, handler, closed_TimeTv,
                    Msg_set_orderTime_open);

            openOrderTime.createCustomDialog(R.style.CustomDialogNew);

            break;

        // 预约按钮
        case R.id.closed_orderBtn:

            // Same toggle as orderIv, for the closed panel; it only shows or hides closed_TimeTv.
            if (closedOrderFlag) {// 开启预约模式
                closed_orderBtn.setBackgroundResource(R.drawable.btn_selected);
                closed_TimeTv.setVisibility(View.VISIBLE);
                closedOrderFlag = false;
            } else {
                closed_orderBtn
                        .setBackgroundResource(R.drawable.btn_unselected);
                closed_TimeTv.setVisibility(View.GONE);
                closedOrderFlag = true;
            }

            break;

        default:
            break;
        }
    }

    /**
     * 模式设置
     * 
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Also fires when openedSetUI checks a different button, so a mode changed on the device
        // side is passed to setWorkMode once when a poll reports it.
        if (mDev != null) {

            switch (checkedId) {
            case R.id.autoRb:// 自动
                mDev.setWorkMode(AirCondDev.WorkMode.WORK_MODE_AUTO);
                break;
            case R.id.zhilengRb:// 制冷
                mDev.setWorkMode(AirCondDev.WorkMode.WORK_MODE_COLD);
                break;
            case R.id.chushiRb:// 除湿
                mDev.setWorkMode(AirCondDev.WorkMode.WORK_MODE_CHUSHI);
                break;
            case R.id.songfengRb:// 送风
                mDev.setWorkMode(AirCondDev.WorkMode.WORK_MODE_WIND);
                break;
            case R.id.zhireRb:// 制热
                mDev.setWorkMode(AirCondDev.WorkMode.WORK_MODE_HOT);
                break;
            default:
                break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止查询设备
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 刷新UI方法
     */
    private void refreshUI() {
        // Called on each timer tick. It swaps panels only on a change: cloud on while the closed
        // panel shows runs runnable, and cloud off while the opened panel shows runs closed. While
        // the device is on, the controls are refilled on every tick.
        if (null != mDev) {
            mDev.refreshConfigFromCloud(new ICallback<AircondConfigModel>() {
                @Override
                public void onSuccess(AircondConfigModel t, int id) {
                    if (t != null) {
                        if (t.getSwitchMode().equals("2")) {
                            if (!statusFlag) {
                                runnable();

                            }
                            openedSetUI(t);
                        } else {
                            if (statusFlag) {


                                closed();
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

    /**
     * 界面转到开启界面
     */
    private void runnable() {

        // The closed panel slides down and out while the opened one slides up and in. Visibility
        // is set right after the animations start, so the panels end in the new state.
        Animation animal_in1 = AnimationUtils.loadAnimation(this,
                R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this,
                R.anim.slide_down_out);

        closedLl.startAnimation(animal_out2);
        openedSv.startAnimation(animal_in1);
        closedLl.setVisibility(View.GONE);
        openedSv.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(
                R.color.air_bg_color));
        statusFlag = true;
    }

    /**
     * 界面转到未开启界面
     */
    private void closed() {
        // Reverse of runnable, except that the closed panel uses the slide-up-in animation and the
        // title takes close_bg_color.
        Animation animal_in = AnimationUtils.loadAnimation(this,
                R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this,
                R.anim.slide_down_out);
        closedLl.startAnimation(animal_in);
        openedSv.startAnimation(animal_out);
        openedSv.setVisibility(View.GONE);
        closedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(
                R.color.close_bg_color));
        statusFlag = false;
    }

    /**
     * 开启后UI状态刷新
     */
    private void openedSetUI(AircondConfigModel t) {
        // Maps codes to controls: work mode 1–5 checks auto, cooling, dehumidify, fan or heating;
        // wind speed 1–4 shows auto, low, medium or high. Wind mode 1 or 2 shows no swing or
        // swing, and sleep 0 or 1 picks the unselected or selected image. An unknown code leaves
        // that control as it was.
        if (t != null) {
            if (t.getWorkMode().equals("1")) {
                autoRb.setChecked(true);
            } else if (t.getWorkMode().equals("2")) {
                zhilengRb.setChecked(true);
            } else if (t.getWorkMode().equals("3")) {
                chushiRb.setChecked(true);
            } else if (t.getWorkMode().equals("4")) {
                songfengRb.setChecked(true);
            } else if (t.getWorkMode().equals("5")) {
                zhireRb.setChecked(true);
            }

            // 风速模式更新
            if (t.getWindSpeed().equals("1")) {
                windSpeedTv.setText("自动");
            } else if (t.getWindSpeed().equals("2")) {
                windSpeedTv.setText("低速风");
            } else if (t.getWindSpeed().equals("3")) {
                windSpeedTv.setText("中速风");
            } else if (t.getWindSpeed().equals("4")) {
                windSpeedTv.setText("高速风");
            }

            // 风格模式更新
            if (t.getWindMode().equals("1")) {
                windstyleTv.setText("无扫风");
            } else if (t.getWindMode().equals("2")) {
                windstyleTv.setText("有扫风");
            }

            if (t.getSleepMode().equals("0")) {
                sleepIv.setImageResource(R.drawable.btn_unselected);
            } else if (t.getSleepMode().equals("1")) {

                sleepIv.setImageResource(R.drawable.btn_selected);
            }

            // 温度刷新
            String temperature = t.getTemperatureSet();
            temperatureTv.setText(temperature);
        }
    }
}
