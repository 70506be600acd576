/*
 * Holds system parameters as plain fields; Lombok's @Data generates the getters, setters, equals,
 * hashCode and toString, so the class has no hand-written logic.
 */
package com.obbelor.central.entity;

import lombok.Data;

/**
 * 系统参数
 */
@Data
public class SysParamData {
    private String honglinjing_url;
    private String resource_prefix;
    private String vishow_shop_url;
    private String shareurl_prefix;
    private String lios_appversion;
    private String mios_appversion;
    private String landroid_appversion;
    private String mandroid_appversion;
    private String landroid_appfile;
    /**
     * signurl starts as an empty string, while every other String field stays null until it is
     * set.
     */
    private String signurl = "";
    private String orderTimeOut;
    private String imserverIp;
    private int imserverPort;
    private String works_url;
    private String homework_url;
    private String publish_works;
    private String works_share_url;
    private int ufubank_use_type;
}
