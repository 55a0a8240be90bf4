/*
 * Stand-in for Baidu's location SDK (a vendor SDK that can't be had): the options of a request.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Battery_Saving }

    int timeOut;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setScanSpan(int span) {
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
