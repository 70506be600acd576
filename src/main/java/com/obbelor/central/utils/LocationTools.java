/*
 * Tracks the device position with the platform LocationManager. The constructor picks an enabled
 * provider, preferring GPS over network, seeds a fix from the last known location and then
 * registers for periodic updates. Every fix, first or later, goes through setLocation, which
 * stores latitude and longitude as strings in a two-slot array and reverse-geocodes the point.
 * getLocation hands out that same array, so callers see later updates in place; both slots stay
 * null until a fix arrives. Call removeListener when done, or updates keep reaching the listener.
 */
package com.obbelor.central.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LocationTools {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public LocationManager locationManager;
    public String provider;
    public TextView tipInfo;
    private String[] address = new String[2];

    Context context;
    /**
     * The whole setup runs here. requestLocationUpdates is given no Looper, so this object has to
     * be constructed on a thread that has one, such as the main thread.
     */
    public LocationTools(Context context) {
        this.context = context;
        initSet();
    }

    private void initSet() {
        // 获得系统的 位置服务
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 获得坐标的 方式
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是gps定位
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是网络定位
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            CommonTools.showToast(context, "没有位置提供器可供使用");
            // Returning here leaves provider null and registers no listener, so getLocation keeps
            // returning null slots.
            return;
        }
        // Both getLastKnownLocation and requestLocationUpdates need one of these permissions; with
        // neither granted, setup stops before calling them.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限时不做处理
            return;
        }
        Location location = locationManager.getLastKnownLocation(provider);
        // 有可能无法通过 提供器查询到位置 信息
        if (location != null) {
            setLocation(location);
        } else {
            CommonTools.showToast(context, "无法获得当前位置");
        }

        // Updates arrive at most every 10000 ms, and only after a move of at least 1 metre.
        locationManager.requestLocationUpdates(provider, 10000, 1, locationListener);
    }


    /**
     * Created by a field initializer, which runs before the constructor body, so it already exists
     * when initSet registers it.
     */
    LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {

        }

        // Provider被disable时触发此函数
        @Override
        public void onProviderDisabled(String provider) {

        }

        // 当坐标改变的时候触发此函数
        @Override
        public void onLocationChanged(Location location) {
            String showLocation = "隔10秒刷新的提示：\n " + "时间："
                    + sdf.format(new Date()) + ",\n" + "当前的经度是："
                    + location.getLongitude() + ",\n 当前的纬度是："
                    + location.getLatitude();
            setLocation(location);
        }
    };

    /**
     * Geocoder does a blocking lookup on whichever thread delivers the fix. An IOException is only
     * printed, and the coordinates already stored in the array stay in place.
     */
    private void setLocation(Location location) {
        // 记录当前的纬度和经度
        address[0] = location.getLatitude() + "";
        address[1] = location.getLongitude() + "";

        Log.e("经度===",  address[0] + "");
        Log.e("纬度===",  address[1] + "");
        String cityName;
        Geocoder gc = new Geocoder(context);
        try {
            /* 通过经纬度获取地址信息 */
            List<Address> list = gc.getFromLocation(Double.parseDouble(address[0]), Double.parseDouble(address[1]),  1);
            //ps:这里填写经纬度 和 获取数量  不是查找范围
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Address ad = list.get(i);
                    /* 市区名 */
                    cityName = ad.getLocality();

                    // Keeps the text before the first 市, so a locality "AB市" becomes "AB".
                    if (cityName != null && cityName.contains("市")) {
                        String[] split = cityName.split("市");
                        cityName = split[0];
                    }
                }
            }
        } catch ( IOException e) {
            e.printStackTrace();
        }
    }

    //返回当前的定位经纬度
    public String[] getLocation(){
        return address;
    }

    public void removeListener() {
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
    }
}
