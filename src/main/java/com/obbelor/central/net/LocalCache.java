/*
 * Application subclass that, on process start, installs multidex, sets up the crash handler,
 * stores the app context and itself in statics, drops one stored preference key, initializes the
 * database helper, registers a once-a-minute receiver and configures Fresco. The receiver checks
 * the running services on every clock tick and starts ImClientService when it is not among them.
 * The rest is in-memory state for the process: lists of course ids (bought, collected, in cart,
 * ordered) and work ids, each with add, remove and contains helpers, plus location and filter
 * values shared between screens.
 */
package com.obbelor.central.net;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.amap.api.location.AMapLocation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.dallenex.im.ImClientService;
import com.obbelor.central.db.DBTools;
import com.obbelor.central.tools.CrashHandler;
import com.obbelor.central.utils.LocationTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class LocalCache extends Application {
    /**
     * These id lists live only in memory; add does not check for duplicates, so the same id can
     * appear more than once.
     */
    private  List<String> buyCourseId = new ArrayList<>();
    private  List<String> collectionCourseId = new ArrayList<>();
    private  List<String> shopCartCourseId = new ArrayList<>();
    private  List<String> orderCourseId = new ArrayList<>();
    private  List<String> workIds = new ArrayList<>();
    private  ImClientService imClientService;
    /**
     * Assigned in onCreate; getInstance builds a new object only if it is called before that has
     * run.
     */
    private static LocalCache instance;
    /**
     * Static application context set in onCreate; isServiceRunning reads it and needs onCreate to
     * have run first.
     */
    private static Context context;
    private AMapLocation loc;
    private String classification_result;
    private int is_display = 0;
    String noteType = "";
    String inSubmit = "";
    String questErrMsg = "";
    private LocationTools location;
    private String treeId = "";
    private int potion = -1;
    private String distanceName = "";
    private int[] orderType = new int[4];
    private Map<Integer, Integer> filterMap = new HashMap<>();
    /**
     * Two coordinates kept as strings, both "0.0" until set.
     */
    private String[] address = {"0.0", "0.0"};

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The crash handler is set up before the remaining steps, so it is already in place while
        // they run.
        crashHandler.init(getApplicationContext());

        context = getApplicationContext();
        // instance must be set before initDBConfig, because that method passes instance to
        // DBTools.init.
        instance = this;

        // Mode 0 is MODE_PRIVATE; the pref_temp_images key is removed on every start, and commit
        // writes it synchronously before startup continues.
        SharedPreferences shared = getSharedPreferences("myApp", 0);
        shared.edit().remove("pref_temp_images").commit();

        initDBConfig();

        // 初始化广播Receiver
        inintBroadcastReceiver();

        // Downsampling lets Fresco decode large images at a smaller size that fits the target
        // view.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this, config);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once instance is set, and the
     * inner test stops two threads that both saw null from each creating an object.
     */
    public static LocalCache getInstance() {
        if (instance == null) {
            synchronized (LocalCache.class) {
                if (instance == null) {
                    instance = new LocalCache();
                }
            }
        }
        return instance;
    }

    /*
     * 初始化广播Receiver
     */
    private void inintBroadcastReceiver() {
        // 定义intentfilter
        final IntentFilter filter = new IntentFilter();
        // 接收每分钟的时间广播
        filter.addAction(Intent.ACTION_TIME_TICK);
        // 注册
        registerReceiver(new MyBroadcastReceiver(), filter);
    }

    /*
     * 初始化数据库
     */
    private void initDBConfig() {
        DBTools.init(instance);
    }

    public void setLocationManager(LocationTools location) {
        this.location = location;
    }

    public ImClientService getImClientService() {
        if (imClientService == null) {
            imClientService = new ImClientService();
        }
        return imClientService;
    }

    public String getClassification_result() {
        return classification_result;
    }

    public void setClassification_result(String classification_result) {
        this.classification_result = classification_result;
    }

    /*
     * 判断IM服务是否开启
     */
    public static boolean isServiceRunning() {
        // Passing Integer.MAX_VALUE sets no real limit, so every running service is checked; the
        // first one whose class name matches the IM service's full name returns true.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.dallenex.im.ImClientService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // 广播接收者
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only ACTION_TIME_TICK, so this check matches each delivery,
            // about once a minute.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                // 如果IM服务未开启，则开启它
                if (!isServiceRunning()) {
                    Intent i = new Intent(context, ImClientService.class);
                    // Starts the service when the scan does not find it, so the IM service is
                    // started again within about a minute of stopping.
                    context.startService(i);
                }
            }
        }
    }

    /*
     * 缓存购买课程
     */
    public void addBuyCourseId(String upload_id) {
        buyCourseId.add(upload_id);
    }

    /**
     * The loop only finds a match; the element is then removed by value, and break leaves at once
     * so the foreach iterator never advances over the changed list, which would throw
     * ConcurrentModificationException. Only the first equal entry goes: removing "a" from [a, b,
     * a] gives [b, a].
     */
    public void removeBuyCourseId(String upload_id) {
        for (String tmp : buyCourseId) {
            if (tmp.equals(upload_id)) {
                buyCourseId.remove(upload_id);
                break;
            }
        }
    }

    /**
     * Linear scan with equals; returns false for an empty list or an id that is absent.
     */
    public boolean inBuyCourseId(String upload_id) {
        for (String tmp : buyCourseId) {
            if (tmp.equals(upload_id)) {
                return true;
            }
        }
        return false;
    }

    /*
     * 缓存收藏课程
     */
    public void addCollectionCourseId(String upload_id) {
        collectionCourseId.add(upload_id);
    }

    public void removeCollectionCourseId(String upload_id) {
        for (String tmp : collectionCourseId) {
            if (tmp.equals(upload_id)) {
                collectionCourseId.remove(upload_id);
                break;
            }
        }
    }

    public boolean inCollectCourseId(String upload_id) {
        for (String tmp : collectionCourseId) {
            if (tmp.equals(upload_id)) {
                return true;
            }
        }
        return false;
    }

    /*
     * 缓存加入购物车的课程
     */
    public void addShopCartCourseId(String upload_id) {
        shopCartCourseId.add(upload_id);
    }

    public void removeShopCartCourseId(String upload_id) {
        for (String tmp : shopCartCourseId) {
            if (tmp.equals(upload_id)) {
                shopCartCourseId.remove(upload_id);
                break;
            }
        }
    }

    /**
     * Empties all four course lists but leaves workIds unchanged.
     */
    public void clearBuy_Shop_CollectList() {
        buyCourseId.clear();
        collectionCourseId.clear();
        shopCartCourseId.clear();
        orderCourseId.clear();
    }

    public boolean inShopcartCourseId(String upload_id) {
        for (String tmp : shopCartCourseId) {
            if (tmp.equals(upload_id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 缓存订单课程
     */
    public void addOrderCourseId(String upload_id) {
        orderCourseId.add(upload_id);
    }

    public void removeOrderCourseId(String upload_id) {
        for (String tmp : orderCourseId) {
            if (tmp.equals(upload_id)) {
                orderCourseId.remove(upload_id);
                break;
            }
        }
    }

    public boolean inOrderCourseId(String upload_id) {
        for (String tmp : orderCourseId) {
            if (tmp.equals(upload_id)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 缓存工作Id
     */
    public void addWorkId(String upload_id) {
        workIds.add(upload_id);
    }

    /**
     * Same find, remove and break pattern as removeBuyCourseId, with the id and the match also
     * printed to standard output.
     */
    public void removeWorkId(String workId) {
        System.out.println("removeWorkId workId = " + workId);
        for (String tmp : workIds) {
            if (tmp.equals(workId)) {
                System.out.println("removeWorkId tmp = " + tmp);

                workIds.remove(workId);
                break;
            }
        }
    }

    /**
     * Prints the searched id and each id it compares while scanning, then returns true on the
     * first match.
     */
    public boolean inWorkId(String workId) {
        System.out.println("inWorkId inWorkId = " + workId);
        for (String tmp : workIds) {
            System.out.println("inWorkId tmp = " + tmp);
            if (tmp.equals(workId)) {
                return true;
            }
        }
        return false;
    }

}
