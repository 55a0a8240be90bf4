/*
 * Base for one BLE peripheral: the constructor starts a GATT connection at once, and its callback
 * drives everything after that. When the link comes up it starts service discovery, a successful
 * discovery calls discoverCharacteristicsFromService, and the value of each notification goes to
 * recData. Subclasses override those two hooks and use the read, write and notification helpers.
 * The GATT callbacks run on a Bluetooth binder thread, not the main thread.
 */
package com.calsalio.ble.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙设备基类：构造时即发起GATT连接，服务发现后回调 discoverCharacteristicsFromService，
 * 收到通知数据回调 recData
 */
@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEDevice {
    static final String TAG = "BLEDevice";
    /**
     * Standard Client Characteristic Configuration descriptor UUID (0x2902); the peripheral reads
     * it to decide whether to send notifications.
     */
    static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected Context context;
    protected BluetoothDevice device;
    protected BleService bleService;

    public BLEDevice(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
        bleService = new BleService();
        // autoConnect is false, so this is a direct connection attempt; gatt is assigned when
        // connectGatt returns.
        bleService.gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                Log.e(TAG, "onConnectionStateChange : " + newState);
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    // Characteristics are only available after discovery, so it starts as soon as
                    // the link is up.
                    gatt.discoverServices();
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    // A closed GATT client cannot be reused; reconnecting needs a new connectGatt
                    // call.
                    gatt.close();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // A failed discovery calls no hook.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    discoverCharacteristicsFromService();
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                recData(characteristic.getValue());
            }
        });
    }

    /** 服务加载完成 **/
    protected void discoverCharacteristicsFromService() {
    }

    /** 收到设备数据 **/
    protected void recData(byte[] data) {
    }

    protected void writeValue(BluetoothGattCharacteristic characteristic) {
        // Sends whatever value was set on the characteristic beforehand; Android runs one GATT
        // operation at a time, so the caller must wait for the previous one to finish.
        bleService.gatt.writeCharacteristic(characteristic);
    }

    protected void readValue(BluetoothGattCharacteristic characteristic) {
        // Starts an asynchronous read; no value is returned here.
        bleService.gatt.readCharacteristic(characteristic);
    }

    /** 打开/关闭通知：本地订阅并写CCCD描述符 **/
    protected void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // The local subscription only routes notifications to onCharacteristicChanged; the
        // descriptor write is what tells the peripheral to send them.
        bleService.gatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD_UUID);
        // Characteristics without this descriptor are subscribed only locally.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            bleService.gatt.writeDescriptor(descriptor);
        }
    }

    /** 设备的GATT连接 **/
    public static class BleService {
        BluetoothGatt gatt;

        public List<BluetoothGattService> getSupportedGattServices(BluetoothDevice device) {
            // Returns the services of this GATT connection; the list is empty until discovery has
            // finished.
            return gatt.getServices();
        }
    }
}
