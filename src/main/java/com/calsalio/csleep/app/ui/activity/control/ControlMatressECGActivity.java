/*
 * Shows live heart, breathing and turnover readings from a Bluetooth mattress, detects getting
 * into and out of bed, and uploads the readings. Two loops share one handler. loadData polls a
 * reading every three seconds and posts message 0 to redraw, while uploadData sends the last drawn
 * values every three seconds through message 2. Both loops continue only while flag is true;
 * onDestroy and back clear it, and back returns the current in-bed state with result code 1001.
 * initData must run before the loadData and uploadData calls in onCreate, because it supplies
 * bleManager, sleepData and the starting readings.
 */
package com.calsalio.csleep.app.ui.activity.control;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.business.device.ble.BleDeviceHelper;
import com.calsalio.csleep.app.business.device.subbluetooth.MattressDev;
import com.calsalio.csleep.app.manager.BleDevManager;
import com.calsalio.csleep.app.model.mattress.RealTimeDataModel;
import com.calsalio.csleep.app.model.mattress.SleepDataModel;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.CustomECGLayout;
import com.calsalio.csleep.app.ui.widget.CustomECGView;
import com.calsalio.csleep.app.util.PromptUtil;

public class ControlMatressECGActivity extends BaseActivity {

    private static final String TAG = "ControlMatressECGActivity";
    private CustomECGLayout ecgHeartLayout;
    private CustomECGLayout ecgBreathLayout;
    private CustomECGLayout ecgTurnoverLayout;
    private CustomECGView ecgHeartView;
    private CustomECGView ecgBreathView;
    private CustomECGView ecgTurnoverView;
    private TextView ecgHeartNum;
    private TextView ecgBreathNum;
    private TextView ecgTurnoverNum;
    private BleDevManager bleManager;
    /**
     * Replaced in initData by the "mattress_realtime" extra. The poll callbacks then write each
     * reading into it, and message 0 copies it into the int fields below.
     */
    private RealTimeDataModel mLastRTD = new RealTimeDataModel();
    private SleepDataModel sleepData;
    private boolean conFlag = false;
    /**
     * These four fields change only when message 0 runs, and uploadData sends them, so each upload
     * carries the last drawn values rather than the raw reply.
     */
    private int heartRate = 0;
    private int breathRate = 0;
    private int turnoverCount = 0;
    private int snoreCount = 0;
    private boolean flag = true;
    /**
     * Whether the user is taken to be in bed. It starts from the "isBed" extra and is handed back
     * to the caller on back.
     */
    private boolean isBed = false;

