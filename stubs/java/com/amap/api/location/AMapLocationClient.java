// Stand-in for the AMap location SDK: this machine has no GPS and may reach no outside host, so the fix is the place set in the
// system properties central.location.* (default: People's Square, Shanghai), delivered to the listener on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean destroyed;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            if (listener != null) {
                listener.onLocationChanged(currentLocation(option.needAddress));
            }
            if (!option.onceLocation) {
                mainHandler.postDelayed(this, option.interval);
            }
        }
    };

    /**
     * The context is ignored in this stub, unlike the AMap SDK, which needs it to locate.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** May be called from any thread. */
    public void startLocation() {
        destroyed = false;
        mainHandler.removeCallbacks(deliver);
        mainHandler.post(deliver);
    }

    public void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacks(deliver);
    }

    private static AMapLocation currentLocation(boolean withAddress) {
        // The properties are read again for every fix, so changing them moves later fixes; the
        // AMap SDK locates the device instead.
        double lat = Double.parseDouble(System.getProperty("central.location.lat", "31.230416"));
        double lng = Double.parseDouble(System.getProperty("central.location.lng", "121.473701"));
        if (!withAddress) {
            return new AMapLocation(LocationManager.NETWORK_PROVIDER, lat, lng, "", "", "", "", "", "", "", "");
        }
        return new AMapLocation(LocationManager.NETWORK_PROVIDER, lat, lng, "中国",
                System.getProperty("central.location.province", "上海市"),
                System.getProperty("central.location.city", "上海市"),
                System.getProperty("central.location.district", "黄浦区"),
                System.getProperty("central.location.street", "人民大道"),
                System.getProperty("central.location.streetNum", "200号"),
                System.getProperty("central.location.cityCode", "021"),
                System.getProperty("central.location.address", "上海市黄浦区人民大道200号"));
    }
}
