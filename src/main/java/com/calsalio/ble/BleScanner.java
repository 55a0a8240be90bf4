/*
 * Starts and stops a Bluetooth LE scan on the system adapter and turns each scan result into a
 * BleModel, passed to the current listener with count -1. init must return true before startScan
 * or stopScan, since both use the adapter it stores.
 */
package com.calsalio.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class BleScanner implements BluetoothAdapter.LeScanCallback
{
    static final String TAG = "BleDeviceManager";

    Context mContext = null;
    BluetoothAdapter mBleAdapter = null;
    ICallback<BleModel> mScanListener;

    /**
     * 检查系统是否支持BLE蓝牙
     *
     * @return
     */
    protected boolean init(Context context)
    {
        boolean isEnable = false;
        UICallback.init(context.getApplicationContext());
        mContext = context.getApplicationContext();

        final BluetoothManager bluetoothManager =
            (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBleAdapter = bluetoothManager.getAdapter();
        if (mBleAdapter == null)
        {
            // Device does not support Bluetooth
            Toast.makeText(context, "不支持ble蓝牙4.0", Toast.LENGTH_SHORT).show();
        }
        else
        {
            isEnable = true;
        }
        return isEnable;
    }

    public void startScan(ICallback<BleModel> scanListener)
    {
        mScanListener = scanListener;
        mBleAdapter.startLeScan(this);
    }

    public void stopScan()
    {
        mBleAdapter.stopLeScan(this);
        // Clearing the listener makes any scan callback that still arrives do nothing.
        mScanListener = null;
    }

    // 扫描蓝牙设备回调
    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord)
    {
        // Exceptions from building the model or from the listener are caught and printed, so they
        // do not reach the scan callback's caller.
        try
        {
            if(mScanListener!=null)
            {
                // No filtering happens here: each callback, including repeats of one device,
                // becomes one onSuccess call.
                BleModel ble = new BleModel(device, rssi);
                mScanListener.onSuccess(ble, -1);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
