/*
 * Shows one bed sensor's sleep report for the previous day and polls the device over Bluetooth for
 * live readings. On start, a loop asks for real-time bytes. Each answer is stored and then
 * repainted through the handler, and the next request is scheduled three seconds later, until
 * leaving the screen or opening another one stops it. The day's report is fetched once and again
 * on pull-to-refresh; when the fetch fails, the last cached copy is used instead. Either result
 * fills the score, durations, vitals and a status chart, then starts a data sync. The share button
 * draws the whole scroll content to a JPEG file, and the dialog's buttons pass that file to WeChat
 * or QQ.
 */
package com.calsalio.csleep.app.ui.activity.control;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.business.device.IBleDevListener;
import com.calsalio.csleep.app.business.device.ble.BleDeviceHelper;
import com.calsalio.csleep.app.business.device.subbluetooth.MattressDev;
import com.calsalio.csleep.app.manager.BleDevManager;
import com.calsalio.csleep.app.model.mattress.RealTimeDataModel;
import com.calsalio.csleep.app.model.mattress.SleepDataModel;
import com.calsalio.csleep.app.ui.activity.DeviceDetailsActivity;
import com.calsalio.csleep.app.ui.activity.set.SetupActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.common.PromptDialog;
import com.calsalio.csleep.app.ui.widget.CustomMattressView;
import com.calsalio.csleep.app.ui.widget.HeTImageTextView;
import com.calsalio.csleep.app.ui.widget.PullToRefreshView;
import com.calsalio.csleep.app.ui.widget.dialog.CustomBottomDialog;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;
import com.calsalio.csleep.app.util.TimeUtil;
import com.calsalio.share.QQ;
import com.calsalio.share.WeiXin;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 功能：睡眠界面
 */
