/*
 * Builds image-processing URLs by appending a query to the original URL, so that URL must not
 * already carry a query string.
 */
package com.obbelor.central.utils;

public class ImageUrlUtils {
    // 图片裁剪
    public static String picCut(String oldurl, int width, int height) {
        // 按照七牛的规则进行裁剪
        return oldurl+"?imageView2/1/w/" + width + "/h/" + height;
    }

    // 图片压缩
    public static String picCompress(String oldurl) {
        return oldurl + "?imageslim";
    }
}
