// Stand-in for the AMap location SDK: how the location client delivers its fixes.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /**
         * Only Hight_Accuracy exists in this stub; the AMap SDK also offers Battery_Saving and
         * Device_Sensors.
         */
        Hight_Accuracy
    }

    boolean onceLocation;
    boolean needAddress = true;
    long interval = 2000;

    /** The fix comes from a setting, so every mode gives the same fix. */
    public void setLocationMode(AMapLocationMode mode) {
    }

    /** true: one fix per startLocation(); false: a fix every interval until onDestroy(). */
    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }

    /** This machine has no GPS, so this changes nothing. */
    public void setGpsFirst(boolean first) {
    }

    /** ms between fixes when not onceLocation. */
    public void setInterval(long ms) {
        interval = ms;
    }
}
