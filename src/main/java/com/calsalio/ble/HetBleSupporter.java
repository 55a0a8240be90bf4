/*
 * A single entry point that initializes the scanner and connecter singletons once with the
 * application context, and answers whether BLE exists and is switched on. init must be called
 * before isSupportBle or isBleEnable, because both read mAppContext. The enableBle methods ask the
 * system to turn Bluetooth on.
 */
package com.calsalio.ble;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class HetBleSupporter {

    static HetBleSupporter supporter;
    Context mAppContext;

    public static HetBleSupporter supporter() {
        if (supporter == null) {
            supporter = new HetBleSupporter();
        }
        return supporter;
    }

    public void init(Context appContext) {
        // mAppContext doubles as the done-once flag, so later init calls do nothing and the first
        // context is kept.
        if (mAppContext == null) {
            mAppContext = appContext.getApplicationContext();
            HetBleScanner.scanner().init(appContext);
            HetBleConnecter.connecter().init(appContext);
        }
    }

    public HetBleScanner scaner() {
        return HetBleScanner.scanner();
    }

    public HetBleConnecter connecter() {
        return HetBleConnecter.connecter();
    }

    public boolean isSupportBle() {
        boolean result = false;
        // BLE counts as supported only if the package manager reports the LE feature and the
        // Bluetooth service returns an adapter.
        if (mAppContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            BluetoothManager mBluetoothManager = (BluetoothManager)
                    mAppContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager.getAdapter() != null) {
                result = true;
            }
        }
        return result;
    }

    public boolean isBleEnable() {
        boolean result = false;
        // Checking support first guarantees that getAdapter is non-null before isEnabled is
        // called.
        if (isSupportBle()) {
            BluetoothManager mBluetoothManager = (BluetoothManager)
                    mAppContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager.getAdapter().isEnabled()) {
                result = true;
            }
        }
        return result;
    }

    public Intent getEnableBleIntent() {
        // Lets the caller start the enable request with its own request code.
        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        return mIntent;
    }

    public void enableBle(Activity act) {
        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The result arrives in the activity's onActivityResult with request code 1.
        act.startActivityForResult(mIntent, 1);
    }


    public void enableBle(Fragment frg) {
        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The result arrives in the fragment's onActivityResult with request code 1.
        frg.startActivityForResult(mIntent, 1);
    }
}
