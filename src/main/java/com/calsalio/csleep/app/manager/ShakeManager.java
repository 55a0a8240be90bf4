/*
 * Detects a shake from accelerometer readings and calls OnShakeListener.onShake. The constructor
 * registers for events at game rate straight away. Each event at least 70 ms after the last
 * processed one is compared with the previous reading, and the change scaled by elapsed time is
 * tested against 2000. A shake is reported at most once per 2000 ms, and only while isShake is
 * true. stop unregisters but leaves isShake as it is.
 */
package com.calsalio.csleep.app.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeManager implements SensorEventListener {
    // 速度阈值，当摇晃速度达到这值后产生作用
    private static final int SPEED_SHRESHOLD = 2000;
    // 两次检测的时间间隔
    private static final int UPTATE_INTERVAL_TIME = 70;
    // 传感器管理器
    private SensorManager mSensorManager;
    // 上下文
    private Context mContext;

    // 手机上一个位置时重力感应坐标
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    // 上次检测时间
    private long mLastUpdateTime;
    private long mLastShakeTime;

    // 是否可以摇一摇
    private boolean isShake = false;

    // 接口，由调用如去实现
    private OnShakeListener mOnShakeListener;

    public ShakeManager(Context c, OnShakeListener listener) {
        this.mContext = c;
        this.mOnShakeListener = listener;
        start();

    }


    public void start() {
        mSensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            // 获得加速度传感器
            mSensorManager.registerListener(this,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }
        isShake = true;

    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setIsShake(boolean isShakeParam) {
        // Pauses or resumes reporting without unregistering the sensor.
        isShake = isShakeParam;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - mLastUpdateTime;
        // On the first event mLastUpdateTime is 0, so the interval is huge. The resulting speed is
        // near zero and no shake is reported.
        if (timeInterval < UPTATE_INTERVAL_TIME)
            return;

        mLastUpdateTime = currentUpdateTime;

        // 传感器的三个参数大小
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - mLastX;
        float deltaY = y - mLastY;
        float deltaZ = z - mLastZ;

        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // The result is a double. A change of magnitude 15 over 70 ms gives 15 / 70 * 10000 ≈
        // 2143, which reaches 2000. At 70 ms the change must be at least 14.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 10000;

        if (speed >= SPEED_SHRESHOLD
                && (currentUpdateTime - mLastShakeTime > 2000)
                && isShake) {
            mOnShakeListener.onShake();

            mLastShakeTime = currentUpdateTime;

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener {
        void onShake();
    }
}
