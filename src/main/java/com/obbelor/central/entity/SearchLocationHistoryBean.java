package com.obbelor.central.entity;

import lombok.Data;

@Data
public class SearchLocationHistoryBean {
    private int iconId;//历史记录图标id
    private String location;//周边搜索的地点
    private String uid;//地点uid
    /**
     * Coordinates are kept as text and must be parsed before any arithmetic.
     */
    private String latitude;//纬度信息
    private String longitude;//经度信息
    private String address;//详细地址
    private String country; // 国家信息
    private String province;// 省份信息
    private String city; // 城市信息
    private String district; // 区县信息
    private String street; // 街道信息
    private String streetNum;//街道号码
    private String cityCode;//城市编码

}
