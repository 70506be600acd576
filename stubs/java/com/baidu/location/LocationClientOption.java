// Stand-in for the Baidu location SDK: the location client's settings; the fix comes from a setting, so none of them applies.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean open) {
    }

    public void setAddrType(String type) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int ms) {
    }

    public void disableCache(boolean disable) {
    }

    public void setPriority(int priority) {
    }
}
