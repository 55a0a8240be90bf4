/*
 * Lets the user name a freshly bound Bluetooth device and pick its room, then syncs the device's
 * stored records to the cloud. A static launcher stores the result callback and bind interface in
 * static fields before starting the activity, and attachWidget wraps the bind interface in a
 * BlueToothBindHelper; without that helper no rename or upload takes place. initData builds a
 * DeviceDetailsModel from intent extras and the device type list, sends a default name, then
 * uploadData reads records from the static hetBleDevice and forwards any bytes to the cloud. The
 * "完成" action saves the typed name plus room and hands the model back through the static callback.
 */
package com.calsalio.bluetoothbind.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.ble.BleModel;
import com.calsalio.ble.HetBleDevice;
import com.calsalio.ble.ICallback;
import com.calsalio.ble.util.TimeUtils;
import com.calsalio.bluetoothbind.R;
import com.calsalio.bluetoothbind.common.BlueToothBindHelper;
import com.calsalio.bluetoothbind.common.IBlueToothBind;
import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.bluetoothbind.model.DeviceType;
import com.calsalio.bluetoothbind.utils.ActivityManager;
import com.calsalio.bluetoothbind.utils.PromptUtil;
import com.calsalio.bluetoothbind.utils.SPUtil;
import com.calsalio.bluetoothbind.widget.HetLoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备绑定成功页面
 * **/
public class BlueToothBindSuccessActivity extends BaseActivity {

    private static final String       TAG            = "DevBindSuccessActivity";
    /**
     * Static so the listener passed to startBlueToothBindSuccess reaches the new instance; each
     * launch overwrites it. It receives detailsModel when the done action ends, after both rename
     * success and rename failure.
     */
    private static ICallback<DeviceDetailsModel> callback;
    /**
     * Read in attachWidget, so it must be set through a launcher before the activity is created.
     */
    private static IBlueToothBind<String> blueBind;
    /******************************** 首页控件 *************************************/

    private BlueToothBindHelper<String> bindHelper;

    private ImageView devIcon_img;                                                             //设备图标
    private EditText devName_edit;                                                                //设备名称
    private RelativeLayout devHouseRL;
    private TextView devHouseTV;
    /**
     * Room names from R.array.house_item; the chosen one is appended to the device name after a
     * hyphen.
     */
    private String[] houseItems;
    /***************************** 传递设备相关信息 ***************************************/
    static Map<String, String> deviceDefaultNames = new HashMap<String, String>();

