/*
 * Shows live cough readings from a Bluetooth device and keeps a count of them. loadData asks
 * BleDeviceHelper for one reading, and both callback paths write it into the shared
 * coughRealModel. They then post message 0 so the handler draws it and updates the count. While
 * flag is true they also post message 1 a second later, and the handler answers it by calling
 * loadData again, which forms a polling loop. Leaving the screen clears flag and the handler's
 * queue to end that loop, and on back the result depends on whether any cough was counted.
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
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.business.device.ble.BleDeviceHelper;
import com.calsalio.csleep.app.manager.BleDevManager;
import com.calsalio.csleep.app.model.cough.CoughRealDataModel;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.CustomCoughRealDataView;
import com.calsalio.csleep.app.ui.widget.CustomECGLayout;
import com.calsalio.csleep.app.util.StringUtil;

public class ControlKeKeRealActivity extends BaseActivity {
    private CustomECGLayout keke_real_layout;
    private CustomCoughRealDataView keke_real_view;
    private DeviceDetailsModel detailsModel;
    private BleDevManager bleManager;
    private CoughRealDataModel coughRealModel = new CoughRealDataModel();
    private TextView keke_real_count;
    /**
     * Number of readings in this session whose decibel byte was above zero; it is shown in
     * keke_real_count and read back from that text in onBackPressed.
     */
    private int coughCount = 0;
    /**
     * Gates rescheduling of the poll; it is cleared on back and on destroy, so callbacks that
     * arrive later do not post message 1.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.keke_real_layout);

        // Starts the polling loop. loadData dereferences bleManager, which only initData assigns,
        // so initData must have run by this point.
        loadData();
    }


    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void onDestroy() {
        flag = false;
        // Drops any queued render or poll messages, so a delayed message 1 cannot restart loadData
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Once message 0 has run, the label holds String.valueOf(coughCount), so this tests for at
        // least one counted cough. In that case result 1002 is returned and the device stays
        // connected; otherwise the device is disconnected by its MAC.
        if (Integer.parseInt(keke_real_count.getText().toString()) > 0) {
            setResult(1002);
        } else {
            if (detailsModel != null) {

                BleDeviceHelper.disConnectDev(detailsModel.getMac());
            }
        }

        flag = false;
        super.onBackPressed();
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle("实时数据");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));


        keke_real_layout = (CustomECGLayout) findViewById(R.id.keke_real_layout);
        keke_real_view = (CustomCoughRealDataView) findViewById(R.id.keke_real_gif);
        keke_real_count = (TextView) findViewById(R.id.keke_real_num);


        GradientDrawable gradCough = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xff176da6, 0xff17819d});
        keke_real_layout.setBackgroundDrawable(gradCough);


    }

    @Override
    protected void initData() {

        // The device passed in under "dev_details" supplies the id, MAC and type id for every
        // real-time request; it is dereferenced on the next line without a null check, so the
        // extra is required.
        detailsModel = (DeviceDetailsModel) getIntent().getSerializableExtra("dev_details");

        bleManager = new BleDevManager(mSelfActivity, detailsModel.getDevId());


    }

    private void loadData() {
        // If BLE loading isn't possible yet, the manager is asked to turn Bluetooth on and no poll
        // is scheduled; onActivityResult restarts polling.
        if (!bleManager.getEnableBleLoadData()) {
            bleManager.openBle();
        } else {
            BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes, int i) {

                    if (flag) {
                        // Scheduled before the payload is checked, so a short or null reply still
                        // keeps the one-second loop running.
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }

                    // Only replies of at least five bytes are used, and the first four map to the
                    // model; shorter replies change nothing and trigger no redraw.
                    if (bytes != null && bytes.length >= 5) {
                        if (bytes != null) {
                            Log.d("ControlKeKeRealActivity", StringUtil.byteArrayToHexString(bytes) );
                            // The byte is multiplied by ten and narrowed back to a byte, e.g. 3
                            // becomes 30; the same holds for the time field below.
                            coughRealModel.setCoughDuration((byte) (bytes[0] *10));//咳嗽时长
                            coughRealModel.setCoughDecibel(bytes[1]);//咳嗽声强度
                            coughRealModel.setCoughTime((byte) (bytes[2] *10));//咳嗽转换时间
                            coughRealModel.setCoughRate(bytes[3]);//咳嗽转换率

                            // Views are updated only through the handler, never directly from this
                            // callback.
                            handler.sendEmptyMessage(0);
                        }
                    }
                }

                @Override
                public void onFailure(int i, String s, int i1) {
                    Log.d("ControlKeKeRealActivity","kekeOnFail" );
                    // A failed read shows as all zeros; with a zero decibel, message 0 redraws
                    // without raising the count.
                    coughRealModel.setCoughDuration((byte) 0);//咳嗽时长
                    coughRealModel.setCoughDecibel((byte) 0);//咳嗽声强度
                    coughRealModel.setCoughTime((byte) 0);//咳嗽转换时间
                    coughRealModel.setCoughRate((byte) 0);//咳嗽转换率

                    handler.sendEmptyMessage(0);
                    if (flag) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }, detailsModel.getDevId(), detailsModel.getMac(), detailsModel.getDevTypeId());
        }

    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the activity. Message 0 redraws from coughRealModel and message 1 runs the next poll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.d("ControlKeKeRealActivity", "message:" + coughRealModel.getCoughDecibel());
                    keke_real_view.setCoughRealData(coughRealModel.getCoughDuration(), coughRealModel.getCoughDecibel(), coughRealModel.getCoughTime(), coughRealModel.getCoughRate());
                    // Each reading with a positive decibel adds one, including the same values
                    // arriving on consecutive polls.
                    if (coughRealModel.getCoughDecibel() > 0) {
                        coughCount++;
                    }
                    keke_real_count.setText(String.valueOf(coughCount));
                    break;
                case 1:
                    loadData();
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled: if Bluetooth is now on, polling restarts; otherwise the
        // manager's settings dialog is shown.
        if (requestCode == 1) {
            if (bleManager.isOpenBle()) {
                loadData();
            } else {
                bleManager.showSetDailog();
            }

        }

    }
}
