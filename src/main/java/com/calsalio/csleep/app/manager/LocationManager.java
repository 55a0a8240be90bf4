/*
 * Wraps a Baidu LocationClient to get a location and report it through one ResultCallbak.
 * startLocation resets isSuccess, starts the client and schedules a timeout message after 8
 * seconds. A received location sets isSuccess and clears queued message 0, while the SDK's error
 * report calls onFailLocation directly. Register the callback before startLocation, because every
 * result path calls resultCallbak without a null check.
 */
package com.calsalio.csleep.app.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDErrorReport;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位管理
 */
public class LocationManager {

  private LocationClient locationClient;
  private LocationClientOption lOption;
  private ResultCallbak resultCallbak;
  private Context context;
  /**
   * Guards the timeout. It is true once a location has arrived or stopLocation has run, so a late
   * timeout message reports nothing.
   */
  private boolean isSuccess = false;

  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (!isSuccess) {
        resultCallbak.onFailLocation();
      }
    }
  };

  public LocationManager(Context context) {
    this.context = context;
    init();
  }

  private void init() {
    locationClient = new LocationClient(context);
    lOption = new LocationClientOption();

    locationClient.registerLocationListener(new MyLocationListener());
    locationClient.reportErrorWithInfo(new BDErrorReport() {
      @Override public void onReportResult(boolean b) {
        resultCallbak.onFailLocation();
        handler.removeMessages(0);
      }
    });

    lOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
    lOption.setCoorType("bd09ll"); //bd09ll:百度的 gcj02: bd09:
    lOption.setIsNeedAddress(true);

    //只获取，一次性的，不轮询
    lOption.setScanSpan(900);

    //配置等待的时间
    lOption.setTimeOut(8 * 1000);


    locationClient.setLocOption(lOption);
  }

  public void startLocation() {
    isSuccess = false;
    locationClient.start();

    //开启一个定时器，主要为了定位超时使用
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        handler.sendEmptyMessage(0);
      }
    }, 8 * 1000);
  }

  public void stopLocation() {
    locationClient.stop();
    isSuccess = true;
  }

  public void addResultCallbak(ResultCallbak resultCallbak) {
    // Keeps only the first callback; later calls are ignored until romoveResultCallbak clears the
    // field.
    if (this.resultCallbak == null) this.resultCallbak = resultCallbak;
  }

  public void romoveResultCallbak() {
    if (resultCallbak != null) resultCallbak = null;
  }

  public class MyLocationListener implements BDLocationListener {
    @Override public void onReceiveLocation(BDLocation bdLocation) {
      isSuccess = true;
      handler.removeMessages(0);

      // resultCallbak must still be set at this point, since it is not null-checked.
      resultCallbak.onRusultLocation(bdLocation);
    }
  }

  public interface ResultCallbak {
    void onRusultLocation(BDLocation bdLocation);

    void onFailLocation();
  }
}