    static {
        // Type ids missing from this map get the name "未知设备" in initData.
        deviceDefaultNames.put("6", "床垫");
        deviceDefaultNames.put("29", "咳嗽盒子");
        deviceDefaultNames.put("9", "打呼盒子");
        deviceDefaultNames.put("26", "睡眠扣子");
    }
    /**
     * Set from outside this class; uploadData syncs only when it is non-null and otherwise just
     * closes the dialog.
     */
    public static HetBleDevice hetBleDevice;
    private String devId;                                                                  //设备Id
    private String devTypeId;                                                                    //设备TypeId
    private String devSubTypeId;                                                                    //设备subTypeID
    private List<DeviceType.BaseDeviceTypeInfo> devTypeList = DeviceType.getDeviceTypeList();  //所有设备列表
    private String devTypeName;                                                             //设备类型名称
    /**
     * Stays 0 when no type entry matches, and setBackgroundResource(0) then clears the icon
     * background.
     */
    private int devIcon;
    /**
     * Filled in initData, its remark name is updated by the done action, and it is passed to
     * callback.
     */
    private DeviceDetailsModel detailsModel = new DeviceDetailsModel();
    /**
     * Used by the sync flow; the done action creates its own local dialog that shadows this field.
     */
    private HetLoadingDialog loading;
    BleModel mBleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_bind_success);

    }

    @Override
    protected void attachWidget() {
        // Without a bind interface bindHelper stays null, and both the initial rename and the done
        // action only dismiss their dialogs.
        if(blueBind!=null){
            bindHelper = new BlueToothBindHelper<String>(blueBind, mSelfActivity);
        }

        devIcon_img = (ImageView) findViewById(R.id.dev_bindsuccess_icon);
        devName_edit = (EditText) findViewById(R.id.dev_bindsuccess_name);
        devHouseRL = (RelativeLayout) findViewById(R.id.blue_bind_house_rl);
        devHouseTV = (TextView) findViewById(R.id.blue_bind_house_tv);
        houseItems = getResources().getStringArray(R.array.house_item);
        // The first room is the default, so the name sent from initData ends with "-" plus
        // houseItems[0].
        devHouseTV.setText(houseItems[0]);
        setCustomTitle("绑定设备");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.bluethooth_bind_bg_color));
    }

    @Override
    protected void initWidgetEvent() {
        mCustomTitle.addRightAreaText1("完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field whose hint equals the type name is filled with that name, so
                // accepting the hint counts as a real name.
                if ("".equals(devName_edit.getText().toString())
                        && devTypeName != null && devTypeName.equals(devName_edit.getHint())) { // 如果设备名字为空且提示文字为设备的类型名字
                    devName_edit.setText(devTypeName);
                    devName_edit.setTextColor(0xFF9FDBCE);
                }
                // The second test rejects names made only of ASCII spaces, e.g. "   " becomes ""
                // after replaceAll.
                if ("".equals(devName_edit.getText().toString())
                        || "".equals(devName_edit.getText().toString().replaceAll(" ", ""))) {
                    PromptUtil.showToast(mSelfActivity, "设备名字不能为空！");
                } else {
                    // The check runs on the typed text alone, before the room suffix is added;
                    // "Bed 1" fails here because of the space.
                    if (!checkDevName(devName_edit.getText().toString())) {
                        PromptUtil.showToast(mSelfActivity, "设备名字只能为中英文及数字！");
                    } else {

                        final HetLoadingDialog loading = new HetLoadingDialog(mSelfActivity);
                        loading.show();
                        if (bindHelper == null) {
                            loading.dismiss();
                        } else {
                            // The stored name is typed text, "-", then room: "Bed1" with room R is
                            // sent as "Bed1-R".
                            bindHelper.modifyName(
                                    new ICallback<String>() {

                                        @Override
                                        public void onSuccess(String t, int id) {
                                            loading.dismiss();
                                            // Only on success does the model's remark name become
                                            // the sent string; on failure it keeps the type name
                                            // set in initData.
                                            detailsModel.setRemarkName(devName_edit.getText().toString() + "-" + devHouseTV.getText().toString());
                                            PromptUtil.showToast(mSelfActivity, "修改名字成功！");
                                            ActivityManager.getManager().finishNextActivity(mSelfActivity);
                                            BlueToothBindSuccessActivity.this.finish();
                                            callback.onSuccess(detailsModel, -1);
                                        }

                                        @Override
                                        public void onFailure(int errorId, String message,
                                                              int code) {
                                            loading.dismiss();
                                            PromptUtil.showToast(mSelfActivity, "网络不给力，修改备名称失败！");
                                            BlueToothBindSuccessActivity.this.finish();
                                            // The callback still fires on failure, so the caller
                                            // always gets the model once the done request
                                            // completes.
                                            callback.onSuccess(detailsModel, -1);
                                        }
                                    }, devId, devTypeId, devName_edit.getText().toString() + "-" + devHouseTV.getText().toString());

                        }

                    }
                }

            }
        });
        // Picking a room only changes the label; the server sees it when initData's rename runs or
        // when done is pressed.
        devHouseRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (houseItems != null) {
                    new AlertDialog.Builder(mSelfActivity).setTitle("请点击选择房间")
                            .setItems(houseItems, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    devHouseTV.setText(houseItems[which]);
                                }
                            })
                            .show();
                }
            }
        });
    }

    /***************************** 进入本页面 ********************************/

    /**
     * 启动BlueToothBindSuccessActivity
     *
     * @param context
     * @param devId   设备Id
     * @param mac   设备mac地址
     */
    public static void startBlueToothBindSuccess(ICallback<DeviceDetailsModel> listener,IBlueToothBind<String> blueListener,Context context, String devId, String devTypeId, String mac) {
        // Both statics are written before the intent is sent, replacing any earlier launch's
        // values.
        callback=listener;
        blueBind=blueListener;
        Intent intent = new Intent(context, BlueToothBindSuccessActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("dev_type", devTypeId);
        intent.putExtra("bind_dev_mac", mac);
        context.startActivity(intent);
    }

    /**
     * Unlike the other launcher, this one also passes "dev_subtype"; with the first launcher
     * getStringExtra returns null for it in initData.
     */
    public static void startBlueToothBindSuccess(ICallback<DeviceDetailsModel> listener,IBlueToothBind<String> blueListener,Context context, String devId, BleModel bleInfo) {
        callback=listener;
        blueBind=blueListener;
        Intent intent = new Intent(context, BlueToothBindSuccessActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("dev_type", bleInfo.getDevTypeId());
        intent.putExtra("dev_subtype", bleInfo.getDevSubTypeId());
        intent.putExtra("bind_dev_mac", bleInfo.getMac());
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

        devId = getIntent().getStringExtra("devId");
        devTypeId = getIntent().getStringExtra("dev_type");
        devSubTypeId = getIntent().getStringExtra("dev_subtype");
        // The loop does not stop at the first match, so the last entry with this id wins; with no
        // match devTypeName stays null and devIcon 0.
        for (int i = 0; i < devTypeList.size(); i++) {
            if (devTypeList.get(i).deviceTypeId
                    .equals(devTypeId)) {
                devTypeName = devTypeList.get(i).title;
                devIcon = devTypeList.get(i).successIcon;
            }
        }
        devIcon_img.setBackgroundResource(devIcon);
        String devName = deviceDefaultNames.get(devTypeId);
        if (null == devName || "".equals(devName)) {
            devName ="未知设备";
        }
        // getSelectionStart returns -1 without a cursor; for an empty field index is 0 and length
        // 0, so 0 >= 0 appends.
        int index = devName_edit.getSelectionStart();//获取光标所在位置
        Editable edit = devName_edit.getEditableText();//获取EditText的文字
        if (index < 0 || index >= edit.length()) {
            edit.append(devName);
        } else {
            edit.insert(index, devName);//光标所在位置插入文字
        }

        detailsModel.setMac(getIntent().getStringExtra("bind_dev_mac"));
        detailsModel.setDevId(devId);
        detailsModel.setDevTypeId(devTypeId);
        detailsModel.setDevSubTypeId(devSubTypeId);
        detailsModel.setName(devTypeName);
        detailsModel.setRemarkName(devTypeName);
        // 使用国际时间
        detailsModel.setBindTime(TimeUtils.getCurUtcDateTimeString());
        detailsModel.setPosition("");
        detailsModel.setPower("");
        // Stays "1.0" unless syncData later reports a non-empty version.
        detailsModel.setVersion("1.0");

        // This dialog stays open through the rename and sync and is dismissed in uploadData's
        // callbacks.
        loading = new HetLoadingDialog(mSelfActivity);
        loading.setText("同步数据中，请稍后...");
        loading.show();

        if (bindHelper == null) {
            loading.dismiss();
        } else {

            // Both outcomes continue to uploadData, so a failed rename does not stop the record
            // sync.
            bindHelper.modifyName(new ICallback<String>() {

                @Override
                public void onSuccess(String t, int id) {
                    uploadData();
                }

                @Override
                public void onFailure(int errorId, String message, int code) {
                    uploadData();
                }
            }, devId, devTypeId, devTypeName + "-" + devHouseTV.getText().toString());
        }

    }

    /**
     * Pulls stored records from the device and uploads them, moving every dialog and toast call
     * onto the UI thread with runOnUiThread.
     */
    private void uploadData() {
        if (null != hetBleDevice) {

            hetBleDevice.syncData(new ICallback<byte[]>() {

                @Override
                public void onSuccess(byte[] t, int id) {
                    // Taken from the device after a successful sync and copied into the model only
                    // when non-empty.
                    String ver = hetBleDevice.getVersion();
                    if (null != ver && !ver.equals("")) {
                        detailsModel.setVersion(ver);
                    }

                    Log.i(TAG, "syncData suc data-size : " + (null == t ? 0 : t.length));
                    // The dialog closes as soon as the device answers, with records or without.
                    // The later dismiss calls inside the upload callbacks only guard the same
                    // dialog.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (loading != null) {
                                loading.dismiss();
                            }
                        }
                    });
                    // Null or empty data ends the flow here with no toast, the dialog already
                    // being closed.
                    if (null != t && t.length > 0) {

                        // bindHelper is non-null here, because uploadData is reached only from
                        // bindHelper's rename callbacks.
                        bindHelper.uploadDataToCloud(
                                new ICallback<String>() {

                                    @Override
                                    public void onSuccess(String t, int id) {

                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (loading != null) {
                                                    loading.dismiss();
                                                }
                                                PromptUtil.showToast(mSelfActivity, "同步数据成功！");

                                                // 记录上次同步时间
                                                SPUtil spUtil = new SPUtil(mSelfActivity, "isupload");
                                                // Stores the last sync date under the device id in
                                                // the "isupload" preferences, as a UTC date string.
                                                spUtil.put(devId, TimeUtils.getCurUtcDateString());

                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailure(int errorId, String message, int code) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (loading != null) {
                                                    loading.dismiss();
                                                }
                                                PromptUtil.showToast(mSelfActivity, "同步数据失败，请确保设备在您的身边！");
                                            }
                                        });

                                    }
                                }, devId, devTypeId, t);

                    }

                }

                // The device sync itself failed, so nothing is uploaded and the user is told to
                // keep the device nearby.
                @Override
                public void onFailure(int errorId, String message, int code) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (loading != null) {
                                loading.dismiss();
                            }
                            PromptUtil.showToast(mSelfActivity, "同步数据失败，请确保设备在您的身边！");
                        }
                    });
                }
            });
        } else {
            // No device object: the dialog is closed and neither sync nor upload runs.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loading != null) {
                        loading.dismiss();
                    }
                }
            });
        }

    }

    /**
     * 验证设备名字只含中英文及数字
     *
     * @param devName
     * @return
     */
    private boolean checkDevName(String devName) {
        // Accepts one or more characters, each a CJK ideograph in U+4E00 to U+9FA5, an ASCII
        // letter or a digit. "Room1" passes; "Room 1", "A-B" and the empty string fail.
        String reg = "^([\u4e00-\u9fa5]|[a-z]|[A-Z]|[0-9])+$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(devName);
        return matcher.matches();
    }

}
