/*
 * Stand-in for Baidu's location client (a vendor SDK and service that can't be had). It answers
 * start() with the city of the setting "csleep.location.city" (this machine's place), or, when
 * that is unset, with the error report, as a phone without a fix would.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private BDErrorReport errorReport;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void reportErrorWithInfo(BDErrorReport report) {
        errorReport = report;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                String city = System.getProperty("csleep.location.city");
                if (city == null || city.isEmpty()) {
                    if (errorReport != null) {
                        errorReport.onReportResult(false);
                    }
                    return;
                }
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(new BDLocation(city));
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
