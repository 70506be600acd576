/*
 * Pulls fields back out of the text built by LocationUtils.getLocationStr by searching for its
 * labels.
 */
package com.obbelor.central.utils;

public class StringDealWithUtils {

    public String longitudeString(String locationStr){
        String result = locationStr.substring(locationStr.indexOf("经度:"), locationStr.indexOf("纬度:"));
        // Drops the three characters of 经度:, so 经度:1.5纬度:2.5 yields 1.5.
        result = result.substring(3);
        return result;
    }

    public String latitudeString(String locationStr){
        int end = locationStr.indexOf("地址");
        if (end < 0) {
            // GPS summaries carry no address, so the latitude ends where the speed label begins.
            end = locationStr.indexOf("速度");
        }
        String temp = locationStr.substring(locationStr.indexOf("纬度"), end);
        String result = temp.substring(3);
        return result;
    }

    public String locationString(String locationStr){
        String result = locationStr.substring(locationStr.indexOf("地址")+3);
        return result;
    }
}
