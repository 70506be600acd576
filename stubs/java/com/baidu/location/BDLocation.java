// Stand-in for the Baidu location SDK: a location fix; type 161 is a network fix (this machine has no GPS, which would be 61).
package com.baidu.location;

public class BDLocation {

    private final int locType;
    private final String city;

    BDLocation(int locType, String city) {
        this.locType = locType;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }
}