public class ControlMatressActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final String TAG = "ControlMatressActivity";
    private PullToRefreshView pullToRefreshView;
    private RelativeLayout circleRe;
    //分享相关
    private RelativeLayout mattress_share;//分享按钮
    private ScrollView scroll;
    private IWXAPI api;
    private WeiXin weixin;
    private QQ qq;
    /**
     * Path of the JPEG written by saveBitmap; every share branch in onClick reads the image back
     * from this path, so it must be set before the share dialog's buttons are used.
     */
    private String saveImageUrl;
    private Tencent tencent;
    /**
     * Holds the captured screen only while saveBitmap writes it, and is cleared again in that
     * method's finally block.
     */
    private Bitmap bitmap;

    private TextView mattress_time, mattress_score, mattress_percent, mattress_prompt, mattress_sleep_all_hour,
            mattress_sleep_all_hour_unit, mattress_sleep_all_minute,
            mattress_sleep_light_hour, mattress_sleep_light_hour_unit, mattress_sleep_light_minute,
            mattress_sleep_deep_hour, mattress_sleep_deep_hour_unit, mattress_sleep_deep_minute,
            mattress_heart, mattress_wake, mattress_turnover, mattress_breath;
    //分享
    private HeTImageTextView mItemWechatMoments, mItemWechat, mItemQQ, mItemQQZone;
    private Button mBtnCancelShare;
    private CustomBottomDialog mShareDialog;
    //睡眠饼图
    private RelativeLayout mattress_sleep_light_show;
    private CustomMattressView mattress_photo;//饼图

    private BleDevManager bleManager;
    private DeviceDetailsModel detailsModel;
    /**
     * Newest report sits at index 0. It is replaced by a non-empty server result, or given the
     * cached report at the front when a fetch fails, so changeView always reads get(0).
     */
    private List<SleepDataModel> sleepDataList = new ArrayList<>();
    /**
     * Report last painted by changeView; it is passed on to the ECG screen when the live icon is
     * tapped.
     */
    private SleepDataModel sleepData;
    /**
     * Parallel arrays of equal length built in changeView: start hour, start minute and numeric
     * status of each filtered chart segment, in list order.
     */
    private int[] sleepStatusHour;
    private int[] sleepStatusMinit;
    private int[] sleepStatus;
    private String[] promptStr = null;
    /**
     * Holds the latest real-time bytes. The BLE callback writes it and the handler reads it on
     * message 0, and it is passed whole to the ECG screen.
     */
    private RealTimeDataModel mLastRTD = new RealTimeDataModel();
    /**
     * Cleared only by onBackPressed and set again in onStart; while false, the next poll tick
     * disconnects the device instead of polling again.
     */
    private boolean flag = true;
    /**
     * Flips to true on the first reading that has both heart beat and breath above zero. It flips
     * back only after three empty readings, and the ECG screen can overwrite it through
     * onActivityResult.
     */
    private boolean isBed = false;//设备是否在床上
    /**
     * Counts consecutive readings without heart beat or breath; any reading with both resets it to
     * zero.
     */
    private int numBed = 0;//设备不在床的次数
    private HetLoadingDialog loading;
    /**
     * Set just before another screen is opened, so the poll loop stops without disconnecting and
     * that screen can use the same connection; onStart clears it.
     */
    private boolean isNextView=false;//是否进入下一个区域

    private TextView powerTv;
    private ImageView powerImg;
    /**
     * Decoded once in initData from a drawable resource; no code here reads it afterwards.
     */
    private Bitmap bitmapBar;

    private ImageView mattress_realtime_icon;//动态图标

    /**
     * Sets up the QQ and WeChat SDK objects that the share buttons use. handleIntent is passed
     * this activity, so WeChat responses arrive in onReq and onResp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matress_layout);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());//腾讯QQ
        qq = new QQ(this, tencent);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
        api.registerApp("YOUR_WECHAT_APP_ID");
        weixin = new WeiXin(this, api);
    }

    /**
     * Restarts the real-time loop each time the screen becomes visible. It resets the stop flags
     * and bed counter, and it needs bleManager and detailsModel to be set already, because
     * getRealTimeData reads both at once.
     */
    @Override
    protected void onStart() {
        flag = true;
        numBed = 0;
        isNextView=false;
        // Drops any tick still queued from an earlier run, so the loop started just below is the
        // only one polling and two request chains never overlap.
        handler.removeMessages(1);
        getRealTimeData();
        super.onStart();
    }

    /**
     * Binds every view field; the later methods dereference these fields without null checks, so
     * each id must exist in matress_layout.
     */
    @Override
    protected void attachWidget() {
        circleRe = (RelativeLayout) findViewById(R.id.circleRe);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_layout);
        scroll = (ScrollView) findViewById(R.id.mattress_scroll);
        mattress_time = (TextView) findViewById(R.id.mattress_time);
        mattress_share = (RelativeLayout) findViewById(R.id.mattress_share);
        mattress_score = (TextView) findViewById(R.id.mattress_score);
        mattress_percent = (TextView) findViewById(R.id.mattress_percent);
        mattress_prompt = (TextView) findViewById(R.id.mattress_prompt);
        mattress_sleep_all_hour = (TextView) findViewById(R.id.mattress_sleep_all_time_hour);
        mattress_sleep_all_hour_unit = (TextView) findViewById(R.id.mattress_sleep_all_time_hour_unit);
        mattress_sleep_all_minute = (TextView) findViewById(R.id.mattress_sleep_all_time_minute);
        mattress_sleep_light_hour = (TextView) findViewById(R.id.mattress_sleep_light_time_hour);
        mattress_sleep_light_hour_unit = (TextView) findViewById(R.id.mattress_sleep_light_time_hour_unit);
        mattress_sleep_light_minute = (TextView) findViewById(R.id.mattress_sleep_light_time_minute);
        mattress_sleep_deep_hour = (TextView) findViewById(R.id.mattress_sleep_deep_time_hour);
        mattress_sleep_deep_hour_unit = (TextView) findViewById(R.id.mattress_sleep_deep_time_hour_unit);
        mattress_sleep_deep_minute = (TextView) findViewById(R.id.mattress_sleep_deep_time_minute);
        mattress_sleep_light_show = (RelativeLayout) findViewById(R.id.mattress_sleep_light_show);
        mattress_photo = (CustomMattressView) findViewById(R.id.mattress_photo);
        mattress_heart = (TextView) findViewById(R.id.mattress_heart);
        mattress_wake = (TextView) findViewById(R.id.mattress_wake);
        mattress_turnover = (TextView) findViewById(R.id.mattress_turnover);
        mattress_breath = (TextView) findViewById(R.id.mattress_breath);

        mattress_realtime_icon = (ImageView) findViewById(R.id.mattress_realtime_icon);

        powerTv = (TextView) findViewById(R.id.powerTv);
        powerImg = (ImageView) findViewById(R.id.iv_shandian);
    }

    /**
     * Wires the share button and pull-to-refresh; a refresh repeats the same day-report fetch that
     * initData starts.
     */
    @Override
    protected void initWidgetEvent() {
        mattress_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file must be written before the dialog opens, because every share option
                // reads the image back from saveImageUrl.
                saveBitmap();
                startToShare();
            }
        });

        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                getMattressData();
            }
        });
    }

    /**
     * Fills the title bar and shows zero placeholders, then starts the first report fetch behind a
     * loading dialog. The device model from the launching intent is required; without it the
     * BleDevManager line throws.
     */
    @Override
    protected void initData() {
        mCustomTitle.setTitle("睡眠分析");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));

        // An empty listener still makes the view clickable, so taps on it are taken here and do
        // nothing.
        circleRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        mCustomTitle.addRightAreaIcon(getResources().getDrawable(R.drawable.iv_more), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNextView=true;
                Intent intent = new Intent(ControlMatressActivity.this, DeviceDetailsActivity.class);
                intent.putExtra("dev_detials_model", detailsModel);
                // Request code 11 is matched in onActivityResult, which takes an edited device
                // model back under the key detailsModel.
                startActivityForResult(intent, 11);
            }
        });

        detailsModel = (DeviceDetailsModel) getIntent().getSerializableExtra("dev_detials_model");
        bleManager = new BleDevManager(mSelfActivity, detailsModel.getDevId());
        // Five prompts indexed by score band in changeView: index 0 for 90 and up, then 80s, 70s,
        // 60s, and index 4 below 60; index 0 is also the default before data arrives.
        promptStr = new String[]{getResources().getString(R.string.mattress_prompt1), getResources().getString(R.string.mattress_prompt2),
                getResources().getString(R.string.mattress_prompt3), getResources().getString(R.string.mattress_prompt4),
                getResources().getString(R.string.mattress_prompt5)};
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        ca.setTime(new Date());
        ca.add(Calendar.DATE, -1);//日期减一天，重要！！
        Date lastDay = ca.getTime(); //结果
        // The yyyy-MM-dd text is split on dashes and only parts 1 and 2 are joined, so the label
        // shows yesterday as MM-dd until a report supplies its own date.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        mattress_time.setText(sf.format(lastDay).split("-")[1] + "-" + sf.format(lastDay).split("-")[2]);

        mattress_score.setText("0");
        // The layout text holds an @ placeholder for the percentage, and the vitals texts below
        // hold a % placeholder; each is replaced with 0 until real data is painted.
        mattress_percent.setText(mattress_percent.getText().toString().replace("@", "0"));
        mattress_prompt.setText(promptStr[0]);
        mattress_sleep_all_hour.setVisibility(View.GONE);
        mattress_sleep_all_hour_unit.setVisibility(View.GONE);
        mattress_sleep_all_minute.setText("0");
        mattress_sleep_light_hour.setVisibility(View.GONE);
        mattress_sleep_light_hour_unit.setVisibility(View.GONE);
        mattress_sleep_light_minute.setText("0");
        mattress_sleep_deep_hour.setVisibility(View.GONE);
        mattress_sleep_deep_hour_unit.setVisibility(View.GONE);
        mattress_sleep_deep_minute.setText("0");
        mattress_heart.setText(mattress_heart.getText().toString().replace("%", "0"));
        mattress_wake.setText(mattress_wake.getText().toString().replace("%", "0"));
        mattress_turnover.setText(mattress_turnover.getText().toString().replace("%", "0"));
        mattress_breath.setText(mattress_breath.getText().toString().replace("%", "0"));
        mattress_sleep_light_show.setVisibility(View.GONE);
        mattress_photo.setVisibility(View.GONE);

        // Decoded from resources here but not read anywhere else in this class.
        bitmapBar = BitmapFactory.decodeResource(this.getResources(), R.drawable.mattress_battery_bar);

        // The dialog is dismissed by either result callback of getMattressData, so each fetch
        // started here ends the spinner.
        loading = new HetLoadingDialog(mSelfActivity);
        loading.show();
        getMattressData();
        // Shows the battery level saved from the last real-time reading until a new reading
        // arrives through handler message 0.
        powerTv.setText(detailsModel.getName() + "的剩余电量：" + SPMng.getSnoringPower(detailsModel.getDevId()) + "%");
    }

    /**
     * Requests the previous day's report for this device. Both callbacks hop to the UI thread, end
     * the spinner and the pull-to-refresh header, repaint, and then start a sync.
     */
    private void getMattressData() {
        MattressDev.getSleepDataByDay(new IBleDevListener<List<SleepDataModel>>() {
            @Override
            public void onSuccess(final List<SleepDataModel> t, int identification) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        pullToRefreshView.onHeaderRefreshComplete();
                        if (t != null && t.size() > 0) {
                            // A null or empty result leaves the old list and screen untouched, and
                            // no sync is started.
                            sleepDataList = t;
                            // Caches the newest report so that a later failed fetch can still show
                            // it through loadLocalConfigData.
                            MattressDev.saveLocalConfigData(t.get(0), detailsModel.getDevId());
                            changeView();
                            autoSyncData();
                        }

                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String description, int identification) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        pullToRefreshView.onHeaderRefreshComplete();
                        // The cached report, which may be null, goes in at index 0 so changeView
                        // reads it; each failure adds one more entry, and older entries stay
                        // behind it.
                        sleepDataList.add(0, MattressDev.loadLocalConfigData(detailsModel.getDevId()));
                        changeView();
                        autoSyncData();
                    }
                });
            }
        }, detailsModel.getDevId(), "1", TimeUtil.getYesterday());
    }

    /**
     * Paints report index 0. Nothing is drawn unless the report and every field in the check are
     * non-null. The numeric strings go through Integer.parseInt, so a non-numeric score, duration
     * or count throws.
     */
    private void changeView() {
        if (sleepDataList.size() > 0) {
            sleepData = sleepDataList.get(0);
            if (sleepData != null && sleepData.getApneaTimes() != null && sleepData.getAsleepDuration() != null
                    && sleepData.getBeatPercent() != null && sleepData.getBreathRate() != null && sleepData.getDataTime() != null
                    && sleepData.getDeepSleepDuration() != null && sleepData.getDeepSleepTimes() != null
                    && sleepData.getFallSleepDuration() != null && sleepData.getHeartRate() != null
                    && sleepData.getFallSleepDuration() != null && sleepData.getLightSleepTimes() != null
                    && sleepData.getMattressId() != null && sleepData.getScore() != null && sleepData.getSleepDuration() != null
                    && sleepData.getSleepStatusList() != null && sleepData.getSnoreTimes() != null
                    && sleepData.getTurnOverTimes() != null && sleepData.getWakeTimes() != null) {
                // The date text is split on the space and then on dashes; a value in yyyy-MM-dd
                // HH:mm form is shown as MM-dd.
                mattress_time.setText(sleepData.getDataTime().split(" ")[0].split("-")[1] + "-" + sleepData.getDataTime().split(" ")[0].split("-")[2]);
                mattress_score.setText(sleepData.getScore().toString());
                mattress_percent.setText("击败了全国" + sleepData.getBeatPercent().toString() + "%的人");
                // Bands work as in promptStr: for example, 85 fails the 90 test and passes 80 to
                // 89, so prompt index 1 is shown.
                if (Integer.parseInt(sleepData.getScore()) >= 90) {
                    mattress_prompt.setText(promptStr[0]);
                } else if (Integer.parseInt(sleepData.getScore()) >= 80 && Integer.parseInt(sleepData.getScore()) < 90) {
                    mattress_prompt.setText(promptStr[1]);
                } else if (Integer.parseInt(sleepData.getScore()) >= 70 && Integer.parseInt(sleepData.getScore()) < 80) {
                    mattress_prompt.setText(promptStr[2]);
                } else if (Integer.parseInt(sleepData.getScore()) >= 60 && Integer.parseInt(sleepData.getScore()) < 70) {
                    mattress_prompt.setText(promptStr[3]);
                } else if (Integer.parseInt(sleepData.getScore()) < 60) {
                    mattress_prompt.setText(promptStr[4]);
                }
                // Durations are split into a quotient by 60 and a remainder. For 75 the hour view
                // shows 1 and the minute view 15. For 45 the quotient is 0, so the hour text and
                // its unit are hidden and only 45 is shown.
                if ((Integer.parseInt(sleepData.getSleepDuration())) / 60 == 0) {
                    mattress_sleep_all_hour.setVisibility(View.GONE);
                    mattress_sleep_all_hour_unit.setVisibility(View.GONE);
                    mattress_sleep_all_minute.setText(String.valueOf((Integer.parseInt(sleepData.getSleepDuration())) % 60));
                } else {
                    mattress_sleep_all_hour.setVisibility(View.VISIBLE);
                    mattress_sleep_all_hour_unit.setVisibility(View.VISIBLE);
                    mattress_sleep_all_hour.setText(String.valueOf((Integer.parseInt(sleepData.getSleepDuration())) / 60));
                    mattress_sleep_all_minute.setText(String.valueOf((Integer.parseInt(sleepData.getSleepDuration())) % 60));
                }
                // Fall-asleep duration is what fills the light-sleep views, with the same split by
                // 60 as above.
                if ((Integer.parseInt(sleepData.getFallSleepDuration())) / 60 == 0) {
                    mattress_sleep_light_hour.setVisibility(View.GONE);
                    mattress_sleep_light_hour_unit.setVisibility(View.GONE);
                    mattress_sleep_light_minute.setText(String.valueOf((Integer.parseInt(sleepData.getFallSleepDuration())) % 60));
                } else {
                    mattress_sleep_light_hour.setVisibility(View.VISIBLE);
                    mattress_sleep_light_hour_unit.setVisibility(View.VISIBLE);
                    mattress_sleep_light_hour.setText(String.valueOf((Integer.parseInt(sleepData.getFallSleepDuration())) / 60));
                    mattress_sleep_light_minute.setText(String.valueOf((Integer.parseInt(sleepData.getFallSleepDuration())) % 60));
                }
                // Deep sleep uses the same split by 60, with its own three views.
                if ((Integer.parseInt(sleepData.getDeepSleepDuration())) / 60 == 0) {
                    mattress_sleep_deep_hour.setVisibility(View.GONE);
                    mattress_sleep_deep_hour_unit.setVisibility(View.GONE);
                    mattress_sleep_deep_minute.setText(String.valueOf((Integer.parseInt(sleepData.getDeepSleepDuration())) % 60));
                } else {
                    mattress_sleep_deep_hour.setVisibility(View.VISIBLE);
                    mattress_sleep_deep_hour_unit.setVisibility(View.VISIBLE);
                    mattress_sleep_deep_hour.setText(String.valueOf((Integer.parseInt(sleepData.getDeepSleepDuration())) / 60));
                    mattress_sleep_deep_minute.setText(String.valueOf((Integer.parseInt(sleepData.getDeepSleepDuration())) % 60));
                }
                mattress_heart.setText(sleepData.getHeartRate().toString() + "BPM");
                mattress_wake.setText(sleepData.getWakeTimes().toString() + "次");
                // Shown turn-overs are a fifth of the stored count, rounded down: 23 gives 4.6,
                // which is shown as 4.
                mattress_turnover.setText(String.valueOf((int) Math.floor(Integer.parseInt(sleepData.getTurnOverTimes()) * 0.2)) + "次");
                mattress_breath.setText(sleepData.getBreathRate().toString() + "次/min");
                if (sleepData.getSleepStatusList() == null) {
                    mattress_sleep_light_show.setVisibility(View.GONE);
                    mattress_photo.setVisibility(View.GONE);
                } else {
                    // The filtered list is the report's own list, changed in place; if it ends up
                    // null or empty, the chart keeps whatever visibility it had before.
                    List<SleepDataModel.sleepStatusModel> sleepStatus = filterChartData(sleepData.getSleepStatusList());
                    if (sleepStatus != null && sleepStatus.size() > 0) {
                        sleepStatusHour = new int[sleepStatus.size()];
                        sleepStatusMinit = new int[sleepStatus.size()];
                        this.sleepStatus = new int[sleepStatus.size()];
                        for (int i = 0; i < sleepStatus.size(); i++) {
                            // startTime must hold a space and then an HH:mm time; for a start of
                            // 23:40 the hour array gets 23 and the minute array 40. Status must
                            // also parse as an integer.
                            sleepStatusHour[i] = Integer.parseInt(sleepStatus.get(i).startTime.split(" ")[1].split(":")[0]);
                            sleepStatusMinit[i] = Integer.parseInt(sleepStatus.get(i).startTime.split(" ")[1].split(":")[1]);
                            this.sleepStatus[i] = Integer.parseInt(sleepStatus.get(i).status);
                        }
                        mattress_sleep_light_show.setVisibility(View.VISIBLE);
                        mattress_photo.setVisibility(View.VISIBLE);
                        // The three arrays are passed together, and the chart view pairs them by
                        // index.
                        mattress_photo.setPosition(sleepStatusHour, sleepStatusMinit, this.sleepStatus);
                    }
                }
            }
        } else {
            mattress_score.setText("0");
            mattress_percent.setText(mattress_percent.getText().toString().replace("@", "0"));
            mattress_prompt.setText(promptStr[0]);
            mattress_sleep_all_hour.setVisibility(View.GONE);
            mattress_sleep_all_hour_unit.setVisibility(View.GONE);
            mattress_sleep_all_minute.setText("0");
            mattress_sleep_light_hour.setVisibility(View.GONE);
            mattress_sleep_light_hour_unit.setVisibility(View.GONE);
            mattress_sleep_light_minute.setText("0");
            mattress_sleep_deep_hour.setVisibility(View.GONE);
            mattress_sleep_deep_hour_unit.setVisibility(View.GONE);
            mattress_sleep_deep_minute.setText("0");
            mattress_heart.setText(mattress_heart.getText().toString().replace("%", "0"));
            mattress_wake.setText(mattress_wake.getText().toString().replace("%", "0"));
            mattress_turnover.setText(mattress_turnover.getText().toString().replace("%", "0"));
            mattress_breath.setText(mattress_breath.getText().toString().replace("%", "0"));
            mattress_sleep_light_show.setVisibility(View.GONE);
            mattress_photo.setVisibility(View.GONE);
        }
    }

    //过滤状态为5或者6的数据，并合并相邻的相同状态
    private List<SleepDataModel.sleepStatusModel> filterChartData(List<SleepDataModel.sleepStatusModel> list) {
        // A null or empty list comes back as null, and changeView then skips the chart.
        if (list != null && list.size() != 0) {
            // The list is changed in place, so the sleep data's own status list is changed too. A
            // status of 5 or 6 is dropped, and a status equal to the one before it is merged into
            // it. After a merge, i-- makes the same index run again. After a drop, the entry
            // before it is compared again with its new neighbour. The last entry is dropped for
            // its own status too. Example: 1,1,2,5,2 becomes 1,2,5,2, then 1,2,2, then 1,2.
            for (int i = 0; i < list.size(); i++) {
                if ("6".equals(list.get(i).status.trim()) || "5".equals(list.get(i).status.trim())) {
                    list.remove(i);
                    i = Math.max(i - 2, -1);
                    continue;
                }
                if (i + 1 < list.size() && list.get(i).status.trim().equals(list.get(i + 1).status.trim())) {
                    list.remove(i + 1);
                    i--;
                }
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Performs one poll step. If BLE loading is not enabled, it only asks to turn Bluetooth on,
     * schedules nothing, and the loop waits for onActivityResult with request code 1. Otherwise it
     * asks for one real-time frame.
     */
    private void getRealTimeData() {
        if (!bleManager.getEnableBleLoadData()) {
            bleManager.openBle();
        } else {
            BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {
                @Override
                public void onSuccess(byte[] t, int identification) {
                    // The next tick is scheduled before the bytes are checked, so a short or null
                    // frame still keeps the loop going.
                    handler.sendEmptyMessageDelayed(1, 3000);
                    // Frames shorter than five bytes are ignored; each byte is read as a signed
                    // Java byte.
                    if (null != t && t.length >= 5) {
                        String version = BleDeviceHelper.getBleVersion(detailsModel.getMac());
                        if (!StringUtil.isNull(version)) {
                            detailsModel.setVersion(version);
                        }

                        if (null != t) {
                            // Byte order is heart beat, breath, snore, turn-over, power.
                            mLastRTD.setHeartBeat(t[0]);
                            mLastRTD.setBreathe(t[1]);
                            mLastRTD.setSnore(t[2]);
                            mLastRTD.setTurnOver(t[3]);
                            mLastRTD.setPower(t[4]);
                            // In bed needs both heart beat and breath above zero; a single
                            // positive value counts as an empty reading.
                            if (mLastRTD.getHeartBeat() > 0 && mLastRTD.getBreathe() > 0) {
                                numBed = 0;
                                Log.e(TAG, "有HeartBeat =" + t[0] + "Breathe =" + t[1] + "TurnOver =" + t[2]);
                                // Only the change from out to in sends config value 1 and shows
                                // the toast, so later readings while in bed send nothing.
                                if (!isBed) {
                                    isBed = true;
                                    PromptUtil.showToast(mSelfActivity, "上床");
                                    MattressDev.setMattressConfig(new ICallback<String>() {
                                        @Override
                                        public void onSuccess(String t, int identification) {
                                        }

                                        @Override
                                        public void onFailure(int errorcode, String msg, int identification) {
                                        }
                                    }, detailsModel.getDevId(), "1");
                                }
                            } else {
                                // With polls three seconds apart, three empty readings in a row
                                // (about nine seconds) are needed before the out-of-bed change.
                                numBed++;
                                Log.e(TAG, "无" + numBed + " HeartBeat =" + t[0] + "Breathe =" + t[1] + "TurnOver =" + t[2]);

                                // Uses == rather than >=, so the change fires at exactly the third
                                // empty reading after being in bed; while already out of bed the
                                // counter just keeps climbing.
                                if (isBed && numBed == 3) {
                                    numBed = 0;
                                    isBed = false;
                                    PromptUtil.showToast(mSelfActivity, "起床");
                                    MattressDev.setMattressConfig(new ICallback<String>() {
                                        @Override
                                        public void onSuccess(String t, int identification) {
                                        }

                                        @Override
                                        public void onFailure(int errorcode, String msg, int identification) {
                                            // Undoing the flag on failure keeps the state as in
                                            // bed, so three more empty readings will try to send
                                            // value 7 again.
                                            isBed = true;
                                        }
                                    }, detailsModel.getDevId(), "7");
                                }
                            }
                            // Only 0 to 100 is saved as the stored battery level; other values,
                            // such as -1, are shown by the handler but not saved.
                            if (t[4] >= 0 && t[4] <= 100)
                                SPMng.setSnoringPower(detailsModel.getDevId(), t[4]);
                            // Views are changed through the handler rather than in this callback,
                            // so they are updated on the thread that owns the handler.
                            handler.sendEmptyMessage(0);
                            Log.i(TAG, mLastRTD.toString());
                        }
                    }
                }

                @Override
                public void onFailure(int e, String errorMsg, int identification) {
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            }, detailsModel.getDevId(), detailsModel.getMac(), detailsModel.getDevTypeId());
        }
    }

    /**
     * Created when the activity is built, so it uses that thread's looper. Message 0 repaints from
     * mLastRTD, and message 1 is the poll tick.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Power from 0 to 100 is shown as a percentage. -1 shows the charging text and
                    // the bolt icon. Any other value leaves both views as they were.
                    if (mLastRTD.getPower() >= 0 && mLastRTD.getPower() <= 100) {
                        powerTv.setText(detailsModel.getName() + "的剩余电量：" + mLastRTD.getPower() + "%");
                        powerImg.setVisibility(View.GONE);
                    } else if (mLastRTD.getPower() == -1) {
                        powerTv.setText("充电中...");
                        powerImg.setVisibility(View.VISIBLE);
                    }

                    // The live icon uses OR, unlike the bed check, so one positive heart beat or
                    // breath value is enough to show it.
                    if (mLastRTD.getHeartBeat() > 0 || mLastRTD.getBreathe() > 0)
                        mattress_realtime_icon.setVisibility(View.VISIBLE);
                    else
                        mattress_realtime_icon.setVisibility(View.INVISIBLE);

                    // A new listener is set on each repaint while the icon is visible; each
                    // replaces the last one, so one tap opens one screen.
                    if (mattress_realtime_icon.getVisibility() == View.VISIBLE)
                        mattress_realtime_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Setting this first stops the poll loop without disconnecting, so
                                // the opened screen keeps the connection; request code 1001 brings
                                // isBed back.
                                isNextView=true;
                                Intent intent = new Intent(mSelfActivity, ControlMatressECGActivity.class);
                                intent.putExtra("mattress_realtime", mLastRTD);
                                intent.putExtra("mattress_sleep", sleepData);
                                intent.putExtra("dev_details", detailsModel);
                                intent.putExtra("isBed", isBed);
                                startActivityForResult(intent, 1001);
                            }
                        });
                    break;
                case 1://实时数据
                    // Polls again only while the back key has not been pressed and no other screen
                    // has been opened. After the back key it disconnects instead, and after
                    // another screen was opened it leaves the link alone.
                    if (flag && !isNextView) {
                        getRealTimeData();
                    } else {
                        if (!isNextView)
                            BleDeviceHelper.disConnectDev(detailsModel.getMac());//断开蓝牙
                    }
                    break;

            }
        }
    };


    //同步数据
    private void autoSyncData() {
        // Sync needs a device with a non-empty MAC and bleManager reporting isIsload. The
        // empty-string test comes before the null test, which still works because equals on a
        // literal accepts null.
        if (detailsModel == null || "".equals(detailsModel.getMac()) || detailsModel.getMac() == null
                || !bleManager.isIsload()) {
            return;
        }

        // Same Bluetooth gate as getRealTimeData: if loading is off, it only asks to enable
        // Bluetooth and no sync runs.
        if (!(bleManager.getEnableBleLoadData())) {
            bleManager.openBle();
        } else {
            BleDeviceHelper.syncData(new IBleDevListener<String>() {
                @Override
                public void onSuccess(String json, int identification) {
                    //获取最新扫描到的设备版本
                    String version = BleDeviceHelper.getBleVersion(detailsModel.getMac());
                    if (!StringUtil.isNull(version)) {
                        detailsModel.setVersion(version);
                    }
                    PromptUtil.showToast(mSelfActivity, "同步数据成功！");
                }

                @Override
                public void onFailure(int errorCode, String description, int identification) {
                    PromptUtil.showToast(mSelfActivity, "同步数据失败，请确保设备在您的身边！");
                }
            }, detailsModel.getDevId(), detailsModel.getMac(), detailsModel.getDevTypeId());
        }
    }

    /**
     * Fades from 10 percent to full opacity over 500 ms, then reverses and repeats forever, so one
     * full pulse takes one second.
     */
    private Animation getAlphaAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1F, 1F);
        alphaAnimation.setDuration(500L);
        alphaAnimation.setRepeatCount(-1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        return alphaAnimation;
    }

    /**
     * Handles the share dialog's buttons and then passes every click on to the base class. Every
     * share branch here dismisses the dialog, whatever the outcome.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wechatmoments:    //分享到微信朋友圈
                if (api.isWXAppInstalled()) {
                    // The image is decoded fresh from the saved file; if decoding returns null,
                    // nothing is shared, but the dialog still closes.
                    Bitmap bitmapShareWechatMonments = BitmapFactory.decodeFile(saveImageUrl);
                    if (bitmapShareWechatMonments != null) {
                        weixin.sharePicToFriendCircle(bitmapShareWechatMonments, getResources().getString(R.string.device_share));
                    }
                } else {
                    ToastUtils.showShort(this, getResources().getString(R.string.wechat_prompt));
                }
                mShareDialog.dismiss();
                break;
            case R.id.wechat:    //分享到微信好友
                if (api.isWXAppInstalled()) {
                    Bitmap bitmapShareWechat = BitmapFactory.decodeFile(saveImageUrl);
                    if (bitmapShareWechat != null) {
                        weixin.sharePicToFriend(bitmapShareWechat, getResources().getString(R.string.device_share));
                    }
                } else {
                    ToastUtils.showShort(this, getResources().getString(R.string.wechat_prompt));
                }
                mShareDialog.dismiss();
                break;
            case R.id.qqzone:    //分享到QQ空间
                // QQ options check for the QQ app and return early with a prompt; unlike the
                // WeChat branches, they pass the file path rather than a decoded bitmap.
                if (!SetupActivity.isApkInstalled(mSelfActivity)) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.qq_prompt));
                    mShareDialog.dismiss();
                    return;
                }
                qq.shareToZone("http://www.share-site.example/", getResources().getString(R.string.app_name), getResources().getString(R.string.device_share),
                        saveImageUrl, getResources().getString(R.string.app_name));
                mShareDialog.dismiss();
                break;
            case R.id.qq:    //分享到QQ好友
                if (!SetupActivity.isApkInstalled(mSelfActivity)) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.qq_prompt));
                    mShareDialog.dismiss();
                    return;
                }
                qq.sharePicToQQ(getResources().getString(R.string.device_share), saveImageUrl, getResources().getString(R.string.app_name));
                mShareDialog.dismiss();
                break;
            case R.id.cancel_share:
                mShareDialog.dismiss();
                break;
        }
        // Reached for every id except the two QQ early returns, so the base class also sees these
        // clicks.
        super.onClick(view);
    }

    /**
     * Builds a new bottom dialog on each call. The five buttons use this activity as their
     * listener, so their taps land in onClick.
     */
    private void startToShare() {
        {
            mShareDialog = new CustomBottomDialog(mSelfActivity);
            View view = LayoutInflater.from(mSelfActivity).inflate(R.layout.dialog_share, null);
            mItemWechatMoments = (HeTImageTextView) view.findViewById(R.id.wechatmoments);
            mItemWechat = (HeTImageTextView) view.findViewById(R.id.wechat);
            mItemQQ = (HeTImageTextView) view.findViewById(R.id.qq);
            mItemQQZone = (HeTImageTextView) view.findViewById(R.id.qqzone);
            mBtnCancelShare = (Button) view.findViewById(R.id.cancel_share);

            mItemWechatMoments.setOnClickListener(this);
            mItemWechat.setOnClickListener(this);
            mItemQQ.setOnClickListener(this);
            mItemQQZone.setOnClickListener(this);
            mBtnCancelShare.setOnClickListener(this);

            mShareDialog.setViewContent(view);
            // The isShowing check prevents a second show call on a dialog that is already visible.
            if (null != mShareDialog && !mShareDialog.isShowing())
                mShareDialog.show();
        }
    }

    /**
     * Uses the height of the first child rather than the ScrollView's own height, so the capture
     * covers the full scrolled content and not just the visible part. The view must be laid out
     * with one child, because a zero width or height makes createBitmap throw.
     */
    private Bitmap createViewBitmap(ScrollView v) {

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getChildAt(0).getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    private void saveBitmap() {
        bitmap = createViewBitmap(scroll);
        // Files go in CSleep/Download under the external storage root; mkdirs creates any missing
        // parent folders.
        File file = new File(Environment.getExternalStorageDirectory() + "/CSleep/Download/");
        if (!file.exists()) {
            file.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // The same file name is overwritten on each share, so only the latest capture is kept.
            saveImageUrl = file.getPath() + "/temp.jpg";
            fos = new FileOutputStream(saveImageUrl);
            // Quality 100 is the highest JPEG setting; the stream is closed only on the success
            // path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Clearing the field leaves the saved file as the only copy of the capture; shares
            // read it back from saveImageUrl.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.isRecycled();
                bitmap = null;
            }
            System.gc();
        }
    }

    //************************************************   WECHAT call back ************************
    @Override
    public void onReq(BaseReq arg0) {
    }

    /**
     * Maps the WeChat result code to one of four string resources: success, cancelled, denied, or
     * unknown for any other code. It then shows that text as a long toast.
     */
    @Override
    public void onResp(BaseResp resp) {
        int result = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles results from the Bluetooth prompt, the device details screen and the ECG screen.
     * Request code 1 restarts the poll loop, 11 swaps in an edited device model, and 1001 carries
     * back the in-bed state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the QQ SDK first, so QQ share results are handled whatever the
        // request code.
        if (tencent != null)
            tencent.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (HetBleSupporter.supporter().isBleEnable()) {
                autoSyncData();
                // Sends the tick at once rather than after three seconds, so polling resumes as
                // soon as Bluetooth is confirmed on.
                handler.sendEmptyMessage(1);
            } else {
                PromptDialog.showSetDailog(mSelfActivity);
            }
        }
        if (requestCode == 11) {
            // Reads the key detailsModel, which differs from the dev_detials_model key used when
            // launching, and keeps the old model if no model comes back.
            DeviceDetailsModel mydetailsModel = (DeviceDetailsModel) data.getSerializableExtra("detailsModel");
            if (mydetailsModel != null)
                detailsModel = mydetailsModel;
        }

        // Both the request and result codes must be 1001; if the extra is missing, the current
        // isBed value is kept.
        if (requestCode == 1001 && resultCode == 1001) {
            isBed = data.getBooleanExtra("isBed", isBed);
            Log.e(TAG, "onActivityResult" + isBed);
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing flag makes the next poll tick disconnect the device instead of requesting more
        // data.
        flag = false;
        super.onBackPressed();
    }
}
