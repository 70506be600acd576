/*
 * Runs LocalCache's own onCreate only after putting SoLoader into test mode and setting the
 * java.vm.version system property.
 */
package com.obbelor.central.net;

import com.facebook.soloader.SoLoader;

/** Robolectric runs this in place of the app's LocalCache: the two hooks the JVM needs before its onCreate. */
public class TestLocalCache extends LocalCache {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        System.setProperty("java.vm.version", "2.1.0");
        super.onCreate();
    }
}
