/*
 * Returns the thirteenth newline-separated line (index 12) of a location string, which must have
 * at least 13 lines.
 */
package com.obbelor.central.utils;

public class HandleLocationString {

    // 取定位字符串的第13行
    public String getString(String locationStr){
        String[] temp = locationStr.split("\n");
        String result = temp[12];
        return result;
    }

}