    private DeviceDetailsModel detailsModel;
    /**
     * Counts consecutive successful readings that lack a heartbeat or breathing; three in a row
     * while in bed mark getting up.
     */
    private int numBed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mattress_ecg_layout);
        // Starts both loops. uploadData does nothing when no "mattress_sleep" extra was given, so
        // in that case the upload loop never starts.
        loadData();
        uploadData();
    }

    @Override
    protected void attachWidget() {
        ecgHeartLayout = (CustomECGLayout) findViewById(R.id.mattress_ecg_heart_layout);
        ecgBreathLayout = (CustomECGLayout) findViewById(R.id.mattress_ecg_breath_layout);
        ecgTurnoverLayout = (CustomECGLayout) findViewById(R.id.mattress_ecg_turnover_layout);
        ecgHeartView = (CustomECGView) findViewById(R.id.mattress_ecg_heart_gif);
        ecgBreathView = (CustomECGView) findViewById(R.id.mattress_ecg_breath_gif);
        ecgTurnoverView = (CustomECGView) findViewById(R.id.mattress_ecg_turnover_gif);
        ecgHeartNum = (TextView) findViewById(R.id.mattress_ecg_heart_num);
        ecgBreathNum = (TextView) findViewById(R.id.mattress_ecg_breath_num);
        ecgTurnoverNum = (TextView) findViewById(R.id.mattress_ecg_turnover_num);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("睡眠分析");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));


        // "mattress_realtime" and "dev_details" are dereferenced below without null checks, so
        // both extras are required; "mattress_sleep" may be absent.
        mLastRTD = (RealTimeDataModel) getIntent().getSerializableExtra("mattress_realtime");
        sleepData = (SleepDataModel) getIntent().getSerializableExtra("mattress_sleep");
        detailsModel = (DeviceDetailsModel) getIntent().getSerializableExtra("dev_details");
        isBed = getIntent().getBooleanExtra("isBed", false);
        Log.e(TAG, "isbed = " + isBed);
        bleManager = new BleDevManager(mSelfActivity, detailsModel.getDevId());
        heartRate = mLastRTD.getHeartBeat();
        breathRate = mLastRTD.getBreathe();
        turnoverCount = mLastRTD.getTurnOver();
        snoreCount = mLastRTD.getSnore();

        GradientDrawable gradHeart = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xff176da6, 0xff17819d});
        ecgHeartLayout.setBackgroundDrawable(gradHeart);

        GradientDrawable gradBreath = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xff1989a6, 0xff19a09c});
        ecgBreathLayout.setBackgroundDrawable(gradBreath);

        GradientDrawable gradTurnover = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xff179993, 0xff17a98c});
        ecgTurnoverLayout.setBackgroundDrawable(gradTurnover);

        ecgHeartView.setImageMode(1);
        ecgBreathView.setImageMode(2);
        ecgTurnoverView.setImageMode(3);

        // Draws the reading passed in before the first poll returns.
        handler.sendEmptyMessage(0);
    }


    private void loadData() {
        // Without BLE loading enabled, Bluetooth is requested and no poll is queued;
        // onActivityResult restarts the loop.
        if (!bleManager.getEnableBleLoadData()) {
            bleManager.openBle();
        } else {

            BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes, int i) {
                    if (flag) {
                        // Scheduled before the payload is checked, so any success keeps the
                        // three-second loop going.
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }
                    if (bytes != null && bytes.length >= 5) {
                        if (bytes != null) {

                            // The first five bytes map in order to heartbeat, breathing, snore,
                            // turnover and power.
                            mLastRTD.setHeartBeat(bytes[0]);
                            mLastRTD.setBreathe(bytes[1]);
                            mLastRTD.setSnore(bytes[2]);
                            mLastRTD.setTurnOver(bytes[3]);
                            mLastRTD.setPower(bytes[4]);
                            handler.sendEmptyMessage(0);
                            Log.i(TAG, bytes.toString());

                            //较验是够上床起床
                            if (mLastRTD.getHeartBeat() > 0 && mLastRTD.getBreathe() > 0) {
                                // A reading with both heartbeat and breathing above zero counts as
                                // in bed, so the absence counter restarts.
                                numBed = 0;
                                Log.e(TAG, "有HeartBeat =" + bytes[0] + "Breathe =" + bytes[1] + "TurnOver =" + bytes[2]);
                                // isBed is set before the request goes out, so later in-bed
                                // readings do not resend config "1" while it is pending.
                                if (!isBed) {
                                    isBed = true;
                                    PromptUtil.showToast(mSelfActivity, "上床");
                                    // A failed request clears isBed again, so the next in-bed
                                    // reading sends it again.
                                    MattressDev.setMattressConfig(new ICallback<String>() {
                                        @Override
                                        public void onSuccess(String s, int i) {

                                        }

                                        @Override
                                        public void onFailure(int i, String s, int i1) {
                                            isBed = false;
                                        }
                                    }, detailsModel.getDevId(), "1");
                                }
                            } else {
                                // Example: while in bed, three readings with zero heartbeat or
                                // breathing raise numBed to 1, 2 and then 3. On the third, isBed
                                // clears, a toast shows and config "7" is sent. While out of bed
                                // the counter keeps rising until the next in-bed reading resets
                                // it.
                                numBed++;
                                Log.e(TAG, "无" + numBed + " HeartBeat =" + bytes[0] + "Breathe =" + bytes[1] + "TurnOver =" + bytes[2]);
                                if (isBed && numBed == 3) {
                                    numBed = 0;
                                    isBed = false;
                                    PromptUtil.showToast(mSelfActivity, "起床");
                                    MattressDev.setMattressConfig(new ICallback<String>() {
                                        @Override
                                        public void onSuccess(String s, int i) {

                                        }

                                        @Override
                                        public void onFailure(int i, String s, int i1) {

                                        }
                                    }, detailsModel.getDevId(), "7");
                                }
                            }
                        }

                    }
                }

                @Override
                public void onFailure(int i, String s, int i1) {

                    // A failed read draws zeros but leaves isBed and numBed alone, since bed
                    // detection runs only on successful replies.
                    mLastRTD.setHeartBeat((byte) 0);
                    mLastRTD.setBreathe((byte) 0);
                    mLastRTD.setSnore((byte) 0);
                    mLastRTD.setTurnOver((byte) 0);
                    mLastRTD.setPower((byte) 0);

                    handler.sendEmptyMessage(0);
                    if (flag) {
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }
                }
            }, detailsModel.getDevId(), detailsModel.getMac(), detailsModel.getDevTypeId());
        }

    }


    /**
     * Bound to the looper of the thread that creates the activity. Message 0 redraws from
     * mLastRTD, 1 runs the next poll and 2 the next upload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Copies the reading into the fields that uploadData reads.
                    heartRate = mLastRTD.getHeartBeat();
                    breathRate = mLastRTD.getBreathe();
                    turnoverCount = mLastRTD.getTurnOver();
                    snoreCount = mLastRTD.getSnore();

                    ecgHeartView.setHeartRate(heartRate);
                    ecgBreathView.setBreathRate(breathRate);
                    ecgTurnoverView.setTurnoverCount(turnoverCount);
                    ecgHeartNum.setText(String.valueOf(heartRate));
                    ecgBreathNum.setText(String.valueOf(breathRate));
                    ecgTurnoverNum.setText(String.valueOf(turnoverCount));
                    break;
                case 1:
                    loadData();
                    break;
                case 2:
                    uploadData();
                    break;
            }
        }
    };

    private void uploadData() {
        // With no sleep record nothing is sent and no further upload is scheduled.
        if (sleepData != null) {

            MattressDev.uploadSleepRealTimeData(new ICallback<String>() {
                        @Override
                        public void onSuccess(String s, int i) {
                            Log.i(TAG, "uploadSleepRealTimeData:onSuccess");
                            // Success and failure both reschedule, so uploads repeat every three
                            // seconds until flag clears.
                            if (flag) {
                                handler.sendEmptyMessageDelayed(2, 3000);
                            }
                        }

                        @Override
                        public void onFailure(int i, String s, int i1) {
                            Log.i(TAG, "uploadSleepRealTimeData:onFail");
                            if (flag) {
                                handler.sendEmptyMessageDelayed(2, 3000);
                            }
                        }
                    }, sleepData.getMattressId(),TimeUtils.getCurUtcDateTimeString(), TimeUtils.getTimeZone(),
                    String.valueOf(heartRate), String.valueOf(breathRate), String.valueOf(snoreCount), String.valueOf(turnoverCount));

        }
    }


    @Override
    protected void onDestroy() {
        flag = false;
        // Removes pending poll and upload messages so neither loop restarts after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Log.e(TAG, "onBackPressed isBed = " + isBed);
        // The caller receives the current bed state with result 1001, regardless of what happened
        // on this screen.
        intent.putExtra("isBed", isBed);
        setResult(1001, intent);
        flag = false;
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (bleManager.isOpenBle()) {
                // Dropping any queued poll first keeps one poll chain rather than starting a
                // second one beside it.
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            } else {
                bleManager.showSetDailog();
            }

        }

    }


}
