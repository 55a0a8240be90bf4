/*
 * Stand-in for Baidu's location SDK (a vendor SDK that can't be had).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
