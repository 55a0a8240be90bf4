/*
 * Lists the device types from DeviceType and starts the matching binding flow when a row is
 * tapped. A type whose class derives from BaseWifiDevice opens WifiBindActivity, but only while
 * the phone's WiFi is enabled. Any other type goes through BlueToothBindActivity, which on success
 * hands the bound device details to that type's own activity and closes this list. The click
 * handler indexes the field devTypeList by row position, while the adapter is built from a second
 * getDeviceTypeList call, so both calls must yield the same order.
 */
package com.calsalio.csleep.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.ble.ICallback;
import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.bluetoothbind.ui.BlueToothBindActivity;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.business.device.ble.BleDeviceHelper;
import com.calsalio.csleep.app.business.device.subbluetooth.BlueToothBind;
import com.calsalio.csleep.app.constant.DeviceType;
import com.calsalio.csleep.app.ui.adapter.CommonAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.util.PromptUtil;

import java.util.List;

public class DevAddListActivity extends BaseActivity {

    /**
     * Read by row position in the click handler, so its order must match the rows the adapter
     * shows.
     */
    private List<DeviceType.BaseDeviceTypeInfo> devTypeList = DeviceType.getDeviceTypeList();
    private ListView lv_list;
    /**
     * Passed to startBlueToothBind for every Bluetooth pairing started from this list; created in
     * attachWidget.
     */
    private BlueToothBind<String> blueBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_add_list);
        // Sets result code 1234 at once; nothing later in this class changes it, so the caller
        // gets it however this screen is left.
        setResult(1234);
    }

    @Override
    protected void attachWidget() {
        lv_list = (ListView) this.findViewById(R.id.lv_list);
        blueBind = new BlueToothBind<String>();
    }


    @Override
    protected void initWidgetEvent() {
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A null entry gives a generic error toast, and a type with no devClass gives a
                // not-yet-available toast instead of a binding flow.
                final DeviceType.BaseDeviceTypeInfo info = devTypeList.get(position);
                if (info == null) {
                    PromptUtil.showToast(mSelfActivity, "未知错误！");
                } else {
                    if (info.devClass == null) {
                        PromptUtil.showToast(mSelfActivity, "该功能未实现，敬请期待！");
                    } else {
                        Intent intent = null;

                        // isAssignableFrom is true when devClass is BaseWifiDevice itself or any
                        // subclass, which selects the WiFi binding path.
                        if (BaseWifiDevice.class.isAssignableFrom(info.devClass)) {// wifi设备
                            // getWifiState returns -1 when the WiFi service is missing, so that
                            // case also fails this check and shows the turn-on-WiFi toast.
                            if (getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                                intent = new Intent(DevAddListActivity.this, WifiBindActivity.class);
                                intent.putExtra("dev_type", info.deviceTypeId);
                            } else {
                                PromptUtil.showToast(mSelfActivity, "请开启您的手机WIFI！");
                                return;
                            }
                        } else {// 蓝牙设备
                            // The system version is compared as a number, e.g. 4.2 is below 4.3
                            // and is rejected; the phone must also report BLE support.
                            if (Double.parseDouble(PromptUtil.getCurSysVersion()) < 4.3 || !BleDeviceHelper.isSupportBle()) {
                                PromptUtil.showToast(mSelfActivity, "您的手机不支持蓝牙4.0!");
                                return;
                            }
                        	// The Bluetooth path leaves intent null, so the startActivity further
                        	// down runs only for WiFi; here the next screen is opened from
                        	// onSuccess.
                        	BlueToothBindActivity.startBlueToothBind(new ICallback<DeviceDetailsModel>() {
								@Override
								public void onSuccess(DeviceDetailsModel detailsModel, int t) {
									// Marks the device list as changed and attaches the new device
									// to the user's default house before handing it on.
									CAppContext.getInstance().setDeviceChange(true);
				                    detailsModel.setHouseId(CAppContext.getInstance().user()
				                            .getDefaultHouse().getHouseId());
				                    String ver = detailsModel.getVersion();
				                    // A missing version or "1.0" is replaced by the version
				                    // BleDeviceHelper reports for this device's MAC.
				                    if(ver == null || ver.equals("1.0")){
				                    	detailsModel.setVersion(BleDeviceHelper.getBleVersion(detailsModel.getMac()));
				                    }
				                    
				                    // The type's actClass receives the details under
				                    // "dev_detials_model", and the receiving activity must read
				                    // that exact key; finish then removes this list.
				                    Intent i = new Intent(DevAddListActivity.this.mSelfActivity,
				                            info.actClass);
				                    i.putExtra("dev_detials_model", detailsModel);
				                    startActivity(i);
				                    finish();
								}

								@Override
								public void onFailure(int code, String msg, int t) {
									
									
								}
                        		
                        		
                        	}, blueBind, mSelfActivity, info.deviceTypeId);
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        
    }


	private int getWifiState() {
        WifiManager wifiManager = (WifiManager) mSelfActivity.getSystemService(Context.WIFI_SERVICE);
        // -1 matches none of WifiManager's WIFI_STATE constants, so callers treat it as not
        // enabled.
        return wifiManager != null ? wifiManager.getWifiState() : -1;
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("新增设备");
        mCustomTitle.setBackgroundColor(getResources().getColor(
                R.color.bluethooth_bind_bg_color));

        CommonAdapter<DeviceType.BaseDeviceTypeInfo> shortcutAdapter = new CommonAdapter<DeviceType.BaseDeviceTypeInfo>(
                this, DeviceType.getDeviceTypeList(), R.layout.adp_item_devlist) {

            @Override
            public void convert(CommonAdapter.ViewHolder helper, DeviceType.BaseDeviceTypeInfo item, int position) {
                // Each row gets one sixth of the list's measured height, so six rows fill the
                // visible list.
                helper.getConvertView().getLayoutParams().height = lv_list.getMeasuredHeight() / 6;
                helper.setText(R.id.txt_name, item.title);
                helper.setImageResource(R.id.img_icon, item.icon);
                helper.setText(R.id.txt_desc, item.desc);
            }

        };

        lv_list.setAdapter(shortcutAdapter);
    }

    @Override
    public void onClick(View v) {
        // The back button goes through onBackPressed; base onClick still runs afterwards for every
        // clicked view.
        switch (v.getId()) {
            case R.id.llayout_back:
                onBackPressed();
                break;

            default:
                break;
        }
        super.onClick(v);
    }
}
