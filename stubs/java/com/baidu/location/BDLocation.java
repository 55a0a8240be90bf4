/*
 * Stand-in for Baidu's location SDK (a vendor SDK that can't be had): one location fix.
 */
package com.baidu.location;

public class BDLocation {
    private final String city;

    public BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
