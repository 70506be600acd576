/*
 * Location helpers for the AMap location SDK. getLocationStr turns a fix into a labelled text
 * summary, Distance gives the great-circle distance in metres between two points, and the
 * constants name a local page, an intent key and location message codes.
 */
package com.obbelor.central.utils;

import com.amap.api.location.AMapLocation;

public class LocationUtils {
    public static final String URL_H5LOCATION = "file:///android_asset/location.html";
    public static final String KEY_URL = "URL";
    public final static int MSG_LOCATION_START = 0;
    public final static int MSG_LOCATION_FINISH = 1;
    public final static int MSG_LOCATION_STOP= 2;
    /**
     * Returns null for a null fix. Longitude and latitude are appended with no separator between
     * them, which is the layout StringDealWithUtils parses by searching for the labels.
     */
    public static synchronized String getLocationStr(AMapLocation location){
        if(null == location){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        //errCode等于0代表定位成功，其他的为定位失败
        if(location.getErrorCode() == 0){
            sb.append("经度:" + location.getLongitude());
            sb.append("纬度:" + location.getLatitude());
            if(location.getProvider().equalsIgnoreCase(
                    android.location.LocationManager.GPS_PROVIDER)){
                // 以下信息只有提供者是GPS时才会有
                sb.append("速度:" + location.getSpeed() + "米/秒\n");
                sb.append("角度:" + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : "
                        + location.getSatellites() + "\n");
            } else {
                // 提供者不是GPS时才有地址
                sb.append("地址:" + location.getAddress());
            }
        } else {
            //定位失败
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }

        return sb.toString();
    }
    /**
     * Haversine formula on a sphere of radius 6378137 m, taking longitude before latitude for each
     * point, in degrees. For two equator points one degree of longitude apart, y ≈ 0.017453 and z
     * ≈ 7.615e-5, giving about 111319 m.
     */
    public static double Distance(double longt1, double lat1, double longt2, double lat2) {

        double x, y, out;
        double PI=Math.PI;

        double a=lat1 * PI / 180.0;
        double b=lat2 * PI / 180.0;

        x = a-b;
        y = (longt1 - longt2) * PI / 180.0;

        double sx = Math.sin (x / 2.0);
        double sy = Math.sin (y / 2.0);

        double z = sx * sx + Math.cos(a) * Math.cos(b) * sy * sy;

        z = 2 * Math.asin(Math.sqrt(z));
        out = z * 6378137;
        return out;
    }

}
