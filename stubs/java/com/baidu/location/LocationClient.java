// Stand-in for the Baidu location SDK: no GPS and no outside host here, so start() delivers one network fix in the city set in
// the system property central.location.city (default 上海市) to the listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final int NETWORK_FIX = 161;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(NETWORK_FIX, System.getProperty("central.location.city", "上海市"));
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The option is ignored: each start() gives one fix, even with a scan span, where the Baidu
     * client repeats fixes at that interval.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        mainHandler.post(deliver);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliver);
    }
}
